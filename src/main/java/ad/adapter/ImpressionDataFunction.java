package ad.adapter;

import com.ironsource.mediationsdk.impressionData.ImpressionData;

import java.util.ArrayList;

public final class ImpressionDataFunction implements Extractor {
    public final ImpressionSource owner;

    public ImpressionDataFunction(ImpressionSource h) {
        this.owner = h;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        return ((ImpressionData) args.get(0)).getAllData();
    }
}
