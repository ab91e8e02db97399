/*
 * Base for banner adapters that load an InterstitialConfig slot and report to a BannerListener.
 * The three hooks update the inherited state and config and notify the listener when one is set.
 */
package app.ads.mediation;

import com.doodlemobile.helper.AdAdapter;
import com.doodlemobile.helper.BannerListener;

public abstract class BannerAdapter extends AdAdapter {
    protected BannerListener listener;

    public abstract void loadAd(InterstitialConfig config, int index, AdHostCallbacks host,
                                BannerListener listener);

    public void onLoadError(AdNetwork network, int errorCode) {
        // State 3 is set on error and 2 on load; both fields come from AdAdapter.
        state = 3;
        if (listener != null)
            listener.onError(network, errorCode, config);
    }

    public void onAdLoaded() {
        state = 2;
        if (listener != null)
            listener.onLoaded(config);
    }

    public void onAdDismissed() {
        if (listener != null)
            listener.onDismissed(config);
    }
}
