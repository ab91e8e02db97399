/*
 * Drives the on-table animations of a score game by polling one-shot flags on the shared
 * GameStateData instance in act and starting the matching effect: the completion banner, the
 * firework sequence that ends in the win view, balls flying off the table, extra lives flying into
 * the life counter, and the continue panel. Each flag is cleared before its handler runs, so one
 * set produces one run. The completion handler later raises the firework flag, which chains the
 * two steps across frames. Heavy assets are loaded in the constructor and unloaded in dispose,
 * both only when performance is above 1.
 */
package com.qs.pool.view.score;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolGame;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameLogicsSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.score.ContinueScorePanel;
import com.qs.pool.screen.GameScreenScore;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.GameUpViewBase;
import com.qs.pool.view.daily.WinViewDailyBase;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class GameUpViewScore extends GameUpViewBase {
	/**
	 * Set only when the current screen is a GameScreenScore at construction; act and the firework
	 * action add actions and actors to it, so they rely on that screen.
	 */
	private Stage stage;

	public GameUpViewScore(GameEngine gameEngine) {
		super(gameEngine);
		if (PoolGame.getGame().getScreen() instanceof GameScreenScore) {
			stage = ((GameScreenScore) PoolGame.getGame().getScreen()).stage;
		}
		if (lazyload) {
			{
				// Marks the assets as loaded so dispose unloads them exactly once.
				unloaded = false;
				if (AssetsValues.performance > 1) {
					MyAssets.getManager().load(spinePath, SkeletonData.class);
					MyAssets.getManager().load(effectPath, ParticleEffect.class);
					MyAssets.getManager().load(light_center_path, Texture.class, ManagerUILoader.textureParameter);
					MyAssets.getManager().load(light_tail_path, Texture.class, ManagerUILoader.textureParameter);
				}
				// Blocks until every queued asset is ready, so later synchronous get calls on
				// these paths succeed.
				MyAssets.getManager().finishLoading();
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (GameStateData.instance.showComplete) {
			GameStateData.instance.showComplete = false;
			showCompletion();
			// The firework flag is raised 1.5 s after the banner at high performance and 1 s
			// otherwise, giving the banner time to play first.
			final float t = AssetsValues.performance > 1 ? 1.5f : 1f;
			if (AssetsValues.performance > 1) {
				SoundPlayer.instance.playsound(SoundData.Completion);
			} else {
				SoundPlayer.instance.playsound(SoundData.Highlight_Show);
			}
			stage.addAction(Actions.sequence(Actions.delay(t), Actions.run(new Runnable() {
				@Override
				public void run() {
					// Setting the flag through postRunnable means it is seen by a later act call,
					// not the current one.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							GameStateData.instance.playYanHuaEffect = true;
						}
					});
				}
			})));
		}
		if (GameStateData.instance.playYanHuaEffect) {
			GameStateData.instance.playYanHuaEffect = false;
			addPlayYanHuaEffector();

		}
		if (GameStateData.instance.removeBallAnim) {
			GameStateData.instance.removeBallAnim = false;
			removeBallAnim(GameStateData.instance.removeBallAnimP1, GameStateData.instance.removeBallAnimP2,
					GameStateData.instance.toRemoveEntity);
		}

		if (GameStateData.instance.showContinue) {
			GameStateData.instance.showContinue = false;
			stage.addActor(new ContinueScorePanel(false));
		}

		if (GameStateData.instance.addLifeAnimJump) {
			GameStateData.instance.addLifeAnimJump = false;
			addLifeAnimJump();
		}
	}

	private void addLifeAnimJump() {
		// The win is scheduled at 0.5 s, while each life's flight below lasts 0.3 + 0.2 + 1 = 1.5
		// s, so onWin runs before the lives reach the counter.
		if (GameStateData.instance.score >= GameStateData.instance.scoretarget) {
			addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {

				@Override
				public void run() {
					gameEngine.engine.getSystem(GameLogicsSystem.class).onWin();
				}
			})));
		}
		// One life image per added life, each starting at (300, 760) at a tenth of its size.
		for (int i = 0; i < GameStateData.instance.addLifeAnimJumpNumber; i++) {

			final Image life = new Image(GameStateData.instance.gameMidData.life.getDrawable());
			life.setPosition(300, 760, Align.center);
			if (AssetsValues.performance > 1) {
				final ParticleEffect particleEffect = new ParticleEffect(
						(ParticleEffect) MyAssets.getManager().get(effectpath2));
				// The trail follows the life's center every frame and removes itself once the life
				// is hidden at the end of its flight.
				addActor(new MyParticleActor(particleEffect) {
					@Override
					public void act(float delta) {
						super.act(delta);
						setPosition(life.getX(Align.center), life.getY(Align.center));
						if (!life.isVisible()) {
							remove();
						}
					}
				});

			}
			addActor(life);
			life.setOrigin(Align.center);
			life.setScale(0.1f, 0.1f);
			// Grows to full size while drifting by a random offset of up to 100 in each axis, so
			// several lives spread apart before flying off.
			final ParallelAction moveScalePa = Actions.parallel(
					Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut),
					Actions.moveBy((float) MathUtils.random(-100, 100), (float) MathUtils.random(-100, 100),
							0.3f, Interpolation.fastSlow));
			life.addAction(Actions.sequence(moveScalePa, Actions.delay(0.2f),
					Actions.moveToAligned(GameStateData.instance.lifeX, GameStateData.instance.lifeY, Align.center,
							1f),
					Actions.visible(false), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
						@Override
						public void run() {
							// The displayed life count rises by one as each life arrives, not all
							// at once.
							GameStateData.instance.setLifeDisplay(GameStateData.instance.lifeDisplay + 1);
							GameStateData.instance.addLightAnim = true;
						}
					}), Actions.removeActor()));
		}

	}

	@Override
	public void dispose() {
		super.dispose();

		if (lazyload) {
			// Unloads with the same performance condition the constructor used to load, guarded so
			// a second dispose does nothing.
			if (!unloaded) {
				unloaded = true;
				if (AssetsValues.performance > 1) {
					MyAssets.getManager().unload(spinePath);
					MyAssets.getManager().unload(effectPath);
					MyAssets.getManager().unload(light_center_path);
					MyAssets.getManager().unload(light_tail_path);

				}

			}
		}
	}

	/**
	 * Number of fireworks whose particle effect has completed; incremented from each firework
	 * actor's act.
	 */
	private int playCount;
	/**
	 * Number of fireworks launched so far by the action in addPlayYanHuaEffector.
	 */
	private int effectPlayCount;

	// Launches one firework every addTime seconds; once all have finished, shows the win view.
	private void addPlayYanHuaEffector() {
		// Fixed before launching because each launch removes its position from the array, so the
		// array shrinks to empty as the sequence runs.
		final int size = GameStateData.instance.yanHuaLaunchPos.size;
		playCount = 0;
		effectPlayCount = 0;
		addAction(new Action() {
			float passTime = 0f;
			float addTime = 0.1f;

			@Override
			public boolean act(float delta) {
				passTime += delta;
				if (passTime >= addTime) {
					passTime = 0f;
					// Example with three positions: launches happen on the ticks at 0.1, 0.2 and
					// 0.3 s, each firework appearing 0.5 s after its launch.
					if (effectPlayCount < size) {
						final Vector2 effectPos = GameStateData.instance.yanHuaLaunchPos.random();
						// Removing the chosen position means no position is launched twice.
						GameStateData.instance.yanHuaLaunchPos.removeValue(effectPos, false);
						if (AssetsValues.performance >= 2) {
							ParticleEffect particleEffect = MyAssets.getManager().get(effectPath);
							final MyParticleActor fireworkActor = new MyParticleActor(true, particleEffect) {
								@Override
								public void act(float delta) {
									super.act(delta);

									// Counting finished effects here is what lets the action below
									// detect that every firework is done.
									if (getParticleEffect().isComplete()) {
										playCount++;
										remove();
									}
								}
							};
							final Image light_center = new Image(MyAssets.getManager().get(light_center_path, Texture.class));
							final Image light_tail = new Image(MyAssets.getManager().get(light_tail_path, Texture.class));
							final float center_scale = 0.6f;
							addAction(Actions.sequence(Actions.run(new Runnable() {

								@Override
								public void run() {
									light_center.setScale(center_scale);
									// The center light starts at the bottom edge (y offset by 0.4
									// of its height) and rises to the launch point over 0.5 s,
									// with the tail stretching from zero height behind it.
									light_center.setPosition(effectPos.x + light_center.getWidth() * 0.4f / 2,
											0f + light_center.getHeight() * 0.4f / 2, Align.center);
									light_tail.setScale(0.65f, 0f);
									light_tail.setPosition(effectPos.x + light_tail.getWidth() * 0.4f / 2,
											0f + light_tail.getHeight() / 2, Align.center);
									addActor(light_center);
									addActor(light_tail);

									light_center.addAction(Actions.moveToAligned(
											effectPos.x + light_center.getWidth() * 0.4f / 2,
											effectPos.y + light_center.getHeight() * 0.4f / 2, Align.center, 0.5f));
									light_tail.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.65f, 0.65f, 0.5f),
											Actions.moveToAligned(effectPos.x + light_tail.getWidth() * 0.35f / 2,
													effectPos.y - light_tail.getHeight() * 0.35f / 2
															+ light_center.getHeight() * 0.4f / 2,
													Align.center, 0.5f))));
								}
							}), Actions.delay(0.5f), Actions.run(new Runnable() {
								@Override
								public void run() {
									// After the 0.5 s rise the lights are swapped for the particle
									// effect at the same position.
									removeActor(light_tail);
									removeActor(light_center);
									fireworkActor.setPosition(effectPos.x, effectPos.y, Align.center);
									addActor(fireworkActor);
								}
							})));
							effectPlayCount++;
						} else {
							// Below performance 2 no firework is shown; setting both counts to the
							// total makes the finish check below pass on this same tick.
							playCount = size;
							effectPlayCount = size;
						}
					}
					if (effectPlayCount == 1) {
						SoundPlayer.instance.playsound(SoundData.FireWorks);
					} else {
						// Stops the firework sound once all launched effects have completed.
						if (playCount == size) {
							SoundPlayer.instance.stopsound(SoundData.FireWorks);
						}
					}

					if (PoolGame.getGame() != null) {
						// Finished when every launched firework has completed; with an empty
						// position array both counts are 0 and the win view follows at once.
						if (playCount == effectPlayCount) {
							stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
								@Override
								public void run() {
									// Clears everything on the stage before adding the win view,
									// so the game view is replaced rather than covered.
									stage.getRoot().clearChildren();
									stage.addActor(WinViewDailyBase.initWinView(GameStateData.instance.maxcombo));
								}
							})));
							// Returning true ends this action; false keeps it ticking every frame.
							return true;
						}
					}
				}
				return false;
			}
		});

	}

	/**
	 * The three arrays are matched by index, so p0 and p1 need at least as many entries as
	 * toRemoveEntity.
	 */
	public void removeBallAnim(Array<Vector2> p0, Array<Vector2> p1, Array<Entity> toRemoveEntity) {

		for (Vector2 pp : p0) {
			// Converts the caller's vectors in place from stage to this group's coordinates, so
			// the arrays hold local positions afterwards.
			stageToLocalCoordinates(pp);
		}
		for (Vector2 pp : p1) {
			stageToLocalCoordinates(pp);
		}
		for (int i = 0; i < toRemoveEntity.size; i++) {
			final Vector2 startPos = p0.get(i);
			final Vector2 endPos = p1.get(i);
			final Entity toremove = toRemoveEntity.get(i);

			ParticleEffect particleEffect = null;
			if (AssetsValues.performance >= 0) {
				// The copy constructor gives each ball its own effect instance, so several trails
				// can run at once.
				particleEffect = new ParticleEffect((ParticleEffect) MyAssets.getManager().get(effectpath2_1));
			}
			final Actor moveActor = new Actor();
			if (AssetsValues.performance >= 0 && particleEffect != null) {
				addActor(new MyParticleActor(false, particleEffect) {
					@Override
					public void act(float delta) {
						super.act(delta);
						// The trail tracks the invisible mover and removes itself when the mover
						// is hidden on arrival.
						setPosition(moveActor.getX(Align.center), moveActor.getY(Align.center));
						if (!moveActor.isVisible()) {
							remove();
						}
					}
				});
			}
			if (AssetsValues.performance > 1) {
				SkeletonData skeletonData = MyAssets.getManager().get("spine3/csdjxs.skel");
				final SkeletonActor2 skeletonActor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
						skeletonData);
				final Group sGroup = new Group();
				sGroup.addActor(skeletonActor2);
				sGroup.setPosition(startPos.x, startPos.y);
				skeletonActor2.state.setAnimation(0, "animation4", false);
				sGroup.setScale(0.625f);
				addActor(sGroup);
			}
			moveActor.setPosition(startPos.x, startPos.y, Align.center);
			addActor(moveActor);
			// Constant speed of 750 units per second: a 300-unit path takes 0.4 s.
			final float time = startPos.dst(endPos) / 750f;
			moveActor.addAction(Actions.sequence(Actions.moveToAligned(endPos.x, endPos.y, Align.center, time),
					Actions.visible(false), Actions.run(new Runnable() {
						@Override
						public void run() {
							if (gameEngine != null) {
								// The entity leaves the engine only when its animation arrives,
								// then the shoot line is flagged for recalculation.
								gameEngine.engine.removeEntity(toremove);
								GameStateData.instance.needUpdateShootline = true;
							}
							SoundPlayer.instance.playsound(SoundData.Ball_Remove);
							if (AssetsValues.performance > 1) {

								SkeletonData skeletonData = MyAssets.getManager().get("spine3/csdaoju.skel");
								final SkeletonActor2 dj = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
										skeletonData);
								final Group djGroup = new Group();
								djGroup.addActor(dj);
								djGroup.setPosition(endPos.x, endPos.y);
								dj.state.setAnimation(0, "animation", false);
								// The mover still has its parent here because removeActor runs
								// after this step in the sequence.
								moveActor.getParent().addActor(djGroup);
							}
							GameStateData.instance.addBallScoreAnim = true;
							// Each removed ball adds itemToRemoveballscore to the score when its
							// animation ends.
							gameEngine.engine.getSystem(GameLogicsSystem.class)
									.addScore(GameStateData.instance.itemToRemoveballscore);

						}
					}), Actions.removeActor()));
		}
	}

	public void showCompletion() {
		if (AssetsValues.performance <= 1) {
			// At low performance only the existing text is shown: alpha is reset to 1 and faded to
			// 0 over 1 s, and clearing earlier actions lets a repeat call restart the fade.
			completion_text.setColor(1, 1, 1, 1);
			completion_text.clearActions();
			completion_text.addAction(Actions.alpha(0, 1f, Interpolation.slowFast));
			return;
		}
		final SkeletonActor2 completeActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
				(SkeletonData) MyAssets.getManager().get(spinePath));

		completeActor.state.setAnimation(0, "completion", false);

		completeActor.setPosition(320f, 685f, Align.center);

		// Inserted right after the text in its parent, so the animation draws on top of it.
		completion_text.getParent().addActorAfter(completion_text, completeActor);
		completeActor.state.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				// Only the completion animation's end removes the actor; other tracks or names
				// leave it in place.
				if (entry.getAnimation().getName().equals("completion")) {
					completeActor.remove();
				}
				super.complete(entry);
			}
		});

	}

	/**
	 * Asset paths shared by the constructor's load, dispose's unload and the effect methods' get
	 * calls.
	 */
	private final String spinePath = "spineanimation/Completion.json";
	private final String effectPath = "effect5/taiqiuyanhua_lizi";
	private final String light_center_path = "effect5/light_center.png";
	private final String light_tail_path = "effect5/light_tail.png";
}
