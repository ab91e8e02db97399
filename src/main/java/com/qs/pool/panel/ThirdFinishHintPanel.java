/*
 * Hint panel with a play button and a close button, built from a UI layout. The constructor loads
 * the layout synchronously, and a highlight spine too when performance is above 1. It wraps each
 * button in a new Group that receives the clicks, then calls LevelData.setThirdFinishHintClose.
 * Play clears the stored close callback and sets PoolGame's toEventView flag before hiding; close
 * hides with the callback kept. onclose runs whatever callback remains, then dispose unloads the
 * assets once.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class ThirdFinishHintPanel extends Panel2 implements Disposable{
	
	//lazy load
	boolean lazyload = true;
	/**
	 * Makes dispose unload at most once, even when it runs from both onclose and finalize.
	 */
	boolean unloaded = false;
	
	boolean lchoose = false;//小球
	boolean hchoose = false;//大球
	
	

	
	private final ManagerUIEditor ccs;
	private SkeletonActor2 playSpine;
	private String uipath="ccs/panel/thirdFinishHintPanel.json";
	private Runnable closeRunnable;
	
	private String spinePath1 = "spineanimation/Anniu_saoguang.json";

	
	public ThirdFinishHintPanel(Runnable closeRunnable) {
		super(false);
		this.closeRunnable = closeRunnable;
		
		long t1=System.currentTimeMillis();
		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(uipath, ManagerUIEditor.class,
					new ManagerUILoader.ManagerUIParameter("ccs/"));
			if(AssetsValues.performance > 1){
				MyAssets.getManager().load(spinePath1, SkeletonData.class);
			}
			// Blocks until the assets are loaded, so the get calls below succeed.
			MyAssets.getManager().finishLoading();
		}
		
		this.ccs=MyAssets.getManager().get(uipath);		
		Group ccs1=(Group) ccs.createGroup();

		// Moves the layout 80 units up from its current centre.
		ccs1.setY(ccs1.getY(Align.center)+80, Align.center);
		maindia.addActor(ccs1);
		//btn_play
		Actor btn = ccs1.findActor("btn_play");
		
		// The wrapper has the button's size and position with a centred origin, and the button is
		// centred inside it. This lets BiggerClickListener scale it around the button's centre.
		Group ts = new Group();
		ts.setSize(btn.getWidth(), btn.getHeight());
		ts.setPosition(btn.getX(), btn.getY());
		ts.setOrigin(Align.center);
		btn.getParent().addActor(ts);
		btn.setPosition(ts.getWidth()/2, ts.getHeight()/2,Align.center);
		ts.addActor(btn);
		
		if(AssetsValues.performance > 1){
			playSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinePath1,SkeletonData.class));
			playSpine.state.setAnimation(0, "animation", true);
			playSpine.skeleton.setSkin("PLAY");
			playSpine.setOrigin(Align.center);
			playSpine.setPosition(btn.getX(Align.center),btn.getY(Align.center),Align.center);
			playSpine.state.setTimeScale(0.6f);
			// Runs after 0.5 s. By then btn's parent is ts, so the spine is added to the wrapper,
			// at the button's centre in the wrapper's coordinates.
			addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable() {
				
				@Override
				public void run() {
					btn.getParent().addActor(playSpine);
					
				}
			})));

		}
			

		ts.setTouchable(Touchable.enabled);
		ts.addListener(new BiggerClickListener(ts,0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				// Cleared so that onclose does not run the callback when the panel is left through
				// play.
				ThirdFinishHintPanel.this.closeRunnable = null;
				PoolGame.getGame().toEventView = true;
				
				hide();
	
			}
		});
		
		//btn_close
		Actor btn_close = ccs1.findActor("btn_close");
		Group ts1 = new Group();
		// A 70×70 hit area centred on the close button, with the button centred at (35, 35) inside
		// it.
		ts1.setSize(70,70);	
		ts1.setPosition(btn_close.getX(Align.center), btn_close.getY(Align.center),Align.center);
		btn_close.getParent().addActor(ts1);
		ts1.addActor(btn_close);	
		btn_close.setPosition(35, 35,Align.center);
		ts1.setTouchable(Touchable.enabled);
		ts1.addListener(new BiggerClickListener(ts1,0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				hide();
				
			}
		});
		
		LevelData.instance.setThirdFinishHintClose();
	}
	
	@Override
	public synchronized void dispose() {
		if (lazyload && !unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath);
			if(AssetsValues.performance > 1){
				MyAssets.getManager().unload(spinePath1);
			}
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}
	
	@Override
	public void hide() {
		super.hide();
		// playSpine is null when performance is 1 or lower.
		if(playSpine!=null) {
			playSpine.remove();
		}
	}
	
	@Override
	protected void onclose() {
		
		if(closeRunnable!=null) {
			closeRunnable.run();
		}
		
		// The callback runs before the assets are unloaded.
		dispose();
		
	}
	
	
	@Override
	public void show() {
		super.show();

	}
	

}
