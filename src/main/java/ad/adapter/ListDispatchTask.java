package ad.adapter;

import java.util.ArrayList;

public final class ListDispatchTask extends Task2 {
    public final ListOwner owner;
    public final ArrayList items;

    public ListDispatchTask(ListOwner h, ArrayList items) {
        this.owner = h;
        this.items = items;
    }

    @Override
    public final void run() {
        this.owner.dispatcher.dispatch(this.items);
    }
}
