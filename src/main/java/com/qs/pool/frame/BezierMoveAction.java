/*
 * A scene2d TemporalAction that moves its actor along a libGDX Bezier curve. Each update evaluates
 * the curve at the interpolated percent and places the actor so that its chosen alignment point
 * sits on the curve. A setBezier overload must be called before the action runs, because update
 * reads the curve. The four-point overloads build a cubic curve and the three-point ones a
 * quadratic; the overloads without align anchor the bottom-left corner.
 */
package com.qs.pool.frame;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

public class BezierMoveAction extends TemporalAction {

	private com.badlogic.gdx.math.Bezier<Vector2> vector2Bezier;
	private int align;

	@Override
	protected void update(float percent) {
		// valueAt fills tempPositon and returns it, so no vector is allocated per frame.
		tempPositon = vector2Bezier.valueAt(tempPositon, percent);
		actor.setPosition(tempPositon.x, tempPositon.y, align);
	}

	Vector2 tempPositon = new Vector2();

	public void setBezier(float x, float y, float cx1, float cy1, float cx2, float cy2, float cx3, float cy3) {
		setBezier(new Vector2(x, y), new Vector2(cx1, cy1), new Vector2(cx2, cy2), new Vector2(cx3, cy3));
	}

	public void setBezier(float x, float y, float cx1, float cy1, float cx2, float cy2, float cx3, float cy3,
			int align) {
		setBezier(new Vector2(x, y), new Vector2(cx1, cy1), new Vector2(cx2, cy2), new Vector2(cx3, cy3), align);

	}

	public void setBezier(float x, float y, float cx1, float cy1, float cx2, float cy2, int align) {
		setBezier(new Vector2(x, y), new Vector2(cx1, cy1), new Vector2(cx2, cy2), align);

	}

	public void setBezier(Vector2 startPoint, Vector2 controlPoint1, Vector2 controlPoint2, Vector2 endPoint) {
		setBezier(startPoint, controlPoint1, controlPoint2, endPoint, Align.bottomLeft);

	}

	public void setBezier(Vector2 startPoint, Vector2 controlPoint1, Vector2 controlPoint2, Vector2 endPoint,
			int align) {
		// Each setBezier call replaces the curve and the alignment with new ones.
		vector2Bezier = new com.badlogic.gdx.math.Bezier<Vector2>();
		vector2Bezier.set(startPoint, controlPoint1, controlPoint2, endPoint);
		this.align = align;
	}

	public void setBezier(Vector2 startPoint, Vector2 controlPoint1, Vector2 endPoint, int align) {
		vector2Bezier = new com.badlogic.gdx.math.Bezier<Vector2>();
		vector2Bezier.set(startPoint, controlPoint1, endPoint);
		this.align = align;
	}

}
