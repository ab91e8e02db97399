/*
 * Plays the unlock sequence for one cue stick and then lets the player claim it or close the view.
 * The constructor loads the layout and Spine skeletons synchronously, then chains the stages
 * through Spine listeners: the bank animation's "open" event starts the box and particle
 * animations. The box's "rise" event then reveals the stick, its name and the buttons. Claiming
 * records the stick and flies it into a framed box, and the frame's completion slides everything
 * out. Both the claim path and the close button end with remove, dispose (which unloads the assets
 * once) and onclose (which restores the banner and runs the caller's callback).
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

/**
 * Everything is built in the constructor; the inner listeners share its final locals rather than
 * fields, so each stage reaches the actors it animates through the captured variables.
 */
public class UnlockView4 extends UnlockViewBase {
    /**
     * The layout is loaded through ManagerUILoader with "ccs/" as its parameter and later turned
     * into a Group with createGroup.
     */
    private final String uipath1 = "ccs/game/unlockPanel4.json";
    private final String spinepath1_lizi = "spine/un_lizi.skel";
    private final String spinepath2_star = "spine/un_star.skel";
    private final String spinepath3_box = "spine/unlock_box.skel";
    private final String spinepath4_bank = "spine/bank.skel";
    private final String spinepath5_box2 = "spine5/bkuang.skel";

    /**
     * Caller callback run by onclose after the view has been removed and disposed; it may be null.
     */
    private final Runnable oncloseRunable;
    /**
     * This flag gates both the loading in the constructor and the unloading in dispose; it is
     * initialised to true, so every instance loads its own assets.
     */
    boolean lazyload = true;
    /**
     * Set by dispose so that a second dispose call does not unload the same paths again.
     */
    boolean unloaded = false;

    /**
     * stick_id indexes StickData.instance.sticks for the name and LevelData.instance.stickunlocki
     * for the close button's check.
     */
    public UnlockView4(final int stick_id, Runnable oncloseRunable) {
        this.oncloseRunable = oncloseRunable;
        // The banner stays hidden while the view is up; onclose shows it again.
        PoolGame.getGame().platformAll.doodleHelper.showBanner(false);

        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class,
                    new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().load(spinepath1_lizi, SkeletonData.class);
            MyAssets.getManager().load(spinepath2_star, SkeletonData.class);
            MyAssets.getManager().load(spinepath3_box, SkeletonData.class);
            MyAssets.getManager().load(spinepath4_bank, SkeletonData.class);
            MyAssets.getManager().load(spinepath5_box2, SkeletonData.class);
            // finishLoading blocks until every queued asset is ready, which the get calls below
            // depend on; without it they would find the assets not yet loaded.
            MyAssets.getManager().finishLoading();
        }

        SoundPlayer.instance.playsound(SoundData.CueUnlock_Show);

        final Group panelGroup = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();
        final SkeletonActor2 bankActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
                (SkeletonData) MyAssets.getManager().get(spinepath4_bank));
        Group bankGroup = new Group();
        // The bank group matches the 1280x720 layout, is centred on (640,360) and is scaled around
        // its centre by the viewport's mod scale.
        bankGroup.setSize(1280, 720);
        bankGroup.addActor(bankActor);
        bankGroup.setOrigin(Align.center);
        bankGroup.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
        bankGroup.setPosition(640, 360, Align.center);

        addActor(panelGroup);
        // Added after the panel, so the bank animation draws over the whole panel until the reveal
        // removes it.
        addActor(bankGroup);
        bankActor.state.setAnimation(0, "animation", false);
        bankActor.act(0);

        // The door sound plays only when the performance level is at least 1, the same gate the
        // box-open sound uses.
        if (AssetsValues.performance >= 1) {
            SoundPlayer.instance.playsound(SoundData.Door_Open);
        }

        panelGroup.findActor("open").remove();
        panelGroup.findActor("close").remove();
        // Making the background touchable lets it take touches that land on it, so they stop at
        // the panel instead of reaching actors behind it.
        panelGroup.findActor("background").setTouchable(Touchable.enabled);


        final SkeletonActor2 boxSpineActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
                (SkeletonData) MyAssets.getManager().get(spinepath3_box));
        panelGroup.addActor(boxSpineActor);
        // Nothing starts this skeleton until the bank's "open" event; once the one-shot
        // "animation" completes it switches to "animation2" on a loop.
        boxSpineActor.state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("animation")) {
                    boxSpineActor.state.setAnimation(0, "animation2", true);
                }
            }
        });

        final SkeletonActor2 liziSpineActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
                (SkeletonData) MyAssets.getManager().get(spinepath1_lizi));
        panelGroup.addActor(liziSpineActor);
        // Same one-shot-then-loop pattern as the box skeleton, started by the same "open" event.
        liziSpineActor.state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("animation")) {
                    liziSpineActor.state.setAnimation(0, "animation2", true);
                }
            }
        });

        // The layout's static stick image is dropped; the StickActor built below takes its place.
        panelGroup.findActor("taiqiugan").remove();

        // The stick starts hidden, fully transparent and rotated -90 degrees at (640,262). The
        // reveal then raises it to (640,397) while it fades in.
        final StickActor stickActor = StickActorIniter.initStickActor(stick_id);
        stickActor.setScale(1.3f);
        stickActor.setOrigin(Align.center);
        stickActor.setRotation(-90);
        stickActor.setColor(1, 1, 1, 0);
        stickActor.setVisible(false);
        stickActor.setPosition(640, 262, Align.center);
        final Label stick_name = panelGroup.findActor("stick_name");
        stick_name.setText(StickData.instance.sticks[stick_id].name.toUpperCase());
        // The name stays transparent until the reveal sequence fades it in.
        stick_name.setColor(1, 1, 1, 0);

        final Actor box = panelGroup.findActor("box");
        // Removing and re-adding the box puts it last among panelGroup's children, so it draws
        // above the skeletons added so far.
        box.remove();
        panelGroup.addActor(box);
        box.setVisible(false);
        // The box centre is captured before anything moves; the frame skeleton is placed there and
        // the claim animation flies the stick to it.
        final float boxx = box.getX(Align.center);
        final float boxy = box.getY(Align.center);


        final SkeletonActor2 boxBkActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
                (SkeletonData) MyAssets.getManager().get(spinepath5_box2));
        boxBkActor.setPosition(boxx, boxy);
        panelGroup.addActor(boxBkActor);
        // The frame's "animation" is started only by the claim runnable. When it completes, the
        // closing sequence begins 0.3 s later. Stick and box each slide 100 px right in 0.3 s,
        // then another 100 px while fading over 0.5 s. The view is removed 0.6 s after that start,
        // when the fade is 0.3/0.5 = 60% done.
        boxBkActor.state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("animation")) {
                    UnlockView4.this.addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stickActor.addAction(Actions.sequence(
                                    Actions.moveBy(100, 0, 0.3f),
                                    Actions.parallel(Actions.moveBy(100, 0, 0.3f),
                                            Actions.alpha(0, 0.5f))
                            ));
                            box.addAction(Actions.sequence(
                                    Actions.moveBy(100, 0, 0.3f),
                                    Actions.parallel(Actions.moveBy(100, 0, 0.3f),
                                            Actions.alpha(0, 0.5f))
                            ));
                            UnlockView4.this.addAction(Actions.sequence(
                                    Actions.delay(0.6f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Removal comes first, then dispose unloads the
                                            // assets, and onclose runs the callback last.
                                            UnlockView4.this.remove();
                                            UnlockView4.this.dispose();
                                            UnlockView4.this.onclose();
                                        }
                                    })
                            ));
                        }
                    })));
                }
            }
        });

        // Added after the box and frame skeleton, so the stick draws above both.
        panelGroup.addActor(stickActor);
        panelGroup.findActor("background").setOrigin(Align.center);
        // The background is scaled separately on X and Y around its centre so that it covers the
        // extended viewport.
        panelGroup.findActor("background").setScale(GlobalViewPort.getShipeiExtendViewport().getModScaleX(),
                GlobalViewPort.getShipeiExtendViewport().getModScaleY());
        final Group button_claim = panelGroup.findActor("button_claim");
        // The claim button starts transparent and untouchable; the reveal enables it.
        button_claim.setTouchable(Touchable.disabled);
        button_claim.getColor().a = 0;
        final Actor button_claim_dark = panelGroup.findActor("button_claim_dark");
        button_claim_dark.getColor().a = 0;
        // The layout's "button_close" actor is held as button_next and starts transparent until
        // the reveal fades it in.
        final Actor button_next = panelGroup.findActor("button_close");
        button_next.getColor().a = 0;

        boxSpineActor.state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                // The box animation's "rise" event is what reveals the stick and buttons.
                if (event.getData().getName().equals("rise")) {
                    nextStep();
                    if (AssetsValues.performance >= 1) {
                        SoundPlayer.instance.playsound(SoundData.Box_Open);
                    }
                }
            }

            private void nextStep() {
                // The timeline is measured from the "rise" event. The stick is set visible at
                // once, fades in over 0.5 s and moves to (640,397) in 0.5 s. It then drifts up 3
                // px over 1 s and bobs forever between 394 and 400 on a 2 s cycle. The star sound
                // plays at 0.8 s and the name fades in at 1.1 s. The buttons appear at 1.4 s, and
                // the close button fades in from 3.9 s to 4.4 s. Because of the forever action the
                // outer sequence never ends.
                stickActor.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.sequence(
                                        Actions.moveToAligned(640, 397, Align.center, 0.5f),
                                        Actions.moveBy(0, 3, 1, Interpolation.sineOut),
                                        Actions.forever(Actions.sequence(
                                                Actions.moveBy(0, -6, 1, Interpolation.sine),
                                                Actions.moveBy(0, 6, 1, Interpolation.sine)
                                        ))
                                ),
                                Actions.visible(true),
                                Actions.alpha(1, 0.5f),
                                Actions.sequence(
                                        Actions.delay(0.5f),
                                        Actions.delay(0.3f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                SoundPlayer.instance.playsound(SoundData.StarShining_Show);
                                            }
                                        }),
                                        Actions.delay(0.3f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                stick_name.addAction(Actions.alpha(1, 0.5f));
                                            }
                                        }),
                                        Actions.delay(0.3f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Both claim buttons grow from half size with a
                                                // swingOut overshoot while fading in over 0.2 s, and
                                                // they become touchable at once.
                                                button_claim.setOrigin(Align.center);
                                                button_claim.setScale(0.5f);
                                                button_claim.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut));
                                                button_claim.addAction(Actions.alpha(1, 0.2f));
                                                button_claim.setTouchable(Touchable.enabled);

                                                button_claim_dark.setOrigin(Align.center);
                                                button_claim_dark.setScale(0.5f);
                                                button_claim_dark.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut));
                                                button_claim_dark.addAction(Actions.alpha(1, 0.2f));
                                                button_claim_dark.setTouchable(Touchable.enabled);

                                                button_next.addAction(Actions.sequence(
                                                        Actions.delay(2.5f),
                                                        Actions.parallel(
                                                                Actions.alpha(1, 0.5f),
                                                                Actions.touchable(Touchable.enabled)
                                                        )
                                                ));
                                                // The bank group has finished its part by now and is
                                                // dropped from the view.
                                                bankGroup.remove();
                                            }
                                        })
                                )
                        )

                ));
            }
        });

        bankActor.state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);

                // The bank's "open" event starts the box and particle one-shot animations; the
                // box's later "rise" event continues the chain.
                if (event.getData().getName().equals("open")) {
                    nextStep();
                }
            }

            private void nextStep() {
                boxSpineActor.state.setAnimation(0, "animation", false);
                liziSpineActor.state.setAnimation(0, "animation", false);
            }
        });

        // Hide the claim button while no video ad can be shown
        button_claim.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // The claim button is shown when a rewarded video is ready, when the network is
                // connected, or in debug2 mode, and hidden otherwise.
                if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo") ||
                        (PoolGame.getGame().platformAll.doodle.isNetworkConnected()) || PoolSetting.debug2) {
                    button_claim.setVisible(true);
                } else {
                    button_claim.setVisible(false);
                }
                // Returning false keeps this action attached, so the check repeats on every frame
                // for as long as the button exists.
                return false;
            }
        });
        button_claim.addListener(new ShadowClickListener3Group() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With no rewarded video ready, and outside debug2, a click only hides the
                // "button_claim_ready" child and grants nothing.
                if (!PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo") && !PoolSetting.debug2) {
                    button_claim.findActor("button_claim_ready").setVisible(false);
                } else {

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The claim sets the stick's state to 2, whereas the close button
                            // raises it only to 1. It also makes the stick the chosen one.
                            LevelData.instance.setSticki(stick_id, 2);
                            UserData.data.setStick_choosen(stick_id);
                            SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
                            // When sticktuto is still 0, it is moved to 2 and this stick's id is
                            // recorded with setStickuid.
                            if (LevelData.instance.sticktuto == 0) {
                                LevelData.instance.updateStickTuto(2);
                                LevelData.instance.setStickuid(stick_id);
                            }

                            // Removing the buttons and the name prevents a second claim or a close
                            // during the fly-in animation.
                            button_claim.remove();
                            button_next.remove();
                            button_claim_dark.remove();
                            stick_name.remove();
                            box.setVisible(true);
                            // Clearing the actions stops the endless bobbing, which would
                            // otherwise keep moving the stick while it flies to the box.
                            stickActor.clearActions();
                            // The stick moves to the box centre in 0.7 s while rotating from -90
                            // to 0 degrees. It then shrinks from 1.3 to 0.83 in 0.2 s and starts
                            // the frame animation, whose completion closes the view.
                            stickActor.addAction(Actions.sequence(
                                    Actions.parallel(Actions.moveToAligned(boxx, boxy, Align.center, 0.7f),
                                            Actions.rotateTo(0, 0.7f)),
                                    Actions.scaleTo(0.83f, 0.83f, 0.2f),
                                    Actions.run(new Runnable() {

                                        @Override
                                        public void run() {
                                            boxBkActor.state.setAnimation(0, "animation", false);
                                            SoundPlayer.instance.playsound(SoundData.Unlock_Up);
                                        }
                                    })
                            ));
                        }
                    };

                    // In debug2 mode the reward runs at once. Otherwise an "Ads"/"ads_claim" event
                    // is logged and the runnable is handed to showVideoAds.
                    if (PoolSetting.debug2) {
                        runnable.run();
                    } else {
                        PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_claim", "1");
                        PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo", runnable);
                    }
                    // Any click that passes the check above also stops the GameOver_Show sound.
                    SoundPlayer.instance.stopsound(SoundData.GameOver_Show);
                }
            }
        });
        Actor buttonClaimRound = button_claim.findActor("button_claim_round");
        buttonClaimRound.setOrigin(Align.center);
        // The round element turns a full -360 degrees every 2 seconds, indefinitely.
        buttonClaimRound.addAction(Actions.forever(Actions.rotateBy(-360, 2)));
        button_next.addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The state is raised to 1 only when it is below 1, so closing never lowers a
                // stick that is already at 2.
                if (LevelData.instance.stickunlocki[stick_id] < 1) {
                    LevelData.instance.setSticki(stick_id, 1);
                }
                UnlockView4.this.remove();
                UnlockView4.this.dispose();
                UnlockView4.this.onclose();
                SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
            }
        });
    }

    /**
     * This is the last step of both closing paths. It shows the banner hidden by the constructor
     * and then runs the caller's callback if one was given.
     */
    protected void onclose() {
        PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
        if (oncloseRunable != null) oncloseRunable.run();
    }

    @Override
    public void dispose() {
        // The unloaded flag makes this run once; the paths match the ones queued in the
        // constructor.
        if (lazyload && !unloaded) {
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
