/*
 * Plain mutable pair of ints, used as a banner size, with shared instances for (0,0), (1,1) and
 * (2,2).
 */
package app.ads.mediation;

public class IndexPair {
    static public final IndexPair ZERO = new IndexPair(0, 0);
    static public final IndexPair ONE = new IndexPair(1, 1);
    static public final IndexPair TWO = new IndexPair(2, 2);

    public int first, second;

    public IndexPair(int first, int second) {
        this.first = first;
        this.second = second;

    }
}
