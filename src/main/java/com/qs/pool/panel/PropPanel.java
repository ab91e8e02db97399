/*
 * Shows a one-button prop offer that slides in from the right edge during play. The constructor
 * loads its layout synchronously and picks a mode. In tutorial mode the panel stays and points at
 * the button; otherwise it slides back out and closes after 5 seconds. A tap, when no shot is
 * running, applies the prop by writing an effect position and flags into the shared GameStateData,
 * drawing on tutorial use, debug, a free charge or a rewarded video, in that order. A per-frame
 * watcher slides the panel away once shooting starts, and the exit paths end in onclose, which
 * removes the panel and unloads its assets once.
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
import com.qs.listener.ShadowClickListenerGroup;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;

public class PropPanel extends Panel2 implements Disposable{


	/**
	 * Set by the first hide call, so later calls do nothing.
	 */
	private boolean hiding;

private final String uipath = "ccs/panel/propPanel.json";

private final String spinepath = "spineanimation/hand.json";
boolean lazyload = true;
boolean unloaded = false;

private final ManagerUIEditor ccs;

/**
 * The sliding container for the button, the count label and the AD picture.
 */
private Group group_extend;
/**
 * The on-screen center the group slides to; its y is also reused by every slide-out.
 */
private Vector2 extendPos;
private Actor btn_extend;
private Label propCount;
private Actor pic_AD;

	public PropPanel()
	{
		unloaded = false;
		MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		if(AssetsValues.performance > 1)
			MyAssets.getManager().load(spinepath, SkeletonData.class);
		MyAssets.getManager().finishLoading();
	
		ccs = MyAssets.getManager().get(uipath);
		
		Group g_propPanel = ccs.createGroup();
		maindia.addActor(g_propPanel);
		final Actor pic_hand = g_propPanel.findActor("pic_hand");
		pic_hand.setVisible(false);
		maindia.setTouchable(Touchable.enabled);
		group_extend = (Group) g_propPanel.findActor("group_extend");
		extendPos = new Vector2();
		// When the viewport's x scale exceeds 1.05, the x is divided by 0.98, pushing the target
		// about 2 percent to the right. For example, a center of 490 becomes 500 before getXmore
		// is added.
		if(GlobalViewPort.getShipeiExtendViewport().getModScaleX() > 1.05f)
		{
			extendPos.set(group_extend.getX(Align.center)/0.98f + GlobalViewPort.getShipeiExtendViewport().getXmore(), group_extend.getY(Align.center));
		}else
		{
			extendPos.set(group_extend.getX(Align.center) + GlobalViewPort.getShipeiExtendViewport().getXmore(), group_extend.getY(Align.center));
		}
		btn_extend = group_extend.findActor("btn_extend");
		btn_extend.setTouchable(Touchable.enabled);
		// The group starts with its left edge one group width past the world's right edge;
		// slide-outs move its center to that same x.
		group_extend.setX(GlobalViewPort.getShipeiExtendViewport().getWorldWidth() + group_extend.getWidth());
		propCount = (Label) group_extend.findActor("propCount");
		propCount.setText(UserData.data.freeExtendCount);
		pic_AD = group_extend.findActor("pic_AD");
		// With showTutorial at 0 the panel stays up after sliding in and shows a pointing hand.
		// Otherwise it hides the dark backing, lets only its children take touches, and slides
		// back out and closes after 5 seconds.
		if(LevelData.instance.showTutorial == 0)
		{
			group_extend.addAction(Actions.sequence(Actions.moveToAligned(extendPos.x, extendPos.y, Align.center, 0.5f, Interpolation.slowFast),Actions.delay(0.5f),
					Actions.run(new Runnable()
					{
		
						@Override
						public void run() {
							if(AssetsValues.performance > 1){
								// The looping hand animation is inserted right after pic_hand in
								// the parent's child order, so it draws where the static picture
								// would; the static picture is used at performance 1 or below.
								SkeletonActor2 playSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath));
								playSpine.state.setAnimation(0, "animation", true);
								playSpine.setPosition(btn_extend.getX(Align.center) - 10, btn_extend.getY(Align.center) - 15, Align.center);
								pic_hand.getParent().addActorAfter(pic_hand, playSpine);
							}else pic_hand.setVisible(true);
						}
						
					})));
		}else
		{
			blackback.setVisible(false);
			// With childrenOnly the panel itself takes no hits; only its children can be touched.
			maindia.setTouchable(Touchable.childrenOnly);
			group_extend.addAction(Actions.sequence(Actions.moveToAligned(extendPos.x, extendPos.y, Align.center, 0.5f, Interpolation.slowFast),Actions.delay(5f), 
					Actions.moveToAligned(GlobalViewPort.getShipeiExtendViewport().getWorldWidth() + group_extend.getWidth(), extendPos.y, Align.center, 0.5f, Interpolation.slowFast),
					Actions.run(new Runnable(){
						@Override
						public void run() {onclose();}}
					)));
		}
		
		btn_extend.addListener(new ShadowClickListenerGroup(){
			
            public void clicked(InputEvent event, float x, float y) 
            {    
            	super.clicked(event, x, y);
            	// Only the first pointer acts, and never while a shot is running or being
            	// prepared.
            	if(event.getPointer()==0 && GameStateData.instance.status != GameStateData.GameStatus.SHOOTING && !GameStateData.instance.preShooting)
            	{	
            		SoundPlayer.instance.playsound(SoundData.Setting_Click);
            		// The first branch that applies wins: tutorial use, debug, a free charge, a
            		// rewarded video, and otherwise the offer slides away.
            		if(LevelData.instance.showTutorial == 0){
        				Vector2 temp = new Vector2();
        				temp.set(btn_extend.getX(Align.center), btn_extend.getY(Align.center));
        				// The effect position is the button's center, converted from group-local
        				// to stage coordinates.
        				group_extend.localToStageCoordinates(temp);
        				GameStateData.instance.stickEffectPos.set(temp);
        				GameStateData.instance.addStickEffect = true;
        				GameStateData.instance.propAnimComplete = false;
        				// Setting these shared flags is all that using the prop does here; nothing
        				// on the engine is called directly.
        				GameStateData.instance.useProp = true;
        				if(FlurryData.instance != null)
        				{
                			if(GameStateData.instance.gameMode == GameStateData.GameMode.GENERAL)
                				FlurryData.instance.firstProp(PoolGame.getGame().gameid);
                			else if(GameStateData.instance.gameMode == GameStateData.GameMode.SCORE)
                				FlurryData.instance.firstPropDaily(PoolGame.getGame().selectDayView.getLevelID());
                			else if(GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT)
                			{
                				FlurryData.instance.firstEventProp(PoolGame.getGame().selectHitGameID);
                			}
                		}
        				onclose();
        				// Marks the tutorial as done, so later panels take the timed branch; the
        				// tutorial use also spends a free charge.
        				LevelData.instance.setShowTutorial(1);
        				UserData.data.subFreeExtendCount();
            		}else if(PoolSetting.debugProp){
        				Vector2 temp = new Vector2();
        				temp.set(btn_extend.getX(Align.center), btn_extend.getY(Align.center));
        				group_extend.localToStageCoordinates(temp);
        				GameStateData.instance.stickEffectPos.set(temp);
        				GameStateData.instance.addStickEffect = true;
        				GameStateData.instance.propAnimComplete = false;
        				GameStateData.instance.useProp = true;
        				onclose();
	        		}else if(UserData.data.freeExtendCount > 0)
	        		{
        				Vector2 temp = new Vector2();
        				temp.set(btn_extend.getX(Align.center), btn_extend.getY(Align.center));
        				group_extend.localToStageCoordinates(temp);
        				GameStateData.instance.stickEffectPos.set(temp);
        				GameStateData.instance.addStickEffect = true;
        				GameStateData.instance.propAnimComplete = false;
        				GameStateData.instance.useProp = true;
        				onclose();
        				UserData.data.subFreeExtendCount();
        				// The label is refreshed at once; act keeps the AD picture hidden while
        				// the count stays above zero.
        				propCount.setText(UserData.data.freeExtendCount);
	        		}
            		else if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("propVideo") && PoolGame.getGame().platformAll.doodle.isNetworkConnected())
        			{
        				Runnable videoAction = new Runnable(){

        					@Override
        					public void run() {
        						final Vector2 temp = new Vector2();
        						temp.set(btn_extend.getX(Align.center), btn_extend.getY(Align.center));
        						group_extend.localToStageCoordinates(temp);
        						GameStateData.instance.stickEffectPos.set(temp);
        						GameStateData.instance.addStickEffect = true;
        						GameStateData.instance.propAnimComplete = false;
        						GameStateData.instance.useProp = true;
        						if(FlurryData.instance != null)
        		                	{
        		                		if(GameStateData.instance.gameMode == GameStateData.GameMode.GENERAL)
        		                			FlurryData.instance.firstProp(PoolGame.getGame().gameid);
        		                		else if(GameStateData.instance.gameMode == GameStateData.GameMode.SCORE)
        		                			FlurryData.instance.firstPropDaily(PoolGame.getGame().selectDayView.getLevelID());
        		                		else if(GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT)
        		                		{
        		                			FlurryData.instance.firstEventProp(PoolGame.getGame().selectHitGameID);
        		                		}
        		                	}
        						onclose();
        					}
        					
        				};
        				PoolGame.getGame().platformAll.doodleHelper.showVideoAds("propVideo",videoAction);
        			}
                	else
                	{
                		// Clearing the panel's own actions also removes the SHOOTING watcher added
                		// below, so it cannot queue a second slide-out.
                		PropPanel.super.clearActions();
                		maindia.setTouchable(Touchable.disabled);
                		group_extend.addAction(
    					Actions.sequence(
    							Actions.moveToAligned(GlobalViewPort.getShipeiExtendViewport().getWorldWidth() + group_extend.getWidth(), extendPos.y, Align.center, 0.5f, Interpolation.slowFast),
    							Actions.run(new Runnable(){
    								@Override
    								public void run() {
    									onclose();
    								}}
    							)));
	        		}
            	}
    	    }
        });
		// The watcher runs every frame because act returns false. Once a shot starts, it clears
		// itself along with the panel's other actions, disables touch, slides the group out and
		// then closes.
		this.addAction(new Action()
		{

			@Override
			public boolean act(float delta) {
				if(GameStateData.instance.status==GameStateData.GameStatus.SHOOTING)
				{
					PropPanel.super.clearActions();
            		maindia.setTouchable(Touchable.disabled);
            		group_extend.addAction(
					Actions.sequence(
							Actions.moveToAligned(GlobalViewPort.getShipeiExtendViewport().getWorldWidth() + group_extend.getWidth(), extendPos.y, Align.center, 0.5f, Interpolation.slowFast),
							Actions.run(new Runnable(){
								@Override
								public void run() {
									onclose();
								}}
							)));
				}
				return false;
			}
			
		});

		
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// The count and the AD picture are never both shown: with charges left the AD picture
		// hides, and with none the count hides.
		if(UserData.data.freeExtendCount > 0)pic_AD.setVisible(false);
		else propCount.setVisible(false);
	}

	@Override
	public synchronized void dispose() {
		// unloaded makes the unloading run only once, although both onclose and finalize call
		// dispose. The spine file is unloaded under the same performance check it was loaded
		// under.
		if(lazyload&&!unloaded){
			unloaded = true;
			MyAssets.getManager().unload(uipath);
			if(AssetsValues.performance > 1)
				MyAssets.getManager().unload(spinepath);
		}
	}

	@Override
	protected void backhit() {}
	
	@Override
	public void hide() {
        // Stops repeated hide calls from starting a second slide-out.
        if(hiding)return;
        hiding = true;
		// Drops moves already queued on the group, such as the 5-second timer, before sliding out.
		group_extend.clearActions();
		group_extend.clearListeners();
		group_extend.addAction(
				Actions.sequence(
						Actions.moveToAligned(GlobalViewPort.getShipeiExtendViewport().getWorldWidth() + group_extend.getWidth(), extendPos.y, Align.center, 0.5f, Interpolation.slowFast),
						Actions.run(new Runnable(){
							@Override
							public void run() {
								onclose();
							}}
						)));
	}

	@Override
	protected void onclose() {
		// Detaches the panel, then releases its assets.
		super.remove();
        dispose();
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}
	
}
