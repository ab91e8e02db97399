package ad.adapter;

import android.view.View;

public final class ViewAttachTask extends Task2 {
    public final ViewManager owner;
    public final View view;

    public ViewAttachTask(ViewManager viewManager, View view) {
        this.owner = viewManager;
        this.view = view;
    }

    @Override // ad.adapter.Task2
    public final void execute() {
        this.owner.listener.handleView(this.view);
    }
}
