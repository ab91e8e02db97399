/*
 * Builds the level-failed panel, which offers either a continue through a rewarded video with a
 * five-second countdown or a replay. The constructor loads the layout, plus two Spine skeletons
 * when AssetsValues.performance is at least 1, and logs the failure. It then chains timed actions:
 * the skeleton animations, the fade-in of the countdown label, and the countdown itself, which
 * disables and fades the continue button at zero. Watching the video resets the life and game
 * status in GameStateData and closes the panel, while replay switches to a fresh GameScreen. Game
 * blur is switched on here and off in dispose, which also unloads what the constructor loaded.
 */
package com.qs.pool.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.action.MyActions;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.listener.ShadowClickListener3Group;
import com.qs.pool.PoolGame;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreen;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonGroup;

public class ContinueView4 extends ContinueViewBase{

	private final String spine1 = "spine3/continue1.skel";
	private final String spine2 = "spine3/continue2.skel";
	
	boolean lazyload = true;
	boolean unloaded = false;
	/**
	 * Seconds left on the countdown. The last timed action lowers it and stops it at 0, and the
	 * time_left label shows its floor.
	 */
	float continue_time = 5f;
	
	private SkeletonGroup mySpineActor2;
	
	private String uipath1 = "ccs/game/continuePanel4.json";
	
	public ContinueView4(final int type) {
		
		if(AssetsValues.landscape){
			uipath1 = "ccs/game/continuePanel4.json";
		}else{
			uipath1 = "ccs/portrait/continuePanel4P.json";
		}
		
		if(lazyload){
			unloaded = false;
			MyAssets.getManager().load(uipath1, ManagerUIEditor.class,
    				new ManagerUILoader.ManagerUIParameter("ccs/")
				);
			// Skeletons load only at higher performance levels. Each later use of the Spine
			// actors, including the unloading in dispose, checks the same condition.
			if(AssetsValues.performance>=1){
				MyAssets.getManager().load(spine1, SkeletonData.class);
				MyAssets.getManager().load(spine2, SkeletonData.class);
			}
			MyAssets.getManager().finishLoading();
		}	
		
		PoolGame.getGame().platformAll.doodleHelper.flurry("Level"+FlurryData.instance.getLevelRange(), "level_fail", ""+PoolGame.getGame().gameid );
		
		SoundPlayer.instance.playsound(SoundData.GameOver_Show);
		
		//==============Background===================
    	Group group =  ((ManagerUIEditor)(MyAssets.getManager().get(uipath1))).createGroup();
    	addActor(group);
    	
    	group.findActor("background").setOrigin(Align.center);
    	// The background is touchable, so touches that land on it stop at the panel.
    	group.findActor("background").setTouchable(Touchable.enabled);
    	group.findActor("background").setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
    	    	
    	
    	if(AssetsValues.performance>=1){
	    	SkeletonData skelData1 = MyAssets.getManager().get(spine1);
	        SkeletonGroup mySpineActor = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), skelData1);
	        
	        // Applying the animation at time zero and then clearing the track makes the skeleton
	        // show its first pose until the delayed start below.
	        mySpineActor.actor2.state.setAnimation(0, "animation", false);
	        mySpineActor.act(0);
	        mySpineActor.actor2.state.clearTrack(0);
	        
	        
	        SkeletonData skelData2 = MyAssets.getManager().get(spine2);
	        mySpineActor2 = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), skelData2);
	        // The second skeleton starts transparent and fades in 0.7 s after the panel opens.
	        mySpineActor2.getColor().a = 0;
	        
	        mySpineActor.setSize(1280f, 720f);
	        mySpineActor2.setSize(1280f, 720f);
	        mySpineActor.setOrigin(Align.center);
	        mySpineActor2.setOrigin(Align.center);
	        if(AssetsValues.landscape){
		        mySpineActor.setPosition(640,360,Align.center);
		        mySpineActor2.setPosition(640,360,Align.center);
	        }else{
		        mySpineActor.setPosition(360,270+485,Align.center);
		        mySpineActor2.setPosition(360,270+485,Align.center);
		        mySpineActor.setScale(0.65f);
		        mySpineActor2.setScale(0.65f);
	        }
	        mySpineActor2.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					// Replays the second animation each time it completes. The restart is deferred
					// through an action rather than run inside the listener callback, and it loops
					// until the listeners are cleared in the last second of the countdown.
					if(entry.getAnimation().getName().equals("animation") ){
						mySpineActor2.addAction(Actions.run(new Runnable(){
				    		@Override
				    		public void run() {
				    			mySpineActor2.actor2.state.setAnimation(0, "animation", false);
				    		}}));
					}
				}
			});
	        
	        // Both skeletons take the draw position of continue_back, which is then removed.
	        group.findActor("continue_back").getParent().addActorBefore(group.findActor("continue_back"), mySpineActor);
	        group.findActor("continue_back").getParent().addActorBefore(group.findActor("continue_back"), mySpineActor2);
	        group.findActor("continue_back").remove();
	        
	        // The first animation starts at 0.2 s and the second at 0.7 s.
	        addAction(Actions.sequence(
	        		Actions.delay(0.2f),
	        		Actions.run(new Runnable(){
	            		@Override
	            		public void run() {
	            			mySpineActor.actor2.state.setAnimation(0, "animation", false);
	            		}}),
	            		Actions.delay(0.5f),
	            		Actions.run(new Runnable(){
		            		@Override
		            		public void run() {
		            			mySpineActor2.actor2.state.setAnimation(0, "animation", false);
		            		}})
	            	));
    	}
        
    	//restart
    	group.findActor("button_replay").setTouchable(Touchable.enabled);
    	group.findActor("button_replay").addListener(new ShadowClickListener() {
    		
    		@Override
    		public void clicked(InputEvent event, float x, float y) {
    			
    			// Shared by both paths below: switches to a new game screen, logs the retry, shows
    			// an interstitial and stops the game-over sound.
    			Runnable startNewGame = new Runnable(){
					@Override
					public void run() {
						PoolGame.getGame().setScreen(GameScreen.initGameScreen());
						PoolGame.getGame().platformAll.doodleHelper.flurry("Level"+FlurryData.instance.getLevelRange(), "level_retry", ""+PoolGame.getGame().gameid );
						PoolGame.getGame().platformAll.doodleHelper.showInterstitial();
						SoundPlayer.instance.stopsound(SoundData.GameOver_Show);
					}
				};
				if(AssetsValues.performance>=1){
					try{
						// With effects on, the screen change is handed to a black overlay from
						// BlackBackUtils that is added to the stage; an exception here is only
						// printed.
						getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(), startNewGame));
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					startNewGame.run();
				}
    		}
    	});
    	
    	
    	
    	//button
    	group.findActor("button_continue_dark");
    	
    	final Group button_continue = group.findActor("button_continue");
    	// Each frame shows the continue button only while a rewarded video is ready or the network
    	// is connected; returning false keeps the check running.
    	button_continue.addAction(new Action(){
			@Override
			public boolean act(float delta) {
				if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo") 
						|| PoolGame.getGame().platformAll.doodle.isNetworkConnected() ) {
					button_continue.setVisible(true);
				}
				else {
					button_continue.setVisible(false);
				}
				return false;
			}});
    	
    	button_continue.addListener(new ShadowClickListener3Group() {
    		@Override
    		public void clicked(InputEvent event, float x, float y) {
    			
    			// The click checks ad readiness again. If no video is ready, it only hides the
    			// button's ready indicator.
    			if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")){
    				Runnable playOver = new Runnable(){
    		    		public void run() {
    		    			PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_continue",  "1" );
    		    			
    		    			// After the video, the life count is set to 0, a jump animation of 3
    		    			// is requested and the status returns to IDLE; then the panel closes.
    		    			GameStateData.instance.setLife(0);
    		    			GameStateData.instance.addLifeAnimJump = true;
    		    			GameStateData.instance.addLifeAnimJumpNumber = 3;
    		    			
    		    			GameStateData.instance.status = GameStateData.GameStatus.IDLE;
                			remove();
                			dispose();
    		    		}
    		    	};
    					PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo",playOver);
    					SoundPlayer.instance.stopsound(SoundData.GameOver_Show);
    			} else {
    					button_continue.findActor("button_continue_ready").setVisible(false);
    			}
    			
    		}
			});
    	
    	
    	Actor roundIcon = button_continue.findActor("button_continue_round");
    	roundIcon.setOrigin(Align.center);
    	// Spins clockwise forever, one full turn every 2 seconds.
    	roundIcon.addAction(Actions.forever(Actions.rotateBy(-360, 2)));
    	
    	
    	final Label time_left = group.findActor("time_left");
    	// The layout's font scale, used as the base for every pulse below.
    	float oldx = time_left.getFontScaleX();
    	final float oldscale = oldx;
    	time_left.addAction(new Action(){
    		private int floor = 5;
			@Override
			public boolean act(float delta) {
				// When the whole second of continue_time changes, the label plays the tick sound
				// and shows the new number. It also shrinks to half scale, grows to 1.8 times over
				// 0.23 s and settles back over 0.37 s. For example, 4.99 floors to 4, which
				// differs from the stored 5.
				int floor2 = MathUtils.floor(continue_time);
				if(floor2!=floor){
					SoundPlayer.instance.playsound(SoundData.CountDown_Show);
					
					floor=floor2;
					
					SequenceAction action =Actions.sequence(
						MyActions.labelScaleTo(oldscale*0.5f, oldscale*0.5f, 0, Interpolation.linear),
								MyActions.labelScaleTo(oldscale*1.8f, oldscale*1.8f, 0.23f, Interpolation.linear),
								MyActions.labelScaleTo(oldscale*1.0f, oldscale*1.0f, 0.37f, Interpolation.slowFast)
								);
					time_left.addAction(action);
					time_left.setText(floor);
				}
				return false;
			}});
    	// With effects on, the label starts invisible and fades in during the timed sequence.
    	if(AssetsValues.performance>=1){
    		time_left.getColor().a = 0;
    	}

    	
    	
    	
    	// Timed sequence: at 0.7 s the second skeleton fades in, at 1.0 s the label pulses and
    	// fades in, and from 1.8 s the countdown runs.
    	addAction(Actions.sequence(
    			Actions.delay(0.7f),
    			Actions.run(new Runnable(){
            		@Override
            		public void run() {
            			// postRunnable defers the change to the next frame on the render thread.
            			Gdx.app.postRunnable(new Runnable(){
    						@Override
    						public void run() {
    							if(mySpineActor2!=null) mySpineActor2.addAction(Actions.alpha(1f, 0.3f));
    						}});
            		}}),
            		
            		Actions.delay(0.3f),
            		Actions.run(new Runnable(){
	            		@Override
	            		public void run() {
	            			Gdx.app.postRunnable(new Runnable(){
	    						@Override
	    						public void run() {
	    							if(AssetsValues.performance>=1){
		    							time_left.setFontScale(0.5f);
						    			time_left.addAction(Actions.parallel(
						    					Actions.sequence(
						    						MyActions.labelScaleTo(oldscale*1.8f, oldscale*1.8f, 0.23f, Interpolation.linear),
						    						MyActions.labelScaleTo(oldscale*1.0f, oldscale*1.0f, 0.37f, Interpolation.slowFast)
						    					),
						    					Actions.alpha(1f, 0.3f)
						            		));
	    							}
	    						}});
	            		}}),
	            		
	            		Actions.delay(0.8f),
        			new Action(){
    					@Override
    					public boolean act(float delta) {
    						// Counts down by frame time. Below zero, the time is clamped to 0, the
    						// continue button is disabled and faded out, and returning true ends
    						// the sequence.
    						continue_time-=delta;
    						if(continue_time<0){
    							continue_time = 0;
    							button_continue.setTouchable(Touchable.disabled);
    							button_continue.addAction(Actions.alpha(0f, 0.3f));
    							return true;
    						}
    						// In the last second the loop listener is removed, so the second
    						// animation finishes its current play and stops.
    						if(continue_time<1 && mySpineActor2!=null){
    							mySpineActor2.actor2.state.clearListeners();
    						}
							return false;
    					}}
    			)
    			);
    	
    	// Blurs the game behind the panel until dispose.
    	PoolGame.getGame().blur = true;
	}

	
	@Override
	public void dispose() {
		// The unloaded flag makes unloading happen at most once, matching the loads made in the
		// constructor.
		if(lazyload && !unloaded){
			unloaded = true;
			MyAssets.getManager().unload(uipath1);
			if(AssetsValues.performance>=1){
				MyAssets.getManager().unload(spine1);	
				MyAssets.getManager().unload(spine2);
			}
		}
		PoolGame.getGame().blur = false;
	}
}
