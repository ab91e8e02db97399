/*
 * Groups four blocker segments taken from entities and precomputes the cosine of the angle between
 * the first two. The constructor copies each entity's PoolBlocker and then calls calAngleCos.
 * equalsVector tells whether a given blocker has exactly the same endpoints as any of the four.
 */
package com.qs.pool.engine;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.qs.pool.component.PoolBlocker;

/**
 *边记录
 */
public class HoleEdge {
    public PoolBlocker blocker1;
    public PoolBlocker blocker2;
    public PoolBlocker blocker3;
    public PoolBlocker blocker4;
    public float angleCos;

    public HoleEdge(Entity blocker1,Entity blocker2,Entity blocker3,Entity blocker4){
        this.blocker1 = blocker1.getComponent(PoolBlocker.class);
        this.blocker2 = blocker2.getComponent(PoolBlocker.class);
        this.blocker3 = blocker3.getComponent(PoolBlocker.class);
        this.blocker4 = blocker4.getComponent(PoolBlocker.class);
        calAngleCos();
    }

    private void calAngleCos(){
        // Reverses blocker1 and keeps blocker2's direction, so when blocker1 ends where blocker2
        // starts this is the corner angle there: (0,0)-(10,0) and (10,0)-(10,10) give
        // (-10,0)·(0,10)=0, a cosine of 0, which is 90 degrees.
        Vector2 firstPoint = new Vector2(blocker1.x0 - blocker1.x1, blocker1.y0 - blocker1.y1);
        Vector2 secondPoint = new Vector2(blocker2.x1 - blocker2.x0, blocker2.y1 - blocker2.y0);
        float num = firstPoint.x * secondPoint.x + (firstPoint.y * secondPoint.y);
        double den = Math.sqrt(Math.pow(firstPoint.x, 2) + Math.pow(firstPoint.y, 2)) * Math.sqrt(Math.pow(secondPoint.x, 2) + Math.pow(secondPoint.y, 2));
        angleCos = num / (float) den;
    }

    /**
     * 判断给定的边是否与四条边之一相等
     */
    public boolean equalsVector(PoolBlocker blocker){
        // Uses exact float equality and keeps direction, so a blocker with its two endpoints
        // swapped does not match.
        if ((blocker1.x0 == blocker.x0 && blocker1.y0 == blocker.y0 && blocker1.x1 == blocker.x1 && blocker1.y1 == blocker.y1)
          || (blocker2.x0 == blocker.x0 && blocker2.y0 == blocker.y0 && blocker2.x1 == blocker.x1 && blocker2.y1 == blocker.y1)
          || (blocker3.x0 == blocker.x0 && blocker3.y0 == blocker.y0 && blocker3.x1 == blocker.x1 && blocker3.y1 == blocker.y1)
          || (blocker4.x0 == blocker.x0 && blocker4.y0 == blocker.y0 && blocker4.x1 == blocker.x1 && blocker4.y1 == blocker.y1)){
            return true;
        } else {
            return false;
        }
    }
}
