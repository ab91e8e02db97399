package ad.adapter;

public final class ClearCachesTask extends Task2 {
    public final SessionHolder cache;

    public ClearCachesTask(SessionHolder cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        this.cache.loadedAds.clear();
        this.cache.pendingAds.clear();
        this.cache.currentSession = null;
    }
}
