/*
 * Plain record holding a board's name, the level id that unlocks it, its level count and an
 * experience value.
 */
package com.qs.pool.data;

public class UnlockBoard {

    public String boardName;
    public int unlockLvId;
    public int lvCount;
    public int exp;

    public UnlockBoard(String boardName, int unlockLvId, int lvCount, int exp) {
        this.boardName = boardName;
        this.unlockLvId = unlockLvId;
        this.lvCount = lvCount;
        this.exp = exp;
    }
}
