/*
 * Shows a credits dialog built from a layout file, whose only control is a close button. The
 * constructor loads the layout synchronously, adds it to maindia and makes the background
 * touchable; the close button plays a click and calls hide. onclose calls dispose, which unloads
 * the layout at most once.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.data.SoundData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class CreditPanel extends Panel2 implements Disposable {

    private final String uipath = "ccs/menu/creditsPanel.json";
    boolean lazyload = true;
    boolean unloaded = false;

    private final ManagerUIEditor ccs;

    public CreditPanel() {

        unloaded = false;
        // finishLoading below blocks until this load completes, so get returns the ready layout.
        MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        float basewidth = AssetsValues.basewidth;
        MyAssets.getManager().finishLoading();

        ccs = MyAssets.getManager().get(uipath);
        final Group ccsGroup = ccs.createGroup();
        maindia.addActor(ccsGroup);
        // A touchable background catches taps that miss the button, so they don't reach actors
        // behind the dialog.
        ccsGroup.findActor("background").setTouchable(Touchable.enabled);

        final Actor btn_close = ccsGroup.findActor("button_close");
        btn_close.setTouchable(Touchable.enabled);
        btn_close.addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                hide();
            }
        });

    }

    @Override
    public synchronized void dispose() {
        if (lazyload) {
            // unloaded is set before unloading, so later calls from onclose or finalize do
            // nothing.
            if (!unloaded) {
                unloaded = true;
                MyAssets.getManager().unload(uipath);
                float basewidth = AssetsValues.basewidth;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    protected void onclose() {
        dispose();

    }
}
