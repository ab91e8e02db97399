/*
 * Checks Label3 sizing and alignment under text and font-scale changes. It also checks that
 * Label3Utils.ensureWidthX squeezes only wide labels and that MyActions.labelScaleTo animates the
 * font scale over time.
 */
package com.qs.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.qs.action.MyActions;
import com.qs.ui.GlTest;
import org.junit.Test;

public class Label3Test {

	@Test
	public void labelsFitAndScaleTheirText() throws Exception {
		GlTest.run(() -> {
			BitmapFont font = new BitmapFont();
			Label.LabelStyle style = new Label.LabelStyle(font, null);

			// Label3 placed before its text keeps the point its alignment names.
			Label3 label3 = new Label3("", style);
			label3.setAlignment(Align.right);
			// With the width still zero, centring at 330 puts the right edge at 330 as well.
			label3.setPosition(330, 100, Align.center);
			label3.setText("15");
			assertTrue(label3.getWidth() > 0);
			// Setting the text resizes the label to its preferred width.
			assertEquals(label3.getPrefWidth(), label3.getWidth(), 1e-3f);
			assertEquals(330, label3.getX(Align.right), 1e-3f);
			float width = label3.getWidth();
			label3.setFontScale(2);
			// Doubling the font scale doubles the width within a pixel while the right edge stays
			// put.
			assertEquals(2 * width, label3.getWidth(), 1);
			assertEquals(330, label3.getX(Align.right), 1e-3f);

			// A long title is squeezed horizontally into the room; a short one keeps the scale.
			Label title = new Label("A rather long country title", style);
			Label3Utils.ensureWidthX(title, 100, 1.15f);
			// The wide title ends at 100 through a smaller horizontal scale, while the vertical
			// scale stays 1.15.
			assertEquals(100, title.getWidth(), 1);
			assertTrue(title.getFontScaleX() < 1.15f);
			assertEquals(1.15f, title.getFontScaleY(), 0);
			Label shortTitle = new Label("Ab", style);
			Label3Utils.ensureWidthX(shortTitle, 100, 1.15f);
			assertEquals(1.15f, shortTitle.getFontScaleX(), 0);
			// "Ab" fits at 1.15, so it keeps its scale and stays narrower than 100.
			assertTrue(shortTitle.getWidth() < 100);

			// labelScaleTo moves the font scale (not the actor scale) to the given value.
			Label combo = new Label("12", style);
			combo.setFontScale(0.243f);
			combo.addAction(Actions.sequence(MyActions.labelScaleTo(1.197f, 1.197f, 0.1f, Interpolation.linear),
					MyActions.labelScaleTo(1, 1, 0.2f, Interpolation.linear)));
			combo.act(0.05f);
			// Halfway through the 0.1 second linear step the scale is the midpoint, (0.243 +
			// 1.197) / 2 = 0.72.
			assertEquals((0.243f + 1.197f) / 2, combo.getFontScaleX(), 1e-3f);
			combo.act(0.05f);
			assertEquals(1.197f, combo.getFontScaleY(), 1e-3f);
			// 0.3 seconds covers the whole 0.2 second step back to 1.
			combo.act(0.3f);
			assertEquals(1f, combo.getFontScaleX(), 1e-3f);
			assertEquals(1f, combo.getScaleX(), 0);
			font.dispose();
		});
	}
}
