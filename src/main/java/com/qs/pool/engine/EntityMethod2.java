/*
 * Static helpers that read or write motion state through an entity's PoolBall component, so
 * callers need not look the component up themselves.
 */
package com.qs.pool.engine;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolHole;

public class EntityMethod2 {
    /**
     * Works for both balls and pockets: it tries PoolBall first, then PoolHole, and returns null
     * if the entity has neither.
     */
    public static Vector2 getComponentPosition(Entity entity)
    {
        PoolBall PoolBall = entity.getComponent(PoolBall.class);
        if(PoolBall!=null)
        {
            return PoolBall.getPosition();
        }
        PoolHole PoolHole = entity.getComponent(PoolHole.class);
        if(PoolHole!=null)
        {
            return PoolHole.getPosition();
        }
        return null;
    }

    /**
     * The remaining helpers assume a PoolBall is present; Ashley returns null for a missing
     * component, so passing a pocket or cushion entity throws NullPointerException.
     */
    public static Vector2 getVelocity(Entity entity)
    {
        PoolBall PoolBall = entity.getComponent(PoolBall.class);
        return PoolBall.getVelocity();
    }

    public static void setPosition(Entity entity,Vector2 position)
    {
        PoolBall PoolBall = entity.getComponent(PoolBall.class);
        PoolBall.setTransform(position);
    }

    public static void setRRoll(Entity entity,float r)
    {
        PoolBall PoolBall = entity.getComponent(PoolBall.class);
        PoolBall.setRRoll(r);
    }

    public static void setRollVelocity(Entity entity,Vector2 rollVelocity)
    {
        PoolBall PoolBall = entity.getComponent(PoolBall.class);
        PoolBall.setRollVelocity(rollVelocity);
    }

    public static void setVelocity(Entity entity,Vector2 velocity)
    {
        PoolBall PoolBall = entity.getComponent(PoolBall.class);
        PoolBall.setVelocity(velocity);
    }
}
