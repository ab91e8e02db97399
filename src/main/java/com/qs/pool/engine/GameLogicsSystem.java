/*
 * Runs the turn logic of a pool game as an Ashley entity system. Each frame, update() applies a
 * pending white-ball move and turns a logicShoot request into white-ball velocities through
 * shoot(). When the physics system reports that motion has stopped while status is SHOOTING,
 * update() settles the turn with the handler for the current GameMode. Pocket and hit callbacks
 * (onPotBall, addScore2, dealOnPotBall, doHit) record per-shot facts in the shared
 * GameStateData.instance singleton, and the end-of-turn handlers read them to change lives,
 * combos, scores, status and win or loss flags. Ray tests through AimLineHelper rank balls by
 * reachability and pocketability to pick the suggested shot direction and the ball an item
 * removes.
 */
package com.qs.pool.engine;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.Config;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.actor.BallData;
import com.qs.pool.actor.pool1.ball.BallGroup;
import com.qs.pool.component.ActorComponent;
import com.qs.pool.component.BallComponent;
import com.qs.pool.component.ItemComponent;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolBlocker;
import com.qs.pool.component.PoolHole;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameStateData.GameMode;
import com.qs.pool.engine.GameStateData.GameStatus;
import com.qs.pool.sound.SoundPlayer;
import com.qs.store.Storage;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;

import java.util.Random;

/**
 * Holds little state of its own; nearly all game data lives in GameStateData.instance. Many flags
 * this class raises there, such as showCombo, addScoreAnim or lifeSub, are never read back here.
 */
public class GameLogicsSystem extends EntitySystem
{
    /**
     * Counts distinct non-white balls pocketed since the last shoot(). onPotBall increments it,
     * shoot() zeroes it, and the end-of-turn handlers treat zero as a miss.
     */
    int ballinthisround;
    /**
     * Hole chosen by cacuNewForceTarget for the suggested shot, reset to null at the start of each
     * recomputation. doHit clears the tip item when a ball drops into this hole.
     */
    public Entity nexthole;
    /**
     * Engine used here to play the ball-removal, life and hand animations.
     */
    GameEngine gameScreen2;
    /**
     * Ball paired with nexthole by cacuNewForceTarget; when no ball is reachable it falls back to
     * the ball nearest any hole.
     */
    Entity nextball;

    /**
     * True until the first SCORE-mode turn is settled. While it is true, updateScore does not
     * raise scoreLabelRotate; when it is cleared, the score at that moment is kept in
     * firstHitScore.
     */
    private boolean firstShoot;

    private StateListener stateListener;


    /**
     * Callbacks supplied by the host. update() is called from onWin, addItem() after a GENERAL or
     * SCORE turn that leaves balls on the table, and addHandItem() when update() sees
     * addHandAnimJumpToHoleOne2.
     */
    public interface StateListener
    {
        void update();
        void addItem();
        void addHandItem();

    }
    private boolean enter;

    /**
     * Starts with no target, no ball and a zero round counter, then sets the starting life from
     * the mode: 8 for GENERAL, 1 for SCORE and 1 for SELECTHIT. Any other mode leaves life as it
     * was. Both life and its displayed copy are always set together.
     */
    public GameLogicsSystem(GameEngine gameScreen2, StateListener stateListener)
    {
        nexthole=null;
        nextball=null;
        ballinthisround = 0;
        this.gameScreen2 = gameScreen2;
        this.stateListener=stateListener;
        enter = true;
        firstShoot = true;
        try
        {
            if (GameStateData.instance.gameMode == GameMode.GENERAL)
            {
                GameStateData.instance.setLife(8);
                GameStateData.instance.setLifeDisplay(8);
            } else if (GameStateData.instance.gameMode == GameMode.SCORE)
            {
                GameStateData.instance.setLife(1);
                GameStateData.instance.setLifeDisplay(1);
            } else if (GameStateData.instance.gameMode == GameMode.SELECTHIT)
            {
                GameStateData.instance.setLife(1);
                GameStateData.instance.setLifeDisplay(1);
            }
        } catch (Exception e)
        {
            // Any exception thrown inside the try block falls back to 10 lives.
            GameStateData.instance.setLife(10);
            GameStateData.instance.setLifeDisplay(10);

        }

    }

    /**
     * Reports whether the physics system has stopped, by reading stillRunning, which shoot() sets
     * to true. When it has stopped, shootProgress is zeroed as a side effect. update() only
     * reaches this call while status is SHOOTING, because the status test comes first in the &&
     * expression.
     */
    private boolean checkstop()
    {
        if (!getEngine().getSystem(PhysicalWorldSystem2.class).stillRunning)
        {
            GameStateData.instance.shootProgress = 0;
            return true;
        }
        return false;
    }

    /**
     * Empties the per-shot records: blockers touched by balls and by the white, the hit chain and
     * the pocketed balls. It also zeroes ballInHoleNum, so the multi-pot bonus in addScore2 starts
     * from zero on the next shot. Any collection that is null is skipped.
     */
    private void clearData()
    {
        if (GameStateData.instance.ballHitBlockers != null)
        {
            GameStateData.instance.ballHitBlockers.clear();
        }
        if (GameStateData.instance.whiteHitBlockers != null)
        {
            GameStateData.instance.whiteHitBlockers.clear();
        }
        if (GameStateData.instance.hitBall != null)
        {
            GameStateData.instance.hitBall.clear();
        }
        if (GameStateData.instance.holeBalls != null)
        {
            GameStateData.instance.holeBalls.clear();
        }
        GameStateData.instance.ballInHoleNum = 0;
    }

    /**
     * Returns the balls that no hole accepts as a pot from the current white position. For each
     * ball and hole, it places a contact point one diameter (94.3, twice the 47.15 radius) behind
     * the ball, away from the hole. It then casts a 4000-long ray from the white through that
     * point. The hole counts only if the cut angle is under 90 degrees and the helper's nearPoint
     * lands within 47.15 of the hole.
     */
    private Array<Entity> getNoHoleBall()
    {
        Array<Entity> result = new Array<Entity>();
        Vector2 end = new Vector2();
        Vector2 start = new Vector2();
        Vector2 nearPoint = new Vector2();
        Vector2 hitBlockerNormal = new Vector2();
        Vector2 whiteBallPos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
        PhysicalWorldSystem2 physicalWorldSystem = getEngine().getSystem(PhysicalWorldSystem2.class);
        Vector2 tempposition = new Vector2();

        for (int i = 0; i < GameStateData.instance.balls.size; i++)
        {
            PoolBall poolBall = GameStateData.instance.balls.get(i).getComponent(PoolBall.class);
            tempposition.set(poolBall.x, poolBall.y);
            boolean isnohole = true;

            for (int j = 0; j < GameStateData.instance.holes.size; j++)
            {
                // 球到袋口的角度
                Entity hole = GameStateData.instance.holes.get(j);
                Vector2 hole_pos = new Vector2(hole.getComponent(PoolHole.class).getPosition());
                Vector2 ball_hole = new Vector2(tempposition.x, tempposition.y);
                // The ball-minus-hole vector is normalised, scaled to 94.3 and added back to the
                // ball. Example: ball (500,300) and hole (500,0) give (0,300), then (0,1), then
                // the contact point (500,394.3), one diameter beyond the ball on the side away
                // from the pocket.
                Vector2 ball_hole_world = ball_hole.sub(hole_pos);
                ball_hole_world.nor();
                ball_hole_world.scl(94.3f);
                ball_hole_world.add(tempposition.x, tempposition.y);
                // Direction from the white to the contact point, stretched to 4000 so it crosses
                // the table. The white position is added only after the angle test passes.
                start.set(ball_hole_world).sub(whiteBallPos).nor().setLength(4000);
                // Angle between the ball-to-hole direction and the white-to-contact direction,
                // made non-negative, so it lies in 0 to 180. A cut of 90 degrees or more cannot
                // send the ball toward that hole, so the hole is skipped.
                final float angle_x = Math.abs(new Vector2(hole_pos.x, hole_pos.y).sub(tempposition.x, tempposition.y)
                        .angle(new Vector2(ball_hole_world.x, ball_hole_world.y).sub(whiteBallPos.x, whiteBallPos.y)));
                if (angle_x >= 90)
                {
                    continue;
                }
                start.add(whiteBallPos);

                AimLineHelper.computeAimResult(
                        physicalWorldSystem.poolBallEntityArrayMap,
                        physicalWorldSystem.balls,
                        physicalWorldSystem.blockers,
                        physicalWorldSystem.holes,
                        whiteBallPos,
                        start,
                        end,
                        nearPoint,
                        hitBlockerNormal);
                // A nearPoint within one radius (47.15) of the hole marks the ball as pottable.
                // The ball is then left out of the result and the remaining holes are not tested.
                if (hole_pos.dst(nearPoint) < 47.15f)
                {
                    isnohole = false;
                    break;
                }

            }
            if (isnohole)
            {
                result.add(GameStateData.instance.balls.get(i));
            }

        }
        return result;
    }

    /**
     * Scores how hard it is to pot the ball at ballPos into hole; smaller is easier. It tries the
     * hole's interPointers in array order and builds the one-diameter contact point for each.
     * Pointers needing a cut of 83 degrees or more are skipped. The first pointer whose ray result
     * lands within 117.15 of the hole decides the score. If no pointer passes, 2.1474836E9 is
     * returned as a value larger than any real score.
     */
    private float getTargetMinLen(Entity hole, Vector2 ballPos)
    {
        Vector2 end = new Vector2();
        Vector2 start = new Vector2();
        Vector2 nearPoint = new Vector2();
        Vector2 hitBlockerNormal = new Vector2();
        Vector2 whiteBallPos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
        PhysicalWorldSystem2 physicalWorldSystem = getEngine().getSystem(PhysicalWorldSystem2.class);

        PoolHole poolHole = hole.getComponent(PoolHole.class);
        Vector2 position = poolHole.getPosition();
        //  求出白球能打的点
        Vector2 whiteposition = EntityMethod2.getComponentPosition(GameStateData.instance.white);
        for (int i = 0; i < poolHole.interPointers.length; i++)
        {
            Vector2 ball_hole = new Vector2(poolHole.interPointers[i]);


            // Contact point for this pointer: from the ball, one diameter (94.3) in the direction
            // away from the pointer.
            Vector2 ball_hole_world = new Vector2(ballPos).sub(ball_hole);
            ball_hole_world.nor();
            ball_hole_world.scl(94.3f);
            ball_hole_world.add(ballPos);


            // Cut angle between the ball-to-pointer direction and the white-to-contact direction,
            // in 0 to 180 after abs.
            float angle = Math.abs(new Vector2(ball_hole).sub(ballPos).angle(new Vector2(ball_hole_world).sub(whiteposition)));
            if (angle >= 83.0f)
            {
                continue;
            }
            // Ray from the white through the contact point, made 4000 long so it spans the table.
            end.set(ball_hole_world).sub(whiteBallPos).nor().setLength(4000);
            end.add(whiteBallPos);


            AimLineHelper.computeAimResult(
                    physicalWorldSystem.poolBallEntityArrayMap,
                    physicalWorldSystem.balls,
                    physicalWorldSystem.blockers,
                    physicalWorldSystem.holes,
                    whiteBallPos,
                    end,
                    start,
                    nearPoint,
                    hitBlockerNormal);
            // The first pointer that passes returns at once; later pointers are never compared.
            // The score is the ball-to-hole distance plus 42 per degree of cut beyond 65. Example:
            // a ball 500 from the hole cut at 70 degrees scores 500 + 5 × 42 = 710. At 65 degrees
            // or less, it scores just the distance.
            if (position.dst(nearPoint) < 117.15f)
            {
                final float distance = position.dst(ballPos);
                final float changelen = 42.0f;
                float targetlen = distance;

                final float bestangle = 65.0f;
                if (angle > bestangle)
                {
                    targetlen = distance + (angle - bestangle) * changelen;

                }
                return targetlen;
            }
        }
        // Sentinel for "no usable line". cacuNewForceTarget starts its minimum from the same value
        // with a strict comparison, so a ball whose holes all return this is never picked by its
        // first pass.
        return 2.1474836E9f;
    }

    /**
     * Returns the balls the white cannot hit directly. For each ball, up to three rays from the
     * white are tested: one straight at its centre, and two rotated by plus and minus asin(94.3 /
     * distance), the directions that just graze it. The ball is reachable, and skipped, as soon as
     * one ray's end lies one diameter from its centre within 1 unit. That is where the white's
     * centre sits when it touches this ball.
     */
    private Array<Entity> getUnReachBall()
    {
        Array<Entity> result = new Array<Entity>();
        Vector2 end = new Vector2();
        Vector2 start = new Vector2();
        Vector2 nearPoint = new Vector2();
        Vector2 hitBlockerNormal = new Vector2();
        Vector2 whiteBallPos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
        PhysicalWorldSystem2 physicalWorldSystem = getEngine().getSystem(PhysicalWorldSystem2.class);
        Vector2 tempposition = new Vector2();
        float ball_radius = 47.15f;
        for (int i = 0; i < GameStateData.instance.balls.size; i++)
        {
            PoolBall poolBall = GameStateData.instance.balls.get(i).getComponent(PoolBall.class);
            tempposition.set(poolBall.x, poolBall.y);
            start.set(poolBall.x, poolBall.y).sub(whiteBallPos).nor().setLength(4000).add(whiteBallPos);
            AimLineHelper.computeAimResult(
                    physicalWorldSystem.poolBallEntityArrayMap,
                    physicalWorldSystem.balls,
                    physicalWorldSystem.blockers,
                    physicalWorldSystem.holes,
                    whiteBallPos,
                    start,
                    end,
                    nearPoint,
                    hitBlockerNormal);
            // |94.3 − distance(ball, end)| < 1 means the ray's end point is a contact position on
            // this ball.
            if (Math.abs((ball_radius * 2) - tempposition.dst(end)) < 1)
            {
                continue;
            }
            // Grazing angle. For a ball 300 from the white, asin(94.3 / 300) is about 18.3
            // degrees.
            float angle = (float) Math.toDegrees(Math.asin((ball_radius * 2) / new Vector2(poolBall.x, poolBall.y).sub(whiteBallPos).len()));
            // Same ray rotated counter-clockwise by the grazing angle.
            start.set(poolBall.x, poolBall.y).sub(whiteBallPos).nor().setLength(4000).rotate(angle).add(whiteBallPos);
            AimLineHelper.computeAimResult(
                    physicalWorldSystem.poolBallEntityArrayMap,
                    physicalWorldSystem.balls,
                    physicalWorldSystem.blockers,
                    physicalWorldSystem.holes,
                    whiteBallPos,
                    start,
                    end,
                    nearPoint,
                    hitBlockerNormal);
            if (Math.abs((ball_radius * 2) - tempposition.dst(end)) < 1)
            {
                continue;
            }
            // Same ray rotated clockwise by the grazing angle.
            start.set(poolBall.x, poolBall.y).sub(whiteBallPos).nor().setLength(4000).rotate(-angle).add(whiteBallPos);
            AimLineHelper.computeAimResult(
                    physicalWorldSystem.poolBallEntityArrayMap,
                    physicalWorldSystem.balls,
                    physicalWorldSystem.blockers,
                    physicalWorldSystem.holes,
                    whiteBallPos,
                    start,
                    end,
                    nearPoint,
                    hitBlockerNormal);
            if (Math.abs((ball_radius * 2) - tempposition.dst(end)) < 1)
            {
                continue;
            }

            // None of the three rays ended in contact with this ball, so it is listed as
            // unreachable.
            result.add(GameStateData.instance.balls.get(i));

        }
        return result;
    }

    /**
     * Retires the current item entity. When AssetsValues.performance is above 1 and the actor is a
     * Group, it first attaches a removeAction that plays an exit animation. Otherwise no action is
     * attached. In every case where an item exists, the entity is removed from the engine and
     * GameStateData.instance.item is cleared.
     */
    private void removeItem()
    {
        if (GameStateData.instance.item!=null)
        {
            ItemComponent itemComponent = GameStateData.instance.item.getComponent(ItemComponent.class);
            ActorComponent actorComponent = GameStateData.instance.item.getComponent(ActorComponent.class);
            // 回血移除
            if (AssetsValues.performance > 1 && actorComponent.actor instanceof Group)
            {
                final Group group = (Group) actorComponent.actor;
                // Type 0 is the life item; doHit plays Life_Gain for it. Its child actor named
                // spine plays animation 4 once, and the item actor is detached only when that
                // animation completes.
                if (itemComponent.type == 0)
                {
                    if (group instanceof Group)
                    {
                        // 回血spine移除
                        final SkeletonActor2 spine = (SkeletonActor2) group.findActor("spine");
                        actorComponent.removeAction = new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // The listener is registered when the action runs, before
                                // setAnimation starts animation 4. The completion callback filters
                                // by animation name, so other animations on the same state do not
                                // detach the actor.
                                spine.state.addListener(new AnimationState.AnimationStateAdapter()
                                {
                                    @Override
                                    public void complete(AnimationState.TrackEntry entry)
                                    {
                                        if (entry.getAnimation().getName().equals("4"))
                                        {
                                            actorComponent.actor.remove();
                                        }

                                    }
                                });
                                spine.state.setAnimation(0, "4", false);
                            }
                        };
                    }

                } else
                {
                    // Other item types spawn a separate csdjxs skeleton at the item group's
                    // position and scale, and add it to the same parent. The new skeleton plays
                    // animation4 once, and the item actor is detached immediately.
                    actorComponent.removeAction = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (AssetsValues.performance > 1)
                            {
                                SkeletonData skeletonData = MyAssets.getManager().get("spine3/csdjxs.skel");
                                SkeletonActor2 spine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
                                Group group2 = new Group();
                                group2.addActor(spine);
                                group2.setPosition(group.getX(), group.getY());
                                spine.state.setAnimation(0, "animation4", false);
                                group2.setScale(group.getScaleX());
                                group.getParent().addActor(group2);
                            }
                            actorComponent.actor.remove();

                        }
                    };
                }
            }


            getEngine().removeEntity(GameStateData.instance.item);
            GameStateData.instance.item = null;
        }
    }

    /**
     * Settles a GENERAL-mode turn after the balls stop. First, an item-triggered ball removal may
     * take a ball and block the win for this turn. Next, the white-pocket or miss penalties adjust
     * life and combo, and per-turn statistics are recorded. Finally, the turn ends in a loss, a
     * win or preparation of the next shot.
     */
    private void updateGeneral()
    {
        // Cleared when an item removes a ball this turn. If that removal empties the table, onWin
        // is then not called by this method on this turn.
        boolean canfinish = true;
        if (GameStateData.instance.itemToRemoveball)
        {
            GameStateData.instance.itemToRemoveball = false;

            // Copy of the table balls, minus those already marked inHole, used to count what is
            // left.
            Array<Entity> unhole_balls = new Array<Entity>(GameStateData.instance.balls);
            // Walks the array backwards by index so removals do not shift entries not yet visited.
            for (int i = unhole_balls.size - 1; i >= 0; i--)
            {
                if (unhole_balls.get(i).getComponent(PoolBall.class).inHole != null)
                {
                    unhole_balls.removeIndex(i);
                }
            }

            // Picks the ball the item takes away. It may be null, in which case nothing is removed
            // and the turn can still finish.
            Entity removeBall = getRemoveBall();
            if (removeBall != null)
            {
                // If only one unpocketed ball is left, removing it clears the table, so status
                // becomes PREWIN.
                if (unhole_balls.size == 1)
                {
                    GameStateData.instance.status = GameStatus.PREWIN;
                }
                GameStateData.instance.getHandCount++;
                // The ball is removed by identity. The animation receives three single-element
                // arrays: the item position saved by onPotBall as the start, the ball's position,
                // and the ball entity.
                GameStateData.instance.balls.removeValue(removeBall, true);
                gameScreen2.removeBallAnim(
                        new Array<Vector2>(new Vector2[]
                                {
                                        GameStateData.instance.itemToRemoveballhole
                                }),
                        new Array<Vector2>(new Vector2[]
                                {
                                        removeBall.getComponent(PoolBall.class)
                                                .getPosition()
                                }),
                        new Array<Entity>(new Entity[]
                                {
                                        removeBall
                                })
                );

                if (GameStateData.instance.item != null)
                {
                    getEngine().removeEntity(GameStateData.instance.item);

                }
                GameStateData.instance.item = null;
                canfinish = false;
            }
        }

        // 白球进袋
        if (GameStateData.instance.whitedie)
        {
            // 桌面还有球
            if (GameStateData.instance.balls.size > 0)
            {
                // The white is re-created only when balls remain. DEAD status is accepted by
                // shoot() like IDLE, and it sends cacuNewForceTarget down its DEAD branch.
                getEngine().getSystem(PhysicalWorldSystem2.class).createWhite2();
                GameStateData.instance.status = GameStatus.DEAD;

            }
            GameStateData.instance.whiteDieCount++;
            GameStateData.instance.whitedie = false;
            GameStateData.instance.isDieBall = true;
            // Pocketing the white costs 2 lives, twice a plain miss. lifeSub() only raises the
            // lifeSub flag.
            GameStateData.instance.setLife(GameStateData.instance.life-2);
            GameStateData.instance.setLifeDisplay(GameStateData.instance.lifeDisplay-2);
            lifeSub();

            // Life is clamped at 0 and whiteDieToContinue is set. The loss itself is handled
            // further down, when life is checked.
            if (GameStateData.instance.life<=0)
            {
                GameStateData.instance.setLife(0);
                GameStateData.instance.setLifeDisplay(0);
                GameStateData.instance.whiteDieToContinue=true;
            }
            // Combo state after a foul. 201, reached after two consecutive pots, drops to 3; 2 and
            // 3 drop to 1. See addScore for how these states advance.
            if (GameStateData.instance.combostatus2 == 201)
            {
                GameStateData.instance.combostatus2 = 3;
                GameStateData.instance.combo = 0;
            } else if (GameStateData.instance.combostatus2 == 2)
            {
                GameStateData.instance.combostatus2 = 1;
                GameStateData.instance.combo = 0;
            } else if (GameStateData.instance.combostatus2 == 3)
            {
                GameStateData.instance.combostatus2 = 1;
                GameStateData.instance.combo = 0;
            }
            // In this branch combo is zeroed in every state, including 1.
            GameStateData.instance.combo = 0;
            GameStateData.instance.comboHit = 0;
            GameStateData.instance.clear = false;
        } else
        {
            // 未打进
            if (ballinthisround <= 0)
            {
                // No ball was pocketed: a miss costs 1 life and returns status to IDLE. Unlike the
                // white-pocket branch, combo is zeroed here only when combostatus2 is 201, 2 or 3.
                GameStateData.instance.status = GameStatus.IDLE;
                GameStateData.instance.setLife(GameStateData.instance.life-1);
                GameStateData.instance.setLifeDisplay(GameStateData.instance.lifeDisplay-1);

                lifeSub();

                if (GameStateData.instance.combostatus2 == 201)
                {
                    GameStateData.instance.combostatus2 = 3;
                    GameStateData.instance.combo = 0;
                } else if (GameStateData.instance.combostatus2 == 2)
                {
                    GameStateData.instance.combostatus2 = 1;
                    GameStateData.instance.combo = 0;
                } else if (GameStateData.instance.combostatus2 == 3)
                {
                    GameStateData.instance.combostatus2 = 1;
                    GameStateData.instance.combo = 0;
                }
                GameStateData.instance.comboHit = 0;
                GameStateData.instance.clear = false;
            } else
            {
                // At least one ball dropped. Status returns to IDLE only if it is still SHOOTING,
                // so a PREWIN set above is kept.
                if (GameStateData.instance.status == GameStatus.SHOOTING)
                {
                    GameStateData.instance.status = GameStatus.IDLE;
                }
                // comboHit counts consecutive turns with a pot; fouls and misses reset it, and it
                // feeds maxComboHit.
                GameStateData.instance.comboHit++;


            }
        }
        // Counted for every turn without a pocketed ball, including turns where the white was
        // pocketed.
        if (ballinthisround <= 0)
        {
            GameStateData.instance.noBallInHoleCount++;
        }

        GameStateData.instance.maxComboHit = Math.max(GameStateData.instance.comboHit, GameStateData.instance.maxComboHit);
        // hitBallOrder gets the first entry of ballHitBallNum for this turn, or 0 if that list is
        // empty. ballHitBallNum is then emptied for the next shot.
        if (GameStateData.instance.ballHitBallNum.size > 0)
        {
            //第一个碰到的是什么
            GameStateData.instance.hitBallOrder.add(GameStateData.instance.ballHitBallNum.get(0));
        } else
        {
            GameStateData.instance.hitBallOrder.add(0);
        }
        GameStateData.instance.ballHitBallNum.clear();

        if (GameStateData.instance.life <= 0)
        {
            // Zero life ends the game only when the base is a PoolGame; otherwise nothing in this
            // branch reacts.
            if (PoolBase.getBase() instanceof PoolGame)
            {
                // 游戏结束
                GameEngine.instance.shutDown();
                GameStateData.instance.showContinue = true;
                GameStateData.instance.status = GameStatus.DIE;
                clearItem();
            }
        } else
        {
            if (GameStateData.instance.balls.size <= 0)
            {
                // A win needs an empty table and no item removal this turn. removeItem retires any
                // item before onWin runs.
                if (canfinish)
                {

                    removeItem();
                    onWin();
                }

            } else
            {

                // The table still has balls, so the suggested direction is recomputed for the new
                // white position and the old tip item is dropped. The listener is then asked for a
                // new item; outside PoolGame, this happens only when the base's addItem flag is
                // set.
                cacuNewForceTarget();
                clearTipItem();

                if (PoolBase.getBase() instanceof PoolGame)
                {
                    if (stateListener != null)
                        this.stateListener.addItem();
                } else
                {
                    if (PoolBase.getBase().addItem)
                    {
                        if (stateListener != null)
                            this.stateListener.addItem();
                    }
                }
                // aimpoint is centred again; update() passes it to shoot() as spin for the next
                // shot.
                GameStateData.instance.aimpoint.set(0, 0);
                GameStateData.instance.needUpdateShootline = true;
            }
        }

    }

    /**
     * Settles a SCORE-mode turn. The item-removal step runs right away, but everything else waits
     * until addScoreAnimComplete is true. Until then this method changes nothing more. While
     * status stays SHOOTING and the physics stays stopped, update() calls it again on later
     * frames.
     */
    private void updateScore()
    {
        boolean canfinish = true;
        if (GameStateData.instance.itemToRemoveball)
        {
            GameStateData.instance.itemToRemoveball = false;

            Array<Entity> unhole_balls = new Array<Entity>(GameStateData.instance.balls);
            for (int i = unhole_balls.size - 1; i >= 0; i--)
            {
                if (unhole_balls.get(i).getComponent(PoolBall.class).inHole != null)
                {
                    unhole_balls.removeIndex(i);
                }
            }

            Entity removeBall = getRemoveBall();
            GameStateData.instance.balltoremove = removeBall;
            if (removeBall != null)
            {
                if (unhole_balls.size == 1)
                {
                    // Unlike GENERAL, PREWIN is held in isPreWin and applied only once the score
                    // animation has completed.
                    GameStateData.instance.isPreWin = true;
                }
                GameStateData.instance.getHandCount++;
                GameStateData.instance.balls.removeValue(removeBall, true);
                gameScreen2.removeBallAnim(
                        new Array<Vector2>(new Vector2[]
                                {
                                        GameStateData.instance.itemToRemoveballhole
                                }),
                        new Array<Vector2>(new Vector2[]
                                {
                                        removeBall.getComponent(PoolBall.class)
                                                .getPosition()
                                }),
                        new Array<Entity>(new Entity[]
                                {
                                        removeBall
                                })
                );

                if (GameStateData.instance.item != null)
                {
                    getEngine().removeEntity(GameStateData.instance.item);

                }
                GameStateData.instance.item = null;
                canfinish = false;
            } else
            {
                // No ball could be picked, so one pending animation, counted by onPotBall in SCORE
                // mode, is counted off. When none remain, the score animation is marked complete
                // so the turn can settle.
                GameStateData.instance.animNum--;
                if (GameStateData.instance.animNum == 0)
                {
                    GameStateData.instance.addScoreAnimComplete = true;
                }
            }
        }
        if (GameStateData.instance.addScoreAnimComplete)
        {

            if (GameStateData.instance.isPreWin)
            {
                GameStateData.instance.status = GameStatus.PREWIN;
            }
            // White pocketed: a new white is created only while the target score is not yet
            // reached and balls remain.
            if (GameStateData.instance.whitedie)
            {
                //  桌面还有球且未达到目标分
                if (GameStateData.instance.score < GameStateData.instance.scoretarget && GameStateData.instance.balls.size > 0)
                {
                    getEngine().getSystem(PhysicalWorldSystem2.class).createWhite2();
                    GameStateData.instance.status = GameStatus.DEAD;

                }
                GameStateData.instance.whiteDieCount++;
                GameStateData.instance.whitedie = false;
                GameStateData.instance.isDieBall = true;
                GameStateData.instance.setLife(GameStateData.instance.life-2);
                GameStateData.instance.setLifeDisplay(GameStateData.instance.lifeDisplay-2);
                lifeSub();

                // resetScorePos is raised when a foul breaks a combo of 3 or more, a recommended
                // hole exists and balls remain. In this branch it also requires that no object
                // ball dropped.
                if (GameStateData.instance.combo >= 3 && GameStateData.instance.recommendHole != null
                        && GameStateData.instance.balls.size > 0 && ballinthisround <= 0)
                {
                    GameStateData.instance.resetScorePos = true;

                }
                // scoreLabelRotate marks a turn that pocketed balls, except on the very first
                // shot.
                if (ballinthisround > 0 && !firstShoot)
                {
                    GameStateData.instance.scoreLabelRotate = true;

                }

                // rodNum, the count of consecutive potting turns, restarts. addScore2 turns it
                // into a bonus of 10 per turn, capped at 50.
                GameStateData.instance.rodNum = 0;
                if (GameStateData.instance.life <= 0)
                {
                    GameStateData.instance.setLife(0);
                    GameStateData.instance.setLifeDisplay(0);
                    GameStateData.instance.whiteDieToContinue = true;
                }
                if (GameStateData.instance.combostatus2 == 201)
                {
                    GameStateData.instance.combostatus2 = 3;
                    GameStateData.instance.combo = 0;
                } else if (GameStateData.instance.combostatus2 == 2)
                {
                    GameStateData.instance.combostatus2 = 1;
                    GameStateData.instance.combo = 0;
                } else if (GameStateData.instance.combostatus2 == 3)
                {
                    GameStateData.instance.combostatus2 = 1;
                    GameStateData.instance.combo = 0;
                }
                GameStateData.instance.combo = 0;
                GameStateData.instance.comboHit = 0;
                GameStateData.instance.clear = false;
            } else
            {
                // 未打进
                if (ballinthisround <= 0)
                {
                    GameStateData.instance.status = GameStatus.IDLE;
                    GameStateData.instance.setLife(GameStateData.instance.life-1);
                    GameStateData.instance.setLifeDisplay(GameStateData.instance.lifeDisplay-1);
                    lifeSub();
                    if (GameStateData.instance.combo >= 3 && GameStateData.instance.recommendHole != null && GameStateData.instance.balls.size > 0)
                    {
                        GameStateData.instance.resetScorePos = true;
                    }

                    GameStateData.instance.rodNum = 0;
                    if (GameStateData.instance.combostatus2 == 201)
                    {
                        GameStateData.instance.combostatus2 = 3;
                        GameStateData.instance.combo = 0;
                    } else if (GameStateData.instance.combostatus2 == 2)
                    {
                        GameStateData.instance.combostatus2 = 1;
                        GameStateData.instance.combo = 0;
                    } else if (GameStateData.instance.combostatus2 == 3)
                    {
                        GameStateData.instance.combostatus2 = 1;
                        GameStateData.instance.combo = 0;
                    }
                    GameStateData.instance.comboHit = 0;
                    GameStateData.instance.clear = false;
                } else
                {
                    if (GameStateData.instance.status == GameStatus.SHOOTING)
                    {
                        GameStateData.instance.status = GameStatus.IDLE;
                    }
                    GameStateData.instance.comboHit++;
                    // One more consecutive potting turn for the rod bonus in addScore2.
                    GameStateData.instance.rodNum++;

                    if (!firstShoot)
                    {
                        GameStateData.instance.scoreLabelRotate = true;
                    }


                }
            }
            if (ballinthisround <= 0)
            {
                GameStateData.instance.noBallInHoleCount++;
            }

            GameStateData.instance.maxComboHit = Math.max(GameStateData.instance.comboHit, GameStateData.instance.maxComboHit);
            if (GameStateData.instance.ballHitBallNum.size > 0)
            {
                //第一个碰到的是什么
                GameStateData.instance.hitBallOrder.add(GameStateData.instance.ballHitBallNum.get(0));
            } else
            {
                GameStateData.instance.hitBallOrder.add(0);
            }
            GameStateData.instance.ballHitBallNum.clear();

            if (GameStateData.instance.life <= 0)
            {
                if (PoolBase.getBase() instanceof PoolGame)
                {
                    // 游戏结束
                    GameEngine.instance.shutDown();
                    GameStateData.instance.showContinue = true;
                    GameStateData.instance.status = GameStatus.DIE;

                    clearItem();
                }
            } else
            {
                // Reaching scoretarget wins unless an item removed a ball this turn. Status is set
                // to WIN before onWin runs.
                if (GameStateData.instance.score >= GameStateData.instance.scoretarget)
                {
                    // 胜利
                    if (canfinish)
                    {
                        removeItem();
                        GameStateData.instance.status = GameStatus.WIN;
                        onWin();
                    }
                } else if (GameStateData.instance.balls.size <= 0)
                {
                    // 没得分了

                    if (PoolBase.getBase() instanceof PoolGame)
                    {
                        // 游戏结束
                        GameEngine.instance.shutDown();
                        GameStateData.instance.showContinue = true;
                        GameStateData.instance.status = GameStatus.DIE;
                        clearItem();
                    }
                } else
                {
                    cacuNewForceTarget();
                    clearTipItem();

                    if (PoolBase.getBase() instanceof PoolGame)
                    {
                        if (stateListener != null)
                            this.stateListener.addItem();
                    } else
                    {
                        if (PoolBase.getBase().addItem)
                        {
                            if (stateListener != null)
                                this.stateListener.addItem();
                        }
                    }

                }


            }
            // These resets run for every settled SCORE turn, win and loss included: aim centred,
            // shot line refreshed, per-shot records cleared and resetBall raised.
            GameStateData.instance.aimpoint.set(0, 0);
            GameStateData.instance.needUpdateShootline = true;
            clearData();
            GameStateData.instance.resetBall = true;
            // After the first settled turn, isFirstShoot is raised and firstHitScore keeps the
            // score that turn ended with.
            if (firstShoot)
            {
                firstShoot = false;
                GameStateData.instance.isFirstShoot = true;
                GameStateData.instance.firstHitScore = GameStateData.instance.score;
            }
        }

    }

    /**
     * Settles a SELECTHIT turn, where the remaining targets are the keys of initialToCopy and
     * eightBall is special. The turn fails when the white drops, when nothing drops, when
     * eightBall drops while other targets remain, or when the first ball hit breaks the rule
     * below. A successful turn removes the pocketed balls, saves positions and wins once no target
     * is left.
     */
    private void updateSelectHit()
    {
        Entity firstHitBall = GameStateData.instance.firstHitBall;
        // Entries are added only while the list holds at most 3, so at most four turns are
        // recorded. Each entry is the ballchoose of the first ball the white touched, or 0.
        if (GameStateData.instance.hitBallOrder.size <= 3)
        {
            if (firstHitBall != null)
            {
                GameStateData.instance.hitBallOrder.add(firstHitBall.getComponent(PoolBall.class).ballchoose);
            } else
            {
                GameStateData.instance.hitBallOrder.add(0);
            }
        }
        if (ballinthisround <= 0)
        {
            GameStateData.instance.noBallInHoleCount++;
        }
        boolean die = false;

        if (GameStateData.instance.whitedie)
        {
            GameStateData.instance.whitedie = false;
            GameStateData.instance.whiteDieCount++;
            die = true;
        } else
        {
            // 未打进
            if (ballinthisround <= 0)
            {
                die = true;
            } else
            {
                Entity eightBall = GameStateData.instance.eightBall;
                // 是否打进了目标球；8号球在还有其他目标时入袋则作废
                boolean targetPotted = false;
                boolean anyTargetPotted = false;
                // Walks this turn's pocketed balls in the order they were added. With one target
                // left, pocketing it succeeds at once. With more left, each other target counts as
                // success, but meeting eightBall resets to failure and ends the loop, even after
                // an earlier success.
                for (Entity ball : GameStateData.instance.inHoleBalls)
                {
                    if (GameStateData.instance.initialToCopy.get(ball) != null)
                    {
                        if (GameStateData.instance.initialToCopy.size == 1)
                        {
                            targetPotted = true;
                            anyTargetPotted = true;
                            break;
                        } else if (!ball.equals(eightBall))
                        {
                            targetPotted = true;
                            anyTargetPotted = true;
                        } else
                        {

                            if (PoolGame.getGame() != null)
                                GameStateData.instance.eightInHoleCount++;
                            targetPotted = false;
                            break;
                        }
                    }
                }
                // Example with targets A and eightBall: pocketing A alone succeeds, while
                // pocketing A and then eightBall fails, because the loop stops at eightBall with
                // targetPotted false.
                die = !targetPotted;
                if (PoolGame.getGame() != null)
                {
                    if (!anyTargetPotted)
                    {
                        GameStateData.instance.noBallInHoleCount++;
                    }
                }
                // A successful pot is also judged by the first contact. With one target left, the
                // first ball hit must be eightBall; otherwise it must be a target other than
                // eightBall.
                if (targetPotted)
                {
                    if (GameStateData.instance.initialToCopy.size == 1)
                    {
                        die = !firstHitBall.equals(eightBall);
                    } else
                    {
                        die = firstHitBall.equals(eightBall) || (GameStateData.instance.initialToCopy.get(firstHitBall) == null);
                    }
                }
            }
        }

        if (die)
        {
            // On the first shot of the game, a failure rolls back rather than ending. In PoolGame
            // it also logs the first-entry event for selectHitGameID and clears the dot data.
            if (GameStateData.instance.firstHit)
            {
                GameStateData.instance.rollBackGame = true;
                if (PoolGame.getGame() != null)
                {
                    long currentTime = System.currentTimeMillis();
                    long startTime = GameStateData.instance.startTime;
                    FlurryData.instance.firstEventEnter(PoolGame.getGame().selectHitGameID);
                    GameStateData.instance.clearDotData();
                }
            } else
            {
                // Later failures end the game in PoolGame through shutDown and showContinue, and
                // roll back elsewhere. Status is DIE in every failure case.
                if (PoolBase.getBase() instanceof PoolGame)
                {
                    // 游戏结束
                    GameEngine.instance.shutDown();
                    GameStateData.instance.showContinue = true;

                } else
                {
                    GameStateData.instance.rollBackGame = true;
                }
            }
            GameStateData.instance.status = GameStatus.DIE;
        } else
        {

            // Pocketed balls leave the table list, and their display copies leave copyBalls and
            // initialToCopy, which is how the target set shrinks.
            for (Entity ball : GameStateData.instance.inHoleBalls)
            {
                PoolBall poolball = ball.getComponent(PoolBall.class);
                // 移除球对象
                GameStateData.instance.balls.removeValue(ball, true);
                // 移除图片
                BallGroup copyball = poolball.copyBall;
                if (copyball != null)
                {
                    GameStateData.instance.copyBalls.removeValue(copyball, true);
                    GameStateData.instance.initialToCopy.removeKey(ball);
                }
            }
            // savePrePos and savePre run after the pocketed balls were removed, so the saved state
            // covers only balls still in play.
            for (BallGroup ball : GameStateData.instance.copyBalls)
            {
                ball.savePrePos();
            }
            for (Entity ball : GameStateData.instance.balls)
            {
                PoolBall poolball = ball.getComponent(PoolBall.class);
                poolball.savePre();
            }
            // 存白球
            PoolBall poolBall = GameStateData.instance.white.getComponent(PoolBall.class);
            // The quaternion is rebuilt from its four components, so whiteBallData does not share
            // the white's live rotation object.
            Quaternion qua = new Quaternion(poolBall.quat.x, poolBall.quat.y, poolBall.quat.z, poolBall.quat.w);
            BallData ballData =
                    new BallData(
                            new Vector2(poolBall.x, poolBall.y), poolBall.ballchoose, false, qua);

            GameStateData.instance.whiteBallData = ballData;
            
            
            // 胜利
            if (GameStateData.instance.initialToCopy.size <= 0&&GameStateData.instance.gameMode==GameMode.SELECTHIT)
            {
                {
                    onWin();
                }

            } else
            {
                if (GameStateData.instance.status == GameStatus.SHOOTING)
                {
                    GameStateData.instance.status = GameStatus.IDLE;
                }
                if (GameStateData.instance.firstHit)
                {
                    GameStateData.instance.firstHit = false;
                }

                // Not a win: the next direction is computed from the new layout and the aim is
                // reset, as in the other modes.
                cacuNewForceTarget();
                GameStateData.instance.aimpoint.set(0, 0);
                GameStateData.instance.needUpdateShootline = true;
            }

        }

    }

    /**
     * Advances the combo state for one pocketed ball and, in GENERAL mode only, adds points. State
     * 1 goes to 2, states 2 and 201 go to 201, and state 3 goes to 2, each adding one to combo;
     * any other value changes nothing. From 1, 2 and 201 the points are combo × score; from 3 they
     * are score + 3. Example with score 8, starting from state 1 and combo 0: three pots give 8,
     * 16 and 24. After a foul from 201 (state 3, combo 0), the next pot gives 11.
     */
    public void addScore(int score)
    {
        switch (GameStateData.instance.combostatus2)
        {
            case 1:
                GameStateData.instance.combostatus2 = 2;
                GameStateData.instance.combo++;
                if (GameStateData.instance.gameMode == GameMode.GENERAL)
                {
                    GameStateData.instance.addScore(GameStateData.instance.combo * score);
                }

                break;
            case 2:
                GameStateData.instance.combostatus2 = 201;
                GameStateData.instance.combo++;
                if (GameStateData.instance.gameMode == GameMode.GENERAL)
                {
                    GameStateData.instance.addScore(GameStateData.instance.combo * score);
                }
                break;
            case 201:
                GameStateData.instance.combostatus2 = 201;
                GameStateData.instance.combo++;
                if (GameStateData.instance.gameMode == GameMode.GENERAL)
                {
                    GameStateData.instance.addScore(GameStateData.instance.combo * score);
                }
                break;
            case 3:
                GameStateData.instance.combostatus2 = 2;
                GameStateData.instance.combo++;
                if (GameStateData.instance.gameMode == GameMode.GENERAL)
                {
                    GameStateData.instance.addScore(score + 3);
                }
                break;
            default:
                break;
        }
        // maxcombo and the combo banner are updated in every mode; the banner shows from combo 2.
        GameStateData.instance.maxcombo = Math.max(GameStateData.instance.combo, GameStateData.instance.maxcombo);
        if (GameStateData.instance.combo >= 2)
        {
            GameStateData.instance.showCombo = true;
            GameStateData.instance.showCombocount = GameStateData.instance.combo;
        }
    }

    /**
     * Computes the two scores shown at a pocket for one ball. For the white, it only records the
     * hole's index in holes and raises whiteBallScoreAnim. Every other ball is handled once per
     * shot through inHoleBalls. dealOnPotBall fills the same list, so whichever of the two runs
     * first for a ball claims it and the other returns early.
     */
    public void addScore2(Entity ball, Entity hole)
    {
        //  白球入袋
        if (ball == GameStateData.instance.white)
        {
            for (int i = 0; i < GameStateData.instance.holes.size; i++)
            {
                if (hole.equals(GameStateData.instance.holes.get(i)))
                {
                    GameStateData.instance.holeIndex = i;
                }
            }
            GameStateData.instance.whiteBallScoreAnim = true;
            return;
        }
        if (GameStateData.instance.inHoleBalls.contains(ball, false))
        {
            return;
        }
        GameStateData.instance.inHoleBalls.add(ball);

        PoolBall poolBall = ball.getComponent(PoolBall.class);
        //   沿碰撞链回溯到白球，统计中间经过的球数
        int getball = 0;
        int i = 0;
        while (true)
        {
            poolBall = GameStateData.instance.hitBall.get(poolBall);
            i++;
            if (poolBall.ballchoose == -1)
            {
                getball = i - 1;
                break;
            }
        }

        int getBallScore = 0;
        int hitball_score = 75;
        if (getball != 0)
        {
            // 75 per intermediate ball, capped at 225 for three or more.
            if (getball * 75 >= 225)
            {
                getBallScore = 225;
            } else
            {
                getBallScore = getball * 75;
            }
        }
        PoolHole poolHole = hole.getComponent(PoolHole.class);
        // 碰过袋口以外的库边另加分

        final Array<PoolBlocker> poolBlockers = GameStateData.instance.ballHitBlockers.get(ball.getComponent(PoolBall.class));

        // Adds 75 once if the ball touched any blocker other than this hole's two onBlockers and
        // two outBlockers.
        if (poolBlockers != null && !poolBlockers.isEmpty())
        {
            for (PoolBlocker blocker : poolBlockers)
            {
                if (blocker == poolHole.onBlockers.get(0) || blocker == poolHole.onBlockers.get(1) || blocker == poolHole.outBlockers.get(0) || blocker == poolHole.outBlockers.get(1))
                {
                    continue;
                }
                getBallScore += hitball_score;
                break;
            }
        }

        // Multi-pot bonus: 75 for each ball already pocketed this shot, capped at 225, so the
        // third ball of one shot gets 150. The counter is raised afterwards, and clearData resets
        // it.
        int ballindownhole_score = GameStateData.instance.ballInHoleNum * hitball_score;
        if (ballindownhole_score >= 225)
        {
            ballindownhole_score = 225;
        }
        getBallScore += ballindownhole_score;
        GameStateData.instance.ballInHoleNum++;

        // 连杆加分，每杆10分，最高50分
        if (GameStateData.instance.rodNum >= 1)
        {
            // Example: rodNum 3 gives 30, and 5 or more gives 50.
            int rodnum_score = GameStateData.instance.rodNum * 10;
            if (rodnum_score >= 50)
            {
                rodnum_score = 50;
            }
            getBallScore += rodnum_score;
        }

        // The main score is the ball's ballchoose times this hole's entry in holeScore.
        int score = ball.getComponent(PoolBall.class).ballchoose
                * GameStateData.instance.holeScore.get(hole.getComponent(PoolHole.class));

        // For object balls, holeIndex comes from the hole component, while the white branch above
        // uses the position in holes.
        GameStateData.instance.holeIndex = hole.getComponent(PoolHole.class).holeIndex;

        if (GameStateData.instance.item != null && GameStateData.instance.itemable)
        {

            ItemComponent itemComponent = GameStateData.instance.item.getComponent(ItemComponent.class);
            if (itemComponent.hole == hole && itemComponent.type == 1)
            {

                // When a type 1 item waits at this hole and balls remain, this records the hole
                // the removal starts from.
                if (GameStateData.instance.balls.size >= 1)
                {
                    // 道具进入袋口
                    GameStateData.instance.removeBallHoleIndex = hole.getComponent(PoolHole.class).holeIndex;

                }

            }
        }
        // The results are left on the hole component and flagged with addScoreAnim rather than
        // added to the score here.
        hole.getComponent(PoolHole.class).goldScore = getBallScore;
        hole.getComponent(PoolHole.class).whiteScore = score;
        GameStateData.instance.addScoreAnim = true;
    }

    /**
     * Chooses nexthole and nextball and sets forceTarget, the direction for the next shot. First
     * pass: among balls the white can reach, the smallest getTargetMinLen over all holes wins. If
     * that picks nothing, the ball-hole pair with the shortest straight distance is used. The
     * direction aims at the point one diameter beyond the ball on the hole-to-ball line. Depending
     * on status, mode and gameid, it is kept or replaced by a randomly offset direction.
     */
    public void cacuNewForceTarget()
    {
        nexthole = null;
        nextball = null;
        Array<Entity> balls = GameStateData.instance.balls;

        Array<Entity> unReachBall = getUnReachBall();


        // When every ball is unreachable, the first pass is skipped entirely.
        if (unReachBall.size != balls.size)
        {
            Array<Entity> spinBalls = new Array<Entity>();
            for (Entity ball : balls)
            {
                if (!unReachBall.contains(ball, false))
                {
                    spinBalls.add(ball);
                }
            }

            float minhitlen = 2.1474836E9f;

            Vector2 ball_pos = new Vector2();
            for (int i = 0; i < spinBalls.size; i++)
            {
                Entity ball = spinBalls.get(i);
                PoolBall poolBall = ball.getComponent(PoolBall.class);
                ball_pos.set(poolBall.x, poolBall.y);
                float hole_hit_mindis = 2.1474836E9f;
                Entity holemin = null;
                for (int j = 0; j < GameStateData.instance.holes.size; j++)
                {
                    Entity hole = GameStateData.instance.holes.get(j);
                    float hole_mindis = getTargetMinLen(hole, ball_pos);
                    if (hole_mindis < hole_hit_mindis)
                    {
                        hole_hit_mindis = hole_mindis;
                        holemin = hole;
                    }
                }

                // Strict comparisons keep the first ball and hole that reach a minimum. If every
                // result equals the sentinel, nothing is chosen in this pass.
                if (hole_hit_mindis < minhitlen)
                {
                    minhitlen = hole_hit_mindis;
                    nexthole = holemin;
                    nextball = spinBalls.get(i);
                }
            }
        }
        if (nextball == null)
        {
            // The fallback reads index 0, so it relies on at least one ball being on the table.
            nextball = GameStateData.instance.balls.get(0);
            float minlen = Float.MAX_VALUE;
            for (int i = 0; i < GameStateData.instance.holes.size; i++)
            {
                for (int j = 0; j < GameStateData.instance.balls.size; j++)
                {
                    float len = GameStateData.instance.balls.get(j)
                            .getComponent(PoolBall.class)
                            .getPosition()
                            .sub(GameStateData.instance.holes
                                    .get(i)
                                    .getComponent(PoolHole.class)
                                    .getPosition())
                            .len();
                    if (len < minlen)
                    {
                        minlen = len;
                        nexthole = GameStateData.instance.holes.get(i);
                        nextball = GameStateData.instance.balls.get(j);
                    }
                }
            }
        }
        if (nextball != null)
        {
            // Only SCORE mode publishes the chosen hole as recommendHole.
            if (GameStateData.instance.gameMode == GameMode.SCORE)
            {
                GameStateData.instance.recommendHole = nexthole;

            }
            Vector2 target = EntityMethod2.getComponentPosition(nexthole);
            Vector2 nextball_Position = EntityMethod2.getComponentPosition(nextball);
            Vector2 white_Position = EntityMethod2.getComponentPosition(GameStateData.instance.white);
            // Aim point: the hole-to-ball vector extended by 94.3 past the ball. Hole (0,0) and
            // ball (300,0) give (394.3,0), where the white's centre would touch the ball on the
            // line toward the hole.
            Vector2 tempV2 = new Vector2(nextball_Position).sub(target);
            float ball_radius = 47.15f;
            tempV2.setLength(tempV2.len() + (ball_radius * 2)).add(target);
            // Angle in degrees of the white-to-aim-point direction. forceTarget keeps only this
            // direction, normalised.
            float angle = new Vector2(tempV2).sub(white_Position).angle();
            GameStateData.instance.forceTarget.setAngle(angle).nor();
            if (GameStateData.instance.status == GameStatus.DEAD)
            {
                float originAngle = GameStateData.instance.forceTarget.angle();
                if (Math.min(30, Math.abs(angle - angle)) < 5)
                {
                    angle = originAngle;
                } else
                {
                    if (MathUtils.randomBoolean())
                    {
                        angle = angle + MathUtils.random(1f, 2f);
                    } else
                    {
                        angle = angle - MathUtils.random(1f, 2f);
                    }
                }
                GameStateData.instance.forceTarget.setAngle(angle).nor();
            } else if (GameStateData.instance.gameMode == GameMode.GENERAL)
            {
                // Early games (gameid below 3) with no running combo keep the exact pot direction.
                if ((PoolGame.getGame() != null && PoolGame.getGame().gameid < 3) && GameStateData.instance.combo == 0)
                {
                    GameStateData.instance.forceTarget.setAngle(angle).nor();
                    return;
                }
                // gameid below 5: aims instead at a point 94.3 from the ball, at a random angle
                // from 0 to 90 degrees.
                if (PoolGame.getGame() != null && PoolGame.getGame().gameid < 5)
                {
                    {
                        tempV2.set(ball_radius * 2, 0).setAngle(MathUtils.random(0, 90))
                                .add(EntityMethod2.getComponentPosition(nextball));
                        float angle2 = new Vector2(tempV2).sub(EntityMethod2.getComponentPosition(GameStateData.instance.white)).angle();
                        GameStateData.instance.forceTarget.setAngle(angle2).nor();
                    }

                } else
                {
                    if (nextball != null)
                    {
                        // Otherwise, offset from the ball. tempV2 is the white minus the ball; a
                        // copy is rotated to either side by 90 minus the grazing angle and given a
                        // random length. Offset minus tempV2 is the direction from the white to
                        // the ball plus that offset. The length range grows with gameid: 114.3 to
                        // 141.45 below 10, 114.3 to 188.6 below 20, and 141.45 to 282.9 otherwise,
                        // including when there is no PoolGame.
                        tempV2.set(white_Position).sub(nextball_Position);
                        Vector2 tempV3 = new Vector2(tempV2);
                        float angle2 = (float) Math.toDegrees(Math.asin((ball_radius * 2) / tempV3.len()));
                        tempV3.rotate(MathUtils.randomBoolean() ? 90 - angle2 : -(90 - angle2));
                        tempV3.nor();
                        if (PoolGame.getGame() != null && PoolGame.getGame().gameid < 10)
                        {
                            tempV3.setLength(MathUtils.random(114.3f, (ball_radius * 3)));
                        } else if (PoolGame.getGame() != null && PoolGame.getGame().gameid < 20)
                        {
                            tempV3.setLength(MathUtils.random(114.3f, (ball_radius * 4)));
                        } else
                        {
                            tempV3.setLength(MathUtils.random((ball_radius * 3), (ball_radius * 6)));
                        }
                        tempV3.sub(new Vector2(tempV2));
                        GameStateData.instance.forceTarget.setAngle(tempV3.angle()).nor();
                    } else
                    {
                        float originAngle = GameStateData.instance.forceTarget.angle();
                        if (Math.min(30, Math.abs(angle - angle)) < 5)
                        {
                            angle = originAngle;
                        } else
                        {
                            if (MathUtils.randomBoolean())
                            {
                                angle = angle + MathUtils.random(1f, 2f);
                            } else
                            {
                                angle = angle - MathUtils.random(1f, 2f);
                            }
                        }
                        GameStateData.instance.forceTarget.setAngle(angle).nor();
                    }
                }

            } else
            {
                // SCORE and SELECTHIT outside DEAD use the widest offset range, 141.45 to 282.9.
                if (nextball != null)
                {
                    tempV2.set(white_Position).sub(nextball_Position);
                    Vector2 tempV3 = new Vector2(tempV2);
                    float angle2 = (float) Math.toDegrees(Math.asin((ball_radius * 2) / tempV3.len()));
                    tempV3.rotate(MathUtils.randomBoolean() ? 90 - angle2 : -(90 - angle2));
                    tempV3.nor();
                    tempV3.setLength(MathUtils.random((ball_radius * 3), (ball_radius * 6)));
                    tempV3.sub(new Vector2(tempV2));
                    GameStateData.instance.forceTarget.setAngle(tempV3.angle()).nor();
                } else
                {
                    float originAngle = GameStateData.instance.forceTarget.angle();
                    if (Math.min(30, Math.abs(angle - angle)) < 5)
                    {
                        angle = originAngle;
                    } else
                    {
                        if (MathUtils.randomBoolean())
                        {
                            angle = angle + MathUtils.random(1f, 2f);
                        } else
                        {
                            angle = angle - MathUtils.random(1f, 2f);

                        }
                    }
                    GameStateData.instance.forceTarget.setAngle(angle).nor();
                }
            }

        }
    }

    /**
     * Removes the item entity if present, without setting up the exit animation that removeItem
     * attaches.
     */
    public void clearItem()
    {
        if (GameStateData.instance.item != null)
        {
            getEngine().removeEntity(GameStateData.instance.item);

        }
        GameStateData.instance.item = null;
    }

    /**
     * Same for the tip item. It is called when a ball drops into nexthole and whenever a new
     * target is computed.
     */
    public void clearTipItem()
    {
        if (GameStateData.instance.tipItem != null)
        {
            getEngine().removeEntity(GameStateData.instance.tipItem);

        }
        GameStateData.instance.tipItem = null;
    }

    /**
     * Starts the disappearance of a target's display copy when that ball drops. The ball is
     * claimed in inHoleBalls first, so repeated calls for the same ball do nothing. The copy fades
     * for 0.5 s, waits 0.1 s and then leaves disPlayCopyBalls. The remaining display copies are
     * then moved, by index, to the slots stored in copyBallsPos, closing the gap.
     */
    public void dealOnPotBall(Entity ball)
    {
        if (GameStateData.instance.inHoleBalls.contains(ball, false))
        {
            return;
        }
        GameStateData.instance.inHoleBalls.add(ball);
        // 处理球进袋表现
        if (GameStateData.instance.initialToCopy.get(ball) != null)
        {
            final BallGroup ballGroup = GameStateData.instance.initialToCopy.get(ball);

            ballGroup.addAction(
                    Actions.sequence(
                            Actions.fadeOut(0.5f, Interpolation.slowFast),
                            Actions.delay(0.1f),
                            Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    GameStateData.instance.disPlayCopyBalls.removeValue(ballGroup, true);
                                    final int size = GameStateData.instance.disPlayCopyBalls.size;
                                    for (int i = 0; i < size; i++)
                                    {
                                        if (GameStateData.instance.copyBalls.get(i) != null)
                                        {
                                            Vector2 pos = GameStateData.instance.copyBallsPos.get(i);
                                            GameStateData.instance.disPlayCopyBalls.get(i).setPosition(pos.x, pos.y, Align.center);
                                        }

                                    }
                                }
                            })
                    )
            );
        }
    }

    /**
     * Handles the hole-side effects of a ball entering a hole. It clears the tip when the hole is
     * nexthole; for the white, that is all. If the active item sits at this hole, a type 0 item
     * plays the life animation and is removed at once. A type 1 item, with balls remaining,
     * switches its spine to a looping animation2 and starts the hand animation.
     */
    public void doHit(Entity ball, Entity hole)
    {
        if (hole == this.nexthole)
        {
            clearTipItem();
        }
        if (ball == GameStateData.instance.white)
        {
            return;
        }
        if (GameStateData.instance.item != null && GameStateData.instance.itemable)
        {
            ItemComponent itemComponent = GameStateData.instance.item.getComponent(ItemComponent.class);
            if (itemComponent.hole == hole)
            {
                Actor actor = GameStateData.instance.item.getComponent(ActorComponent.class).actor;
                if (itemComponent.type == 0)
                {
                    // With itemable false, onPotBall and addScore2 no longer act on this item.
                    GameStateData.instance.itemable = false;
                    SoundPlayer.instance.playsound(SoundData.Life_Gain);
                    // 回血动画
                    float worldX = actor.getX(Align.center);
                    float worldY = actor.getY(Align.center);
                    gameScreen2.addLifeAnim((new Array<Vector2>(new Vector2[]{
                            new Vector2(worldX, worldY)})));
                    clearItem();


                } else if(itemComponent.type == 1){
                    if (GameStateData.instance.balls.size >= 1)
                    {
                        {

                            float worldX = actor.getX(Align.center);
                            float worldY = actor.getY(Align.center);
                            Vector2 ball_hole = new Vector2(worldX, worldY).sub(1435, 805);
                            float len = ball_hole.len();
                            if (len > 200)
                            {
                                ball_hole.setLength(len + 100);
                            } else
                            {
                                ball_hole.setLength(len - 100);
                            }
                            ball_hole.add(1435, 805);
                            if (AssetsValues.performance > 1)
                                if (actor instanceof Group)
                                    ((SkeletonActor2) ((Group) actor).findActor("spine")).state.setAnimation(0, "animation2", true);

                            gameScreen2.addHandAnim(new Vector2(worldX, worldY));
                        }
                    }
                }

            }
        }
    }

    /**
     * Picks the ball an item should take away, in priority order: a random ball the white cannot
     * hit, then a random ball no hole accepts, then the ball with the largest cut angle under 90
     * degrees over all holes. It returns null when every ball-hole pair needs 90 degrees or more,
     * or when no ball is on the table.
     */
    public Entity getRemoveBall()
    {
        Entity result = null;
        Array<Entity> unReachBall = getUnReachBall();

        if (unReachBall.size > 0)
        {
            return unReachBall.random();
        } else
        {
            Array<Entity> noHoleBall = getNoHoleBall();
            if (noHoleBall.size > 0)
            {
                return noHoleBall.random();
            }
        }


        Vector2 whiteBallPos = EntityMethod2.getComponentPosition(GameStateData.instance.white);

        float maxangle = 0;
        for (int i = 0; i < GameStateData.instance.balls.size; i++)
        {
            Entity ball = GameStateData.instance.balls.get(i);
            Vector2 ball_pos = EntityMethod2.getComponentPosition(ball);
            float hole_maxangle = 0;
            for (int j = 0; j < GameStateData.instance.holes.size; j++)
            {
                Entity hole = GameStateData.instance.holes.get(j);
                // 球到袋口的角度
                Vector2 hole_pos = new Vector2(hole.getComponent(PoolHole.class).getPosition());
                Vector2 temp_ball = new Vector2(ball_pos.x, ball_pos.y);
                Vector2 ball_hole = temp_ball.sub(hole_pos);
                ball_hole.nor();
                ball_hole.scl(94.3f);
                ball_hole.add(ball_pos.x, ball_pos.y);

                // Uses the same one-diameter contact point and cut angle as getNoHoleBall; a
                // larger angle is a thinner cut.
                final float angle_x = Math.abs(new Vector2(hole_pos.x, hole_pos.y).sub(ball_pos.x, ball_pos.y).angle(new Vector2(ball_hole.x, ball_hole.y).sub(whiteBallPos.x, whiteBallPos.y)));
                if (angle_x >= 90)
                {
                    continue;
                }
                hole_maxangle = Math.max(hole_maxangle, angle_x);

            }
            // Strict comparison from 0, so ties keep the earlier ball.
            if (hole_maxangle > maxangle)
            {
                maxangle = hole_maxangle;
                result = ball;

            }

        }

        return result;
    }

    /**
     * Only raises the lifeSub flag; callers change life before calling it.
     */
    public void lifeSub()
    {
        GameStateData.instance.lifeSub = true;
    }

    /**
     * Registers a non-white ball dropping into hole during the current shot. holeBalls ensures
     * each ball is handled once, and ballinthisround is incremented for it. Outside SELECTHIT it
     * also drives the multi-pot banner, combo scoring and the type 1 item.
     */
    public void onPotBall(Entity ball, Entity hole)
    {

        if (ball == GameStateData.instance.white)
        {
            return;
        }
        if (GameStateData.instance.holeBalls.contains(ball, false))
        {
            return;
        }
        GameStateData.instance.holeBalls.add(ball);
        ballinthisround++;
        if (GameStateData.instance.gameMode == GameMode.SELECTHIT)
        {
            return;
        }
        // 一杆进多球
        if (ballinthisround >= 2 && !GameStateData.instance.whitedie)
        {
            GameStateData.instance.showExcellent = true;
            GameStateData.instance.showExcellentcount = ballinthisround;
        }

        // Base points per ball: 4 when allballcount is 10 or more, otherwise 8.
        int score = GameStateData.instance.allballcount >= 10 ? 4 : 8;

        addScore(score);

        if (GameStateData.instance.item != null && GameStateData.instance.itemable)
        {

            ItemComponent itemComponent = GameStateData.instance.item.getComponent(ItemComponent.class);
            // Only an item at this same hole reacts.
            if (itemComponent.hole != hole)
            {
                return;
            }
            if (itemComponent.type == 1)
            {
                if (GameStateData.instance.balls.size >= 1)
                {
                    // Consumes the item. The end-of-turn handler later removes a ball, starting
                    // its animation from the item actor's position. In SCORE mode, one more
                    // pending animation is counted.
                    GameStateData.instance.itemable = false;
                    GameStateData.instance.itemToRemoveball = true;
                    ActorComponent actor = GameStateData.instance.item.getComponent(ActorComponent.class);
                    GameStateData.instance.itemToRemoveballhole = new Vector2(actor.actor.getX(), actor.actor.getY());
                    GameStateData.instance.itemToRemoveballscore = score;
                    if (GameStateData.instance.gameMode == GameMode.SCORE)
                    {
                        GameStateData.instance.animNum++;
                    }
                }
            }

        }
    }

    /**
     * Runs the win once, guarded by canDoWin. It calls GameEngine.instance.shutDown() and forces
     * WIN status. GENERAL mode picks between the get and clear outcomes by the clear flag, which
     * fouls and misses reset. Other modes queue 12 firework launch points: three columns at x =
     * 360 and 360 ± (min world width − 300)/2, and four rows at y = 240, 540, 840 and 1140.
     * Example: a width of 720 puts the columns at 150, 360 and 570.
     */
    public void onWin()
    {
        if (!GameStateData.instance.canDoWin)
        {
            return;
        }
        GameStateData.instance.canDoWin = false;
        GameEngine.instance.shutDown();


        if (GameStateData.instance.status != GameStatus.WIN)
        {
            GameStateData.instance.status = GameStatus.WIN;
        }

        if (GameStateData.instance.gameMode == GameMode.GENERAL)
        {
            // 普通模式判断是否clear
            if (GameStateData.instance.clear)
            {
                GameStateData.instance.showGet = true;
                GameStateData.instance.star = 4;
            } else
            {
                GameStateData.instance.showClear = true;
                GameStateData.instance.star = 0;
            }

        } else
        {
            float yanhua_x_time = (GlobalViewPort.getShipeiExtendViewport().getMinWorldWidth() - 300) / 2;
            Array<Float> fx = new Array<Float>();
            Random random = new Random();
            fx.add(360f);
            fx.add(360f - yanhua_x_time);
            fx.add(360f + yanhua_x_time);
            for (int i = 0; i < fx.size; i++)
            {
                float px = fx.get(i);
                for (int j = 0; j < 4; j++)
                {
                    // nextInt(21) gives 0 to 20, so x lands in px − 10 to px + 10, and y jitters
                    // the same way.
                    float x = random.nextInt(21) + (px - 10);
                    float y = 240 + j * 300 + random.nextInt(21) - 10;
                    GameStateData.instance.yanHuaLaunchPos.add(new Vector2(x, y));

                }
            }

            if (GameStateData.instance.gameMode == GameMode.SCORE)
            {
                GameStateData.instance.holeScoreFadeOut = true;
            } else
            {
                GameStateData.instance.showComplete = true;

            }
        }
        stateListener.update();

    }

    public void setAddLifeState()
    {
        GameStateData.instance.addLife = true;

    }

    /**
     * Launches the white ball. progress scales the force, spinY gives spin along the shot and
     * spinX gives side spin. The shot is accepted only while status is IDLE or DEAD; otherwise
     * only onMove and the white snapshot change.
     */
    public void shoot(float progress, float spinX, float spinY)
    {
        // 击球后不再保持瞄准线显示
        GameStateData.instance.onMove = false;
        // If the white was repositioned and this is not the first shot, its position and rotation
        // are saved in whiteBallData.
        if (GameStateData.instance.whiteMoving)
        {
            GameStateData.instance.whiteMoving = false;
            if (!GameStateData.instance.firstHit)
            {
                PoolBall poolBall = GameStateData.instance.white.getComponent(PoolBall.class);
                Quaternion qua = new Quaternion(poolBall.quat.x, poolBall.quat.y, poolBall.quat.z, poolBall.quat.w);
                BallData ballData =
                        new BallData(
                                new Vector2(poolBall.x, poolBall.y), poolBall.ballchoose, false, qua);

                GameStateData.instance.whiteBallData = ballData;
            }
        }
        if (GameStateData.instance.status == GameStatus.IDLE || GameStateData.instance.status == GameStatus.DEAD)
        {
            spinY = -spinY;
            // Config is updated with 7000 × progress before MAX_FORCE is read; for example,
            // progress 0.5 passes 3500.
            Config.update(7000.0f * progress);
            float maxForce = Config.getBallConfig(true).MAX_FORCE;


            float finalPower = maxForce * progress;
            // forceTarget holds a direction; setLength turns it into the launch velocity of length
            // finalPower, and cacuNewForceTarget later normalises it again.
            GameStateData.instance.forceTarget.setLength((float) (finalPower));
            // The spin vector is copied after setLength, so its size is finalPower × spinY along
            // the shot.
            Vector2 vector2 = new Vector2(GameStateData.instance.forceTarget);
            vector2.scl(spinY);

            EntityMethod2.setVelocity(GameStateData.instance.white, GameStateData.instance.forceTarget);
            EntityMethod2.setRollVelocity(GameStateData.instance.white, vector2);
            // Side spin is −finalPower × spinX divided by the 47.15 radius.
            EntityMethod2.setRRoll(GameStateData.instance.white, -finalPower * spinX / 47.15f);



            GameStateData.instance.status = GameStatus.SHOOTING;
            GameStateData.instance.preShooting = false;
            PhysicalWorldSystem2 physicalWorldSystem = getEngine().getSystem(PhysicalWorldSystem2.class);
            // Marks the physics as running, so checkstop waits for it to stop, and zeroes
            // ballinthisround for the new shot.
            physicalWorldSystem.stillRunning = true;
            ballinthisround = 0;


        }

    }

    /**
     * Stores the unit direction from the white to a chosen hole in forceTargetTap and raises
     * forceTap. forceTarget itself is not changed here.
     */
    public void target(Entity hole)
    {
        GameStateData.instance.forceTargetTap.set(
                EntityMethod2.getComponentPosition(hole)
                        .sub(EntityMethod2.getComponentPosition(GameStateData.instance.white))
        ).nor();


        GameStateData.instance.forceTap = true;
        SoundPlayer.instance.playsound(SoundData.Ball_Click);
        GameStateData.instance.needUpdateShootline = true;
    }

    /**
     * Per-frame driver, in this order: apply a pending white move, fire a requested shot, settle
     * the turn once the physics has stopped, then handle the hand-item flag.
     */
    @Override
    public void update(float dt)
    {
        if (GameStateData.instance.whitemove)
        {
            Actor actor = GameStateData.instance.white.getComponent(BallComponent.class).actor;
            // Both the actor and the entity position are set, so the display and the physics
            // position match.
            actor.setPosition(GameStateData.instance.whitenewposition.x, GameStateData.instance.whitenewposition.y, Align.center);
            EntityMethod2.setPosition(GameStateData.instance.white, GameStateData.instance.whitenewposition);
            GameStateData.instance.whitemove = false;
        }

        if (GameStateData.instance.logicShoot)
        {
            GameStateData.instance.logicShoot = false;
            GameStateData.instance.whiteDieToContinue=false;
            // aimpoint doubles as spin: x is side spin and y is spin along the shot.
            this.shoot(GameStateData.instance.shootProgress, GameStateData.instance.aimpoint.x, GameStateData.instance.aimpoint.y);
            // Sound by power: below 0.4 is light, below 0.7 is medium, otherwise heavy; 0.5 plays
            // Shot_Medium.
            if (GameStateData.instance.shootProgress < 0.4f)
            {
                SoundPlayer.instance.playsound(SoundData.Shot_Light);
            } else if (GameStateData.instance.shootProgress < 0.7f)
            {
                SoundPlayer.instance.playsound(SoundData.Shot_Medium);
            } else
            {
                SoundPlayer.instance.playsound(SoundData.Shot_Heavy);
            }

        }

        if (GameStateData.instance.status == GameStatus.SHOOTING && checkstop())
        {


            if(Storage.instance!=null){
                // The table is stored before the mode handler removes balls from it.
                Storage.instance.store(GameStateData.instance.balls,GameStateData.instance.white);
            }
            if (GameStateData.instance.gameMode == GameMode.GENERAL)
            {
                updateGeneral();
            } else if (GameStateData.instance.gameMode == GameMode.SCORE)
            {
                updateScore();
            } else if (GameStateData.instance.gameMode == GameMode.SELECTHIT)
            {
                updateSelectHit();
            }

            // inHoleBalls is emptied after every settle call, so addScore2 and dealOnPotBall can
            // claim balls again on the next shot.
            if (GameStateData.instance.inHoleBalls != null)
            {
                GameStateData.instance.inHoleBalls.clear();
            }
            GameStateData.instance.firstHitBall = null;
        }
        if (enter)
        {
            enter = false;

        }
        if (GameStateData.instance.addHandAnimJumpToHoleOne2)
        {

            GameStateData.instance.addHandAnimJumpToHoleOne2=false;
            // itemable is restored so a newly added item can react to pots again.
            GameStateData.instance.itemable=true;
            if (stateListener != null)
                this.stateListener.addHandItem();
        }
    }

}
