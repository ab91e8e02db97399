/*
 * Shows a horizontally scrolling strip of cue sticks inside a ScrollPane that spans the extended
 * viewport, with unlocked sticks placed first. The constructor lays out one StickItem10 per entry
 * of StickData.stickshowseq and scrolls to either the chosen stick or a tutorial slot. It also
 * hides the banner, remembering whether it was showing. Each frame, act compares the stick chosen
 * in UserData with newchoose and, when it changes, animates the items so a 160-unit gap opens
 * after the selected slot. onclose restores the banner and resumes a paused game.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntMap;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.StickDataLink;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 球杆选择面板
 * 
 *
 */
public class StickPanel10 extends StickPanelBase implements Disposable {
	private final String uipath="ccs/game/stickPanel.json";
	private final String spnpath="spine3/hand.skel";
	/** 懒加载 */
	boolean lazyload = true;
	boolean unloaded = false;
	boolean banner = false;
	private final ManagerUIEditor ccs;
	/**
	 * The same array object as StickData.stickshowseq, sorted in place below, so the shared order
	 * changes too.
	 */
	private final StickDataLink[] sequens;
	float panel_leftWidth = 30;
	/** 球杆id到显示位置的映射 */
	IntMap<Integer> id_position = new IntMap<>();
	private final StickItem10[] stickItems;
	private final ScrollPane scrollPane;

	public StickPanel10(int locate) {
		if(lazyload){
			unloaded = false;
			MyAssets.getManager().load(uipath, ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
			if(AssetsValues.performance>=1){
				MyAssets.getManager().load(spnpath, SkeletonData.class);
			}
			MyAssets.getManager().finishLoading();
		}
		ccs = MyAssets.getManager().get(uipath);
		final Group ccsg = ccs.createGroup();
		sequens = StickData.stickshowseq;
		try {
			// Sorts by descending stickunlocki value; for example, values 1 and 0 compare to -1,
			// so the unlocked stick comes first. Any exception from the sort is swallowed and the
			// order is left as it is.
			Arrays.sort(sequens, new Comparator<StickDataLink>() {
				public int compare(StickDataLink o1, StickDataLink o2) {
					// 按解锁状态降序排列
					return -(LevelData.instance.stickunlocki[o1.id] - LevelData.instance.stickunlocki[o2.id]);
				}
			});
		} catch (Exception e) {
		}

		maindia.addActor(ccsg);
		Actor panel_left = ccsg.findActor("panel_left");
		panel_left.setX(0, Align.left);
		panel_left.setTouchable(Touchable.enabled);
		Actor panel_right = ccsg.findActor("panel_right");
		panel_right.setX(1280 + GlobalViewPort.getShipeiExtendViewport().getXmore(), Align.right);
		panel_right.setTouchable(Touchable.enabled);
		Group stickGroup = new Group();
		ccsg.addActor(stickGroup);
		// The width covers both side panels, 141 units per stick, and the 160-unit gap that
		// follows the selected stick. For example, 10 sticks with side panels 30 wide give
		// 30+30+1410+160=1630.
		stickGroup.  setSize(panel_left.getWidth() + panel_right.getWidth() + 141 * sequens.length + 160, 710);
		stickItems = new StickItem10[sequens.length];
		for (int i = 0; i < sequens.length; i++) {
			id_position.put(sequens[i].id, i);
			int id = sequens[i].id;
			stickItems[i] = new StickItem10(i, id);
			stickItems[i].setPosition(i * 141 + panel_left.getWidth(), 0);
			stickGroup.addActor(stickItems[i]);
		}
		stickGroup.addActor(panel_left);
		stickGroup.addActor(panel_right);
		panel_right.setX(panel_left.getWidth() + 141 * sequens.length + 160);
		for (int i = 0; i < sequens.length; i++) {
			int id = sequens[i].id;
			stickItems[i].setStick(StickData.instance.sticks[id].path);
		}
		Actor closebutton=ccsg.findActor("button_close");
		
		closebutton.setX(closebutton.getX(Align.center)+GlobalViewPort.getShipeiExtendViewport().getXmore(), Align.center);
		closebutton.setTouchable(Touchable.enabled);
		closebutton.addListener(new ShadowClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
				hide();
			}
		});
		scrollPane = new ScrollPane(stickGroup);
		// Widened by twice getXmore and shifted left by getXmore, so it covers the extra width on
		// both sides of the 1280-unit design area.
		scrollPane.setSize(1280 + 2f * GlobalViewPort.getShipeiExtendViewport().getXmore(), 710);
		scrollPane.setX(-GlobalViewPort.getShipeiExtendViewport().getXmore());
		scrollPane.layout();
		int showchoosestickindex=0;
		Group fingergroup=new Group();
		// locate -1 scrolls to the stick currently chosen. Any other value is a tutorial slot that
		// also shows a guiding finger.
		if(locate==-1){
			for (int i = 0; i < sequens.length; i++) {
				if(sequens[i].id==UserData.data.getStick_choosen()){
					showchoosestickindex=i;
					break;
				}
			}
		}else{
			//教程指引
			if(AssetsValues.performance>=1){
				// The animated hand is used only when performance is at least 1, the same
				// condition under which its skeleton was loaded. Otherwise the static tuto_finger
				// from the layout is shown.
				SkeletonData skeletonData = MyAssets.getManager().get(spnpath, SkeletonData.class);
				SkeletonActor2 show = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
				show.state.setAnimation(0, "animation2", true);
				fingergroup.addActor(show);
				fingergroup.setPosition(175, 35);
				fingergroup.setRotation(112);

				fingergroup.setPosition(fingergroup.getX()-GlobalViewPort.getShipeiExtendViewport().getXmore(), fingergroup.getY());
				ccsg.addActor(fingergroup);
			}else{
				ccsg.findActor("tuto_finger").setTouchable(Touchable.disabled);
				ccsg.findActor("tuto_finger").setPosition(ccsg.findActor("tuto_finger").getX()-GlobalViewPort.getShipeiExtendViewport().getXmore(), ccsg.findActor("tuto_finger").getY());
				ccsg.findActor("tuto_finger").setVisible(true);
			}
			showchoosestickindex=locate;
		}
		// Starts 70 units before the target slot, clamped at 0. For example, index 5 gives 635 and
		// index 0 gives 0.
		scrollPane.setScrollX(Math.max(0,showchoosestickindex*141-70));
		scrollPane.updateVisualScroll();
		scrollPane.setOverscroll(false, false);
		ccsg.addActorBefore(closebutton, scrollPane);
		if (PoolGame.getGame() != null) {
			banner = PoolGame.getGame().platformAll.doodleHelper.isBannerShowing();
			PoolGame.getGame().platformAll.doodleHelper.showBanner(false);
		}	
		addListener(new InputListener(){
			// Per-listener flag, so the fade happens on the first touch only. Both finger variants
			// are faded because only one of them has content.
			boolean fingerHidden=false;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				//点触后隐藏指引手指
				if(!fingerHidden){
					fingerHidden=true;
					ccsg.findActor("tuto_finger").addAction(Actions.alpha(0, 0.3f));
					fingergroup.addAction(Actions.alpha(0, 0.3f));
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		//本地动画变量
		oldchoose=id_position.get(UserData.data.getStick_choosen());
		newchoose=id_position.get(UserData.data.getStick_choosen());
		chooseprogress=0;
		// Places every item with progress 0 so the layout matches the current choice before the
		// first act. These positions replace the ones set in the first loop.
		for (int i = 0; i < stickItems.length; i++) {//同步位置
			stickItems[i].setProgress(oldchoose, newchoose, chooseprogress);
			float posx_old = panel_leftWidth + i * 141 +  (oldchoose>=i?0:(140+10+10) );
			float posx_new = panel_leftWidth + i * 141 +  (newchoose>=i?0:(140+10+10) );
			stickItems[i].setX(posx_old*(1-chooseprogress)+posx_new*chooseprogress); 
		}
	}
	//本地动画变量
	int oldchoose;//动画起始时选中的位置
	int newchoose;//当前选中的位置
	float chooseprogress;
	
	@Override
	public void act(float delta) {//本地动画
		// A change is detected by polling UserData. Progress restarts at 0 from oldchoose, so a
		// change during an animation restarts the blend.
		if(newchoose!=id_position.get(UserData.data.getStick_choosen())){
			newchoose=id_position.get(UserData.data.getStick_choosen());
			chooseprogress=0;
			//调整滚动区域。
			float xlow = newchoose * 141 - 70;
			float xhight = newchoose * 141 - 2f * GlobalViewPort.getShipeiExtendViewport().getXmore() - 1280 + 450;
			// Keeps the scroll between xhight and xlow so the new slot stays in view. For example,
			// newchoose 10 with getXmore 0 gives a range of 580 to 1340.
			float clamp = MathUtils.clamp(scrollPane.getScrollX(), xhight, xlow);
			scrollPane.setScrollX(clamp);
		}
		if(newchoose!=oldchoose){
			float speed=0.3f;
			if(chooseprogress<1){
				chooseprogress=chooseprogress+delta/speed;
			}
			if(chooseprogress>=1){
				// Once finished, oldchoose catches up and progress returns to 0, which gives the
				// same positions as progress 1.
				chooseprogress=0;
				oldchoose=newchoose;
			}
		}
		for (int i = 0; i < stickItems.length; i++) {
			stickItems[i].setProgress(oldchoose, newchoose, chooseprogress);
			// Items after the selected slot sit 160 units further right. For example, with the
			// choice at 2, item 3 is at 30+423+160=613 while item 2 is at 312. Each x is a linear
			// blend of the old and new layouts.
			float posx_old = panel_leftWidth + i * 141 +  (oldchoose>=i?0:(140+10+10) );
			float posx_new = panel_leftWidth + i * 141 +  (newchoose>=i?0:(140+10+10) );
			stickItems[i].setX(posx_old*(1-chooseprogress)+posx_new*chooseprogress); 
		}
		super.act(delta);
	}

	@Override
	public void show() {
		maindia.setScale(1, 1);
		maindia.getColor().a=1;
		setTouchable(Touchable.enabled);
		setVisible(true);
		// Dims the backdrop to alpha 0.7 while the dialog slides up 720 units over 0.5 seconds.
		// onopen runs once the slide ends.
		blackback.addAction(Actions.alpha(0.7f, 0.1f));
		maindia.setPosition(0, -720);
		maindia.addAction(Actions.moveTo(0, 0, 0.5f, Interpolation.exp5Out));
		addAction(Actions.sequence(Actions.delay(0.5f), new Action() {
			@Override
			public boolean act(float delta) {
				onopen();
				return true;
			}
		}));
		if (PoolGame.getGame() != null) {
			PoolGame.getGame().blur = true;
		}
	}

	@Override
	public void hide() {
		maindia.setTouchable(Touchable.disabled);
		maindia.addAction(Actions.moveTo(0, -720, 0.3f, Interpolation.exp5In));
		blackback.clearListeners();
		blackback.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(0f, 0.1f)));
		// At 0.3 seconds, when the slide ends, input is disabled, the panel is hidden and onclose
		// runs. At 0.5 seconds the actor is removed.
		addAction(Actions.sequence(Actions.delay(0.3f), Actions.touchable(Touchable.disabled)));
		addAction(Actions.sequence(Actions.delay(0.3f), Actions.visible(false), new Action() {
			@Override
			public boolean act(float delta) {
				onclose();
				return true;
			}
		}));
		addAction(Actions.sequence(Actions.delay(0.5f), new Action() {
			@Override
			public boolean act(float delta) {
				remove();
				return true;
			}
		}));
		if (PoolGame.getGame() != null) {
			PoolGame.getGame().blur = false;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}

	@Override
	public synchronized void dispose() {
		// Unloads at most once. The skeleton is unloaded under the same performance check that
		// decided whether it was loaded.
		if (lazyload && !unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath);
			if(AssetsValues.performance>=1){
				MyAssets.getManager().unload(spnpath);
			}
		}
	}

	@Override
	protected void onclose() {
		if (PoolGame.getGame() != null) {
			PoolGame.getGame().platformAll.doodleHelper.showBanner(banner);
		}
		// A game left in PAUSE resumes in SHOOTING; other states are kept.
		if(GameStateData.instance.status==GameStateData.GameStatus.PAUSE){
			GameStateData.instance.status=GameStateData.GameStatus.SHOOTING;
		}
		dispose();
		// When set, showbannerOnlose turns the banner on after the remembered state has been
		// restored.
		if (showbannerOnlose) {
			PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
		}
	}
}
