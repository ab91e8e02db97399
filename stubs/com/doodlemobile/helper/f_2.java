// Stand-in for the ad helper's static entry points (banner, interstitial and rewarded video) that
// DoodleHelperAndroid calls. No ad SDK and no money: once a host is registered through DebugLog,
// every ad is ready; a shown interstitial or video reports its events to the host on the main
// thread afterwards, as a real full-screen ad does when the player closes it.
package com.doodlemobile.helper;

import android.os.Handler;
import android.os.Looper;

import app.ads.mediation.AdHostCallbacks;
import app.ads.mediation.AdNetwork;

public class f_2 {
    /** cancelInterstitialOnLoaded: nothing waits for a load here. */
    public static void t() {
    }

    /** isInterstitialReady */
    public static boolean u() {
        return DebugLog.host != null;
    }

    /** isBannerLoaded */
    public static boolean v() {
        return DebugLog.host != null;
    }

    /** isBannerShowing */
    public static boolean w() {
        return DebugLog.bannerShowing;
    }

    /** isVideoAdsReady */
    public static boolean x() {
        return DebugLog.host != null;
    }

    /** showAdmobInterstitial */
    public static void T(int id) {
        W();
    }

    /** showBanner(id, show) */
    public static void U(int id, boolean show) {
        V(show);
    }

    /** showBanner */
    public static void V(boolean show) {
        DebugLog.setShowing(show && v());
    }

    /** showInterstitial */
    public static void W() {
        if (!u())
            return;
        final AdHostCallbacks host = DebugLog.host;
        new Handler(Looper.getMainLooper()).post(() -> {
            host.onInterstitialAdShowed(AdNetwork.Admob);
            host.onInterstitialAdClosed();
        });
    }

    /** showInterstitial(time) */
    public static void X(long time) {
        W();
    }

    /** showInterstitialOnLoaded(time): an ad is ready at once here. */
    public static void Y(long time) {
        W();
    }

    /** showInterstitialOnLoaded(time, interval) */
    public static void Z(long time, long interval) {
        W();
    }

    /** showVideoAds */
    public static void a0() {
        if (!x())
            return;
        final AdHostCallbacks host = DebugLog.host;
        new Handler(Looper.getMainLooper()).post(() -> {
            host.onVideoShowStart(AdNetwork.Admob);
            host.onVideoAdsClosed(AdNetwork.Admob);
        });
    }
}
