/*
 * Adds helpers for the extra room and for the scale the world has over the design area.
 */
package com.qs.stage;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * Extend viewport over a design size (720x1280 or 1280x720): the world grows along one axis to fill
 * the window, and the camera stays on the centre of the design area, so design coordinates keep
 * their place and the extra room (xmore, ymore) lies evenly on both sides.
 */
public class ShipeiExtendViewport extends ExtendViewport {

	public ShipeiExtendViewport(float designWidth, float designHeight) {
		super(designWidth, designHeight);
	}

	@Override
	public void apply(boolean centerCamera) {
		// Passing false keeps ExtendViewport from centring the camera on the enlarged world;
		// centring on the design area instead spreads the extra room equally on both sides.
		super.apply(false);
		getCamera().position.set(getMinWorldWidth() / 2f, getMinWorldHeight() / 2f, 0);
		getCamera().update();
	}

	/** Whether a window of this size has the orientation of the design size. */
	public boolean match(int width, int height) {
		// A zero size, as when the window is minimised, counts as a match.
		if (width == 0 || height == 0) return true;
		return (width > height) == (getMinWorldWidth() > getMinWorldHeight());
	}

	/** Extra world width on each side of the design area. */
	public float getXmore() {
		return (getWorldWidth() - getMinWorldWidth()) / 2f;
	}

	/** Extra world height above and below the design area. */
	public float getYmore() {
		// For example, design 720x1280 in a 1080x2400 window scales by 1.5, so the world is
		// 720x1600 and ymore is 160. getModScale then gives 1600/1280 = 1.25.
		return (getWorldHeight() - getMinWorldHeight()) / 2f;
	}

	public float getModScaleX() {
		return getWorldWidth() / getMinWorldWidth();
	}

	public float getModScaleY() {
		return getWorldHeight() / getMinWorldHeight();
	}

	/** Scale that makes a design-sized picture cover the whole world. */
	public float getModScale() {
		return Math.max(getModScaleX(), getModScaleY());
	}
}
