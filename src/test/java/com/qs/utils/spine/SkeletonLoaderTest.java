/*
 * Loads a Spine skeleton through SkeletonDataLoader2 with its atlas as a dependency. It wraps the
 * skeleton in a SkeletonGroup and drives the animation by acting the group. A listener records
 * completion of the named animation. Drawing through a PolygonSpriteBatch needs the GL context
 * that GlTest provides, and here it is only checked not to throw.
 */
package com.qs.utils.spine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.qs.ui.GlTest;
import org.junit.Test;

public class SkeletonLoaderTest {

	@Test
	public void skeletonLoadsWithItsAtlasAndPlaysANamedAnimation() throws Exception {
		GlTest.run(() -> {
			AssetManager manager = new AssetManager();
			manager.setLoader(SkeletonData.class, new SkeletonDataLoader2(manager.getFileHandleResolver()));
			manager.load("spinetest/box.json", SkeletonData.class);
			manager.finishLoading();
			SkeletonData data = manager.get("spinetest/box.json", SkeletonData.class);
			// The atlas was never requested, so its presence shows the loader queued it as a
			// dependency.
			assertTrue(manager.isLoaded("spinetest/box.atlas"));

			SkeletonGroup group = new SkeletonGroup(new SkeletonRenderer(), data);
			final boolean[] completed = new boolean[1];
			// The animation is set before the listener is added. Nothing fires until act, so
			// completion is still heard.
			group.actor2.state.setAnimation(0, "spin", false);
			group.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					// The flag is set true only when the completed entry is "spin", so any other
					// animation completing leaves it false.
					completed[0] = entry.getAnimation().getName().equals("spin");
				}
			});
			// The group's act drives the actor: half way the root bone is turned 45 of 90 degrees.
			group.act(0.5f);
			assertEquals(45, group.actor2.skeleton.getRootBone().getRotation(), 0.01f);
			// Half the turn at 0.5 s makes the animation 1 s long, so a total of 0.5 + 0.6 = 1.1 s
			// passes its end and fires complete.
			group.act(0.6f);
			assertTrue(completed[0]);

			PolygonSpriteBatch batch = new PolygonSpriteBatch();
			batch.begin();
			group.draw(batch, 1);
			batch.end();
			batch.dispose();
			manager.dispose();
		});
	}
}
