/*
 * Plays a frame animation as an actor: act adds each frame's delta to dtime, and draw picks the
 * key frame for dtime, tinted by the actor colour and faded by the parent alpha.
 */
package com.qs.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor that plays a frame Animation: dtime is the time played so far, and the frame for it is
 * drawn over the actor's bounds (sized to the first frame), with its scale and rotation.
 */
public class MyAnimationActor extends Actor {

	public final Animation<? extends TextureRegion> anim;
	/**
	 * Setting this to 0 restarts the animation; the frame chosen follows the Animation's own play
	 * mode and frame duration.
	 */
	public float dtime;

	public MyAnimationActor(Animation<? extends TextureRegion> anim) {
		this.anim = anim;
		TextureRegion first = anim.getKeyFrame(0);
		// The size comes from frame 0 once, at construction; later frames of other sizes are
		// stretched to fit it.
		if (first != null) setSize(first.getRegionWidth(), first.getRegionHeight());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		dtime += delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		TextureRegion frame = anim.getKeyFrame(dtime);
		if (frame == null) return;
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.draw(frame, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(),
				getScaleY(), getRotation());
	}
}
