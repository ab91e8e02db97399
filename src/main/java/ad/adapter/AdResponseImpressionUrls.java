package ad.adapter;

import com.smaato.sdk.core.mvvm.model.AdResponse;

import java.util.ArrayList;

public final class AdResponseImpressionUrls implements Extractor {
    public final AdHolder source;

    public AdResponseImpressionUrls(AdHolder holder) {
        this.source = holder;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        return ((AdResponse) arrayList.get(0)).getImpressionTrackingUrls();
    }
}
