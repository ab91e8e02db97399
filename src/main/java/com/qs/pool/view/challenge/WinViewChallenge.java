/*
 * Shows the challenge-mode win panel and pays out its rewards. The constructor loads the panel
 * layout, plus extra spine and particle assets when AssetsValues.performance is at least 2, and
 * blocks until they are ready. It then builds the panel group, adds the optional effects and fills
 * the labels from GameStateDataChallenge. Finally it credits coins, lives and hands to LevelData,
 * so each construction grants the rewards and statistics once. dispose unloads the assets, and the
 * unloaded flag makes it do so only on the first call.
 */
package com.qs.pool.view.challenge;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.challenge.GameStateDataChallenge;
import com.qs.pool.screen.MenuScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.BannerView;
import com.qs.pool.view.WinViewBase;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;

public class WinViewChallenge extends WinViewBase {
    /**
     * lazyload starts true, so the constructor loads assets and dispose unloads them; unloaded
     * stops dispose from unloading a second time.
     */
    boolean lazyload = true;
    boolean unloaded = false;
    private final Group ccsg;
    private SkeletonActor2 lighta;
    /**
     * These paths are the keys for both the load and the get calls on the shared MyAssets manager.
     */
    public final static String uipath1="ccs/challenge/winPanelChallenge.json";
    public static String effectpath1= "effect/c3";
    public static String effectpath3= "effect2/hit2";
    public static String spinepath4 = "spine/text.skel";
    public static String spinepath6 = "spine5/star_jiesuan.json";
    public static String spinepath7 = "spine5/fankui_js.skel";

    public WinViewChallenge() {
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class,
                    new ManagerUILoader.ManagerUIParameter("ccs/"));
            if(AssetsValues.performance>=2) {
                MyAssets.getManager().load(spinepath4, SkeletonData.class);
                MyAssets.getManager().load(spinepath6, SkeletonData.class);
                MyAssets.getManager().load(spinepath7, SkeletonData.class);
                MyAssets.getManager().load(effectpath1, ParticleEffect.class);
                MyAssets.getManager().load(effectpath3, ParticleEffect.class);
            }
            // This blocks until every queued asset is ready, because the get calls below run in
            // this same constructor and an AssetManager get fails for an asset that has not
            // finished loading.
            MyAssets.getManager().finishLoading();
        }
        PoolGame.getGame().platformAll.doodleHelper.showInterstitial();
        LevelData.instance.addCplay();

        FlurryData.instance.firstComplete(PoolGame.getGame().gameid);
        SoundPlayer.instance.playsound("sounds/LevelComplete_Show.ogg");

        ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();

        addActor(ccsg);

        addActor(new BannerView());
        // This moves group_left left by the viewport's extra width, so it stays against the left
        // edge on wider screens.
        ccsg.findActor("group_left").setX(ccsg.findActor("group_left").getX()-GlobalViewPort.getShipeiExtendViewport().getXmore());

        PoolGame.getGame().platformAll.doodleHelper.flurry("Cue", "cue_use", "" + UserData.data.getStick_choosen());
        if(AssetsValues.performance>=2) {
            //色块
            ParticleEffect await1 = MyAssets.getManager().get(
                    effectpath1);
            MyParticleActor df3 = new MyParticleActor(
                    await1);
            // The y position adds the viewport's extra height, so the effect follows the top edge
            // on taller screens.
            df3.setPosition(-360,
                    720 + GlobalViewPort.getShipeiExtendViewport().getYmore());
            addActor(df3);
        }
        if(AssetsValues.performance>=2) {

            //过关图标
            SkeletonData skeletonData7 = MyAssets.getManager().get(spinepath7);
            lighta = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData7);
            lighta.setPosition(200, 477);

            addActor(lighta);
        }
        // The origin is set before scaling so the background grows or shrinks around its centre
        // rather than its corner.
        ccsg.findActor("background").setOrigin(Align.center);
        ccsg.findActor("background").setTouchable(Touchable.enabled);
        ccsg.findActor("background").setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
        ccsg.findActor("button_home").setTouchable(Touchable.enabled);
        ccsg.findActor("button_home").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PoolGame.getGame().setScreen(MenuScreenBase.initMenuScreen());
            }
        });
        ((Label) ccsg.findActor("level_text")).setText(
                "PASSED LEVELS: "+GameStateDataChallenge.instance.complete);
        // With identity set to true, indexOf compares by reference, so rank is the zero-based slot
        // of this exact user object in allplayers.
        int rank=GameStateDataChallenge.instance.allplayers.indexOf(GameStateDataChallenge.instance.user,true);
        String ranktext="";
        // The zero-based rank becomes an ordinal, for example 0 gives "1st", 2 gives "3rd" and 3
        // gives "4th".
        if(rank==0){
            ranktext="1st";
        }else if(rank==1){
            ranktext="2nd";
        }else if(rank==2){
            ranktext="3rd";
        }else {
            ranktext=(rank+1)+"th";
        }

        // The rank is reported one-based to match the ordinal shown to the player.
        PoolGame.getGame().platformAll.doodleHelper.flurry("Survival", "Rank", "" +(rank+1) );

        ((Label)ccsg.findActor("rank_text")).setText("RANK: "+ranktext);
        ((Label)ccsg.findActor("coin_text")).setText("+"+GameStateDataChallenge.instance.complete*100);
        ((Label)ccsg.findActor("life_text")).setText("+"+GameStateDataChallenge.instance.complete/2);
        ((Label)ccsg.findActor("hand_text")).setText("+"+GameStateDataChallenge.instance.complete/3);

        // Integer division sets the payout and matches the labels above: with complete = 7 the
        // player gets 700 coins, 3 lives and 2 hands.
        LevelData.instance.addCoin(GameStateDataChallenge.instance.complete*100);
        LevelData.instance.addLife(GameStateDataChallenge.instance.complete/2);
        LevelData.instance.addHand(GameStateDataChallenge.instance.complete/3);


    }


    @Override
    public void dispose() {
        // dispose can be called more than once; the unloaded flag makes only the first call
        // unload.
        if (lazyload) {
            if (unloaded == false) {
                unloaded = true;

                MyAssets.getManager().unload(uipath1);

                // This uses the same performance check as the constructor, so the optional assets
                // are unloaded only when that setting led to their loading.
                if(AssetsValues.performance>=2) {
                    MyAssets.getManager().unload(spinepath4);
                    MyAssets.getManager().unload(spinepath7);
                    MyAssets.getManager().unload(effectpath1);
                    MyAssets.getManager().unload(effectpath3);
                }
            }
        }
    }

}
