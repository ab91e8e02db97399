/*
 * Builds one cue-stick card from a UI layout asset and keeps it in step with LevelData and
 * UserData by polling each frame, not by events. The constructor loads the layout synchronously,
 * plus a star skeleton when AssetsValues.performance >= 1. It wires click listeners for equipping,
 * unlocking by rewarded video and upgrading, and attaches many Actions that never finish, each
 * recomputing one widget's visibility, text or colour from the stick's level and the player's ball
 * and coin counts. act() picks the status widgets from the unlock state and blends widths, text
 * positions and the upgrade panel's alpha between a collapsed and an expanded layout, driven by
 * setProgress. dispose unloads what the constructor loaded, once.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.StickDataOne;
import com.qs.pool.data.UserData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class StickItem10 extends Group implements Disposable
{
    /**
     * Index into StickData.instance.sticks and into LevelData's per-stick arrays stickunlocki and
     * sticklv; an out-of-range value throws on first use.
     */
    int stickid;
    /**
     * Compared in act() with oldchoose and newchoose; a match selects the expanded sizes, a
     * mismatch the collapsed ones.
     */
    int titleid;
    boolean lazyload;
    /**
     * Guards dispose so the assets loaded here are unloaded at most once.
     */
    boolean unloaded;
    /**
     * Root group built from the layout; every named widget is looked up inside it.
     */
    private final Group ccsg;
    /**
     * Blend weight between the oldchoose layout (0) and the newchoose layout (1), set through
     * setProgress; only the alpha derived from it is clamped.
     */
    float chooseprogress;
    /**
     * Layout asset path, used both to fetch the asset and to unload it in dispose.
     */
    private final String uipath1;
    /**
     * Star skeleton asset, loaded and unloaded only under the same performance >= 1 test.
     */
    private final String sppath1;
    int oldchoose;
    int newchoose;
    /**
     * Static definition of this stick: star, name, lvmax and the per-level arrays lvl, lvb and lvc
     * indexed by level.
     */
    private final StickDataOne stickOne;
    private Actor stickActor;
    private Actor background;
    /**
     * choosen0 is the frame for cards that are not equipped; choosen is the frame whose number
     * matches stickOne.star.
     */
    private Actor choosen0;
    private Actor choosen;
    /**
     * act() hides each status widget and then re-shows only the ones for the current state.
     */
    private final Actor status_use_button;
    private final Actor status_use_text;
    private final Actor status_using_text;
    private final Actor status_lock;
    private final Actor status_get;
    private final Actor status_getd;
    private final Actor status_getr;
    private final Actor status_getds;
    public StickItem10(int titleid, final int stickid)
    {
        uipath1 = "ccs/game/stickItem10.json";
        sppath1 = "spine6/xiao_star.json";
        // lazyload is set true just above its test, so the loading branch below runs on every
        // construction.
        lazyload = true;
        unloaded = false;

        if (lazyload)
        {
            unloaded = false;
            // Queues the layout with a "ccs/" parameter; finishLoading below must complete before
            // get() on the layout can succeed.
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            // The skeleton is needed only by the animated-star branch further down, which uses the
            // same performance test.
            if (AssetsValues.performance >= 1)
            {
                MyAssets.getManager().load(sppath1, SkeletonData.class);
            }
            // Blocks until everything queued in the asset manager has loaded, not only the two
            // assets queued here.
            MyAssets.getManager().finishLoading();
        }

        this.titleid = titleid;
        this.stickid = stickid;
        stickOne = StickData.instance.sticks[stickid];
        ManagerUIEditor mc = MyAssets.getManager().get(uipath1);
        ccsg = mc.createGroup();
        addActor(ccsg);
        setSize(ccsg.getWidth(), ccsg.getHeight());
        background = ccsg.findActor("background");
        // All stick images start hidden and ignore touches; setStick later shows one of them by
        // name.
        Group sticksg = ccsg.findActor("sticks");
        sticksg.setTouchable(Touchable.disabled);
        for (Actor one : sticksg.getChildren())
        {
            one.setVisible(false);
        }
        // stickOne.star is expected to be 1 to 4, because act() uses choosen without a null check
        // and it is only assigned inside this loop.
        choosen0 = ccsg.findActor("choosen" + 0);
        for (int i = 1; i <= 4; i++)
        {
            if (stickOne.star == i)
            {
                choosen = ccsg.findActor("choosen" + i);
            }
            // Every numbered frame starts hidden; act() reveals choosen only while this stick is
            // equipped.
            ccsg.findActor("choosen" + i).setVisible(false);
        }
        status_use_button = ccsg.findActor("status_use_button");
        status_use_button.setTouchable(Touchable.enabled);
        // Equips the stick and plays the equip sound only when it is unlocked (state 2) or
        // LevelData.instance is null; any other unlock state makes the tap do nothing.
        status_use_button.addListener(new ShadowClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (LevelData.instance != null && LevelData.instance.stickunlocki[stickid] != 2)
                {
                    int ll = LevelData.instance.stickunlocki[stickid];
                } else
                {
                    UserData.data.setStick_choosen(stickid);
                    SoundPlayer.instance.playsound("sounds/CueEquip_Click.ogg");
                }
            }
        });
        status_use_text = ccsg.findActor("status_use_text");
        status_use_text.setTouchable(Touchable.disabled);
        status_using_text = ccsg.findActor("status_using_text");
        status_using_text.setTouchable(Touchable.disabled);
        final Group upgrade_group = ccsg.findActor("upgrade_group");
        // Only the children of upgrade_group take touches, so the upgrade button works while the
        // panel itself does not intercept taps.
        upgrade_group.setTouchable(Touchable.childrenOnly);
        status_lock = ccsg.findActor("status_lock");
        // Hidden here, but act() sets it again on every frame.
        status_lock.setVisible(false);
        status_get = ccsg.findActor("status_get");
        status_get.setTouchable(Touchable.enabled);
        // Video unlock: in unlock state 1, if a rewarded video is ready it is shown, and
        // okRunnable unlocks (state 2) and equips the stick when the ad reports success. If no
        // video is ready, getclick is set and act() shows the waiting spinner and retries.
        // Example: state 1, no ad ready, so getclick becomes true; a few frames later an ad is
        // ready, and act() shows it and clears getclick.
        status_get.addListener(new ShadowClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (LevelData.instance.stickunlocki[stickid] != 2)
                {
                    if (LevelData.instance.stickunlocki[stickid] == 1)
                    {
                        if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo"))
                        {
                            Runnable okRunnable = new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Unlocking comes before equipping, so the same frame's act()
                                    // sees state 2 and the stick as chosen.
                                    LevelData.instance.setSticki(stickid, 2);
                                    UserData.data.setStick_choosen(stickid);
                                    SoundPlayer.instance.playsound("sounds/CueEquip_Click.ogg");
                                }
                            };
                            PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_get", "1");
                            PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo", okRunnable);
                            // Clearing getclick makes act() go back to showing the plain
                            // status_get button.
                            getclick = false;
                        } else
                        {
                            getclick = true;
                        }
                    }
                }
            }
        });
        // Same handling as status_get, so a tap on the waiting variant also retries the ad.
        status_getd = ccsg.findActor("status_getd");
        status_getd.addListener(new ShadowClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (LevelData.instance.stickunlocki[stickid] != 2)
                {
                    if (LevelData.instance.stickunlocki[stickid] == 1)
                    {
                        if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo"))
                        {
                            Runnable okRunnable = new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    LevelData.instance.setSticki(stickid, 2);
                                    UserData.data.setStick_choosen(stickid);
                                    SoundPlayer.instance.playsound("sounds/CueEquip_Click.ogg");
                                }
                            };
                            PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_get", "1");
                            PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo", okRunnable);
                            getclick = false;
                        } else
                        {
                            getclick = true;
                        }
                    }
                }
            }
        });
        status_getr = ccsg.findActor("status_getr");
        status_getr.setOrigin(Align.center);
        // Spins the waiting indicator one full turn every 2 seconds around its centre; it keeps
        // turning while act() hides it.
        status_getr.addAction(Actions.forever(Actions.rotateBy(-360, 2)));
        status_getds = ccsg.findActor("status_getds");
        ((Label) upgrade_group.findActor("name_text")).setText(stickOne.name);
        final Label ln = ((Label) upgrade_group.findActor("name_level"));
        // An Action that returns false never completes, so it runs each frame and keeps the level
        // text current.
        ln.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                ln.setText("Lv." + LevelData.instance.sticklv[stickid]);
                return false;
            }
        });
        // With performance >= 1 the stars are Spine skeletons placed over the static star images,
        // which are hidden; otherwise the static images are toggled by polling actions.
        if (AssetsValues.performance >= 1)
        {
            for (int ii = 1; ii <= 4; ii++)
            {
                Actor nas = upgrade_group.findActor("name_stard" + ii);
                Actor nab = upgrade_group.findActor("name_star" + ii);
                nas.setVisible(false);
                nab.setVisible(false);
                float spx = nas.getX(Align.center);
                float spy = nas.getY(Align.center);
                // A separate skeleton is made per star, so each star's animation state is
                // independent.
                final SkeletonActor2 sks = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(sppath1, SkeletonData.class));
                sks.setPosition(spx, spy);
                upgrade_group.addActor(sks);
                // Stars up to the current level loop "3", stars above it but within lvmax play "1"
                // and wait, and stars past lvmax are hidden. Example: level 2 and lvmax 3 give
                // stars 1 and 2 looping "3", star 3 on "1" and star 4 hidden.
                if (ii <= LevelData.instance.sticklv[stickid])
                {
                    sks.state.setAnimation(0, "3", true);
                } else if (ii <= stickOne.lvmax)
                {
                    sks.state.setAnimation(0, "1", true);
                    // After the one-shot "2" completes, the star switches to looping "3", its
                    // reached look.
                    sks.state.addListener(new AnimationState.AnimationStateAdapter()
                    {
                        @Override
                        public void complete(AnimationState.TrackEntry entry)
                        {
                            if (entry.getAnimation().getName().equals("2"))
                            {
                                sks.state.setAnimation(0, "3", true);
                            }
                        }
                    });
                    final int finalI = ii;
                    // Watches the level, and on the first frame it reaches this star plays "2"
                    // once; returning true then removes the action so the animation is not
                    // restarted.
                    sks.addAction(new Action()
                    {
                        @Override
                        public boolean act(float delta)
                        {
                            if (finalI <= LevelData.instance.sticklv[stickid])
                            {
                                sks.state.setAnimation(0, "2", false);
                                return true;
                            }
                            return false;
                        }
                    });
                } else
                {
                    // Stars past lvmax are never added to, since the level cannot pass lvmax
                    // through the upgrade button.
                    sks.setVisible(false);
                }
            }
        } else
        {
            // Fallback stars: name_stard marks levels not yet reached but within lvmax, and
            // name_star marks reached levels.
            for (int ii = 1; ii <= 4; ii++)
            {
                final Actor nas = upgrade_group.findActor("name_stard" + ii);
                final Actor nab = upgrade_group.findActor("name_star" + ii);
                final int finalI = ii;
                nas.addAction(new Action()
                {
                    @Override
                    public boolean act(float delta)
                    {
                        // While the panel is hidden the stars keep their last visibility; act()
                        // hides the panel when its alpha reaches 0.
                        if (!upgrade_group.isVisible())
                        {
                            return false;
                        }
                        if (LevelData.instance.sticklv[stickid] < finalI && stickOne.lvmax >= finalI)
                        {
                            nas.setVisible(true);
                        } else
                        {
                            nas.setVisible(false);
                        }
                        return false;
                    }
                });
                nab.addAction(new Action()
                {
                    @Override
                    public boolean act(float delta)
                    {
                        if (!upgrade_group.isVisible())
                        {
                            return false;
                        }
                        if (LevelData.instance.sticklv[stickid] >= finalI)
                        {
                            nab.setVisible(true);
                        } else
                        {
                            nab.setVisible(false);
                        }
                        return false;
                    }
                });
            }
        }
        // Shown once the level has reached lvmax.
        final Actor name_max = upgrade_group.findActor("name_max");
        name_max.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (LevelData.instance.sticklv[stickid] >= stickOne.lvmax)
                {
                    name_max.setVisible(true);
                } else
                {
                    name_max.setVisible(false);
                }
                return false;
            }
        });
        // effect_back shows for sticks with lvmax of 3 or more, and effect_backd for those below
        // 3, so exactly one of the pair is visible.
        upgrade_group.findActor("effect_back").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (stickOne.lvmax < 3)
                {
                    upgrade_group.findActor("effect_back").setVisible(false);
                } else
                {
                    upgrade_group.findActor("effect_back").setVisible(true);
                }
                return false;
            }
        });
        upgrade_group.findActor("effect_backd").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (stickOne.lvmax < 3)
                {
                    upgrade_group.findActor("effect_backd").setVisible(true);
                } else
                {
                    upgrade_group.findActor("effect_backd").setVisible(false);
                }
                return false;
            }
        });
        // For lvmax of 3 or more, effect_lock shows below level 3 and effect_unlock from level 3.
        // Example: lvmax 4 and level 2 show the lock; an upgrade to level 3 swaps them on the next
        // frame.
        upgrade_group.findActor("effect_lock").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (stickOne.lvmax < 3)
                {
                    upgrade_group.findActor("effect_lock").setVisible(false);
                } else
                {
                    if (LevelData.instance.sticklv[stickid] < 3)
                    {
                        upgrade_group.findActor("effect_lock").setVisible(true);
                    } else
                    {
                        upgrade_group.findActor("effect_lock").setVisible(false);
                    }
                }
                return false;
            }
        });
        upgrade_group.findActor("effect_unlock").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (stickOne.lvmax < 3)
                {
                    upgrade_group.findActor("effect_unlock").setVisible(false);
                } else
                {
                    if (LevelData.instance.sticklv[stickid] < 3)
                    {
                        upgrade_group.findActor("effect_unlock").setVisible(false);
                    } else
                    {
                        upgrade_group.findActor("effect_unlock").setVisible(true);
                    }
                }
                return false;
            }
        });
        // Shown only for sticks whose lvmax is below 3, together with effect_backd.
        upgrade_group.findActor("effect_cant").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (stickOne.lvmax < 3)
                {
                    upgrade_group.findActor("effect_cant").setVisible(true);
                } else
                {
                    upgrade_group.findActor("effect_cant").setVisible(false);
                }
                return false;
            }
        });
        // Shows lvl at the current level, so lvl needs an entry for each level from 0 up to lvmax.
        final Label ll = ((Label) upgrade_group.findActor("line_old"));
        ll.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                ((Label) upgrade_group.findActor("line_old")).setText("" + stickOne.lvl[LevelData.instance.sticklv[stickid]]);
                return false;
            }
        });
        final Label lln = ((Label) upgrade_group.findActor("line_new"));
        lln.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                // The next-level value is read only below lvmax, so lvl[level + 1] is never read
                // past lvmax.
                if (LevelData.instance.sticklv[stickid] < stickOne.lvmax)
                {
                    ((Label) upgrade_group.findActor("line_new")).setText("" + stickOne.lvl[LevelData.instance.sticklv[stickid] + 1]);
                    ((Label) upgrade_group.findActor("line_new")).setVisible(true);
                } else
                {
                    ((Label) upgrade_group.findActor("line_new")).setVisible(false);
                }
                return false;
            }
        });
        // The arrow and line_max are complementary: the arrow shows below max and line_max at max.
        upgrade_group.findActor("line_arrow").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (LevelData.instance.sticklv[stickid] >= stickOne.lvmax)
                {
                    upgrade_group.findActor("line_arrow").setVisible(false);
                } else
                {
                    upgrade_group.findActor("line_arrow").setVisible(true);
                }
                return false;
            }
        });
        upgrade_group.findActor("line_max").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (LevelData.instance.sticklv[stickid] >= stickOne.lvmax)
                {
                    upgrade_group.findActor("line_max").setVisible(true);
                } else
                {
                    upgrade_group.findActor("line_max").setVisible(false);
                }
                return false;
            }
        });
        // Colour for a cost the player cannot yet pay; shared by the ball and coin labels.
        final Color red = Color.valueOf("E94848");
        upgrade_group.findActor("upgrade_ball_text").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                // Shows owned/needed balls for the next level. Example: ball 30 and lvb[next] 50
                // give "30/50" in red, and 60 would give white; at max level it shows "-/-" in
                // white.
                if (LevelData.instance.sticklv[stickid] >= stickOne.lvmax)
                {
                    ((Label) upgrade_group.findActor("upgrade_ball_text")).setText("-/-");
                    ((Label) upgrade_group.findActor("upgrade_ball_text")).setColor(Color.WHITE);
                } else
                {
                    ((Label) upgrade_group.findActor("upgrade_ball_text")).setText(LevelData.instance.ball + "/" + stickOne.lvb[LevelData.instance.sticklv[stickid] + 1]);
                    if (LevelData.instance.ball >= stickOne.lvb[LevelData.instance.sticklv[stickid] + 1])
                    {
                        ((Label) upgrade_group.findActor("upgrade_ball_text")).setColor(Color.WHITE);
                    } else
                    {
                        ((Label) upgrade_group.findActor("upgrade_ball_text")).setColor(red);
                    }
                }
                return false;
            }
        });
        // Same pattern as the ball label, using coin and lvc.
        upgrade_group.findActor("upgrade_coin_text").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (LevelData.instance.sticklv[stickid] >= stickOne.lvmax)
                {
                    ((Label) upgrade_group.findActor("upgrade_coin_text")).setText("-/-");
                    ((Label) upgrade_group.findActor("upgrade_coin_text")).setColor(Color.WHITE);
                } else
                {
                    ((Label) upgrade_group.findActor("upgrade_coin_text")).setText(LevelData.instance.coin + "/" + stickOne.lvc[LevelData.instance.sticklv[stickid] + 1]);
                    if (LevelData.instance.coin >= stickOne.lvc[LevelData.instance.sticklv[stickid] + 1])
                    {
                        ((Label) upgrade_group.findActor("upgrade_coin_text")).setColor(Color.WHITE);
                    } else
                    {
                        ((Label) upgrade_group.findActor("upgrade_coin_text")).setColor(red);
                    }
                }
                return false;
            }
        });
        // Visible only below max when both the ball and coin costs of the next level are met;
        // upgrade_dark below covers the other case below max.
        upgrade_group.findActor("upgrade_button").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (LevelData.instance.sticklv[stickid] >= stickOne.lvmax)
                {
                    upgrade_group.findActor("upgrade_button").setVisible(false);
                } else if (LevelData.instance.ball >= stickOne.lvb[LevelData.instance.sticklv[stickid] + 1] && LevelData.instance.coin >= stickOne.lvc[LevelData.instance.sticklv[stickid] + 1])
                {
                    upgrade_group.findActor("upgrade_button").setVisible(true);
                } else
                {
                    upgrade_group.findActor("upgrade_button").setVisible(false);
                }
                return false;
            }
        });
        upgrade_group.findActor("upgrade_button").setTouchable(Touchable.enabled);
        upgrade_group.findActor("upgrade_button").addListener(new ShadowClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Re-checks both costs at tap time because the polled visibility may lag a frame.
                // Both deductions read the current level before setSlv raises it, so they charge
                // the next level's price. Example: level 1, lvb[2] 50, lvc[2] 200, ball 60 and
                // coin 300 leave ball 10, coin 100 and level 2.
                if (LevelData.instance.ball >= stickOne.lvb[LevelData.instance.sticklv[stickid] + 1] && LevelData.instance.coin >= stickOne.lvc[LevelData.instance.sticklv[stickid] + 1])
                {
                    LevelData.instance.addBall(-stickOne.lvb[LevelData.instance.sticklv[stickid] + 1]);
                    LevelData.instance.addCoin(-stickOne.lvc[LevelData.instance.sticklv[stickid] + 1]);
                    LevelData.instance.setSlv(stickid, LevelData.instance.sticklv[stickid] + 1);
                    SoundPlayer.instance.playsound("sounds2/unlock_up.mp3");
                }
                // Runs ShadowClickListener's own clicked handling whether or not the upgrade
                // happened.
                super.clicked(event, x, y);
            }
        });
        // Dark overlay for an upgrade that cannot be paid; below max it is the inverse of
        // upgrade_button, and at max both are hidden.
        upgrade_group.findActor("upgrade_dark").addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (LevelData.instance.sticklv[stickid] >= stickOne.lvmax)
                {
                    upgrade_group.findActor("upgrade_dark").setVisible(false);
                } else
                {
                    if (LevelData.instance.ball >= stickOne.lvb[LevelData.instance.sticklv[stickid] + 1] && LevelData.instance.coin >= stickOne.lvc[LevelData.instance.sticklv[stickid] + 1])
                    {
                        upgrade_group.findActor("upgrade_dark").setVisible(false);
                    } else
                    {
                        upgrade_group.findActor("upgrade_dark").setVisible(true);
                    }
                }
                return false;
            }
        });
        // The upgrade red dot shows only on a collapsed card (background width 142 passes the >
        // 143 test) for an unlocked stick whose next level is affordable.
        final Actor reddot_upgrade = ccsg.findActor("reddot_upgrade");
        reddot_upgrade.addAction(new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if (background.getWidth() > 143)
                {
                    reddot_upgrade.setVisible(false);
                    return false;
                }
                if (LevelData.instance.stickunlocki[stickid] < 2)
                {
                    reddot_upgrade.setVisible(false);
                    return false;
                }
                if (LevelData.instance.sticklv[stickid] < stickOne.lvmax && LevelData.instance.ball >= stickOne.lvb[LevelData.instance.sticklv[stickid] + 1] && LevelData.instance.coin >= stickOne.lvc[LevelData.instance.sticklv[stickid] + 1])
                {
                    reddot_upgrade.setVisible(true);
                    return false;
                } else
                {
                    reddot_upgrade.setVisible(false);
                    return false;
                }
            }
        });
    }

    @Override
    public void act(float delta)
    {
        // Resetting first means no widget from the previous frame's state stays visible.
        choosen.setVisible(false);
        choosen0.setVisible(false);
        status_lock.setVisible(false);
        status_getd.setVisible(false);
        status_get.setVisible(false);
        status_getr.setVisible(false);
        status_getds.setVisible(false);
        status_use_button.setVisible(false);
        status_use_text.setVisible(false);
        status_using_text.setVisible(false);
        // Equipped shows the star frame and the "using" text. Otherwise, unlock state 1 shows the
        // video-unlock widgets, other locked states show the lock, and an unlocked stick shows the
        // use button.
        if (stickid == UserData.data.getStick_choosen())
        {
            choosen.setVisible(true);
            choosen0.setVisible(false);
            status_using_text.setVisible(true);
        } else
        {
            // A null LevelData.instance counts as unlocked here, matching the use-button listener.
            if (LevelData.instance != null && LevelData.instance.stickunlocki[stickid] != 2)
            {
                if (LevelData.instance.stickunlocki[stickid] == 1)
                {
                    // status_getds is the unavailable variant, shown when no ad is ready and the
                    // network is down.
                    if (!PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo") && !PoolGame.getGame().platformAll.doodle.isNetworkConnected())
                    {
                        status_getds.setVisible(true);
                    } else
                    {
                        // getclick set means a tap found no ad; the spinner stays up and the ad is
                        // played from here as soon as one is ready.
                        if (!getclick)
                        {
                            status_get.setVisible(true);
                        } else
                        {
                            status_getd.setVisible(true);
                            status_getr.setVisible(true);
                            if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo"))
                            {
                                Runnable okRunnable = new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        LevelData.instance.setSticki(stickid, 2);
                                        UserData.data.setStick_choosen(stickid);
                                        SoundPlayer.instance.playsound("sounds/CueEquip_Click.ogg");
                                    }
                                };
                                PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_get", "1");
                                PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo", okRunnable);
                                getclick = false;
                            }
                        }
                    }
                    choosen0.setVisible(true);
                } else
                {
                    status_lock.setVisible(true);
                    choosen0.setVisible(true);
                }
            } else
            {
                choosen0.setVisible(true);
                status_use_button.setVisible(true);
                status_use_text.setVisible(true);
            }
        }
        // Each pair gives the collapsed value (titleid differs) and the expanded one (titleid
        // matches), blended linearly. Example: expanded before, collapsed after, progress 0.25
        // gives 302*0.75 + 142*0.25 = 262.
        float bto = titleid != oldchoose ? 142 : 302;
        float btn = titleid != newchoose ? 142 : 302;
        float bt = bto * (1 - chooseprogress) + btn * chooseprogress;
        background.setWidth(bt);
        float cto = titleid != oldchoose ? 105 : 265;
        float ctn = titleid != newchoose ? 105 : 265;
        float ct = cto * (1 - chooseprogress) + ctn * chooseprogress;
        choosen0.setWidth(ct);
        choosen.setWidth(cto * (1 - chooseprogress) + ctn * chooseprogress);
        // Alpha runs between -2 and 1 and is clamped to 0..1. When expanding, it is -2 + 3p, so
        // the panel appears only after p passes 2/3; when collapsing, it is 1 - 3p, so it fades
        // out in the first third.
        float alphao = titleid != oldchoose ? -2 : 1;
        float alphan = titleid == newchoose ? 1 : -2;
        float alphaa = MathUtils.clamp(alphao * (1 - chooseprogress) + alphan * chooseprogress, 0, 1);
        ccsg.findActor("upgrade_group").getColor().a = alphaa;
        // Hiding at zero alpha also stops the panel's buttons from taking touches and pauses the
        // fallback star updates.
        if (alphaa <= 0)
        {
            ccsg.findActor("upgrade_group").setVisible(false);
        } else
        {
            ccsg.findActor("upgrade_group").setVisible(true);
        }
        // The use button and its backing, use_back, share one blended width so they stay aligned.
        float ao = titleid != oldchoose ? 103 : 263;
        float an = titleid != newchoose ? 103 : 263;
        float aa = ao * (1 - chooseprogress) + an * chooseprogress;
        status_use_button.setWidth(aa);
        ccsg.findActor("use_back").setWidth(aa);
        // Blended centre X for the use and using texts: 71 when collapsed, 150 when expanded.
        float bo = titleid != oldchoose ? 71 : 150;
        float bn = titleid != newchoose ? 71 : 150;
        float ba = bo * (1 - chooseprogress) + bn * chooseprogress;
        status_use_text.setX(ba, Align.center);
        status_using_text.setX(bo * (1 - chooseprogress) + bn * chooseprogress, Align.center);
        // Runs the polling actions after the layout values for this frame are set.
        super.act(delta);
    }

    /**
     * Set by the get listeners when no ad was ready; read and cleared in act().
     */
    boolean getclick = false;
    @Override
    public void dispose()
    {
        // Unloads only the assets the constructor loaded; the unloaded flag makes later calls do
        // nothing.
        if (lazyload && !unloaded)
        {
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
            if (AssetsValues.performance >= 1)
            {
                MyAssets.getManager().unload(sppath1);
            }
        }
    }

    /**
     * Resting position of the shown stick, restored when it stops being equipped.
     */
    Vector2 spo=new Vector2();
    /**
     * key names a child of the layout; if none matches, nothing happens. The added watcher starts
     * the bobbing once per equip through the move flag: the stick rises 5 over 0.5 s, then swings
     * down 10 and up 10 over 1 s each, forever. When the stick is no longer equipped, the watcher
     * clears the actions and snaps it back to spo.
     */
    public void setStick(String key)
    {
        stickActor = ccsg.findActor(key);
        if (stickActor != null)
        {
            stickActor.setVisible(true);
            spo.set(stickActor.getX(), stickActor.getY());

            addAction(new Action()
            {
                boolean move=false;
                @Override
                public boolean act(float delta) {
                    if(!move&&stickid==UserData.data.getStick_choosen())
                    {
                        move=true;
                        stickActor.addAction(Actions.sequence(
                                Actions.moveBy(0,5,0.5f, Interpolation.sineOut),
                                Actions.forever(Actions.sequence(Actions.moveBy(0,-10,1, Interpolation.sine), Actions.moveBy(0,10,1, Interpolation.sine)))
                        ));
                    }else if(move&&stickid!=UserData.data.getStick_choosen())
                    {
                        move=false;
                        stickActor.clearActions();
                        stickActor.setPosition(spo.x, spo.y);
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Stores the transition inputs only; the next act() applies them to widths, alpha and text
     * positions.
     */
    public void setProgress(int oc, int nc, float cp)
    {
        oldchoose = oc;
        newchoose = nc;
        chooseprogress = cp;
    }
}
