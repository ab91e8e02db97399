/*
 * Runs a hidden 64-by-64 window and loads a texture, then calls unload from another thread. It
 * checks that the texture is still loaded right after and gone by the second frame, so the unload
 * waits for the render thread.
 */
package com.qs.assets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Texture;
import org.junit.Test;

public class MyAssetsTest {

	@Test
	public void anUnloadFromAFinalizerThreadIsDoneOnTheRenderThread() {
		final String picture = "tongyong/white.png";
		final boolean[] result = new boolean[2];
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setInitialVisible(false);
		config.setWindowedMode(64, 64);
		config.disableAudio(true);
		new Lwjgl3Application(new ApplicationAdapter() {
			int frame;

			@Override
			public void create() {
				MyAssets.getManager().load(picture, Texture.class);
				MyAssets.getManager().finishLoading();
				Thread collector = new Thread(() -> MyAssets.getManager().unload(picture));
				collector.start();
				try {
					// Joining makes sure unload has returned before isLoaded is read.
					collector.join();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				result[0] = MyAssets.getManager().isLoaded(picture);
			}

			@Override
			public void render() {
				// By the second frame, work posted to the render thread during create has had a
				// frame in which to run.
				if (++frame == 2) {
					result[1] = MyAssets.getManager().isLoaded(picture);
					MyAssets.getAssets().dispose();
					Gdx.app.exit();
				}
			}
		}, config);
		// The Lwjgl3Application constructor runs the loop and returns only after exit, so both
		// results are set by now.
		assertTrue(result[0]);
		assertFalse(result[1]);
	}
}
