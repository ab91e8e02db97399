/*
 * Numbered ball actor that can remember its center and snap back to it later. savePrePos must run
 * before toPrePos, or the center goes to (0, 0).
 */
package com.qs.pool.actor.pool1.ball;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class BallGroup extends BaseBallGroup {
    private Vector2 prePos = new Vector2();
    public int ballNum;
    public BallGroup(Texture texture, int ballNum) {
        super(texture);
        this.ballNum = ballNum;
    }
    public void savePrePos(){
        prePos.set(getX(Align.center), getY(Align.center));
    }
    public void toPrePos(){
        setX(prePos.x, Align.center);
        setY(prePos.y, Align.center);
    }
}
