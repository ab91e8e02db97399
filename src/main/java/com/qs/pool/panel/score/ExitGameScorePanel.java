/*
 * Provides the in-game settings panel for daily score levels, loading its layout synchronously and
 * unloading it when the panel closes. Close hides the panel, restart rebuilds the game screen, and
 * home returns to the main menu, the last two optionally behind an interstitial or a stage-sized
 * overlay. The sound and music controls are pairs of on and off buttons. Clicking one flips the
 * matching UserData flag, and a per-frame action on each button shows only the one that matches
 * the flag. When the panel closes, a PAUSE status is turned back into SHOOTING.
 */
package com.qs.pool.panel.score;

import com.badlogic.gdx.Gdx;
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
import com.qs.pool.data.UserData;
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

public class ExitGameScorePanel extends Panel2 implements Disposable {
    /**
     * The load in the constructor and the unload in dispose both depend on this flag, so the asset
     * reference count stays paired.
     */
    boolean lazyload = true;
    /**
     * Keeps dispose from unloading twice when onclose and finalize both call it.
     */
    boolean unloaded = false;
    private final ManagerUIEditor ccs;
    private Stage stage;
    private String uipath;

    public ExitGameScorePanel() {
        // The stage stays null unless the current screen is a GameScreenScore, and the handlers
        // then run their runnables without the overlay or the loading group.
        if(PoolGame.getGame().getScreen() instanceof GameScreenScore)
            stage = ((GameScreenScore) PoolGame.getGame().getScreen()).stage;
        uipath = "ccs/panel/exitgamePanel.json";
        if(lazyload){
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            // Blocks until the layout is loaded, so the get below can use it at once.
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);
        Group group = ccs.createGroup();
        // Moves the whole layout 80 units above its loaded vertical centre.
        group.setY(group.getY(Align.center)+80,Align.center);
        maindia.addActor(group);

        Actor bg = group.findActor("bg");
        // A touchable background stops touches from reaching whatever lies behind the panel.
        bg.setTouchable(Touchable.enabled);

        Label levelText = group.findActor("level_text");
        levelText.setText("SETTING");

        Actor btn_close = group.findActor("btn_close");
        // Close gets a 70 by 70 wrapper centred where the button was, and the button is recentred
        // at 35,35 inside it; the wrapper holds the listener.
        Group group_close = new Group();
        group_close.setSize(70,70);
        group_close.setPosition(btn_close.getX(Align.center),btn_close.getY(Align.center),Align.center);
        btn_close.getParent().addActor(group_close);
        group_close.addActor(btn_close);
        btn_close.setPosition(35,35,Align.center);
        group_close.setTouchable(Touchable.enabled);
        group_close.addListener(new BiggerClickListener(group_close,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // Close only hides the panel; it neither removes it nor calls onclose.
                ExitGameScorePanel.this.hide();
            }
        });

        Actor btn_refresh = group.findActor("btn_refresh");
        btn_refresh.setTouchable(Touchable.enabled);
        btn_refresh.addListener(new BiggerClickListener(btn_refresh,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                FlurryData.instance.firstRetryDaily(PoolGame.getGame().selectDayView.getLevelID());
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // With an interstitial ready, the panel hides and a loading group shows for 0.6 s.
                // Then the "ads_retry" interstitial is posted for a later frame, the game screen
                // is rebuilt and the panel is removed and closed.
                if (PoolGame.getGame() !=null && PoolGame.getGame().platformAll.doodleHelper.isInterstitialReady()) {
                    ExitGameScorePanel.this.setVisible(false);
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
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_retry");
                                        }
                                    });
                                    PoolGame.getGame().setScreen(GameScreenScoreBase.initGameScreen());
                                    ExitGameScorePanel.this.remove();
                                    ExitGameScorePanel.this.onclose();
                                })
                        )
                    );
                }else{
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            PoolGame.getGame().setScreen(GameScreenScoreBase.initGameScreen());
                        }
                    };

                    // Without a ready interstitial, a performance above 1 and a found stage, the
                    // screen change waits for a stage-sized BlackBackUtils actor; otherwise it
                    // happens right away.
                    if(AssetsValues.performance > 1 && stage != null){
                        stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(), stage.getHeight(), runnable));
                    }else{
                        runnable.run();
                    }
                }
            }
        });

        Actor home = group.findActor("home");
        home.setTouchable(Touchable.enabled);
        home.addListener(new BiggerClickListener(home,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Switches to the main screen, then removes and closes the panel, and only
                        // then requests the "ads_home" interstitial.
                        PoolBase.getBase().setScreen(MainScreenBase.initMainScreen(0));
                        ExitGameScorePanel.this.remove();
                        ExitGameScorePanel.this.onclose();
                        PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_home");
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
        });

        final Actor button_soundon = group.findActor("sound");
        button_soundon.setTouchable(Touchable.enabled);
        button_soundon.addListener(new BiggerClickListener(button_soundon,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Turns sound off. The per-frame actions below then hide this button and reveal
                // the no_sound button, so clicks alternate between the pair.
                UserData.data.setSound(false);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });
        button_soundon.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if(UserData.data.sound){
                    button_soundon.setVisible(true);
                }else{
                    button_soundon.setVisible(false);
                }
                // Returning false keeps the action alive, so visibility follows
                // UserData.data.sound on every frame, including changes made elsewhere.
                return false;
            }
        });

        final Actor button_soundoff = group.findActor("no_sound");
        button_soundoff.setTouchable(Touchable.enabled);
        button_soundoff.addListener(new BiggerClickListener(button_soundoff,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                UserData.data.setSound(true);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });
        button_soundoff.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // This is the mirror of the sound button's action, so for any value of the flag
                // exactly one of the pair is visible.
                if(UserData.data.sound){
                    button_soundoff.setVisible(false);
                }else{
                    button_soundoff.setVisible(true);
                }
                return false;
            }
        });

        final Actor button_musicon = group.findActor("music");
        button_musicon.setTouchable(Touchable.enabled);
        button_musicon.addListener(new BiggerClickListener(button_musicon,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Turns music off; the two music actions then swap which button of the pair is
                // shown.
                UserData.data.setMusic(false);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });
        button_musicon.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if(UserData.data.music){
                    button_musicon.setVisible(true);
                }else{
                    button_musicon.setVisible(false);
                }
                return false;
            }
        });

        final Actor button_musicoff = group.findActor("no_music");
        button_musicoff.setTouchable(Touchable.enabled);
        button_musicoff.addListener(new BiggerClickListener(button_musicoff,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                UserData.data.setMusic(true);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });
        button_musicoff.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // The inverse of the music button's check, so the pair always shows exactly one
                // button.
                if(UserData.data.music){
                    button_musicoff.setVisible(false);
                }else{
                    button_musicoff.setVisible(true);
                }
                return false;
            }
        });
    }

    @Override
    public synchronized void dispose() {
        // Only the first call unloads; later calls from onclose or finalize do nothing.
        if(lazyload && !unloaded){
            unloaded = true;
            MyAssets.getManager().unload(uipath);
        }
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Reaches the same guarded dispose, which is synchronized because finalize may run off the
        // render thread.
        dispose();
    }


    @Override
    protected void onclose() {
        // Closing the settings resumes play only when the game was paused, and any other status is
        // left as it is.
        if(GameStateData.instance.status == GameStateData.GameStatus.PAUSE){
            GameStateData.instance.status = GameStateData.GameStatus.SHOOTING;
        }

        dispose();
    }

}
