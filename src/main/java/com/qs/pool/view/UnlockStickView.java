/*
 * Plays a staged cue-unlock reveal as a scene2d group and hands control back through a close
 * callback. The constructor loads the UI layout and five Spine files synchronously, then wires
 * animation listeners into a chain. The bank skeleton's "open" event starts the box and particle
 * skeletons. The box's "rise" event brings the stick in and later reveals the claim and thanks
 * buttons. Finishing the stick-into-box animation closes the view, and every exit path calls
 * remove, then dispose, then onclose, so assets are unloaded once and GameStateData.type is reset
 * to 0 before the caller's runnable runs.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.StickActor;
import com.qs.pool.panel.StickActorIniter;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Panel built entirely in its constructor; GameStateData.type, read there and in listeners,
 * switches between an equip flow (value 1) and a video-ad reward flow (any other value).
 */
public class UnlockStickView extends UnlockStickViewBase {

    /**
     * Asset keys: the same strings are loaded in the constructor and unloaded in dispose, so the
     * two lists must stay in step.
     */
    private final String uipath1 = "ccs/game/unlockStickView.json";
    private final String spinepath1_lizi = "spine/un_lizi.skel";
    private final String spinepath2_star = "spine/un_star.skel";
    private final String spinepath3_box = "spine/unlock_box.skel";
    private final String spinepath4_bank = "spine/bank2.json";
    private final String spinepath5_box2 = "spine5/bkuang.skel";

    /**
     * lazyload is read in the constructor before anything can change it, so loading always runs
     * there; unloaded makes dispose release the assets at most once even though several close
     * paths call it.
     */
    boolean lazyload = true;
    boolean unloaded = false;

    /**
     * Run by onclose after the mode reset; may be null.
     */
    private final Runnable oncloseRunable;
    /**
     * Index into StickData.instance.sticks and LevelData.instance.stickunlocki, so it must be in
     * range of both arrays.
     */
    private int stick_id;

    public UnlockStickView(int stick_id, Runnable oncloseRunable) {
        super();
        this.oncloseRunable = oncloseRunable;
        this.stick_id = stick_id;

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
            // finishLoading blocks until every queued asset is ready, which the get calls below
            // depend on.
            MyAssets.getManager().finishLoading();
        }

        SoundPlayer.instance.playsound(SoundData.CueUnlock_Show);
        // Actors named below ("open", "box", "btn_thanks" and so on) are looked up in this layout
        // and must exist, since findActor returns null for a missing name.
        Group group = MyAssets.getManager().get(uipath1, ManagerUIEditor.class).createGroup();

        SkeletonActor2 bank = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath4_bank, SkeletonData.class));
        final Group bankwrap = new Group();
        bankwrap.setSize(720, 1280);
        bankwrap.addActor(bank);
        // The bank skeleton sits in a 720x1280 wrapper centred at 360,640, so the viewport's mod
        // scale is applied around the screen centre rather than the corner.
        bankwrap.setOrigin(Align.center);
        bankwrap.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());

        bankwrap.setPosition(360, 640, Align.center);
        addActor(group);
        addActor(bankwrap);

        // Plays "animation" once; its "open" event, handled by the listener further down, starts
        // the box and particle skeletons.
        bank.state.setAnimation(0, "animation", false);
        // Applies the first frame at once so the skeleton is not drawn in its setup pose before
        // the first real update.
        bank.act(0);

        // Door_Open, like Box_Open later, is played only when AssetsValues.performance exceeds 1.
        if (AssetsValues.performance > 1) {
            SoundPlayer.instance.playsound(SoundData.Door_Open);
        }

        // The layout's own open, close and cue images are removed; the Spine skeletons and a
        // StickActor built here are drawn instead.
        group.findActor("open").remove();
        group.findActor("close").remove();
        // A touchable background catches taps so they do not reach actors behind the panel.
        group.findActor("background").setTouchable(Touchable.enabled);
        // Box and particle skeletons share geometry: 1280x720 centred at 360,440 and scaled 0.675
        // about the centre, giving 864x486 on screen; touch is disabled so they never swallow taps
        // meant for the buttons.
        final SkeletonGroup boxSpine = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath3_box, SkeletonData.class));
        group.addActor(boxSpine);
        boxSpine.setSize(1280, 720);
        boxSpine.setOrigin(Align.center);
        boxSpine.setPosition(360, 440, Align.center);
        boxSpine.setScale(0.675f);
        boxSpine.setTouchable(Touchable.disabled);
        // When the one-shot "animation" completes, the track switches to the looping "animation2";
        // the particle skeleton below uses the same pattern.
        boxSpine.actor2.state.addListener(new AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("animation")) {
                    boxSpine.actor2.state.setAnimation(0, "animation2", true);
                }
            }
        });

        final SkeletonGroup liziSpine = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath1_lizi, SkeletonData.class));
        group.addActor(liziSpine);
        liziSpine.setSize(1280, 720);
        liziSpine.setOrigin(Align.center);
        liziSpine.setPosition(360, 440, Align.center);
        liziSpine.setScale(0.675f);
        liziSpine.setTouchable(Touchable.disabled);
        liziSpine.actor2.state.addListener(new AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("animation")) {
                    liziSpine.actor2.state.setAnimation(0, "animation2", true);
                }
            }
        });

        group.findActor("taiqiugan").remove();

        // The stick starts hidden, transparent, rotated -90 and below the box centre at 360,380;
        // the "rise" handler animates it in.
        final StickActor stickActor = StickActorIniter.initStickActor(stick_id);
        stickActor.setScale(0.90000004f);
        stickActor.setOrigin(Align.center);
        stickActor.setRotation(-90);
        stickActor.setColor(1, 1, 1, 0);
        stickActor.setVisible(false);
        stickActor.setPosition(360, 380, Align.center);

        // Name is shown in upper case and stays fully transparent until the reveal sequence fades
        // it in.
        final Label stick_name = group.findActor("stick_name");
        stick_name.setText(StickData.instance.sticks[stick_id].name.toUpperCase());
        stick_name.setColor(1, 1, 1, 0);

        // Removing and re-adding moves the box to the top of the group's draw order; its centre is
        // captured before any animation so the stick and the frame skeleton can be aimed at it
        // later.
        final Actor box = group.findActor("box");
        box.remove();
        group.addActor(box);
        box.setRotation(90);
        box.setVisible(false);
        final float boxx = box.getX(Align.center);
        final float boxY = box.getY(Align.center);

        // Frame skeleton placed at the box centre; it stays idle until a claim path plays its
        // "animation".
        final SkeletonActor2 boxbk = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinepath5_box2));
        boxbk.setPosition(boxx, boxY);
        group.addActor(boxbk);

        // Completion of the frame's "animation" is the normal end of a claim. After 0.3 s the
        // stick and box slide 100 px right, then another 100 px while fading out over 0.5 s. The
        // view itself closes 0.6 s after that slide begins.
        boxbk.state.addListener(new AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("animation")) {
                    addAction(delay(0.3f, run(new Runnable() {
                        @Override
                        public void run() {

                            stickActor.addAction(sequence(Actions.moveBy(100, 0, 0.3f), parallel(
                                    Actions.moveBy(100, 0, 0.3f), alpha(0, 0.5f))));
                            box.addAction(sequence(Actions.moveBy(100, 0, 0.3f), parallel(
                                    Actions.moveBy(100, 0, 0.3f), alpha(0, 0.5f))));

                            addAction(sequence(delay(0.6f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // remove detaches the view, dispose unloads assets (guarded by
                                    // unloaded), and onclose resets the mode and notifies the
                                    // caller.
                                    remove();
                                    UnlockStickView.this.dispose();
                                    onclose();
                                }
                            })));

                        }
                    })));
                }
            }
        });

        // Added after boxbk so the stick draws on top of the frame skeleton.
        group.addActor(stickActor);

        // The background is stretched about its centre by the viewport's separate x and y mod
        // scales.
        group.findActor("background").setOrigin(Align.center);
        group.findActor("background").setScale(GlobalViewPort.getShipeiExtendViewport().getModScaleX(), GlobalViewPort.getShipeiExtendViewport().getModScaleY());

        // Claim button starts at alpha 0; the reveal sequence fades it in.
        final Group button_claim = group.findActor("button_claim");
        button_claim.getColor().a = 0;

        // The thanks button is moved into group7, which is 20 px taller, with the button centred
        // in it. The click listener goes on the wrapper, which gets the taller hit area: a 200x80
        // button gives a 200x100 wrapper with the button centred at 100,50.
        Actor btn_thanks = group.findActor("btn_thanks");
        final Group group7 = new Group();
        group7.setSize(btn_thanks.getWidth(), btn_thanks.getHeight() + 20);
        group7.setPosition(btn_thanks.getX(), btn_thanks.getY());
        btn_thanks.setPosition(group7.getWidth() / 2, group7.getHeight() / 2, Align.center);
        group7.addActor(btn_thanks);

        // group7 is added to the view itself, above group and the bank wrapper, and stays hidden
        // and transparent until the reveal shows it (never, in mode 1).
        addActor(group7);
        group7.setVisible(false);
        group7.getColor().a = 0;

        // Both buttons shift down by the viewport's getYmore; the wrapper is then nudged 10 px
        // back up.
        button_claim.setY(button_claim.getY() - GlobalViewPort.getShipeiExtendViewport().getYmore());
        group7.setY(group7.getY() - GlobalViewPort.getShipeiExtendViewport().getYmore() + 10);

        AnimationStateAdapter animationStateAdapter2;
        // The box skeleton's "rise" event drives the stick reveal and, when performance exceeds 1,
        // plays Box_Open.
        boxSpine.actor2.state.addListener(animationStateAdapter2 = new AnimationStateAdapter() {
            private void nextStep() {
                // The stick becomes visible and fades in while swinging to 360,430 in 0.5 s; after
                // 0.1 s two branches run together. One lifts it to 360,731, turning it to -133 and
                // scaling it to 1.014 over 1 s, nudges it up 3 px, then bobs it 6 px down and up
                // every 2 s forever. The other waits 0.8 s, plays the star sound and fades in the
                // name, then after 0.3 s pops the claim button up from half size.
                stickActor.addAction(sequence(visible(true), parallel(alpha(1, 0.5f), moveToAligned(360, 430, Align.center, 0.5f, Interpolation.swingOut)), delay(0.1f), parallel(
                        sequence(parallel(moveToAligned(360, 731, Align.center, 1f), rotateTo(-133, 1), scaleTo(1.0139999f, 1.0139999f, 1f)),
                                Actions.moveBy(0, 3, 1, Interpolation.sineOut),
                                forever(sequence(Actions.moveBy(0, -6, 1, Interpolation.sine), Actions.moveBy(0, 6, 1, Interpolation.sine)))
                        ),
                        sequence(delay(0.5f),
                                delay(0.3f),
                                run(new Runnable() {
                                    @Override
                                    public void run() {
                                        SoundPlayer.instance.playsound(SoundData.StarShining_Show);
                                    }
                                }),
                                run(new Runnable() {
                                    @Override
                                    public void run() {
                                        stick_name.addAction(alpha(1, 0.5f));
                                    }
                                }),

                                delay(0.3f),

                                run(new Runnable() {
                                    @Override
                                    public void run() {
                                        button_claim.setOrigin(Align.center);
                                        button_claim.setScale(0.5f);
                                        button_claim.addAction(scaleTo(1, 1, 0.3f, Interpolation.swingOut));
                                        button_claim.addAction(alpha(1, 0.2f));
                                        // In any mode but 1, the thanks button fades in 2.5 s
                                        // later; the bank wrapper is detached at this point.
                                        if (GameStateData.type != 1) {
                                            group7.addAction(sequence(delay(2.5f), parallel(visible(true), alpha(1, 0.5f))));
                                        }
                                        bankwrap.remove();

                                    }
                                })
                        )
                )));

            }


            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                if (event.getData().getName().equals("rise")) {
                    nextStep();
                    if (AssetsValues.performance > 1) {
                        SoundPlayer.instance.playsound(SoundData.Box_Open);
                    }
                }
            }
        });


        // The bank's "open" event starts the box and particle skeletons together; the box's "rise"
        // event then continues the chain.
        bank.state.addListener(new AnimationStateAdapter() {

            private void nextStep() {
                boxSpine.actor2.state.setAnimation(0, "animation", false);
                liziSpine.actor2.state.setAnimation(0, "animation", false);
            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                if (event.getData().getName().equals("open")) {
                    nextStep();
                }
            }

        });

        button_claim.findActor("btn_claim").setTouchable(Touchable.enabled);
        // Polled every frame: shows the claim button in mode 1, otherwise only while a video ad
        // can be played
        button_claim.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameStateData.type == 1 || (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("cueVideo") && PoolGame.getGame().platformAll.doodle.isNetworkConnected())) {
                    button_claim.findActor("btn_claim").setVisible(true);
                    button_claim.findActor("loading").setVisible(false);
                    button_claim.findActor("loading_bg").setVisible(false);
                } else {
                    button_claim.findActor("btn_claim").setVisible(false);
                    button_claim.findActor("loading").setVisible(true);
                    button_claim.findActor("loading_bg").setVisible(true);
                }
                // Returning false keeps this action attached, so the check repeats every frame for
                // the life of the button.
                return false;
            }
        });

        // Endless 3 s pulse between scale 1 and 1.06.
        button_claim.addAction(forever(sequence(scaleTo(1.06f, 1.06f, 1.5f), scaleTo(1f, 1f, 1.5f))));

        // Mode 1: the claim image gets its region from the equip texture loaded from file, and the
        // thanks wrapper stays hidden.
        if (GameStateData.type == 1) {
            ((TextureRegionDrawable) ((Image) group.findActor("btn_claim")).getDrawable()).setRegion(new TextureRegion(new Texture("ccs/pics/game/unlockstickview/btn_equip.png")));
            group7.setVisible(false);

            button_claim.findActor("btn_claim").addListener(new BiggerClickListener(button_claim.findActor("btn_claim"), 0.9f) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
                    // The stick tutorial value moves to 2 only while it is still 0.
                    if (LevelData.instance.sticktuto == 0) {
                        LevelData.instance.updateStickTuto(2);
                    }

                    // Buttons and name are removed and the box is shown. The stick's endless
                    // bobbing is cleared before it flies to the box centre, turns upright and
                    // shrinks to 0.83. The frame skeleton's "animation" then starts, and its
                    // completion closes the view. This path writes no unlock value.
                    button_claim.remove();
                    group7.remove();
                    stick_name.remove();
                    box.setVisible(true);

                    stickActor.clearActions();
                    stickActor.addAction(sequence(
                            parallel(moveToAligned(boxx, boxY, Align.center, 0.7f),
                                    rotateTo(0, 0.7f)), scaleTo(0.83f, 0.83f, 0.2f), run(new Runnable() {
                                @Override
                                public void run() {
                                    boxbk.state.setAnimation(0, "animation", false);
                                    SoundPlayer.instance.playsound(SoundData.Unlock_Up);
                                }
                            })
                    ));
                }
            });
        } else {
            button_claim.findActor("btn_claim").addListener(new BiggerClickListener(button_claim.findActor("btn_claim"), 0.9f) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // The reward is applied only inside the runnable passed to showVideoAds.
                    // Without a ready ad or network, the tap just switches to the loading spinner,
                    // which the polling action swaps back once an ad becomes available.
                    if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("cueVideo") && PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Records unlock value 2 and makes this stick the chosen one, then
                                // runs the same fly-into-box sequence as mode 1.
                                LevelData.instance.setSticki(stick_id, 2);
                                UserData.data.setStick_choosen(stick_id);
                                SoundPlayer.instance.playsound(SoundData.CueEquip_Click);

                                if (LevelData.instance.sticktuto == 0) {
                                    LevelData.instance.updateStickTuto(2);
                                }

                                button_claim.remove();
                                group7.remove();
                                stick_name.remove();
                                box.setVisible(true);

                                stickActor.clearActions();
                                stickActor.addAction(sequence(
                                        parallel(moveToAligned(boxx, boxY, Align.center, 0.7f),
                                                rotateTo(0, 0.7f)), scaleTo(0.83f, 0.83f, 0.2f), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                boxbk.state.setAnimation(0, "animation", false);
                                                SoundPlayer.instance.playsound(SoundData.Unlock_Up);
                                            }
                                        })
                                ));

                            }
                        };
                        PoolGame.getGame().platformAll.doodleHelper.showVideoAds("cueVideo", runnable);
                    } else {
                        button_claim.findActor("btn_claim").setVisible(false);
                        button_claim.findActor("loading_bg").setVisible(true);
                        button_claim.findActor("loading").setVisible(true);
                    }
                }
            });

            // While shown, the spinner turns a full circle every 2 s.
            Actor lodingActor = button_claim.findActor("loading");
            lodingActor.setOrigin(Align.center);
            lodingActor.addAction(forever(Actions.rotateBy(-360, 2)));

            // Skipping raises the unlock value to 1 only when it is below 1, so a stick already at
            // 2 keeps its value; the view then closes at once without the box animation.
            group7.addListener(new BiggerClickListener(group7, 0.9f) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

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
    }


    /**
     * Unloads each asset loaded in the constructor; the unloaded flag makes later calls do
     * nothing, so each reference is released once.
     */
    @Override
    public void dispose() {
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

    /**
     * External close path that works like the thanks button without its sound: it raises the
     * unlock value to at least 1, then calls remove, dispose and onclose.
     */
    @Override
    public void myclose() {

        if (LevelData.instance.stickunlocki[stick_id] < 1) {
            LevelData.instance.setSticki(stick_id, 1);
        }

        remove();
        dispose();
        onclose();
    }

    /**
     * Resets GameStateData.type to 0 before calling back, so a later view starts outside mode 1
     * unless the caller sets the type again.
     */
    public void onclose() {
        GameStateData.type = 0;
        if (oncloseRunable != null) {
            oncloseRunable.run();
        }
    }
}
