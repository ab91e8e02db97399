/*
 * Draws the aiming markers and the first-shot tutorial overlay over the pool table in the tutorial
 * game. The constructor moves the target ball, the line and nine light markers out of the shared
 * layout into a scaled group that uses table coordinates, and hides them. It also sets up a guide
 * line, an animated finger and three text prompts from a TutorialView layout. On each frame, act
 * reads the GameStateData singleton and redraws the markers from st, ed and bp while waiting for a
 * shot. It moves tutostate from 1 to 3 once the aim is within a degree of the guide direction, and
 * hides the tutorial overlay when a shot starts.
 */
package com.qs.pool.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.qs.pool.component.PoolBall;
import com.qs.pool.data.FlurryData;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.tuto.GameEngineTutorial;

public class GameMidViewTutorialP extends Group {
	/**
	 * Told through change3 when the aiming step of the tutorial is done.
	 */
	private final GameView7P gameView7;
	private final Actor target_ball;
	private final Actor target_line;
	/**
	 * Nine alternative light markers. Only the one held in target_light_now is shown at a time,
	 * and act picks it from the chosen ball.
	 */
	private final Actor[] target_light = new Actor[9];
	/**
	 * The light marker that is shown now and that setTargetLight positions; it is null until
	 * setLineVisible first shows one.
	 */
	private Actor target_light_now;
	/**
	 * Scale from table units to screen units for the marker group. It evaluates to 0.34118468, the
	 * smaller of the two constants.
	 */
	float viewScale;
	/**
	 * Scratch vector shared by the setTarget methods; each call overwrites its contents.
	 */
	Vector2 tmp = new Vector2();
	private final Actor arrow_move;
 	
	public final TutorialView tutorialView;
	private final Vector2 guideStart;
	private final Vector2 guideEnd;
	private final Vector2 guideDirection;
	private final Actor guide_line;
	private final Actor pic_finger;
	private final Actor text_tuto1;
	private final Actor text_tuto2;
	private final Actor text_tuto3;
	private final Actor pic_tutoback;
		
	public GameMidViewTutorialP(final GameEngineTutorial gameEngine, GameView7P gameView7) {
		super();

		Group ccsg = GameStateData.instance.gameMidData.ccsg;
		// Puts the tutorial at its first step; act watches for this value to detect the aiming
		// step.
		GameStateData.instance.tutostate=1;
		this.gameView7=gameView7;

		((Image)ccsg.findActor("target_white")).setVisible(false);
		target_ball = ccsg.findActor("target_ball");
		target_line = ccsg.findActor("target_line");
		target_light[0] = ccsg.findActor("target_light0");
		target_light[1] = ccsg.findActor("target_light1");
		target_light[2] = ccsg.findActor("target_light2");
		target_light[3] = ccsg.findActor("target_light3");
		target_light[4] = ccsg.findActor("target_light4");
		target_light[5] = ccsg.findActor("target_light5");
		target_light[6] = ccsg.findActor("target_light6");
		target_light[7] = ccsg.findActor("target_light7");
		target_light[8] = ccsg.findActor("target_light8");

		
		// group in table coordinates holding the aiming markers
		Group tmpg = new Group();
		// Table-sized group, centred on a 1280x720 screen and shrunk by viewScale, so that
		// children placed in table units land in the right spot on screen.
		tmpg.setSize(2870, 1610);
		tmpg.setOrigin(Align.center);
		viewScale = Math.min(0.34118468f, 0.3421118f);
		tmpg.setScale(viewScale);
		tmpg.setPosition(1280 / 2, 720 / 2, Align.center);
		tmpg.setTouchable(Touchable.disabled);
		
		// Inserts tmpg right after target_ball in its current parent, so it draws at the same
		// depth. This must happen before target_ball is moved into tmpg below, because target_ball
		// is the anchor here.
		target_ball.getParent().addActorAfter(target_ball,tmpg);
		
		target_ball.setVisible(false);
		target_line.setVisible(false);
		target_light[0].setVisible(false);
		target_light[1].setVisible(false);		
		target_light[2].setVisible(false);
		target_light[3].setVisible(false);
		target_light[4].setVisible(false);
		target_light[5].setVisible(false);		
		target_light[6].setVisible(false);
		target_light[7].setVisible(false);
		target_light[8].setVisible(false);
		
		target_line.setOrigin(Align.center);
		// Lights pivot on their right end and are placed by it, the end that setTargetLight
		// anchors.
		target_light[0].setOrigin(Align.right);
		target_light[1].setOrigin(Align.right);		
		target_light[2].setOrigin(Align.right);
		target_light[3].setOrigin(Align.right);
		target_light[4].setOrigin(Align.right);
		target_light[5].setOrigin(Align.right);		
		target_light[6].setOrigin(Align.right);
		target_light[7].setOrigin(Align.right);
		target_light[8].setOrigin(Align.right);

		
		target_ball.setOrigin(Align.center);
		
		// Undoes the group's shrink, so the markers keep their authored size on screen while their
		// positions follow table units.
		target_line.setScale(1/viewScale);
		target_light[0].setScale(1/viewScale);
		target_light[1].setScale(1/viewScale);		
		target_light[2].setScale(1/viewScale);
		target_light[3].setScale(1/viewScale);
		target_light[4].setScale(1/viewScale);
		target_light[5].setScale(1/viewScale);		
		target_light[6].setScale(1/viewScale);
		target_light[7].setScale(1/viewScale);
		target_light[8].setScale(1/viewScale);
		target_ball.setScale(1/viewScale);

				
		tmpg.addActor(target_ball);
		tmpg.addActor(target_line);
		tmpg.addActor(target_light[0]);
		tmpg.addActor(target_light[1]);
		tmpg.addActor(target_light[2]);
		tmpg.addActor(target_light[3]);
		tmpg.addActor(target_light[4]);
		tmpg.addActor(target_light[5]);
		tmpg.addActor(target_light[6]);
		tmpg.addActor(target_light[7]);
		tmpg.addActor(target_light[8]);
						
		// arrow follows the cue ball while it is in hand
		arrow_move = ccsg.findActor("arrow_move");
		
		// This action never finishes (act returns false), so it runs every frame. It maps the ball
		// position from the game group's local space to the stage, then into this group's space,
		// and centres the arrow on it.
		arrow_move.addAction(new Action() {
			Vector2 ballPosition = new Vector2();
			
			@Override
			public boolean act(float delta) {
				if (GameStateData.instance.status == GameStateData.GameStatus.DEAD) {
					arrow_move.setVisible(true);
					ballPosition.set(GameStateData.instance.white.getComponent(PoolBall.class).getPosition());
					gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(ballPosition);
					stageToLocalCoordinates(ballPosition);
					arrow_move.setPosition(ballPosition.x, ballPosition.y, Align.center);
				} else {
					arrow_move.setVisible(false);
				}

				return false;
			}
		});
		//-----------------------------------
		
		ccsg.findActor("handa1").setVisible(false);
		ccsg.findActor("handa2").setVisible(false);
		ccsg.findActor("handb1").setVisible(false);
		ccsg.findActor("handb2").setVisible(false);
		ccsg.findActor("handc1").setVisible(false);
		ccsg.findActor("handc2").setVisible(false);

		
		addActor(ccsg);
		
		tutorialView = new TutorialView();
		// The overlay ignores touches, so drags reach the table beneath it.
		tutorialView.ccsg.setTouchable(Touchable.disabled);
		
		//------------------------------------- 教程用
		
		this.guideStart = new Vector2(2000,600);
		this.guideEnd = new Vector2(300,1300);
		// Direction the player must aim along, taken from the local points with the end shifted
		// 120 to the left. (180,1300) minus (2000,600) gives (-1820,700) before normalising.
		this.guideDirection = guideEnd.cpy().add(-120,0).sub(guideStart).nor();
		//--------------------------------------
		GameGroup gameGroup = gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup;
		// The points are converted to the game group's parent space only after guideDirection is
		// computed, so the direction stays in table units.
		gameGroup.localToParentCoordinates(guideStart);
		gameGroup.localToParentCoordinates(guideEnd);
		guide_line = tutorialView.ccsg.findActor("guide_line");
		Vector2 tmpv = new Vector2(this.guideEnd).sub(guideStart);
		// The line spans the segment's length less 47.15, is centred on the midpoint and is
		// rotated to the segment's angle. It starts hidden.
		guide_line.setWidth(tmpv.len() - 47.15f);
		guide_line.setOrigin(Align.center);
		guide_line.setPosition((this.guideEnd.x + this.guideStart.x) / 2f, (this.guideEnd.y + this.guideStart.y) / 2f,
				Align.center);
		guide_line.setRotation(tmpv.angle());
		guide_line.setVisible(false);

		//------------------------------------
		pic_finger = tutorialView.ccsg.findActor("pic_finger");
		pic_finger.setOrigin(Align.center);
		pic_finger.setScale(0.9f);

		
		Vector2 st_finger1,ed_finger1;
		st_finger1 = new Vector2(100f,900f);
		ed_finger1 = new Vector2(500f,900f);

		// Endless demo: the finger jumps to (100,900), shows, slides to (400,900) over 2 seconds,
		// then fades out over half a second.
		pic_finger.addAction(Actions.forever(Actions.sequence(
		//动作序列
				Actions.moveTo(st_finger1.x, st_finger1.y),Actions.alpha(1),Actions.moveTo(ed_finger1.x-100f, ed_finger1.y,2, Interpolation.linear),Actions.alpha(0f,0.5f)
		)));

		//---------------------文字
		text_tuto1 = tutorialView.ccsg.findActor("text_tuto1");
		text_tuto2 = tutorialView.ccsg.findActor("text_tuto2");
		text_tuto3 = tutorialView.ccsg.findActor("text_tuto3");
		pic_tutoback = tutorialView.ccsg.findActor("pic_tutoback");
		text_tuto1.setVisible(true);		
		text_tuto2.setVisible(false);
		text_tuto3.setVisible(false);
	}
	//------------------------教程用
	public void setLineVisible(boolean flag,int lid) {
		if (flag) {
			target_ball.setVisible(true);
			target_line.setVisible(true);
			if (target_light_now != null) {
				target_light_now.setVisible(false);
			}
			target_light_now = target_light[lid];
			target_light_now.setVisible(true);

		} else {
			target_ball.setVisible(false);
			target_line.setVisible(false);
			if (target_light_now != null) {
				target_light_now.setVisible(false);
			}
		}

	}

	public void setTargetLine(Vector2 st, Vector2 ed) {
		Vector2 tmpv = tmp.set(st).sub(ed);
		// Width is the st-ed distance less 94.3, times a factor equal to viewScale. The actor's
		// 1/viewScale scale cancels that factor, so the drawn line covers that length in table
		// units. For a distance of 500 the width is 405.7 * 0.34118468, about 138.4.
		target_line.setWidth((tmpv.len() - 47f * 2f+0.3f) * 0.34118468f);
		target_line.setOrigin(Align.center);

		// tmpv is the same object as tmp, so it is refilled here with the midpoint of st and ed.
		tmpv.set(st).add(ed);
		tmpv.scl(.5f);
		target_line.setPosition(tmpv.x, tmpv.y, Align.center);

		tmpv.set(st).sub(ed);
		// Angle in degrees of the vector from ed to st.
		target_line.setRotation(tmpv.angle());

	}

	public void setTargetBall(Vector2 ed) {
		Vector2 tmpv = tmp.set(ed);

		target_ball.setPosition(tmpv.x, tmpv.y, Align.center);

	}

	public void setTargetLight(Vector2 st, Vector2 ed) {
		// Anchors the current light at st first; the branch below moves it further.
		target_light_now.setPosition(st.x, st.y, Align.right);

		Vector2 tmpv = tmp.set(ed).sub(st);
		// Length is the st-to-ed distance less 47.15, scaled by 0.34118468 and capped at 100. A
		// distance of 200 gives about 52.2. Any distance up to 47.15 gives zero or less, and the
		// light is hidden.
		float len = Math.min((tmpv.len()-47.15f)*0.34118468f, 100);
		if (len > 0) {

			target_light_now.setWidth(len);
			target_light_now.setOrigin(Align.right);
			// The bar extends left from its right-end anchor, so adding 180 to the angle makes it
			// point from st toward ed.
			target_light_now.setRotation(tmpv.angle() + 180);

			// Moves the anchor 94.3 units from st along the st-to-ed direction.
			tmpv.setLength(47f * 2f+0.3f);
			tmpv.add(st);

			target_light_now.setPosition(tmpv.x, tmpv.y, Align.right);
			target_light_now.setVisible(true);
		}else {
			target_light_now.setVisible(false);
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Markers are drawn only while waiting for a shot (IDLE or DEAD) and while no shoot-line
		// refresh is pending; otherwise they are hidden.
		if((GameStateData.instance.status == GameStateData.GameStatus.IDLE || GameStateData.instance.status == GameStateData.GameStatus.DEAD)&&!GameStateData.instance.needUpdateShootline) {
			int sz=GameStateData.instance.onBallChoose;
			// Choices of 9 and up reuse lights from index 1; for example, 12 maps to 4.
			if(sz>=9)sz=sz-8;
			setLineVisible(true, sz);
			// The line runs from st to ed, the ball sits at ed and the light goes from ed toward
			// bp.
			setTargetLine(GameStateData.instance.st,GameStateData.instance.ed);
			setTargetBall(GameStateData.instance.ed);
			setTargetLight(GameStateData.instance.ed,GameStateData.instance.bp);
		} else {
			setLineVisible(false, 0);
		}
		
		//--------------------------------教程有关
		if(GameStateData.instance.onShootLineBall&&GameStateData.instance.tutostate==1) {	
			// Step 1 ends when the aim direction forceTarget is within 1 degree of guideDirection
			// on either side.
			if (Math.abs(GameStateData.instance.forceTarget.angle(guideDirection)) < 1) {
				// The step jumps straight to 3. Since tutostate no longer equals 1, change3 and
				// the analytics event fire only once.
				GameStateData.instance.tutostate=3;
				gameView7.change3();
				FlurryData.instance.Ftutorial_drag_cue();

				//----------------新的引导箭头
				text_tuto1.setVisible(false);
				text_tuto2.setVisible(false);
				text_tuto3.setVisible(true);

				guide_line.setVisible(false);
				// Replaces the sideways finger demo with a vertical one, from (640,500) down to
				// (640,100).
				pic_finger.clearActions();
				pic_finger.addAction(Actions.forever(Actions.sequence(
				//动作序列
						Actions.moveTo(640f,500f),Actions.alpha(1),Actions.moveTo(640f, 100f,2, Interpolation.linear),Actions.alpha(0f,0.5f)
				)));
				// Snaps the aim exactly onto the guide and flags a shoot-line refresh, which also
				// hides the markers in the check above until that flag is cleared.
				GameStateData.instance.forceTarget.set(guideDirection).nor();
				GameStateData.instance.needUpdateShootline=true;
			}
		}
		
				
		
			
		// On the first SHOOTING frame the overlay is hidden and the finger removed. After that,
		// isVisible is false, so this block runs only once.
		if(GameStateData.instance.status==GameStateData.GameStatus.SHOOTING) {
			if(pic_finger.isVisible()) {
				pic_finger.setVisible(false);
				pic_finger.remove();
				pic_tutoback.setVisible(false);
				text_tuto1.setVisible(false);
				text_tuto2.setVisible(false);
				text_tuto3.setVisible(false);
			}
		}
	}
	
}
