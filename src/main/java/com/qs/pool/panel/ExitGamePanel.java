/*
 * Builds the in-game pause dialog: the constructor loads its layout synchronously through the
 * shared asset manager, adds it to the inherited maindia group, and wires the close, retry, home,
 * sound and music buttons. Retry and home both switch screens and then call remove() and
 * onclose(). Retry goes through end(), which reloads the current level and opens a new game
 * screen, either after a loading overlay and interstitial ad or through the BlackBackUtils actor.
 * onclose() moves a PAUSE status back to SHOOTING and releases the layout through dispose(), which
 * the unloaded flag limits to one unload. Each sound and music setting has a pair of actors whose
 * visibility follows UserData every frame.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreenBase;
import com.qs.pool.screen.MainScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.LoadingADSGroup;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class ExitGamePanel extends Panel2 implements Disposable {
	
	/**从资源管理器中卸载*/
	boolean lazyload=true;
	/**
	 * Guards dispose() so the layout is unloaded at most once, even though dispose() can run from
	 * both onclose() and finalize().
	 */
	boolean unloaded=false;
	/**舞台*/
	private Stage stage;
	/**ui路径*/
	private final String uipath;
	/**UI编辑器*/
	private final ManagerUIEditor ccs;
	
	/**
	 * The stage is captured only when the current screen is a GameScreen; otherwise it stays null,
	 * and retry and home skip adding the loading overlay or the black-back actor to the stage.
	 */
	public ExitGamePanel() {
		if(PoolGame.getGame().getScreen() instanceof com.qs.pool.screen.GameScreen) {
			stage=((com.qs.pool.screen.GameScreen)PoolGame.getGame().getScreen()).stage;
		}
		
		//初始化 UI编辑器
		uipath="ccs/panel/exitgamePanel.json";
		
		/**动态加载*/
		if(lazyload) {
			unloaded=false;
			MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			// Blocks until the layout and its dependencies are loaded, so get() on the next line
			// returns a finished asset.
			MyAssets.getManager().finishLoading();
		}
		ccs=MyAssets.getManager().get(uipath);
		
		//ui层
		Group uiRoot=ccs.createGroup();
		// Puts the root's center 80 units above the center the layout gave it.
		uiRoot.setY(uiRoot.getY(Align.center)+80,Align.center);//向上偏80
		maindia.addActor(uiRoot);
		
		{
			// A touchable background becomes the hit target for touches on the dialog's empty
			// areas, so those touches do not reach the actors behind it.
			Actor bg=uiRoot.findActor("bg");
			bg.setTouchable(Touchable.enabled);
		}
		//等级
		((Label)uiRoot.findActor("level_text")).setText("LEVEL "+(PoolGame.getGame().gameid+1));
		
		//close
		{
			Actor btnClose=uiRoot.findActor("btn_close");
			// Wraps the close button in a fixed 70x70 group centered where the button was; the
			// button is then re-centered at (35,35), the group's middle, and the listener goes on
			// the wrapper.
			Group btnCloseRoot=new Group();
			btnCloseRoot.setSize(70, 70);
			btnCloseRoot.setPosition(btnClose.getX(Align.center), btnClose.getY(Align.center), Align.center);
			btnClose.getParent().addActor(btnCloseRoot);
			btnCloseRoot.addActor(btnClose);
			btnClose.setPosition(35, 35, Align.center);
			btnCloseRoot.setTouchable(Touchable.enabled);
			btnCloseRoot.addListener(new BiggerClickListener(btnCloseRoot, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					//点击音效
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
					
					ExitGamePanel.this.hide();
				}
			});
		}
		
		//重新游戏
		{
			Actor btnRefresh=uiRoot.findActor("btn_refresh");
			btnRefresh.setTouchable(Touchable.enabled);
			btnRefresh.addListener(new BiggerClickListener(btnRefresh, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					//埋点
					FlurryData fdata=FlurryData.instance;
					// FlurryData.instance may be null; the retry event is sent only when it
					// exists.
					if(fdata!=null) {
						fdata.firstRetry(PoolGame.getGame().gameid);
					}
					
					//点击音效
					SoundPlayer.instance.playsound(SoundData.Setting_Click);

					// If an interstitial is ready, the panel is hidden and a loading overlay is
					// centered in the extended viewport's world. After a 0.6 s delay the action
					// closes the overlay, posts the "ads_retry" ad to the next frame and calls
					// end() right away, so the level restarts before the ad is shown. The action
					// belongs to the hidden panel, and scene2d still runs actions on invisible
					// actors.
					if(PoolGame.getGame()!=null&&PoolGame.getGame().platformAll.doodleHelper.isInterstitialReady()) {
						//播放插屏
						{
							
							ExitGamePanel.this.setVisible(false);
							LoadingADSGroup loadingGroup=new LoadingADSGroup();
							loadingGroup.setPosition(GlobalViewPort.getShipeiExtendViewport().getWorldWidth()/2f, GlobalViewPort.getShipeiExtendViewport().getWorldHeight()/2f,Align.center);
							if(ExitGamePanel.this.stage!=null)
							ExitGamePanel.this.stage.addActor(loadingGroup);
							loadingGroup.show();
							ExitGamePanel.this.addAction(Actions.sequence(Actions.delay(0.6f),Actions.run(()->{
								loadingGroup.close();
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_retry");
									}
								});
								end();
							})));
						
						}
					}else {
						//运行
						Runnable runnable=new Runnable() {
							@Override
							public void run() {
								end();
							}
						};
						// When performance is above 1 and a stage exists, end() is given to the
						// actor from BlackBackUtils.blackonActor, which is sized to the stage and
						// added to it; otherwise end() runs at once.
						if(AssetsValues.performance>1&&ExitGamePanel.this.stage!=null) {
							ExitGamePanel.this.stage.addActor(BlackBackUtils.blackonActor(ExitGamePanel.this.stage.getWidth(), ExitGamePanel.this.stage.getHeight(), runnable));
						}else {
							runnable.run();
						}
					}

				}
			});
		}
	
		//主界面
		{
			Actor btnHome=uiRoot.findActor("home");
			btnHome.setTouchable(Touchable.enabled);
			btnHome.addListener(new BiggerClickListener(btnHome, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					//点击音效
					SoundPlayer.instance.playsound(SoundData.Setting_Click);

					// Order matters: switch to the main screen, detach the panel, close it (which
					// restores status and unloads the layout), then request the "ads_home"
					// interstitial. Unlike retry, this path does not check isInterstitialReady
					// first.
					Runnable runnable=new Runnable() {
						@Override
						public void run() {
							//跳转主界面
							PoolGame.getGame().setScreen(MainScreenBase.initMainScreen());
							//移除界面
							ExitGamePanel.this.remove();
							//关闭界面
							ExitGamePanel.this.onclose();
							
							
							PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_home");
						}
					};
					if(AssetsValues.performance>1&&ExitGamePanel.this.stage!=null) {
						// An exception while building or adding the black-back actor is printed
						// and swallowed; in that case the runnable is not run.
						try {
							ExitGamePanel.this.stage.addActor(BlackBackUtils.blackonActor(ExitGamePanel.this.stage.getWidth(), ExitGamePanel.this.stage.getHeight(), runnable));
						}catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						runnable.run();
					}

					
					

				}
			});
		}

		
		//音效
		{
			Actor button_soundon=uiRoot.findActor("sound");
			button_soundon.setTouchable(Touchable.enabled);
			button_soundon.addListener(new BiggerClickListener(button_soundon, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// "sound" is the visible button while sound is on, so tapping it turns sound
					// off; the click sound is played after the setting changes.
					UserData.data.setSound(false);
					//点击音效
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
				}
			});
			// The action returns false, so it never finishes and matches visibility to
			// UserData.data.sound every frame; with its mirror on no_sound, exactly one of the
			// pair shows.
			button_soundon.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if(UserData.data.sound) {
						button_soundon.setVisible(true);
					}else {
						button_soundon.setVisible(false);
					}
					return false;
				}
			
			});
		}
		{
			Actor button_soundoff=uiRoot.findActor("no_sound");
			button_soundoff.setTouchable(Touchable.enabled);
			button_soundoff.addListener(new BiggerClickListener(button_soundoff, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Tapping "no_sound", which shows only while sound is off, turns sound back
					// on.
					UserData.data.setSound(true);
					//点击音效
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
				}
			});
			button_soundoff.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if(UserData.data.sound) {
						button_soundoff.setVisible(false);
					}else {
						button_soundoff.setVisible(true);
					}
					
					return false;
				}
			
			});
		}
		//音乐
		{
			Actor button_musicon=uiRoot.findActor("music");
			button_musicon.setTouchable(Touchable.enabled);
			button_musicon.addListener(new BiggerClickListener(button_musicon, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Same pattern as sound: "music" shows while music is on, and tapping it turns
					// music off.
					UserData.data.setMusic(false);
					//点击音效
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
				}
			});
			button_musicon.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if(UserData.data.music) {
						button_musicon.setVisible(true);
					}else {
						button_musicon.setVisible(false);
					}
					
					return false;
				}
			
			});
		}
		
		{
			Actor button_musicoff=uiRoot.findActor("no_music");
			button_musicoff.setTouchable(Touchable.enabled);
			button_musicoff.addListener(new BiggerClickListener(button_musicoff, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					UserData.data.setMusic(true);

					//点击音效
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
				}
			});
			// Mirror of the music action; with it, exactly one of music/no_music is visible each
			// frame.
			button_musicoff.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if(UserData.data.music) {
						button_musicoff.setVisible(false);
					}else {
						button_musicoff.setVisible(true);
					}
					
					return false;
				}
			
			});
		}
	}
	
	
	/**结束*/
	private void end() {
		
		// gameid is a zero-based index into LevelData.instance.levelpath; for example, gameid 4
		// loads levelDir plus the fifth entry. levelFile is assigned before the new game screen is
		// built.
		int startlevelid=PoolGame.getGame().gameid;
		
		//读取文件
		PoolGame.getGame().levelFile=Gdx.files.internal(PoolGame.getGame().levelDir+LevelData.instance.levelpath.get(startlevelid));
		PoolGame.getGame().setScreen(GameScreenBase.initGameScreen());
		remove();
		onclose();
	}
	
	
	
	
	
	/**
	 * Synchronized because finalize() calls it on the finalizer thread while onclose() calls it on
	 * the game thread; together with the flag, this gives a single unload.
	 */
	@Override
	public synchronized void dispose() {
		if(lazyload&&!unloaded) {
			unloaded=true;
			MyAssets.getManager().unload(uipath);
		}
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}
	@Override
	protected void onclose() {
		// Only a PAUSE status is changed to SHOOTING; any other status is left as it is.
		if(GameStateData.instance.status==GameStateData.GameStatus.PAUSE) {
			GameStateData.instance.status=GameStateData.GameStatus.SHOOTING;
		}
		dispose();
	}
}
