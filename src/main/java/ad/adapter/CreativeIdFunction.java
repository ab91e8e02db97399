package ad.adapter;

import com.smaato.sdk.interstitial.InterstitialAdBase;

import java.util.ArrayList;

public final class CreativeIdFunction implements Extractor {
    public final AdHolder holder;

    public CreativeIdFunction(AdHolder h) {
        this.holder = h;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        return ((InterstitialAdBase) args.get(0)).getCreativeId();
    }
}
