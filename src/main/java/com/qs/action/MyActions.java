/*
 * Factories that take pooled actions from Actions.action, set their end values, duration and
 * interpolation, and return them to be added to an actor; each action class keeps its own per-run
 * state and is updated every frame from the interpolated percent.
 */
package com.qs.action;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** Action factories the scene2d Actions class lacks: label font scaling and Bezier paths. */
public class MyActions {

	/** Scales a Label's font (a Label ignores actor scale) from its current font scale to x, y. */
	public static LabelScaleToAction labelScaleTo(float x, float y, float duration, Interpolation interpolation) {
		LabelScaleToAction action = Actions.action(LabelScaleToAction.class);
		action.setScale(x, y);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	/** Moves the actor's align point along the cubic Bezier (x1,y1)..(x4,y4). */
	public static BezierMoveAction bezierMoveActionTo(float x1, float y1, float x2, float y2, float x3, float y3,
			float x4, float y4, int align, float duration, Interpolation interpolation) {
		BezierMoveAction action = Actions.action(BezierMoveAction.class);
		action.setBezier(x1, y1, x2, y2, x3, y3, x4, y4, align);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	/**
	 * Turns the actor along the cubic Bezier (x1,y1)..(x4,y4): its rotation follows the curve's
	 * direction at the same progress, plus offset degrees.
	 */
	public static BezierRotateAction bezierRotateActionTo(float x1, float y1, float x2, float y2, float x3, float y3,
			float x4, float y4, float offset, float duration, Interpolation interpolation) {
		BezierRotateAction action = Actions.action(BezierRotateAction.class);
		action.setBezier(x1, y1, x2, y2, x3, y3, x4, y4, offset);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	/**
	 * The target must be a Label, since begin and update cast it; any other actor fails with a
	 * ClassCastException.
	 */
	public static class LabelScaleToAction extends TemporalAction {
		private float startX, startY, endX, endY;

		@Override
		protected void begin() {
			Label label = (Label) target;
			// The start is read when the action begins, not when it is created, so it tweens from
			// whatever font scale the label has at that moment.
			startX = label.getFontScaleX();
			startY = label.getFontScaleY();
		}

		@Override
		protected void update(float percent) {
			float x, y;
			// The ends are set exactly, so the last frame lands on endX, endY with no float drift;
			// in between, start 1 and end 1.5 at percent 0.4 give 1.2.
			if (percent == 0) {
				x = startX;
				y = startY;
			} else if (percent == 1) {
				x = endX;
				y = endY;
			} else {
				x = startX + (endX - startX) * percent;
				y = startY + (endY - startY) * percent;
			}
			((Label) target).setFontScale(x, y);
		}

		public void setScale(float x, float y) {
			endX = x;
			endY = y;
		}
	}

	/**
	 * The curve parameter is the interpolated percent itself, so at percent 0.5 the rotation
	 * follows the curve's direction at t = 0.5.
	 */
	public static class BezierRotateAction extends TemporalAction {
		private final Bezier<Vector2> bezier = new Bezier<Vector2>();
		private final Vector2 tangent = new Vector2();
		private float offset;

		public void setBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
				float offset) {
			bezier.set(new Vector2(x1, y1), new Vector2(x2, y2), new Vector2(x3, y3), new Vector2(x4, y4));
			this.offset = offset;
		}

		@Override
		protected void update(float percent) {
			// The derivative gives the direction of travel; a tangent of (0, 1) gives 90 degrees
			// plus offset.
			bezier.derivativeAt(tangent, percent);
			// A zero tangent, such as where neighbouring control points coincide, has no angle, so
			// the previous rotation is kept.
			if (!tangent.isZero()) target.setRotation(tangent.angleDeg() + offset);
		}
	}
}
