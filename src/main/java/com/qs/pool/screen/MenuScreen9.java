/*
 * Runs the pool game's main menu. It builds a stage with a blur group that holds the page view and
 * the top bar. The top bar carries two fold-out lists: one of pages and one of levels on the
 * current page. Each frame, render moves two 0-to-1 progress values toward their targets,
 * pagestatus and the game's levelstatus. Endless per-frame Actions on the list backgrounds and
 * scroll panes read these values to set height, alpha, touchability and sideways offset. Clicking
 * a page goes through changePage, which swaps the page view and rebuilds the level list with
 * initLevel. After show, updateUIAgain waits for the view's own animation, may open a rate, final
 * or play panel, and then enables input.
 */
package com.qs.pool.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.qs.assets.AssetsValues;
import com.qs.blur.BlurGroup3;
import com.qs.listener.BiggerClickListener;
import com.qs.listener.ShadowClickListener3Group;
import com.qs.pool.PoolGame;
import com.qs.pool.data.AbTestData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.NetData;
import com.qs.pool.data.SoundData;
import com.qs.pool.panel.ExitPanel;
import com.qs.pool.panel.FinalPanel;
import com.qs.pool.panel.OrientPanel;
import com.qs.pool.panel.Panel;
import com.qs.pool.panel.Panel2;
import com.qs.pool.panel.PlayPanelBase;
import com.qs.pool.panel.RatePanel;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.LevelItem4;
import com.qs.pool.view.MenuScreen9View;
import com.qs.pool.view.MenuUpView9;
import com.qs.pool.view.PageItem4;
import com.qs.stage.ShipeiExtendViewport;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonGroup;

public class MenuScreen9 extends MenuScreenBase {

	/**
	 * Rebuilt by initLevel on every page change; when it is non-null, a previous list exists and
	 * must be torn down first.
	 */
	ScrollPane levelScroll;

	private MenuScreen9View menuScreen1;
	private MenuUpView9 menuUpView;

	public Stage stage;
	/**
	 * How far the level list is open, from 0 to 1. It is seeded from the game's levelstatus (0 or
	 * 1), so a list that was left open appears open at once without animating.
	 */
	public float levelprogress = 0f;
	/**
	 * 1 when the page list is asked to be open, 0 when closed. The page button flips it, and
	 * touches on the page view or a page change reset it.
	 */
	int pagestatus = 0;
	/**
	 * How far the page list is open, from 0 to 1, moved toward pagestatus in render.
	 */
	float pageprogress = 0;
	/**
	 * Pixels the page button, page background and page scroll slide right when the level list is
	 * fully open; the shift is levelprogress times this value.
	 */
	float pageOffset = 100;

	/**
	 * Seconds for a full open or close. render adds delta / pagef each frame, so at 60 fps a step
	 * is about 0.083 and a full swing takes 12 frames.
	 */
	float pagef = 0.2f;

	/**
	 * True when the screen is built with showplay set; it forces the level list closed and lets
	 * updateUIAgain open a play panel.
	 */
	public boolean showplay = false;
	/**
	 * Kept as a field so the delayed swap in changePage can attach the same listener to the
	 * replacement view.
	 */
	private InputListener menuscreen1listener;

	public MenuScreen9(boolean showplay) {
		this.showplay = showplay;
		if (showplay) {
			PoolGame.getGame().levelstatus = 0;
		}

		// Values are 0 or 1 here, so the list starts fully closed or fully open.
		levelprogress = PoolGame.getGame().levelstatus;
		// When no page has been chosen yet, this picks the first page whose running level total
		// plus one passes unlock or the total number of level files. Example: page sizes 20, 20,
		// 20 and unlock 25. Page 0 gives cnt 21, which does not pass 25; page 1 gives cnt 41, so
		// viewpage becomes 1.
		if (PoolGame.getGame().viewpage == -1) {
			int n = 0;
			for (int i = 0; i < PoolGame.getGame().assets.mapDataB.length; i++) {
				n = n + PoolGame.getGame().assets.mapDataB[i].all;
				int cnt = n + 1;
				if (cnt > LevelData.instance.unlock || cnt > LevelData.instance.levelpath.size) {
					PoolGame.getGame().setViewpage(i);
					break;
				}
			}
		}
		// If the loop set nothing, for example because mapDataB is empty, the first page is used.
		if (PoolGame.getGame().viewpage == -1) {
			PoolGame.getGame().setViewpage(0);
		}
	}

	@Override
	public void show() {
		LevelData.instance.setTuto(1);
		PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
		SoundPlayer.instance.loopMuisc(SoundData.BGM);
		ShipeiExtendViewport shipeiExtendViewport = GlobalViewPort.getShipeiExtendViewport();
		stage = new ShipeiStage(shipeiExtendViewport, GlobalBatch.getCpuPolygonSpriteBatch());
		float width = shipeiExtendViewport.getWorldWidth();
		float height = shipeiExtendViewport.getWorldHeight();

		// The anonymous BlurGroup3 copies the global flag on every act. Setting
		// PoolGame.getGame().blur turns the blur on or off from the next frame; it starts off
		// here.
		PoolGame.getGame().blur = false;
		BlurGroup3 blurGroup3 = new BlurGroup3((int) width, (int) height) {
			@Override
			public void act(float delta) {
				blur = PoolGame.getGame().blur;
				super.act(delta);
			}
		};
		// The blur group is shifted by minus Xmore/Ymore to cover the viewport's extended margin.
		// The inner group shifts back, so its children use the base coordinates.
		blurGroup3.setPosition(-shipeiExtendViewport.getXmore(), -shipeiExtendViewport.getYmore());
		stage.addActor(blurGroup3);
		Group group = new Group();
		group.setPosition(shipeiExtendViewport.getXmore(), shipeiExtendViewport.getYmore());
		blurGroup3.addActor(group);

		// Back or Escape scans the stage's children from last to first, which finds the topmost
		// one. It hides the first Panel or Panel2 it meets; only when there is none does it add an
		// ExitPanel.
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
					for (int i = stage.getRoot().getChildren().size - 1; i >= 0; i--) {
						if (stage.getRoot().getChildren().get(i) instanceof Panel) {
							((Panel) stage.getRoot().getChildren().get(i)).hide();
							return super.keyDown(event, keycode);
						} else if (stage.getRoot().getChildren().get(i) instanceof Panel2) {
							((Panel2) stage.getRoot().getChildren().get(i)).hide();
							return super.keyDown(event, keycode);
						}
					}
					stage.addActor(new ExitPanel());
				}
				return super.keyDown(event, keycode);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				menuUpView.status = 0;
				pagestatus = 0;
				super.touchUp(event, x, y, pointer, button);
			}
		});

		menuScreen1 = new MenuScreen9View(PoolGame.getGame().viewpage,this);
		group.addActor(menuScreen1);

		menuUpView = new MenuUpView9(this);
		group.addActor(menuUpView);

		// Any touch that reaches the page view closes the page list. The listener returns the
		// default value, so the touch is not claimed.
		menuscreen1listener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				menuUpView.status = 0;
				pagestatus = 0;
				return super.touchDown(event, x, y, pointer, button);
			}
		};
		menuScreen1.addListener(menuscreen1listener);

		// Both views stay untouchable until the delayed work in updateUIAgain, or the rate panel's
		// close, turns them back on.
		menuScreen1.setTouchable(Touchable.disabled);
		menuUpView.setTouchable(Touchable.disabled);

		// Both methods look up named actors inside menuUpView, so they must run after menuUpView
		// has been built and added.
		initPage();
		initLevel();

		stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				updateUIAgain();
			}
		})));

		{
			Vector2 aa = new Vector2(100, 100);
			stage.stageToScreenCoordinates(aa);
			aa.y = aa.y - 1;
			stage.screenToStageCoordinates(aa);
		}

		// On a menu visit that does not come from play, and only the first time (orientshow is set
		// to 1 right after), AB variant 3 closes the level list and adds an OrientPanel after 0.2
		// s. The Action returns true, so it runs once.
		if (!showplay) {
			if (LevelData.instance.orientshow == 0) {
				if (AbTestData.instance.abversion13 == 3) {
					PoolGame.getGame().levelstatus = 0;
					stage.addAction(Actions.sequence(Actions.delay(0.2f), new Action() {

						public boolean act(float delta) {
							stage.addActor(new OrientPanel(false));
							return true;
						}
					}));
				}
				LevelData.instance.setOrientshow(1);
			}
		}

		// Adds the actor returned by BlackBackUtils.blackoffActor over everything, but only when
		// it returns one.
		if (AssetsValues.performance >= 1) {
			Actor a1 = BlackBackUtils.blackoffActor(stage.getWidth(), stage.getHeight());
			if (a1 != null) stage.addActor(a1);
		}
	}

	/**
	 * Builds the page list: a background that grows with pageprogress, a scroll pane of PageItem4
	 * rows and the toggle button. The background, scroll pane and button also slide with
	 * levelprogress.
	 */
	private void initPage() {
		Actor page_back = menuUpView.findActor("page_back");
		// Shows the unlocked pages plus two more, capped at the page count. Example: unlockpage 3
		// with 10 pages gives 5 rows, totheight 300 and a background of 320. Nine rows would give
		// 560, which is capped at 487.
		int size = Math.min(LevelData.instance.unlockpage + 2, PoolGame.getGame().assets.mapDataB.length);
		int totheight = size * 60;
		int ffheight = totheight + 20;
		if (ffheight > 487) ffheight = 487;
		page_back.setHeight(ffheight);
		int finalffheight = ffheight;
		// Never finishes (it returns false). Each frame it sets the height from 20 when closed up
		// to the full height, sets alpha to pageprogress, and accepts touches only while
		// pagestatus is 1.
		page_back.addAction(new Action() {
			public boolean act(float delta) {
				page_back.setHeight((finalffheight - 20) * pageprogress + 20);
				page_back.setColor(1, 1, 1, pageprogress);
				if (pagestatus == 1) {
					page_back.setTouchable(Touchable.enabled);
				} else {
					page_back.setTouchable(Touchable.disabled);
				}
				return false;
			}
		});
		Group pagegroup = new Group();
		pagegroup.setSize(60, totheight);
		for (int i = 0; i < size; i++) {
			PageItem4 pageItem = new PageItem4(i);
			// Since size is at most unlockpage + 2, every row built here passes this test and gets
			// a listener.
			if (i <= LevelData.instance.unlockpage + 1) {
				int finalI = i;
				pageItem.addListener(new ShadowClickListener3Group() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// The index is clamped to the valid page range, and clicking the page
						// already shown does nothing.
						int newpageid = finalI;
						if (newpageid >= PoolGame.getGame().assets.mapDataB.length) {
							newpageid = PoolGame.getGame().assets.mapDataB.length - 1;
						}
						if (newpageid < 0) {
							newpageid = 0;
						}
						if (newpageid == PoolGame.getGame().viewpage) {
							return;
						}
						changePage(newpageid);
						SoundPlayer.instance.playsound(SoundData.Setting_Click);
					}
				});
			}
			// Rows stack downward 60 px apart, and the first row is centred 30 px below the top of
			// the group.
			pageItem.setPosition(30, pagegroup.getHeight() - 30 - i * 60, Align.center);
			pagegroup.addActor(pageItem);
		}

		ScrollPane pageScroll = new ScrollPane(pagegroup);
		// h is read from the background's full height, set above, before the action begins to
		// shrink it.
		float h = page_back.getHeight() - 20;
		pageScroll.setSize(60, h);
		pageScroll.setPosition(page_back.getX(Align.center), page_back.getY(Align.center), Align.center);

		pageScroll.addAction(new Action() {
			public boolean act(float delta) {
				pageScroll.setHeight((h - 0) * pageprogress + 0);
				pageScroll.setColor(1, 1, 1, pageprogress);
				if (pagestatus == 1) {
					pageScroll.setTouchable(Touchable.enabled);
				} else {
					pageScroll.setTouchable(Touchable.disabled);
				}
				return false;
			}
		});
		// Inserted right after page_back, so the list draws over its background.
		page_back.getParent().addActorAfter(page_back, pageScroll);
		Gdx.input.setInputProcessor(stage);

		Actor button_page = menuUpView.findActor("button_page");
		button_page.setTouchable(Touchable.enabled);
		// The button is either an Image, which scales to 1.05 on press, or a SkeletonGroup, which
		// plays animation "2" when touched by pointer 0. Both toggle the list the same way.
		if (button_page instanceof Image) {
			button_page.addListener(new BiggerClickListener(button_page, 1.05f) {
				public void clicked(InputEvent event, float x, float y) {
					pagestatus = 1 - pagestatus;
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
					if (pagestatus == 1) {
						// On opening, scrolls so the current page sits near the top: (viewpage -
						// 0.5) * 60, capped at the largest scroll. Example: viewpage 4 gives 210,
						// but with 300 px of content in a 300 px pane the cap is 0.
						float ny = (PoolGame.getGame().viewpage - 0.5f) * 60;
						float maxy = pageScroll.getActor().getHeight() - h;
						if (ny > maxy) {
							ny = maxy;
						}
						pageScroll.setScrollY(ny);
						pageScroll.updateVisualScroll();
					}
				}

				;
			});
		} else if (button_page instanceof SkeletonGroup) {
			button_page.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (event.getPointer() != 0) {
						return super.touchDown(event, x, y, pointer, button);
					}

					((SkeletonGroup) button_page).actor2.state.setAnimation(0, "2", false);
					return super.touchDown(event, x, y, pointer, button);
				}

				public void clicked(InputEvent event, float x, float y) {
					pagestatus = 1 - pagestatus;
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
					if (pagestatus == 1) {
						float ny = (PoolGame.getGame().viewpage - 0.5f) * 60;
						float maxy = pageScroll.getActor().getHeight() - h;
						if (ny > maxy) {
							ny = maxy;
						}
						pageScroll.setScrollY(ny);
						pageScroll.updateVisualScroll();
					}
				}
			});
		}

		// Each action stores its actor's starting X once and then sets X to that value plus
		// levelprogress * pageOffset each frame, so the page controls move with the level list.
		button_page.addAction(new Action() {
			float page = button_page.getX();

			public boolean act(float delta) {
				button_page.setX(page + levelprogress * pageOffset);
				return false;
			}
		});

		page_back.addAction(new Action() {
			float page = page_back.getX();

			public boolean act(float delta) {
				page_back.setX(page + levelprogress * pageOffset);
				return false;
			}
		});

		pageScroll.addAction(new Action() {
			float page = pageScroll.getX();

			public boolean act(float delta) {
				pageScroll.setX(page + levelprogress * pageOffset);
				return false;
			}
		});
	}

	/**
	 * Builds the level list for the current viewpage. It runs once from show and again after every
	 * page change.
	 */
	private void initLevel() {

		// Removes the old scroll pane and clears listeners and actions on the reused button and
		// background, so handlers do not pile up across page changes.
		if (levelScroll != null) {
			levelScroll.remove();
			menuUpView.findActor("button_level").clearListeners();
			menuUpView.findActor("button_level").clearActions();
			menuUpView.findActor("level_back").clearListeners();
			menuUpView.findActor("level_back").clearActions();
			levelScroll = null;
		}

		// front is the index of this page's first level. unlockfinal is the larger of unlock and
		// nunlock, and levels below it count as unlocked.
		int front = PoolGame.getGame().assets.front[PoolGame.getGame().viewpage];
		int unlockfinal = Math.max(LevelData.instance.unlock, LevelData.instance.nunlock);

		// When the two unlock values differ, the saved scroll is dropped so the list scrolls to
		// the newest unlocked level instead.
		if (LevelData.instance.unlock != LevelData.instance.nunlock) {
			PoolGame.getGame().levelshowprogress = -1;
		}

		int n = 0;
		Actor button_level = menuUpView.findActor("button_level");
		// The button and list appear only if this page has at least one unlocked level. n adds up
		// region sizes until it reaches the region holding unlockfinal. Example: front 20,
		// unlockfinal 27, regions 5, 5, 5 gives n = 5 (25 < 27), then n = 10 (30 ≥ 27), so 10
		// items. If every region is unlocked, f stays true and the list opens by itself.
		if (front < unlockfinal) {
			button_level.setVisible(true);

			boolean f = true;
			MapData data = PoolGame.getGame().assets.mapDataB[PoolGame.getGame().viewpage];
			for (int i = 0; i < data.regions.length; i++) {
				n += data.regions[i];
				if (n + front < unlockfinal) {
					continue;
				}
				f = false;
				break;
			}
			if (f) {
				PoolGame.getGame().levelstatus = 1;
			}
		} else {
			button_level.setVisible(false);
		}

		Actor level_back = menuUpView.findActor("level_back");
		// With n = 0 the group has no height and the background stays at 20.
		int totheight = n * 90;
		int ffheight = totheight + 20;
		if (ffheight > 500) ffheight = 500;
		level_back.setHeight(ffheight);
		int finalffheight1 = ffheight;
		level_back.addAction(new Action() {
			public boolean act(float delta) {
				level_back.setHeight((finalffheight1 - 20) * levelprogress + 20);
				level_back.setColor(1, 1, 1, levelprogress);
				if (PoolGame.getGame().levelstatus == 1) {
					level_back.setTouchable(Touchable.enabled);
				} else {
					level_back.setTouchable(Touchable.disabled);
				}
				return false;
			}
		});

		Group levelgroup = new Group();
		levelgroup.setSize(160, totheight);

		// Ends as the scroll offset for the last unlocked item, so that item shows near the bottom
		// of the view.
		float ny = 0f;

		for (int i = 0; i < n; i++) {
			int levelid = i + front;
			LevelItem4 levelItem4 = new LevelItem4(levelid);
			levelItem4.setPosition(80, levelgroup.getHeight() - 45 - i * 90f, Align.center);
			levelgroup.addActor(levelItem4);
			// Only unlocked levels respond. A click loads the level file chosen by id from
			// levelpath, opens the play panel and closes the list.
			if (levelid < unlockfinal) {

				levelItem4.addListener(new ShadowClickListener3Group() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						PoolGame.getGame().gameid = levelItem4.id;
						PoolGame.getGame().levelFile = Gdx.files.internal("Levels/" + LevelData.instance.levelpath.get(levelItem4.id));
						stage.addActor(PlayPanelBase.initPlayPanel());
						PoolGame.getGame().levelstatus = 0;
						SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
					}
				});
				// Example: n = 10 gives a group height of 900. Item 6 is centred at 900 - 45 - 540
				// = 315, so getY is 270 and ny = 900 - 20 - 450 - 270 = 160. Values below 0 are
				// clamped.
				ny = levelgroup.getHeight() - 20 - 450 - levelItem4.getY();
				if (ny < 0) {
					ny = 0;
				}
			}
		}

		levelScroll = new ScrollPane(levelgroup) {
		};
		float h = level_back.getHeight() - 20;
		levelScroll.setSize(160, h);

		levelScroll.setPosition(level_back.getX(Align.center), level_back.getY(Align.center), Align.center);
		// layout runs first so the pane knows its content size before the scroll is set. A saved
		// non-negative scroll wins over the computed ny.
		if (PoolGame.getGame().levelshowprogress >= 0) {
			levelScroll.layout();
			levelScroll.setScrollY(PoolGame.getGame().levelshowprogress);
			levelScroll.updateVisualScroll();
		} else {
			levelScroll.layout();
			levelScroll.setScrollY(ny);
			levelScroll.updateVisualScroll();
		}

		// Same endless animation as the page list, driven by levelprogress. While the list is open
		// it also stores the current scroll, so the next rebuild can restore it.
		levelScroll.addAction(new Action() {
			public boolean act(float delta) {
				levelScroll.setHeight((h - 0) * levelprogress + 0);
				levelScroll.setColor(1, 1, 1, levelprogress);

				if (PoolGame.getGame().levelstatus == 1) {
					levelScroll.setTouchable(Touchable.enabled);
				} else {
					levelScroll.setTouchable(Touchable.disabled);
				}
				if (PoolGame.getGame().levelstatus == 1) {
					PoolGame.getGame().levelshowprogress = levelScroll.getScrollY();
				}
				return false;
			}
		});

		level_back.getParent().addActorAfter(level_back, levelScroll);

		Gdx.input.setInputProcessor(stage);

		button_level.setTouchable(Touchable.enabled);
		if (button_level instanceof Image) {
			float finalNy = ny;
			button_level.addListener(new BiggerClickListener(button_level, 1.05f) {
				public void clicked(InputEvent event, float x, float y) {
					PoolGame.getGame().levelstatus = 1 - PoolGame.getGame().levelstatus;
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
					// On toggle it scrolls back to the newest unlocked level, but only when the
					// page still has locked levels, meaning front + all is greater than
					// unlockfinal.
					if (PoolGame.getGame().assets.front[PoolGame.getGame().viewpage] + PoolGame.getGame().assets.mapDataB[PoolGame.getGame().viewpage].all > unlockfinal) {
						levelScroll.layout();
						levelScroll.setScrollY(finalNy);
						levelScroll.updateVisualScroll();
					}
				}

				;
			});
		} else if (button_level instanceof SkeletonGroup) {
			float finalNy1 = ny;
			button_level.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (event.getPointer()!=0) {
						return super.touchDown(event,x,y,pointer,button);
					}

					((SkeletonGroup) button_level).actor2.state.setAnimation(0, "4", false);

					return super.touchDown(event,x,y,pointer,button);
				}
				@Override
				public void clicked(InputEvent event, float x, float y) {
					PoolGame.getGame().levelstatus = 1 - PoolGame.getGame().levelstatus;
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
					if (PoolGame.getGame().assets.front[PoolGame.getGame().viewpage] + PoolGame.getGame().assets.mapDataB[PoolGame.getGame().viewpage].all > unlockfinal) {
						levelScroll.layout();
						levelScroll.setScrollY(finalNy1);
						levelScroll.updateVisualScroll();
					}
				}
			});
		}
	}

	/**
	 * Switches to page npage unless NetData.instance.checkValid rejects it. Both lists are closed
	 * and the saved level scroll is dropped.
	 */
	public void changePage(int npage) {

		if (!NetData.instance.checkValid(npage,stage)) return;

		PoolGame.getGame().levelshowprogress = -1;
		pagestatus = 0;
		PoolGame.getGame().levelstatus = 0;

		// MathUtils.random picks 0, 1 or 2 inclusive. Case 0 has no break, so it plays both of the
		// first two sounds, 1 plays only the second and 2 plays neither; the third sound always
		// plays.
		switch (MathUtils.random(0, 2)) {
			case 0:
				SoundPlayer.instance.playsound(SoundData.PageAnimation_Show);
			case 1:
				SoundPlayer.instance.playsound(SoundData.PageAnimation_Show_01);
				break;
		}
		SoundPlayer.instance.playsound(SoundData.PageAnimation_Show_02);

		// Below performance 1 the view swaps at once. Otherwise menuUpView.zhuanchang starts and
		// the swap happens after 0.4333 s. In both cases the new view takes the old one's place in
		// draw order before the old one is removed and disposed.
		if (AssetsValues.performance < 1) {
			MenuScreen9View menuScreen1View = new MenuScreen9View(npage,MenuScreen9.this);
			menuScreen1.getParent().addActorAfter(menuScreen1, menuScreen1View);
			menuScreen1.remove();
			menuScreen1.dispose();
			menuScreen1 = menuScreen1View;

			// setViewpage must come before initLevel, which reads viewpage.
			PoolGame.getGame().setViewpage(npage);
			initLevel();
		} else {
			MenuScreen9View menuScreen1View = new MenuScreen9View(npage,MenuScreen9.this);
			menuUpView.zhuanchang();
			stage.addAction(Actions.sequence(Actions.delay(0.4333f), Actions.run(new Runnable() {
				@Override
				public void run() {
					menuScreen1.getParent().addActorAfter(menuScreen1, menuScreen1View);
					menuScreen1.remove();
					menuScreen1.dispose();
					menuScreen1 = menuScreen1View;
					menuScreen1.addListener(menuscreen1listener);

					PoolGame.getGame().setViewpage(npage);
					initLevel();
				}
			})));
		}
	}

	/**
	 * Moves both open/close values toward their targets at 1 / pagef per second, clamped to 0..1.
	 * stage.act is capped at 1/30 s so a long frame does not jump animations ahead.
	 */
	@Override
	public void render(float delta) {
		if (pagestatus == 1) {
			pageprogress = pageprogress + delta / pagef;
			if (pageprogress > 1) pageprogress = 1;
		} else {
			pageprogress = pageprogress - delta / pagef;
			if (pageprogress < 0) pageprogress = 0;
		}

		if (PoolGame.getGame().levelstatus == 1) {
			levelprogress = levelprogress + delta / pagef;
			if (levelprogress > 1) levelprogress = 1;
		} else {
			levelprogress = levelprogress - delta / pagef;
			if (levelprogress < 0) levelprogress = 0;
		}

		stage.act(Math.min(delta, 1 / 30f));
		Gdx.gl.glClearColor(0.08235294f, 0.14509804f, 0.30980392f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
		Affine2 a = new Affine2();
	}

	/**
	 * If the current viewport still matches the new size, it just updates. Otherwise it rebuilds
	 * the global viewport and, on the next frame, replaces this screen with a new menu, because
	 * the layout was built for the old size.
	 */
	@Override
	public void resize(int width, int height) {
		Viewport viewport = stage.getViewport();
		if (((ShipeiExtendViewport) viewport).match(width, height)) {
			viewport.update(width, height);
		} else {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					GlobalViewPort.createShipeiExtendViewport(AssetsValues.getWidth(), AssetsValues.getHeight());
					PoolGame.getGame().setScreen(initMenuScreen());
				}
			});
			return;
		}
	}

	/**
	 * updateUI on the view returns a delay in seconds. Only when it is 0 or more is the follow-up
	 * scheduled, at that delay plus 0.2 s.
	 */
	public void updateUIAgain() {
		float dd = menuScreen1.updateUI();
		if (dd >= 0) {
			stage.addAction(Actions.sequence(Actions.delay(dd + 0.2f), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (showplay) {
						// The rate panel appears when it has not been shown before and gameid is
						// 14, 24 or 34 (ends in 4 and lies within 10..40). Its onclose opens the
						// play panel and enables input, which is why this path returns early.
						if (LevelData.instance.rateShowed == 0 && PoolGame.getGame().gameid % 10 == 4 && PoolGame.getGame().gameid >= 10 && PoolGame.getGame().gameid <= 40) {
							stage.addActor(new RatePanel(false) {
								protected void onclose() {
									if (showplay) {
										stage.addAction(Actions.sequence(Actions.run(new Runnable() {
												@Override
												public void run() {
													stage.addActor(PlayPanelBase.initPlayPanel(false));
													menuScreen1.setTouchable(Touchable.enabled);
													menuUpView.setTouchable(Touchable.enabled);
												}
											})
										));
									}
								}
							});
							return;
						}
						// Once unlock passes the number of level files, a FinalPanel is shown
						// instead of the play panel.
						if (LevelData.instance.unlock > LevelData.instance.levelpath.size) {
							stage.addActor(new FinalPanel());
							menuScreen1.setTouchable(Touchable.enabled);
							menuUpView.setTouchable(Touchable.enabled);

							return;
						}
						stage.addActor(PlayPanelBase.initPlayPanel(false));

					}
					{
						// Reached both for showplay and for other visits when no branch above
						// returned; it makes the two views respond to touches.
						menuScreen1.setTouchable(Touchable.enabled);
						menuUpView.setTouchable(Touchable.enabled);
					}
				}
			})));
		}
	}
}
