/*
 * Overlay group for a pool game that draws hit texts, combo counters and flying icons above the
 * table, and turns finished levels into score and the win view. The constructor loads the layout,
 * Spine skeletons and particle effects and blocks until they are ready, and dispose unloads the
 * same set. Each frame, act() reads one-shot flags and their payloads from the shared
 * GameStateData singleton, clears each flag, and calls the matching show or anim method.
 * AssetsValues.performance picks between plain fading images (below 1) and Spine and particle
 * effects (1 or more), and the same check guards loading, use and unloading.
 */
package com.qs.pool.view;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static com.qs.action.MyActions.labelScaleTo;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.action.BezierInterpolation;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.component.PoolHole;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameLogicsSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

/**
 * Every show method is reached through the flags polled in act, so game code asks for an effect by
 * setting a field on GameStateData.
 */
public class GameUpView4_2P extends GameUpViewBase {

	/**
	 * UI layout loaded with ManagerUILoader using "ccs/" as its base folder; every findActor name
	 * in the constructor must exist in this layout.
	 */
	private final String uipath1="ccs/portrait/gameUpLayerP.json";
	
	/**
	 * Skeletons loaded only when performance is 1 or more, except spinepath11_choice, which is
	 * loaded at every level because onBallClick uses it.
	 */
	private final String spinepath5_tili = "spine/tili.skel";
	private final String spinepath5_tqxs = "spine3/csdaoju.skel";
	private final String spinepath7_djxs = "spine2/tili_hit.skel";
	private final String spinepath8_hitback = "spine2/hitlianji.skel";
	private final String spinepath9_csfk = "spine2/csfk.skel";
	private final String spinepath10_csdjxs = "spine3/csdjxs.skel";
	private final String spinepath11_choice = "spine5/choice.json";
	
	/**
	 * Loaded only at performance 1 or more and used to build textSpineActor, which plays the
	 * excellent, perfect, unbelie, miss, clearance and get animations.
	 */
	public String spinepath3="spine/text.skel";
	
	/**
	 * When lazyload is set the constructor loads this view's assets itself; unloaded makes dispose
	 * release them at most once.
	 */
	boolean lazyload=true;
	boolean unloaded=false;
	
	/**
	 * effectpath2_1 and effectpath4_inhole are loaded at every performance level; effectpath2 and
	 * effectpath3 only at 1 or more.
	 */
	String effectpath2="effect/sd_tw";
	String effectpath2_1="effect2/cstw";
	String effectpath3="effect/bao";
	
	String effectpath4_inhole="effect4/ty";
	
	/**
	 * Engine whose ECS engine removeBallAnim uses to drop entities and reach GameLogicsSystem for
	 * score and win handling.
	 */
	GameEngine gameEngine;
	
	public GameUpView4_2P(GameEngine gameEngine) {
		super();
		this.gameEngine = gameEngine;
		
		// Assets are only queued here; finishLoading then blocks until all of them are ready,
		// which is required because the code below calls get() on them at once.
		if(lazyload){
			unloaded=false;
			MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			MyAssets.getManager().load(effectpath2_1, ParticleEffect.class);
			if(AssetsValues.performance>=1){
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
			
			MyAssets.getManager().load(spinepath11_choice, SkeletonData.class);
			MyAssets.getManager().load(effectpath4_inhole, ParticleEffect.class);
			MyAssets.getManager().finishLoading();
		}
		
		// Builds the actor tree from the loaded layout and adds it, so the findActor lookups below
		// can resolve names; a missing name gives null and the cast or call right after it fails.
		addActor(((ManagerUIEditor)MyAssets.getManager().get(uipath1)).createGroup());
		
		// The combo area must not take touches, or it would block input meant for the table under
		// it.
		findActor("combo_text_group").setTouchable(Touchable.disabled);
		
		combo_show_text_number = (Label)findActor("combo_show_text_number");
		// Alpha 0 keeps the number hidden until showCombo makes it opaque and tweens it out again.
		combo_show_text_number.setColor(1, 1, 1, 0);
		combo_show_text_number.setTouchable(Touchable.disabled);
		combo_show_text_number.setOrigin(Align.center);
		// Right alignment keeps the right edge of the number fixed, so more digits grow to the
		// left.
		combo_show_text_number.setAlignment(Align.right, Align.right);
				
		// glow copies are drawn with additive blending
		combo_show_text_number_light  = new Label("1", combo_show_text_number.getStyle()){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// The current blend functions are saved and restored after drawing, so only this
				// glow copy is drawn additively and actors drawn after it in the same batch keep
				// normal blending.
				int src=batch.getBlendSrcFunc();
				int dst=batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(src, dst);
			}
		};
		combo_show_text_number_light.setColor(1, 1, 1, 0);
		combo_show_text_number_light.setTouchable(Touchable.disabled);
		combo_show_text_number_light.setAlignment(Align.right, Align.right);
		combo_show_text_number_light.setOrigin(Align.center);
		// Same size and position as the original label, and added right after it in the same
		// parent, so the glow lies exactly on top of the number.
		combo_show_text_number_light.setSize(combo_show_text_number.getWidth(),combo_show_text_number.getHeight());
		combo_show_text_number_light.setPosition(combo_show_text_number.getX(), combo_show_text_number.getY());
		
		combo_show_text_number.getParent().addActorAfter(combo_show_text_number, combo_show_text_number_light);
		
		combo_show_text_hits = (Image)findActor("combo_show_text_hits");
		combo_show_text_hits.setColor(1, 1, 1, 0);
		combo_show_text_hits.setOrigin(Align.center);
		combo_show_text_hits.setTouchable(Touchable.disabled);

		// Glow copy of the hits image, built from its drawable with the same additive draw as the
		// label glow.
		combo_show_text_hits_light = new Image(combo_show_text_hits.getDrawable()){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				int src=batch.getBlendSrcFunc();
				int dst=batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(src, dst);
			}
		};
		combo_show_text_hits_light.setColor(1, 1, 1, 0);
		combo_show_text_hits_light.setOrigin(Align.center);
		combo_show_text_hits_light.setTouchable(Touchable.disabled);
		combo_show_text_hits_light.setSize(combo_show_text_hits.getWidth(), combo_show_text_hits.getHeight());;
		combo_show_text_hits_light.setPosition(combo_show_text_hits.getX(), combo_show_text_hits.getY());
		
		combo_show_text_hits.getParent().addActorAfter(combo_show_text_hits, combo_show_text_hits_light);
		
		if(AssetsValues.performance>=1){
			SkeletonData _data0 = MyAssets.getManager().get(spinepath8_hitback);
			// Extra burst shown behind the combo number at performance 1 or more, placed 20 units
			// left of the centre of the hits image.
			hit_back_status = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), _data0);
			hit_back_group = new Group();
			hit_back_group.addActor(hit_back_status);
			hit_back_group.setPosition(combo_show_text_hits.getX(Align.center)-20, combo_show_text_hits.getY(Align.center));
			// Hiding the group once "animation" completes keeps it invisible between combos;
			// showCombo makes it visible again before replaying the animation.
			hit_back_status.state.addListener(new AnimationStateAdapter(){
				@Override
				public void complete(TrackEntry entry){
					String aniname=entry.getAnimation().getName();
					if(aniname.equals("animation")){
						hit_back_group.setVisible(false);
					}
				}
			});
			hit_back_group.setVisible(false);
			hit_back_group.setTouchable(Touchable.disabled);
			
			// Added before the number in the same parent, so the burst draws under the combo
			// digits.
			combo_show_text_number.getParent().addActorBefore(combo_show_text_number, hit_back_group);
		}
		
		clearance_text =  (Image)findActor("clearance_text");
		clearance_text.setColor(1, 1, 1, 0);
		clearance_text.setTouchable(Touchable.disabled);

		// The clearance, excellent, perfect, unbelie and miss texts below each get a glow copy the
		// same way: start at alpha 0, take no touches, match size and position, and sit directly
		// above the original.
		clearance_text_light = new Image(clearance_text.getDrawable()){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				int src=batch.getBlendSrcFunc();
				int dst=batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(src, dst);
			}
		};
		clearance_text_light.setColor(1, 1, 1, 0);
		clearance_text_light.setOrigin(Align.center);
		clearance_text_light.setTouchable(Touchable.disabled);
		clearance_text_light.setSize(clearance_text.getWidth(), clearance_text.getHeight());;
		clearance_text_light.setPosition(clearance_text.getX(), clearance_text.getY());
		
		clearance_text.getParent().addActorAfter(clearance_text, clearance_text_light);
		
		excellent_show_text_excellent = (Image)findActor("excellent_show_text_excellent");
		excellent_show_text_excellent.setColor(1, 1, 1, 0);
		excellent_show_text_excellent.setTouchable(Touchable.disabled);

		excellent_show_text_excellent_light = new Image(excellent_show_text_excellent.getDrawable()){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				int src=batch.getBlendSrcFunc();
				int dst=batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(src, dst);
			}
		};
		excellent_show_text_excellent_light.setColor(1, 1, 1, 0);
		excellent_show_text_excellent_light.setOrigin(Align.center);
		excellent_show_text_excellent_light.setTouchable(Touchable.disabled);
		excellent_show_text_excellent_light.setSize(excellent_show_text_excellent.getWidth(), excellent_show_text_excellent.getHeight());;
		excellent_show_text_excellent_light.setPosition(excellent_show_text_excellent.getX(), excellent_show_text_excellent.getY());
		
		excellent_show_text_excellent.getParent().addActorAfter(excellent_show_text_excellent, excellent_show_text_excellent_light);
		
		
		excellent_show_text_perfect = (Image)findActor("excellent_show_text_perfect");
		excellent_show_text_perfect.setColor(1, 1, 1, 0);
		excellent_show_text_perfect.setTouchable(Touchable.disabled);

		excellent_show_text_perfect_light = new Image(excellent_show_text_perfect.getDrawable()){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				int src=batch.getBlendSrcFunc();
				int dst=batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(src, dst);
			}
		};
		excellent_show_text_perfect_light.setColor(1, 1, 1, 0);
		excellent_show_text_perfect_light.setOrigin(Align.center);
		excellent_show_text_perfect_light.setTouchable(Touchable.disabled);
		excellent_show_text_perfect_light.setSize(excellent_show_text_perfect.getWidth(), excellent_show_text_perfect.getHeight());;
		excellent_show_text_perfect_light.setPosition(excellent_show_text_perfect.getX(), excellent_show_text_perfect.getY());
		
		excellent_show_text_perfect.getParent().addActorAfter(excellent_show_text_perfect, excellent_show_text_perfect_light);
		
		excellent_show_text_unbelie = (Image)findActor("excellent_show_text_unbelie");
		excellent_show_text_unbelie.setColor(1, 1, 1, 0);
		excellent_show_text_unbelie.setTouchable(Touchable.disabled);

		excellent_show_text_unbelie_light = new Image(excellent_show_text_unbelie.getDrawable()){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				int src=batch.getBlendSrcFunc();
				int dst=batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(src, dst);
			}
		};
		excellent_show_text_unbelie_light.setColor(1, 1, 1, 0);
		excellent_show_text_unbelie_light.setOrigin(Align.center);
		excellent_show_text_unbelie_light.setTouchable(Touchable.disabled);
		excellent_show_text_unbelie_light.setSize(excellent_show_text_unbelie.getWidth(), excellent_show_text_unbelie.getHeight());;
		excellent_show_text_unbelie_light.setPosition(excellent_show_text_unbelie.getX(), excellent_show_text_unbelie.getY());
		
		excellent_show_text_unbelie.getParent().addActorAfter(excellent_show_text_unbelie, excellent_show_text_unbelie_light);
		
		miss_text = (Image) findActor("miss_text");
		miss_text.setColor(1, 1, 1, 0);
		miss_text.setTouchable(Touchable.disabled);
		
		miss_text_light = new Image(miss_text.getDrawable()){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				int src=batch.getBlendSrcFunc();
				int dst=batch.getBlendDstFunc();
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				super.draw(batch, parentAlpha);
				batch.setBlendFunction(src, dst);
			}
		};
		miss_text_light.setColor(1, 1, 1, 0);
		miss_text_light.setOrigin(Align.center);
		miss_text_light.setTouchable(Touchable.disabled);
		miss_text_light.setSize(miss_text.getWidth(), miss_text.getHeight());;
		miss_text_light.setPosition(miss_text.getX(), miss_text.getY());
		
		miss_text.getParent().addActorAfter(miss_text, miss_text_light);
		
		// At performance 1 or more, one particle actor and one Spine text actor are created at
		// (300, 800) and reused by every text show; lifeSpine only stores the skeleton data.
		if(AssetsValues.performance>=1){
			ParticleEffect _particleEffect = MyAssets.getManager().get(effectpath3);
			caidaiActor = new MyParticleActor(_particleEffect, false);
			caidaiActor.setTouchable(Touchable.disabled);
			caidaiActor.setVisible(false);
			caidaiActor.setPosition(300, 800);
			addActor(caidaiActor);
			SkeletonData _data = MyAssets.getManager().get(spinepath3);
			textSpineActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), _data);
			textSpineActor.setPosition(300, 800);
			textSpineActor.setTouchable(Touchable.disabled);
			addActor(textSpineActor);
			lifeSpine = MyAssets.getManager().get(spinepath5_tili);
		}
	}

	/**
	 * hit_back_status, hit_back_group, caidaiActor and textSpineActor stay null below performance
	 * 1; every use of them below is behind the same check.
	 */
	private Label combo_show_text_number;
	private Label combo_show_text_number_light;
	private Image combo_show_text_hits;
	private Image combo_show_text_hits_light;
	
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
	
	private MyParticleActor caidaiActor;
	private SkeletonActor2 textSpineActor;
	
	/**
	 * Value 2 picks excellent, 3 picks perfect and any other value picks unbelie. Low performance
	 * scales and fades the image pair; otherwise the shared particle and Spine text actor play.
	 */
	public void showExcellent(int i){
		if(AssetsValues.performance<1){
			SoundPlayer.instance.playsound(SoundData.Highlight_Show);
			Actor t,tl;
			if(i==2){
				t=excellent_show_text_excellent;
				tl=excellent_show_text_excellent_light;
			}
			else if(i==3){
				t=excellent_show_text_perfect;
				tl=excellent_show_text_perfect_light;
			}
			else{
				t=excellent_show_text_unbelie;
				tl=excellent_show_text_unbelie_light;
			}
			t.setColor(1, 1, 1, 1);
			t.setScale(1);
			// clearActions makes a repeated call restart the tween instead of stacking with the
			// previous one.
			t.clearActions();
			
			tl.setColor(1, 1, 1, 1);
			tl.setScale(1);
			tl.clearActions();
			
			Interpolation interpolation_in = new BezierInterpolation(0, 0, 0.638f, 1);
			Interpolation interpolation_out = new BezierInterpolation(0.25f, 0, 0.75f, 1);

			// The text grows to 1.099 in 0.1333 s and shrinks back in 0.2 s. Its alpha waits those
			// same 0.3333 s and then fades over 0.5 s, so it stays visible for about 0.83 s.
			t.addAction(sequence(scaleTo(1.099f, 1.099f, 0.1333f,interpolation_in), scaleTo(1, 1, 0.2f,interpolation_out)));
			t.addAction(sequence(delay(0.1333f),delay(0.2f),alpha(0, 0.5f, Interpolation.slowFast)));
			tl.addAction(sequence(scaleTo(1.197f, 1.197f, 0.1333f, interpolation_in), scaleTo(1, 1, 0.2f,interpolation_out)));
			// The glow peaks at alpha 0.26 while it grows to 1.197, then fades to 0 as it shrinks,
			// ending with the text's scale step.
			tl.addAction(sequence(alpha(0.26f, 0.1333f, interpolation_in), alpha(0, 0.2f,interpolation_out)));
		}
		else{
			caidaiActor.setVisible(true);
			// Calling reset before start replays the effect from the beginning even if it is still
			// running from an earlier call.
			caidaiActor.getParticleEffect().reset();
			caidaiActor.getParticleEffect().start();
			if(i==2){
				textSpineActor.state.setAnimation(0, "excellent", false);
				SoundPlayer.instance.playsound(SoundData.Excellent);
			}
			else if(i==3){
				textSpineActor.state.setAnimation(0, "perfect", false);
				SoundPlayer.instance.playsound(SoundData.Perfect);
			}
			else{
				textSpineActor.state.setAnimation(0, "unbelie", false);
				SoundPlayer.instance.playsound(SoundData.Unbelievable);
			}
			// Highlight_Show2 plays for every variant, on top of the variant's own sound.
			SoundPlayer.instance.playsound(SoundData.Highlight_Show2);
		}
	}
	
	/**
	 * Low performance shows the miss image at full alpha and fades it out over 1 s. Otherwise the
	 * "miss" animation replaces whatever textSpineActor is playing on track 0.
	 */
	public void showMiss(){
		if(AssetsValues.performance<1){
			miss_text.setColor(1, 1, 1, 1);
			miss_text.clearActions();
			miss_text.addAction(alpha(0, 1,Interpolation.slowFast));
		}
		else{
			textSpineActor.state.setAnimation(0, "miss", false);
		}
	}
	
	public void showClear(){
		if(AssetsValues.performance<1){
			clearance_text.setColor(1, 1, 1, 1);
			clearance_text.clearActions();
			clearance_text.addAction(alpha(0, 1,Interpolation.slowFast));
		}
		else{
			textSpineActor.state.setAnimation(0, "clearance", false);
		}
	}
	
	/**
	 * The low-performance path reuses the clearance image. The Spine path moves textSpineActor to
	 * (360, 640), and nothing here moves it back, so later text animations also play there.
	 */
	public void showGet(){
		if(AssetsValues.performance<1){
			clearance_text.setColor(1, 1, 1, 1);
			clearance_text.clearActions();
			clearance_text.addAction(alpha(0, 1,Interpolation.slowFast));
		}
		else{
			textSpineActor.setPosition(360, 640);
			textSpineActor.state.setAnimation(0, "get", false);
		}
	}
	
	/**
	 * Both labels get the same text and font scale 0.243 before the tweens start, so the glow
	 * matches the digits. Unlike the image glows, the number glow reaches alpha 1, not 0.26.
	 */
	public void showCombo(int count) {
		combo_show_text_number.setColor(1,1, 1, 1);
		combo_show_text_number.setText(""+count);
		combo_show_text_number.setFontScale(0.243f);
		combo_show_text_number.clearActions();
		
		combo_show_text_number_light.setColor(1,1, 1, 1);
		
		combo_show_text_number_light.setText(""+count);
		combo_show_text_number_light.setFontScale(0.243f);
		combo_show_text_number_light.clearActions();
		
		combo_show_text_hits.setColor(1,1, 1, 1);
		combo_show_text_hits.setScale(1);
		combo_show_text_hits.clearActions();
		
		combo_show_text_hits_light.setColor(1,1, 1, 1);
		combo_show_text_hits_light.setScale(1);
		combo_show_text_hits_light.clearActions();
		
		Interpolation interpolation_in = new BezierInterpolation(0, 0, 0.638f, 1);
		Interpolation interpolation_out = new BezierInterpolation(0.25f, 0, 0.75f, 1);
		
		// labelScaleTo from MyActions is used on the labels, while the images use the standard
		// scaleTo. The timings match showExcellent: grow for 0.1333 s, settle for 0.2 s, fade the
		// base over 0.5 s.
		combo_show_text_number.addAction(sequence(labelScaleTo(1.197f,1.197f, 0.1333f, interpolation_in), labelScaleTo(1, 1, 0.2f, interpolation_out)));
		combo_show_text_number.addAction(sequence(delay(0.1333f),delay(0.2f),alpha(0, 0.5f, Interpolation.slowFast)));
		
		combo_show_text_number_light.addAction(sequence(labelScaleTo(1.197f,1.197f, 0.1333f, interpolation_in), labelScaleTo(1, 1, 0.2f, interpolation_out)));
		combo_show_text_number_light.addAction(sequence(alpha(1, 0.1333f, interpolation_in), alpha(0, 0.2f, interpolation_out)));
		
		combo_show_text_hits.addAction(sequence(scaleTo(1.099f,1.099f, 0.1333f, interpolation_in), scaleTo(1, 1, 0.2f, interpolation_out)));
		combo_show_text_hits.addAction(sequence(delay(0.1333f),delay(0.2f),alpha(0, 0.5f, Interpolation.slowFast)));
		
		combo_show_text_hits_light.addAction(sequence(scaleTo(1.197f,1.197f, 0.1333f, interpolation_in), scaleTo(1, 1, 0.2f, interpolation_out)));
		combo_show_text_hits_light.addAction(sequence(alpha(0.26f, 0.1333f,interpolation_in), alpha(0, 0.2f, interpolation_out)));
		
		// At performance 1 or more, the burst group is shown again and its one-shot animation
		// restarts; its listener hides it when it completes.
		if(AssetsValues.performance>=1){
			hit_back_group.setVisible(true);
			hit_back_status.state.setAnimation(0, "animation", false);
		}
	}
	
	/**
	 * Converts t from stage to local coordinates in place, so the caller's vector is changed.
	 * Plays one csfk skeleton at that point, scaled to 0.625.
	 */
	public void addHandAnim(Vector2 t) {
		stageToLocalCoordinates(t);
		if(AssetsValues.performance>=1){
			SkeletonData _data = MyAssets.getManager().get(spinepath9_csfk);
			SkeletonActor2 _actor1 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), _data);
			Group group = new Group();
			group.addActor(_actor1);
			group.setPosition(t.x, t.y);
			_actor1.state.setAnimation(0, "animation", false);
			group.setScale(0.625f);
			addActor(group);
		}
	}
	
	/**
	 * Every point is converted to local coordinates in place before any of them is used. Each
	 * point then gets a life icon that flies to (lifeX, lifeY) and adds one life when it arrives.
	 */
	public void addLifeAnim(Array<Vector2> t) {
		for(Vector2 p:t){
			stageToLocalCoordinates(p);
		}
		for(int i=0;i<t.size;i++)
		{
			Vector2 _v=t.get(i);
			ParticleEffect _particleEffect=null;
			// Each icon gets its own ParticleEffect built from the loaded one, so the trails run
			// independently.
			if(AssetsValues.performance>=1)
				_particleEffect = new ParticleEffect(MyAssets.getManager().<ParticleEffect>get(effectpath2));
			
			if(AssetsValues.performance>=1){
				SkeletonData _data = MyAssets.getManager().get(spinepath7_djxs);
				SkeletonActor2 _actor1 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), _data);
				Group group = new Group();
				group.addActor(_actor1);
				group.setPosition(_v.x, _v.y);
				_actor1.state.setAnimation(0, "animation", false);
				group.setScale(1);
				addActor(group);
			}
			
			Image actor = new Image(GameStateData.instance.gameMidData.life.getDrawable());
			actor.setPosition(_v.x, _v.y,Align.center);
			
			if(AssetsValues.performance>=1&&_particleEffect!=null)
				addActor(new MyParticleActor(_particleEffect){
					@Override
					public void act(float delta) {
						super.act(delta);
						setPosition(actor.getX(Align.center), actor.getY(Align.center));
						if(!actor.isVisible()) this.remove();
					}
				});
			addActor(actor);
			
			// Flight time is distance/750 plus 0.1 s per index. For example, a point 375 units
			// away at index 2 takes 0.5 + 0.2 = 0.7 s, so later icons land one after another.
			float len=_v.dst(GameStateData.instance.lifeX, GameStateData.instance.lifeY);
			
			actor.addAction(sequence(
					moveToAligned(GameStateData.instance.lifeX, GameStateData.instance.lifeY, Align.center, len/750+i*0.1f),
					visible(false),
					run(new Runnable() {
						@Override
						public void run() {
							// lifeAdd is set together with the increment, unlike the jump
							// animation in act, which only increments.
							GameStateData.instance.lifeAdd=true;
							GameStateData.instance.setLife(GameStateData.instance.life+1);
						}
					}),
					Actions.removeActor())
			);
		}
	}
	
	/**
	 * t, t2 and entities are parallel arrays. Item i starts at t[i] and flies to t2[i], and both
	 * arrays must hold at least entities.size points. Both point arrays are converted to local
	 * coordinates in place.
	 */
	public void removeBallAnim(Array<Vector2> t,Array<Vector2> t2,Array<Entity> entities) {
		for(Vector2 p:t){
			stageToLocalCoordinates(p);
		}
		for(Vector2 p:t2){
			stageToLocalCoordinates(p);
		}
		for(int i=0;i<entities.size;i++)
		{
			Vector2 _v=t.get(i);
			Vector2 _v2=t2.get(i);
			final Entity toremove=entities.get(i);
			
			ParticleEffect _particleEffect=null;
			if(AssetsValues.performance>=0)
				_particleEffect = new ParticleEffect(MyAssets.getManager().<ParticleEffect>get(effectpath2_1));
			// An invisible plain Actor carries the motion, and the trail particle follows its
			// centre.
			final Actor actor = new Actor();
			if(AssetsValues.performance>=0&&_particleEffect!=null)
				addActor(new MyParticleActor(_particleEffect){
					@Override
					public void act(float delta) {
						super.act(delta);
						setPosition(actor.getX(Align.center), actor.getY(Align.center));
						if(!actor.isVisible()) this.remove();
					}
				});
			
			
			if(AssetsValues.performance>=1){
				SkeletonData _data = MyAssets.getManager().get(spinepath10_csdjxs);
				SkeletonActor2 _actor1 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), _data);
				Group group = new Group();
				group.addActor(_actor1);
				group.setPosition(_v.x, _v.y);
				_actor1.state.setAnimation(0, "animation4", false);
				group.setScale(0.625f);
				addActor(group);
			}
			
			actor.setPosition(_v.x, _v.y,Align.center);
			addActor(actor);
			
			// Duration is distance/750 with no stagger; for example, 300 units takes 0.4 s.
			float len=_v.dst(_v2);
			
			actor.addAction(sequence(
					moveToAligned(_v2.x, _v2.y, Align.center, len/750),
					visible(false),
					run(new Runnable() {
						@Override
						public void run() {
							// The entity stays in the engine until its carrier arrives, and then
							// the shoot line is flagged for an update.
							if(gameEngine!=null){
								gameEngine.engine.removeEntity(toremove);
								GameStateData.instance.needUpdateShootline=true;
							}
							SoundPlayer.instance.playsound(SoundData.Ball_Remove);
							if(AssetsValues.performance>=1){
								SkeletonData _data = MyAssets.getManager().get(spinepath5_tqxs);
								SkeletonActor2 _actor1 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), _data);
								Group group = new Group();
								group.addActor(_actor1);
								group.setPosition(_v2.x, _v2.y);
								_actor1.state.setAnimation(0, "animation", false);
								// The carrier is still attached at this point because removeActor
								// runs last, so getParent returns this group for the burst.
								actor.getParent().addActor(group);
							}
							gameEngine.engine.getSystem(GameLogicsSystem.class).addScore(GameStateData.instance.itemToRemoveballscore);
						}
					}),
					delay(1),
					run(new Runnable() {
						@Override
						public void run() {
							if(GameStateData.instance.balls.size<=0){
								gameEngine.engine.getSystem(GameLogicsSystem.class).onWin();
							}
						}
					}),
					Actions.removeActor())
			);
		}
	}
	
	/**
	 * Releases the same set the constructor loaded, using the same performance checks. Because
	 * unloaded is set on the first call, later calls do nothing.
	 */
	@Override
	public void dispose() {
		if(lazyload&&!unloaded){
			unloaded=true;
			
			MyAssets.getManager().unload(uipath1);
			MyAssets.getManager().unload(effectpath2_1);
			if(AssetsValues.performance>=1){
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
			MyAssets.getManager().unload(effectpath4_inhole);
		}
	}
	
	private void addHoleEffect(Vector2 vector) {
		stageToLocalCoordinates(vector);
		// A copy of the loaded effect is built for each hole hit, and the actor removes itself
		// once the effect reports complete.
		ParticleEffect _particleEffect = new ParticleEffect(MyAssets.getManager().<ParticleEffect>get(effectpath4_inhole));
		
		MyParticleActor actor = new MyParticleActor(_particleEffect){
			@Override
			public void act(float delta) {
				super.act(delta);
				if(this.particleEffect.isComplete()) this.remove();
			}
		};
		actor.setPosition(vector.x, vector.y);
		addActor(actor);
	}
	
	@Override
	public void act(float delta) {
		// super.act runs child actions first, so tweens started below begin moving on the next
		// frame.
		super.act(delta);
		
		// The shown score climbs at scoreadd per 0.2 s. With scoreadd 50 at 60 fps it gains about
		// 4.17 per frame and reaches the target in about 0.2 s, then it is clamped to score and
		// scoreadd is reset.
		GameStateData.instance.scoreshow+=GameStateData.instance.scoreadd*delta/0.2f;
		if(GameStateData.instance.scoreshow>=GameStateData.instance.score){
			GameStateData.instance.scoreshow=GameStateData.instance.score;
			GameStateData.instance.scoreadd=0;
		}
		
		// Each flag is cleared before the settings check, so with showText or showCombo off the
		// event is dropped, not delayed.
		if(GameStateData.instance.showExcellent){
			GameStateData.instance.showExcellent=false;
			if(PoolBase.getBase().showText)
				this.showExcellent(GameStateData.instance.showExcellentcount);
		}
		
		if(GameStateData.instance.showCombo){
			GameStateData.instance.showCombo=false;
			if(PoolBase.getBase().showCombo){
				this.showCombo(GameStateData.instance.showCombocount);
				SoundPlayer.instance.playsound(SoundData.Combo_Show);
			}
		}
		
		if(GameStateData.instance.showMiss){
			GameStateData.instance.showMiss=false;
			if(PoolBase.getBase().showText)
				this.showMiss();
		}
		
		if(GameStateData.instance.showClear){
			GameStateData.instance.showClear=false;
			// A plain Actor is touchable by default, so this 1280x720 actor on top of the stage
			// takes touches in that area and keeps them from the actors below.
			Actor actor=new Actor();
			actor.setSize(1280, 720);
			getStage().addActor(actor);
			this.showClear();
			// The wait is 1 s at low performance and 1.5 s otherwise.
			float delay=1;
			if(AssetsValues.performance>=1){
				delay=1.5f;
			}
			if(AssetsValues.performance>=1){
				SoundPlayer.instance.playsound(SoundData.Clearance);
			}
			else{
				SoundPlayer.instance.playsound(SoundData.Highlight_Show);
			}
			getStage().addAction(sequence(
					delay(delay),
					run(new Runnable() {
						@Override
						public void run() {
							// postRunnable sets the flags on a later frame. act then picks up
							// showCompleteAddLife and starts the life countdown; showLifeAdd is
							// set only if lives remain.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									GameStateData.instance.showCompleteAddLife=true;
									{
										if(GameStateData.instance.life>0)
											GameStateData.instance.showLifeAdd=true;
									}
								}
							});
						}
					})
				)
			);
		}
		
		if(GameStateData.instance.showGet){
			GameStateData.instance.showGet=false;
			// The input blocker is added only when the base is a PoolGame; the rest matches
			// showClear, but the wait is 2.5 s at performance 1 or more.
			if(PoolBase.getBase() instanceof PoolGame)
			{
				Actor actor=new Actor();
				actor.setSize(1280, 720);
				getStage().addActor(actor);
			}
			this.showGet();
			float delay=1;
			if(AssetsValues.performance>=1){
				delay=2.5f;
			}
			if(AssetsValues.performance>=1){
				SoundPlayer.instance.playsound(SoundData.Golden);
			}
			SoundPlayer.instance.playsound(SoundData.AllHit_Show);
			getStage().addAction(sequence(
					delay(delay),
					run(new Runnable() {
						@Override
						public void run() {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									GameStateData.instance.showCompleteAddLife=true;
									{
										if(GameStateData.instance.life>0)
											GameStateData.instance.showLifeAdd=true;
									}
								}
							});
							
						}
					})
				)
			);
		}
		
		if(GameStateData.instance.showCompleteAddLife){
			GameStateData.instance.showCompleteAddLife=false;
			// Points per remaining life are 110 minus 4 per ball when there are 10 or more balls,
			// or 8 per ball below 10. For example, 12 balls give 110 - 48 = 62 and 5 balls give
			// 110 - 40 = 70; 28 or more balls give a negative value.
			int temp=GameStateData.instance.allballcount>=10?4:8;
			final int lifescore=11*10-GameStateData.instance.allballcount*temp;
			// converts the remaining lives into score one by one, then shows the win view
			addAction(new Action() {
				float pass=0;
				float timeadd;
				@Override
				public boolean act(float delta) {
					pass+=delta;
					if(GameStateData.instance.scoreshow>=305)
						timeadd=0.1f;
					else
						timeadd=0.2f;
					if(pass>=timeadd)
					{
						pass=0;
						if(GameStateData.instance.life<=0)
						{
							// Stars are given only for a PoolGame whose star is still 0. The shown
							// score decides: 305 or more gives 3, 215 gives 2 and 110 gives 1, so
							// 250 gives 2 stars.
							if(PoolBase.getBase() instanceof PoolGame&&GameStateData.instance.star==0){
								if(GameStateData.instance.scoreshow>=305)
									GameStateData.instance.star=3;
								else if(GameStateData.instance.scoreshow>=215)
									GameStateData.instance.star=2;
								else if(GameStateData.instance.scoreshow>=110)
									GameStateData.instance.star=1;
								else GameStateData.instance.star=0;
							}
							
							getStage().addAction(sequence(
									delay(0.5f),
									run(new Runnable() {
										@Override
										public void run() {
											final Stage s = getStage();
											// The children are copied first, because removing
											// actors while walking the live child array would skip
											// entries.
											for(Actor a:new Array<Actor>(s.getRoot().getChildren()))
											{
												a.remove();
											}
											
											GameEngine.instance.shutDown();
											s.addActor(WinViewBase.initWinView(GameStateData.instance.star, GameStateData.instance.maxcombo));
										}
									})));
							// Returning true ends this action, so the win view is scheduled only
							// once.
							return true;
						}
						GameStateData.instance.setLife(GameStateData.instance.life-1);
						GameStateData.instance.addScore(lifescore);
					}
					return false;
				}
			});
			
		}
		
		if(GameStateData.instance.addLifeAnim){
			GameStateData.instance.addLifeAnim=false;
			this.addLifeAnim(GameStateData.instance.addLifeAnimP1);
		}
		
		if(GameStateData.instance.addHandAnim){
			GameStateData.instance.addHandAnim=false;
			this.addHandAnim(GameStateData.instance.addHandAnimP1);
		}
		
		if(GameStateData.instance.removeBallAnim){
			GameStateData.instance.removeBallAnim=false;
			this.removeBallAnim(GameStateData.instance.removeBallAnimP1,GameStateData.instance.removeBallAnimP2
					,GameStateData.instance.toRemoveEntity);
		}
		
		if(GameStateData.instance.addHoleEffect){
			GameStateData.instance.addHoleEffect=false;
			this.addHoleEffect(GameStateData.instance.addHoleEffectP1);
		}
		
		if(GameStateData.instance.showContinue){
			GameStateData.instance.showContinue=false;
			this.getStage().addActor(ContinueViewBase.initContinueView(GameStateData.instance.score));
		}
		
		if(GameStateData.instance.addLifeAnimJump){
			GameStateData.instance.addLifeAnimJump=false;
			// With no balls left, onWin is scheduled 0.5 s later, separately from the icons below.
			if(GameStateData.instance.balls.size<=0){
				addAction(sequence(delay(0.5f),run(new Runnable() {
					@Override
					public void run() {
						gameEngine.engine.getSystem(GameLogicsSystem.class).onWin();
					}
				})));
			}
			// Each icon starts at (300, 760) at scale 0.1. It pops to full size with a random
			// offset of up to 100 on each axis in 0.3 s, waits 0.2 s, flies to the life counter in
			// 1 s, and adds one life.
			for (int lifeIndex=0;lifeIndex<GameStateData.instance.addLifeAnimJumpNumber;lifeIndex++) {
				Image actor = new Image(GameStateData.instance.gameMidData.life.getDrawable());
				float x = 300;
				float y = 760;
				actor.setPosition(x, y,Align.center);
				if(AssetsValues.performance>=1){
					ParticleEffect _particleEffect = new ParticleEffect(MyAssets.getManager().<ParticleEffect>get(effectpath2));
					addActor(new MyParticleActor(_particleEffect){
						@Override
						public void act(float delta) {
							super.act(delta);
							setPosition(actor.getX(Align.center), actor.getY(Align.center));
							if(!actor.isVisible()) this.remove();
						}
					});
				}
				addActor(actor);
				actor.setOrigin(Align.center);
				actor.setScale(0.1f,0.1f);
				actor.addAction(sequence(
						parallel(scaleTo(1, 1, 0.3f, Interpolation.swingOut),
								Actions.moveBy(MathUtils.random(-100, 100), MathUtils.random(-100, 100), 0.3f, Interpolation.fastSlow)),
						delay(0.2f),
						moveToAligned(GameStateData.instance.lifeX, GameStateData.instance.lifeY, Align.center, 1),
						visible(false),
						run(new Runnable() {
							@Override
							public void run() {
								GameStateData.instance.setLife(GameStateData.instance.life+1);
							}
						}),
						Actions.removeActor())
				);
			}
		}
		
		if(GameStateData.instance.addHandAnimJumpToHoleOne){
			GameStateData.instance.addHandAnimJumpToHoleOne=false;
			Image actor = new Image(GameStateData.instance.gameMidData.hand.getDrawable());
			float x = 300;
			float y = 760;
			actor.setPosition(x, y,Align.center);
			if(AssetsValues.performance>=1){
				ParticleEffect _particleEffect = new ParticleEffect(MyAssets.getManager().<ParticleEffect>get(effectpath2));
				addActor(new MyParticleActor(_particleEffect){
					@Override
					public void act(float delta) {
						super.act(delta);
						setPosition(actor.getX(Align.center), actor.getY(Align.center));
						if(!actor.isVisible()) this.remove();
					}
				});
			}
			addActor(actor);
			actor.setOrigin(Align.center);
			actor.setScale(0.1f,0.1f);
			
			// The target is the next hole's position in gameGroup coordinates. It is converted to
			// stage coordinates and then into this group's space, so the icon lands on the hole.
			PoolHole holec = GameEngine.instance.engine.getSystem(GameLogicsSystem.class).nexthole.getComponent(PoolHole.class);
			Vector2 vpos = new Vector2().set(holec.vx, holec.vy);
			GameEngine.instance.gameGroupSystem.gameGroup.localToStageCoordinates(vpos);
			this.stageToLocalCoordinates(vpos);
			actor.addAction(sequence(
					parallel(scaleTo(1, 1, 0.3f, Interpolation.swingOut),
							Actions.moveBy(MathUtils.random(-100, 100), MathUtils.random(-100, 100), 0.3f, Interpolation.fastSlow)),
					delay(0.2f),
					moveToAligned(vpos.x, vpos.y, Align.center, 1),
					visible(false),
					run(new Runnable() {
						@Override
						public void run() {
							// This flag marks that the hand icon has reached the hole.
							GameStateData.instance.addHandAnimJumpToHoleOne2=true;
						}
					}),
					Actions.removeActor())
			);
		}
		
		if(GameStateData.instance.onBallClick){
			GameStateData.instance.onBallClick=false;
			// The click position is converted to local coordinates in place, changing the shared
			// field.
			stageToLocalCoordinates(GameStateData.instance.onClickPositon);
			final SkeletonGroup s = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().<SkeletonData>get(spinepath11_choice));
			s.setPosition(GameStateData.instance.onClickPositon.x, GameStateData.instance.onClickPositon.y);
			s.setScale(0.475f);
			addActor(s);
			// The listener is added before the animation starts, so its completion is caught and
			// the group removes itself.
			s.actor2.state.addListener(new AnimationStateAdapter(){
				@Override
				public void complete(TrackEntry entry){
					String aniname=entry.getAnimation().getName();
					if(aniname.equals("animation")){
						s.remove();
					}
				}
			});
			s.actor2.state.setAnimation(0, "animation", false);
			// act(0) runs one update with no time passed before the group is first drawn.
			s.act(0);
		}
	}
	
}
