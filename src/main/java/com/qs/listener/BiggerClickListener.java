/*
 * Adds press feedback to a ClickListener: touchDown scales the actor once per press, and touchUp
 * or cancel restores the saved scale, with touchUp recording the press duration first.
 */
package com.qs.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Click listener that scales the given actor about its centre by a factor while pressed (0.9
 * shrinks, 1.21 grows) and restores its scale on release. visualPressedTime holds how long the
 * last press lasted, in milliseconds, by the time clicked runs.
 */
public class BiggerClickListener extends ClickListener {

	protected final Actor actor;
	protected final float scale;
	protected long visualPressedTime;
	private long downTime;
	private int downPointer = -1;
	private float baseScaleX, baseScaleY;
	private boolean scaled;

	public BiggerClickListener(Actor actor, float scale) {
		this.actor = actor;
		this.scale = scale;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// A press ClickListener refuses, such as a second pointer or another button, changes
		// nothing.
		if (!super.touchDown(event, x, y, pointer, button)) return false;
		downTime = TimeUtils.millis();
		downPointer = pointer;
		visualPressedTime = 0;
		// The flag keeps the base scale from being read again while the actor is scaled, so a
		// factor of 0.9 is never applied twice (0.81).
		if (!scaled) {
			scaled = true;
			baseScaleX = actor.getScaleX();
			baseScaleY = actor.getScaleY();
			actor.setOrigin(Align.center);
			actor.setScale(baseScaleX * scale, baseScaleY * scale);
		}
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (pointer == downPointer) {
			downPointer = -1;
			// Set before super.touchUp because clicked runs inside it.
			visualPressedTime = TimeUtils.millis() - downTime;
			restore();
		}
		super.touchUp(event, x, y, pointer, button);
	}

	@Override
	public void cancel() {
		// Cancel records no duration; visualPressedTime stays at the 0 set in touchDown.
		restore();
		super.cancel();
	}

	private void restore() {
		if (scaled) {
			scaled = false;
			actor.setScale(baseScaleX, baseScaleY);
		}
	}
}
