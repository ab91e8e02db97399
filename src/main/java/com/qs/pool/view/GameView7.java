/*
 * Builds the in-game HUD for a pool level from a UI-editor layout and keeps it in step with the
 * shared GameStateData singleton. The constructor loads the layout and, when
 * AssetsValues.performance is at least 1, also loads Spine and particle assets. It then attaches
 * per-frame Actions that poll GameStateData for score, life, status and the chosen stick.
 * initPowerGroup and initAimGroup turn drags on the power bar and the aim wheel into stickpowery,
 * shootProgress, forceTarget rotation and the fire and logicShoot flags. act consumes one-shot
 * life flags raised elsewhere, and dispose unloads what the constructor loaded.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.MyParticleActor;
import com.qs.actor.MyProgressUpImageMid;
import com.qs.actor.QsProgressActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.listener.ShadowClickListener3Group;
import com.qs.pool.Config;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.PausePanel;
import com.qs.pool.panel.StickPanelBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.actor.KeduActor;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

public class GameView7 extends GameViewBase {

    private final Group ccsg;
    /**
     * These Spine actors and groups are built only when performance is at least 1 and stay null
     * otherwise, so act checks performance before touching them.
     */
    private final SkeletonActor2 tilifankuiActor;
    private final SkeletonActor2 lifepicActor;
    private final Group tilizengjia;
    private final Group tilizengjia2;

    public GameView7() {

        // When lazyload is set, this view's assets are queued and finishLoading blocks until they
        // are ready, because the get calls below need them loaded. The heavier Spine and particle
        // assets are queued only at performance 1 or above. The aim hint is queued only while tuto
        // is 0, and tutoload records that so dispose unloads exactly this set.
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            if (AssetsValues.performance >= 1) {
                MyAssets.getManager().load(spinepath1, SkeletonData.class);
                MyAssets.getManager().load(spinepath2, SkeletonData.class);
                MyAssets.getManager().load(spinepath4, SkeletonData.class);
                MyAssets.getManager().load(spinepath6_smzh, SkeletonData.class);
                MyAssets.getManager().load(spinepath7_smzh2, SkeletonData.class);
                MyAssets.getManager().load(effectpath2, ParticleEffect.class);
            }
            if (LevelData.instance.tuto == 0) {
                tutoload = true;
                MyAssets.getManager().load(aimPath, SkeletonData.class);
            }
            MyAssets.getManager().finishLoading();
        }

        // The layout is built into a fresh group for this view. The force and aim panels start
        // hidden; initAimGroup and change3 make them visible in the cases they handle.
        ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();
        addActor(ccsg);

        ccsg.findActor("group_force").setVisible(false);
        ccsg.findActor("group_aim").setVisible(false);

        // The top bar is raised by the viewport's extra height so it keeps its place at the top
        // edge. With childrenOnly, its buttons still get touches while the bar's own area does
        // not.
        Actor up = ccsg.findActor("group_up");
        up.setY(up.getY() + GlobalViewPort.getShipeiExtendViewport().getYmore());
        up.setTouchable(Touchable.childrenOnly);

        // Touchability set here is only the starting value; the Action below recomputes it every
        // frame.
        ccsg.findActor("shoot_ball").setTouchable(Touchable.enabled);
        ccsg.findActor("shoot_ball").addListener(new ShadowClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the first pointer opens the aim view, and only while the status is IDLE or
                // DEAD.
                if (event.getPointer() != 0) return;
                if (GameStateData.instance.status == GameStateData.GameStatus.IDLE ||
                        GameStateData.instance.status == GameStateData.GameStatus.DEAD) {
                    getStage().addActor(new AimView());
                    SoundPlayer.instance.playsound(SoundData.Setting_Click);
                }
            }
        });
        // This Action returns false, so it stays attached and runs every frame, disabling the
        // button whenever the status is neither IDLE nor DEAD.
        ccsg.findActor("shoot_ball").addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameStateData.instance.status == GameStateData.GameStatus.IDLE ||
                        GameStateData.instance.status == GameStateData.GameStatus.DEAD) {
                    ccsg.findActor("shoot_ball").setTouchable(Touchable.enabled);
                } else {
                    ccsg.findActor("shoot_ball").setTouchable(Touchable.disabled);
                }
                return false;
            }
        });

        // The point's centre is captured once so it can be placed relative to that rest position
        // each frame. The offset is 50 * aimpoint: for example, aimpoint (0.5, -0.2) puts it 25
        // right and 10 down.
        final Actor shoot_point = ccsg.findActor("shoot_point");
        final float shootPointX = shoot_point.getX(Align.center);
        final float shootPointY = shoot_point.getY(Align.center);
        shoot_point.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                shoot_point.setPosition(shootPointX + 50 * GameStateData.instance.aimpoint.x, shootPointY + 50 * GameStateData.instance.aimpoint.y, Align.center);
                return false;
            }
        });


        Image button_menu = ccsg.findActor("button_menu");
        button_menu.setTouchable(Touchable.enabled);
        button_menu.addListener(new ShadowClickListener3Group() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The pause panel opens in any state, but only a SHOOTING status is switched to
                // PAUSE; other states are left unchanged.
                if (event.getPointer() != 0) return;
                getStage().addActor(new PausePanel());
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
                }
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });

        // Debug-only row of five text buttons 70 units apart at y 30, each opening a result view
        // directly with fixed arguments. They reuse the menu image as background and a default
        // BitmapFont.
        if (PoolSetting.debug2) {

            TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
            textButtonStyle.up = button_menu.getDrawable();
            textButtonStyle.font = new BitmapFont();

            TextButton button = new TextButton("-1", textButtonStyle);
            TextButton button2 = new TextButton("1", textButtonStyle);
            TextButton button3 = new TextButton("2", textButtonStyle);
            TextButton button4 = new TextButton("3", textButtonStyle);
            TextButton button5 = new TextButton("4", textButtonStyle);

            button.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getStage().addActor(ContinueViewBase.initContinueView(GameStateData.instance.score));
                }
            });

            button2.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getStage().addActor(WinViewBase.initWinView(1, 5));
                }
            });

            button3.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getStage().addActor(WinViewBase.initWinView(2, 5));
                }
            });

            button4.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getStage().addActor(WinViewBase.initWinView(3, 5));
                }
            });

            button5.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getStage().addActor(WinViewBase.initWinView(4, 5));
                }
            });

            button.setPosition(720, 30, Align.center);
            button2.setPosition(790, 30, Align.center);
            button3.setPosition(860, 30, Align.center);
            button4.setPosition(930, 30, Align.center);
            button5.setPosition(1000, 30, Align.center);

            ccsg.addActor(button);
            ccsg.addActor(button2);
            ccsg.addActor(button3);
            ccsg.addActor(button4);
            ccsg.addActor(button5);

        }

        // The base y is taken after the viewport shift, so press and release move the button
        // between cueBaseY + 10 and cueBaseY.
        final Actor cue_button = ccsg.findActor("cue_button");
        cue_button.setTouchable(Touchable.enabled);
        cue_button.setY(cue_button.getY() + GlobalViewPort.getShipeiExtendViewport().getYmore());
        final float cueBaseY = cue_button.getY();
        cue_button.addListener(new ShadowClickListener() {
            @Override
            protected void downAction(InputEvent event) {
                super.downAction(event);
                cue_button.setY(cueBaseY + 10);
            }

            @Override
            protected void upAction(InputEvent event) {
                super.upAction(event);
                cue_button.setY(cueBaseY);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer() != 0) return;
                // Opens the stick panel with -1 and, like the menu button, pauses only a shot that
                // is in progress.
                getStage().addActor(StickPanelBase.initStickPanel(-1));
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
                }
                SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
            }
        });

        ccsg.findActor("reddot_cue").addAction(new Action() {
            @Override
            public boolean act(float delta) {
                PoolBase.getBase();
                return false;
            }
        });

        // This is the same actor that initPowerGroup later moves into the clip group. The Action
        // below calls resetShootPower, which reads fields set in initPowerGroup. That works
        // because actions first run on act, after the constructor has called initPowerGroup.
        Image force_stick = findActor("force_stick");
        force_stick.addAction(new Action() {

            // choosen starts at 0, so the drawable is swapped only when the user's chosen stick
            // index differs from 0 or changes later.
            int choosen = 0;
            float targeta = 1;
            float time = 0.2f;

            @Override
            public boolean act(float delta) {
                if (UserData.data != null && choosen != UserData.data.getStick_choosen()) {
                    choosen = UserData.data.getStick_choosen();
                    // The top-centre x is kept, and the new drawable comes from the ccsg3 actor
                    // named by the stick's path. The image is resized to the drawable's minimum
                    // size and re-anchored at that x so it does not shift sideways.
                    // resetShootPower then returns it to rest.
                    float x = force_stick.getX(Align.top);
                    Image image = ((Image) GameStateData.instance.gameMidData.ccsg3.findActor(StickData.instance.sticks[choosen].path));
                    Drawable drawable = image.getDrawable();
                    force_stick.setDrawable(drawable);
                    force_stick.setSize(drawable.getMinWidth(), drawable.getMinHeight());
                    force_stick.setX(x, Align.top);
                    resetShootPower();
                }
                // Alpha moves toward 0 while SHOOTING and toward 1 otherwise, at 1/time per
                // second, and is clamped at the target. With time 0.2 a full fade takes 0.2 s,
                // about 12 frames at 60 fps.
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    targeta = 0;
                } else {
                    targeta = 1f;
                }
                if (force_stick.getColor().a < targeta) {
                    force_stick.getColor().a += delta / time;
                    if (force_stick.getColor().a > targeta) {
                        force_stick.getColor().a = targeta;
                    }
                } else if (force_stick.getColor().a > targeta) {
                    force_stick.getColor().a -= delta / time;
                    if (force_stick.getColor().a < targeta) {
                        force_stick.getColor().a = targeta;
                    }
                }
                return false;
            }
        });

        // The life icon's centre is converted from its parent's coordinates to stage coordinates
        // and then to this group's coordinates. The result is published as lifeX and lifeY in
        // GameStateData for use outside this view.
        final Actor life_pic = ccsg.findActor("life_pic");
        float tilix = life_pic.getX(Align.center);
        float tiliy = life_pic.getY(Align.center);
        Vector2 vector2 = new Vector2(tilix, tiliy);
        life_pic.getParent().localToStageCoordinates(vector2);
        stageToLocalCoordinates(vector2);
        GameStateData.instance.lifeX = vector2.x;
        GameStateData.instance.lifeY = vector2.y;


        // The static life icon is replaced by two Spine actors. The feedback animation is inserted
        // before the icon so it draws behind it, nudged 3 units right. The life animation is
        // inserted after the icon at 0.7 scale so it draws in front. The original image is then
        // removed.
        if (AssetsValues.performance >= 1) {
            SkeletonData skeletonData4 = MyAssets.getManager().get(spinepath4);
            tilifankuiActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData4);
            Group tilifankui = new Group();
            tilifankui.addActor(tilifankuiActor);
            life_pic.getParent().addActorBefore(life_pic, tilifankui);
            tilifankui.setPosition(tilix + 3, tiliy, Align.center);

            SkeletonData skeletonData2 = MyAssets.getManager().get(spinepath2);
            lifepicActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData2);
            Group tiliGroup = new Group();
            tiliGroup.addActor(lifepicActor);
            tiliGroup.setScale(0.7f);
            life_pic.getParent().addActorAfter(life_pic, tiliGroup);
            tiliGroup.setPosition(tilix, tiliy, Align.center);
            life_pic.remove();

            // Two looping overlays are built hidden at fixed positions in the top bar, drawn just
            // after level_text and score_text. act makes them visible when showLifeAdd is raised.
            SkeletonData skeletonData3 = MyAssets.getManager().get(spinepath6_smzh);
            SkeletonActor2 actor3 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData3);
            tilizengjia = new Group();
            tilizengjia.addActor(actor3);
            tilizengjia.setPosition(462, 63);
            actor3.state.setAnimation(0, "animation2", true);
            tilizengjia.setVisible(false);
            ((Group) ccsg.findActor("group_up")).addActorAfter(ccsg.findActor("level_text"), tilizengjia);

            SkeletonData skeletonData7 = MyAssets.getManager().get(spinepath7_smzh2);
            SkeletonActor2 actor4 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData7);
            tilizengjia2 = new Group();
            tilizengjia2.addActor(actor4);
            tilizengjia2.setPosition(462, 64);
            actor4.state.setAnimation(0, "animation2", true);
            tilizengjia2.setVisible(false);
            ((Group) ccsg.findActor("group_up")).addActorAfter(ccsg.findActor("score_text"), tilizengjia2);
        } else {
            // At low performance these stay null; act guards each use with the same performance
            // check.
            tilizengjia = null;
            tilizengjia2 = null;
            lifepicActor = null;
            tilifankuiActor = null;
        }

        final Label life_text = findActor("life_text");
        life_text.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                    // The life count is refreshed every frame from GameStateData.
                    life_text.setText(GameStateData.instance.life);
                return false;
            }
        });

        final Actor life_textback = findActor("life_textback");
        life_textback.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // The back plate is 20 wide for a single-digit life and 30 from 10 upward.
                if (GameStateData.instance.life<10) {
                    life_textback.setWidth(20f);
                } else {
                    life_textback.setWidth(30f);
                }
                return false;
            }
        });


        final Actor level_textback = findActor("level_textback");
        level_textback.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // The plate is 71 wide for displayed levels up to 99 (gameid up to 98) and 81 from
                // level 100. It is re-centred at x 819.5 every frame because setWidth keeps the
                // left edge fixed.
                if (PoolBase.getBase().gameid+1<100) {
                    level_textback.setWidth(71f);
                } else {
                    level_textback.setWidth(81f);
                }
                level_textback.setX(819.5f,Align.center);
                return false;
            }
        });

        // Text readouts for score and level are wired here, after the life text exists.
        debugScore2(life_text);



        final Actor score_star1 = findActor("score_star1");
        final Actor score_star2 = findActor("score_star2");
        final Actor score_star3 = findActor("score_star3");
        final Actor score_star1d = findActor("score_star1d");
        final Actor score_star2d = findActor("score_star2d");
        final Actor score_star3d = findActor("score_star3d");
        final Actor scoreFront0 = findActor("score_front_0");

        // Stars sit at 110/305, 215/305 and 305/305 of the score bar's width, converted into the
        // bar's parent coordinates. With a bar 305 wide they land at local x 110, 215 and 305,
        // matching the scoreshow thresholds checked below.
        Vector2 vector = new Vector2();
        vector.x = scoreFront0.getWidth() * 110f / 305f;
        scoreFront0.localToParentCoordinates(vector);
        score_star1.setX(vector.x, Align.center);
        score_star1d.setX(vector.x, Align.center);
        vector.x = scoreFront0.getWidth() * 215f / 305f;
        scoreFront0.localToParentCoordinates(vector);
        score_star2.setX(vector.x, Align.center);
        score_star2d.setX(vector.x, Align.center);
        vector.x = scoreFront0.getWidth() * 305f / 305f;
        scoreFront0.localToParentCoordinates(vector);
        score_star3.setX(vector.x, Align.center);
        score_star3d.setX(vector.x, Align.center);

        // Low-performance path: each dim star shows until scoreshow reaches its threshold, then
        // the lit star replaces it and a sound plays. Returning true removes the Action, so each
        // star fires once.
        if (AssetsValues.performance < 1) {
            score_star1.setVisible(false);
            score_star1d.setVisible(true);
            score_star1.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // Thresholds are 110, 215 and 305, the same fractions used to place the stars.
                    if (GameStateData.instance.scoreshow >= 110) {
                        score_star1.setVisible(true);
                        score_star1d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            score_star2.setVisible(false);
            score_star2d.setVisible(true);
            score_star2.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if (GameStateData.instance.scoreshow >= 215) {
                        score_star2.setVisible(true);
                        score_star2d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            score_star3.setVisible(false);
            score_star3d.setVisible(true);
            score_star3.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if (GameStateData.instance.scoreshow >= 305) {
                        score_star3.setVisible(true);
                        score_star3d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

        } else {
            // High-performance path: at each threshold both plain images are hidden and a sound
            // plays; the Spine group built below takes their place.
            score_star1.setVisible(false);
            score_star1d.setVisible(true);
            score_star1.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if (GameStateData.instance.scoreshow >= 110) {
                        score_star1.setVisible(false);
                        score_star1d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            score_star2.setVisible(false);
            score_star2d.setVisible(true);
            score_star2.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if (GameStateData.instance.scoreshow >= 215) {
                        score_star2.setVisible(false);
                        score_star2d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            score_star3.setVisible(false);
            score_star3d.setVisible(true);
            score_star3.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if (GameStateData.instance.scoreshow >= 305) {
                        score_star3.setVisible(false);
                        score_star3d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    } else {
                        return false;
                    }
                }
            });


            // One SkeletonData drives three star animations. Each group starts hidden at its
            // star's centre and becomes visible at the star's threshold, where it plays its first
            // animation.
            SkeletonData skeletonData = MyAssets.getManager().get(spinepath1, SkeletonData.class);
            {
                final SkeletonActor2 actor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
                final Group group = new Group();
                group.addActor(actor);
                group.setPosition(score_star1.getX(Align.center), score_star1.getY(Align.center));
                group.setVisible(false);
                // The first animation is set looping, so complete fires at the end of its first
                // loop. At that point track 0 switches to the matching second animation, looping.
                // group.act(0) applies the new pose at once, without waiting for the next frame.
                actor.state.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry trackEntry) {
                        if (trackEntry.getTrackIndex() == 0) {
                            if (trackEntry.getAnimation().getName().equals("lanzuan1")) {
                                actor.state.setAnimation(0, "lanzuan2", true);
                                group.act(0);
                            }
                        }
                    }
                });
                // Returns true once triggered, so the first animation is set only once and not
                // restarted every frame.
                group.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (GameStateData.instance.scoreshow >= 110) {
                            group.setVisible(true);
                            ((SkeletonActor2) group.getChild(0)).state.setAnimation(0, "lanzuan1", true);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                score_star1.getParent().addActor(group);
            }

            {
                final SkeletonActor2 actor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
                final Group group = new Group();
                group.addActor(actor);
                group.setPosition(score_star2.getX(Align.center), score_star2.getY(Align.center));
                group.setVisible(false);
                actor.state.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry trackEntry) {
                        if (trackEntry.getTrackIndex() == 0) {
                            if (trackEntry.getAnimation().getName().equals("lvzuan1")) {
                                actor.state.setAnimation(0, "lvzuan2", true);
                                group.act(0);
                            }
                        }
                    }
                });
                group.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (GameStateData.instance.scoreshow >= 215) {
                            group.setVisible(true);
                            ((SkeletonActor2) group.getChild(0)).state.setAnimation(0, "lvzuan1", true);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                score_star2.getParent().addActor(group);
            }

            {
                final SkeletonActor2 actor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
                final Group group = new Group();
                group.addActor(actor);
                group.setPosition(score_star3.getX(Align.center), score_star3.getY(Align.center));
                group.setVisible(false);
                actor.state.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry trackEntry) {
                        if (trackEntry.getTrackIndex() == 0) {
                            if (trackEntry.getAnimation().getName().equals("hongzuan1")) {
                                actor.state.setAnimation(0, "hongzuan2", true);
                                group.act(0);
                            }
                        }
                    }
                });
                group.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (GameStateData.instance.scoreshow >= 305) {
                            group.setVisible(true);
                            ((SkeletonActor2) group.getChild(0)).state.setAnimation(0, "hongzuan1", true);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                score_star1.getParent().addActor(group);
            }

        }

        // 星星光效
        final QsProgressActor progressActor0 = new QsProgressActor((Image) findActor("score_front_0"));
        final Actor score_light_0 = findActor("score_light_0");
        // A private copy of the loaded effect is made, so starting it leaves the cached asset
        // untouched. The particle actor is drawn just behind score_light_0.
        if (AssetsValues.performance >= 1) {
            final ParticleEffect particleEffect = new ParticleEffect((ParticleEffect) MyAssets.getManager().get(effectpath2));
            final MyParticleActor particleActor = new MyParticleActor(particleEffect, false);
            particleActor.setVisible(false);
            particleActor.setPosition(score_light_0.getX(Align.center), score_light_0.getY(Align.center), Align.center);
            // Here actor is the Action's own target, the particle actor. It follows the light's
            // centre every frame and starts once when scoreshow first reaches 20; status keeps it
            // from starting again.
            particleActor.addAction(new Action() {
                int status = 0;
                @Override
                public boolean act(float delta) {
                    actor.setPosition(score_light_0.getX(Align.center), score_light_0.getY(Align.center), Align.center);
                    if (status == 0 && GameStateData.instance.scoreshow >= 20) {
                        particleEffect.start();
                        actor.setVisible(true);
                        status = 1;
                    }
                    return false;
                }
            });
            score_light_0.getParent().addActorBefore(score_light_0, particleActor);
        }
        // Each frame the bar fill is scoreshow / 305, clamped to 0..1: 152.5 gives 0.5, and 400
        // gives 1. The light marker is centred on the fill image's right edge.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                progressActor0.setPercent(MathUtils.clamp(GameStateData.instance.scoreshow / 305f, 0, 1));
                score_light_0.setX(progressActor0.image.getX() + progressActor0.image.getWidth(), Align.center);
                progressActor0.image.setVisible(true);
                score_light_0.setVisible(true);
                // The marker is hidden when scoreshow is 0 or below and once it reaches 305, so it
                // shows only while the bar is partly filled.
                if (GameStateData.instance.scoreshow <= 0) {//是0
                    score_light_0.setVisible(false);
                } else {
                    if (GameStateData.instance.scoreshow >= 305) {
                        score_light_0.setVisible(false);
                    }
                }
                return false;
            }
        });

        // Both must run after the layout exists. initPowerGroup also sets the fields that
        // resetShootPower and the stick Action above rely on.
        initPowerGroup();

        initAimGroup();
    }

    /**
     * Alternative readout with four parts. It shows "score/target" 30 below the life text, balls
     * left over the total ball count, the combo with combostatus2 in brackets, and "Lv: N" with N
     * = gameid + 1.
     */
    private void debugScore(final Label life_text) {
        final Label score_text = new Label("SSS", life_text.getStyle());
        score_text.setAlignment(Align.center, Align.center);
        score_text.setFontScale(life_text.getFontScaleX());
        score_text.setPosition(life_text.getParent().getWidth() / 2, life_text.getY(Align.center) - 30, Align.center);
        score_text.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                score_text.setText(GameStateData.instance.score + "/" + GameStateData.instance.scoretarget);
                return false;
            }
        });
        life_text.getParent().addActor(score_text);

        Label ball_text = findActor("ball_text");
        ball_text.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                ball_text.setText(GameStateData.instance.balls.size + "/" + GameStateData.instance.allballcount);
                return false;
            }
        });

        Label combo_text = findActor("combo_text");
        combo_text.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                combo_text.setText("(" + GameStateData.instance.combostatus2 + ") " + GameStateData.instance.combo);
                return false;
            }
        });

        ((Label) findActor("level_text")).setText("Lv: " + (PoolBase.getBase().gameid + 1));
    }

    /**
     * Binds score_text to the live score every frame and sets level_text once to "Lv." plus gameid
     * + 1; for example, gameid 23 shows "Lv.24".
     */
    private void debugScore2(final Label life_text) {


        Label score_text = findActor("score_text");
        score_text.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                score_text.setText(GameStateData.instance.score);
                return false;
            }
        });

        Label combo_text = findActor("combo_text");
        combo_text.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                combo_text.setText("(" + GameStateData.instance.combostatus2 + ") " + GameStateData.instance.combo);
                return false;
            }
        });

        combo_text.remove();
        ((Label) findActor("level_text")).setText("Lv." + (PoolBase.getBase().gameid + 1));
    }

    /**
     * Shared by the power-bar listener, resetShootPower and change3. sticky is the stick's resting
     * top inside the clip group, and fronth is the bar height that maps drag distance to power
     * 0..1.
     */
    private Group group_force;
    private Group force_fornt_clip;
    private MyProgressUpImageMid progressUpImageMid;
    private Actor force_stick;
    private float sticky;
    private float fronth;

    public void initPowerGroup() {
        group_force = (Group) findActor("group_force");
        Actor force_back = group_force.findActor("force_back");

        // When tuto is 0, the force panel is moved 37 left and hidden, while initAimGroup moves
        // the aim panel 37 right; change3 shows the force panel later.
        if (LevelData.instance.tuto == 0) {
            group_force.setX(group_force.getX() - 37);
            group_force.setVisible(false);
        }

        force_back.setTouchable(Touchable.enabled);
        // Touches on the bar are disabled during SHOOTING and re-enabled otherwise, checked every
        // frame.
        force_back.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    force_back.setTouchable(Touchable.disabled);
                } else {
                    force_back.setTouchable(Touchable.enabled);
                }
                return false;
            }
        });

        Image force_front = group_force.findActor("force_front");
        // fronty is the bar's top edge. A pull of dy below it gives power dy / fronth.
        final float fronty = force_front.getY(Align.top);
        fronth = force_front.getHeight();

        // The progress image starts empty via setProgressHeight(0) below.
        progressUpImageMid = new MyProgressUpImageMid(force_front);
        force_stick = group_force.findActor("force_stick");

        // Clipping group sized to the bar. The batch is flushed before clipBegin so earlier draws
        // are not clipped, and flushed again before clipEnd so this group's draws are. Nothing is
        // drawn when clipBegin returns false.
        force_fornt_clip = new Group() {
            public void draw(Batch batch, float parentAlpha) {
                batch.flush();
                if (clipBegin()) {
                    super.draw(batch, parentAlpha);
                    batch.flush();
                    clipEnd();
                }
            }
        };
        force_fornt_clip.setBounds(force_front.getX(), force_front.getY(), force_front.getWidth(), force_front.getHeight());
        progressUpImageMid.setProgressHeight(0);
        force_fornt_clip.setTouchable(Touchable.disabled);
        // The clip group goes just after the stick in draw order. The stick is then moved into it
        // with its position converted to the clip's coordinates, so it keeps its place on screen
        // but is cut off at the bar's bounds.
        group_force.addActorAfter(force_stick, force_fornt_clip);

        Vector2 vector = new Vector2(force_stick.getX(), force_stick.getY());
        force_fornt_clip.parentToLocalCoordinates(vector);
        force_stick.setPosition(vector.x, vector.y);
        force_fornt_clip.addActor(force_stick);
        // sticky is read after reparenting, so it is in the clip group's coordinates, the same
        // space resetShootPower and the listener use.
        sticky = force_stick.getY(Align.top);

        // y is the listener's local coordinate, and dy = clamp(fronty - y, 0, fronth). For
        // example, with fronty 300 and fronth 200, a touch at y 150 gives dy 150 and shootProgress
        // 0.75, and the stick is lowered 150 below sticky.
        force_back.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Touches are accepted only when tutostate is 3 or -1. Returning false here, or
                // for a non-first pointer, means no drag or up events follow.
                if (GameStateData.instance.tutostate == 3 || GameStateData.instance.tutostate == -1) {
                } else {
                    return false;
                }


                if (event.getPointer() != 0) return false;
                // vis1 stays false while the finger is down. onMove and needUpdateShootline are
                // flags read outside this view.
                vis1 = false;
                float dy = MathUtils.clamp(fronty - y, 0, fronth);
                progressUpImageMid.setProgressHeight(dy);
                force_stick.setY(sticky - dy, Align.top);
                GameStateData.instance.stickpowery = dy;
                float progress = GameStateData.instance.stickpowery / fronth;
                GameStateData.instance.shootProgress = progress;
                GameStateData.instance.onMove = true;
                GameStateData.instance.needUpdateShootline = true;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Dragging repeats the touchDown mapping without changing onMove or vis1.
                float dy = MathUtils.clamp(fronty - y, 0, fronth);
                progressUpImageMid.setProgressHeight(dy);
                force_stick.setY(sticky - dy, Align.top);
                GameStateData.instance.stickpowery = dy;
                float progress = GameStateData.instance.stickpowery / fronth;
                GameStateData.instance.shootProgress = progress;
                GameStateData.instance.needUpdateShootline = true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // On release with power above 0, a two-step sequence eases the stick back and then
                // fires. Releasing at 0 power only clears onMove.
                vis1 = true;
                float dy = MathUtils.clamp(fronty - y, 0, fronth);
                progressUpImageMid.setProgressHeight(dy);
                force_stick.setY(sticky - dy, Align.top);
                GameStateData.instance.stickpowery = dy;
                final float progress = GameStateData.instance.stickpowery / fronth;
                GameStateData.instance.shootProgress = progress;
                if (progress > 0) {
                    addAction(Actions.sequence(new Action() {

                        // The initializer runs when the Action is created at release: it clamps
                        // the pull, stores it as yall and raises fire. fire stays true until the
                        // Runnable clears it.
                        float y1 = fronty - y;
                        float yall;

                        {
                            y1 = MathUtils.clamp(y1, 0, fronth);
                            yall = y1;
                            GameStateData.instance.fire = true;
                        }

                        @Override
                        public boolean act(float delta) {
                            // y1 drops by yall * delta / 0.15 per frame, so the stick returns in
                            // 0.15 s whatever the pull. For example, yall 120 at delta 0.0167
                            // moves it about 13.4 per frame. The Action ends when y1 reaches 0.
                            y1 = y1 - yall * delta / 0.15f;
                            if (y1 < 0) y1 = 0;
                            progressUpImageMid.setProgressHeight(y1);
                            force_stick.setY(sticky - y1, Align.top);
                            GameStateData.instance.stickpowery = y1;
                            return y1 <= 0;
                        }
                    }, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // When tutostate is 3, the power is forced to 0.75 regardless of the
                            // drag. Otherwise the measured progress captured at release is
                            // restored before firing.
                            if (GameStateData.instance.tutostate == 3) {
                                GameStateData.instance.shootProgress = 0.75f;
                                FlurryData.instance.Ftutorial_drag_power();
                            } else {
                                if (PoolBase.getBase() instanceof PoolGame) {
                                    // Only the first shot of a level in PoolGame sends analytics;
                                    // levelfirst is cleared at once so later shots skip this.
                                    if (FlurryData.instance.levelfirst) {
                                        FlurryData.instance.levelfirst = false;
                                        //flurry level
                                        int level = PoolBase.getBase().gameid / 10 + 1;
                                        {//第一次击球球号
                                            // Level buckets group ten games: gameid 23 gives level
                                            // 3, with param1 "24". The hit ball is onBallChoose
                                            // when onShootLineBall is true and -1 otherwise.
                                            String key = "first_hit_ball_" + level;
                                            String param1 = "" + (PoolBase.getBase().gameid + 1);
                                            String param2 = "" + (GameStateData.instance.onShootLineBall ? GameStateData.instance.onBallChoose : -1);
                                            PoolGame.getGame().platformAll.doodleHelper.flurry(key, param1, param2);
                                        }
                                        {//第一次力度
                                            String key = "first_hit_power_" + level;
                                            String param1 = "" + (PoolBase.getBase().gameid + 1);
                                            // Power is bucketed to thousands: a force of 2345 is
                                            // sent as "2000_3000".
                                            int x = ((int) (GameStateData.instance.shootProgress * Config.getBallConfig(true).MAX_FORCE) / 1000 * 1000);
                                            String param2 = "" + x + "_" + (x + 1000);
                                            PoolGame.getGame().platformAll.doodleHelper.flurry(key, param1, param2);
                                        }
                                        {//第一次角度
                                            String key = "first_hit_angle_" + level;
                                            String param1 = "" + (PoolBase.getBase().gameid + 1);
                                            // The angle is the forceTarget angle in degrees,
                                            // truncated, with a span of 30 added: 47.8 is sent as
                                            // "47_77".
                                            int x = (int) (GameStateData.instance.forceTarget.angle());
                                            String param2 = "" + x + "_" + (x + 30);
                                            PoolGame.getGame().platformAll.doodleHelper.flurry(key, param1, param2);
                                        }
                                    }
                                }
                                GameStateData.instance.shootProgress = progress;
                            }
                            // logicShoot is raised for code outside this view. After that the bar
                            // returns to rest and fire is cleared.
                            GameStateData.instance.logicShoot = true;
                            resetShootPower();
                            GameStateData.instance.fire = false;
                        }
                    })));
                } else {
                    GameStateData.instance.onMove = false;
                }
            }
        });

    }

    /**
     * Returns the bar, the stick and stickpowery to zero power. It needs the fields set by
     * initPowerGroup.
     */
    public void resetShootPower() {
        progressUpImageMid.setProgressHeight(0);
        force_stick.setY(sticky, Align.top);
        GameStateData.instance.stickpowery = 0;
    }

    /**
     * Builds the aim wheel. The tick image is replaced by a KeduActor using the same texture,
     * placed in a clip group inset 20 units at the top and bottom of aim_front, with aim_back
     * centred in it.
     */
    private void initAimGroup() {
        Group group_aim = findActor("group_aim");
        Actor aim_back = group_aim.findActor("aim_back");

        Image aim_front_ = group_aim.findActor("aim_front");
        Image aim_kedu_ = group_aim.findActor("aim_kedu");
        final TextureRegionDrawable regionDrawable = (TextureRegionDrawable) aim_kedu_.getDrawable();
        final KeduActor kedu = new KeduActor();
        kedu.setSize(46, 350);
        kedu.setTexture(regionDrawable.getRegion().getTexture());

        Group kedu_moveup = new Group() {
            public void draw(Batch batch, float parentAlpha) {
                batch.flush();
                if (clipBegin()) {
                    super.draw(batch, parentAlpha);
                    batch.flush();
                    clipEnd();
                }
            }
        };
        kedu_moveup.setBounds(aim_front_.getX(), aim_front_.getY() + 20, aim_front_.getWidth(), aim_front_.getHeight() - 40);
        kedu_moveup.setTouchable(Touchable.disabled);
        group_aim.addActorAfter(aim_kedu_, kedu_moveup);
        aim_kedu_.remove();
        // aim_kedu_'s centre is read after its removal; the actor keeps its coordinates. The
        // centre is converted into the clip group's space to set the tick strip's x.
        final Vector2 vector = new Vector2(aim_kedu_.getX(Align.center), aim_kedu_.getY(Align.center));
        kedu_moveup.parentToLocalCoordinates(vector);
        aim_back.setPosition(kedu_moveup.getWidth() / 2, kedu_moveup.getHeight() / 2, Align.center);
        kedu_moveup.addActor(aim_back);
        kedu.setPosition(vector.x, kedu_moveup.getHeight() / 2, Align.center);
        kedu.setTouchable(Touchable.disabled);
        kedu_moveup.addActor(kedu);

        aim_back.setTouchable(Touchable.enabled);
        final Actor aim_point = group_aim.findActor("aim_point");
        final Image aim_front = group_aim.findActor("aim_front");
        aim_front.setTouchable(Touchable.enabled);

        // When tuto is 0, the aim panel is moved 37 right, opposite the force panel's shift, and
        // shown.
        if (LevelData.instance.tuto == 0) {
            group_aim.setX(group_aim.getX() + 37);
            group_aim.setVisible(true);
        }

        // Intro sequence in four parts. After 0.2 s, aim_front and aim_back2 pop open from scale
        // (0.5, 0.1). Ticks and back start 450 higher and slide down into view from 0.6 s to 0.8
        // s, while the label fades in. A hint animation then plays while moving 350 down and
        // removes itself.
        if (LevelData.instance.tuto == 0) {//没出现过
            final Actor aim_text = group_aim.findActor("aim_text");
            aim_text.setColor(1, 1, 1, 0);
            aim_front.setOrigin(Align.center);
            Actor aim_back2 = group_aim.findActor("aim_back2");
            aim_back2.setOrigin(Align.center);
            aim_front.setScale(0.5f, 0.1f);
            aim_back2.setScale(0.5f, 0.1f);
            aim_front.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1, 0.2f, 0.1f), Actions.scaleTo(1, 1, 0.3f)));
            aim_back2.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1, 0.2f, 0.1f), Actions.scaleTo(1, 1, 0.3f)));
            kedu.setY(kedu.getY() + 450);
            aim_back.setY(aim_back.getY() + 450);
            kedu.addAction(Actions.sequence(Actions.delay(0.2f), Actions.delay(0.4f), Actions.moveBy(0, -450, 0.2f)));
            aim_back.addAction(Actions.sequence(Actions.delay(0.2f), Actions.delay(0.4f), Actions.moveBy(0, -450, 0.2f)));
            aim_text.addAction(Actions.sequence(Actions.delay(0.2f), Actions.delay(0.4f), Actions.alpha(1, 0.2f)));
            final SkeletonGroup skeletonGroup = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(aimPath));
            skeletonGroup.setPosition(aim_front.getX(Align.top), aim_front.getY(Align.top) - 25);
            aim_front.getParent().addActor(skeletonGroup);
            skeletonGroup.addAction(Actions.sequence(Actions.delay(0.2f), Actions.delay(0.4f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    skeletonGroup.actor2.state.setAnimation(0, "animation", true);
                }
            }), Actions.moveBy(0, -350, 0.2f), Actions.removeActor()));
        }

        // The zero tap square makes any movement count as a pan. vis1 is false between touch down
        // and touch up.
        aim_front.addListener(new ActorGestureListener(0, 0.4f, 1.1f, 0.15f) {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                vis1 = false;
                super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                vis1 = true;
                super.touchUp(event, x, y, pointer, button);
            }

            float modf;
            int modi;

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Pans count only when tutostate is 1 or -1, only from the first pointer, and only
                // while the status is IDLE or DEAD.
                if (GameStateData.instance.tutostate == 1 || GameStateData.instance.tutostate == -1) {
                } else {
                    return;
                }
                if (event.getPointer() != 0) return;
                if (GameStateData.instance.status != GameStateData.GameStatus.IDLE &&
                        GameStateData.instance.status != GameStateData.GameStatus.DEAD) return;

                // modf accumulates deltaY / 50, and each change of its integer part plays a click.
                // The same change restarts a small wobble of aim_point from y 201: down 2, up 4,
                // down 2, net zero. The result is one click per 50 units dragged.
                modf += deltaY / 50;
                if (modi != (int) modf) {
                    modi = (int) modf;
                    SoundPlayer.instance.playsound(SoundData.Adjustment_Swipe);
                    aim_point.clearActions();
                    aim_point.setY(201);
                    aim_point.addAction(Actions.sequence(Actions.moveBy(0, -2, 0.05f, Interpolation.sineOut)
                            , Actions.moveBy(0, 4, 0.1f, Interpolation.sine)
                            , Actions.moveBy(0, -2, 0.05f, Interpolation.sineIn)));
                }

                // Java's remainder keeps the tick offset strictly between -32 and 32 however far
                // the wheel is dragged.
                kedu.ym = (kedu.ym - deltaY) % 32f;

                // Rotation in degrees is -deltaY / 10, eight times finer when onShootLineBall is
                // set. deltaY 20 turns forceTarget by -2 degrees, or by -0.25 with that flag.
                float angle = -deltaY / 10f;
                if (GameStateData.instance.onShootLineBall) {
                    angle /= 8f;
                }

                GameStateData.instance.forceTarget.rotate(angle);

                GameStateData.instance.needUpdateShootline = true;
                super.pan(event, x, y, deltaX, deltaY);
            }
        });

    }

    @Override
    public void dispose() {
        // The unloaded flag makes a second call do nothing. Performance and tutoload pick the same
        // asset set the constructor loaded.
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
            if (AssetsValues.performance >= 1) {
                MyAssets.getManager().unload(spinepath1);
                MyAssets.getManager().unload(spinepath2);
                MyAssets.getManager().unload(spinepath4);
                MyAssets.getManager().unload(spinepath6_smzh);
                MyAssets.getManager().unload(spinepath7_smzh2);
                MyAssets.getManager().unload(effectpath2);
            }
            if (tutoload) {
                MyAssets.getManager().unload(aimPath);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so these paths and flags are set when
     * the constructor uses them even though they appear below it.
     */
    private final String uipath1 = "ccs/game/gameScreen4.json";
    private final String spinepath1 = "spine/zuanshi3.json";
    private final String spinepath2 = "spine/tili.skel";
    private final String spinepath4 = "spine/tili_fankui.skel";
    private final String spinepath6_smzh = "spine/tq_ztili.skel";
    private final String spinepath7_smzh2 = "spine/tq_ztili1.skel";
    private final String aimPath = "spine6/aimtx.json";
    /**
     * Public flag that is false while a finger is on the power bar or the aim wheel.
     */
    public boolean vis1 = true;

    String effectpath2 = "effect2/jindutiao2";

    boolean lazyload = true;
    boolean unloaded = false;
    boolean tutoload = false;

    /**
     * Plays the life animations directly. Both actors exist only when performance is at least 1.
     */
    public void lifeSub() {
        lifepicActor.state.setAnimation(0, "3", false);
    }

    public void lifeAdd() {
        tilifankuiActor.state.setAnimation(0, "animation", false);
    }

    @Override
    public void act(float delta) {
        // One-shot flags in GameStateData are cleared here at any performance level, so a raised
        // flag is consumed on the next frame. The animations and overlays are used only when the
        // Spine actors exist.
        super.act(delta);

        if (GameStateData.instance.lifeSub) {
            GameStateData.instance.lifeSub = false;
            if (AssetsValues.performance >= 1) {
                lifeSub();
            }
        }
        if (GameStateData.instance.lifeAdd) {
            GameStateData.instance.lifeAdd = false;
            if (AssetsValues.performance >= 1) {
                lifeAdd();
            }
        }
        if (GameStateData.instance.showLifeAdd) {
            GameStateData.instance.showLifeAdd = false;
            if (AssetsValues.performance >= 1) {
                tilizengjia.setVisible(true);
                tilizengjia2.setVisible(true);
            }
        }
    }

    /**
     * Force-panel reveal in two steps. All children are hidden first. force_back then pops from
     * scale (0.5, 0.1) to (1, 0.2) in 0.1 s and to (1, 1) in 0.3 s, after which every child is
     * shown.
     */
    public void change3() {
        group_force.setVisible(true);
        for (Actor actor : group_force.getChildren()) {
            actor.setVisible(false);
        }
        Actor force_back = group_force.findActor("force_back");
        force_back.setVisible(true);
        force_back.setOrigin(Align.center);
        force_back.setScale(0.5f, 0.1f);
        force_back.addAction(Actions.sequence(Actions.scaleTo(1, 0.2f, 0.1f), Actions.scaleTo(1, 1, 0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                for (Actor actor : group_force.getChildren()) {
                    actor.setVisible(true);
                }
            }
        })));

        Actor force_kedu = group_force.findActor("force_kedu");
        Actor force_text = group_force.findActor("force_text");
        group_force.findActor("force_stick");

        // Ticks, label and clip group fade in from alpha 0 after 0.4 s.
        force_kedu.setColor(1, 1, 1, 0);
        force_text.setColor(1, 1, 1, 0);
        force_fornt_clip.setColor(1, 1, 1, 0);

        force_kedu.setVisible(false);
        force_text.setVisible(false);
        force_fornt_clip.setVisible(false);
        force_kedu.addAction(Actions.sequence(Actions.delay(0.4f), Actions.visible(true), Actions.alpha(1, 0.2f)));
        force_text.addAction(Actions.sequence(Actions.delay(0.4f), Actions.visible(true), Actions.alpha(1, 0.2f)));
        force_fornt_clip.addAction(Actions.sequence(Actions.delay(0.4f), Actions.visible(true), Actions.alpha(1, 0.2f)));
        Actor stick = force_fornt_clip.findActor("force_stick");
        // The stick jumps 400 down on the next act, then slides 400 back up between 0.4 s and 0.8
        // s.
        stick.addAction(Actions.moveBy(0, -400));
        stick.addAction(Actions.sequence(Actions.delay(0.4f), Actions.moveBy(0, 400, 0.4f)));
    }

}
