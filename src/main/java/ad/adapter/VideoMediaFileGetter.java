package ad.adapter;

import com.yandex.mobile.ads.video.playback.model.VideoAd;

import java.util.ArrayList;

public final class VideoMediaFileGetter implements Extractor {
    public final AdOwner source;

    public VideoMediaFileGetter(AdOwner owner) {
        this.source = owner;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        return ((VideoAd) arrayList.get(0)).getMediaFile();
    }
}
