/*
 * Shows the challenge reward dialog before the next level. Three item cards are dealt in with a
 * short stagger, and the player picks one of them, or two when an earlier pick left choosetwo set.
 * The play button appears only once every pick slot is filled. The constructor marks the panel
 * open in GameStateDataChallenge, hides the banner, loads the layout synchronously and wires each
 * card's use button into the shared onchoose selection. Pressing play hides the panel, which runs
 * the caller's onNextRunnable. onclose resets every per-level item flag and then turns the chosen
 * cards into new flags, scales and life changes in GameStateData and GameStateDataChallenge.
 */
package com.qs.pool.panel.challenge;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.listener.ShadowClickListener3Group;
import com.qs.pool.PoolGame;
import com.qs.pool.data.challenge.ItemData;
import com.qs.pool.data.challenge.ItemDataList;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.challenge.GameStateDataChallenge;
import com.qs.pool.panel.Panel2;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.BannerView;
import com.qs.pool.view.challenge.GameViewChallenge;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

import java.util.Arrays;

public class PlayPanelChallengeNext extends Panel2 implements Disposable {
    /**
     * These are libGDX color markup tags, and colorend pops back to the previous color. They
     * render as colors only where the font's markupEnabled is set, as is done for text_choose
     * below.
     */
    static String colorend = "[]";
    static String colorgreen = "[#00B857]";
    static String colorred = "[#ff0000]";
    private final ManagerUIEditor ccs;
    private final String uipath = "ccs/challenge/playPanelChallenge2.json";
    boolean lazyload = true;
    boolean unloaded = false;
    Runnable onNextRunnable;
    /**
     * There are always three cards, indexed 0 to 2 to match the actors item1 to item3 in the
     * layout.
     */
    private ChallengeItem[] challengeItems;
    /**
     * True only when no slot of onchoose is -1. It is polled every frame to show or hide
     * button_play.
     */
    private boolean allchoose;
    private boolean banner;
    /**
     * Holds the chosen card indices, one slot per allowed pick (1 or 2), with -1 meaning empty.
     * Slot 0 holds the older pick.
     */
    int[] onchoose;

    public PlayPanelChallengeNext(final Runnable onNextRunnable, boolean onlyHideMaindia) {
        super(onlyHideMaindia);

        this.onNextRunnable = onNextRunnable;
        // popen stays true until onclose clears it.
        GameStateDataChallenge.instance.popen = true;
        if (PoolGame.getGame() != null) {
            // Records whether the banner was showing before it is hidden for the dialog.
            banner = PoolGame.getGame().platformAll.doodleHelper.isBannerShowing();
            PoolGame.getGame().platformAll.doodleHelper.showBanner(false);
        }
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            int num = AssetsValues.performance;
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);

        final Group group = ccs.createGroup();
        maindia.addActor(group);

        addActor(new BannerView());


        group.findActor("background").setTouchable(Touchable.enabled);
        ((Label) group.findActor("title")).setText("REWARD");

        // choosetwo here is whatever an earlier reward left set. onclose clears it and sets it
        // again only if a type 8 card is chosen now.
        if (GameStateDataChallenge.instance.choosetwo) {
            Label label = group.findActor("text_choose");
            // Markup is switched on in the font data that the label's style points to, so the tags
            // in the text below render as colors.
            label.getStyle().font.getData().markupEnabled = true;
            label.setText("Choose " + colorgreen + "two" + colorend + " of them which\nwill help you in the next level!");
        }

        final Actor button_play = group.findActor("button_play");
        button_play.setTouchable(Touchable.enabled);
        button_play.addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayer.instance.playsound("sounds/LevelStart_Click.ogg");
                        // hide() is overridden below so that it also runs onNextRunnable. The item
                        // effects are applied in onclose.
                        PlayPanelChallengeNext.this.hide();
                    }
                };
                if (AssetsValues.performance >= 1) {
                    runnable.run();

                } else {
                    runnable.run();

                }

            }
        });

        // The action returns false, so it never completes and re-checks allchoose every frame.
        button_play.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (allchoose) {
                    button_play.setVisible(true);
                } else {
                    button_play.setVisible(false);
                }
                return false;
            }
        });


        // datas is indexed 0 to 2 below, so pickItems must return at least three items.
        ItemData[] datas = ItemDataList.pickItems();
        if (GameStateDataChallenge.instance.choosetwo) {
            onchoose = new int[2];
        } else {
            onchoose = new int[1];
        }
        // -1 marks an empty slot, and both the allchoose check and the highlight loop rely on it.
        Arrays.fill(onchoose, -1);
        challengeItems = new ChallengeItem[3];
        for (int i = 0; i < challengeItems.length; i++) {
            challengeItems[i] = new ChallengeItem((Group) group.findActor("item" + (i + 1)), datas[i]);
            challengeItems[i].ccsg.setTouchable(Touchable.enabled);
            // life-exchange items need enough lives to pay for them
            if (datas[i].type == 5) {
                // Each level needs one life more than onclose charges for it: level 1 costs 1 and
                // needs 2, and level 3 costs 3 and needs 4. So the exchange leaves at least one
                // life as counted here; for example, life 3 disables a level 3 card.
                if (datas[i].level == 1 && GameStateData.instance.life < 2)
                    challengeItems[i].setDisable();
                else if (datas[i].level == 2 && GameStateData.instance.life < 3)
                    challengeItems[i].setDisable();
                else if (datas[i].level == 3 && GameStateData.instance.life < 4)
                    challengeItems[i].setDisable();
            }
            challengeItems[i].ccsg.findActor("button_use").setTouchable(Touchable.enabled);
            // A copy of the loop index is made for the listener, which runs after the loop has
            // finished.
            final int finalI = i;
            challengeItems[i].ccsg.findActor("button_use").addListener(new ShadowClickListener3Group() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");

                    // With a single pick, clicking the chosen card again deselects it, and
                    // clicking another card replaces it.
                    if (onchoose.length <= 1) {
                        if (onchoose[0] != finalI) {
                            onchoose[0] = finalI;
                        } else {
                            onchoose[0] = -1;
                        }
                    } else {
                        // Two picks act as a small queue. Tracing from [-1,-1]: card 0 gives
                        // [0,-1] and card 2 gives [0,2]. Card 1 then drops the older pick, giving
                        // [2,1]. Clicking card 2 again deselects it and shifts the rest down,
                        // giving [1,-1].
                        if (onchoose[0] == finalI) {
                            onchoose[0] = onchoose[1];
                            onchoose[1] = -1;
                        } else if (onchoose[1] == finalI) {
                            onchoose[1] = -1;
                        } else {
                            if (onchoose[0] == -1) {
                                onchoose[0] = finalI;
                            } else if (onchoose[1] == -1) {
                                onchoose[1] = finalI;
                            } else {
                                onchoose[0] = onchoose[1];
                                onchoose[1] = finalI;
                            }
                        }
                    }

                    // Recomputed from scratch on every click, so a deselect hides the play button
                    // again on the next frame.
                    allchoose = true;
                    for (int i = 0; i < onchoose.length; i++)
                        if (onchoose[i] < 0) {
                            allchoose = false;
                            break;
                        }

                    // Highlights exactly the cards whose index appears in onchoose and clears the
                    // highlight on the rest.
                    for (int i = 0; i < 3; i++) {
                        boolean choose = false;
                        for (int j = 0; j < onchoose.length; j++) {
                            if (onchoose[j] == i) {
                                choose = true;
                                break;
                            }
                        }
                        if (choose)
                            challengeItems[i].setChoose(true);
                        else
                            challengeItems[i].setChoose(false);
                    }

                }
            });
        }
        // Opens the three cards one after another, 0.2 seconds apart.
        addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                challengeItems[0].open();
            }
        }), Actions.delay(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                challengeItems[1].open();
            }
        }), Actions.delay(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                challengeItems[2].open();
            }
        })));
    }


    /**
     * Passes false as onlyHideMaindia to the main constructor.
     */
    public PlayPanelChallengeNext(Runnable onNextRunnable) {
        this(onNextRunnable, false);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public synchronized void dispose() {
        // The guard makes onclose and a later finalize unload the layout only once.
        if (lazyload && !unloaded) {
            unloaded = true;
            int num = AssetsValues.performance;
            MyAssets.getManager().unload(uipath);
        }
    }

    @Override
    protected void onclose() {
        // The rest of onclose uses only game state and challengeItems, not the loaded layout's
        // actors.
        dispose();
        // Starts the challenge clock only on the first close, with both timestamps set from the
        // platform's real time.
        if (!GameStateDataChallenge.instance.start) {
            GameStateDataChallenge.instance.start = true;
            GameViewChallenge.instance.systimestart = PoolGame.getGame().platformAll.doodle.getRealTime();
            GameViewChallenge.instance.systimenow = PoolGame.getGame().platformAll.doodle.getRealTime();
        }

        if (PoolGame.getGame() != null)
            PoolGame.getGame().platformAll.doodleHelper.showBanner(true);

        GameStateDataChallenge.instance.popen = false;
        // Refills lifetimeleft to the full per-life time.
        GameViewChallenge.instance.lifetimeleft = GameViewChallenge.instance.getTimeperlife();

        // Item flags are cleared before the chosen cards are applied, so afterwards only this
        // pick's effects stay active.
        GameStateDataChallenge.instance.remove1 = false;
        GameStateDataChallenge.instance.remove2 = false;
        GameStateDataChallenge.instance.remove3 = false;
        GameStateDataChallenge.instance.aimextend = false;
        GameStateDataChallenge.instance.timeextend = false;

        // Pays back a life exchange left by an earlier close while nomiss is still set. Level 1, 2
        // and 3 exchanges cost 1, 2 and 3 lives and return 3, 6 and 8. The exchange flags must be
        // read here, before they are cleared below.
        if (GameStateDataChallenge.instance.nomiss) {
            if (GameStateDataChallenge.instance.exchangelife1) {
                GameStateData.instance.setLife(GameStateData.instance.life + 3);
            } else if (GameStateDataChallenge.instance.exchangelife2) {
                GameStateData.instance.setLife(GameStateData.instance.life + 6);
            } else if (GameStateDataChallenge.instance.exchangelife3) {
                GameStateData.instance.setLife(GameStateData.instance.life + 8);
            }
        }
        GameStateDataChallenge.instance.exchangelife1 = false;
        GameStateDataChallenge.instance.exchangelife2 = false;
        GameStateDataChallenge.instance.exchangelife3 = false;
        GameStateDataChallenge.instance.addlifeonpot = false;
        GameStateDataChallenge.instance.removeballonpot = false;
        GameStateDataChallenge.instance.choosetwo = false;

        GameStateDataChallenge.instance.doublelife = false;
        GameStateDataChallenge.instance.doubleremove = false;

        // The first negative or out-of-range slot ends the method at once, so no later slot is
        // applied.
        for (int n = 0; n < onchoose.length; n++) {
            int o = onchoose[n];
            if (o < 0 || o >= challengeItems.length)
                return;
            int type = challengeItems[o].itemid.type;
            int level = challengeItems[o].itemid.level;
            System.out.println(type + "\t" + level);


            // Reports the pick as an event labelled type_level, for example "3_2" for a level 2
            // card of type 3.
            PoolGame.getGame().platformAll.doodleHelper.flurry("Survival", "Item", type + "_" + level);


            // type selects the effect and level (1 to 3) sets its strength. Any other level leaves
            // the amount field at its previous value.
            if (type == 1) {
                GameStateData.instance.addLifeAnimJump = true;
                if (level == 1) {
                    GameStateData.instance.addLifeAnimJumpNumber = 1;
                } else if (level == 2) {
                    GameStateData.instance.addLifeAnimJumpNumber = 2;
                } else if (level == 3) {
                    GameStateData.instance.addLifeAnimJumpNumber = 3;
                }
            } else if (type == 2) {
                GameStateDataChallenge.instance.removeBallAnimJump = true;
                if (level == 1) {
                    GameStateDataChallenge.instance.removeBallAnimJumpNumber = 1;
                } else if (level == 2) {
                    GameStateDataChallenge.instance.removeBallAnimJumpNumber = 2;
                } else if (level == 3) {
                    GameStateDataChallenge.instance.removeBallAnimJumpNumber = 3;
                }
            } else if (type == 3) {
                GameStateDataChallenge.instance.aimextend = true;
                if (level == 1) {
                    // Aim and time extensions scale by 1.2, 1.4 or 1.6 for levels 1 to 3.
                    GameStateDataChallenge.instance.aimextendscale = 1.2f;
                } else if (level == 2) {
                    GameStateDataChallenge.instance.aimextendscale = 1.4f;
                } else if (level == 3) {
                    GameStateDataChallenge.instance.aimextendscale = 1.6f;
                }
            } else if (type == 4) {
                GameStateDataChallenge.instance.timeextend = true;
                if (level == 1) {
                    GameStateDataChallenge.instance.timeextendscale = 1.2f;
                } else if (level == 2) {
                    GameStateDataChallenge.instance.timeextendscale = 1.4f;
                } else if (level == 3) {
                    GameStateDataChallenge.instance.timeextendscale = 1.6f;
                }
            } else if (type == 5) {
                // The lives are taken at once. The nomiss and exchangelife flags set here are what
                // the pay-back check above reads on the next close.
                GameStateDataChallenge.instance.nomiss = true;
                if (level == 1) {
                    GameStateDataChallenge.instance.exchangelife1 = true;
                    GameStateData.instance.setLife(GameStateData.instance.life - 1);
                } else if (level == 2) {
                    GameStateDataChallenge.instance.exchangelife2 = true;
                    GameStateData.instance.setLife(GameStateData.instance.life - 2);
                } else if (level == 3) {
                    GameStateDataChallenge.instance.exchangelife3 = true;
                    GameStateData.instance.setLife(GameStateData.instance.life - 3);
                }
            } else if (type == 6) {
                GameStateDataChallenge.instance.addlifeonpot = true;
                // For types 6 and 7 the rate is 0.05 at every level, while the level sets the
                // starting value: now and base both start at 0.15, 0.25 or 0.35.
                if (level == 1) {
                    GameStateDataChallenge.instance.addlifeonpotrate = 0.05f;
                    GameStateDataChallenge.instance.addlifeonpotratenow = 0.15f;
                    GameStateDataChallenge.instance.addlifeonpotbase = 0.15f;
                } else if (level == 2) {
                    GameStateDataChallenge.instance.addlifeonpotrate = 0.05f;
                    GameStateDataChallenge.instance.addlifeonpotratenow = 0.25f;
                    GameStateDataChallenge.instance.addlifeonpotbase = 0.25f;
                } else if (level == 3) {
                    GameStateDataChallenge.instance.addlifeonpotrate = 0.05f;
                    GameStateDataChallenge.instance.addlifeonpotratenow = 0.35f;
                    GameStateDataChallenge.instance.addlifeonpotbase = 0.35f;
                }
            } else if (type == 7) {
                GameStateDataChallenge.instance.removeballonpot = true;
                if (level == 1) {
                    GameStateDataChallenge.instance.removeballonpotrate = 0.05f;
                    GameStateDataChallenge.instance.removeballonpotratenow = 0.15f;
                    GameStateDataChallenge.instance.removeballonpotbase = 0.15f;
                } else if (level == 2) {
                    GameStateDataChallenge.instance.removeballonpotrate = 0.05f;
                    GameStateDataChallenge.instance.removeballonpotratenow = 0.25f;
                    GameStateDataChallenge.instance.removeballonpotbase = 0.25f;
                } else if (level == 3) {
                    GameStateDataChallenge.instance.removeballonpotrate = 0.05f;
                    GameStateDataChallenge.instance.removeballonpotratenow = 0.35f;
                    GameStateDataChallenge.instance.removeballonpotbase = 0.35f;
                }
            } else if (type == 8) {
                // The next reward panel's constructor reads choosetwo and then allows two picks.
                GameStateDataChallenge.instance.choosetwo = true;
            } else if (type == 9) {
                GameStateDataChallenge.instance.doublelife = true;
            } else if (type == 10) {
                GameStateDataChallenge.instance.doubleremove = true;
            }
        }
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void hide() {
        // Runs the caller's callback after the base hide, including when play is pressed.
        super.hide();
        if (onNextRunnable != null)
            onNextRunnable.run();
    }

    /**
     * Empty override, so the base backhit handling does not apply to this dialog.
     */
    @Override
    protected void backhit() {

    }
}
