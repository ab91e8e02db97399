/*
 * Shows the game-over dialog for a select-hit level and turns the player's choice into one of
 * three outcomes: watch a rewarded video to revive and keep playing, go back to the main screen,
 * or reload the same level. The constructor does all the setup. It records the failure, loads the
 * layout synchronously, builds the widgets and schedules their animations and per-frame checks.
 * Each outcome removes the panel and calls onclose, which unloads the layout through dispose. The
 * stage borrowed from a GameScreenSelectHit, when there is one, hosts the fade-to-black
 * transitions and the loading overlay.
 */
package com.qs.pool.panel.selecthit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.Panel2;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreenSelectHit;
import com.qs.pool.screen.GameScreenSelectHitBase;
import com.qs.pool.screen.MainScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.LoadingADSGroup;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class ContinueSelectHitPanel extends Panel2 implements Disposable {

    /**
     * lazyload makes the constructor load the layout and dispose unload it. unloaded records that
     * the unload has already happened, so a second dispose does nothing.
     */
    boolean lazyload = true;
    boolean unloaded = false;
    private String uipath;
    private final ManagerUIEditor ccs;

    /**
     * Stays null unless the screen at construction time is a GameScreenSelectHit. Every use checks
     * it and falls back to running the action at once or to skipping the loading overlay.
     */
    private Stage stage;

    public ContinueSelectHitPanel(boolean dialogFlag) {
        super(dialogFlag);
        uipath = "ccs/panel/continueSelectHitPanel.json";
        if (PoolGame.getGame().getScreen() instanceof GameScreenSelectHit){
            stage = ((GameScreenSelectHit)PoolGame.getGame().getScreen()).stage;
        }
        if (FlurryData.instance!=null){
            FlurryData.instance.fistEventFail(PoolGame.getGame().selectHitGameID);
        }
        // Counted on every construction, so each time this panel is built it adds one failure.
        GameStateData.instance.failCount++;
        if (lazyload) {
            unloaded = false;
            // finishLoading blocks until the layout is ready, which is what lets the get() below
            // return it right away.
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().finishLoading();
        }
        SoundPlayer.instance.playsound(SoundData.GameOver_Show);
        ccs = MyAssets.getManager().get(uipath);

        Group group = ccs.createGroup();
        group.setY(group.getY(Align.center), Align.center);
        maindia.addActor(group);

        final Actor btn_rewind = group.findActor("btn_rewind");
        final Actor btn_restart = group.findActor("btn_restart");
        final Actor btn_close = group.findActor("btn_close");
        final Actor group_continue = (Group)group.findActor("group_continue");
        final Actor pic_loading = group.findActor("pic_loading");
        final Actor btn_loading = group.findActor("btn_loading");

        final Group group_close = new Group();
        group_close.setSize(70,70);
        // The close button is moved into a 70x70 wrapper placed at its old centre and then centred
        // inside it at (35,35), half of 70. It stays where it was on screen, and the wrapper gives
        // it a fixed 70x70 touch area.
        group_close.setPosition(btn_close.getX(Align.center),btn_close.getY(Align.center),Align.center);
        btn_close.getParent().addActor(group_close);
        group_close.addActor(btn_close);
        btn_close.setPosition(35,35,Align.center);


        // originalPos keeps the layout centre. The group is then shifted so its centre x is 360
        // and later slides back to this point.
        final Vector2 originalPos = new Vector2(group_continue.getX(Align.center),group_continue.getY(Align.center));
        group_continue.setPosition(360,originalPos.y,Align.center);
        btn_restart.setVisible(false);
        // Alpha is zeroed as well as hidden so the later fadeIn animates from fully transparent.
        btn_restart.getColor().a = 0;
        group_close.setVisible(false);
        group_close.getColor().a = 0;
        btn_rewind.setVisible(false);
        // Timeline: a 3 s wait and a 0.5 s slide, then restart and close appear and fade in over
        // another 0.5 s. They become visible and clickable at about 3.5 s and fully opaque at 4 s.
        group_continue.addAction(Actions.sequence(
                Actions.delay(3f),
                Actions.moveToAligned(originalPos.x,originalPos.y,Align.center,0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        btn_restart.setVisible(true);
                        group_close.setVisible(true);
                        btn_restart.addAction(Actions.fadeIn(0.5f));
                        group_close.addAction(Actions.fadeIn(0.5f));
                    }
                })
        ));
        // act returns false, so this action never completes and runs every frame beside the slide
        // sequence. While the revive video is ready and the network is up, the rewind button
        // shows. Otherwise the spinner and loading button take its place.
        group_continue.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("reviveVideo")&&
                        PoolGame.getGame().platformAll.doodle.isNetworkConnected()){
                    btn_rewind.setVisible(true);
                    pic_loading.setVisible(false);
                    btn_loading.setVisible(false);
                }else {
                    btn_rewind.setVisible(false);
                    pic_loading.setVisible(true);
                    btn_loading.setVisible(true);
                }
                return false;
            }
        });
        btn_rewind.setTouchable(Touchable.enabled);
        btn_rewind.addListener(new BiggerClickListener(btn_rewind,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // Handed to showVideoAds to run after the video has been watched. It revives the
                // game from the current engine state and closes the panel.
                Runnable adswatched = new Runnable() {
                    @Override
                    public void run() {
                        GameStateData.instance.setLife(0);
                        GameStateData.instance.setLifeDisplay(0);
                        GameStateData.instance.propAnimComplete = false;
                        GameStateData.instance.rollBackGame = true;
                        // life is read after the setLife(0) above, so the revive sets life to that
                        // reset value plus addLifeAnimJumpNumber.
                        GameStateData.instance.setLife(GameStateData.instance.life+GameStateData.instance.addLifeAnimJumpNumber);
                        GameStateData.instance.status = GameStateData.GameStatus.IDLE;
                        GameStateData.instance.isRevive = true;
                        GameStateData.instance.useProp =true;
                        GameStateData.instance.reviveCount++;
                        GameEngine.instance.start();
                        remove();
                        onclose();
                    }
                };
                PoolGame.getGame().platformAll.doodleHelper.showVideoAds("reviveVideo",adswatched);
                // The game-over sound stops as soon as the video is requested, whether or not it
                // ends up being watched.
                SoundPlayer.instance.stopsound(SoundData.GameOver_Show);
            }
        });
        pic_loading.setOrigin(Align.center);
        // The origin is centred so the endless -360 degree turn every 2 s spins the spinner in
        // place.
        pic_loading.addAction(Actions.forever(Actions.rotateBy(-360,2f)));

        group_close.setTouchable(Touchable.enabled);
        group_close.addListener(new BiggerClickListener(group_close,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        PoolBase.getBase().setScreen(MainScreenBase.initMainScreen(2));
                        remove();
                        onclose();
                        // The interstitial is requested only after the screen has switched and the
                        // panel is gone.
                        PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_failhome");
                    }
                };
                // With performance above 1 and a stage, the screen change waits until the black
                // cover actor calls r. Otherwise r runs at once. An exception while building the
                // cover is printed and swallowed, and the panel then stays open.
                if (AssetsValues.performance>1&&stage!=null){
                    try {
                        stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(),stage.getHeight(),r));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    r.run();
                }
            }
        });
        btn_restart.setTouchable(Touchable.enabled);
        btn_restart.addListener(new BiggerClickListener(btn_restart,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (FlurryData.instance!=null){
                    FlurryData.instance.firstEventRetry(PoolGame.getGame().selectHitGameID);
                }
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                SoundPlayer.instance.stopsound(SoundData.GameOver_Show);
                // When an interstitial is ready, the panel hides, a centred loading overlay shows
                // for 0.6 s, and then the level reloads. The ad is posted to the render thread, so
                // it runs on a later pass, after end() has already switched screens.
                if (PoolGame.getGame()!=null&&PoolGame.getGame().platformAll.doodleHelper.isInterstitialReady()){
                    setVisible(false);
                    final LoadingADSGroup loading = new LoadingADSGroup();
                    loading.setPosition(GlobalViewPort.getShipeiExtendViewport().getWorldWidth()/2f,
                            GlobalViewPort.getShipeiExtendViewport().getWorldHeight()/2f,Align.center);
                    if (stage!=null) stage.addActor(loading);
                    loading.show();
                    // The delay runs on the panel itself, which scene2d keeps acting even while it
                    // is invisible.
                    addAction(Actions.sequence(
                            Actions.delay(0.6f),
                            Actions.run(()->{
                                loading.close();
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_failretry");
                                    }
                                });
                                end();
                            })
                    ));
                }else {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            end();
                        }
                    };
                    if (AssetsValues.performance>1&&stage!=null){
                        try {
                            stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(),stage.getHeight(),r));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        r.run();
                    }
                }
            }
        });
    }

    /**
     * Reloads the current level. selectHitGameID is 1-based, so level 3 reads levelPath entry 2
     * under selectHitLevelDir. The file is stored on the game before initGameScreen is called.
     * Afterwards the panel is removed and its layout unloaded.
     */
    private void end() {
        PoolGame.getGame().selectHitRestartCount++;
        int levelIndex = PoolGame.getGame().selectHitGameID;
        PoolGame.getGame().levelSelectHitFile = Gdx.files.internal(PoolGame.getGame().selectHitLevelDir + (String) LevelSelectHitData.instance.levelPath.get(levelIndex-1));
        PoolGame.getGame().setScreen(GameScreenSelectHitBase.initGameScreen());
        remove();
        onclose();
    }

    @Override
    public synchronized void dispose() {
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected void backhit() {

    }

    @Override
    protected void onclose() {
        dispose();
    }

    @Override
    public void show() {
        super.show();
    }
}
