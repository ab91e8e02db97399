/*
 * Custom-event banner for the Google Mobile Ads mediation API. loadBanner reads the ad unit id
 * from the server parameters, builds an AdView with an anchored adaptive size and sets itself as
 * that view's AdListener. A successful load is reported to the mediation load callback, which
 * returns the MediationBannerAdCallback kept for later events; a failed load is reported with the
 * SDK's error. getView gives the mediation layer the AdView, and destroy releases it.
 */
package app.ads.mediation;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public class AdmobBannerAd extends AdListener
        implements MediationBannerAd {

    private MediationBannerAdCallback callback;
    private AdView adView;
    private final MediationAdLoadCallback loadCallback;
    private final MediationBannerAdConfiguration config;

    public AdmobBannerAd(MediationBannerAdConfiguration config, MediationAdLoadCallback loadCallback) {
        this.config= config;
        this.loadCallback=loadCallback;
    }

    /** Fetches an ad from the ad unit. */
    public void loadBanner() {
        // This begins the async request for a banner ad.
        Log.i("DDCustomEvent","banner Begin loading banner ad.");

        // The ad unit id is taken from the "parameter" key; TextUtils.isEmpty treats both null and
        // "" as missing and fails fast with error 101.
        String serverParameterString = config.getServerParameters().getString("parameter");
        String appId = serverParameterString;

        if (TextUtils.isEmpty(appId)) {
            loadCallback.onFailure(AdErrors.emptyAdUnitError());
            return;
        }

        // Get context.
        Context context = config.getContext();
        Log.d("DDCustomEvent","banner Received server parameter:" + appId);

        adView = new AdView(context);
        adView.setAdUnitId(appId);
        // The slot width in pixels is turned into dp for the adaptive size: for example 1080 px at
        // density 3.0 gives 360 dp, and the SDK picks a height for that width in the current
        // orientation.
        AdSize adAdaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, /* adWidthDp */ Math.round(config.getAdSize().getWidthInPixels(context) / Resources.getSystem().getDisplayMetrics().density));
        adView.setAdSize(adAdaptiveSize);
        // This object receives the view's load, open and close events through the AdListener
        // overrides below.
        adView.setAdListener(this);

        AdRequest request = new AdRequest.Builder().build();
        Log.i("DDCustomEvent","banner Start fetching banner ad." + request.isTestDevice(context));
        adView.loadAd(request);
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void onAdClosed() {
        Log.d("DDCustomEvent","banner The banner ad was closed.");
        callback.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.e("DDCustomEvent","banner Failed to fetch the banner ad. code=" + error.getCode() + " msg:" + error.getMessage());
        // The SDK's LoadAdError is passed on unchanged, so the mediation layer sees the network's
        // own code and message.
        loadCallback.onFailure(error);
    }

    @Override
    public void onAdLoaded() {
        Log.d("DDCustomEvent","banner Received the banner ad.");
        // onSuccess returns the callback that onAdClosed and onAdOpened use, so those handlers
        // rely on this having run first; an impression is reported as soon as the ad loads.
        callback = (MediationBannerAdCallback) loadCallback.onSuccess(this);
        callback.reportAdImpression();
    }

    @Override
    public void onAdOpened() {
        // An opened banner counts as a click: opened, left-application and clicked are reported in
        // that order.
        Log.d("DDCustomEvent","banner The banner ad was clicked.");
        callback.onAdOpened();
        callback.onAdLeftApplication();
        callback.reportAdClicked();
    }
}
