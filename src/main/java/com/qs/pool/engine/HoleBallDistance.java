/*
 * Plain holder tying a distance to hole, hp and ball points.
 */
package com.qs.pool.engine;

import com.badlogic.gdx.math.Vector2;

public class HoleBallDistance {
    public float distance;
    public Vector2 hole;
    public Vector2 hp;
    public Vector2 ball;
}
