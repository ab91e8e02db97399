/*
 * Shows a network-error dialog for challenge mode, with a spinning indicator, a quit button and a
 * retry button. The constructor loads the layout through the shared asset manager and blocks until
 * it is ready. It then builds the actor group inside maindia and wires the buttons. Quit switches
 * the game to a fresh menu screen, and retry closes the panel only when the platform reports a
 * connection. Closing or finalization unloads the layout at most once.
 */
package com.qs.pool.panel.challenge;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.panel.Panel2;
import com.qs.pool.screen.MenuScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class NetErrorPanelChallenge2 extends Panel2 implements Disposable {
    private final ManagerUIEditor ccs;
    private final String uipath = "ccs/challenge/netErrorPanel.json";
    boolean lazyload = true;
    boolean unloaded = false;

    public NetErrorPanelChallenge2() {

        if (lazyload) {
            unloaded = false;
            // finishLoading blocks until the queued layout is loaded, so get() below finds it
            // already in the manager.
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            int num = AssetsValues.performance;
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);

        Group group = ccs.createGroup();
        maindia.addActor(group);
        group.findActor("background").setTouchable(Touchable.enabled);
        group.findActor("button_quit").setTouchable(Touchable.enabled);
        group.findActor("button_quit").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
                PoolGame.getGame().
                        setScreen(MenuScreenBase.initMenuScreen());
            }
        });
        group.findActor("button_retry").setTouchable(Touchable.enabled);
        group.findActor("button_retry").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
                // With no connection the click only plays the sound, and the dialog stays up.
                if (PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
                    NetErrorPanelChallenge2.this.hide();
                }
            }
        });

        Actor pic_round = group.findActor("pic_round");
        pic_round.setOrigin(Align.center);
        // A negative angle turns the spinner clockwise, one full turn every 2 seconds, without
        // end. The origin is centered first so it spins in place.
        pic_round.addAction(Actions.forever(Actions.rotateBy(-360f, 2f)));

    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public synchronized void dispose() {
        // The unloaded flag makes repeated calls, from onclose and then from finalize on the
        // finalizer thread, unload the layout only once. synchronized covers that cross-thread
        // case.
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath);
            int num = AssetsValues.performance;
        }
    }

    @Override
    protected void onclose() {
        dispose();
    }

    /**
     * Empty override, so the base backhit handling does not apply to this dialog.
     */
    @Override
    protected void backhit() {

    }
}
