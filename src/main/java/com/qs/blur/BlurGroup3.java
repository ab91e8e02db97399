/*
 * Blurs a screen's content behind open panels. When blur is on and resources are ready, draw
 * renders the children into a frame buffer the size of the back buffer, blurs it horizontally into
 * a half-size buffer, then blurs it vertically back onto the viewport's area of the screen.
 * prepare builds the shader and buffers lazily and rebuilds the buffers when the back buffer size
 * changes; leaving the stage frees them.
 */
package com.qs.blur;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Full-screen group for a screen's content. While blur is true (the screens copy
 * PoolGame.blur into it each frame, set while a panel is open) its children are drawn into a
 * frame buffer and shown through a two-pass Gaussian blur (shader3/blur.*) at half resolution,
 * so panels added above it stand out; otherwise the children are drawn as usual.
 */
public class BlurGroup3 extends Group {

	public boolean blur;

	private ShaderProgram shader;
	private FrameBuffer scene, half;
	private final Matrix4 projection = new Matrix4();
	private final Matrix4 oldProjection = new Matrix4();
	private final Matrix4 oldTransform = new Matrix4();
	private final Color oldColor = new Color();

	public BlurGroup3(int width, int height) {
		setSize(width, height);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// blur off, no stage, or a shader that failed to compile all draw the children unblurred,
		// so a broken shader costs only the effect.
		if (!blur || getStage() == null || !prepare()) {
			super.draw(batch, parentAlpha);
			return;
		}
		Viewport vp = getStage().getViewport();
		int bw = scene.getWidth(), bh = scene.getHeight();
		// Viewport bounds are in logical screen units; HdpiUtils turns them into back-buffer
		// pixels, the unit the frame buffers are sized in.
		int sx = HdpiUtils.toBackBufferX(vp.getScreenX()), sy = HdpiUtils.toBackBufferY(vp.getScreenY());
		int sw = HdpiUtils.toBackBufferX(vp.getScreenWidth()), sh = HdpiUtils.toBackBufferY(vp.getScreenHeight());

		// 1. The children, drawn as on screen (same viewport, so clipping lands right), into scene.
		batch.flush();
		scene.begin();
		// An opaque black clear gives the blur a defined background wherever the children leave
		// gaps.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// FrameBuffer.begin sets the viewport to the whole buffer; resetting it to the stage's
		// screen area puts the children at the same pixels they occupy on screen.
		Gdx.gl.glViewport(sx, sy, sw, sh);
		super.draw(batch, parentAlpha);
		// Flushing inside the buffer keeps the children's sprites from being drawn to the screen
		// after end.
		batch.flush();
		scene.end();

		oldProjection.set(batch.getProjectionMatrix());
		oldTransform.set(batch.getTransformMatrix());
		oldColor.set(batch.getColor());
		boolean blending = batch.isBlendingEnabled();
		// With blending off, the blurred image replaces what lies under it instead of mixing with
		// it; the previous state is saved first and restored after the passes.
		batch.disableBlending();
		batch.setColor(1, 1, 1, 1);
		// An identity transform leaves positioning to the pixel-space projection alone.
		batch.setTransformMatrix(projection.idt());
		batch.setShader(shader);

		// 2. Horizontal pass, scene into the half-size buffer.
		half.begin();
		// The full-size texture is drawn across a bw by bh projection while the half buffer's
		// viewport is half that size, so the copy is scaled down by two.
		batch.setProjectionMatrix(projection.setToOrtho2D(0, 0, bw, bh));
		// One half-buffer texel along x.
		shader.setUniformf("u_dir", 1f / half.getWidth(), 0);
		batch.draw(scene.getColorBufferTexture(), 0, 0, bw, bh, 0, 0, 1, 1);
		batch.flush();
		half.end();

		// 3. Vertical pass, half-size buffer onto the stage's part of the screen.
		HdpiUtils.glViewport(vp.getScreenX(), vp.getScreenY(), vp.getScreenWidth(), vp.getScreenHeight());
		batch.setProjectionMatrix(projection.setToOrtho2D(0, 0, sw, sh));
		shader.setUniformf("u_dir", 0, 1f / half.getHeight());
		// Only the viewport's part of the buffer is sampled: with a 1080×1920 back buffer and the
		// viewport at y 120 with height 1680, v runs from 0.0625 to 0.9375.
		batch.draw(half.getColorBufferTexture(), 0, 0, sw, sh, (float) sx / bw, (float) sy / bh, (float) (sx + sw) / bw,
				(float) (sy + sh) / bh);
		batch.flush();

		// Restores the batch's shader, matrices, colour and blending so later actors draw
		// normally.
		batch.setShader(null);
		batch.setProjectionMatrix(oldProjection);
		batch.setTransformMatrix(oldTransform);
		batch.setColor(oldColor);
		if (blending) batch.enableBlending();
	}

	/** Builds the shader and the buffers at the back buffer's size; false when blur cannot run. */
	private boolean prepare() {
		if (shader == null) {
			shader = new ShaderProgram(Gdx.files.internal("shader3/blur.vert"), Gdx.files.internal("shader3/blur.frag"));
			// The compile error is logged once; the shader stays non-null, so later frames return
			// false without compiling again.
			if (!shader.isCompiled()) Gdx.app.error("BlurGroup3", shader.getLog());
		}
		if (!shader.isCompiled()) return false;
		int bw = Gdx.graphics.getBackBufferWidth(), bh = Gdx.graphics.getBackBufferHeight();
		// A back buffer with no size cannot back a frame buffer, so blur is skipped.
		if (bw <= 0 || bh <= 0) return false;
		if (scene == null || scene.getWidth() != bw || scene.getHeight() != bh) {
			disposeBuffers();
			scene = new FrameBuffer(Pixmap.Format.RGBA8888, bw, bh, false);
			// The half size rounds down, with at least 1 pixel: 1080×1920 gives 540×960.
			half = new FrameBuffer(Pixmap.Format.RGBA8888, Math.max(1, bw / 2), Math.max(1, bh / 2), false);
			// Linear filtering lets the down- and upscaling blend texels instead of picking single
			// ones.
			scene.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			half.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		return true;
	}

	private void disposeBuffers() {
		if (scene != null) scene.dispose();
		if (half != null) half.dispose();
		scene = null;
		half = null;
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		// The shader and buffers belong to the screen on show; they go when the group leaves its stage.
		if (stage == null) {
			// Adding the group to a stage again rebuilds these on the next blurred draw.
			disposeBuffers();
			if (shader != null) shader.dispose();
			shader = null;
		}
	}
}
