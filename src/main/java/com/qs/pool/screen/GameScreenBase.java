/*
 * Factory that returns a new GameScreen typed as this base.
 */
package com.qs.pool.screen;

public abstract class GameScreenBase extends MyScreenAdapter {

    public static GameScreenBase initGameScreen() {
    	return new GameScreen();
    }
}
