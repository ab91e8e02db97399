/*
 * Screen holding a single banner view on its own stage, which is created in show and drawn each
 * frame. display and hide toggle the visibility of the whole stage instead of rebuilding it, and
 * resize rescales the banner to the new viewport.
 */
package com.qs.pool.screen;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.qs.assets.AssetsValues;
import com.qs.pool.PoolGame;
import com.qs.pool.view.BannerViewG;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalViewPort;

public class BannerScreen extends ScreenAdapter {

    Stage stage;
    public boolean landscape;
    private BannerViewG bannerViewG;

    public void display() {
        this.stage.getRoot().setVisible(true);
    }

    public float getBannerHeight() {
        if (this.bannerViewG != null) {
            return this.bannerViewG.getHeight();
        }
        // Returns a fallback height of 100 before show has created the view.
        return 100;
    }

    @Override
    public void hide() {
        this.stage.getRoot().setVisible(false);
    }

    @Override
    public void render(float delta) {
        // The step is capped at 1/30 s, so a long frame gap advances actions by no more than that.
        stage.act(Math.min(delta, 1 / 30f));
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        if (this.stage != null) {
            this.stage.getViewport().update(width, height);
            // Converts the banner's screen-pixel height to world units. For example, with a world
            // height of 1280 and a screen height of 2560, a 200-pixel banner becomes 100 units.
            float newBannerHeight = PoolGame.bannerScreenHeight * this.stage.getViewport().getWorldHeight() / height;
            this.bannerViewG.resize(newBannerHeight);
        }
    }

    @Override
    public void show() {
        this.landscape = AssetsValues.landscape;
        this.stage = new ShipeiStage(GlobalViewPort.getShipeiExtendViewport(),
                GlobalBatch.getCpuPolygonSpriteBatch());

        bannerViewG = new BannerViewG();
        this.stage.addActor(bannerViewG);
    }

}
