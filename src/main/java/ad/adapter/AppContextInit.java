package ad.adapter;

import android.content.Context;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class AppContextInit {
    static {
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
    }

    public AppContextInit(Context context) {
        context.getApplicationContext();
    }
}
