/*
 * Abstract Group base for the daily win view, whose factory always returns a WinViewDaily.
 */
package com.qs.pool.view.daily;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

public abstract class WinViewDailyBase extends Group implements Disposable{
	public static WinViewDailyBase initWinView(int isSpecialDay)
	{
		return new WinViewDaily(isSpecialDay);
	}
}
