package ad.adapter;

import io.bidmachine.banner.BannerListener;
import io.bidmachine.banner.BannerView;

import java.util.ArrayList;

public final class BannerListenerSetter implements Extractor {
    public final BidBannerOwner source;

    public BannerListenerSetter(BidBannerOwner owner) {
        this.source = owner;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        BannerView view = (BannerView) arrayList.get(0);
        BannerListener listener = (BannerListener) arrayList.get(1);
        view.setListener(listener);
        return null;
    }
}
