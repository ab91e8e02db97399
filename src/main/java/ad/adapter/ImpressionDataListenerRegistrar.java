package ad.adapter;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.ArrayList;

public final class ImpressionDataListenerRegistrar implements Extractor {
    public final ImpressionSource source;

    public ImpressionDataListenerRegistrar(ImpressionSource impressionSource) {
        this.source = impressionSource;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        LevelPlayImpressionDataListener listener = (LevelPlayImpressionDataListener) arrayList.get(0);
        LevelPlay.addImpressionDataListener(listener);
        return null;
    }
}
