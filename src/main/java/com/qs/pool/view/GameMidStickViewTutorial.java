/*
 * Draws the player's chosen cue stick beside the white ball in the tutorial game, updated every
 * frame from GameStateData. The stick is placed behind the ball along the aim direction, pulled
 * back by the power offset, rotated to the aim angle and hidden while a shot is in progress. A
 * second action rebuilds the stick actor whenever the chosen stick in UserData changes.
 */
package com.qs.pool.view;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.tuto.GameEngineTutorial;
import com.qs.pool.panel.StickActor;

public class GameMidStickViewTutorial extends Group{
	
	private StickActor actor1;
	
	/**
	 * Index of the stick currently shown, compared each frame with the user's selection.
	 */
	int choosen = UserData.data.getStick_choosen();
	
	public GameMidStickViewTutorial(final GameEngineTutorial gameEngine){
		
		initStickActor();
		
    	addAction(new Action() {
    		Vector2 whiteposition = new Vector2();
    		Vector2 v2tmp = new Vector2();
			@Override
			public boolean act(float delta) {
				if(actor1==null) return false;
				// The white ball position is converted from game-group coordinates, through the
				// stage, into this group's coordinates.
				whiteposition = EntityMethod2.getComponentPosition(GameStateData.instance.white);
				gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(whiteposition);
				stageToLocalCoordinates(whiteposition);
				// Moves the point 11.7875 units opposite the aim direction, so the stick's top
				// sits behind the ball.
				v2tmp.set(GameStateData.instance.forceTarget).nor().scl(-11.7875f);
				whiteposition.add(v2tmp);
				actor1.setPosition(whiteposition.x,whiteposition.y-GameStateData.instance.stickpowery,Align.top);
				// The pivot lies stickpowery above the stick's top, at the offset ball point, so
				// pulling back does not shift the rotation center.
				actor1.setOrigin(actor1.getWidth()/2f, actor1.getHeight()+GameStateData.instance.stickpowery);
				actor1.setRotation(GameStateData.instance.forceTarget.angle()-90);
				if(GameStateData.instance.status == GameStateData.GameStatus.SHOOTING){
					actor1.setVisible(false);
				}else{
					actor1.setVisible(true);
				}
				return false;
			}
		});
    	
    	//换杆
    	addAction(new Action() {
    		
			@Override
			public boolean act(float delta) {
				if(choosen!=UserData.data.getStick_choosen()){
					choosen = UserData.data.getStick_choosen();
					initStickActor();
				}    			
				return false;
			}
		});
    	
	}
	
	private void initStickActor(){
		if(actor1!=null) actor1.remove();
		// Sticks with effType 0 use the shared stick layout with their own path; the others are
		// built from their animation and effect data.
		if(StickData.instance.sticks[choosen].effType==0){
			actor1 = new StickActor("ccs/game/sticks/allStick.json", StickData.instance.sticks[choosen].path,0,0);    		
		}else{
			actor1 = new StickActor(StickData.instance.sticks[choosen].aniPath,StickData.instance.sticks[choosen].effPath, StickData.instance.sticks[choosen].effType, StickData.instance.sticks[choosen].effHeight);
		}
		if(actor1!=null) {
			addActor(actor1);
			actor1.setOrigin(Align.top);
			actor1.setTouchable(Touchable.disabled);
		}
	}
	
}
