/*
 * Replaces AndroidGraphics.checkGL20 for any Robolectric test that loads this shadow, answering
 * true without asking a driver.
 */
package com.qs.pool;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow of libGDX's GL 2.0 check: there is no device GL driver here, so the check
 * passes and AndroidApplication.initialize completes (the GL thread then waits for a surface).
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
