/*
 * Builds the quit-confirmation dialog. The constructor loads the exitPanel layout synchronously,
 * adds it to maindia 80 units above its laid-out center, and sets the prompt text. Yes exits the
 * whole application, while no and close only hide the panel. onclose() unloads the layout through
 * dispose(), which the unloaded flag limits to one unload; finalize() calls the same method as a
 * fallback.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.data.SoundData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class ExitPanel extends ExitPanelBase implements Disposable {
	
	/**ui路径*/
	private final String uipath;
	/**UI编辑器*/
	private final ManagerUIEditor ccs;
	
	/**从资源管理器中卸载*/
	boolean lazyload=true;
	boolean unloaded=false;
	
	public ExitPanel() {
		
		/**初始化 UI编辑器*/
		uipath="ccs/panel/exitPanel.json";
		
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
			// Makes the background a hit target, so touches on empty parts of the dialog do not
			// pass through to the actors behind it.
			bg.setTouchable(Touchable.enabled);
		}
		{
			Actor btnYes=uiRoot.findActor("btn_yes");
			btnYes.setTouchable(Touchable.enabled);
			btnYes.addListener(new BiggerClickListener(btnYes, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					
					//点击音效
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
					// Ends the whole application rather than just closing the dialog; the click
					// sound is requested first.
					com.badlogic.gdx.Gdx.app.exit();
	
				}
			});
		}
		{
			Actor btnNo=uiRoot.findActor("btn_no");
			btnNo.setTouchable(Touchable.enabled);
			btnNo.addListener(new BiggerClickListener(btnNo, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					
					//点击音效
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
					
					// "No" and close behave the same way: they hide the panel and leave the game
					// running.
					ExitPanel.this.hide();
				}
			});
		}
		
		//close
		{
			Actor btnClose=uiRoot.findActor("btn_close");
			// Gives the close button a fixed 70x70 wrapper centered at its old position; the
			// button is re-centered at (35,35) inside it, and the wrapper takes the clicks.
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
					
					ExitPanel.this.hide();
				}
			});
		}
		
		((Label)uiRoot.findActor("text_label")).setText("Are you sure to leave?");
		
		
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
		dispose();
	}
	
}
