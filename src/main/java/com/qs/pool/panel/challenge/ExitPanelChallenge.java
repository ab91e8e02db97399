/*
 * Confirmation dialog for leaving a challenge run. Yes plays a click and switches the game to the
 * screen returned by MenuScreenBase.initMenuScreen(), while no and the close button only hide the
 * panel. The layout is loaded synchronously from a JSON file through the shared asset manager.
 * dispose releases it again and is reached from both onclose and finalize.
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
import com.qs.pool.screen.MenuScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class ExitPanelChallenge extends Panel2 implements Disposable{
	private final String uipath = "ccs/challenge/exitPanelChallenge.json";
	
	boolean lazyload = true;

	boolean unloaded = false;

	private final ManagerUIEditor ccs;
	public ExitPanelChallenge(){
		if(lazyload){
			unloaded = false;
			// finishLoading blocks until the layout file is ready, so the get below finds it. The
			// asset manager counts references, so this load must be balanced by exactly one unload
			// in dispose.
			MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			MyAssets.getManager().finishLoading();
		}
		ccs = MyAssets.getManager().get(uipath);
		Group ccsg = ccs.createGroup();
		maindia.addActor(ccsg);

		// A touchable background becomes a hit target, so touches on the dialog land on it instead
		// of passing to actors underneath.
		ccsg.findActor("background").setTouchable(Touchable.enabled);

		ccsg.findActor("button_yes").setTouchable(Touchable.enabled);
		ccsg.findActor("button_yes").addListener(new ShadowClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");				
				PoolGame.getGame().setScreen(MenuScreenBase.initMenuScreen());
			}
		});
		ccsg.findActor("button_no").setTouchable(Touchable.enabled);
		ccsg.findActor("button_no").addListener(new ShadowClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
				hide();
			}
		});
		ccsg.findActor("button_off").setTouchable(Touchable.enabled);
		ccsg.findActor("button_off").addListener(new ShadowClickListener() {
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
	protected void onclose() {
		dispose();
	}

}
