package ad.adapter;

import android.view.Choreographer;

import java.util.HashMap;
import java.util.Set;

public final class FrameDispatchTask extends Task2 {
    public final FrameScheduler dispatcher;

    public FrameDispatchTask(FrameScheduler scheduler) {
        this.dispatcher = scheduler;
    }

    @Override // ad.adapter.Task2
    public final void execute() {
        if (this.dispatcher.enabled) {
            HashMap hashMap = new HashMap(this.dispatcher.callbacks);
            for (FrameSubscriber subscriber : (Set<FrameSubscriber>) hashMap.keySet()) {
                this.dispatcher.handler.post((Runnable) hashMap.get(subscriber));
            }
            if (this.dispatcher.frameCallback == null) {
                this.dispatcher.frameCallback = new FrameCallback(this);
            }
            Choreographer.getInstance().postFrameCallback(this.dispatcher.frameCallback);
            return;
        }
        this.dispatcher.frameCallback = null;
    }
}
