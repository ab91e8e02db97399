/*
 * An abstract disposable group for game views; initGameView returns a new GameViewP, and
 * setKeduOffset does nothing here.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.qs.pool.panel.ClubPanel;

public abstract class GameViewBase extends Group implements Disposable {
    public float offsetY;

    public void setKeduOffset(float offsetY) {

    }
    public ClubPanel clubPanel;

    public static GameViewBase initGameView() {
        return new GameViewP();
    }
}
