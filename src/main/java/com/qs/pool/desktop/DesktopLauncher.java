/*
 * Builds the game and its window settings in separate methods, which main then runs together.
 */
package com.qs.pool.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.qs.platform.Doodle;
import com.qs.platform.DoodleHelper;
import com.qs.platform.PlatformAll;
import com.qs.pool.PoolGame;
import com.qs.pool.download.HttpHelper;
import com.qs.utils.platform.DownloadRelate;

/**
 * Desktop start: runs PoolGame in an LWJGL3 window with the plain desktop platform classes; the
 * system property downloadSite points the downloads at another site, e.g. one on this machine.
 */
public class DesktopLauncher {

	public static PoolGame createGame() {
		// The desktop platform classes answer device and ad calls with fixed desktop values.
		PlatformAll platform = new PlatformAll();
		platform.doodleHelper = new DoodleHelper();
		platform.doodle = new Doodle();
		platform.downloadRelate = new DownloadRelate();
		// Without the property, downloads go to HttpHelper.S3SITE.
		platform.downloadRelate.site = System.getProperty("downloadSite", HttpHelper.S3SITE);
		return new PoolGame(platform);
	}

	public static Lwjgl3ApplicationConfiguration createConfig() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Pool");
		// The window opens at 720x1280 portrait, the portrait design size, so at start the world
		// is not extended.
		config.setWindowedMode(720, 1280);
		return config;
	}

	public static void main(String[] args) {
		new Lwjgl3Application(createGame(), createConfig());
	}
}
