/*
 * Adds score-mode behaviour to the base middle view: a marker on the white ball after a foul or
 * death, and aim lines drawn only after the light animation requested through
 * GameStateData.addLightAnim has finished.
 */
package com.qs.pool.view.score;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Align;
import com.qs.pool.component.PoolBall;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.view.GameMidViewBase;

public class GameMidViewScore extends GameMidViewBase{
	public GameMidViewScore(GameEngine gameEngine) {
		super(gameEngine);
		arrow_move.addAction(new Action() {
			Vector2 v2=new Vector2();
			@Override
			public boolean act(float delta) {
				// Shows the marker only while the score is below the target and the ball is dead
				// or waiting to continue, converting its position into this view's coordinates.
				if ((GameStateData.instance.status==GameStateData.GameStatus.DEAD||GameStateData.instance.whiteDieToContinue) && GameStateData.instance.score<GameStateData.instance.scoretarget) {					
					arrow_move.setVisible(true);
					v2.set(GameStateData.instance.white.getComponent(PoolBall.class).getPosition());
					gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(v2);
					stageToLocalCoordinates(v2);
					arrow_move.setPosition(v2.x, v2.y,Align.center);
				}else{
					arrow_move.setVisible(false);
				}
				return false;
			}
		});
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(gameEngine.isShutdown()){
			return;
		}
		// Clearing the flag first runs the light animation once per request, with the lines hidden
		// until it completes.
		if (GameStateData.instance.addLightAnim) {
			GameStateData.instance.addLightAnim=false;
			addLightAnimComplete=false;
			updateLines(false);
			addLightAnim();
		}
		if (addLightAnimComplete) {			
			// Operator precedence groups this as IDLE, or DEAD with balls left.
			if (GameStateData.instance.status == GameStateData.GameStatus.IDLE || GameStateData.instance.status == GameStateData.GameStatus.DEAD && GameStateData.instance.balls.size>0) {
				if (GameStateData.instance.needUpdateShootline && !GameStateData.instance.forceTap) {
					setLineVisible(false,0);
				}else{
					int balln=GameStateData.instance.onBallChoose;
					// Ball numbers 9 and up map down by 8, so 9 gives 1 and 15 gives 7.
					balln=balln>=9?balln-8:balln;
					setLineVisible(true, balln);
					//画残影
					setTargetLine(GameStateData.instance.st, GameStateData.instance.ed);
					//画红球
					setTargetBall(GameStateData.instance.ed);
					//反弹线
					setTargetLight(GameStateData.instance.st, GameStateData.instance.ed,GameStateData.instance.bp);
					//红色箭头真实方向
					setTargetArrow(GameStateData.instance.ed,GameStateData.instance.bp);
					setForceLine(GameStateData.instance.st, GameStateData.instance.ed,GameStateData.instance.bp);
				}
			}else{
				setLineVisible(false, 0);
			}
		}
		// Checked last so it overrides any line shown above in the same frame.
		if (GameStateData.instance.whiteBallToMove) {//白球运动时
			setLineVisible(false, 0);
		}
	}
}
