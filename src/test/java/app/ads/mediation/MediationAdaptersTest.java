/*
 * Checks that a banner whose ad unit parameter is empty fails through the load callback with the
 * empty-ad-unit error and offers no view. It also checks that the retry timer stays quiet until
 * reset and then runs its task.
 */
package app.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric supplies the Android runtime that Bundle and the application context need.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationAdaptersTest {

    @Test
    public void bannerWithEmptyAdUnitIdReportsEmptyAdUnitError() {
        Bundle parameters = new Bundle();
        parameters.putString("parameter", "");
        // A one-element array lets the anonymous callback store the error it receives.
        final AdError[] failure = new AdError[1];
        AdmobBannerAd banner = new AdmobBannerAd(
                new MediationBannerAdConfiguration(RuntimeEnvironment.getApplication(), parameters, new AdSize(320, 50)),
                new MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>() {
                    @Override
                    public MediationBannerAdCallback onSuccess(MediationBannerAd ad) {
                        fail("an empty ad unit id cannot load");
                        return null;
                    }

                    @Override
                    public void onFailure(AdError error) {
                        failure[0] = error;
                    }
                });

        // The assertions read failure[0] straight after this call, so the failure must be reported
        // before loadBanner returns.
        banner.loadBanner();

        // Codes are compared, not error objects.
        assertEquals(AdErrors.emptyAdUnitError().getCode(), failure[0].getCode());
        assertNull(banner.getView());
    }

    @Test
    public void retryTimerFiresOnlyAfterReset() throws InterruptedException {
        CountDownLatch retried = new CountDownLatch(1);
        RetryTimer timer = new RetryTimer(retried::countDown);
        try {
            // No run may arrive in the first 1.5 seconds, before any reset.
            assertFalse(retried.await(1500, TimeUnit.MILLISECONDS));
            timer.reset(1);
            // After reset(1) the task must count the latch down within three seconds.
            assertTrue(retried.await(3, TimeUnit.SECONDS));
        } finally {
            // In finally so the timer stops even when an assertion fails.
            timer.shutdown();
        }
    }
}
