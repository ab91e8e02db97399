/*
 * Drives the on-screen guidance for one pool tutorial step. It hides most of the shared layout's
 * overlay actors, moves the aim-line, target-ball and light actors into a scaled group inside the
 * play area, and redraws them every frame from the aim points held in GameStateData. A one-shot
 * action waits for doAction, then starts a finger animation and a sliding hint text, and only
 * after that enables touch on ingroup2. While tutostate is 1, act watches the cue direction; once
 * it is within one degree of f2, act snaps the direction to f2, sets tutostate to 3 and moves the
 * view to its next step. The spine asset queued in the constructor is unloaded in dispose under
 * the same performance check.
 */
package com.qs.pool.tutorial;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.component.PoolBall;
import com.qs.pool.data.FlurryData;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.tuto.GameEngineTutorial;
import com.qs.pool.view.TutorialView;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;

import static com.badlogic.gdx.math.Interpolation.linear;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static com.qs.pool.engine.GameStateData.GameStatus.*;

public class GameMidViewTutorialP extends GameMidViewTutorialBase {
    /**
     * Layout group read from GameStateData; the constructor hides many of its children and then
     * adds it to this view.
     */
    private final Group ccsg;

    private GameEngineTutorial gameEngine;
    private final Actor target_ball, target_line;

    /**
     * One light actor per index 0..8; setLineVisible picks which one is shown.
     */
    private final Actor target_light[] = new Actor[9];
    /**
     * Light currently shown; it stays null until setLineVisible(true, ...) first runs, and
     * setTargetLight needs it set.
     */
    private Actor target_light_now;

    /**
     * Scratch vector shared by setTargetBall, setTargetLight and setTargetLine; each overwrites
     * it, so none may rely on its value between calls.
     */
    Vector2 tmp = new Vector2();
    private final Actor arrow_move;

    private Group ingroup2;

    private final GameViewTutorialP gameView7;

    private final Actor pic_finger;
    private final Actor guide_line;

    /**
     * Two guide points and the direction between them. v1 and v2 are converted to the game group's
     * parent coordinates, while f2 is a unit vector computed beforehand in the game group's local
     * coordinates.
     */
    private final Vector2 v1;
    private final Vector2 v2;
    private final Vector2 f2;

    @Override
    public void dispose() {
        // The body runs at most once. The performance check matches the one that queued the spine
        // asset, so the asset is unloaded only when it was requested.
        if (lazyload && !unloaded) {
            unloaded = true;
            tutorialView.dispose();
            if (AssetsValues.performance > 1) {
                MyAssets.getManager().unload("spine8/guide.json");
            }
        }
    }

    boolean lazyload = true;
    boolean unloaded = false;

    /**
     * Builds a nine-patch copy of a layout image that stretches horizontally with fixed left and
     * right margins and no vertical margins, and hides the original. The found actor must hold a
     * TextureRegionDrawable or the cast throws.
     */
    private Image getNinePatch(String name, int left, int right) {
        Image imgOrg = ccsg.findActor(name);
        TextureRegionDrawable drawable = (TextureRegionDrawable) imgOrg.getDrawable();
        NinePatch patch = new NinePatch(drawable.getRegion(), left, right, 0, 0);
        imgOrg.setVisible(false);
        Image actNew = new Image(patch);
        return actNew;
    }

    public GameMidViewTutorialP(GameEngineTutorial gameEngine, GameViewTutorialP gameView7, Group ingroup2) {
        ccsg = GameStateData.instance.gameMidData.ccsg;
        // Step 1 is the cue-drag step that act checks for before advancing to 3.
        GameStateData.instance.tutostate = 1;

        this.gameView7 = gameView7;
        this.ingroup2 = ingroup2;
        this.gameEngine = gameEngine;

        // Input stays off until the intro action's second timed step, so the player cannot aim
        // before the hint appears.
        ingroup2.setTouchable(Touchable.disabled);

        // The load is only queued here; the intro action blocks on finishLoadingAsset before it
        // reads the data.
        if (lazyload) {
            unloaded = false;
            if (AssetsValues.performance>1)
            MyAssets.getManager().load("spine8/guide.json", SkeletonData.class);
        }

        ccsg.findActor("target_extendBall").setVisible(false);
        ccsg.findActor("target_extendLine").setVisible(false);
        ccsg.findActor("target_extendLight0").setVisible(false);
        ccsg.findActor("target_extendLight1").setVisible(false);
        ccsg.findActor("target_extendLight2").setVisible(false);
        ccsg.findActor("target_extendLight3").setVisible(false);
        ccsg.findActor("target_extendLight4").setVisible(false);
        ccsg.findActor("target_extendLight5").setVisible(false);
        ccsg.findActor("target_extendLight6").setVisible(false);
        ccsg.findActor("target_extendLight7").setVisible(false);
        ccsg.findActor("target_extendLight8").setVisible(false);

        ccsg.findActor("arrow0").setVisible(false);
        ccsg.findActor("arrow1").setVisible(false);
        ccsg.findActor("arrow2").setVisible(false);
        ccsg.findActor("arrow3").setVisible(false);
        ccsg.findActor("arrow4").setVisible(false);
        ccsg.findActor("arrow5").setVisible(false);
        ccsg.findActor("arrow6").setVisible(false);
        ccsg.findActor("arrow7").setVisible(false);
        ccsg.findActor("arrow8").setVisible(false);

        ccsg.findActor("extendBall_hl").setVisible(false);
        ccsg.findActor("extendLine_hl").setVisible(false);
        ccsg.findActor("extendLineMax_hl").setVisible(false);
        ccsg.findActor("extendLight0_hl").setVisible(false);
        ccsg.findActor("extendLight1_hl").setVisible(false);
        ccsg.findActor("extendLight2_hl").setVisible(false);
        ccsg.findActor("extendLight3_hl").setVisible(false);
        ccsg.findActor("extendLight4_hl").setVisible(false);
        ccsg.findActor("extendLight5_hl").setVisible(false);
        ccsg.findActor("extendLight6_hl").setVisible(false);
        ccsg.findActor("extendLight7_hl").setVisible(false);
        ccsg.findActor("extendLight8_hl").setVisible(false);

        ccsg.findActor("targetBall_hl").setVisible(false);
        ccsg.findActor("targetLine_hl").setVisible(false);

        ccsg.findActor("targetLight0_hl").setVisible(false);
        ccsg.findActor("targetLight1_hl").setVisible(false);
        ccsg.findActor("targetLight2_hl").setVisible(false);
        ccsg.findActor("targetLight3_hl").setVisible(false);
        ccsg.findActor("targetLight4_hl").setVisible(false);
        ccsg.findActor("targetLight5_hl").setVisible(false);
        ccsg.findActor("targetLight6_hl").setVisible(false);
        ccsg.findActor("targetLight7_hl").setVisible(false);
        ccsg.findActor("targetLight8_hl").setVisible(false);

        target_ball = ccsg.findActor("target_ball");
        target_line = ccsg.findActor("target_line");

        target_light[0] = ccsg.findActor("target_light0");
        target_light[1] = ccsg.findActor("target_light1");
        target_light[2] = ccsg.findActor("target_light2");
        target_light[3] = ccsg.findActor("target_light3");
        target_light[4] = ccsg.findActor("target_light4");
        target_light[5] = ccsg.findActor("target_light5");
        target_light[6] = ccsg.findActor("target_light6");
        target_light[7] = ccsg.findActor("target_light7");
        target_light[8] = ccsg.findActor("target_light8");

        ccsg.findActor("target_ball_red").setVisible(false);
        ccsg.findActor("target_extendBall_red").setVisible(false);
        ccsg.findActor("target_line_red").setVisible(false);

        ccsg.findActor("target_extendLine_red").setVisible(false);
        ccsg.findActor("extendHitLine").setVisible(false);

        // Holder for the aim overlay: 2870 by 1610 units, scaled about its centre by sscl
        // (0.34118468, the smaller of the two constants) and centred at 640,360.
        Group g = new Group();
        g.setSize(1435 * 2, 805 * 2);
        g.setOrigin(Align.center);
        g.setScale(sscl = Math.min(0.34118468f, 0.3421118f));
        g.setPosition(640, 360, Align.center);
        g.setTouchable(Touchable.disabled);

        // Inserting g right after target_ball places it at that point in target_ball's parent
        // before target_ball is moved into g; addActorAfter first removes an actor from any
        // current parent.
        target_ball.getParent().addActorAfter(target_ball, g);

        target_ball.setVisible(false);

        target_line.setVisible(false);

        target_light[0].setVisible(false);
        target_light[1].setVisible(false);
        target_light[2].setVisible(false);
        target_light[3].setVisible(false);
        target_light[4].setVisible(false);
        target_light[5].setVisible(false);
        target_light[6].setVisible(false);
        target_light[7].setVisible(false);
        target_light[8].setVisible(false);

        target_line.setOrigin(Align.center);
        target_light[0].setOrigin(Align.right);
        target_light[1].setOrigin(Align.right);
        target_light[2].setOrigin(Align.right);
        target_light[3].setOrigin(Align.right);
        target_light[4].setOrigin(Align.right);
        target_light[5].setOrigin(Align.right);
        target_light[6].setOrigin(Align.right);
        target_light[7].setOrigin(Align.right);
        target_light[8].setOrigin(Align.right);
        target_ball.setOrigin(Align.center);

        // Each overlay actor is scaled by 1/sscl to cancel the group's scale, so its width is in
        // screen units while its position is in group units; that is why the setters multiply
        // distances by sscl.
        target_line.setScale(1f / sscl);
        target_light[0].setScale(1f / sscl);
        target_light[1].setScale(1f / sscl);
        target_light[2].setScale(1f / sscl);
        target_light[3].setScale(1f / sscl);
        target_light[4].setScale(1f / sscl);
        target_light[5].setScale(1f / sscl);
        target_light[6].setScale(1f / sscl);
        target_light[7].setScale(1f / sscl);
        target_light[8].setScale(1f / sscl);
        target_ball.setScale(1f / sscl);

        g.addActor(target_ball);
        g.addActor(target_line);
        g.addActor(target_light[0]);
        g.addActor(target_light[1]);
        g.addActor(target_light[2]);
        g.addActor(target_light[3]);
        g.addActor(target_light[4]);
        g.addActor(target_light[5]);
        g.addActor(target_light[6]);
        g.addActor(target_light[7]);
        g.addActor(target_light[8]);

        // When ingroup2 has a board actor, g is moved to draw right after it; otherwise g stays
        // beside target_ball's old slot.
        if (ingroup2.findActor("board") != null)
            ingroup2.addActorAfter(ingroup2.findActor("board"), g);



        arrow_move = ccsg.findActor("arrow_move");
        arrow_move.setVisible(false);
        // This action never finishes because act returns false. While the game is in DEAD status
        // it shows arrow_move centred on the white ball, converting the ball position from the
        // game group's coordinates to stage coordinates and then to this view's coordinates;
        // otherwise it hides the arrow.
        arrow_move.addAction(new Action() {
            Vector2 v2 = new Vector2();

            @Override
            public boolean act(float delta) {
                if (GameStateData.instance.status == DEAD) {
                    arrow_move.setVisible(true);
                    v2.set(GameStateData.instance.white.getComponent(PoolBall.class).getPosition());
                    gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(v2);
                    stageToLocalCoordinates(v2);
                    arrow_move.setPosition(v2.x, v2.y, Align.center);
                } else {
                    arrow_move.setVisible(false);
                }
                return false;
            }
        });


        ccsg.findActor("handa1").setVisible(false);
        ccsg.findActor("handa2").setVisible(false);
        ccsg.findActor("handb1").setVisible(false);
        ccsg.findActor("handb2").setVisible(false);
        ccsg.findActor("handc1").setVisible(false);
        ccsg.findActor("handc2").setVisible(false);
        this.addActor(ccsg);


        tutorialView = new TutorialView();
        tutorialView.ccsg.setTouchable(Touchable.disabled);

        // Fixed guide points in the game group's coordinates. f2 points from v1 toward v2 shifted
        // 160 units left, e.g. (300 - 160 - 2000, 1300 - 600) = (-1860, 700) before normalising.
        v1 = new Vector2(2000, 600);
        v2 = new Vector2(300, 1300);
        f2 = new Vector2(v2).add(-160, 0).sub(v1).nor();
        {
            Actor gameGroup = gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup;
            gameGroup.localToParentCoordinates(v1);
            gameGroup.localToParentCoordinates(v2);

            guide_line = tutorialView.ccsg.findActor("guide_line");
            Vector2 vtmp = new Vector2(v2).sub(v1);
            // The line spans the distance from v1 to v2 minus half the 94.30 offset, centred on
            // their midpoint and rotated to their angle; it starts hidden.
            guide_line.setWidth(vtmp.len() - 94.30f / 2);
            guide_line.setOrigin(Align.center);
            guide_line.setPosition((v2.x + v1.x) / 2f, (v2.y + v1.y) / 2f, Align.center);
            guide_line.setRotation(vtmp.angle());
            guide_line.setVisible(false);

            pic_finger = tutorialView.ccsg.findActor("pic_finger");
            pic_finger.setVisible(false);

            // Park the tutorial text off-screen right and its shadow off-screen left before they slide in
            Actor textTuto1 = tutorialView.ccsg.findActor("text_tuto1");
            Actor text_shadow = tutorialView.ccsg.findActor("text_shadow");
            textTuto1.setX(Gdx.graphics.getWidth() + textTuto1.getWidth(), Align.center);
            text_shadow.setWidth(GlobalViewPort.getShipeiExtendViewport().getWorldWidth());
            text_shadow.setX(-text_shadow.getWidth(), Align.center);
        }
        // doAction is forced on for low performance settings, non-Android platforms and Android
        // versions below 21; otherwise it keeps whatever value it already holds.
        if (AssetsValues.performance <= 1 || Gdx.app.getType() != Application.ApplicationType.Android || Gdx.app.getVersion() < 21)
            doAction = true;

        // Polls doAction each frame and returns false until it is true; then it runs once and
        // returns true, which removes the action.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameMidViewTutorialP.this.doAction) {

                    // At high performance the Spine finger is used, and the call blocks until its
                    // asset finishes loading. Otherwise the finger image loops a swipe from
                    // (100,900) to (400,900) over 2 seconds, then fades out in 0.5 seconds.
                    if (AssetsValues.performance > 1) {
                        MyAssets.getManager().finishLoadingAsset("spine8/guide.json");
                        fingerSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
                                MyAssets.getManager().get("spine8/guide.json", SkeletonData.class));
                        fingerSpine.state.setAnimation(0, "animation", true);
                        fingerSpine.state.setTimeScale(0.5f);
                        fingerSpine.skeleton.getRootBone().setRotation(90);
                        fingerSpine.setPosition(350, 350);
                        ingroup2.addActorAfter(ingroup2.findActor("boardfront"), fingerSpine);
                    } else {
                        pic_finger.setOrigin(Align.center);
                        pic_finger.setScale(0.9f);
                        pic_finger.setVisible(true);
                        pic_finger.addAction(forever(sequence(
                                moveTo(100, 900),
                                alpha(1),
                                moveTo(400, 900, 2f, linear),
                                alpha(0, 0.5f))));
                    }
                    Actor text_tuto1 = tutorialView.ccsg.findActor("text_tuto1");
                    Actor text_shadow = tutorialView.ccsg.findActor("text_shadow");
                    // Timeline: slide the text and its shadow to (360,640) over 0.5 s, then enable
                    // touch on ingroup2, then after 2 more seconds fade both out. The listener
                    // fades the text early on a touch, clearing running actions first so the slide
                    // or fade in progress does not fight the new fade.
                    addAction(sequence(
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    text_tuto1.addAction(moveToAligned(360, 640, Align.center, 0.5f));
                                    text_shadow.addAction(moveToAligned(360, 640, Align.center, 0.5f));
                                }
                            }),
                            delay(0.5f),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    ingroup2.setTouchable(Touchable.enabled);
                                    ingroup2.addListener(new ActorGestureListener() {
                                        @Override
                                        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                            text_tuto1.clearActions();
                                            text_shadow.clearActions();
                                            text_tuto1.addAction(fadeOut(0.2f));
                                            text_shadow.addAction(fadeOut(0.2f));
                                            // Forwarding to super keeps ActorGestureListener's own
                                            // gesture tracking working.
                                            super.touchDown(event, x, y, pointer, button);
                                        }
                                    });
                                }
                            }),
                            delay(2),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    text_tuto1.addAction(fadeOut(0.5f));
                                    text_shadow.addAction(fadeOut(0.5f));
                                }
                            })));
                    return true;
                }
                return false;
            }
        });
    }

    private SkeletonActor2 fingerSpine;

    @Override
    public void act(float delta) {
        super.act(delta);

        // The aim overlay is drawn only while the game waits for a shot (IDLE or DEAD) and no
        // shoot-line update is pending.
        if ((GameStateData.instance.status == IDLE || GameStateData.instance.status == DEAD) && !GameStateData.instance.needUpdateShootline) {
            // Ball numbers 9 and up map back by 8 so both sets share lights 1..8, e.g. ball 9 uses
            // light 1 and ball 15 uses light 7; smaller values index the array directly. The light
            // is selected even when doAction is false and the overlay is hidden again, so
            // target_light_now is set for setTargetLight below.
            setLineVisible(true, GameStateData.instance.onBallChoose >= 9 ? GameStateData.instance.onBallChoose - 8 : GameStateData.instance.onBallChoose);
            if (!doAction)
                setLineVisible(false, 0);
            setTargetLine(GameStateData.instance.st, GameStateData.instance.ed);
            setTargetBall(GameStateData.instance.ed);
            setTargetLight(GameStateData.instance.ed, GameStateData.instance.bp);
        } else {
            setLineVisible(false, 0);
        }
        // Once the cue is dragged onto the guided direction, move on to the shooting step
        if (GameStateData.instance.onShootLineBall && GameStateData.instance.tutostate == 1) {
            // Vector2.angle(Vector2) gives a signed angle in degrees, so the step completes once
            // the cue is within one degree of f2 on either side.
            if (Math.abs(GameStateData.instance.forceTarget.angle(f2)) < 1) {
                GameStateData.instance.tutostate = 3;
                gameView7.change3();

                // fingerSpine is detached from ingroup2. At high performance it is re-added to the
                // stage root with the second animation near the bottom; the finger image instead
                // switches to a downward swipe from (640,600) to (640,150).
                ingroup2.removeActor(fingerSpine);

                FlurryData.instance.Ftutorial_drag_cue();
                guide_line.setVisible(false);
                if (AssetsValues.performance > 1) {
                    fingerSpine.state.setAnimation(0, "animation2", true);
                    fingerSpine.skeleton.getRootBone().setRotation(0);
                    fingerSpine.setPosition(640, 720);
                    gameView7.getStage().getRoot().addActor(fingerSpine);
                } else {
                    pic_finger.clearActions();
                    pic_finger.addAction(forever(sequence(
                            moveTo(640, 600),
                            alpha(1),
                            moveTo(640, 150, 2f, linear),
                            alpha(0, 0.5f))));
                }
                // Snapping forceTarget exactly onto f2 removes the remaining sub-degree error.
                // needUpdateShootline makes act skip the overlay while that flag stays set.
                GameStateData.instance.forceTarget.set(f2).nor();
                GameStateData.instance.needUpdateShootline = true;
            }
        }

        // Removing the finger from the stage root once shooting starts ends its animation;
        // removals on later frames find nothing to remove.
        if (GameStateData.instance.status == SHOOTING) {
            gameView7.getStage().getRoot().removeActor(fingerSpine);
        }
        // The visibility check makes the finger image's hide-and-remove happen only once.
        if (GameStateData.instance.status == SHOOTING && pic_finger.isVisible()) {
            pic_finger.setVisible(false);
            pic_finger.remove();
        }
    }


    /**
     * When hiding, target_light_now may still be unset, in which case only the ball and line are
     * hidden.
     */
    public void setLineVisible(boolean visible, int light_index) {
        // Hides the previous light before switching to the new one, so this method leaves only the
        // chosen light visible; light_index must be 0..8.
        if (visible) {
            target_ball.setVisible(true);
            target_line.setVisible(true);
            if (target_light_now != null)
                target_light_now.setVisible(false);

            target_light_now = target_light[light_index];
            target_light_now.setVisible(true);
        } else {
            target_ball.setVisible(false);
            target_line.setVisible(false);
            if (target_light_now != null)
                target_light_now.setVisible(false);
        }
    }

    /**
     * Copies through tmp so the caller's vector is not modified.
     */
    public void setTargetBall(Vector2 p) {
        tmp.set(p);
        target_ball.setPosition(tmp.x, tmp.y, Align.center);
    }

    /**
     * Anchors the light's right end 94.30 units from wp toward wbp and sets its width to the
     * remaining gap in screen units, capped at 100. For a 300-unit gap the width is (300 - 47.15)
     * * 0.34118 ≈ 86.3; for 400 it would be 120.4 and is capped at 100; a gap under 47.15 hides
     * the light.
     */
    public void setTargetLight(Vector2 wp, Vector2 wbp) {
        target_light_now.setPosition(wp.x, wp.y, Align.right);

        tmp.set(wbp).sub(wp);

        float len = Math.min((tmp.len() - 94.30f / 2f) * sscl, 100f);
        if (len > 0f) {
            target_light_now.setWidth(len);
            target_light_now.setOrigin(Align.right);
            // Adding 180 degrees with the origin on the right makes the bar run from its anchor
            // back toward wbp.
            target_light_now.setRotation(tmp.angle() + 180);
            tmp.setLength(94.30f).add(wp);
            target_light_now.setPosition(tmp.x, tmp.y, Align.right);
            target_light_now.setVisible(true);
        } else {
            target_light_now.setVisible(false);
        }
    }

    /**
     * Group scale set in the constructor; it converts group-unit distances into screen-unit widths
     * for the overlay actors scaled by 1/sscl.
     */
    float sscl;

    /**
     * Centres the line on the midpoint of p1 and p2, rotated to their direction and shortened by
     * 94.30 units; for example, a 500-unit gap gives a width of (500 - 94.30) * 0.34118 ≈ 138.4.
     */
    public void setTargetLine(Vector2 p1, Vector2 p2) {
        tmp.set(p1).sub(p2);
        target_line.setWidth((tmp.len() - 94.30f) * sscl);
        target_line.setOrigin(Align.center);
        tmp.set(p1).add(p2).scl(0.5f);
        target_line.setPosition(tmp.x, tmp.y, Align.center);
        tmp.set(p1).sub(p2);
        target_line.setRotation(tmp.angle());
    }
}
