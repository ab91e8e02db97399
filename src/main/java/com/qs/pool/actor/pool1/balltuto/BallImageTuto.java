/*
 * A BallImage built for the tutorial's opening scene from the texture of one ball.
 */
package com.qs.pool.actor.pool1.balltuto;

import com.badlogic.gdx.graphics.Texture;
import com.qs.pool.actor.pool1.ball.BallImage;

/**
 * The ball picture of the tutorial's opening scene; ballNum is the ball the texture shows.
 */
public class BallImageTuto extends BallImage {
	public BallImageTuto(Texture texture, int ballNum) {
		super(texture);
	}
}
