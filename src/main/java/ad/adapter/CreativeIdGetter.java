package ad.adapter;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.ArrayList;

public final class CreativeIdGetter implements Extractor {
    public final CampaignOwner source;

    public CreativeIdGetter(CampaignOwner owner) {
        this.source = owner;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        return ((CampaignEx) arrayList.get(0)).getCreativeId();
    }
}
