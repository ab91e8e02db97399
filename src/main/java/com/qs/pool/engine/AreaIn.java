/*
 * Even-odd ray casting: each polygon edge that a horizontal ray from the point crosses flips the
 * inside result.
 */
package com.qs.pool.engine;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class AreaIn {
	/**
	 * Edges are the pairs (i, i+1) rather than a closed chain, so polys must hold an even number
	 * of points.
	 */
	public static boolean pnpoly2(Array<Vector2> polys, Vector2 point) {
		boolean c = false;
		// 每两个点组成一条边
		for (int i = 0; i < polys.size; i += 2) {
			int j = i + 1;
			if (((polys.get(i).y > point.y) != (polys.get(j).y > point.y)) && (point.x < (polys.get(j).x - polys.get(i).x) * (point.y - polys.get(i).y)
					/ (polys.get(j).y - polys.get(i).y) + polys.get(i).x)) {
				c = !c;
			}
		}
		return c;
	}

	boolean pnpoly(float[] vertx, float[] verty, float testx, float testy) {
		// j starts at the last vertex, so the first edge tested is the one closing the polygon.
		int i, j = vertx.length - 1;
		boolean c = false;
		for (i = 0; i < vertx.length; i++) {
			// The y test runs first and ensures the two y values differ, so horizontal edges never
			// reach the division.
			if (((verty[i] > testy) != (verty[j] > testy)) && (testx < (vertx[j] - vertx[i]) * (testy - verty[i]) / (verty[j] - verty[i]) + vertx[i])) {
				c = !c;
			}
			j = i;
		}
		return c;
	}

	boolean pnpoly(Array<Vector2> polys, Vector2 point) {
		int i, j = polys.size - 1;
		boolean c = false;
		for (i = 0; i < polys.size; i++) {
			if (((polys.get(i).y > point.y) != (polys.get(j).y > point.y)) && (point.x < (polys.get(j).x - polys.get(i).x) * (point.y - polys.get(i).y)
					/ (polys.get(j).y - polys.get(i).y) + polys.get(i).x)) {
				c = !c;
			}
			j = i;
		}
		return c;
	}
}
