/*
 * Builds a five-page help dialog from a loaded UI layout and lets the player move between pages by
 * arrow taps or by swiping. The arrow listeners only change the shared page index scrollStatus. A
 * per-frame action on the scroll pane reads that index and turns flings and long drags into
 * one-page steps. When no drag is active, the action snaps the pane to the chosen page and
 * refreshes the arrows and page dots. Closing runs onclose, which resumes a paused game and
 * unloads the layout once.
 */
package com.qs.pool.panel.score;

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
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.Panel2;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class ScoreDetailPanel extends Panel2 implements Disposable {
	private final String uipath = "ccs/panel/gameDetailPanel.json";
	boolean lazyload = true;
	boolean unloaded = false;

	private final ManagerUIEditor ccs;

	/**
	 * Index of the page shown, clamped to 0 to 4 by every writer; the arrow listeners and the
	 * scroll action all read and write it.
	 */
	private int scrollStatus;// 0~4

	public ScoreDetailPanel() {
		super();
		unloaded = false;
		MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		// finishLoading blocks until the queued layout is loaded, so the get call below can fetch
		// it at once.
		MyAssets.getManager().finishLoading();
		ccs = MyAssets.getManager().get(uipath);
		Group ccsg = ccs.createGroup();
		this.maindia.addActor(ccsg);

		Group descGroup = ccsg.findActor("group_des");
		float itemWidth = descGroup.getWidth();
		float itemHeight = descGroup.getHeight();

		// Create a group to hold all description items
		Group contentGroup = new Group();
		// Five item widths side by side, one page per description, while the pane shows one item
		// width at a time.
		contentGroup.setSize(descGroup.getWidth() * 5, descGroup.getHeight());
		contentGroup.setOrigin(Align.center);

		// Add all 5 description items to the content group
		for (int i = 0; i < 5; i++) {

			Actor descItem = descGroup.findActor("des" + i);
			descItem.setOrigin(Align.center);
			// Centering each item inside a fresh item-sized group puts page i's left edge at i *
			// itemWidth. With itemWidth 400, page 2 spans 800 to 1200, so 800 is the scroll offset
			// that shows it.
			descItem.setPosition(itemWidth / 2, itemHeight / 2, Align.center);
			// Create a group for each item
			Group itemGroup = new Group();
			itemGroup.setSize(itemWidth, itemHeight);

			// Position items horizontally
			itemGroup.setPosition(i * itemWidth + descItem.getX(Align.center), descItem.getY(Align.center),
					Align.center);
			itemGroup.addActor(descItem);
			itemGroup.setName("group_des" + i);

			contentGroup.addActor(itemGroup);
		}

		// Create ScrollPane
		ScrollPane scrollPane = new ScrollPane(contentGroup);
		scrollPane.setSize(itemWidth, itemHeight);

		scrollPane.setPosition(descGroup.getX(Align.center), descGroup.getY(Align.center), Align.center);

		scrollPane.setOrigin(Align.center);
		scrollPane.setTouchable(Touchable.enabled);
		// With overscroll off, the pane cannot be dragged past the first or the last page edge.
		scrollPane.setOverscroll(false, false);
		scrollPane.layout();
		scrollPane.setScrollX(0);
		scrollPane.updateVisualScroll();

		ccsg.addActor(scrollPane);

		// page arrows
		final Actor left_bright = ccsg.findActor("left_bright");
		final Actor right_bright = ccsg.findActor("right_bright");
		final Actor left_dark = ccsg.findActor("left_dark");
		final Actor right_dark = ccsg.findActor("right_dark");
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
				// The click only moves the index; the scroll action snaps the pane and updates
				// arrows and dots on its next frame without a drag.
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
				if (scrollStatus > 4) {
					scrollStatus = 4;
				}

			}

		});

		scrollStatus = 0;

		// Turns flings and long drags into page changes and snaps to the current page when idle
		scrollPane.addAction(new Action() {
			int preStatus = 0;

			@Override
			public boolean act(float arg0) {

				// Left edge of the page the current gesture started from; the visual scroll is
				// compared against it to pick a direction.
				float x = ccsg.findActor("group_des" + preStatus).getX(Align.left);

				// A fling in either direction away from the start page moves one page, and the
				// scrollStatus == preStatus check keeps one gesture from stepping more than once.
				if (scrollPane.isFlinging()) {
					if (scrollPane.getVisualScrollX() > x) {
						if (scrollStatus == preStatus) {
							scrollStatus++;
							if (scrollStatus > 4) {
								scrollStatus = 4;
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
					// A drag must pass three quarters of a page to count. From page 1 with
					// itemWidth 400, x is 400, so the scroll must exceed 700 to go forward or fall
					// below 100 to go back.
					if (scrollPane.getVisualScrollX() > x + 0.75 * itemWidth) {
						if (scrollStatus == preStatus) {
							scrollStatus++;
							if (scrollStatus > 4) {
								scrollStatus = 4;
							}
						}
					} else if (scrollPane.getVisualScrollX() < (x - 0.75f * itemWidth)) {
						if (scrollStatus == preStatus) {
							scrollStatus--;
							if (scrollStatus < 0) {
								scrollStatus = 0;
							}
						}
					}
				} else {
					// Runs whenever no drag is active, including during a fling. Zeroing the
					// velocity stops the fling, the pane jumps to the chosen page, and that page
					// becomes the new start page.
					scrollPane.setVelocityX(0);
					preStatus = scrollStatus;
					scrollPane.setScrollX(ccsg.findActor("group_des" + scrollStatus).getX(Align.left));
					if (scrollStatus == 4) {
						left_bright.setVisible(true);
						right_bright.setVisible(false);
						left_dark.setVisible(false);
						right_dark.setVisible(true);
					} else if (scrollStatus == 0) {
						left_bright.setVisible(false);
						right_bright.setVisible(true);
						left_dark.setVisible(true);
						right_dark.setVisible(false);
					} else {
						left_bright.setVisible(true);
						right_bright.setVisible(true);
						left_dark.setVisible(false);
						right_dark.setVisible(false);
					}

					for (int i = 0; i < 5; i++) {
						if (i == scrollStatus) {
							ccsg.findActor("point" + i).setVisible(true);
						} else {
							ccsg.findActor("point" + i).setVisible(false);
						}
					}
				}
				// Returning false keeps the action attached, so it runs every frame for as long as
				// the pane acts.
				return false;
			}

		});

		Actor closeButton = ccsg.findActor("btn_close");
		closeButton.setTouchable(Touchable.enabled);
		closeButton.addListener(new BiggerClickListener(closeButton, 0.9f) {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				hide();

			}

		});

		ccsg.findActor("bg").setTouchable(Touchable.enabled);

	}

	@Override
	public synchronized void dispose() {
		// The unloaded flag makes the unload happen once, even though onclose and finalize both
		// call this method.
		if (lazyload && !unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath);
		}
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
		// A paused game goes back to the shooting state on close; any other state is left
		// unchanged.
		if (GameStateData.instance.status == GameStateData.GameStatus.PAUSE) {
			GameStateData.instance.status = GameStateData.GameStatus.SHOOTING;
		}
		dispose();
	}

}
