package ad.adapter;

import android.view.KeyEvent;
import android.view.View;

import org.json.JSONObject;

public final class KeyEventDispatchTask extends Task2 {
    public final ActionHandler handler;
    public final JSONObject payload;
    public final View view;
    public final KeyEvent.Callback callback;

    public KeyEventDispatchTask(ActionHandler actionHandler, JSONObject payload, View view, KeyEvent.Callback callback) {
        this.handler = actionHandler;
        this.payload = payload;
        this.view = view;
        this.callback = callback;
    }

    @Override // ad.adapter.Task2
    public final void execute() {
        this.handler.handle(this.payload, this.view, this.callback);
    }
}
