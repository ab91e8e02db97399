package ad.adapter;

import com.tapjoy.TJPlacementData;

import java.util.ArrayList;

public final class UrlFunction implements Extractor {
    public final PlacementOwner owner;

    public UrlFunction(PlacementOwner h) {
        this.owner = h;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        return ((TJPlacementData) args.get(0)).getUrl();
    }
}
