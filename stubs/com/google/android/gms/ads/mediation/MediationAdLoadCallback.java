// Stand-in for the Google Mobile Ads SDK's MediationAdLoadCallback: how a custom event reports
// its load; onSuccess returns the callback for the ad's later events.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
