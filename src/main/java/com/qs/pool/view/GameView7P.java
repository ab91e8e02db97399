/*
 * Builds the in-game HUD for a portrait pool screen from a UI-editor layout and keeps it in step
 * with the shared GameStateData.instance singleton. The constructor loads the layout and the
 * optional spine and particle assets, then wires buttons that open AimView, PausePanel or the
 * stick panel. It also adds per-frame Actions that copy aim, life, score and chosen-stick state
 * into widgets, and reveals star or diamond markers at scoreshow 110, 215 and 305. initPowerGroup
 * builds the drag-down power bar: it writes shootProgress and stickpowery, and on release it
 * animates the stick back and sets logicShoot. initAimGroup builds the vertical swipe wheel that
 * rotates forceTarget. act() consumes the one-shot life flags, and dispose unloads the assets the
 * constructor queued.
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
import com.qs.actor.MyProgressUpImageMid;
import com.qs.actor.QsProgressActorDownToUp;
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
import com.qs.pool.engine.GameStateData.GameStatus;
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

public class GameView7P extends GameViewBase
{
    /**
     * Layout read through ManagerUILoader with the "ccs/" parameter; the group it creates is where
     * every named actor looked up in this view comes from.
     */
    private final String uipath1 = "ccs/portrait/gameScreen4P.json";

    /**
     * The spine skeletons below are queued only when AssetsValues.performance >= 1, and dispose
     * unloads exactly this set under the same check, so adding a path here also means adding it in
     * both places.
     */
    private final String spinepath1 = "spine/zuanshi3.json";
    private final String spinepath2 = "spine/tili.skel";
    private final String spinepath4 = "spine/tili_fankui.skel";
    private final String spinepath6_smzh = "spine7/tq_ztili000.json";
    private final String spinepath7_smzh2 = "spine7/tq_ztili001.json";

    /**
     * Queued only when LevelData.instance.tuto is 0; tutoload records that, so dispose unloads it
     * only if it was loaded.
     */
    private final String sl = "spine6/aimtx.json";


    /**
     * Root of the created layout, added as this view's first child; most lookups go through it or
     * through this view's findActor.
     */
    private final Group ccsg;

    /**
     * Set by initPowerGroup during construction; change3 and the power listener use it afterwards.
     */
    private Group group_force;

    /**
     * Fill image of the power bar; setProgressHeight takes a height in pixels from 0 up to fronth.
     */
    private MyProgressUpImageMid progressUpImageMid;
    /**
     * Clipping group that holds force_stick, so the stick is drawn only inside the force_front
     * rectangle when it slides down.
     */
    private Group force_fornt_clip;
    /**
     * Stick actor taken from group_force in initPowerGroup and moved by resetShootPower; the
     * constructor uses a separate local of the same name for its alpha and drawable action.
     */
    private Actor force_stick;
    /**
     * Top Y of the stick inside the clip group at zero power; resetShootPower puts the stick back
     * here.
     */
    private float sticky;
    /**
     * Full height of force_front, which is the largest drag distance; the drag distance divided by
     * it gives shootProgress in 0..1.
     */
    private float fronth;
    /**
     * Cleared on touch down and set again on touch up by both the power-bar listener and the
     * aim-wheel listener.
     */
    public boolean vis1 = true;

    public GameView7P()
    {
        // lazyload is initialized to true where it is declared, and field initializers run before
        // this body, so the loading branch runs unless that default changes.
        if (lazyload)
        {
            // Reset so the matching dispose unloads the assets exactly once.
            unloaded = false;
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            // The same performance >= 1 test later decides whether spine actors are built and what
            // dispose unloads; all three must agree or get/unload will hit assets that were never
            // queued.
            if (AssetsValues.performance >= 1)
            {
                MyAssets.getManager().load(spinepath1, SkeletonData.class);
                MyAssets.getManager().load(spinepath2, SkeletonData.class);
                MyAssets.getManager().load(spinepath4, SkeletonData.class);
                MyAssets.getManager().load(spinepath6_smzh, SkeletonData.class);
                MyAssets.getManager().load(spinepath7_smzh2, SkeletonData.class);
                MyAssets.getManager().load(effectpath2, ParticleEffect.class);
            }
            // Tutorial skeleton is needed only when tuto is 0; the flag lets dispose know to
            // unload it.
            if (LevelData.instance.tuto == 0)
            {
                tutoload = true;
                MyAssets.getManager().load(sl, SkeletonData.class);
            }
            // Blocks until everything queued above is loaded, so the get calls that follow find
            // their assets.
            MyAssets.getManager().finishLoading();
        }

        // Builds a fresh actor tree from the loaded editor data and adds it to this view.
        ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();
        addActor(ccsg);



        // Shifts the power group right by the viewport's getXmore amount, the same shift applied
        // to group_up below.
        ccsg.findActor("group_force").setX(
                ccsg.findActor("group_force").getX() + GlobalViewPort.getShipeiExtendViewport().getXmore());
        // Both control groups start hidden; change3 later reveals the power group, and
        // initAimGroup hides the aim group again.
        ccsg.findActor("group_force").setVisible(false);
        ccsg.findActor("group_aim").setVisible(false);
        ccsg.findActor("group_up").setX(
                ccsg.findActor("group_up").getX() + GlobalViewPort.getShipeiExtendViewport().getXmore());
        // childrenOnly lets buttons inside group_up receive touches while the group's own bounds
        // do not.
        ccsg.findActor("group_up").setTouchable(Touchable.childrenOnly);
        ccsg.findActor("shoot_ball").setTouchable(Touchable.enabled);
        ccsg.findActor("shoot_ball").addListener(new ShadowClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Ignores every pointer but the first, so a second finger cannot open a second aim
                // view.
                if (event.getPointer() != 0)
                {
                    return;
                }
                // Opens the aim view only in IDLE or DEAD; in any other status a click does
                // nothing.
                if (GameStateData.instance.status == GameStatus.IDLE || GameStateData.instance.status == GameStatus.DEAD)
                {
                    getStage().addActor(new AimView());
                    SoundPlayer.instance.playsound(SoundData.Setting_Click);
                }
            }
        });
        // Runs every frame because it returns false, keeping the ball's touchability matched to
        // the same IDLE/DEAD rule as the click handler.
        ccsg.findActor("shoot_ball").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (GameStateData.instance.status != GameStatus.IDLE && GameStateData.instance.status != GameStatus.DEAD)
                {
                    ccsg.findActor("shoot_ball").setTouchable(Touchable.disabled);
                }
                else
                {
                    ccsg.findActor("shoot_ball").setTouchable(Touchable.enabled);
                }
                return false;
            }
        });


        // The marker is moved around its original center by 50 units per unit of aimpoint; for
        // example aimpoint (0.5, -1) puts its center at (fx + 25, fy - 50).
        Actor centerpoint = ccsg.findActor("shoot_point");
        final float fx = centerpoint.getX(Align.center);
        final float fy = centerpoint.getY(Align.center);
        centerpoint.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                centerpoint.setPosition(
                        fx + 50 * GameStateData.instance.aimpoint.x,
                        fy + 50 * GameStateData.instance.aimpoint.y, Align.center);
                return false;
            }
        });

        // Menu button opens the pause panel over the stage.
        Image button_menu = ((Image) ccsg.findActor("button_menu"));
        button_menu.setTouchable(Touchable.enabled);
        button_menu.addListener(new ShadowClickListener3Group()
        {
            public void clicked(InputEvent event, float x, float y)
            {
                if (event.getPointer() != 0)
                {
                    return;
                }
                getStage().addActor(new PausePanel());

                // Only SHOOTING is switched to PAUSE; any other status is left as it was while the
                // panel is open.
                if (GameStateData.instance.status == GameStatus.SHOOTING)
                {
                    GameStateData.instance.status = GameStatus.PAUSE;
                }
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });

        // Debug buttons, 70 px apart at y 30: "-1" opens the continue view with the current score,
        // and "1" to "4" open the win view with that number and 5.
        if (PoolSetting.debug2)
        {
            TextButton.TextButtonStyle tbs = new TextButton.TextButtonStyle();
            tbs.up = button_menu.getDrawable();
            tbs.font = new BitmapFont();
            TextButton cs = new TextButton("-1", tbs);
            TextButton winbutton = new TextButton("1", tbs);
            TextButton winbutton2 = new TextButton("2", tbs);
            TextButton winbutton3 = new TextButton("3", tbs);
            TextButton winbutton4 = new TextButton("4", tbs);
            cs.addListener(new ShadowClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    getStage().addActor(ContinueViewBase.initContinueView(GameStateData.instance.score));
                }
            });
            winbutton.addListener(new ShadowClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    getStage().addActor(WinViewBase.initWinView(1, 5));
                }
            });
            winbutton2.addListener(new ShadowClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    getStage().addActor(WinViewBase.initWinView(2, 5));
                }
            });
            winbutton3.addListener(new ShadowClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    getStage().addActor(WinViewBase.initWinView(3, 5));
                }
            });
            winbutton4.addListener(new ShadowClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    getStage().addActor(WinViewBase.initWinView(4, 5));
                }
            });
            cs.setPosition(220, 30, Align.center);
            winbutton.setPosition(290, 30, Align.center);
            winbutton2.setPosition(360, 30, Align.center);
            winbutton3.setPosition(430, 30, Align.center);
            winbutton4.setPosition(500, 30, Align.center);
            ccsg.addActor(cs);
            ccsg.addActor(winbutton);
            ccsg.addActor(winbutton2);
            ccsg.addActor(winbutton3);
            ccsg.addActor(winbutton4);
        }

        final Actor cue_button = ccsg.findActor("cue_button");
        cue_button.setTouchable(Touchable.enabled);
        // Rest Y captured once; the listener moves the button up 10 px on press and back to this
        // value on release.
        float cby = cue_button.getY();
        cue_button.addListener(new ShadowClickListener()
        {
            @Override
            protected void downAction(InputEvent event)
            {
                super.downAction(event);
                cue_button.setY(cby + 10);
            }

            @Override
            protected void upAction(InputEvent event)
            {
                super.upAction(event);
                cue_button.setY(cby);
            }


            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (event.getPointer() != 0)
                {
                    return;
                }
                // Opens the stick panel with -1 and, like the menu button, pauses only a game that
                // is SHOOTING.
                getStage().addActor(StickPanelBase.initStickPanel(-1));

                if (GameStateData.instance.status == GameStatus.SHOOTING)
                {
                    GameStateData.instance.status = GameStatus.PAUSE;
                }
                SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
            }
        });
        ccsg.findActor("reddot_cue").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                PoolBase.getBase();
                return false;
            }
        });

        // Local lookup through this view; its never-ending action swaps the stick image when the
        // chosen stick changes and fades the stick while a shot is in progress.
        final Image force_stick = findActor("force_stick");



        force_stick.addAction(new Action()
        {
            // Starts at 0, so if the chosen index is already 0 the layout's own stick image is
            // kept; any other index swaps on the first frame where UserData.data is present.
            int choosen = 0;

            @Override
            public boolean act(float delta)
            {
                if (UserData.data != null && choosen != UserData.data.getStick_choosen())
                {
                    this.choosen = UserData.data.getStick_choosen();
                    // getX(Align.top) is the horizontal center, so the stick keeps its center X
                    // after it is resized to the new drawable.
                    float px = force_stick.getX(Align.top);
                    // The new drawable is borrowed from the image in gameMidData.ccsg3 whose name
                    // is the chosen stick's path.
                    final Drawable changeto = ((Image) GameStateData.instance.gameMidData.ccsg3.findActor(StickData.instance.sticks[choosen].path))
                            .getDrawable();
                    force_stick.setDrawable(changeto);
                    force_stick.setSize(changeto.getMinWidth(), changeto.getMinHeight());
                    force_stick.setX(px, Align.top);
                    // Called after the resize so the stick's top is put back at sticky and the
                    // power fill is cleared.
                    resetShootPower();
                }
                // Target alpha is 0 while SHOOTING and 1 in every other status.
                if(GameStateData.instance.status == GameStatus.SHOOTING)
                {
                    targeta = 0;
                }else
                {
                    targeta = 1;
                }
                // Alpha moves linearly toward the target at 1/time per second and is clamped so it
                // never overshoots; with time 0.2 a frame of delta 0.05 changes alpha by 0.25, so
                // a full fade takes 0.2 s.
                if (force_stick.getColor().a < targeta)
                {
                    force_stick.getColor().a += delta / time;
                    if (force_stick.getColor().a > targeta)
                    {
                        force_stick.getColor().a = targeta;
                    }
                }
                else if (force_stick.getColor().a > targeta)
                {
                    force_stick.getColor().a -= delta / time;
                    if (force_stick.getColor().a < targeta)
                    {
                        force_stick.getColor().a = targeta;
                    }
                }
                return false;
            }

            // Fields of the anonymous Action; they are initialized when it is created, so act sees
            // them even though they are declared after it.
            float targeta = 1;
            float time = 0.2f;
        });

        // The life icon's center is converted from its parent's coordinates to stage coordinates
        // and then to this view's, and the result is published as lifeX/lifeY for use elsewhere.
        final Actor life_pic = ccsg.findActor("life_pic");
        final float lpx = life_pic.getX(Align.center);
        final float lpy = life_pic.getY(Align.center);
        Vector2 lp = new Vector2(lpx, lpy);
        life_pic.getParent().localToStageCoordinates(lp);
        stageToLocalCoordinates(lp);
        GameStateData.instance.lifeX = lp.x;
        GameStateData.instance.lifeY = lp.y;


        if (AssetsValues.performance >= 1)
        {
            // Feedback skeleton placed behind the life icon, with its center 3 px to the right of
            // the icon's center.
            SkeletonData sd5 = MyAssets.getManager().get(spinepath4);
            tilifankuiActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), sd5);
            Group group5 = new Group();
            group5.addActor(tilifankuiActor);
            life_pic.getParent().addActorBefore(life_pic, group5);
            group5.setPosition(lpx + 3, lpy, Align.center);

            // Main life skeleton at 0.7 scale placed just after the icon; the icon is removed only
            // after both spine groups are inserted, because addActorBefore and addActorAfter need
            // it still in its parent.
            SkeletonData sd2 = MyAssets.getManager().get(spinepath2);
            lifepicActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), sd2);
            Group group = new Group();
            group.addActor(lifepicActor);
            group.setScale(0.7f);
            life_pic.getParent().addActorAfter(life_pic, group);
            group.setPosition(lpx, lpy, Align.center);
            life_pic.remove();

            // Both extra life skeletons loop "animation2" on track 0 but stay hidden until act
            // sees showLifeAdd.
            SkeletonData xx = MyAssets.getManager().get(spinepath6_smzh);
            tilizengjia = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), xx);
            tilizengjia.setPosition(29.5f, 17);
            tilizengjia.actor2.state.setAnimation(0, "animation2", true);
            tilizengjia.setVisible(false);
            ((Group) ccsg.findActor("group_up")).addActorAfter(ccsg.findActor("level_text"), tilizengjia);

            // Second skeleton is stretched 1.15 horizontally and inserted after score_text.
            SkeletonData xx2 = MyAssets.getManager().get(spinepath7_smzh2);
            tilizengjia2 = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), xx2);
            tilizengjia2.setPosition(87, 202);
            tilizengjia2.actor2.state.setAnimation(0, "animation2", true);
            tilizengjia2.setScale(1.15f,1f);
            tilizengjia2.setVisible(false);
            ((Group) ccsg.findActor("group_up")).addActorAfter(ccsg.findActor("score_text"), tilizengjia2);
        }

        // Life label is centered and rewritten every frame from GameStateData.instance.life.
        final Label lifeText = findActor("life_text");
        lifeText.setAlignment(Align.center);
        lifeText.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                lifeText.setText(GameStateData.instance.life);
                return false;
            }
        });
        findActor("life_textback").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                return false;
            }
        });
        findActor("level_textback").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                return false;
            }
        });

        // Binds score_text to the live score and sets level_text to "Lv." plus gameid + 1.
        debugScore2(lifeText);

        //         星星
        Actor score_star1 = findActor("score_star1");
        // Stars are placed on the score bar at heights 110/305, 215/305 and 305/305 of the bar,
        // matching the scoreshow thresholds that reveal them, so each star sits where the fill
        // reaches when its threshold is hit.
        Actor score_star2 = findActor("score_star2");
        Actor score_star3 = findActor("score_star3");
        Actor score_star1d = findActor("score_star1d");
        Actor score_star2d = findActor("score_star2d");
        Actor score_star3d = findActor("score_star3d");
        Actor score_front_0 = findActor("score_front_0");
        Vector2 vscore = new Vector2();
        // For a bar 305 px tall the three local heights are 110, 215 and 305, each converted to
        // the parent's coordinates.
        vscore.y = score_front_0.getHeight() * 110 / 305;
        // localToParentCoordinates overwrites vscore in place, which is why y is reassigned before
        // each conversion.
        score_front_0.localToParentCoordinates(vscore);
        score_star1.setY(vscore.y, Align.center);
        score_star1d.setY(vscore.y, Align.center);
        vscore.y = score_front_0.getHeight() * 215 / 305;
        score_front_0.localToParentCoordinates(vscore);
        score_star2.setY(vscore.y, Align.center);
        score_star2d.setY(vscore.y, Align.center);
        vscore.y = score_front_0.getHeight() * 305 / 305;
        score_front_0.localToParentCoordinates(vscore);
        score_star3.setY(vscore.y, Align.center);
        score_star3d.setY(vscore.y, Align.center);

        // Low performance: each lit star replaces its dim twin once scoreshow reaches the
        // threshold, plays a sound, and the action returns true so this happens only once.
        if (AssetsValues.performance < 1)
        {
            score_star1.setVisible(false);
            score_star1d.setVisible(true);
            score_star1.addAction(new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    if (GameStateData.instance.scoreshow >= 110)
                    {
                        score_star1.setVisible(true);
                        score_star1d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    }
                    return false;
                }
            });
            score_star2.setVisible(false);
            score_star2d.setVisible(true);
            score_star2.addAction(new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    if (GameStateData.instance.scoreshow >= 215)
                    {
                        score_star2.setVisible(true);
                        score_star2d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    }
                    return false;
                }
            });
            score_star3.setVisible(false);
            score_star3d.setVisible(true);
            score_star3.addAction(new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    if (GameStateData.instance.scoreshow >= 305)
                    {
                        score_star3.setVisible(true);
                        score_star3d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    }
                    return false;
                }
            });
        }
        else
        {
            // High performance: at each threshold both star images are hidden and a spine diamond
            // shown further down takes their place.
            score_star1.setVisible(false);
            score_star1d.setVisible(true);
            score_star1.addAction(new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    if (GameStateData.instance.scoreshow >= 110)
                    {
                        score_star1.setVisible(false);
                        score_star1d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    }
                    return false;
                }
            });
            score_star2.setVisible(false);
            score_star2d.setVisible(true);
            score_star2.addAction(new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    if (GameStateData.instance.scoreshow >= 215)
                    {
                        score_star2.setVisible(false);
                        score_star2d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    }
                    return false;
                }
            });
            score_star3.setVisible(false);
            score_star3d.setVisible(true);
            score_star3.addAction(new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    if (GameStateData.instance.scoreshow >= 305)
                    {
                        score_star3.setVisible(false);
                        score_star3d.setVisible(false);
                        SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
                        return true;
                    }
                    return false;
                }
            });
            // 添加钻石，使用spine动画
            SkeletonData sd = MyAssets.getManager().get(spinepath1, SkeletonData.class);
            // All three diamond actors share one SkeletonData, but each has its own
            // AnimationState.
            final SkeletonActor2 mySpineActor3 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
                    sd);
            final Group group3 = new Group();
            group3.addActor(mySpineActor3);
            group3.setPosition(score_star1.getX(Align.center), score_star1.getY(Align.center));
            group3.setVisible(false);

            // When the first animation on track 0 completes, track 0 switches to its looping
            // follow-up; the name check keeps later completions of the loop from restarting it.
            mySpineActor3.state.addListener(new AnimationState.AnimationStateAdapter()
            {
                @Override
                public void complete(AnimationState.TrackEntry trackEntry)
                {
                    // 一次播放完循环播放下一条动画
                    if (trackEntry.getTrackIndex() == 0
                            && trackEntry.getAnimation().getName().equals("lanzuan1"))
                    {
                        mySpineActor3.state.setAnimation(0, "lanzuan2", true);
                        group3.act(0);
                    }
                }

            });
            // Shows the diamond and starts its first animation once scoreshow reaches 110, then
            // finishes by returning true.
            group3.addAction(new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    if (GameStateData.instance.scoreshow >= 110)
                    {
                        group3.setVisible(true);
                        mySpineActor3.state.setAnimation(0, "lanzuan1", true);
                        return true;
                    }
                    return false;
                }
            });
            score_star1.getParent().addActor(group3);

            final SkeletonActor2 mySpineActor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
                    sd);
            final Group group2 = new Group();
            group2.addActor(mySpineActor2);
            group2.setPosition(score_star2.getX(Align.center), score_star2.getY(Align.center));
            group2.setVisible(false);

            mySpineActor2.state.addListener(new AnimationState.AnimationStateAdapter()
            {
                @Override
                public void complete(AnimationState.TrackEntry trackEntry)
                {
                    // 一次播放完循环播放下一条动画
                    if (trackEntry.getTrackIndex() == 0
                            && trackEntry.getAnimation().getName().equals("lvzuan1"))
                    {
                        mySpineActor2.state.setAnimation(0, "lvzuan2", true);
                        group2.act(0);
                    }
                }

            });
            group2.addAction(new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    if (GameStateData.instance.scoreshow >= 215)
                    {
                        group2.setVisible(true);
                        mySpineActor2.state.setAnimation(0, "lvzuan1", true);
                        return true;
                    }
                    return false;
                }
            });
            score_star2.getParent().addActor(group2);

            final SkeletonActor2 mySpineActor1 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
                    sd);
            final Group group1 = new Group();
            group1.addActor(mySpineActor1);
            group1.setPosition(score_star3.getX(Align.center), score_star3.getY(Align.center));
            group1.setVisible(false);

            mySpineActor1.state.addListener(new AnimationState.AnimationStateAdapter()
            {
                @Override
                public void complete(AnimationState.TrackEntry trackEntry)
                {
                    // 一次播放完循环播放下一条动画
                    if (trackEntry.getTrackIndex() == 0
                            && trackEntry.getAnimation().getName().equals("hongzuan1"))
                    {
                        mySpineActor1.state.setAnimation(0, "hongzuan2", true);
                        group1.act(0);
                    }
                }

            });
            group1.addAction(new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    if (GameStateData.instance.scoreshow >= 305)
                    {
                        group1.setVisible(true);
                        mySpineActor1.state.setAnimation(0, "hongzuan1", true);
                        return true;
                    }
                    return false;
                }
            });
            score_star1.getParent().addActor(group1);
        }

        // Fill percent is scoreshow / 305 clamped to 0..1; a scoreshow of 400, for example, clamps
        // to a full bar.
        QsProgressActorDownToUp progressActor0 = new QsProgressActorDownToUp((Image) findActor("score_front_0"));
        final Actor score_light_0 = findActor("score_light_0");
        addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                progressActor0.setPercent(MathUtils.clamp(GameStateData.instance.scoreshow / 305, 0, 1));

                // The light sits centered on the top edge of the fill, and it is hidden when
                // scoreshow is 0 or less, or 305 or more.
                score_light_0.setY(progressActor0.image.getY() + progressActor0.image.getHeight(), Align.center);
                progressActor0.image.setVisible(true);
                score_light_0.setVisible(true);
                if (GameStateData.instance.scoreshow <= 0)
                {
                    score_light_0.setVisible(false);
                }
                else if (GameStateData.instance.scoreshow >= 305)
                {
                    score_light_0.setVisible(false);
                }
                return false;
            }
        });

        // Run last, after the layout's groups have been positioned and hidden above.
        initPowerGroup();
        initAimGroup();
    }

    /**
     * Adds a label below score_text that shows score/scoretarget, and binds ball_text to
     * remaining/total balls and combo_text to combostatus2 and combo, all refreshed every frame.
     */
    private void debugScore(Label score_text)
    {
        final Label score_text2 = new Label("SSS", score_text.getStyle());
        score_text2.setAlignment(Align.center, Align.center);
        score_text2.setFontScale(score_text.getFontScaleX());
        score_text2.setPosition(score_text.getParent().getWidth() / 2, score_text.getY(Align.center) - 30, Align.center);
        score_text2.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                score_text2.setText(GameStateData.instance.score + "/" + GameStateData.instance.scoretarget);
                return false;
            }
        });
        score_text.getParent().addActor(score_text2);

        Label ball_text = findActor("ball_text");
        ball_text.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                ball_text.setText(GameStateData.instance.balls.size + "/" + GameStateData.instance.allballcount);
                return false;
            }
        });

        final Label combo_text = findActor("combo_text");
        combo_text.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                combo_text.setText("(" + GameStateData.instance.combostatus2 + ") " + GameStateData.instance.combo);
                return false;
            }
        });
        Label level_text = findActor("level_text");
        level_text.setText("Lv: " + (PoolBase.getBase().gameid + 1));
    }

    /**
     * Binds score_text to the live score each frame and writes the one-based level number once.
     */
    private void debugScore2(final Label score_text)
    {
        final Label score_text2 = findActor("score_text");
        score_text2.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                score_text2.setText(GameStateData.instance.score);
                return false;
            }
        });

        Label level_text = findActor("level_text");
        level_text.setText("Lv." + (PoolBase.getBase().gameid + 1));
    }

    // 力量条等
    public void initPowerGroup()
    {
        // Same group that the constructor shifted and hid; the power bar's pieces are all found
        // inside it.
        group_force = (Group) findActor("group_force");

        Actor force_back = group_force.findActor("force_back");
        // With tuto 0 the group is hidden here again, and change3 is what shows it.
        if (LevelData.instance.tuto == 0)
        {
            group_force.setVisible(false);
        }
        force_back.setTouchable(Touchable.enabled);

        // The bar ignores touches while SHOOTING and accepts them in every other status, checked
        // every frame.
        force_back.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (GameStateData.instance.status == GameStatus.SHOOTING)
                {
                    force_back.setTouchable(Touchable.disabled);
                }
                else
                {
                    force_back.setTouchable(Touchable.enabled);
                }
                return false;
            }
        });

        Image force_front = ((Image) group_force.findActor("force_front"));
        // Top Y of the fill; the drag distance is measured downward from it.
        final float fronty = force_front.getY(Align.top);
        fronth = force_front.getHeight();
        progressUpImageMid = new MyProgressUpImageMid(force_front);

        force_stick = group_force.findActor("force_stick");

        //  clip
        force_fornt_clip = new Group()
        {
            // Flushing before clipBegin keeps earlier batched sprites out of the scissor area, and
            // flushing before clipEnd makes the children's sprites draw while clipping is on;
            // clipBegin returns false for an empty area, and then nothing is drawn.
            @Override
            public void draw(Batch batch, float parentAlpha)
            {
                batch.flush();
                if (clipBegin())
                {
                    super.draw(batch, parentAlpha);
                    batch.flush();
                    clipEnd();
                }
            }
        };
        // Clip rectangle equals force_front's bounds in group_force coordinates.
        force_fornt_clip.setBounds(force_front.getX(), force_front.getY(), force_front.getWidth(),
                force_front.getHeight());
        progressUpImageMid.setProgressHeight(0);
        force_fornt_clip.setTouchable(Touchable.disabled);
        // The clip group takes the stick's place in draw order before the stick is moved into it.
        group_force.addActorAfter(force_stick, force_fornt_clip);

        // Converts the stick's position into the clip group's local coordinates so it stays in the
        // same spot on screen after reparenting.
        Vector2 ppp = new Vector2(force_stick.getX(), force_stick.getY());
        force_fornt_clip.parentToLocalCoordinates(ppp);
        force_stick.setPosition(ppp.x, ppp.y);
        force_fornt_clip.addActor(force_stick);
        // Stick top at zero power, in clip coordinates; every drag sets the stick top to sticky0
        // minus the drag distance.
        final float sticky0 = force_stick.getY(Align.top);
        sticky = sticky0;
        force_back.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Accepts touches only when tutostate is 3 or -1; returning false also means no
                // drag or up events arrive for that touch.
                if (GameStateData.instance.tutostate != 3 && GameStateData.instance.tutostate != -1)
                {
                    return false;
                }
                if (event.getPointer() != 0)
                {
                    return false;
                }
                vis1 = false;
                // Drag distance is fronty - y clamped to 0..fronth; with fronty 300, y 220 and
                // fronth 200 it is 80, so shootProgress becomes 0.4, and a touch above fronty
                // gives 0.
                float process = MathUtils.clamp(fronty - y,	0.0f,	fronth);
                progressUpImageMid.setProgressHeight(process);
                force_stick.setY(sticky0 - process, Align.top);
                GameStateData.instance.stickpowery = process;
                float fll = process 
                        / fronth;
                GameStateData.instance.shootProgress = fll;
                // onMove is set on press and cleared on release only when the power is zero; a
                // real shot leaves it as it is.
                GameStateData.instance.onMove = true;
                GameStateData.instance.needUpdateShootline = true;
                return true;
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {

                // Dragging repeats the press math on every move and flags the shot line for a
                // redraw, without touching onMove or vis1.
                float process = MathUtils.clamp(fronty - y,	0.0f,	fronth);
                progressUpImageMid.setProgressHeight(process);
                force_stick.setY(sticky0 - process, Align.top);
                GameStateData.instance.stickpowery = process;
                float fll =  process
                        / fronth;
                GameStateData.instance.shootProgress = fll;
                GameStateData.instance.needUpdateShootline = true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                vis1 = true;
                float process = MathUtils.clamp(fronty-y, 0.0f, fronth);
                progressUpImageMid.setProgressHeight(process);
                force_stick.setY(sticky0 - process, Align.top);
                GameStateData.instance.stickpowery = process;
                float fll = process /fronth;
                GameStateData.instance.shootProgress = fll;
                // Any power above zero starts the release sequence; zero power just ends the move.
                if (fll > 0)
                {
                    addAction(Actions.sequence(new Action()
                    {
                        // The initializer runs when the action is built at release: it records the
                        // clamped drag distance as both the current and the starting value, and
                        // raises fire.
                        float y1 = fronty - y;
                        float yall;
                        {
                            y1 = MathUtils.clamp(y1, 0, fronth);
                            yall = y1;
                            GameStateData.instance.fire = true;
                        }
                        @Override
                        public boolean act(float delta)
                        {
                            // Each frame removes yall * delta / 0.15, so the stick returns in
                            // about 0.15 s whatever the distance; with yall 120 and delta 1/60 the
                            // step is about 13.3 px, so about 9 frames.
                            y1 -= yall * delta / 0.15f;
                            if (y1 < 0)
                            {
                                y1 = 0;
                            }
                            progressUpImageMid.setProgressHeight(y1);
                            force_stick.setY(sticky0 - y1, Align.top);
                            GameStateData.instance.stickpowery = y1;
                            if (y1 > 0)
                            {
                                return false;
                            }
                            // Returning true only at zero lets the sequence move on to the
                            // Runnable that fires the shot.
                            return true;
                        }
                    }, Actions.run(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // In tutorial step 3 the power is forced to 0.75 and a tutorial event
                            // is logged; otherwise the first shot of a PoolGame level reports
                            // analytics.
                            if(GameStateData.instance.tutostate == 3)
                            {
                                GameStateData.instance.shootProgress = 0.75f;
                                FlurryData.instance.Ftutorial_drag_power();
                            }else
                            {
                                // 如果是第一次发射，记录一些数据
                                if (PoolBase.getBase() instanceof PoolGame && FlurryData.instance.levelfirst)
                                {
                                    FlurryData.instance.levelfirst = false;
                                    // Integer division groups levels in tens: gameid 0 to 9 gives
                                    // 1, and 10 to 19 gives 2.
                                    int gid = PoolBase.getBase().gameid / 10 + 1;
                                    // Reports the chosen ball only when one is on the shot line,
                                    // and -1 otherwise.
                                    int color = GameStateData.instance.onShootLineBall ? GameStateData.instance.onBallChoose : -1;
                                    PoolGame.getGame().platformAll.doodleHelper.flurry(
                                            "first_hit_ball_" + gid,
                                            "" + (PoolBase.getBase().gameid + 1),
                                            "" + color );
                                    // Force is truncated into 1000-wide bands; if MAX_FORCE were
                                    // 5000, a shootProgress of 0.45 gives 2250, which becomes 2000
                                    // and is reported as "2000_3000".
                                    int powerLevel = (int)((int)(GameStateData.instance.shootProgress * Config.getBallConfig(true).MAX_FORCE) / 1000) * 1000;
                                    PoolGame.getGame().platformAll.doodleHelper.flurry(
                                            "first_hit_power_" + gid,
                                            "" + (PoolBase.getBase().gameid + 1),
                                            powerLevel + "_"+ (powerLevel + 1000));
                                    // Vector2.angle gives degrees in 0..360, truncated here; the
                                    // label spans that angle to angle + 30 and is not rounded to a
                                    // multiple of 30.
                                    int angleLevel = (int) GameStateData.instance.forceTarget.angle();
                                    PoolGame.getGame().platformAll.doodleHelper.flurry(
                                            "first_hit_angle_" + gid,
                                            "" + (PoolBase.getBase().gameid + 1),
                                             angleLevel + "_"+ (angleLevel + 30));
                                }
                                // Re-applies the power captured at release before the shot is
                                // flagged.
                                GameStateData.instance.shootProgress = fll;
                            }
                            // The shot is flagged before the bar and stick are reset and fire is
                            // lowered.
                            GameStateData.instance.logicShoot = true;
                            resetShootPower();
                            GameStateData.instance.fire = false;
                        }
                    })));
                }
                else
                {
                    GameStateData.instance.onMove = false;
                }
            }
        });

    }

    /**
     * Clears the fill and stickpowery and puts the field stick back at sticky; it is also called
     * when the chosen stick changes.
     */
    public void resetShootPower()
    {
        progressUpImageMid.setProgressHeight(0);
        force_stick.setY(sticky, Align.top);
        GameStateData.instance.stickpowery = 0;
    }

    private void initAimGroup()
    {
        // The aim wheel is built inside group_aim and stays hidden here.
        final Group aimgroup = findActor("group_aim");
        aimgroup.setVisible(false);
        Actor aim_back = aimgroup.findActor("aim_back");
        Image aim_front = aimgroup.findActor("aim_front");
        Image aim_kedu = aimgroup.findActor("aim_kedu");

        // The cast requires aim_kedu to use a TextureRegionDrawable; its texture is reused by a
        // 46x350 KeduActor that scrolls the scale.
        TextureRegionDrawable ds = (TextureRegionDrawable) aim_kedu.getDrawable();
        final KeduActor keduActor = new KeduActor();
        keduActor.setSize(46, 350);
        keduActor.setTexture(ds.getRegion().getTexture());
        // clip
        float cliph = aim_front.getHeight();
        final Group clip1 = new Group()
        {
            @Override
            public void draw(Batch batch, float parentAlpha)
            {
                batch.flush();
                if (clipBegin())
                {
                    super.draw(batch, parentAlpha);
                    batch.flush();
                    clipEnd();
                }
            }
        };
        // Clip rectangle is aim_front inset by 20 px at the top and the bottom; for a 400 px front
        // it is 360 px tall starting 20 px above the front's bottom.
        clip1.setBounds(aim_front.getX(), aim_front.getY() + 20, aim_front.getWidth(), cliph - 40);
        clip1.setTouchable(Touchable.disabled);
        aimgroup.addActorAfter(aim_kedu, clip1);
        // The image is removed, but its stored position is unchanged, so its center still gives
        // the X that the KeduActor takes inside the clip.
        aim_kedu.remove();
        Vector2 ppp = new Vector2(aim_kedu.getX(Align.center), aim_kedu.getY(Align.center));
        clip1.parentToLocalCoordinates(ppp);
        // aim_back is centered in the clip group and reparented into it, so the clip limits it
        // too.
        aim_back.setPosition(clip1.getWidth() / 2, clip1.getHeight() / 2, Align.center);
        clip1.addActor(aim_back);
        keduActor.setPosition(ppp.x, clip1.getHeight() / 2, Align.center);
        keduActor.setTouchable(Touchable.disabled);
        clip1.addActor(keduActor);
        // listener
        aim_back.setTouchable(Touchable.enabled);

        final Actor aim_point = aimgroup.findActor("aim_point");
        Image aim_front2 = aimgroup.findActor("aim_front");
        aim_front2.setTouchable(Touchable.enabled);

        // Every 50 px of vertical pan counts as one step, which plays the swipe sound and jiggles
        // aim_point.
        final float density = 50;
        // Gesture thresholds in libGDX order: halfTapSquareSize 0, tapCountInterval 0.4 s,
        // longPressDuration 1.1 s, maxFlingDelay 0.15 s.
        aim_front2.addListener(new ActorGestureListener(0, 0.4f, 1.1f, 0.15f)
        {
            // modf accumulates the pan in steps and modi holds its int truncation; a change of
            // modi, as when modf goes from 0.9 to 1.1, triggers the feedback, and truncation
            // toward zero makes -0.5 to 0.5 count as no change.
            float modf;
            int   modi;

            public void touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                vis1 = false;
                super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                vis1 = true;
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY)
            {
                // 教学的时候得设置一下，防止乱滑
                if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1)
                {
                    return;
                }
                if (event.getPointer() != 0)
                {
                    return;
                }
                if (GameStateData.instance.status != GameStatus.IDLE && GameStateData.instance.status != GameStatus.DEAD)
                {
                    return;
                }
                modf += deltaY / density;
                if (modi != (int) modf)
                {
                    modi = (int) modf;
                    SoundPlayer.instance.playsound(SoundData.Adjustment_Swipe);

                    aim_point.clearActions();
                    // aim_point is reset to 201 and its actions cleared before each jiggle; the
                    // -2, +4, -2 moves sum to zero over 0.2 s, so repeated steps do not make it
                    // drift.
                    aim_point.setY(201);
                    aim_point.addAction(Actions.sequence(Actions.moveBy(0, -2, 0.05f, Interpolation.sineOut),
                            Actions.moveBy(0, 4, 0.1f, Interpolation.sine), Actions.moveBy(0, -2, 0.05f, Interpolation.sineIn)));
                }
                // Scroll offset of the scale is kept modulo 32; Java's % keeps the sign, so ym
                // stays strictly between -32 and 32.
                keduActor.ym -= deltaY;
                keduActor.ym %= 32;

                // Rotation is deltaY / 10 degrees, and 8 times finer when a ball is on the shot
                // line: a 40 px pan turns forceTarget 4 degrees, or 0.5 degrees.
                float dl = deltaY / 10;
                // 根据是否打目标球而修正
                if (GameStateData.instance.onShootLineBall)
                {
                    dl /= 8;
                }
                GameStateData.instance.forceTarget.rotate(dl);
                GameStateData.instance.needUpdateShootline = true;
                super.pan(event, x, y, deltaX, deltaY);
            }
        });
    }

    @Override
    public void dispose()
    {
        // Unloads only what the constructor queued; the unloaded flag makes a second call do
        // nothing.
        if (lazyload && !unloaded)
        {
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
            // performance is read again here, so it must not change between construction and
            // disposal or the unloads will not match the loads.
            if (AssetsValues.performance >= 1)
            {
                // spine
                MyAssets.getManager().unload(spinepath1);
                MyAssets.getManager().unload(spinepath2);
                MyAssets.getManager().unload(spinepath4);
                MyAssets.getManager().unload(spinepath6_smzh);
                MyAssets.getManager().unload(spinepath7_smzh2);
                MyAssets.getManager().unload(effectpath2);
            }
            if (tutoload)
            {
                MyAssets.getManager().unload(sl);
            }
        }
    }

    /**
     * lazyload decides whether the constructor loads assets and dispose unloads them; unloaded and
     * tutoload track what dispose still owes.
     */
    boolean lazyload = true;
    boolean unloaded = false;
    boolean tutoload = false;

    /**
     * Loaded as a ParticleEffect only under performance >= 1.
     */
    String effectpath2 = "effect2/jindutiao2";

    /**
     * These four stay null when performance < 1, which is why act repeats that check before using
     * them.
     */
    private SkeletonActor2       lifepicActor;
    private SkeletonActor2       tilifankuiActor;
    private SkeletonGroup tilizengjia;
    private SkeletonGroup tilizengjia2;

    /**
     * Plays animation "3" once on track 0, replacing whatever that track was playing.
     */
    public void lifeSub()
    {
        lifepicActor.state.setAnimation(0, "3", false);
    }

    /**
     * Plays the feedback skeleton's "animation" once on track 0.
     */
    public void lifeAdd()
    {
        tilifankuiActor.state.setAnimation(0, "animation", false);
    }

    @Override
    public void act(float delta)
    {
        // Each GameStateData flag is cleared as soon as it is seen, so it triggers at most once
        // per set, and on low performance it is cleared without any animation.
        super.act(delta);
        if (GameStateData.instance.lifeSub)
        {
            GameStateData.instance.lifeSub = false;
            if(AssetsValues.performance >= 1)
            {
                lifeSub();
            }
        }
        if (GameStateData.instance.lifeAdd)
        {
            GameStateData.instance.lifeAdd = false;
            if(AssetsValues.performance >= 1)
            {
                lifeAdd();
            }
        }
        // Reveals the two looping extra-life skeletons that the constructor built hidden.
        if(GameStateData.instance.showLifeAdd)
        {
            GameStateData.instance.showLifeAdd = false;
            if(AssetsValues.performance >= 1)
            {
                tilizengjia.setVisible(true);
                tilizengjia2.setVisible(true);
            }
        }
    }

    /**
     * Reveal animation for the power bar: force_back grows from a 0.5 x 0.1 scale to 1 x 0.2 in
     * 0.1 s and then to full size in 0.3 s, after which every child of group_force is shown again.
     */
    public void change3()
    {
        group_force.setVisible(true);
        // force_fornt_clip is itself a child of group_force, so it is hidden here and shown again
        // by the closing Runnable.
        for (Actor object : group_force.getChildren())
        {
            object.setVisible(false);
        }
        Actor back = group_force.findActor("force_back");
        back.setVisible(true);
        back.setOrigin(Align.center);
        back.setScale(0.5f, 0.1f);
        back.addAction(Actions.sequence(Actions.scaleTo(1, 0.2f, 0.1f), Actions.scaleTo(1, 1, 0.3f),
                Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (Actor object : group_force.getChildren())
                        {
                            object.setVisible(true);
                        }
                    }
                })
        ));

        Actor kedu = group_force.findActor("force_kedu");
        group_force.findActor("force_stick");

        // The scale and the clip group start transparent and hidden, then wait 0.4 s, matching the
        // back's growth, and fade in over 0.2 s.
        kedu.setColor(1, 1, 1, 0);
        force_fornt_clip.setColor(1, 1, 1, 0);
        kedu.setVisible(false);
        force_fornt_clip.setVisible(false);
        kedu.addAction(Actions.sequence(
                Actions.delay(0.4f),
                Actions.visible(true),
                Actions.alpha(1, 0.2f)
        ));
        force_fornt_clip.addAction(Actions.sequence(
                Actions.delay(0.4f),
                Actions.visible(true),
                Actions.alpha(1, 0.2f)
        ));
        // initPowerGroup moved the stick into the clip group, so it is looked up there.
        Actor stick2 = force_fornt_clip.findActor("force_stick");
        // Moves the stick 400 px down on its first act; after 0.4 s it slides back up over 0.4 s,
        // so it rises into the clipped bar.
        stick2.addAction(Actions.moveBy(0, -400));
        stick2.addAction(Actions.sequence(
                Actions.delay(0.4f),
                Actions.moveBy(0, 400, 0.4f)
        ));

    }
}
