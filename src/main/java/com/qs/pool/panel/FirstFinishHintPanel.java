/*
 * Builds a notice that prompts the player to start today's daily challenge, with an optional
 * closeRunnable from the caller that onclose() runs only while it is non-null. The close button
 * hides the panel and keeps the runnable. The play button clears the runnable, sets
 * firstFinishHint and toDailyView, and then hides, so the caller's action is skipped. The
 * constructor loads the layout synchronously and calls setFirstFinishHintClose() right away.
 * onclose() also unloads the layout once through dispose().
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.SoundData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class FirstFinishHintPanel extends Panel2 implements Disposable {
	
	/**ui路径*/
	private final String uipath;
	/**UI编辑器*/
	private final ManagerUIEditor ccs;
	
	/**从资源管理器中卸载*/
	boolean lazyload=true;
	boolean unloaded=false;
	
	/**
	 * May be null; null means nothing extra happens on close. It is also cleared by the play
	 * button.
	 */
	private Runnable closeRunnable;

	
	public FirstFinishHintPanel(Runnable closeRunnable) {
		this.closeRunnable=closeRunnable;
		
		//初始化 UI编辑器
		uipath="ccs/panel/firstFinishHintPanel.json";
		
		/**动态加载*/
		unloaded=false;
		MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		// Blocks until the layout is loaded, so the get() that follows returns a finished asset.
		MyAssets.getManager().finishLoading();
		ccs=MyAssets.getManager().get(uipath);
		
		//ui层
		Group uiRoot=ccs.createGroup();
		uiRoot.setY(uiRoot.getY(Align.center)+80,Align.center);//向上偏80
		maindia.addActor(uiRoot);
		
		{
			Actor bg=uiRoot.findActor("bg");
			bg.setTouchable(Touchable.enabled);
		}
		
		
		//close
		{
			Actor btnClose=uiRoot.findActor("btn_close");
			Group btnCloseRoot=new Group();
			btnCloseRoot.setSize(70, 70);
			btnCloseRoot.setPosition(btnClose.getX(Align.center), btnClose.getY(Align.center), Align.center);
			btnClose.getParent().addActor(btnCloseRoot);
			btnCloseRoot.addActor(btnClose);
			// Centers the close button inside its 70x70 wrapper, which receives the clicks.
			btnClose.setPosition(35, 35, Align.center);
			btnCloseRoot.setTouchable(Touchable.enabled);
			btnCloseRoot.addListener(new BiggerClickListener(btnCloseRoot, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					//点击音效
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
					
					FirstFinishHintPanel.this.hide();
				}
			});
		}
		
		{
			Actor btnPlay=uiRoot.findActor("btn_play");
			btnPlay.setTouchable(Touchable.enabled);
			btnPlay.addListener(new BiggerClickListener(btnPlay, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					
					// Cleared before hide(), so onclose() skips the caller's close action when the
					// player chooses to play.
					FirstFinishHintPanel.this.closeRunnable=null;
					
					PoolGame.getGame().firstFinishHint=true;
					PoolGame.getGame().toDailyView=true;
					
					//点击音效
					SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
					
					FirstFinishHintPanel.this.hide();
				}
			});
		}
		
		{
			//提示文本
			Label textlabel=uiRoot.findActor("desc_text");
			// Enables color markup on the label's font data so the Jewel Ball text is drawn in
			// color; other labels that share this font object are affected too.
			textlabel.getStyle().font.getData().markupEnabled = true;
			textlabel.setText("Start today's Daily Challenge !\n"
					+ "Earn your "
					+ "[#4ca4ff]"+"Jewel Ball"+"[]"+" now !");
					
		}
				
		// Called during construction, before the player responds to the dialog.
		LevelDailyData.instance.setFirstFinishHintClose();
		
	}
	
	 
	
	
	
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
		// Runs the caller's action only when it is still set, that is, when the panel was not
		// closed through play; dispose() then unloads the layout.
		if(closeRunnable!=null) {
			closeRunnable.run();
		}
		
		
		dispose();
	}
}
