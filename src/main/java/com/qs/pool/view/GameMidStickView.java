/*
 * Draws the cue stick over the table and plays its hit effect. The constructor queues the particle
 * and skeleton assets when performance is above 1, blocks until they load, builds the stick, and
 * then adds two actions that never finish. The first fades, pulls back and turns the stick around
 * the white ball each frame, using shared GameStateData. The second rebuilds the stick when the
 * chosen index changes and starts the hit effect. That effect passes control through flags:
 * particles fly toward the stick, the last one sets addStickSpine, a skeleton animation plays, and
 * its completion sets GameStateData.addLightAnim.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.data.StickData;
import com.qs.pool.data.StickDataOne;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.frame.Bezier;
import com.qs.pool.panel.StickActor;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class GameMidStickView extends Group {
    private StickActor actor1;
    private final String stickEffectPath = "effect4/tw";
    private final String spinePath = "spineanimation/qglz.json";
    private GameEngine gameEngine;
    private boolean lazyload = true;
    private boolean unloaded = false;
    /**
     * Index into StickData.instance.sticks for the stick now shown; the second action compares it
     * with UserData every frame to notice a new selection.
     */
    int choosen;
    /**
     * Set by the last particle of a hit effect and cleared by the second action, so addStickSpine
     * runs during this group's own action pass.
     */
    private boolean addStickSpine = false;

    public GameMidStickView(final GameEngine gameEngine) {
        this.gameEngine = gameEngine;
        if (UserData.data != null)
            choosen = UserData.data.getStick_choosen();
        else choosen = 0;
        if (lazyload) {
            unloaded = false;
            if (AssetsValues.performance > 1) {
                MyAssets.getManager().load(stickEffectPath, ParticleEffect.class);
                MyAssets.getManager().load(spinePath, SkeletonData.class);
            }
        }
        // Blocks until every queued asset is loaded, so the later get calls for the effect and
        // skeleton paths find them ready.
        MyAssets.getManager().finishLoading();

        initStickActor();

        /** 处理杆移动和淡入淡出 */
        addAction(new Action() {
            // Stick opacity from 0 to 1; it falls while shooting and rises otherwise.
            float showalpha = 1;
            // Eases from 0 to 1 while GameStateData.fire is set and back down when it is cleared.
            float fireShow = 0;
            // Last resting point of the stick's top, kept so a shot slides the stick away from
            // where it stood.
            Vector2 actorP = new Vector2();
            // Largest pull-back of the stick from the ball, reached when fireShow is 0.
            float dis2 = 20;
            float dis;
            // 固定在白球上
            Vector2 whiteposition = new Vector2(), v2tmp = new Vector2();

            @Override
            public boolean act(float delta) {
                if (actor1 == null)
                    return false;
                if (gameEngine.isShutdown())
                    return false;

                /** 透明度 */
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    // A full fade takes 0.2 s: at delta 1/60 the alpha drops by about 0.083 per
                    // frame and hits 0 after 12 frames.
                    showalpha -= delta / 0.2f;
                    if (actor1.particleActor != null) {
                        // Lets the emitters play out without restarting, and the tenfold timescale
                        // makes the trail die away quickly during the shot.
                        actor1.particleActor.getParticleEffect().allowCompletion();
                        actor1.particleActor.timescale = 10;
                    }
                } else if (GameStateData.instance.balls.size > 0) {
                    // Fades back in only while balls remain; with none left and no shot running,
                    // the alpha stays where it was.
                    showalpha += delta / 0.2f;
                    // Restarted only once after a shot, which left it running ten times faster.
                    if (actor1.particleActor != null && actor1.particleActor.timescale != 1) {
                        actor1.particleActor.getParticleEffect().start();
                        actor1.particleActor.timescale = 1;
                    }
                }
                showalpha = MathUtils.clamp(showalpha, 0, 1);

                /** 调力出现 */
                if (GameStateData.instance.fire) {
                    fireShow += delta / 0.15f;
                } else {
                    fireShow -= delta / 0.15f;
                }
                fireShow = MathUtils.clamp(fireShow, 0, 1);
                // For example, fireShow 0.5 gives dis 10, so the stick sits 10 units further back
                // than when it is fully shown.
                dis = dis2 * (1 - fireShow);
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    // The top slides up to 100 units down as alpha drops. The origin moves up by
                    // the same amount, so the pivot stays at actorP and the turned stick backs
                    // away along its own axis.
                    actor1.setPosition(actorP.x, actorP.y - (1 - showalpha) * 100, Align.top);
                    actor1.setOrigin(actor1.getWidth() / 2, actor1.getHeight() + 0 + (1 - showalpha) * 100);
                } else {
                    // The white ball's position is moved from the game group's coordinates through
                    // the stage into this group's coordinates.
                    whiteposition = EntityMethod2.getComponentPosition(GameStateData.instance.white);
                    gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(whiteposition);
                    stageToLocalCoordinates(whiteposition);
                    // Shifts the anchor 11.7875 units opposite the aim direction.
                    v2tmp.set(GameStateData.instance.forceTarget).nor().scl(-11.7875f);
                    whiteposition.add(v2tmp);
                    // The top sits stickpowery/2 + dis below the anchor, and the origin reaches
                    // back up by that amount, so rotation swings the stick around the anchor. For
                    // example, with stickpowery 40 and dis 20, the top is 40 units away.
                    actor1.setPosition(whiteposition.x, whiteposition.y - GameStateData.instance.stickpowery / 2 - dis, Align.top);
                    actor1.setOrigin(actor1.getWidth() / 2, actor1.getHeight() + GameStateData.instance.stickpowery / 2 + dis);
                    actorP.set(whiteposition.x, whiteposition.y - GameStateData.instance.stickpowery / 2 - dis);
                    // angle() gives degrees from the +x axis. Subtracting 90 turns the stick's
                    // local up axis onto the aim, so an aim of 0° gives a rotation of -90.
                    actor1.setRotation(GameStateData.instance.forceTarget.angle() - 90);
                }

                if (GameStateData.instance.whiteBallToMove) {
                    // While the white ball is being placed, the stick and its trail are hidden
                    // whatever the fade state is.
                    actor1.getColor().a = 0;
                    if (actor1.particleActor != null)
                        actor1.particleActor.setVisible(false);
                } else {
                    if (actor1.particleActor != null)
                        actor1.particleActor.setVisible(true);
                    actor1.getColor().a = showalpha;
                }

                // Returning false keeps this action running on every frame for the life of the
                // group.
                return false;
            }
        });

        /** 杆效果 */
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (UserData.data != null && choosen != UserData.data.getStick_choosen()) {
                    choosen = UserData.data.getStick_choosen();
                    // Replaces the stick actor; the new one starts transparent and picks up its
                    // position and alpha from the first action on the next frame.
                    initStickActor();
                }

                if (GameStateData.instance.addStickEffect) {
                    // The shared flag is cleared before use so each hit starts the effect only
                    // once.
                    GameStateData.instance.addStickEffect = false;
                    addStickEffect(GameStateData.instance.stickEffectPos);
                }
                if (addStickSpine) {
                    addStickSpine = false;
                    addStickSpine();
                }
                return false;
            }
        });
    }

    /** 杆击中添加 */
    private void addStickEffect(Vector2 p) {
        // Converts the shared GameStateData.stickEffectPos in place from stage to local
        // coordinates, so the caller must store it in stage coordinates.
        stageToLocalCoordinates(p);
        if (AssetsValues.performance > 1) {
            Vector2 wp = EntityMethod2.getComponentPosition(GameStateData.instance.white);
            gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(wp);
            stageToLocalCoordinates(wp);
            Vector2 ep = new Vector2(GameStateData.instance.ed);
            gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(ep);
            stageToLocalCoordinates(ep);
            float stickH = actor1.getHeight() / 2;
            Array<Vector2> v2s = new Array<>();
            // Builds endpoints past the white ball on the side away from ed. Distances run from
            // stickH + 67.15 when i is 0 down to 67.15 when i is 4, and each distance is added
            // twice, giving ten endpoints.
            for (int i = 0; i < 5; i++) {
                Vector2 v2 = new Vector2(wp).sub(ep);
                float s = (1 - i / 4f) * stickH + 47.15f + 20;
                v2s.add(v2.setLength(s).add(wp));
                v2s.add(new Vector2(wp).sub(ep).setLength(s).add(wp));
            }
            FloatArray fs = new FloatArray();
            // Twelve start angles, 0 to 330 in steps of 30. Only ten are drawn, so no two
            // particles share an angle.
            for (int i = 0; i < 12; i++) {
                fs.add(i * 30);
            }
            // A copy of the managed effect is made, so particle actors never change the cached
            // asset.
            ParticleEffect ef = AssetsValues.performance > 1 ? new ParticleEffect((ParticleEffect) MyAssets.getManager().get(stickEffectPath)) : null;
            // len is measured to the endpoint nearest the ball before any removal. scl = 600 / len
            // makes each flight last len / 600 seconds; for example, len 300 gives scl 2 and a 0.5
            // s flight.
            float len = new Vector2(v2s.get(v2s.size - 1)).sub(p).len();
            float scl = 600 / len;
            // The count is taken before the loop, because each pass removes one endpoint and one
            // angle.
            int size = v2s.size;
            for (int i = 0; i < size; i++) {
                // Endpoints and angles are drawn at random without replacement. Endpoints are
                // removed by identity, so the duplicated positions remain separate entries.
                Vector2 end = v2s.random();
                v2s.removeValue(end, true);
                float f = fs.random();
                fs.removeValue(f);
                // The start point lies 23.575 units from p, in p's direction from the origin
                // turned by f. The Bezier control point uses the same angle at half of len, which
                // bends each path outward.
                Vector2 star = new Vector2(p).setLength(23.575f).rotate(f).add(p);
                MyParticleActor pa = new MyParticleActor(ef, false);
                pa.setPosition(star.x, star.y, Align.center);
                addActor(pa);
                Vector2 mid = new Vector2(p).setLength(len * 0.5f).rotate(f).add(p);
                Bezier bizer = new Bezier.QuadraticBezier(star, mid, end);
                int index = i;
                pa.addAction(Actions.sequence(
                        new Action() {
                            float time = 0;

                            @Override
                            public boolean act(float delta) {
                                // The time is clamped to 1, and returning true at that point lets
                                // the sequence move on to the delay.
                                time += delta * scl;
                                if (time >= 1)
                                    time = 1;
                                Vector2 v2 = bizer.apply(time);
                                pa.setPosition(v2.x, v2.y, Align.center);
                                return time == 1;
                            }
                        }, Actions.delay(0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // All flights share scl and end on the same frame, so only the
                                // particle with the last index raises the flag that adds the
                                // skeleton.
                                if (index == size - 1) {
                                    addStickSpine = true;
                                }
                            }
                        }), Actions.removeActor()
                ));
            }
        } else {
            // On low performance the particles and skeleton are skipped and the light animation is
            // requested directly.
            GameStateData.instance.addLightAnim = true;
        }
    }

    /** 添加杆spine特效 */
    private void addStickSpine() {
        // A skeleton actor is added to the stick for each hit; as a child of actor1 it follows the
        // stick's position and rotation.
        SkeletonActor2 actor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinePath));
        // Track 0 plays once without looping, so complete fires for this entry.
        actor2.state.setAnimation(0, "animation2", false);
        actor2.setOrigin(Align.center);
        actor2.skeleton.getRootBone().setRotation(-90);
        actor2.setPosition(actor1.getWidth() / 2, actor1.getHeight() / 2 - 10, Align.center);
        actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("animation2")) {
                    // Raises the flag that the mid view consumes to start the light animation.
                    GameStateData.instance.addLightAnim = true;
                }
                super.complete(entry);
            }
        });
        actor1.addActor(actor2);
    }

    private void initStickActor() {
        if (actor1 != null)
            actor1.remove();
        // choosen must be a valid index into sticks. Type 0 sticks take a region from the shared
        // stick JSON, and other types use their own animation and effect data.
        StickDataOne one = StickData.instance.sticks[choosen];
        if (one.effType == 0) {
            actor1 = new StickActor("ccs/sticks/allStick.json", one.path, 0, 0);
        } else {
            actor1 = new StickActor(one.aniPath, one.effPath, one.effType, one.effHeight);
        }

        if (actor1 != null) {
            // The stick starts invisible until the first action sets its alpha.
            actor1.getColor().a = 0;
            addActor(actor1);
            actor1.setOrigin(Align.top);
            // Disabled touch lets touches pass through the stick to the actors below it.
            actor1.setTouchable(Touchable.disabled);
        }
    }

    public void dispose() {
        // Unloads under the same performance check used for loading, so only assets that were
        // queued are released.
        if (!unloaded) {
            if (AssetsValues.performance > 1) {
                MyAssets.getManager().unload(stickEffectPath);
                MyAssets.getManager().unload(spinePath);
            }
        }
    }
}
