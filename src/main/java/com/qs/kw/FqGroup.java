/*
 * Draws the power-bar fill from a texture it loads and owns. setHeightY crops a region to the top
 * rows of the picture and places the image so those rows sit where they do in the full bar. The
 * group takes the texture's size, so bar units and texture rows match.
 */
package com.qs.kw;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

/**
 * Fill of the shot power bar, sized to the bar picture (kdemo/yellow.png, the picture the game
 * views size the bar by): setHeightY uncovers that picture from its top edge down by the pull
 * height, so each colour zone of the bar stays at its place. Owns the texture; dispose frees it.
 */
public class FqGroup extends Group implements Disposable {

	public static final String PICTURE = "kdemo/yellow.png";

	private final Texture texture;
	private final TextureRegion region;
	private final Image fill;

	public FqGroup() {
		texture = new Texture(PICTURE);
		region = new TextureRegion(texture);
		fill = new Image(new TextureRegionDrawable(region));
		setSize(texture.getWidth(), texture.getHeight());
		setTouchable(Touchable.disabled);
		addActor(fill);
	}

	/** Shows the top y units of the bar, y clamped to the bar's height. */
	public void setHeightY(float y) {
		// Truncates to whole rows: y 150.7 on a 400-high bar gives h 150, and any y below 1 gives
		// 0, which hides the fill.
		int h = (int) MathUtils.clamp(y, 0, getHeight());
		// Texture rows count from the top, so rows 0..h are the bar's top part.
		region.setRegion(0, 0, texture.getWidth(), h);
		fill.setVisible(h > 0);
		// The crop is pinned to the top: h 150 puts it at y 250 with height 150.
		fill.setBounds(0, getHeight() - h, getWidth(), h);
	}

	@Override
	public void dispose() {
		texture.dispose();
	}
}
