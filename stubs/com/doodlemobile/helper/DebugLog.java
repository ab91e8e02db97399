// Stand-in for the ad helper's DebugLog: logging plus the helper's start and lifecycle calls. It
// keeps the host that initAdapters (or fallbackInit) receives; f_2 answers through that host.
package com.doodlemobile.helper;

import android.app.Activity;
import android.util.Log;

import java.util.Set;

import app.ads.mediation.AdHostCallbacks;

public class DebugLog {
    public static boolean enabled = false;

    static AdHostCallbacks host;
    static boolean bannerShowing;

    public static void log(boolean enabled, String tag, String message) {
        if (enabled)
            Log.d(tag, message);
    }

    public static void initAdapters(Activity activity, AdHostCallbacks host, Set<String> adapters) {
        DebugLog.host = host;
    }

    public static void fallbackInit(Activity activity, AdHostCallbacks host) {
        DebugLog.host = host;
    }

    public static void setShowing(boolean showing) {
        bannerShowing = showing;
    }

    public static void release() {
        host = null;
        bannerShowing = false;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }
}
