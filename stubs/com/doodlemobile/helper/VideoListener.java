// Stand-in for the ad helper's VideoListener: a rewarded video watched to the end.
package com.doodlemobile.helper;

import app.ads.mediation.InterstitialConfig;

public interface VideoListener {
    void onCompleted(InterstitialConfig config);
}
