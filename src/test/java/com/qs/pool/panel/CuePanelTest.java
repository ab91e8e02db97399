/*
 * Plays a level from prepared saved prefs and works the cue and prop panels through their buttons.
 * It checks the chosen cue in UserData, the unlock states in LevelData and the texture the table's
 * cue view draws. A second play on the same GameRun checks what the first one left saved. The
 * helpers find a panel row by cue id and read the cue picture through a private field of
 * GameMidStickView.
 */
package com.qs.pool.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.qs.platform.DoodleHelper;
import com.qs.pool.GameRun;
import com.qs.pool.PoolGame;
import com.qs.pool.TablePlay;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.view.GameMidStickView;
import com.qs.pool.view.UnlockStickView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Cues and props in a level: the cue panel opened from the table's cue button, unlocking a cue
 * offered by a rewarded video, equipping an unlocked one, the table drawing it; the prop tab.
 */
public class CuePanelTest {

	static StickItems row(Group panel, int stickid) {
		// Only the first ScrollPane inside the panel is searched; null comes back when no row
		// carries the id.
		for (Actor a : ((Group) TablePlay.first(com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.class, panel).getActor()).getChildren())
			if (a instanceof StickItems && ((StickItems) a).stickid == stickid) return (StickItems) a;
		return null;
	}

	/** The picture the table's cue is drawn with. */
	static String tableCuePicture() {
		GameMidStickView view = TablePlay.first(GameMidStickView.class, GameRun.stage().getRoot());
		Image image;
		try {
			// actor1 is private, so it is read by reflection; any reflection failure becomes an
			// AssertionError that carries the cause, failing the test rather than returning a
			// wrong name.
			Field f = GameMidStickView.class.getDeclaredField("actor1");
			f.setAccessible(true);
			image = TablePlay.first(Image.class, (Group) f.get(view));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// The casts require a TextureRegionDrawable whose texture was loaded from a file; only the
		// file name, such as stick0.png, is returned.
		return ((FileTextureData) ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().getTextureData())
				.getFileHandle().name();
	}

	@Test
	public void cuesAreUnlockedEquippedAndDrawnOnTheTable() throws Throwable {
		// cue 2 unlocked, cue 3 earned and waiting for its video, the rest locked
		File prefs = TablePlay.returningPlayer("sticki_2", "2", "sticki_3", "1", "coin", "500");
		GameRun run = new GameRun(prefs);
		run.play(r -> {
			TablePlay.openLevel(r, 1);
			// stick0.png is drawn while cue 0 is chosen, the choice checked again below.
			assertEquals("stick0.png", r.onGdx(CuePanelTest::tableCuePicture));
			r.tap("cue_button");
			ClubPanel panel = r.onGdx(() -> TablePlay.first(ClubPanel.class, GameRun.stage().getRoot()));
			assertNotNull(panel);
			r.waitFor("cue panel open", 5000, () -> panel.open);

			// a locked cue shows its lock and cannot be equipped
			StickItems locked = r.onGdx(() -> row(panel, 5));
			assertTrue(r.onGdx(() -> locked.findActor("group_lock").isVisible() && !locked.findActor("btn_use").isVisible()));
			// The locked row's hidden use button is tapped on purpose: the choice must stay at cue
			// 0.
			r.tap(locked.findActor("btn_use"));
			assertEquals(0, (int) r.onGdx(() -> UserData.data.getStick_choosen()));

			// an earned cue is claimed by a video: get unlocks and equips it
			StickItems earned = r.onGdx(() -> row(panel, 3));
			r.waitFor("get button", 2000, () -> earned.findActor("btn_get").isVisible());
			r.tap(earned.findActor("btn_get"));
			// Cue 3 goes from state 1 to state 2, the same value cue 2 starts with as unlocked.
			r.waitFor("video paid", 2000, () -> LevelData.instance.stickunlocki[3] == 2);
			assertEquals(3, (int) r.onGdx(() -> UserData.data.getStick_choosen()));
			// the unlock view shows the new cue; its equip button puts it away
			UnlockStickView shown = r.onGdx(() -> TablePlay.first(UnlockStickView.class, GameRun.stage().getRoot()));
			assertNotNull(shown);
			// The next video is still loading, as after any video on a phone; equip needs none.
			r.onGdx(() -> PoolGame.getGame().platformAll.doodleHelper = new DoodleHelper() {
				@Override
				public boolean isVideoAdsReady(String s) {
					return false;
				}
			});
			// The button counts as ready only once button_claim has fully faded in (alpha 1) and
			// btn_claim is visible.
			r.waitFor("equip button", 8000, () -> shown.findActor("button_claim").getColor().a >= 1 && shown.findActor("btn_claim").isVisible());
			r.tap(shown.findActor("btn_claim"));
			r.waitFor("unlock view closed", 8000, () -> shown.getParent() == null);

			// an unlocked cue is equipped with use
			StickItems owned = r.onGdx(() -> row(panel, 2));
			r.waitFor("use button", 2000, () -> owned.findActor("btn_use").isVisible());
			r.tap(owned.findActor("btn_use"));
			assertEquals(2, (int) r.onGdx(() -> UserData.data.getStick_choosen()));
			// Equipping cue 2 shows its in-use marker and gives cue 3 its use button back, so one
			// cue is in use at a time.
			r.waitFor("using shown", 2000, () -> owned.findActor("btn_using").isVisible() && earned.findActor("btn_use").isVisible());
			// cues cost no coins in this version: they come from level exp and a video
			assertEquals(500, (int) r.onGdx(() -> LevelData.instance.coin));

			r.tap(panel.findActor("btn_close"));
			r.waitFor("cue panel closed", 3000, () -> panel.getParent() == null || !panel.isVisible());
			// Polled, because the table's cue picture changes after the panel has closed.
			r.waitFor("table cue", 3000, () -> "stick2.png".equals(tableCuePicture()));
		});
		// the choice and the unlock are kept
		run.play(r -> {
			TablePlay.openLevel(r, 1);
			// The second play finds cue 2 chosen, cue 3 still at state 2 and the table drawing
			// stick2.png.
			assertEquals(2, (int) r.onGdx(() -> UserData.data.getStick_choosen()));
			assertEquals(2, (int) r.onGdx(() -> LevelData.instance.stickunlocki[3]));
			assertEquals("stick2.png", r.onGdx(CuePanelTest::tableCuePicture));
		});
	}

	@Test
	public void propTabExtendsTheCueOnceFreeThenForAVideo() throws Throwable {
		GameRun run = new GameRun(TablePlay.returningPlayer());
		run.play(r -> {
			// the first prop of a player is free (showTutorial 0 grants one extend)
			TablePlay.openLevel(r, 2);
			// A plain returning player starts with one free extend.
			assertEquals(1, (int) r.onGdx(() -> UserData.data.freeExtendCount));
			PropPanel tab = r.onGdx(() -> TablePlay.first(PropPanel.class, GameRun.stage().getRoot()));
			assertNotNull(tab);
			r.sleep(800);
			r.tap("btn_extend");
			assertTrue(r.onGdx(() -> GameStateData.instance.useProp));
			// The free prop moves showTutorial to 1 and takes the free count from 1 to 0.
			assertEquals(1, (int) r.onGdx(() -> LevelData.instance.showTutorial));
			assertEquals(0, (int) r.onGdx(() -> UserData.data.freeExtendCount));
			r.waitFor("tab gone", 3000, () -> tab.getParent() == null);
		});
		run.play(r -> {
			// with no free extend left, the next level's tab gives the prop for a video
			TablePlay.openLevel(r, 2);
			assertNotNull(r.onGdx(() -> TablePlay.first(PropPanel.class, GameRun.stage().getRoot())));
			r.sleep(800);
			r.tap("btn_extend");
			// With no free extend the prop comes through the video path, so useProp is waited for
			// rather than read at once, and the count stays 0.
			r.waitFor("prop given", 2000, () -> GameStateData.instance.useProp);
			assertEquals(0, (int) r.onGdx(() -> UserData.data.freeExtendCount));
		});
	}
}
