package ad.adapter;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class NegativeRange extends RangeSpec {
    public NegativeRange(RangeBound left, RangeBound right) {
        super(left, right);
    }

    @Override // ad.adapter.RangeSpec
    public final String getRangeType() {
        return StringFog.decrypt("", "");
    }

    @Override // ad.adapter.RangeSpec
    public final boolean isBelowMinimum(int i) {
        return i < 0;
    }
}
