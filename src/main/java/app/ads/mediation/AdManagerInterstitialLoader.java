/*
 * Wraps one Ad Manager interstitial ad unit. loadAd starts an async request; the shared load
 * callback either stores the ad and registers this object as its full-screen callback, or clears
 * it and reports the LoadAdError. showAd shows the stored ad, and dismissal clears it again, so
 * each load gives one show. Callers should wait for listener.onAdLoaded before showAd. The
 * listener may be null, and every notification checks for that.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

public class AdManagerInterstitialLoader extends FullScreenContentCallback {
    private final Context context;

    private final String adUnitId;
    private final app.ads.mediation.InterstitialListener listener;
    private AdManagerInterstitialAd interstitialAd;
    /**
     * Built once in the constructor and reused by every loadAd call, so load results always land
     * in this instance's interstitialAd field.
     */
    protected AdManagerInterstitialAdLoadCallback loadCallback;

    public AdManagerInterstitialLoader(Context context, String adUnitId, InterstitialListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.loadCallback = new com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd ad) {
                interstitialAd = ad;
                // Registering here, before any show, routes the show and dismiss events of this ad
                // to the overrides below.
                interstitialAd.setFullScreenContentCallback(AdManagerInterstitialLoader.this);
                if (listener != null)
                    listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load also drops any ad kept from an earlier load, so showAd does
                // nothing until the next success.
                interstitialAd = null;
                if (listener != null)
                    listener.onAdLoadFailed(loadAdError);
            }
        };
    }

    /**
     * Clears the loaded interstitial ad.
     */
    public void clearAd() {
        interstitialAd = null;
    }

    /**
     * Returns nothing: the outcome arrives later through loadCallback. The inner catch handles
     * Exceptions and the outer one Errors, so a failure while building or sending the request is
     * printed rather than thrown to the caller.
     */
    public void loadAd() {
        try {
            try {
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                AdManagerInterstitialAd.load(context, adUnitId, adRequest, loadCallback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Error ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when no ad is loaded. The Context given to the constructor must be an Activity,
     * since it is cast to one here.
     */
    public void showAd() {
        if (interstitialAd != null) {
            Activity activityContext = (Activity) context;
            interstitialAd.show(activityContext);
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The ad cannot be shown twice, so it is cleared and a new loadAd is needed before the
        // next showAd.
        interstitialAd = null;
        InterstitialListener listener = this.listener;
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

    }

    @Override
    public void onAdShowedFullScreenContent() {
        InterstitialListener listener = this.listener;
        if (listener != null) {
            listener.onAdShowed();
        }
    }
}
