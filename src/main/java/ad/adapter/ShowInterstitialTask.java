package ad.adapter;

public final class ShowInterstitialTask extends Task2 {
    public final ShowConfig config;

    public ShowInterstitialTask(ShowConfig config) {
        this.config = config;
    }

    @Override
    public final void run() {
        this.config.handler.initialize(this.config.context, this.config.settings, false);
    }
}
