/*
 * Darkens pressed actors by multiplying their colour channels, keeping each original colour in a
 * parallel list so the release can put it back. collect decides which actors are affected, and
 * subclasses in this package widen that set.
 */
package com.qs.listener;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Click listener that shades the actor it is attached to while pressed (downAction) and gives
 * it back its colour on release (upAction). Subclasses override the two actions for another look.
 */
public class ShadowClickListener extends ClickListener {

	/** How much of each colour channel is kept while pressed. */
	public static final float SHADE = 0.7f;

	private int downPointer = -1;
	private final Array<Actor> shaded = new Array<Actor>();
	/**
	 * saved.get(i) is the colour shaded.get(i) had at the press.
	 */
	private final Array<Color> saved = new Array<Color>();

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (!super.touchDown(event, x, y, pointer, button)) return false;
		downPointer = pointer;
		downAction(event);
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// The look is restored before clicked runs, so a click handler may change the colour.
		if (pointer == downPointer) {
			downPointer = -1;
			upAction(event);
		}
		super.touchUp(event, x, y, pointer, button);
	}

	protected void downAction(InputEvent event) {
		// Already shaded: a second press must not save the darkened colours as originals.
		if (shaded.size > 0) return;
		collect(event.getListenerActor(), shaded);
		for (Actor a : shaded) {
			// A copy is kept because getColor returns the actor's own Color, which mul changes in
			// place.
			saved.add(new Color(a.getColor()));
			// Alpha is left alone: white (1,1,1,1) becomes (0.7,0.7,0.7,1).
			a.getColor().mul(SHADE, SHADE, SHADE, 1);
		}
	}

	protected void upAction(InputEvent event) {
		for (int i = 0; i < shaded.size; i++) {
			shaded.get(i).setColor(saved.get(i));
		}
		// Both lists are cleared so the next press collects again.
		shaded.clear();
		saved.clear();
	}

	/** The actors that get shaded: here the listener's actor alone. */
	void collect(Actor actor, Array<Actor> out) {
		out.add(actor);
	}
}
