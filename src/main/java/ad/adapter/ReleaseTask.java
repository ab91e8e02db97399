package ad.adapter;

public final class ReleaseTask extends Task2 {
    public final TaskHolder holder;

    public ReleaseTask(TaskHolder taskHolder) {
        this.holder = taskHolder;
    }

    @Override // ad.adapter.Task2
    public final void execute() {
        FrameScheduler.release(this.holder.owner.scheduler);
    }
}
