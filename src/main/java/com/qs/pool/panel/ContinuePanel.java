/*
 * Shows the game-over dialog, which offers a revive through a rewarded video, a restart, or a
 * return to the main menu. The constructor counts the failure, loads and builds the layout, then
 * stages the buttons. The continue group starts centred on a 720-wide screen and slides back after
 * three seconds; only then do restart and close fade in. A per-frame action swaps the continue
 * button for a spinner while the video or network is unavailable. Each exit path removes the panel
 * and calls onclose, which unloads the layout once through dispose.
 */
package com.qs.pool.panel;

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
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreen;
import com.qs.pool.screen.GameScreenBase;
import com.qs.pool.screen.MainScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.LoadingADSGroup;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class ContinuePanel extends Panel2 implements Disposable{

    boolean lazyload=true;
    boolean unloaded=false;
    private String uipath="ccs/panel/continuePanel.json";
    private final ManagerUIEditor ccs;
    private Stage stage;

    public ContinuePanel(boolean first) {
        super(first);
        // stage stays null unless a GameScreen is showing; then the close and restart paths skip
        // the black fade and the loading overlay is not attached.
        if (PoolGame.getGame().getScreen() instanceof GameScreen) {
            stage = ((GameScreen) PoolGame.getGame().getScreen()).stage;
        }
        if(FlurryData.instance!=null){
            FlurryData.instance.fistFail(PoolGame.getGame().gameid);
        }

        // Counted on every panel creation, before any button is pressed.
        GameStateData.instance.failCount++;

        // lazyload is always true, so the layout is loaded and waited on here; dispose undoes it.
        if(lazyload){
            unloaded=false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().finishLoading();
        }
        SoundPlayer.instance.playsound(SoundData.GameOver_Show);

        ccs=MyAssets.getManager().get(uipath);
        final Group ccsGroup=ccs.createGroup();
        ccsGroup.setY(ccsGroup.getY(Align.center), Align.center);
        maindia.addActor(ccsGroup);

        final Actor btn_continue = ccsGroup.findActor("btn_continue");
        final Actor btn_restart = ccsGroup.findActor("btn_restart");
        final Actor btn_close = ccsGroup.findActor("btn_close");
        final Group group_continue = ccsGroup.findActor("group_continue");
        final Actor pic_loading = ccsGroup.findActor("pic_loading");
        final Actor btn_loading = ccsGroup.findActor("btn_loading");

        // A 70 by 70 group takes btn_close's centre and parent and holds the button at its middle.
        // The group, not the button, then becomes the touch target and the thing shown and faded
        // below.
        final Group group_close = new Group();
        group_close.setSize(70,70);
        group_close.setPosition(btn_close.getX(Align.center),btn_close.getY(Align.center),Align.center);
        btn_close.getParent().addActor(group_close);
        group_close.addActor(btn_close);
        btn_close.setPosition(70/2, 70/2, Align.center);

        // vector keeps the layout's centre for the slide back; the group first moves to x 360,
        // half of the 720 width.
        Vector2 vector=new Vector2(group_continue.getX(Align.center),group_continue.getY(Align.center));
        group_continue.setPosition(720/2, vector.y,Align.center);


        btn_restart.setVisible(false);
        // Alpha is zeroed as well as visibility so the later fadeIn starts from fully transparent.
        btn_restart.getColor().a=0;
        group_close.setVisible(false);
        group_close.getColor().a=0;
        btn_continue.setVisible(false);

        // Three seconds of delay, a half-second slide home, then restart and close appear and fade
        // in over half a second, so those choices show only after the revive offer has been up a
        // while.
        group_continue.addAction(Actions.sequence(Actions.delay(3),Actions.moveToAligned(vector.x, vector.y, Align.center, 0.5f),Actions.run(new Runnable() {
            @Override
            public void run() {
                btn_restart.setVisible(true);
                group_close.setVisible(true);

                btn_restart.addAction(Actions.fadeIn(0.5f));
                group_close.addAction(Actions.fadeIn(0.5f));
            }
        })));

        // Returning false keeps this action attached, so the check runs every frame for the
        // panel's lifetime and the button follows changes in ad readiness or network state.
        group_continue.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("reviveVideo")&& PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
                    btn_continue.setVisible(true);
                    pic_loading.setVisible(false);
                    btn_loading.setVisible(false);
                } else {
                    btn_continue.setVisible(false);
                    pic_loading.setVisible(true);
                    btn_loading.setVisible(true);
                }

                return false;
            }
        });

        btn_continue.setTouchable(Touchable.enabled);
        btn_continue.addListener(new BiggerClickListener(btn_continue,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        // setLife(0) comes first so that life+3 below starts from zero rather than
                        // adding to leftover lives.
                        GameStateData.instance.setLife(0);
                        GameStateData.instance.setLifeDisplay(0);
                        GameStateData.instance.propAnimComplete=false;
                        GameStateData.instance.addLifeAnimJump=true;
                        GameStateData.instance.addLifeAnimJumpNumber=3;
                        GameStateData.instance.setLife(GameStateData.instance.life+3);

                        // With no balls left the revive goes straight to WIN; otherwise play
                        // resumes from IDLE when GameEngine.instance.start() runs.
                        if (GameStateData.instance.balls.size <= 0) {//没有颜色了，胜利了
                            GameStateData.instance.status = GameStateData.GameStatus.WIN;
                        } else {
                            GameStateData.instance.status = GameStateData.GameStatus.IDLE;
                        }
                        GameStateData.instance.isRevive = true;
                        GameStateData.instance.useProp=true;
                        GameEngine.instance.start();

                        remove();
                        onclose();
                    }
                };
                // The revive steps run only through the ad call's callback, while the game-over
                // sound is stopped right away.
                PoolGame.getGame().platformAll.doodleHelper.showVideoAds("reviveVideo", runnable);
                SoundPlayer.instance.stopsound(SoundData.GameOver_Show);
            }
        });

        pic_loading.setOrigin(Align.center);
        // Spins the loading picture one full turn every 2 seconds for as long as it exists.
        pic_loading.addAction(Actions.forever(Actions.rotateBy(-360, 2)));

        group_close.setTouchable(Touchable.enabled);
        group_close.addListener(new BiggerClickListener(group_close,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        // Switches to the main screen first, then removes and disposes the panel,
                        // and only after that asks for the ads_failhome interstitial.
                        PoolBase.getBase().setScreen(MainScreenBase.initMainScreen());
                        remove();
                        onclose();
                        PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_failhome");
                    }
                };
                // The black fade is used only above performance level 1 with a known stage;
                // otherwise the switch happens at once.
                if(AssetsValues.performance>1&&stage!=null){
                    try {
                        stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(),stage.getHeight(),runnable));
                    }catch (Exception e){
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
                if(FlurryData.instance!=null){
                    FlurryData.instance.firstRetry(PoolGame.getGame().gameid);
                }

                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                SoundPlayer.instance.stopsound(SoundData.GameOver_Show);
                // With an interstitial ready, the panel hides behind a loading overlay centred in
                // the world viewport, and the ad and restart follow 0.6 seconds later.
                if (PoolGame.getGame() != null && PoolGame.getGame().platformAll.doodleHelper.isInterstitialReady()) {
                    ContinuePanel.this.setVisible(false);
                    final LoadingADSGroup loadingADSGroup = new LoadingADSGroup();
                    loadingADSGroup.setPosition(GlobalViewPort.getShipeiExtendViewport().getWorldWidth() / 2, GlobalViewPort.getShipeiExtendViewport().getWorldHeight() / 2, Align.center);
                    if (stage != null) {
                        stage.addActor(loadingADSGroup);
                    }
                    loadingADSGroup.show();
                    // The delay runs as an action on the hidden panel; scene2d still runs actions
                    // on invisible actors, so the timer fires.
                    ContinuePanel.this.addAction(Actions.sequence(Actions.delay(0.6f), Actions.run(() -> {
                        loadingADSGroup.close();

                        // postRunnable defers showing the ad to a later frame, after end() below
                        // has already set the new game screen.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_failretry");
                            }
                        });
                        end();
                    })));
                } else {
                    // No ad ready: restart directly, or behind the black fade under the same
                    // conditions as the close button.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            end();
                        }
                    };
                    if (AssetsValues.performance > 1 && stage != null) {
                        try {
                            stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(), stage.getHeight(), runnable));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        runnable.run();
                    }
                }
            }
        });

    }

    /**
     * @Description 重玩
     **/
    private void end() {
        // Reloads the current level: the file is levelDir joined with the path stored for gameid,
        // and a fresh game screen is built to read it.
        int levelId = PoolGame.getGame().gameid;
        PoolGame.getGame().levelFile = Gdx.files.internal(PoolGame.getGame().levelDir+ LevelData.instance.levelpath.get(levelId));
        PoolGame.getGame().setScreen(GameScreenBase.initGameScreen());
        // Removal and onclose come after the screen switch, so the layout is unloaded only once
        // the new screen is set.
        remove();
        onclose();
    }

    @Override
    public synchronized void dispose() {
        // The unloaded flag makes repeat calls from onclose, finalize or both unload the layout
        // only once.
        if(lazyload){
            if(!unloaded){
                unloaded=true;
                MyAssets.getManager().unload(uipath);
            }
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
    protected void onclose() {

        dispose();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void backhit() {
    }

}
