/*
 * Abstract scene2d group base for the map top view; its static factory always returns a MapUpView.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

public abstract class MapUpViewBase extends Group implements Disposable {
	
	public abstract void zhuanchang();
	
	public int status = 0;

	public static MapUpViewBase initMapUpViewBase(float offsetHeight){
		return new MapUpView(offsetHeight);
	}
}
