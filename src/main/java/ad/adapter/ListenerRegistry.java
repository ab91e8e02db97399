package ad.adapter;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;

public final class ListenerRegistry {
    static {
        StringFog.decrypt("", "");
    }

    public static ListenerRegistry instance;
    public final ArrayList entries = new ArrayList();
    public final ArrayList listeners = new ArrayList();
    public final RegistryHandler handler = new RegistryHandler(this);

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public final void register(RegistryListener registryListener) {
        synchronized (this) {
            this.listeners.add(registryListener);
        }
        ThreadPoster.post(new FrameSubscribeTask(FrameScheduler.getInstance(), this.handler));
        ThreadPoster.post(new ViewManager(this, registryListener));
    }

    public final void unregister(RegistryListener registryListener) {
        synchronized (this) {
            this.listeners.remove(registryListener);
            if (this.listeners.size() == 0) {
                // last listener gone: stop receiving frame callbacks
                ThreadPoster.post(new FrameUnsubscribeTask(FrameScheduler.getInstance(), this.handler));
            }
        }
    }
}
