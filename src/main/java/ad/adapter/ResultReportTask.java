package ad.adapter;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class ResultReportTask extends Task2 {
    public final SessionResult result;
    public final ResultReporter reporter;

    public ResultReportTask(SessionResult sessionResult, ResultReporter resultReporter) {
        this.result = sessionResult;
        this.reporter = resultReporter;
    }

    @Override // ad.adapter.Task2
    public final void execute() {
        SessionResult sessionResult = this.result;
        int i = sessionResult != null ? sessionResult.info.code : -1;
        this.reporter.report(sessionResult, StringFog.decrypt("", "") + i);
    }
}
