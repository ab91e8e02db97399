/*
 * Keeps scene2d actors in step with Ashley entities and with ball physics. addedToEngine registers
 * listeners that add the actor of each new ball or actor entity to a group and take it away when
 * the entity is removed. update runs each frame and copies every physics ball's rotation to its
 * actor. It moves the actor into inholeLayer once the ball's vis drops below 0.5.
 */
package com.qs.pool.engine;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.pool.component.ActorComponent;
import com.qs.pool.component.BallComponent;
import com.qs.pool.component.ItemComponent;
import com.qs.pool.component.PoolBall;

/**
 * 游戏逻辑组
 */
public class GameGroupSystem extends EntitySystem {
    public GameGroup gameGroup;
    private Group gameGroup2;
    private Group inholeLayer;
    private EntityListener ballListener;
    private EntityListener actorListener;

    /**
     * gameGroup receives ball actors and the actors of entities without an ItemComponent, group2
     * receives the actors of entities with an ItemComponent, and inholeLayer receives balls whose
     * vis is low.
     */
    public GameGroupSystem(GameGroup gameGroup, Group group2, Group inholeLayer) {
        this.gameGroup = gameGroup;
        this.gameGroup2 = group2;
        this.inholeLayer = inholeLayer;
    }

    @Override
    public void addedToEngine(final Engine engine) {
        //使用条件为实体中的Ball组件
        ballListener = new EntityListener() {
            @Override
            public void entityAdded(Entity entity) {
                BallComponent ball = entity.getComponent(BallComponent.class);
                gameGroup.addActor(ball.actor);
            }

            @Override
            public void entityRemoved(Entity entity) {
                BallComponent ball = entity.getComponent(BallComponent.class);
                ball.actor.remove();
            }
        };

        // Family.all means this listener fires for any entity carrying a BallComponent, whatever
        // other components it has.
        engine.addEntityListener(Family.all(BallComponent.class).get(),ballListener);

        actorListener = new EntityListener() {
            @Override
            public void entityAdded(Entity entity) {
                ActorComponent ball = entity.getComponent(ActorComponent.class);
                if (entity.getComponent(ItemComponent.class) != null) {
                    gameGroup2.addActor(ball.actor);
                } else {
                    gameGroup.addActor(ball.actor);
                }
            }

            @Override
            public void entityRemoved(Entity entity) {
                ActorComponent ball = entity.getComponent(ActorComponent.class);
                // When a removeAction is set, the actor is not detached here; removing it is left
                // to that action.
                if (ball.removeAction == null) {
                    ball.actor.remove();
                } else {
                    ball.removeAction.run();
                }
            }
        };
        engine.addEntityListener(Family.all(ActorComponent.class).get(), actorListener);
    }

    @Override
    public void update(float deltaTime) {
        ImmutableArray<Entity> entities = getEngine().getEntitiesFor(Family.all(PoolBall.class,BallComponent.class).get());
        for (Entity e : entities){
            PoolBall ball = e.getComponent(PoolBall.class);
            BallComponent beComponent = e.getComponent(BallComponent.class);
            // Matrix4.set with four floats builds a rotation from the quaternion; the y component
            // is negated before it is applied.
            beComponent.actor.ball.matrix4.set(ball.quat.x,-ball.quat.y,ball.quat.z,ball.quat.w);
            // A vis below 0.5 moves the actor into inholeLayer; this check runs on every update
            // while vis stays low.
            if (ball.vis < 0.5f){
                inholeLayer.addActor(beComponent.actor);
            }
        }
    }
}
