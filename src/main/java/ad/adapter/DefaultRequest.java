package ad.adapter;

import com.ironsource.adqualitysdk.sdk.StringFog;

public class DefaultRequest extends RequestBase {
    public DefaultRequest(String slotId, String placement) {
        super(slotId, StringFog.decrypt("", ""), placement,
                StringFog.decrypt("", ""));
    }
}
