/*
 * Loads a UI layout synchronously from the asset manager, adds it to this view and turns its force
 * widgets into the tutorial's pull-to-shoot control. initPowerGroup, run once from the constructor
 * after group_force is found, swaps the front image for an fqGroup, moves the stick into a clip
 * group and attaches a touch listener to force_back. Touch down, drag and up turn the vertical
 * distance below a fixed top line into a clamped pull. That pull sets the fqGroup height, the
 * stick position and fields on GameStateData. A release of at least 5 units animates the stick
 * back and then flags the shot; dispose unloads the layout once and disposes fqGroup.
 */
package com.qs.pool.tutorial;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.qs.assets.MyAssets;
import com.qs.kw.FqGroup;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.view.GameViewBase;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class GameViewTutorialP extends GameViewBase {

	/**
	 * Created in initPowerGroup at the front image's position; its height value follows the pull,
	 * and dispose assumes it exists.
	 */
	private FqGroup fqGroup;
	/**
	 * Largest allowed pull (front image height minus 12); the pull divided by this gives the 0..1
	 * shot fraction.
	 */
	private float fronth;
	private Actor force_stick;
	private Group force_fornt_clip;
	/**
	 * Top y of the resting stick in force_fornt_clip's coordinates; the stick's top is always
	 * placed at sticky minus the current pull.
	 */
	private float sticky;
	private final String uipath1 = "ccs/game/gameViewTutorial.json";
	/**
	 * False while a touch on force_back is held, set back to true on release.
	 */
	public boolean vis1 = true;
	private final Group ccsg;
	private Group group_force;
	/**
	 * Together with unloaded, lets dispose unload the layout only once.
	 */
	boolean lazyload = true;
	boolean unloaded = false;

	public GameViewTutorialP() {
		super();

		unloaded = false;

		com.qs.assets.MyAssets.getManager().load(uipath1, ManagerUIEditor.class,
				new ManagerUILoader.ManagerUIParameter("ccs/"));
		// Blocks until the layout is loaded so the get call below can return it.
		com.qs.assets.MyAssets.getManager().finishLoading();

		ManagerUIEditor manager = com.qs.assets.MyAssets.getManager().get(uipath1);
		ccsg = manager.createGroup();
		this.addActor(ccsg);

		group_force = (Group) ccsg.findActor("group_force");
		group_force.setVisible(false);
		initPowerGroup();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

	}

	/**
	 * Reveals the force group: force_back grows from 0.5x0.1 to 1x0.2 in 0.1s, then to full size
	 * in 0.3s, and only then are all children shown, with force_kedu hidden again.
	 */
	public void change3() {
		group_force.setVisible(true);
		Actor back = group_force.findActor("force_back");
		back.setVisible(true);
		back.setOrigin(Align.center);
		back.setScale(0.5f, 0.1f);
		back.addAction(Actions.sequence(Actions.scaleTo(1f, 0.2f, 0.1f), Actions.scaleTo(1f, 1f, 0.3f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						for (Actor o : group_force.getChildren()) {
							o.setVisible(true);
						}
						group_force.findActor("force_kedu").setVisible(false);
					}
				})));
	}

	public void changeImage(Image img, String url) {
		// Each call creates a new Texture, and the image is resized to that texture's size.
		TextureRegionDrawable trd = new TextureRegionDrawable(new Texture(url));
		img.setDrawable(trd);
		img.setSize(trd.getMinWidth(), trd.getMinHeight());
	}

	@Override
	public void dispose() {
		if (lazyload && !unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath1);
		}

		fqGroup.dispose();
	}

	public void initPowerGroup() {

		final Actor force_back = group_force.findActor("force_back");

		group_force.findActor("force_kedu").setVisible(false);

		if (LevelData.instance.tuto == 0) {
			group_force.setVisible(false);
		}

		force_back.setTouchable(Touchable.enabled);
		// This action returns false, so it never finishes and re-checks the game status every
		// frame, blocking touches on force_back while shooting, PREWIN or WIN.
		force_back.addAction(new Action() {

			@Override
			public boolean act(float delta) {
				if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING
						|| GameStateData.instance.status == GameStateData.GameStatus.PREWIN
						|| GameStateData.instance.status == GameStateData.GameStatus.WIN) {
					force_back.setTouchable(Touchable.disabled);
				} else {
					force_back.setTouchable(Touchable.enabled);
				}
				return false;
			}
		});

		final Image image = group_force.findActor("force_front");
		// The front image is taken out of the group and later hidden; only its position and size
		// are used from here on.
		image.remove();

		// Pull is fronty minus the touch y, clamped to 0..fronth; e.g. fronty 300 and a touch at y
		// 220 gives a pull of 80.
		final float fronty = image.getY(Align.top) - 62;
		fronth = image.getHeight() - 12;

		this.changeImage(image, "kdemo/yellow.png");
		image.setVisible(false);

		fqGroup = new FqGroup();

		fqGroup.setOrigin(Align.center);
		fqGroup.setX(image.getX());
		fqGroup.setY(image.getY());

		group_force.addActor(fqGroup);

		force_stick = group_force.findActor("force_stick");
		force_stick.toFront();
		float oldy = force_stick.getY();
		force_stick.setY(oldy + 460);

		force_fornt_clip = new Group() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};

		force_fornt_clip.setBounds(image.getX(), image.getY(), image.getWidth(), image.getHeight());
		fqGroup.setHeightY(0);

		force_fornt_clip.setTouchable(Touchable.disabled);
		// The clip group takes the stick's place in the child order, so it keeps the stick's
		// drawing layer.
		group_force.addActorAfter(force_stick, force_fornt_clip);

		// 对坐标进行一次转换
		Vector2 t1 = new Vector2(force_stick.getX(), force_stick.getY());
		force_fornt_clip.parentToLocalCoordinates(t1);

		force_stick.setPosition(t1.x, t1.y);

		// The position was converted to the clip's local space first, so reparenting does not move
		// the stick on screen.
		force_fornt_clip.addActor(force_stick);

		sticky = force_stick.getY(Align.top);

		force_back.addListener(new InputListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				vis1 = true;

				float tempy = MathUtils.clamp(fronty - y, 0, fronth);
				fqGroup.setHeightY(tempy);
				force_stick.setY(sticky - tempy, Align.top);

				// 而且要做必要的判断，否则连点击都会判断为拉火

				if (tempy < 5) {
					// 拉得太短就放了，直接返回初始状态
					{
						resetShootPower();
						GameStateData.instance.shootProgress = 0;
					}
				} else {
					GameStateData.instance.stickpowery = tempy;
					// e.g. tempy 150 with fronth 200 gives f = 0.75.
					float f = tempy / fronth;
					// In tutorial state 3, shootProgress keeps the value already set by touchDown
					// and touchDragged.
					if (GameStateData.instance.tutostate != 3) {
						GameStateData.instance.shootProgress = f;
					}
					if (f > 0) {
						addAction(Actions.sequence(new Action() {

							float startY;
							float currentY;

							{
								// Captures the release pull when the action is created and marks
								// the shot as firing until the run step clears it.
								startY = currentY = MathUtils.clamp(fronty - y, 0, fronth);
								GameStateData.instance.fire = true;
							}

							// 在0.15秒内把球杆收回原位
							@Override
							public boolean act(float delta) {
								// Subtracting a share of startY makes the return take 0.15s for
								// any pull; e.g. startY 90 with delta 1/60 removes 10 per frame,
								// reaching 0 in 9 frames.
								currentY -= startY * delta / 0.15f;
								if (currentY < 0)
									currentY = 0;

								fqGroup.setHeightY(currentY);
								force_stick.setY(sticky - currentY, Align.top);

								GameStateData.instance.stickpowery = currentY;
								if (currentY <= 0) {
									// Ending the action lets the sequence move on to the run step
									// that triggers the shot.
									return true;
								}
								return false;
							}
						}, Actions.run(new Runnable() {

							@Override
							public void run() {
								// 播放完毕之后要设置可以被击球了
								GameStateData.instance.shootProgress = 0.75f;

								FlurryData.instance.Ftutorial_drag_power();

								GameStateData.instance.logicShoot = true;

								resetShootPower();

								GameStateData.instance.fire = false;
							}
						})));
					} else {
						GameStateData.instance.onMove = false;
					}
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				// Only tutorial states 3 and -1 accept a press; returning false means this touch
				// sends no drag or up events here.
				if (GameStateData.instance.tutostate != 3 && GameStateData.instance.tutostate != -1) {
					return false;
				}

				// Only the first pointer can drive the stick.
				if (event.getPointer() != 0)
					return false;
				vis1 = false;
				float tempy = MathUtils.clamp(fronty - y, 0, fronth);
				fqGroup.setHeightY(tempy);
				force_stick.setY(sticky - tempy, Align.top);

				GameStateData.instance.stickpowery = tempy;
				float f = tempy / fronth;
				if (GameStateData.instance.tutostate != 3) {
					GameStateData.instance.shootProgress = f;
				} else {
					// In state 3 progress snaps to 0 below a pull of 5 and to 0.75 otherwise,
					// whatever the actual pull.
					if (tempy < 5) {
						GameStateData.instance.shootProgress = 0;
					} else {
						GameStateData.instance.shootProgress = 0.75f;
					}
				}

				GameStateData.instance.onMove = true;
				GameStateData.instance.needUpdateShootline = true;
				// Returning true keeps later drag and up events for this touch coming to this
				// listener.
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				float tempy = MathUtils.clamp(fronty - y, 0, fronth);
				fqGroup.setHeightY(tempy);
				force_stick.setY(sticky - tempy, Align.top);

				GameStateData.instance.stickpowery = tempy;

				float f = tempy / fronth;
				if (GameStateData.instance.tutostate != 3) {
					GameStateData.instance.shootProgress = f;
				} else {
					if (tempy < 5) {
						GameStateData.instance.shootProgress = 0;
					} else {
						GameStateData.instance.shootProgress = 0.75f;
					}
				}

				GameStateData.instance.needUpdateShootline = true;
			}
		});
	}

	/**
	 * Puts the stick and fqGroup back to zero pull and clears stickpowery; shootProgress is left
	 * to the caller.
	 */
	public void resetShootPower() {
		fqGroup.setHeightY(0);
		force_stick.setY(sticky, Align.top);
		GameStateData.instance.stickpowery = 0;
	}
}
