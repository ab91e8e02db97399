// Stand-in for the Amazon Publisher Services SDK's AdRegistration: registration has nothing to
// reach offline, so it only keeps the settings given.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;
    static String[] mraidVersions;
    static MRAIDPolicy mraidPolicy;

    /**
     * appKey and context are ignored here, while the real SDK's getInstance starts the SDK with
     * them.
     */
    public static AdRegistration getInstance(String appKey, Context context) {
        if (instance == null)
            instance = new AdRegistration();
        return instance;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }
}
