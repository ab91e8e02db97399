// Stand-in for the Facebook SDK's FacebookSdk: keeps the application id; nothing is reached.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    /**
     * Does nothing here, unlike the real SDK, which sets itself up.
     */
    public static void sdkInitialize(Context context) {
    }
}
