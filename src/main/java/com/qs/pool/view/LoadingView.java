/*
 * Builds the loading screen from a layout asset that is loaded synchronously and scales the
 * background to the viewport. In landscape it also moves the progress group down, rescales it, and
 * places a front marker. The "progressbar" image is wrapped in a QsProgressActor that starts at 0
 * percent. setProgress() passes each value to that wrapper, and dispose() unloads the layout once.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.actor.QsProgressActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class LoadingView extends Group implements Disposable {

    boolean lazyload = true;
    boolean unloaded = false;

    private String uipath1 = "ccs/loading/loadingScreen.json";

    private Image progress_front;
    private final QsProgressActor progressUpImageMid;

    public LoadingView() {
        unloaded = false;
        MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        MyAssets.getManager().finishLoading();

        Group cur = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();

        Actor background = cur.findActor("background");
        background.setOrigin(Align.center);
        background.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());

        if (AssetsValues.landscape) {

            Actor actor = cur.findActor("group_progress");
            actor.setOrigin(Align.bottom);
            // The progress group is lowered by the viewport's extra height and scaled from its
            // bottom edge.
            actor.setY(actor.getY() - GlobalViewPort.getShipeiExtendViewport().getYmore());
            actor.setScale(GlobalViewPort.getShipeiExtendViewport().getModScaleX());
        }

        // This local holds the raw image, and the field assigned below wraps it.
        Image progressUpImageMid = cur.findActor("progressbar");

        if(AssetsValues.landscape){
            progress_front = (Image)cur.findActor("progress_front");
            // The marker starts at x 0, which matches 0 percent.
            progress_front.setX(0);
        }
        this.progressUpImageMid = new QsProgressActor(progressUpImageMid);
        this.progressUpImageMid.setPercent(0);

        addActor(cur);
    }


    @Override
    public void dispose() {
        if (lazyload && !unloaded) {
            // The flag is set before unloading, so repeated dispose() calls unload the layout only
            // once.
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
        }
    }

    public void setProgress(float progress) {
        this.progressUpImageMid.setPercent1(progress);
        if(AssetsValues.landscape){
            // The marker is centred on the wrapped image's width, read after setPercent1 above has
            // run.
            progress_front.setX(progressUpImageMid.image.getWidth(), Align.center);
        }
    }
}
