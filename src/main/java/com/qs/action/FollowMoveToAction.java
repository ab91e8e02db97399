/*
 * Moves the target actor toward a point on a followed actor, re-reading that point on every frame
 * so a moving follow is still reached. begin records the start point, update interpolates toward
 * the followed point converted into the ascent actor's coordinates, and setFollow must be called
 * before the action runs.
 */
package com.qs.action;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

/** Moves an actor from its current position to the position of a followed actor.*/
public class FollowMoveToAction extends TemporalAction  {
	private int alignment = Align.bottomLeft;
	private int followAlignment = Align.bottomLeft;
	private float startX, startY,offSetX;
	private Actor follow;
	private Actor ascent;

	@Override
	protected void begin () {
		// The start is read at the same alignment point that update later positions, so the actor
		// does not jump on the first frame.
		startX = target.getX(alignment);
		startY = target.getY(alignment);
	}

    @Override
    public void reset() {
        super.reset();
        // Only alignment is restored; follow, ascent, followAlignment and offSetX keep their
        // values until setFollow is called again.
        alignment = Align.bottomLeft;
    }

	public void setFollow (Actor follow,Actor ascent, int alignment, int followAlignment,float offSetX) {
		this.ascent = ascent;
		this.follow = follow;
		this.alignment = alignment;
        this.followAlignment = followAlignment;
        this.offSetX = offSetX;
	}

	public void setFollow (Actor follow,Actor ascent, int alignment, int followAlignment) {
		setFollow(follow, ascent, alignment, followAlignment, 0);
	}

	@Override
	protected void update (float percent) {
		float x, y;
		// Percent 0 uses the recorded start without touching the followed actor.
		if (percent == 0) {
			x = startX;
			y = startY;
		} else if (percent == 1) {
			Vector2 position = new Vector2(follow.getX(followAlignment)-offSetX,follow.getY(followAlignment));
			// Converts from the followed actor's parent space into the ascent actor's space; the
			// ascent actor must be an ancestor of that parent.
			follow.getParent().localToAscendantCoordinates(ascent, position);
			x = position.x;
			y = position.y;
		} else {
			Vector2 position = new Vector2(follow.getX(followAlignment)-offSetX,follow.getY(followAlignment));
			follow.getParent().localToAscendantCoordinates(ascent, position);
			// Linear blend toward the current followed point, e.g. start 0, destination 100,
			// percent 0.25 gives 25.
			x = startX + (position.x - startX) * percent;
			y = startY + (position.y - startY) * percent;
		}
		target.setPosition(x, y, alignment);
	}
}
