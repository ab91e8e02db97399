/*
 * Drives a layout image as a bottom-anchored vertical bar whose full height is read once, in the
 * constructor.
 */
package com.qs.actor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Vertical progress bar over a layout Image: its height when handed over is the full bar, and
 * setPercent fills it from the bottom up, keeping its bottom edge.
 */
public class QsProgressActorDownToUp {

	public Image image;
	public float percent = 1;
	private final float fullHeight;

	public QsProgressActorDownToUp(Image image) {
		this.image = image;
		this.fullHeight = image.getHeight();
	}

	/** Sets the filled part, clamped to 0..1, as that share of the full height. */
	public void setPercent(float percent) {
		this.percent = MathUtils.clamp(percent, 0f, 1f);
		// setHeight leaves y alone, so the bottom stays put: a full height of 300 at 0.5 becomes
		// 150.
		image.setHeight(fullHeight * this.percent);
	}
}
