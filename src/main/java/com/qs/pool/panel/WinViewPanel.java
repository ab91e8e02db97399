/*
 * Shows the level-complete screen for select-hit mode. It loads the layout, and the confetti
 * particle effect when performance is above 1, synchronously. It fills in play time and the
 * restart and revive counts, records the win, and wires the back and next buttons. Each button
 * builds a Runnable that stops the win sound, switches screen, removes the panel and calls
 * onclose, which unloads the assets. When performance is above 1 and a stage is known, the
 * Runnable is passed to BlackBackUtils.blackonActor; otherwise it runs immediately. dispose is
 * guarded by the unloaded flag, so calls from onclose and finalize unload at most once.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreenSelectHit;
import com.qs.pool.screen.GameScreenSelectHitBase;
import com.qs.pool.screen.MainScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class WinViewPanel extends Panel2 implements Disposable{
	boolean lazyload = true;
	boolean unloaded = false;
	private String uipath = "ccs/panel/winViewPanel.json";
	private String effectpath1 = "effectanimation/caidai";
	private final ManagerUIEditor ccs;
	/**
	 * Set only when the current screen is a GameScreenSelectHit; if it stays null, both buttons
	 * switch screen immediately.
	 */
	private Stage stage;	
	public WinViewPanel(boolean cantClose) {
		super(cantClose);
		if(PoolGame.getGame().getScreen() instanceof GameScreenSelectHit) stage = ((GameScreenSelectHit)PoolGame.getGame().getScreen()).stage;
		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(uipath, ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
			if(AssetsValues.performance>1)MyAssets.getManager().load(effectpath1, ParticleEffect.class);
			MyAssets.getManager().finishLoading();
		}
		ccs = (ManagerUIEditor)MyAssets.getManager().get(uipath);
		Group ccsg = ccs.createGroup();//包含按钮
		// Raises the layout group's centre by 80 units.
		ccsg.setY(ccsg.getY(Align.center)+80f, Align.center);
		this.maindia.addActor(ccsg);
		
		SoundPlayer.instance.playsound(SoundData.LevelComplete_Show);
		long currentTime = System.currentTimeMillis();
		{
			// Elapsed time since the round started, formatted as mm:ss. A zero or negative
			// difference shows "00:00", and anything over 3599 s is capped at "59:59".
			Long time_ms = currentTime - GameStateData.instance.startTime;
			String timeStr = "";
			if(currentTime<=GameStateData.instance.startTime){
				timeStr = "00:00";
			}else{
				Long time_s = time_ms/1000L;
				if(time_s>3599L){
					timeStr = "59:59";
				}else{
					// Example: 125300 ms gives 125 s, so 5 seconds and 2 minutes, shown as
					// "02:05".
					Long time_ss = time_s%60L;
					Long time_min = time_s/60L;
					// Pads single digits with a leading zero, so minutes and seconds always have
					// two characters.
					String time_m = time_min==0L?"00":time_min<10L?"0"+time_min:""+time_min;
					String time_sss = time_ss==0L?"00":time_ss<10L?"0"+time_ss:""+time_ss;
					timeStr = time_m+":"+time_sss;
				}
			}
			((Label)ccsg.findActor("time_txt")).setText(timeStr);
		
		}
		// Records the win for the current selectHitGameID before the button handlers read that ID.
		LevelSelectHitData.instance.win(PoolGame.getGame().selectHitGameID);
		{
			final Actor btn_next = ccsg.findActor("btn_next");btn_next.setTouchable(Touchable.enabled);
			Actor btn_back = ccsg.findActor("btn_back");btn_back.setTouchable(Touchable.enabled);
			btn_back.addListener(new BiggerClickListener(btn_back,0.9f){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
					final Runnable r = new Runnable() {
						@Override
						public void run() {
							SoundPlayer.instance.stopsound(SoundData.LevelComplete_Show);
							PoolGame.getGame().setScreen(MainScreenBase.initMainScreen(false, false,false,2));
							WinViewPanel.this.remove();
							WinViewPanel.this.onclose();
						}
					};
					if(AssetsValues.performance>1 && stage!=null) {
						try {
							stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(), stage.getHeight(), r));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						r.run();
					}
				}
			});
			// Hides the next button when the level ID is above levelCount, and centres the back
			// button in its parent instead.
			if(PoolGame.getGame().selectHitGameID>LevelSelectHitData.instance.levelCount){
				btn_next.setVisible(false);
				btn_back.setX(btn_back.getParent().getWidth()/2f, Align.center);
			}else{
				btn_next.addListener(new BiggerClickListener(btn_next,0.9f){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						SoundPlayer.instance.playsound(SoundData.Setting_Click);
						final Runnable r1 = new Runnable() {
							@Override
							public void run() {
								SoundPlayer.instance.stopsound(SoundData.LevelComplete_Show);
								
								// Resets the game variables, then picks the level file at index
								// selectHitGameID-1 of levelPath, and only then builds the new
								// game screen that reads it.
								PoolGame.getGame().clearVariable();
								PoolGame.getGame().levelSelectHitFile = Gdx.files.internal(PoolGame.getGame().selectHitLevelDir + LevelSelectHitData.instance.levelPath.get(PoolGame.getGame().selectHitGameID-1));
								PoolGame.getGame().setScreen(GameScreenSelectHitBase.initGameScreen());
								WinViewPanel.this.remove();
								WinViewPanel.this.onclose();
								SoundPlayer.instance.playsound(SoundData.LevelStart_Click);
							}
						};
						if(AssetsValues.performance>1 && stage!=null) {
							try {
								stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(), stage.getHeight(), r1));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							r1.run();
						}
					}
				});
			}
		}
		
		((Label)ccsg.findActor("restartCount")).setColor(0.49411765f, 0.93333334f, 1f, 1f);
		((Label)ccsg.findActor("reviveCount")).setColor(0.49411765f, 0.93333334f, 1f, 1f);
		((Label)ccsg.findActor("restartCount")).setText(PoolGame.getGame().selectHitRestartCount);
		((Label)ccsg.findActor("reviveCount")).setText(GameStateData.instance.reviveCount);
		// The confetti actor is placed at x 0, 1280 units above the viewport's extra vertical
		// margin.
		if(AssetsValues.performance>1) {//add effect
			ParticleEffect pe = ((ParticleEffect)MyAssets.getManager().get(effectpath1));
			Actor particleActor = new MyParticleActor(pe);
			particleActor.setPosition(0, GlobalViewPort.getShipeiExtendViewport().getYmore()+1280f);
			this.addActor(particleActor);
		}
	}

	@Override
	public synchronized void dispose() {
		if (lazyload&&!unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath);
			if(AssetsValues.performance>1)MyAssets.getManager().unload(effectpath1);
		}
	}
	@Override
	protected void onclose() {
		dispose();
	}
	@Override
	protected void backhit() {
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}
	@Override
	protected void onopen() {
		// Adds a stage listener to the select-hit screen so that any key press switches to the
		// main screen with the same arguments as the back button.
		if(PoolGame.getGame().getScreen() instanceof GameScreenSelectHit) ((GameScreenSelectHit)PoolGame.getGame().getScreen()).stage.addListener(new InputListener(){
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				PoolGame.getGame().setScreen(MainScreenBase.initMainScreen(false, false,false,2));
				return super.keyDown(event, keycode);
			}
		});
		// Asks the platform helper to show an interstitial under the "ads_win" key each time the
		// panel opens.
		PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_win");
		super.onopen();
	}
	@Override
	public void show() {
		super.show();
	}
	@Override
	public void hide() {
		super.hide();
	}
}
