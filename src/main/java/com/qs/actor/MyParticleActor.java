/*
 * Wraps a particle effect as an actor so it moves and updates with the stage; its position is
 * copied from the actor in both act and draw.
 */
package com.qs.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor that runs and draws a ParticleEffect at its position. The effect advances in act at
 * timescale times the frame time.
 */
public class MyParticleActor extends Actor {

	public ParticleEffect particleEffect;
	/**
	 * Scales the effect's time: 0 freezes it and 2 runs it twice as fast.
	 */
	public float timescale = 1;

	/** Draws the given effect and starts it. */
	public MyParticleActor(ParticleEffect particleEffect) {
		this(particleEffect, true);
	}

	/** Draws the given effect; it is started now only when start is true. */
	public MyParticleActor(ParticleEffect particleEffect, boolean start) {
		this.particleEffect = particleEffect;
		if (start) particleEffect.start();
	}

	/** When copy is true the actor runs its own copy of the effect (e.g. a shared loaded asset). */
	public MyParticleActor(boolean copy, ParticleEffect particleEffect) {
		// The copy is made before starting, so the effect passed in is neither started nor
		// advanced by this actor.
		this(copy ? new ParticleEffect(particleEffect) : particleEffect, true);
	}

	public ParticleEffect getParticleEffect() {
		return particleEffect;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		particleEffect.setPosition(getX(), getY());
		particleEffect.update(delta * timescale);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Setting the position again here means a move made after act in the same frame is drawn
		// at the new place.
		particleEffect.setPosition(getX(), getY());
		particleEffect.draw(batch);
	}
}
