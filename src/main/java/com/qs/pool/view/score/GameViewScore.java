/*
 * Builds the in-game score HUD from a UI layout and wires its controls: a shoot button that opens
 * an aiming panel, menu, cue and score-detail buttons, a horizontal swipe strip that turns the
 * shot direction, and a vertical drag bar that sets shot power. Every piece talks to the engine
 * only through the shared GameStateData.instance. Actions that never finish copy that state into
 * labels, the progress bar and touchability each frame. The input handlers write aim rotation,
 * stickpowery, shootProgress and the preShooting, fire and logicShoot flags back into it. The
 * constructor loads assets synchronously before building anything, and dispose releases them once.
 */
package com.qs.pool.view.score;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.QsProgressActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.kw.FqGroup;
import com.qs.listener.BiggerClickListener;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.AimPanel;
import com.qs.pool.panel.ClubPanel;
import com.qs.pool.panel.score.ContinueScorePanel;
import com.qs.pool.panel.score.ExitGameScorePanel;
import com.qs.pool.panel.score.ScoreDetailPanel;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.actor.KeduActor;
import com.qs.pool.view.daily.WinViewDailyBase;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

/**
 * HUD root group; clubPanel and offsetY are inherited fields that this class assigns.
 */
public class GameViewScore extends GameViewScoreBase {
    /**
     * Holds force_stick after initPowerGroup moves it in, so the stick is drawn after the other
     * power-bar children.
     */
    private Group force_fornt_clip;
    private Actor force_stick;
    /**
     * Fill of the power bar; its height is set to the current drag distance through setHeightY,
     * and it is disposed in dispose().
     */
    private FqGroup fqGroup;
    /**
     * Largest drag distance in pixels (force_front height minus 12); dividing by it maps drag
     * distance to a power between 0 and 1.
     */
    private float fronth;
    /**
     * Scrolling scale drawn inside the aim strip; setKeduOffset moves it through its ym field.
     */
    private KeduActor keduActor;

    /**
     * Top Y of force_stick at rest inside force_fornt_clip; the stick is lowered from here by the
     * drag distance.
     */
    private float sticky;

    private SkeletonGroup tilizengjia;//特效
    /**
     * These skeletons and the particle effect are loaded only when AssetsValues.performance > 1,
     * and dispose unloads them under the same check; spinepath2 and spinepath4 feed the two
     * life-icon actors.
     */
    private final String spinepath1 = "spineanimation/star1a.json";
    private final String spinepath2 = "spineanimation/tili.skel";
    private final String spinepath4 = "spine/tili_fankui.skel";
    private final String spinepath6_smzh = "spineanimation/tq_ztilib.json";

    private final String sl = "spine6/aimtx.json";
    private String effectpath2 = "effect2/jindutiao2";
    /**
     * False while a finger is down on the aim strip or the power bar, and true again on release.
     */
    public boolean vis1 = true;

    /**
     * Together with unloaded, makes dispose unload the assets at most once, even if it is called
     * repeatedly.
     */
    boolean lazyload = true;
    boolean unloaded = false;

    private String uipath1 = "ccs/game/gameViewScore.json";
    /**
     * Actor tree built from the layout; the constructor finds every named control in it.
     */
    private final Group ccsg;
    /**
     * Power-bar container, hidden at start and revealed by change3.
     */
    private Group group_force;

    public GameViewScore() {

        unloaded = false;

        MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        if (AssetsValues.performance > 1) {
            MyAssets.getManager().load(spinepath1, SkeletonData.class);
            MyAssets.getManager().load(spinepath2, SkeletonData.class);
            MyAssets.getManager().load(spinepath4, SkeletonData.class);
            MyAssets.getManager().load(spinepath6_smzh, SkeletonData.class);
            MyAssets.getManager().load(effectpath2, ParticleEffect.class);
        }

        // Blocks until every queued asset is loaded, so the get() calls below, including the spine
        // data, can't fail on an asset that is still loading.
        MyAssets.getManager().finishLoading();

        ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();


        addActor(ccsg);


        //初始屏蔽点击
        group_force = (Group) ccsg.findActor("group_force");
        // Hidden at start; change3 shows it with an animation.
        group_force.setVisible(false);

        Actor group_aim = ccsg.findActor("group_aim");
        group_aim.setVisible(false);

        Actor group_up = ccsg.findActor("group_up");
        // childrenOnly lets touches on empty parts of group_up pass through while its buttons
        // still receive them.
        group_up.setTouchable(Touchable.childrenOnly);


        Group group_shoot = ccsg.findActor("group_shoot");
        Actor shoot_ball = group_shoot.findActor("shoot_ball");
        shoot_ball.setTouchable(Touchable.enabled);
        // Opens an AimPanel centred on group_shoot (the centre is passed through
        // stageToLocalCoordinates), but only in IDLE or DEAD and never while a shot is already
        // being prepared.
        shoot_ball.addListener(new BiggerClickListener(shoot_ball, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (GameStateData.instance.preShooting) return;

                if (GameStateData.instance.status == GameStateData.GameStatus.IDLE || GameStateData.instance.status == GameStateData.GameStatus.DEAD) {

                    Vector2 vector2 = new Vector2(group_shoot.getX(Align.center), group_shoot.getY(Align.center));
                    stageToLocalCoordinates(vector2);

                    GameViewScore.this.getStage().addActor(new AimPanel(vector2));

                    SoundPlayer.instance.playsound(SoundData.Setting_Click);
                }

            }
        });
        // Returning false means the action never completes, so it runs every frame and keeps the
        // button's touchability in step with the game status; the other per-frame actions in this
        // class work the same way.
        shoot_ball.addAction(new Action() {
            @Override
            public boolean act(float delta) {

                if (GameStateData.instance.status == GameStateData.GameStatus.IDLE || GameStateData.instance.status == GameStateData.GameStatus.DEAD) {
                    ccsg.findActor("shoot_ball").setTouchable(Touchable.enabled);
                } else {
                    ccsg.findActor("shoot_ball").setTouchable(Touchable.disabled);
                }
                return false;
            }
        });


        Actor shoot_point = ccsg.findActor("shoot_point");
        // The rest centre is captured once, so the per-frame offset below is always measured from
        // the layout position instead of piling up.
        final float fx = shoot_point.getX(Align.center);
        final float fy = shoot_point.getY(Align.center);
        shoot_point.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Moves the marker 65 pixels per unit of aimpoint, e.g. aimpoint (0.5, -1) puts it
                // 32.5 right of and 65 below its rest centre.
                shoot_point.setPosition(fx + GameStateData.instance.aimpoint.x * 65, fy + GameStateData.instance.aimpoint.y * 65, Align.center);
                return false;
            }
        });


        Image button_menu = ccsg.findActor("button_menu");
        button_menu.setTouchable(Touchable.enabled);
        button_menu.addListener(new BiggerClickListener(button_menu, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Only the first pointer opens the menu, so a second finger can't stack panels.
                if (event.getPointer() != 0) return;
                getStage().addActor(new ExitGameScorePanel());
                // Only a running shot is paused; any other status is left unchanged.
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
                }
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });


        {
            // Debug-only row: the left button opens a ContinueScorePanel, the right one the win
            // view with argument 10, and a label between them shows the current level id.
            if (PoolSetting.debug2) {
                TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
                style.up = button_menu.getDrawable();
                style.font = new BitmapFont();

                TextButton b1 = new TextButton("-1", style);//左边
                TextButton b2 = new TextButton("1", style);//右边
                b1.addListener(new ShadowClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        GameViewScore.this.getStage().addActor(new ContinueScorePanel(false));
                    }
                });
                b2.addListener(new ShadowClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        getStage().addActor(WinViewDailyBase.initWinView(10));
                    }
                });


                b1.setPosition(260, 30, Align.center);
                b2.setPosition(460, 30, Align.center);

                ccsg.addActor(b1);
                ccsg.addActor(b2);


                Label.LabelStyle style2 = ((Label) ccsg.findActor("countScore_text")).getStyle();
                // The style is copied, so this label's style object is a separate instance from
                // the score label's.
                Label label = new Label(PoolGame.getGame().selectDayView.getLevelID() + "", new Label.LabelStyle(style2));
                label.setPosition(360, 30, Align.center);

                ccsg.addActor(label);
            }
        }


        Actor cue_button = ccsg.findActor("cue_button");
        cue_button.setTouchable(Touchable.enabled);
        cue_button.addListener(new BiggerClickListener(cue_button, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The ClubPanel is created on the first click and reused afterwards; each click
                // adds it to the stage again and calls show().
                if (clubPanel == null) clubPanel = new ClubPanel(-1);
                getStage().addActor(clubPanel);


                clubPanel.show();
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
                }
                SoundPlayer.instance.playsound(SoundData.CueEquip_Click);


            }
        });


        Actor icon = ccsg.findActor("icon");
        icon.setTouchable(Touchable.enabled);
        icon.addListener(new BiggerClickListener(icon, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);


                getStage().addActor(new ScoreDetailPanel());
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
                }
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });

        {
            // The life icon's centre is converted from its parent's space through stage space into
            // this group's space and published as lifeX/lifeY.
            Actor life_pic = ccsg.findActor("life_pic");
            float fx2 = life_pic.getX(Align.center);
            float fy2 = life_pic.getY(Align.center);
            Vector2 vector2 = new Vector2(fx2, fy2);
            life_pic.getParent().localToStageCoordinates(vector2);
            stageToLocalCoordinates(vector2);

            GameStateData.instance.lifeX = vector2.x;
            GameStateData.instance.lifeY = vector2.y;

            // With spine enabled, the static life icon is swapped for two skeletons at its
            // position: the feedback animation behind it, 3 pixels to the right, and the life icon
            // at 0.7 scale in front; the image itself is then removed.
            if (AssetsValues.performance > 1) {

                SkeletonData skeletonData = MyAssets.getManager().get(spinepath4);
                tilifankuiActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);

                Group group = new Group();
                group.addActor(tilifankuiActor);

                life_pic.getParent().addActorBefore(life_pic, group);
                group.setPosition(fx2 + 3, fy2, Align.center);


                SkeletonData skeletonData2 = MyAssets.getManager().get(spinepath2);
                lifepicActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData2);

                Group group2 = new Group();
                group2.addActor(lifepicActor);
                group2.setScale(0.7f);

                life_pic.getParent().addActorAfter(life_pic, group2);
                group2.setPosition(fx2, fy2, Align.center);


                life_pic.remove();
            }
        }


        Label life_text = findActor("life_text");
        life_text.setAlignment(Align.center);
        life_text.setColor(Color.valueOf("#9BFCFE"));
        life_text.setFontScale(1.1f);
        life_text.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Refreshed every frame from lifeDisplay.
                life_text.setText(GameStateData.instance.lifeDisplay);
                return false;
            }
        });
        debugScore2(life_text);


        Label countScoreText = findActor("countScore_text");

        // The target score is written once; only the progress bar below follows the running score.
        countScoreText.setText(GameStateData.instance.scoretarget);

        {

            QsProgressActor progressActor0 = new QsProgressActor((Image) this.findActor("score_front_0"));

            addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // Fill ratio is the shown score over the target, clamped to 0..1; e.g. 450 of
                    // 1000 gives 0.45, and a score above the target keeps the bar full.
                    progressActor0.setPercent(MathUtils.clamp(GameStateData.instance.scoreshow / GameStateData.instance.scoretarget, 0, 1));
                    progressActor0.image.setVisible(true);
                    return false;
                }
            });

        }


        // Must run after group_force is looked up, since it reads its children and adds the fill
        // and clip groups to it.
        initPowerGroup();


        initAimGroup();

// 全面屏适配
        if (GlobalViewPort.getShipeiExtendViewport().getWorldWidth() / GlobalViewPort.getShipeiExtendViewport().getWorldHeight() < 0.5625f) {
            final float nh = (GlobalViewPort.getShipeiExtendViewport().getWorldHeight()) / 1280f;

            final float f = (nh - 1) * group_aim.getY(Align.center);
            offsetY = f;

            group_up.setY(group_up.getY(Align.center) + f, Align.center);

            group_aim.setY(group_aim.getY(Align.center) - f, Align.center);
        }
    }

    /**
     * Adds per-frame readouts of the raw score over the target, the balls left over the total, and
     * the combo status with the combo count.
     */
    private void debugScore(Label label) {
        final Label label2 = new Label("SSS", label.getStyle());
        label2.setAlignment(Align.center, Align.center);
        label2.setFontScale(label.getFontScaleX());
        label2.setPosition(label.getParent().getWidth() / 2f, label.getY(Align.center) - 30f, Align.center);

        label2.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                label2.setText(GameStateData.instance.score + "/" + GameStateData.instance.scoretarget);
                return false;
            }
        });
        label.getParent().addActor(label2);


        final Label ball_text = findActor("ball_text");
        ball_text.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                ball_text.setText(GameStateData.instance.balls.size + "/" + GameStateData.instance.allballcount);
                return false;
            }
        });
        final Label combo_text = findActor("combo_text");
        combo_text.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                combo_text.setText("(" + GameStateData.instance.combostatus2 + ") " + GameStateData.instance.combo);
                return false;
            }
        });
    }

    /**
     * Replaces the static aim_kedu image with a KeduActor that draws the same texture. It sits
     * inside a clipping group sized to aim_front, so the scrolling scale is cropped to the bar. A
     * pan listener turns horizontal swipes into aim rotation.
     */
    private void initAimGroup() {
        final Group group_aim = findActor("group_aim");
        group_aim.setVisible(false);

        Actor aim_back = group_aim.findActor("aim_back");
        final Image aim_front = group_aim.findActor("aim_front");

        final Image kedu = group_aim.findActor("aim_kedu");
        TextureRegionDrawable kedud = (TextureRegionDrawable) kedu.getDrawable();
        keduActor = new KeduActor();
        keduActor.setSize(605f, 37f);
        keduActor.setTexture(kedud.getRegion().getTexture());

        final Group kedu_clip = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Flushing first keeps draws already in the batch from being cut by the scissor;
                // the second flush sends the children's draws while the scissor is still on.
                batch.flush();

                // clipBegin returns false when the clip area is empty, and then nothing in the
                // group is drawn.
                if (clipBegin()) {
                    super.draw(batch, parentAlpha);

                    batch.flush();

                    clipEnd();
                }


            }
        };
        kedu_clip.setBounds(aim_front.getX(), aim_front.getY(), aim_front.getWidth(), aim_front.getHeight());
        kedu_clip.setTouchable(Touchable.disabled);
        group_aim.addActorAfter(kedu, kedu_clip);
        kedu.remove();
        // kedu's coordinates are still in group_aim's space after removal, so its centre is
        // converted into kedu_clip's space; the scale is then set 1 pixel below the clip's
        // vertical middle.
        Vector2 vector2 = new Vector2(kedu.getX(Align.center), kedu.getY(Align.center));
        kedu_clip.parentToLocalCoordinates(vector2);
        keduActor.setPosition(vector2.x, kedu_clip.getHeight() / 2f - 1, Align.center);
        keduActor.setTouchable(Touchable.disabled);
        kedu_clip.addActor(keduActor);

        aim_back.setTouchable(Touchable.enabled);

        // Arguments are half-tap square size 0, tap interval 0.4 s, long-press time 1.1 s and
        // fling delay 0.15 s.
        final ActorGestureListener ag = new ActorGestureListener(0, 0.4f, 1.1f, 0.15f) {
            // modf adds up deltaX/50, and a swipe sound plays whenever its truncated integer
            // changes, about once every 50 pixels. Truncation is toward zero, so going from -0.5
            // to 0.5 gives no tick.
            float modf = 0;
            int modi = 0;

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // During the tutorial, swiping works only in step 1; -1 means no tutorial.
                if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1) return;//引导
                if (event.getPointer() != 0) return;

                // Aim can be changed only while no shot is in progress (IDLE or DEAD).
                if (GameStateData.instance.status != GameStateData.GameStatus.IDLE && GameStateData.instance.status != GameStateData.GameStatus.DEAD) {
                    return;
                }

                modf += (deltaX / 50f);

                if (modi != (int) modf) {
                    modi = (int) modf;
                    SoundPlayer.instance.playsound(SoundData.Adjustment_Swipe);
                }

                panShootLine(deltaX);

                super.pan(event, x, y, deltaX, deltaY);
            }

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
        };

        group_aim.addListener(ag);
    }

    /**
     * Turns the aim by the angle a sideways step of |deltaX| makes against the vector from the
     * white ball to ed. That vector is first lengthened to at least 47.15 when the line touches a
     * ball, and to 707.25 otherwise, so a short vector can't produce a large angle. The step is
     * cut to 15% on a ball, for finer control. At the minimum lengths, deltaX 10 turns about 0.81
     * degrees off a ball, while on a ball the same swipe turns about 1.82 degrees.
     */
    private void panShootLine(float deltaX) {
        Vector2 ballpos = EntityMethod2.getComponentPosition(GameStateData.instance.white);

        int rot = 1;
        // Positive deltaX rotates the step by -90 degrees and negative deltaX by +90, so the swipe
        // direction sets which side the aim turns toward.
        if (deltaX > 0) {
            rot = -1;
        }

        float pow = Math.abs(deltaX);

        Vector2 dis = new Vector2(GameStateData.instance.ed).sub(ballpos);
        if (GameStateData.instance.onShootLineBall) {
            if (dis.len() < 47.15f) {
                dis.nor().scl(47.15f);
            }
        } else {
            if (dis.len() < 707.25f) {
                dis.nor().scl(707.25f);
            }
        }

        Vector2 dis2 = new Vector2(dis).rotate(rot * 90).nor();
        Vector2 dis4 = new Vector2(dis);

        if (GameStateData.instance.onShootLineBall) {
            dis2.scl(0.15f * pow);
        } else {
            dis2.scl(1f * pow);
        }

        dis.add(dis2);
        // Vector2.angle(reference) gives the signed angle in degrees between the pushed vector and
        // the original one, and forceTarget is rotated by it.
        float angle = dis.angle(dis4);

        GameStateData.instance.forceTarget.rotate(angle);

        // -rot * pow equals deltaX in every case, so the scale scrolls by the raw swipe distance.
        setKeduOffset(-rot * pow);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The flags are cleared even when spine is off, so an old event isn't replayed; the
        // animations exist only when performance > 1.
        if (GameStateData.instance.lifeSub) {
            GameStateData.instance.lifeSub = false;
            if (AssetsValues.performance > 1)
                lifeSub();

        }

        if (GameStateData.instance.lifeAdd) {
            GameStateData.instance.lifeAdd = false;
            if (AssetsValues.performance > 1)
                lifeAdd();

        }


    }

    /**
     * Reveals the power bar: the group is shown with all children hidden, and force_back grows
     * from scale (0.5, 0.1) to (1, 0.2) in 0.1 s and then to (1, 1) in 0.3 s. After that every
     * child is shown again except force_kedu.
     */
    public void change3() {
        this.group_force.setVisible(true);

        for (Actor a : group_force.getChildren()) a.setVisible(false);

        Actor force_back = group_force.findActor("force_back");
        force_back.setVisible(true);
        force_back.setOrigin(Align.center);
        force_back.setScale(0.5f, 0.1f);
        force_back.addAction(Actions.sequence(Actions.scaleTo(1, 0.2f, 0.1f), Actions.scaleTo(1, 1f, 0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                for (Actor a : GameViewScore.this.group_force.getChildren()) a.setVisible(true);
                group_force.findActor("force_kedu").setVisible(false);
            }
        })));
    }

    /**
     * Loads a new Texture from the path and resizes the image to the drawable's minimum size,
     * which is the texture's pixel size.
     */
    public void changeImage(Image image, String path) {
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(new Texture(path));
        image.setDrawable(textureRegionDrawable);
        image.setSize(textureRegionDrawable.getMinWidth(), textureRegionDrawable.getMinHeight());
    }

    @Override
    public void dispose() {
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
            if (AssetsValues.performance > 1) {
                MyAssets.getManager().unload(spinepath1);
                MyAssets.getManager().unload(spinepath2);
                MyAssets.getManager().unload(spinepath4);
                MyAssets.getManager().unload(spinepath6_smzh);
                MyAssets.getManager().unload(effectpath2);
            }
        }

        // Runs on every call, outside the once-only unload guard.
        fqGroup.dispose();
    }

    /**
     * Builds the shot-power bar. Dragging down on force_back sets the fill height and lowers the
     * stick by the drag distance; releasing past 20 pixels animates the stick back and then sets
     * logicShoot.
     */
    public void initPowerGroup() {
        Actor actor = group_force.findActor("force_back");

        group_force.findActor("force_kedu").setVisible(false);

        // A level with tuto 0 starts with the bar hidden.
        if (LevelData.instance != null && LevelData.instance.tuto == 0) {
            group_force.setVisible(false);
        }

        actor.setTouchable(Touchable.enabled);
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Power input is turned off while a shot is being prepared or played and during
                // PREWIN and WIN.
                if (GameStateData.instance.preShooting || GameStateData.instance.status == GameStateData.GameStatus.SHOOTING || GameStateData.instance.status == GameStateData.GameStatus.PREWIN || GameStateData.instance.status == GameStateData.GameStatus.WIN) {
                    actor.setTouchable(Touchable.disabled);
                } else {
                    actor.setTouchable(Touchable.enabled);
                }
                return false;
            }
        });

        {
            Image image = group_force.findActor("force_front");
            image.remove();

            float frontdisy = 62f;

            // Read before changeImage resizes the image, because getY(Align.top) uses the old
            // height. fronty is the touch Y where the drag distance is zero.
            final float fronty = image.getY(Align.top) - frontdisy;
            fronth = image.getHeight() - 12f;
            // After this call the image has yellow.png's size; it stays hidden and detached, and
            // only its position and new size are used below.
            changeImage(image, "kdemo/yellow.png");

            image.setVisible(false);

            fqGroup = new FqGroup();
            fqGroup.setOrigin(Align.center);
            fqGroup.setX(image.getX());
            fqGroup.setY(image.getY());
            // The fill starts at force_front's position with zero height, so the bar begins empty.
            group_force.addActor(fqGroup);

            force_stick = group_force.findActor("force_stick");
            force_stick.toFront();
            float y2 = force_stick.getY();
            // Brought in front of its siblings and raised 460 pixels.
            force_stick.setY(y2 + 460f);

            force_fornt_clip = new Group() {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                }
            };
            force_fornt_clip.setBounds(image.getX(), image.getY(), image.getWidth(), image.getHeight());

            fqGroup.setHeightY(0);


            force_fornt_clip.setTouchable(Touchable.disabled);
            group_force.addActorAfter(force_stick, force_fornt_clip);

            Vector2 vector2 = new Vector2(force_stick.getX(), force_stick.getY());
            // Converted into the clip group's space so the stick keeps its on-screen position when
            // reparented.
            force_fornt_clip.parentToLocalCoordinates(vector2);
            force_stick.setPosition(vector2.x, vector2.y);
            force_fornt_clip.addActor(force_stick);

            // Taken after reparenting, so sticky is in the clip group's coordinates, the same
            // space in which the handlers move the stick.
            sticky = force_stick.getY(Align.top);

            actor.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Ignores extra fingers; during the tutorial the bar works only in step 3.
                    if (pointer > 0) return false;
                    if (GameStateData.instance.tutostate != 3 && GameStateData.instance.tutostate != -1) return false;//引导

                    if (event.getPointer() != 0) return false;

                    vis1 = false;
                    // Drag distance grows as the finger moves down. E.g. with fronty 300 and
                    // fronth 400, a touch at y 100 gives f = 200, power 0.5, and the stick top at
                    // sticky - 200; any y below -100 gives full power.
                    float f = MathUtils.clamp(fronty - y, 0, fronth);
                    fqGroup.setHeightY(f);
                    force_stick.setY(sticky - f, Align.top);
                    GameStateData.instance.stickpowery = f;

                    float power = f / fronth;
                    // In tutorial step 3, shootProgress isn't written while touching or dragging;
                    // the shot still sets it when it fires.
                    if (GameStateData.instance.tutostate != 3) {
                        GameStateData.instance.shootProgress = power;
                    }

                    GameStateData.instance.onMove = true;
                    GameStateData.instance.needUpdateShootline = true;
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (pointer > 0) return;

                    float f = MathUtils.clamp(fronty - y, 0, fronth);
                    fqGroup.setHeightY(f);
                    force_stick.setY(sticky - f, Align.top);
                    GameStateData.instance.stickpowery = f;
                    float power = f / fronth;

                    if (GameStateData.instance.tutostate != 3) {
                        GameStateData.instance.shootProgress = power;
                    }

                    GameStateData.instance.needUpdateShootline = true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    vis1 = true;

                    float f = MathUtils.clamp(fronty - y, 0, fronth);
                    fqGroup.setHeightY(f);
                    force_stick.setY(sticky - f, Align.top);

                    // Releasing with less than 20 pixels of drag resets the bar and doesn't shoot.
                    if (f < 20f) {//防止误操作
                        resetShootPower();
                        return;
                    }

                    // Set before the animation so the shoot button and this bar stay blocked until
                    // the shot is handed over.
                    GameStateData.instance.preShooting = true;

                    GameStateData.instance.stickpowery = f;
                    float power = f / fronth;

                    if (GameStateData.instance.tutostate != 3) {
                        GameStateData.instance.shootProgress = power;
                    }

                    if (power > 0) {
                        // Animate the stick back to rest over 0.15 seconds, then shoot
                        addAction(Actions.sequence(new Action() {

                            float total;
                            float remaining;

                            {
                                total = MathUtils.clamp(fronty - y, 0, fronth);
                                remaining = total;

                                GameStateData.instance.fire = true;
                            }

                            @Override
                            public boolean act(float delta) {
                                // Each frame removes the share of the distance for delta out of
                                // 0.15 s; e.g. 200 pixels at 1/60 s per frame drops about 22.2 per
                                // frame, so it is empty after 9 frames.
                                float prr = total * delta / 0.15f;

                                remaining -= prr;
                                if (remaining < 0) remaining = 0;

                                fqGroup.setHeightY(remaining);
                                force_stick.setY(sticky - remaining, Align.top);
                                GameStateData.instance.stickpowery = remaining;

                                // Returning true ends this action, so the sequence moves on to the
                                // shoot step.
                                if (remaining <= 0) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Power is committed here even in tutorial step 3; logicShoot then
                                // tells the engine to shoot, and fire is lowered after the bar
                                // resets.
                                GameStateData.instance.shootProgress = power;
                                GameStateData.instance.logicShoot = true;
                                resetShootPower();
                                GameStateData.instance.fire = false;
                            }
                        })));
                    } else {
                        // Reached only if power is not positive; it clears onMove without
                        // shooting.
                        GameStateData.instance.onMove = false;
                    }
                }
            });
        }
    }

    /**
     * Plays the feedback animation once on track 0. It relies on the spine actors the constructor
     * creates only when performance > 1, the same check act uses before calling.
     */
    public void lifeAdd() {


        tilifankuiActor.state.setAnimation(0, "animation", false);

    }

    /**
     * Plays animation "3" once on the life icon under the same spine condition.
     */
    public void lifeSub() {


        lifepicActor.state.setAnimation(0, "3", false);
    }

    /**
     * Empties the fill, returns the stick to rest and zeroes stickpowery; shootProgress and onMove
     * are left unchanged.
     */
    public void resetShootPower() {
        fqGroup.setHeightY(0);
        force_stick.setY(sticky, Align.top);
        GameStateData.instance.stickpowery = 0;
    }

    @Override
    public void setKeduOffset(float o) {
        // The scale moves only while aiming is allowed.
        if(GameStateData.instance.status != GameStateData.GameStatus.IDLE && GameStateData.instance.status != GameStateData.GameStatus.DEAD){
            return;
        }

        // Moves ym by one ninth of the offset, then wraps it with Java's float remainder, which
        // keeps the sign, so ym stays within (-32, 32). E.g. ym 30 with o = -27 becomes 33 and
        // wraps to 1.
        keduActor.ym -= (o / 9);
        keduActor.ym %= 32f;
    }

    /**
     * Both are created in the constructor only when performance > 1.
     */
    private SkeletonActor2 tilifankuiActor;
    private SkeletonActor2 lifepicActor;

    private void debugScore2(Label label) {
    }
}
