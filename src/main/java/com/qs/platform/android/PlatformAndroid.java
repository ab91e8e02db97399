/*
 * Wires the Android implementation of each PlatformAll service, passing the same game object to
 * each.
 */
package com.qs.platform.android;

import com.qs.platform.PlatformAll;
import com.qs.pool.DoodleGame;

public class PlatformAndroid extends PlatformAll {
	public PlatformAndroid(DoodleGame game2) {
		doodleHelper = new DoodleHelperAndroid(game2);
		doodle = new DoodleAndroid(game2);
		downloadRelate = new AndDownload(game2);
	}
}
