/*
 * Exercises the press feedback listeners. ShadowClickListener darkens its actor while pressed,
 * ShadowClickListener3Group darkens every descendant and scales the group by PRESS_SCALE, and
 * BiggerClickListener enlarges its actor about its centre and records how long it was held. Each
 * must restore the original look on release and fire clicked only for a release inside the actor.
 */
package com.qs.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import org.junit.Test;

public class ClickListenersTest {

	/**
	 * Target and listener actor both point at the actor, as the stage would set them for a hit on
	 * it.
	 */
	private static InputEvent event(Actor actor) {
		InputEvent event = new InputEvent();
		event.setTarget(actor);
		event.setListenerActor(actor);
		return event;
	}

	/**
	 * 100 by 50, so (10, 10) is inside and (500, 500) outside.
	 */
	private static Actor button() {
		Actor actor = new Actor();
		actor.setSize(100, 50);
		return actor;
	}

	@Test
	public void shadowPressedLookResetsOnTouchUpAndClickFires() {
		Actor actor = button();
		actor.setColor(new Color(1f, 0.5f, 1f, 0.8f));
		final int[] clicks = {0};
		ShadowClickListener listener = new ShadowClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				clicks[0]++;
			}
		};
		// touchDown must return true for the listener to be sent the later touchUp.
		assertTrue(listener.touchDown(event(actor), 10, 10, 0, Input.Buttons.LEFT));
		// The pressed colour multiplies red and green by 0.7, turning 1 into 0.7 and 0.5 into
		// 0.35, and leaves alpha at 0.8.
		assertEquals(0.7f, actor.getColor().r, 1e-5f);
		assertEquals(0.35f, actor.getColor().g, 1e-5f);
		assertEquals(0.8f, actor.getColor().a, 1e-5f);
		listener.touchUp(event(actor), 10, 10, 0, Input.Buttons.LEFT);
		// Release restores the exact earlier colour, alpha included.
		assertEquals(new Color(1f, 0.5f, 1f, 0.8f), actor.getColor());
		assertEquals(1, clicks[0]);
	}

	@Test
	public void releaseOutsideRestoresWithoutClickAndOtherPointersAreIgnored() {
		Actor actor = button();
		final int[] clicks = {0};
		ShadowClickListener listener = new ShadowClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				clicks[0]++;
			}
		};
		listener.touchDown(event(actor), 10, 10, 0, Input.Buttons.LEFT);
		// A release from pointer 1 does not end pointer 0's press, so the shading stays.
		listener.touchUp(event(actor), 10, 10, 1, Input.Buttons.LEFT);
		assertEquals(0.7f, actor.getColor().r, 1e-5f);
		// Releasing outside the bounds restores white and gives no click.
		listener.touchUp(event(actor), 500, 500, 0, Input.Buttons.LEFT);
		assertEquals(Color.WHITE, actor.getColor());
		assertEquals(0, clicks[0]);
	}

	@Test
	public void groupListenersShadeChildrenAndThe3GroupSinks() {
		Group group = new Group();
		group.setSize(100, 50);
		group.setScale(2);
		Actor child = new Actor();
		Group inner = new Group();
		Actor grandChild = new Actor();
		inner.addActor(grandChild);
		group.addActor(child);
		group.addActor(inner);

		ShadowClickListener3Group listener = new ShadowClickListener3Group();
		// Shading reaches the nested grandchild too, not just direct children.
		listener.touchDown(event(group), 10, 10, 0, Input.Buttons.LEFT);
		assertEquals(0.7f, child.getColor().r, 1e-5f);
		assertEquals(0.7f, grandChild.getColor().r, 1e-5f);
		// The group's scale of 2 is multiplied by PRESS_SCALE while pressed and returns to 2 on
		// release.
		assertEquals(2 * ShadowClickListener3Group.PRESS_SCALE, group.getScaleX(), 1e-5f);
		listener.touchUp(event(group), 10, 10, 0, Input.Buttons.LEFT);
		assertEquals(Color.WHITE, child.getColor());
		assertEquals(Color.WHITE, grandChild.getColor());
		assertEquals(2f, group.getScaleX(), 1e-5f);
	}

	@Test
	public void biggerScalesWhilePressedAndTimesThePress() throws InterruptedException {
		Actor actor = button();
		actor.setScale(0.5f);
		final long[] pressed = {-1};
		BiggerClickListener listener = new BiggerClickListener(actor, 1.2f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				pressed[0] = visualPressedTime;
			}
		};
		listener.touchDown(event(actor), 10, 10, 0, Input.Buttons.LEFT);
		// 0.5 × 1.2 = 0.6, with the origin moved to the centre at 50 of the 100 width.
		assertEquals(0.6f, actor.getScaleX(), 1e-5f);
		assertEquals(50f, actor.getOriginX(), 1e-5f);
		// Holding 30 ms lets the click see a visualPressedTime of at least 30.
		Thread.sleep(30);
		listener.touchUp(event(actor), 10, 10, 0, Input.Buttons.LEFT);
		assertEquals(0.5f, actor.getScaleX(), 1e-5f);
		assertTrue(pressed[0] >= 30);
		// No longer pressed once released.
		assertFalse(listener.isPressed());
	}
}
