/*
 * Hooks Flurry analytics into activity lifecycle callbacks. On each activity creation it reads the
 * app's version name, sets the static StatusHolder.enabled flag, tags the Flurry version with an
 * A/B suffix and builds the agent. The start and stop callbacks then open and close a Flurry
 * session per activity.
 */
package com.qs.pool.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.qs.pool.data.AbTestData;

import l.b.StatusHolder;

public class ListenerFlurry extends ActivityLifecycleAdapter {
    private String flurryID = "YOUR_FLURRY_API_KEY";
    private Context context;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.context = activity;
        System.out.println("AbTestData.instance.onTest=====" + AbTestData.instance.onTest);

        try {
            String versionName = getPackageVesion(activity);
            // The flag is cleared first so it stays false when the version name is null or a later
            // step throws. Only a non-debug version name sets it true.
            StatusHolder.enabled = false;
            // A version ending in "debug" returns before the agent is built, so debug builds skip
            // Flurry setup entirely.
            if (versionName != null && versionName.endsWith("debug")) {
                StatusHolder.enabled = false;
                return;
            }
            if (versionName != null) {
                StatusHolder.enabled = true;

                // For example, version "1.2" with onTest 2 becomes "1.2-b", and any value other
                // than 1 or 2 gives "1.2-c".
                switch (AbTestData.instance.onTest) {

                    case 1:
                        FlurryAgent.setVersionName(versionName + "-a");
                        break;
                    case 2:
                        FlurryAgent.setVersionName(versionName + "-b");
                        break;
                    default:
                        FlurryAgent.setVersionName(versionName + "-c");
                        break;
                }

            }
            // This also runs when versionName is null; only the version tag is skipped.
            new FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .build(activity, flurryID);
        } catch (Exception e) {
            StatusHolder.enabled = false;
        }
    }

    /**
     * Returns null when the package manager cannot find this package, after printing the stack
     * trace.
     */
    private String getPackageVesion(Activity activity) {
        String packageVersionName = null;
        try {
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            packageVersionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageVersionName;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // manually start flurry agent
        try {
            FlurryAgent.onStartSession(activity);
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // manually stop flurry agent
        try {
            FlurryAgent.onEndSession(activity);
        } catch (Exception e) {

        }
    }
}
