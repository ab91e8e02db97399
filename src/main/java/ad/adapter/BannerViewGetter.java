package ad.adapter;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;

import java.util.ArrayList;

public final class BannerViewGetter implements Extractor {
    public final BannerOwner source;

    public BannerViewGetter(BannerOwner owner) {
        this.source = owner;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        return ((PAGBannerAd) arrayList.get(0)).getBannerView();
    }
}
