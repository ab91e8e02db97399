/*
 * Each update, syncs every entity holding both PoolBall and BallComponent onto its drawn actor:
 * the actor is centred on the PoolBall x and y, and the PoolBall quaternion goes into the ball's
 * matrix.
 */
package com.qs.pool.engine;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.qs.pool.component.BallComponent;
import com.qs.pool.component.PoolBall;

/**
 * 物理渲染系统
 *
 */
public class PhysicalRenderSystem2 extends EntitySystem{
	@Override
	public void update(float deltaTime) {
		Family family=Family.all(PoolBall.class,BallComponent.class).get();
		for(Entity entity:getEngine().getEntitiesFor(family)){
			PoolBall poolBallComp=entity.getComponent(PoolBall.class);
			BallComponent ballComponent=entity.getComponent(BallComponent.class);
			Vector2 calPoint=new Vector2(poolBallComp.x, poolBallComp.y);
			ballComponent.actor.setPosition(calPoint.x, calPoint.y, Align.center);
			// The quaternion's y is passed negated, while x, z and w go through unchanged.
			ballComponent.actor.ball.matrix4.set(
					poolBallComp.quat.x,-poolBallComp.quat.y,poolBallComp.quat.z,poolBallComp.quat.w);
		}
	}
}
