/*
 * Abstract disposable scene2d group for the unlock panel; its static factory always builds an
 * UnlockStickView, and subclasses supply myclose.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

public abstract class UnlockStickViewBase extends Group implements Disposable {

    public static UnlockStickViewBase initUnlockView(int stick_id, Runnable oncloseRunable) {
        return new UnlockStickView(stick_id, oncloseRunable);
    }

    public abstract void myclose();
}
