package ad.adapter;

import com.vungle.ads.internal.model.AdPayload;

import java.util.ArrayList;

public final class TemplateSettingsFunction implements Extractor {
    public final TemplateHolder holder;

    public TemplateSettingsFunction(TemplateHolder h) {
        this.holder = h;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        return ((AdPayload.AdUnit) args.get(0)).getTemplateSettings();
    }
}
