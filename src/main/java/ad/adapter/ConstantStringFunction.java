package ad.adapter;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;

public final class ConstantStringFunction implements Extractor {
    public final FacebookAdOwner holder;

    public ConstantStringFunction(FacebookAdOwner holder) {
        this.holder = holder;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        return StringFog.decrypt("", "");
    }
}
