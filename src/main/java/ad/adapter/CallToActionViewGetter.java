package ad.adapter;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;

public final class CallToActionViewGetter implements Extractor {
    public final NativeAdOwner source;

    public CallToActionViewGetter(NativeAdOwner owner) {
        this.source = owner;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        return ((NativeAdView) ListElements.getTyped(arrayList, 0, NativeAdView.class)).getCallToActionView();
    }
}
