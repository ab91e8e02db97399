package ad.adapter;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.Arrays;
import java.util.LinkedHashMap;

public abstract class RegistryHelper {
    public static String registerAndDecode(AdapterBase[] adapters, LinkedHashMap registry, String key, String d1, String d2) {
        registry.put(key, Arrays.asList(adapters));
        return StringFog.decrypt(d1, d2);
    }
}
