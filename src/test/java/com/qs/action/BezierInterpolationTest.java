/*
 * Checks a cubic Bezier easing built from two control points: exact endpoints, the midpoint of a
 * symmetric curve, a slow start, the identity case and a monotone ease-out.
 */
package com.qs.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BezierInterpolationTest {

	@Test
	public void followsTheCubicBezierEasing() {
		BezierInterpolation easeInOut = new BezierInterpolation(0.25f, 0f, 0.75f, 1f);
		// Zero tolerance: the endpoints must come out exact.
		assertEquals(0f, easeInOut.apply(0), 0);
		assertEquals(1f, easeInOut.apply(1), 0);
		// Symmetric control points put the middle on the diagonal.
		assertEquals(0.5f, easeInOut.apply(0.5f), 1e-4f);
		// Ease-in start: at 0.2 the curve is still below the diagonal.
		assertTrue(easeInOut.apply(0.2f) < 0.2f);
		// Control points on the diagonal give the identity.
		BezierInterpolation linear = new BezierInterpolation(1 / 3f, 1 / 3f, 2 / 3f, 2 / 3f);
		assertEquals(0.3f, linear.apply(0.3f), 1e-4f);
		// (0,0,0.638,1) eases out: ahead of linear, rising all the way.
		BezierInterpolation out = new BezierInterpolation(0, 0, 0.638f, 1);
		float last = 0;
		for (int i = 1; i <= 20; i++) {
			float v = out.apply(i / 20f);
			// Each value must not fall below the previous one nor below the diagonal, allowing
			// 1e-4 for rounding.
			assertTrue(v >= last && v >= i / 20f - 1e-4f);
			last = v;
		}
	}
}
