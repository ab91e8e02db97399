/*
 * Plays a one-shot unlock sequence over a copy of the main menu's bottom tab bar. An icon flies
 * into the daily calendar slot, the events slot, or the calendar slot and then the events slot,
 * and the panel closes. The constructor synchronously loads the layout, and the Spine skeleton
 * when performance is above 1, then builds the group and widens it on extra-wide screens. It sets
 * up the daily, map and event tabs from saved flags, then starts either the skeleton or a scaled
 * image copy of the locked icon. addDailyUnlockAnim either closes the panel or hands off to
 * addEventUnlockAnim. addEventUnlockAnim always ends with remove() and onclose(), which unloads
 * the assets loaded here.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;

/**
 * Panel whose lifetime is one unlock sequence; it takes no back-key action and removes itself when
 * the last fly-in finishes.
 */
public class UnlockMenuPanel extends Panel2 implements Disposable{
	private String uipath = "ccs/menu/mainUpView.json";
	private String spinePath = "spineanimation/1_1_home1.json";
	private boolean lazyload = true;
	private boolean unloaded = false;
	private int unlockType;//1:unlock events activity 2:unlock daily calendar, then events activity
	private Group ccsg;
	private float worldWidth,worldHeight;
	private Actor select;
	/**
	 * One third of the world width, so each of the three tabs gets an equal slot; it is set only
	 * when the viewport has extra horizontal space, and every use sits behind the same getXmore()
	 * check.
	 */
	private float avgWidth;
	private Group group_daily,group_map,group_event;
	public UnlockMenuPanel(int unlockType) {
		this.unlockType = unlockType;
		// Clears the game's first-enter flag as soon as this panel is built.
		if(PoolGame.getGame().firstEnterGame) PoolGame.getGame().firstEnterGame = false;
		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(uipath, ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
			if(AssetsValues.performance>1)MyAssets.getManager().load(spinePath, SkeletonData.class);
			// Blocks until both queued assets are ready, so the get() calls for the layout and the
			// skeleton data below return loaded objects.
			MyAssets.getManager().finishLoading();
		}
		ccsg =  ((ManagerUIEditor)MyAssets.getManager().get(uipath)).createGroup();
		maindia.addActor(ccsg);
		blackback.getColor().a = 1f;
		maindia.getColor().a = 1f;
		maindia.setScale(1f);
		worldWidth = GlobalViewPort.getShipeiExtendViewport().getWorldWidth();worldHeight = GlobalViewPort.getShipeiExtendViewport().getWorldHeight();
		ccsg.setSize(worldWidth, worldHeight);
		// The layout group is stretched to the full world size and centred inside maindia, so its
		// children are laid out in world-sized coordinates.
		ccsg.setPosition(maindia.getWidth()/2f, maindia.getHeight()/2f,Align.center);
		
		select = ccsg.findActor("select");
		if(GlobalViewPort.getShipeiExtendViewport().getXmore()>0){
			ccsg.findActor("bg").setWidth(worldWidth); ccsg.findActor("bg").setX(worldWidth/2f, Align.center);
			ccsg.findActor("group_mainMenu").setWidth(worldWidth); ccsg.findActor("group_mainMenu").setX(worldWidth/2f, Align.center);
			// Example: with a world width of 900, avgWidth is 300, the highlight is 314 wide and
			// centred at x 150, over the left-hand daily slot.
			avgWidth = worldWidth/3f; select.setWidth(avgWidth+14f);select.setX(avgWidth/2f, Align.center);
		}
		
		group_daily = ccsg.findActor("group_daily");
		group_map = ccsg.findActor("group_map");
		group_event = ccsg.findActor("group_event");
		
		// Order matters: select and avgWidth are set above, and initMainGroup moves select onto
		// the map tab, so the highlight starts on the map.
		initDailyGroup();
		initMainGroup();
		initEventsGroup();
		
		// Uses the same performance test as the load in the constructor and the unload in dispose,
		// so the skeleton is read only when it was loaded.
		if(AssetsValues.performance>1) {
			final SkeletonActor2 unlockSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),(SkeletonData)MyAssets.getManager().get(spinePath));
			unlockSpine.setPosition(ccsg.getWidth()/2f, ccsg.getHeight()/2f, Align.center);
			// unlockType 1 plays animation "1"; any other value plays "2".
			if(unlockType==1) unlockSpine.state.setAnimation(0, "1", false);
			else unlockSpine.state.setAnimation(0, "2", false);
			
			// The skeleton is only attached to the layout half a second after construction.
			addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable(){
				@Override
				public void run() {
					ccsg.addActor(unlockSpine);
				}
			})));
			// Routes completion by animation name: "2" starts the fly-in to the calendar slot, and
			// "1" starts the fly-in to the events slot.
			unlockSpine.state.addListener(new AnimationState.AnimationStateAdapter(){
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					if(entry.getAnimation().getName().equals("2")) addDailyUnlockAnim(unlockSpine);
					else if(entry.getAnimation().getName().equals("1")) addEventUnlockAnim(unlockSpine);
					super.complete(entry);
				}
			});
		}else {
			// Without the skeleton, a copy of the locked icon grows from scale 0 to 1 over 0.5 s
			// with swingOut, centred on screen, and then flies to its slot.
			if(unlockType==1) {
				// Reuses the texture region of the layout's "activity_un" image, so that actor's
				// drawable must be a TextureRegionDrawable or the cast fails.
				TextureRegionDrawable nodrawable = (TextureRegionDrawable)(((Image)group_event.findActor("activity_un")).getDrawable());
				final Image activity = new Image(nodrawable.getRegion());activity.setOrigin(Align.center);
				activity.setPosition(ccsg.getWidth()/2f, ccsg.getHeight()/2f, Align.center);
				activity.setScale(0f);
				activity.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.5f,Interpolation.swingOut),Actions.run(new Runnable() {
					@Override
					public void run() {
						addEventUnlockAnim(activity);
					}
				})));
				ccsg.addActor(activity);
			}else {
				TextureRegionDrawable nodrawable = (TextureRegionDrawable)(((Image)group_daily.findActor("calendar_un")).getDrawable());
				final Image calendar = new Image(nodrawable.getRegion());calendar.setOrigin(Align.center);
				calendar.setPosition(ccsg.getWidth()/2f, ccsg.getHeight()/2f, Align.center);
				calendar.setScale(0f);
				calendar.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.5f,Interpolation.swingOut),Actions.run(new Runnable() {
					@Override
					public void run() {
						addDailyUnlockAnim(calendar);
					}
				})));
				ccsg.addActor(calendar);
			}
		}
	}

	
	/**
	 * Flies the given actor onto the calendar lock icon, then swaps the lock for the unlocked icon
	 * and clears the daily pointer flag. For unlockType 2 it then starts the events unlock; for
	 * any other type it closes the panel.
	 */
	private void addDailyUnlockAnim(final Actor actor) {
		Vector2 vector2 = new Vector2();
		final Actor calendar_lock = group_daily.findActor("calendar_lock");
		final Actor calendar_unselect = group_daily.findActor("calendar_unselect");
		// Converts the lock icon's centre from group_daily's local coordinates to stage
		// coordinates to use as the move target.
		vector2.set(calendar_lock.getX(Align.center), calendar_lock.getY(Align.center));group_daily.localToStageCoordinates(vector2);//坐标转换
		// Waits 0.5 s, moves for 0.5 s with slowFast easing, hides the flying actor, and only then
		// updates the tab icons.
		actor.addAction(Actions.sequence(Actions.delay(0.5f),Actions.moveToAligned(vector2.x, vector2.y, Align.center, 0.5f,Interpolation.slowFast),
				Actions.visible(false),Actions.run(new Runnable() {
					@Override
					public void run() {
						calendar_lock.setVisible(false); calendar_unselect.setVisible(true);
						// Clearing this flag makes initDailyGroup show the unlocked calendar the
						// next time the bar is built.
						LevelDailyData.instance.setShowDailyPointer(false);
						// Only unlockType 2 continues to the events unlock; every other type
						// closes 0.2 s after the calendar is unlocked.
						if(unlockType!=2) {
							addAction(Actions.sequence(Actions.delay(0.2f),Actions.run(new Runnable() {
								@Override
								public void run() {
									remove();
									onclose();
								}
							})));
						}else {
							// The skeleton is reused: it restarts animation "1" at the centre and
							// flies again. An image is discarded and replaced by a fresh, growing
							// copy of the events icon.
							if(actor instanceof SkeletonActor2) {
								SkeletonActor2 siactor = (SkeletonActor2)actor;
								siactor.state.setAnimation(0, "1", false);
								siactor.setPosition(ccsg.getWidth()/2f, ccsg.getHeight()/2f, Align.center);
								actor.setVisible(true);
								addEventUnlockAnim(actor);
							}else {
								actor.remove();
								
								TextureRegionDrawable nodrawable = (TextureRegionDrawable)(((Image)group_event.findActor("activity_un")).getDrawable());
								final Image activity = new Image(nodrawable.getRegion());activity.setOrigin(Align.center);
								activity.setPosition(ccsg.getWidth()/2f, ccsg.getHeight()/2f, Align.center);
								activity.setScale(0f);
								ccsg.addActor(activity);
								activity.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.5f,Interpolation.swingOut),Actions.run(new Runnable() {
									@Override
									public void run() {
										addEventUnlockAnim(activity);
									}
								})));
							}
						}
					}
		})));
	}
	/**
	 * Same fly-in as addDailyUnlockAnim, but it targets the events lock icon and clears the
	 * active-point flag. It is always the final step, and it closes the panel 0.2 s later.
	 */
	private void addEventUnlockAnim(final Actor actor) {
		Vector2 vector2 = new Vector2();
		final Actor activity_lock = group_event.findActor("activity_lock");
		final Actor activity_unselect = group_event.findActor("activity_unselect");
		// The events lock centre is converted from group_event's local coordinates into stage
		// coordinates as the target point.
		vector2.set(activity_lock.getX(Align.center), activity_lock.getY(Align.center));group_event.localToStageCoordinates(vector2);//坐标转换
		actor.addAction(Actions.sequence(Actions.delay(0.5f),Actions.moveToAligned(vector2.x, vector2.y, Align.center, 0.5f,Interpolation.slowFast),
				Actions.visible(false),Actions.run(new Runnable() {
					@Override
					public void run() {
						activity_lock.setVisible(false); activity_unselect.setVisible(true);
						LevelSelectHitData.instance.setShowActivePoint(false);
						// remove() detaches the panel, and onclose() then unloads the layout and
						// skeleton through dispose.
						addAction(Actions.sequence(Actions.delay(0.2f),Actions.run(new Runnable() {
							@Override
							public void run() {
								remove();
								onclose();
							}
						})));
					}
		})));
	}
	/**
	 * Builds the daily tab in its unselected state: both red dots follow showRedDot, and the
	 * selected variant and tag are hidden. The lock icon shows only while showDailyPointer is
	 * true.
	 */
	private void initDailyGroup() {
		group_daily = ccsg.findActor("group_daily");
		final Actor calendar_lock = group_daily.findActor("calendar_lock");
		final Actor calendar_unselect = group_daily.findActor("calendar_unselect");
		Group group_dailySelect = group_daily.findActor("group_dailySelect");
		Actor calendar_select = group_dailySelect.findActor("calendar_select");
		Actor DAILY = group_dailySelect.findActor("DAILY");
		Actor group_dailyTag = ccsg.findActor("group_dailyTag");
		final Actor redDot_dailySelect = group_daily.findActor("redDot_dailySelect");
		final Actor redDot_dailyUnselect = group_daily.findActor("redDot_dailyUnselect");
		if(LevelDailyData.instance.showRedDot){
			redDot_dailySelect.setVisible(true);
			redDot_dailyUnselect.setVisible(true);
		}else{
			redDot_dailySelect.setVisible(false);
			redDot_dailyUnselect.setVisible(false);
		}
		if(GlobalViewPort.getShipeiExtendViewport().getXmore()>0){
			// The daily tab takes the left third; for example, with avgWidth 300 it is centred at
			// x 150, and its children are recentred within the narrower group.
			group_daily.setWidth(avgWidth);group_daily.setX(avgWidth/2f, Align.center);
			group_dailyTag.setX(avgWidth/2f,Align.center);
			
			group_dailySelect.setWidth(avgWidth); group_dailySelect.setX(avgWidth/2f, Align.center);
			calendar_select.setX(avgWidth/2f,Align.center);DAILY.setX(avgWidth/2f, Align.center);
			calendar_lock.setX(avgWidth/2f,Align.center);calendar_unselect.setX(avgWidth/2f,Align.center);
		}
		group_dailySelect.setVisible(false);
		group_dailyTag.setVisible(false);
		if(!LevelDailyData.instance.showDailyPointer){
			calendar_lock.setVisible(false);
			calendar_unselect.setVisible(true);
		}else{
			calendar_lock.setVisible(true);
			calendar_unselect.setVisible(false);
			
		}
	}
	/**
	 * Mirrors initDailyGroup for the events tab: red dots follow showEventRedDot, and the lock
	 * icon shows only while showActivePoint is true.
	 */
	private void initEventsGroup() {
		group_event = ccsg.findActor("group_event");
		final Actor activity_lock = group_event.findActor("activity_lock");
		final Actor activity_unselect = group_event.findActor("activity_unselect");
		Group group_eventSelect = group_event.findActor("group_eventSelect");
		Actor activity_select = group_eventSelect.findActor("activity_select");
		Actor EVENTS = group_eventSelect.findActor("EVENTS");
		Actor group_eventTag = ccsg.findActor("group_eventTag");
		final Actor redDot_eventUnselect = group_event.findActor("redDot_eventUnselect");
		final Actor redDot_eventSelect = group_event.findActor("redDot_eventSelect");
		if(LevelData.instance.showEventRedDot){
			redDot_eventUnselect.setVisible(true);
			redDot_eventSelect.setVisible(true);
		}else{
			redDot_eventUnselect.setVisible(false);
			redDot_eventSelect.setVisible(false);
		}
		if(GlobalViewPort.getShipeiExtendViewport().getXmore()>0){
			// The events tab takes the right third: with a world width of 900 and avgWidth 300,
			// its centre is 450 + 300 = 750.
			group_event.setWidth(avgWidth);group_event.setX(worldWidth/2f + avgWidth, Align.center);
			group_eventTag.setX(worldWidth/2f + avgWidth,Align.center);
			 
			group_eventSelect.setWidth(avgWidth);group_eventSelect.setX(avgWidth/2f, Align.center);
			activity_select.setX(avgWidth/2f,Align.center);EVENTS.setX(avgWidth/2f, Align.center);
			activity_lock.setX(avgWidth/2f,Align.center);activity_unselect.setX(avgWidth/2f,Align.center);
		}
		group_eventSelect.setVisible(false);
		group_eventTag.setVisible(false);
		if(!LevelSelectHitData.instance.showActivePoint){
			activity_lock.setVisible(false);
			activity_unselect.setVisible(true);
		}else{
			activity_lock.setVisible(true);
			activity_unselect.setVisible(false);
		}
	}
	/**
	 * Shows the map tab as the selected one and disables touch on it, so it ignores input. It also
	 * centres the shared select highlight on the map tab.
	 */
	private void initMainGroup() {
		group_map = ccsg.findActor("group_map");
		Actor map_unselect = ccsg.findActor("map_unselect");
		Group group_mapSelect = ccsg.findActor("group_mapSelect");
		Actor map_select = group_mapSelect.findActor("map_select");
		Actor MAP = group_mapSelect.findActor("MAP");
		if(GlobalViewPort.getShipeiExtendViewport().getXmore()>0){
			// The map tab takes the middle third, centred at half the world width, for example at
			// 450 for a width of 900.
			group_map.setWidth(avgWidth);group_map.setX(worldWidth/2f, Align.center);
			
			group_mapSelect.setWidth(avgWidth); group_mapSelect.setX(avgWidth/2f, Align.center);
			map_select.setX(avgWidth/2f,Align.center);MAP.setX(avgWidth/2f, Align.center);
			map_unselect.setX(avgWidth/2f,Align.center);
		}
		group_mapSelect.setVisible(true);
		map_unselect.setVisible(false);
		group_map.setTouchable(Touchable.disabled);
		// Runs after group_map has been repositioned, so the highlight lands on the map tab's
		// final centre.
		select.setPosition(group_map.getX(Align.center), group_map.getY(Align.center), Align.center);
	}


	@Override
	public void dispose() {
		// Unloads only what the constructor loaded; the performance test matches the one that
		// queued the skeleton.
		if (lazyload&&!unloaded) {
			MyAssets.getManager().unload(uipath);
			if(AssetsValues.performance>1)MyAssets.getManager().unload(spinePath);
		}
	}
	@Override
	protected void onclose() {
		// Closing always unloads the panel's assets; it is reached from the final fly-in step
		// after remove().
		dispose();
	}
	/**
	 * Left empty, so the back key does nothing while the unlock sequence plays.
	 */
	@Override
	protected void backhit() {
	}
}
