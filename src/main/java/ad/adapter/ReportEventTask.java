package ad.adapter;

import com.ironsource.adqualitysdk.sdk.StringFog;

import org.json.JSONObject;

public final class ReportEventTask extends Task2 {
    public final SessionReporter owner;

    public ReportEventTask(SessionReporter sessionReporter) {
        this.owner = sessionReporter;
    }

    @Override // ad.adapter.Task2
    public final void execute() {
        ThreadPoster.post(new QueueEventTask(this.owner.reportQueue, StringFog.decrypt("", "")));
        this.owner.track(StringFog.decrypt("", ""), new JSONObject());
    }
}
