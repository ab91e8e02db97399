/*
 * Minimal panel that loads the pause panel layout synchronously, adds the built group to maindia
 * and wires no buttons. The layout is unloaded once, on close or dispose, guarded by the unloaded
 * flag.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class PanelTemp extends Panel implements Disposable {
    private final String uipath = "ccs/game/pausePanel.json";

    boolean lazyload = true;
    boolean unloaded = false;
    private final ManagerUIEditor ccs;

    public PanelTemp() {
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);
        Group group = ccs.createGroup();

        maindia.addActor(group);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public synchronized void dispose() {
        // Only the first call unloads; later calls find unloaded already true.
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
