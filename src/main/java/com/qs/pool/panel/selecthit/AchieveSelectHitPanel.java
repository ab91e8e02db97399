/*
 * Shows a two-step tutorial overlay that points first at one ball and then at the eight ball. The
 * highlight is a looping skeleton animation on higher performance settings or a pulsing circle
 * image otherwise. The constructor loads the assets and queues timed pop-in animations, and each
 * step ends by setting touchable; taps on the dark backdrop are ignored until then. The first
 * accepted tap hides step one and plays step two. The second sets the target-ball animation flag
 * in the shared game state and closes the panel, which sets the level data's show-achieve value
 * and unloads the assets once.
 */
package com.qs.pool.panel.selecthit;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.Panel2;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class AchieveSelectHitPanel extends Panel2 implements Disposable {
	private String uipath = "ccs/panel/achieveSelectHitPanel.json";
	private final String spinePath = "spineanimation/mbq.json";
	private final String circlePath = "ccs/pics/game/gameUpLayer/circle.png";
	private Image pic_circle;
	private SkeletonActor2 spineActor2;
	boolean lazyload = true;
	boolean unloaded = false;
	private final ManagerUIEditor ccs;
	private Group ccsg;
	private Group group_up;
	/**
	 * Current step: 1 while the first guide is up, 2 after the first accepted tap.
	 */
	private int status;
	/**
	 * Gates backdrop taps. It is set true only when a step's animations finish, and cleared when a
	 * tap is accepted.
	 */
	private boolean touchable;

	public AchieveSelectHitPanel(float offsetY) {
		super();
		unloaded = false;
		MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		// Only one highlight asset is loaded, chosen by performance level, and every later branch
		// tests the same condition to use the matching one.
		if (AssetsValues.performance > 1) {
			MyAssets.getManager().load(spinePath, SkeletonData.class);
		} else {
			MyAssets.getManager().load(circlePath, Texture.class, ManagerUILoader.textureParameter);
		}
		MyAssets.getManager().finishLoading();
		ccs = MyAssets.getManager().get(uipath);
		ccsg = ccs.createGroup();
		this.maindia.addActor(ccsg);

		group_up = (Group) ccsg.findActor("group_up");
		// Shifts the upper group vertically by offsetY while keeping its x. It ignores touches, so
		// taps reach the backdrop.
		group_up.setY(group_up.getY(Align.center) + offsetY, Align.center);
		group_up.setTouchable(Touchable.disabled);

		((Label) ccsg.findActor("level_text")).setText("Lv.1");

		final Actor point1 = ccsg.findActor("point1");
		final Actor guide1 = ccsg.findActor("guide1");
		// Guide pieces start at scale zero so they can pop in later.
		point1.setScale(0, 0);
		guide1.setScale(0);

		final Actor point2 = ccsg.findActor("point2");
		final Actor guide2 = ccsg.findActor("guide2");
		point2.setScale(0, 0);
		guide2.setScale(0);

		final Actor ball_pic = ccsg.findActor("ball_pic");
		final Actor eightBall = ccsg.findActor("eightBall");

		// Timeline once the panel acts: point1 pops at 0.5s (to 1.2, then back to 1, over 0.7s)
		// and guide1 starts at 0.8s. The highlight appears and taps open when guide1 finishes at
		// about 1.5s.
		addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {

			@Override
			public void run() {
				point1.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.slowFast),
						Actions.scaleTo(1, 1, 0.2f, Interpolation.fastSlow)));

			}
		}), Actions.delay(0.3f), Actions.run(new Runnable() {

			@Override
			public void run() {

				guide1.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.slowFast),
						Actions.scaleTo(1, 1, 0.2f, Interpolation.fastSlow), Actions.run(new Runnable() {

							@Override
							public void run() {
								if (AssetsValues.performance > 1) {
									spineActor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
											MyAssets.getManager().get(spinePath, SkeletonData.class));
									spineActor2.state.setAnimation(0, "mubiaoqiu2", true);
									spineActor2.setPosition(ball_pic.getX(Align.center), ball_pic.getY(Align.center),
											Align.center);
									ball_pic.getParent().addActor(spineActor2);
								} else {
									Texture texture = MyAssets.getManager().get(circlePath, Texture.class);
									pic_circle = new Image(new TextureRegion(texture));
									pic_circle.setOrigin(Align.center);
									pic_circle.setScale(1.5f);
									pic_circle.setPosition(ball_pic.getX(Align.center), ball_pic.getY(Align.center),
											Align.center);
									ball_pic.getParent().addActor(pic_circle);
									// Each loop shrinks the circle from 1.5 to 0.5 over 0.75s
									// while fading it out over the last 0.25s, then resets alpha
									// and scale for the next round.
									pic_circle.addAction(Actions.forever(
											Actions.sequence(Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 0.75f),
													Actions.sequence(Actions.delay(0.5f), Actions.fadeOut(0.25f))),
													Actions.run(new Runnable() {
														@Override
														public void run() {
															pic_circle.getColor().a = 1;
															pic_circle.setScale(1.5f);
														}
													}))));
								}

								touchable = true;

							}
						})));

			}
		})));

		status = 1;
		// Cleared after queuing the action, whose steps run on later frames, so taps stay blocked
		// until the first highlight appears.
		touchable = false;

		blackback.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				if (touchable) {
					if (status == 1) {
						status = 2;
						touchable = false;
						guide1.setVisible(false);
						point1.setVisible(false);
						if (AssetsValues.performance > 1) {
							spineActor2.setVisible(false);
						} else {
							pic_circle.setVisible(false);
							// Clearing the loop and restoring scale and alpha lets the circle
							// restart cleanly on the eight ball in step two.
							pic_circle.clearActions();
							pic_circle.setScale(1.5f);
							pic_circle.getColor().a = 1;
						}

						addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {

							@Override
							public void run() {
								point2.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.slowFast),
										Actions.scaleTo(1, 1, 0.2f, Interpolation.fastSlow)));

							}
						}), Actions.delay(0.3f), Actions.run(new Runnable() {

									@Override
									public void run() {

										guide2.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.slowFast),
												Actions.scaleTo(1, 1, 0.2f, Interpolation.fastSlow), Actions.run(new Runnable() {

													@Override
													public void run() {
														// Marks the achievement step as done in shared state
														// before the second tap is allowed.
														GameStateData.instance.achieveComplete = true;
														blackback.setTouchable(Touchable.enabled);

														// Move the target highlight onto the eight ball
														if (AssetsValues.performance > 1) {
															spineActor2.state.setAnimation(0, "mubiaoqiu2", true);
															spineActor2.setPosition(eightBall.getX(Align.center), eightBall.getY(Align.center),
																	Align.center);
															spineActor2.setVisible(true);
														} else {
															pic_circle.addAction(Actions.forever(Actions.sequence(
																	Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 0.75f),
																			Actions.sequence(Actions.delay(0.5f), Actions.fadeOut(0.25f))),
																	Actions.run(new Runnable() {
																		@Override
																		public void run() {
																			pic_circle.getColor().a = 1;
																			pic_circle.setScale(1.5f);
																		}
																	}))));

															pic_circle.setPosition(eightBall.getX(Align.center), eightBall.getY(Align.center), Align.center);
															pic_circle.setVisible(true);
														}
														touchable = true;

													}
												})));

									}
								})));
					} else {
						// Second accepted tap: the flag asks for the target-ball animation, then
						// the panel leaves the stage and runs its close logic.
						GameStateData.instance.addTargetBallsAnim = true;
						remove();
						onclose();
					}

				}

				// InputListener's default touchDown returns false, so this listener never claims
				// the touch.
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		// Alpha and scale are set directly so the backdrop and dialog start fully visible at full
		// size.
		blackback.getColor().a = 1;
		maindia.getColor().a = 1;
		maindia.setScale(1);

	}

	@Override
	protected void backhit() {
		// back key is ignored while this guide is shown
	}

	public void closePanel() {
		// Runs the close logic without removing the panel from the stage.
		onclose();
	}

	@Override
	public synchronized void dispose() {
		// The flag limits the unload to a single pass, since onclose and finalize both reach here.
		if (lazyload && !unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath);
			if (AssetsValues.performance > 1) {
				MyAssets.getManager().unload(spinePath);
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

		// The skeleton actor exists only on higher performance settings, and only after the first
		// step finishes, so it may still be null here. It sits under ball_pic's parent, so it is
		// removed on its own.
		if (spineActor2 != null) {
			spineActor2.remove();
		}

	}

	@Override
	protected void onclose() {
		// Sets the level data's show-achieve value to 1, then releases the assets.
		LevelSelectHitData.instance.setShowAchieve(1);
		dispose();
	}
}
