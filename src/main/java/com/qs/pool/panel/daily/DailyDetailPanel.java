/*
 * Shows a two-page description that the user pages through by swiping or with arrow buttons. The
 * constructor loads the layout synchronously and moves both description groups side by side into
 * one ScrollPane placed at the first page's position. The buttons only set scrollStatus to 0 or 1.
 * A per-frame ScrollPane action turns drags and flings into a change of that index, snaps to the
 * page, and switches the page dots and bright or dark arrows to match. The layout asset is
 * unloaded at most once, on close or finalization.
 */
package com.qs.pool.panel.daily;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.data.SoundData;
import com.qs.pool.panel.Panel2;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

/** 描述为每日挑战详情 */
public class DailyDetailPanel extends Panel2 implements Disposable {

	boolean lazyload = true;
	boolean unloaded = false;

	private String uipath = "ccs/panel/dailyDetailPanel.json";
	private final ManagerUIEditor ccs;
	private Actor btn_close;
	private float gWidth;
	/** 用于控制scrollPane的滚动的变量 */
	private int scrollStatus;

	public DailyDetailPanel(boolean showBlackBack) {
		super(showBlackBack);
		unloaded = false;
		MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		// finishLoading blocks so get succeeds immediately below.
		MyAssets.getManager().finishLoading();
		ccs = MyAssets.getManager().get(uipath);
		Group _group = ccs.createGroup();

		maindia.addActor(_group);
		btn_close = _group.findActor("btn_close");
		btn_close.setTouchable(Touchable.enabled);
		btn_close.addListener(new BiggerClickListener(btn_close, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				hide();
			}
		});

		Actor describe0 = (Group) _group.findActor("group_describe0");
		Actor describe1 = (Group) _group.findActor("group_describe1");

		// x comes from the first page's centre and y from the second's, and the pane is centred
		// there.
		Vector2 _position = new Vector2(describe0.getX(Align.center), describe1.getY(Align.center));
		gWidth = describe0.getWidth();
		Group _top = new Group();
		_top.setSize(describe0.getWidth() + describe1.getWidth(), describe0.getHeight());
		// Positions are set before reparenting, so they become coordinates local to _top. With
		// 500-wide pages, describe0 is centred at 250 and describe1 at 750.
		describe0.setPosition(describe0.getWidth() / 2, describe0.getHeight() / 2, Align.center);
		describe1.setPosition(describe0.getX(Align.right) + describe1.getWidth() / 2, describe1.getHeight() / 2,
				Align.center);
		_top.addActor(describe0);
		_top.addActor(describe1);

		final ScrollPane scrollPane = new ScrollPane(_top);
		scrollPane.setSize(describe0.getWidth(), describe0.getHeight());
		scrollPane.setPosition(_position.x, _position.y, Align.center);
		scrollPane.setOrigin(Align.center);
		scrollPane.setTouchable(Touchable.enabled);
		scrollPane.setOverscroll(false, false);
		scrollPane.layout();
		scrollPane.setScrollX(0);
		scrollPane.updateVisualScroll();
		// Inserting right after bg draws the pane above the background but beneath the arrows and
		// dots added later in the layout.
		_group.addActorAfter(_group.findActor("bg"), scrollPane);

		final Actor point_bright1 = _group.findActor("point_bright1");
		final Actor point_bright2 = _group.findActor("point_bright2");
		final Actor left_bright = _group.findActor("left_bright");
		final Actor right_bright = _group.findActor("right_bright");
		final Actor left_dark = _group.findActor("left_dark");
		final Actor right_dark = _group.findActor("right_dark");
		// These visibility flags match page 0, which the snap action also produces for
		// scrollStatus 0.
		point_bright1.setVisible(true);
		point_bright2.setVisible(false);
		left_bright.setVisible(false);
		left_dark.setVisible(true);
		right_bright.setVisible(true);
		right_dark.setVisible(false);

		left_bright.setTouchable(Touchable.enabled);
		left_bright.addListener(new BiggerClickListener(left_bright, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				scrollStatus--;
				if (scrollStatus < 0) {
					scrollStatus = 0;
				}
			}
		});

		right_bright.setTouchable(Touchable.enabled);
		right_bright.addListener(new BiggerClickListener(right_bright, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				scrollStatus++;
				// There are exactly two pages, so 1 is the last index.
				if (scrollStatus > 1) {
					scrollStatus = 1;
				}
			}
		});

		{
			scrollStatus = 0;
			final Group ccsg = _group;
			scrollPane.addAction(new Action() {
				int preStatus = 0;

				@Override
				public boolean act(float delta) {
					// findActor searches descendants, so the description groups are still found
					// inside _top. x is 0 for page 0 and gWidth for page 1.
					float x = ccsg.findActor("group_describe" + preStatus).getX(Align.left);
					if (scrollPane.isFlinging()) {
						if (scrollPane.getVisualScrollX() > x) {
							if (scrollStatus == preStatus) {
								scrollStatus++;
								if (scrollStatus > 1) {
									scrollStatus = 1;
								}
							}
						} else if (scrollPane.getVisualScrollX() < x) {
							if (scrollStatus == preStatus) {
								scrollStatus--;
								if (scrollStatus < 0) {
									scrollStatus = 0;
								}
							}
						}
					}
					if (scrollPane.isPanning()) {
						// A drag must pass three quarters of a page to switch pages. With gWidth
						// 500 on page 0, that means scrolling beyond 375.
						if (scrollPane.getVisualScrollX() > x + gWidth * 0.75) {
							if (scrollStatus == preStatus) {
								scrollStatus++;
								if (scrollStatus > 1) {
									scrollStatus = 1;
								}
							}
						} else if (scrollPane.getVisualScrollX() < x - gWidth * 0.75f) {
							if (scrollStatus == preStatus) {
								scrollStatus--;
								if (scrollStatus < 0) {
									scrollStatus = 0;
								}
							}
						}
					} else {
						// With no drag active, the pane stops, records the page it settled on, and
						// jumps to that page's left edge.
						scrollPane.setVelocityX(0);
						preStatus = scrollStatus;
						scrollPane.setScrollX(ccsg.findActor("group_describe" + scrollStatus).getX(Align.left));
						// On page 1 the right arrow shows dark and the left arrow bright; page 0
						// is the mirror image. A hidden bright arrow cannot be clicked.
						if (scrollStatus == 1) {
							point_bright1.setVisible(false);
							point_bright2.setVisible(true);
							left_bright.setVisible(true);
							right_bright.setVisible(false);
							left_dark.setVisible(false);
							right_dark.setVisible(true);
						} else {
							point_bright1.setVisible(true);
							point_bright2.setVisible(false);
							left_bright.setVisible(false);
							right_bright.setVisible(true);
							left_dark.setVisible(true);
							right_dark.setVisible(false);
						}
					}
					return false;
				}
			});

		}

		_group.findActor("bg").setTouchable(Touchable.enabled);

	}

	@Override
	public synchronized void dispose() {
		if (lazyload && !unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath);
		}
	}

	/**
	 * Exposes the close button so callers can attach their own listeners.
	 */
	public Actor getBtn_close() {
		return btn_close;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	protected void onclose() {
		// Closing releases the layout asset through dispose.
		dispose();
	}

	@Override
	public void show() {
		super.show();
	}

}
