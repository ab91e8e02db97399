package ad.adapter;

import io.bidmachine.rewarded.RewardedAd;
import io.bidmachine.rewarded.RewardedListener;

import java.util.ArrayList;

public final class SetRewardedListenerFunction implements Extractor {
    public final BidBannerOwner owner;

    public SetRewardedListenerFunction(BidBannerOwner h) {
        this.owner = h;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        RewardedAd ad = (RewardedAd) args.get(0);
        RewardedListener listener = (RewardedListener) args.get(1);
        ad.setListener(listener);
        return null;
    }
}
