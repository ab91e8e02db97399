/*
 * Holds regions by name; findRegion returns null for a name the plist did not list.
 */
package com.qs.ui.plist;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Named regions of one texture, read from a plist file by PlistAtlasLoader.
 */
public class PlistAtlas {
	final ObjectMap<String, TextureRegion> regions = new ObjectMap<String, TextureRegion>();

	public TextureRegion findRegion(String name) {
		return regions.get(name);
	}
}
