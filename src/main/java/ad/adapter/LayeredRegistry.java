package ad.adapter;

import java.util.ArrayList;

public final class LayeredRegistry {
    public final RegistryData registry;
    public final LayeredRegistry parent;

    public LayeredRegistry(RegistryData registry, LayeredRegistry parent) {
        this.registry = registry;
        this.parent = parent;
    }

    public final ArrayList collectFirstEntries() {
        ArrayList arrayList = new ArrayList(this.registry.firstEntries);
        if (this.parent != null) {
            arrayList.addAll(this.parent.collectFirstEntries());
        }
        return arrayList;
    }

    public final ArrayList collectSecondEntries() {
        ArrayList arrayList = new ArrayList(this.registry.secondEntries);
        if (this.parent != null) {
            arrayList.addAll(this.parent.collectSecondEntries());
        }
        return arrayList;
    }

    public final HandlerEntry findHandler(String str) {
        HandlerEntry entry = (HandlerEntry) this.registry.handlers.get(str);
        return (entry != null || this.parent == null) ? entry : this.parent.findHandler(str);
    }

    public final ServiceEntry findService(String str) {
        ServiceEntry entry = (ServiceEntry) this.registry.services.get(str);
        return (entry != null || this.parent == null) ? entry : this.parent.findService(str);
    }
}
