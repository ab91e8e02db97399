/*
 * Works in three calls on one instance. getDependencies queues the atlas named after the skeleton
 * file, loadAsync reads the skeleton with that atlas off the render thread and parks it in the
 * data field, and loadSync hands it over and clears the field.
 */
package com.qs.utils.spine;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Loads Spine SkeletonData from a .json or .skel file; the atlas with the same base name beside
 * it is loaded first as a dependency.
 */
public class SkeletonDataLoader2 extends AsynchronousAssetLoader<SkeletonData, AssetLoaderParameters<SkeletonData>> {
	/**
	 * Set by loadAsync and emptied by loadSync; holds the result between the two calls.
	 */
	SkeletonData data;

	public SkeletonDataLoader2(FileHandleResolver resolver) {
		super(resolver);
	}

	/**
	 * Replaces the text after the last dot: "spine/hero.skel" becomes "spine/hero.atlas", and a
	 * name with no dot just gets ".atlas" appended.
	 */
	static String atlasPath(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return (dot < 0 ? fileName : fileName.substring(0, dot)) + ".atlas";
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<SkeletonData> parameter) {
		// Already loaded, since getDependencies listed it.
		TextureAtlas atlas = manager.get(atlasPath(fileName), TextureAtlas.class);
		// Only a "skel" extension, in any letter case, takes the binary reader; every other file
		// is read as JSON.
		if (file.extension().equalsIgnoreCase("skel")) {
			data = new SkeletonBinary(atlas).readSkeletonData(file);
		} else {
			data = new SkeletonJson(atlas).readSkeletonData(file);
		}
	}

	@Override
	public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<SkeletonData> parameter) {
		SkeletonData result = data;
		data = null;
		return result;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<SkeletonData> parameter) {
		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		// The atlas is requested with no parameter, so its loader's defaults apply.
		deps.add(new AssetDescriptor(atlasPath(fileName), TextureAtlas.class));
		return deps;
	}
}
