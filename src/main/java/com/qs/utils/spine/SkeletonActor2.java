/*
 * Each frame, act advances the animation and poses the bones. draw then copies the actor's colour,
 * position and scale onto the skeleton, computes world transforms and renders; the actor's
 * rotation is not passed on.
 */
package com.qs.utils.spine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Actor that plays one Spine skeleton: act advances `state` and poses `skeleton`, draw renders it
 * at the actor's position, scale and colour through the given renderer.
 */
public class SkeletonActor2 extends Actor {
	final SkeletonRenderer renderer;
	public final Skeleton skeleton;
	public final AnimationState state;

	public SkeletonActor2(SkeletonRenderer renderer, SkeletonData data) {
		this.renderer = renderer;
		skeleton = new Skeleton(data);
		state = new AnimationState(new AnimationStateData(data));
	}

	@Override
	public void act(float delta) {
		// update advances track times before apply poses the skeleton with them; super.act then
		// runs the actor's own actions.
		state.update(delta);
		state.apply(skeleton);
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The renderer changes the batch blend function for slot blend modes, so the current one
		// is saved here and restored after drawing.
		int blendSrc = batch.getBlendSrcFunc(), blendDst = batch.getBlendDstFunc();
		int blendSrcAlpha = batch.getBlendSrcFuncAlpha(), blendDstAlpha = batch.getBlendDstFuncAlpha();
		// Alpha is scaled after the copy: actor alpha 0.5 inside a parent at 0.8 gives the
		// skeleton 0.4.
		skeleton.getColor().set(getColor()).a *= parentAlpha;
		skeleton.setPosition(getX(), getY());
		skeleton.setScale(getScaleX(), getScaleY());
		// Must follow the position and scale changes, or bones would draw with stale transforms.
		skeleton.updateWorldTransform();
		// The polygon overload is used whenever the batch can take it.
		if (batch instanceof PolygonSpriteBatch) {
			renderer.draw((PolygonSpriteBatch) batch, skeleton);
		} else {
			renderer.draw(batch, skeleton);
		}
		batch.setBlendFunctionSeparate(blendSrc, blendDst, blendSrcAlpha, blendDstAlpha);
	}
}
