/*
 * Builds the main menu screen as a horizontally paged scroll pane with a top bar above it. The
 * number of pages, from one to three, is chosen from the unlocked level count. Page 0 is the daily
 * view, page 1 the map and page 2 the events view. An endless action on the pane watches flings
 * and drags each frame, steps menuStatus between min and max, tells the top bar to refresh, and
 * snaps the pane to the chosen page once no drag is in progress. update() runs before every stage
 * act and applies page jumps that are flagged on the game object.
 */
package com.qs.pool.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.qs.actor.MyScrollPane;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.panel.ExitPanelBase;
import com.qs.pool.panel.NetworkPanel;
import com.qs.pool.panel.Panel;
import com.qs.pool.panel.Panel2;
import com.qs.pool.panel.UnlockMenuPanel;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.MainUpView;
import com.qs.pool.view.MapView;
import com.qs.pool.view.daily.DailyView;
import com.qs.pool.view.events.EventsView;
import com.qs.stage.ShipeiExtendViewport;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalViewPort;

public class MainScreen extends MainScreenBase {
	/**
	 * Number of pages, 1 to 3, set in show(); the content group is this many viewport widths wide.
	 */
	public int groupCount;
	private MainUpView mainUpView;
	private MapView mapView;
	public MyScrollPane scrollPane;
	/**
	 * Left edges of the daily, map and events pages in content coordinates, used as scroll targets
	 * for menuStatus 0, 1 and 2; a page that is not built leaves its value at 0.
	 */
	private float x0, x1, x2;
	/**
	 * Bounds for menuStatus while swiping; with only the map page both are 1, so swipes cannot
	 * leave it.
	 */
	private int max, min;
	private DailyView dailyView;
	private boolean showplay;
	private boolean showFirstEnterHint;
	private boolean showFirstFinishHint;
	private boolean showThirdFinishHint;
	private EventsView eventGroup;

	/**
	 * Only stores the flags; no actors exist until show() runs.
	 */
	public MainScreen(boolean showplay, boolean fristEnterHint, boolean fristFinishHint, boolean showThirdFinishHint, int menuStatus) {
		this.showplay = showplay;
		this.showFirstEnterHint = fristEnterHint;
		this.showFirstFinishHint = fristFinishHint;
		this.showThirdFinishHint = showThirdFinishHint;
		this.menuStatus = menuStatus;
	}

	@Override
	public void addPanel() {
		// Forwarded to the map view, which owns the panels on this screen.
		mapView.addPanel();
	}

	@Override
	public void render(float delta) {
		update();
		// Caps the step at 1/30 s, so one long frame cannot push actions and scrolling far ahead.
		stage.act(Math.min(delta, 1 / 30f));
		Gdx.gl.glClearColor(0.08235294f, 0.14509805f, 0.30980393f, 1);//21 37 79
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	@Override
	public void show() {
		LevelData.instance.setTuto(1);

		SoundPlayer.instance.loopMuisc(SoundData.BGM);

		ShipeiExtendViewport viewport = GlobalViewPort.getShipeiExtendViewport();
		stage = new ShipeiStage(viewport, GlobalBatch.getCpuPolygonSpriteBatch());
		float width = viewport.getWorldWidth();
		float height = viewport.getWorldHeight();
		stage.getRoot().setSize(width, height);
		stage.getRoot().setPosition(width / 2, height / 2, Align.center);
		Group ginGroup = new Group();
		ginGroup.setSize(width, height);
		ginGroup.setPosition(-viewport.getXmore(), -viewport.getYmore());
		ginGroup.setName("ingroup");
		stage.addActor(ginGroup);
		// At 34 or more unlocked there are three pages, at 12 to 33 there are two (daily and map;
		// max 1 keeps events out of reach), and below 12 only the map.
		if (LevelData.instance.nunlock >= 34) {
			groupCount = 3;
			max = 2;
			min = 0;
		} else if (LevelData.instance.nunlock >= 12) {
			groupCount = 2;
			max = 1;
			min = 0;
		} else {
			groupCount = 1;
			max = 1;
			min = 1;
		}
		mainUpView = new MainUpView(this);
		// The top bar's background height minus 2 is passed on, so the map and events pages lay
		// their content out under the bar.
		float upHeight = mainUpView.findActor("bg").getHeight()-2;

		Group group = new Group();
		group.setWidth(groupCount * width * 1);
		group.setHeight(height);
		mapView = new MapView(showplay, showFirstEnterHint, showFirstFinishHint, showThirdFinishHint, upHeight, this) ;
		mapView.setSize(width, height);
		// With one page the map fills 0..width; otherwise it sits in the second slot. For example,
		// width 720 gives x0 = 0, x1 = 720 and x2 = 1440.
		if (groupCount == 1) {
			mapView.setPosition(width * 0.5f, height * 0.5f, Align.center);
		} else {
			mapView.setPosition(width * 1.5f, height * 0.5f, Align.center);
		}
		group.addActor(mapView);
		x1 = mapView.getX(Align.left);
		if (groupCount == 3) {
			eventGroup = new EventsView(upHeight);
			eventGroup.setSize(width, height);
			eventGroup.setPosition(width * 2.5f, height * 0.5f, Align.center);
			group.addActor(eventGroup);
			x2 = eventGroup.getX(Align.left);
		}

		if (groupCount == 2 || groupCount == 3) {
			dailyView = new DailyView();
			dailyView.setSize(width, height);
			dailyView.setPosition(width * 0.5f, height * 0.5f, Align.center);
			group.addActor(dailyView);
			x0 = dailyView.getX(Align.left);
		}

		scrollPane = new MyScrollPane(group);
		scrollPane.setName("scrollPane");
		scrollPane.setSize(width, height);
		scrollPane.setOrigin(Align.center);
		scrollPane.setTouchable(Touchable.enabled);
		scrollPane.setOverscroll(false, false);
		scrollPane.layout();
		float xPostion = 0;
		// Status 0 starts at scroll 0 and status 1 at the map's left edge. Any other value reads
		// eventGroup, which exists only when groupCount is 3.
		if (menuStatus == 0) {
			xPostion =  0;
		} else if (menuStatus == 1) {
			xPostion = mapView.getX(Align.left);
		} else {
			xPostion = eventGroup.getX(Align.right);
		}
		scrollPane.setScrollX(xPostion);
		// Makes the visual position equal the target right away, so currX in the action below
		// starts from the initial page.
		scrollPane.updateVisualScroll();
		ginGroup.addActor(scrollPane);
		// The action never completes because act always returns false. It runs on every stage act
		// for the life of the screen.
		scrollPane.addAction(new Action() {
			// preStatus is the page at the last snap, tempStatus is the page judged during the
			// current drag, and currX is last frame's visual scroll, used to tell the drag
			// direction.
			int preStatus = menuStatus;
			float currX = scrollPane.getVisualScrollX();
			boolean hasChanged = false;//标志位，确保select只变化一次
			int tempStatus = preStatus;//拖动中判定当前所在页用

			@Override
			public boolean act(float delta) {

				float preX = 0, tempX = 0;
				if (preStatus == 0) {
					preX = x0;
				} else if (preStatus == 1) {
					preX = x1;
				} else {
					preX = x2;
				}
				if (tempStatus == 0) {
					tempX = x0;
				} else if (tempStatus == 1) {
					tempX = x1;
				} else {
					tempX = x2;
				}
				// Moving more than 10 units past the settled page's edge steps menuStatus by one,
				// clamped to min..max. Only the first step counts, because afterwards menuStatus
				// no longer equals preStatus.
				if (scrollPane.isFlinging()) {
					if (scrollPane.getVisualScrollX() > preX + 10) {
						if (menuStatus == preStatus) {
							menuStatus++;
							if (menuStatus > max) {
								menuStatus = max;
							}
							mainUpView.allChange();
						}
					} else if (scrollPane.getVisualScrollX() < preX - 10) {
						if (menuStatus == preStatus) {
							menuStatus--;
							if (menuStatus < min) {
								menuStatus = min;
							}
							mainUpView.allChange();
						}
					}
				}
				// While dragging, the top bar's select marker follows the scroll percent linearly
				// between minX and maxX; for example, 0.5 puts it midway.
				if (scrollPane.isPanning()) {

					hasChanged = true;
					if(groupCount>1) {
						float percent = scrollPane.getScrollPercentX();
						float sselectX = mainUpView.minX + (mainUpView.maxX - mainUpView.minX) * percent;
						mainUpView.select.setX(MathUtils.clamp(sselectX, mainUpView.minX, mainUpView.maxX), Align.center);
					}
					// A new page needs the drag to pass half a width beyond the current page's
					// edge. With width 720 and tempX 720, passing 1080 to the right gives
					// menuStatus 2. If menuStatus already differs from tempStatus, tempStatus
					// catches up instead, so the next half-width crossing is measured from the new
					// page.
					if (scrollPane.getVisualScrollX() > currX) {
						if (scrollPane.getVisualScrollX() > tempX+width * 0.5f) {
							if (menuStatus == tempStatus) {
								menuStatus++;
								if (menuStatus > max) {
									menuStatus = max;
								}
								mainUpView.allChange();
							}else {
								tempStatus = menuStatus;
							}
						}
					} else if (scrollPane.getVisualScrollX() < currX) {
						if (scrollPane.getVisualScrollX() < tempX - width * 0.5f) {
							if (menuStatus == tempStatus) {
								menuStatus--;
								if (menuStatus < min) {
									menuStatus = min;
								}
								mainUpView.allChange();
							}else {
								tempStatus = menuStatus;
							}
						}

					}
				} else {
					scrollPane.setVelocityX(0);// 去掉惯性，完全靠自己手动赋值
					// Set on any frame of dragging, so the top bar gets one updateSelect request
					// once the drag ends.
					if (hasChanged) {
						hasChanged = false;
						mainUpView.updateSelect = true;
					}
					// 滚动某一页时，后续操作(主要指地图页隐藏国家选择)
					if (preStatus != menuStatus) {
						if (menuStatus != 1) {
							mapView.countryPanelOpen(false);
						}
					}
					// A fling is not a pan, so this branch also runs in the same frame as a fling
					// step and snaps to the page it just chose.
					preStatus = menuStatus;
					tempStatus = preStatus;
					if (preStatus == 0) {
						scrollPane.setScrollX(x0);
					} else if (preStatus == 1) {
						scrollPane.setScrollX(x1);
					} else {
						scrollPane.setScrollX(x2);
					}
				}
				// Recorded after all the checks, so the next frame compares against this frame's
				// position.
				currX = scrollPane.getVisualScrollX();
				return false;
			}
		});
		mapView.updateUI();
		ginGroup.addActor(mainUpView);

		// 返回监听
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Scans the root's children from the topmost down. The first Panel found is
				// hidden. The first Panel2 found is hidden unless it is an UnlockMenuPanel or
				// NetworkPanel, and either way the key is consumed there.
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					for (int i = stage.getRoot().getChildren().size - 1; i >= 0; i--) {
						if ((stage.getRoot().getChildren().get(i)) instanceof Panel) {
							((Panel) stage.getRoot().getChildren().get(i)).hide();
							return super.keyDown(event, keycode);
						}else if ((stage.getRoot().getChildren().get(i)) instanceof Panel2) {
							if (!((stage.getRoot().getChildren().get(i)) instanceof UnlockMenuPanel || (stage.getRoot().getChildren().get(i)) instanceof NetworkPanel)) {
								((Panel2) stage.getRoot().getChildren().get(i)).hide();
							}

							return super.keyDown(event, keycode);
						}
					}
					// With no panel open, an open country panel is closed before anything else.
					if (mapView.countryOpen) {
						mapView.countryPanelOpen(false);
						return super.keyDown(event, keycode);
					}
					// Otherwise levelstatus is reset to 0, and the exit panel is added only while
					// the root accepts touches.
					PoolGame.getGame().levelstatus = 0;
					if (stage. getRoot(). isTouchable()) {
						stage.addActor(ExitPanelBase.initExitPanelBase());
					}
				}
				return super.keyDown(event, keycode);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// The stage must be the input processor, or the back/escape listener above never receives
		// keys.
		Gdx.input.setInputProcessor(stage);
		if (PoolGame.getGame() != null) {
			PoolGame.getGame().platformAll.doodleHelper.showBanner(false);
		}

		super.show();
	}

	public void update() {

		// Each flag is consumed once. Daily is checked first, so if both flags are set, the event
		// jump waits one frame. The scroll action's snap branch then scrolls to the new
		// menuStatus; dailyView exists only with two or more pages.
		if (PoolGame.getGame().toDailyView) {
			PoolGame.getGame().toDailyView = false;
			menuStatus = 0;
			mainUpView.allChange();
			mainUpView.updateSelect = true;
			dailyView.updateSelectDayView();
		}
		else if (PoolGame.getGame().toEventView) {
			PoolGame.getGame().toEventView = false;
			menuStatus = 2;
			mainUpView.allChange();
			mainUpView.updateSelect = true;
		}
	}
}
