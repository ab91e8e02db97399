/*
 * Holds one lazily made viewport: the first get builds it from the AssetsValues design size, and
 * createShipeiExtendViewport can swap in a new one at any time.
 */
package com.qs.utils.global;

import com.badlogic.gdx.Gdx;
import com.qs.assets.AssetsValues;
import com.qs.stage.ShipeiExtendViewport;

/**
 * The one viewport every stage of the game shares, fitted to the window.
 */
public class GlobalViewPort {

	private static ShipeiExtendViewport shipeiExtendViewport;

	public static ShipeiExtendViewport getShipeiExtendViewport() {
		if (shipeiExtendViewport == null) {
			createShipeiExtendViewport(AssetsValues.getWidth(), AssetsValues.getHeight());
		}
		return shipeiExtendViewport;
	}

	/** Replaces the shared viewport with one over the given design size, sized to the window. */
	public static void createShipeiExtendViewport(float width, float height) {
		ShipeiExtendViewport viewport = new ShipeiExtendViewport(width, height);
		// Passing true centres the camera on the world, so world point 0,0 lands at the viewport's
		// lower-left corner.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		// Stored only after it has been updated, so readers never get an unsized viewport.
		shipeiExtendViewport = viewport;
	}
}
