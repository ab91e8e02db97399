package ad.adapter;

import com.vungle.warren.model.Advertisement;

import java.util.ArrayList;

public final class CampaignFunction implements Extractor {
    public final CampaignOwner owner;

    public CampaignFunction(CampaignOwner h) {
        this.owner = h;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        return ((Advertisement) args.get(0)).getCampaign();
    }
}
