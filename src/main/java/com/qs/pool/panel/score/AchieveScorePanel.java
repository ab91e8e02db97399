/*
 * Shows the achievement panel with the player's remaining life and score target, plays a timed
 * entry sequence, and lets a touch on the dimmed background close it. The constructor loads the
 * layout, and a Spine effect when AssetsValues.performance is above 1, waiting until they are
 * ready. It hides the animated parts, then queues one action sequence on the panel that reveals
 * them step by step. The last scale-in marks the achievement complete and only then attaches the
 * close listener. onclose records that the achievement was shown and releases the assets, and
 * dispose's guard makes them unload only once.
 */
package com.qs.pool.panel.score;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.Panel2;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class AchieveScorePanel extends Panel2 implements Disposable {
    /**
     * Created only on the high-performance path after the first 0.5 s delay; it stays null
     * otherwise, which hide checks.
     */
    private SkeletonActor2 spineActor2;
    private final String spinePath = "spineanimation/2_1_1_play.json";
    boolean lazyload = true;
    boolean unloaded = false;
    private final String uipath = "ccs/panel/achievePanel.json";
    private final ManagerUIEditor ccs;
    private Group ccsg;
    private Group group_up;

    /**
     * offsetY moves the center of the group_up block vertically from its layout position by that
     * amount.
     */
    public AchieveScorePanel(float offsetY) {
        unloaded = false;
        MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        if (AssetsValues.performance > 1) {
            MyAssets.getManager().load(spinePath, SkeletonData.class);
        }
        MyAssets.getManager().finishLoading();

        ccs = ((ManagerUIEditor) MyAssets.getManager().get(uipath));
        ccsg = ccs.createGroup();
        maindia.addActor(ccsg);
        Label labelLife = ((Label) ccsg.findActor("life_text"));
        labelLife.setText(GameStateData.instance.life);
        labelLife.setColor(Color.valueOf("#9BFCFE"));
        labelLife.setFontScale(1.1f);
        ((Label) ccsg.findActor("countScore_text")).setText(GameStateData.instance.scoretarget);
        group_up = ((Group) ccsg.findActor("group_up"));
        group_up.setY(group_up.getY(Align.center) + offsetY, Align.center);
        // group_up starts transparent and untouchable; the timeline fades it in but never makes it
        // touchable again.
        group_up.setTouchable(Touchable.disabled);
        group_up.getColor().a = 0;

        final Actor tap_any = ccsg.findActor("tap_any");
        tap_any.getColor().a = 0;
        final Actor arrow = ccsg.findActor("arrow");
        final Actor achieveTxt = ccsg.findActor("achieveTxt");
        arrow.setScale(0);
        achieveTxt.setScale(0);

        // Timeline in seconds: at 0.5 group_up fades in and the Spine starts; at 1.0 the arrow
        // pops; at 1.3 achieveTxt pops and, 0.7 s later at about 2.0, the close listener is added;
        // at 3.3 the tap prompt fades in, so the panel can be closed before the prompt appears.
        addAction(sequence(delay(0.5f), run(new Runnable() {
            @Override
            public void run() {
                group_up.addAction(fadeIn(0.5f));
                if (AssetsValues.performance > 1) {
                    spineActor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinePath));
                    spineActor2.state.setAnimation(0, "animation2", true);
                    // The Spine is centered 5 units above group_up and fades in over 1 s while
                    // looping animation2.
                    spineActor2.setPosition(group_up.getX(Align.center), group_up.getY(Align.center) + 5, Align.center);
                    ccsg.addActor(spineActor2);
                    spineActor2.getColor().a = 0;
                    spineActor2.addAction(fadeIn(1));
                }
            }
        }), delay(0.5f), run(new Runnable() {
            @Override
            public void run() {
                arrow.addAction(sequence(scaleTo(1.2f, 1.2f, 0.5f, Interpolation.slowFast), scaleTo(1, 1, 0.2f, Interpolation.fastSlow)));
            }
        }), delay(0.3f), run(new Runnable() {
            @Override
            public void run() {
                achieveTxt.addAction(sequence(scaleTo(1.2f, 1.2f, 0.5f, Interpolation.slowFast), scaleTo(1, 1, 0.2f, Interpolation.fastSlow), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        GameStateData.instance.achieveComplete = true;
                        // Added only after achieveTxt finishes, so earlier touches on the
                        // background do not close the panel.
                        blackback.addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                // The panel is detached from the stage before onclose records the
                                // flag and unloads the assets.
                                remove();
                                onclose();
                                return super.touchDown(event, x, y, pointer, button);
                            }
                        });
                    }
                })));

            }
        }), delay(2f), run(new Runnable() {
            @Override
            public void run() {
                tap_any.addAction(fadeIn(0.5f));
            }
        })));

        // The background and dialog are set fully opaque and at full scale directly, with no
        // animation.
        blackback.getColor().a = 1;
        maindia.getColor().a = 1f;
        maindia.setScale(1);
    }

    /**
     * Lets other code run onclose; unlike the touch path, it does not call remove.
     */
    public void closePanel() {
        onclose();
    }

    @Override
    public synchronized void dispose() {
        if (lazyload) {
            if (!unloaded) {
                unloaded = true;
                MyAssets.getManager().unload(uipath);
                if (AssetsValues.performance > 1) {
                    MyAssets.getManager().unload(spinePath);
                }

            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases the assets if the panel is collected without being closed; after onclose the
        // guard in dispose makes this do nothing.
        this.dispose();
    }

    @Override
    public void hide() {
        super.hide();
        // The Spine effect is removed after the base hide; it is null when the low-performance
        // path ran or the timeline had not reached it.
        if (spineActor2 != null) {
            spineActor2.remove();
        }
    }

    @Override
    protected void onclose() {
        // Calls setShowAchieve(1) before releasing the assets; the panel is removed by the touch
        // listener, not here.
        LevelDailyData.instance.setShowAchieve(1);
        dispose();
    }

    @Override
    protected void backhit() {

    }


}
