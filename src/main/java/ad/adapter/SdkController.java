package ad.adapter;

import android.content.Context;

import java.util.HashMap;

public abstract class SdkController extends SdkBase {
    public static SessionHolder instance;

    public static synchronized SdkController getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    public abstract HashMap getExtras();

    public abstract int getStatus();

    public abstract int getVersion();

    public abstract void initialize(Context context, InitSettings initSettings, boolean flag);

    public abstract boolean isConsentGiven();

    public abstract boolean isDestroyed();

    public abstract boolean isEnabled();

    public abstract boolean isLoaded();

    public abstract boolean isLoading();

    public abstract boolean isReady();

    public abstract void load(Context context, AdRequest adRequest, AdListener adListener, AdErrorListener adErrorListener, boolean flag);

    public abstract void reset();

    public abstract String getName();
}
