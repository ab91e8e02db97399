/*
 * Parsing and building are split across two calls that share the texturePath, size and frames
 * fields. getDependencies reads the plist, keeps those three values and queues the picture, then
 * load fetches the loaded picture and turns each frame into a region. Each load call must follow
 * its own getDependencies on this instance.
 */
package com.qs.ui.plist;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.qs.ui.loader.ManagerUILoader;

/**
 * Loads a PlistAtlas from an XML property list: a root dict whose key "texture" names the picture
 * beside the file, key "size" gives its "width,height" in pixels and key "frames" is a dict of
 * region name to "x,y,width,height" (pixels, from the picture's top left). The picture is loaded
 * first as a dependency; regions are cut by texture coordinates, so a scaled-down load still fits.
 */
public class PlistAtlasLoader extends SynchronousAssetLoader<PlistAtlas, PlistAtlasLoader.PlistAtlasParameter> {

	/**
	 * Defaults give unfiltered, unmipmapped textures, but a null parameter is replaced by the
	 * shared mipmapped one instead.
	 */
	public static class PlistAtlasParameter extends AssetLoaderParameters<PlistAtlas> {
		public Texture.TextureFilter minFilter = Texture.TextureFilter.Nearest;
		public Texture.TextureFilter magFilter = Texture.TextureFilter.Nearest;
		public boolean genMipMaps = false;
	}

	String texturePath;
	String size;
	XmlReader.Element frames;

	public PlistAtlasLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, PlistAtlasParameter parameter) {
		if (parameter == null) parameter = ManagerUILoader.plistAtlasParameter;
		XmlReader.Element dict = new XmlReader().parse(file).getChildByName("dict");
		// Reset so a key missing from this plist is not taken from the previous file.
		texturePath = null;
		frames = null;
		size = null;
		// The dict's children alternate key and value elements, so the loop steps two at a time
		// and a trailing key with no value is skipped.
		for (int i = 0; i + 1 < dict.getChildCount(); i += 2) {
			String key = dict.getChild(i).getText();
			// The picture name is resolved beside the plist, so "ui/a.plist" naming "a.png" gives
			// "ui/a.png".
			if ("texture".equals(key)) texturePath = file.sibling(dict.getChild(i + 1).getText()).path();
			else if ("size".equals(key)) size = dict.getChild(i + 1).getText();
			else if ("frames".equals(key)) frames = dict.getChild(i + 1);
		}
		TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
		params.minFilter = parameter.minFilter;
		params.magFilter = parameter.magFilter;
		params.genMipMaps = parameter.genMipMaps;
		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		deps.add(new AssetDescriptor<Texture>(texturePath, Texture.class, params));
		return deps;
	}

	@Override
	public PlistAtlas load(AssetManager manager, String fileName, FileHandle file, PlistAtlasParameter parameter) {
		Texture texture = manager.get(texturePath, Texture.class);
		PlistAtlas atlas = new PlistAtlas();
		float[] wh = numbers(size);
		// Without a frames key the loop never runs and the atlas is empty; the size key is still
		// needed because it is parsed first.
		for (int i = 0; frames != null && i + 1 < frames.getChildCount(); i += 2) {
			float[] r = numbers(frames.getChild(i + 1).getText());
			// Pixel rectangles become texture coordinates by dividing by the plist size: with size
			// "512,256" the frame "64,32,128,64" gives u 0.125, v 0.125, u2 0.375, v2 0.375.
			atlas.regions.put(frames.getChild(i).getText(), new TextureRegion(texture, r[0] / wh[0], r[1] / wh[1],
					(r[0] + r[2]) / wh[0], (r[1] + r[3]) / wh[1]));
		}
		frames = null;
		return atlas;
	}

	/**
	 * Splits on commas and trims each part, so "1, 2" gives {1, 2}; any part that is not a number
	 * throws NumberFormatException.
	 */
	static float[] numbers(String text) {
		String[] parts = text.split(",");
		float[] result = new float[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = Float.parseFloat(parts[i].trim());
		return result;
	}
}
