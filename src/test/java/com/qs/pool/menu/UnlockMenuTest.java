/*
 * Checks how the main screen's page count (groupCount) and the unlock panel follow saved level
 * progress. Each test starts a returning player at level 11 with the tutorials done. It then
 * either wins level 11 in place or rewrites the saved progress through reach and reopens the main
 * screen. The flags in LevelDailyData and LevelSelectHitData record which unlock prompts are still
 * pending, and the tests read them after each panel ends.
 */
package com.qs.pool.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.pool.GameRun;
import com.qs.pool.PoolGame;
import com.qs.pool.TablePlay;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.panel.UnlockMenuPanel;
import com.qs.pool.screen.MainScreen;
import com.qs.pool.screen.MainScreenBase;
import com.qs.pool.view.MainUpView;
import com.qs.pool.view.daily.DailyView;

import org.junit.Test;

/**
 * The pages of the main screen: reaching level 12 opens the daily page and 34 the events
 * page, each announced once by the unlock panel flying its icon into the menu bar.
 */
public class UnlockMenuTest {

	@Test
	public void winningLevel11UnlocksTheDailyPage() throws Throwable {
		new GameRun(TablePlay.returningPlayer("unlock", "11", "nunlock", "11", "showTutorial", "1", "sticktuto", "2")).play(r -> {
			r.waitFor("the map", 40000, () -> screen() != null && GameRun.stage().getRoot().isTouchable());
			// At level 11 only the map page exists.
			assertEquals(1, (int) r.onGdx(() -> screen().groupCount));
			// Level 11 won with three stars, back to the map the way the win view goes.
			r.onGdx(() -> {
				LevelData.instance.win(10, 3);
				PoolGame.getGame().gameid = 11;
				PoolGame.getGame().setScreen(MainScreenBase.initMainScreen(true));
				return null;
			});
			r.waitFor("the unlock panel", 15000, () -> TablePlay.shown(UnlockMenuPanel.class));
			// The win takes groupCount from 1 to 2 while the panel is still up.
			assertEquals(2, (int) r.onGdx(() -> screen().groupCount));
			r.waitFor("the panel to end", 15000, () -> !TablePlay.shown(UnlockMenuPanel.class));
			// The daily flag is cleared once its panel has run, while the events flag stays set
			// because events need level 34.
			assertFalse(r.onGdx(() -> LevelDailyData.instance.showDailyPointer));
			assertTrue("events stay locked", r.onGdx(() -> LevelSelectHitData.instance.showActivePoint));
			Group bar = r.onGdx(() -> TablePlay.first(MainUpView.class, GameRun.stage().getRoot()));
			// The daily tab counts as open when its lock is hidden and its unselected icon shows.
			r.waitFor("the daily tab open", 5000, () -> !bar.findActor("calendar_lock").isVisible()
					&& bar.findActor("calendar_unselect").isVisible());
			r.tap(r.<Actor>onGdx(() -> bar.findActor("group_daily")));
			// menuStatus 0 after the tap is taken as the daily page, confirmed by the DailyView
			// found next.
			r.waitFor("the daily page", 5000, () -> screen().menuStatus == 0);
			assertTrue(r.onGdx(() -> TablePlay.first(DailyView.class, GameRun.stage().getRoot()) != null));
		});
	}

	/**
	 * Pages and prompt by the levels reached: below 12 the map alone; at 34 three pages, the
	 * prompt showing the events alone when the daily one was seen, else the daily then the events.
	 */
	@Test
	public void pagesAndPromptFollowTheLevelsReached() throws Throwable {
		new GameRun(TablePlay.returningPlayer("unlock", "11", "nunlock", "11", "showTutorial", "1", "sticktuto", "2")).play(r -> {
			r.waitFor("the map", 40000, () -> screen() != null && GameRun.stage().getRoot().isTouchable());
			r.frames(30);
			assertEquals(1, (int) r.onGdx(() -> screen().groupCount));
			assertFalse(r.onGdx(() -> TablePlay.shown(UnlockMenuPanel.class)));
			// A true showDailyPointer is the unseen daily prompt, the state reach sets from its
			// dailyUnseen argument.
			assertTrue(r.onGdx(() -> LevelDailyData.instance.showDailyPointer));

			// With the daily prompt marked seen, the panel at 34 announces only the events page,
			// and then the events flag is false.
			reach(r, 34, false);
			assertEquals(3, (int) r.onGdx(() -> screen().groupCount));
			r.waitFor("the panel to end", 15000, () -> !TablePlay.shown(UnlockMenuPanel.class));
			assertFalse(r.onGdx(() -> LevelSelectHitData.instance.showActivePoint));

			// With both prompts pending, the panel shows the daily page and then the events page,
			// and both flags end false.
			reach(r, 34, true);
			r.waitFor("the panel to end", 15000, () -> !TablePlay.shown(UnlockMenuPanel.class));
			assertFalse(r.onGdx(() -> LevelDailyData.instance.showDailyPointer));
			assertFalse(r.onGdx(() -> LevelSelectHitData.instance.showActivePoint));
		});
	}

	/** Saved progress at the given level with both prompts unseen, and the map reopened. */
	private static void reach(GameRun r, int level, boolean dailyUnseen) throws Exception {
		r.onGdx(() -> {
			LevelData.instance.putInteger("unlock", level);
			LevelData.instance.putInteger("nunlock", level);
			LevelData.instance.flush();
			LevelData.init();
			// Only the daily flag follows the argument; the events flag is set to true on every
			// call, so the events prompt is always pending afterwards.
			LevelDailyData.instance.setShowDailyPointer(dailyUnseen);
			LevelSelectHitData.instance.showActivePoint = true;
			PoolGame.getGame().setScreen(MainScreenBase.initMainScreen());
			return null;
		});
		r.waitFor("the unlock panel", 15000, () -> TablePlay.shown(UnlockMenuPanel.class));
	}

	static MainScreen screen() {
		// Returns null for any other screen, so wait conditions can poll during transitions
		// without a failing cast.
		return PoolGame.getGame().getScreen() instanceof MainScreen ? (MainScreen) PoolGame.getGame().getScreen() : null;
	}
}
