/*
 * Builds the on-screen view of a cue stick from one of three sources chosen by effType. Type 0
 * copies an image out of a node in a UI layout. Type 1 plays a skeleton's first animation on a
 * loop. Type 2 shows a texture. Types 1 and 2 can add a particle effect at mid-height, and their
 * children are then moved into a wrapper group scaled by 1.25, with this actor resized to match.
 * Each loader loads its assets synchronously before building children. dispose unloads the paths
 * recorded in tounload, once.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.MyParticleActor;
import com.qs.assets.MyAssets;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class StickActor extends Group implements Disposable {
	public MyParticleActor particleActor;

	boolean lazyload = true;
	boolean unloaded = false;

	/**
	 * Paths dispose unloads; initSpineEffect appends the skeleton path and, when present, the
	 * particle path.
	 */
	Array<String> tounload = new Array<String>();

	/**
	 * @param path
	 *            if effType is 0, it should be a cocos path
	 * @param effPath
	 *            if effType is 0, it should be a node name
	 */
	public StickActor(String path, String effPath, int effType, float heigth) {
		// Any effType other than 0, 1 or 2 creates no children, leaving an empty, untouchable
		// actor.
		if (effType == 0) {
			// if coco
			intCocosFile(path, effPath);
		} else if (effType == 1) {
			// spine

			initSpineEffect(path, effPath, heigth);

			Group gg = new Group();
			gg.setSize(30, heigth);
			gg.setOrigin(Align.center);
			// Walks from the last child back to the first, inserting each at index 0, so the
			// children keep their draw order in gg. For children [a, b], b is moved first to give
			// [b], then a gives [a, b]. Adding an actor to gg takes it out of this group. Going
			// backward keeps the unvisited indices valid.
			for (int i = getChildren().size - 1; i >= 0; i--) {
				gg.addActorAt(0, getChild(i));
			}
			// Everything grows by the 1.25 scale: with heigth 200 this becomes 250 by 37.5, and gg
			// is centered at (18.75, 125). Because gg's origin is its center, the scaled content
			// fills the enlarged box.
			heigth *= 1.25f;
			setSize(37.5f, heigth);
			gg.setPosition(18.75f, heigth * 0.5f, Align.center);
			gg.setScale(1.25f);
			addActor(gg);

		} else if (effType == 2) {
			// picture

			initPictureEffect(path, effPath, heigth);

			Group gg = new Group();
			gg.setSize(30, heigth);
			gg.setOrigin(Align.center);
			for (int i = getChildren().size - 1; i >= 0; i--) {
				gg.addActorAt(0, getChild(i));
			}
			heigth *= 1.25f;
			setSize(37.5f, heigth);
			gg.setPosition(18.75f, heigth * 0.5f, Align.center);
			gg.setScale(1.25f);
			addActor(gg);
		}

		// The stick is display only; it and its children never take touch input.
		setTouchable(Touchable.disabled);
	}

	private void initPictureEffect(String path, String effPath, float heigth) {
		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(path, Texture.class, ManagerUILoader.textureParameter);
			if (effPath != null) {
				MyAssets.getManager().load(effPath, ParticleEffect.class);
			}
			MyAssets.getManager().finishLoading();
		}

		setSize(30, heigth);

		Texture texture = MyAssets.getManager().get(path, Texture.class);
		Image image = new Image(texture);
		image.setPosition(15, 0, Align.bottom);
		addActor(image);

		if (effPath != null) {

			// Copying the managed effect gives this actor its own emitter state instead of sharing
			// the instance held by the asset manager.
			ParticleEffect effect = new ParticleEffect(MyAssets.getManager().get(effPath, ParticleEffect.class));
			particleActor = new MyParticleActor(effect);
			particleActor.setPosition(15, heigth * 0.5f);
			addActor(particleActor);
		}

	}

	private void initSpineEffect(String path, String effPath, float heigth) {
		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(path, SkeletonData.class);
			tounload.add(path);

			if (effPath != null) {
				MyAssets.getManager().load(effPath, ParticleEffect.class);
				tounload.add(effPath);
			}
			MyAssets.getManager().finishLoading();
		}

		setSize(30, heigth);

		SkeletonData skeletonData = MyAssets.getManager().get(path, SkeletonData.class);
		SkeletonActor2 skeletonActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
		// Uses whatever animation comes first in the skeleton data, so the data needs at least one
		// animation.
		String name = skeletonActor.skeleton.getData().getAnimations().get(0).getName();
		skeletonActor.state.setAnimation(0, name, true);
		skeletonActor.setPosition(15, 0, Align.bottom);
		addActor(skeletonActor);

		if (effPath != null) {

			ParticleEffect effect = new ParticleEffect(MyAssets.getManager().get(effPath, ParticleEffect.class));
			particleActor = new MyParticleActor(effect);
			particleActor.setPosition(15, heigth * 0.5f);
			addActor(particleActor);
		}
	}

	private void intCocosFile(String path, String nodename) {
		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(path, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			MyAssets.getManager().finishLoading();
		}

		// The full layout group is built only to take one named image. The new Image shares that
		// image's drawable.
		Group jiantou = ((ManagerUIEditor) MyAssets.getManager().get(path)).createGroup();

		Image im_s = jiantou.findActor(nodename);
		Image im = new Image(im_s.getDrawable());
		im.setPosition(15, 0, Align.bottom);
		addActor(im);

		// Size comes from the image itself, so the heigth argument plays no part for type 0.
		setSize(30, im.getHeight());
	}

	@Override
	public void dispose() {
		if (lazyload && !unloaded) {
			unloaded = true;
			for (String pa : tounload) {
				MyAssets.getManager().unload(pa);
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
