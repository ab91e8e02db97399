/*
 * Adds a press shrink on top of group shading: a press shades first and then scales the listener's
 * actor, and a release restores the colours and then the scale.
 */
package com.qs.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;

/**
 * Button press for images and groups: the actor and everything under it are shaded and the actor
 * sinks to PRESS_SCALE of its size about its centre while pressed; both are undone on release.
 */
public class ShadowClickListener3Group extends ShadowClickListenerGroup {

	public static final float PRESS_SCALE = 0.95f;

	private Actor pressed;
	private float baseScaleX, baseScaleY;

	@Override
	protected void downAction(InputEvent event) {
		super.downAction(event);
		// The base scale is saved only on the first press, so scale 1 goes to 0.95 and not on to
		// 0.9025.
		if (pressed != null) return;
		pressed = event.getListenerActor();
		baseScaleX = pressed.getScaleX();
		baseScaleY = pressed.getScaleY();
		pressed.setOrigin(Align.center);
		pressed.setScale(baseScaleX * PRESS_SCALE, baseScaleY * PRESS_SCALE);
	}

	@Override
	protected void upAction(InputEvent event) {
		super.upAction(event);
		if (pressed == null) return;
		// Restores the actor saved at the press, whatever actor the release event names.
		pressed.setScale(baseScaleX, baseScaleY);
		pressed = null;
	}
}
