/*
 * Draws the aiming guides in the middle layer of select-hit mode. Each frame, act reads the shared
 * GameStateData singleton and decides whether the aimed ball is one the player may not hit. It
 * then swaps the guide actors between their red set and the set cached at construction, and places
 * the lines, ball, light, arrow and force line. A one-shot addLightAnim flag starts the light
 * animation, and guides are drawn only once addLightAnimComplete is set. A separate action that
 * never ends keeps a move arrow over the white ball while it may be moved or is moving.
 */
package com.qs.pool.view.selectHit;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.qs.pool.component.PoolBall;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.GameStateData.GameStatus;
import com.qs.pool.view.GameMidViewBase;

/**
 * 处理正中间的 显示辅助线
 *
 */
public class GameMidViewSelectHit extends GameMidViewBase {

	/**
	 * Field initialisers run after the base constructor, so these copy whatever guide actors the
	 * base set up; changeTargetRed and act use them to return from the red set.
	 */
	private Actor target_ball_temp=target_ball;//缓存自己
	private Actor target_line_temp=target_line;
	private Actor target_extendBall_temp=target_extendBall;
	private Actor target_extendLine_temp=target_extendLine;
	boolean isAimUnTargetBall;

	public GameMidViewSelectHit(GameEngine gameEngine) {
		super(gameEngine);

		// Returning false keeps this action attached for the life of the view, so it runs every
		// frame.
		arrow_move.addAction(new Action() {
			Vector2 v2=new Vector2();
			@Override
			public boolean act(float delta) {
				// The arrow shows only when at least one ball is left and the status is DEAD, the
				// white ball awaits continuation, or the white ball is moving.
				if(!((GameStateData.instance.status==GameStatus.DEAD
						|| GameStateData.instance.whiteDieToContinue
						|| GameStateData.instance.whiteMoving) && GameStateData.instance.balls.size>0)){
					arrow_move.setVisible(false);
					return false;
				};

				arrow_move.setVisible(true);
				// The white ball position is in the game group's space; it goes through stage
				// coordinates into this view's space, so the arrow is centred on the ball.
				v2.set(GameStateData.instance.white.getComponent(PoolBall.class).getPosition());
				gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(v2);
				stageToLocalCoordinates(v2);
				arrow_move.setPosition(v2.x, v2.y,Align.center);
				return false;
			}
		});
	}

	/**执行还原操作*/
	private void changeTargetRed(boolean isRed) {
		// Each branch swaps only when the current target ball differs from that set's ball. It
		// first hides all four current actors so the old set does not stay on screen. With
		// extendLine set, the extended variants become target_ball and target_line.
		if (isRed) {
			if (!target_ball.equals(target_ball_red)){
				target_ball.setVisible(false);
				target_line.setVisible(false);
				target_extendLine.setVisible(false);
				target_extendBall.setVisible(false);
				if (extendLine) {
					target_ball=target_extendBall_red;
					target_line=target_extendLine_red;
				}else {
					target_ball=target_ball_red;
					target_line=target_line_red;
				}
			}
		}else {
			if (!target_ball.equals(target_ball_temp)){
				target_ball.setVisible(false);
				target_line.setVisible(false);
				target_extendLine.setVisible(false);
				target_extendBall.setVisible(false);
				if (extendLine) {
					target_ball=target_extendBall_temp;
					target_line=target_extendLine_temp;
				}else {
					target_ball=target_ball_temp;
					target_line=target_line_temp;
				}
			}
		}
	}

	private void setHitLineVisible(boolean targetBall_red,boolean beenInit){
		if(targetBall_red){//打击目标打错球时候不显示
			hitLine_now.setVisible(false);
			hitLine_now_hl.setVisible(false);
		}else if(extendLight){
			if(hitLine.isVisible())hitLine.setVisible(false);
			if(hitLine_hl.isVisible())hitLine_hl.setVisible(false);
		}
	}

	private void setLightVisible(boolean targetBall_red){
		if(targetBall_red){
			target_arrow.setVisible(false);
			target_light_now.setVisible(false);
			targetLight_hl_now.setVisible(false);
			targetLine_hl.setVisible(false);
			targetBall_hl.setVisible(false);
			targetLine_hl_now.setVisible(false);
		}

	}
	@Override
	public void act(float delta) {
		super.act(delta);
		if(gameEngine.isShutdown())return;

		// Reset each frame so a red state cannot carry over once the aim leaves a wrong ball.
		isAimUnTargetBall = false;

		//判断要击打环球的时候，有没有瞄准打错球，打错，辅助线为红色,进袋球里面没有要击打的球，就是打错球了。
		if (GameStateData.instance.onShootLineBall) {
			if (GameStateData.instance.onShootBall != null) {
				int ballSize = GameStateData.instance.initialToCopy.size;
				// With one entry in initialToCopy, any aimed ball that is not a key is wrong. With
				// more entries, the eight ball is also wrong even when it is a key: for entries
				// {eight ball, ball A}, aiming at the eight ball gives true.
				if (ballSize == 1) {
					if (GameStateData.instance.initialToCopy.get(GameStateData.instance.onShootBall) == null) {
						isAimUnTargetBall = true;
					}
				}else {
					if (GameStateData.instance.onShootBall.equals(GameStateData.instance.eightBall)){
						isAimUnTargetBall =true;
					}else {
						if (GameStateData.instance.initialToCopy.get(GameStateData.instance.onShootBall) == null) {
							isAimUnTargetBall =  true;
						}
					}
				}
			}
		}

		if(GameStateData.instance.addLightAnim){//当状态应该切换为增加光圈动画时
			// Cleared at once so each request starts the light animation only once.
			GameStateData.instance.addLightAnim=false;
			addLightAnimComplete=false;
			if(isAimUnTargetBall){//打错球为红色辅助线
				target_extendLine=target_extendLine_red;
				target_extendBall=target_extendBall_red;
				updateLines(isAimUnTargetBall);
				target_light_now.setVisible(false);
			}else{
				target_extendLine=target_extendLine_temp;
				target_extendBall=target_extendBall_temp;
				updateLines(false);
				target_light_now.setVisible(true);
			}
			addLightAnim();
		}

		if(addLightAnimComplete){//当光圈动画已经全部弄完
			if(GameStateData.instance.status==GameStatus.IDLE
					|| (GameStateData.instance.status==GameStatus.DEAD  && GameStateData.instance.balls.size>0) ){
				if(!GameStateData.instance.needUpdateShootline || GameStateData.instance.forceTap){
					int choosed=GameStateData.instance.onBallChoose;
					// Values of 9 and up are lowered by 8, so 12 becomes 4 before it reaches
					// setLineVisible.
					if(choosed>=9)choosed-=8;
					// The red or normal swap must run before the setters below, so they place the
					// actors that will actually be shown.
					changeTargetRed(isAimUnTargetBall);
					setLineVisible(true,choosed);//显示辅助层
					setTargetLine(GameStateData.instance.st, GameStateData.instance.ed);
					setTargetBall(GameStateData.instance.ed);
					setTargetLight(GameStateData.instance.st, GameStateData.instance.ed, GameStateData.instance.bp);
					setTargetArrow(GameStateData.instance.ed, GameStateData.instance.bp);
					setForceLine(GameStateData.instance.st, GameStateData.instance.ed, GameStateData.instance.bp);

					setLightVisible(isAimUnTargetBall);
					setHitLineVisible(isAimUnTargetBall,true);
				}else{
					setLineVisible(false,0);
					setHitLineVisible(isAimUnTargetBall,false);
				}
			}else{
				setLineVisible(false,0);//白球和颜色球正在移动时，辅助线消失
				setHitLineVisible(isAimUnTargetBall,false);
			}



		}

		// Checked last so it hides the guides even on a frame where the branch above just showed
		// them.
		if(GameStateData.instance.whiteBallToMove){
			setLineVisible(false,0);
		}
	}
}
