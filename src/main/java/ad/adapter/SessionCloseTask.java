package ad.adapter;

import java.util.ArrayList;
import java.util.Iterator;

public final class SessionCloseTask extends Task2 {
    public final SessionHolder session;

    public SessionCloseTask(SessionHolder sessionHolder) {
        this.session = sessionHolder;
    }

    @Override // ad.adapter.Task2
    public final void execute() {
        synchronized (this.session) {
            this.session.closed = true;
        }
        if (this.session.cancelable != null) {
            this.session.cancelable.cancel();
        }
        Iterator it = new ArrayList(this.session.tasks).iterator();
        while (it.hasNext()) {
            ((Task) it.next()).run();
        }
        this.session.tasks.clear();
        Iterator it2 = new ArrayList(this.session.pendingTasks).iterator();
        while (it2.hasNext()) {
            ((Task) it2.next()).run();
        }
    }
}
