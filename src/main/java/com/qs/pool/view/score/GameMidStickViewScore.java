/*
 * Draws the player's chosen cue stick over the table and animates it each frame from the shared
 * GameStateData. The constructor queues the particle and spine assets when performance is above 1,
 * blocks until loading finishes, and builds the stick actor. Two actions then run every frame: the
 * first places, rotates and fades the stick around the white ball, and the second swaps the stick
 * when the choice changes and starts effects on request. A stick effect flies particles along
 * curves, then sets a flag that plays a spine clip, whose end sets addLightAnim for
 * GameMidViewScore.
 */
package com.qs.pool.view.score;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.data.StickData;
import com.qs.pool.data.StickDataOne;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.frame.Bezier;
import com.qs.pool.panel.StickActor;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class GameMidStickViewScore extends Group {
	private StickActor actor1;
	private final String stickEffectPath="effect4/tw";
	private final String spinePath="spineanimation/qglz.json";
	private boolean lazyload=true;
	private boolean unloaded=false;
	private boolean addStickSpine=false;
	private GameEngine gameEngine;
	/**
	 * Index into StickData.instance.sticks; the second action compares it with the user's current
	 * choice every frame and rebuilds the stick when they differ.
	 */
	int choosen;
	public GameMidStickViewScore(GameEngine gameEngine) {
		this.gameEngine=gameEngine;
		if (UserData.data!=null) {
			choosen = UserData.data.getStick_choosen();
		}else{
			choosen=0;
		}
		if (lazyload) {
			unloaded=false;
			// Assets are loaded only above performance 1, and dispose unloads them under the same
			// test, so loads and unloads pair up.
			if (AssetsValues.performance>1) {
				MyAssets.getManager().load(stickEffectPath, ParticleEffect.class);
				MyAssets.getManager().load(spinePath, SkeletonData.class);
			}
		}
		// Blocks until every queued asset is ready, so the manager get calls in addStickEffect and
		// addStickSpine can read them synchronously.
		MyAssets.getManager().finishLoading();
		initStickActor();
		// Returns false on every frame, so it stays attached for the life of the group.
		this.addAction(new Action() {
			float dis;
			Vector2 whiteposition = new Vector2();
			Vector2 v2tmp=new Vector2();
			float showalpha=1;//fade out ball and stick
			float fireShow=0;
			Vector2 actorP=new Vector2();
			// Pull-back distance while fire is off; dis shrinks it linearly to 0 as fireShow
			// reaches 1 over 0.15 s.
			float dis2=20;
			@Override
			public boolean act(float delta) {
				if(actor1==null){
					return false;
				}
				if(gameEngine.isShutdown()){
					return false;
				}
				// shooting和dead状态下球杆透明度变化和粒子
				GameStateData data = GameStateData.instance;
				if (data.status == GameStateData.GameStatus.SHOOTING) {
					// Dividing by 0.2 makes a full fade from 1 to 0 take 0.2 s; at 60 fps each
					// frame removes about 0.083.
					showalpha -= delta /0.2f;
					if (actor1.particleActor!=null) {
						actor1.particleActor.getParticleEffect().allowCompletion();
						actor1.particleActor.timescale=10;
					}
				} else {
					// Once the score reaches the target the stick no longer fades back in after a
					// shot.
					if (data.score<data.scoretarget) {
						showalpha += delta / 0.2f;
						// The timescale test makes the effect restart once after a shot instead of
						// every frame.
						if (actor1.particleActor!=null && actor1.particleActor.timescale!=1) {
							actor1.particleActor.getParticleEffect().start();
							actor1.particleActor.timescale=1;
						}
					}
				}
				showalpha=MathUtils.clamp(showalpha, 0, 1);
				if (GameStateData.instance.fire) {
					fireShow+=delta/0.15f;
				}else{
					fireShow-=delta/0.15f;
				}
				fireShow=MathUtils.clamp(fireShow, 0, 1);
				dis=dis2*(1-fireShow);
				if (data.status == GameStateData.GameStatus.SHOOTING) {
					// During a shot the stick holds actorP from the last aiming frame and slides
					// down by up to 100 as showalpha falls, with the origin moved by the same
					// amount so it stays on that point.
					actor1.setPosition(actorP.x, actorP.y-(1-showalpha)*100, Align.top);//move stick
					actor1.setOrigin(actor1.getWidth()/2f,
					        actor1.getHeight()+0+(1-showalpha)*100);
				}else{
					// The white ball position goes from game-group coordinates to stage
					// coordinates and then into this group's coordinates.
					whiteposition = EntityMethod2.getComponentPosition(data.white);
					gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(whiteposition);
					GameMidStickViewScore.this.stageToLocalCoordinates(whiteposition);
					// pull the stick tip back from the ball centre against the aim direction
					v2tmp.set(data.forceTarget).nor().scl(-11.7875f);
					whiteposition.add(v2tmp);
					// The top sits stickpowery/2+dis below the tip point and the origin that far
					// above the top, so rotation pivots on the tip point; e.g. stickpowery 40 and
					// dis 20 put the top 40 below it and the origin 40 above the top.
					actor1.setPosition(whiteposition.x, whiteposition.y - data.stickpowery/2f-dis,Align.top);
					actor1.setOrigin(actor1.getWidth()/2f,actor1.getHeight()+data.stickpowery/2f +dis);
					// remembered for positioning the stick while shooting
					actorP.set(whiteposition.x, whiteposition.y - data.stickpowery/2f-dis);
					// angle() gives degrees from the +x axis; the 90 degree offset lines the
					// actor's vertical layout up with the aim direction.
					actor1.setRotation(GameStateData.instance.forceTarget.angle() - 90);
				}
				//白球运动时
				if (data.whiteBallToMove) {
					// While whiteBallToMove is set the stick is hidden whatever showalpha is.
					actor1.getColor().a=0;
					if (actor1.particleActor!=null) {
						actor1.particleActor.setVisible(false);
					}
				}else{
					if (actor1.particleActor!=null) {
						actor1.particleActor.setVisible(true);
					}
					actor1.getColor().a=showalpha;
				}
				return false;
			}

		});
		this.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				// Without user data choosen keeps its last value and no rebuild happens.
				if (UserData.data!=null && choosen!=UserData.data.getStick_choosen()) {
					choosen=UserData.data.getStick_choosen();
					initStickActor();
				}
				GameStateData data=GameStateData.instance;
				if (data.addStickEffect) {
					// The flag is cleared before handling so each request starts the effect once.
					data.addStickEffect=false;
					addStickEffect(data.stickEffectPos);
				}
				if (addStickSpine) {
					addStickSpine=false;
					addStickSpine();
				}
				return false;
			}
		});
	}
	
	/**
	 * Flies particles from around the given point onto the stick, then requests the spine clip; at
	 * low performance it requests the light animation at once.
	 */
	private void addStickEffect(Vector2 whiteposition1){
		// Converts in place, so the caller's vector, stickEffectPos, ends up in this group's
		// coordinates.
		stageToLocalCoordinates(whiteposition1);
		if (AssetsValues.performance>1) {
			Vector2 whiteposition = EntityMethod2.getComponentPosition(GameStateData.instance.white);
			gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(whiteposition);
			GameMidStickViewScore.this.stageToLocalCoordinates(whiteposition);
			
			Vector2 ed=new Vector2(GameStateData.instance.ed);
			gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(ed);
			GameMidStickViewScore.this.stageToLocalCoordinates(ed);
			
			float h=actor1.getHeight()/2f;
			final Array<Vector2> array=new Array<Vector2>();
			// Builds ten endpoints, two equal ones per step, running from the white ball away from
			// ed; with h 200 the lengths are 267.15, 217.15, 167.15, 117.15 and 67.15.
			for (int i = 0; i < 5; i++) {
				Vector2 v=new Vector2(whiteposition).sub(ed);
				float length=h*(1-i/4f)+47.15f+20;
				v.setLength(length).add(whiteposition);
				array.add(v);
				v=new Vector2(whiteposition).sub(ed);
				v.setLength(length).add(whiteposition);
				array.add(v);
			}
			final FloatArray floatArray=new FloatArray();
			// Twelve start angles, 0 to 330 in steps of 30; ten particles draw from them, so two
			// go unused.
			for (int i = 0; i < 12; i++) {
				floatArray.add(i*30);
			}
			final ParticleEffect effect;
			if(AssetsValues.performance>1){
				effect=new ParticleEffect(MyAssets.getManager().get(stickEffectPath,ParticleEffect.class));
			}else{
				effect=null;
			}
			float allDis=new Vector2(array.get(array.size-1)).sub(whiteposition1).len();
			float densitypx = 600;
			// Each curve's parameter advances by delta*scl, so a flight lasts allDis/600 s; allDis
			// 300 gives 0.5 s.
			final float scl = densitypx / allDis;
			final int arraySize = array.size;
			for (int i1 = 0; i1 < arraySize; i1++) {
				// Endpoints and angles are drawn at random and removed, so no two particles share
				// one.
				final	Vector2 v1 = array.random();
				array.removeValue(v1, true);
				final int index = i1;
				float indexFloat = floatArray.random();
				floatArray.removeValue(indexFloat);
				float angle = indexFloat;
				// The start point is 23.575 from whiteposition1 and the control point allDis*0.5
				// from it, both along whiteposition1's direction turned by the drawn angle.
				Vector2 v3 = new Vector2(whiteposition1).setLength(
				        23.575f).rotate(indexFloat).add(whiteposition1);
				Vector2 v4 = new Vector2(whiteposition1).setLength(
				        allDis*0.5f).rotate(angle).add(whiteposition1);
				// Every particle actor receives the same effect object.
				final MyParticleActor myParticleActor2 = new MyParticleActor(effect, false);
				myParticleActor2.setPosition(v3.x, v3.y, Align.center);
				GameMidStickViewScore.this.addActor(myParticleActor2);
				final Bezier bizer = new Bezier.QuadraticBezier(v3, v4, v1);
				myParticleActor2.addAction(Actions.sequence(new Action() {
					float time = 0;

					@Override
					public boolean act(float delta) {
						time += delta * scl;
						if (time >= 1) {
							time = 1;
						}
						Vector2 v2 = bizer.apply(time);
						myParticleActor2.setPosition(v2.x, v2.y, Align.center);
						// Returning true only at time 1 lets the sequence go on to the delay, the
						// callback and removal.
						return time == 1;
					}
				}, Actions.delay(0.1f),Actions.run(new Runnable() {
					@Override
					public void run() {
						//最后一个特效完成后
						if (index==arraySize-1) {
							// The second action picks this flag up on its next run and plays the
							// spine clip.
							addStickSpine=true;
						}
					}
				}),Actions.removeActor()));
			}
		}else{
			GameStateData.instance.addLightAnim=true;
		}
	}
	
	private void addStickSpine(){
			SkeletonActor2 skeletonActor2=new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinePath,SkeletonData.class));
			skeletonActor2.state.setAnimation(0, "animation2", false);
			skeletonActor2.setOrigin(Align.center);
			// The root bone is turned -90 and the actor centred 10 below the stick's middle.
			skeletonActor2.skeleton.getRootBone().setRotation(-90);
			skeletonActor2.setPosition(actor1.getWidth()/2f, actor1.getHeight()/2f-10,Align.center);
			skeletonActor2.state.addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					// Only the completion of animation2 triggers the light animation.
					if (entry.getAnimation().getName().equals("animation2")) {
						GameStateData.instance.addLightAnim=true;
					}
					super.complete(entry);
				}
			});
			actor1.addActor(skeletonActor2);
	}

	private void initStickActor() {
		// 换杆
		if (actor1!=null) {
			actor1.remove();
		}
		StickDataOne stick = StickData.instance.sticks[choosen];
		switch (stick.effType) {
		case 0:
			// Type-0 sticks share one json and pick their look by path, with no effect and zero
			// effect height.
			actor1 = new StickActor("ccs/sticks/allStick.json", stick.path,
			        0, 0f);
			break;
		default:
			actor1 = new StickActor(stick.aniPath, stick.effPath,
			        stick.effType, stick.effHeight);
			break;
		}
		if (actor1!=null) {
			// Starts transparent so the first action fades it in.
			actor1.getColor().a=0;
			this.addActor(actor1);
			actor1.setOrigin(Align.top);
			actor1.setTouchable(Touchable.disabled);
		}
	}

	/**
	 * Releases the two assets loaded in the constructor, under the same performance test.
	 */
	public void dispose() {
			if (!unloaded) {
				if (AssetsValues.performance>1) {
					MyAssets.getManager().unload(stickEffectPath);
					MyAssets.getManager().unload(spinePath);
				}
			}
	}
	
}
