/*
 * Portrait version of the cue-stick tile: it loads its own layout synchronously, picks one visible
 * status badge each frame from UserData and LevelData.instance.stickunlocki, starts rewarded
 * videos from the get badges and bobs the equipped stick. It adds no spine effect, so choosen
 * stays the layout's own highlight, and it does not touch text_id or star actors.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.UserData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class StickItemP extends Group implements Disposable{

	private final String uipath1="ccs/portrait/stickItemP.json";
	/**
	 * Paired with unloaded so dispose unloads the layout at most once.
	 */
	boolean lazyload;
	boolean unloaded;
	
	private  final Group ccsg;
	private final Actor status_get, status_getd, status_getr, status_use, status_lock;
	private Actor status_equip, choosen;
	
	private Actor stickActor;

	/**
	 * Resting position of stickActor, saved by setStick for when the bobbing stops.
	 */
	Vector2 spo = new Vector2();
	/**
	 * Marks a get click made with no video ready; the per-frame action keeps retrying while it is
	 * set.
	 */
	boolean getclick = false;
	int titleid;
	int stickid;

	public StickItemP(int titleid, int stickid) {
		lazyload=true;
		unloaded=false;
		if(lazyload){
			unloaded=false;
			MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			if(AssetsValues.performance>=1){
			}
			// Blocks until the layout is loaded so the get call below succeeds.
			MyAssets.getManager().finishLoading();
		}
		
		this.titleid = titleid;
		this.stickid = stickid;

		ManagerUIEditor editor = MyAssets.getManager().get(uipath1);
		ccsg = editor.createGroup();
		addActor(ccsg);

		setSize(ccsg.getWidth(), ccsg.getHeight());
		
		//其他球杆
		Group gs = ccsg.findActor("sticks");
		// Stick images ignore touch so clicks reach the status badges; all start hidden until
		// setStick shows one.
		gs.setTouchable(Touchable.disabled);
		for (Actor a : gs.getChildren()) {
			a.setVisible(false);
		}

		//选中状态显示
		choosen = ccsg.findActor("choosen");
		choosen.setVisible(false);
		
		//未解锁状态
		status_lock = ccsg.findActor("status_lock");
		status_lock.setVisible(false);
		
		//已装备状态
		status_equip = ccsg.findActor("status_equip");
		
		//装备状态
		status_use = ccsg.findActor("status_use");
		status_use.setTouchable(Touchable.enabled);
		status_use.addListener(new ShadowClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Equipping needs state 2, which the reward callback stores, or no LevelData at
				// all.
				if(LevelData.instance==null||LevelData.instance.stickunlocki[stickid]==2){
					UserData.data.setStick_choosen(stickid);
					SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
				}
			}
		});
		
		//获得状态
		status_get = ccsg.findActor("status_get");
		status_get.setTouchable(Touchable.enabled);
		status_get.addListener(new ShadowClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Video unlock applies only to sticks in state 1.
				if(LevelData.instance.stickunlocki[stickid]!=2&&LevelData.instance.stickunlocki[stickid]==1){
					if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")) {
						// Reward callback: store state 2, make this the chosen stick, play the
						// equip sound.
						Runnable task = new Runnable() {
							@Override
							public void run() {
								LevelData.instance.setSticki(stickid, 2);
								UserData.data.setStick_choosen(stickid);
								SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
							}
						};
						PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_get", "1");
						PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo", task);
						getclick=false;
					} else {
						// Defer the request; the per-frame action shows the waiting badge and
						// starts the video later.
						getclick=true;
					}
				}
			}
		});
		status_getd = ccsg.findActor("status_getd");
		// Mirrors the status_get handler for the waiting badge.
		status_getd.addListener(new ShadowClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(LevelData.instance.stickunlocki[stickid]!=2&&LevelData.instance.stickunlocki[stickid]==1){
					if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")) {
						Runnable task = new Runnable() {
							@Override
							public void run() {
								LevelData.instance.setSticki(stickid, 2);
								UserData.data.setStick_choosen(stickid);
								SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
							}
						};
						PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_get", "1");
						PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo", task);
						getclick=false;
					} else {
						getclick=true;
					}
				}
			}
		});

		status_getr = ccsg.findActor("status_getr");
		status_getr.setOrigin(Align.center);
		// Continuous spin of one full turn per 2 seconds about the center.
		status_getr.addAction(Actions.forever(Actions.rotateBy(-360f, 2f)));
		
		final Actor status_getds = ccsg.findActor("status_getds");
		// Recomputed each frame after hiding every badge: chosen shows equipped, state 1 shows a
		// get badge, other states but 2 show the lock, and the rest show use.
		addAction(new Action(){
			@Override
			public boolean act(float delta) {
				status_use.setVisible(false);
				choosen.setVisible(false);
				status_lock.setVisible(false);
				status_equip.setVisible(false);
				
				status_getd.setVisible(false);
				status_get.setVisible(false);
				status_getr.setVisible(false);
				status_getds.setVisible(false);
				if(stickid==UserData.data.getStick_choosen()){
					choosen.setVisible(true);
					status_equip.setVisible(true);
				}else if(LevelData.instance!=null&&LevelData.instance.stickunlocki[stickid]!=2){
					if(LevelData.instance.stickunlocki[stickid]==1){
						// With neither a ready video nor a network connection, status_getds shows.
						if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")||PoolGame.getGame().platformAll.doodle.isNetworkConnected()){
							if(getclick){
								status_getd.setVisible(true);
								status_getr.setVisible(true);
								// The deferred request fires as soon as a video is ready, and
								// clearing getclick stops a second launch.
								if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")) {
									Runnable task = new Runnable() {
										@Override
										public void run() {
											LevelData.instance.setSticki(stickid, 2);
											UserData.data.setStick_choosen(stickid);
											SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
										}
									};
									PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_get", "1");
									PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo", task);
									getclick=false;
								}
							}else{
								status_get.setVisible(true);
							}
						}else{
							status_getds.setVisible(true);
						}
					}else{
						status_lock.setVisible(true);
					}
				}else{
					status_use.setVisible(true);
				}
				// Never finishes, so the badges keep tracking shared state.
				return false;
			}
			
		});
	}
	
	@Override
	public void dispose() {
		// A repeat call does nothing once unloaded is set.
		if(lazyload&&!unloaded){
			unloaded=true;
			MyAssets.getManager().unload(uipath1);
			if(AssetsValues.performance>=1){
			}
		}
	}
	
	public void setStick(String name) {
		// An unknown name leaves stickActor null and adds no action.
		stickActor = ccsg.findActor(name);
		if(stickActor!=null){
			stickActor.setVisible(true);
			spo.set(stickActor.getX(), stickActor.getY());
			// Starts bobbing when this stick becomes chosen, with a 5 px rise and then a steady 10
			// px swing, and on deselection clears actions and snaps back to spo.
			addAction(new Action(){
				boolean move = false;
	
				@Override
				public boolean act(float delta) {
					if (!move && stickid == UserData.data.getStick_choosen()) {
						move = true;
						stickActor.addAction(Actions.sequence(Actions.moveBy(0, 5f, 0.5f, Interpolation.sineOut), Actions.forever(Actions.sequence(Actions.moveBy(0, -10f, 1.0f, Interpolation.sine), Actions.moveBy(0, 10f, 1.0f, Interpolation.sine)))));
					} else if (move && stickid != UserData.data.getStick_choosen()) {
						move = false;
						stickActor.clearActions();
						stickActor.setPosition(spo.x, spo.y);
					}
					return false;
				}
				
			});
		}
	}
	
	
}
