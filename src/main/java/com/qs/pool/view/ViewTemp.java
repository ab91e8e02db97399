/*
 * Loads the loading-screen layout synchronously in the constructor and adds a group built from it;
 * dispose unloads that layout, guarded by the unloaded flag.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class ViewTemp extends Group implements Disposable {

    private final String uipath1 = "ccs/loading/loadingScreen.json";

    boolean lazyload = true;
    boolean unloaded = false;


    public ViewTemp() {
        super();

        unloaded = false;
        MyAssets.getManager().load(uipath1, ManagerUIEditor.class,
                new ManagerUILoader.ManagerUIParameter("ccs/"));
        MyAssets.getManager().finishLoading();

        Group group = MyAssets.getManager().get(uipath1, ManagerUIEditor.class).createGroup();
        addActor(group);
    }

    @Override
    public void dispose() {
        // lazyload is never changed here, so only unloaded limits the unload to the first call.
        if(lazyload&&!unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
        }
    }
}
