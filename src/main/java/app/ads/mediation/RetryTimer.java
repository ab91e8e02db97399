/*
 * Once-a-second ticker that calls the RetryCallback when a countdown set by reset runs out. The
 * scheduled task counts ticks; reset sets the threshold a number of seconds ahead, disable turns
 * firing off, and shutdown stops the executor.
 */
package app.ads.mediation;

import com.doodlemobile.helper.RetryCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RetryTimer {
    private ScheduledExecutorService executor;
    private RetryCallback callback;
    private volatile boolean stopped = false;
    private int ticks = 0;
    private int threshold;

    public RetryTimer(RetryCallback callback) {
        this.callback = callback;
        stopped = false;

        executor = Executors.newScheduledThreadPool(5);
        // Starts at once and repeats every second. The catch matters because a fixed-rate task
        // that throws is not run again.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    tick();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void tick() {
        if (stopped)
            return;
        ticks++;
        // Once reached, the callback fires on every later tick until reset or disable. A threshold
        // of 0 (the start value) or -1 never fires.
        if (threshold > 0 && threshold <= ticks)
            callback.onRetry();
    }

    public void shutdown() {
        executor.shutdown();
        executor = null;
    }

    public void reset(int second) {
        // Counts from the current tick: at ticks 10, reset(5) fires at tick 15, 16 and so on. With
        // reset(0) at tick 0 the threshold is 0 and nothing fires.
        threshold = ticks + second;
        stopped = false;
    }

    public void disable() {
        threshold = -1;
    }
}
