/*
 * Builds a map-menu page marker from a layout picked by screen orientation and loaded through the
 * shared asset manager. The constructor loads the layout synchronously and keeps only this page's
 * flag. It shows a lock past the unlocked page, and when NetData.instance.checkValid fails it adds
 * per-frame actions that drive a download icon and progress bar from NetData state. act swaps the
 * light and shadow flags by whether this page is being viewed, and dispose releases the layout
 * once.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.qs.actor.QsProgressActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.NetData;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class PageItem4 extends Group implements Disposable {

    /**
     * Always true as initialized, so the constructor loads the layout itself and dispose unloads
     * it, with unloaded limiting that unload to a single call.
     */
    boolean lazyload =true;
    boolean unloaded = false;

    private String uipath1= "ccs/menumap/pageInfo.json";

    int pagei;
    private final Actor flag_light;
    private final Actor flag_shadow;

    public PageItem4(final int pi){
        pagei =pi;

        if(!AssetsValues.landscape){
            uipath1="ccs/portrait/pageInfoP.json";
        }

        if(lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            // finishLoading blocks until the queued layout is ready, so the get below finds it
            // loaded.
            MyAssets.getManager().finishLoading();
        }

        ManagerUIEditor gameUIEditor1;
        gameUIEditor1= MyAssets.getManager().get(uipath1);
        Group group = gameUIEditor1.createGroup();

        addActor(group);
        setSize(44,44);

        // Removes every flag_N except flag_(pi+1), scanning ten names past the map data length;
        // names the layout lacks return null and are skipped. For pi = 2, only flag_3 stays.
        for (int i = 0; i < PoolGame.getGame().assets.mapDataB.length+10; i++) {
            if(pi != i){
                Actor actor = group.findActor("flag_"+(i+1));
                if(actor!=null)
                actor.remove();
            }
        }
        flag_light=group.findActor("flag_light");
        flag_shadow=group.findActor("flag_shadow");

        Actor actor = group.findActor("flag_lock");
        // The lock shows only for pages beyond the unlocked one: with unlockpage 3, page 4 is
        // locked but page 3 is not.
        if(pagei> LevelData.instance.unlockpage)
            actor.setVisible(true);
        else
            actor.setVisible(false);

        //无管理器管理的，手动初始化
        if(!NetData.instance.checkValid(pi,null)){
            final Image image = group.findActor("downloadprogress");
            image.setVisible(true);
            final QsProgressActor downloadProgress = new QsProgressActor(image);

            final Actor downloadicon = group.findActor("downloadicon");
            downloadicon.setVisible(true);
            downloadicon.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if(NetData.instance.downloadintpage == pi) {
                        downloadicon.setVisible(false);
                    }else  if(!NetData.pagePath.containsKey(pi)){
                        downloadicon.setVisible(false);
                    }else{
                        downloadicon.setVisible(true);
                    }
                    // Returning false keeps the action attached, so the icon state is rechecked
                    // every frame.
                    return false;
                }
            });

            this.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if(!NetData.pagePath.containsKey(pi)) {
                        //未下载或下载完了的
                        downloadProgress.image.setVisible(false);
                    }else{
                        //下载中
                        downloadProgress.image.setVisible(true);
                        if(NetData.instance.downloadintpage == pi) {
                            // The bar is filled inversely to the reported progress: a progress of
                            // 0.25 sets the percent to 0.75.
                            downloadProgress.setPercent(1-PoolGame.getGame().platformAll.downloadRelate.getProgress());
                        }else{
                            downloadProgress.setPercent(1);
                        }
                    }

                    return false;
                }
            });
        }

    }
    @Override
    public void act(float delta) {
        super.act(delta);

        // flag_light and flag_shadow are dereferenced every frame, so the layout must contain both
        // names.
        if(pagei == PoolGame.getGame().viewpage) {
            flag_light.setVisible(true);
            flag_shadow.setVisible(false);
        }else{
            flag_light.setVisible(false);
            flag_shadow.setVisible(true);
        }
    }

    @Override
    public void dispose() {
        if(lazyload) {
            // Keeps repeated dispose calls from unloading the layout more than once against its
            // single load.
            if (!unloaded) {
                unloaded = true;
                MyAssets.getManager().unload(uipath1);
            }
        }
    }
}
