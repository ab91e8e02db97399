package ad.adapter;

import com.bytedance.sdk.openadsdk.TTAdConfig;

import java.util.ArrayList;

public final class AppIdFunction implements Extractor {
    public final BannerOwner owner;

    public AppIdFunction(BannerOwner h) {
        this.owner = h;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        return ((TTAdConfig) args.get(0)).getAppId();
    }
}
