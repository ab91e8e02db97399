package ad.adapter;

public final class ChainHeadCheckTask extends Task2 {
    public final ChainHolder owner;

    public ChainHeadCheckTask(ChainHolder chainHolder) {
        this.owner = chainHolder;
    }

    @Override // ad.adapter.Task2
    public final void execute() {
        this.owner.chain.head.getClass();
    }
}
