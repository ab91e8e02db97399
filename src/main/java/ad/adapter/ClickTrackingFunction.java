package ad.adapter;

import com.smaato.sdk.core.mvvm.model.AdResponse;

import java.util.ArrayList;

public final class ClickTrackingFunction implements Extractor {
    public final AdHolder holder;

    public ClickTrackingFunction(AdHolder h) {
        this.holder = h;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        return ((AdResponse) args.get(0)).getClickTrackingUrls();
    }
}
