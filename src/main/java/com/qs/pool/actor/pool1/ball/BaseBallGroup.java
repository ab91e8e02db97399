/*
 * Stacks a shadow image under a ball image inside a 94.3-unit square group. On each act, it shifts
 * the shadow away from the point (1435, 805) in proportion to the group's distance from that
 * point.
 */
package com.qs.pool.actor.pool1.ball;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class BaseBallGroup extends Group {
    public Texture texture;
    /**
     * Shared by all instances, and each constructor applies the same filter to it again.
     */
    static Texture shadowTexture = new Texture("shadow.png");
    public final Image shadow;
    public BallImage ball;

    public BaseBallGroup(Texture texture) {
        this.texture = texture;
        setSize(94.3f, 94.3f);
        shadowTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        shadow = new Image(shadowTexture);
        shadow.setPosition(94.3f*0.5f, 94.3f*0.5f, Align.center);
        shadow.setOrigin(Align.center);
        shadow.setScale(1);
        shadow.setColor(1f, 1f, 1f, 0.9f);
        shadow.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                float centerX = 1435;
                float shadowOffsetX = 94.3f*0.5f;
                float maxOffsetX = 3000;
                // getX here is the enclosing group's. A center x of 2935 gives
                // (2935-1435)*47.15/3000 = 23.575, which moves the shadow center from 47.15 to
                // 70.725.
                float posX = (getX(Align.center)-centerX)*shadowOffsetX/maxOffsetX;
                float centerY = 805;
                float shadowOffsetY = 94.3f*0.5f;
                float maxOffsetY = 3000;
                float posY = (getY(Align.center)-centerY)*shadowOffsetY/maxOffsetY;
                shadow.setPosition(shadowOffsetX+posX, shadowOffsetY+posY, Align.center);
                // Returning false means the action never finishes, so it keeps running on every
                // act.
                return false;
            }
        });
        addActor(shadow);
        ball = new BallImage(texture);
        ball.setOrigin(Align.center);
        addActor(ball);
    }
    public void addFixedRotation(float x, float y, float z, float angle){
        Quaternion q = new Quaternion();
        q.setFromAxis(x,y,z,angle);
        // Overwrites the matrix rather than adding to it, so repeated calls don't accumulate.
        ball.matrix4.set(q);
    }
}
