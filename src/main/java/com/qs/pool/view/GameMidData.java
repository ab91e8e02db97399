/*
 * Loads two editor layouts synchronously and builds one group from each; the mid-layer group and
 * the cue group are exposed as public fields. The hand and life images are detached from the
 * mid-layer group right after it is built, so callers can place them on their own, and dispose
 * unloads both layouts.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class GameMidData implements Disposable {
    private String uipath1 = "ccs/game/gameMidLayer.json";
    private String uipath3 = "ccs/sticks/allStick.json";
    public GameMidData() {
        lazyload = true;
        unloaded = false;
        MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        MyAssets.getManager().load(uipath3, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        MyAssets.getManager().finishLoading();
        ccsg = MyAssets.getManager().<ManagerUIEditor>get(uipath1).createGroup();
        ccsg3 = MyAssets.getManager().<ManagerUIEditor>get(uipath3).createGroup();
        hand = ccsg.findActor("hand");
        // remove detaches the image from ccsg while the final field keeps the reference for
        // callers.
        hand.remove();
        life = ccsg.findActor("life");
        life.remove();
    }

    public Group ccsg;
    // every cue picture, named by its stick path
    public Group ccsg3;
    boolean lazyload;
    boolean unloaded;

    public final Image hand;
    public final Image life;

    @Override
    public void dispose() {
        // The unloaded flag makes repeated dispose calls unload the two layouts at most once.
        if (lazyload) {
            if (!unloaded) {
                unloaded = true;
                MyAssets.getManager().unload(uipath1);
                MyAssets.getManager().unload(uipath3);
            }
        }
    }
}
