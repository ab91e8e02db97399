/*
 * Easing curve for scene2d actions: apply bisects the curve's x polynomial to find the parameter
 * for the given progress, then evaluates the y polynomial at that parameter.
 */
package com.qs.action;

import com.badlogic.gdx.math.Interpolation;

/**
 * Cubic-bezier easing through (0,0), (x1,y1), (x2,y2), (1,1), as CSS cubic-bezier: apply(a)
 * finds the curve parameter whose x is a and returns its y.
 */
public class BezierInterpolation extends Interpolation {

	private final float x1, y1, x2, y2;

	public BezierInterpolation(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	private static float bezier(float t, float p1, float p2) {
		float u = 1 - t;
		return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
	}

	@Override
	public float apply(float a) {
		if (a <= 0) return 0;
		if (a >= 1) return 1;
		// x(t) rises monotonically for control x values in 0..1, so bisection finds t.
		float lo = 0, hi = 1, t = a;
		// Thirty halvings narrow the interval to 2^-30, so the 1e-6 check usually ends the loop
		// first; with x1 = 1/3 and x2 = 2/3, x(t) equals t and the search settles on t ≈ a.
		for (int i = 0; i < 30; i++) {
			t = (lo + hi) / 2;
			float x = bezier(t, x1, x2);
			if (Math.abs(x - a) < 1e-6f) break;
			if (x < a) lo = t;
			else hi = t;
		}
		return bezier(t, y1, y2);
	}
}
