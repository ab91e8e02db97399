/*
 * Drives one level marker on a level map: its tile, glow, gold star display and a bobbing pin over
 * the current level. The owner assigns the public actors, ids and the pixmap cache, then calls
 * init, which reads progress from LevelData and shows the marker as hidden, locked, finished or
 * current. toShow, unlockLevel and updateStar later animate moves between those states, guided by
 * the flags showed, unlocked and unlocking plus levelstar. A clickable tile opens the play panel
 * for levelid.
 */
package com.qs.pool.view.actor;

import static com.badlogic.gdx.math.Interpolation.linear;
import static com.badlogic.gdx.math.Interpolation.sine;
import static com.badlogic.gdx.math.Interpolation.sineIn;
import static com.badlogic.gdx.math.Interpolation.sineOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.qs.assets.AssetsValues;
import com.qs.listener.ShadowClickListener;
import com.qs.mini.MiniFileTextureData;
import com.qs.pool.PoolGame;
import com.qs.pool.actor.ShapeImage;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.panel.ExitPanel;
import com.qs.pool.panel.PlayPanelBase;
import com.qs.pool.panel.RatePanel;
import com.qs.pool.sound.SoundPlayer;

public class LevelActors3 {

	/**
	 * Replaced by a ShapeImage once the tile becomes clickable, so it may point to a different
	 * actor after init or unlockLevel.
	 */
	public Image maptilei;
	public Actor maplighti;
	public Group levelinfoi;
	public int levelid;
	public int groupid;
	public int leveltoshow;
	public boolean showed;
	public boolean unlocked;
	public boolean unlocking;
	public Actor goldi;
	int levelstar;
	private Actor back_now;
	private Label level_number2;
	/**
	 * Last pin pose set by touches, -1 before any, 1 pressed, 0 released, so repeated events do
	 * not restart the same animation.
	 */
	int pinstatus = -1;
	private Group group_now_pin;
	/**
	 * Keyed by texture file path, so tiles sharing one file read its pixmap only once.
	 */
	public ArrayMap<String, Pixmap> tile_pixmap;

	/**
	 * Clears first so repeated calls do not stack loops; one cycle rises 10 units and returns in
	 * 1.334 seconds while the shadow shrinks to 0.744 and regrows.
	 */
	private void addPinAction() {
		Actor shadow_now = levelinfoi.findActor("shadow_now");
		group_now_pin.clearActions();
		shadow_now.clearActions();
		group_now_pin.addAction(forever(
				sequence(moveBy(0, 10, 0.667f, sineOut), moveBy(0, -10, 0.667f, linear))));
		shadow_now.addAction(forever(
				sequence(scaleTo(0.744f, 0.744f, 0.667f, sineOut), scaleTo(1f, 1f, 0.667f, linear))));
	}

	/**
	 * Hidden levels get no handling; shown locked tiles ignore touches.
	 */
	private void initListener() {
		if (showed) {
			if (unlocked) {
				initListener1();
			} else {
				maptilei.setTouchable(Touchable.disabled);
			}
		}
	}

	private void initListener1() {
		// Already converted, which keeps the repeat call from unlockLevel harmless.
		if (maptilei instanceof ShapeImage) {
			return;
		}
		final TextureRegion region = ((TextureRegionDrawable) maptilei.getDrawable()).getRegion();
		TextureData data = region.getTexture().getTextureData();
		final ShapeImage shapeImage;
		if (data instanceof FileTextureData) {
			FileTextureData data1 = (FileTextureData) data;
			String path = data1.getFileHandle().path();
			Pixmap pixmap = tile_pixmap.get(path);
			if (pixmap == null) {
				// Loads the file's pixel data so the ShapeImage receives the tile's pixmap.
				data1.prepare();
				pixmap = data1.consumePixmap();
				tile_pixmap.put(path, pixmap);
			}
			shapeImage = new ShapeImage(region, pixmap);
		} else if (data instanceof MiniFileTextureData) {
			MiniFileTextureData data1 = (MiniFileTextureData) data;
			String path = data1.getFileHandle().path();
			Pixmap pixmap = tile_pixmap.get(path);
			if (pixmap == null) {
				data1.prepare();
				pixmap = data1.consumePixmap();
				tile_pixmap.put(path, pixmap);
			}
			shapeImage = new ShapeImage(region, pixmap);
		} else {
			// Only the two file-backed data types give a path for the cache; any other texture
			// data stops here.
			throw new GdxRuntimeException("FFF");
		}
		shapeImage.setName(maptilei.getName());
		shapeImage.setSize(maptilei.getWidth(), maptilei.getHeight());
		shapeImage.setPosition(maptilei.getX(), maptilei.getY());
		shapeImage.setScale(maptilei.getScaleX(), maptilei.getScaleY());
		shapeImage.setTouchable(Touchable.enabled);
		shapeImage.addListener(new ShadowClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Only the first pointer opens a level.
				if (event.getPointer() != 0) {
					return;
				}
				// Scans the stage root from top down and ignores the click while an exit, play or
				// rate panel is open.
				for (int i = maptilei.getStage().getRoot().getChildren().size - 1; i >= 0; i--) {
					if (maptilei.getStage().getRoot().getChildren().get(i) instanceof ExitPanel) {
						return;
					} else if (maptilei.getStage().getRoot().getChildren().get(i) instanceof PlayPanelBase) {
						return;
					} else if (maptilei.getStage().getRoot().getChildren().get(i) instanceof RatePanel) {
						return;
					}
				}
				PoolGame.getGame().levelstatus = 0;
				PoolGame.getGame().gameid = levelid;
				// The level file is levelDir followed by the levelpath entry at levelid.
				PoolGame.getGame().levelFile = Gdx.files.internal(
						PoolGame.getGame().levelDir + LevelData.instance.levelpath.get(levelid));
				shapeImage.getStage().addActor(PlayPanelBase.initPlayPanel());
				SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
			}

			protected void downAction(InputEvent event) {
				// For the current level the pin squashes to 1.1 by 0.8 and slides to (-7, 17)
				// while the tile darkens to 0.6; otherwise only the gold marker greys.
				if (unlocking) {
					if (pinstatus != 1) {
						pinstatus = 1;
						levelinfoi.clearActions();
						group_now_pin.clearActions();
						levelinfoi.findActor("shadow_now").clearActions();
						group_now_pin.addAction(moveTo(-7, 17, 0.2f, sine));
						levelinfoi.findActor("shadow_now").addAction(scaleTo(1, 1, 0.2f, sine));
						group_now_pin.addAction(scaleTo(1.1f, 0.8f, 0.2f, sine));
					}
					maptilei.setColor(0.6f, 0.6f, 0.6f, 1);
				} else {
					goldi.setColor(Color.GRAY);
				}
			};

			protected void upAction(InputEvent event) {
				if (unlocking) {
					if (pinstatus != 0) {
						pinstatus = 0;
						levelinfoi.clearActions();
						group_now_pin.clearActions();
						levelinfoi.findActor("shadow_now").clearActions();
						// Scale returns to 1 first, then the idle bob restarts.
						group_now_pin.addAction(sequence(scaleTo(1, 1, 0.2f, sine), Actions.run(new Runnable() {

							@Override
							public void run() {
								addPinAction();
							}
						})));
					}
					maptilei.setColor(1, 1, 1, 1);
				} else {
					goldi.setColor(Color.WHITE);
				}
			};
		});
		// Inserted right after the old tile so draw order is kept, then the old one is removed.
		maptilei.getParent().addActorAfter(maptilei, shapeImage);
		shapeImage.setName(maptilei.getName());
		maptilei.getParent().removeActor(maptilei);
		maptilei = shapeImage;
	}

	/**
	 * Leaves goldi opaque and levelinfoi at alpha 0; the level number and its backing show only
	 * for levels with no stars.
	 */
	private void initSwapAction() {
		goldi.setVisible(true);
		levelinfoi.setVisible(true);
		if (levelstar < 1) {
			levelinfoi.findActor("back_old").setVisible(true);
			levelinfoi.findActor("level_number").setVisible(true);
		}
		goldi.setColor(1, 1, 1, 0);
		levelinfoi.setColor(1, 1, 1, 0);
		goldi.setColor(1, 1, 1, 1);

		maptilei.clearActions();
	}

	public void init() {
		group_now_pin = (Group) levelinfoi.findActor("group_now_pin");
		back_now = group_now_pin.findActor("back_now");
		level_number2 = (Label) group_now_pin.findActor("level_number2");
		group_now_pin.getWidth();
		// The pin moves into a new untouchable group appended to levelinfoi's grandparent, so it
		// draws above that parent's earlier children and never takes touches; levelinfoi must have
		// a grandparent.
		Group group = new Group();
		group.setTouchable(Touchable.disabled);
		group.setSize(levelinfoi.getWidth(), levelinfoi.getHeight());
		group.setPosition(levelinfoi.getX(), levelinfoi.getY());
		levelinfoi.getParent().getParent().addActor(group);
		group.addActor(group_now_pin);

		levelstar = LevelData.instance.stars[levelid];
		Label label2 = levelinfoi.findActor("level_number");
		label2.setText(levelid + 1);
		// Three-digit numbers use smaller fonts: levelid 99 shows 100 at scale 0.65 here and 0.85
		// on the pin.
		if (levelid + 1 >= 100) {
			label2.setFontScale(0.65f);
		}
		level_number2.setText(levelid + 1);
		if (levelid + 1 >= 100) {
			level_number2.setFontScale(0.85f);
		}
		level_number2.layout();

		showed = groupid < leveltoshow;
		// With unlock 5, levels 0 to 4 are unlocked if levelpath holds them, and level 4 is the
		// current one.
		unlocked = levelid < LevelData.instance.levelpath.size && levelid < LevelData.instance.unlock;
		unlocking = levelid == LevelData.instance.unlock - 1;

		// Runs after the flags are set, since it reads them.
		initListener();
		// Everything is hidden first, then shown per state below.
		levelinfoi.findActor("back_old").setVisible(false);
		levelinfoi.findActor("level_number").setVisible(false);
		levelinfoi.findActor("shadow_now").setVisible(false);
		back_now.setVisible(false);
		level_number2.setVisible(false);
		levelinfoi.setTouchable(Touchable.disabled);
		maptilei.setVisible(false);
		levelinfoi.setVisible(false);
		goldi.setVisible(false);
		if (showed) {
			maptilei.setVisible(true);
			levelinfoi.setVisible(true);
			if (unlocked) {
				if (!unlocking) {
					initSwapAction();
				} else {
					levelinfoi.findActor("shadow_now").setVisible(true);
					back_now.setVisible(true);
					level_number2.setVisible(true);
					group_now_pin.setOrigin(Align.bottom);
					levelinfoi.findActor("shadow_now").setOrigin(Align.center);
					addPinAction();
				}
			} else {
				levelinfoi.findActor("back_old").setVisible(true);
				levelinfoi.findActor("level_number").setVisible(true);
				// Locked tiles stay dimmed to 0.6 grey.
				maptilei.setColor(0.6f, 0.6f, 0.6f, 1);
			}
		}

		if (unlocking) {
			maplighti.setVisible(true);
			// Glow pulses between alpha 0.5 and 1, four seconds each way.
			maplighti.addAction(forever(sequence(alpha(0.5f, 4, sine), alpha(1, 4, sine))));
		} else {
			maplighti.setVisible(false);
		}
	}

	/**
	 * Reveals the marker in locked style; the grey stays and only alpha rises from 0 to 1 over 0.2
	 * seconds.
	 */
	public void toShow() {
		showed = true;
		maptilei.setVisible(true);
		levelinfoi.setVisible(true);
		levelinfoi.findActor("back_old").setVisible(true);
		levelinfoi.findActor("level_number").setVisible(true);
		maptilei.setColor(0.6f, 0.6f, 0.6f, 0);
		levelinfoi.setColor(1, 1, 1, 0);
		maptilei.addAction(alpha(1, 0.2f));
		levelinfoi.addAction(alpha(1, 0.2f));
	}

	public void unlockLevel() {
		unlocked = true;
		unlocking = true;
		// Makes the tile clickable only if the level is already shown.
		initListener();

		if (AssetsValues.performance > 1)
			SoundPlayer.instance.playsound(SoundData.Level_Unlock);
		levelinfoi.findActor("level_number")
				.addAction(sequence(
						alpha(0, 0.4f)));
		levelinfoi.findActor("back_old").addAction(sequence(
				alpha(0, 0.4f)));
		maptilei.addAction(sequence(
				color(new Color(1, 1, 1, 1), 0.4f, linear)));

		group_now_pin.setVisible(true);
		back_now.setVisible(true);
		level_number2.setVisible(true);
		levelinfoi.findActor("shadow_now").setVisible(true);
		group_now_pin.setOrigin(Align.bottom);
		levelinfoi.findActor("shadow_now").setOrigin(Align.center);
		group_now_pin.setScale(0);
		levelinfoi.findActor("shadow_now").setScale(0);
		// After 0.4 seconds the pin pops from 0 to 1.11, settles at 1 in 0.2667 seconds, then
		// starts bobbing; the shadow follows to 0.844 and 1.
		group_now_pin.addAction(sequence(delay(0.4f), scaleTo(1.11f, 1.11f, 0.2f, linear),
				scaleTo(1.00f, 1.00f, 0.2667f, sineIn), Actions.run(new Runnable() {
					public void run() {
						addPinAction();
					}
				})));
		levelinfoi.findActor("shadow_now").addAction(sequence(delay(0.4f), scaleTo(0.844f, 0.844f, 0.2f, linear),
				scaleTo(1.00f, 1.00f, 0.2667f, sineIn)));
		maptilei.addAction(sequence(
				color(new Color(1, 1, 1, 1), 0.4667f, linear)));
		maplighti.clearActions();
		maplighti.setVisible(true);
		maplighti.setColor(1, 1, 1, 0);
		// Glow fades in over 0.4667 seconds, then pulses indefinitely.
		maplighti.addAction(sequence(alpha(1, 0.4667f, linear), forever(sequence(alpha(0.5f, 4, sine), alpha(1, 4, sine)))));
	}

	/**
	 * Stars only grow; an equal or lower count does nothing.
	 */
	public void updateStar(final int nlvstar) {
		if (nlvstar <= levelstar) {
			return;
		}
		if (AssetsValues.performance > 1)
			SoundPlayer.instance.playsound(SoundData.Level_Update);

		// First stars: pin and shadow swell, shrink to 0 and hide, the glow fades out and the
		// level stops being current.
		if (levelstar == 0) {
			group_now_pin.clearActions();
			levelinfoi.findActor("shadow_now").clearActions();

			group_now_pin.addAction(moveTo(-7, 17, 0.1f, sine));

			group_now_pin.addAction(sequence(scaleTo(1.11f, 1.11f, 0.2667f, sineOut), scaleTo(0, 0, 0.2f, linear),
					visible(false)));
			levelinfoi.findActor("shadow_now").addAction(sequence(scaleTo(0.844f, 0.844f, 0.2667f, sineOut),
					scaleTo(0, 0, 0.2f, linear), visible(false)));
			maptilei.addAction(sequence(
					color(new Color(1, 1, 1, 1), 0.4667f, linear)));

			maplighti.clearActions();
			maplighti.addAction(sequence(alpha(0, 0.4667f, linear), visible(false)));
			unlocking = false;
		}

		goldi.setVisible(true);
		if (levelstar == 0) {
			goldi.setColor(1, 1, 1, 0);
			// levelstar stays 0 until the gold marker fades in over 0.2 seconds after a
			// 0.266-second delay; the callback then applies initSwapAction.
			goldi.addAction(sequence(delay(0.266f), alpha(1, 0.2f, Interpolation.linear), Actions.run(new Runnable() {
				@Override
				public void run() {
					levelstar = nlvstar;
					initSwapAction();
				}
			})));
		} else {
			// Already starred, e.g. 1 to 3: updates at once with the same visibility as
			// initSwapAction, without clearing the tile's actions.
			levelstar = nlvstar;
			levelinfoi.findActor("back_old").setVisible(false);
			levelinfoi.findActor("level_number").setVisible(false);
			goldi.setVisible(true);
			levelinfoi.setVisible(true);
			if (levelstar < 1) {
				levelinfoi.findActor("back_old").setVisible(true);
				levelinfoi.findActor("level_number").setVisible(true);
			}
			goldi.setColor(1, 1, 1, 0);
			levelinfoi.setColor(1, 1, 1, 0);
			goldi.setColor(1, 1, 1, 1);
		}
	}
}
