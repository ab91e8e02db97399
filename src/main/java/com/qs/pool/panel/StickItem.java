/*
 * Builds one selectable cue-stick tile from an editor-made layout, loading that layout (and a
 * spine glow when AssetsValues.performance is at least 1) synchronously in the constructor and
 * unloading it in dispose. A per-frame action picks the single visible status badge from the
 * shared UserData chosen stick and LevelData.instance.stickunlocki: equipped, use, locked,
 * get-by-video or offline. The get badges start a rewarded video whose callback stores state 2 and
 * equips the stick, and getclick carries a request across frames while no video is ready. setStick
 * shows one stick image and bobs it while this stick is equipped.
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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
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
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class StickItem extends Group implements Disposable{

	private final String uipath1="ccs/game/stickItem.json";
	/**
	 * Together with unloaded, this guards dispose so the assets queued by the constructor are
	 * unloaded at most once.
	 */
	boolean lazyload;
	boolean unloaded;
	
	private  final Group ccsg;
	private final Actor status_get, status_getd, status_getr, status_use, status_lock;
	private Actor status_equip, choosen;
	
	private Actor stickActor;
	private final String spine1 = "spine2/ganbjlizi.skel";

	/**
	 * Resting position of stickActor, saved by setStick and restored when the bobbing stops.
	 */
	Vector2 spo = new Vector2();
	/**
	 * Set when a get badge is clicked while no video is ready; the per-frame action then shows the
	 * spinning waiting badge and starts the video once one is ready.
	 */
	boolean getclick = false;
	int titleid;
	int stickid;

	public StickItem(int titleid, int stickid) {
		lazyload=true;
		unloaded=false;
		if(lazyload){
			unloaded=false;
			// finishLoading below blocks until the queued layout and spine data are in, so the get
			// calls that follow can return them.
			MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			if(AssetsValues.performance>=1){
				MyAssets.getManager().load(spine1, SkeletonData.class);
			}
			MyAssets.getManager().finishLoading();
		}
		
		this.titleid = titleid;
		this.stickid = stickid;

		ManagerUIEditor editor = MyAssets.getManager().get(uipath1);
		ccsg = editor.createGroup();
		addActor(ccsg);

		// The tile takes the layout's size so parents can measure it.
		setSize(ccsg.getWidth(), ccsg.getHeight());
		
		//提示文本
		((Label) ccsg.findActor("text_id")).setVisible(false);
		
		//其他球杆
		Group gs = ccsg.findActor("sticks");
		// Stick images are display only; disabling touch keeps them from taking clicks meant for
		// the badges.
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
		
		// With the effect on, a looping spine animation is centered on the static highlight,
		// inserted after it and made the new choosen, so the per-frame action toggles the effect
		// while the static highlight stays hidden.
		if(AssetsValues.performance>=1){
			SkeletonData sd = MyAssets.getManager().get(spine1);
			SkeletonActor2 s0 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), sd);
			Group gg = new Group();
			gg.addActor(s0);
			gg.setPosition(choosen.getX(Align.center), choosen.getY(Align.center));
			s0.state.setAnimation(0, "animation", true);
			choosen.getParent().addActorAfter(choosen, gg);
			gg.setName("status_equip");
			choosen = gg;
		}
		
		//装备状态
		status_use = ccsg.findActor("status_use");
		status_use.setTouchable(Touchable.enabled);
		status_use.addListener(new ShadowClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Equipping is allowed when no LevelData exists or the stick holds state 2, the
				// value the reward callback stores.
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
				// Only sticks in unlock state 1 can be earned by video.
				if(LevelData.instance.stickunlocki[stickid]!=2&&LevelData.instance.stickunlocki[stickid]==1){
					if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")) {
						// Runs after the video: stores state 2, equips the stick and plays the
						// equip sound.
						Runnable task = new Runnable() {
							@Override
							public void run() {
								LevelData.instance.setSticki(stickid, 2);
								UserData.data.setStick_choosen(stickid);
								SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
							}
						};
						// Logs an analytics event before the video starts.
						PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_get", "1");
						PoolGame.getGame().platformAll.doodleHelper.showVideoAds("rewardedVideo", task);
						getclick=false;
					} else {
						// No video yet, so the request is kept for the per-frame action to retry.
						getclick=true;
					}
				}
			}
		});
		status_getd = ccsg.findActor("status_getd");
		// Same handling as status_get, on the waiting badge that shows while a request is pending.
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
		// Spins -360 degrees every 2 seconds around its center, without end.
		status_getr.addAction(Actions.forever(Actions.rotateBy(-360f, 2f)));
		
		final Actor status_getds = ccsg.findActor("status_getds");
		// Runs every frame, hiding all badges and then showing one. Order: the chosen stick shows
		// equipped; state 1 enters the get flow; any other state but 2 shows the lock; state 2 or
		// a null LevelData shows use.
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
						// The get flow needs a ready video or a network connection; otherwise the
						// offline badge status_getds shows.
						if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("rewardedVideo")||PoolGame.getGame().platformAll.doodle.isNetworkConnected()){
							if(getclick){
								status_getd.setVisible(true);
								status_getr.setVisible(true);
								// A pending request meets a ready video: start it and clear
								// getclick so it fires once.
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
				// Returning false keeps the action attached for the tile's whole life.
				return false;
			}
			
		});
	}
	
	@Override
	public void dispose() {
		if(lazyload&&!unloaded){
			unloaded=true;
			MyAssets.getManager().unload(uipath1);
			if(AssetsValues.performance>=1){
				MyAssets.getManager().unload(spine1);
			}
		}
	}
	
	/**
	 * Hides the five actors star1 through star5.
	 */
	public void setStar(int starnum){
		for (int i = 1; i <= 5; i++) {
			ccsg.findActor("star" + i).setVisible(false);
		}
	}
	
	/**
	 * A name not in the layout leaves stickActor null, so no image is shown and no bob action is
	 * added.
	 */
	public void setStick(String name) {
		stickActor = ccsg.findActor(name);
		if(stickActor!=null){
			stickActor.setVisible(true);
			spo.set(stickActor.getX(), stickActor.getY());
			// Keeps its own move flag. When this stick becomes chosen it rises 5 px in 0.5 s, then
			// moves down 10 and up 10 on 1 s legs, swinging between spo.y-5 and spo.y+5; when it
			// stops being chosen the actions are cleared and spo restored.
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
