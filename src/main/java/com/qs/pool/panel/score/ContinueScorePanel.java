/*
 * Builds and wires the failure panel of a daily score level, loading its layout file synchronously
 * and releasing it when the panel closes. The constructor records the failure in GameStateData and
 * then picks one of two layouts. With no balls left it shows a game-over summary of the score
 * reached and the points still needed. With balls left it offers a revive, unlocked by a rewarded
 * video, alongside delayed restart and close buttons. The listeners and per-frame actions set up
 * here read and write the shared GameStateData, GameEngine and platform singletons.
 */
package com.qs.pool.panel.score;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.Panel2;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreenScore;
import com.qs.pool.screen.GameScreenScoreBase;
import com.qs.pool.screen.MainScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.LoadingADSGroup;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class ContinueScorePanel  extends Panel2 implements Disposable {
    /**
     * Both the load in the constructor and the unload in dispose depend on this flag, so the asset
     * reference count stays paired.
     */
    boolean lazyload = true;
    /**
     * Guards dispose so that the asset is unloaded at most once, even though onclose and finalize
     * can both reach it.
     */
    boolean unloaded = false;
    private String uipath = "ccs/panel/continueDailyPanel.json";
    private final ManagerUIEditor ccs;
    private Stage stage;
    public ContinueScorePanel(boolean isPause){
        super(isPause);
        // The stage is only found when the current screen is a GameScreenScore; otherwise it stays
        // null, and the close and restart handlers then skip the overlay and switch screens
        // directly.
        if(PoolGame.getGame().getScreen() instanceof GameScreenScore)
            stage = ((GameScreenScore) PoolGame.getGame().getScreen()).stage;
        FlurryData instance = FlurryData.instance;
        if(instance != null) {
            instance.firstFailDaily(PoolGame.getGame().selectDayView.getLevelID());
        }
        GameStateData.instance.failCount++;
        // Snapshot of how many balls remained when the player failed, taken before either layout
        // branch runs.
        GameStateData.instance.dieBallCount = GameStateData.instance.balls.size;
        if(lazyload){
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            // finishLoading blocks until the layout is ready, which lets the get call below
            // succeed on the same frame.
            MyAssets.getManager().finishLoading();
        }
        SoundPlayer.instance.playsound(SoundData.GameOver_Show);
        ccs = MyAssets.getManager().get(uipath);
        final Group group = ccs.createGroup();
        // Re-applies the group's current vertical centre through the centre-aligned setter.
        group.setY(group.getY(Align.center),Align.center);
        maindia.addActor(group);

        final Actor title = group.findActor("title");
        final Actor btn_continue = group.findActor("btn_continue");
        final Actor btn_restart = group.findActor("btn_restart");
        final Actor btn_close = group.findActor("btn_close");
        final Group groupContinue = group.findActor("group_continue");
        final Actor pic_loading = group.findActor("pic_loading");
        final Actor btn_loading = group.findActor("btn_loading");
        final Actor pic_life = group.findActor("pic_life");
        final Actor pic_plus = group.findActor("pic_plus");
        final Actor pic_icon = group.findActor("pic_icon");
        final Actor pic_1 = group.findActor("pic_1");

        // Wraps the close button in a fixed 70 by 70 group centred where the button sat; the
        // listener is attached to the wrapper, so its bounds form the touch area.
        Group group_close = new Group();
        group_close.setSize(70,70);
        float posX = btn_close.getX(Align.center);
        float posY = btn_close.getY(Align.center);
        group_close.setPosition(posX,posY,Align.center);
        btn_close.getParent().addActor(group_close);
        group_close.addActor(btn_close);
        // 35,35 is the wrapper's centre (70 / 2), so the button stays visually in the same place.
        btn_close.setPosition(35,35,Align.center);
        final Group group_close2 = group_close;

        final Actor gameOver = group.findActor("gameOver");
        final Group groupGetScore = group.findActor("group_getScore");
        final Group groupTargetScore = group.findActor("group_targetScore");
        final Actor grayCoin = group.findActor("grayCoin");

        // Zero or fewer balls means no revive is possible, so the panel shows the game-over
        // summary instead of the continue offer.
        if (GameStateData.instance.balls.size <= 0) {
            title.setVisible(false);
            groupContinue.setVisible(false);
            pic_life.setVisible(false);
            pic_icon.setVisible(false);
            pic_plus.setVisible(false);
            pic_1.setVisible(false);
            // With the revive group hidden, the restart button moves to x 360 and stands alone
            // there.
            btn_restart.setX(360,Align.center);

            //get score
            Actor desc1 = group.findActor("desc1");
            Label label =group.findActor("getScore_txt");
            label.setText(GameStateData.instance.score);
            label.setSize(label.getPrefWidth(),label.getPrefHeight());
            // Lays the text and score out side by side with a 5 unit gap. For example, if desc1 is
            // 100 wide and the label 40, the group is 145 wide, desc1 is centred at 50 and the
            // label at 100 + 20 + 5 = 125.
            groupGetScore.setWidth(desc1.getWidth() + label.getWidth() + 5);
            groupGetScore.setX(360,Align.center);
            desc1.setX(desc1.getWidth() / 2,Align.center);
            label.setX(desc1.getWidth() + label.getWidth() / 2 + 5,Align.center);
            label.setY(groupGetScore.getHeight() / 2,Align.center);

            //target score
            Actor desc2 = group.findActor("desc2");
            Actor desc3 = group.findActor("desc3");
            Label label2 =group.findActor("targetScore_txt");
            // Shows the points still missing; for example, target 500 and score 320 display 180.
            label2.setText(GameStateData.instance.scoretarget-GameStateData.instance.score);
            label2.setSize(label2.getPrefWidth(),label2.getPrefHeight());
            // Three pieces with 15 unit gaps on both sides of the number. With desc2 80, label2 30
            // and desc3 60, the width is 200 and the centres fall at 40, 80 + 15 + 15 = 110 and 80
            // + 30 + 30 + 30 = 170.
            groupTargetScore.setWidth(desc2.getWidth() + label2.getWidth() + 30 + desc3.getWidth());
            groupTargetScore.setX(360,Align.center);
            desc2.setX(desc2.getWidth() / 2,Align.center);
            label2.setX(desc2.getWidth() + 15 + label2.getWidth() / 2,Align.center);
            label2.setY(groupTargetScore.getHeight() / 2,Align.center);
            desc3.setX(desc2.getWidth() + 30 + label2.getWidth() + desc3.getWidth() / 2,Align.center);
        } else {
            gameOver.setVisible(false);
            grayCoin.setVisible(false);
            groupGetScore.setVisible(false);
            groupTargetScore.setVisible(false);

            // The editor position is saved as the slide target, then the group starts centred at x
            // 360 on the same height.
            final Vector2 startPos = new Vector2(groupContinue.getX(Align.center),groupContinue.getY(Align.center));
            final Vector2 endPos = new Vector2(360,startPos.y);
            groupContinue.setPosition(endPos.x,endPos.y,Align.center);
            btn_restart.setVisible(false);
            // Alpha is zeroed because fadeIn animates from the current alpha up to 1; left at 1,
            // the later fade would show nothing.
            btn_restart.getColor().a = 0;
            group_close2.setVisible(false);
            group_close2.getColor().a = 0;
            btn_continue.setVisible(false);

            // After 3 seconds the revive group slides back to its editor position over 0.5 s, and
            // only then do restart and close appear and fade in.
            groupContinue.addAction(Actions.sequence(Actions.delay(3f)
            ,Actions.moveToAligned(startPos.x,startPos.y,Align.center,0.5f)
            ,Actions.run(new Runnable() {
               @Override
               public void run() {
                   btn_restart.setVisible(true);
                   group_close2.setVisible(true);
                   btn_restart.addAction(Actions.fadeIn(0.5f));
                   group_close2.addAction(Actions.fadeIn(0.5f));
               }
            })));

            // checks every frame whether the revive video can be shown
            groupContinue.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // The revive button appears only while the "reviveVideo" ad reports ready and
                    // the network is connected; otherwise the loading spinner stands in its place.
                    if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("reviveVideo") && PoolGame.getGame().platformAll.doodle.isNetworkConnected()){
                        btn_continue.setVisible(true);
                        pic_loading.setVisible(false);
                        btn_loading.setVisible(false);
                    }else{
                        btn_continue.setVisible(false);
                        pic_loading.setVisible(true);
                        btn_loading.setVisible(true);
                    }
                    // Returning false means the action never completes, so this check repeats on
                    // every frame for as long as the group is on the stage.
                    return false;
                }
            });

            btn_continue.setTouchable(Touchable.enabled);
            btn_continue.addListener(new BiggerClickListener(btn_continue,0.9f){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    SoundPlayer.instance.playsound(SoundData.Setting_Click);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Life is zeroed before one is added, so a revive leaves exactly one
                            // life whatever the count was before.
                            GameStateData.instance.setLife(0);
                            GameStateData.instance.setLifeDisplay(0);
                            GameStateData.instance.propAnimComplete = false;
                            GameStateData.instance.addLifeAnimJump = true;
                            GameStateData.instance.addLifeAnimJumpNumber = 1;
                            GameStateData.instance.setLife(GameStateData.instance.life+ 1);
                            // Reaching the target already counts as a win; for example, score 520
                            // against target 500 sets WIN, while 480 sets IDLE and play resumes.
                            if(GameStateData.instance.score >= GameStateData.instance.scoretarget){
                                GameStateData.instance.status = GameStateData.GameStatus.WIN;
                            }else {
                                GameStateData.instance.status = GameStateData.GameStatus.IDLE;
                            }
                            GameStateData.instance.isRevive = true;
                            GameStateData.instance.useProp = true;
                            GameEngine.instance.start();
                            // Removal and onclose come last, after the engine restarts, and
                            // onclose releases this panel's layout asset.
                            ContinueScorePanel.this.remove();
                            ContinueScorePanel.this.onclose();
                        }
                    };
                    // The revive state changes live in the runnable handed to the "reviveVideo"
                    // call, not in this click handler.
                    PoolGame.getGame().platformAll.doodleHelper.showVideoAds("reviveVideo",runnable);
                    SoundPlayer.instance.stopsound(SoundData.GameOver_Show);
                }
            });

            // Rotation uses the origin, so centring it makes the spinner turn about its middle;
            // -360 over 2 s gives one full clockwise turn, repeated forever.
            pic_loading.setOrigin(Align.center);
            pic_loading.addAction(Actions.forever(Actions.rotateBy(-360,2f)));
        }

        group_close.setTouchable(Touchable.enabled);
        group_close.addListener(new BiggerClickListener(group_close,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        PoolBase.getBase().setScreen(MainScreenBase.initMainScreen(0));
                        ContinueScorePanel.this.remove();
                        ContinueScorePanel.this.onclose();
                        PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_failhome");
                    }
                };
                // When performance is above 1 and a stage exists, the runnable goes to a
                // stage-sized actor from BlackBackUtils instead of running at once; otherwise it
                // runs right away.
                if(AssetsValues.performance > 1 && stage != null){
                    try {
                        stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(), stage.getHeight(), runnable));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    runnable.run();
                }
            }
        });
        btn_restart.setTouchable(Touchable.enabled);
        btn_restart.addListener(new BiggerClickListener(btn_restart,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                FlurryData instance = FlurryData.instance;
                if(instance != null) {
                    instance.firstRetryDaily(PoolGame.getGame().selectDayView.getLevelID());
                }
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                SoundPlayer.instance.stopsound(SoundData.GameOver_Show);

                // When an interstitial is ready, the panel hides and a loading group is shown
                // centred in the world viewport, and the restart itself waits 0.6 s on an action
                // of this panel.
                if (PoolGame.getGame() !=null && PoolGame.getGame().platformAll.doodleHelper.isInterstitialReady()) {
                    ContinueScorePanel.this.setVisible(false);
                    LoadingADSGroup ga = new LoadingADSGroup();
                    ga.setPosition(GlobalViewPort.getShipeiExtendViewport().getWorldWidth()/2,
                            GlobalViewPort.getShipeiExtendViewport().getWorldHeight()/2, Align.center);
                    if(stage!= null) {
                        stage.addActor(ga);
                    }
                    ga.show();
                    addAction(Actions.sequence(
                                    Actions.delay(0.6f),
                                    Actions.run(()->{
                                        ga.close();
                                        // The interstitial is posted to run on a later frame, so
                                        // the screen switch and panel removal below happen first.
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_failretry");
                                            }
                                        });
                                        PoolGame.getGame().setScreen(GameScreenScoreBase.initGameScreen());
                                        ContinueScorePanel.this.remove();
                                        ContinueScorePanel.this.onclose();
                                    })
                            )
                    );
                }else{
                    // Without a ready interstitial, only the new game screen is set.
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            PoolGame.getGame().setScreen(GameScreenScoreBase.initGameScreen());
                        }
                    };

                    if(AssetsValues.performance > 1 && stage != null){
                        try {
                            stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(), stage.getHeight(), runnable));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        runnable.run();
                    }
                }
            }
        });
    }

    @Override
    public synchronized void dispose() {
        // The flag makes repeated calls harmless: the first call unloads and each later call does
        // nothing.
        if(lazyload && !unloaded){
            unloaded = true;
            MyAssets.getManager().unload(uipath);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // dispose is synchronized because the runtime may call finalize on its own thread while
        // onclose runs on the render thread.
        dispose();
    }

    @Override
    protected void backhit() {

    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected void onclose(){
        dispose();
    }

    @Override
    public void show() {
        super.show();
    }

}
