// Stand-in for the Google Mobile Ads SDK's AdView: an empty view whose loads report no fill to its
// listener, as the SDK does when no ad is served.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored, and the failure arrives before loadAd returns, where the SDK reports
     * later.
     */
    public void loadAd(AdRequest request) {
        if (listener != null)
            listener.onAdFailedToLoad(LoadAdError.noFill());
    }

    public void destroy() {
        listener = null;
    }
}
