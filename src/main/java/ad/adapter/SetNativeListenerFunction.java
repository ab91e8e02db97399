package ad.adapter;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener;

import java.util.ArrayList;

public final class SetNativeListenerFunction implements Extractor {
    public final ImpressionSource owner;

    public SetNativeListenerFunction(ImpressionSource h) {
        this.owner = h;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        LevelPlayNativeAd ad = (LevelPlayNativeAd) args.get(0);
        LevelPlayNativeAdListener listener = (LevelPlayNativeAdListener) args.get(1);
        ad.setListener(listener);
        return null;
    }
}
