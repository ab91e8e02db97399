/*
 * Message dialog shown when an empty name is applied. Its single OK button plays a click and hides
 * it, and hiding also sets the game's blur flag to true. The layout follows the same load-once,
 * unload-once pattern as the other challenge panels, with dispose guarded by the unloaded flag.
 */
package com.qs.pool.panel.challenge;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.panel.Panel2;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class InputErrorPanelChallenge extends Panel2 implements Disposable{
	private final String uipath = "ccs/challenge/inputErrorPanel.json";	
	boolean lazyload = true;

	boolean unloaded = false;


	private final ManagerUIEditor ccs;

	public InputErrorPanelChallenge(){
		if(lazyload){
			unloaded = false;
			MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			MyAssets.getManager().finishLoading();
		}
		ccs = MyAssets.getManager().get(uipath);
		Group ccsg = ccs.createGroup();
		maindia.addActor(ccsg);
		
		ccsg.findActor("background").setTouchable(Touchable.enabled);

		ccsg.findActor("button_ok").setTouchable(Touchable.enabled);
		ccsg.findActor("button_ok").addListener(new ShadowClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
				hide();
			}
		});
	}	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}
	@Override
	public synchronized void dispose() {
		if(lazyload && !unloaded){
			unloaded = true;
			MyAssets.getManager().unload(uipath);
		}
	}
	@Override
	public void hide() {
		// super.hide runs first and the blur flag is set afterwards, so hiding through OK or any
		// other caller leaves blur true. NamePanelChallenge stays open underneath this dialog
		// while it shows.
		super.hide();
		PoolGame.getGame().blur = true;
	}
	@Override
	protected void onclose() {
		dispose();
	}

}
