package ad.adapter;

import java.util.ArrayList;

import tv.superawesome.sdk.publisher.SAVideoAd;

public final class VideoListenerGetter implements Extractor {
    public final VideoAdHolder source;

    public VideoListenerGetter(VideoAdHolder holder) {
        this.source = holder;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        return SAVideoAd.getListener();
    }
}
