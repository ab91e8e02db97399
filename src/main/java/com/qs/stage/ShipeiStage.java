/*
 * A Stage that only accepts a ShipeiExtendViewport, which lets getModScale cast its viewport back
 * to that type.
 */
package com.qs.stage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Stage on the shared ShipeiExtendViewport.
 */
public class ShipeiStage extends Stage {

	public ShipeiStage(ShipeiExtendViewport viewport, Batch batch) {
		super(viewport, batch);
	}

	public float getModScale() {
		return ((ShipeiExtendViewport) getViewport()).getModScale();
	}
}
