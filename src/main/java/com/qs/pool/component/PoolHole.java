/*
 * An Ashley component for one pocket: its drop and draw positions, its catch radius and index, the
 * nearby cushions, its aim points and the score-mode tallies.
 */
package com.qs.pool.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * A pocket of the table: a ball whose centre comes within rad of (x, y) drops in. Holds the
 * cushions beside its mouth, its aim points and the score shown on it in score mode.
 */
public class PoolHole implements Component {
	public PoolHole(float x, float y, float viewx, float viewy, float rad) {
		this.x = x;
		this.y = y;
		this.vx = viewx;
		this.vy = viewy;
		this.rad = rad;
	}

	// (x, y) is where balls drop in, (vx, vy) where the pocket is drawn
	public float x, y, vx, vy;
	public final float rad;
	public int holeIndex;
	// cushions at the pocket's mouth, and the ones next to those
	public Array<PoolBlocker> onBlockers = new Array<>();
	public Array<PoolBlocker> outBlockers = new Array<>();
	// the pocket centre and three aim points fanned out in front of it
	public Vector2[] interPointers = new Vector2[4];
	public int goldScore, whiteScore;
	public int scoreAnimNum;

	public Vector2 getPosition() {
		// Returns a new vector on each call, so the caller may change it without moving the
		// pocket.
		return new Vector2(this.x, this.y);
	}

	public void clearScore() {
		// Resets both tallies; scoreAnimNum is left as it is.
		goldScore = 0;
		whiteScore = 0;
	}
}
