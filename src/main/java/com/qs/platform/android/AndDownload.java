/*
 * Adds nothing to DownloadRelate; the constructor takes the activity but keeps no reference to it.
 */
package com.qs.platform.android;

import com.qs.pool.DoodleGame;
import com.qs.utils.platform.DownloadRelate;

/**
 * Android form of DownloadRelate: libGDX's network and local files work the same there, so the
 * base's download serves as it is.
 */
public class AndDownload extends DownloadRelate {
	public AndDownload(DoodleGame game) {
	}
}
