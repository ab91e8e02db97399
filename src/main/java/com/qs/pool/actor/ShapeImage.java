/*
 * Makes an Image whose hit test is pixel-precise: a touch inside its bounds counts only when the
 * matching Pixmap pixel has alpha above 0.5, so input passes through the transparent parts of the
 * shape. Actor coordinates are mapped into the texture region's pixel space and then scaled by
 * pixelScale to index the Pixmap. Drawing is left to Image unchanged.
 */
package com.qs.pool.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;

public class ShapeImage extends Image {
	
	Pixmap pixmap;
	Color color=new Color();
	
	TextureRegion textureRegion;
	
	float pixelScale=1;

	public ShapeImage(TextureRegion textureRegion,Pixmap pixmap) {
		super(textureRegion);
		this.textureRegion=textureRegion;
		this.pixmap=pixmap;
		// pixelScale turns texture-region coordinates into Pixmap coordinates: 1 at performance
		// above 1, otherwise MyAssets.minirate; with a rate of 0.5, texture x 200 would read
		// Pixmap x 100.
		if(AssetsValues.performance > 1){
			pixelScale=1;
		}else {
			pixelScale=MyAssets.minirate;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// These are the same touchable and visibility checks Actor.hit makes, done before the
		// pixel lookup.
		if (touchable && getTouchable() != Touchable.enabled) return null;
		if (!isVisible()) return null;
		if ((x >= 0 && x < getWidth()) && (y >= 0 && y < getHeight())) {

			// For example, width 100, region width 200 and region x 50 map actor x=25 to
			// 25/100*200+50 = 100.
			float textureX = x/getWidth()*textureRegion.getRegionWidth()+textureRegion.getRegionX();
			float textureY = (getHeight()-y)/getHeight()*textureRegion.getRegionHeight()+textureRegion.getRegionY();
			// A disposed Pixmap reports no hit instead of being read.
			if(pixmap.isDisposed())return null;
			// Pixmap rows run from the top, while actor y runs up from the bottom, so y is flipped
			// against the actor height before the region offset is added.
			int intColor=pixmap.getPixel((int)(textureX*pixelScale), (int)(textureY*pixelScale));

			color.set(intColor);
			// The alpha threshold is strict, so a pixel at exactly 0.5 does not count as a hit.
			if(color.a > 0.5f){
				return this;
			}
		}
		return null;
	}

}
