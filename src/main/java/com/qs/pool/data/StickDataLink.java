/*
 * Stores one stick's id, experience and two ordering keys, and sorts instances in ascending order
 * by one of those keys. A sortType of 0 compares by showSeq. Any other value compares by
 * unlockSeq.
 */
package com.qs.pool.data;

public class StickDataLink implements Comparable<StickDataLink> {
    public int id;
    public int exp;
    public int showSeq;
    public int unlockSeq;
    private int sortType;

    @Override
    public String toString() {
        return "StickDataLink{" +
                "id=" + id +
                ", exp=" + exp +
                ", showSeq=" + showSeq +
                ", unlockSeq=" + unlockSeq +
                ", sortType=" + sortType +
                '}';
    }

    /**
     * The no-argument constructor leaves sortType at 0, so these objects order by showSeq.
     */
    public StickDataLink() {
        id = 0;
    }

    public StickDataLink(int id, int showSeq, int unlockSeq, int exp, int sortType) {
        this.id = id;
        this.showSeq = showSeq;
        this.unlockSeq = unlockSeq;
        this.exp = exp;
        this.sortType = sortType;
    }

    @Override
    public int compareTo(StickDataLink another) {

        // Only this object's sortType is read, so the other object's sortType has no effect on the
        // result. Example: with sortType 0, showSeq 3 against showSeq 5 returns -1, so the 3 comes
        // first.
        if (sortType == 0) {
            if (another.showSeq > showSeq) {
                return -1;
            } else if (another.showSeq < showSeq) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (another.unlockSeq > unlockSeq) {
                return -1;
            } else if (another.unlockSeq < unlockSeq) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
