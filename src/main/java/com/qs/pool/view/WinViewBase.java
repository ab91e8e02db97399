/*
 * Abstract disposable scene2d group; its static factory builds a WinView from the pass type and
 * pass rate.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

public  abstract class WinViewBase extends Group implements Disposable {

    public  static WinViewBase initWinView(int passtype, int passrate) {
       return new WinView(passtype, passrate);
    }
}
