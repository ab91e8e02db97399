/*
 * Builds one entry of the cue selection list from a UI editor layout and keeps its buttons in step
 * with the chosen stick and the per-stick unlock value. The constructor wires the buttons and adds
 * a per-frame action that hides every indicator, then shows the set that matches UserData's chosen
 * stick, LevelData's unlock value and whether a rewarded video can play. setStick loads the cue
 * texture, inserts it and starts a watcher that sways the cue while it is chosen. dispose unloads
 * that texture. Choosing a stick only writes UserData, and both per-frame actions pick up the
 * change on the next frame.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.UnlockStickViewBase;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

/**
 * 球杆选择界面的一个球杆
 */

public class StickItems extends Group implements Disposable{

	/**
	 * The constructor reads this layout with get and never loads it, so it must already be in the
	 * asset manager.
	 */
	private  final String uipath1="ccs/game/stickItem.json";
	
	private Image stickActor;
	private String stickPath;
	/**
	 * Rest position of the cue image, captured in setStick so that stopping the sway can snap the
	 * image back to it.
	 */
	Vector2 spo =new Vector2();
	int stickid;
	int titleid;	
	private final Group ccsg;
	private Actor choosen;
	private final Actor btn_using;
	private final Actor btn_use;
	private final Actor btn_get;
	private final Actor loading;
	private final Actor loading_bg;
	private final Group group_lock;
	private final Group group_unlock;
	
	private final Actor front;

	
	/**
	 * stickid indexes LevelData.instance.stickunlocki and is compared with UserData's chosen stick
	 * on every frame.
	 */
	public StickItems(int titleid,int stickid) {
		this.titleid=titleid;
		this.stickid=stickid;
		
		ManagerUIEditor ccs=MyAssets.getManager().get(uipath1);
		ccsg=(Group) ccs.createGroup();		
		this.addActor(ccsg);	
		this.setSize(ccsg.getWidth(), ccsg.getHeight());

		choosen=ccsg.findActor("using");
		choosen.setVisible(false);
		
		
		btn_using=ccsg.findActor("btn_using");

		btn_use=ccsg.findActor("btn_use");		
		btn_use.setTouchable(Touchable.enabled);
		btn_use.addListener(new BiggerClickListener(btn_use,0.9f){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// With no LevelData any stick can be chosen; otherwise only a stick whose unlock
				// value is 2. The button swap happens in the per-frame action, not here.
				if(LevelData.instance == null || LevelData.instance.stickunlocki[stickid]==2) {
					UserData.data.setStick_choosen(stickid);
					SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
				}
			}
		});
		
		btn_get=ccsg.findActor("btn_get");
		btn_get.setTouchable(Touchable.enabled);
		btn_get.addListener(new BiggerClickListener(btn_get,0.9f){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// This path needs LevelData.instance; btn_get is only made visible when it exists.
				int unlock = LevelData.instance.stickunlocki[stickid];
				if(unlock == 2){
				//已经解锁
				}else if(unlock==1){
					// Ad readiness and network are checked again at click time because they may
					// have changed since the frame that showed the button; if either fails, the
					// click does nothing.
					if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("cueVideo") && PoolGame.getGame().platformAll.doodle.isNetworkConnected()){
						// Passed to showVideoAds as the reward callback: it opens the unlock view,
						// stores 2 for this stick, selects it and plays the equip sound.
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								showUnlockStick();
						    	LevelData.instance.setSticki(stickid, 2);
						    	UserData.data.setStick_choosen(stickid);
						    	SoundPlayer.instance.playsound(SoundData.CueEquip_Click);						
							}
						};
						PoolGame.getGame().platformAll.doodleHelper.showVideoAds("cueVideo", runnable);
					}
				}
			}
		});
		
		loading=ccsg.findActor("loading");
		loading.setOrigin(Align.center);
		// The origin is centred first so the spinner turns in place, at one full turn every 2
		// seconds, forever.
		loading.addAction(Actions.forever(Actions.rotateBy(-360f,2)));
		
		loading_bg=ccsg.findActor("loading_bg");
		
		group_lock = (Group) ccsg.findActor("group_lock");
		group_unlock = (Group) ccsg.findActor("group_unlock");
		front = group_lock.findActor("front");
		front.getColor().a = 0.7f;
		
			
		// Returns false, so it never finishes and runs every frame. Hiding everything first means
		// no stale button survives a state change. Example: the chosen stick shows choosen and
		// btn_using; value 2 shows btn_use; value 1 shows btn_get if an ad is ready and the device
		// is online, else the spinner; any other value swaps group_unlock for group_lock; with no
		// LevelData, btn_use is shown.
		this.addAction(new Action(){
			@Override
			public boolean act(float delta) {
				btn_use.setVisible(false);
				btn_using.setVisible(false);
				btn_get.setVisible(false);
				choosen.setVisible(false);
				loading.setVisible(false);
				loading_bg.setVisible(false);
				group_unlock.setVisible(true);
				group_lock.setVisible(false);
				

				if(stickid==UserData.data.getStick_choosen()){
					choosen.setVisible(true);
					btn_using.setVisible(true);
				}else {
					if(LevelData.instance!=null) {
						int unlock = LevelData.instance.stickunlocki[stickid];
						if(unlock == 2){
							//已经解锁
							btn_use.setVisible(true);
						}else if (unlock==1) {
							if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("cueVideo") && PoolGame.getGame().platformAll.doodle.isNetworkConnected()){
								loading_bg.setVisible(false);
								loading.setVisible(false);
								btn_get.setVisible(true);
							}else{
								//未解锁
								loading_bg.setVisible(true);
								loading.setVisible(true);
								btn_get.setVisible(false);
							}							
						}else{
							group_unlock.setVisible(false);
							group_lock.setVisible(true);
	
						}
					}else {
						btn_use.setVisible(true);
					}
					
				}
				return false;
			}
		});
		
	}
	/**
	 * Sets GameStateData.type to 1 and adds the unlock view with an empty close callback. It needs
	 * this item to be on a stage, because getStage() is dereferenced.
	 */
	private void showUnlockStick(){
		GameStateData.type = 1;
		UnlockStickViewBase panel = UnlockStickViewBase.initUnlockView(stickid, new Runnable() {
		

			@Override
			public void run() {
	

			}
		});
		this.getStage().addActor(panel);
	}
	
	@Override
	public void dispose() {
		// Checks isLoaded so that calling dispose more than once does not unload again.
		if(MyAssets.getManager().isLoaded(stickPath)) {
			MyAssets.getManager().unload(stickPath);
		}
	}
	
	/**
	 * Hides the actors named star1 to star5.
	 */
	public void setStar(int star) {
		for (int i = 1; i<=5; i++) {
			ccsg.findActor("star"+i).setVisible(false);
		}
		
	}
	
	public void setStick(String stickName) {
		// Removes the layout's placeholder actor so that the loaded image takes its place.
		ccsg.findActor("taiqiugan").remove();
		stickPath = "ccs/pics/stick/"+stickName+".png";
		MyAssets.getManager().load(stickPath,Texture.class,ManagerUILoader.textureParameter);
		// Blocks until the texture is loaded, so the get on the next line succeeds.
		MyAssets.getManager().finishLoading();
		stickActor = new Image(new TextureRegion(MyAssets.getManager().get(stickPath, Texture.class)));
		stickActor.setRotation(-90f);
		stickActor.setOrigin(Align.center);
		stickActor.setPosition(306, 75, Align.center);
		stickActor.setScale(0.77f);
		
		// Inserted directly after unlock_bg so it draws above that background and keeps its place
		// among the other children.
		ccsg.addActorAfter(ccsg.findActor("unlock_bg"), stickActor);
		
		if(stickActor!=null) {
			stickActor.setVisible(true);
			// Stores the lower-left corner after centring at (306, 75), which is the value
			// setPosition restores.
			spo.set(stickActor.getX(),stickActor.getY());
			
			// The move flag makes the sway start once when this stick becomes chosen and stop once
			// when it stops being chosen. The sway moves 5 right over 0.5 s, then forever 10 left
			// and 10 right over 1 s each, so the cue swings between -5 and +5 around its rest
			// position.
			this.addAction(new Action() {
				boolean move = false;

				@Override
				public boolean act(float delta) {
					if (!move && stickid == UserData.data.getStick_choosen()) {
						move = true;
						stickActor.addAction(Actions.sequence(
								Actions.moveBy(5, 0, 0.5f, Interpolation.sineOut),
								Actions.forever(Actions.sequence(Actions.moveBy(-10, 0, 1f, Interpolation.sine), Actions.moveBy(10, 0, 1f, Interpolation.sine)))));					
					} else if (move && stickid != UserData.data.getStick_choosen()) {
						move = false;
						stickActor.clearActions();
						// clearActions leaves the image mid-swing, so it is put back at the saved
						// rest position.
						stickActor.setPosition(spo.x, spo.y);
					}
					
					return false;
				}
				
				
			});
		
		}
		
	}	

}
