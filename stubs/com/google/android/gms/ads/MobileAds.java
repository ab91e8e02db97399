// Stand-in for the Google Mobile Ads SDK's MobileAds: nothing to start offline, so initialize
// reports completion at once with no adapters.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null)
            listener.onInitializationComplete(() -> Collections.<String, AdapterStatus>emptyMap());
    }
}
