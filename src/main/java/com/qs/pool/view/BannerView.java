/*
 * Builds a non-interactive banner overlay from a UI layout file and decides each frame whether it
 * should show. The constructor loads the layout synchronously through the shared asset manager,
 * creates its group, and stretches and shifts the banner picture to fit the extended viewport.
 * dispose releases that asset once. Visibility starts from whether the platform helper reports a
 * banner showing, and the debug flags and the desktop checks then override it.
 */
package com.qs.pool.view;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class BannerView extends Group implements Disposable {

    private final String uipath1 = "ccs/game/bannerLayer.json";
    boolean lazyload = true;

    public BannerView() {
        // With lazyload set, the layout is queued and finishLoading blocks until it is ready, so
        // the get call below finds it loaded. unloaded is reset so a later dispose will unload it.
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class,
                    new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().finishLoading();
        }

        ManagerUIEditor ManagerUIEditor = MyAssets.getManager().get(uipath1);
        Group ccsg = ManagerUIEditor.createGroup();
        addActor(ccsg);
        ccsg.findActor("pic_banner").setScaleX(GlobalViewPort.getShipeiExtendViewport().getModScaleX());//not 16/9
        ccsg.findActor("pic_banner").setY(ccsg.findActor("pic_banner").getY() - GlobalViewPort.getShipeiExtendViewport().getYmore());//not 16/9

        // Disabling touch lets clicks pass through the banner to the actors beneath it.
        this.setTouchable(Touchable.disabled);//锁住，穿透点击
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        boolean visibility = false;

        if (PoolGame.getGame() != null) {
            visibility = PoolGame.getGame().platformAll.doodleHelper.isBannerShowing();
        }

        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            visibility = true;
        }

        if (PoolSetting.debug3) {
            visibility = false;
        }

        if (PoolSetting.debug2) {
            visibility = false;
        }

        // This desktop check comes last, so on desktop the banner ends hidden whatever the earlier
        // checks chose.
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            visibility = false;
        }

        setVisible(visibility);
    }

    boolean unloaded = false;

    @Override
    public void dispose() {

        if (lazyload) {
            // The unloaded flag means a second dispose call does not unload the layout again.
            if (unloaded == false) {
                unloaded = true;
                MyAssets.getManager().unload(uipath1);
            }
        }
    }
}
