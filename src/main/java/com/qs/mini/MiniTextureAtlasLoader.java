/*
 * Loads a texture atlas whose page textures come in as ordinary Texture dependencies of the
 * manager and may arrive smaller than the atlas file describes. getDependencies parses the atlas
 * file into data and queues one texture per page with that page's format, mipmap, filter and wrap
 * settings. load then reads each page's texture back, derives the page's scale, shrinks that
 * page's region rectangles and builds the atlas. The parsed data is held between the two calls, so
 * they must come in that order, for one file at a time.
 */
package com.qs.mini;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.utils.Array;

/**
 * Atlas loader for pages loaded scaled down (by the manager's MiniTextureLoader): the region
 * rectangles are scaled by the same factor so they still cut the right pixels.
 */
public class MiniTextureAtlasLoader extends SynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {
	final float rate;
	TextureAtlasData data;

	public MiniTextureAtlasLoader(FileHandleResolver resolver, float rate) {
		super(resolver);
		this.rate = rate;
	}

	@Override
	public TextureAtlas load(AssetManager manager, String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
		for (TextureAtlasData.Page page : data.getPages()) {
			// Backslashes become slashes so the name matches the one the page texture was queued
			// under.
			page.texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
			// The page header gives the unscaled size; without it the loader's rate is assumed.
			float s = page.width > 0 ? page.texture.getWidth() / page.width : rate;
			// For example, a 1024-wide page header with a 512-wide texture gives s = 0.5; a page
			// loaded at full size gives 1, and its regions are left alone.
			if (s == 1) continue;
			for (TextureAtlasData.Region region : data.getRegions()) {
				if (region.page != page) continue;
				// With s = 0.5, left 101 becomes round(50.5) = 51 and width 33 becomes 17. Sizes
				// never drop below 1 pixel, while the offsets stay unrounded floats.
				region.left = Math.round(region.left * s);
				region.top = Math.round(region.top * s);
				region.width = Math.max(1, Math.round(region.width * s));
				region.height = Math.max(1, Math.round(region.height * s));
				region.offsetX *= s;
				region.offsetY *= s;
				region.originalWidth = Math.max(1, Math.round(region.originalWidth * s));
				region.originalHeight = Math.max(1, Math.round(region.originalHeight * s));
			}
		}
		TextureAtlas atlas = new TextureAtlas(data);
		data = null;
		return atlas;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
		data = new TextureAtlasData(file, file.parent(), parameter != null && parameter.flip);
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		for (TextureAtlasData.Page page : data.getPages()) {
			TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
			params.format = page.format;
			params.genMipMaps = page.useMipMaps;
			params.minFilter = page.minFilter;
			params.magFilter = page.magFilter;
			params.wrapU = page.uWrap;
			params.wrapV = page.vWrap;
			dependencies.add(new AssetDescriptor(page.textureFile, Texture.class, params));
		}
		return dependencies;
	}
}
