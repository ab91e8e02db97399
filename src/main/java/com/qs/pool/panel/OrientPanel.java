/*
 * Shows a dialog built from the orientPanel layout, passing hasCoin on to Panel2. The layout is
 * loaded synchronously in the constructor and released once, through dispose, when the panel
 * closes. The close and ok buttons behave identically: each plays the click sound, hides the panel
 * and then forwards the click to ShadowClickListener's own handling.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.SoundData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class OrientPanel extends Panel2 implements Disposable {
    private final String uipath = "ccs/menu/orientPanel.json";

    boolean lazyload = true;
    boolean unloaded = false;
    private final ManagerUIEditor ccs;

    public OrientPanel(boolean hasCoin) {
        super(hasCoin);
        PoolGame.getGame().platformAll.doodleHelper.flurry("Coin", "AddCoin", "1");
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            int performance = AssetsValues.performance;
            // Blocks until the queued layout is loaded, so the get call below can fetch it at
            // once.
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);
        Group group = ccs.createGroup();

        maindia.addActor(group);


        // findActor looks actors up by their layout names; a name absent from the layout returns
        // null and would fail on this call.
        group.findActor("background").setTouchable(Touchable.enabled);
        group.findActor("button_close").setTouchable(Touchable.enabled);
        group.findActor("button_close").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                hide();
                // Called after hide so the listener's inherited click handling still runs for this
                // event.
                super.clicked(event, x, y);
            }
        });
        group.findActor("button_ok").setTouchable(Touchable.enabled);
        group.findActor("button_ok").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                hide();
                super.clicked(event, x, y);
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
        // The unloaded flag keeps a second dispose call, from finalize after onclose, from
        // unloading again.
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
