/*
 * Static helper that squeezes label text horizontally to fit a width.
 */
package com.qs.label;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** Helpers for fitting label text into a given room. */
public class Label3Utils {

	/**
	 * Sets the label's font scale to scale and, when its text is then wider than maxWidth,
	 * narrows the horizontal font scale alone until the text fits; the label takes the text's
	 * width.
	 */
	public static void ensureWidthX(Label label, float maxWidth, float scale) {
		label.setFontScale(scale);
		float width = label.getPrefWidth();
		if (width > maxWidth && width > 0) {
			// Scale 1, text 300 wide and room 240 give an x scale of 0.8; the width is read again
			// because glyph rounding may not land exactly on 240.
			label.setFontScale(scale * maxWidth / width, scale);
			width = label.getPrefWidth();
		}
		label.setWidth(width);
	}
}
