// Stand-in for the Google Mobile Ads SDK's LoadAdError; noFill() is what every offline load reports
// (code 3 is the SDK's no-fill code).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * The SDK's LoadAdError has no noFill method.
     */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }
}
