// Stand-in for the ad helper's AdAdapter: base of the mediation adapters, holding the load state
// (2 loaded, 3 failed), the config it loads and the host it reports to.
package com.doodlemobile.helper;

import app.ads.mediation.AdHostCallbacks;
import app.ads.mediation.InterstitialConfig;

public abstract class AdAdapter {
    public int state;
    public InterstitialConfig config;
    public AdHostCallbacks host;
}
