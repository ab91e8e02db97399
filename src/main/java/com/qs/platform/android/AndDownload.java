package com.qs.platform.android;

import com.qs.pool.DoodleGame;
import com.qs.utils.platform.DownloadRelate;

/**
 * Android form of DownloadRelate. Every map pack of this version ships inside the game, so no
 * download ever runs and getProgress keeps the base's 0.
 */
public class AndDownload extends DownloadRelate {
	public AndDownload(DoodleGame game) {
	}
}
