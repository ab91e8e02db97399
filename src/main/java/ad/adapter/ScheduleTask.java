package ad.adapter;

public final class ScheduleTask extends Task2 {
    public final TaskScheduler scheduler;

    @Override
    public final void run() {
        ThreadPoster.post(new ScheduleRunnable(this));
    }

    public ScheduleTask(TaskScheduler t) {
        this.scheduler = t;
    }
}
