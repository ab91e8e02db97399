/*
 * Draws the tutorial's cue stick and, every frame, places it behind the white ball along the aim
 * direction. The ball's position is converted from the game group's coordinates to stage
 * coordinates, then to this group's local coordinates. It is then offset opposite to forceTarget.
 * The stick's look comes from the StickData entry at index choosen.
 */
package com.qs.pool.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.qs.assets.MyAssets;
import com.qs.pool.data.StickData;
import com.qs.pool.data.StickDataOne;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.tuto.GameEngineTutorial;
import com.qs.pool.panel.StickActor;

public class GameMidStickViewTutorial extends Group {

	private StickActor actor1;

	private GameEngineTutorial gameEngine;

	int choosen = 0;

	public GameMidStickViewTutorial(GameEngineTutorial engine) {
		this.gameEngine = engine;
		initStickActor();
		// Blocks until every queued asset in the shared manager has finished loading.
		MyAssets.getManager().finishLoading();
		addAction(new Action() {
			Vector2 whiteposition = new Vector2();
			Vector2 v2tmp = new Vector2();
			@Override
			public boolean act(float delta) {
				// Returning false keeps the action attached, so it runs on every frame.
				if(actor1 == null)return false;
				
				float stickdis = 11.7875f;
				//杆放在白球后方，沿瞄准方向反向偏移
				whiteposition = EntityMethod2.getComponentPosition(GameStateData.instance.white);
				gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(whiteposition);
				stageToLocalCoordinates(whiteposition);
				// For forceTarget (3,4), the normalized vector is (0.6,0.8), and scaling by
				// -11.7875 gives an offset of (-7.0725,-9.43).
				v2tmp.set(GameStateData.instance.forceTarget).nor().scl(-stickdis);
				whiteposition.add(v2tmp);
				actor1.setPosition(whiteposition.x,whiteposition.y - GameStateData.instance.stickpowery , Align.top);
				// The origin sits stickpowery above the top edge, which is the offset point, so
				// rotation pivots there while power pulls the stick back.
				actor1.setOrigin(actor1.getWidth()/2f, actor1.getHeight()+GameStateData.instance.stickpowery);
				// The stick hangs down from its top, so 90 is subtracted; an aim of 90 degrees
				// gives rotation 0.
				actor1.setRotation(GameStateData.instance.forceTarget.angle()-90);
				if(GameStateData.instance.status == GameStateData.GameStatus.SHOOTING){
					actor1.setVisible(false);
				}else{
					actor1.setVisible(true);
				}
				return false;
			}
		});
	}

	private void initStickActor() {
		if(actor1 != null)actor1.remove();
			StickDataOne stickDataOne =  StickData.instance.sticks[choosen];
			int type = stickDataOne.effType;
			// Type 0 uses the shared stick atlas with the entry's path; other types use its
			// animation and effect paths and its effect height.
			if(type == 0){
				actor1 = new StickActor("ccs/sticks/allStick.json",stickDataOne.path,0,0);
			}else{
				actor1 = new StickActor(stickDataOne.aniPath,stickDataOne.effPath,type,stickDataOne.effHeight);
			}
			if(actor1 != null){
				addActor(actor1);
				actor1.setOrigin(Align.top);
				actor1.setTouchable(Touchable.disabled);
			}
	}

}
