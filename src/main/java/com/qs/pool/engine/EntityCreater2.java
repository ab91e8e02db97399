/*
 * Builds the Ashley entities for a pool table: numbered balls, the cue ball, cushion segments and
 * pockets. Each pairs a physics component (PoolBall, PoolBlocker or PoolHole) with a scene2d actor
 * where it is drawn, and is added to the engine and usually to a caller-supplied array. Ball
 * images are loaded from "balls/<num>.png" with mipmaps and cached in a static map shared by every
 * factory here. Listeners on the ball actors do not move anything themselves; they write taps, aim
 * rotation and cue-ball drag targets into the GameStateData singleton for the logic systems to act
 * on.
 */
package com.qs.pool.engine;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.qs.pool.actor.BallData;
import com.qs.pool.actor.BoardData;
import com.qs.pool.actor.pool1.ball.BallGroup;
import com.qs.pool.actor.pool1.ball.WhiteBallGroup;
import com.qs.pool.component.BallComponent;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolBlocker;
import com.qs.pool.component.PoolHole;
import com.qs.pool.component.WhiteComponent;
import com.qs.pool.data.LevelData;
import com.qs.pool.engine.challenge.GameLogicsSystemChallenge;
import com.qs.pool.engine.tuto.GameLogicsSystemTutorial;

import java.util.HashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class EntityCreater2 {
    /**
     * Used for the zero coordinates of the four outer cushion segments in createEdges.
     */
    static final float zero = 0;
    /**
     * Texture cache keyed by asset path; every lookup in this class checks it first and adds the
     * texture the first time a path is loaded.
     */
    static HashMap<String, Texture> string_texture = new HashMap<>();

    /**
     * Adapter for the main logic system: taps call its target method, and tap positions are
     * converted through its game group.
     */
    public static void createBalls(final Engine engine, final Array<Entity> entityArray, Array<BallData> ballDataArray, final GameLogicsSystem gameLogicsSystem) {
        // The group is passed as a Supplier, so the field chain is read when a tap happens rather
        // than when the balls are created.
        createBalls(engine, entityArray, ballDataArray, gameLogicsSystem::target, () -> gameLogicsSystem.gameScreen2.gameGroupSystem.gameGroup);
    }

    /**
     * Same adapter for the challenge logic system, which has its own target method and screen.
     */
    public static void createBalls(final Engine engine, final Array<Entity> entityArray, Array<BallData> ballDataArray, final GameLogicsSystemChallenge gameLogicsSystem) {
        createBalls(engine, entityArray, ballDataArray, gameLogicsSystem::target, () -> gameLogicsSystem.gameScreen2.gameGroupSystem.gameGroup);
    }

    // target is told which ball was tapped; gameGroup is the group the balls are drawn in
    private static void createBalls(final Engine engine, final Array<Entity> entityArray, Array<BallData> ballDataArray, final Consumer<Entity> target, final Supplier<Group> gameGroup) {
        // Each BallData entry becomes one entity, and createOneBall appends it to entityArray in
        // the same order.
        for (int i = 0; i < ballDataArray.size; i++) {
            Entity entity = createOneBall(engine, entityArray, ballDataArray.get(i).ballPosition.x, ballDataArray.get(i).ballPosition.y, ballDataArray.get(i).ballNum);
            // In SELECTHIT mode extra bookkeeping is done for the eight ball, the saved state and
            // copy actors.
            if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT) {
                PoolBall poolBall = entity.getComponent(PoolBall.class);
                // If several entries have ballchoose 8, the last one created is the one kept as
                // eightBall.
                if (poolBall.ballchoose == 8) {
                    GameStateData.instance.eightBall = entity;
                }
                // savePre is called before any copy actor is attached to the component.
                poolBall.savePre();
                // A target ball gets a display-only copy actor, reachable both from the
                // initialToCopy map and from the component's copyBall field.
                if (ballDataArray.get(i).isTarget) {
                    BallGroup ballActor = createCopyBall(ballDataArray.get(i).ballNum);
                    GameStateData.instance.initialToCopy.put(entity, ballActor);
                    poolBall.copyBall = ballActor;
                }
            }

            final BallComponent ballComponent = entity.getComponent(BallComponent.class);
            // Tap selects this ball as the target; pan turns the aim around the cue ball.
            ballComponent.actor.addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    // Outside tutorial states 1 and -1 the base tap handler also runs here, in
                    // addition to the call at the end.
                    if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1)
                        super.tap(event, x, y, count, button);
                    target.accept(entity);

                    // The ball position is copied into onClickPositon and then converted in place
                    // from game-group coordinates to stage coordinates, so other code can compare
                    // it with stage-space input.
                    GameStateData.instance.onBallClick = true;
                    GameStateData.instance.onClickPositon.set(entity.getComponent(PoolBall.class).getPosition());
                    gameGroup.get().localToStageCoordinates(GameStateData.instance.onClickPositon);

                    // Cancelling the event keeps listeners on parent actors from also handling
                    // this tap.
                    event.cancel();
                    super.tap(event, x, y, count, button);
                }

                @Override
                public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                    // Panning a ball rotates the aim only in tutorial states 1 and -1; in all
                    // other states it is ignored.
                    if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1) return;

                    // Only the first touch pointer steers the aim, so a second finger cannot add
                    // rotation.
                    if (event.getPointer() != 0) {
                        return;
                    }

                    Vector2 white_position = EntityMethod2.getComponentPosition(GameStateData.instance.white);

                    //pan_0上一次触点 p=(x-deltaX,y-deltaY) 转成父坐标，相对白球
                    Vector2 pan_0 = new Vector2(x - deltaX, y - deltaY);
                    ballComponent.actor.localToParentCoordinates(pan_0);
                    pan_0.sub(white_position);

                    //pan_1当前触点p=(x,y) 坐标 p' = p+(deltax,deltay)
                    Vector2 pan_1 = new Vector2(x, y);
                    ballComponent.actor.localToParentCoordinates(pan_1);
                    pan_1.sub(white_position);

                    //pan_0 --> pan_1
                    float r = pan_0.angle(pan_1);
                    // While onShootLineBall is set the sweep is scaled down for fine aiming, so
                    // 5.71 degrees becomes about 0.71.
                    if (GameStateData.instance.onShootLineBall) {
                        r = r / 8.0f;
                    }

                    GameStateData.instance.forceTarget.rotate(r);
                    // The aim line is not redrawn here; this flag asks the shoot-line code to
                    // rebuild it.
                    GameStateData.instance.needUpdateShootline = true;
                    super.pan(event, x, y, deltaX, deltaY);
                }
            });
        }
        // Only the numbered balls in ballDataArray are counted; the cue ball is created separately
        // by createWhite2.
        GameStateData.instance.allballcount = ballDataArray.size;
    }

    /**
     * Builds only a scene2d actor, with its shadow hidden, and does not create an engine entity.
     * It is registered in both copyBalls and disPlayCopyBalls, and the texture comes from the same
     * cache as the real ball.
     */
    public static BallGroup createCopyBall(int num) {
        Texture ball = null;
        if (string_texture.containsKey("balls/" + num + ".png")) {
            ball = string_texture.get("balls/" + num + ".png");
        } else {
            ball = new Texture(Gdx.files.internal("balls/" + num + ".png"), true);
            string_texture.put("balls/" + num + ".png", ball);
        }
        BallGroup ballActor = new BallGroup(ball, num);
        ballActor.shadow.setVisible(false);

        GameStateData.instance.copyBalls.add(ballActor);
        GameStateData.instance.disPlayCopyBalls.add(ballActor);
        return ballActor;
    }

    /**
     * One cushion as a line segment from its left point to its right point, added to the engine.
     */
    private static Entity createEdge(final Engine engine, float left_x, float left_y, float right_x, float right_y) {
        final Entity entityEdge = new Entity();
        final PoolBlocker PoolBlocker = new PoolBlocker(left_x, left_y, right_x, right_y);
        entityEdge.add(PoolBlocker);
        engine.addEntity(entityEdge);
        return entityEdge;
    }

    /**
     * Adds four walls around the rectangle (0,0)-(2870,1610), then one segment per board edge
     * entry. They go into entityEdgeArray in this order: top (y = 0), left, right, bottom, then
     * edgeDataArray order. A null array is allowed; the entities are still added to the engine.
     */
    public static void createEdges(final Engine engine, final BoardData boardData, final Array<Entity> entityEdgeArray) {
        final Entity entityEdgeTop = new Entity();
        final Entity entityEdgeLeft = new Entity();
        final Entity entityEdgeRight = new Entity();
        final Entity entityEdgeBottom = new Entity();
        final PoolBlocker PoolBlockerTop = new PoolBlocker(zero, zero, 2870.0f, zero);
        final PoolBlocker PoolBlockerLeft = new PoolBlocker(zero, zero, zero, 1610.0f);
        final PoolBlocker PoolBlockerRight = new PoolBlocker(2870.0f, zero, 2870.0f, 1610.0f);
        final PoolBlocker PoolBlockerBottom = new PoolBlocker(zero, 1610.0f, 2870.0f, 1610.0f);
        entityEdgeTop.add(PoolBlockerTop);
        entityEdgeLeft.add(PoolBlockerLeft);
        entityEdgeRight.add(PoolBlockerRight);
        entityEdgeBottom.add(PoolBlockerBottom);

        engine.addEntity(entityEdgeTop);
        engine.addEntity(entityEdgeLeft);
        engine.addEntity(entityEdgeRight);
        engine.addEntity(entityEdgeBottom);

        if (entityEdgeArray != null) {
            entityEdgeArray.add(entityEdgeTop);
            entityEdgeArray.add(entityEdgeLeft);
            entityEdgeArray.add(entityEdgeRight);
            entityEdgeArray.add(entityEdgeBottom);
        }

        for (BoardData.EdgeData edgeData : boardData.edgeDataArray) {
            Entity entity = createEdge(engine, edgeData.left.x, edgeData.left.y, edgeData.right.x, edgeData.right.y);
            if (entityEdgeArray != null) {
                entityEdgeArray.add(entity);
            }
        }
    }

    /**
     * holeIndex counts from 0 in holeArray order, whatever entityHoleArray already held. Unlike
     * createEdges, entityHoleArray must not be null.
     */
    public static void createHoles(final Engine engine, final BoardData boardData, final Array<Entity> entityHoleArray) {
        int i = 0;
        for (BoardData.HoleData holeData : boardData.holeArray) {
            final Entity entityHole = new Entity();
            final PoolHole PoolHole = new PoolHole(holeData.x, holeData.y, holeData.viewx, holeData.viewy, 70.0f);
            entityHole.add(PoolHole);
            engine.addEntity(entityHole);
            entityHoleArray.add(entityHole);
            PoolHole.holeIndex = i;
            i++;
        }
    }

    /**
     * Creates a numbered ball with no input listeners; callers that need taps attach them to the
     * returned entity's actor.
     */
    public static Entity createOneBall(final Engine engine, final Array<Entity> entityBallArray, float x, float y, int num) {
        Texture ball = null;
        if (string_texture.containsKey("balls/" + num + ".png")) {
            ball = string_texture.get("balls/" + num + ".png");
        } else {
            ball = new Texture(Gdx.files.internal("balls/" + num + ".png"), true);
            string_texture.put("balls/" + num + ".png", ball);
        }
        BallGroup ballActor = new BallGroup(ball, num);
        final PoolBall PoolBall = new PoolBall(x, y, 47.15f, num);

        // In levels with tuto == 0 every ball gets the same fixed starting spin. In other levels,
        // or when no LevelData exists, it gets a random one.
        if (LevelData.instance != null && LevelData.instance.tuto == 0) {
            PoolBall.addFixedRotation(1, 0.4f, 1, 90);
        } else {
            PoolBall.addRandomRotation();
        }

        final BallComponent ballComponent = new BallComponent(ballActor);
        final Entity entityBall = new Entity();
        entityBall.add(ballComponent);
        entityBall.add(PoolBall);
        engine.addEntity(entityBall);

        entityBallArray.add(entityBall);
        return entityBall;
    }

    /**
     * Creates the cue ball entity with PoolBall number -1, a WhiteComponent and a draggable actor.
     * It also records its start position in whitenewposition.
     */
    public static Entity createWhite2(final Engine engine, Vector2 position) {
        Texture white = null;
        if (string_texture.containsKey("balls/0.png")) {
            white = string_texture.get("balls/0.png");
        } else {
            white = new Texture(Gdx.files.internal("balls/0.png"), true);
            string_texture.put("balls/0.png", white);
        }
        final WhiteBallGroup whiteBallGroup = new WhiteBallGroup(white) {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                // The touch area is enlarged by 100 units on every side in actor-local
                // coordinates. For a 94-unit actor, x from -100 up to 194 is accepted.
                if (touchable && this.getTouchable() != Touchable.enabled) return null;
                if (!this.isVisible()) return null;
                return x >= -100 && x < getWidth() + 100 && y >= -100 && y < getHeight() + 100 ? this : null;
            }
        };
        // This action returns false, so it never finishes and re-evaluates touchability on every
        // frame. The cue ball can be grabbed only when the game is DEAD, whiteDieToContinue is set
        // or whiteMoving is set.
        whiteBallGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameStateData.instance.status == GameStateData.GameStatus.DEAD || GameStateData.instance.whiteDieToContinue == true || GameStateData.instance.whiteMoving == true) {
                    whiteBallGroup.setTouchable(Touchable.enabled);
                } else {
                    whiteBallGroup.setTouchable(Touchable.disabled);
                }
                return false;
            }
        });
        whiteBallGroup.setPosition(position.x, position.y, Align.center);

        // The PoolBall number is -1 for the cue ball.
        final PoolBall PoolBall1 = new PoolBall(position.x, position.y, 47.15f, -1);

        // Unlike createOneBall, there is no random spin outside tuto == 0 levels; the cue ball
        // keeps its default rotation there.
        if (LevelData.instance != null && LevelData.instance.tuto == 0) {
            PoolBall1.addFixedRotation(1, .5f, 1, 90);
        }

        final Entity white_entity = new Entity();
        white_entity.add(PoolBall1);
        white_entity.add(new BallComponent(whiteBallGroup));
        white_entity.add(new WhiteComponent());
        engine.addEntity(white_entity);
        whiteBallGroup.addListener(new InputListener() {
            Vector2 vtouch = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // When placing is not allowed, the base listener handles the touch and this
                // listener gets no drag events. Otherwise it returns true so that drag and up
                // events come here.
                if (GameStateData.instance.status != GameStateData.GameStatus.DEAD && !GameStateData.instance.whiteDieToContinue && !GameStateData.instance.whiteMoving) {
                } else {
                    event.cancel();
                    // Stores the grab point's offset from the actor centre. With a 100x100 actor
                    // grabbed at (60,50), vtouch is (10,0).
                    vtouch.set(x, y).sub(whiteBallGroup.getWidth() / 2, whiteBallGroup.getHeight() / 2);
                    return true;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Subtracting the grab offset gives where the centre should be. In the example,
                // dragging to (80,70) gives (70,70): the centre follows the finger by (20,20), and
                // the result is converted to parent coordinates.
                Vector2 pp = new Vector2(x - vtouch.x, y - vtouch.y);
                whiteBallGroup.localToParentCoordinates(pp);
                GameStateData.instance.trySet = true;
                // The actual move is done elsewhere from these flags; a new vector is stored on
                // every drag event.
                GameStateData.instance.trySetP1 = pp;
                GameStateData.instance.whitemove = true;
                GameStateData.instance.whiteBallToMove = true;
                event.cancel();
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Releasing the ball ends the drag and asks for the aim line to be rebuilt at the
                // new position.
                GameStateData.instance.needUpdateShootline = true;
                GameStateData.instance.whiteBallToMove = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT) {
            if (GameStateData.instance.whiteBallData != null) {
                // A separate Quaternion is created so that later changes to the ball's rotation do
                // not alter the saved one.
                GameStateData.instance.whiteBallData.quat = new Quaternion(PoolBall1.quat.x, PoolBall1.quat.y, PoolBall1.quat.z, PoolBall1.quat.w);
            }
        }

        GameStateData.instance.whitenewposition.set(position);
        return white_entity;
    }

    /**
     * Rebuilds a ball from saved BallData, restoring its exact rotation instead of applying a
     * fixed or random one. It attaches the same tap and pan behaviour as createBalls, bound
     * directly to the main logic system.
     */
    public static Entity recreateOneBall(final Engine engine, final Array<Entity> entityBallArray, final BallData ballData, final GameLogicsSystem gameLogicsSystem) {
        Texture ball = null;
        if (string_texture.containsKey("balls/" + ballData.ballNum + ".png")) {
            ball = string_texture.get("balls/" + ballData.ballNum + ".png");
        } else {
            ball = new Texture(Gdx.files.internal("balls/" + ballData.ballNum + ".png"), true);
            string_texture.put("balls/" + ballData.ballNum + ".png", ball);
        }
        BallGroup ballActor = new BallGroup(ball, ballData.ballNum);

        final PoolBall PoolBall = new PoolBall(ballData.ballPosition.x, ballData.ballPosition.y, 47.15f, ballData.ballNum);
        // The saved rotation replaces whatever the PoolBall constructor set up.
        PoolBall.quat.set(ballData.quat.x, ballData.quat.y, ballData.quat.z, ballData.quat.w);

        final BallComponent ballComponent = new BallComponent(ballActor);
        final Entity entityBall = new Entity();
        entityBall.add(ballComponent);
        entityBall.add(PoolBall);
        engine.addEntity(entityBall);

        ballComponent.actor.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // Outside tutorial states 1 and -1 the base tap handler also runs here, in
                // addition to the call at the end.
                if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1)
                    super.tap(event, x, y, count, button);
                gameLogicsSystem.target(entityBall);

                GameStateData.instance.onBallClick = true;
                GameStateData.instance.onClickPositon.set(entityBall.getComponent(PoolBall.class).getPosition());
                // The group is read at tap time, and the ball position is converted to stage
                // coordinates in place.
                gameLogicsSystem.gameScreen2.gameGroupSystem.gameGroup.localToStageCoordinates(GameStateData.instance.onClickPositon);

                event.cancel();
                super.tap(event, x, y, count, button);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Aim rotation by panning is active only in tutorial states 1 and -1.
                if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1) return;

                if (event.getPointer() != 0) {
                    return;
                }

                Vector2 white_position = EntityMethod2.getComponentPosition(GameStateData.instance.white);

                //pan_0上一次触点 p=(x-deltaX,y-deltaY) 转成父坐标，相对白球
                Vector2 pan_0 = new Vector2(x - deltaX, y - deltaY);
                ballComponent.actor.localToParentCoordinates(pan_0);
                pan_0.sub(white_position);

                //pan_1当前触点p=(x,y) 坐标 p' = p+(deltax,deltay)
                Vector2 pan_1 = new Vector2(x, y);
                ballComponent.actor.localToParentCoordinates(pan_1);
                pan_1.sub(white_position);

                //pan_0 --> pan_1
                float r = pan_0.angle(pan_1);
                if (GameStateData.instance.onShootLineBall) {
                    r = r / 8.0f;
                }

                GameStateData.instance.forceTarget.rotate(r);
                GameStateData.instance.needUpdateShootline = true;
                super.pan(event, x, y, deltaX, deltaY);
            }
        });

        return entityBall;
    }

    /**
     * Rebuilds the cue ball from saved data, restoring both its position and its rotation. It has
     * the same enlarged hit area, per-frame touchability and drag handling as createWhite2, but no
     * SELECTHIT rotation snapshot.
     */
    public static Entity recreateWhite2(final Engine engine, BallData ballData) {
        Texture white = null;
        if (string_texture.containsKey("balls/0.png")) {
            white = string_texture.get("balls/0.png");
        } else {
            white = new Texture(Gdx.files.internal("balls/0.png"), true);
            string_texture.put("balls/0.png", white);
        }
        final WhiteBallGroup whiteBallGroup = new WhiteBallGroup(white) {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if (touchable && this.getTouchable() != Touchable.enabled) return null;
                if (!this.isVisible()) return null;
                return x >= -100 && x < getWidth() + 100 && y >= -100 && y < getHeight() + 100 ? this : null;
            }
        };
        whiteBallGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameStateData.instance.status == GameStateData.GameStatus.DEAD || GameStateData.instance.whiteDieToContinue == true || GameStateData.instance.whiteMoving == true) {
                    whiteBallGroup.setTouchable(Touchable.enabled);
                } else {
                    whiteBallGroup.setTouchable(Touchable.disabled);
                }
                return false;
            }
        });
        whiteBallGroup.setPosition(ballData.ballPosition.x, ballData.ballPosition.y, Align.center);

        final PoolBall PoolBall1 = new PoolBall(ballData.ballPosition.x, ballData.ballPosition.y, 47.15f, -1);
        // Restores the saved rotation; no fixed spin is added here, whatever the level type.
        PoolBall1.quat.set(ballData.quat);

        final Entity white_entity = new Entity();
        white_entity.add(PoolBall1);
        white_entity.add(new BallComponent(whiteBallGroup));
        white_entity.add(new WhiteComponent());
        engine.addEntity(white_entity);
        whiteBallGroup.addListener(new InputListener() {
            Vector2 vtouch = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The drag is accepted only when the game is DEAD, whiteDieToContinue is set or
                // whiteMoving is set, matching the touchability action above.
                if (GameStateData.instance.status != GameStateData.GameStatus.DEAD && !GameStateData.instance.whiteDieToContinue && !GameStateData.instance.whiteMoving) {
                } else {
                    event.cancel();
                    // Offset of the grab point from the actor centre, so the drag can move the
                    // centre rather than the touch point.
                    vtouch.set(x, y).sub(whiteBallGroup.getWidth() / 2, whiteBallGroup.getHeight() / 2);
                    return true;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // The touch position minus the grab offset, converted to parent coordinates, is
                // where the cue ball centre should go.
                Vector2 pp = new Vector2(x - vtouch.x, y - vtouch.y);
                whiteBallGroup.localToParentCoordinates(pp);
                GameStateData.instance.trySet = true;
                GameStateData.instance.trySetP1 = pp;
                GameStateData.instance.whitemove = true;
                GameStateData.instance.whiteBallToMove = true;
                event.cancel();
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GameStateData.instance.needUpdateShootline = true;
                GameStateData.instance.whiteBallToMove = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GameStateData.instance.whitenewposition.set(ballData.ballPosition);
        return white_entity;
    }

    /**
     * Overload that places a numbered ball at a given position with a given rotation; it attaches
     * no listeners and applies no fixed or random spin.
     */
    public static Entity createOneBall(final Engine engine, final Array<Entity> entityBallArray, Vector2 position, int num, Quaternion quat) {
        Texture ball = null;
        if (string_texture.containsKey("balls/" + num + ".png")) {
            ball = string_texture.get("balls/" + num + ".png");
        } else {
            ball = new Texture(Gdx.files.internal("balls/" + num + ".png"), true);
            string_texture.put("balls/" + num + ".png", ball);
        }
        BallGroup ballActor = new BallGroup(ball, num);
        final PoolBall PoolBall = new PoolBall(position.x, position.y, 47.15f, num);
        PoolBall.quat.set(quat);

        final BallComponent ballComponent = new BallComponent(ballActor);

        final Entity entityBall = new Entity();
        entityBall.add(ballComponent);
        entityBall.add(PoolBall);
        engine.addEntity(entityBall);

        entityBallArray.add(entityBall);
        return entityBall;
    }

    /**
     * Tutorial variant: a ClickListener replaces the gesture listener, and there is no SELECTHIT
     * bookkeeping and no pan aiming.
     */
    public static void createBalls(final Engine engine, final Array<Entity> entityArray, Array<BallData> ballDataArray, final GameLogicsSystemTutorial gameLogicsSystem) {
        for (int i = 0; i < ballDataArray.size; i++) {
            Entity entity = createOneBall(engine, entityArray, ballDataArray.get(i).ballPosition.x, ballDataArray.get(i).ballPosition.y, ballDataArray.get(i).ballNum);
            final BallComponent ballComponent = entity.getComponent(BallComponent.class);
            ballComponent.actor.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only in tutorial states 1 and -1 does touching a ball select it as the
                    // target; in other states the touch goes straight to the base listener.
                    if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1)
                        return super.touchDown(event, x, y, pointer, button);

                    gameLogicsSystem.target(entity);
                    event.cancel();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }
        GameStateData.instance.allballcount = ballDataArray.size;
    }
}
