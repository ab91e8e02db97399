package ad.adapter;

import android.view.View;

import java.util.ArrayList;

public final class ViewNotifyTask extends Task2 {
    public final ViewOwner owner;
    public final View view;

    public ViewNotifyTask(ViewOwner h, View v) {
        this.owner = h;
        this.view = v;
    }

    @Override
    public final void run() {
        ViewListenerRegistry registry = this.owner.state.registry;
        View view = this.view;
        ViewListenerRegistry shared = ViewListenerRegistry.instance;
        synchronized (registry) {
            for (ViewListener listener : (ArrayList<ViewListener>) registry.listeners) {
                listener.onView(view);
            }
        }
    }
}
