package com.qs.pool.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	/** A rewarded video that is always ready and pays at once (the ad network's part). */
	static final class RewardedVideo extends DoodleHelper {
		@Override
		public boolean isVideoAdsReady(String s) {
			return true;
		}

		@Override
		public void showVideoAds(String s, Runnable run) {
			run.run();
		}
	}

	static StickItems row(Group panel, int stickid) {
		for (Actor a : ((Group) TablePlay.first(com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.class, panel).getActor()).getChildren())
			if (a instanceof StickItems && ((StickItems) a).stickid == stickid) return (StickItems) a;
		return null;
	}

	/** The picture the table's cue is drawn with. */
	static String tableCuePicture() {
		GameMidStickView view = TablePlay.first(GameMidStickView.class, GameRun.stage().getRoot());
		Image image;
		try {
			Field f = GameMidStickView.class.getDeclaredField("actor1");
			f.setAccessible(true);
			image = TablePlay.first(Image.class, (Group) f.get(view));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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
			assertEquals("stick0.png", r.onGdx(CuePanelTest::tableCuePicture));
			r.tap("cue_button");
			ClubPanel panel = r.onGdx(() -> TablePlay.first(ClubPanel.class, GameRun.stage().getRoot()));
			assertNotNull(panel);
			r.waitFor("cue panel open", 5000, () -> panel.open);

			// a locked cue shows its lock and cannot be equipped
			StickItems locked = r.onGdx(() -> row(panel, 5));
			assertTrue(r.onGdx(() -> locked.findActor("group_lock").isVisible() && !locked.findActor("btn_use").isVisible()));
			r.tap(locked.findActor("btn_use"));
			assertEquals(0, (int) r.onGdx(() -> UserData.data.getStick_choosen()));

			// an earned cue waits for a video; once one is ready, get unlocks and equips it
			StickItems earned = r.onGdx(() -> row(panel, 3));
			assertFalse(r.onGdx(() -> earned.findActor("btn_get").isVisible()));
			r.onGdx(() -> PoolGame.getGame().platformAll.doodleHelper = new RewardedVideo());
			r.waitFor("get button", 2000, () -> earned.findActor("btn_get").isVisible());
			r.tap(earned.findActor("btn_get"));
			assertEquals(2, (int) r.onGdx(() -> LevelData.instance.stickunlocki[3]));
			assertEquals(3, (int) r.onGdx(() -> UserData.data.getStick_choosen()));
			// the unlock view shows the new cue; its equip button puts it away
			UnlockStickView shown = r.onGdx(() -> TablePlay.first(UnlockStickView.class, GameRun.stage().getRoot()));
			assertNotNull(shown);
			r.waitFor("equip button", 8000, () -> shown.findActor("button_claim").getColor().a >= 1);
			r.tap(shown.findActor("btn_claim"));
			r.waitFor("unlock view closed", 8000, () -> shown.getParent() == null);

			// an unlocked cue is equipped with use
			StickItems owned = r.onGdx(() -> row(panel, 2));
			r.waitFor("use button", 2000, () -> owned.findActor("btn_use").isVisible());
			r.tap(owned.findActor("btn_use"));
			assertEquals(2, (int) r.onGdx(() -> UserData.data.getStick_choosen()));
			r.waitFor("using shown", 2000, () -> owned.findActor("btn_using").isVisible() && earned.findActor("btn_use").isVisible());
			// cues cost no coins in this version: they come from level exp and a video
			assertEquals(500, (int) r.onGdx(() -> LevelData.instance.coin));

			r.tap(panel.findActor("btn_close"));
			r.waitFor("cue panel closed", 3000, () -> panel.getParent() == null || !panel.isVisible());
			r.waitFor("table cue", 3000, () -> "stick2.png".equals(tableCuePicture()));
		});
		// the choice and the unlock are kept
		run.play(r -> {
			TablePlay.openLevel(r, 1);
			assertEquals(2, (int) r.onGdx(() -> UserData.data.getStick_choosen()));
			assertEquals(2, (int) r.onGdx(() -> LevelData.instance.stickunlocki[3]));
			assertEquals("stick2.png", r.onGdx(CuePanelTest::tableCuePicture));
		});
	}

	@Test
	public void propTabExtendsTheCueOnceFreeThenNeedsAVideo() throws Throwable {
		GameRun run = new GameRun(TablePlay.returningPlayer());
		run.play(r -> {
			// the first prop of a player is free (showTutorial 0 grants one extend)
			TablePlay.openLevel(r, 2);
			assertEquals(1, (int) r.onGdx(() -> UserData.data.freeExtendCount));
			PropPanel tab = r.onGdx(() -> TablePlay.first(PropPanel.class, GameRun.stage().getRoot()));
			assertNotNull(tab);
			Thread.sleep(800);
			r.tap("btn_extend");
			assertTrue(r.onGdx(() -> GameStateData.instance.useProp));
			assertEquals(1, (int) r.onGdx(() -> LevelData.instance.showTutorial));
			assertEquals(0, (int) r.onGdx(() -> UserData.data.freeExtendCount));
			r.waitFor("tab gone", 3000, () -> tab.getParent() == null);
		});
		run.play(r -> {
			// with no free extend and no video, the next level offers no tab
			TablePlay.openLevel(r, 2);
			r.frames(10);
			assertEquals(null, r.onGdx(() -> TablePlay.first(PropPanel.class, GameRun.stage().getRoot())));
		});
	}
}
