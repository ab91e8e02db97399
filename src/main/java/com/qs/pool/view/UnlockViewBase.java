/*
 * Picks the landscape or portrait unlock panel from AssetsValues.landscape, passing the stick id
 * and close callback through to a disposable group.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;

public abstract class UnlockViewBase extends Group implements Disposable{
	public static UnlockViewBase initUnlockView(final int stick_id,Runnable runnable) {
		if(AssetsValues.landscape) {
			return new UnlockView4(stick_id,runnable);
		}else {
			return new UnlockView4P(stick_id,runnable);
		}

	}
}
