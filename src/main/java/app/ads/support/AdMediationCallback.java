package app.ads.support;

import app.ads.result.AdResult;
import app.ads.unit.AdUnit;
import kotlin.jvm.functions.Function1;

public interface AdMediationCallback {

    /***
     * Reports the result of a mediated ad back to the summary unit.
     */
        void notifyMediation(AdUnit summary, AdUnit ad, AdResult result);

    /**
     * Passes the unit and a callback, both untyped here, so the callback's argument and return
     * types are set by the implementer.
     */
    void preload(AdUnit unit, Function1 callback);

    void show(AdUnit unit, Function1 callback);
}
