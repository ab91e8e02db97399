/*
 * Callback contract for one rewarded ad; onUserEarnedReward hands over the RewardItem granted,
 * reported apart from the shown, clicked and dismissed events.
 */
package app.ads.mediation;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Events of one AdmobRewardedVideo: load result, shown, clicked, reward earned and dismissed.
 */
public interface RewardedAdListener {
    void onAdLoaded();

    void onAdLoadFailed(LoadAdError error);

    void onAdShown();

    void onAdClicked();

    void onUserEarnedReward(RewardItem rewardItem);

    void onAdDismissed();
}
