/*
 * Callback contract for one interstitial ad: loading ends in onAdLoaded or onAdLoadFailed with its
 * LoadAdError, then showing and dismissal are reported.
 */
package app.ads.mediation;

import com.google.android.gms.ads.LoadAdError;

/**
 * Events of one AdManagerInterstitialLoader: load result, shown and dismissed.
 */
public interface InterstitialListener {
    void onAdLoaded();

    void onAdLoadFailed(LoadAdError error);

    void onAdShowed();

    void onAdDismissed();
}
