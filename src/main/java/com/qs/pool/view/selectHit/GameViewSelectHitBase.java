/*
 * Abstract scene2d group for the select-hit view; initGameView returns a new GameViewSelectHit,
 * and setKeduOffset does nothing unless overridden.
 */
package com.qs.pool.view.selectHit;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.qs.pool.panel.ClubPanel;

public abstract class GameViewSelectHitBase extends Group implements Disposable {

    public static GameViewSelectHitBase initGameView(){
        return new GameViewSelectHit();
    }

    public ClubPanel clubPanel;
    public float offsetY;

    public void setKeduOffset(float keduOffset){};


}
