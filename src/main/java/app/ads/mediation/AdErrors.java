/*
 * Factory for the plugin's own AdError values, each built with its own numeric code (101, 102,
 * 103), a fixed message and one shared domain string, so callers can report failures in the SDK's
 * error type.
 */
package app.ads.mediation;

import com.google.android.gms.ads.AdError;

public abstract class AdErrors {
    /**
     * Code 101 is used when the server parameter holding the ad unit id is null or empty.
     */
    public static AdError emptyAdUnitError() {
        return new AdError(101, "Ad unit id is empty", "com.doodlemobile.helper");
    }


    public static AdError sampleActivityError() {
        return new AdError(103, "An activity context is required to show the sample ad", "com.doodlemobile.helper");
    }

    public static AdError noAdsError() {
        return new AdError(102, "No ads to show", "com.doodlemobile.helper");
    }
}
