package ad.adapter;

import android.app.Activity;

public final class ActivityLifecycleListener extends ActivityCallbacks {
    public final LifecycleOwner owner;

    public ActivityLifecycleListener(LifecycleOwner h) {
        this.owner = h;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        ThreadPoster.postSafely(new ResumeRunnable(this));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        ThreadPoster.postSafely(new PauseRunnable(this));
    }
}
