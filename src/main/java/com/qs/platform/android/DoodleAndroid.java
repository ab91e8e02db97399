/*
 * Answers the game's device calls from the Android activity passed in at construction. Calls that
 * change the activity, the orientation and the permission request, are posted with runOnUiThread,
 * so they run on the UI thread whichever thread calls them. The other calls read system state
 * directly.
 */
package com.qs.platform.android;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.qs.platform.Doodle;
import com.qs.pool.DoodleGame;

/**
 * Android form of Doodle: network state, clock, API level, orientation, store rating and the
 * storage permission, through the activity.
 */
public class DoodleAndroid extends Doodle {
	private final DoodleGame activity;

	public DoodleAndroid(DoodleGame activity) {
		this.activity = activity;
	}

	/** Flips the activity between portrait and landscape; libGDX's resize then switches the layouts. */
	@Override
	public void changeOrient() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The sensor variants let the screen take either side of the chosen orientation as
				// the device is held.
				boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
				activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		});
	}

	/** Milliseconds since boot, which a change of the wall clock does not move. */
	@Override
	public long getRealTime() {
		return SystemClock.elapsedRealtime();
	}

	@Override
	public int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, the device is treated as offline.
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which also counts as offline.
		return info != null && info.isConnected();
	}

	/** Opens the game's page in the store app. */
	@Override
	public void rate() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		// NEW_TASK opens the store in its own task rather than on top of the game's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no app can open the market link, the call only logs, and nothing opens.
			e.printStackTrace();
		}
	}

	/** No in-app review library is bundled, so this opens the store page too. */
	@Override
	public void rateNew() {
		rate();
	}

	/** Asks for write access to shared storage (the crash log) when it is not granted yet. */
	@Override
	public void requestStorage() {
		// Below API 23 the permission is granted at install, and checkSelfPermission is not
		// available.
		if (Build.VERSION.SDK_INT < 23)
			return;
		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Request code 1 is the code the activity's permission result will carry.
				activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
		});
	}
}
