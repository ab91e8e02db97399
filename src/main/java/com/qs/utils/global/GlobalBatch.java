/*
 * Lazily creates one PolygonSpriteBatch on the first request and returns that same batch to every
 * caller until dispose clears it.
 */
package com.qs.utils.global;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * The one batch all stages draw with; a polygon batch so Spine meshes can be drawn into it.
 */
public class GlobalBatch {

	private static PolygonSpriteBatch batch;

	public static PolygonSpriteBatch getCpuPolygonSpriteBatch() {
		if (batch == null) {
			batch = new PolygonSpriteBatch();
		}
		return batch;
	}

	/** Frees the batch; the next get makes a new one. */
	public static void dispose() {
		if (batch != null) {
			batch.dispose();
			batch = null;
		}
	}
}
