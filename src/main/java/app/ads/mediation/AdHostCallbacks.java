/*
 * Contract the host app implements so ad adapters can reach it. It gives them the Context and
 * Activity, the arrays of interstitial, banner and video configs, an APS app key and per-AdType
 * custom event adapter classes and extras bundles. It also receives lifecycle events back from the
 * adapters, such as ready, shown, clicked, closed and load errors for video and interstitial ads,
 * impression and eCPM reports, banner clicks and the adaptive banner height. Config getters supply
 * the data before loading; the event methods are called as ads move through load and show.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface AdHostCallbacks {
    Context getContext();

    Activity getActivity();

    void onVideoShowStart(AdNetwork network);

    void onVideoAdsReady(AdNetwork network);


    void onVideoAdsShowed(AdNetwork network);

    void onVideoAdsSkipped(AdNetwork network);

    void onVideoAdsClicked(AdNetwork network);

    void onVideoAdsClosed(AdNetwork network);

    void onVideoAdsShowedFailed(AdNetwork network);

    /**
     * errorCode is the code the reporting adapter got from its network; VideoAdapter.onLoadError
     * forwards its value unchanged.
     */
    void onVideoAdLoadError(AdNetwork network, int errorCode);

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadError(AdNetwork iron, int errorCode);

    void onInterstitialAdShowed(AdNetwork iron);

    void onInterstitialAdClicked(AdNetwork iron);

    void onInterstitialAdClosed();

    InterstitialConfig[] getInterstitialConfigs();

    AdmobBannerConfig[] getAdmobBannerConfigs();

    /**
     * Video slots use the same InterstitialConfig type as interstitial slots.
     */
    InterstitialConfig[] getVideoAdsConfigs();

    void onFacebookVideoLoggingImpression(AdNetwork facebook, float revenue_unit, String status,
                                          String errorMessage, String requestId, String placementId);

    void onFacebookLoggingImpression(AdNetwork facebook, float revenue_unit, String status,
                                     String errorMessage, String requestId, String placementId);

    void onFacebookInterstitialDisplayed();

    void onFacebookInterstitialDismissed();

    void onFacebookVideoCompleted();

    void onBannerClicked(AdNetwork admob);

    void onFacebookVideoClosed();

    String getApsAppKey();

    void onShowAmazonVideo(float width, float height);

    void onShowAmazonInterstitial(float width, float height);

    void onVideoAdsEcpm(AdNetwork vungle, float estimatedECPM,
                        String requestId, String loadId, String creativeId, String placementId);
    void onInterstitialAdEcpm(AdNetwork vungle, float estimatedECPM,
                              String requestId, String loadId, String creativeId, String placementId);

    /**
     * Receives the banner height the adapter worked out, so the host can lay out around it.
     */
    void onAdaptiveBannerHeight(int height);

    /**
     * Returns a raw Class, picked per AdType, which the mediation layer uses as the custom event
     * adapter; the matching extras come from getCustomEventExtrasBundle.
     */
    Class getCustomEventAdapterClass(AdType type);

    Bundle getCustomEventExtrasBundle(AdType type);
}
