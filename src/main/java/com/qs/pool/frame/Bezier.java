/*
 * Evaluates linear, quadratic and cubic Bézier curves at a parameter delta, using explicit
 * Bernstein weights on the stored points. Static factories build each kind either from given
 * vectors, which are kept by reference, or from raw coordinates wrapped in new vectors. apply
 * writes into a single per-instance tmpVec and returns it, so each call overwrites the previous
 * result; callers that keep a point must copy it.
 */
package com.qs.pool.frame;

import com.badlogic.gdx.math.Vector2;

public abstract class Bezier {

	public abstract Vector2 apply(float delta);

	public static class QuadraticBezier extends Bezier {
		public Vector2 start, control, end;

		public QuadraticBezier(Vector2 start, Vector2 control, Vector2 end) {
			this.start = start;
			this.control = control;
			this.end = end;
		}

		@Override
		public Vector2 apply(float delta) {
			// The weights (1-t)², 2(1-t)t and t² always sum to 1. At delta 0.5 they are 0.25, 0.5
			// and 0.25, so start (0,0), control (2,2) and end (4,0) give (2,1).
			float u = 1 - delta;
			float b0 = u * u;
			float b1 = 2 * u * delta;
			float b2 = delta * delta;

			tmpVec.x = b0 * start.x + b1 * control.x + b2 * end.x;
			tmpVec.y = b0 * start.y + b1 * control.y + b2 * end.y;

			return tmpVec;
		}
	}

	public static class CubicBezier extends Bezier {
		public Vector2 start, control1, control2, end;

		public CubicBezier(Vector2 start, Vector2 control1, Vector2 control2, Vector2 end) {
			this.start = start;
			this.control1 = control1;
			this.control2 = control2;
			this.end = end;
		}

		@Override
		public Vector2 apply(float delta) {
			// delta 0 returns start and delta 1 returns end; values outside 0..1 extrapolate
			// beyond them. At delta 0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
			float b0 = (1 - delta) * (1 - delta) * (1 - delta);
			float b1 = 3 * (1 - delta) * (1 - delta) * delta;
			float b2 = 3 * (1 - delta) * delta * delta;
			float b3 = delta * delta * delta;

			tmpVec.x = b0 * start.x + b1 * control1.x + b2 * control2.x + b3 * end.x;
			tmpVec.y = b0 * start.y + b1 * control1.y + b2 * control2.y + b3 * end.y;

			return tmpVec;
		}

	}

	public static class LinearBezier extends Bezier {
		public Vector2 start, end;

		public LinearBezier(Vector2 start, Vector2 end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public Vector2 apply(float delta) {
			// For example, delta 0.25 between (0,0) and (8,4) gives (2,1).
			float u = 1 - delta;

			tmpVec.x = u * start.x + delta * end.x;
			tmpVec.y = u * start.y + delta * end.y;

			return tmpVec;
		}
	}

	/**
	 * Each curve object has its own result vector; apply on one instance reuses it on every call.
	 */
	protected Vector2 tmpVec = new Vector2();

	public static Bezier quadratic(Vector2 start, Vector2 control, Vector2 end) {
		return new QuadraticBezier(start, control, end);
	}

	public static Bezier quadratic(float startX, float startY, float controlX, float controlY, float endX,
			float endY) {
		return new QuadraticBezier(new Vector2(startX, startY), new Vector2(controlX, controlY), new Vector2(endX, endY));
	}

	public static Bezier cubic(Vector2 start, Vector2 control1, Vector2 control2, Vector2 end) {
		return new CubicBezier(start, control1, control2, end);
	}

	public static Bezier cubic(float startX, float startY, float control1X, float control1Y, float control2X,
			float control2Y, float endX, float endY) {
		return new CubicBezier(new Vector2(startX, startY), new Vector2(control1X, control1Y),
				new Vector2(control2X, control2Y), new Vector2(endX, endY));
	}

	public static Bezier linear(Vector2 start, Vector2 end) {
		return new LinearBezier(start, end);
	}

	public static Bezier linear(float startX, float startY, float endX, float endY) {
		return new LinearBezier(new Vector2(startX, startY), new Vector2(endX, endY));
	}
}
