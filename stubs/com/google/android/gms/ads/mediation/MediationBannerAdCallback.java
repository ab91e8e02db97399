// Stand-in for the Google Mobile Ads SDK's MediationBannerAdCallback.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback {
    void onAdClosed();

    void onAdOpened();

    void onAdLeftApplication();

    void reportAdImpression();

    void reportAdClicked();
}
