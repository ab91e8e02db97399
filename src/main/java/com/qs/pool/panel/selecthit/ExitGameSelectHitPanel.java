/*
 * Runs the in-game menu for a select-hit level. It shows the level number and offers close,
 * restart, home, and toggles for sound and music. The constructor loads the layout synchronously,
 * places it 80 units above its built centre and wires each control. Restart and home go through an
 * optional loading overlay or black transition before switching screens. Sound and music each use
 * a pair of actors, and per-frame actions show only the one that matches UserData. Restart and
 * home finish in onclose, which unloads the layout via dispose.
 */
package com.qs.pool.panel.selecthit;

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
import com.qs.pool.PoolGame;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.UserData;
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

public class ExitGameSelectHitPanel extends Panel2 implements Disposable {

    /**
     * lazyload ties loading to the constructor and unloading to dispose. unloaded makes repeat
     * dispose calls do nothing.
     */
    boolean lazyload = true;
    boolean unloaded = false;
    private String uipath;
    private final ManagerUIEditor ccs;
    /**
     * Null unless the screen at construction time is a GameScreenSelectHit. When it is null, the
     * loading overlay is not added and transitions run immediately.
     */
    private Stage stage;
    public ExitGameSelectHitPanel(){
        if (PoolGame.getGame().getScreen() instanceof GameScreenSelectHit){
            stage = ((GameScreenSelectHit)PoolGame.getGame().getScreen()).stage;
        }
        uipath = "ccs/panel/exitgamePanel.json";
        if (lazyload) {
            unloaded = false;
            // finishLoading blocks here so that get() can hand back the finished layout on the
            // next line.
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);

        Group group = ccs.createGroup();
        // Moves the layout's centre 80 units above where createGroup placed it.
        group.setY(group.getY(Align.center)+80,Align.center);
        maindia.addActor(group);

        final Actor bg =group.findActor("bg");
        // bg becomes a touch target, so taps on the panel background land on it.
        bg.setTouchable(Touchable.enabled);

        Label lebel_lel = group.findActor("level_text");

        // Shows the 1-based level id, e.g. LEVEL 7 for selectHitGameID 7.
        lebel_lel.setText("LEVEL "+PoolGame.getGame().selectHitGameID);
        Actor btn_close = group.findActor("btn_close");
        // Same 70x70 wrapper as the game-over panel: the close button keeps its screen position
        // and gains a fixed touch area centred at (35,35).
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
                // Panel2.hide() calls onclose() once the panel is gone, which switches a paused
                // game back to SHOOTING and unloads the layout.
                hide();
            }
        });

        Actor btn_refresh =  group.findActor("btn_refresh");
        btn_refresh.setTouchable(Touchable.enabled);
        btn_refresh.addListener(new BiggerClickListener(btn_refresh,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (FlurryData.instance!=null){
                    FlurryData.instance.firstEventRetry(PoolGame.getGame().selectHitGameID);
                }

                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // When an interstitial is ready, the panel hides, a loading overlay shows for 0.6
                // s, and then the level reloads. The ad is posted to run on a later render pass,
                // after end() has switched screens.
                if (PoolGame.getGame()!=null&&PoolGame.getGame().platformAll.doodleHelper.isInterstitialReady()){
                    setVisible(false);
                    final LoadingADSGroup loading = new LoadingADSGroup();
                    loading.setPosition(GlobalViewPort.getShipeiExtendViewport().getWorldWidth()/2f,
                            GlobalViewPort.getShipeiExtendViewport().getWorldHeight()/2f,Align.center);
                    if (stage!=null) stage.addActor(loading);
                    loading.show();
                    addAction(Actions.sequence(
                            Actions.delay(0.6f),
                            Actions.run(()->{
                                loading.close();
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_retry");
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
                    // Here the cover is added without a try/catch, so any exception from building
                    // it propagates out of the click handler.
                    if (AssetsValues.performance>1&&stage!=null){
                        stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(),stage.getHeight(),r));
                    }else {
                        r.run();
                    }
                }
            }
        });

        Actor home =  group.findActor("home");
        home.setTouchable(Touchable.enabled);
        home.addListener(new BiggerClickListener(home,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // Switches to the main screen, removes the panel, unloads the layout and then
                // requests the home interstitial.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        if (FlurryData.instance!=null){
                            PoolGame.getGame().setScreen(MainScreenBase.initMainScreen(2));
                        }
                        remove();
                        onclose();
                        PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_home");
                    }
                };
                // The black cover delays r when performance is above 1 and a stage exists.
                // Otherwise r runs right away, and cover errors are printed and ignored.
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

        final Actor button_soundon = group.findActor("sound");
        button_soundon.setTouchable(Touchable.enabled);
        button_soundon.addListener(new BiggerClickListener(button_soundon,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Tapping the sound-on icon turns sound off. On the next frame, the actions below
                // swap which icon of the pair is visible.
                UserData.data.setSound(false);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });
        // act returns false, so this check runs every frame, and the icon is shown exactly while
        // sound is on.
        button_soundon.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (UserData.data.sound){
                    button_soundon.setVisible(true);
                }else {
                    button_soundon.setVisible(false);
                }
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
        // The mirror of the sound-on check: shown only while sound is off, so exactly one icon of
        // the pair is visible.
        button_soundoff.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (UserData.data.sound){
                    button_soundoff.setVisible(false);
                }else {
                    button_soundoff.setVisible(true);
                }
                return false;
            }
        });

        final Actor button_musicon = group.findActor("music");
        button_musicon.setTouchable(Touchable.enabled);
        // Tapping the music-on icon turns music off. The per-frame checks then swap it for the
        // music-off icon.
        button_musicon.addListener(new BiggerClickListener(button_musicon,0.9f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                UserData.data.setMusic(false);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });
        // Never finishes. Each frame it shows this icon only while music is on.
        button_musicon.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (UserData.data.music){
                    button_musicon.setVisible(true);
                }else {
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
        // Shown only while music is off, the complement of the music-on icon.
        button_musicoff.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (UserData.data.music){
                    button_musicoff.setVisible(false);
                }else {
                    button_musicoff.setVisible(true);
                }
                return false;
            }
        });
    }

    /**
     * Reloads the current level from levelPath entry selectHitGameID - 1, e.g. entry 4 for level
     * 5, and bumps the restart count. Because it ends in onclose, the status check there also runs
     * on this path.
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
    protected void onclose() {
        if (GameStateData.instance.status== GameStateData.GameStatus.PAUSE){
            GameStateData.instance.status = GameStateData.GameStatus.SHOOTING;
        }
        dispose();
    }
}
