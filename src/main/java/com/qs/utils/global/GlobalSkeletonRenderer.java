/*
 * Creates the renderer on the first request and returns that same instance on every later call;
 * nothing here replaces or frees it.
 */
package com.qs.utils.global;

import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * The one Spine SkeletonRenderer shared by all skeleton actors.
 */
public class GlobalSkeletonRenderer {

	private static SkeletonRenderer skeletonRenderer;

	public static SkeletonRenderer getSkeletonRenderer() {
		if (skeletonRenderer == null) {
			skeletonRenderer = new SkeletonRenderer();
		}
		return skeletonRenderer;
	}
}
