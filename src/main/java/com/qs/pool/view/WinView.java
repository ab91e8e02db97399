/*
 * Builds and runs the level-complete screen. The constructor loads the layout synchronously, plus
 * the spine and particle assets when AssetsValues.performance is above 1, then lays out the stars,
 * combo count, flags and the stick and board progress bars from the star count and combo it is
 * given. It compares this play's stars with the level's previous best to get the stick experience
 * (expget), and takes a fixed board bonus (addBoardExp) when LevelData.win returns true. addExpTo
 * and addBoardExpTo animate the bars; on overflow they chain through unlockStick or unlockBoard,
 * an unlock panel, and reinitStickGroups or reinitBoardGroup, which refill the bar with the
 * remainder. The shared flag addBoardExpComplete holds back the stick unlock and the next button
 * until the board chain is done, and nextRunning moves on to the next level's main screen.
 */
package com.qs.pool.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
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
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.action.FollowMoveToAction;
import com.qs.actor.MyParticleActor;
import com.qs.actor.QsProgressActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.label.Label3;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.actor.BoardData;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.StickDataLink;
import com.qs.pool.data.UnlockBoard;
import com.qs.pool.data.UserData;
import com.qs.pool.panel.UnlockBoardPanel;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreen;
import com.qs.pool.screen.MainScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

/**
 * State for one win screen: the layout root, references to the parts of the stick and board bars,
 * and the experience counters that the fill animations read and update; all timing comes from
 * scene2d actions added to this group or to its children.
 */
public class WinView extends WinViewBase {
    /**
     * Layout description loaded with the ccs/ prefix in the constructor and released in dispose.
     */
    public static final String uipath1 = "ccs/game/winView.json";
    /**
     * While lazyload is true, dispose unloads what the constructor loaded; unloaded makes that
     * happen at most once per view.
     */
    private boolean lazyload = true;
    private boolean unloaded = false;
    /**
     * Set only when LevelData.win returns true, and passed to every MainScreenBase.initMainScreen
     * call in nextRunning.
     */
    private boolean showplay = false;
    /**
     * Gate shared by all fill chains: addBoardExpTo clears it and it is set again when the board
     * bar reaches a target below its need or runs out of boards. Every wait-for-board action
     * returns false until it is true. It starts true so those waits pass when no board fill ever
     * runs.
     */
    private boolean addBoardExpComplete = true;

    /**
     * LevelData.instance.unlockBoardIndex indexes this array, and the value -1 there means no
     * board is left to unlock.
     */
    private UnlockBoard unlockBoards[] = BoardData.unlockBoards;

    private final Group ccsg;
    /**
     * Markers for where the unlock animation plays. They stay hidden unless the low-performance
     * path of unlockBoard or unlockStick fades them in.
     */
    private Actor quan_board;
    private Actor quan_stick;
    private Group group_stick;
    private Group group_board;
    /**
     * Fill images wrapped by the QsProgressActor fields below; the pointer groups and percent
     * labels are repositioned from these images every frame.
     */
    private Image process_stick;
    private Image process_board;
    private Group group_stickPointer;
    private Group group_boardPointer;
    private QsProgressActor stickProgressActor;
    private QsProgressActor boardProgressActor;
    private Label stickProcess_text;
    private Label boardProcess_text;
    /**
     * Wrapper made around btn_next so the click scaling and the fade act on one group; it stays
     * hidden, transparent and untouchable until addBtnNextAnim runs.
     */
    private Group btn_group;

    /**
     * Looping spinepath1 spine added to btn_group after the button fades in; it is only created
     * when performance is above 1.
     */
    private SkeletonActor2 playActor;
    /**
     * Spines placed by unlockStick and unlockBoard over the markers, removed by the reinit methods
     * before the next fill starts.
     */
    private SkeletonActor2 quanStickSpine;
    private SkeletonActor2 quanBoardSpine;
    /**
     * Board experience this win adds: 10 when LevelData.win returns true, otherwise 0.
     */
    private int addBoardExp;
    /**
     * Stick experience this win adds, 10 for each star above the previous best.
     */
    private int expget;
    /**
     * Stick bar state: totalexp is what the current target stick needs, and stickexp is the
     * running total after expget is added.
     */
    private int totalexp;
    private int stickexp;
    /**
     * Board bar state, differing from the stick pair only by letter case: boardExp is the running
     * total after addBoardExp is added, and totalExp is what the current board needs.
     */
    private int boardExp;
    private int totalExp;

    /**
     * star is the number of stars earned in this play, with 4 as the top rank; combo is the value
     * shown in the combo field. Every get call on the asset manager below relies on the blocking
     * finishLoading call that comes first.
     */
    public WinView(int star,int combo) {
        unloaded=false;
        MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));

        // The spine and particle assets are queued only above performance 1. Every later use of
        // them sits behind the same check, and dispose unloads them under it too.
        if(AssetsValues.performance>1) {
            MyAssets.getManager().load(spinepath1, SkeletonData.class);
            MyAssets.getManager().load(spinepath2, SkeletonData.class);
            MyAssets.getManager().load(spinepath3, SkeletonData.class);
            MyAssets.getManager().load(spinepath4, SkeletonData.class);
            MyAssets.getManager().load(spinepath5, SkeletonData.class);
            MyAssets.getManager().load(spinepath7, SkeletonData.class);
            MyAssets.getManager().load(spinepath8, SkeletonData.class);

            MyAssets.getManager().load(spinepath9, SkeletonData.class);
            MyAssets.getManager().load(spinepath10, SkeletonData.class);

            MyAssets.getManager().load(effectpath1, ParticleEffect.class);
            MyAssets.getManager().load(effectpath2, ParticleEffect.class);
            MyAssets.getManager().load(effectpath3, ParticleEffect.class);
        }
        // Blocks until everything queued is ready, so the get calls here and in later methods find
        // their assets.
        MyAssets.getManager().finishLoading();


        // nextRunning sets playSound back to false when the screen is left.
        PoolGame.getGame().playSound = true;
        Runnable run=new Runnable() {
            @Override
            public void run() {
                SoundPlayer.instance.playsound(SoundData.LevelComplete_Show);
            }
        };

        // The level-complete sound is the run callback. It is handed to the interstitial when one
        // is ready and the network is up; otherwise it runs at once.
        if(PoolGame.getGame().platformAll.doodleHelper.isInterstitialReady() && PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
            PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_win",run);
        }else {
            run.run();
        }
        // Read before LevelData.win is called below, then passed with the star count to
        // FlurryData.firstPlay.
        boolean isFirstComplete = FlurryData.instance.firstComplete(PoolGame.getGame().gameid);

        // Under these same flags, nextRunning later checks toDayFinishCount >= 3 to choose which
        // main screen to open.
        if(!LevelSelectHitData.instance.showActivePoint) {
            if (LevelData.instance.thirdFinishHint && LevelData.instance.showEventRedDot) {
                LevelData.instance.setToDayFinishCount();
            }
        }

        //--------------------------初始化ui-------------------------------------------------------
        ccsg = MyAssets.getManager().get(uipath1, ManagerUIEditor.class).createGroup();
        addActor(ccsg);
        ccsg.setTouchable(Touchable.enabled);
        // Width over height of the extend viewport. For example, a 720 by 1560 world gives about
        // 0.46, below 9/16 (0.5625), which marks a screen taller than 9:16 and selects the
        // adjustments below.
        float rate = GlobalViewPort.getShipeiExtendViewport().getWorldWidth() / GlobalViewPort.getShipeiExtendViewport().getWorldHeight();

        Actor star1 = ccsg.findActor("star1");
        Actor star2 = ccsg.findActor("star2");
        Actor star3 = ccsg.findActor("star3");
        Actor star4 = ccsg.findActor("star4");
        star4.setScale(1.5f);
        Actor star3d = ccsg.findActor("star3d");
        Actor star2d = ccsg.findActor("star2d");
        Actor star1d = ccsg.findActor("star1d");
        Actor star1_light = ccsg.findActor("star1_light");
        Actor star2_light = ccsg.findActor("star2_light");
        Actor star3_light = ccsg.findActor("star3_light");

        Actor picBg = ccsg.findActor("pic_bg");
        Actor mask = ccsg.findActor("mask");
        Actor people = ccsg.findActor("people");
        Actor picFlag1 = ccsg.findActor("pic_flag1");
        Actor picFlag2 = ccsg.findActor("pic_flag2");
        Actor picSuccess1 = ccsg.findActor("pic_success1");
        Actor picSuccess2 = ccsg.findActor("pic_success2");

        Actor left_light = ccsg.findActor("left_light");
        Actor right_light = ccsg.findActor("right_light");

        picFlag1.setVisible(false);
        picFlag2.setVisible(false);
        picSuccess1.setVisible(false);
        picSuccess2.setVisible(false);


        quan_board = ccsg.findActor("quan_board");
        quan_stick = ccsg.findActor("quan_stick");

        quan_board.setVisible(false);
        quan_stick.setVisible(false);


        // Both success images move up by the viewport's Ymore, measured from their centres.
        picSuccess1.setY(picSuccess1.getY(Align.center)+GlobalViewPort.getShipeiExtendViewport().getYmore(),Align.center);
        picSuccess2.setY(picSuccess2.getY(Align.center)+GlobalViewPort.getShipeiExtendViewport().getYmore(),Align.center);

        group_stick = (Group) ccsg.findActor("group_stick");
        group_board = (Group) ccsg.findActor("group_board");
        process_stick = (Image) group_stick.findActor("process_stick");
        process_board = (Image) group_board.findActor("process_board");
        group_stickPointer = (Group) group_stick.findActor("group_stickPointer");
        group_boardPointer = (Group) group_board.findActor("group_boardPointer");
        stickProcess_text = (Label) group_stickPointer.findActor("stickProcess_text");
        boardProcess_text = (Label) group_boardPointer.findActor("boardProcess_text");

        // Background, mask and figure are scaled by the viewport's mod scale; the origins set
        // below decide which edge stays fixed.
        picBg.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
        mask.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
        people.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());

        //-------------------适配-----------

        if (rate < 9 / 16f) {
            picBg.setOrigin(Align.bottom);
            mask.setOrigin(Align.top);
            people.setOrigin(Align.top);
            setActorY(star1);
            setActorY(star2);
            setActorY(star3);
            setActorY(star4);
            setActorY(star1d);
            setActorY(star2d);
            setActorY(star3d);
            setActorY(star1_light);
            setActorY(star2_light);
            setActorY(star3_light);
            setActorY(picFlag1);
            setActorY(picFlag2);

            // Height the background gains from scaling. The side lights move up by half of it,
            // which is how far the centre of a background scaled about its bottom rises. Example:
            // height 1000 at scale 1.2 gives 200, so the lights move up 100.
            float temp = picBg.getHeight() * GlobalViewPort.getShipeiExtendViewport().getModScale() - picBg.getHeight();
            left_light.setY(left_light.getY()+temp/2f);
            right_light.setY(right_light.getY()+temp/2f);

        } else {
            // At 9:16 or wider, all three scale about their centres.
            picBg.setOrigin(Align.center);
            mask.setOrigin(Align.center);
            people.setOrigin(Align.center);
        }

        Actor btn_next = ccsg.findActor("btn_next");
        // btn_next is moved into a group of the same size at its old position and centred inside
        // it. It keeps its place on screen while the click listener and the fades act on the
        // group.
        btn_group = new Group();
        btn_group.setSize(btn_next.getWidth(), btn_next.getHeight());
        btn_group.setPosition(btn_next.getX(), btn_next.getY());
        btn_next.getParent().addActor(btn_group);
        btn_next.setPosition(btn_group.getWidth() / 2, btn_group.getHeight() / 2,  Align.center);
        btn_group.addActor(btn_next);
        btn_group.getColor().a = 0.0f;
        btn_group.setVisible(false);
        btn_group.setTouchable(Touchable.disabled);

        if(AssetsValues.performance>1) {
            // Created now, but added to btn_group only by addBtnNextAnim after the button has
            // faded in.
            playActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath1, SkeletonData.class));
            playActor.state.setAnimation(0, "animation", true);
            playActor.skeleton.setSkin("REVIVE");
            playActor.state.setTimeScale(0.6f);
            playActor.setPosition(btn_next.getX() + btn_next.getWidth() / 2, btn_next.getY() + btn_next.getHeight() / 2, Align.center);

            // Spine versions of the side lights go right after the static lights in ccsg's draw
            // order, and the static lights are hidden.
            SkeletonActor2 renderActor3 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath9, SkeletonData.class));
            renderActor3.state.setAnimation(0, "animation", true);
            renderActor3.setPosition(360, left_light.getY() - 70, Align.center);
            ccsg.addActorAfter(left_light, renderActor3);

            SkeletonActor2 renderActor4 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath10, SkeletonData.class));
            renderActor4.state.setAnimation(0, "animation", true);
            renderActor4.setPosition(360, right_light.getY() - 70, Align.center);
            ccsg.addActorAfter(right_light, renderActor4);

            left_light.setVisible(false);
            right_light.setVisible(false);
        }

        //-------------stars------------------
        int temp3=LevelData.instance.stars[PoolGame.getGame().gameid];//得到上次胜利获得的星星
        // A previous best of 4, the top rank, is counted as 5, matching the mapping of newStar, so
        // the difference below stays consistent.
        if(temp3==4) temp3=5;
        int newStar=star;
        // temp3 was read before this call, so any change that win makes to the saved stars does
        // not affect the difference below. LevelData.win gets this play's raw star value.
        if(LevelData.instance.win(PoolGame.getGame().gameid, star)){
            addBoardExp= 10;
            showplay=true;
        }

        if(star==4) newStar=5;
        // Ten experience for each star gained over the previous best, never negative. Example:
        // previous 1 and now 3 gives 20; previous 0 and now 4 gives (5-0)*10 = 50; previous 4 and
        // now 2 gives (2-5)*10, clamped to 0.
        expget =Math.max((newStar-temp3)*10,0);
        star1.setVisible(false);
        star2.setVisible(false);
        star3.setVisible(false);
        star4.setVisible(false);
        star1_light.setVisible(false);
        star2_light.setVisible(false);
        star3_light.setVisible(false);
        // Static stars for the low-performance path. The top rank shows only the large star and
        // hides the dim ones; otherwise stars 1 to star are lit over the dim ones. The
        // high-performance branch later hides all of these again.
        if (star >= 4) {
            star4.setVisible(true);
            star1d.setVisible(false);
            star2d.setVisible(false);
            star3d.setVisible(false);
        } else {
            if (star >= 3) {
                star1.setVisible(true);
                star2.setVisible(true);
                star3.setVisible(true);
            } else {
                if (star >= 2) {
                    star1.setVisible(true);
                    star2.setVisible(true);
                } else {
                    if (star >= 1) {
                        star1.setVisible(true);
                    }
                }
            }
        }

        //----------------------- btn_next点击事件 ------------------------------------------------>

        btn_group.addListener(new BiggerClickListener(btn_group,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // On higher performance, nextRunning runs as the callback of the black overlay. An
                // exception while building that overlay is printed and not passed on.
                super.clicked(event, x, y);
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        nextRunning();
                    }
                };

                if(AssetsValues.performance>1) {
                    try {
                        getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(), runnable));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else {
                    runnable.run();
                }
            }
        });
        // The null check covers FlurryData.instance not being set; isFirstComplete above already
        // calls it without a check.
        if(FlurryData.instance!=null){
            FlurryData.instance.firstPlay(isFirstComplete,star);
        }

        // Reports the chosen cue id as a Flurry event each time a win view is built.
        PoolGame.getGame().platformAll.doodleHelper.flurry("Cue","cue_use",UserData.data.getStick_choosen()+"");

        Label text_combo = ccsg.findActor("text_combo");
        Actor pic_all = ccsg.findActor("pic_all");
        Actor pic_hits = ccsg.findActor("pic_hits");

        // Below five mapped stars the combo count is shown. At five, pic_all takes its place and
        // pic_hits moves right to 448.
        if(newStar<5) {
            pic_all.setVisible(false);
            pic_hits.setX(428, Align.center);
            Label label3=null;
            // Two-digit combos replace text_combo with a Label3 that copies its style at 1.25
            // scale and is right-aligned. A combo of exactly 11 is centred at x 350, the others at
            // 330.
            if(combo>=10 && combo<=19) {
                text_combo.setVisible(false);
                Label.LabelStyle temp = text_combo.getStyle();
                label3 = new Label3( "", new Label.LabelStyle(temp));
                label3.setFontScale(1.25f);
                label3.setAlignment(Align.right);
                if (combo == 11) {
                    label3.setPosition(355 - 5, text_combo.getY(Align.center), Align.center);
                } else {
                    label3.setPosition(335 - 5, text_combo.getY(Align.center), Align.center);
                }
                label3.setText(combo + "");
                label3.setName("label3");
                addActor(label3);
            }else{
                text_combo.setFontScale(1.25f);
                // From 20 up the same swap is made. Values ending in 1, such as 21, 31 or 101, are
                // centred at 355, the others at 345.
                if(combo>=20) {
                    text_combo.setVisible(false);
                    Label.LabelStyle temp = text_combo.getStyle();
                    label3 = new Label3( "", new Label.LabelStyle(temp));
                    label3.setFontScale(1.25f);
                    label3.setAlignment(Align.right);
                    if (combo%10 == 1) {
                        label3.setPosition(360 - 5, text_combo.getY(Align.center), Align.center);
                    } else {
                        label3.setPosition(350 - 5, text_combo.getY(Align.center), Align.center);
                    }
                    label3.setText(combo + "");
                    label3.setName("label3");
                    addActor(label3);
                }else{
                    // Below 10, including 0, text_combo itself is kept: centred at 325.5 for a
                    // combo of 1 and 315.5 otherwise.
                    if(combo==1) {
                        text_combo.setX(325.5f, Align.center);
                    }else{
                        text_combo.setX(315.5f, Align.center);
                    }
                }
                // The text is set even when text_combo is hidden, so the field always holds the
                // count.
                text_combo.setText(combo);
            }

            // Whichever combo label is visible starts 50 units lower and transparent, then rises
            // to its laid-out centre while fading in over one second.
            if(label3!=null){
                float y = label3.getY(Align.center);
                label3.setY(y-50);
                label3.getColor().a=0;
                label3.addAction(Actions.parallel(Actions.moveToAligned(label3.getX(Align.center),y,Align.center,1),Actions.fadeIn(1)));
            }else {
                float y = text_combo.getY(Align.center);
                text_combo.setY(y-50,Align.center);
                text_combo.getColor().a=0;
                text_combo.addAction(Actions.parallel(Actions.moveToAligned(text_combo.getX(Align.center),y,Align.center,1),Actions.fadeIn(1)));
            }
        }else{
            text_combo.setVisible(false);
            pic_all.setVisible(true);
            pic_hits.setX(448,Align.center);

            float y = pic_all.getY(Align.center);
            pic_all.setY(y-50,Align.center);
            pic_all.getColor().a=0;
            pic_all.addAction(Actions.parallel(Actions.moveToAligned(pic_all.getX(Align.center),y,Align.center,1),Actions.fadeIn(1)));
        }

        // pic_hits gets the same rise-and-fade entrance whether or not the combo count is shown.
        float y = pic_hits.getY(Align.center);
        pic_hits.setY(y-50,Align.center);
        pic_hits.getColor().a=0;
        pic_hits.addAction(Actions.parallel(Actions.moveToAligned(pic_hits.getX(Align.center),y,Align.center,1),Actions.fadeIn(1)));

        if(AssetsValues.performance>1) {
            ParticleEffect particlecaidai = MyAssets.getManager().get(effectpath1);
            MyParticleActor actor = new MyParticleActor(particlecaidai);
            // The effectpath1 particle sits at the left edge, at the top of the 1280-high design
            // plus Ymore.
            actor.setPosition(0, 1280+GlobalViewPort.getShipeiExtendViewport().getYmore());
            addActor(actor);
        }


        // Final copy of the previous best, for use in the delayed runnables.
        final int tempStar=temp3;

        // Both bar setups must run before the branch below. They create the progress actors that
        // the null checks test, and they add expget and addBoardExp to the running totals that
        // addExpTo and addBoardExpTo read.
        initStickGroups();
        initBoardGroups();


        if(AssetsValues.performance>1) {
            star1d.setVisible(false);
            star2d.setVisible(false);
            star3d.setVisible(false);

            star1.setVisible(false);
            star2.setVisible(false);
            star3.setVisible(false);
            final Actor star4Copy=star4;
            star4Copy.setVisible(false);

            // Top-rank path: the spinepath4 group, the spinepath2 flag and the ball effect replace
            // the static large star and flag.
            if (star >= 4) {
                final SkeletonData starSkeletonData = MyAssets.getManager().get(spinepath4, SkeletonData.class);
                final SkeletonGroup mySpineActor = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), starSkeletonData){
                    @Override
                    public void act(float delta) {
                        // Running the group at 4/5 of frame time makes each of its animations take
                        // 1.25 times as long.
                        super.act(delta*4f/5);
                    }
                };
                final Group group = new Group();
                group.addActor(mySpineActor);
                group.setPosition(star4.getX(Align.center),star4.getY(Align.center),Align.center);
                group.setScale(1.75f);
                // ball plays once, then the listener switches the track to a looping ball2.
                mySpineActor.actor2.state.setAnimation(0, "ball", false);
                mySpineActor.actor2.state.addListener(new AnimationState.AnimationStateAdapter(){
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().equals("ball")) {
                            mySpineActor.actor2.state.setAnimation(0, "ball2", true);
                        }
                    }
                });
                final SkeletonActor2 spine;
                spine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath2, SkeletonData.class));
                spine.state.setAnimation(0, "flag", false);
                final Actor flagTarget2 = picFlag2;
                spine.setPosition(flagTarget2.getX(Align.center), flagTarget2.getY(Align.center) + 24, Align.center);
                spine.state.addListener(new AnimationState.AnimationStateAdapter(){
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        if(entry.getAnimation().getName().equals("flag")){
                            spine.state.setAnimation(0,"flag2",true);
                        }
                    }
                });

                final Actor successTarget2 = picSuccess2;
                // Timeline: at 0 s the flag spine joins ccsg just after picFlag2, and if the
                // previous best was not the top rank, addBallEff fires 0.7 s later. At 0.5 s the
                // success image appears and the star group is inserted before star4.
                addAction(Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ccsg.addActorAfter(flagTarget2, spine);

                        if(tempStar<5) {
                            // Taken while the group has no parent yet, so only the group's own
                            // position, scale and rotation are applied. addBallEff starts its
                            // particle from this point.
                            final Vector2 v2=new Vector2(0,0);
                            group.localToStageCoordinates(v2);
                            addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    addBallEff(v2.x, v2.y);
                                }
                            })));
                        }
                    }
                }), Actions.delay(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        successTarget2.setVisible(true);
                        star4Copy.getParent().addActorBefore(star4Copy, group);
                    }
                })));
            }else{
                // Below the top rank, the spinepath3 spine plays in once and then loops show,
                // drawn just after picFlag1.
                final SkeletonActor2 spine;
                spine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath3, SkeletonData.class));
                spine.state.setAnimation(0, "in", false);
                final Actor flagTarget1 = picFlag1;
                spine.setPosition(flagTarget1.getX(Align.center), flagTarget1.getY(Align.center) + 10, Align.center);
                spine.state.addListener(new AnimationState.AnimationStateAdapter(){
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        if(entry.getAnimation().getName().equals("in")){
                            spine.state.setAnimation(0,"show",true);
                        }
                    }
                });
                addAction(Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ccsg.addActorAfter(flagTarget1, spine);
                    }
                })));

                // One spinepath5 spine per star slot, rotated 20, 0 and -20 degrees, running at
                // 0.7 speed and drawn behind the static star. Each starts by looping animation 1.
                // A star that was held before and is earned again starts on 3, and any star that
                // plays 2 switches to a looping 3 when 2 completes.
                final SkeletonGroup star1spine = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath5, SkeletonData.class));

                star1spine.setPosition(star1.getX(Align.center),star1.getY(Align.center),Align.center);
                star1spine.setRotation(20);
                star1spine.actor2.state.setTimeScale(0.7f);
                star1.getParent().addActorBefore(star1, star1spine);
                star1spine.actor2.state.setAnimation(0, "1", true);
                if(tempStar>=1) {
                    if (star >= 1) {
                        star1spine.actor2.state.setAnimation(0, "3", true);
                    }
                }
                star1spine.actor2.state.addListener(new AnimationState.AnimationStateAdapter(){
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().equals("2")) {
                            star1spine.actor2.state.setAnimation(0, "3", true);
                        }
                    }
                });
                final SkeletonGroup star2spine = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath5, SkeletonData.class));
                star2spine.setPosition(star2.getX(Align.center),star2.getY(Align.center),Align.center);
                star2spine.setRotation(0);
                star2spine.actor2.state.setTimeScale(0.7f);
                star2.getParent().addActorBefore(star2, star2spine);
                star2spine.actor2.state.setAnimation(0, "1", true);
                if(tempStar>=2) {
                    if (star >= 2) {
                        star2spine.actor2.state.setAnimation(0, "3", true);
                    }
                }
                star2spine.actor2.state.addListener(new AnimationState.AnimationStateAdapter(){
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().equals("2")) {
                            star2spine.actor2.state.setAnimation(0, "3", true);
                        }
                    }
                });
                final SkeletonGroup star3spine = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath5, SkeletonData.class));
                star3spine.setPosition(star3.getX(Align.center),star3.getY(Align.center),Align.center);
                star3spine.setRotation(-20);
                star3spine.actor2.state.setTimeScale(0.7f);
                star3.getParent().addActorBefore(star3, star3spine);
                star3spine.actor2.state.setAnimation(0, "1", true);
                if(tempStar>=3) {
                    if (star >= 3) {
                        star3spine.actor2.state.setAnimation(0, "3", true);
                    }
                }
                star3spine.actor2.state.addListener(new AnimationState.AnimationStateAdapter(){
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().equals("2")) {
                            star3spine.actor2.state.setAnimation(0, "3", true);
                        }
                    }
                });
                // Newly earned stars light one after another, 0.2 s apart, starting after the
                // previous best. Only the first star lit passes expadd true, so only it starts the
                // bar fills. Example: previous 0 and now 3 lights star 1 at 0.2 s with true, then
                // stars 2 and 3 at 0.4 s and 0.6 s with false. A previous best of 3 or more
                // schedules nothing here.
                if(tempStar==0) {
                    addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (star >= 1) {
                                star1spine.actor2.state.setAnimation(0, "2", false);
                                final Vector2 v2 = new Vector2(0, 0);
                                star1spine.localToStageCoordinates(v2);
                                addStarEff(v2.x, v2.y, true);
                            }
                        }
                    }), Actions.delay(0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (star >= 2) {
                                star2spine.actor2.state.setAnimation(0, "2", false);
                                final Vector2 v2 = new Vector2(0, 0);
                                star2spine.localToStageCoordinates(v2);
                                addStarEff(v2.x, v2.y, false);
                            }
                        }
                    }), Actions.delay(0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (star >= 3) {
                                star3spine.actor2.state.setAnimation(0, "2", false);
                                final Vector2 v2 = new Vector2(0, 0);
                                star3spine.localToStageCoordinates(v2);
                                addStarEff(v2.x, v2.y, false);
                            }
                        }
                    })));
                }else if(tempStar==1) {
                    addAction(Actions.sequence(
                            Actions.delay(0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (star >= 2) {
                                star2spine.actor2.state.setAnimation(0, "2", false);
                                final Vector2 v2 = new Vector2(0, 0);
                                star2spine.localToStageCoordinates(v2);
                                addStarEff(v2.x, v2.y, true);
                            }
                        }
                    }),Actions.delay(0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (star >= 3) {
                                star3spine.actor2.state.setAnimation(0, "2", false);
                                final Vector2 v2 = new Vector2(0, 0);
                                star3spine.localToStageCoordinates(v2);
                                addStarEff(v2.x, v2.y, false);
                            }
                        }
                    })));

                }else if(tempStar==2) {
                    addAction(Actions.sequence(
                            Actions.delay(0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (star >= 3) {
                                star3spine.actor2.state.setAnimation(0, "2", false);
                                final Vector2 v2 = new Vector2(0, 0);
                                star3spine.localToStageCoordinates(v2);
                                addStarEff(v2.x, v2.y, true);
                            }
                        }
                    })));
                }
            }
        }else{
            // Low performance: static flag and success image, and the fills start at once with no
            // particle flight.
            if (star >= 4) {
                picFlag2.setVisible(true);
                picSuccess2.setVisible(true);
            } else {
                picFlag1.setVisible(true);
                picSuccess1.setVisible(true);
            }
            if (addBoardExp>0 && boardProgressActor!=null){
                addBoardExpTo();
            }
            if(expget>0 && stickProgressActor!=null) {
                addExpTo();
            }
        }
        // When no stick fill will run, either because no stars were gained or because no stick is
        // left, this polling action waits for the board fill and then shows the button. It returns
        // true after one addBtnNextAnim call, which removes it.
        if(expget==0 ||stickProgressActor==null) addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if(!addBoardExpComplete) return false;
                addBtnNextAnim();
                return true;
            }
        });
    }

    /**
     * Flies the effectpath2 particle from the given point to the stick bar's right edge in 0.7 s.
     * Then it lets the particle finish, adds the spinepath8 spine above the fill, and starts the
     * board and stick fills. With no stick experience it instead waits for the board and shows the
     * button. Nothing happens when there is no stick bar.
     */
    private void addBallEff(float x, float y) {
        if(stickProgressActor==null){
            return;
        }
        final MyParticleActor star2BX = new MyParticleActor(false,MyAssets.getManager().get(effectpath2, ParticleEffect.class));
        star2BX.setPosition(x,y);
        ccsg.addActor(star2BX);

        final SkeletonActor2 Jindutiaoguang = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath8, SkeletonData.class));
        Jindutiaoguang.state.setAnimation(0, "1", false);
        // Centred on the bar's processBack_stick background image.
        Jindutiaoguang.setPosition(group_stick.findActor("processBack_stick").getX(Align.center), group_stick.findActor("processBack_stick").getY(Align.center), Align.center);

        // The target is the fill's right edge, converted from the fill's parent into ccsg
        // coordinates and fixed when this method runs; addStarEff instead follows the edge as it
        // moves.
        Vector2 target=new Vector2(stickProgressActor.image.getX(Align.right),stickProgressActor.image.getY(Align.center));
        stickProgressActor.image.getParent().localToAscendantCoordinates(ccsg,target);

        star2BX.addAction(Actions.sequence(Actions.moveTo(target.x,target.y,0.7f),Actions.run(()->{
            // allowCompletion stops the emitters from restarting, so the particles already alive
            // fade out naturally.
            star2BX.getParticleEffect().allowCompletion();
            group_stick.addActorAfter(process_stick, Jindutiaoguang);
            if (addBoardExp>0 && boardProgressActor!=null){
                addBoardExpTo();
            }
            if(expget>0 && stickProgressActor!=null) {
                addExpTo();
            }else {
                addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        if(!addBoardExpComplete) return false;
                        addBtnNextAnim();
                        return true;
                    }
                });
            }
        })));
    }

    /**
     * Reveals the next button: after 0.5 s it becomes visible, fades to full alpha over 0.5 s and
     * accepts touches, and 0.5 s later the spinepath1 spine is added on higher performance. When
     * the current screen is a GameScreen, Escape or Back on its stage also call nextRunning.
     */
    private void addBtnNextAnim() {
        btn_group.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.parallel(Actions.visible(true),Actions.alpha(1,0.5f),Actions.touchable(Touchable.enabled)),
                Actions.delay(0.5f),Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if(AssetsValues.performance>1) {
                            btn_group.addActor(playActor);
                        }
                    }
                })
        ));
        if(PoolGame.getGame().getScreen() instanceof GameScreen){
            ((GameScreen)PoolGame.getGame().getScreen()).stage.addListener(new InputListener(){
                @Override
                public boolean keyDown(InputEvent event, int keycode) {
                    if(keycode==Keys.ESCAPE || keycode==Keys.BACK  ) {
                        nextRunning();
                    }
                    return super.keyDown(event, keycode);
                }
            });
        }
    }

    /**
     * Star version of addBallEff. Each call builds its own ParticleEffect from the loaded
     * effectpath3, and FollowMoveToAction keeps the particle chasing the fill's moving right edge
     * for 0.7 s. expadd marks the single call that starts the board and stick fills. When expget
     * is 0, every call, with or without expadd, queues a wait for the board followed by
     * addBtnNextAnim.
     */
    private void addStarEff(float x, float y,boolean expadd) {
        if(stickProgressActor==null){
            return ;
        }
        // The caller passes a stage x; the viewport's Xmore is subtracted before the particle is
        // placed in ccsg.
        x-=GlobalViewPort.getShipeiExtendViewport().getXmore();
        final ParticleEffect star2B = new ParticleEffect(MyAssets.getManager().get(effectpath3, ParticleEffect.class));
        final MyParticleActor star2BX = new MyParticleActor(star2B);
        star2BX.setPosition(x,y);
        ccsg.addActor(star2BX);
        final SkeletonActor2 Jindutiaoguang = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath8, SkeletonData.class));
        Jindutiaoguang.state.setAnimation(0, "1", false);
        // Plays the spinepath8 animation at 1.5 times speed, faster than the ball path's.
        Jindutiaoguang.state.setTimeScale(1.5f);
        Jindutiaoguang.setPosition(group_stick.findActor("processBack_stick").getX(Align.center), group_stick.findActor("processBack_stick").getY(Align.center), Align.center);

        // the particle follows the right end of the stick progress bar
        FollowMoveToAction action=new FollowMoveToAction();
        action.setFollow(stickProgressActor.image,ccsg,1,Align.right,0f);
        action.setDuration(0.7f);
        action.setInterpolation(null);
        star2BX.addAction(Actions.sequence(action, Actions.run(new Runnable() {
            @Override
            public void run() {
                star2BX.getParticleEffect().allowCompletion();
                Vector2 v2 = new Vector2(stickProgressActor.image.getX(Align.right), stickProgressActor.image.getY(Align.right));
                stickProgressActor.image.getParent().localToAscendantCoordinates(ccsg, v2);
                // The spinepath8 spine is drawn just above the fill image inside the stick group.
                group_stick.addActorAfter(process_stick, Jindutiaoguang);
                if (addBoardExp>0 && boardProgressActor!=null && expadd){
                    addBoardExpTo();
                }
                if(expget>0 && stickProgressActor!=null) {
                    if(expadd) {
                        addExpTo();
                    }
                }else {
                    addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            if(!addBoardExpComplete) return false;
                            addBtnNextAnim();
                            return true;
                        }
                    });
                }
            }
        })));
    }

    /**
     * Sets up the board bar from saved progress. Example: a saved boardExp of 30 toward a board
     * needing 100 starts the bar at 30%, and after a win boardExp becomes 40, the target
     * addBoardExpTo fills to. An index of -1 hides the board group and raises the button 50 units.
     */
    private void initBoardGroups() {
        int t=LevelData.instance.unlockBoardIndex;
        if(t==-1) {
            group_board.setVisible(false);

            btn_group.setY(btn_group.getY()+50);
        }else{
            boardExp = LevelData.instance.boardExp;
            totalExp = unlockBoards[t].exp;
            boardProgressActor = new QsProgressActor(process_board);
            boardProgressActor.setPercent(boardExp * 1f / totalExp);
            // This action never finishes because it always returns false. Each frame it moves the
            // pointer to the fill's right edge and shows the truncated percent; for example, 0.457
            // shows 45%.
            group_boardPointer.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    group_boardPointer.setX(boardProgressActor.image.getX(Align.right),Align.center);
                    boardProcess_text.setText(((int) (boardProgressActor.percent * 100f)) + "%");
                    return false;
                }
            });
            // boardExp now holds the target total that addBoardExpTo fills toward.
            boardExp +=addBoardExp;
        }
    }

    /**
     * Picks the first locked stick in StickData's stickUnlockSeq, starting at the saved stickunow
     * and wrapping around. Example: with 5 entries, a saved index of 3 and entries 3 and 4
     * unlocked, the walk stops at index 0 if that one is locked. If the walk gets back to 3, every
     * stick is unlocked and the stick group is hidden.
     */
    private void initStickGroups(){
        // The modulo keeps the saved index inside the sequence before it is used.
        int stickunow = LevelData.instance.stickunow % StickData.instance.stickUnlockSeq.length;
        LevelData.instance.stickunow = stickunow;
        int stickunow1 = stickunow;
        int stickid = StickData.instance.stickUnlockSeq[stickunow1].id;

        // skip sticks that are already unlocked; -1 when all of them are
        while (LevelData.instance.stickunlocki[stickid] != 0) {
            stickunow1++;
            stickunow1 %= StickData.instance.stickUnlockSeq.length;
            stickid = StickData.instance.stickUnlockSeq[stickunow1].id;
            // Coming back to the saved start index means every entry has been checked.
            if (stickunow1 == LevelData.instance.stickunow) {
                stickid = -1;
                break;
            }
        }
        // The index found is saved, so addExpTo's overflow path unlocks exactly this stick.
        LevelData.instance.setStickunow(stickunow1);
        if (stickid == -1) {
            group_stick.setVisible(false);
        } else {
            totalexp = StickData.instance.stickUnlockSeq[stickunow1].exp;
            stickexp = LevelData.instance.stickexp;
            stickProgressActor = new QsProgressActor(process_stick);
            // The bar starts at the saved share, for example 20 of 50 gives 40%.
            stickProgressActor.setPercent(stickexp * 1f / totalexp);

            group_stickPointer.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    group_stickPointer.setX(stickProgressActor.image.getX(Align.right),Align.center);
                    stickProcess_text.setText(((int) (stickProgressActor.percent * 100f)) + "%");
                    return false;
                }
            });
            // stickexp now holds the target total that addExpTo fills toward.
            stickexp +=expget;
        }

    }

    /**
     * Leaves the win screen for the next level. It stops the show sound, moves gameid forward and
     * sets that level's file. It then opens the main screen with the daily argument set when the
     * daily hint applies and today is not passed, with the event argument set after three finishes
     * today under the event flags, and plain otherwise, passing showplay in every case.
     */
    private void nextRunning() {
        SoundPlayer.instance.stopsound(SoundData.LevelComplete_Show);
        PoolGame.getGame().playSound = false;
        // Clamped to the last entry, so with 50 levels a gameid of 49 stays 49 and that level's
        // file is reused.
        int gameid = MathUtils.clamp(PoolGame.getGame().gameid + 1, 0, LevelData.instance.levelpath.size - 1);
        PoolGame.getGame().gameid = gameid;
        PoolGame.getGame().levelFile = Gdx.files.internal(PoolGame.getGame().levelDir + LevelData.instance.levelpath.get(gameid));
        if(!LevelDailyData.instance.showDailyPointer && LevelDailyData.instance.firstFinishHint && !LevelDailyData.instance.isToDayPass()) {
            PoolGame.getGame().setScreen(MainScreenBase.initMainScreen(showplay, false,true,false,1));
        }else if(!LevelSelectHitData.instance.showActivePoint){
            if(LevelData.instance.thirdFinishHint && LevelData.instance.toDayFinishCount>=3 && LevelData.instance.showEventRedDot) {
                PoolGame.getGame().setScreen(MainScreenBase.initMainScreen(showplay,false,false,true,1));
            }else{
                PoolGame.getGame().setScreen(MainScreenBase.initMainScreen(showplay));
            }
        }else {
            PoolGame.getGame().setScreen(MainScreenBase.initMainScreen(showplay));
        }
        SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
    }

    /**
     * Callback of UnlockBoardPanel; moves on to the next board. Past the end it stores -1, hides
     * the bar and sets addBoardExpComplete so the waiting stick and button actions go ahead.
     * Otherwise it removes the unlock spine, resets the bar to 0 and calls addBoardExpTo, which
     * fills with the remainder left in boardExp and may unlock again.
     */
    private void reinitBoardGroup(){
        int t=++LevelData.instance.unlockBoardIndex;
        if(t>=unlockBoards.length){
            LevelData.instance.unlockBoardIndex=-1;
            group_board.setVisible(false);
            addBoardExpComplete=true;
        }else{
            if(quanBoardSpine!=null) quanBoardSpine.remove();
            quan_board.setVisible(false);

            totalExp = unlockBoards[t].exp;
            boardProgressActor.setPercent( 0* 1f / totalExp);
            addBoardExpTo();
        }
    }

    /**
     * Callback of the stick unlock view. addExpTo already moved stickunow past the stick just
     * unlocked, so this search, the same as in initStickGroups, starts after it. With no locked
     * stick left, the bar hides and the button waits for the board; otherwise the bar restarts at
     * 0 toward the new stick's totalexp and addExpTo runs on the leftover stickexp.
     */
    private void reinitStickGroups(){
        int stickunow=LevelData.instance.stickunow % StickData.instance.stickUnlockSeq.length;
        LevelData.instance.stickunow = stickunow;
        int stickunow1 = stickunow;
        int stickid = StickData.instance.stickUnlockSeq[stickunow1].id;

        while (LevelData.instance.stickunlocki[stickid] != 0) {
            stickunow1++;
            stickunow1 %= StickData.instance.stickUnlockSeq.length;
            stickid = StickData.instance.stickUnlockSeq[stickunow1].id;
            if (stickunow1 == LevelData.instance.stickunow) {
                stickid = -1;

                break;
            }
        }
        LevelData.instance.setStickunow(stickunow1);
        if(stickid!=-1) {
            try {
                group_stick.setVisible(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // stickProgressActor is not null here: this method is reached only through unlockStick,
        // which only addExpTo calls, and addExpTo returns early on null.
        stickProgressActor.setImage(process_stick);


        if (stickid == -1) {
            group_stick.setVisible(false);
            addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if(!addBoardExpComplete) return false;
                    addBtnNextAnim();
                    return true;
                }
            });
        } else {
            if(quanStickSpine!=null) quanStickSpine.remove();
            quan_stick.setVisible(false);
            totalexp = StickData.instance.stickUnlockSeq[stickunow1].exp;
            stickProgressActor.setPercent( 0* 1f / totalexp);
            addExpTo();
        }
    }

    /**
     * Marks the board unlock. On higher performance the spinepath7 spine plays animation 8 over
     * quan_board; otherwise quan_board fades in over 0.5 s. After a further 0.5 s, an
     * UnlockBoardPanel is added with reinitBoardGroup as its callback. addBoardExpComplete stays
     * false through this whole chain.
     */
    private void unlockBoard(String boardname){
        if(AssetsValues.performance>1) {
            quanBoardSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath7, SkeletonData.class));
            quanBoardSpine.state.setAnimation(0, "8", false);
            quanBoardSpine.setPosition(quan_board.getX(Align.center), quan_board.getY(Align.center), Align.center);
            quan_board.getParent().addActorAfter(quan_board, quanBoardSpine);

            quanBoardSpine.state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    // Only the completion of animation 8 opens the panel, so the panel is added
                    // once per unlock.
                    if (entry.getAnimation().getName().equals("8")) {

                        addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(() -> {
                            addActor(new UnlockBoardPanel(boardname, () -> reinitBoardGroup()));
                        })));
                    }
                    super.complete(entry);
                }
            });
        }else{
            quan_board.getColor().a=0f;
            quan_board.setVisible(true);
            quan_board.addAction(Actions.sequence(Actions.fadeIn(0.5f),Actions.delay(0.5f), Actions.run(() -> {
                addActor(new UnlockBoardPanel(boardname, () -> reinitBoardGroup()));
            })));
        }
    }

    /**
     * Stick version of unlockBoard. Animation 7 plays over quan_stick, then
     * UnlockStickViewBase.initUnlockView is added for this stick id, with reinitStickGroups as its
     * callback.
     */
    private void unlockStick(int stickid){
        if(AssetsValues.performance>1) {
            quanStickSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath7, SkeletonData.class));
            quanStickSpine.state.setAnimation(0, "7", false);
            quanStickSpine.setPosition(quan_stick.getX(Align.center), quan_stick.getY(Align.center), Align.center);
            quan_stick.getParent().addActorAfter(quan_stick, quanStickSpine);

            quanStickSpine.state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (entry.getAnimation().getName().equals("7")) {

                        addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(() -> {
                            addActor(UnlockStickViewBase.initUnlockView(stickid, () -> reinitStickGroups()));
                        })));
                    }
                    super.complete(entry);
                }
            });
        }else{
            quan_stick.getColor().a=0f;
            quan_stick.setVisible(true);
            quan_stick.addAction(Actions.sequence(Actions.fadeIn(0.5f),Actions.delay(0.5f), Actions.run(() -> {
                addActor(UnlockStickViewBase.initUnlockView(stickid, () -> reinitStickGroups()));
            })));
        }
    }

    //添加board的经验进度
    public void addBoardExpTo() {
        // Fills the board bar toward boardExp/totalExp at a speed that covers the whole distance
        // in 0.7 s. Below the need, it saves boardExp, animates and then sets addBoardExpComplete.
        // At or above the need, it saves the remainder first, fills the bar to 100% and starts
        // unlockBoard, leaving completion false. Example: 95 + 10 = 105 of 100 saves 5, unlocks,
        // and reinitBoardGroup then fills 5 toward the next board.
        if(boardProgressActor==null){
            return;
        }
        addBoardExpComplete=false;
        final String boardname=unlockBoards[LevelData.instance.unlockBoardIndex].boardName;
        if(boardExp <totalExp) {
            LevelData.instance.boardExp = boardExp;

            addAction(new Action() {
                // These fields are set when the action is built, so the start value is the bar's
                // percent at the time of this call.
                float percentNow = boardProgressActor.getPercent();
                float percentTarget = (boardExp *1f/ totalExp);
                float percentAdd = percentTarget - percentNow;

                @Override
                public boolean act(float delta) {
                    // Each frame adds percentAdd*delta/0.7, so going from 30% to 40% takes 0.7 s.
                    // If the target is not above the start, the check below passes on the first
                    // frame and the bar snaps to the target.
                    percentNow += (percentAdd * delta / 0.7f);
                    if (percentNow >= percentTarget) {
                        percentNow = percentTarget;
                        boardProgressActor.setPercent(percentNow);
                        addBoardExpComplete=true;
                        return true;
                    } else {
                        boardProgressActor.setPercent(percentNow);
                        return false;
                    }
                }
            });
        }else{
            // The overflow is saved before the unlock, so the leftover carries into the next
            // board.
            LevelData.instance.boardExp = boardExp = boardExp -totalExp;
            addAction(Actions.sequence(new Action() {
                float percentNow = boardProgressActor.getPercent();
                float percentTarget = 1f;
                float percentAdd = (percentTarget - percentNow);

                @Override
                public boolean act(float delta) {
                    percentNow += (percentAdd * delta / 0.7f);
                    if (percentNow >= percentTarget) {
                        percentNow = percentTarget;
                        // Runs once, because the action returns true in the same frame.
                        unlockBoard(boardname);
                        boardProgressActor.setPercent(percentNow);
                        return true;
                    } else {
                        boardProgressActor.setPercent(percentNow);
                        return false;
                    }
                }
            }));
        }
    }

    //添加杆的经验进度
    public void addExpTo() {
        // Fills the stick bar the same way. Below the need, it saves stickexp and fills to
        // stickexp/totalexp over 0.7 s, skipping the fill when stickexp is 0; either way it then
        // waits for the board and shows the button. At or above the need, it unlocks the stick at
        // the saved index, saves the remainder, fills to 100% and then starts unlockStick.
        // Example: 40 + 30 = 70 against 50 saves 20.
        if(stickProgressActor==null){
            return;
        }
        if(stickexp <totalexp) {
            LevelData.instance.setStickexp((int) (stickexp));
            addAction(new Action() {
                float percentnow = stickProgressActor.percent;
                float percenttarget = stickexp *1f/ totalexp;
                float add = percenttarget - percentnow;
                @Override
                public boolean act(float delta) {
                    percentnow+=add* delta / 0.7f;
                    // No experience to show: there is no fill, only the wait for the board and
                    // then the button.
                    if(stickexp ==0) {
                        if(!addBoardExpComplete) return false;
                        addBtnNextAnim();
                        return true;
                    }
                    // The last step is clamped to the target before the button is shown, so the
                    // bar never overshoots.
                    if(percentnow>percenttarget) {
                        percentnow=percenttarget;
                        stickProgressActor.setPercent(percentnow);
                        if(!addBoardExpComplete) return false;
                        addBtnNextAnim();
                        return true;
                    }else {
                        stickProgressActor.setPercent(percentnow);
                        return false;
                    }
                }
            });
        }else{
            int stickunow=LevelData.instance.stickunow % StickData.instance.stickUnlockSeq.length;
            LevelData.instance.stickunow=stickunow;
            int stickunow1 = LevelData.instance.stickunow;
            final int stickid = StickData.instance.stickUnlockSeq[stickunow1].id;
            // The saved index moves past this stick before the unlock, so reinitStickGroups starts
            // its search at the next entry.
            LevelData.instance.setStickunow(( stickunow1+1)%StickData.instance.stickUnlockSeq.length);
            // The unlock is written and reported only if the stick is still locked, so a stick
            // that is already owned is not reported twice.
            if(LevelData.instance.stickunlocki[stickid]<1) {
                LevelData.instance.setSticki(stickid, 1);
                PoolGame.getGame().platformAll.doodleHelper.flurry("Cue", "cue_unlock",stickid+"");
            }

            LevelData.instance.setStickexp(stickexp = stickexp - totalexp);
            addAction(Actions.sequence(new Action() {
                float percentnow = stickProgressActor.percent;
                float percenttarget = 1f;
                float add = (percenttarget - percentnow);

                @Override
                public boolean act(float delta) {
                    percentnow += (add * delta / 0.7f);

                    if (percentnow >= percenttarget) {
                        percentnow = percenttarget;
                        stickProgressActor.setPercent(percentnow);
                        // At 100% the bar holds until the board chain has finished, so the stick
                        // unlock view opens only after the board panel flow is done.
                        if(!addBoardExpComplete) return false;
                        unlockStick(stickid);
                        return true;
                    } else {

                        stickProgressActor.setPercent(percentnow);
                        return false;
                    }
                }
            } ));
        }
    }

    @Override
    public void dispose() {
        // Unloads exactly what the constructor loaded, under the same performance check. The
        // unloaded flag keeps a second dispose from unloading again.
        if(lazyload && !unloaded){
            unloaded=true;
            MyAssets.getManager().unload(uipath1);
            
            if(AssetsValues.performance>1) {
                MyAssets.getManager().unload(spinepath1);
                MyAssets.getManager().unload(spinepath2);
                MyAssets.getManager().unload(spinepath3);
                MyAssets.getManager().unload(spinepath4);
                MyAssets.getManager().unload(spinepath5);
                MyAssets.getManager().unload(spinepath7);
                MyAssets.getManager().unload(spinepath8);

                MyAssets.getManager().unload(spinepath9);
                MyAssets.getManager().unload(spinepath10);
                
                MyAssets.getManager().unload(effectpath1);
                MyAssets.getManager().unload(effectpath2);
                MyAssets.getManager().unload(effectpath3);
            }
        }
    }

    /**
     * Moves the actor up by Ymore: its centre is placed at the old centre plus Ymore. Example: y
     * 100, height 40 and Ymore 30 put the centre at 150, so y becomes 130.
     */
    public void setActorY(Actor actor){
        actor.setY(actor.getY()+actor.getHeight()/2+GlobalViewPort.getShipeiExtendViewport().getYmore(),Align.center);
    }

    /**
     * Spine and particle paths that are loaded in the constructor and unloaded in dispose, only
     * when performance is above 1.
     */
    public static String spinepath1 = "spineanimation/Anniu_saoguang.json";
    public static String spinepath2 = "spineanimation/flag.json";
    public static String spinepath3 = "spineanimation/tiaofu.json";
    public static String spinepath4 = "spineanimation/text.json";
    public static String spinepath5 = "spineanimation/star_jiesuan.json";
    public static String spinepath7 = "spineanimation/hezi.json";
    public static String spinepath8 = "spineanimation/Jindu_fankui.json";
    
    public static String spinepath9 = "spineanimation/jiesuan_lightzuo.json";
    public static String spinepath10 = "spineanimation/jiesuan_lightyou.json";
    
    
    public static String effectpath1 = "effectanimation/caidai";
    public static String effectpath2 = "effect3/jinqiu";
    public static String effectpath3 = "effect3/xxtuowei";
}
