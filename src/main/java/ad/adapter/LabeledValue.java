package ad.adapter;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class LabeledValue {
    public final PrefixKey source;
    public final String label;

    public LabeledValue(PrefixKey source, String label) {
        this.source = source;
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.source + StringFog.decrypt("", "") + this.label;
    }
}
