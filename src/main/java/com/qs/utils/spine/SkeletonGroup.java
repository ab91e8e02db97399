/*
 * The constructor builds the skeleton actor from the given renderer and data and adds it at the
 * group's origin, so the group's position, scale and rotation apply to it.
 */
package com.qs.utils.spine;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Group holding one SkeletonActor2 (`actor2`), so the skeleton can be moved, scaled and rotated
 * as a whole with the group's transform.
 */
public class SkeletonGroup extends Group {
	public final SkeletonActor2 actor2;

	public SkeletonGroup(SkeletonRenderer renderer, SkeletonData data) {
		actor2 = new SkeletonActor2(renderer, data);
		addActor(actor2);
	}
}
