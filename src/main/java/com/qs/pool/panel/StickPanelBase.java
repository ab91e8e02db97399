/*
 * Abstract base for the cue selection panel; its static factory returns a ClubPanel built with the
 * given mode.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.utils.Disposable;

/**
 * 球杆选择界面
 */
public abstract class StickPanelBase extends Panel implements Disposable{

	public boolean showbannerOnlose = false;

	public static StickPanelBase initStickPanel(int mode) {
		return new ClubPanel(mode);
	}
}
