/*
 * Both initPlayPanel overloads return a new PlayPanel; the one without arguments passes false for
 * addback.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.utils.Disposable;

public abstract class PlayPanelBase extends Panel2 implements Disposable{

	public static PlayPanelBase initPlayPanel(boolean addback)
	{
		return new PlayPanel(addback);
	}
	
	public static PlayPanelBase initPlayPanel()
	{
		return initPlayPanel(false);
	}
	
	public PlayPanelBase(boolean addback) 
	{
		super(addback);
	}

}
