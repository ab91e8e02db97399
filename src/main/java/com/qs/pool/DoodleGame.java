/*
 * Prepares the process-wide pieces the game reads before libGDX starts: the install time, the test
 * group and the lifecycle listeners. It then hands the activity to the Android backend, running a
 * PoolGame on a PlatformAndroid.
 */
package com.qs.pool;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.qs.platform.android.PlatformAndroid;
import com.qs.pool.data.AbTestData;
import com.qs.pool.listeners.ListenerDoodleAds;
import com.qs.pool.listeners.ListenerFacebook;
import com.qs.pool.listeners.ListenerFlurry;

/**
 * The launcher activity: starts the ads, Flurry and Facebook listeners and runs PoolGame on
 * libGDX's Android backend.
 */
public class DoodleGame extends AndroidApplication {
	/** When the package was first installed, in ms; the ad events count days from it. */
	public static long firstInstallTime;
	/** The application holding the lifecycle listeners; they are registered once per process. */
	private static Application listening;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// If the package lookup fails, the field keeps its earlier value, which is 0 in a
			// fresh process.
			firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// ListenerFlurry reads the test group when the activity is created, before initialize;
		// libGDX's preferences already work on the activity, so it is pointed at it early.
		Gdx.app = this;
		AbTestData.init();
		// Registered once per process, before super.onCreate so they also get this activity's
		// onActivityCreated.
		Application application = getApplication();
		// A recreated activity in the same process finds the same application and skips this
		// block, so each listener is registered once and gets each event once.
		if (listening != application) {
			listening = application;
			application.registerActivityLifecycleCallbacks(new ListenerDoodleAds());
			application.registerActivityLifecycleCallbacks(new ListenerFlurry());
			application.registerActivityLifecycleCallbacks(new ListenerFacebook());
		}
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Uses the default configuration; the platform object gets this activity for its Android
		// calls.
		initialize(new PoolGame(new PlatformAndroid(this)), config);
	}
}
