/*
 * Wraps one rewarded ad unit. loadAd starts an async load; the shared callback stores the
 * RewardedAd or clears it and reports the LoadAdError. showAd attaches this object as the
 * full-screen callback and passes a reward lambda that reaches onRewarded. Click, impression, show
 * and dismiss events go to the listener, which may be null. Dismissal clears the ad, so the order
 * is loadAd, wait for onAdLoaded (or isLoaded), showAd, then load again.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.doodlemobile.helper.DebugLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobRewardedVideo extends FullScreenContentCallback

{
    private static String TAG = "VideoAdmobSingle";

    private final Context context;

    private final String adUnitId;
    private final RewardedAdListener listener;
    private RewardedAd rewardedAd;

    /**
     * Made once in the constructor and reused by every load, so results always update this
     * instance's rewardedAd field.
     */
    RewardedAdLoadCallback loadCallback;

    private boolean canReward = true;

    public AdmobRewardedVideo(Context context, String adUnitId, RewardedAdListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                if (listener != null)
                    listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load also drops an ad kept from earlier, so isLoaded turns false.
                rewardedAd = null;
                if (listener != null)
                    listener.onAdLoadFailed(loadAdError);
            }

        };
    }

    /**
     * Runs from the reward lambda passed to show. Exceptions from the listener are caught and
     * printed here, so they do not travel back into the SDK's reward call.
     */
    private void onRewarded(RewardItem rewardItem) {
        Log.d(TAG, "The user earned the reward.");
        canReward = false;
        try {
            if (listener != null)
                listener.onUserEarnedReward(rewardItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the {@link RewardedAd}.
     */
    public void clearAd() {
        rewardedAd = null;
    }

    /**
     * Checks if the rewarded ad is loaded.
     *
     * @return {@code true} if the ad is not {@code null}.
     */
    public boolean isLoaded() {
        return rewardedAd != null;
    }
    /**
     * Loads a {@link RewardedAd}.
     */
    public void loadAd() {
        // The result comes through loadCallback rather than a return value. The inner catch
        // handles Exceptions and the outer one Errors, so request failures are printed, not
        // thrown.
        try {
            try {
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                RewardedAd.load(context, adUnitId, adRequest, loadCallback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Error ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs a loaded ad (isLoaded true), since rewardedAd is used without a null check. The
     * full-screen callback is set on every show because each load brings a new RewardedAd object.
     */
    public void showAd(Activity activity) {
        DebugLog.log(DebugLog.enabled, TAG, "ShowRewardVideoAds called");
        canReward = true;
        rewardedAd.setFullScreenContentCallback(this);
        rewardedAd.show(activity, rewardItem -> onRewarded(rewardItem));
    }

    @Override
    public void onAdClicked() {
        if (listener != null)
            listener.onAdClicked();
    }

    /**
     * Clearing the ad here makes isLoaded false, so a new loadAd must finish before the next
     * showAd.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        rewardedAd = null;
        if (listener != null)
            listener.onAdDismissed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
    }

    /**
     * Both this impression event and onAdShowedFullScreenContent call listener.onAdShown, so one
     * show can reach the listener twice.
     */
    @Override
    public void onAdImpression() {
        if (listener != null)
            listener.onAdShown();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        if (listener != null)
            listener.onAdShown();
    }
}
