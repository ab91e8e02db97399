/*
 * Ashley component that attaches a BaseBallGroup actor to an entity; the constructor only stores
 * the reference.
 */
package com.qs.pool.component;

import com.badlogic.ashley.core.Component;
import com.qs.pool.actor.pool1.ball.BaseBallGroup;

public class BallComponent implements Component {
	public BallComponent(BaseBallGroup actor) {
		this.actor = actor;
	}

	public BaseBallGroup actor;
}
