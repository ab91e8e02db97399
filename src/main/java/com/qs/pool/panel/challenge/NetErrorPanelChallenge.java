/*
 * Network-error dialog with a spinning indicator. Quit just hides it. Retry does nothing unless
 * the platform reports a connection; when it does, it opens WaitPanelChallenge if a user name is
 * already stored, or NamePanelChallenge to ask for one, then hides itself and sets the blur flag.
 * The back-key hook is left empty, and the layout is loaded and unloaded once per instance like
 * the other challenge panels.
 */
package com.qs.pool.panel.challenge;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.UserData;
import com.qs.pool.panel.Panel2;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class NetErrorPanelChallenge extends Panel2 implements Disposable{
	private final String uipath = "ccs/challenge/netErrorPanel.json";
	
	boolean lazyload = true;

	boolean unloaded = false;

	private final ManagerUIEditor ccs;
	public NetErrorPanelChallenge(){
		if(lazyload){
			unloaded = false;
			MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			MyAssets.getManager().finishLoading();
		}
		ccs = MyAssets.getManager().get(uipath);
		Group ccsg = ccs.createGroup();
		maindia.addActor(ccsg);

		ccsg.findActor("background").setTouchable(Touchable.enabled);

		ccsg.findActor("button_quit").setTouchable(Touchable.enabled);
		ccsg.findActor("button_quit").addListener(new ShadowClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
				hide();
			}
		});
		ccsg.findActor("button_retry").setTouchable(Touchable.enabled);
		ccsg.findActor("button_retry").addListener(new ShadowClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
				if (PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
					// A stored name decides whether the name step is skipped; an empty one sends
					// the player to NamePanelChallenge first.
					if(UserData.data.username.length() > 0){
						getStage().addActor(new WaitPanelChallenge());
					}else{
						getStage().addActor(new NamePanelChallenge());
					}
					NetErrorPanelChallenge.this.hide();
					PoolGame.getGame().blur = true;
				}
			}
		});
				
		Actor pic_round = ccsg.findActor("pic_round");
		// Rotates about the centre, one full turn every 2 seconds. The negative angle turns it
		// clockwise, and forever repeats the turn for as long as the action stays attached.
		pic_round.setOrigin(Align.center);
		pic_round.addAction(Actions.forever(Actions.rotateBy(-360, 2.0f)));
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
	/**
	 * The body is empty, so whatever Panel2 would do on backhit is skipped here and the dialog is
	 * left only through its buttons.
	 */
	@Override
	protected void backhit() {
	}

}
