/*
 * Builds and animates the victory screen for a won daily-challenge level, all from the
 * constructor. It queues and synchronously loads its layout and, when AssetsValues.performance is
 * above 1, its spine and particle assets. It then records the win through LevelDailyData to get a
 * pass status and lays out the loaded group for the current aspect ratio. The pass status decides
 * between revealing only the next button and opening a CalendarPanel, where a bronze or silver
 * icon flies onto the selected day; the calendar's result then picks a cup to unlock or a return
 * to the main screen. Everything after the first frame runs as chained stage actions timed by
 * their delays, and dispose unloads the same asset set under the same performance check.
 */
package com.qs.pool.view.daily;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.label.Label3;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.daily.CalendarPanel;
import com.qs.pool.panel.daily.UnlockCupPanel;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.MainScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

public class WinViewDaily extends WinViewDailyBase{
	
	/**
	 * Each path loaded in the constructor under the performance check is unloaded under the same
	 * check in dispose, so a new path has to be added to both places.
	 */
	public static String effectpath1 = "effectanimation/caidai";
	public static String effectpath2 = "effectanimation/jiangpai";
	public static String effectpath3 = "effect4/tw";
	public static String spinepath1 = "spineanimation/Anniu_saoguang.json";
	public static String spinepath2 = "spineanimation/flag.json";
	public static String spinepath4 = "spineanimation/jiesuan_jiangpai.json";
	public static String spinepath5 = "spineanimation/quan.json";
	public static String spinepath6 = "spineanimation/jiesuan_lightzuo.json";
	public static String spinepath7 = "spineanimation/jiesuan_lightyou.json";
	
	/**
	 * Layout description loaded as a ManagerUIEditor whose image lookups are resolved under ccs/;
	 * it is loaded whatever the performance level.
	 */
	public static final String uipath1  = "ccs/game/winViewDaily.json";
	
	/**
	 * lazyload is true here and gates unloading in dispose; unloaded turns true on the first
	 * dispose, so a second dispose does not unload the assets again.
	 */
	private boolean lazyload = true;
	private boolean unloaded = false;
	
    /**
     * Root of the loaded layout; every named actor below is looked up inside it.
     */
    private final Group ccsg;
	/**
	 * Wrapper around btn_next that carries the click listener and the fade-in; it stays hidden,
	 * transparent and untouchable until addBtnNextAnim runs.
	 */
	private Group next_group;
	/**
	 * Looping shine for the next button; created only when performance is above 1 and null
	 * otherwise.
	 */
	private SkeletonActor2 playActor;
	/**
	 * Created only on the calendar paths (pass status other than 1 or 2) and read by the later
	 * steps of the same action sequence.
	 */
	private CalendarPanel calendarPanel;
	/**
	 * Value returned by calendarPanel.setPlayPassCountAdd: 0 returns to the main screen, 1 picks
	 * copper, 2 silver and any other value gold.
	 */
	private int cupType;
	/**
	 * Image path for UnlockCupPanel, built from the tier folder plus LevelDailyData.getCupName for
	 * the calendar's day of the month.
	 */
	private String cupPath;

	
	/**
	 * combocount is the hit count shown in the combo label, and its value also picks the label
	 * type and its x position.
	 */
	public WinViewDaily(int combocount) {
		unloaded = false;
		MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		
		if(AssetsValues.performance > 1){
			MyAssets.getManager().load(spinepath1, SkeletonData.class);
			MyAssets.getManager().load(spinepath2, SkeletonData.class);
			MyAssets.getManager().load(spinepath4, SkeletonData.class);
			MyAssets.getManager().load(spinepath5, SkeletonData.class);
			MyAssets.getManager().load(spinepath6, SkeletonData.class);
			MyAssets.getManager().load(spinepath7, SkeletonData.class);
			MyAssets.getManager().load(effectpath1, ParticleEffect.class);
			MyAssets.getManager().load(effectpath2, ParticleEffect.class);
		}
		// The load calls above only queue; this blocks until all of them are ready, which every
		// AssetManager get call below requires.
		MyAssets.getManager().finishLoading();
		


		// Stores the number of balls present at the moment of winning on the shared game state.
		GameStateData.instance.winBallCount = GameStateData.instance.balls.size;
		// The completion sound is wrapped in a runnable so it can be handed to the interstitial as
		// its callback, or run at once when no ad is shown.
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				SoundPlayer.instance.playsound(SoundData.LevelComplete_Show);
				
			}
		};
		// An ad is attempted only when one is ready and the network is connected; otherwise the
		// sound plays immediately.
		if(PoolGame.getGame().platformAll.doodleHelper.isInterstitialReady() && PoolGame.getGame().platformAll.doodle.isNetworkConnected()){
			PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_win", runnable);
		}else{
			runnable.run();
		}
		
		// When FlurryData.instance is null the first-completion event is skipped.
		if(FlurryData.instance!=null){
			FlurryData.instance.firstCompleteDaily(PoolGame.getGame().selectDayView.getLevelID());
		}
		// Records the daily win and returns the status that drives the rest of the screen: 1 and 2
		// reveal only the next button, 3 flies the bronze icon to the calendar, and any other
		// value flies the silver icon; 1 and 3 also select the yesterday medal animations.
		int passStatus = LevelDailyData.instance.win();
		
		// Created only after finishLoading, since get needs the layout asset to be loaded.
		ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();
		addActor(ccsg);
		ccsg.setTouchable(Touchable.enabled);
		//屏幕比16:9更长时，按照比例放大上方底部图片
		
		float viewRate = GlobalViewPort.getShipeiExtendViewport().getWorldWidth()/GlobalViewPort.getShipeiExtendViewport().getWorldHeight();
		
		// Which of these two icons flies to the calendar depends on the pass status; the silver
		// one also fixes where the medal group is placed.
		Actor bronzeIcon = ccsg.findActor("copperCoin");
		Actor silverIcon = ccsg.findActor("goldCoin");
		final Actor image = ccsg.findActor("pic_bg");
		final Actor mask = ccsg.findActor("mask");
		final Actor people = ccsg.findActor("people");
		final Actor spine_logo = ccsg.findActor("pic_flag2");
		final Actor text_congratulations = ccsg.findActor("pic_success2");
		final Actor left_light = ccsg.findActor("left_light");
		final Actor right_light = ccsg.findActor("right_light");
		// Flag and title start hidden; the animated path shows the title after 0.5 seconds and
		// replaces the flag with a spine, while the low-performance path shows both at once.
		spine_logo.setVisible(false);
		text_congratulations.setVisible(false);
		//用于全面屏上下流海适配
		text_congratulations.setY(text_congratulations.getY(Align.center)+GlobalViewPort.getShipeiExtendViewport().getYmore(),Align.center);
		// All three full-screen images get the viewport's modScale; the origins set below decide
		// in which direction that scale grows.
		image.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
		mask.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
		people.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
		// 0.5625 is 9/16 as width over height: a 720x1280 screen takes the normal branch, while
		// 720x1560 (about 0.46) takes the tall branch.
		if(viewRate<0.5625f){
			//全面屏
			image.setOrigin(Align.bottom);
			mask.setOrigin(Align.top);
			people.setOrigin(Align.top);
			// Shifts both icons and the flag up by getYmore, the same offset given to the title.
			setActorY(bronzeIcon);
			setActorY(silverIcon);
			setActorY(spine_logo);
			// Raises each light by half of the background's extra height; a 400-high image at
			// modScale 1.2 grows by 80, so the light moves up 40.
			left_light.setY(left_light.getY()+(image.getHeight()*GlobalViewPort.getShipeiExtendViewport().getModScale()-image.getHeight())/2);
			right_light.setY(right_light.getY()+(image.getHeight()*GlobalViewPort.getShipeiExtendViewport().getModScale()-image.getHeight())/2);
		}else{
			//正常屏
			image.setOrigin(Align.center);
			mask.setOrigin(Align.center);
			people.setOrigin(Align.center);
		}
		
		// btn_next is reparented into a same-sized group at its old position and centred inside
		// it, so the click scaling and the later fade act on the group while the button keeps its
		// place.
		final Actor btn_next = ccsg.findActor("btn_next");
		next_group = new Group();
		next_group.setSize(btn_next.getWidth(), btn_next.getHeight());
		next_group.setPosition(btn_next.getX(), btn_next.getY());
		btn_next.getParent().addActor(next_group);
		btn_next.setPosition(next_group.getWidth()/2, next_group.getHeight()/2, Align.center);
		next_group.addActor(btn_next);
		// Hidden, transparent and untouchable until addBtnNextAnim reveals it, so the button
		// cannot be pressed during the opening animation.
		next_group.getColor().a=0;
		next_group.setVisible(false);
		next_group.setTouchable(Touchable.disabled);
		// On click the view goes to the main screen, through a black fade overlay when performance
		// is above 1.
		next_group.addListener(new BiggerClickListener(next_group, 0.9f){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Runnable runnable = new Runnable() {
					
					@Override
					public void run() {
						PoolBase.getBase().setScreen(MainScreenBase.initMainScreen(0));
						SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
					}
				};
				// The screen change is passed to the black fade overlay as its callback; any
				// exception while building or adding the overlay, such as when the view has no
				// stage, is only printed.
				if(AssetsValues.performance > 1){
					try {
						getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(), runnable));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{
					runnable.run();
				}
				
			}
			
		});
		
		if(AssetsValues.performance > 1){
			// The shine is built here but added to next_group only in addBtnNextAnim; its centre
			// is taken from btn_next, which already sits at the centre of next_group, so it lines
			// up with the button once added.
			playActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinepath1));
			playActor.state.setAnimation(0, "animation", true);
			playActor.skeleton.setSkin("REVIVE");
			// The looping shine plays at 60 percent speed.
			playActor.state.setTimeScale(0.6f);
			playActor.setPosition(btn_next.getX()+btn_next.getWidth()/2, btn_next.getY()+btn_next.getHeight()/2, Align.center);
			
			// The static left and right lights are replaced by looping spines at x 360 and 70
			// units below each image's y, inserted just after each image so they take its place in
			// the draw order.
			SkeletonActor2 leftSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinepath6));
			leftSpine.state.setAnimation(0, "animation", true);
			leftSpine.setPosition(360, left_light.getY()-70, Align.center);
			ccsg.addActorAfter(left_light, leftSpine);
			SkeletonActor2 rightSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinepath7));
			rightSpine.state.setAnimation(0, "animation", true);
			rightSpine.setPosition(360, right_light.getY()-70, Align.center);
			ccsg.addActorAfter(right_light, rightSpine);
			left_light.setVisible(false);
			right_light.setVisible(false);
		}
		
		// From 10 upward the count moves into a Label3 that copies this label's style and is
		// inserted right after it, replacing it on screen; counts ending in 1 get their own x
		// positions.
		Label l = ccsg.findActor("text_combo");
		Actor pic_hits = ccsg.findActor("pic_hits");
		pic_hits.setX(428, Align.center);
		Label3 la3 = null;
		// For 10 to 19 the Label3 centre goes to x 350 for 11 and to 330 for the rest; 15, for
		// example, lands at 330.
		if(combocount>=10 && combocount <= 19){
			l.setVisible(false);
			la3 = new Label3("", new Label.LabelStyle(l.getStyle()));
			la3.setFontScale(1.25f);
			la3.setAlignment(Align.right);
			if(combocount == 11){
				la3.setPosition(350, l.getY(Align.center), Align.center);
			}else{
				la3.setPosition(330, l.getY(Align.center), Align.center);
			}
			la3.setText(""+combocount);
			la3.setName("label3");
			l.getParent().addActorAfter(l, la3);
		}else{
			// Counts below 10 and counts of 20 or more reach this branch; the font scale here only
			// shows for counts below 10, since the label is hidden for the rest.
			l.setFontScale(1.25f);
			if(combocount>=20){
				l.setVisible(false);
				la3 = new Label3("", new Label.LabelStyle(l.getStyle()));
				la3.setFontScale(1.25f);
				la3.setAlignment(Align.right);
				// For 20 and up, counts whose last digit is 1 sit at 355 and the others at 345; 21
				// and 31 go to 355, 25 to 345.
				if(combocount % 10 == 1){
					la3.setPosition(355, l.getY(Align.center), Align.center);
				}else{
					la3.setPosition(345, l.getY(Align.center), Align.center);
				}
				la3.setText(""+combocount);
				la3.setName("label3");
				l.getParent().addActorAfter(l, la3);
			}else{
				// Counts below 10 keep the layout label: 1 is centred at 325.5 and any other
				// count, including zero or a negative one, at 315.5.
				if(combocount==1){
					l.setX(325.5f, Align.center);
				}else{
					l.setX(315.5f, Align.center);
				}
			}
			// The layout label gets the number as its text even when it is hidden and a Label3
			// shows it instead.
			l.setText(""+combocount);
		}
		
		// Whichever label is visible starts lower and transparent, then slides up to its resting
		// centre while fading in over one second.
		if(la3!=null){
			float y = la3.getY(Align.center);
			la3.setY(y-50);
			la3.getColor().a=0;
			la3.addAction(Actions.parallel(Actions.moveToAligned(la3.getX(Align.center), y, Align.center, 1), Actions.fadeIn(1)));
		}else{
			float y = l.getY(Align.center);
			l.setY(y-50, Align.center);
			l.getColor().a=0;
			l.addAction(Actions.parallel(Actions.moveToAligned(l.getX(Align.center), y, Align.center, 1), Actions.fadeIn(1)));
		}
		
		// The hits image gets the same one-second rise from 50 units below and the same fade-in.
		float y = pic_hits.getY(Align.center);
		pic_hits.setY(y-50, Align.center);
		pic_hits.getColor().a=0;
		pic_hits.addAction(Actions.parallel(Actions.moveToAligned(pic_hits.getX(Align.center), y, Align.center, 1), Actions.fadeIn(1)));
		// The ribbon particle sits at the left edge at y 1280 plus getYmore, the same extra offset
		// used for the title.
		if(AssetsValues.performance > 1){
			ParticleEffect cfeffect = MyAssets.getManager().get(effectpath1);
			Actor paraActor = new MyParticleActor(cfeffect);
			paraActor.setPosition(0, 1280+GlobalViewPort.getShipeiExtendViewport().getYmore());
			addActor(paraActor);
			
		}
		
		// Both icons start hidden; the paths below reveal only the one that matches the pass
		// status.
		bronzeIcon.setVisible(false);
		silverIcon.setVisible(false);
		if(AssetsValues.performance > 1){
			SkeletonData skeletonData = MyAssets.getManager().get(spinepath4);
			
			// The medal spine gets four fifths of each frame's delta, so its animations run at 80
			// percent speed.
			final SkeletonGroup sg = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData){

				@Override
				public void act(float delta) {
					super.act(delta*4/5);
				}
				
			};
			
			final Group group = new Group();
			group.addActor(sg);
			group.setPosition(silverIcon.getX(Align.center), silverIcon.getY(Align.center), Align.center);
			// A group scale of 1.75 combined with the root bone scale of 0.6 below draws the medal
			// at 1.05 times its skeleton size.
			group.setScale(1.75f);
			// Pass status 1 or 3 plays the yesterday intro and any other status the day intro.
			if(passStatus == 1 || passStatus == 3){
				sg.actor2.state.setAnimation(0, "yesterday_in", false);
			}else{
				sg.actor2.state.setAnimation(0, "day_in", false);
			}
			sg.actor2.skeleton.getRootBone().setScale(0.6f);
			// When either intro completes, the matching looping show animation replaces it;
			// completions of the looping show animations match neither name and are ignored.
			sg.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
				
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					if(entry.getAnimation().getName().equals("yesterday_in") || entry.getAnimation().getName().equals("day_in")){
						if(passStatus == 1 || passStatus == 3){
							sg.actor2.state.setAnimation(0, "yesterday_show", true);
						}else{
							sg.actor2.state.setAnimation(0, "day_show", true);
						}
					}
				}
			});
			
			// Plays flag once and then loops flag2 through the listener below; it sits 24 units
			// above the centre of the static flag it replaces.
			final SkeletonActor2 spine_flag = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinepath2));
			spine_flag.state.setAnimation(0, "flag", false);
			spine_flag.setPosition(spine_logo.getX(Align.center), spine_logo.getY(Align.center)+24, Align.center);
			spine_flag.state.addListener(new AnimationState.AnimationStateAdapter() {
				
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					super.complete(entry);
					if(entry.getAnimation().getName().equals("flag")){
						spine_flag.state.setAnimation(0, "flag2", true);
					}
				}
			});
			
			
			// ParticleEffect's copy constructor gives this actor its own instance, separate from
			// the effect held by the asset manager.
			ParticleEffect jlEffect = new ParticleEffect((ParticleEffect) MyAssets.getManager().get(effectpath2));
			final MyParticleActor jiangpai = new MyParticleActor(false, jlEffect);
			jiangpai.setPosition(group.getX(Align.center), group.getY(Align.center), Align.center);
			
			// Timeline of the animated path: at once the flag spine is inserted after the static
			// flag; 0.5 seconds later the title, medal group and medal particle appear; one second
			// after that the pass status is acted on.
			addAction(Actions.sequence(Actions.run(new Runnable() {
				
				@Override
				public void run() {
					ccsg.addActorAfter(spine_logo, spine_flag);
				}
			}),Actions.delay(0.5f),Actions.run(new Runnable() {
				
				@Override
				public void run() {
					text_congratulations.setVisible(true);
					// The medal group draws right after the silver icon, and the particle is
					// inserted before the group so it draws behind the medal.
					silverIcon.getParent().addActorAfter(silverIcon, group);
					group.getParent().addActorBefore(group, jiangpai);
				}
			}),Actions.delay(1),Actions.run(new Runnable() {
				
				@Override
				public void run() {
					//下面写入第一次日历弹窗效果
					System.out.println(passStatus);
					// Status 1 or 2 only reveals the next button; 3 uses the bronze icon and any
					// other value the silver icon.
					if(passStatus==1 || passStatus==2){
						//只显示下一关按钮
						addBtnNextAnim();
					}else if(passStatus==3){
						// The calendar is created first and inserted behind the bronze icon; 0.1
						// seconds later the medal is removed and the icon takes its place.
						addAction(Actions.sequence(Actions.run(new Runnable() {
							
							@Override
							public void run() {
								calendarPanel = new CalendarPanel(false);
								bronzeIcon.getParent().addActorBefore(bronzeIcon, calendarPanel);
							}
						}),Actions.delay(0.1f),Actions.run(new Runnable() {
							
							// Hold the moving icon and the centre of the calendar cell it flies
							// to.
							Actor action;
							float endX, endY;
							@Override
							public void run() {
								//显示铜币
								bronzeIcon.setVisible(true);
								bronzeIcon.setOrigin(Align.center);
								group.setVisible(false);
								jiangpai.remove();
								group.remove();
								Actor bg = calendarPanel.findActor("bg");
								// Target height just above the calendar background: its centre
								// plus 40 percent of its height plus half the icon height, minus
								// 20; a bg centred at 600 and 800 high with a 100-high icon gives
								// 600+320+50-20 = 950.
								float y = bg.getY(Align.center)+bg.getHeight()*0.8f*0.5f+bronzeIcon.getHeight()/2-20;
								// The selected day's centre is in calGroup coordinates; both
								// conversions change the vector in place, leaving v2 in this
								// view's coordinates.
								Vector2 v = new Vector2(calendarPanel.selectDay.getX(Align.center), calendarPanel.selectDay.getY(Align.center));
								Vector2 v2 = calendarPanel.calGroup.localToStageCoordinates(v);
								stageToLocalCoordinates(v2);
								
								// Ring animation played once at the calendar cell after the icon
								// lands there.
								final SkeletonActor2 quan = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinepath5));
								quan.state.setAnimation(0, "show", false);
								quan.setPosition(v2.x, v2.y, Align.center);
								
								action = bronzeIcon;
								
								endX = v2.x;
								endY = v2.y;
								
								// Rise to the calendar in 0.3 s, show the calendar, wait 1 s, fly
								// to the day cell while shrinking to 0.265 in 0.5 s, mark the day
								// passed and swap the icon for the ring, then after 0.5 s read the
								// cup tier, after 1 s more act on it, and after another 1 s add
								// UnlockCupPanel.
								action.addAction(Actions.sequence(Actions.moveToAligned(action.getX(Align.center), y, Align.center, 0.3f),Actions.delay(0.1f),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										calendarPanel.setCalShow();
									}
								}),Actions.delay(1),Actions.parallel(Actions.moveToAligned(endX, endY, Align.center, 0.5f),Actions.scaleTo(0.265f, 0.265f, 0.5f)),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										calendarPanel.selectDay.setPass(true);
										bronzeIcon.setVisible(false);
										bronzeIcon.getParent().addActor(quan);
									}
								}),Actions.delay(0.5f),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										// setPlayPassCountAdd runs once, after the day is marked
										// passed, and its result is kept in cupType for the next
										// two steps.
										cupType = calendarPanel.setPlayPassCountAdd();
									}
								}),Actions.delay(1),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										// Tier 0 leaves for the main screen, with the black fade
										// when performance is above 1; tiers 1 and 2 pick the
										// copper and silver folders and any other value gold, and
										// in all three the calendar is hidden.
										if(cupType == 0){
											Runnable runnable = new Runnable() {
												
												@Override
												public void run() {
													PoolBase.getBase().setScreen(MainScreenBase.initMainScreen(0));
													SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
												}
											};
											if(AssetsValues.performance > 1){
												try {
													getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(), runnable));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											else{
												runnable.run();
											}
										}else if(cupType == 1){
											cupPath = "ccs/pics/game/cups/big/copper/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}else if(cupType == 2){
											cupPath = "ccs/pics/game/cups/big/silver/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}else{
											cupPath = "ccs/pics/game/cups/big/gold/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}
									}
								}),Actions.delay(1),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										System.out.println("cupType:"+cupType);
										// Shows the cup unlock panel using the path and tier set
										// one second earlier.
										addActor(new UnlockCupPanel(cupPath, cupType));
									}
								})
								));
								
							}
						})));
					}else{
						// Same flow as the bronze branch, but the calendar goes behind the silver
						// icon and the silver icon is the one that flies.
						addAction(Actions.sequence(Actions.run(new Runnable() {
							
							@Override
							public void run() {
								calendarPanel = new CalendarPanel(false);
								silverIcon.getParent().addActorBefore(silverIcon, calendarPanel);
							}
						}),Actions.delay(0.1f),Actions.run(new Runnable() {
							
							Actor action;
							float endX, endY;
							@Override
							public void run() {
								silverIcon.setVisible(true);
								silverIcon.setOrigin(Align.center);
								group.setVisible(false);
								jiangpai.remove();
								group.remove();
								Actor bg = calendarPanel.findActor("bg");
								float y = bg.getY(Align.center)+bg.getHeight()*0.8f*0.5f+bronzeIcon.getHeight()/2-20;
								Vector2 v = new Vector2(calendarPanel.selectDay.getX(Align.center), calendarPanel.selectDay.getY(Align.center));
								Vector2 v2 = calendarPanel.calGroup.localToStageCoordinates(v);
								stageToLocalCoordinates(v2);
								
								
								final SkeletonActor2 quan = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), (SkeletonData) MyAssets.getManager().get(spinepath5));
								quan.state.setAnimation(0, "show", false);
								quan.setPosition(v2.x, v2.y, Align.center);
								
								action = silverIcon;
								
								endX = v2.x;
								endY = v2.y;
								
								action.addAction(Actions.sequence(Actions.moveToAligned(action.getX(Align.center), y, Align.center, 0.3f),Actions.delay(0.1f),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										calendarPanel.setCalShow();
									}
								}),Actions.delay(1),Actions.parallel(Actions.moveToAligned(endX, endY, Align.center, 0.5f),Actions.scaleTo(0.265f, 0.265f, 0.5f)),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										calendarPanel.selectDay.setPass(true);
										silverIcon.setVisible(false);
										silverIcon.getParent().addActor(quan);
									}
								}),Actions.delay(0.5f),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										cupType = calendarPanel.setPlayPassCountAdd();
									}
								}),Actions.delay(1),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										if(cupType == 0){
											Runnable runnable = new Runnable() {
												
												@Override
												public void run() {
													PoolBase.getBase().setScreen(MainScreenBase.initMainScreen(0));
													SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
												}
											};
											if(AssetsValues.performance > 1){
												try {
													getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(), runnable));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											else{
												runnable.run();
											}
										}else if(cupType == 1){
											cupPath = "ccs/pics/game/cups/big/copper/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}else if(cupType == 2){
											cupPath = "ccs/pics/game/cups/big/silver/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}else{
											cupPath = "ccs/pics/game/cups/big/gold/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}
									}
								}),Actions.delay(1),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										System.out.println("cupType:"+cupType);
										addActor(new UnlockCupPanel(cupPath, cupType));
									}
								})
								));
								
							}
						})));
					}
				}
			})));
		}else{
			// Low-performance path: with no spines or particles, the flag, title and the icon
			// matching the pass status appear at once, and the branching runs after 0.5 seconds.
			spine_logo.setVisible(true);
			text_congratulations.setVisible(true);
			if(passStatus==1 || passStatus==3){
				bronzeIcon.setVisible(true);
			}else{
				silverIcon.setVisible(true);
			}
			addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable() {
				
				@Override
				public void run() {
					
					//下面写入第一次日历弹窗效果
					System.out.println(passStatus);
					if(passStatus==1 || passStatus==2){
						//只显示下一关按钮
						addBtnNextAnim();
					}else if(passStatus==3){
						// Same calendar flow as the animated path, but the icon starts moving
						// after one second, there is no medal to remove and no ring at the cell.
						addAction(Actions.sequence(Actions.run(new Runnable() {
							
							@Override
							public void run() {
								calendarPanel = new CalendarPanel(false);
								bronzeIcon.getParent().addActorBefore(bronzeIcon, calendarPanel);
							}
						}),Actions.delay(1),Actions.run(new Runnable() {
							
							Actor action;
							float endX, endY;
							
							@Override
							public void run() {
								bronzeIcon.setOrigin(Align.center);
								Actor bg = calendarPanel.findActor("bg");
								float y = bg.getY(Align.center)+bg.getHeight()*0.8f*0.5f+bronzeIcon.getHeight()/2-20;
								Vector2 v = new Vector2(calendarPanel.selectDay.getX(Align.center), calendarPanel.selectDay.getY(Align.center));
								Vector2 v2 = calendarPanel.calGroup.localToStageCoordinates(v);
								stageToLocalCoordinates(v2);
								
								action = bronzeIcon;
								
								endX = v2.x;
								endY = v2.y;
								
								action.addAction(Actions.sequence(Actions.moveToAligned(action.getX(Align.center), y, Align.center, 0.3f),Actions.delay(0.1f),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										calendarPanel.setCalShow();
									}
								}),Actions.delay(1),Actions.parallel(Actions.moveToAligned(endX, endY, Align.center, 0.5f),Actions.scaleTo(0.265f, 0.265f, 0.5f)),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										calendarPanel.selectDay.setPass(true);
										bronzeIcon.setVisible(false);
									}
								}),Actions.delay(0.5f),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										cupType = calendarPanel.setPlayPassCountAdd();
									}
								}),Actions.delay(1),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										if(cupType == 0){
											Runnable runnable = new Runnable() {
												
												@Override
												public void run() {
													PoolBase.getBase().setScreen(MainScreenBase.initMainScreen(0));
													SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
												}
											};
											// Performance was not above 1 when this path was
											// chosen, so unless that value changes, the main
											// screen is set at once without the fade.
											if(AssetsValues.performance > 1){
												try {
													getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(), runnable));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											else{
												runnable.run();
											}
										}else if(cupType == 1){
											cupPath = "ccs/pics/game/cups/big/copper/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}else if(cupType == 2){
											cupPath = "ccs/pics/game/cups/big/silver/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}else{
											cupPath = "ccs/pics/game/cups/big/gold/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}
									}
								}),Actions.delay(1),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										System.out.println("cupType:"+cupType);
										addActor(new UnlockCupPanel(cupPath, cupType));
									}
								})
								));
								
							}
						})));
					}else{
						// Silver-icon version of the low-performance calendar flow.
						addAction(Actions.sequence(Actions.run(new Runnable() {
							
							@Override
							public void run() {
								calendarPanel = new CalendarPanel(false);
								silverIcon.getParent().addActorBefore(silverIcon, calendarPanel);
							}
						}),Actions.delay(1),Actions.run(new Runnable() {
							
							Actor action;
							float endX, endY;
							@Override
							public void run() {
								silverIcon.setOrigin(Align.center);
								Actor bg = calendarPanel.findActor("bg");
								float y = bg.getY(Align.center)+bg.getHeight()*0.8f*0.5f+silverIcon.getHeight()/2-20;
								Vector2 v = new Vector2(calendarPanel.selectDay.getX(Align.center), calendarPanel.selectDay.getY(Align.center));
								Vector2 v2 = calendarPanel.calGroup.localToStageCoordinates(v);
								stageToLocalCoordinates(v2);
								
								action = silverIcon;
								
								endX = v2.x;
								endY = v2.y;
								
								action.addAction(Actions.sequence(Actions.moveToAligned(action.getX(Align.center), y, Align.center, 0.3f),Actions.delay(0.1f),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										calendarPanel.setCalShow();
									}
								}),Actions.delay(1),Actions.parallel(Actions.moveToAligned(endX, endY, Align.center, 0.5f),Actions.scaleTo(0.265f, 0.265f, 0.5f)),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										calendarPanel.selectDay.setPass(true);
										silverIcon.setVisible(false);
									}
								}),Actions.delay(0.5f),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										cupType = calendarPanel.setPlayPassCountAdd();
									}
								}),Actions.delay(1),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										if(cupType == 0){
											Runnable runnable = new Runnable() {
												
												@Override
												public void run() {
													PoolBase.getBase().setScreen(MainScreenBase.initMainScreen(0));
													SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
												}
											};
											if(AssetsValues.performance > 1){
												try {
													getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(), runnable));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											else{
												runnable.run();
											}
										}else if(cupType == 1){
											cupPath = "ccs/pics/game/cups/big/copper/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}else if(cupType == 2){
											cupPath = "ccs/pics/game/cups/big/silver/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}else{
											cupPath = "ccs/pics/game/cups/big/gold/"+LevelDailyData.getCupName(calendarPanel.getDateOfMonth())+".png";
											calendarPanel.hide();
										}
									}
								}),Actions.delay(1),Actions.run(new Runnable() {
									
									@Override
									public void run() {
										System.out.println("cupType:"+cupType);
										addActor(new UnlockCupPanel(cupPath, cupType));
									}
								})
								));
							}
						})));
					}
					
				}
			})));
		}
		
		
	}
	
	/**
	 * 显示下一关按钮
	 */
	private void addBtnNextAnim(){
		// After 0.5 s the group becomes visible and touchable at once while fading to full opacity
		// over 0.5 s; 0.5 s later the shine is attached, only when performance is above 1, since
		// playActor is null otherwise.
		next_group.addAction(Actions.sequence(Actions.delay(0.5f),Actions.parallel(Actions.visible(true),Actions.alpha(1, 0.5f), Actions.touchable(Touchable.enabled)),Actions.delay(0.5f),Actions.run(new Runnable() {
			
			@Override
			public void run() {
				if(AssetsValues.performance > 1){
					next_group.addActor(playActor);
				}
			}
		})));
	}
	
	@Override
	public void dispose() {
		// Unloads the layout and, under the same performance check as the constructor, the spine
		// and particle assets, only on the first call.
		if(lazyload && !unloaded){
			unloaded = true;
			MyAssets.getManager().unload(uipath1);
			if(AssetsValues.performance > 1){
				MyAssets.getManager().unload(spinepath1);
				MyAssets.getManager().unload(spinepath2);
				MyAssets.getManager().unload(spinepath4);
				MyAssets.getManager().unload(spinepath5);
				MyAssets.getManager().unload(spinepath6);
				MyAssets.getManager().unload(spinepath7);
				MyAssets.getManager().unload(effectpath1);
				MyAssets.getManager().unload(effectpath2);
			}
		}
	}
	
	
	/**
	 * Moves an actor up by getYmore: its centre becomes the old bottom plus half the height plus
	 * getYmore, so y 100, height 50 and getYmore 30 give a centre of 155 and a new bottom of 130.
	 */
	public void setActorY(Actor a){
		a.setY(a.getY()+a.getHeight()/2+GlobalViewPort.getShipeiExtendViewport().getYmore(), Align.center);
	}
}
