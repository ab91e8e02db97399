/*
 * Factory for the main menu screen. Each initMainScreen overload fills the omitted hint flags with
 * false and menuStatus with 1 (the map page), then builds a MainScreen. menuStatus is the current
 * page index, which the subclass reads and changes.
 */
package com.qs.pool.screen;

public abstract class MainScreenBase extends MyScreenAdapter {
	public int menuStatus;
	public static MainScreenBase initMainScreen() {
		return initMainScreen(false, false, false, false,1);
	}
	public static MainScreenBase initMainScreen(boolean showplay) {
		return initMainScreen(showplay,false, false, false,1);
	}

	public static MainScreenBase initMainScreen(int menuStatus) {
		return initMainScreen(false,false, false,false,menuStatus);
	}
	public static MainScreenBase initMainScreen(boolean showplay,boolean fristEnterHint,boolean fristFinishHint,int menuStatus) {
		return initMainScreen(showplay,fristEnterHint,fristFinishHint,false,menuStatus);
	}
	public static MainScreenBase initMainScreen(boolean showplay,boolean fristEnterHint,boolean fristFinishHint,boolean showThirdFinishHint,int menuStatus) {
		return new MainScreen(showplay,fristEnterHint,fristFinishHint,showThirdFinishHint,menuStatus);
	}

	/**
	 * Empty by default; MainScreen overrides it to forward to its map view.
	 */
	public void addPanel() {
	}

}
