/*
 * Runs one tutorial step's overlay for the pool table. The constructor takes the shared mid-view
 * layout from GameStateData, moves the aim indicators (target ball, target line and nine light
 * actors) into a scaled group sized to the table, and sets up a cue-ball arrow, a looping finger
 * hint and a scrolling guide line. Each frame, act reads the shared GameStateData fields (status,
 * needUpdateShootline, st, ed, bp, onBallChoose) to show and place those indicators. It also
 * compares forceTarget with the fixed direction f2 to move tutostate from 1 to 3, calling
 * gameView7.change3 and swapping the finger animation. Once status becomes SHOOTING, a visible
 * finger is removed and the tutorial texts are hidden.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.qs.pool.component.PoolBall;
import com.qs.pool.data.FlurryData;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.GameStateData.GameStatus;
import com.qs.pool.engine.tuto.GameEngineTutorial;

public class GameMidViewTutorial7 extends Group{
	
	/**
	 * The light currently shown, or null until the first setLineVisible(true, ...). Only this one
	 * light is made visible at a time.
	 */
	private Actor			target_light_now;
	/**
	 * One light per index 0 to 8; act maps onBallChoose onto this range before choosing one.
	 */
	private final Actor[] 	target_light=new Actor[9];
	
	private final Actor target_ball;
	private final Actor target_line;
	
	public final TutorialView tutorialView;
	
	private final Actor guide_line;
	private final Actor pic_finger;
	private final Actor text_tuto1;
	private final Actor text_tuto2;
	private final Actor text_tuto3;
	private final Actor pic_tutoback;
	
	
	final private GameView7 gameView7;
	final private Actor arrow_move;
	
	/**
	 * v1 and v2 are the guide_line endpoints, turned from game-group space into this group's
	 * parent space. f2 is the unit aim direction at 166.30127 degrees that the tutorial waits for.
	 */
	private final Vector2 v1;
	private final Vector2 v2;
	private final Vector2 f2;
	private final Image guideLine;
	
	public GameMidViewTutorial7(GameEngineTutorial gameEngine,GameView7 gameView) {
		super();
		
		Group ccsg=GameStateData.instance.gameMidData.ccsg;
		// Step 1 of the tutorial; act moves it to 3 once the aim matches f2.
		GameStateData.instance.tutostate=1;
		
		this.gameView7=gameView;
		
		Actor temp;

		((Image)ccsg.findActor("target_white")).setVisible(false);
		
		target_ball=ccsg.findActor("target_ball");
		target_line=ccsg.findActor("target_line");
		target_light[0]=ccsg.findActor("target_light0");
		target_light[1]=ccsg.findActor("target_light1");
		target_light[2]=ccsg.findActor("target_light2");
		target_light[3]=ccsg.findActor("target_light3");
		target_light[4]=ccsg.findActor("target_light4");
		target_light[5]=ccsg.findActor("target_light5");
		target_light[6]=ccsg.findActor("target_light6");
		target_light[7]=ccsg.findActor("target_light7");
		target_light[8]=ccsg.findActor("target_light8");
		
		
		Group pic_table_c=new Group();
		pic_table_c.setSize(2870, 1610);
		pic_table_c.setOrigin(Align.center);
		// The min of the two constants is 0.34118468. The 2870x1610 group then draws about 979x549
		// on screen, centred at (640,360).
		sscl=Math.min(0.34118468f, 0.3421118f);
		pic_table_c.setScale(sscl);
		pic_table_c.setPosition(640f, 360f,Align.center);
		pic_table_c.setTouchable(Touchable.disabled);
		// Inserts the scaled group directly after target_ball in its parent, so it takes the
		// indicators' place in draw order before they are moved into it.
		target_ball.getParent().addActorAfter(target_ball, pic_table_c);
		
		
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
		
		// Scaling by 1/sscl (about 2.93) cancels the group's sscl scale, so the indicators draw at
		// their own size inside the shrunken table space.
		target_line.setScale(1/sscl);
		target_light[0].setScale(1/sscl);
		target_light[1].setScale(1/sscl);
		target_light[2].setScale(1/sscl);
		target_light[3].setScale(1/sscl);
		target_light[4].setScale(1/sscl);
		target_light[5].setScale(1/sscl);
		target_light[6].setScale(1/sscl);
		target_light[7].setScale(1/sscl);
		target_light[8].setScale(1/sscl);
		target_ball.setScale(1/sscl);
		
		
		// Adding to pic_table_c takes each actor out of its old parent in ccsg.
		pic_table_c.addActor(target_ball);
		pic_table_c.addActor(target_line);
		pic_table_c.addActor(target_light[0]);
		pic_table_c.addActor(target_light[1]);
		pic_table_c.addActor(target_light[2]);
		pic_table_c.addActor(target_light[3]);
		pic_table_c.addActor(target_light[4]);
		pic_table_c.addActor(target_light[5]);
		pic_table_c.addActor(target_light[6]);
		pic_table_c.addActor(target_light[7]);
		pic_table_c.addActor(target_light[8]);
		
		
		
		
		
		arrow_move=ccsg.findActor("arrow_move");
		// This action returns false, so it never finishes. Each frame while status is DEAD, it
		// converts the white ball's position from game-group space to stage space and then into
		// this group, and centres the arrow there.
		arrow_move.addAction(new Action() {
			Vector2 v2=new Vector2();
			@Override
			public boolean act(float delta) {
				if(GameStateData.instance.status==GameStatus.DEAD){
					arrow_move.setVisible(true);
					v2.set(GameStateData.instance.white.getComponent(PoolBall.class).getPosition());
					gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(v2);
					GameMidViewTutorial7.this.stageToLocalCoordinates(v2);
					arrow_move.setPosition(v2.x, v2.y,Align.center);
				}else{
					arrow_move.setVisible(false);
				}
				return false;
			}
		});
		
		
		temp=ccsg.findActor("handa1");
		temp.setVisible(false);
		temp=ccsg.findActor("handa2");
		temp.setVisible(false);
		temp=ccsg.findActor("handb1");
		temp.setVisible(false);
		temp=ccsg.findActor("handb2");
		temp.setVisible(false);
		temp=ccsg.findActor("handc1");
		temp.setVisible(false);
		temp=ccsg.findActor("handc2");
		temp.setVisible(false);
		
		// ccsg becomes a child of this group only after its actors have been reconfigured.
		addActor(ccsg);
		
		tutorialView=new TutorialView();
		// Touch is off so the overlay never takes input away from the table underneath.
		tutorialView.ccsg.setTouchable(Touchable.disabled);
		
		v1=new Vector2(2000,600);
		v2=new Vector2(300,1300);
		f2=new Vector2(0,1).setAngle(166.30127f).nor();
		GameGroup gameGroup=gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup;
		gameGroup.localToParentCoordinates(v1);
		gameGroup.localToParentCoordinates(v2);
		
		guide_line=tutorialView.ccsg.findActor("guide_line");
		guide_line.setVisible(false);
		
		Vector2 dis=new Vector2(v2).sub(v1);
		// The line spans v1 to v2, shortened by 47.15 (half of 94.3), and is centred on their
		// midpoint and rotated to their angle.
		guide_line.setWidth(dis.len()-94.3f/2);
		guide_line.setOrigin(Align.center);
		guide_line.setPosition((v2.x+v1.x)/2,(v2.y+v1.y)/2,Align.center);
		guide_line.setRotation(dis.angle());
		
		
		pic_finger=tutorialView.ccsg.findActor("pic_finger");
		// A gate that never finishes. The finger shows only while both this class's vis1 and
		// gameView7.vis1 are true.
		pic_finger.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if(vis1&&gameView7.vis1){
					pic_finger.setVisible(true);
				}else{
					pic_finger.setVisible(false);
				}
				return false;
			}
		});
		pic_finger.setOrigin(Align.center);
		pic_finger.setScale(0.9f);
		// Keeps the finger hidden until the sequence's run step sets vis1, after 1.2 s.
		vis1=false;
		
		// After 1.2 s the finger jumps to (53,250) and is allowed to show. It then loops: reset to
		// the start, full alpha, slide down 200 units over 2 s, fade out over 0.5 s.
		pic_finger.addAction(
				Actions.sequence(
						Actions.delay(0.2f),
						
						Actions.delay(1f),
						Actions.moveTo(53, 250),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								vis1=true;
							}
						}),
						Actions.forever(
								Actions.sequence(
										Actions.moveTo(53, 250),
										Actions.alpha(1),
										
										Actions.moveTo(53, 50,2f,Interpolation.linear),
										Actions.alpha(0,0.5f)
										)
								)
						)
				);
		
		text_tuto1=tutorialView.ccsg.findActor("text_tuto1");
		text_tuto2=tutorialView.ccsg.findActor("text_tuto2");
		text_tuto3=tutorialView.ccsg.findActor("text_tuto3");
		pic_tutoback=tutorialView.ccsg.findActor("pic_tutoback");
		
		pic_tutoback.setVisible(false);
		text_tuto1.setVisible(false);
		text_tuto2.setVisible(false);
		text_tuto3.setVisible(false);
		
		
		TextureRegionDrawable drawable=(TextureRegionDrawable)((Image)tutorialView.ccsg.findActor("guide_line2")).getDrawable();
		final TextureRegion region=drawable.getRegion();
		// Limits the drawn part of the texture to a 562x16 pixel window. The scroll action below
		// shifts this window sideways.
		region.setRegion(0, 0, 562, 16);
		Texture texture=region.getTexture();
		System.out.println(texture.getMagFilter());
		System.out.println(texture.getMinFilter());
		
		// The new Image keeps the same drawable, so it draws the same region object that the
		// scroll action edits.
		guideLine=new Image(drawable);
		
		// scroll the texture region so the guide line appears to move
		guideLine.addAction(new Action() {
			// moved grows by 60 per second and is wrapped to at most 110. For example, 2 s gives
			// 120, which wraps to 10, so the window starts 10 pixels in.
			float moved=0;
			float max=110;
			@Override
			public boolean act(float delta) {
				moved+=delta*60;
				while(moved>max){
					moved-=max;
				}
				region.setRegion((int)moved, 0, 562, 16);
				return false;
			}
		});
		
		guideLine.setPosition(286.8739f, 290.05713f);
		guideLine.setWidth(561.87836f);
		guideLine.setOrigin(Align.center);
		// 346.30127 is 166.30127 + 180, so the scrolling line lies along f2 pointing the other
		// way.
		guideLine.setRotation(346.30127f);
		guideLine.setPosition(559.8216f, 356.58813f,Align.center);
		
		this.addActor(guideLine);
	}
	
	


	/**
	 * Turns off the previous light before switching, so only one stays lit. index must be 0 to 8.
	 * When hiding, target_light_now is kept, so the next show can turn it off.
	 */
	public void setLineVisible(boolean v,int index){
		if(v){
			target_ball.setVisible(true);
			target_line.setVisible(true);
			if(target_light_now!=null)
				target_light_now.setVisible(false);
			target_light_now=target_light[index];
			target_light_now.setVisible(true);
		}else{
			target_ball.setVisible(false);
			target_line.setVisible(false);
			if(target_light_now!=null)
				target_light_now.setVisible(false);
		}
		
	}
	float sscl;
	boolean vis1=true;
	Vector2 tmp=new Vector2();
	/**
	 * Uses the distance minus 94.3, multiplied by sscl, so that after the 1/sscl scale the line
	 * draws that length in table units. For example, a distance of 500 gives width 138.4, which
	 * draws as 405.7. The line is centred on the midpoint and rotated to the angle of v1 minus v2.
	 */
	public void setTargetLine(Vector2 v1,Vector2 v2){
		tmp.set(v1).sub(v2);
	
		target_line.setWidth((tmp.len()-94.3f)*sscl);
		target_line.setOrigin(Align.center);
		
		tmp.set(v1).add(v2).scl(0.5f);
		target_line.setPosition(tmp.x, tmp.y,Align.center);
		tmp.set(v1).sub(v2);
		target_line.setRotation(tmp.angle());
	}
	

	public void setTargetBall(Vector2 p){
		tmp.set(p);
		target_ball.setPosition(tmp.x,tmp.y,Align.center);
	}
	
	/**
	 * Needs target_light_now to be non-null, so setLineVisible(true, ...) must run first. The
	 * length is (distance - 47.15) * 0.34118468, capped at 100. A distance of 200 gives 52.1, and
	 * 400 gives 120, capped to 100. At zero or below, the light is hidden.
	 */
	public void setTargetLight(Vector2 v1,Vector2 v2){
		
		target_light_now.setPosition(v1.x, v1.y,Align.right);
		tmp.set(v2).sub(v1);
		
		float len=Math.min((tmp.len()-47.15f)*0.34118468f,100f);
		if(len>0){
			target_light_now.setWidth(len);
			target_light_now.setOrigin(Align.right);
			// With a right origin, adding 180 makes the light reach from its anchor toward v2. The
			// anchor is placed 94.3 units from v1 along that direction.
			target_light_now.setRotation(tmp.angle()+180);
			tmp.setLength(94.3f).add(v1);
			target_light_now.setPosition(tmp.x, tmp.y,Align.right);
			
			target_light_now.setVisible(true);
		}else{
			target_light_now.setVisible(false);
		}
	}	
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// The aim indicators show only while IDLE or DEAD and only when the shoot line does not
		// need updating.
		if(GameStateData.instance.status==GameStatus.IDLE||GameStateData.instance.status==GameStatus.DEAD){
			if(!GameStateData.instance.needUpdateShootline){
				int onBallChoose=GameStateData.instance.onBallChoose;
				// Values of 9 and above lose 8, so 12 maps to 4 and 16 maps to 8. Lower values are
				// used as they are.
				setLineVisible(true,(onBallChoose>=9)?onBallChoose-8:onBallChoose);
				setTargetLine(GameStateData.instance.st, GameStateData.instance.ed);
				setTargetBall(GameStateData.instance.ed);
				setTargetLight(GameStateData.instance.ed, GameStateData.instance.bp);
			}else{
				setLineVisible(false,0);
			}
			
		}else{
			setLineVisible(false,0);
		}
		
		if(GameStateData.instance.onShootLineBall){
			if(GameStateData.instance.tutostate==1){
				// angle(f2) is the signed difference in degrees, so aiming within 1 degree either
				// side of f2 completes step 1.
				if(Math.abs(GameStateData.instance.forceTarget.angle(f2))<1){
					GameStateData.instance.tutostate=3;
					gameView7.change3();
					FlurryData.instance.Ftutorial_drag_cue();
					
					text_tuto1.setVisible(false);
					text_tuto2.setVisible(false);
					text_tuto3.setVisible(false);
					guide_line.setVisible(false);
					guideLine.setVisible(false);
					
					// clearActions also drops the visibility gate, so a new gate is added before
					// the new hint sequence.
					pic_finger.clearActions();
					vis1=false;
					pic_finger.addAction(new Action() {
						@Override
						public boolean act(float delta) {
							if(vis1&&gameView7.vis1){
								pic_finger.setVisible(true);
							}else{
								pic_finger.setVisible(false);
							}
							return false;
						}
					});
					// The same loop as before, now starting at (1155,300) and sliding down to 100.
					pic_finger.addAction(
							Actions.sequence(
									Actions.delay(0.5f),
									
									Actions.moveTo(1155,300),
									Actions.run(new Runnable() {
										@Override
										public void run() {
											vis1=true;
										}
									}),
									Actions.forever(
										Actions.sequence(
												Actions.moveTo(1155,300),
												Actions.alpha(1),
												Actions.moveTo(1155,100,2f,Interpolation.linear),
												Actions.alpha(0,0.5f)
											)
										)
									)
					);
					// Snaps the aim exactly onto f2 and flags the shoot line for update. While
					// that flag stays set, act hides the indicators.
					GameStateData.instance.forceTarget.set(f2).nor();
					GameStateData.instance.needUpdateShootline=true;
				}
			}
		}
		// The finger is taken out of the stage only if it is visible when shooting starts. A
		// hidden finger stays attached along with its actions.
		if(GameStateData.instance.status==GameStatus.SHOOTING){
			if(pic_finger.isVisible()){
				vis1=false;
				pic_finger.remove();
				pic_tutoback.setVisible(false);
				text_tuto1.setVisible(false);
				text_tuto2.setVisible(false);
				text_tuto3.setVisible(false);
			}
		}
	}
}
