/*
 * Moves everything under a stage's root into a new group that copies the root's position and size,
 * resets the root to the origin, then adds that group and the given actor to the stage. Because
 * the actor is added last, it is drawn above all the old content. The new group flushes the batch
 * right after drawing its children.
 */
package com.qs.pool.frame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class FrameShow {
	public static void showOne(Stage stage, Actor actor) {
		Group oldFrame = stage.getRoot();

		Group frame = new Group() {
			// Each frame group allocates a buffer an eighth of the screen width and height, and
			// releases it once the group leaves its stage.
			FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.getWidth() / 8,
					Gdx.graphics.getHeight() / 8, false);

			@Override
			protected void setStage(Stage stage) {
				if (stage == null && frameBuffer != null) {
					frameBuffer.dispose();
					frameBuffer = null;
				}
				super.setStage(stage);
			}

			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);

				// The flush renders the children's pending batch content before anything drawn
				// after this group.
				batch.flush();
			}
		};

		// The root's bounds are copied before the root is moved to 0,0, so the old content keeps
		// its offset through the new group.
		frame.setBounds(oldFrame.getX(), oldFrame.getY(), oldFrame.getWidth(), oldFrame.getHeight());
		oldFrame.setPosition(0, 0);

		// toArray takes a snapshot first: addActor removes each actor from the root, which would
		// otherwise change the list being iterated.
		for (Actor oneActor : oldFrame.getChildren().toArray(Actor.class)) {
			frame.addActor(oneActor);
		}
		// The frame is added before the actor so that the actor is drawn on top.
		stage.addActor(frame);
		stage.addActor(actor);
	}
}
