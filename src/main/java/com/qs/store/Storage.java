/*
 * One optional instance records the table. store replaces the list with the positions of the balls
 * not in a pocket and copies the cue ball's x and y.
 */
package com.qs.store;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.qs.pool.component.PoolBall;

/**
 * Keeps the positions of the balls on the table when a shot comes to rest; the engine stores the
 * table through `instance` when one is set.
 */
public class Storage {

	public static Storage instance;

	public final Array<Vector2> balls = new Array<>();
	public final Vector2 white = new Vector2();

	public void store(Array<Entity> balls, Entity white) {
		this.balls.clear();
		for (Entity ball : balls) {
			PoolBall pb = ball.getComponent(PoolBall.class);
			if (pb != null && pb.inHole == null) {
				this.balls.add(pb.getPosition());
			}
		}
		PoolBall w = white.getComponent(PoolBall.class);
		if (w != null) {
			// A white entity without a PoolBall component leaves the previous white position in
			// place.
			this.white.set(w.x, w.y);
		}
	}
}
