/*
 * Carries one ball's table position, number, target flag and rotation. Each constructor first
 * creates an identity quaternion; the two that take a quaternion then replace it with the caller's
 * object, so that rotation, like the position vector, is shared by reference. isTarget stays false
 * unless a constructor sets it.
 */
package com.qs.pool.actor;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;

public class BallData {

	public Vector2 ballPosition;
	public int ballNum;
	public boolean isTarget;
	public Quaternion quat;
	
	public BallData(Vector2 ballPosition, int ballNum) {
		this.quat = new Quaternion();
		this.ballPosition=ballPosition;
		this.ballNum=ballNum;
	}
	
	public BallData(Vector2 ballPosition, int ballNum, boolean isTarget) {
		this.quat = new Quaternion();
		this.ballPosition=ballPosition;
		this.ballNum=ballNum;
		this.isTarget = isTarget;
	}
	
	public BallData(Vector2 ballPosition, int ballNum, Quaternion quat) {
		this.quat = new Quaternion();
		this.ballPosition=ballPosition;
		this.ballNum=ballNum;
		this.quat = quat;
	}
	
	public BallData(Vector2 ballPosition, int ballNum, boolean isTarget, Quaternion quat) {
		this.quat = new Quaternion();
		this.ballPosition=ballPosition;
		this.ballNum=ballNum;
		this.isTarget = isTarget;
		this.quat = quat;
	}
}
