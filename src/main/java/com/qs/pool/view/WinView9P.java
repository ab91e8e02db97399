/*
 * Builds the level-complete panel: it loads the panel layout and, on performance level 2 or
 * higher, the spine skeletons and particle effects, then shows the earned stars, the combo count
 * and a progress bar toward the next locked cue in the unlock sequence. Stars that beat the stored
 * best become cue experience (10 per star, with 4 stars counted as 5). That experience either
 * flies as particles from the star or ball animations to the bar, or fills the bar directly after
 * a short delay on lower settings, and both routes end in addExpTo. When the experience reaches
 * the current cue's requirement, addExpTo calls unlockStick, whose unlock view callback calls
 * reinitStickGroups to move the bar onto the next locked cue and keep filling. The constructor
 * must call initStickGroups last, because it needs ccsg, the buttons and expget to be set, and it
 * creates the progress actor that the flight and fill methods depend on.
 */
package com.qs.pool.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.action.FollowMoveToAction;
import com.qs.actor.MyParticleActor;
import com.qs.actor.QsProgressActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.listener.ShadowClickListener3Group;
import com.qs.pool.PoolGame;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.screen.MenuScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

public class WinView9P extends WinViewBase{
    /**
     * Asset paths are static so the constructor and dispose load and unload the same keys.
     */
    public static String effectpath1 = "effect/c3";
    public static String spinepath3 = "spine3/success.skel";
    public static String spinepath4 = "spine/text.skel";    //球
    /**
     * Wraps the current cue's front image as a progress bar; it stays null when no locked cue is
     * left, and addBallEff and addStarEff then return at once.
     */
    private QsProgressActor qsProgressActor;
    private Actor stickback;
    /**
     * Working experience total for the current cue: initStickGroups loads the saved value and adds
     * expget, and addExpTo subtracts totalexp when the requirement is reached, keeping the
     * remainder.
     */
    private int stickexp;
    private Image stickfront;
    /**
     * Experience the current cue in the unlock sequence needs, taken from
     * StickData.stickunlockseq.
     */
    private int totalexp;
    public static String effectpath3 = "effect2/hit2";
    public static String spinepath6 = "spine5/star_jiesuan.json";    //星星
    public static String effectpath4_ball = "effect3/jinqiu";
    public static String effectpath5_star = "effect3/xxtuowei";
    public static String spinepath7 = "spine5/fankui_js.skel";
    /**
     * While lazyload is true the constructor loads the assets synchronously and dispose unloads
     * them; unloaded keeps a second dispose from unloading twice.
     */
    boolean lazyload=true;
    boolean unloaded=false;

    /**
     * Records which flight last ran: 0 none, 1 ball flight, 2 star flights; the claim callback
     * reads it to replay the same effect from startpos.
     */
    int efftype=0;
    /**
     * Stage coordinates where each ball or star flight started, appended in the order the flights
     * ran.
     */
    Array<Vector2> startpos=new Array<>();
    /**
     * Set when LevelData.win reports true; passed to MenuScreenBase.initMenuScreen and gates the
     * cue unlock analytics event.
     */
    boolean showplay=false;

    public static final String uipath1 = "ccs/portrait/winPanel9P.json";
    private final Group ccsg;
    /**
     * Experience earned by this result, never negative; zero when no new star was earned.
     */
    int expget;
    private final Group button_claim;
    private final Actor button_next_after;
    private final Actor button_next;
    private final Actor button_claim_dark;
    /**
     * Feedback skeleton moved to the bar tip on each particle arrival; created only on performance
     * level 2 or higher, the same condition under which flights run.
     */
    private SkeletonActor2 lighta;

    /**
     * star is the rating for this result, where 4 is a top rating drawn as a single ball instead
     * of three stars; combo is only shown in the text_combo label.
     */
    public WinView9P(int star, int combo) {
        int newstar = star;
        // finishLoading blocks until every queued asset is ready, so every MyAssets get call later
        // in the constructor finds its asset.
        if(lazyload){
            unloaded=false;
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            // Skeletons and effects are queued only on performance level 2 or higher; each later
            // use of them sits behind the same check.
            if (AssetsValues.performance >= 2) {
                MyAssets.getManager().load(spinepath3, SkeletonData.class);
                MyAssets.getManager().load(spinepath4, SkeletonData.class);
                MyAssets.getManager().load(spinepath6, SkeletonData.class);
                MyAssets.getManager().load(spinepath7, SkeletonData.class);

                MyAssets.getManager().load(effectpath1, ParticleEffect.class);
                MyAssets.getManager().load(effectpath3, ParticleEffect.class);
                MyAssets.getManager().load(effectpath4_ball, ParticleEffect.class);
                MyAssets.getManager().load(effectpath5_star, ParticleEffect.class);
            }
            MyAssets.getManager().finishLoading();
        }
        PoolGame.getGame().platformAll.doodleHelper.showInterstitial();
        FlurryData.instance.firstComplete(PoolGame.getGame().gameid);
        SoundPlayer.instance.playsound(SoundData.LevelComplete_Show);
        // Builds the actor tree from the loaded layout; every findActor lookup below relies on the
        // actor names in that layout.
        ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();
        addActor(ccsg);
        // group_left is moved left and group_right right by getXmore, and both are moved up by
        // getYmore, so they stay on the outer edges of the extended viewport.
        ccsg.findActor("group_left").setX(ccsg.findActor("group_left").getX() - GlobalViewPort.getShipeiExtendViewport().getXmore());
        ccsg.findActor("group_left").setY(ccsg.findActor("group_left").getY() + GlobalViewPort.getShipeiExtendViewport().getYmore());
        ccsg.findActor("group_right").setX(ccsg.findActor("group_right").getX() + GlobalViewPort.getShipeiExtendViewport().getXmore());
        ccsg.findActor("group_right").setY(ccsg.findActor("group_right").getY() + GlobalViewPort.getShipeiExtendViewport().getYmore());
        // On bigIOS devices group_left is moved down again by liuhaiy.
        if (AssetsValues.bigIOS()) {
            ccsg.findActor("group_left").setY(ccsg.findActor("group_left").getY() - AssetsValues.liuhaiy);
        }
        // The stored best is read before win() updates it, so it is the record before this result;
        // 4 is mapped to 5 so it is on the same scale as newstar.
        int previousstar = LevelData.instance.stars[PoolGame.getGame().gameid];
        if(previousstar==4)previousstar=5;
        // When win reports true, viewpage is reset to -1 and showplay is set for the menu screen
        // and the analytics below.
        if(LevelData.instance.win(PoolGame.getGame().gameid, star)){
            PoolGame.getGame().viewpage=-1;
            showplay=true;
        }

        //球拍经验的添加，4星按5星计
        if(star==4)newstar=5;
        // Example: previous best 1 and star 3 gives 20; previous 3 and star 4 (counted as 5) gives
        // 20; a stored 4 (now 5) with star 2 gives -30, clamped to 0.
        expget = Math.max((newstar-previousstar)*10, 0);
        for(int i=previousstar+1;i<=newstar;i++){}
        // All filled stars start hidden and are turned on by count; a rating of 4 shows only star4
        // and also hides the dim placeholders star1d to star3d.
        final Actor star1 = ccsg.findActor("star1"); star1.setVisible(false);
        final Actor star2 = ccsg.findActor("star2"); star2.setVisible(false);
        final Actor star3 = ccsg.findActor("star3"); star3.setVisible(false);
        final Actor star4 = ccsg.findActor("star4"); star4.setVisible(false);
        final Actor star3d = ccsg.findActor("star3d");
        final Actor star2d = ccsg.findActor("star2d");
        final Actor star1d = ccsg.findActor("star1d");
        if(star>=4){
            star4.setVisible(true);
            star1d.setVisible(false);
            star2d.setVisible(false);
            star3d.setVisible(false);
        }
        else if(star>=3){
            star1.setVisible(true);
            star2.setVisible(true);
            star3.setVisible(true);
        }else if(star>=2){
            star1.setVisible(true);
            star2.setVisible(true);
        }else if(star>=1){
            star1.setVisible(true);
        }

        // Cast to Group because its children button_claim_round and button_claim_ready are looked
        // up by name.
        button_claim = (Group) ccsg.findActor("button_claim");
        button_next_after = ccsg.findActor("button_next_after");
        button_next = ccsg.findActor("button_next");
        // button_next starts fully transparent; addExpTo fades it in once the bar finishes.
        button_next.getColor().a = 0;
        button_claim_dark = ccsg.findActor("button_claim_dark");
        button_claim_dark.setTouchable(Touchable.enabled);
        // This action always returns false, so it never finishes and re-checks every frame: the
        // claim button is shown while a rewarded video is ready or the network is connected.
        button_claim.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")||PoolGame.getGame().platformAll.doodle.isNetworkConnected()){
                    button_claim.setVisible(true);
                }else{
                    button_claim.setVisible(false);
                }
                return false;
            }
        });
        // With a video ready, the callback passed to showVideoAds removes the claim buttons, shows
        // button_next_after and adds expget again; without one, only the ready marker inside the
        // claim button is hidden.
        button_claim.addListener(new ShadowClickListener3Group() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")){
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_win", "1");
                            button_claim.remove();
                            button_claim_dark.remove();
                            button_next_after.setVisible(true);
                            // Left untouchable here; the end of the addExpTo fill or the unlock
                            // view callback enables it again.
                            button_next_after.setTouchable(Touchable.disabled);
                            button_next.remove();
                            int mul=1;
                            // stickexp already holds this win's expget from initStickGroups, so
                            // with mul at 1 this adds the same amount a second time.
                            stickexp += expget * mul;
                            //往cue那里飞光
                            if (AssetsValues.performance >= 2){
                                // A ball flight always calls addExpTo on arrival; among star
                                // flights, only the last one passes expadd true, so the bar is
                                // animated once for the whole claim.
                                if(efftype==1){
                                    for(Vector2 pos:startpos)
                                        addBallEff(pos.x,pos.y);
                                }else if(efftype==2){
                                    for(int i=0;i<startpos.size;i++)
                                        addStarEff(startpos.get(i).x,startpos.get(i).y,i==startpos.size-1);
                                }
                            }
                        }
                    };
                    PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo", run);
                    PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_double", "1");
                    SoundPlayer.instance.stopsound(SoundData.GameOver_Show);
                }else{
                    button_claim.findActor("button_claim_ready").setVisible(false);
                }

            }
        });
        Actor button_claim_round = button_claim.findActor("button_claim_round");
        button_claim_round.setOrigin(Align.center);
        // Spins the round claim ornament forever at one full turn every 2 seconds around its
        // centre.
        button_claim_round.addAction(Actions.forever(Actions.rotateBy(-360, 2f)));

        //---------------------- 点击监听 -----------------------------------
        ccsg.findActor("button_next").addListener(new ShadowClickListener() {

            // Moves to the next level id, clamped to the last index, so on the last level the same
            // level file is loaded again; for example with 20 levels, id 19 stays 19. Then it
            // returns to the menu screen built with showplay.
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int newid = PoolGame.getGame().gameid + 1;
                newid = MathUtils.clamp(newid, 0, LevelData.instance.levelpath.size - 1);
                PoolGame.getGame().gameid = newid;
                PoolGame.getGame().levelFile = Gdx.files.internal("Levels/" + LevelData.instance.levelpath.get(newid));
                MenuScreenBase menuScreenBase = MenuScreenBase.initMenuScreen(showplay);
                PoolGame.getGame().setScreen(menuScreenBase);

                SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
            }
        });

        ccsg.findActor("button_next_after").addListener(new ShadowClickListener() {

            // Same flow as button_next; both next buttons lead to the same screen change.
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int newid = PoolGame.getGame().gameid + 1;
                newid = MathUtils.clamp(newid, 0, LevelData.instance.levelpath.size - 1);
                PoolGame.getGame().gameid = newid;
                PoolGame.getGame().levelFile = Gdx.files.internal("Levels/" + LevelData.instance.levelpath.get(newid));
                MenuScreenBase menuScreenBase = MenuScreenBase.initMenuScreen(showplay);
                PoolGame.getGame().setScreen(menuScreenBase);

                SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
            }
        });
        //各星级的统计
        if (star == 4) {
            // Logs the star rating under the level range group, with the level id as the value.
            PoolGame.getGame().platformAll.doodleHelper.flurry("Level" + FlurryData.instance.getLevelRange(), "level_4_star", "" + PoolGame.getGame().gameid);
        } else if (star == 3) {
            PoolGame.getGame().platformAll.doodleHelper.flurry("Level" + FlurryData.instance.getLevelRange(), "level_3_star", "" + PoolGame.getGame().gameid);
        } else if (star == 2) {
            PoolGame.getGame().platformAll.doodleHelper.flurry("Level" + FlurryData.instance.getLevelRange(), "level_2_star", "" + PoolGame.getGame().gameid);
        } else if (star == 1) {
            PoolGame.getGame().platformAll.doodleHelper.flurry("Level" + FlurryData.instance.getLevelRange(), "level_1_star", "" + PoolGame.getGame().gameid);
        }
        // Logs the cue chosen for this level.
        PoolGame.getGame().platformAll.doodleHelper.flurry("Cue", "cue_use", "" + UserData.data.getStick_choosen());

        ((Label) ccsg.findActor("text_combo")).setText(combo);
        if (AssetsValues.performance >= 2) {
            ParticleEffect pp = MyAssets.getManager().get(effectpath1);
            MyParticleActor emitter = new MyParticleActor(pp);
            // The effect is placed at x = -640 and y = getYmore + 1280 in this view's coordinates.
            emitter.setPosition(16 * -40, GlobalViewPort.getShipeiExtendViewport().getYmore() + 16 * 80);
            addActor(emitter);
        }

        final Actor pic_success = ccsg.findActor("pic_success");
        float x = pic_success.getX();
        float y = pic_success.getY();
        // pic_success starts with its right edge at x = 0 and fully transparent, then slides back
        // to its layout position over 0.667 s while fading in over 0.233 s.
        pic_success.setX(0, Align.right);
        pic_success.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0);
        pic_success.addAction(Actions.parallel(
                        Actions.sequence(Actions.moveTo(x, y, 0.667f)),
                        Actions.sequence(Actions.alpha(1, 0.233f))
                )
        );
        // On this setting the static star images are all hidden and replaced by skeletons placed
        // at their centres.
        if (AssetsValues.performance >= 2) {
            star1d.setVisible(false);
            star2d.setVisible(false);
            star3d.setVisible(false);
            star1.setVisible(false);
            star2.setVisible(false);
            star3.setVisible(false);
            star4.setVisible(false);
            if(star>=4){
                SkeletonData sd = MyAssets.getManager().get(spinepath4);
                final SkeletonGroup mySpineActor = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), sd) {
                    @Override
                    public void act(float delta) {
                        // Scaling delta by 4/5 plays this skeleton at 80% speed.
                        delta=delta*4/5;//    慢一点
                        super.act(delta);
                    }
                };
                Group group=new Group();
                group.addActor(mySpineActor);
                // The wrapper group is centred on star4 and added just before it in the same
                // parent, so it draws beneath star4's slot.
                group.setPosition(star4.getX(Align.center), star4.getY(Align.center), Align.center);
                group.setScale(1.75f);

                star4.getParent().addActorBefore(star4, group);
                mySpineActor.actor2.state.setAnimation(0, "ball", false);
                // The ball flight runs only when the 4-star rating is new, since a stored 4 was
                // mapped to 5; the start point is converted once now and reused when the 0.7 s
                // delay fires.
                if(previousstar<5){
                    final Vector2 v2=new Vector2(0,0);
                    group.localToStageCoordinates(v2);
                    addAction(Actions.delay(0.7f,Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            addBallEff(v2.x,v2.y);
                            efftype=1;
                            startpos.add(new Vector2(v2.x,v2.y));
                        }
                    })));
                }

                mySpineActor.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // After the one-shot ball animation ends, the looping ball2 animation
                        // takes over.
                        if (entry.getAnimation().getName().equals("ball")) {
                            mySpineActor.actor2.state.setAnimation(0, "ball2", true);

                        }
                    }
                });
            }else{
                // Each star skeleton loops "1" by default, or "3" when the star was already
                // earned; a newly earned star later plays "2" once, and its listener then switches
                // it to a looping "3".
                final SkeletonGroup star1spine = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinepath6));
                star1spine.setPosition(star1.getX(Align.center), star1.getY(Align.center), Align.center);
                star1spine.setScale(2.3f);
                star1spine.setRotation(20);
                star1.getParent().addActorBefore(star1, star1spine);
                star1spine.actor2.state.setAnimation(0, "1", true);
                if(previousstar>=1&&star>=1)
                    star1spine.actor2.state.setAnimation(0, "3", true);

                star1spine.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().equals("2")) {
                            star1spine.actor2.state.setAnimation(0, "3", true);
                        }
                    }
                });
                final SkeletonGroup star2spine = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinepath6));
                star2spine.setPosition(star2.getX(Align.center), star2.getY(Align.center), Align.center);
                star2spine.setScale(2.5f);
                star2spine.setRotation(0);
                star2.getParent().addActorBefore(star2, star2spine);
                star2spine.actor2.state.setAnimation(0, "1", true);
                if(previousstar>=2&&star>=2)
                    star2spine.actor2.state.setAnimation(0, "3", true);
                star2spine.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().equals("2")) {
                            star2spine.actor2.state.setAnimation(0, "3", true);
                        }
                    }
                });
                final SkeletonGroup star3spine = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinepath6));
                star3spine.setPosition(star3.getX(Align.center), star3.getY(Align.center), Align.center);
                star3spine.setScale(2.3f);
                star3spine.setRotation(-20);
                star3.getParent().addActorBefore(star3, star3spine);
                star3spine.actor2.state.setAnimation(0, "1", true);
                if(previousstar>=3&&star>=3)
                    star3spine.actor2.state.setAnimation(0, "3", true);
                star3spine.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().equals("2")) {
                            star3spine.actor2.state.setAnimation(0, "3", true);
                        }
                    }
                });
                star1spine.act(0);
                star2spine.act(0);
                star3spine.act(0);
                // Only stars beyond the previous best animate, 0.2 s apart, and the first of them
                // passes expadd true. Example: previous 1 and star 3 lights star 2 at 0.2 s with
                // expadd and star 3 at 0.4 s. With a previous best of 3 or more, no star animates
                // and efftype stays 0.
                if(previousstar==0){
                    addAction(Actions.sequence(Actions.delay(0.2f)
                            ,Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if(star>=1){
                                        star1spine.actor2.state.setAnimation(0, "2", false);
                                        final Vector2 v2=new Vector2(0,0);
                                        star1spine.localToStageCoordinates(v2);
                                        addStarEff(v2.x,v2.y,true);
                                        efftype=2;
                                        startpos.add(new Vector2(v2.x,v2.y));
                                    }
                                }
                            })
                            ,Actions.delay(0.2f)
                            ,Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if(star>=2) {
                                        star2spine.actor2.state.setAnimation(0, "2", false);
                                        final Vector2 v2=new Vector2(0,0);
                                        star2spine.localToStageCoordinates(v2);
                                        addStarEff(v2.x,v2.y,false);
                                        efftype=2;
                                        startpos.add(new Vector2(v2.x,v2.y));
                                    }
                                }
                            })
                            ,Actions.delay(0.2f)
                            ,Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if(star>=3) {
                                        star3spine.actor2.state.setAnimation(0, "2", false);
                                        final Vector2 v2=new Vector2(0,0);
                                        star3spine.localToStageCoordinates(v2);
                                        addStarEff(v2.x,v2.y,false);
                                        efftype=2;
                                        startpos.add(new Vector2(v2.x,v2.y));
                                    }
                                }
                            })
                    ));
                }else if(previousstar==1){
                    addAction(Actions.sequence(
                            Actions.delay(0.2f)
                            ,Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if(star>=2) {
                                        star2spine.actor2.state.setAnimation(0, "2", false);
                                        final Vector2 v2=new Vector2(0,0);
                                        star2spine.localToStageCoordinates(v2);
                                        addStarEff(v2.x,v2.y,true);
                                        efftype=2;
                                        startpos.add(new Vector2(v2.x,v2.y));
                                    }
                                }
                            })
                            ,Actions.delay(0.2f)
                            ,Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if(star>=3) {
                                        star3spine.actor2.state.setAnimation(0, "2", false);
                                        final Vector2 v2=new Vector2(0,0);
                                        star3spine.localToStageCoordinates(v2);
                                        addStarEff(v2.x,v2.y,false);
                                        efftype=2;
                                        startpos.add(new Vector2(v2.x,v2.y));
                                    }
                                }
                            })
                    ));
                }else if(previousstar==2){
                    addAction(Actions.sequence(
                            Actions.delay(0.2f)
                            ,Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if(star>=3) {
                                        star3spine.actor2.state.setAnimation(0, "2", false);
                                        final Vector2 v2=new Vector2(0,0);
                                        star3spine.localToStageCoordinates(v2);
                                        addStarEff(v2.x,v2.y,true);
                                        efftype=2;
                                        startpos.add(new Vector2(v2.x,v2.y));
                                    }
                                }
                            })
                    ));
                }
            }
        } else {
            // Without flights, the bar fills directly 0.5 s in, and only when this result earned
            // experience.
            if(expget>0)
                addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    addExpTo();
                }
                })));
        }
        if (AssetsValues.performance >= 2) {
            SkeletonData spineObjectData11 = MyAssets.getManager().get(spinepath7);
            lighta = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), spineObjectData11);
            // Starting spot only; each particle arrival moves lighta to the bar tip.
            lighta.setPosition(200, 477);
            addActor(lighta);
        }
        final Group group_hits = ccsg.findActor("group_hits");
        // The 4-star result shows hit_all and the rest show hit_normal; the other is hidden.
        if(star>=4)
            group_hits.findActor("hit_normal").setVisible(false);
        else
            group_hits.findActor("hit_all").setVisible(false);
        float x1 = group_hits.getX();
        float y1 = group_hits.getY();
        // group_hits starts at x = 1280 and transparent, then slides back to its layout spot. The
        // run inside the parallel finishes on its first act, so the emitter is added as the slide
        // begins and moves with the group.
        group_hits.setX(1280);
        group_hits.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0);
        group_hits.addAction(Actions.parallel(
                        Actions.sequence(Actions.moveTo(x1, y1, 0.667f)),
                        Actions.sequence(Actions.alpha(1, 0.233f))
                        ,Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if(AssetsValues.performance>=2){
                                    Actor hitnormal = group_hits.findActor("hit_normal");

                                    ParticleEffect pp = MyAssets.getManager().get(effectpath3);
                                    MyParticleActor emitter = new MyParticleActor(pp);
                                    // The emitter uses group_hits local coordinates, centred
                                    // horizontally at hit_normal's vertical centre, and is
                                    // inserted before hit_normal so it draws beneath it.
                                    emitter.setPosition(group_hits.getWidth() / 2, hitnormal.getY(Align.center));
                                    group_hits.addActorBefore(hitnormal,emitter);
                                }
                            }
                        })
                )
        );
        ccsg.findActor("background").setOrigin(Align.center);
        ccsg.findActor("background").setTouchable(Touchable.enabled);
        // The background is scaled around its centre by getModScale and made touchable so it
        // catches touches.
        ccsg.findActor("background").setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
        // blackback is widened by getXmore and shifted left by the same amount, so its right edge
        // stays put while it covers the extra width.
        ccsg.findActor("blackback").setWidth(ccsg.findActor("blackback").getWidth() + GlobalViewPort.getShipeiExtendViewport().getXmore());
        ccsg.findActor("blackback").setX(ccsg.findActor("blackback").getX() - GlobalViewPort.getShipeiExtendViewport().getXmore());
        // All three buttons start disabled; initStickGroups enables them when no cue is left or
        // nothing was earned, and otherwise the end of the addExpTo fill or the unlock callback
        // does.
        button_claim.setTouchable(Touchable.disabled);
        button_next_after.setTouchable(Touchable.disabled);
        button_next.setTouchable(Touchable.disabled);
        initStickGroups();
    }

    /**
     * Sends a ball particle from the given start to the right end of the bar, then runs the
     * arrival feedback and addExpTo. The effect is copied with new ParticleEffect so each flight
     * has its own emitter state.
     */
    private void addBallEff(float x,float y){
        if(qsProgressActor==null) {
            return;
        }
            ParticleEffect ball = MyAssets.getManager().get(effectpath4_ball, ParticleEffect.class);
            final MyParticleActor particleActor = new MyParticleActor(new ParticleEffect(ball));

            particleActor.setPosition(x, y);
            ccsg.addActor(particleActor);//飞向球拍
            // The target is the right-middle of the bar image, converted into ccsg coordinates
            // once when the flight starts.
            Vector2 vec=new Vector2(qsProgressActor.image.getX(Align.right),qsProgressActor.image.getY(Align.right));
            qsProgressActor.image.getParent().localToAscendantCoordinates(ccsg,vec);
            final float x1=vec.x;
            final float y1=vec.y;
            particleActor.addAction(Actions.sequence(Actions.moveTo(x1,y1,0.7f)
                    ,Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // allowCompletion lets the emitter finish its live particles without
                            // starting new ones.
                            particleActor.getParticleEffect().allowCompletion();
                            lighta.setPosition(x1,y1);
                            lighta.state.setAnimation(0,"qiu",false );
                            SoundPlayer.instance.playsound(SoundData.Cue_Receive);
                            addExpTo();
                        }
                    })));

    }

    /**
     * Same flight as addBallEff but for a star: the start x is shifted left by getXmore, and
     * FollowMoveToAction steers toward the bar image's right edge over 0.7 s. addExpTo runs only
     * when expadd is true, because stickexp already holds the full gain and one fill reaches the
     * final target; a call per star would stack extra fill actions.
     */
    private void addStarEff(float x,float y,final boolean expadd){
        if(qsProgressActor==null) {
            return;
        }
        x = x - GlobalViewPort.getShipeiExtendViewport().getXmore();
        ParticleEffect ball = MyAssets.getManager().get(effectpath5_star, ParticleEffect.class);
        final MyParticleActor particleActor = new MyParticleActor(new ParticleEffect(ball));

        particleActor.setPosition(x, y);
        ccsg.addActor(particleActor);//飞向球拍
        FollowMoveToAction followMoveToAction=new FollowMoveToAction();
        followMoveToAction.setFollow(qsProgressActor.image,ccsg,Align.center,Align.right);
        followMoveToAction.setDuration(0.7f);
        followMoveToAction.setInterpolation(null);
        particleActor.addAction(Actions.sequence(followMoveToAction
                ,Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        particleActor.getParticleEffect().allowCompletion();
                        // The landing spot is computed again on arrival for lighta instead of
                        // being reused from the start.
                        Vector2 vec=new Vector2(qsProgressActor.image.getX(Align.right),qsProgressActor.image.getY(Align.right));
                        qsProgressActor.image.getParent().localToAscendantCoordinates(ccsg,vec);
                        lighta.setPosition(vec.x,vec.y);
                        lighta.state.setAnimation(0,"xing",false );
                        SoundPlayer.instance.playsound(SoundData.Cue_Receive);
                        if(expadd)
                            addExpTo();
                    }
                })));

    }
    /**
     * Walks the unlock sequence from the saved index, wrapping around, to the first cue whose
     * unlock flag is 0, and saves that index. Example: length 5, saved index 3, entries 3 and 4
     * unlocked: the walk checks 4, then 0, and stops there if 0 is locked. If it returns to the
     * starting index, id becomes -1, meaning no locked cue is left.
     */
    private void initStickGroups() {
        // Brings the saved index back inside the sequence before it is used as an array index.
        LevelData.instance.stickunow %= StickData.stickunlockseq.length;
        int stickunow = LevelData.instance.stickunow;
        int id = StickData.stickunlockseq[stickunow].id;
        while(LevelData.instance.stickunlocki[id]!=0){//跳过已解锁的
            stickunow +=1;
            stickunow %= StickData.stickunlockseq.length;
            id = StickData.stickunlockseq[stickunow].id;
            // Stops after one full cycle, so a fully unlocked sequence cannot loop forever.
            if(stickunow==LevelData.instance.stickunow){id=-1;break;}
        }
        LevelData.instance.setStickunow(stickunow);

        // The front image is found by the cue's path name and the back image by the same name plus
        // _2; a lookup failure is printed and construction goes on.
        if(id!=-1)
        try {
            this.stickfront = (Image) ccsg.findActor(StickData.instance.sticks[id].path);
            this.stickback = ccsg.findActor(StickData.instance.sticks[id].path + "_2");
            this.stickfront.setVisible(true);
            this.stickback.setVisible(true);
        }catch (Exception e){e.printStackTrace();}
        Group level_point_now = ccsg.findActor("level_point_now");
        // With no locked cue left, only button_next_after remains and is enabled, the level marker
        // is hidden, and qsProgressActor stays null.
        if(id==-1){
            button_claim.remove();
            button_claim_dark.remove();
            button_next_after.setVisible(true);
            button_next.remove();
            button_claim.setTouchable(Touchable.enabled);
            button_next_after.setTouchable(Touchable.enabled);
            button_next.setTouchable(Touchable.enabled);
            level_point_now.setVisible(false);
            if (stickfront != null)stickfront.setVisible(false);
            if (stickback != null)stickback.setVisible(false);
        }else{
            // With no experience earned, no fill runs, so the buttons are enabled right away.
            if(expget==0) {
                button_claim.remove();
                button_claim_dark.remove();
                button_next_after.setVisible(true);
                button_next.remove();
                button_claim.setTouchable(Touchable.enabled);
                button_next_after.setTouchable(Touchable.enabled);
                button_next.setTouchable(Touchable.enabled);
            }
            totalexp = StickData.stickunlockseq[stickunow].exp;
            this.stickexp = LevelData.instance.stickexp;
            int old=expget,old1=stickexp,old2=totalexp;
            button_claim.remove();
            button_claim_dark.remove();
            button_next_after.setVisible(true);
            button_next.remove();
            // The unlock flag is raised to 1 at once, before any bar animation, when saved plus
            // earned experience reaches the requirement. Example: saved 25, requirement 40, earned
            // 20 gives 45, which is 40 or more.
            if (expget + stickexp >= totalexp) {
                if (LevelData.instance.stickunlocki[id] < 1)
                    LevelData.instance.setSticki(id, 1);
            }
            qsProgressActor = new QsProgressActor(stickfront);
            // The bar starts at the saved share, e.g. 25 of 40 gives 0.625.
            qsProgressActor.setPercent(1f * stickexp / totalexp);
            final Label life_text = level_point_now.findActor("life_text");
            // A never-finishing action keeps level_point_now centred over the bar image's right
            // end, 2 units above its top, and shows the truncated percent, e.g. 0.625 shows 62%.
            level_point_now.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    level_point_now.setX(qsProgressActor.image.getX() + qsProgressActor.image.getWidth(), Align.center);
                    level_point_now.setY(qsProgressActor.image.getY() + qsProgressActor.image.getHeight() + 2, Align.bottom);
                    life_text.setText((int) (qsProgressActor.percent * 100) + "%");
                    return false;
                }
            });
            // Adds this win's gain so addExpTo animates toward the new total rather than the saved
            // one.
            stickexp += expget;
        }

    }
    /**
     * Runs from the unlock view callback after unlockStick has advanced the saved index. It
     * repeats the search for a locked cue, swaps the shown images and either hides the bar or
     * restarts it at zero. It expects stickfront, stickback and qsProgressActor to be set, which
     * holds only after initStickGroups found a cue.
     */
    private void reinitStickGroups() {
        LevelData.instance.stickunow %= StickData.stickunlockseq.length;
        int stickunow = LevelData.instance.stickunow;
        int id = StickData.stickunlockseq[stickunow].id;
        while(LevelData.instance.stickunlocki[id]!=0){//跳过已解锁的
            stickunow +=1;
            stickunow %= StickData.stickunlockseq.length;
            id = StickData.stickunlockseq[stickunow].id;
            if(stickunow==LevelData.instance.stickunow){id=-1;break;}
        }
        LevelData.instance.setStickunow(stickunow);

        stickfront.setVisible(false);
        stickback.setVisible(false);

        if(id!=-1)try {
            stickfront = (Image) ccsg.findActor(StickData.instance.sticks[id].path);
            stickback = ccsg.findActor(StickData.instance.sticks[id].path + "_2");
            stickfront.setVisible(true);
            stickback.setVisible(true);
        }catch (Exception e){e.printStackTrace();}
        qsProgressActor.setImage(stickfront);
        Group group = ccsg.findActor("level_point_now");
        if(id==-1){
            button_claim.remove();
            button_claim_dark.remove();
            button_next_after.setVisible(true);
            button_next.remove();
            stickfront.setVisible(false);
            group.setVisible(false);
            stickback.setVisible(false);
        }else{
            totalexp = StickData.stickunlockseq[stickunow].exp;
            // The previous cue's share was used up, so the bar restarts at 0 and addExpTo fills it
            // to the leftover stickexp over the new requirement.
            qsProgressActor.setPercent(0*1f/ totalexp);
            addExpTo();
        }
    }
    /**
     * Either fills the bar toward stickexp over totalexp and saves stickexp, or, when the
     * requirement is reached, saves the remainder, fills the bar to 100% and then unlocks the cue.
     * The unlock leads back here through reinitStickGroups, so a large gain can unlock several
     * cues in a row.
     */
    public void addExpTo(){
        System.out.println("addExpto "+stickexp+" "+totalexp);
        if(stickexp<totalexp){
            LevelData.instance.setStickexp(stickexp);
            addAction(new Action() {
                // These fields are captured when addExpTo runs, not on the action's first frame.
                float percentnow=qsProgressActor.percent;
                float percenttarget=1f*stickexp/totalexp;
                float add=percenttarget-percentnow;
                @Override
                public boolean act(float delta) {
                    // Moves by add times delta/0.7 each frame, so the whole distance takes 0.7 s.
                    // Example: 0.625 to 0.875 gives add 0.25, about 0.006 per frame at 60 fps.
                    percentnow+=add*delta/0.7f;
                    if (percentnow>percenttarget)
                    {
                        percentnow=percenttarget;

                        qsProgressActor.setPercent(percentnow);
                        button_claim.setTouchable(Touchable.enabled);
                        button_next_after.setTouchable(Touchable.enabled);
                        button_next.setTouchable(Touchable.enabled);
                        // After a 0.5 s pause, button_next fades in over 0.5 s while it is made
                        // touchable.
                        button_next.addAction(Actions.sequence(Actions.delay(0.5f), Actions.parallel(Actions.alpha(1, 0.5f), Actions.touchable(Touchable.enabled))));

                        return true;
                    }else
                        qsProgressActor.setPercent(percentnow);
                    return false;
                }
            });

        }else{
            // Example: stickexp 45 with requirement 40 saves 5, fills to 100%, then unlocks; after
            // the unlock view, reinitStickGroups restarts the bar at 0 and fills it to 5 over the
            // next cue's requirement.
            stickexp=stickexp-totalexp;
            LevelData.instance.setStickexp(stickexp);
            addAction(Actions.sequence(new Action() {
                float percentnow=qsProgressActor.percent;
                float percenttarget=1f;
                float add=percenttarget-percentnow;
                @Override
                public boolean act(float delta) {
                    percentnow+=add*delta/0.7f;
                    if (percentnow>percenttarget)
                    {
                        percentnow=percenttarget;

                        qsProgressActor.setPercent(percentnow);
                        return true;
                    }else
                        qsProgressActor.setPercent(percentnow);
                    return false;
                }
            },
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    unlockStick();//直接解锁
                }
            })));
        }

    }

    /**
     * Saves the index after the current cue, wrapping at the end (e.g. index 4 of 5 becomes 0),
     * logs the unlock when showplay is set, and adds the unlock view for the cue's id. Its
     * callback enables the buttons and calls reinitStickGroups to move the bar to the next cue.
     */
    private void unlockStick() {
        LevelData.instance.stickunow %= StickData.stickunlockseq.length;
        int stickunow = LevelData.instance.stickunow;
        int id = StickData.stickunlockseq[stickunow].id;
        int nextid=stickunow+1;
        nextid %= StickData.stickunlockseq.length;
        LevelData.instance.setStickunow(nextid);
        if (showplay)
            PoolGame.getGame().platformAll.doodleHelper.flurry("Cue", id + "_unlock", "" + LevelData.instance.unlock);
        UnlockViewBase unlockView=UnlockViewBase.initUnlockView(id, new Runnable() {
            @Override
            public void run() {
                button_claim.setTouchable(Touchable.enabled);
                button_next_after.setTouchable(Touchable.enabled);
                button_next.setTouchable(Touchable.enabled);
                reinitStickGroups();
            }
        });
        addActor(unlockView);
    }

    /**
     * Unloads the assets the constructor loaded; the unloaded flag turns later calls into no-ops.
     */
    @Override
    public void dispose() {
        if(lazyload&&!unloaded){
            unloaded=true;
            MyAssets.getManager().unload(uipath1);
            if(AssetsValues.performance>=2){
                MyAssets.getManager().unload(spinepath3);
                MyAssets.getManager().unload(spinepath4);
                MyAssets.getManager().unload(spinepath7);

                MyAssets.getManager().unload(effectpath1);
                MyAssets.getManager().unload(effectpath3);
                MyAssets.getManager().unload(effectpath4_ball);
                MyAssets.getManager().unload(effectpath5_star);
            }
        }
    }

}
