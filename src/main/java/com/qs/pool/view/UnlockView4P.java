/*
 * Shows the portrait cue-unlock panel. The constructor loads its UI and Spine assets
 * synchronously, builds the panel, and wires a chain of animation listeners that drive the whole
 * reveal. The door skeleton's "open" event starts the box and particle skeletons. The box's "rise"
 * event floats the stick up and fades in its name and buttons. Claim runs a rewarded video (or
 * runs directly under debug2), equips the stick and flies it into the box, whose frame animation
 * then ends the view; close marks the stick and ends it at once. Both endings remove the view,
 * call dispose to unload the assets, then run the callback passed in.
 */
package com.qs.pool.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.listener.ShadowClickListener3Group;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.panel.StickActor;
import com.qs.pool.panel.StickActorIniter;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

public class UnlockView4P extends UnlockViewBase {
	private final String uipath1 = "ccs/portrait/unlockPanel4P.json";
	private final String spinepath1_lizi = "spine/un_lizi.skel";
	private final String spinepath2_star = "spine/un_star.skel";
	private final String spinepath3_box = "spine/unlock_box.skel";
	private final String spinepath4_bank = "spine/bank2.json";
	private final String spinepath5_box2 = "spine5/bkuang.skel";

	/**
	 * When lazyload is set, the constructor loads the assets and dispose unloads them; unloaded
	 * records that the unload already happened so it runs once.
	 */
	boolean lazyload = true;
	boolean unloaded = false;

	private final Runnable oncloseRunable;

	public UnlockView4P(final int stick_id, Runnable runnable) {
		oncloseRunable = runnable;

		PoolGame.getGame().platformAll.doodleHelper.showBanner(true);

		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(uipath1, ManagerUIEditor.class,
					new ManagerUILoader.ManagerUIParameter("ccs/"));
			MyAssets.getManager().load(spinepath1_lizi, SkeletonData.class);
			MyAssets.getManager().load(spinepath2_star, SkeletonData.class);
			MyAssets.getManager().load(spinepath3_box, SkeletonData.class);
			MyAssets.getManager().load(spinepath4_bank, SkeletonData.class);
			MyAssets.getManager().load(spinepath5_box2, SkeletonData.class);
			// finishLoading blocks until every queued asset is ready, so the get calls below can
			// fetch them in the same frame.
			MyAssets.getManager().finishLoading();
		}

		SoundPlayer.instance.playsound(SoundData.CueUnlock_Show);
		final Group group = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();
		// Door-opening animation played over the panel before the box appears
		final SkeletonActor2 before = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
				MyAssets.getManager().get(spinepath4_bank, SkeletonData.class));
		final Group beforgroup = new Group();
		// The door group is sized to the 720x1280 design screen and kept centred at (360, 640)
		// while scaled about its center by the viewport's mod scale.
		beforgroup.setSize(720, 1280);
		beforgroup.addActor(before);
		beforgroup.setOrigin(Align.center);
		beforgroup.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
		beforgroup.setPosition(360, 640, Align.center);

		addActor(group);
		// Added after the panel group so the door draws on top of it until it is removed when the
		// buttons appear.
		addActor(beforgroup);
		before.state.setAnimation(0, "animation", false);
		before.act(0f);
		if (AssetsValues.performance >= 1) {
			SoundPlayer.instance.playsound(SoundData.Door_Open);
		}

		group.findActor("open").remove();
		group.findActor("close").remove();

		// With touches enabled the background is hit by clicks anywhere on the panel, so they
		// don't reach actors behind the view.
		group.findActor("background").setTouchable(Touchable.enabled);

		final SkeletonGroup boxSpine = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(),
				MyAssets.getManager().get(spinepath3_box, SkeletonData.class));
		group.addActor(boxSpine);
		boxSpine.setSize(1280, 720);
		boxSpine.setOrigin(Align.center);
		boxSpine.setPosition(360, 440, Align.center);
		boxSpine.setScale(0.675f);
		boxSpine.setTouchable(Touchable.disabled);
		// After the one-shot "animation" finishes, the box switches to "animation2" on track 0 and
		// loops it; the particle skeleton below does the same.
		boxSpine.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				if (entry.getAnimation().getName().equals("animation")) {
					boxSpine.actor2.state.setAnimation(0, "animation2", true);
				}
			}
		});

		final SkeletonGroup liziSpine = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(),
				MyAssets.getManager().get(spinepath1_lizi, SkeletonData.class));
		group.addActor(liziSpine);
		liziSpine.setSize(1280, 720);
		liziSpine.setOrigin(Align.center);
		liziSpine.setPosition(360, 440, Align.center);
		liziSpine.setScale(0.675f);
		liziSpine.setTouchable(Touchable.disabled);
		liziSpine.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				if (entry.getAnimation().getName().equals("animation")) {
					liziSpine.actor2.state.setAnimation(0, "animation2", true);
				}
			}
		});

		final Actor taiqiu = group.findActor("taiqiugan");
		taiqiu.remove();

		final StickActor stickActor = StickActorIniter.initStickActor(stick_id);
		// The stick starts tilted at -133 degrees, transparent and hidden at (360, 691); the
		// "rise" handler later moves it to (360, 731) and fades it in.
		stickActor.setScale(1.0139999f);
		stickActor.setOrigin(Align.center);
		stickActor.setRotation(-133);
		stickActor.setColor(1, 1, 1, 0);
		stickActor.setVisible(false);
		stickActor.setPosition(360, 691, Align.center);

		final Label stick_name = group.findActor("stick_name");
		stick_name.setText(StickData.instance.sticks[stick_id].name.toUpperCase());
		stick_name.setColor(1, 1, 1, 0);

		// Removing and re-adding the box moves it after the panel's current children so it draws
		// above them; boxbk and the stick, added later, draw above it. Its center is read here so
		// the claim flight targets the box's layout position.
		final Actor box = group.findActor("box");
		box.remove();
		group.addActor(box);
		box.setVisible(false);
		final float boxx = box.getX(Align.center);
		final float boxy = box.getY(Align.center);

		final SkeletonActor2 boxbk = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
				(SkeletonData) MyAssets.getManager().get(spinepath5_box2));
		boxbk.setPosition(boxx, boxy);
		group.addActor(boxbk);
		// This completion is reached only after the claim flow starts boxbk. After 0.3 s the stick
		// and box each slide 100 px right in 0.3 s, then another 100 px while fading over 0.5 s;
		// the view is removed 0.6 s after the slide begins.
		boxbk.state.addListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				if (entry.getAnimation().getName().equals("animation")) {

					addAction(Actions.delay(0.3f, Actions.run(new Runnable() {

						@Override
						public void run() {
							float duration = 0.3f;
							float moveDuration = 0.3f;
							stickActor.addAction(Actions.sequence(Actions.moveBy(100, 0, moveDuration),
									Actions.parallel(Actions.moveBy(100, 0, moveDuration), Actions.alpha(0, 0.5f))));
							box.addAction(
									Actions.sequence(Actions.moveBy(100, 0, moveDuration), Actions.parallel(
											Actions.moveBy(100, 0, moveDuration), Actions.alpha(0, 0.5f))));
							addAction(Actions.sequence(Actions.delay(duration * 2), Actions.run(new Runnable() {

								@Override
								public void run() {
									remove();
									UnlockView4P.this.dispose();
									onclose();
								}
							})));
						}
					})));
				}
			}

		});
		group.addActor(stickActor);
		group.findActor("background").setOrigin(Align.center);
		group.findActor("background").setScale(GlobalViewPort.getShipeiExtendViewport().getModScaleX(),
				GlobalViewPort.getShipeiExtendViewport().getModScaleY());

		final Group button_claim = group.findActor("button_claim");
		// Buttons start transparent; claim and close also start untouchable so they can't be
		// pressed before the reveal enables them.
		button_claim.setTouchable(Touchable.disabled);
		button_claim.getColor().a = 0;
		final Actor button_claim_dark = group.findActor("button_claim_dark");
		button_claim_dark.getColor().a = 0;
		final Actor button_next = group.findActor("button_close");
		button_next.setTouchable(Touchable.disabled);
		button_next.getColor().a = 0;

		// Each button moves down by the viewport's getYmore() value, applied once here.
		button_claim.setY(button_claim.getY() - GlobalViewPort.getShipeiExtendViewport().getYmore());
		button_claim_dark.setY(button_claim_dark.getY() - GlobalViewPort.getShipeiExtendViewport().getYmore());
		button_next.setY(button_next.getY() - GlobalViewPort.getShipeiExtendViewport().getYmore());

		// The box skeleton's "rise" event begins the stick reveal and, when performance is at
		// least 1, the box-open sound.
		boxSpine.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
				if (event.getData().getName().equals("rise")) {
					nextStep();
					if (AssetsValues.performance >= 1) {
						SoundPlayer.instance.playsound(SoundData.Box_Open);
					}
				}
			}

			// Timeline from the event: the stick moves to (360, 731) in 0.5 s while fading in,
			// eases up 3 px over 1 s, then bobs forever between y 728 and 734 in 1 s steps. In
			// parallel, the star sound plays at 0.8 s, the name fades in at 1.1 s, and at 1.4 s
			// both claim buttons scale up from 0.5 with swingOut and become touchable while the
			// door group is removed; close fades in 2.5 s later, starting at 3.9 s.
			private void nextStep() {
				stickActor.addAction(Actions.sequence(Actions.parallel(Actions
						.sequence(Actions.moveToAligned(360, 731, Align.center, 0.5f),
								Actions.moveBy(0, 3, 1f, Interpolation.sineOut),
								Actions.forever(Actions.sequence(Actions.moveBy(0, -6, 1f, Interpolation.sine),
										Actions.moveBy(0, 6, 1f, Interpolation.sine)))),
						Actions.visible(true), Actions.alpha(1, 0.5f),

						Actions.sequence(Actions.delay(0.5f),
								Actions.delay(0.3f), Actions.run(new Runnable() {

									@Override
									public void run() {
										SoundPlayer.instance.playsound(SoundData.StarShining_Show);
									}
								}), Actions.delay(0.3f), Actions.run(new Runnable() {

									@Override
									public void run() {
										stick_name.addAction(Actions.alpha(1, 0.5f));
									}
								}), Actions.delay(0.3f), Actions.run(new Runnable() {

									@Override
									public void run() {
										button_claim.setOrigin(Align.center);
										button_claim.setScale(0.5f);
										button_claim.addAction(
												Actions.scaleTo(1, 1, 0.3f,
														Interpolation.swingOut));
										button_claim
												.addAction(Actions.alpha(1, 0.2f));
										button_claim.setTouchable(Touchable.enabled);

										button_claim_dark.setOrigin(Align.center);
										button_claim_dark.setScale(0.5f);
										button_claim_dark.addAction(
												Actions.scaleTo(1, 1, 0.3f,
														Interpolation.swingOut));
										button_claim_dark
												.addAction(Actions.alpha(1, 0.2f));
										button_claim_dark.setTouchable(Touchable.enabled);

										button_next.addAction(Actions.sequence(
												Actions.delay(2.5f),
												Actions.parallel(Actions.alpha(1, 0.5f),
														Actions.touchable(Touchable.enabled))));

										beforgroup.remove();
									}
								})))));
			}
		});

		// The door's "open" event is the only starter of the box and particle one-shot animations,
		// so the box "rise" event and everything after it depend on it.
		before.state.addListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
				if (event.getData().getName().equals("open")) {
					nextStep();
				}
			}

			private void nextStep() {
				boxSpine.actor2.state.setAnimation(0, "animation", false);
				liziSpine.actor2.state.setAnimation(0, "animation", false);
			}
		});

		// This action returns false so it never completes and runs every frame, showing claim when
		// a rewarded video is ready, the network is connected or debug2 is set.
		button_claim.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")
						|| PoolGame.getGame().platformAll.doodle.isNetworkConnected() || PoolSetting.debug2) {
					button_claim.setVisible(true);
				} else {
					button_claim.setVisible(false);
				}
				return false;
			}
		});

		button_claim.addListener(new ShadowClickListener3Group() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicking needs a ready video or debug2, which is stricter than the visibility
				// check; with only a network connection the click hides the button_claim_ready
				// child instead.
				if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo") || PoolSetting.debug2) {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							// Stick state 2 is recorded and the stick chosen; the tutorial values
							// are set only when sticktuto is still 0.
							LevelData.instance.setSticki(stick_id, 2);
							UserData.data.setStick_choosen(stick_id);
							SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
							if (LevelData.instance.sticktuto == 0) {
								LevelData.instance.updateStickTuto(2);
								LevelData.instance.setStickuid(stick_id);
							}
							button_claim.remove();
							button_next.remove();
							button_claim_dark.remove();
							stick_name.remove();
							box.setVisible(true);
							// clearActions stops the endless bob before the stick flies to the
							// saved box center while rotating to 0 over 0.7 s, then shrinks to
							// 0.83 in 0.2 s and starts the boxbk animation whose completion closes
							// the view.
							stickActor.clearActions();
							stickActor.addAction(Actions.sequence(Actions
									.parallel(Actions.moveToAligned(boxx, boxy, Align.center, 0.7f), Actions.rotateTo(0, 0.7f)),
									Actions.scaleTo(0.83f, 0.83f, 0.2f), Actions.run(new Runnable() {

										@Override
										public void run() {
											boxbk.state.setAnimation(0, "animation", false);
											SoundPlayer.instance.playsound(SoundData.Unlock_Up);
										}
									})));
						}
					};
					// Under debug2 the reward runs immediately; otherwise an analytics event is
					// logged and the runnable is handed to showVideoAds.
					if (PoolSetting.debug2) {
						runnable.run();
					} else {
						PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_claim", "1");
						PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo", runnable);
					}
					SoundPlayer.instance.stopsound(SoundData.GameOver_Show);
				} else {
					button_claim.findActor("button_claim_ready").setVisible(false);
				}
			}
		});
		Actor roundIcon = button_claim.findActor("button_claim_round");
		roundIcon.setOrigin(Align.center);
		roundIcon.addAction(Actions.forever(Actions.rotateBy(-360, 2)));
		button_next.addListener(new ShadowClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closing writes state 1 only when the current value is below 1, so a stick
				// already at 1 or 2 keeps its value.
				if (LevelData.instance.stickunlocki[stick_id] < 1) {
					LevelData.instance.setSticki(stick_id, 1);
				}
				remove();
				dispose();
				onclose();
				SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
			}
		});
	}

	/**
	 * Runs the caller's callback if one was given; both closing paths call it after dispose.
	 */
	protected void onclose() {
		if (oncloseRunable != null) {
			oncloseRunable.run();
		}
	}

	@Override
	public void dispose() {
		if (lazyload && unloaded == false) {
			unloaded = true;
			MyAssets.getManager().unload(uipath1);
			MyAssets.getManager().unload(spinepath1_lizi);
			MyAssets.getManager().unload(spinepath2_star);
			MyAssets.getManager().unload(spinepath3_box);
			MyAssets.getManager().unload(spinepath4_bank);
			MyAssets.getManager().unload(spinepath5_box2);
		}
	}
}
