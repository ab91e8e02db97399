/*
 * Ball group that passes its number to the base constructor and also keeps it in ballNum.
 */
package com.qs.pool.actor.pool1.balltuto;

import com.badlogic.gdx.graphics.Texture;

public class BallGroupTuto extends BaseBallGroupTuto {
    public int ballNum;
    public BallGroupTuto(Texture texture, int ballNum){
        super(texture, ballNum);
        this.ballNum = ballNum;
    }
}
