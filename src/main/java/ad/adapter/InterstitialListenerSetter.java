package ad.adapter;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

public final class InterstitialListenerSetter implements Extractor {
    public final FacebookAdOwner source;

    public InterstitialListenerSetter(FacebookAdOwner owner) {
        this.source = owner;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        InterstitialAd ad = (InterstitialAd) arrayList.get(0);
        InterstitialAdListener listener = (InterstitialAdListener) arrayList.get(1);
        ad.setAdListener(listener);
        return null;
    }
}
