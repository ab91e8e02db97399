/*
 * Ashley component that ties an entity to a scene2d Actor, with an optional removal callback.
 */
package com.qs.pool.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorComponent implements Component {
	public ActorComponent(Actor actor) {
		this.actor = actor;
	}

	public Runnable removeAction;
	public Actor actor;
}
