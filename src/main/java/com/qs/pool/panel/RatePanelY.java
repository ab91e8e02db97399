/*
 * Shows a popup asking for a rating from its own layout. The submit button hides the panel,
 * records through LevelData that the rating prompt was shown, and calls the platform's rate
 * action. When performance is above 1, the static star image is replaced by a skeleton animation.
 * That animation starts 0.3 seconds after creation, plays animation "1" once and then loops "2".
 * Assets load synchronously in the constructor and are released once through dispose, reached from
 * onclose or finalize.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class RatePanelY extends Panel2 implements Disposable {

	private final String uipath = "ccs/panel/ratePanely.json";
	private final String spinepath1 = "spine/rate.skel";

	boolean lazyload = true;
	boolean unloaded = false;

	private final ManagerUIEditor ccs;

	public RatePanelY(boolean ph) {
		super(ph);
		unloaded = false;

		MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		if (AssetsValues.performance > 1) {
			MyAssets.getManager().load(spinepath1, SkeletonData.class);
		}

		// Blocks until the layout and optional skeleton are loaded so both get calls below
		// succeed.
		MyAssets.getManager().finishLoading();

		ccs = (ManagerUIEditor) MyAssets.getManager().get(uipath);

		Group ccsg = ccs.createGroup();

		// Raises the group's center by 80 units, e.g. from 640 to 720.
		ccsg.setY(ccsg.getY(Align.center) + 80, Align.center);
		maindia.addActor(ccsg);

		ccsg.findActor("bg").setTouchable(Touchable.enabled);

		// A 70 by 70 wrapper around the close button enlarges its tap area; re-centering the
		// button at (35, 35) keeps it visually in place.
		Actor btn_close = ccsg.findActor("btn_close");
		Group closeBtnGroup = new Group();
		closeBtnGroup.setSize(70, 70);
		closeBtnGroup.setPosition(btn_close.getX(Align.center), btn_close.getY(Align.center), Align.center);
		btn_close.getParent().addActor(closeBtnGroup);
		closeBtnGroup.addActor(btn_close);
		btn_close.setPosition(35, 35, Align.center);
		closeBtnGroup.setTouchable(Touchable.enabled);
		closeBtnGroup.addListener(new BiggerClickListener(closeBtnGroup, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				SoundPlayer.instance.playsound(SoundData.Setting_Click);

				RatePanelY.this.hide();
			}
		});

		((Label) ccsg.findActor("text_label")).setText("5-Star ratings encourage us to provide\nyou more great content!");

		Actor btn_submit = ccsg.findActor("btn_submit");
		btn_submit.setTouchable(Touchable.enabled);
		// Order matters: the panel hides first, then the rating is recorded and the platform rate
		// call is made.
		btn_submit.addListener(new BiggerClickListener(btn_submit, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				SoundPlayer.instance.playsound(SoundData.Setting_Click);

				RatePanelY.this.hide();

				LevelData.instance.rateShowed();
				PoolGame.getGame().platformAll.doodle.rate();
			}
		});

		// Uses the same performance test as the load above, so the skeleton is only fetched when
		// it was queued.
		if (AssetsValues.performance > 1) {
			// The static star is removed so it does not show under the animated one.
			ccsg.findActor("star").remove();

			SkeletonData skeletonData = MyAssets.getManager().get(spinepath1);
			SkeletonActor2 rateSpineActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
					skeletonData);
			// Centered at (360, 706) in the layout group's coordinates, where the removed star sat
			// in the layout.
			rateSpineActor.setPosition(360, 706, Align.center);
			// Touches pass through the animation to the panel beneath.
			rateSpineActor.setTouchable(Touchable.disabled);
			ccsg.addActor(rateSpineActor);

			// Chains the animations: when the one-shot "1" completes, track 0 switches to "2" with
			// looping on. Completions of "2" match no branch, so the loop runs on unchanged.
			rateSpineActor.state.addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					if (entry.getAnimation().getName().equals("1")) {
						rateSpineActor.state.setAnimation(0, "2", true);
					}
				}
			});

			// Delays the first animation by 0.3 seconds. The custom action returns true, so it
			// runs once and the sequence ends.
			rateSpineActor.addAction(Actions.sequence(Actions.delay(0.3f), new Action() {
				@Override
				public boolean act(float delta) {
					rateSpineActor.state.setAnimation(0, "1", false);
					return true;
				}
			}));
		}
	}

	@Override
	protected void onclose() {
		dispose();
	}

	/**
	 * The flag keeps a second call, such as from finalize after onclose, from unloading again.
	 */
	@Override
	public synchronized void dispose() {
		if (lazyload && !unloaded) {
			unloaded = true;

			MyAssets.getManager().unload(uipath);
			if (AssetsValues.performance > 1) {
				MyAssets.getManager().unload(spinepath1);

			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}

}
