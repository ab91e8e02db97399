/*
 * Base for continue panels; initContinueView builds a ContinueView4 for every type.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

public abstract class ContinueViewBase extends Group implements Disposable{
	public static ContinueViewBase initContinueView(int type){
		return new ContinueView4(type);
	}
}
