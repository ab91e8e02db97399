/*
 * Ashley component holding one ball's simulation state: position, linear velocity, roll velocity,
 * spin w and a 3D orientation quaternion. savePre takes a snapshot of position and orientation,
 * and setToPre restores it. The rotation helpers compose extra rotations onto quat by multiplying
 * on the right. reset clears every velocity and the hole reference but leaves position and
 * orientation as they are. getPosition and getVelocity return new Vector2 objects, so changing
 * them does not move the ball.
 */
package com.qs.pool.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.qs.pool.actor.pool1.ball.BallGroup;

public class PoolBall implements Component {
	public PoolBall(float x, float y, float rad, int ballchoose) {
		this.x = x;
		this.y = y;
		this.rad = rad;
		this.ballchoose=ballchoose;
	}

	public final float rad;
	public final Quaternion quat = new Quaternion();
	public float x, y;
	public float vx, vy;
	public float rvx, rvy, w;
	public float ix, iy, ivx, ivy;
	public boolean iset = false;
	public float vis = 1;
	public boolean isAvailable = true;
	public Vector2 prePos = new Vector2();
	public Quaternion preQuat = new Quaternion();
	public int ballchoose=0;
	public void addFixedRotation(float x, float y, float z, float angle) {
		// Allocates a new quaternion on each call; the angle is in degrees, as
		// Quaternion.setFromAxis expects.
		Quaternion q = new Quaternion();
		q.setFromAxis(x, y, z, angle);
		quat.mul(q);
	}

	public void addRandomRotation() {
		Quaternion q = new Quaternion();
		// setFromAxis normalizes the random axis, whose components each lie in [-1, 1]; the angle
		// lies between -90 and 90 degrees.
		q.setFromAxis(MathUtils.random(-1f, 1f), MathUtils.random(-1f, 1f), MathUtils.random(-1f, 1f), MathUtils.random(-90f, 90f));
		quat.mul(q);
	}



	public PoolHole inHole;

	public Vector2 getPosition() {
		return new Vector2(this.x, this.y);
	}

	public Vector2 getVelocity() {
		return new Vector2(this.vx, this.vy);
	}

	public void reset() {
		this.vx = 0;
		this.vy = 0;
		this.rvx = 0;
		this.rvy = 0;
		this.w = 0;
		inHole = null;
	}

	public void savePre() {
		prePos.set(x, y);
		// Copies the components rather than the reference, so later changes to quat leave the
		// snapshot unchanged.
		preQuat.set(quat.x, quat.y, quat.z, quat.w);
	}

	public void setRRoll(float rotation) {
		this.w = rotation;
	}

	public void setRollVelocity(Vector2 worldCenter) {
		this.rvx = worldCenter.x;
		this.rvy = worldCenter.y;
	}

	public void setToPre() {
		this.x = prePos.x;
		this.y = prePos.y;
		this.quat.set(preQuat.x, preQuat.y, preQuat.z, preQuat.w);
	}

	public void setTransform(Vector2 position) {
		this.x = position.x;
		this.y = position.y;
	}

	public void setVelocity(Vector2 velocity) {
		this.vx = velocity.x;
		this.vy = velocity.y;
	}

	public BallGroup copyBall;
}
