/*
 * Checks how the progress actors resize the image they wrap, with out-of-range inputs clamped. The
 * horizontal bar sets width from the left, the upward bar sets height from the bottom, and the
 * middle fill sets height under a fixed top.
 */
package com.qs.actor;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Align;
import org.junit.Test;

public class ProgressActorsTest {

	private static Image image(float x, float y, float w, float h) {
		BaseDrawable drawable = new BaseDrawable();
		// The minimum width of 20 is what setPercent1 keeps as the picture's ends.
		drawable.setMinWidth(20);
		Image image = new Image(drawable);
		image.setBounds(x, y, w, h);
		return image;
	}

	@Test
	public void percentIsClampedAndSizesTheWidthFromTheLeft() {
		Image image = image(10, 5, 200, 30);
		QsProgressActor bar = new QsProgressActor(image);
		bar.setPercent(0.25f);
		// 0.25 of the 200 full width is 50, and x stays at 10.
		assertEquals(50, image.getWidth(), 1e-4f);
		assertEquals(10, image.getX(), 1e-4f);
		// 1.7 clamps to 1, restoring the full 200.
		bar.setPercent(1.7f);
		assertEquals(1f, bar.getPercent(), 0);
		assertEquals(200, image.getWidth(), 1e-4f);
		bar.setPercent(-3);
		assertEquals(0f, bar.percent, 0);
		assertEquals(0, image.getWidth(), 1e-4f);
	}

	@Test
	public void setImageTakesTheNewImagesWidthAsFull() {
		Image first = image(0, 0, 200, 30);
		Image second = image(0, 0, 100, 30);
		QsProgressActor bar = new QsProgressActor(first);
		// After setImage the second image's 100 becomes full width, so 0.5 gives 50 and the first
		// image is left alone.
		bar.setImage(second);
		bar.setPercent(0.5f);
		assertEquals(50, second.getWidth(), 1e-4f);
		assertEquals(200, first.getWidth(), 1e-4f);
	}

	@Test
	public void setPercent1KeepsThePicturesEnds() {
		Image image = image(0, 0, 220, 30);
		QsProgressActor bar = new QsProgressActor(image);
		bar.setPercent1(0);
		assertEquals(20, image.getWidth(), 1e-4f);
		bar.setPercent1(0.5f);
		// Width runs from the 20 minimum to the 220 full: 20 + 0.5 × 200 = 120, and 2 clamps to
		// 220.
		assertEquals(120, image.getWidth(), 1e-4f);
		bar.setPercent1(2);
		assertEquals(220, image.getWidth(), 1e-4f);
	}

	@Test
	public void downToUpFillsFromTheBottom() {
		Image image = image(0, 40, 30, 300);
		QsProgressActorDownToUp bar = new QsProgressActorDownToUp(image);
		bar.setPercent(0.1f);
		// 0.1 of 300 is 30 high, with the bottom kept at 40.
		assertEquals(30, image.getHeight(), 1e-4f);
		assertEquals(40, image.getY(), 1e-4f);
		bar.setPercent(5);
		assertEquals(300, image.getHeight(), 1e-4f);
	}

	@Test
	public void upImageMidKeepsItsTopAndClampsTheHeight() {
		Image image = image(0, 100, 30, 400);
		MyProgressUpImageMid fill = new MyProgressUpImageMid(image);
		fill.setProgressHeight(0);
		assertEquals(0, image.getHeight(), 1e-4f);
		// The top stays at 100 + 400 = 500, so a height of 150 puts y at 350.
		assertEquals(500, image.getY(Align.top), 1e-4f);
		fill.setProgressHeight(150);
		assertEquals(150, image.getHeight(), 1e-4f);
		assertEquals(350, image.getY(), 1e-4f);
		fill.setProgressHeight(900);
		// 900 clamps to the full 400, bringing y back to 100.
		assertEquals(400, image.getHeight(), 1e-4f);
		assertEquals(100, image.getY(), 1e-4f);
	}
}
