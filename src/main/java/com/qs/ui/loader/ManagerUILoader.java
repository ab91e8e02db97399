/*
 * Turns a JSON layout into a ManagerUIEditor in two steps that share the root field.
 * getDependencies parses the file, walks the tree for picture and font names and queues them under
 * the base folder. loadSync later builds the editor from that same tree and clears it. So each
 * file's getDependencies must come before its loadSync, with no other layout parsed by this loader
 * in between, and because loadAsync does nothing, construction happens in loadSync.
 */
package com.qs.ui.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectSet;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.plist.PlistAtlasLoader;

/**
 * AssetManager loader for the JSON layouts: the pictures and fonts a layout names (paths under
 * the parameter's base folder) are loaded first as dependencies, then a ManagerUIEditor is made.
 */
public class ManagerUILoader extends AsynchronousAssetLoader<ManagerUIEditor, ManagerUILoader.ManagerUIParameter> {

	/** Texture settings for layout pictures and the other UI textures; MyAssets lowers them on weak devices. */
	public static TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
	/** Texture settings for plist atlases loaded without their own parameter. */
	public static PlistAtlasLoader.PlistAtlasParameter plistAtlasParameter = new PlistAtlasLoader.PlistAtlasParameter();

	static {
		// Mipmaps with trilinear minification keep shrunken UI pictures smooth; both shared
		// parameters start with the same filtering.
		textureParameter.genMipMaps = true;
		textureParameter.minFilter = Texture.TextureFilter.MipMapLinearLinear;
		textureParameter.magFilter = Texture.TextureFilter.Linear;
		plistAtlasParameter.genMipMaps = true;
		plistAtlasParameter.minFilter = Texture.TextureFilter.MipMapLinearLinear;
		plistAtlasParameter.magFilter = Texture.TextureFilter.Linear;
	}

	/**
	 * Carries the folder that layout picture and font names are relative to, and optionally the
	 * AssetManager the built editor gets instead of the one doing the loading.
	 */
	public static class ManagerUIParameter extends AssetLoaderParameters<ManagerUIEditor> {
		public String base;
		public AssetManager manager;

		public ManagerUIParameter(String base) {
			this.base = base;
		}

		public ManagerUIParameter(String base, AssetManager manager) {
			this.base = base;
			this.manager = manager;
		}
	}

	JsonValue root;

	public ManagerUILoader(FileHandleResolver resolver) {
		super(resolver);
	}

	/**
	 * A missing parameter or base yields the empty prefix, so names are used exactly as the layout
	 * writes them; with base "ui/" the picture "btn.png" becomes "ui/btn.png".
	 */
	static String base(ManagerUIParameter parameter) {
		return parameter == null || parameter.base == null ? "" : parameter.base;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ManagerUIParameter parameter) {
		// Kept in a field because loadSync has no other way to reach the parsed tree.
		root = new JsonReader().parse(file);
		// Sets drop repeats, so a picture used by many nodes is requested once.
		ObjectSet<String> pictures = new ObjectSet<String>();
		ObjectSet<String> fonts = new ObjectSet<String>();
		collect(root, pictures, fonts);
		String base = base(parameter);
		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		for (String picture : pictures) {
			deps.add(new AssetDescriptor<Texture>(base + picture, Texture.class, textureParameter));
		}
		for (String font : fonts) {
			// Fonts get no parameter, so they load with the BitmapFont loader's defaults.
			deps.add(new AssetDescriptor<BitmapFont>(base + font, BitmapFont.class));
		}
		return deps;
	}

	/**
	 * Depth-first walk that records a node's "picture" and "font" strings, then recurses only into
	 * the elements of its "children" value; nodes nested under any other key are not visited.
	 */
	static void collect(JsonValue node, ObjectSet<String> pictures, ObjectSet<String> fonts) {
		String picture = node.getString("picture", null);
		if (picture != null) pictures.add(picture);
		String font = node.getString("font", null);
		if (font != null) fonts.add(font);
		JsonValue children = node.get("children");
		if (children == null) return;
		for (JsonValue child = children.child; child != null; child = child.next) {
			collect(child, pictures, fonts);
		}
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, ManagerUIParameter parameter) {
	}

	@Override
	public ManagerUIEditor loadSync(AssetManager manager, String fileName, FileHandle file, ManagerUIParameter parameter) {
		// The parameter's manager, when given, is handed to the editor in place of the manager
		// running this load.
		AssetManager owner = parameter != null && parameter.manager != null ? parameter.manager : manager;
		ManagerUIEditor editor = new ManagerUIEditor(root, base(parameter), owner);
		// Dropping the reference lets the tree be collected once the editor is built.
		root = null;
		return editor;
	}
}
