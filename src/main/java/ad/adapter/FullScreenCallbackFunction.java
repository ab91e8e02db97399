package ad.adapter;

import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.ArrayList;
import java.util.Objects;

public final class FullScreenCallbackFunction implements Extractor {
    public final NativeAdOwner owner;

    public FullScreenCallbackFunction(NativeAdOwner holder) {
        this.owner = holder;
    }

    @Override
    public final Object extract(ArrayList args, ExecutionContext ctx) {
        return new FullScreenCallbackAdapter(Objects.requireNonNull(owner),
                (FullScreenContentCallback) Arguments.get(args, 0, FullScreenContentCallback.class), ctx);
    }
}
