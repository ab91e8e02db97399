/*
 * Callback contract for revenue and impression reporting: impression logging for video and
 * non-video ads, plus show events and estimated eCPM with request, load, creative and placement
 * ids for video and interstitial ads.
 */
package app.ads.mediation;

public interface AdEventListener {
    void onFacebookVideoLoggingImpression(AdNetwork network, float revenue_unit, String status,
                                     String errorMessage, String requestId, String placementId);

    void onFacebookLoggingImpression(AdNetwork network, float revenue_unit, String status,
                                          String errorMessage, String requestId, String placementId);

    void onVideoAdsShowed(AdNetwork network);
    /**
     * estimatedECPM comes with the request, load, creative and placement ids so a value can be
     * matched to one served ad.
     */
    void onVideoAdsEcpm(AdNetwork network, float estimatedECPM, String requestId, String loadId, String creativeId, String
            placementId);
    void onInterstitialAdShowed(AdNetwork network);
    void onInterstitialAdEcpm(AdNetwork network, float estimatedECPM, String requestId, String loadId, String creativeId,
                              String placementId);
}
