/*
 * In-game pause dialog built from a layout loaded synchronously in the constructor. Restart and
 * home switch screens and request an interstitial; restart can route through a black overlay actor
 * when performance is at least 1. Sound and music each have an on and an off button; a click flips
 * the UserData flag, and a never-ending action on every button keeps visibility in step with that
 * flag, so exactly one button of each pair is shown. Closing resumes a paused game to SHOOTING and
 * unloads the layout once.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreen;
import com.qs.pool.screen.MenuScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class PausePanel extends Panel2 implements Disposable {
    private final String uipath = "ccs/game/pausePanel.json";

    boolean lazyload = true;
    boolean unloaded = false;
    private final ManagerUIEditor ccs;

    public PausePanel() {
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            // Blocks until the layout is ready, so it can be fetched immediately below.
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);
        Group group = ccs.createGroup();

        maindia.addActor(group);

        group.findActor("button_restart").setTouchable(Touchable.enabled);
        group.findActor("button_restart").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Restart work is wrapped in a Runnable so it can run either at once or later from
                // the overlay actor.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The runnable may run after a delay, so it stops if no game instance
                        // exists by then.
                        if (PoolGame.getGame() == null) return;
                        PoolGame.getGame().setScreen(GameScreen.initGameScreen());
                        SoundPlayer.instance.playsound(SoundData.Setting_Click);
                        // Event label joins "Level" with the level range from FlurryData, and the
                        // value is the current gameid as text.
                        PoolGame.getGame().platformAll.doodleHelper.flurry("Level" + FlurryData.instance.getLevelRange(), "level_retry", "" + PoolGame.getGame().gameid);
                        PoolGame.getGame().platformAll.doodleHelper.showInterstitial();
                    }
                };
                if (AssetsValues.performance >= 1) {
                    // The runnable is handed to BlackBackUtils.blackonActor, and the actor it
                    // returns is added on top of the stage, sized to the full stage.
                    getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(), runnable));
                } else {
                    runnable.run();
                }
            }
        });
        group.findActor("button_home").setTouchable(Touchable.enabled);
        group.findActor("button_home").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Home switches screen straight away, with no overlay and no null check on the
                // game.
                PoolGame.getGame().setScreen(MenuScreenBase.initMenuScreen());
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                PoolGame.getGame().platformAll.doodleHelper.showInterstitial();
            }
        });
        final Actor button_soundon = group.findActor("button_soundon");
        button_soundon.setTouchable(Touchable.enabled);
        // BiggerClickListener receives the button itself and the factor 1.21f.
        button_soundon.addListener(new BiggerClickListener(button_soundon, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking the visible on button turns sound off; the action below then hides this
                // button and the off button shows itself.
                UserData.data.setSound(false);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });
        button_soundon.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // act returning false means the action never completes, so this check runs every
                // frame and follows UserData.data.sound even when it changes elsewhere.
                if (UserData.data.sound) {
                    button_soundon.setVisible(true);
                } else {
                    button_soundon.setVisible(false);
                }
                return false;
            }
        });

        final Actor button_soundoff = group.findActor("button_soundoff");
        button_soundoff.setTouchable(Touchable.enabled);
        button_soundoff.addListener(new BiggerClickListener(button_soundoff, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Turns sound back on; the paired actions swap which button is visible.
                UserData.data.setSound(true);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });
        button_soundoff.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Inverse of the on button's rule, so exactly one of the pair is visible at any
                // time.
                if (UserData.data.sound) {
                    button_soundoff.setVisible(false);
                } else {
                    button_soundoff.setVisible(true);
                }
                return false;
            }
        });

        final Actor button_musicon = group.findActor("button_musicon");
        button_musicon.setTouchable(Touchable.enabled);
        button_musicon.addListener(new BiggerClickListener(button_musicon, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Turns music off; visibility is updated by the per-frame action rather than here.
                UserData.data.setMusic(false);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });
        button_musicon.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Runs every frame for the lifetime of the button, tracking UserData.data.music.
                if (UserData.data.music) {
                    button_musicon.setVisible(true);
                } else {
                    button_musicon.setVisible(false);
                }
                return false;
            }
        });
        final Actor button_musicoff = group.findActor("button_musicoff");
        button_musicoff.setTouchable(Touchable.enabled);
        button_musicoff.addListener(new BiggerClickListener(button_musicoff, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Turns music back on; the on button reappears through its own action.
                UserData.data.setMusic(true);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });
        button_musicoff.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Shown only while music is off, mirroring the on button.
                if (UserData.data.music) {
                    button_musicoff.setVisible(false);
                } else {
                    button_musicoff.setVisible(true);
                }
                return false;
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public synchronized void dispose() {
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath);
        }
    }

    @Override
    protected void onclose() {
        // Only a PAUSE status is moved back to SHOOTING; any other status set while the panel was
        // open is left unchanged.
        if (GameStateData.instance.status == GameStateData.GameStatus.PAUSE) {
            GameStateData.instance.status = GameStateData.GameStatus.SHOOTING;
        }
        dispose();
    }


}
