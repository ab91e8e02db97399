/*
 * Sets up the ad SDKs when an activity is created and passes the activity's pause, resume and
 * destroy events on to DebugLog. On create it builds a DoodleAdsAdapter for the activity, starts
 * BiddingKit, registers Amazon ads with MRAID settings and starts MobileAds. The DebugLog ad
 * helper is initialised from the MobileAds completion callback, or through DebugLog.fallbackInit
 * if any setup step throws. After that, ads are enabled with a two-minute refresh interval.
 */
package com.qs.pool.listeners;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.doodlemobile.helper.AdSettings;
import com.doodlemobile.helper.DebugLog;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.qs.pool.DoodleAdsAdapter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ListenerDoodleAds extends ActivityLifecycleAdapter {

    /**
     * Each constructor call overwrites this field, so it always holds the most recently built
     * listener.
     */
    public static ListenerDoodleAds instance;

    public ListenerDoodleAds() {
        super();
        instance = this;
    }

    /**
     * Null-checked on destroy; when set, its child views are removed before DebugLog is released.
     */
    private RelativeLayout adContainer;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Any exception here is swallowed, including one from building the adapter, and AdSettings
        // is then left as it was.
        try {
            final DoodleAdsAdapter adapter = new DoodleAdsAdapter(activity);

            // If any SDK step in this block throws, the same adapter goes to
            // DebugLog.fallbackInit, and the AdSettings lines below still run.
            try {
                BiddingKit.init(activity.getApplication());

                // Amazon app id
                AdRegistration.getInstance("YOUR_AMAZON_APP_ID", activity);

                // MRAID versions 1.0 to 3.0 are declared, used together with the CUSTOM policy set
                // next.
                String[] mrAidSupportedCapabilities = new String[]{"1.0", "2.0", "3.0"};
                AdRegistration.setMRAIDSupportedVersions(mrAidSupportedCapabilities);
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

                // The callback runs once MobileAds finishes starting. DebugLog.initAdapters is
                // called only here, so the helper is set up after the adapter statuses are known.
                MobileAds.initialize(activity, (initializationStatus) -> {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        Log.d("DoodleAds", String.format("admob Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                    // The set handed to initAdapters contains just the MobileAds class name.
                    Set<String> adapters = new HashSet<String>();
                    adapters.add("com.google.android.gms.ads.MobileAds");
                    DebugLog.initAdapters(activity, adapter, adapters);
                });
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.fallbackInit(activity, adapter);
            }

            AdSettings.enabled = true;
            // 2 * 60 * 1000 = 120000 ms, so two minutes between refreshes.
            AdSettings.refreshIntervalMs = 2*60*1000;
            System.out.println("DoodleQS DoodleAds Create");
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        System.out.println("DoodleQS DoodleAds Start");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            // Showing is turned off before the views are cleared and the helper is released.
            DebugLog.setShowing(false);
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            DebugLog.release();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            DebugLog.onPause();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            DebugLog.onResume();
        } catch (Exception e) {
            // ignored
        }
    }
}
