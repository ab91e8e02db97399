/*
 * Exposes the scroll pane's drag-and-fling listener by catching it at the moment the ScrollPane
 * constructor asks for it.
 */
package com.qs.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * ScrollPane without a skin whose fling/drag listener is public, so callers can reset its gesture
 * detector (e.g. after a button takes a touch that started a pan).
 */
public class MyScrollPane extends ScrollPane {

	/** The listener ScrollPane scrolls with; set while the ScrollPane constructor runs. */
	public ActorGestureListener flickScrollListener;

	public MyScrollPane(Actor widget) {
		super(widget);
	}

	@Override
	protected ActorGestureListener getFlickScrollListener() {
		// Because the field has no initializer, the value stored here during super() is not
		// overwritten when the subclass's field initializers run afterwards.
		flickScrollListener = super.getFlickScrollListener();
		return flickScrollListener;
	}
}
