/*
 * Shows the aim panel where the player picks the cue-ball contact point. A tap or drag on a round
 * area over the ball image writes a normalized offset into the shared
 * GameStateData.instance.aimpoint, and a per-frame action moves the aim dot to match. Offsets are
 * fractions of the ball image size, measured from its center, clamped to maxlength and snapped to
 * the top, bottom or center near those spots. The layout is loaded synchronously in the
 * constructor and unloaded once in dispose, which the back button calls after removing the panel.
 */
package com.qs.pool.view;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.engine.GameStateData;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class AimView extends Group implements Disposable{
	
	boolean lazyload = true; 
	boolean unloaded = false;
	
	/**
	 * Largest aim offset length, as a fraction of the ball image size; 0.475 keeps the dot just
	 * inside the ball's 0.5 radius.
	 */
	float maxlength = 0.475f;
	
    private String uipath1 = "ccs/game/aimPanel.json";
    
    /**
     * Ball size, read once from the hit area; the touch handlers and setAimP use it to convert
     * between local pixels and normalized offsets.
     */
    private final float aim_ball1Height;
    private final float aim_ball1Width;

	public AimView() {
		
		if(AssetsValues.landscape){
			uipath1 = "ccs/game/aimPanel.json";
		}else{
			uipath1 = "ccs/portrait/aimPanelP.json";
		}
		
		if(lazyload){
			unloaded = false;
			MyAssets.getManager().load(uipath1, ManagerUIEditor.class,
    				new ManagerUILoader.ManagerUIParameter("ccs/")
				);
			// Blocks until the layout is loaded, because get() below needs it at once.
			MyAssets.getManager().finishLoading();
		}
		
		//==============Background===================
    	Group group =  ((ManagerUIEditor)(MyAssets.getManager().get(uipath1))).createGroup();
    	addActor(group);
    	
    	
    	
    	
    	Actor aim_ball = group.findActor("aim_ball");
    	
    	
    	{
	        // circular hit area placed under the aim ball
	        Actor hitArea = new Actor() {
	            // Accepts a point only inside the inscribed circle. Coordinates are scaled to
	            // 0..1, shifted to -0.5..0.5 and tested against a radius of 0.5 squared; a corner
	            // touch at (0,0) gives 0.25+0.25=0.5 and is rejected.
	            public Actor hit (float x, float y, boolean touchable) {
	            	if(touchable && getTouchable() != Touchable.enabled) return null;
	            	if(!isVisible()) return null;
	            	if(x < 0 || x >= getWidth() || y < 0 || y >= getHeight() ) return null;
	            	x/=getWidth();
	            	y/=getHeight();
	            	x-=0.5f;
	            	y-=0.5f;
	    	    	if(x*x+y*y<0.25f){
	    	    		return this;
	    	    	}
	            	return null;
	            }
	        };
	        // The circle sits directly under the ball in draw order, and the ball is made
	        // untouchable, so touches pass through the ball image to the circle.
	        aim_ball.getParent().addActorBefore(aim_ball, hitArea);
	        aim_ball.setTouchable(Touchable.disabled);
	    	hitArea.setBounds(aim_ball.getX(), aim_ball.getY(), aim_ball.getWidth(), aim_ball.getHeight());
	    	aim_ball1Height = hitArea.getHeight();
	    	aim_ball1Width = hitArea.getWidth();
	        hitArea.addListener(new ActorGestureListener(){
	        	float oldx,oldy,aimx,aimy;
	        	@Override
	    		public void tap(InputEvent event, float x, float y, int count, int button) {
	        		setAimP(x, y);
	        	}
	        	@Override
	    		public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
	        		oldx = x;
		    		oldy = y;
		    		// Converts the current aimpoint back to local pixels, so pan can move relative
		    		// to it; x 0.25 on a 200-wide ball gives (0.25+0.5)*200=150.
		    		aimx = (GameStateData.instance.aimpoint.x+0.5f) * aim_ball1Width;
		    		aimy = (GameStateData.instance.aimpoint.y+0.5f) * aim_ball1Height;
	    		}
	    		@Override
	    		public void pan(InputEvent event, float x, float y, float deltaX,	float deltaY) {
	    			// Adds the finger's travel since touchDown to the starting aim, so dragging
	    			// moves the dot without jumping it under the finger.
	    			float f4 = aimx + x - oldx;
	    			float f5 = aimy + y - oldy;
	    			setAimP(f4, f5);
	    		}
	    		
	        });
    	}
    	
    	
    	{
	    	Actor aim_dot = group.findActor("aim_dot");
    		aim_dot.addAction(new Action(){
	    		float f1,f2;
	    		@Override
	    		public boolean act(float delta) {
	    			// Each frame places the dot center at the ball's corner plus size times
	    			// (aimpoint + 0.5); returning false keeps the action running.
	    			f1 = aim_ball.getX()+ aim_ball.getWidth()*(GameStateData.instance.aimpoint.x+0.5f);
					f2 = aim_ball.getY()+ aim_ball.getHeight()*(GameStateData.instance.aimpoint.y+0.5f);
	        		aim_dot.setPosition(f1, f2, Align.center);
					return false;
				}
	    		
	    	});
	    	aim_dot.setTouchable(Touchable.disabled);
    	}
    	
    	
    	{
	    	Actor backButton = group.findActor("aim_back");
	    	backButton.setTouchable(Touchable.enabled);
	    	backButton.addListener(new ActorGestureListener(){
	        	float oldx,oldy,aimx,aimy;
	        	@Override
	    		public void tap(InputEvent event, float x, float y, int count, int button) {
	        		remove();
	        		dispose();
	        	}
	        	@Override
	    		public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
	        		oldx = x;
		    		oldy = y;
		    		// Uses the same relative drag math as the hit area, measured in this button's
		    		// coordinates.
		    		aimx = (GameStateData.instance.aimpoint.x+0.5f) * aim_ball1Width;
		    		aimy = (GameStateData.instance.aimpoint.y+0.5f) * aim_ball1Height;
	    		}
	    		@Override
	    		public void pan(InputEvent event, float x, float y, float deltaX,	float deltaY) {
	    			float f4 = aimx + x - oldx;
	    			float f5 = aimy + y - oldy;
	    			setAimP(f4, f5);
	    		}
	    	});
	    	backButton.setOrigin(Align.center);
	    	backButton.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
    	}
	}
	
	@Override
	public void dispose() {
		// The unloaded flag makes dispose unload the layout at most once, however often it is
		// called.
		if(lazyload && !unloaded){
			unloaded = true;
			MyAssets.getManager().unload(uipath1);
		}
	}

	private void setAimP(float x1,float y1){
		

		// Maps local pixels to an offset from the ball center; x1=150 on a 200-wide ball gives
		// 0.25.
		float x = x1/aim_ball1Width-0.5f;
		float y = y1/aim_ball1Height-0.5f;
		
		Vector2 aimpoint = GameStateData.instance.aimpoint;
		aimpoint.set(x,y);
		aimpoint.clamp(0, maxlength);
		// snap to the edge near vertical, snap to center when very close
		if(aimpoint.len2() >= maxlength*maxlength*0.9f*0.9f ){
			float a = aimpoint.angle();
			if(a>=80 && a <=100){
				aimpoint.set(0, maxlength);
			}else if(a>=260 && a <= 280){
				aimpoint.set(0, -maxlength);
			}
		}else if(aimpoint.len2() <= maxlength*(0.1f*0.1f)*maxlength ){
			aimpoint.set(0,0);
		}
		
		GameStateData.instance.needUpdateShootline = true;
		
	}
	
}
