package ad.adapter;

public class ChainLink {
    public ChainNode next;
    public int depth;
}
