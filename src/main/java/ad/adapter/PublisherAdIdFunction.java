package ad.adapter;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

public final class PublisherAdIdFunction implements Extractor {
    public final NativeAdOwner holder;

    public PublisherAdIdFunction(NativeAdOwner h) {
        this.holder = h;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        return ((PublisherAdView) Arguments.get(args, 0, PublisherAdView.class)).getAdUnitId();
    }
}
