/*
 * Shows a panel where the player can watch a rewarded video to earn coins. The constructor loads
 * the layout at uipath synchronously through the shared asset manager, and the panel unloads it
 * once when it closes. The claim button polls every frame and hides itself when no rewarded video
 * is ready and the network is disconnected. Tapping it while a video is ready plays the ad with a
 * callback that sets addonhide and hides the panel. onclose then credits 300 coins only if that
 * flag was set, so closing with the close button grants nothing.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Action;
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
import com.qs.listener.ShadowClickListener3Group;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

/**
 * 看视频领取金币的面板
 *
 */
public class CoinPanel extends Panel2 implements Disposable {
    private final String uipath = "ccs/menu/coinPanel.json";
    boolean lazyload = true;
    boolean unloaded = false;
    private final ManagerUIEditor ccs;
    /**
     * Set only by the ad callback, and read in onclose to decide whether the 300-coin reward is
     * granted.
     */
    private boolean addonhide = false;

    public CoinPanel(boolean dumblack) {
        super(dumblack);
        PoolGame.getGame().platformAll.doodleHelper.flurry("Coin", "AddCoin", "1");
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            int performance = AssetsValues.performance;
            // Blocks until the layout is loaded, because get on the next line needs the asset to
            // be ready.
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);
        Group ccsg = ccs.createGroup();
        maindia.addActor(ccsg);
        ccsg.findActor("background").setTouchable(Touchable.enabled);
        ccsg.findActor("button_close").setTouchable(Touchable.enabled);
        ccsg.findActor("button_close").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
                hide();
                super.clicked(event, x, y);
            }
        });
        //有广告或者联网的时候显示按钮，断网且没有广告就直接隐藏
        final Group button_claim = ccsg.findActor("button_claim");
        // Returning false keeps this action attached to the button, so visibility is re-checked
        // every frame. For example, the button reappears as soon as the connection returns.
        Action checkInternet = new Action() {
            @Override
            public boolean act(float delta) {
                if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")
                        || PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
                    button_claim.setVisible(true);
                } else {
                    button_claim.setVisible(false);
                }
                return false;
            }
        };
        button_claim.addAction(checkInternet);
        button_claim.addListener(new ShadowClickListener3Group() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PoolGame.getGame().platformAll.doodleHelper.flurry("Coin", "AddCoin", "2");
                if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")) {
                    Runnable onhide = new Runnable() {
                        @Override
                        public void run() {
                            addonhide = true;
                            hide();
                        }
                    };
                    PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_coin", "1");
                    PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo", onhide);
                } else {
                    // With no video ready, the inner ready marker is hidden instead, and no reward
                    // flag is set.
                    button_claim.findActor("button_claim_ready").setVisible(false);
                }
            }
        });
        Actor spinner = button_claim.findActor("button_claim_round");
        spinner.setOrigin(Align.center);
        // Spins the round indicator around its centre, one full clockwise turn every 2 seconds,
        // indefinitely.
        spinner.addAction(Actions.forever(Actions.rotateBy(-360, 2)));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public synchronized void dispose() {
        // The unloaded flag makes the unload happen at most once, whether dispose is reached from
        // onclose, from finalize, or from both.
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath);
        }
    }

    @Override
    protected void onclose() {
        if (addonhide) {
            LevelData.instance.addCoin(300);
        }
        dispose();
    }
}
