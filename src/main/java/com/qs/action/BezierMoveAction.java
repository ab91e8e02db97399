/*
 * Moves an actor along a cubic Bezier curve over the action's duration, placing the chosen
 * alignment point of the actor on the curve point for the current percent. One setBezier overload
 * must be called before the action runs, since update reads the curve it builds.
 */
package com.qs.action;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

public class BezierMoveAction extends TemporalAction {

    private Bezier<Vector2> vector2Bezier;
	/**
	 * Reused as the output vector on every update, so moving the actor allocates nothing per
	 * frame.
	 */
	Vector2 tempPositon = new Vector2();

    private int align;
    public void setBezier(float x1,float y1,float x2,float y2,float x3,float y3,float x4,float y4){
        setBezier(new Vector2(x1,y1),new Vector2(x2,y2),new Vector2(x3,y3),new Vector2(x4,y4));
	}

	@Override
	protected void update(float percent) {
		// valueAt writes the curve point into the reused vector; percent 0 yields start and 1
		// yields end.
		tempPositon = vector2Bezier.valueAt(tempPositon, percent);
		actor.setPosition(tempPositon.x,tempPositon.y, align);
	}

    public void setBezier(float x1,float y1,float x2,float y2,float x3,float y3,float x4,float y4,int align){
        setBezier(new Vector2(x1,y1),new Vector2(x2,y2),new Vector2(x3,y3),new Vector2(x4,y4),align);
    }

    public void setBezier(Vector2 start,Vector2 control1,Vector2 control2,Vector2 end){
        // Without an alignment, the actor's bottom-left corner follows the curve.
        setBezier(start,control1,control2,end,Align.bottomLeft);
	}
	
	public void setBezier(Vector2 start, Vector2 control1,
			Vector2 control2, Vector2 end,int align) {
		vector2Bezier = new Bezier<>();
		vector2Bezier.set(start, control1, control2, end);
        this.align = align;
	}
}
