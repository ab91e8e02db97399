package com.qs.utils.platform;

/**
 * Map pack downloads, as the desktop has them: every pack is local, so nothing is in progress.
 */
public class DownloadRelate {

	/** Progress of the running download, 0 to 100. */
	public float getProgress() {
		return 0;
	}
}
