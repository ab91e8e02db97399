package ad.adapter;

import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;

public final class ImageViewGetter implements Extractor {
    public final NativeAdOwner source;

    public ImageViewGetter(NativeAdOwner owner) {
        this.source = owner;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        return ((NativeContentAdView) ListElements.getTyped(arrayList, 0, NativeContentAdView.class)).getImageView();
    }
}
