/*
 * Builds the tutorial's aiming overlay: it moves the target ball, aim line and nine light actors
 * out of the shared mid-view layout into a scaled group, and adds a tutorial layer with a guide
 * line, an animated finger and three text prompts. Each frame, act reads GameStateData and redraws
 * the aim through setLineVisible, setTargetLine, setTargetBall and setTargetLight, in that order.
 * It also moves tutostate from 1 to 3 once the player's aim matches f2, and it clears the tutorial
 * visuals when a shot starts. The arrow_move action shows an arrow over the white ball while the
 * status is DEAD.
 */
package com.qs.pool.view;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.qs.pool.component.PoolBall;
import com.qs.pool.data.FlurryData;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.tuto.GameEngineTutorial;

public class GameMidViewTutorial extends Group {

	private final Actor target_ball, target_line;
	/**
	 * The light shown now. setLineVisible sets it, and setTargetLight needs it set beforehand, or
	 * it throws a NullPointerException.
	 */
	private Actor target_light_now;
	private final Actor[] target_light = new Actor[9];
	/**
	 * Scratch vector shared by the setTarget methods. Each one overwrites it, so its value does
	 * not survive between calls.
	 */
	Vector2 tmp = new Vector2();
	/**
	 * Scale of the aim group. Math.min picks 0.34118468.
	 */
	float sscl;
	public GameMidViewTutorial(final GameEngineTutorial gameEngine) {
		final Group ccsg = GameStateData.instance.gameMidData.ccsg;

		{
			GameStateData.instance.tutostate = 1;
			{//隐藏
				((Image) ccsg.findActor("target_white")).setVisible(false);
			}
			{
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
				
			}
			Group group = new Group();
			// The group is scaled by sscl around its centre and centred at (640, 360). Each target
			// actor gets scale 1/sscl, so it draws at its own size while its position uses the
			// group's larger coordinate space.
			group.setSize(2870f, 1610f);
			group.setOrigin(Align.center);
			//目地的缩放值
			sscl = Math.min(0.34118468f,0.3421118f);
			group.setScale(sscl);
			group.setPosition(640f, 360f, Align.center);
			group.setTouchable(Touchable.disabled);
			//添加
			target_ball.getParent().addActorAfter(target_ball, group);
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
			// Right-anchored origins let setTargetLight place and rotate each light around its
			// right end.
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
			target_line.setScale(1f/sscl);
			target_light[0].setScale(1f/sscl);
			target_light[1].setScale(1f/sscl);
			target_light[2].setScale(1f/sscl);
			target_light[3].setScale(1f/sscl);
			target_light[4].setScale(1f/sscl);
			target_light[5].setScale(1f/sscl);
			target_light[6].setScale(1f/sscl);
			target_light[7].setScale(1f/sscl);
			target_light[8].setScale(1f/sscl);
			
			target_ball.setScale(1f/sscl);
			group.addActor(target_ball);
			group.addActor(target_line);
			group.addActor(target_light[0]);
			group.addActor(target_light[1]);
			group.addActor(target_light[2]);
			group.addActor(target_light[3]);
			group.addActor(target_light[4]);
			group.addActor(target_light[5]);
			group.addActor(target_light[6]);
			group.addActor(target_light[7]);
			group.addActor(target_light[8]);
		}

		{
			arrow_move = ccsg.findActor("arrow_move");
			arrow_move.addAction(new Action() {
				Vector2 v2 = new Vector2();
				@Override
				public boolean act(float delta) {
					// The action runs every frame. It maps the white ball's position from
					// gameGroup space to the stage and then into this group. It returns false, so
					// the action never ends.
					if(GameStateData.instance.status==GameStateData.GameStatus.DEAD){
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
			ccsg.findActor("handa1").setVisible(false);
			ccsg.findActor("handa2").setVisible(false);
			ccsg.findActor("handb1").setVisible(false);
			ccsg.findActor("handb2").setVisible(false);
			ccsg.findActor("handc1").setVisible(false);
			ccsg.findActor("handc2").setVisible(false);
		}

		addActor(ccsg);
		
		{
			TutorialView view = new TutorialView();
			view.ccsg.setTouchable(Touchable.disabled);
			addActor(view.ccsg);
			
			// Guide endpoints in gameGroup coordinates. f2 is taken before conversion: it is the
			// unit direction from v1 to v2 shifted left by 120, the aim the tutorial expects.
			v1 = new Vector2(2000, 600);
			v2 = new Vector2(300, 1300);
			f2 = new Vector2(v2).add(-120,0).sub(v1).nor();
			GameGroup gameGroup = gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup;
			gameGroup.localToParentCoordinates(v1);
			gameGroup.localToParentCoordinates(v2);
			guide_line = view.ccsg.findActor("guide_line");
			{
				Vector2 tmpP = new Vector2(v2).sub(v1);
				// The width is the distance less half of 94.3, which leaves room at one end. The
				// line is centred on the midpoint and rotated to the angle of v2 - v1.
				guide_line.setWidth(tmpP.len()-94.3f/2f);
				guide_line.setOrigin(Align.center);
				guide_line.setPosition((v2.x+v1.x)/2f, (v2.y+v1.y)/2f, Align.center);
				guide_line.setRotation(tmpP.angle());
			}
			{
				pic_finger = view.ccsg.findActor("pic_finger");
				pic_finger.setOrigin(Align.center);
				pic_finger.setScale(0.9f);
				// The loop jumps to (300,100) fully opaque, slides up to (300,300) over 2 seconds,
				// then fades out over 0.5 seconds.
				pic_finger.addAction(forever(sequence(moveTo(300, 100), alpha(1f),moveTo(300, 300,2f,Interpolation.linear), alpha(0f,0.5f))));
			}
			text_tuto1 = view.ccsg.findActor("text_tuto1");
			text_tuto2 = view.ccsg.findActor("text_tuto2");
			text_tuto3 = view.ccsg.findActor("text_tuto3");
			pic_tutoback = view.ccsg.findActor("pic_tutoback");
			text_tuto1.setVisible(true);
			text_tuto2.setVisible(false);
			text_tuto3.setVisible(false);
		}
	}
	public void setLineVisible(boolean visible, int id) {
		if (visible) {
			// Showing swaps lights: the previous light is hidden first, so only target_light[id]
			// stays visible. id must be 0 to 8.
			target_ball.setVisible(true);
			target_line.setVisible(true);
			if (target_light_now != null) {
				target_light_now.setVisible(false);
			}
			target_light_now = target_light[id];
			target_light_now.setVisible(true);
		} else {
			target_ball.setVisible(false);
			target_line.setVisible(false);
			// The reference is kept, so the next show call hides it again before swapping.
			if (target_light_now != null) {
				target_light_now.setVisible(false);
			}
		}
	}

	public void setTargetLine(Vector2 st, Vector2 ed) {
		tmp.set(st).sub(ed);
		// Width is scaled by sscl because the actor's scale is 1/sscl. For a distance of 500 the
		// width is 405.7 × 0.341 ≈ 138.4, which draws as 405.7 group units. Rotation follows st -
		// ed.
		target_line.setWidth((tmp.len()-94.3f)*sscl);
		target_line.setOrigin(Align.center);
		tmp.set(st).add(ed).scl(0.5f);
		target_line.setPosition(tmp.x, tmp.y, Align.center);
		tmp.set(st).sub(ed);
		target_line.setRotation(tmp.angle());
	}
	public void setTargetBall(Vector2 ed) {
		tmp.set(ed);
		target_ball.setPosition(tmp.x, tmp.y, Align.center);
	}

	public void setTargetLight(Vector2 ed, Vector2 bp) {
		// This placement only matters when the light ends up hidden. Otherwise the light is placed
		// again below.
		target_light_now.setPosition(ed.x, ed.y, Align.right);
		tmp.set(bp).sub(ed);
		// The width is the distance beyond 47.15, scaled and capped at 100. A distance of 200
		// gives about 52.2; 400 gives 120.4, capped to 100. A distance of 47.15 or less hides the
		// light.
		float len = Math.min((tmp.len()-47.15f)*0.34118468f, 100f);
		if (len > 0f) {
			target_light_now.setWidth(len);
			target_light_now.setOrigin(Align.right);
			// Adding 180 degrees points the light away from bp. Its right end sits 94.3 units from
			// ed toward bp.
			target_light_now.setRotation(tmp.angle() + 180f);
			tmp.setLength(94.3f).add(ed);
			target_light_now.setPosition(tmp.x, tmp.y, Align.right);
			target_light_now.setVisible(true);
		} else {
			target_light_now.setVisible(false);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		{
			if ((GameStateData.instance.status==GameStateData.GameStatus.IDLE||GameStateData.instance.status==GameStateData.GameStatus.DEAD)) {
				if(!GameStateData.instance.needUpdateShootline){
					int id = GameStateData.instance.onBallChoose;
						// Ball numbers 9 to 15 map to lights 1 to 7; for example, 12 becomes 4.
						if(id>=9)id-=8;
					setLineVisible(true, id);
					setTargetLine(GameStateData.instance.st, GameStateData.instance.ed);
					setTargetBall(GameStateData.instance.ed);
					setTargetLight(GameStateData.instance.ed, GameStateData.instance.bp);
				}else{
					setLineVisible(false, 0);
				}
			} else {
				setLineVisible(false, 0);
			}
		}
		// The condition holds only while tutostate is 1, and the block sets it to 3, so the step
		// runs once. The test passes when forceTarget is within 1 degree of f2 in either
		// direction.
		if(GameStateData.instance.onShootLineBall&&GameStateData.instance.tutostate==1){
			
			//影响判定成立
			float ang = Math.abs(GameStateData.instance.forceTarget.angle(f2));
			if(ang<1f){
				GameStateData.instance.tutostate = 3;
				FlurryData.instance.Ftutorial_drag_cue();
				text_tuto1.setVisible(false);
				text_tuto2.setVisible(false);
				text_tuto3.setVisible(true);
				//增加拖拽
				guide_line.setVisible(false);
				pic_finger.clearActions();
				pic_finger.addAction(forever(sequence(moveTo(1230, 300), alpha(1f),moveTo(1230, 100,2f,Interpolation.linear), alpha(0f,0.5f))));
				// Snapping the aim to f2 exactly removes the remaining error. needUpdateShootline
				// then keeps the aim line hidden until it is cleared.
				GameStateData.instance.forceTarget.set(f2).nor();
				GameStateData.instance.needUpdateShootline = true;
			}
		}
		if(GameStateData.instance.status==GameStateData.GameStatus.SHOOTING){
			//隐藏
			if(pic_finger.isVisible()){
				pic_finger.setVisible(false);
				pic_finger.remove();
				pic_tutoback.setVisible(false);
				text_tuto1.setVisible(false);
				text_tuto2.setVisible(false);
				text_tuto3.setVisible(false);
			}
		}
	}
	private final Actor guide_line;
	private final Actor arrow_move;
	private final Actor pic_finger;
	private final Actor pic_tutoback;
	private final Vector2 v1,v2,f2;
	private final Actor text_tuto1;
	private final Actor text_tuto2;
	private final Actor text_tuto3;

}
