/*
 * Drives the whole game through GameRun and TablePlay to play two event levels as a player would.
 * It opens the events page and taps the one playable row, then spends a free extend prop and pots
 * the target to win level 1. On level 2 it toggles the exit panel with Escape, fouls once, pots a
 * target and loses. Game state is read inside r.onGdx calls, and every step waits for a visible
 * condition before the next input, because panels and shots finish over many frames.
 */
package com.qs.pool.events;

import static com.qs.pool.TablePlay.aimAt;
import static com.qs.pool.TablePlay.ball;
import static com.qs.pool.TablePlay.first;
import static com.qs.pool.TablePlay.shoot;
import static com.qs.pool.TablePlay.showing;
import static com.qs.pool.TablePlay.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.qs.pool.GameRun;
import com.qs.pool.PoolGame;
import com.qs.pool.TablePlay;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.WinViewPanel;
import com.qs.pool.panel.selecthit.AchieveSelectHitPanel;
import com.qs.pool.panel.selecthit.ContinueSelectHitPanel;
import com.qs.pool.panel.selecthit.ExitGameSelectHitPanel;
import com.qs.pool.screen.GameScreenSelectHit;
import com.qs.pool.screen.MainScreen;
import com.qs.pool.view.events.EventsLevelView;
import com.qs.pool.view.events.EventsView;

import org.junit.Test;

/** Event level 1 won from the events page, then level 2, whose exit panel Escape opens, lost after a forgiven wrong ball. */
public class EventsTest {

	/**
	 * Both must hold: the select-hit screen is current and the table is at rest, so a running shot
	 * or a screen change reads as not idle.
	 */
	static boolean idle() {
		return PoolGame.getGame().getScreen() instanceof GameScreenSelectHit && GameStateData.instance.status == GameStateData.GameStatus.IDLE;
	}

	static Actor playable(EventsView events) {
		Array<Actor> rows = new Array<>();
		// Only EventsLevelView rows among the children of the scroll pane's content group count,
		// and only those whose play button is visible.
		for (Actor a : ((Group) ((ScrollPane) events.findActor("scrollPane")).getActor()).getChildren())
			if (a instanceof EventsLevelView && ((Group) a).findActor("btn_play").isVisible()) rows.add(((Group) a).findActor("btn_play"));
		// Exactly one row may be playable; any other count fails here instead of tapping some
		// level.
		assertEquals(1, rows.size);
		return rows.first();
	}

	@Test
	public void eventLevelsAreWonAndLost() throws Throwable {
		new GameRun(TablePlay.player()).play(r -> {
			r.waitFor("main screen", 40000, () -> PoolGame.getGame().getScreen() instanceof MainScreen && GameRun.find("group_event") != null);
			// The player holds two free extend props.
			r.onGdx(() -> {
				// Two props are added, so after one is spent the extend button shows 1.
				UserData.data.addFreeExtendCount();
				UserData.data.addFreeExtendCount();
				return null;
			});
			TablePlay.openPage(r, "group_event", 2);
			// Only the next level to play shows its play button.
			r.tap(r.<Actor>onGdx(() -> playable(first(EventsView.class, GameRun.stage().getRoot()))));
			r.waitFor("select-hit table", 20000, EventsTest::idle);
			assertEquals(1, (int) r.onGdx(() -> PoolGame.getGame().selectHitGameID));

			// First visit: two taps walk through the order hint.
			r.waitFor("order hint", 10000, () -> shown(AchieveSelectHitPanel.class));
			// Taps the screen centre every 300 ms until the hint closes, giving up after 40 taps,
			// about 12 s.
			for (int i = 0; i < 40 && r.onGdx(() -> shown(AchieveSelectHitPanel.class)); i++) {
				TablePlay.tapAt(r, 360, 640);
				r.sleep(300);
			}
			r.sleep(1500);

			// One free extend is used: its button counts one left.
			r.tap("group_extend");
			assertEquals("1", r.onGdx(() -> GameRun.<Label>find("extendCount").getText().toString()));
			r.waitFor("aim line extended", 10000, () -> GameStateData.instance.propAnimComplete && idle());

			// Level 1's only target is the 8 ball, lined up with a pocket: aimed at and potted, it wins.
			aimAt(r, 8);
			shoot(r, 0.5f);
			r.waitFor("win panel", 30000, () -> shown(WinViewPanel.class));
			// Winning level 1 raises nunlock to 2; the same value is checked after the loss, which
			// unlocks nothing.
			assertEquals(2, (int) r.onGdx(() -> LevelSelectHitData.instance.nunlock));
			r.waitFor("next shown", 5000, () -> showing("btn_next"));
			r.tap("btn_next");
			// ball(2) being present shows that the new table is laid out, not only that the screen
			// changed.
			r.waitFor("level 2", 20000, () -> idle() && PoolGame.getGame().selectHitGameID == 2 && ball(2) != null);
			r.sleep(1500);

			// Escape (the desktop's back key) opens the exit panel, and closes it again.
			r.onGdx(() -> GameRun.stage().keyDown(Keys.ESCAPE));
			r.waitFor("exit panel", 5000, () -> shown(ExitGameSelectHitPanel.class));
			r.onGdx(() -> GameRun.stage().keyDown(Keys.ESCAPE));
			r.waitFor("exit panel closed", 5000, () -> !shown(ExitGameSelectHitPanel.class) && idle());

			// Potting ball 2, which is not a target, fails; the first shot is forgiven and rolled back.
			aimAt(r, 2);
			// This actor is kept so the wait below can watch it leave the stage, while the
			// rollback check looks ball 2 up afresh.
			Actor two = r.onGdx(() -> ball(2));
			shoot(r, 0.5f);
			r.waitFor("ball 2 potted", 15000, () -> two.getStage() == null);
			// The rollback counts as done when three balls are back and ball 2 is on the stage
			// again.
			r.waitFor("rolled back", 30000, () -> idle() && ball(2) != null && ball(2).getStage() != null && GameStateData.instance.balls.size == 3);
			assertFalse(r.onGdx(() -> shown(ContinueSelectHitPanel.class)));
			r.sleep(1500);

			// Target 3 goes in; then a feeble shot pots nothing and the level is lost.
			aimAt(r, 3);
			shoot(r, 0.5f);
			// Two balls left means target 3 has gone in.
			r.waitFor("target potted", 30000, () -> idle() && GameStateData.instance.balls.size == 2);
			r.sleep(1500);
			// Power 0.05 is a tenth of the earlier shots, meant to pot nothing.
			shoot(r, 0.05f);
			r.waitFor("continue panel", 30000, () -> shown(ContinueSelectHitPanel.class));
			assertEquals(2, (int) r.onGdx(() -> LevelSelectHitData.instance.nunlock));
			r.waitFor("close shown", 8000, () -> showing("btn_close"));
			r.tap("btn_close");
			r.waitFor("main screen again", 20000, () -> PoolGame.getGame().getScreen() instanceof MainScreen);
		});
	}
}
