/*
 * Builds and runs the on-screen controls for the timed challenge mode of a pool game. It loads a
 * UI layout, plus Spine and particle assets when performance is 1 or higher, and connects the
 * layout's actors to the shared singletons GameStateData.instance and
 * GameStateDataChallenge.instance. Almost all behaviour lives in per-frame Action objects added in
 * the constructor. Two clocks run: one per life, which removes lives, and one for the whole
 * session, which ends the run. A row of life icons follows the life count, and a ranking board is
 * re-sorted about once a second. The power slider and aim wheel turn touches into shot power and
 * aim rotation, and a released drag animates the stick back before setting logicShoot. dispose
 * unloads exactly the assets the constructor loaded.
 */
package com.qs.pool.view.challenge;

import com.badlogic.gdx.graphics.Color;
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
import com.badlogic.gdx.utils.IntSet;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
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
import com.qs.pool.data.AbTestData;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.data.challenge.Player;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.challenge.GameStateDataChallenge;
import com.qs.pool.panel.StickPanelBase;
import com.qs.pool.panel.challenge.NetErrorPanelChallenge2;
import com.qs.pool.panel.challenge.PausePanelChallenge;
import com.qs.pool.screen.challenge.GameScreenChanllenge;
import com.qs.pool.screen.challenge.WinScreenChallenge;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.AimView;
import com.qs.pool.view.GameViewBase;
import com.qs.pool.view.actor.KeduActor;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonGroup;

import java.util.Comparator;

/**
 * Stage-level view for the challenge screen. It is built once per screen and kept alive by the
 * actions it attaches to itself and its children.
 */
public class GameViewChallenge extends GameViewBase {
    /**
     * Replaced by every constructor call, so it refers to the most recently built view.
     */
    public static GameViewChallenge instance;

    /**
     * Set in initPowerGroup to the stick image after it is moved into the clipping group. The
     * power listener and resetShootPower move it vertically.
     */
    private Actor force_stick;
    /**
     * Height of the force_front bar. It is the upper clamp for a drag distance and the divisor
     * that turns that distance into a shootProgress between 0 and 1.
     */
    private float fronth;
    /**
     * Top Y of the stick at zero power, measured in the clipping group's coordinates. The stick is
     * always placed at sticky minus the current drag distance.
     */
    private float sticky;
    private MyProgressUpImageMid progressUpImageMid;

    /**
     * Loaded as a ManagerUIEditor and unloaded in dispose, so the same path must be used in both
     * places.
     */
    private final String uipath1 = "ccs/challenge/gameScreenChallenge.json";
    /**
     * This and the following Spine paths are loaded only when AssetsValues.performance is 1 or
     * higher. dispose unloads them under the same test.
     */
    private final String spinepath1 = "spine/zuanshi3.json";
    private final String spinepath2 = "spine/tili.skel";
    private final String spinepath4 = "spine/tili_fankui.skel";
    private final String spinepath6_smzh = "spine/tq_ztili.skel";
    private final String spinepath7_smzh2 = "spine/tq_ztili1.skel";
    private final String spinepath8_tili = "spine5/tili.skel";

    /**
     * Particle effect loaded and unloaded together with the Spine files under the performance
     * test.
     */
    String effectpath2="effect2/jindutiao2";

    /**
     * Root group created from the layout. Most actor lookups by name go through it.
     */
    private final Group ccsg;
    /**
     * Instance initializers run before the constructor body, so this is already true when the
     * constructor tests it. While it stays true, the constructor loads the assets and dispose
     * unloads them.
     */
    boolean lazyload=true;


    /**
     * Queues and loads the assets synchronously, builds the layout group, then attaches every
     * listener and per-frame action. Loading has to come first because ccsg is created from the
     * loaded layout.
     */
    public GameViewChallenge(GameScreenChanllenge gameScreenChanllenge){
        // Both timestamps come from the platform's real-time clock, and systimenow starts equal to
        // systimestart.
        systimestart=PoolGame.getGame().platformAll.doodle.getRealTime();
        systimenow=systimestart;
        this.gameScreenChanllenge=gameScreenChanllenge;
        // Published before any action runs, so code that reads GameViewChallenge.instance from
        // inside these actions sees this view.
        instance=this;
        if(lazyload){
          // Reset here so that the next dispose call performs the unload exactly once.
          unloaded=false;
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
            // The Spine branch of the life row below reads spinepath8_tili and relies on this same
            // performance test. The load list, the unload list and that branch must change
            // together.
            if(AssetsValues.performance>=1){
                MyAssets.getManager().load(spinepath1, SkeletonData.class);
                MyAssets.getManager().load(spinepath2, SkeletonData.class);
                MyAssets.getManager().load(spinepath4, SkeletonData.class);
                MyAssets.getManager().load(spinepath6_smzh, SkeletonData.class);
                MyAssets.getManager().load(spinepath7_smzh2, SkeletonData.class);
                MyAssets.getManager().load(effectpath2, ParticleEffect.class);
                MyAssets.getManager().load(spinepath8_tili, SkeletonData.class);
            }
            // Blocks until every queued asset is ready, so the get call on the next line finds the
            // layout already loaded.
            MyAssets.getManager().finishLoading();
        }

        // Builds a fresh actor tree from the loaded layout and adds it as this view's only direct
        // child from the layout.
        ccsg =((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();
        this.addActor(ccsg);
        // The force and aim groups start hidden. initPowerGroup and initAimGroup still connect
        // their children further down.
        ccsg.findActor("group_force").setVisible(false);
        ccsg.findActor("group_aim").setVisible(false);

        //UI更新
        Actor group_up = ccsg.findActor("group_up");
        // Shifts the top bar up by the extend viewport's getYmore amount. cue_button receives the
        // same offset below.
        group_up.setY(group_up.getY()+ GlobalViewPort.getShipeiExtendViewport().getYmore());

        //组件触摸控制
        group_up.setTouchable(Touchable.childrenOnly);
        ccsg.findActor("shoot_ball").setTouchable(Touchable.enabled);
        ccsg.findActor("shoot_ball").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the first pointer counts, so a second finger cannot open the aim view.
                if(event.getPointer()!=0){
                    return ;
                }
                // The aim view opens only while the game waits for a shot, which is the IDLE or
                // DEAD status.
                if(GameStateData.instance.status == GameStateData.GameStatus.IDLE||GameStateData.instance.status == GameStateData.GameStatus.DEAD){
                    GameViewChallenge.this.getStage().addActor(new AimView());
                    SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
                }
            }
        });
        // An Action that returns false is never finished, so it runs on every frame. Here it keeps
        // the button's touchability matched to the status, and the status test in the listener
        // acts as a second guard.
        ccsg.findActor("shoot_ball").addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if( GameStateData.instance.status == GameStateData.GameStatus.IDLE||GameStateData.instance.status == GameStateData.GameStatus.DEAD){
                    ccsg.findActor("shoot_ball").setTouchable(Touchable.enabled);
                }else{
                    ccsg.findActor("shoot_ball").setTouchable(Touchable.disabled);
                }
                return false;
            }
        });
        Actor shoot_point = ccsg.findActor("shoot_point");
        // The centre is captured once. After that the point is placed 50 units times aimpoint away
        // from it, so an aimpoint of (0.5, -1) puts it 25 units right of and 50 units below the
        // start.
        float fx=shoot_point.getX(Align.center);
        float fy=shoot_point.getY(Align.center);
        shoot_point.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                shoot_point.setPosition(fx+50*GameStateData.instance.aimpoint.x,fy+50*GameStateData.instance.aimpoint.y,Align.center);
                return false;
            }
        });
        // Opens the pause panel on a first-pointer click.
        Image ibutton_menu = ccsg.findActor("button_menu");
        ibutton_menu.setTouchable(Touchable.enabled);
        ibutton_menu.addListener(new ShadowClickListener3Group() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(event.getPointer()!=0){
                    return ;
                }
                GameViewChallenge.this.getStage().addActor(new PausePanelChallenge());
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
            }

        });



        // Debug buttons exist only when PoolSetting.debug2 is set. They reuse the menu button's
        // drawable and a default BitmapFont.
        if(PoolSetting.debug2){
            TextButton.TextButtonStyle textButtonStyle=new TextButton.TextButtonStyle();
            textButtonStyle.up=ibutton_menu.getDrawable();
            textButtonStyle.font=new BitmapFont();
            TextButton textButton1=new TextButton("-1",textButtonStyle);
            TextButton textButton=new TextButton("1",textButtonStyle);
            TextButton textButton2=new TextButton("2",textButtonStyle);
            TextButton textButton3=new TextButton("3",textButtonStyle);
            TextButton textButton4=new TextButton("4",textButtonStyle);

            // The "-1" button goes straight to the end screen.
            textButton1.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    PoolGame.getGame().setScreen(new WinScreenChallenge() );
                }
            });

            // Each numbered button sets debugItem, replaces debugItemI with a fresh set of three
            // values and starts a new level. The sets are 1 to 3, 4 to 6, 7 to 9 and 8 to 10.
            textButton.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameStateDataChallenge.instance.debugItem=true ;
                    GameStateDataChallenge.instance.debugItemI=new IntSet();
                    GameStateDataChallenge.instance.debugItemI.add(1);
                    GameStateDataChallenge.instance.debugItemI.add(2);
                    GameStateDataChallenge.instance.debugItemI.add(3);
                    GameViewChallenge.this.gameScreenChanllenge.newLevel();
                }
            });
            textButton2.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameStateDataChallenge.instance.debugItem=true ;
                    GameStateDataChallenge.instance.debugItemI=new IntSet();
                    GameStateDataChallenge.instance.debugItemI.add(4);
                    GameStateDataChallenge.instance.debugItemI.add(5);
                    GameStateDataChallenge.instance.debugItemI.add(6);
                    GameViewChallenge.this.gameScreenChanllenge.newLevel();
                }
            });
            textButton3.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameStateDataChallenge.instance.debugItem=true ;
                    GameStateDataChallenge.instance.debugItemI=new IntSet();
                    GameStateDataChallenge.instance.debugItemI.add(7);
                    GameStateDataChallenge.instance.debugItemI.add(8);
                    GameStateDataChallenge.instance.debugItemI.add(9);
                    GameViewChallenge.this.gameScreenChanllenge.newLevel();
                }
            });
            textButton4.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameStateDataChallenge.instance.debugItem=true ;
                    GameStateDataChallenge.instance.debugItemI=new IntSet();
                    GameStateDataChallenge.instance.debugItemI.add(8);
                    GameStateDataChallenge.instance.debugItemI.add(9);
                    GameStateDataChallenge.instance.debugItemI.add(10);
                    GameViewChallenge.this.gameScreenChanllenge.newLevel();
                }
            });
            // Places the debug buttons in a row 70 units apart, centred at y 30.
            textButton1.setPosition(720,30,Align.center);
            textButton.setPosition(790,30,Align.center);
            textButton2.setPosition(860,30,Align.center);
            textButton3.setPosition(930,30,Align.center);
            textButton4.setPosition(1000,30,Align.center);
            this.ccsg.addActor(textButton1);
            this.ccsg.addActor(textButton);
            this.ccsg.addActor(textButton2);
            this.ccsg.addActor(textButton3);
            this.ccsg.addActor(textButton4);
        }


        // cby is the resting Y taken after the viewport offset is applied. Pressing raises the
        // button 10 units above it and releasing puts it back.
        float cby;
        Actor cue_button = ccsg.findActor("cue_button");
        cue_button.setTouchable(Touchable.enabled);
        cue_button.setY( cue_button.getY()+GlobalViewPort.getShipeiExtendViewport().getYmore());
        cby=cue_button.getY();
        cue_button.addListener(new ShadowClickListener(){
            @Override
            protected void downAction(InputEvent event) {
                super.downAction(event);
                cue_button.setY(10+cby);
            }
            @Override
            protected void upAction(InputEvent event) {
                super.upAction(event);
                cue_button.setY(cby);
            }
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(event.getPointer()!=0){
                    return ;
                }
                // Opens the stick panel. If a shot is in progress, the status is switched to
                // PAUSE.
                GameViewChallenge.this.getStage().addActor(StickPanelBase.initStickPanel(-1));
                if(GameStateData.instance.status == GameStateData.GameStatus.SHOOTING){
                    GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
                }
                SoundPlayer.instance.playsound("sounds/CueEquip_Click.ogg");
            }
        });
        // The dot is updated only under PoolGame with abversion10 equal to 2. In every other case
        // it keeps the visibility set by the layout.
        Actor reddot_cue = ccsg.findActor("reddot_cue");
        reddot_cue.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if(PoolBase.getBase() instanceof PoolGame){
                    if(AbTestData.instance.abversion10==2){
                        reddot_cue.setVisible(PoolGame.getGame().cueup);
                    }
                }
                return false;
            }
        });

        // Life countdown. Elapsed time comes from the platform's millisecond real-time clock
        // instead of the stage delta, so a gap of 16 ms becomes 0.016 seconds.
        this.addAction(new Action() {
            long timenow=PoolGame.getGame().platformAll.doodle.getRealTime();
            @Override
            public boolean act(float delta){
                long t=PoolGame.getGame().platformAll.doodle.getRealTime();
                long dt=t-timenow;
                timenow=t;
                float realdelta=dt/1000f;
                // The clock runs only while the game waits for a shot.
                if( GameStateData.instance.status == GameStateData.GameStatus.IDLE||GameStateData.instance.status == GameStateData.GameStatus.DEAD){
                    if(GameStateDataChallenge.instance.timeextend){
                        // With timeextend on, elapsed time is divided by the scale. A scale of 2
                        // makes one real second use up half a second of the life.
                        realdelta=realdelta/GameStateDataChallenge.instance.timeextendscale;
                    }
                    // Nothing is drained while popen is set or before the screen allows a new
                    // level.
                    if(!GameStateDataChallenge.instance.popen&&gameScreenChanllenge.cannewlevel){
                        lifetimeleft-= realdelta;
                    }
                    // This is the fraction of the current life's time still left. With 30 seconds
                    // per life and 12 left, it is 0.4.
                    progresspercent=lifetimeleft/getTimeperlife();
                    // When the time runs past zero, the countdown refills from the current tier
                    // and one life is removed. At zero lives the end screen is shown.
                    if(lifetimeleft<0){
                        lifetimeleft=getTimeperlife();
                        GameStateData.instance.setLife(GameStateData.instance.life-1);
                        SoundPlayer.instance.playsound("sounds/Life_Lose.ogg");
                        if(GameStateData.instance.life<=0){
                            PoolGame.getGame().setScreen(new WinScreenChallenge());
                        }
                    }
                }else if( GameStateData.instance.status == GameStateData.GameStatus.SHOOTING){
                    lifetimeleft=getTimeperlife();
                }

                return false;
            }
        });

        // this.findActor searches the whole tree. All four coloured bars share progresspercent,
        // and the action at the end of this block shows only one of them.
        QsProgressActor time_progress_red=new QsProgressActor( (Image)     this.findActor("time_progress_red"));
        QsProgressActor time_progress_green=new QsProgressActor( (Image)   this.findActor("time_progress_green"));
        QsProgressActor time_progress_blue=new QsProgressActor( (Image)    this.findActor("time_progress_blue"));
        QsProgressActor time_progress_yellow=new QsProgressActor( (Image)    this.findActor("time_progress_yellow"));
        Actor time_light_red=ccsg.findActor("time_light_red");
        Actor time_light_green=ccsg.findActor("time_light_green");
        Actor time_light_blue=ccsg.findActor("time_light_blue");
        Actor time_light_yellow=ccsg.findActor("time_light_yellow");

        // Every frame, the fill is set to progresspercent and the light's centre is moved to the
        // bar's right edge. The light is hidden when the fraction is exactly 0 or 1.
        time_progress_red.image.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                time_progress_red.setPercent(progresspercent);
                if(progresspercent==0||progresspercent==1){
                    time_light_red.setVisible(false);
                }else{
                    time_light_red.setVisible(true);
                    time_light_red.setX(time_progress_red.image.getX()+time_progress_red.image.getWidth(),Align.center);
                }
                return false;
            }
        });
        time_progress_green.image.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                time_progress_green.setPercent(progresspercent);
                if(progresspercent==0||progresspercent==1){
                    time_light_green.setVisible(false);
                }else{
                    time_light_green.setVisible(true);
                    time_light_green.setX(time_progress_green.image.getX()+time_progress_green.image.getWidth(),Align.center);
                }

                return false;
            }
        });
        time_progress_blue.image.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                time_progress_blue.setPercent(progresspercent);
                if(progresspercent==0||progresspercent==1){
                    time_light_blue.setVisible(false);
                }else{
                    time_light_blue.setVisible(true);
                    time_light_blue.setX(time_progress_blue.image.getX()+time_progress_blue.image.getWidth(),Align.center);
                }
                return false;
            }
        });
        time_progress_yellow.image.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                time_progress_yellow.setPercent(progresspercent);
                if(progresspercent==0||progresspercent==1){
                    time_light_yellow.setVisible(false);
                }else{
                    time_light_yellow.setVisible(true);
                    time_light_yellow.setX(time_progress_yellow.image.getX()+time_progress_yellow.image.getWidth(),Align.center);
                }

                return false;
            }
        });

        time_light_red.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                return false;
            }
        });
        time_light_green.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                return false;
            }
        });
        time_light_blue.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                return false;
            }
        });
        time_light_yellow.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                return false;
            }
        });


        // Every frame, all four bars and lights are hidden and then one pair is shown. Yellow is
        // shown while timeextend is on. Otherwise green is shown for complete below 2, blue below
        // 4, and red after that, which are the same tiers as the 30, 20 and 10 seconds in
        // getTimeperlife.
        this.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                time_progress_yellow.image.setVisible(false);
                time_progress_green.image.setVisible(false);
                time_progress_blue.image.setVisible(false);
                time_progress_red.image.setVisible(false);
                time_light_yellow.setVisible(false);
                time_light_green.setVisible(false);
                time_light_blue.setVisible(false);
                time_light_red.setVisible(false);

                if(GameStateDataChallenge.instance.timeextend){
                    time_progress_yellow.image.setVisible(true);
                    time_light_yellow.setVisible(true);
                }else{
                    if(GameStateDataChallenge.instance.complete<2){
                        time_progress_green.image.setVisible(true);
                        time_light_green.setVisible(true);
                    }else if(GameStateDataChallenge.instance.complete<4){
                        time_progress_blue.image.setVisible(true);
                        time_light_blue.setVisible(true);
                    }else{
                        time_progress_red.image.setVisible(true);
                        time_light_red.setVisible(true);
                    }
                }


                return false;
            }
        });


        // The layout holds two sample slots, the first and the last. Their gap is split into
        // lifeall minus 1 steps: with 16 lives and samples 300 units apart, dx is 20 and slot i
        // sits at the first x plus (i-1) times 20.
        Image ilife1=   ccsg.findActor("lifed1");
        Image ilife2=   ccsg.findActor("lifed2");
        Image iy1=   ccsg.findActor("life1");
        Image iy2=   ccsg.findActor("life2");

        Group ggroup=(Group)ilife1.getParent();
        // These arrays are indexed from 1 to lifeall, and index 0 is never used.
        float[] ax=new float[lifeall+1];
        float[] ax2=new float[lifeall+1];
        float ay=ilife1.getY(Align.center);
        float ay2=iy1.getY(Align.center);
        float   dx=(ilife2.getX()-ilife1.getX())/(lifeall-1);
        for(int i=1;i<=lifeall;i++){
            ax[i]=ilife1.getX(Align.center)+(i-1)*dx;
            ax2[i]=iy1.getX(Align.center)+(i-1)*dx;
        }
        Image[] lifedi=new Image[lifeall+1];
        Image[] lifeyi=new Image[lifeall+1];
        // The stage coordinates of each slot are stored on GameStateDataChallenge for use by other
        // code.
        GameStateDataChallenge.instance.lifeXs=new float[lifeall+1];
        GameStateDataChallenge.instance.lifeYs=new float[lifeall+1];
        // The samples are removed from the tree, but the fallback branch still reuses their
        // drawables.
        ilife1.remove();
        ilife2.remove();
        iy1.remove();
        iy2.remove();
        // In the Spine version, each slot uses the blue skin and loops "2" when filled or "5" when
        // empty. A change plays "6" or "7" once, and the completion listener then returns the slot
        // to the matching loop.
        if(AssetsValues.performance>=1){
            for(int i=1;i<=lifeall;i++){
                SkeletonGroup skeletonGroup=new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(),(SkeletonData) MyAssets.getManager().get(spinepath8_tili) );
                skeletonGroup.actor2.skeleton.setSkin("blue");
                if(GameStateData.instance.life>=i){
                    skeletonGroup.actor2.state.setAnimation(0,"2",true);
                }else{
                    skeletonGroup.actor2.state.setAnimation(0,"5",true);
                }
                skeletonGroup.actor2.state.addListener(new AnimationState.AnimationStateAdapter(){
                    @Override
                    public void complete(AnimationState.TrackEntry trackEntry) {
                        if(trackEntry.getAnimation().getName().equals("6")){
                            skeletonGroup.actor2.state.setAnimation(0,"2",true);
                        }else if(trackEntry.getAnimation().getName().equals("7")){
                            skeletonGroup.actor2.state.setAnimation(0,"5",true);
                        }
                    }
                });
                int finalI = i;
                skeletonGroup.actor2.addAction(new Action() {
                    // live holds the last state seen, so a transition animation starts only on a
                    // change and not on every frame.
                    boolean live= GameStateData.instance.life>= finalI;
                    @Override
                    public boolean act(float delta) {
                        if(GameStateData.instance.life>= finalI&&!live){
                            skeletonGroup.actor2.state.setAnimation(0,"6",false);
                            live =true;
                        }else if(GameStateData.instance.life< finalI &&live){
                            skeletonGroup.actor2.state.setAnimation(0,"7",false);
                            live =false;
                        }
                        return false;
                    }
                });
                // The skeleton is positioned at the raw slot point without Align and then scaled
                // to 0.35.
                skeletonGroup.setPosition(ax[i],ay);
                Vector2 vector2=new Vector2(ax[i],ay);
                ggroup.localToStageCoordinates(vector2);
                GameStateDataChallenge.instance.lifeXs[i]=vector2.x;
                GameStateDataChallenge.instance.lifeYs[i]=vector2.y;
                skeletonGroup.setScale(0.35f);

                ggroup.addActor(skeletonGroup);
            }
        }else {
            // In the fallback version, the back image is always shown and the front image is shown
            // only while the life count reaches this slot.
            for (int i = 1; i <= lifeall; i++) {
                lifedi[i] = new Image(ilife1.getDrawable());
                lifeyi[i] =new Image(iy1.getDrawable());
                lifedi[i].setPosition(ax[i], ay,Align.center);
                lifeyi[i].setPosition(ax2[i],ay2,Align.center);
                Vector2 vector2=new Vector2(ax[i],ay);
                ggroup.localToStageCoordinates(vector2);
                GameStateDataChallenge.instance.lifeXs[i]=vector2.x;
                GameStateDataChallenge.instance.lifeYs[i]=vector2.y;

                int finalI = i;
                lifeyi[i].addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        if(GameStateData.instance.life>= finalI){
                            lifeyi[finalI].setVisible(true);
                        }else{
                            lifeyi[finalI].setVisible(false);
                        }
                        return false;
                    }
                });
                ggroup.addActor(lifedi[i]);
                ggroup.addActor(lifeyi[i]);
            }
        }

        // The combo label is reused in debug builds to show the level and two rates.
        ccsg.findActor("time_text").setVisible(false);
        Label pointtext=ccsg.findActor("combo_text");
        pointtext.setVisible(false);

        if(PoolSetting.debug2){
            pointtext.setVisible(true);
            pointtext.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // Shows complete+1 followed by the current add-life and remove-ball rates.
                    pointtext.setText((GameStateDataChallenge.instance.complete+1)+"|"+GameStateDataChallenge.instance.addlifeonpotratenow+" "+GameStateDataChallenge.instance.removeballonpotratenow);
                    return false;
                }
            });
        }
        // Session clock starting at alltimeleft. timenow moves forward even before start, so the
        // wait before start is never counted.
        Label text_time=ccsg.findActor("text_time");
        text_time.addAction(new Action() {

            long timenow=PoolGame.getGame().platformAll.doodle.getRealTime();

            @Override
            public boolean act(float delta) {
                long t=PoolGame.getGame().platformAll.doodle.getRealTime();
                long dt=t-timenow;
                timenow=t;
                float realdelta=dt/1000f;
                if(!GameStateDataChallenge.instance.start){
                    return false;
                }
                // alltimeleft uses real time, while timep adds up stage deltas and is passed to
                // Player.update in updateRack.
                alltimeleft-=realdelta;
                timep+=delta;
                // At zero the end screen opens. The first frame under 60 seconds plays the warning
                // sound once, and later frames under 60 turn the text red.
                if(alltimeleft<=0){
                    PoolGame.getGame().setScreen(new WinScreenChallenge() );
                }else if(alltimeleft<60&&!warned){
                    warned =true;
                    SoundPlayer.instance.playsound("sounds3/Time_warning.ogg");
                }else if(alltimeleft<60){
                    text_time.setColor(Color.RED);
                }else{
                    text_time.setColor(Color.WHITE);
                }

                // Splits the time into whole minutes and seconds. For example, 125.7 gives 2 and
                // 5, which is shown as "2 : 05".
                int x=(int)((alltimeleft)/60);
                int y=(int)((alltimeleft)%60);
                if(y<=9){
                    text_time.setText(x+" : 0"+y);
                }else{
                    text_time.setText(x+" : "+y);
                }
                return false;
            }
        });


        // initForceStick has to run before initPowerGroup moves the stick into the clipping group.
        // The actions it attaches stay with the actor after the move.
        initForceStick();
        initPowerGroup();
        initAimGroup();

        // Three ranking rows: the top two players and a third row for either the next player or
        // the user.
        PlayerInfo p1=new PlayerInfo((Group) ccsg.findActor("player1"));
        PlayerInfo p2=new PlayerInfo((Group) ccsg.findActor("player2"));
        PlayerInfo p3=new PlayerInfo((Group) ccsg.findActor("player3"));

        // Roughly once a second, measured with stage deltas and keeping any remainder, the ranking
        // is re-sorted if the network is connected. Otherwise the error panel is opened, at most
        // once.
        ccsg.findActor("back_rank").addAction(new Action() {
            float timepass=0;
            float updatetime=1;
            boolean neterroshow=false;
            @Override
            public boolean act(float delta) {
                timepass+=delta;
                if(timepass>=updatetime){
                    timepass-=updatetime;
                    if(PoolGame.getGame().platformAll.doodle.isNetworkConnected()){
                        updateRack();
                    }else{
                        if( !neterroshow){
                            neterroshow=true;
                            GameViewChallenge.this.getStage().addActor(new NetErrorPanelChallenge2(){
                                @Override
                                protected void onclose(){
                                    super.onclose();
                                    neterroshow=true;
                                }
                            });
                        }

                    }
                }
                // Needs at least three players. If the user is already in the top two, row 3 shows
                // the third player. Otherwise it shows the user with a 1-based rank found by
                // identity, so a user at index 6 shows as 7.
                p1.show(GameStateDataChallenge.instance.allplayers.get(0),1);
                p2.show(GameStateDataChallenge.instance.allplayers.get(1),2);
                if(GameStateDataChallenge.instance.allplayers.get(0)==GameStateDataChallenge.instance.user
                        ||GameStateDataChallenge.instance.allplayers.get(1)==GameStateDataChallenge.instance.user){
                    p3.show(GameStateDataChallenge.instance.allplayers.get(2),3);
                }else{
                    p3.show(GameStateDataChallenge.instance.user,GameStateDataChallenge.instance.allplayers.indexOf(GameStateDataChallenge.instance.user,true)+1);
                }

                return false;
            }
        });

    }

    /**
     * Seconds allowed per life, chosen by complete: 30 for 0 or 1, 20 for 2 or 3, and 10 for 4 or
     * more.
     */
    public float getTimeperlife(){
        if(GameStateDataChallenge.instance.complete<2){
            return 30;
        }else if(GameStateDataChallenge.instance.complete<4){
            return 20;
        }else{
            return 10;
        }

    }
    /**
     * Sets the user's level to complete+1 and advances every player by timep. It then sorts by
     * lvnow with the highest first, and on a tie a real player comes before a non-real one. For
     * example, at level 5 a real player ranks above a non-real player.
     */
    private   void updateRack(){
        GameStateDataChallenge.instance.user.lvnow=GameStateDataChallenge.instance.complete+1;
        for(Player player:GameStateDataChallenge.instance.allplayers){
            player.update(timep);
        }
        GameStateDataChallenge.instance.allplayers.sort(new Comparator<Player>() {
            @Override
            public int compare(Player player, Player t1) {
                int d=-player.lvnow+t1.lvnow;
                if(player.real==t1.real){
                    return d;
                }
                if(d==0){
                    if(player.real){
                        return -1;
                    }else{
                        return 1;
                    }
                }
                return d;
            }
        });
    }
    /**
     * Every frame, checks the chosen stick and fades the stick in or out. choosen starts at 0, so
     * when index 0 is selected the layout's own drawable is kept.
     */
    private void initForceStick() {
        Image force_stick = this.findActor("force_stick");
        force_stick.addAction(new Action() {
            int choosen =0;
            float targeta=1;
            float time=0.2f;
            @Override
            public boolean act(float delta) {
                if(UserData.data!=null&&choosen !=UserData.data.getStick_choosen()){
                    choosen =UserData.data.getStick_choosen();
                    // getX with Align.top gives the horizontal centre. The new drawable is resized
                    // to its minimum size and re-centred on that x, then the power display is
                    // reset.
                    float ax=force_stick.getX(Align.top);
                    // The stick drawable is taken from another UI group by the stick's path. The
                    // chosen index must be valid for StickData.instance.sticks.
                    Drawable s1=((Image)GameStateData.instance.gameMidData.ccsg3.findActor(StickData.instance.sticks[choosen].path)).getDrawable();
                    force_stick.setDrawable(s1);
                    force_stick.setSize(s1.getMinWidth(),s1.getMinHeight());
                    force_stick.setX(ax,Align.top);
                    resetShootPower();
                }
                // Alpha moves toward 0 during a shot and toward 1 otherwise, taking 0.2 seconds
                // for the full change. A delta of 0.05 changes it by 0.25, and it is clamped at
                // the target.
                if(GameStateData.instance.status== GameStateData.GameStatus.SHOOTING){
                    targeta=0;
                }else{
                    targeta=1;
                }
                if(force_stick.getColor().a<targeta){
                    force_stick.getColor().a+=delta/time;
                    if( force_stick.getColor().a>targeta){
                        force_stick.getColor().a=targeta;
                    }
                }else if(force_stick.getColor().a>targeta){
                    force_stick.getColor().a-=delta/time;
                    if( force_stick.getColor().a<targeta){
                        force_stick.getColor().a=targeta;
                    }
                }

                return false;
            }
        });
    }
    /**
     * Turns a vertical drag on force_back into shot power. Releasing with non-zero power animates
     * the stick back and then fires.
     */
    public void initPowerGroup() {
        Group  group_force = this.findActor("group_force");
        final Actor force_back = group_force.findActor("force_back");
        force_back.setTouchable(Touchable.enabled);
        force_back.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // The slider cannot be touched while a shot is running.
                if(GameStateData.instance.status == GameStateData.GameStatus.SHOOTING){
                    force_back.setTouchable(Touchable.disabled);
                }else{
                    force_back.setTouchable(Touchable.enabled);
                }
                return false;
            }
        });
        Image force_front = group_force.findActor("force_front");
        // fronty is the top of the bar. A touch's distance below it, clamped from 0 to fronth, is
        // the power.
        float fronty = force_front.getY(Align.top);
        fronth = force_front.getHeight();


        progressUpImageMid = new MyProgressUpImageMid(force_front);
        force_stick = group_force.findActor("force_stick");


        // A group that clips drawing to its own bounds. Flushing before clipBegin keeps earlier
        // batched draws unclipped, and flushing before clipEnd draws the clipped sprites while the
        // scissor is still active.
        Group group_force2 = new Group(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.flush();
                if(clipBegin()){
                    super.draw(batch, parentAlpha);
                    batch.flush();
                    clipEnd();
                }
            }

        };
        // The clipping area matches force_front, so the stick is only visible inside the bar.
        group_force2.setBounds(force_front.getX(), force_front.getY(), force_front.getWidth(), force_front.getHeight());
        group_force2.setTouchable(Touchable.disabled);
        // Inserted directly after the stick in draw order. The stick's position is then converted
        // into the new group's coordinates, so it stays in the same place on screen after being
        // moved into it.
        group_force.addActorAfter(force_stick,group_force2);
        Vector2 vector2=new Vector2(force_stick.getX(),force_stick.getY());
        group_force2.parentToLocalCoordinates(vector2);
        force_stick.setPosition(vector2.x,vector2.y);
        group_force2.addActor(force_stick);

        // Measured after the move, so it is in the clipping group's coordinates, the same ones the
        // listener uses.
        sticky = force_stick.getY(Align.top);

        //触摸监听
        force_back.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touches are accepted only in tutorial state 3 or -1. Returning false from
                // touchDown means no drag or up events follow.
                if(GameStateData.instance.tutostate!=3&&GameStateData.instance.tutostate!=-1){
                    return false;
                }
                if(event.getPointer()!=0){
                    return false;
                }
                // For example, with fronth 400 and a touch 100 below fronty, the bar fills 100
                // units and shootProgress becomes 0.25.
                float y1 = fronty - y;
                y1 = MathUtils.clamp(y1, 0, fronth);
                progressUpImageMid.setProgressHeight(y1);
                force_stick.setY(sticky - y1, Align.top);
                GameStateData.instance.stickpowery = y1;
                GameStateData.instance.shootProgress = y1 / fronth;
                GameStateData.instance.onMove = true;
                GameStateData.instance.needUpdateShootline = true;
                return true;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                float y1 = fronty - y;
                y1 = MathUtils.clamp(y1, 0, fronth);
                progressUpImageMid.setProgressHeight(y1);
                force_stick.setY(sticky - y1, Align.top);
                GameStateData.instance.stickpowery = y1;
                GameStateData.instance.shootProgress = y1 / fronth;
                GameStateData.instance.needUpdateShootline = true;
            }

            // Release uses the same mapping. A positive power starts the release animation, and
            // zero power cancels.
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                float y1 = fronty - y;
                y1 = MathUtils.clamp(y1, 0, fronth);
                progressUpImageMid.setProgressHeight(y1);
                force_stick.setY(sticky - y1, Align.top);
                GameStateData.instance.stickpowery = y1;
                float targeta = y1 / fronth;
                GameStateData.instance.shootProgress = targeta;
                if (targeta > 0) {
                        // Runs as a sequence, so the shot in the Runnable starts only after the
                        // slide-back action returns true.
                        GameViewChallenge.this.addAction(Actions.sequence(new Action() {
                            float t;
                            float y1 = fronty - y;
                            float y2,yall;
                            {
                                t = 0.15f;
                                y2 = MathUtils.clamp(y1, 0, fronth);
                                y1 =yall=y2;
                                GameStateData.instance.fire =true;
                            }

                            @Override
                            public boolean act(float delta) {
                                // Linear slide. The full distance is covered in t=0.15 seconds
                                // whatever the distance, so 200 units move about 66.7 per 0.05
                                // seconds.
                                y1 -= yall * delta / t;
                                if(y1<0){
                                    y1=0;
                                }
                                progressUpImageMid.setProgressHeight(y1);
                                force_stick.setY(sticky - y1, Align.top);
                                GameStateData.instance.stickpowery = y1;
                                return y1<=0;
                            }
                        }, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // In tutorial state 3 the power is forced to 0.5 and a tutorial
                                // event is recorded.
                                if(GameStateData.instance.tutostate==3){
                                    GameStateData.instance.shootProgress=0.5f;
                                    FlurryData.instance.Ftutorial_drag_power();
                                }else{
                                    if(PoolBase.getBase() instanceof  PoolGame){
                                        // On the first shot of a level, three analytics events are
                                        // sent. Force is grouped in bands of 1000, so a force of
                                        // 2500 gives "2000_3000". The angle label covers 30
                                        // degrees from the truncated angle.
                                        if(FlurryData.instance.levelfirst){
                                            FlurryData.instance.levelfirst=false;
                                            int ds=PoolBase.getBase().gameid/10+1;
                                            int db=-1;
                                            if(GameStateData.instance.onShootLineBall){
                                                db=GameStateData.instance.onBallChoose;
                                            }
                                            PoolGame.getGame().platformAll.doodleHelper.flurry("first_hit_ball_"+ds, ""+(PoolBase.getBase().gameid+1), db+"");
                                            int dbd=(int)(GameStateData.instance.shootProgress*Config.getBallConfig(true).MAX_FORCE)/1000;
                                            PoolGame.getGame().platformAll.doodleHelper.flurry("first_hit_power_"+ds, ""+(PoolBase.getBase().gameid+1),dbd*1000+"_"+(dbd*1000+1000));
                                            dbd=(int)(GameStateData.instance.forceTarget.angle());
                                            PoolGame.getGame().platformAll.doodleHelper.flurry("first_hit_angle_"+ds, ""+(PoolBase.getBase().gameid+1),dbd+"_"+(dbd+30));

                                        }
                                    }
                                    // Sets shootProgress back to the fraction from the release.
                                    GameStateData.instance.shootProgress = targeta;
                                }
                                // logicShoot is the signal that starts the shot. The slider is
                                // then emptied and fire is cleared.
                                GameStateData.instance.logicShoot=true;
                                resetShootPower();
                                GameStateData.instance.fire =false;
                            }
                        })));
                } else {
                    // A release at zero power cancels the shot by clearing onMove, and no shot is
                    // fired.
                    GameStateData.instance.onMove = false;
                }
            }
        });
    }
    /**
     * Empties the bar, puts the stick back at its rest position and zeroes stickpowery. It is
     * called after each shot and whenever the stick changes.
     */
    public void resetShootPower(){
        progressUpImageMid.setProgressHeight(0);
        force_stick.setY(sticky,Align.top);
        GameStateData.instance.stickpowery=0;
    }
    /**
     * Builds the aim wheel: a clipping group inset 20 units at the top and bottom of aim_front
     * holds aim_back and a scrolling KeduActor. The KeduActor draws the texture that aim_kedu
     * used, at size 46 by 350.
     */
    private void initAimGroup() {
        Group  group_aim= this.findActor("group_aim");
        final Actor aim_back=group_aim.findActor("aim_back");
        final Image aim_front= group_aim.findActor("aim_front");
        final Image aim_kedu =group_aim.findActor("aim_kedu");

        TextureRegionDrawable trd=(TextureRegionDrawable)aim_kedu.getDrawable();

        final KeduActor keduActor=new KeduActor();
        keduActor.setSize(46,350);

        keduActor.setTexture(trd.getRegion().getTexture());

        Group group_aim2 = new Group(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.flush();
                if(clipBegin()){
                    super.draw(batch, parentAlpha);
                    batch.flush();
                    clipEnd();
                }
            }

        };
        group_aim2.setBounds(aim_front.getX(),aim_front.getY()+20,aim_front.getWidth(),aim_front.getHeight()-40);
        group_aim2.setTouchable(Touchable.disabled);
        group_aim.addActorAfter(aim_kedu,group_aim2);
        // Removing the actor does not change its x and y, so its old centre is still read from
        // group_aim's coordinates and converted into group_aim2's coordinates.
        aim_kedu.remove();
        Vector2 vector2=new Vector2(aim_kedu.getX(Align.center),aim_kedu.getY(Align.center));
        group_aim2.parentToLocalCoordinates(vector2);

        // aim_back is moved into the clipping group and centred in it.
        aim_back.setPosition( group_aim2.getWidth()/2,group_aim2.getHeight()/2,Align.center);
        group_aim2.addActor(aim_back);

        // Keeps the scale's old x and centres it vertically in the clipping group.
        keduActor.setPosition(vector2.x,group_aim2.getHeight()/2,Align.center);
        keduActor.setTouchable(Touchable.disabled);
        group_aim2.addActor(keduActor);

        aim_back.setTouchable(Touchable.enabled);

        Actor aim_point = group_aim.findActor("aim_point");
        aim_front.setTouchable(Touchable.enabled);
        // Arguments are half tap square size 0, tap count interval 0.4, long press duration 1.1
        // and max fling delay 0.15. Only pan is overridden.
        aim_front.addListener(new ActorGestureListener(0, 0.4f, 1.1f, 0.15f) {
            int panstep;
            float panlength;

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Pan is accepted only in tutorial state 1 or -1, for the first pointer, and while
                // the game waits for a shot.
                if(GameStateData.instance.tutostate==1||GameStateData.instance.tutostate==-1){

                }else{
                    return;
                }
                if(event.getPointer()!=0){
                    return ;
                }
                if( GameStateData.instance.status == GameStateData.GameStatus.IDLE||GameStateData.instance.status == GameStateData.GameStatus.DEAD){

                }else{
                    return;
                }

                // panlength moves by 1 for every 50 units of vertical pan. Each time its integer
                // part changes, for example from 0.98 to 1.02, a click plays. aim_point is then
                // reset to y 201 and moved down 2, up 4 and down 2 over 0.2 seconds, ending where
                // it started.
                panlength+=deltaY/50;
                if(panstep!=((int)panlength)){
                    panstep=((int)panlength);
                    SoundPlayer.instance.playsound("sounds/Adjustment_Swipe.ogg");
                    aim_point.clearActions();
                    aim_point.setY(201);
                    aim_point.addAction(Actions.sequence(
                            Actions.moveBy(0,-2,0.05f, Interpolation.sineOut),
                            Actions.moveBy(0,4,0.1f, Interpolation.sine),
                            Actions.moveBy(0,-2,0.05f, Interpolation.sineIn)
                            )
                    );
                }

                // Scrolls the scale texture. Java's % keeps the sign of the left operand, so ym
                // stays strictly between -32 and 32.
                keduActor.ym=(keduActor.ym-deltaY)%32;
                // Vector2.rotate uses degrees, so a pan of 20 turns the aim by -2 degrees. When
                // onShootLineBall is set the turn is divided by 8, giving -0.25 degrees.
                float xs=-deltaY/10;
                if(GameStateData.instance.onShootLineBall){
                    xs=xs/8;
                }
                GameStateData.instance.forceTarget.rotate(xs);
                GameStateData.instance.needUpdateShootline=true;
                super.pan(event, x, y, deltaX, deltaY);
            }
        });
    }

    /**
     * The unloaded flag makes sure a second dispose does not unload again. The performance test
     * matches the one used for loading.
     */
    @Override
    public void dispose() {
        if(lazyload&&!unloaded){
            unloaded=true;
            MyAssets.getManager().unload(uipath1);
            if(AssetsValues.performance>=1){
                MyAssets.getManager().unload(spinepath1);
                MyAssets.getManager().unload(spinepath2);
                MyAssets.getManager().unload(spinepath4);
                MyAssets.getManager().unload(spinepath6_smzh);
                MyAssets.getManager().unload(spinepath7_smzh2);
                MyAssets.getManager().unload(effectpath2);
                MyAssets.getManager().unload(spinepath8_tili);
            }
        }
    }

    /**
     * Only calls the base act, which runs every action attached above.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Set by dispose and reset by the constructor.
     */
    boolean unloaded=false;
    /**
     * Session length in seconds, counted down by the text_time action.
     */
    float alltimeleft=600;
    /**
     * Sum of stage deltas since start, passed to Player.update.
     */
    float timep=0;
    /**
     * Starts at 30, which equals getTimeperlife while complete is below 2.
     */
    public float lifetimeleft=30;
    /**
     * Number of life slots. It has to be at least 2, because the slot spacing divides by lifeall
     * minus 1.
     */
    int lifeall=16;
    /**
     * Shared fill fraction that the life clock writes and the four bar actions read.
     */
    private float progresspercent;
    /**
     * Makes sure the under-60-seconds warning sound plays only once.
     */
    boolean warned =false;
    public long systimestart,systimenow;

    /**
     * Used to start debug levels and to read cannewlevel in the life clock.
     */
    GameScreenChanllenge gameScreenChanllenge;
}
