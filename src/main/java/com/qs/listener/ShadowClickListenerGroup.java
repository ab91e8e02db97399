/*
 * Widens the set of shaded actors to a whole subtree.
 */
package com.qs.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

/**
 * ShadowClickListener for groups: a group's colour does not tint its children, so the group and
 * every actor under it are shaded while pressed.
 */
public class ShadowClickListenerGroup extends ShadowClickListener {

	@Override
	void collect(Actor actor, Array<Actor> out) {
		// Depth first, parent before children: a group holding an image and a label yields three
		// actors, and children added after the press are not shaded.
		out.add(actor);
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				collect(child, out);
			}
		}
	}
}
