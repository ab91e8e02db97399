/*
 * Reveal panel for a board: builds the board graphic with BoardBuilder, puts it over the layout's
 * board placeholder, and ends with a tap area that hides the panel. When performance is above 1, a
 * chain of spine animations drives the reveal: box animation "5", then "1" while the board pops
 * in, the text and light spines are inserted, and the tap area appears once "1" completes.
 * Otherwise only the tap area fades in. onclose runs the supplied callback, then unloads the
 * layout and spine.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.engine.BoardBuilder;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class UnlockBoardPanel extends Panel2 implements Disposable{
	private String uiPath = "ccs/panel/unlockBoardPanel.json";
	private String spinePath = "spineanimation/hezi.json";
	private Group ccsg;
	private boolean lazyload = true;
	private boolean unloaded = false;
	private Runnable onCloseRunnable;
	public UnlockBoardPanel(String boardid, Runnable onCloseRunnable){
		this.onCloseRunnable = onCloseRunnable;
		unloaded = false;
		MyAssets.getManager().load(uiPath, ManagerUIEditor.class,
				new ManagerUILoader.ManagerUIParameter("ccs/"));
		if(AssetsValues.performance > 1){
			MyAssets.getManager().load(spinePath, SkeletonData.class);
		}
		// Blocks so the layout and spine can be read with get right away.
		MyAssets.getManager().finishLoading();
		this.ccsg = ( (ManagerUIEditor) MyAssets.getManager().get(uiPath)).createGroup();
		maindia.addActor(ccsg);
		ccsg.setTouchable(Touchable.enabled);
		Actor box = ccsg.findActor("box");
		Actor newtable = ccsg.findActor("newtable");
		Actor guangxiao = ccsg.findActor("guangxiao");
		Actor board = ccsg.findActor("board");
		Actor taphere = ccsg.findActor("taphere");
		// The box actor only serves as a position anchor for the box spine.
		box.setVisible(false);
		Group board1 = BoardBuilder.createGroup2(boardid);
		board1.setOrigin(Align.center);
		// The board is turned -90° around its centre, scaled to 0.62 and centred on the
		// placeholder, which is then hidden.
		board1.setRotation(-90);
		board1.setScale(0.62f);
		board1.setPosition(board.getX(Align.center), board.getY(Align.center), Align.center);
		// Added right after the placeholder in the same parent, so it takes the placeholder's
		// drawing order.
		board.getParent().addActorAfter(board, board1);
		board.setVisible(false);
		
		Group ts1 = new Group();
		// A 322×73 tap area with taphere centred at (161, 36.5). It starts at alpha 0 and
		// untouchable, and becomes touchable only after its fade-in, so it cannot be tapped while
		// invisible.
		ts1.setSize(322,73);
		ts1.setPosition(taphere.getX(Align.center), taphere.getY(Align.center),Align.center);
		ts1.getColor().a = 0;
		taphere.getParent().addActorAfter(taphere, ts1);
		ts1.addActor(taphere);	
		taphere.setPosition(161, 36.5f, Align.center);
		ts1.setTouchable(Touchable.disabled);
		
		ts1.addListener(new BiggerClickListener(ts1,0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hide();
				
			}
		});
		if(AssetsValues.performance > 1){
			newtable.setVisible(false);
			guangxiao.setVisible(false);
			taphere.setVisible(false);
			ts1.setVisible(false);
			// Scale 0 hides the board until the pop, which scales it to 0.73 and back to 0.62 over
			// 0.5 s each.
			board1.setScale(0f);
			
			// All three spine actors are built from the same SkeletonData.
			SkeletonActor2 boxSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinePath,SkeletonData.class));
			boxSpine.state.setAnimation(0, "5", false);
			boxSpine.setPosition(box.getX(Align.center), box.getY(Align.center), Align.center);
			box.getParent().addActorAfter(box, boxSpine);
			
			SkeletonActor2 textSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinePath,SkeletonData.class));
			textSpine.state.setAnimation(0, "2", false);
			textSpine.setPosition(newtable.getX(Align.center), newtable.getY(Align.center), Align.center);
			textSpine.state.addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					// When the one-shot "2" ends, the text switches to "6" on a loop.
					if(entry.getAnimation().getName().equals("2")){
						textSpine.state.setAnimation(0, "6", true);
					}
					super.complete(entry);
				}
			});
			
			
			SkeletonActor2 lightSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinePath,SkeletonData.class));
			lightSpine.state.setAnimation(0, "3", true);
			lightSpine.setPosition(guangxiao.getX(Align.center), guangxiao.getY(Align.center), Align.center);
			// Starts transparent and fades in over 0.5 s once it is inserted.
			lightSpine.getColor().a = 0;
			
			boxSpine.state.addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					// Timeline after "5" completes at t=0: the board appears at 1.2 s, reaches
					// 0.73 at 1.7 s and 0.62 at 2.2 s; the text spine is inserted at 1.6 s; the
					// light spine is inserted at 2.1 s and fully visible at 2.6 s.
					if(entry.getAnimation().getName().equals("5")){
						boxSpine.state.setAnimation(0, "1", false);
						board1.addAction(Actions.sequence(Actions.delay(1.2f),Actions.visible(true),Actions.scaleTo(0.73f, 0.73f, 0.5f),Actions.scaleTo(0.62f, 0.62f, 0.5f)));
						boxSpine.addAction(Actions.sequence(Actions.delay(1.6f),Actions.run(()->{
							newtable.getParent().addActorAfter(newtable, textSpine);
						}),Actions.delay(0.5f),Actions.run(()->{
							guangxiao.getParent().addActorAfter(guangxiao, lightSpine);
							lightSpine.addAction(Actions.fadeIn(0.5f));
						})));
					}
					// After "1" completes, the tap area waits 0.5 s, fades in over 0.5 s, then
					// accepts touches.
					if(entry.getAnimation().getName().equals("1")){
						ts1.setVisible(true);
						taphere.setVisible(true);
						ts1.addAction(Actions.sequence(Actions.delay(0.5f),Actions.fadeIn(0.5f),Actions.run(()->{
							ts1.setTouchable(Touchable.enabled);
						})));
					}
					super.complete(entry);
				}
			});

		}else{
			// Without spines, the tap area becomes usable after 1 s.
			ts1.addAction(Actions.sequence(Actions.delay(0.5f),Actions.fadeIn(0.5f),Actions.run(()->{
				ts1.setTouchable(Touchable.enabled);
			})));
		}
		
		
		
	}
	@Override
	public void dispose() {
		if(lazyload && (!unloaded)){
			MyAssets.getManager().unload(uiPath);
			// The spine is unloaded under the same performance check that loaded it.
			if(AssetsValues.performance > 1){
				MyAssets.getManager().unload(spinePath);
			}
		}
	}
	@Override
	protected void onclose() {
		if(onCloseRunnable != null){
			onCloseRunnable.run();;
		}
		// The callback runs before the assets are unloaded.
		dispose();
		
	}
	
}
