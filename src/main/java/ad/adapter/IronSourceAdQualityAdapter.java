package ad.adapter;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.adqualitysdk.sdk.StringFog;

public final class IronSourceAdQualityAdapter extends AdapterBase {
    @Override // ad.adapter.AdapterBase
    public final Class getSdkClass() {
        return IronSourceAdQuality.class;
    }

    @Override // ad.adapter.AdapterBase
    public final String getName() {
        return StringFog.decrypt("", "");
    }

    @Override // ad.adapter.AdapterBase
    public final String getAlias() {
        return StringFog.decrypt("", "");
    }

    @Override // ad.adapter.AdapterBase
    public final Loader createLoader() {
        return new NamedLoader(getAlias());
    }
}
