/*
 * Builds the in-game overlay for challenge mode and plays its short feedback effects. The
 * constructor loads the layout and effect assets, blocks until they finish loading, and then wires
 * up the named actors from the layout. Each frame, act() polls one-shot flags on the GameStateData
 * and GameStateDataChallenge singletons, clears each flag it finds set, and starts the matching
 * animation: text popups, the combo counter, life, hand and ball flights, hole particles and click
 * markers. Ball-removal flights call back into the engine to remove entities, add score and check
 * for a win. Assets and actors for the richer effects exist only when AssetsValues.performance is
 * at least 1, and dispose() unloads under those same checks.
 */
package com.qs.pool.view.challenge;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.action.BezierInterpolation;
import com.qs.action.MyActions;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolBase;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolHole;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.challenge.GameEngineChallenge;
import com.qs.pool.engine.challenge.GameLogicsSystemChallenge;
import com.qs.pool.engine.challenge.GameStateDataChallenge;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.ContinueViewBase;
import com.qs.pool.view.GameUpViewBase;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

/**
 * Every private field declared at the bottom of the class is filled in the constructor. The
 * exceptions are hit_back_status, hit_back_group, caidaiActor and textSpineActor, which stay null
 * when AssetsValues.performance is below 1.
 */
public class GameUpViewChallenge extends GameUpViewBase {
	
	/**
	 * Layout description loaded through ManagerUILoader; the findActor names used in the
	 * constructor must exist in this layout.
	 */
	private final String uipath1 = "ccs/game/gameUpLayer.json";
	/**
	 * When true, the constructor queues and loads every asset itself and dispose() unloads them.
	 * When false, the constructor's get(uipath1) expects the layout to be loaded already.
	 */
	boolean lazyload = true;
	/**
	 * Set on the first dispose() so a second call does not unload the same assets twice.
	 */
	boolean unloaded = false;
	
	/**
	 * Loaded and unloaded through this field, so reassigning it after construction would make
	 * dispose() unload a different path than the one loaded.
	 */
	public String spinepath3 = "spine/text.skel";
	
	private final String spinepath5_tili = "spine/tili.skel";
	
	/**
	 * Fetched inside the ball-removal callbacks, so it must still be loaded when a removal flight
	 * lands.
	 */
	private final String spinepath5_tqxs = "spine3/csdaoju.skel";
	private final String spinepath7_djxs = "spine2/tili_hit.skel";
	private final String spinepath8_hitback = "spine2/hitlianji.skel";
	
	private final String spinepath9_csfk = "spine2/csfk.skel";
	
	private final String spinepath10_csdjxs = "spine3/csdjxs.skel";
	
	/**
	 * Loaded on every performance tier because the click marker in act() uses it. act() fetches it
	 * by the literal "spine5/choice.json", so the two paths must match.
	 */
	private final String spinepath11_choice = "spine5/choice.json";
	
	/**
	 * Trail particle for life and hand flights, loaded only when performance is at least 1.
	 */
	String effectpath2 = "effect/sd_tw";
	/**
	 * Trail particle for ball-removal flights, loaded on every tier because those flights use the
	 * check performance >= 0.
	 */
	String effectpath2_1 = "effect2/cstw";
	
	String effectpath3 = "effect/bao";
	
	/**
	 * Source effect that addHoleEffect copies for each hole hit; loaded on every tier.
	 */
	String effectpath4_inhole = "effect4/ty";
	
	/**
	 * Used by the removal callbacks to reach the Ashley engine and its GameLogicsSystemChallenge.
	 */
	GameEngineChallenge gameEngine;
	
	/**
	 * Loading comes first, because every get() below needs its asset to be resident. For each text
	 * actor the constructor then adds a "light" twin that draws the same picture with additive
	 * blending, directly above the original.
	 */
	public GameUpViewChallenge(final GameEngineChallenge gameEngine) {
		this.gameEngine = gameEngine;
		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			
			MyAssets.getManager().load(effectpath2_1, ParticleEffect.class);
			
			// The effects in this block are loaded only on the higher tier. The matching unloads
			// in dispose() sit under the same condition, and the actors built from these assets
			// later are created under it as well.
			if (AssetsValues.performance >= 1) {
				
			MyAssets.getManager().load(spinepath3, SkeletonData.class);
		
			MyAssets.getManager().load(spinepath5_tili, SkeletonData.class);
			
			MyAssets.getManager().load(effectpath2, ParticleEffect.class);
			
			MyAssets.getManager().load(effectpath3, ParticleEffect.class);

			MyAssets.getManager().load(spinepath5_tqxs, SkeletonData.class);
			MyAssets.getManager().load(spinepath7_djxs, SkeletonData.class);
			MyAssets.getManager().load(spinepath8_hitback, SkeletonData.class);
			MyAssets.getManager().load(spinepath9_csfk, SkeletonData.class);
			
			MyAssets.getManager().load("spine3/caiqiu.skel", SkeletonData.class);
			
			MyAssets.getManager().load(spinepath10_csdjxs, SkeletonData.class);
			
			}
			// The choice skeleton is loaded outside the tier block so that clicking a ball shows a
			// marker on every tier.
			MyAssets.getManager().load(spinepath11_choice, SkeletonData.class);
			
			MyAssets.getManager().load(effectpath4_inhole, ParticleEffect.class);
			// finishLoading() blocks until every queued asset is loaded, so the synchronous get()
			// calls that follow cannot fail because an asset is still pending.
			MyAssets.getManager().finishLoading();
		}
		// createGroup() builds the actor tree from the layout, and the findActor calls below
		// search this tree by name.
		addActor(((ManagerUIEditor)MyAssets.getManager().get(uipath1)).createGroup());
		
		// Made untouchable so the overlay text never intercepts touches meant for the table
		// beneath it.
		findActor("combo_text_group").setTouchable(Touchable.disabled);
		
		combo_show_text_number = findActor("combo_show_text_number");
		// Starts fully transparent; showCombo sets the alpha to 1 and then fades it out again.
		combo_show_text_number.setColor(1, 1, 1, 0);
		combo_show_text_number.setTouchable(Touchable.disabled);
		combo_show_text_number.setOrigin(Align.center);
		// Label and line alignment are both right, so a growing count such as 9 becoming 10
		// extends to the left and keeps the right edge in place.
		combo_show_text_number.setAlignment(Align.right, Align.right);
		// The additive twin keeps the same style. Its draw() swaps in GL_SRC_ALPHA/GL_ONE, draws,
		// and then restores the batch's previous blend functions so that actors drawn after it
		// blend normally. The initial text "1" is replaced on each showCombo call.
		combo_show_text_number_light = new Label("1", combo_show_text_number.getStyle()) {
			public void draw(com.badlogic.gdx.graphics.g2d.Batch batch ,float parentAlpha) {
				int blendSrcFunc = batch.getBlendSrcFunc();
				int blendDstFunc = batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(blendSrcFunc,blendDstFunc);
			};
		};
		combo_show_text_number_light.setColor(1, 1, 1, 0);
		combo_show_text_number_light.setTouchable(Touchable.disabled);
		combo_show_text_number_light.setAlignment(Align.right, Align.right);
		combo_show_text_number_light.setOrigin(Align.center);
		// Matching the size and position, and inserting the twin right after the original in the
		// same parent, lays the glow exactly over the text and draws it on top.
		combo_show_text_number_light.setSize(combo_show_text_number.getWidth(), combo_show_text_number.getHeight());
		combo_show_text_number_light.setPosition(combo_show_text_number.getX(), combo_show_text_number.getY());
		combo_show_text_number.getParent().addActorAfter(combo_show_text_number, combo_show_text_number_light);
		
		combo_show_text_hits = findActor("combo_show_text_hits");
		combo_show_text_hits.setColor(1, 1, 1, 0);
		combo_show_text_hits.setOrigin(Align.center);
		combo_show_text_hits.setTouchable(Touchable.disabled);
		// Same additive-twin pattern as the number label, here built from the hits image's own
		// drawable.
		combo_show_text_hits_light = new Image(combo_show_text_hits.getDrawable()) {
			public void draw(com.badlogic.gdx.graphics.g2d.Batch batch ,float parentAlpha) {
				int blendSrcFunc = batch.getBlendSrcFunc();
				int blendDstFunc = batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(blendSrcFunc,blendDstFunc);
			};
		};
		combo_show_text_hits_light.setColor(1, 1, 1, 0);
		combo_show_text_hits_light.setOrigin(Align.center);
		combo_show_text_hits_light.setTouchable(Touchable.disabled);
		combo_show_text_hits_light.setSize(combo_show_text_hits.getWidth(), combo_show_text_hits.getHeight());
		combo_show_text_hits_light.setPosition(combo_show_text_hits.getX(), combo_show_text_hits.getY());
		combo_show_text_hits.getParent().addActorAfter(combo_show_text_hits, combo_show_text_hits_light);
		
		// The hit-back skeleton exists only on the higher tier; showCombo touches it under the
		// same check.
		if (AssetsValues.performance >= 1) {
		
		SkeletonData skeletonData = MyAssets.getManager().get(spinepath8_hitback);
		hit_back_status = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
		hit_back_group = new Group();
		hit_back_group.addActor(hit_back_status);
		// Placed 20 units left of the hits image's center.
		hit_back_group.setPosition(combo_show_text_hits.getX(Align.center) - 20, combo_show_text_hits.getY(Align.center));
		// Hides the group once the one-shot "animation" finishes. showCombo makes the group
		// visible again and restarts the animation.
		hit_back_status.state.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				if (entry.getAnimation().getName().equals("animation")) {
					hit_back_group.setVisible(false);
				}
			}
		});
		hit_back_group.setVisible(false);
		hit_back_group.setTouchable(Touchable.disabled);
		// Inserted before the number label, so it draws underneath the combo digits.
		combo_show_text_number.getParent().addActorBefore(combo_show_text_number, hit_back_group);
		
		}
		
		
		clearance_text = findActor("clearance_text");
		clearance_text.setColor(1, 1, 1, 0);
		clearance_text.setTouchable(Touchable.disabled);
		clearance_text_light = new Image(clearance_text.getDrawable()) {
			public void draw(com.badlogic.gdx.graphics.g2d.Batch batch ,float parentAlpha) {
				int blendSrcFunc = batch.getBlendSrcFunc();
				int blendDstFunc = batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(blendSrcFunc,blendDstFunc);
			};
		};
		clearance_text_light.setColor(1, 1, 1, 0);
		clearance_text_light.setOrigin(Align.center);
		clearance_text_light.setTouchable(Touchable.disabled);
		clearance_text_light.setSize(clearance_text.getWidth(), clearance_text.getHeight());
		clearance_text_light.setPosition(clearance_text.getX(), clearance_text.getY());
		clearance_text.getParent().addActorAfter(clearance_text, clearance_text_light);
		
		// The three excellent-style images below and their twins are all hidden at first;
		// showExcellent picks one pair by count.
		excellent_show_text_excellent = findActor("excellent_show_text_excellent");
		excellent_show_text_excellent.setColor(1, 1, 1, 0);
		excellent_show_text_excellent.setTouchable(Touchable.disabled);
		excellent_show_text_excellent_light = new Image(excellent_show_text_excellent.getDrawable()) {
			public void draw(com.badlogic.gdx.graphics.g2d.Batch batch ,float parentAlpha) {
				int blendSrcFunc = batch.getBlendSrcFunc();
				int blendDstFunc = batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(blendSrcFunc,blendDstFunc);
			};
		};
		excellent_show_text_excellent_light.setColor(1, 1, 1, 0);
		excellent_show_text_excellent_light.setOrigin(Align.center);
		excellent_show_text_excellent_light.setTouchable(Touchable.disabled);
		excellent_show_text_excellent_light.setSize(excellent_show_text_excellent.getWidth(), excellent_show_text_excellent.getHeight());
		excellent_show_text_excellent_light.setPosition(excellent_show_text_excellent.getX(), excellent_show_text_excellent.getY());
		excellent_show_text_excellent.getParent().addActorAfter(excellent_show_text_excellent, excellent_show_text_excellent_light);
		
		excellent_show_text_perfect = findActor("excellent_show_text_perfect");
		excellent_show_text_perfect.setColor(1, 1, 1, 0);
		excellent_show_text_perfect.setTouchable(Touchable.disabled);
		excellent_show_text_perfect_light = new Image(excellent_show_text_perfect.getDrawable()) {
			public void draw(com.badlogic.gdx.graphics.g2d.Batch batch ,float parentAlpha) {
				int blendSrcFunc = batch.getBlendSrcFunc();
				int blendDstFunc = batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(blendSrcFunc,blendDstFunc);
			};
		};
		excellent_show_text_perfect_light.setColor(1, 1, 1, 0);
		excellent_show_text_perfect_light.setOrigin(Align.center);
		excellent_show_text_perfect_light.setTouchable(Touchable.disabled);
		excellent_show_text_perfect_light.setSize(excellent_show_text_perfect.getWidth(), excellent_show_text_perfect.getHeight());
		excellent_show_text_perfect_light.setPosition(excellent_show_text_perfect.getX(), excellent_show_text_perfect.getY());
		excellent_show_text_perfect.getParent().addActorAfter(excellent_show_text_perfect, excellent_show_text_perfect_light);
		
		excellent_show_text_unbelie = findActor("excellent_show_text_unbelie");
		excellent_show_text_unbelie.setColor(1, 1, 1, 0);
		excellent_show_text_unbelie.setTouchable(Touchable.disabled);
		excellent_show_text_unbelie_light = new Image(excellent_show_text_unbelie.getDrawable()) {
			public void draw(com.badlogic.gdx.graphics.g2d.Batch batch ,float parentAlpha) {
				int blendSrcFunc = batch.getBlendSrcFunc();
				int blendDstFunc = batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(blendSrcFunc,blendDstFunc);
			};
		};
		excellent_show_text_unbelie_light.setColor(1, 1, 1, 0);
		excellent_show_text_unbelie_light.setOrigin(Align.center);
		excellent_show_text_unbelie_light.setTouchable(Touchable.disabled);
		excellent_show_text_unbelie_light.setSize(excellent_show_text_unbelie.getWidth(), excellent_show_text_unbelie.getHeight());
		excellent_show_text_unbelie_light.setPosition(excellent_show_text_unbelie.getX(), excellent_show_text_unbelie.getY());
		excellent_show_text_unbelie.getParent().addActorAfter(excellent_show_text_unbelie, excellent_show_text_unbelie_light);
		
		// On the lower tier, showMiss fades this image; on the higher tier it plays a skeleton
		// animation instead.
		miss_text = findActor("miss_text");
		miss_text.setColor(1, 1, 1, 0);
		miss_text.setTouchable(Touchable.disabled);
		miss_text_light = new Image(miss_text.getDrawable()) {
			public void draw(com.badlogic.gdx.graphics.g2d.Batch batch ,float parentAlpha) {
				int blendSrcFunc = batch.getBlendSrcFunc();
				int blendDstFunc = batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(blendSrcFunc,blendDstFunc);
			};
		};
		miss_text_light.setColor(1, 1, 1, 0);
		miss_text_light.setOrigin(Align.center);
		miss_text_light.setTouchable(Touchable.disabled);
		miss_text_light.setSize(miss_text.getWidth(), miss_text.getHeight());
		miss_text_light.setPosition(miss_text.getX(), miss_text.getY());
		miss_text.getParent().addActorAfter(miss_text, miss_text_light);
		
		// Particle actor at a fixed point (640, 400), hidden until showExcellent on the higher
		// tier makes it visible and restarts it.
		if (AssetsValues.performance >= 1) {
		ParticleEffect particleEffect = MyAssets.getManager().get(effectpath3);
		caidaiActor = new MyParticleActor(particleEffect, false);
		caidaiActor.setTouchable(Touchable.disabled);
		caidaiActor.setVisible(false);
		caidaiActor.setPosition(640, 400);
		addActor(caidaiActor);
		
		// Single skeleton actor that plays the excellent, perfect, unbelie and miss animations on
		// the higher tier, one at a time on track 0.
		SkeletonData skeletonData2 = MyAssets.getManager().get(spinepath3);
		textSpineActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData2);
		textSpineActor.setPosition(640, 400);
		textSpineActor.setTouchable(Touchable.disabled);
		addActor(textSpineActor);
		
		// Kept in the inherited lifeSpine field.
		lifeSpine = MyAssets.getManager().get(spinepath5_tili);
		
		}
		
	}
	
	/**
	 * Count 2 selects excellent, count 3 selects perfect, and any other count selects unbelie,
	 * including 4 or more and also 0 or 1. The lower tier animates the layout images; the higher
	 * tier plays the particle burst and a skeleton animation.
	 */
	public void showExcellent(int count) {
		if (AssetsValues.performance < 1) {
		SoundPlayer.instance.playsound("sounds/Highlight_Show.ogg");
		Actor excellent_show_text_excellent2;
		Actor excellent_show_text_excellent_light2;
		if (count == 2) {
			excellent_show_text_excellent2 = excellent_show_text_excellent;
			excellent_show_text_excellent_light2 = excellent_show_text_excellent_light;
		}else if (count == 3) {
			excellent_show_text_excellent2 = excellent_show_text_perfect;
			excellent_show_text_excellent_light2 = excellent_show_text_perfect_light;
		}else {
			excellent_show_text_excellent2 = excellent_show_text_unbelie;
			excellent_show_text_excellent_light2 = excellent_show_text_unbelie_light;
		}
		// Resetting colour and scale and clearing pending actions makes a repeat call restart the
		// popup instead of stacking a second set of actions on top of the first.
		excellent_show_text_excellent2.setColor(1, 1, 1, 1);
		excellent_show_text_excellent2.setScale(1);
		excellent_show_text_excellent2.clearActions();
		
		excellent_show_text_excellent_light2.setColor(1, 1, 1, 1);
		excellent_show_text_excellent_light2.setScale(1);
		excellent_show_text_excellent_light2.clearActions();
		
		// Cubic Bezier easings given as two control points; the first is used for the grow stage
		// and the second for the settle stage.
		BezierInterpolation Bezier = new BezierInterpolation(0f, 0f, 0.638f, 1f);
		BezierInterpolation Bezier2 = new BezierInterpolation(0.25f, 0f, 0.75f, 1f);
		// Two actions run side by side on the same actor. One scales to 1.099 over 0.1333 s and
		// back to 1 over 0.2 s. The other waits out those same 0.3333 s and then fades over 0.5 s,
		// so the text is visible for about 0.83 s.
		excellent_show_text_excellent2.addAction(
				sequence(
						scaleTo(1.099f, 1.099f, 0.1333f, Bezier),
						scaleTo(1, 1, 0.2f, Bezier2)
						)
				);
		excellent_show_text_excellent2.addAction(
				sequence(
						delay(0.1333f),
						delay(0.2f),
						alpha(0f, 0.5f, Interpolation.slowFast)
						)
				);
		// The glow grows further, to 1.197. Its alpha drops from 1 to 0.26 at the peak and reaches
		// 0 at 0.3333 s, so it is gone before the main image starts to fade.
		excellent_show_text_excellent_light2.addAction(
				sequence(
						scaleTo(1.197f, 1.197f, 0.1333f, Bezier),
						scaleTo(1, 1, 0.2f, Bezier2)
						)
				);
		excellent_show_text_excellent_light2.addAction(
				sequence(
						alpha(0.26f, 0.1333f, Bezier),
						alpha(0f, 0.2f, Bezier2)
						)
				);
		
		}else {
		// reset() followed by start() replays the burst from the beginning even if a previous
		// burst is still running.
		caidaiActor.setVisible(true);
		caidaiActor.getParticleEffect().reset();
		caidaiActor.getParticleEffect().start();
		if (count == 2) {
			textSpineActor.state.setAnimation(0,"excellent", false);
			SoundPlayer.instance.playsound("sounds1/excellent.ogg");
		}else if (count == 3) {
			textSpineActor.state.setAnimation(0,"perfect", false);
			SoundPlayer.instance.playsound("sounds1/perfect-01.ogg");
		}else {
			textSpineActor.state.setAnimation(0,"unbelie", false);
			SoundPlayer.instance.playsound("sounds1/unbelievable-02.ogg");
		}
		// The shared highlight sound plays after the count-specific voice, on this tier only; the
		// lower tier plays its own highlight sound at the top.
		SoundPlayer.instance.playsound("sounds2/Highlight_Show.ogg");
		}
	}
	
	public void showMiss() {
		if (AssetsValues.performance < 1) {
		// Only the base image is shown here; it fades from full opacity over 1 s with slowFast, so
		// it stays bright at first and then drops quickly.
		miss_text.setColor(1, 1, 1, 1);
		miss_text.clearActions();
		
		miss_text.addAction(alpha(0f, 1f, Interpolation.slowFast));
		}else {
		textSpineActor.state.setAnimation(0,"miss", false);
		}
	}
	
	/**
	 * Runs on every tier. The number and the hits image each pop and then fade, while their
	 * additive twins flash and vanish. The hit-back skeleton plays only on the higher tier.
	 */
	public void showCombo(int count) {
		combo_show_text_number.setColor(1, 1, 1, 1);
		combo_show_text_number.setText(count + "");
		// Font scale is reset to 0.243 before the pop, so an interrupted earlier pop cannot leave
		// the label at a scale in between.
		combo_show_text_number.setFontScale(0.243f);
		combo_show_text_number.clearActions();
		
		combo_show_text_number_light.setColor(1, 1, 1, 1);
		combo_show_text_number_light.setText(count + "");
		combo_show_text_number_light.setFontScale(0.243f);
		combo_show_text_number_light.clearActions();
		
		combo_show_text_hits.setColor(1, 1, 1, 1);
		combo_show_text_hits.setScale(1);
		combo_show_text_hits.clearActions();
		
		combo_show_text_hits_light.setColor(1, 1, 1, 1);
		combo_show_text_hits_light.setScale(1);
		combo_show_text_hits_light.clearActions();
		
		BezierInterpolation Bezier = new BezierInterpolation(0f, 0f, 0.638f, 1f);
		BezierInterpolation Bezier2 = new BezierInterpolation(0.25f, 0f, 0.75f, 1f);
		// Labels are scaled with MyActions.labelScaleTo instead of scaleTo. The target and timing
		// match the glow images: 1.197 over 0.1333 s, then 1 over 0.2 s.
		combo_show_text_number.addAction(
				sequence(
						MyActions.labelScaleTo(1.197f, 1.197f, 0.1333f, Bezier),
						MyActions.labelScaleTo(1, 1, 0.2f, Bezier2)
						)
				);
		combo_show_text_number.addAction(
				sequence(
						delay(0.1333f),
						delay(0.2f),
						alpha(0f, 0.5f, Interpolation.slowFast)
						)
				);
		combo_show_text_number_light.addAction(
				sequence(
						MyActions.labelScaleTo(1.197f, 1.197f, 0.1333f, Bezier),
						MyActions.labelScaleTo(1, 1, 0.2f, Bezier2)
						)
				);
		// The twin stays at alpha 1 through the grow stage, because its alpha was just set to 1,
		// and drops to 0 during the settle stage. It is brighter than the hits glow, which peaks
		// at 0.26.
		combo_show_text_number_light.addAction(
				sequence(
						alpha(1f, 0.1333f, Bezier),
						alpha(0f, 0.2f, Bezier2)
						)
				);
		combo_show_text_hits.addAction(
				sequence(
						scaleTo(1.099f, 1.099f, 0.1333f, Bezier),
						scaleTo(1f, 1f, 0.2f, Bezier2)
						)
				);
		combo_show_text_hits.addAction(
				sequence(
						delay(0.1333f),
						delay(0.2f),
						alpha(0f, 0.5f, Interpolation.slowFast)
						)
				);
		combo_show_text_hits_light.addAction(
				sequence(
						scaleTo(1.197f, 1.197f, 0.1333f, Bezier),
						scaleTo(1f, 1f, 0.2f, Bezier2)
						)
				);
		combo_show_text_hits_light.addAction(
				sequence(
						alpha(0.26f, 0.1333f, Bezier),
						alpha(0f, 0.2f, Bezier2)
						)
				);
		if (AssetsValues.performance >= 1) {
		hit_back_group.setVisible(true);
		// Restarting "animation" on track 0 replays it from the start; the complete listener set
		// up in the constructor hides the group again afterwards.
		hit_back_status.state.setAnimation(0,"animation", false);
		}
		
	}
	
	/**
	 * P1 is converted in place from stage to local coordinates, so the caller's vector is left in
	 * this group's space. On the lower tier only that conversion happens.
	 */
	public void addHandAnim(Vector2 P1) {
		stageToLocalCoordinates(P1);
		if (AssetsValues.performance >= 1) {
		SkeletonData skeletonData = MyAssets.getManager().get(spinepath9_csfk);
		SkeletonActor2 actor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
		Group group = new Group();
		group.addActor(actor2);
		group.setPosition(P1.x, P1.y);
		actor2.state.setAnimation(0, "animation", false);
		// Scaling the wrapper group to 0.625 shrinks the skeleton about the group's position, the
		// point P1.
		group.setScale(0.625f);
		addActor(group);
		}
	}
	
	/**
	 * Each hole gets its own ParticleEffect built from the loaded one, so overlapping effects do
	 * not share state. The actor removes itself on the first act() after the effect reports
	 * complete.
	 */
	private void addHoleEffect(Vector2 P1) {
		stageToLocalCoordinates(P1);
		final ParticleEffect particleEffect = new ParticleEffect(MyAssets.getManager().get(effectpath4_inhole));
		MyParticleActor actor = new MyParticleActor(particleEffect) {
			@Override
			public void act(float delta) {
				super.act(delta);
				if (particleEffect.isComplete()) {
					remove();
				}
			}
		};
		actor.setPosition(P1.x, P1.y);
		addActor(actor);
	}
	
	/**
	 * Every point is converted in place before the loop, so the vectors in the passed array are
	 * changed. Each point then gets a life image that flies to a life slot, plus a trail particle
	 * and a skeleton on the higher tier.
	 */
	public void addLifeAnim(Array<Vector2> array) {
		for (Vector2 P1 : array) {
			stageToLocalCoordinates(P1);
		}
		for (int i = 0; i < array.size; i++) {
			Vector2 P1 = array.get(i);
			ParticleEffect particleEffect2 = null;
			if (AssetsValues.performance >= 1) {
				particleEffect2 = new ParticleEffect(MyAssets.getManager().get(effectpath2));
			}
			
			if (AssetsValues.performance >= 1) {
			SkeletonData skeletonData = MyAssets.getManager().get(spinepath7_djxs);
			SkeletonActor2 actor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
			Group group = new Group();
			group.addActor(actor2);
			group.setPosition(P1.x, P1.y);
			actor2.state.setAnimation(0, "animation", false);
			group.setScale(1f);
			addActor(group);
			}
			
			Image image = new Image(GameStateData.instance.gameMidData.life.getDrawable());
			image.setPosition(P1.x, P1.y, Align.center);
			if (AssetsValues.performance >= 1) {
			if (particleEffect2 != null) {
			// The trail follows the image's center each frame and removes itself once the image's
			// sequence has hidden it with visible(false).
			addActor(new MyParticleActor(particleEffect2){
				@Override
				public void act(float delta) {
					super.act(delta);
					setPosition(image.getX(Align.center), image.getY(Align.center));
					if (!image.isVisible()) {
						remove();
					}
				}
			});
			}
			}
			addActor(image);
			
			// 目标生命位置，超出时取最后一个
			int index2 = GameStateData.instance.life + i + 1;
			if (index2 > GameStateDataChallenge.instance.lifeXs.length - 1) {
				index2 = GameStateDataChallenge.instance.lifeXs.length - 1;
			}
			// Flight time is distance/750 plus 0.2 s per index. For example, 300 units at i = 2
			// gives 0.4 + 0.4 = 0.8 s, so the images arrive one after another.
			float distance = P1.dst(GameStateDataChallenge.instance.lifeXs[index2], GameStateDataChallenge.instance.lifeYs[index2]);
			image.addAction(
					sequence(
							moveToAligned(GameStateDataChallenge.instance.lifeXs[index2], 
									GameStateDataChallenge.instance.lifeYs[index2], 
									Align.center,  
									distance / 750f + 0.2f * i),
							visible(false),
							run(new Runnable() {
								@Override
								public void run() {
									// The life counter grows by one when each image lands, not
									// when the flight starts.
									GameStateData.instance.setLife(GameStateData.instance.life + 1);
								}
							}),
							Actions.removeActor()
							)
					);
		}
	}
	
	/**
	 * The three arrays are index-aligned: start points, end points and entities. The loop runs
	 * over array3.size, so the two point arrays need at least that many entries. All points are
	 * converted to local coordinates in place first.
	 */
	public void removeBallAnim(Array<Vector2> array, Array<Vector2> array2, Array<Entity> array3) {
		for (Vector2 P1 : array) {
			stageToLocalCoordinates(P1);
		}
		for (Vector2 P1 : array2) {
			stageToLocalCoordinates(P1);
		}
		for (int i = 0; i < array3.size; i++) {
			Vector2 P1 = array.get(i);
			Vector2 P2 = array2.get(i);
			Entity toremove = array3.get(i);
			ParticleEffect particleEffect2 = null;
			if (AssetsValues.performance >= 0) {
			particleEffect2 = new ParticleEffect(MyAssets.getManager().get(effectpath2_1));
			}
			// An invisible bare Actor carries the motion. The trail particle tracks its center,
			// and the callbacks are attached to its action sequence.
			Actor actor = new Actor();
			if (AssetsValues.performance >= 0) {
			if (particleEffect2 != null) {
			addActor(new MyParticleActor(particleEffect2){
				@Override
				public void act(float delta) {
					super.act(delta);
					setPosition(actor.getX(Align.center), actor.getY(Align.center));
					if (!actor.isVisible()) {
						remove();
					}
				}
			});
			}
			}
			
			if (AssetsValues.performance >= 1) {
			SkeletonData skeletonData = MyAssets.getManager().get(spinepath10_csdjxs);
			SkeletonActor2 actor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
			Group group = new Group();
			group.addActor(actor2);
			group.setPosition(P1.x, P1.y);
			actor2.state.setAnimation(0, "animation4", false);
			group.setScale(0.625f);
			addActor(group);
			}
			
			actor.setPosition(P1.x, P1.y, Align.center);
			addActor(actor);
			
			// Travel time is distance/750, so 375 units takes 0.5 s.
			float distance = P1.dst(P2);
			actor.addAction(
					sequence(
							moveToAligned(P2.x, P2.y, 
									Align.center,  
									distance / 750f),
							visible(false),
							run(new Runnable() {
								@Override
								public void run() {
									// Removing the entity and raising needUpdateShootline happen
									// when the carrier arrives, not when the flight starts.
									if (gameEngine != null) {
									gameEngine.engine.removeEntity(toremove);
									GameStateData.instance.needUpdateShootline = true;
									}
									
									SoundPlayer.instance.playsound("sounds/Ball_Remove.ogg");
									
									if (AssetsValues.performance >= 1) {
									SkeletonData skeletonData = MyAssets.getManager().get(spinepath5_tqxs);
									SkeletonActor2 actor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
									Group group = new Group();
									group.addActor(actor2);
									group.setPosition(P2.x, P2.y);
									actor2.state.setAnimation(0, "animation", false);
									// The landing skeleton is added to the carrier's parent,
									// because the carrier itself is removed at the end of its
									// sequence.
									actor.getParent().addActor(group);
									}
									
									// Each landed ball adds itemToRemoveballscore through the
									// logic system.
									gameEngine.engine.getSystem(GameLogicsSystemChallenge.class).addScoreAndCombo(GameStateData.instance.itemToRemoveballscore);
								}
							}),
							delay(1f),
							run(new Runnable() {
								@Override
								public void run() {
									if (GameStateData.instance.balls.size <= 0) {
										gameEngine.engine.getSystem(GameLogicsSystemChallenge.class).onWin();
									}
								}
							}),
							Actions.removeActor()
							)
					);
		
		}
	}
	
	@Override
	public void dispose() {
		if (lazyload) {
			if (!unloaded) {
				unloaded = true;
				MyAssets.getManager().unload(uipath1);
				
				MyAssets.getManager().unload(effectpath2_1);
				
				if (AssetsValues.performance >= 1) {
					
				MyAssets.getManager().unload(spinepath3);
				
				MyAssets.getManager().unload(spinepath5_tili);
				
				MyAssets.getManager().unload(effectpath2);
				
				MyAssets.getManager().unload(effectpath3);

				MyAssets.getManager().unload(spinepath5_tqxs);
				MyAssets.getManager().unload(spinepath7_djxs);
				MyAssets.getManager().unload(spinepath8_hitback);
				MyAssets.getManager().unload(spinepath9_csfk);
				
				MyAssets.getManager().unload("spine3/caiqiu.skel");
				
				MyAssets.getManager().unload(spinepath10_csdjxs);
				}
				
				MyAssets.getManager().unload(spinepath11_choice);
				
			}
		}
	}
	
	
	@Override
	public void act(float delta) {
		// super.act runs first so the actions already queued advance before any new effects are
		// created this frame.
		super.act(delta);
		// 计分显示增加
		// 0.2f s加完
		GameStateData.instance.scoreshow += GameStateData.instance.scoreadd * delta / 0.2f;
		if (GameStateData.instance.scoreshow >= GameStateData.instance.score) {
			GameStateData.instance.scoreshow = GameStateData.instance.score;
			GameStateData.instance.scoreadd = 0;
		}
		
		// Each flag is cleared before it is handled, so each request is processed once. When the
		// matching PoolBase setting is off, the request is dropped and nothing is queued for
		// later.
		if (GameStateData.instance.showExcellent) {
			GameStateData.instance.showExcellent = false;
			if (PoolBase.getBase().showText) {
				showExcellent(GameStateData.instance.showExcellentcount);
			}
		}
		if (GameStateData.instance.showCombo) {
			GameStateData.instance.showCombo = false;
			if (PoolBase.getBase().showCombo) {
			showCombo(GameStateData.instance.showCombocount);
			SoundPlayer.instance.playsound("sounds/Combo_Show.ogg");
			}
		}
		if (GameStateData.instance.showMiss) {
			GameStateData.instance.showMiss = false;
			if (PoolBase.getBase().showText) {
				showMiss();
			}
		}
		// The stored point array is converted in place inside addLifeAnim, so its vectors hold
		// local coordinates afterwards.
		if (GameStateData.instance.addLifeAnim) {
			GameStateData.instance.addLifeAnim = false;
			addLifeAnim(GameStateData.instance.addLifeAnimP1);
		}
		if (GameStateData.instance.addHandAnim) {
			GameStateData.instance.addHandAnim = false;
			addHandAnim(GameStateData.instance.addHandAnimP1);
		}
		if (GameStateData.instance.removeBallAnim) {
			GameStateData.instance.removeBallAnim = false;
			removeBallAnim(GameStateData.instance.removeBallAnimP1, GameStateData.instance.removeBallAnimP2, GameStateData.instance.toRemoveEntity);
		}
		if (GameStateData.instance.addHoleEffect) {
			GameStateData.instance.addHoleEffect = false;
			addHoleEffect(GameStateData.instance.addHoleEffectP1);
		}
		
		
		
		if (GameStateData.instance.showContinue) {
			GameStateData.instance.showContinue = false;
			// The continue view goes on the stage, not in this group, so it sits above the whole
			// overlay.
			getStage().addActor(ContinueViewBase.initContinueView(GameStateData.instance.score));
		}
		
		if (GameStateData.instance.addLifeAnimJump) {
			GameStateData.instance.addLifeAnimJump = false;
			// The win is scheduled 0.5 s after this frame, based on the ball count checked right
			// now.
			if (GameStateData.instance.balls.size <= 0) {
				addAction(sequence(
						delay(0.5f),
						run(new Runnable() {
							@Override
							public void run() {
								gameEngine.engine.getSystem(GameLogicsSystemChallenge.class).onWin();
							}
						})
						));
			}
			// Each life image starts at screen point (640, 360) at scale 0.1. It pops to full size
			// while jumping up to 100 units in each direction over 0.3 s, waits 0.2 s, and then
			// flies to its slot in 1 s, so it lands after 1.5 s.
			for (int i = 0; i < GameStateData.instance.addLifeAnimJumpNumber; i++) {
				
				Image image = new Image(GameStateData.instance.gameMidData.life.getDrawable());
				image.setPosition(640, 360, Align.center);
				if (AssetsValues.performance >= 1) {
				ParticleEffect particleEffect2 = new ParticleEffect(MyAssets.getManager().get(effectpath2));
				addActor(new MyParticleActor(particleEffect2){
					@Override
					public void act(float delta) {
						super.act(delta);
						setPosition(image.getX(Align.center), image.getY(Align.center));
						if (!image.isVisible()) {
							remove();
						}
					}
				});
				}
				addActor(image);
				image.setOrigin(Align.center);
				image.setScale(0.1f, 0.1f);
				
				// Same slot choice and clamping as in addLifeAnim, based on life as it is before
				// any image lands.
				int index2 = GameStateData.instance.life + i + 1;
				if (index2 > GameStateDataChallenge.instance.lifeXs.length - 1) {
					index2 = GameStateDataChallenge.instance.lifeXs.length - 1;
				}
				image.addAction(
						sequence(
								parallel(
									scaleTo(1, 1, 0.3f, Interpolation.swingOut),
									Actions.moveBy(MathUtils.random(-100, 100), MathUtils.random(-100, 100), 0.3f, Interpolation.fastSlow)
									),
								delay(0.2f),
								moveToAligned(GameStateDataChallenge.instance.lifeXs[index2], 
										GameStateDataChallenge.instance.lifeYs[index2], 
										Align.center,  
										1f),
								visible(false),
								run(new Runnable() {
									@Override
									public void run() {
										GameStateData.instance.setLife(GameStateData.instance.life + 1);
										SoundPlayer.instance.playsound("sounds/Life_Gain.ogg");
									}
								}),
								Actions.removeActor()
								)
						);
			}
		}
		
		if (GameStateDataChallenge.instance.removeBallAnimJump) {
			GameStateDataChallenge.instance.removeBallAnimJump = false;
			// Removes up to removeBallAnimJumpNumber balls, each picked at random without repeats
			// from a copy. With 5 balls and a number of 3, three are removed; with a number of 8,
			// all 5 are.
			Array<Entity> toRemove2 = new Array<Entity>(GameStateData.instance.balls);
			int i2 = GameStateDataChallenge.instance.removeBallAnimJumpNumber;
			Array<Entity> toRemove = new Array<Entity>();
			while (toRemove2.size > 0 && toRemove.size < i2) {
				Entity random = toRemove2.random();
				toRemove2.removeValue(random, true);
				toRemove.add(random);
			}
			// The chosen balls leave the balls list at once, so the delayed win checks below see
			// the lower count.
			GameStateData.instance.balls.removeAll(toRemove, true);
			
			Array<Vector2> array = new Array<Vector2>();
			for (Entity entity : toRemove) {
				array.add(entity.getComponent(PoolBall.class).getPosition());
			}
			
			// Ball positions are converted from game-group coordinates to stage coordinates, then
			// to this group's coordinates.
			for (Vector2 Px : array) {
				GameEngineChallenge.instance.gameGroupSystem.gameGroup.localToStageCoordinates(Px);
			}
			for (Vector2 Px : array) {
				stageToLocalCoordinates(Px);
			}
			
			// This flight runs in reverse: the carrier starts at screen point (640, 360), pops and
			// jumps, waits, and then flies to the ball in 0.3 s. The entity is removed and scored
			// when the carrier arrives at the ball.
			for (int i = 0; i < toRemove.size; i++) {
				Vector2 P1 = array.get(i);
				Vector2 P2 = new Vector2(640, 360);
				Entity toremove = toRemove.get(i);
				ParticleEffect particleEffect2 = null;
				if (AssetsValues.performance >= 0) {
				particleEffect2 = new ParticleEffect(MyAssets.getManager().get(effectpath2_1));
				}
				Actor actor = new Actor();
				if (AssetsValues.performance >= 0) {
				if (particleEffect2 != null) {
				addActor(new MyParticleActor(particleEffect2){
					@Override
					public void act(float delta) {
						super.act(delta);
						setPosition(actor.getX(Align.center), actor.getY(Align.center));
						if (!actor.isVisible()) {
							remove();
						}
					}
				});
				}
				}
				
				if (AssetsValues.performance >= 1) {
				SkeletonData skeletonData = MyAssets.getManager().get(spinepath10_csdjxs);
				SkeletonActor2 actor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
				Group group = new Group();
				group.addActor(actor2);
				group.setPosition(P2.x, P2.y);
				actor2.state.setAnimation(0, "animation4", false);
				group.setScale(0.625f);
				addActor(group);
				}
				
				actor.setPosition(P2.x, P2.y, Align.center);
				actor.setOrigin(Align.center);
				actor.setScale(0.1f, 0.1f);
				addActor(actor);
				
				actor.addAction(
						sequence(
								parallel(
										scaleTo(1, 1, 0.3f, Interpolation.swingOut),
										Actions.moveBy(MathUtils.random(-100, 100), MathUtils.random(-100, 100), 0.3f, Interpolation.fastSlow)
										),
								delay(0.2f),
								moveToAligned(P1.x, P1.y, 
										Align.center,  
										0.3f),
								visible(false),
								run(new Runnable() {
									@Override
									public void run() {
										if (gameEngine != null) {
										gameEngine.engine.removeEntity(toremove);
										GameStateData.instance.needUpdateShootline = true;
										}
										
										SoundPlayer.instance.playsound("sounds/Ball_Remove.ogg");
										
										if (AssetsValues.performance >= 1) {
										SkeletonData skeletonData = MyAssets.getManager().get(spinepath5_tqxs);
										SkeletonActor2 actor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
										Group group = new Group();
										group.addActor(actor2);
										group.setPosition(P1.x, P1.y);
										actor2.state.setAnimation(0, "animation", false);
										actor.getParent().addActor(group);
										}
										
										gameEngine.engine.getSystem(GameLogicsSystemChallenge.class).addScoreAndCombo(GameStateData.instance.itemToRemoveballscore);
									}
								}),
								delay(1f),
								run(new Runnable() {
									@Override
									public void run() {
										if (GameStateData.instance.balls.size <= 0) {
											gameEngine.engine.getSystem(GameLogicsSystemChallenge.class).onWin();
										}
									}
								}),
								Actions.removeActor()
								)
						);
			}
			
		}
		
		if (GameStateData.instance.addHandAnimJumpToHoleOne) {
			GameStateData.instance.addHandAnimJumpToHoleOne = false;
			// A hand image pops out at screen point (640, 360) and flies to the next hole of the
			// logic system.
			Image image = new Image(GameStateData.instance.gameMidData.hand.getDrawable());
			image.setPosition(640, 360, Align.center);
			if (AssetsValues.performance >= 1) {
			ParticleEffect particleEffect2 = new ParticleEffect(MyAssets.getManager().get(effectpath2));
			addActor(new MyParticleActor(particleEffect2){
				@Override
				public void act(float delta) {
					super.act(delta);
					setPosition(image.getX(Align.center), image.getY(Align.center));
					if (!image.isVisible()) {
						remove();
					}
				}
			});
			}
			addActor(image);
			image.setOrigin(Align.center);
			image.setScale(0.1f, 0.1f);
			
			PoolHole nexthole = GameEngineChallenge.instance.engine.getSystem(GameLogicsSystemChallenge.class).nexthole.getComponent(PoolHole.class);
			// The hole's vx and vy are in game-group coordinates and are mapped through stage
			// coordinates into this group's space.
			Vector2 vector2 = new Vector2().set(nexthole.vx, nexthole.vy);
			GameEngineChallenge.instance.gameGroupSystem.gameGroup.localToStageCoordinates(vector2);
			stageToLocalCoordinates(vector2);
			
			image.addAction(
					sequence(
							parallel(
								scaleTo(1, 1, 0.3f, Interpolation.swingOut),
								Actions.moveBy(MathUtils.random(-100, 100), MathUtils.random(-100, 100), 0.3f, Interpolation.fastSlow)
								),
							delay(0.2f),
							moveToAligned(vector2.x, vector2.y, 
									Align.center,  
									1f),
							visible(false),
							run(new Runnable() {
								@Override
								public void run() {
									// The only effect when the hand arrives is that
									// addHandAnimJumpToHoleOne2 is set.
									GameStateData.instance.addHandAnimJumpToHoleOne2 = true;
								}
							}),
							Actions.removeActor()
							)
					);
		}
		
		if (GameStateData.instance.onBallClick) {
			GameStateData.instance.onBallClick = false;
			// onClickPositon is converted in place, so after this handler it holds this group's
			// coordinates.
			stageToLocalCoordinates(GameStateData.instance.onClickPositon);
			final SkeletonGroup skeletonActor2 = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get("spine5/choice.json", SkeletonData.class));
			skeletonActor2.setPosition(GameStateData.instance.onClickPositon.x, GameStateData.instance.onClickPositon.y);
			skeletonActor2.setScale(0.475f);
			addActor(skeletonActor2);
			// The listener is added before setAnimation so that the completion of the one-shot
			// "animation" is caught and the marker removes itself.
			skeletonActor2.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					if (entry.getAnimation().getName().equals("animation")) {
						skeletonActor2.remove();
					}
				}
			});
			skeletonActor2.actor2.state.setAnimation(0, "animation", false);
			// act(0f) advances the marker by zero time at once, before the stage's next act.
			skeletonActor2.act(0f);
		}
	}
	
	
	/**
	 * The light fields are additive twins drawn on top of their originals; each pair is reset and
	 * animated together.
	 */
	private Label combo_show_text_number;
	private Label combo_show_text_number_light;
	private Image combo_show_text_hits;
	private Image combo_show_text_hits_light;
	/**
	 * Package-private; null when performance is below 1.
	 */
	SkeletonActor2 hit_back_status;
	private Group hit_back_group;
	
	private Image clearance_text;
	private Image clearance_text_light;
	
	private Image excellent_show_text_excellent;
	private Image excellent_show_text_excellent_light;
	private Image excellent_show_text_perfect;
	private Image excellent_show_text_perfect_light;
	private Image excellent_show_text_unbelie;
	private Image excellent_show_text_unbelie_light;

	private Image miss_text;
	private Image miss_text_light;

	/**
	 * Both are null when performance is below 1; showExcellent and showMiss use them only on the
	 * higher tier.
	 */
	private MyParticleActor caidaiActor;
	private SkeletonActor2 textSpineActor;
	
}
