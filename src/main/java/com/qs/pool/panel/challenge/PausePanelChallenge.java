/*
 * Builds the challenge pause dialog: a home button that hands off to an exit confirmation, and
 * toggle pairs for sound and music. The constructor loads the layout synchronously from the shared
 * asset manager. dispose unloads it at most once, and both onclose and finalize call it. Each
 * toggle is two actors, an 'on' and an 'off' button, of which only one is visible at a time.
 * Clicks write the preference into UserData.data. A never-ending per-frame action on each actor
 * derives its visibility from that same flag, so the pair stays in step with the stored setting.
 */
package com.qs.pool.panel.challenge;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.UserData;
import com.qs.pool.panel.Panel2;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class PausePanelChallenge extends Panel2 implements Disposable {
    private final ManagerUIEditor ccs;
    private final String uipath = "ccs/challenge/pausePanelChallenge.json";
    boolean lazyload = true;
    boolean unloaded = false;

    public PausePanelChallenge() {

        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().finishLoading();
        }
        // get() relies on the load above having finished, and finishLoading blocks until it has.
        ccs = MyAssets.getManager().get(uipath);

        final Group group = ccs.createGroup();
        maindia.addActor(group);
        group.findActor("button_home").setTouchable(Touchable.enabled);
        group.findActor("button_home").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
                // The exit panel is added through this panel's stage before hide() is called, and
                // then the game's blur flag is set.
                PausePanelChallenge.this.getStage().addActor(new ExitPanelChallenge());
                PausePanelChallenge.this.hide();
                PoolGame.getGame().blur = true;

            }
        });


        final Actor button_soundon = group.findActor("button_soundon");
        button_soundon.setTouchable(Touchable.enabled);
        button_soundon.addListener(new BiggerClickListener(button_soundon, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The visible 'on' button mutes by clearing the flag. On the next frame the
                // visibility action below hides it and reveals button_soundoff.
                UserData.data.setSound(false);
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
            }
        });
        // Returning false keeps the action attached, so act re-reads UserData.data.sound on every
        // frame. A change made anywhere else is reflected here too.
        button_soundon.addAction(new Action() {
            @Override
            public boolean act(float delta) {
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
                UserData.data.setSound(true);
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
            }
        });
        // Mirror of the action above: this button is visible only while sound is off, so exactly
        // one of the two sound buttons shows at a time.
        button_soundoff.addAction(new Action() {
            @Override
            public boolean act(float delta) {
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
        // Same pattern as the sound pair, driven by UserData.data.music instead.
        button_musicon.addListener(new BiggerClickListener(button_musicon, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                UserData.data.setMusic(false);
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
            }
        });
        button_musicon.addAction(new Action() {
            @Override
            public boolean act(float delta) {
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
                UserData.data.setMusic(true);
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
            }
        });
        button_musicoff.addAction(new Action() {
            @Override
            public boolean act(float delta) {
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
        // The unloaded flag keeps onclose followed by finalize from unloading the layout twice.
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath);
        }


    }

    @Override
    protected void onclose() {
        dispose();
    }
}
