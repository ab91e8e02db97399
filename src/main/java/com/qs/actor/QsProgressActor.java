/*
 * Turns an Image into a horizontal bar whose width is a clamped share of the width it had when it
 * was handed over.
 */
package com.qs.actor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Horizontal progress bar over a layout Image: the image's width when handed over is the full
 * bar, and setPercent shrinks it from the right, keeping its left edge.
 */
public class QsProgressActor {

	public Image image;
	/**
	 * Changed only through setPercent or setPercent1; writing this field directly does not resize
	 * the image.
	 */
	public float percent = 1;
	private float fullWidth;

	public QsProgressActor(Image image) {
		setImage(image);
	}

	/** Takes over another image; its current width becomes the full bar. */
	public void setImage(Image image) {
		this.image = image;
		// The full width is read only here, so a later layout change to the image's width is not
		// picked up until setImage is called again.
		this.fullWidth = image.getWidth();
	}

	/** Sets the filled part, clamped to 0..1, as that share of the full width. */
	public void setPercent(float percent) {
		this.percent = MathUtils.clamp(percent, 0f, 1f);
		// With a full width of 400, a percent of 0.25 gives a width of 100.
		image.setWidth(fullWidth * this.percent);
	}

	/**
	 * Like setPercent, but the bar never gets narrower than its picture's minimum width (the two
	 * ends of a nine-patch): the percent fills the stretchable part between them.
	 */
	public void setPercent1(float percent) {
		this.percent = MathUtils.clamp(percent, 0f, 1f);
		float min = Math.min(image.getDrawable() == null ? 0 : image.getDrawable().getMinWidth(), fullWidth);
		// With full width 400, minimum 40 and percent 0.25, the width is 40 + 360 × 0.25 = 130;
		// percent 0 still shows the 40 of the ends.
		image.setWidth(min + (fullWidth - min) * this.percent);
	}

	public float getPercent() {
		return percent;
	}
}
