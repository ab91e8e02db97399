/*
 * Factory that returns a new GameScreenScore typed as this base.
 */
package com.qs.pool.screen;

public abstract class GameScreenScoreBase extends MyScreenAdapter {

    public static GameScreenScoreBase initGameScreen() {
		return new GameScreenScore();
    }
}
