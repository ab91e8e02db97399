/*
 * Ball group that uses the base shadow-and-ball setup unchanged.
 */
package com.qs.pool.actor.pool1.ball;

import com.badlogic.gdx.graphics.Texture;

public class WhiteBallGroup extends BaseBallGroup {
    public WhiteBallGroup(Texture texture) {
        super(texture);
    }
}
