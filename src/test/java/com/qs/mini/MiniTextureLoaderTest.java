/*
 * Checks, inside the GL context that GlTest.run provides, that the Mini loaders on an AssetManager
 * with a rate of 0.5 shrink both a plain picture and an atlas page. The atlas regions must still
 * cover the same share of their shrunken page, and their textures must carry MiniFileTextureData.
 */
package com.qs.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.qs.ui.GlTest;
import org.junit.Test;

public class MiniTextureLoaderTest {

	@Test
	public void picturesAndAtlasRegionsAreScaledByTheRate() throws Exception {
		GlTest.run(() -> {
			AssetManager manager = new AssetManager();
			// Both loaders are set before any load() call so the manager uses them in place of its
			// default Texture and TextureAtlas loaders. Each one gets the manager's own resolver,
			// so paths resolve the same way.
			manager.setLoader(Texture.class, new MiniTextureLoader(manager.getFileHandleResolver(), 0.5f));
			manager.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(manager.getFileHandleResolver(), 0.5f));
			manager.load("uitest/pics/red.png", Texture.class);
			manager.load("spinetest/box.atlas", TextureAtlas.class);
			manager.finishLoading();

			Texture red = manager.get("uitest/pics/red.png", Texture.class);
			assertEquals(2, red.getWidth());
			assertEquals(2, red.getHeight());
			// The texture data gives the scaled pixels again (as LevelActors3 reads them).
			MiniFileTextureData data = (MiniFileTextureData) red.getTextureData();
			// prepare() must run before consumePixmap(). The pixmap handed back is disposed here
			// after the checks.
			data.prepare();
			Pixmap pixmap = data.consumePixmap();
			assertEquals(2, pixmap.getWidth());
			assertEquals(Color.rgba8888(Color.RED), pixmap.getPixel(1, 1));
			pixmap.dispose();

			// The 4x4 region of the 4x4 page still covers the whole, now 2x2, page.
			TextureAtlas.AtlasRegion box = manager.get("spinetest/box.atlas", TextureAtlas.class).findRegion("box");
			assertEquals(2, box.getTexture().getWidth());
			assertEquals(2, box.getRegionWidth());
			// A U2 of 1 means the region still reaches the page's right edge after scaling: 4 px
			// of a 4 px page became 2 px of a 2 px page.
			assertEquals(1, box.getU2(), 0.001f);
			assertEquals(2, box.originalWidth);
			assertTrue(box.getTexture().getTextureData() instanceof MiniFileTextureData);
			manager.dispose();
		});
	}
}
