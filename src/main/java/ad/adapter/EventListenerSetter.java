package ad.adapter;

import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.viewmodel.EventListenerNotificationsInterface;

import java.util.ArrayList;

public final class EventListenerSetter implements Extractor {
    public final AdHolder source;

    public EventListenerSetter(AdHolder holder) {
        this.source = holder;
    }

    @Override // ad.adapter.Extractor
    public final Object apply(ArrayList arrayList, ExecutionContext executionContext) {
        EventListenerNotificationsInterface notifications = (EventListenerNotificationsInterface) arrayList.get(0);
        EventListener listener = (EventListener) arrayList.get(1);
        notifications.setEventListener(listener);
        return null;
    }
}
