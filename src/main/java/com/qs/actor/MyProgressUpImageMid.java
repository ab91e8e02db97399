/*
 * Drives a layout image as a bar that fills downward from a fixed top; the top edge and the full
 * height are read once, when the image is wrapped.
 */
package com.qs.actor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * Power-bar fill over a layout Image that grows down from the image's top edge: the top stays
 * where the layout put it and setProgressHeight sets how far the fill reaches below it.
 */
public class MyProgressUpImageMid {

	private final Image image;
	private final float top;
	private final float fullHeight;

	public MyProgressUpImageMid(Image image) {
		this.image = image;
		this.top = image.getY(Align.top);
		this.fullHeight = image.getHeight();
	}

	/** Height of the fill below the top edge, clamped to the image's full height. */
	public void setProgressHeight(float height) {
		height = MathUtils.clamp(height, 0f, fullHeight);
		image.setHeight(height);
		// setHeight keeps the bottom edge, so the image is moved back under the saved top: with
		// top 300 and height 50, y becomes 250.
		image.setY(top, Align.top);
	}
}
