/*
 * Mutable static settings shared by the asset and layout code; the design size swaps width and
 * height with landscape, and bigIOS combines the platform with the notch offset.
 */
package com.qs.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * Device-wide values the asset and layout code read: texture/effect tier, device model, orientation,
 * the design size and the safe insets at the top of the screen.
 */
public class AssetsValues {
	/** 0 small textures, 1 scaled textures, 2 full textures with Spine and particle effects. */
	public static int performance = 2;
	/** Device model name, compared with the known weak devices. */
	public static String model = "";
	/**
	 * Flips getWidth and getHeight between 720×1280 and 1280×720.
	 */
	public static boolean landscape = false;
	/** Short side of the design size. */
	public static float basewidth = 720;
	/** Height of the unsafe band at the top, in screen pixels, and the same in world units. */
	public static int topSafeScreen = 0;
	public static float topSafeWorld = 0;
	/** How far the top controls move down below a notch. */
	public static float liuhaiy = 0;

	/** An iOS device with a notch. */
	public static boolean bigIOS() {
		// Any notch offset above 0 on iOS counts; on other platforms the result is false whatever
		// liuhaiy holds.
		return Gdx.app.getType() == Application.ApplicationType.iOS && liuhaiy > 0;
	}

	/** Design width: 720 in portrait, 1280 in landscape. */
	public static float getWidth() {
		return landscape ? 1280 : 720;
	}

	public static float getHeight() {
		return landscape ? 720 : 1280;
	}
}
