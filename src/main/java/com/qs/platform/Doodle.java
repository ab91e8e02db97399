/*
 * Desktop versions of the device calls: the wall clock as time, API level 0, the network always
 * taken as connected, and rating and storage requests that do nothing.
 */
package com.qs.platform;

import com.badlogic.gdx.Gdx;

/**
 * Device functions the game calls on platformAll.doodle, as the desktop does them; the Android
 * start overrides them.
 */
public class Doodle {

	/** Turns the window a quarter: width and height swap, and resize switches the layouts. */
	public void changeOrient() {
		// Swapping the window's sides turns a 720x1280 window into 1280x720.
		Gdx.graphics.setWindowedMode(Gdx.graphics.getHeight(), Gdx.graphics.getWidth());
	}

	public long getRealTime() {
		return System.currentTimeMillis();
	}

	/** Android API level; the desktop has none. */
	public int getSdkInt() {
		return 0;
	}

	public boolean isNetworkConnected() {
		return true;
	}

	/** The desktop has no store page to rate on. */
	public void rate() {
	}

	public void rateNew() {
	}

	/** The desktop needs no storage permission. */
	public void requestStorage() {
	}
}
