/*
 * Shows a cup-unlock reward on the panel and returns to the main screen when the panel is closed.
 * The constructor loads the layout, the cup texture and, when AssetsValues.performance is above 1,
 * two Spine skeletons, waiting until all are ready. It then builds the layout and places the cup
 * image over it. With high performance an animated intro plays: the cup pops in, a light effect
 * and a tier text animation play, and the tap prompt fades in last. Otherwise a static tier badge
 * is shown and only the prompt fades in. onclose unloads the assets and switches to the main
 * screen, through a black transition when one can be added to the captured stage.
 */
package com.qs.pool.panel.daily;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.panel.Panel2;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreenScore;
import com.qs.pool.screen.MainScreenBase;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class UnlockCupPanel extends Panel2 implements Disposable {

    private String uiPath = "ccs/panel/unlockCupPanel.json";
    private String spinePath = "spineanimation/jiangbei_guang.json";
    private String spinePath1 = "spineanimation/wenzi.json";
    /**
     * Only the constructor reads this flag, and it starts true, so the assets are loaded there.
     */
    private boolean lazyload = true;
    /**
     * dispose checks this flag before unloading the assets.
     */
    private boolean unloaded = false;
    private Group ccsg;
    private String cupPath;
    /**
     * Set only when the panel is built while a GameScreenScore is showing; otherwise it stays null
     * and onclose skips the black transition.
     */
    private Stage stage;

    /**
     * type picks the cup tier: 1 is bronze, 2 is silver, and any other value falls through to
     * gold, both for the Spine text and for the static badge.
     */
    public UnlockCupPanel(String cupPath, int type) {
        this.cupPath = cupPath;
        if (PoolGame.getGame().getScreen() instanceof GameScreenScore) {
            stage = ((GameScreenScore) (PoolGame.getGame().getScreen())).stage;
        }
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uiPath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().load(this.cupPath, Texture.class, ManagerUILoader.textureParameter);
            if (AssetsValues.performance > 1) {
                MyAssets.getManager().load(spinePath, SkeletonData.class);
                MyAssets.getManager().load(spinePath1, SkeletonData.class);
            }
            // finishLoading blocks until every queued asset is ready, so the get calls below can
            // read them at once.
            MyAssets.getManager().finishLoading();
        }

        ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uiPath)).createGroup();
        maindia.addActor(ccsg);
        ccsg.setTouchable(Touchable.enabled);
        Actor light = ccsg.findActor("light");
        Actor copper = ccsg.findActor("copper");
        Actor silver = ccsg.findActor("silver");
        Actor gold = ccsg.findActor("gold");
        Actor tap_here = ccsg.findActor("tap_here");
        Actor cup = ccsg.findActor("cup");
        // The cup texture becomes a new Image centered on the layout's cup placeholder and
        // inserted right after it in the same parent, so it draws on top; its centered origin
        // makes the pop-in scale grow from the middle.
        Actor cupactor = new Image(MyAssets.getManager().get(this.cupPath, Texture.class));
        cupactor.setPosition(cup.getX(Align.center), cup.getY(Align.center), Align.center);
        cupactor.setOrigin(Align.center);
        cup.getParent().addActorAfter(cup, cupactor);


        // tap_here is wrapped in a fixed-size group that receives the click
        Group tapHereGroup = new Group();
        // The box is 322 by 73, and tap_here is later centered at half that size (161, 36.5), so
        // the text sits in the middle of the clickable box.
        tapHereGroup.setSize(322, 73);
        tapHereGroup.setPosition(tap_here.getX(Align.center), tap_here.getY(Align.center), Align.center);
        // The wrapper starts transparent and untouchable; a fade-in sequence below reveals it and
        // only then enables touch, so the panel cannot be dismissed before the prompt shows.
        tapHereGroup.getColor().a = 0;
        tap_here.getParent().addActorAfter(tap_here, tapHereGroup);
        tapHereGroup.addActor(tap_here);
        tap_here.setPosition(161, 36.5f, Align.center);
        tapHereGroup.setTouchable(Touchable.disabled);
        tapHereGroup.addListener(new BiggerClickListener(tapHereGroup, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // hide runs before the listener's own click handling.
                hide();
                super.clicked(event, x, y);
            }
        });

        if (AssetsValues.performance > 1) {
            {
                tapHereGroup.getColor().a = 0;
                // The cup starts at scale 0, and the static light placeholder is hidden because
                // the Spine light takes its place.
                cupactor.setScale(0);
                light.setVisible(false);
                SkeletonActor2 lightSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinePath));
                // Animation "1" plays once, then the complete listener switches track 0 to a
                // looping "2"; each loop of "2" fires complete again, but the name check ignores
                // it.
                lightSpine.state.setAnimation(0, "1", false);
                lightSpine.setOrigin(Align.center);
                lightSpine.skeleton.getRootBone().setScale(0.7f);
                lightSpine.setPosition(light.getX(Align.center), light.getY(Align.center), Align.center);
                lightSpine.state.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().equals("1")) {
                            lightSpine.state.setAnimation(0, "2", true);
                        }
                        super.complete(entry);
                    }
                });
                light.getParent().addActorAfter(light, lightSpine);

                SkeletonActor2 textSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinePath1));
                if (type==1){
                    textSpine.state.setAnimation(0, "in_bronze", false);
                }
                else if (type == 2){
                    textSpine.state.setAnimation(0, "in_silver", false);

                } else {
                    textSpine.state.setAnimation(0, "in_goly", false);

                }
                textSpine.setPosition(gold.getX(Align.center), gold.getY(Align.center), Align.center);
                // Each intro animation, once finished, is replaced on the same track by its
                // looping counterpart; the looping names never match, so they do not switch again.
                textSpine.state.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().equals("in_bronze")) {
                            textSpine.state.setAnimation(0, "bronze_sg", true);
                        }
                        else if (entry.getAnimation().getName().equals("in_silver")) {
                            textSpine.state.setAnimation(0, "silver_sg", true);
                        }
                        else if (entry.getAnimation().getName().equals("in_goly")) {
                            textSpine.state.setAnimation(0, "goly_sg", true);
                        }
                        super.complete(entry);
                    }
                });
                // The cup overshoots to scale 1.2 in 0.5 s, then settles to 1 in 0.2 s.
                cupactor.addAction(sequence(scaleTo(1.2f, 1.2f, 0.5f), scaleTo(1, 1, 0.2f)));

                // At 0.5 s the text Spine is inserted after the gold placeholder; the prompt then
                // waits 0.5 s, fades in over 0.5 s and becomes touchable at about 1.5 s. These
                // actions advance only while lightSpine is on an acting stage.
                lightSpine.addAction(sequence(delay(0.5f), run(() -> {
                    gold.getParent().addActorAfter(gold,textSpine);
                    tapHereGroup.addAction(sequence(delay(0.5f), Actions.fadeIn(0.5f),run(() -> {
                        tapHereGroup.setTouchable(Touchable.enabled);
                    })));

                })));
            }
        }
        else {
            // No Spine was loaded on this path, so the layout's static badge for the tier is made
            // visible instead.
            if (type == 1){
                copper.setVisible(true);
            }
            else if(type == 2){
                silver.setVisible(true);
            }
            else {
                gold.setVisible(true);
            }
            // The prompt becomes clickable after a 0.5 s delay plus a 0.5 s fade, about 1 s in.
            tapHereGroup.addAction(sequence(delay(0.5f), Actions.fadeIn(0.5f),run(() -> {
                tapHereGroup.setTouchable(Touchable.enabled);
            })));
        }
    }

    @Override
    public void dispose() {
        // Unloads the same paths the constructor loaded; the Spine files use the same performance
        // check, so loads and unloads stay paired while AssetsValues.performance keeps its value.
        if (!unloaded) {
            MyAssets.getManager().unload(uiPath);
            MyAssets.getManager().unload(cupPath);
            if (AssetsValues.performance > 1) {
                MyAssets.getManager().unload(spinePath);
                MyAssets.getManager().unload(spinePath1);
            }
        }
    }

    @Override
    protected void onclose() {
        // Assets are released before the screen switch is set up.
        dispose();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PoolBase.getBase().setScreen(MainScreenBase.initMainScreen(0));
            }
        };
        // With high performance and a captured stage, r is handed to a black overlay sized to the
        // stage instead of running at once; if adding the overlay throws, the trace is printed and
        // r does not run here.
        if (AssetsValues.performance > 1) {
            if (stage != null) {
                try {
                    stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(), stage.getHeight(),r));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        // With low performance or no captured stage, the screen switches at once.
        r.run();
    }

    @Override
    protected void backhit() {

    }

}
