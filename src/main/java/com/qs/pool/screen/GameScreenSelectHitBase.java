/*
 * Factory that returns a new GameScreenSelectHit typed as this base.
 */
package com.qs.pool.screen;

public abstract class GameScreenSelectHitBase extends MyScreenAdapter {

    public static GameScreenSelectHitBase initGameScreen() {
		return new GameScreenSelectHit();
    }
}
