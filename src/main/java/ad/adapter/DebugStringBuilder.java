package ad.adapter;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;

public abstract class DebugStringBuilder {
    public final ArrayList items = new ArrayList<Object>();

    public final String name;

    public final String type;

    public DebugStringBuilder(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public final String toString() {
        return StringFog.decrypt("", "") + this.items.toString().replace(StringFog.decrypt("", ""), StringFog.decrypt("", "")).replace(StringFog.decrypt("", ""), "").replace(StringFog.decrypt("", ""), "");
    }
}
