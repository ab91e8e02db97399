/*
 * Draws a texture strip shifted sideways by the public offset ym. When the shared shader exists it
 * draws one full quad and hands ym, scaled by the actor width, to that shader; otherwise it slides
 * a texture region's x origin by ym. setTexture must run before the first draw, since it builds
 * the region both paths use.
 */
package com.qs.pool.view.actor;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.qs.assets.AssetsValues;

public class KeduActor extends Actor {

	private Texture texture;
	public float ym;
	/**
	 * One quad: four vertices of five floats each, namely x, y, packed color, u and v.
	 */
	private float vertices[] = new float[20];
	/**
	 * Static, so all instances share one program, built by the first instance created while
	 * performance is above 1.
	 */
	private static ShaderProgram shaderProgram;
	{
		ShaderProgram.pedantic = false;
		if (shaderProgram == null && AssetsValues.performance > 1) {
			shaderProgram = (new ShaderProgram(Gdx.files.internal("shader3/kedu.vert"),
					Gdx.files.internal("shader3/kedu.frag")));
		}
	}
	TextureRegion region;

	private void draw1(Batch batch) {
		// The window slides as ym grows: ym 10 gives region x 40, ym 50 gives x 0.
		region.setRegionX((int) (50 - ym));
		region.setRegionHeight((int) getHeight() - 20);
		batch.draw(region, getX(), getY(), getWidth(), getHeight());
	}

	private void draw2(Batch batch) {
		batch.setShader(shaderProgram);
		if (shaderProgram != null)
			shaderProgram.setUniformf("ym", -ym / getWidth());
		float color = Color.WHITE.toFloatBits();
		vertices[0] = getX();
		vertices[1] = getY();
		vertices[2] = color;
		vertices[3] = 0;
		vertices[4] = 1;

		vertices[5] = getX();
		vertices[6] = getY() + getHeight();
		vertices[7] = color;
		vertices[8] = 0;
		vertices[9] = 0;

		vertices[10] = getX() + getWidth();
		vertices[11] = getY() + getHeight();
		vertices[12] = color;
		vertices[13] = 1;
		vertices[14] = 0;

		vertices[15] = getX() + getWidth();
		vertices[16] = getY();
		vertices[17] = color;
		vertices[18] = 1;
		vertices[19] = 1;

		batch.draw(texture, vertices, 0, 20);
		// Restores the default shader for whatever draws next.
		batch.setShader(null);
	}

	public KeduActor() {
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (shaderProgram != null)
			draw2(batch);
		else
			draw1(batch);
	}

	public void setTexture(Texture texture) {
		if (AssetsValues.performance >= 2) {
			if (Gdx.app.getType().equals(ApplicationType.iOS)) {
				texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			} else {
				texture.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.Linear);
			}
		} else {
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		this.texture = texture;
		region = new TextureRegion(texture);
	}

}
