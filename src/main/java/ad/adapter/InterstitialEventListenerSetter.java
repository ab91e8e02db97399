package ad.adapter;

import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.util.ArrayList;

public final class InterstitialEventListenerSetter implements Extractor {
    public final AdOwner source;

    public InterstitialEventListenerSetter(AdOwner owner) {
        this.source = owner;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        InterstitialAd ad = (InterstitialAd) arrayList.get(0);
        InterstitialAdEventListener listener = (InterstitialAdEventListener) arrayList.get(1);
        ad.setAdEventListener(listener);
        return null;
    }
}
