/*
 * Base for video adapters: load errors go to the host's onVideoAdLoadError and completion goes to
 * the listener with the inherited config. onLoaded and onClosed are empty by default.
 */
package app.ads.mediation;

import com.doodlemobile.helper.AdAdapter;
import com.doodlemobile.helper.VideoListener;

public abstract class VideoAdapter extends AdAdapter {
    public VideoListener listener;

    public abstract void loadAd(InterstitialConfig config, int index, VideoListener listener, AdHostCallbacks host);

    public void onLoadError(AdNetwork network, int errorCode) {
        if (host != null)
            host.onVideoAdLoadError(network, errorCode);
    }

    public void onLoaded() {
    }

    public void onClosed() {
    }

    public void onCompleted() {
        if (listener != null)
            listener.onCompleted(config);
    }
}
