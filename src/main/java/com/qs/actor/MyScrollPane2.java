/*
 * Limits drag scrolling to a rectangle by switching flick scrolling on or off at each first-finger
 * touch down, from a capture listener that runs before the pane's own listeners.
 */
package com.qs.actor;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * ScrollPane without a skin that can be dragged only by touches starting inside a scroll
 * rectangle (in the pane's own coordinates); touches elsewhere reach the content but do not
 * scroll. Without a rectangle the whole pane scrolls.
 */
public class MyScrollPane2 extends ScrollPane {

	private Rectangle scrollRectangle;

	public MyScrollPane2(Actor widget) {
		super(widget);
		addCaptureListener(new InputListener() {
			// Only pointer 0 decides, so a second finger does not change scrolling in the middle
			// of a gesture.
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Decided at each touch down, before the fling listener sees the touch.
				if (pointer == 0) setFlickScroll(scrollRectangle == null || scrollRectangle.contains(x, y));
				// Returning false leaves the touch unhandled, so the content's listeners still
				// receive it.
				return false;
			}
		});
	}

	/** The area from left to right and bottom to top, in the pane's coordinates. */
	public void setScrollRectangle(float left, float right, float bottom, float top) {
		// Converts edges to x, y, width and height: left 0, right 720, bottom 100, top 400 give a
		// 720 by 300 box at y 100.
		scrollRectangle = new Rectangle(left, bottom, right - left, top - bottom);
	}
}
