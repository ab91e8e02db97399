/*
 * An Ashley component that holds a cushion segment's two end points as mutable public fields.
 */
package com.qs.pool.component;

import com.badlogic.ashley.core.Component;

/**
 * A cushion segment of the table from (x0, y0) to (x1, y1); balls bounce off the segment and its
 * end points.
 */
public class PoolBlocker implements Component {
	public PoolBlocker(float x0, float y0, float x1, float y1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}

	public float x0, y0, x1, y1;
}
