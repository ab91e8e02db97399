/*
 * Builds and drives the in-game HUD of the pool table from a UI-editor layout. It loads the layout
 * and, on higher performance levels, spine and particle assets. It then finds named actors and
 * attaches never-ending Actions that poll the shared GameStateData singleton each frame to update
 * touchability, labels, alpha, the score bar and the star effects. Input flows the other way: the
 * power slider writes shootProgress and stickpowery and raises fire and logicShoot, the aim pan
 * rotates forceTarget, and buttons open panels. The act override consumes the one-shot life flags,
 * and dispose unloads what the constructor loaded, once.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.MyParticleActor;
import com.qs.actor.MyProgressUpImageMid;
import com.qs.actor.QsProgressActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.listener.ShadowClickListener3Group;
import com.qs.pool.Config;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.PausePanel;
import com.qs.pool.panel.StickPanelBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.actor.KeduActor;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;

public class GameView4_2 extends GameViewBase{
	/**
	 * Layout file queued by load() with the "ccs/" loader parameter and unloaded again in dispose.
	 */
	private final String uipath1 = "ccs/game/gameScreen4.json";
	/**
	 * These skeleton paths and the particle path below are queued only when
	 * AssetsValues.performance is at least 1, and the constructor reads them only under the same
	 * condition.
	 */
	private final String spinepath1 = "spine/zuanshi3.json";
	private final String spinepath2 = "spine/tili.skel";
	private final String spinepath4 = "spine/tili_fankui.skel";
	private final String spinepath6_smzh = "spine/tq_ztili.skel";
	private final String spinepath7_smzh2 = "spine/tq_ztili1.skel";
	String effectpath2 = "effect2/jindutiao2";
	/**
	 * While lazyload is true the constructor loads the assets itself and dispose releases them;
	 * unloaded keeps a second dispose from unloading twice.
	 */
	boolean lazyload = true;
	boolean unloaded = false;
	private final Group ccsg;

	
	/**
	 * Everything is wired here in one pass; per-frame behaviour lives in the Actions added to
	 * actors, which first run when the stage acts, after construction has finished.
	 */
	public GameView4_2(){
		
		if(lazyload){
			unloaded = false;
			load();
			loadAssets();
			// Blocks until every queued asset is ready, because the get calls below need loaded
			// assets.
			MyAssets.getManager().finishLoading();
		}
		
		// The later findActor calls on this view search its descendants, so they also reach actors
		// inside this group.
		ccsg = ((ManagerUIEditor)MyAssets.getManager().get(uipath1)).createGroup();
		this.addActor(ccsg);
		
		//right
		ccsg.findActor("group_force").setVisible(false);
		ccsg.findActor("group_aim").setVisible(false);
		
		//up
		Actor groupUp = ccsg.findActor("group_up");
		// Shifts the top bar up by the viewport's extra height so it stays at the top edge on
		// taller screens.
		groupUp.setY(groupUp.getY()+GlobalViewPort.getShipeiExtendViewport().getYmore());
		// childrenOnly lets touches pass through the bar's empty area while its children stay
		// clickable.
		groupUp.setTouchable(Touchable.childrenOnly);
		
		//shootball
		ccsg.findActor("shoot_ball").setTouchable(Touchable.enabled);
		ccsg.findActor("shoot_ball").addListener(new ShadowClickListener(){
			public void clicked(InputEvent event,float x,float y){
				// Only the first pointer opens the aim view, so a second finger cannot open
				// another one.
				if(event.getPointer()!=0)return;
				if(GameStateData.instance.status == GameStateData.GameStatus.IDLE||
						GameStateData.instance.status == GameStateData.GameStatus.DEAD){
					getStage().addActor(new AimView());
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
				}
			}
		});
		// Returns false so the action never finishes and keeps the ball's touchability in step
		// with the status every frame: enabled only in IDLE or DEAD.
		ccsg.findActor("shoot_ball").addAction(new Action(){
			@Override
			public boolean act(float delta) {
				if(GameStateData.instance.status == GameStateData.GameStatus.IDLE||
				GameStateData.instance.status == GameStateData.GameStatus.DEAD){
					ccsg.findActor("shoot_ball").setTouchable(Touchable.enabled);
				}else{
					ccsg.findActor("shoot_ball").setTouchable(Touchable.disabled);
				}
				return false;
			}
		});
		final Actor shoot_point = ccsg.findActor("shoot_point");
		// The centre is captured once; each frame the point is placed at that centre plus 50 times
		// aimpoint, e.g. aimpoint (0.5, -1) puts it at (fx+25, fy-50).
		final float fx = shoot_point.getX(Align.center);
		final float fy = shoot_point.getY(Align.center);
		shoot_point.addAction(new Action(){
			@Override
			public boolean act(float delta) {
				shoot_point.setPosition(fx+50*GameStateData.instance.aimpoint.x, fy+50*GameStateData.instance.aimpoint.y, Align.center);
				return false;
			}
		});
		Image buttonMenu = ((Image)ccsg.findActor("button_menu"));
		buttonMenu.setTouchable(Touchable.enabled);
		buttonMenu.addListener(new ShadowClickListener3Group(){
			public void clicked(InputEvent event,float x,float y){
				// Opens the pause panel and only turns SHOOTING into PAUSE; with no PoolGame
				// instance it toggles PoolBase.fff instead, and any exception is swallowed.
				if(event.getPointer()!=0)return;
				try{
					if(PoolGame.getGame() != null){
						getStage().addActor(new PausePanel());
						if(GameStateData.instance.status == GameStateData.GameStatus.SHOOTING){
							GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
						}
						SoundPlayer.instance.playsound(SoundData.Setting_Click);
					}else{
						PoolBase.fff = !PoolBase.fff;
					}
				}catch(Exception e){}
			}
		});
		
		// Debug row: "-1" opens the continue view with the current score, "1" to "4" open the win
		// view with that first argument and 5, and "stick" cycles the unlock view; buttons sit 70
		// apart along y 30.
		if(PoolSetting.debug2){
			TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
			style.up = buttonMenu.getDrawable();
			style.font = new BitmapFont();
			TextButton button1 = new TextButton("-1",style);
			TextButton button2 = new TextButton("1",style);
			TextButton button3 = new TextButton("2",style);
			TextButton button4 = new TextButton("3",style);
			TextButton button5 = new TextButton("4",style);
			TextButton button6 = new TextButton("money",style);
			TextButton button7 = new TextButton("ball",style);
			TextButton button8 = new TextButton("stick",style);
			button1.addListener(new ShadowClickListener(){
				public void clicked(InputEvent event,float x,float y){
					getStage().addActor(ContinueViewBase.initContinueView(GameStateData.instance.score));
				}
			});
			button2.addListener(new ShadowClickListener(){
				public void clicked(InputEvent event,float x,float y){
					getStage().addActor(WinViewBase.initWinView(1, 5));
				}
			});
			button3.addListener(new ShadowClickListener(){
				public void clicked(InputEvent event,float x,float y){
					getStage().addActor(WinViewBase.initWinView(2, 5));
				}
			});
			button4.addListener(new ShadowClickListener(){
				public void clicked(InputEvent event,float x,float y){
					getStage().addActor(WinViewBase.initWinView(3, 5));
				}
			});
			button5.addListener(new ShadowClickListener(){
				public void clicked(InputEvent event,float x,float y){
					getStage().addActor(WinViewBase.initWinView(4, 5));
				}
			});
			button6.addListener(new ShadowClickListener(){
				public void clicked(InputEvent event,float x,float y){
				}
			});
			button7.addListener(new ShadowClickListener(){
				public void clicked(InputEvent event,float x,float y){
				}
			});
			button8.addListener(new ShadowClickListener(){
				public void clicked(InputEvent event,float x,float y){
					unlockStick();
				}
			});
			button1.setPosition(720,30,Align.center);
			button2.setPosition(790,30,Align.center);
			button3.setPosition(860,30,Align.center);
			button4.setPosition(930,30,Align.center);
			button5.setPosition(1000,30,Align.center);
			button6.setPosition(1070,30,Align.center);
			button7.setPosition(1140,30,Align.center);
			button8.setPosition(1210,30,Align.center);
			ccsg.addActor(button1);
			ccsg.addActor(button2);
			ccsg.addActor(button3);
			ccsg.addActor(button4);
			ccsg.addActor(button5);
			ccsg.addActor(button6);
			ccsg.addActor(button7);
			ccsg.addActor(button8);
		}
		
		final Actor cue_button = ccsg.findActor("cue_button");
		cue_button.setTouchable(Touchable.enabled);
		// Shifted like group_up; cby is the shifted rest height, raised by 10 while pressed and
		// restored on release.
		cue_button.setY(cue_button.getY()+GlobalViewPort.getShipeiExtendViewport().getYmore());
		final float cby = cue_button.getY();
		cue_button.addListener(new ShadowClickListener(){
			protected void downAction(InputEvent event){
				super.downAction(event);
				cue_button.setY(cby+10);
			}
			protected void upAction(InputEvent event){
				super.upAction(event);
				cue_button.setY(cby);
			}
			public void clicked(InputEvent event,float x,float y){
				if(event.getPointer()!=0)return;
				// Opens the stick panel with -1 and pauses a running shot the same way the menu
				// button does.
				getStage().addActor(StickPanelBase.initStickPanel(-1));
				if(GameStateData.instance.status == GameStateData.GameStatus.SHOOTING){
					GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
				}
				SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
			}
		});
		
		final Actor reddot_cue = ccsg.findActor("reddot_cue");
		reddot_cue.addAction(new Action(){
			@Override
			public boolean act(float arg0) {
				boolean isGame = PoolBase.getBase() instanceof PoolGame;
				return false;
			}});

		//力度
		final Image force_stick = findActor("force_stick");
		// Tracks the chosen stick; choosen starts at 0, so the drawable is swapped on the first
		// frame only when the saved choice is not 0.
		force_stick.addAction(new Action(){
			int choosen = 0;
			@Override
			public boolean act(float delta) {
				if(UserData.data!=null && choosen != UserData.data.getStick_choosen()){
					choosen = UserData.data.getStick_choosen();
					// The right edge is remembered and restored after resizing, so a stick image
					// of another width grows leftward.
					float x = force_stick.getX(Align.right);
					Image image = ((Image)GameStateData.instance.gameMidData.ccsg3.findActor(StickData.instance.sticks[choosen].path));
					Drawable drawable = image.getDrawable();
					force_stick.setDrawable(drawable);
					force_stick.setSize(drawable.getMinWidth(), drawable.getMinHeight());
					force_stick.setX(x,Align.right);
					// Uses fields set by initPowerGroup, which has run by the time this action
					// first acts.
					resetShootPower();
				}
				//透明
				if(GameStateData.instance.status == GameStateData.GameStatus.SHOOTING){
					targeta = 0;
				}else{
					targeta = 1;
				}
				if(force_stick.getColor().a<targeta){
					force_stick.getColor().a+=delta/time;
					if(force_stick.getColor().a>targeta){
						force_stick.getColor().a = targeta;
					}
				}else if(force_stick.getColor().a>targeta){
					force_stick.getColor().a-=delta/time;
					if(force_stick.getColor().a<targeta){
						force_stick.getColor().a = targeta;
					}
				}
				return false;
			}
			float targeta = 1;
			float time = 0.2f;
		});
		
		//生命值
		Actor lifePic = ccsg.findActor("life_pic");
		float picX = lifePic.getX(Align.center);
		float picY = lifePic.getY(Align.center);
		
		// Converts the life icon's centre from its parent's space to this view's space and
		// publishes it as lifeX and lifeY in GameStateData.
		Vector2 vector = new Vector2(picX,picY);
		lifePic.getParent().localToStageCoordinates(vector);
		stageToLocalCoordinates(vector);
		GameStateData.instance.lifeX = vector.x;
		GameStateData.instance.lifeY = vector.y;
		
		// The feedback skeleton goes behind the icon and the 0.7-scaled life skeleton in front of
		// it; both insertions need lifePic still in its parent, so the icon is removed only
		// afterwards.
		if(AssetsValues.performance >= 1){
			SkeletonData data = MyAssets.getManager().get(spinepath4);
			tilifankuiActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),data);
			Group group1 = new Group();
			group1.addActor(tilifankuiActor);
			lifePic.getParent().addActorBefore(lifePic,group1);
			group1.setPosition(picX+3,picY,Align.center);
			
			SkeletonData data2 = MyAssets.getManager().get(spinepath2);
			lifepicActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),data2);
			Group group4 = new Group();
			group4.addActor(lifepicActor);
			group4.setScale(0.7f);
			lifePic.getParent().addActorAfter(lifePic,group4);
			group4.setPosition(picX,picY,Align.center);
			
			//删了
			lifePic.remove();
			
			SkeletonData data6 = MyAssets.getManager().get(spinepath6_smzh);
			SkeletonActor2 zengjia = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),data6);
			tilizengjia = new Group();
			tilizengjia.addActor(zengjia);
			// Two hidden looping groups at fixed spots in group_up, placed after level_text and
			// score_text; act shows them when showLifeAdd is raised.
			tilizengjia.setPosition(462,63);
			zengjia.state.setAnimation(0, "animation2", true);
			tilizengjia.setVisible(false);
			( (Group)ccsg.findActor("group_up"))
			.addActorAfter(ccsg.findActor("level_text"),tilizengjia);
			
			SkeletonData data7 = MyAssets.getManager().get(spinepath7_smzh2);
			SkeletonActor2 zengjia2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),data7);
			tilizengjia2 = new Group();
			tilizengjia2.addActor(zengjia2);
			tilizengjia2.setPosition(462,64);
			zengjia2.state.setAnimation(0, "animation2", true);
			tilizengjia2.setVisible(false);
			( (Group)ccsg.findActor("group_up"))
			.addActorAfter(ccsg.findActor("score_text"),tilizengjia2);
		}
		
		final Label lifeText = findActor("life_text");
		lifeText.addAction(new Action(){
			public boolean act(float delta){
				lifeText.setText( GameStateData.instance.life);
				return false;
			}
		});
		final Actor life_textback = findActor("life_textback");
		life_textback.addAction(new Action(){
			@Override
			public boolean act(float delta) {
				// Backing is 20 wide for a one-digit life count and 30 otherwise, re-centred on x
				// 201 every frame.
				if(GameStateData.instance.life <10)
					life_textback.setWidth(20);
				else
					life_textback.setWidth(30);
				life_textback.setX(201,Align.center);
				return false;
			}
		});
		
		final Actor level_textback = findActor("level_textback");
		level_textback.addAction(new Action(){
			@Override
			public boolean act(float delta) {
				// Displayed level is gameid+1: gameid 98 shows 99 and gets width 71, gameid 99
				// shows 100 and gets width 81, always centred on x 819.5.
				if(PoolBase.getBase().gameid+1<100)
					level_textback.setWidth(71);
				else
					level_textback.setWidth(81);
				level_textback.setX(819.5f,Align.center);
				return false;
			}
		});;
		
		debugScore2();
		
		//星级、星星、积分条
		final Actor score_star1 = findActor("score_star1");
		final Actor score_star2 = findActor("score_star2");
		final Actor score_star3 = findActor("score_star3");
		final Actor score_star1d = findActor("score_star1d");
		final Actor score_star2d = findActor("score_star2d");
		final Actor score_star3d = findActor("score_star3d");
		final Actor scoreFront0 = findActor("score_front_0");
		Vector2 vector3 = new Vector2();
		// Stars sit at 110/305, 215/305 and 305/305 of the bar's width, the same values as the
		// scoreshow thresholds below; with a width of 305 the local x values are 110, 215 and 305
		// before conversion into the parent's space.
		vector3.x = scoreFront0.getWidth()*110/305;
		scoreFront0.localToParentCoordinates(vector3);
		score_star1.setX(vector3.x,Align.center);
		score_star1d.setX(vector3.x,Align.center);
		vector3.x = scoreFront0.getWidth()*215/305;
		scoreFront0.localToParentCoordinates(vector3);
		score_star2.setX(vector3.x,Align.center);
		score_star2d.setX(vector3.x,Align.center);
		vector3.x = scoreFront0.getWidth()*305/305;
		scoreFront0.localToParentCoordinates(vector3);
		score_star3.setX(vector3.x,Align.center);
		score_star3d.setX(vector3.x,Align.center);
		
		// Low performance swaps each dim star for its lit image once scoreshow reaches its
		// threshold; returning true removes the action, so the sound plays once per star.
		if(AssetsValues.performance < 1){
			score_star1.setVisible(false);
			score_star1d.setVisible(true);
			score_star1.addAction(new Action(){
				@Override
				public boolean act(float delta) {
					if(GameStateData.instance.scoreshow>=110){
						score_star1.setVisible(true);
						score_star1d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
						return true;
					}
					return false;
				}
			});
			score_star2.setVisible(false);
			score_star2d.setVisible(true);
			score_star2.addAction(new Action(){
				@Override
				public boolean act(float delta) {
					if(GameStateData.instance.scoreshow>=215){
						score_star2.setVisible(true);
						score_star2d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
						return true;
					}
					return false;
				}
			});
			score_star3.setVisible(false);
			score_star3d.setVisible(true);
			score_star3.addAction(new Action(){
				@Override
				public boolean act(float delta) {
					if(GameStateData.instance.scoreshow>=305){
						score_star3.setVisible(true);
						score_star3d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
						return true;
					}
					return false;
				}
			});
		}else{
			score_star1.setVisible(false);
			score_star1d.setVisible(true);
			score_star1.addAction(new Action(){
				@Override
				public boolean act(float delta) {
					if(GameStateData.instance.scoreshow>=110){
						score_star1.setVisible(false);
						score_star1d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
						return true;
					}
					return false;
				}
			});
			score_star2.setVisible(false);
			score_star2d.setVisible(true);
			score_star2.addAction(new Action(){
				@Override
				public boolean act(float delta) {
					if(GameStateData.instance.scoreshow>=215){
						score_star2.setVisible(false);
						score_star2d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
						return true;
					}
					return false;
				}
			});
			score_star3.setVisible(false);
			score_star3d.setVisible(true);
			score_star3.addAction(new Action(){
				@Override
				public boolean act(float delta) {
					if(GameStateData.instance.scoreshow>=305){
						score_star3.setVisible(false);
						score_star3d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show);
						return true;
					}
					return false;
				}
			});
			
			// One skeleton data is shared by three actors, one per star, each playing its own pair
			// of animations.
			SkeletonData data1 = (SkeletonData)MyAssets.getManager().
					get(spinepath1, SkeletonData.class);
			
			final SkeletonActor2 mySpineActor3 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),data1);
			final Group group3 = new Group();
			group3.addActor(mySpineActor3);
			group3.setPosition(score_star1.getX(Align.center),score_star1.getY(Align.center));
			group3.setVisible(false);
			// When the intro animation on track 0 completes, track 0 switches to the looping
			// second animation; act(0) ticks the group once with zero delta right after the
			// switch.
			mySpineActor3.state.addListener(new AnimationState.AnimationStateAdapter() {
				public void complete (AnimationState.TrackEntry entry) {
					int loop = entry.getTrackIndex();
					if(loop==0){
						if(entry.getAnimation().getName().equals("lanzuan1")){
							mySpineActor3.state.setAnimation(0, "lanzuan2", true);
							group3.act(0);
						}
					}
				}
			});
			// Fires once: at 110 the group becomes visible and the intro starts, then returning
			// true drops this trigger.
			group3.addAction(new Action(){
				@Override
				public boolean act(float delta) {
					if(GameStateData.instance.scoreshow>=110){
						group3.setVisible(true);
						mySpineActor3.state.setAnimation(0, "lanzuan1", true);
						return true;
					}
					return false;
				}
			});
			score_star1.getParent().addActor(group3);
			
			final SkeletonActor2 mySpineActor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),data1);
			final Group group2 = new Group();
			group2.addActor(mySpineActor2);
			group2.setPosition(score_star2.getX(Align.center),score_star2.getY(Align.center));
			group2.setVisible(false);
			mySpineActor2.state.addListener(new AnimationState.AnimationStateAdapter() {
				public void complete (AnimationState.TrackEntry entry) {
					int loop = entry.getTrackIndex();
					if(loop==0){
						if(entry.getAnimation().getName().equals("lvzuan1")){
							mySpineActor2.state.setAnimation(0, "lvzuan2", true);
							group2.act(0);
						}
					}
				}
			});
			group2.addAction(new Action(){
				@Override
				public boolean act(float delta) {
					if(GameStateData.instance.scoreshow>=215){
						group2.setVisible(true);
						mySpineActor2.state.setAnimation(0, "lvzuan1", true);
						return true;
					}
					return false;
				}
			});
			score_star2.getParent().addActor(group2);
			
			final SkeletonActor2 mySpineActor1 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),data1);
			final Group group1 = new Group();
			group1.addActor(mySpineActor1);
			group1.setPosition(score_star3.getX(Align.center),score_star3.getY(Align.center));
			group1.setVisible(false);
			mySpineActor1.state.addListener(new AnimationState.AnimationStateAdapter() {
				public void complete (AnimationState.TrackEntry entry) {
					int loop = entry.getTrackIndex();
					if(loop==0){
						if(entry.getAnimation().getName().equals("hongzuan1")){
							mySpineActor1.state.setAnimation(0, "hongzuan2", true);
							group1.act(0);
						}
					}
				}
			});
			group1.addAction(new Action(){
				@Override
				public boolean act(float delta) {
					if(GameStateData.instance.scoreshow>=305){
						group1.setVisible(true);
						mySpineActor1.state.setAnimation(0, "hongzuan1", true);
						return true;
					}
					return false;
				}
			});
			score_star1.getParent().addActor(group1);
		}
		
		//拖尾
		final QsProgressActor progressActor0 = new QsProgressActor((Image)findActor("score_front_0"));
		final Actor score_light_0 = findActor("score_light_0");
		if(AssetsValues.performance >= 1){
			{
				// A new ParticleEffect built from the loaded one, so this actor has its own effect
				// instance.
				final ParticleEffect particleEffect = new ParticleEffect((ParticleEffect)MyAssets.getManager().get(effectpath2));
				final MyParticleActor lightActor = new MyParticleActor(particleEffect,false);
				lightActor.setVisible(false);
				lightActor.setPosition(score_light_0.getX(Align.center),score_light_0.getY(Align.center),Align.center);
				// Follows the light every frame; status makes start() run only once, the first
				// frame scoreshow reaches 20.
				lightActor.addAction(new Action(){
					int status = 0;
					public boolean act(float delta){
						lightActor.setPosition(score_light_0.getX(Align.center),score_light_0.getY(Align.center),Align.center);
						if(status==0){
							if(GameStateData.instance.scoreshow>=20){
								particleEffect.start();
								lightActor.setVisible(true);
								status = 1;
							}
						}
						return false;
					}
				});
				score_light_0.getParent().addActorBefore(score_light_0, lightActor);
			}
		}
		addAction(new Action(){
			public boolean act(float delta){
				// Fill is scoreshow/305 clamped to 0..1, e.g. scoreshow 150 gives about 0.49; the
				// light then sits at the image's current right edge.
				progressActor0.setPercent(MathUtils.clamp(GameStateData.instance.scoreshow/305f,0f,1f));
				score_light_0.setX(progressActor0.image.getX()+progressActor0.image.getWidth(),Align.center);
				progressActor0.image.setVisible(true);
				score_light_0.setVisible(true);
				// The light is hidden at an empty bar and from 305 up, so it shows only while the
				// bar is partly filled.
				if(GameStateData.instance.scoreshow<=0){
					score_light_0.setVisible(false);
				}else if(GameStateData.instance.scoreshow>=305){
					score_light_0.setVisible(false);
				}
				return false;
			}
		});
		
		initPowerGroup();
		
		initAimGroup();
	}
	
	
	
	/**
	 * Wraps the stored index into the sequence, shows the stick at that position and stores the
	 * next index; with a length of 5 and stickunow 4 it shows entry 4 and stores 0.
	 */
	private void unlockStick(){
		LevelData.instance.stickunow = LevelData.instance.stickunow%StickData.stickunlockseq.length;
		int stickunow = LevelData.instance.stickunow;
		int i = StickData.stickunlockseq[stickunow].id;
		int next = (stickunow+1)%StickData.stickunlockseq.length;
		LevelData.instance.setStickunow(next);
		getStage().addActor(
				UnlockViewBase.initUnlockView(i,null)
				);
	}
	

	/**
	 * Queues only the layout; the constructor's finishLoading performs the actual load.
	 */
	private void load(){
		MyAssets.getManager().load(uipath1, ManagerUIEditor.class, 
				new ManagerUILoader.ManagerUIParameter("ccs/"));
	}
	
	/**
	 * Skips the spine and particle assets on low performance, matching the constructor's branches
	 * and unloadAssets.
	 */
	private void loadAssets(){
		if(AssetsValues.performance < 1){
			return;
		}
		MyAssets.getManager().load(spinepath1, SkeletonData.class);
		MyAssets.getManager().load(spinepath2, SkeletonData.class);
		MyAssets.getManager().load(spinepath4, SkeletonData.class);
		MyAssets.getManager().load(spinepath6_smzh, SkeletonData.class);
		MyAssets.getManager().load(spinepath7_smzh2, SkeletonData.class);
		MyAssets.getManager().load(effectpath2, ParticleEffect.class);
	}

	/**
	 * Adds a label 30 below the given one showing score/scoretarget and binds the ball and combo
	 * labels to live counts; the level label reads "Lv: " plus gameid+1.
	 */
	private void debugScore(Label label){
		final Label scoreText = new Label("SSS",label.getStyle());
		scoreText.setAlignment(Align.center,Align.center);
		scoreText.setFontScale(label.getFontScaleX());
		scoreText.setPosition(label.getParent().getWidth()/2,label.getY(Align.center)-30,Align.center);
		scoreText.addAction(new Action(){
			public boolean act(float delta){
				scoreText.setText(GameStateData.instance.score+"/"+GameStateData.instance.scoretarget);
				return false;
			}
		});
		label.getParent().addActor(scoreText);
		final Label ballText = findActor("ball_text");
		ballText.addAction(new Action(){
			public boolean act(float delta){
				ballText.setText(GameStateData.instance.balls.size + "/" + GameStateData.instance.allballcount);
				return false;
			}
		});
		final Label comboText = findActor("combo_text");
		comboText.addAction(new Action(){
			public boolean act(float delta){
				comboText.setText("("+GameStateData.instance.combostatus2 + ") " + GameStateData.instance.combo);
				return false;
			}
		});
		Label levelText = findActor("level_text");
		levelText.setText("Lv: "+ (PoolBase.getBase().gameid+1));
	}
	
	/**
	 * Binds score_text to the live score, takes combo_text off the HUD and writes the level as
	 * "Lv." plus gameid+1.
	 */
	private void debugScore2(){
		final Label score_text = findActor("score_text");
		score_text.addAction(new Action(){
			public boolean act(float delta){
				score_text.setText(GameStateData.instance.score);
				return false;
			}
		});

		final Label comboText = findActor("combo_text");
		comboText.addAction(new Action(){
			public boolean act(float delta){
				comboText.setText("("+GameStateData.instance.combostatus2 + ") " + GameStateData.instance.combo);
				return false;
			}
		});
		comboText.remove();
		Label levelText = findActor("level_text");
		levelText.setText("Lv." + (PoolBase.getBase().gameid+1));
	}
	
	/**
	 * The drag depth on force_back sets shot power: depth is fronty - y clamped to 0..fronth, and
	 * power is depth/fronth, e.g. fronth 300 and a depth of 120 give 0.4.
	 */
	public void initPowerGroup(){
		final Group powerGroup = findActor("group_force");
		final Actor force_back = powerGroup.findActor("force_back");
		force_back.setTouchable(Touchable.enabled);
		// Blocks new drags on the power bar while a shot is in flight.
		force_back.addAction(new Action(){
			@Override
			public boolean act(float delta) {
				if(GameStateData.instance.status == GameStateData.GameStatus.SHOOTING){
					force_back.setTouchable(Touchable.disabled);
				}else{
					force_back.setTouchable(Touchable.enabled);
				}
				return false;
			}
		});
		final Image forceFront = powerGroup.findActor("force_front");
		final float fronty = forceFront.getY(Align.top);
		fronth = forceFront.getHeight();
		
		progressUpImageMid = new MyProgressUpImageMid(forceFront);

		force_stick = powerGroup.findActor("force_stick");
		// Flushing before and after the scissor keeps earlier and later draws out of the clip;
		// when clipBegin returns false (zero area) nothing of the group is drawn.
		Group clipGroup = new Group(){
			public void draw(Batch batch, float parentAlpha) {
				batch.flush();
				if (clipBegin()) {
					super.draw(batch, parentAlpha);
					batch.flush();
					clipEnd();
				}
			}
		};
		// Bounds match the bar, so the stick is visible only inside it.
		clipGroup.setBounds(forceFront.getX(),forceFront.getY(),forceFront.getWidth(),forceFront.getHeight());
		clipGroup.setTouchable(Touchable.disabled);
		powerGroup.addActorAfter(force_stick, clipGroup);
		
		// Converts the stick's position into the clip group's space before reparenting, so it
		// stays in the same place on screen.
		Vector2 vector = new Vector2(force_stick.getX(),force_stick.getY());
		clipGroup.parentToLocalCoordinates(vector);
		force_stick.setPosition(vector.x,vector.y);
		clipGroup.addActor(force_stick);
		// Top of the stick at rest in clip space; a drag lowers it by the same depth as the
		// progress fill.
		sticky = force_stick.getY(Align.top);
		
		force_back.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only when tutostate is 3 or -1; returning false means this touch gets no drag or
				// up events.
				if(GameStateData.instance.tutostate!=3 && 
						!(GameStateData.instance.tutostate==-1))return false;
				if(event.getPointer()!=0)return false;
				float clamp = MathUtils.clamp(fronty-y, 0,fronth);
				progressUpImageMid.setProgressHeight(clamp);
				force_stick.setY(sticky-clamp , Align.top);
				GameStateData.instance.stickpowery = clamp;
				float progress = clamp/fronth;
				//设置力度
				GameStateData.instance.shootProgress = progress;
				// onMove is set only on touch down; a zero-power release clears it.
				GameStateData.instance.onMove = true;
				GameStateData.instance.needUpdateShootline = true;
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				float clamp = MathUtils.clamp(fronty-y, 0,fronth);
				progressUpImageMid.setProgressHeight(clamp);
				force_stick.setY(sticky-clamp , Align.top);
				GameStateData.instance.stickpowery = clamp;
				float progress = clamp/fronth;
				//设置力度
				GameStateData.instance.shootProgress = progress;
				GameStateData.instance.needUpdateShootline = true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				float clamp = MathUtils.clamp(fronty-y, 0,fronth);
				progressUpImageMid.setProgressHeight(clamp);
				force_stick.setY(sticky-clamp , Align.top);
				GameStateData.instance.stickpowery = clamp;
				float progress = clamp/fronth;
				//设置力度
				GameStateData.instance.shootProgress = progress;
				// A positive release plays the stick retracting and then fires; a release at the
				// very top is treated as a cancel.
				if(progress > 0){
					addAction(
							Actions.sequence(
							new Action(){
								@Override
								public boolean act(float delta) {
									// Linear retraction over 0.15 s: with yall 120 and delta 1/60
									// about 13.3 is removed per frame, so it ends after about 9
									// frames, when returning true moves the sequence on.
									y1-= yall*delta/0.15f;
									if(y1<0)y1=0;
									progressUpImageMid.setProgressHeight(y1);
									force_stick.setY(sticky-y1,Align.top);
									GameStateData.instance.stickpowery = y1;
									return y1<=0;
								}
								float y1;
								float yall;
								{
									y1 = fronty-y;
									y1 = MathUtils.clamp(y1, 0,fronth);
									yall = y1;
									GameStateData.instance.fire = true;
								}	
							},
							Actions.run(
							new Runnable(){
								public void run(){
									// Tutorial step 3 forces power to 0.5; otherwise first-hit
									// analytics are sent once per level, guarded by levelfirst.
									if(GameStateData.instance.tutostate==3){
										GameStateData.instance.shootProgress = 0.5f;

	FlurryData.instance.Ftutorial_drag_power();
									}else{
				if(PoolBase.getBase() instanceof PoolGame && FlurryData.instance.levelfirst == true){
					FlurryData.instance.levelfirst = false;
					// Groups of ten levels: gameid 23 gives stage 3.
					int stageID = PoolBase.getBase().gameid / 10 + 1;
					int ball = GameStateData.instance.onShootLineBall ? 
							GameStateData.instance.onBallChoose : -1;
	PoolGame.getGame().
			platformAll.doodleHelper.flurry("first_hit_ball_"+stageID
			,""+(PoolBase.getBase().gameid+1), ""+ball);
					
					// Power is truncated to a multiple of 1000, e.g. a product of 7400 becomes
					// 7000 and is reported as "7000_8000".
					int power = (int)(GameStateData.instance.shootProgress * Config.getBallConfig(true).MAX_FORCE) / 1000 * 1000;
	PoolGame.getGame().
			platformAll.doodleHelper.flurry("first_hit_power_"+stageID
			,""+(PoolBase.getBase().gameid+1), (power) +"_"+(power+1000));

					// Truncated angle of forceTarget in degrees, reported with a 30-wide label
					// such as "45_75".
					int angle = (int)(GameStateData.instance.forceTarget.angle());
	PoolGame.getGame().
			platformAll.doodleHelper.flurry("first_hit_angle_"+stageID
			,""+(PoolBase.getBase().gameid+1), (angle)+"_"+(angle+30));
				}
									// Restores the power captured at release, overriding any
									// change made during the retraction.
									GameStateData.instance.shootProgress = progress;
									}

									// logicShoot is the request that makes the shot; the bar is
									// then reset and fire cleared.
									GameStateData.instance.logicShoot = true;
									resetShootPower();
									GameStateData.instance.fire = false;
								}
							})
							));
					
				}else{
					GameStateData.instance.onMove = false;
				}
			}
		});
	}

	/**
	 * Returns the fill, stick and stickpowery to zero; it depends on fields set by initPowerGroup,
	 * so it cannot run before that.
	 */
	public void resetShootPower(){
		progressUpImageMid.setProgressHeight(0);
		force_stick.setY(sticky , Align.top);
		GameStateData.instance.stickpowery = 0;
	}
	
	
	/**
	 * Builds the aim wheel: a scrolling scale inside a clip that is 20 shorter at top and bottom
	 * than aim_front, with panning on aim_front rotating the shot direction.
	 */
	private void initAimGroup() {
		final Group group = findActor("group_aim");
		final Actor aimBack = group.findActor("aim_back");
		final Image aimFront = group.findActor("aim_front");
		final Image aimKedu = group.findActor("aim_kedu");
		TextureRegionDrawable drawable = (TextureRegionDrawable)aimKedu.getDrawable();
		final KeduActor keduActor = new KeduActor();
		keduActor.setSize(46,350);
		keduActor.setTexture(drawable.getRegion().getTexture());
		Group clipGroup = new Group(){
			public void draw(Batch batch, float parentAlpha) {
				batch.flush();
				if (clipBegin()) {
					super.draw(batch, parentAlpha);
					batch.flush();
					clipEnd();
				}
			}
		};
		clipGroup.setBounds(aimFront.getX(),aimFront.getY()+20,aimFront.getWidth(),aimFront.getHeight()-40);
		clipGroup.setTouchable(Touchable.disabled);
		// The clip group is inserted after aim_kedu, which must still be present, and aim_kedu is
		// removed right after; its stored position remains readable for the conversion below.
		group.addActorAfter(aimKedu, clipGroup);
		aimKedu.remove();
		
		Vector2 vector = new Vector2(aimKedu.getX(Align.center),aimKedu.getY(Align.center));
		clipGroup.parentToLocalCoordinates(vector);
		aimBack.setPosition(clipGroup.getWidth()/2,clipGroup.getHeight()/2,Align.center);
		clipGroup.addActor(aimBack);
		
		keduActor.setPosition(vector.x,clipGroup.getHeight()/2,Align.center);
		keduActor.setTouchable(Touchable.disabled);
		clipGroup.addActor(keduActor);
		
		aimBack.setTouchable(Touchable.enabled);
		final Actor aim_point = group.findActor("aim_point");
		Image aimFrontTouch = group.findActor("aim_front");
		aimFrontTouch.setTouchable(Touchable.enabled);
		// halfTapSquareSize of 0 makes any movement count as a pan straight away.
		aimFrontTouch.addListener(new ActorGestureListener(0,0.4f,1.1f,0.15f){
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX,
					float deltaY) {
				// Panning is ignored outside tutorial steps 1 and -1, for other pointers, and
				// outside IDLE and DEAD.
				if(GameStateData.instance.tutostate!=1 && 
						!(GameStateData.instance.tutostate==-1))return;
				if(event.getPointer()!=0)return;
				if(GameStateData.instance.status == GameStateData.GameStatus.IDLE||
						GameStateData.instance.status == GameStateData.GameStatus.DEAD){
				}else{
					return;
				}
				
				//振动
				modf+=deltaY/50f;
				if(modi!=(int)modf){
					modi = (int)modf;
					SoundPlayer.instance.playsound(SoundData.Adjustment_Swipe);
					aim_point.clearActions();
					aim_point.setY(201);
					aim_point.addAction(Actions.sequence(Actions.moveBy(0, -2,
							0.05f,Interpolation.sineOut),
							Actions.moveBy(0, 4, 0.1f,Interpolation.sine),
							Actions.moveBy(0, -2,0.05f,Interpolation.sineIn)));
				}
				keduActor.ym -= deltaY;
				// Java's % keeps the sign, so ym stays within -32 to 32 and the scale scrolls
				// seamlessly over a 32-unit period.
				keduActor.ym = keduActor.ym%32;
				// Degrees per drag: deltaY 40 rotates by -4, or by -0.5 in the finer mode used
				// when onShootLineBall is set.
				float rotation = -deltaY /10;
				if(GameStateData.instance.onShootLineBall){
					rotation /= 8;
				}
				GameStateData.instance.forceTarget.rotate(rotation);
				GameStateData.instance.needUpdateShootline = true;
				
				super.pan(event, x, y, deltaX, deltaY);
			}
			float modf;
			int modi;
		});
	}
	
	/**
	 * These two skeleton actors and the two groups below exist only when performance is at least
	 * 1; the act override guards its uses the same way.
	 */
	private SkeletonActor2 tilifankuiActor;
	private SkeletonActor2 lifepicActor;
	private float fronth;
	private float sticky;
	private MyProgressUpImageMid progressUpImageMid;
	private Actor force_stick;
	private Group tilizengjia;
	private Group tilizengjia2;
	
	@Override
	public void dispose(){
		// Unloads once, and only the assets that this view loaded itself.
		if(lazyload && !unloaded){
			unloaded = true;
			MyAssets.getManager().unload(uipath1);
			unloadAssets();
		}
	}
	
	/**
	 * Mirrors loadAssets, so the same performance check decides which assets are released.
	 */
	private void unloadAssets() {
		if(AssetsValues.performance < 1){
			return;
		}
		MyAssets.getManager().unload(spinepath1);
		MyAssets.getManager().unload(spinepath2);
		MyAssets.getManager().unload(spinepath4);
		MyAssets.getManager().unload(spinepath6_smzh);
		MyAssets.getManager().unload(spinepath7_smzh2);
		MyAssets.getManager().unload(effectpath2);
	}
	
	/**
	 * Plays "3" once on track 0 of the life skeleton, replacing what was playing.
	 */
	public void lifeSub(){
		lifepicActor.state.setAnimation(0, "3", false);
	}
	
	public void lifeAdd(){
		tilifankuiActor.state.setAnimation(0, "animation", false);
	}
	
	/**
	 * Consumes flags raised elsewhere; each flag is cleared even on low performance, so it cannot
	 * stay raised and fire later.
	 */
	@Override
	public void act(final float delta){
		super.act(delta);
		if(GameStateData.instance.lifeSub){
			GameStateData.instance.lifeSub = false;
			if(AssetsValues.performance >= 1){
				lifeSub();
			}
		}
		if(GameStateData.instance.lifeAdd){
			GameStateData.instance.lifeAdd = false;
			if(AssetsValues.performance >= 1){
				lifeAdd();
			}
		}
		
		if(GameStateData.instance.showLifeAdd){
			GameStateData.instance.showLifeAdd = false;
			if(AssetsValues.performance >= 1){
				tilizengjia.setVisible(true);
				tilizengjia2.setVisible(true);
			}
		}
	}
}
