/*
 * Describes one stick: its name, image path, unlock rule, optional animation and effect settings,
 * and a table of values for each level. The three constructors fill different subsets of fields
 * and leave the rest at Java defaults. setLvData then fills the level arrays and derives lvmax
 * from them.
 */
package com.qs.pool.data;

public class StickDataOne {

    public String name;
    public String path;
    public int star;
    public int unlocktype;
    public int unlocklevel;
    public int lvmax;
    public int oldId;
    /**
     * There are five slots, but setLvData never writes index 0. It writes lvl from index 1 and lvb
     * and lvc from index 2.
     */
    public int[] lvl = new int[5];
    public int[] lvb = new int[5];
    public int[] lvc = new int[5];

    public String aniPath;
    public String effPath;
    public int effType = 0;
    public int effHeight;

    /**
     * lvmax is the highest tier whose lvl entry is positive. The checks run in ascending order, so
     * the last positive one wins. Example: a2=5, a3=0, a4=7, a5=0 gives lvmax 3. If every aN is 0
     * or less, lvmax keeps its previous value.
     */
    public void setLvData(int star, int a2, int a3, int b3, int c3, int a4, int b4, int c4, int a5, int b5, int c5) {
        this.star = star;
        lvl[1] = a2;
        lvl[2] = a3;
        lvb[2] = b3;
        lvc[2] = c3;
        lvl[3] = a4;
        lvb[3] = b4;
        lvc[3] = c4;
        lvl[4] = a5;
        lvb[4] = b5;
        lvc[4] = c5;
        if (a2 > 0) lvmax = 1;
        if (a3 > 0) lvmax = 2;
        if (a4 > 0) lvmax = 3;
        if (a5 > 0) lvmax = 4;

    }

    public StickDataOne(String name, String path, int star, int unlocktype, int unlocklevel) {
        this.name = name;
        this.path = path;
        this.star = star;
        this.unlocktype = unlocktype;
        this.unlocklevel = unlocklevel;
    }

    @Override
    public String toString() {
        return "StickDataOne{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", aniPath='" + aniPath + '\'' +
                ", effPath='" + effPath + '\'' +
                ", effType=" + effType +
                ", effHeight=" + effHeight +
                '}';
    }

    public StickDataOne(String name, String path, int star, int unlocktype, int unlocklevel, String aniPath, String effPath, int effType, int effHeight) {
        this.name = name;
        this.path = path;
        this.star = star;
        this.unlocktype = unlocktype;
        this.unlocklevel = unlocklevel;
        this.aniPath = aniPath;
        this.effPath = effPath;
        this.effType = effType;
        this.effHeight = effHeight;
    }

    /**
     * This constructor leaves star, unlocktype and unlocklevel at 0. lvmax also stays 0 until
     * setLvData runs.
     */
    public StickDataOne(int oldId, String name, String path, String aniPath, String effPath, int effType, int effHeight) {
        this.oldId = oldId;
        this.name = name;
        this.path = path;
        this.aniPath = aniPath;
        this.effPath = effPath;
        this.effType = effType;
        this.effHeight = effHeight;
    }
}
