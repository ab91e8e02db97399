/*
 * Keeps a label at its preferred size: every change of text or font scale refits it around the
 * anchor point chosen by its alignment.
 */
package com.qs.label;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Label whose bounds follow its text: after a change of text or font scale it takes its preferred
 * size again, keeping the point named by its alignment (e.g. the right edge for Align.right) where
 * it was, so a label placed before its text is set stays anchored there.
 */
public class Label3 extends Label {

	public Label3(CharSequence text, LabelStyle style) {
		super(text, style);
		setSize(getPrefWidth(), getPrefHeight());
	}

	@Override
	public void setText(CharSequence newText) {
		super.setText(newText);
		fit();
	}

	@Override
	public void setFontScale(float fontScaleX, float fontScaleY) {
		super.setFontScale(fontScaleX, fontScaleY);
		fit();
	}

	private void fit() {
		int align = getLabelAlign();
		// The anchor is read before resizing: with Align.right and a right edge at 600, a longer
		// text grows leftwards and the right edge stays at 600.
		float x = getX(align), y = getY(align);
		setSize(getPrefWidth(), getPrefHeight());
		setPosition(x, y, align);
	}
}
