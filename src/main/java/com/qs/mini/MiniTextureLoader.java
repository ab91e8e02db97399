/*
 * Loads a Texture in two steps through a MiniFileTextureData built with the loader's rate.
 * loadAsync decodes and scales the pixmap off the render thread, and loadSync, on the render
 * thread, uploads it and applies the filter and wrap settings. The data field carries the prepared
 * pixmap from the first step to the second.
 */
package com.qs.mini;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

/**
 * Texture loader that reads pictures scaled down by a rate (for weak screens); takes the same
 * parameters as libGDX's TextureLoader.
 */
public class MiniTextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
	final float rate;
	MiniFileTextureData data;

	public MiniTextureLoader(FileHandleResolver resolver, float rate) {
		super(resolver);
		this.rate = rate;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
		// With no parameter the format is left null, so the source picture's own format is used
		// and no mipmaps are made.
		data = new MiniFileTextureData(file, rate, parameter == null ? null : parameter.format,
				parameter != null && parameter.genMipMaps);
		data.prepare();
	}

	@Override
	public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
		// The data is already prepared, so the Texture takes its pixmap without decoding the file
		// again.
		Texture texture = new Texture(data);
		data = null;
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
		return null;
	}
}
