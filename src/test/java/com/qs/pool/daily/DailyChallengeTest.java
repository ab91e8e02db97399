/*
 * Plays one daily challenge day in two GameRuns over one prefs folder. The first run opens the
 * daily page, taps today's day and play, and checks the score table's setup. It then dismisses the
 * target hint, loses with a weak shot, restarts, and wins by potting ball 15. The second run
 * starts the game again on the saved prefs and checks that the day still counts as passed.
 */
package com.qs.pool.daily;

import static com.qs.pool.TablePlay.aimAt;
import static com.qs.pool.TablePlay.first;
import static com.qs.pool.TablePlay.shoot;
import static com.qs.pool.TablePlay.showing;
import static com.qs.pool.TablePlay.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.qs.pool.GameRun;
import com.qs.pool.PoolGame;
import com.qs.pool.TablePlay;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.PropPanel;
import com.qs.pool.panel.score.AchieveScorePanel;
import com.qs.pool.panel.score.ContinueScorePanel;
import com.qs.pool.screen.GameScreenScore;
import com.qs.pool.screen.MainScreen;
import com.qs.pool.view.daily.DailyView;
import com.qs.pool.view.daily.WinViewDaily;

import org.junit.Test;

/** Today's daily table picked from the main screen, lost once, then won and kept. */
public class DailyChallengeTest {

	@Test
	public void dailyDayIsPlayedLostAndWon() throws Throwable {
		GameRun run = new GameRun(TablePlay.player());
		run.play(r -> {
			r.waitFor("main screen", 40000, () -> PoolGame.getGame().getScreen() instanceof MainScreen && GameRun.find("group_daily") != null);
			// Page 0 of the main screen's pane holds the daily view; openPage keeps tapping the
			// tab while the map settles.
			TablePlay.openPage(r, "group_daily", 0);
			int today = r.onGdx(() -> LevelDailyData.instance.currDay);
			DailyView daily = r.onGdx(() -> first(DailyView.class, GameRun.stage().getRoot()));
			// Day actors are named dayView4_ followed by the day number, so currDay picks today's
			// cell.
			r.tap(r.<Actor>onGdx(() -> daily.findActor("dayView4_" + today)));
			r.tap(r.<Actor>onGdx(() -> daily.findActor("btn_play")));
			r.waitFor("score table", 20000, () -> PoolGame.getGame().getScreen() instanceof GameScreenScore
					&& GameStateData.instance.status == GameStateData.GameStatus.IDLE);
			// A target of 100 is passed by the 150 that ball 15 earns and missed by a shot that
			// scores nothing.
			assertEquals(100, (int) r.onGdx(() -> GameStateData.instance.scoretarget));
			// Each of the six pockets starts worth 2 x (6 - 1) points per ball number.
			assertEquals(6, (int) r.onGdx(() -> GameStateData.instance.holeScore.size()));
			assertTrue(r.onGdx(() -> GameStateData.instance.holeScore.values().stream().allMatch(v -> v == 10)));

			// First visit: the target hint covers the table until tapped.
			r.waitFor("target hint", 10000, () -> shown(AchieveScorePanel.class) && GameStateData.instance.achieveComplete);
			// A tap at stage point (360, 640) closes the hint; the waitFor then checks that the
			// panel has left the stage root.
			TablePlay.tapAt(r, 360, 640);
			r.waitFor("hint closed", 5000, () -> !shown(AchieveScorePanel.class));

			// A feeble shot pots nothing: the only life is gone and continue or exit is offered.
			shoot(r, 0.05f);
			r.waitFor("continue panel", 20000, () -> shown(ContinueScorePanel.class));
			assertEquals(0, (int) r.onGdx(() -> GameStateData.instance.score));
			// showing waits until the button and all its parents are visible and faded in before
			// the tap is sent.
			r.waitFor("restart shown", 8000, () -> showing("btn_restart"));
			r.tap("btn_restart");
			r.waitFor("table again", 20000, () -> PoolGame.getGame().getScreen() instanceof GameScreenScore
					&& !shown(ContinueScorePanel.class) && GameStateData.instance.status == GameStateData.GameStatus.IDLE);
			// The prop tab a ready video offers slides in over the power bar and leaves after 5 s.
			r.waitFor("prop tab gone", 10000, () -> !shown(PropPanel.class));
			// An extra 1.5 s of game time passes after the prop tab leaves, before aiming.
			r.sleep(1500);

			// Aimed at ball 15, lined up with a pocket worth 10: 150 points pass the target.
			aimAt(r, 15);
			shoot(r, 0.5f);
			r.waitFor("win view", 30000, () -> shown(WinViewDaily.class));
			assertEquals(150, (int) r.onGdx(() -> GameStateData.instance.score));
			// monthPass is indexed from 0, so today's entry sits at today - 1; this win leaves 2
			// there.
			assertEquals(2, (int) r.onGdx(() -> LevelDailyData.instance.currDate.monthPass.get(today - 1)));
			assertEquals(1, (int) r.onGdx(() -> LevelDailyData.instance.currDate.completeOfMonth));
			r.waitFor("back on the main screen", 30000, () -> PoolGame.getGame().getScreen() instanceof MainScreen);
		});
		// The day stays won after a restart.
		new GameRun(run.prefs).play(r -> {
			r.waitFor("main screen", 40000, () -> PoolGame.getGame().getScreen() instanceof MainScreen);
			assertTrue(r.onGdx(() -> LevelDailyData.instance.isToDayPass()));
		});
	}
}
