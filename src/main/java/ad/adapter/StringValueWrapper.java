package ad.adapter;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class StringValueWrapper extends ValueWrapper {
    public StringValueWrapper(String str) {
        super(StringValueFactory.create(str));
    }

    @Override // ad.adapter.ValueWrapper
    public final String toString() {
        return TextFormatter.format("sw==\n", "kRTRZjmgoY0=\n", new StringBuilder(StringFog.decrypt("", "")).append(super.toString().replace(StringFog.decrypt("", ""), StringFog.decrypt("", "")).replace(StringFog.decrypt("", ""), StringFog.decrypt("", ""))));
    }
}
