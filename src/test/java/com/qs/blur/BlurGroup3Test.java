/*
 * Draws a white rectangle inside a BlurGroup3 onto a 64-by-64 area and reads back rows of red
 * values. The rows must show a hard edge without blur and a soft one with it, unchanged far pixels
 * and unchanged orientation, then a hard edge again once blur is off.
 */
package com.qs.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.qs.ui.GlTest;
import org.junit.Test;

public class BlurGroup3Test {

	/** Red channel of the pixel at x on row y after drawing the stage. */
	private static int[] redRow(Stage stage) {
		return redRow(stage, 32);
	}

	private static int[] redRow(Stage stage, int y) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
		Pixmap shot = Pixmap.createFromFrameBuffer(0, 0, 64, 64);
		int[] row = new int[64];
		// RGBA8888 pixels carry red in the top byte, so the shift and mask give 0 to 255.
		for (int x = 0; x < 64; x++) row[x] = (shot.getPixel(x, y) >>> 24) & 0xff;
		shot.dispose();
		return row;
	}

	@Test
	public void edgeIsSharpWithoutBlurAndSoftWithIt() throws Exception {
		GlTest.run(() -> {
			Stage stage = new Stage(new ScreenViewport(), new SpriteBatch());
			// A ScreenViewport at 64 by 64 with the camera centred makes one world unit one pixel
			// of the area read back.
			stage.getViewport().update(64, 64, true);
			Pixmap white = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			white.setColor(Color.WHITE);
			white.fill();
			Texture texture = new Texture(white);
			BlurGroup3 group = new BlurGroup3(64, 64);
			Image half = new Image(texture);
			// The right edge falls between columns 31 and 32 and the top at 48, so rows 4 and 60
			// lie on opposite sides of it.
			half.setBounds(0, 0, 32, 48);
			group.addActor(half);
			stage.addActor(group);

			// Only the lower three quarters are white: the blurred picture must keep that way up.
			int[] plainTop = redRow(stage, 60), plainBottom = redRow(stage, 4);
			assertTrue(plainTop[2] != plainBottom[2]);
			int[] plain = redRow(stage);
			// Column 28 lies inside the rectangle and 36 outside.
			assertEquals(255, plain[28]);
			assertEquals(0, plain[36]);

			group.blur = true;
			int[] blurred = redRow(stage);
			// Columns 30 and 33 sit beside the edge, so blur must move each partway toward the
			// other side's value.
			assertTrue("left of the edge darkens: " + blurred[30], blurred[30] < 250 && blurred[30] > 100);
			assertTrue("right of the edge lightens: " + blurred[33], blurred[33] > 5 && blurred[33] < 160);
			// Far from the edge the blur changes values by at most 3 levels.
			assertEquals(255, blurred[2], 3);
			assertEquals(0, blurred[60], 3);
			assertEquals(plainTop[2], redRow(stage, 60)[2], 3);
			assertEquals(plainBottom[2], redRow(stage, 4)[2], 3);

			group.blur = false;
			// With blur off the edge is hard again.
			assertEquals(0, redRow(stage)[36]);
			stage.dispose();
			texture.dispose();
			white.dispose();
		});
	}
}
