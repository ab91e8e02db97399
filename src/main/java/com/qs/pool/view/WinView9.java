/*
 * Builds and runs the level-complete panel. The constructor loads the panel's assets and waits for
 * them to finish, records the result through LevelData.win, and shows the stars. On low
 * performance these are static images; otherwise they are Spine animations whose particle trails
 * fly to a cue-unlock progress bar. initStickGroups, called last, creates that bar and adds the
 * star experience to stickexp. Each trail's arrival calls addExpTo, which animates the bar and
 * then either enables the buttons or fills the bar and calls unlockStick. unlockStick's
 * unlock-view callback runs reinitStickGroups, which feeds the leftover experience back into
 * addExpTo.
 */
package com.qs.pool.view;

import com.badlogic.gdx.Gdx;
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

public class WinView9 extends WinViewBase
{
    /**
     * Asset keys shared by the constructor's load calls, the get calls below and dispose; the same
     * string must be used in all three places.
     */
    public static final String uipath1 = "ccs/game/winPanel9.json";
    public static String spinepath3 = "spine3/success.skel";
    public static String spinepath4 = "spine/text.skel";
    public static String spinepath6 = "spine5/star_jiesuan.json";
    public static String spinepath7 = "spine5/fankui_js.skel";
    public static String effectpath1 = "effect/c3";
    public static String effectpath3 = "effect2/hit2";
    public static String effectpath4_ball = "effect3/jinqiu";
    public static String effectpath5_star = "effect3/xxtuowei";
    // 是否延迟加载
    boolean lazyload = true, unloaded = false, showplay = false;
    /**
     * Which fly effect the star animation started: 0 for none, 1 for the ball trail from
     * addBallEff, 2 for star trails from addStarEff. The rewarded-video callback reads it to
     * replay the same kind.
     */
    int efftype = 0;
    /**
     * Stage positions where each fly effect started, in the order they were started. The
     * rewarded-video callback replays effects from these points, and only the last one is told to
     * add experience.
     */
    Array<Vector2> startpos = new Array<Vector2>();
    /**
     * Stays null until initStickGroups builds it, and stays null when no stick is left to unlock.
     * addBallEff and addStarEff return early in that case, so no trail is drawn.
     */
    private QsProgressActor qsProgressActor;
    private Actor stickback;
    private Image stickfront;
    /**
     * stickexp is the running experience for the current stick, including the amount still to be
     * animated. totalexp is the amount that stick needs, taken from its StickData.stickunlockseq
     * entry.
     */
    private int stickexp, totalexp;
    /**
     * Experience earned by this result, worked out once in the constructor from the old and new
     * star counts.
     */
    int expget;
    private final Group ccsg;
    private final Group button_claim;
    private final Actor button_next_after;
    private final Actor button_next;
    private final Actor button_claim_dark;
    private SkeletonActor2 lighta;

    // 构造函数
    public WinView9(final int star, int combo)
    {
        // Display star count; a 4-star result is raised to 5 below so it counts as two steps above
        // 3 stars.
        int showstars = star;
        if (lazyload)
        {
            unloaded = false;
            MyAssets.getManager().load(
                    uipath1,
                    ManagerUIEditor.class,
                    new ManagerUILoader.ManagerUIParameter(
                            "ccs/"));
            // Spine and particle assets load only on performance level 2 or higher. Every later
            // get of these paths sits behind the same check, so low-performance devices never ask
            // for an unloaded asset.
            if (AssetsValues.performance >= 2)
            {
                MyAssets.getManager().load(spinepath3, SkeletonData.class);
                MyAssets.getManager().load(spinepath4, SkeletonData.class);
                MyAssets.getManager().load(spinepath6, SkeletonData.class);
                MyAssets.getManager().load(spinepath7, SkeletonData.class);
                MyAssets.getManager().load(effectpath1, ParticleEffect.class);
                MyAssets.getManager().load(effectpath3, ParticleEffect.class);
                MyAssets.getManager().load(effectpath4_ball,
                        ParticleEffect.class);
                MyAssets.getManager().load(effectpath5_star,
                        ParticleEffect.class);
            }
            // Blocks until everything queued has loaded, so the synchronous get calls below cannot
            // find a missing asset.
            MyAssets.getManager().finishLoading();
        }
        PoolGame.getGame().platformAll.doodleHelper.showInterstitial();
        FlurryData.instance.firstComplete(PoolGame.getGame().gameid);
        SoundPlayer.instance.playsound(SoundData.LevelComplete_Show);
        // The panel group built from the loaded UI layout; every findActor lookup in this class
        // searches inside it.
        ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uipath1))
                .createGroup();
        addActor(ccsg);
        // The left and right groups are pushed outward by the viewport's extra width, so wide
        // screens keep them at the edges.
        ccsg.findActor("group_left").setX(
                ccsg.findActor("group_left").getX()
                        - GlobalViewPort.getShipeiExtendViewport().getXmore());
        ccsg.findActor("group_right").setX(
                ccsg.findActor("group_right").getX()
                        + GlobalViewPort.getShipeiExtendViewport().getXmore());
        // 加经验
        int laststar;
        // Read before LevelData.win is called, so laststar is the best result stored before this
        // one, whatever win changes.
        laststar = LevelData.instance.stars[PoolGame.getGame().gameid];
        // A stored 4-star result is treated as 5, matching the showstars mapping, so the
        // difference below is on one scale.
        if (laststar == 4)
            laststar = 5;
        // showplay is passed to MenuScreenBase.initMenuScreen by both next buttons and gates the
        // unlock analytics event in unlockStick.
        if (LevelData.instance.win(PoolGame.getGame().gameid, star))
        {
            PoolGame.getGame().viewpage = -1;
            showplay = true;
        }
        if (star == 4)
            showstars = 5;
        // Ten experience per star gained, never negative. Example: laststar 2 and a 4-star result
        // give showstars 5, so expget = (5 - 2) * 10 = 30. A 3-star replay after 4 stars gives (3
        // - 5) * 10 = -20, clamped to 0.
        expget = Math.max((showstars - laststar) * 10, 0);
        for (int i = laststar + 1; i <= showstars; i++)
        {
        }
        // 星级
        Actor star1 = ccsg.findActor("star1");
        star1.setVisible(false);
        Actor star2 = ccsg.findActor("star2");
        star2.setVisible(false);
        Actor star3 = ccsg.findActor("star3");
        star3.setVisible(false);
        Actor star4 = ccsg.findActor("star4");
        star4.setVisible(false);
        Actor star3d = ccsg.findActor("star3d");
        Actor star2d = ccsg.findActor("star2d");
        Actor star1d = ccsg.findActor("star1d");
        if (star >= 4)
        {
            star4.setVisible(true);
            star1d.setVisible(false);
            star2d.setVisible(false);
            star3d.setVisible(false);
        } else if (star >= 3)
        {
            star1.setVisible(true);
            star2.setVisible(true);
            star3.setVisible(true);
        } else if (star >= 2)
        {
            star1.setVisible(true);
            star2.setVisible(true);
        } else if (star >= 1)
        {
            star1.setVisible(true);
        }
        // 按钮
        button_claim = (Group) ccsg.findActor("button_claim");
        button_next_after = ccsg.findActor("button_next_after");
        button_next = ccsg.findActor("button_next");
        // The next button starts fully transparent; addExpTo fades it in once the progress bar has
        // finished moving.
        button_next.getColor().a = 0;
        button_claim_dark = ccsg.findActor("button_claim_dark");
        button_claim_dark.setTouchable(Touchable.enabled);
        // This action returns false on every frame, so it never finishes. It keeps re-checking
        // whether a rewarded video is ready or the network is connected, and toggles the claim
        // button to match.
        button_claim.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (PoolGame
                        .getGame().platformAll.doodleHelper
                                .isVideoAdsReady("rewardedVideo")
                        || PoolGame.getGame().platformAll.doodle
                                .isNetworkConnected())
                {
                    button_claim.setVisible(true);
                } else
                {
                    button_claim.setVisible(false);
                }
                return false;
            }
        });
        button_claim.addListener(new ShadowClickListener3Group()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Only a ready rewarded video starts the claim flow. Otherwise the button's ready
                // indicator is hidden and nothing else changes.
                if (PoolGame
                        .getGame().platformAll.doodleHelper
                                .isVideoAdsReady("rewardedVideo"))
                {
                    // Runs after the video has been watched. It swaps the claim buttons for the
                    // after-claim next button, which stays untouchable until the bar finishes. It
                    // then adds expget to stickexp a second time and replays the recorded fly
                    // effects.
                    Runnable watch = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            PoolGame
                                    .getGame().platformAll.doodleHelper.flurry(
                                            "Ads", "ads_win", "1");
                            button_claim.remove();
                            button_claim_dark.remove();
                            button_next_after.setVisible(true);
                            button_next_after.setTouchable(Touchable.disabled);
                            button_next.remove();
                            stickexp = stickexp + expget * 1;
                            if (AssetsValues.performance >= 2)
                            {
                                if (efftype == 1)
                                    for (Vector2 sp : startpos)
                                        addBallEff(sp.x, sp.y);
                                else if (efftype == 2)
                                    for (int i = 0; i < startpos.size; i++)
                                    {
                                        Vector2 sp = startpos.get(i);
                                        // Only the last star trail passes true, so addExpTo runs
                                        // once for the whole replay instead of once per star.
                                        addStarEff(sp.x, sp.y,
                                                i == startpos.size - 1);
                                    }
                            }
                        }
                    };
                    PoolGame
                            .getGame().platformAll.doodleHelper
                                    .showVideoAds("rewardedVideo", watch);
                    PoolGame
                            .getGame().platformAll.doodleHelper.flurry("Ads",
                                    "ads_double", "1");
                    SoundPlayer.instance.stopsound(SoundData.GameOver_Show);
                } else
                    button_claim.findActor("button_claim_ready").setVisible(
                            false);
            }
        });
        // The round part of the claim button spins endlessly around its centre, one full turn
        // every two seconds.
        Actor temp = button_claim.findActor("button_claim_round");
        temp.setOrigin(Align.center);
        temp.addAction(Actions.forever(Actions.rotateBy(-360f, 2f)));
        ccsg.findActor("button_next").addListener(new ShadowClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Moves to the next level but clamps to the last index. Example: with 20 level
                // paths and gameid 19, newid stays 19 and the same level file is loaded again.
                int newid = MathUtils.clamp(PoolGame.getGame().gameid + 1, 0,
                        LevelData.instance.levelpath.size - 1);
                PoolGame.getGame().gameid = newid;
                PoolGame.getGame().levelFile = Gdx.files
                        .internal("Levels/" + LevelData.instance.levelpath
                                .get(newid));
                // The new level file is set before the menu screen is built, so the screen sees
                // the new gameid and levelFile.
                MenuScreenBase screen = MenuScreenBase.initMenuScreen(showplay);
                PoolGame.getGame().setScreen(screen);
                SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
            }
        });
        // Same behaviour as the plain next button; this is the copy shown after the claim buttons
        // are removed.
        ccsg.findActor("button_next_after").addListener(new ShadowClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                int newid = MathUtils.clamp(PoolGame.getGame().gameid + 1, 0,
                        LevelData.instance.levelpath.size - 1);
                PoolGame.getGame().gameid = newid;
                PoolGame.getGame().levelFile = Gdx.files
                        .internal("Levels/" + LevelData.instance.levelpath
                                .get(newid));
                MenuScreenBase screen = MenuScreenBase.initMenuScreen(showplay);
                PoolGame.getGame().setScreen(screen);
                SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
            }
        });
        // 统计数据
        if (star == 4)
        {
            PoolGame
                    .getGame().platformAll.doodleHelper.flurry(
                            "Level" + FlurryData.instance.getLevelRange(),
                            "level_4_star", PoolGame.getGame().gameid + "");
        } else if (star == 3)
        {
            PoolGame
                    .getGame().platformAll.doodleHelper.flurry(
                            "Level" + FlurryData.instance.getLevelRange(),
                            "level_3_star", PoolGame.getGame().gameid + "");
        } else if (star == 2)
        {
            PoolGame
                    .getGame().platformAll.doodleHelper.flurry(
                            "Level" + FlurryData.instance.getLevelRange(),
                            "level_2_star", PoolGame.getGame().gameid + "");
        } else if (star == 1)
        {
            PoolGame
                    .getGame().platformAll.doodleHelper.flurry(
                            "Level" + FlurryData.instance.getLevelRange(),
                            "level_1_star", PoolGame.getGame().gameid + "");
        }
        // Records which cue the player used, through the same analytics helper.
        PoolGame
                .getGame().platformAll.doodleHelper.flurry("Cue", "cue_use",
                        UserData.data.getStick_choosen() + "");
        Label comboLabel = ccsg.findActor("text_combo");
        // The combo count from the constructor argument is shown as given.
        comboLabel.setText(combo);
        // The background particle effect is placed at a fixed x and lifted by the viewport's extra
        // height, so it stays at the top edge.
        if (AssetsValues.performance >= 2)
        {
            ParticleEffect pe = MyAssets.getManager().get(effectpath1);
            MyParticleActor ma2 = new MyParticleActor(pe);
            ma2.setPosition(-360f, 720f
                    + GlobalViewPort.getShipeiExtendViewport().getYmore());
            addActor(ma2);
        }
        // On low performance, the success picture slides in from the left. setX(0, Align.right)
        // puts its right edge at x = 0, fully off screen. It moves back to its layout position
        // over 0.667 s while fading in over the first 0.233 s.
        if (AssetsValues.performance < 2)
        {
            Actor successActor = ccsg.findActor("pic_success");
            float tox = successActor.getX(), toy = successActor.getY();
            successActor.setX(0, Align.right);
            successActor.setColor(1f, 1f, 1f, 0f);
            successActor.addAction(Actions.parallel(
                    Actions.sequence(Actions.moveTo(tox, toy, 0.667f)),
                    Actions.sequence(Actions.alpha(1f, 0.233f))));
        } else
        {
            // On higher performance, a Spine skeleton replaces the success picture. It is scaled
            // and offset from its own origin and shares the same parent slot.
            SkeletonData sd = (SkeletonData) MyAssets.getManager()
                    .get(spinepath3);
            SkeletonGroup sa = new SkeletonGroup(
                    GlobalSkeletonRenderer.getSkeletonRenderer(), sd);
            sa.setOrigin(37, 605);
            sa.setScale(0.93015873f);
            sa.setY(35);
            final SkeletonGroup sa2 = sa;
            // Plays "animation" once, then this listener switches to looping "animation2" when it
            // completes.
            sa.actor2.state.addListener(new AnimationState.AnimationStateAdapter()
            {
                @Override
                public void complete(AnimationState.TrackEntry entry)
                {
                    String animationname = entry.getAnimation().getName();
                    if (animationname.equals("animation"))
                    {
                        sa2.actor2.state.setAnimation(0, "animation2", true);
                    }
                }
            });
            sa.actor2.state.setAnimation(0, "animation", false);
            // The skeleton is inserted just before pic_success in the same parent, which keeps the
            // picture's draw order, and then the picture is removed.
            ccsg.findActor("pic_success").getParent().addActorBefore(
                    ccsg.findActor("pic_success"), sa);
            ccsg.findActor("pic_success").remove();

        }
        if (AssetsValues.performance >= 2)
        {
            // All static star images are hidden here because Spine actors take their place in the
            // animated path.
            star1d.setVisible(false);
            star2d.setVisible(false);
            star3d.setVisible(false);
            star1.setVisible(false);
            star2.setVisible(false);
            star3.setVisible(false);
            star4.setVisible(false);
            if (star >= 4)
            {
                SkeletonData sd = MyAssets.getManager().get(
                        spinepath4);
                // This subclass plays the text skeleton at four fifths of normal speed by scaling
                // delta before passing it on.
                final SkeletonActor2 sa = new SkeletonActor2(
                        GlobalSkeletonRenderer.getSkeletonRenderer(), sd)
                {
                    @Override
                    public void act(float delta)
                    {
                        super.act(delta * 4f / 5f);
                    }
                };
                Group g = new Group();
                g.addActor(sa);
                // The wrapper group is centred on star4 and inserted before it, so the animation
                // takes star4's place in draw order.
                g.setPosition(star4.getX(Align.center),
                        star4.getY(Align.center), Align.center);
                star4.getParent().addActorBefore(star4, g);
                sa.state.setAnimation(0, "ball", false);
                // The ball trail and its experience only appear when 4 stars were not already
                // stored (laststar below 5).
                if (laststar < 5)
                {
                    // The group's local origin is turned into stage coordinates now, but the trail
                    // starts 0.7 s later from that captured point. The point is also saved in
                    // startpos for a replay.
                    final Vector2 v2 = new Vector2(0, 0);
                    g.localToStageCoordinates(v2);
                    addAction(Actions.delay(0.7f, Actions.run(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            addBallEff(v2.x, v2.y);
                            efftype = 1;
                            startpos.add(new Vector2(v2.x, v2.y));
                        }
                    })));
                }
                // "ball" plays once and then loops "ball2".
                sa.state.addListener(new AnimationState.AnimationStateAdapter()
                {
                    @Override
                    public void complete(AnimationState.TrackEntry entry)
                    {
                        String animationname = entry.getAnimation().getName();
                        if (animationname.equals("ball"))
                        {
                            sa.state.setAnimation(0, "ball2", true);
                        }
                    }
                });
            } else
            {
                // Three copies of the same star skeleton are placed over star1, star2 and star3.
                // Each starts looping "1", or "3" if that star was held before and is held again
                // now.
                SkeletonActor2 sa = new SkeletonActor2(
                        GlobalSkeletonRenderer.getSkeletonRenderer(),
                        (SkeletonData) MyAssets.getManager().get(spinepath6));
                sa.setPosition(star1.getX(Align.center),
                        star1.getY(Align.center), Align.center);
                star1.getParent().addActorBefore(star1, sa);
                sa.state.setAnimation(0, "1", true);
                // laststar >= 1 && star >= 1 means the first star was already earned, so it shows
                // its earned state at once and is not animated below.
                if (laststar >= 1 && star >= 1)
                {
                    sa.state.setAnimation(0, "3", true);
                }
                final SkeletonActor2 sa2 = sa;
                // Once the earning animation "2" finishes, each star switches to looping "3", so a
                // newly earned star ends in the same state as one held before.
                sa.state.addListener(new AnimationState.AnimationStateAdapter()
                {
                    @Override
                    public void complete(AnimationState.TrackEntry entry)
                    {
                        String animationname = entry.getAnimation().getName();
                        if (animationname.equals("2"))
                        {
                            sa2.state.setAnimation(0, "3", true);
                        }
                    }
                });
                SkeletonActor2 sb = new SkeletonActor2(
                        GlobalSkeletonRenderer.getSkeletonRenderer(),
                        (SkeletonData) MyAssets.getManager().get(spinepath6));
                sb.setPosition(star2.getX(Align.center),
                        star2.getY(Align.center), Align.center);
                star2.getParent().addActorBefore(star2, sb);
                sb.state.setAnimation(0, "1", true);
                if (laststar >= 2 && star >= 2)
                {
                    sb.state.setAnimation(0, "3", true);
                }
                final SkeletonActor2 sb2 = sb;
                sb.state.addListener(new AnimationState.AnimationStateAdapter()
                {
                    @Override
                    public void complete(AnimationState.TrackEntry entry)
                    {
                        String animationname = entry.getAnimation().getName();
                        if (animationname.equals("2"))
                        {
                            sb2.state.setAnimation(0, "3", true);
                        }
                    }
                });
                SkeletonActor2 sc = new SkeletonActor2(
                        GlobalSkeletonRenderer.getSkeletonRenderer(),
                        (SkeletonData) MyAssets.getManager().get(spinepath6));
                sc.setPosition(star3.getX(Align.center),
                        star3.getY(Align.center), Align.center);
                star3.getParent().addActorBefore(star3, sc);
                sc.state.setAnimation(0, "1", true);
                if (laststar >= 3 && star >= 3)
                {
                    sc.state.setAnimation(0, "3", true);
                }
                final SkeletonActor2 sc2 = sc;
                sc.state.addListener(new AnimationState.AnimationStateAdapter()
                {
                    @Override
                    public void complete(AnimationState.TrackEntry entry)
                    {
                        String animationname = entry.getAnimation().getName();
                        if (animationname.equals("2"))
                        {
                            sc2.state.setAnimation(0, "3", true);
                        }
                    }
                });
                // Ticks each star once with zero elapsed time before the panel is first drawn.
                sa.act(0);
                sb.act(0);
                sc.act(0);
                // Only stars above laststar are animated, one every 0.2 s. The first new star
                // passes true to addStarEff, so experience is added once. Example: laststar 0 and
                // star 3 start sa at 0.2 s with true, then sb at 0.4 s and sc at 0.6 s with false.
                if (laststar == 0)
                {
                    addAction(Actions.sequence(
                            Actions.delay(0.2f),
                            Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Each step also checks the new star count. A result lower
                                    // than the stored best, for example laststar 1 and star 1,
                                    // plays no earning animation and sends no trail.
                                    if (star >= 1)
                                    {
                                        sa.state.setAnimation(0, "2", false);
                                        Vector2 v2 = new Vector2(0, 0);
                                        sa.localToStageCoordinates(v2);
                                        addStarEff(v2.x, v2.y, true);
                                        efftype = 2;
                                        startpos.add(new Vector2(v2.x, v2.y));
                                    }
                                }
                            }), Actions.delay(0.2f), Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (star >= 2)
                                    {
                                        sb.state.setAnimation(0, "2", false);
                                        Vector2 v2 = new Vector2(0, 0);
                                        sb.localToStageCoordinates(v2);
                                        addStarEff(v2.x, v2.y, false);
                                        efftype = 2;
                                        startpos.add(new Vector2(v2.x, v2.y));
                                    }
                                }
                            }), Actions.delay(0.2f), Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (star >= 3)
                                    {
                                        sc.state.setAnimation(0, "2", false);
                                        Vector2 v2 = new Vector2(0, 0);
                                        sc.localToStageCoordinates(v2);
                                        addStarEff(v2.x, v2.y, false);
                                        efftype = 2;
                                        startpos.add(new Vector2(v2.x, v2.y));
                                    }
                                }
                            })));
                } else if (laststar == 1)
                {
                    // With one star stored, counting starts at the second star, so sb is the one
                    // that adds experience.
                    addAction(Actions.sequence(
                            Actions.delay(0.2f),
                            Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (star >= 2)
                                    {
                                        sb.state.setAnimation(0, "2", false);
                                        Vector2 v2 = new Vector2(0, 0);
                                        sb.localToStageCoordinates(v2);
                                        addStarEff(v2.x, v2.y, true);
                                        efftype = 2;
                                        startpos.add(new Vector2(v2.x, v2.y));
                                    }
                                }
                            }), Actions.delay(0.2f), Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (star >= 3)
                                    {
                                        sc.state.setAnimation(0, "2", false);
                                        Vector2 v2 = new Vector2(0, 0);
                                        sc.localToStageCoordinates(v2);
                                        addStarEff(v2.x, v2.y, false);
                                        efftype = 2;
                                        startpos.add(new Vector2(v2.x, v2.y));
                                    }
                                }
                            })));
                } else if (laststar == 2)
                {
                    // With two stars stored, only the third star can be new. A stored 3 or 5
                    // schedules nothing here, and without a 4-star result no trail flies.
                    addAction(Actions.sequence(
                            Actions.delay(0.2f),
                            Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (star >= 3)
                                    {
                                        sc.state.setAnimation(0, "2", false);
                                        Vector2 v2 = new Vector2(0, 0);
                                        sc.localToStageCoordinates(v2);
                                        addStarEff(v2.x, v2.y, true);
                                        efftype = 2;
                                        startpos.add(new Vector2(v2.x, v2.y));
                                    }
                                }
                            })));
                }
            }
        } else if (expget > 0)
        {
            addAction(Actions.delay(0.5f, Actions.run(new Runnable()
            {
                @Override
                public void run()
                {
                    if (qsProgressActor != null)
                        addExpTo(expget);
                }
            })));
        }
        // The light skeleton is created only on this performance level. It is used only by
        // addBallEff and addStarEff, which are reached only from code behind the same check.
        if (AssetsValues.performance >= 2)
        {
            SkeletonData sd = MyAssets.getManager().get(
                    spinepath7);
            lighta = new SkeletonActor2(
                    GlobalSkeletonRenderer.getSkeletonRenderer(), sd);
            lighta.setPosition(200, 477);
            addActor(lighta);
        }
        final Group group_hits = ccsg.findActor("group_hits");
        // A 4-star result shows hit_all and hides hit_normal; any other result shows hit_normal.
        if (star >= 4)
        {
            group_hits.findActor("hit_normal").setVisible(false);
        } else
        {
            group_hits.findActor("hit_all").setVisible(false);
        }
        // The hits group slides in from x = 1280 back to its layout position while fading in. The
        // run action inside the parallel fires on the first frame, not after the slide.
        float tox = group_hits.getX(), toy = group_hits.getY();
        group_hits.setX(1280);
        group_hits.setColor(1f, 1f, 1f, 0f);
        group_hits.addAction(Actions.parallel(
                Actions.sequence(Actions.moveTo(tox, toy, 0.667f)),
                Actions.sequence(Actions.alpha(1f, 0.233f)),
                Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (AssetsValues.performance >= 2)
                        {
                            // The hit particle goes halfway across the group at hit_normal's
                            // vertical centre, and is inserted before hit_normal so it draws
                            // behind it. hit_normal's position is used even when it is hidden.
                            Actor hp = group_hits.findActor("hit_normal");
                            ParticleEffect pe = MyAssets.getManager().get(
                                    effectpath3);
                            MyParticleActor ma2 = new MyParticleActor(pe);
                            ma2.setPosition(group_hits.getWidth() / 2f,
                                    hp.getY(Align.center));
                            group_hits.addActorBefore(hp, ma2);
                        }
                    }
                })));
        // The background accepts touches so taps do not pass through to the game below. It is
        // scaled around its centre by the viewport's scale factor.
        ccsg.findActor("background").setOrigin(Align.center);
        ccsg.findActor("background").setTouchable(Touchable.enabled);
        ccsg.findActor("background").setScale(
                GlobalViewPort.getShipeiExtendViewport().getModScale());
        // The black backing is widened by the extra width and shifted left by the same amount, so
        // it covers the extended left margin.
        ccsg.findActor("blackback").setWidth(
                ccsg.findActor("blackback").getWidth()
                        + GlobalViewPort.getShipeiExtendViewport().getXmore());
        ccsg.findActor("blackback").setX(
                ccsg.findActor("blackback").getX()
                        - GlobalViewPort.getShipeiExtendViewport().getXmore());
        {
            // All buttons start untouchable; initStickGroups, the end of the bar animation in
            // addExpTo, or the unlock-view callback enables them.
            button_claim.setTouchable(Touchable.disabled);
            button_next_after.setTouchable(Touchable.disabled);
            button_next.setTouchable(Touchable.disabled);
        }
        // Runs last, after the delayed actions are scheduled. Those actions fire 0.2 s or more
        // later, by which time qsProgressActor exists if a stick is left to unlock.
        initStickGroups();
    }

    /**
     * Flies a copy of the ball particle effect from the given point to the right end of the
     * progress bar in 0.7 s. On arrival it lets the emitters finish, plays the light's "qiu"
     * animation there and a sound, then applies stickexp to the bar.
     */
    private void addBallEff(float sx, float sy)
    {
        if (qsProgressActor == null)
            return;
        ParticleEffect pe = MyAssets.getManager().get(effectpath4_ball,
                ParticleEffect.class);
        // The loaded effect is copied so each flying actor has its own instance instead of sharing
        // the asset manager's one.
        final MyParticleActor pa = new MyParticleActor(new ParticleEffect(pe));
        pa.setPosition(sx, sy);
        ccsg.addActor(pa);
        // The target is captured once when the trail starts, unlike addStarEff, which follows the
        // bar image as it moves.
        final float x = qsProgressActor.image.getX(Align.right);
        final float y = qsProgressActor.image.getY(Align.right);
        pa.addAction(Actions.sequence(Actions.moveTo(x, y, 0.7f), Actions
                .run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pa.getParticleEffect().allowCompletion();
                        lighta.setPosition(x, y);
                        lighta.state.setAnimation(0, "qiu", false);
                        SoundPlayer.instance.playsound(SoundData.Cue_Receive);
                        addExpTo(stickexp);
                    }
                })));
    }

    /**
     * Like addBallEff, but the trail follows the bar image's current right end through
     * FollowMoveToAction, and only calls addExpTo when expadd is true. Several star trails can fly
     * together while the bar moves only once.
     */
    private void addStarEff(float sx, float sy, final boolean expadd)
    {
        if (qsProgressActor == null)
            return;
        // The start x is shifted left by the viewport's extra width before the actor is placed
        // inside ccsg.
        sx -= GlobalViewPort.getShipeiExtendViewport().getXmore();
        ParticleEffect pe = MyAssets.getManager().get(effectpath5_star,
                ParticleEffect.class);
        pe = new ParticleEffect(pe);
        final MyParticleActor pa = new MyParticleActor(pe);
        pa.setPosition(sx, sy);
        ccsg.addActor(pa);
        final FollowMoveToAction fm = new FollowMoveToAction();
        fm.setFollow(qsProgressActor.image, ccsg, Align.center, Align.right);
        fm.setDuration(0.7f);
        fm.setInterpolation(null);
        pa.addAction(Actions.sequence(fm, Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                pa.getParticleEffect().allowCompletion();
                lighta.setPosition(qsProgressActor.image.getX(Align.right),
                        qsProgressActor.image.getY(Align.right));
                lighta.state.setAnimation(0, "xing", false);
                SoundPlayer.instance.playsound(SoundData.Cue_Receive);
                if (expadd)
                    addExpTo(stickexp);
            }
        })));
    }

    /**
     * Picks the stick the player is working toward and sets up its progress bar. Then it stages
     * this result's experience in stickexp for addExpTo to animate.
     */
    private void initStickGroups()
    {
        // 更新当前stick
        LevelData.instance.stickunow = LevelData.instance.stickunow
                % StickData.stickunlockseq.length;
        int stickunow = LevelData.instance.stickunow;
        int stickid = StickData.stickunlockseq[stickunow].id;
        // Walks the unlock sequence in a circle from the stored index to the first stick whose
        // unlock flag is 0. A full loop back to the start means everything is unlocked and gives
        // -1. Example: with 3 entries, index 1, and entries 1 and 2 unlocked, the walk ends at
        // index 0.
        while (LevelData.instance.stickunlocki[stickid] != 0)
        {
            stickunow++;
            stickunow = stickunow % StickData.stickunlockseq.length;
            if (stickunow == LevelData.instance.stickunow)
            {
                stickid = -1;
                break;
            }
            stickid = StickData.stickunlockseq[stickunow].id;
        }
        // The index found is saved so later screens start the search there.
        LevelData.instance.setStickunow(stickunow);
        if (stickid != -1)
        {
            try
            {
                // The front and back images are found by the stick's path and by that path plus
                // "_2". Any lookup or cast failure is only printed, and the matching field may
                // keep its previous value.
                stickfront = (Image) ccsg
                        .findActor(StickData.instance.sticks[stickid].path);
                stickback = ccsg.findActor(StickData.instance.sticks[stickid].path
                        + "_2");
                stickfront.setVisible(true);
                stickback.setVisible(true);
            } catch (Exception e)
            {
                // 捕获异常
                e.printStackTrace();
            }
        }
        final Group level_point_now = ccsg.findActor("level_point_now");
        // With no stick left to unlock, the claim buttons are removed and the next button is
        // enabled at once. The progress marker and any stick images are hidden, and
        // qsProgressActor stays null.
        if (stickid == -1)
        {
            button_claim.remove();
            button_claim_dark.remove();
            button_next_after.setVisible(true);
            button_next.remove();
            button_claim.setTouchable(Touchable.enabled);
            button_next_after.setTouchable(Touchable.enabled);
            button_next.setTouchable(Touchable.enabled);
            level_point_now.setVisible(false);
            if (stickfront != null)
                stickfront.setVisible(false);
            if (stickback != null)
                stickback.setVisible(false);
        } else
        {
            // 如果获得经验为0，那么久可以直接跳转了
            if (expget == 0)
            {
                button_claim.remove();
                button_claim_dark.remove();
                button_next_after.setVisible(true);
                button_next.remove();
                button_claim.setTouchable(Touchable.enabled);
                button_next_after.setTouchable(Touchable.enabled);
                button_next.setTouchable(Touchable.enabled);
            }
            // expad, exp and expto hold the values before experience is added and are not read
            // again.
            totalexp = StickData.stickunlockseq[stickunow].exp;
            stickexp = LevelData.instance.stickexp;
            int expad = expget;
            int exp = stickexp;
            int expto = totalexp;
            button_claim.remove();
            button_claim_dark.remove();
            button_next_after.setVisible(true);
            button_next.remove();
            // 判断是否直升到最后
            if (expget + stickexp >= totalexp
                    && LevelData.instance.stickunlocki[stickid] < 1)
            {
                // 成功升级
                LevelData.instance.setSticki(stickid, 1);
            }
            // The bar starts at the saved experience before this result; in the example above that
            // is 80 / 100 = 0.8.
            qsProgressActor = new QsProgressActor(stickfront);
            qsProgressActor.setPercent(stickexp * 1f / totalexp);
            final Label life_text = (Label) level_point_now
                    .findActor("life_text");
            // This action never finishes. On every frame it keeps the marker centred on the bar's
            // right end, 2 units above its top, and shows the truncated percentage, for example
            // 0.8 shown as "80%".
            level_point_now.addAction(new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    level_point_now.setX(
                            qsProgressActor.image.getX()
                                    + qsProgressActor.image.getWidth(),
                            Align.center);
                    level_point_now.setY(
                            qsProgressActor.image.getY()
                                    + qsProgressActor.image.getHeight() + 2f,
                            Align.bottom);
                    life_text.setText((int) (qsProgressActor.percent * 100)
                            + "%");
                    return false;
                }
            });
            // stickexp now includes the pending amount, for example 110, but it is only saved when
            // addExpTo runs.
            stickexp += expget;
        }
    }

    /**
     * 刷新球杆组
     */
    private void reinitStickGroups()
    {
        // Same circular search as in initStickGroups, run after an unlock so the bar moves on to
        // the next locked stick.
        LevelData.instance.stickunow = LevelData.instance.stickunow
                % StickData.stickunlockseq.length;
        int stickunow = LevelData.instance.stickunow;
        int stickid = StickData.stickunlockseq[stickunow].id;
        while (LevelData.instance.stickunlocki[stickid] != 0)
        {
            stickunow++;
            stickunow = stickunow % StickData.stickunlockseq.length;
            if (stickunow == LevelData.instance.stickunow)
            {
                stickid = -1;
                break;
            }
            stickid = StickData.stickunlockseq[stickunow].id;
        }
        LevelData.instance.setStickunow(stickunow);
        // The previous stick's images are hidden before the new ones are looked up.
        stickfront.setVisible(false);
        stickback.setVisible(false);
        if (stickid != -1)
        {
            try
            {
                stickfront = (Image) ccsg
                        .findActor(StickData.instance.sticks[stickid].path);
                stickback = ccsg.findActor(StickData.instance.sticks[stickid].path
                        + "_2");
                stickfront.setVisible(true);
                stickback.setVisible(true);
            } catch (Exception e)
            {
                // 捕获异常
                e.printStackTrace();
            }
        }
        // The existing progress actor is kept and pointed at the new stick's image, so the
        // per-frame marker action keeps working.
        qsProgressActor.setImage(stickfront);
        Group level_point_now = ccsg.findActor("level_point_now");
        if (stickid == -1)
        {
            button_claim.remove();
            button_claim_dark.remove();
            button_next_after.setVisible(true);
            button_next.remove();
            stickfront.setVisible(false);
            level_point_now.setVisible(false);
            stickback.setVisible(false);
        } else
        {
            // The bar resets to empty for the new stick, and the leftover experience is animated
            // against the new total. Example: 10 left over and a new total of 50 fill to 0.2. A
            // leftover at or above the new total levels up again.
            totalexp = StickData.stickunlockseq[stickunow].exp;
            qsProgressActor.setPercent(0f / totalexp);
            addExpTo(stickexp);
        }
    }

    /**
     * Animates the bar using the stickexp field. If stickexp is below totalexp, it saves stickexp
     * and moves the bar to stickexp / totalexp, then enables the buttons. Otherwise it subtracts
     * totalexp, saves the remainder, fills the bar to full and calls unlockStick.
     */
    public void addExpTo(int exp)
    {
        System.out.println("addExpto " + stickexp + " " + totalexp);
        if (stickexp < totalexp)
        {
            LevelData.instance.setStickexp(stickexp);
            // 加一段进度条
            addAction(new Action()
            {
                // The start, target and step are captured when the action is created, so a later
                // change to stickexp does not redirect a running animation.
                float percentnow = qsProgressActor.percent;
                float percenttarget = stickexp * 1f / totalexp;
                float add = percenttarget - percentnow;

                @Override
                public boolean act(float delta)
                {
                    // 进度条移动的长度
                    percentnow += add * delta / 0.7f;
                    // Passing the target ends the action: the bar is clamped, the buttons are
                    // enabled and the next button fades in after 0.5 s. Returning true removes the
                    // action.
                    if (percentnow > percenttarget)
                    {
                        percentnow = percenttarget;
                        qsProgressActor.setPercent(percentnow);
                        button_claim.setTouchable(Touchable.enabled);
                        button_next_after.setTouchable(Touchable.enabled);
                        button_next.setTouchable(Touchable.enabled);
                        button_next.addAction(Actions.sequence(
                                Actions.delay(0.5f),
                                Actions.parallel(Actions.alpha(1f, 0.5f),
                                        Actions.touchable(Touchable.enabled))));
                        return true;
                    } else
                    {
                        qsProgressActor.setPercent(percentnow);
                        return false;
                    }
                }
            });
        } else
        {
            // 升级
            stickexp -= totalexp;
            LevelData.instance.setStickexp(stickexp);
            // 加一段进度条
            addAction(Actions.sequence(new Action()
            {
                float percentnow = qsProgressActor.percent;
                // The bar is filled to exactly 1 before the unlock view appears. The unlock step
                // is in the same sequence, so it waits for the fill.
                float percenttarget = 1f;
                float add = percenttarget - percentnow;

                @Override
                public boolean act(float delta)
                {
                    // 进度条移动的长度
                    percentnow += add * delta / 0.7f;
                    if (percentnow > percenttarget)
                    {
                        percentnow = percenttarget;
                        qsProgressActor.setPercent(percentnow);
                        return true;
                    } else
                    {
                        qsProgressActor.setPercent(percentnow);
                        return false;
                    }
                }
            }, Actions.run(new Runnable()
            {
                @Override
                public void run()
                {
                    unlockStick();
                }
            })));
        }
    }

    /**
     * Reads the stick at the current index as the one unlocked, then moves the stored index on by
     * one with wrap-around. It does not search here; reinitStickGroups searches for the next
     * locked stick after the unlock view's callback.
     */
    private void unlockStick()
    {
        LevelData.instance.stickunow = LevelData.instance.stickunow
                % StickData.stickunlockseq.length;
        int stickunow = LevelData.instance.stickunow;
        int stickid = StickData.stickunlockseq[stickunow].id;
        stickunow = (stickunow + 1) % StickData.stickunlockseq.length;
        LevelData.instance.setStickunow(stickunow);
        // The unlock analytics event is only sent when showplay is true.
        if (showplay)
            PoolGame
                    .getGame().platformAll.doodleHelper.flurry("Cue",
                            stickid + "_unlock", LevelData.instance.unlock + "");
        // The unlock view gets a callback that re-enables the buttons and moves the bar to the
        // next stick. Any leftover experience then continues through addExpTo.
        addActor(UnlockViewBase.initUnlockView(stickid, new Runnable()
        {
            @Override
            public void run()
            {
                button_claim.setTouchable(Touchable.enabled);
                button_next_after.setTouchable(Touchable.enabled);
                button_next.setTouchable(Touchable.enabled);
                reinitStickGroups();
            }
        }));
    }

    /**
     * 卸载Assets
     */
    @Override
    public void dispose()
    {
        // The unloaded flag makes a second dispose do nothing. The performance level decides
        // whether the Spine and particle paths are unloaded as well as the layout.
        if (lazyload && !unloaded)
        {
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
            if (AssetsValues.performance >= 2)
            {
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
