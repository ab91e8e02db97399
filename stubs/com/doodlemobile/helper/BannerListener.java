// Stand-in for the ad helper's BannerListener: banner load results per config.
package com.doodlemobile.helper;

import app.ads.mediation.AdNetwork;
import app.ads.mediation.InterstitialConfig;

public interface BannerListener {
    void onLoaded(InterstitialConfig config);

    void onError(AdNetwork network, int errorCode, InterstitialConfig config);

    void onDismissed(InterstitialConfig config);
}
