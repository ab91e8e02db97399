/*
 * Draws each ball through one shared shader that maps the unrolled texture onto a sphere. The
 * owner sets matrix4 to the ball's rotation. draw switches the batch to the shader, loads that
 * matrix, draws the image as one quad and switches the shader back.
 */
package com.qs.pool.actor.pool1.ball;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.qs.pool.Config;

/**
 * A ball drawn as a sphere turned by matrix4: the texture is the ball's surface unrolled
 * (longitude across, latitude down), and each pixel of the disc shows the surface point that
 * the rotation brings in front.
 */
public class BallImage extends Image {
	private static final String VERTEX = "attribute vec4 a_position;\n" + "attribute vec4 a_color;\n"
			+ "attribute vec2 a_texCoord0;\n" + "uniform mat4 u_projTrans;\n" + "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoords;\n" + "void main() {\n" + "  v_color = a_color;\n"
			+ "  v_color.a = v_color.a * (255.0/254.0);\n" + "  v_texCoords = a_texCoord0;\n"
			+ "  gl_Position = u_projTrans * a_position;\n" + "}\n";
	/**
	 * For each pixel, the texture coordinates become p in [-1, 1] with y up, and pixels outside
	 * the unit disc are dropped. z = sqrt(1 - d) puts the point on the front half of the sphere.
	 * The row-vector product applies the transpose of u_rotation, with w = 0 so translation is
	 * ignored. Longitude over 2π plus 0.5 and latitude over π give the lookup. With no rotation,
	 * the disc's centre maps to uv (0.5, 0.5).
	 */
	private static final String FRAGMENT = "#ifdef GL_ES\n" + "precision mediump float;\n" + "#endif\n"
			+ "varying vec4 v_color;\n" + "varying vec2 v_texCoords;\n" + "uniform sampler2D u_texture;\n"
			+ "uniform mat4 u_rotation;\n" + "void main() {\n"
			+ "  vec2 p = vec2(v_texCoords.x * 2.0 - 1.0, 1.0 - v_texCoords.y * 2.0);\n"
			+ "  float d = dot(p, p);\n" + "  if (d > 1.0) discard;\n"
			+ "  vec3 n = (vec4(p, sqrt(1.0 - d), 0.0) * u_rotation).xyz;\n"
			+ "  vec2 uv = vec2(atan(n.x, n.z) / 6.2831853 + 0.5, acos(clamp(n.y, -1.0, 1.0)) / 3.1415927);\n"
			+ "  gl_FragColor = v_color * texture2D(u_texture, uv);\n" + "}\n";
	private static ShaderProgram shader;
	private static Application shaderApp;

	public final Matrix4 matrix4 = new Matrix4();

	public BallImage(Texture texture) {
		super(texture);
		// The unrolled picture is twice as wide as high; the ball is a disc of the ball's diameter.
		setSize(Config.BALL_RADIUS * 2, Config.BALL_RADIUS * 2);
	}

	private static ShaderProgram getShader() {
		// The shader is rebuilt when Gdx.app changes, because the old program belongs to the
		// earlier run's GL context.
		if (shader == null || shaderApp != Gdx.app) {
			shader = new ShaderProgram(VERTEX, FRAGMENT);
			shaderApp = Gdx.app;
			if (!shader.isCompiled()) throw new GdxRuntimeException("ball shader: " + shader.getLog());
		}
		return shader;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setShader(getShader());
		shader.setUniformMatrix("u_rotation", matrix4);
		super.draw(batch, parentAlpha);
		// Resetting the shader flushes this ball with its own u_rotation before the next ball
		// changes it.
		batch.setShader(null);
	}
}
