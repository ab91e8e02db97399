package ad.adapter;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.ArrayList;

public final class InterstitialExtGetter implements Extractor {
    public final InterstitialSource source;

    public InterstitialExtGetter(InterstitialSource interstitialSource) {
        this.source = interstitialSource;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        return ((UnifiedInterstitialAD) arrayList.get(0)).getExt();
    }
}
