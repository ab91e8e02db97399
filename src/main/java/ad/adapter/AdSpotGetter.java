package ad.adapter;

import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;

import java.util.ArrayList;

public final class AdSpotGetter implements Extractor {
    public final InneractiveOwner source;

    public AdSpotGetter(InneractiveOwner owner) {
        this.source = owner;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        return ((InneractiveAdViewUnitController) arrayList.get(0)).getAdSpot();
    }
}
