/*
 * Plays real levels through input events rather than direct calls. touch converts board or widget
 * coordinates to screen pixels and feeds them to the input processor. shoot aims with a tap on the
 * touch pad and then pulls the power bar. pocketAim and emptyPocket pick targets from the live
 * ball and pocket positions. The tests follow GameStateData's status, lives and score through
 * shots, the pause panel, the win view and the continue panel, waiting for the table to settle
 * before each next input.
 */
package com.qs.pool.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.pool.GameRun;
import com.qs.pool.PoolGame;
import com.qs.pool.TablePlay;
import com.qs.pool.component.PoolHole;
import com.qs.pool.data.LevelData;
import com.qs.pool.engine.BoardBuilder;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameStateData.GameStatus;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.ContinuePanel;
import com.qs.pool.panel.ExitGamePanel;
import com.qs.pool.panel.PropPanel;
import com.qs.pool.screen.GameScreen;
import com.qs.pool.screen.MainScreenBase;
import com.qs.pool.view.WinView;

import org.junit.Test;

/**
 * Playing a level as a player does: the table is aimed by a tap, the shot is pulled on the power
 * bar, and the engine moves and pockets the balls; pause, win and loss follow the game's panels.
 */
public class PlayLevelTest {
	/** Ball radius of the table (board units). */
	private static final float R = 47.15f;

	static void waitIdle(GameRun run) throws Exception {
		// DEAD counts as at rest too, so a wait after a shot that ends there still returns.
		run.waitFor("table at rest", 20000, () -> GameStateData.instance.status == GameStatus.IDLE
				|| GameStateData.instance.status == GameStatus.DEAD);
	}

	/** The table's touch pad: its local coordinates are the board's. */
	static Actor pad() {
		return find(GameRun.stage().getRoot());
	}

	private static Actor find(Group g) {
		// The search is depth first and tests only non-group actors, so a Group of width 2870 is
		// never returned; the first matching leaf wins.
		for (Actor a : g.getChildren()) {
			if (a instanceof Group) {
				Actor f = find((Group) a);
				if (f != null) return f;
			} else if (a.getWidth() == 2870f && a.getListeners().size > 0) return a;
		}
		return null;
	}

	static void touch(GameRun run, Actor actor, float x1, float y1, float x2, float y2) throws Exception {
		run.onGdx(() -> {
			// Each point goes from local to stage to screen coordinates, so the pixel position
			// follows the actor's transform and the viewport.
			Vector2 a = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x1, y1)));
			Vector2 b = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x2, y2)));
			InputProcessor in = Gdx.input.getInputProcessor();
			// Pointer 0 and button 0 throughout, a single touch.
			in.touchDown((int) a.x, (int) a.y, 0, 0);
			// A tap (equal points) sends only down and up; a drag adds four moves at quarter
			// steps, the last one at the end point.
			if (a.dst(b) > 0) {
				for (int i = 1; i <= 4; i++)
					in.touchDragged((int) (a.x + (b.x - a.x) * i / 4), (int) (a.y + (b.y - a.y) * i / 4), 0);
			}
			in.touchUp((int) b.x, (int) b.y, 0, 0);
			return null;
		});
	}

	/** Aims at a board point by tapping the table, then shoots by pulling the cue down the power bar. */
	static void shoot(GameRun run, Vector2 target, float power) throws Exception {
		Actor pad = run.onGdx(PlayLevelTest::pad);
		touch(run, pad, target.x, target.y, target.x, target.y);
		// the cue turns toward the tap over a few frames
		run.waitFor("aim", 5000, () -> !GameStateData.instance.forceTap);
		Actor force = run.onGdx(() -> GameRun.find("force_back"));
		// the bar's top is 62 below the fill's top edge (layout: fill 180..580)
		touch(run, force, 65, 517, 65, 517 - power * 388);
		// Both waits are needed: the first confirms that the shot started, and the second returns
		// once the status has moved on from SHOOTING.
		run.waitFor("shot", 5000, () -> GameStateData.instance.status == GameStatus.SHOOTING);
		run.waitFor("balls at rest", 30000, () -> GameStateData.instance.status != GameStatus.SHOOTING);
	}

	static Vector2 pos(Entity e) {
		// Copied into a new Vector2, so callers may change the result freely.
		return new Vector2(EntityMethod2.getComponentPosition(e));
	}

	/** Ghost-ball aim: the point the cue ball must reach to send a ball into the pocket the game points to, the least cut. */
	static Vector2 pocketAim() {
		GameStateData s = GameStateData.instance;
		Vector2 w = pos(s.white), h = pos(GameEngine.instance.gameLogics.nexthole), best = null;
		// 999 is above any folded cut, so the first ball always becomes the best; with no balls
		// left the result is null.
		float bestCut = 999;
		for (Entity ball : s.balls) {
			Vector2 b = pos(ball);
			// The ghost point sits 2R = 94.3 beyond the ball, on the side away from the pocket:
			// for ball (1000, 0) and pocket (2000, 0) it is (905.7, 0).
			Vector2 ghost = new Vector2(b).sub(h).nor().scl(2 * R).add(b);
			// The cut is the angle between the cue ball's path to the ghost and the ball's path to
			// the pocket; with the cue ball at (0, 0) in that example both point along +x and the
			// cut is 0.
			float cut = Math.abs(new Vector2(ghost).sub(w).angleDeg(new Vector2(h).sub(b)));
			// Folds the angle into 0..180 whatever range angleDeg reports, so 350 degrees counts
			// as a 10-degree cut.
			cut = Math.min(cut, 360 - cut);
			if (cut < bestCut) {
				bestCut = cut;
				best = ghost;
			}
		}
		return best;
	}

	/** The nearest pocket the cue ball can roll into straight, no object ball near its path. */
	static Vector2 emptyPocket() {
		GameStateData s = GameStateData.instance;
		Vector2 w = pos(s.white), best = null;
		for (Entity hole : s.holes) {
			Vector2 h = hole.getComponent(PoolHole.class).getPosition();
			float gap = Float.MAX_VALUE;
			for (Entity ball : s.balls) {
				Vector2 b = pos(ball);
				// distance of the ball from the cue ball's path to the pocket
				Vector2 d = new Vector2(h).sub(w);
				// t projects the ball onto the path and is clamped to 0..1, so the nearest point
				// lies between cue ball and pocket.
				float t = Math.max(0, Math.min(1, new Vector2(b).sub(w).dot(d) / d.len2()));
				gap = Math.min(gap, new Vector2(d).scl(t).add(w).dst(b));
			}
			// Every ball must be more than 3R = 141.45 from the path: cue ball (0, 0), pocket
			// (1000, 0) and a ball at (500, 100) give a gap of 100, so that pocket is skipped.
			// With no balls the gap stays at the float maximum and the nearest pocket wins.
			if (gap > 3 * R && (best == null || w.dst(h) < w.dst(best))) best = h;
		}
		return best;
	}

	@Test
	public void aShotPocketsABall() throws Throwable {
		new GameRun(TablePlay.returningPlayer()).play(run -> {
			TablePlay.openLevel(run, 0);
			// a drag along the aim ruler turns the cue
			float angle = run.onGdx(() -> GameStateData.instance.forceTarget.angleDeg());
			Actor ruler = run.onGdx(() -> GameRun.find("aim_back"));
			touch(run, ruler, 200, 40, 320, 40);
			// Any turn above 0.1 degree counts as the ruler having moved the cue.
			assertTrue(Math.abs(run.onGdx(() -> GameStateData.instance.forceTarget.angleDeg()) - angle) > 0.1f);
			// the spin panel: a tap above the ball's centre gives follow, lifting the finger closes it
			run.tap("shoot_ball");
			run.waitFor("spin panel", 5000, () -> GameRun.find("aim_ball") != null);
			run.frames(40);
			Actor ball = run.onGdx(() -> GameRun.find("aim_ball"));
			touch(run, ball, 180, 252, 180, 252);
			assertEquals(0.2f, run.onGdx(() -> GameStateData.instance.aimpoint.y), 0.01f);
			run.waitFor("spin panel closed", 5000, () -> GameRun.find("aim_ball") == null);
			// The count is taken before the shot; the wait then accepts a drop in it or a win
			// state.
			int before = run.onGdx(() -> GameStateData.instance.balls.size);
			Vector2 aim = run.onGdx(PlayLevelTest::pocketAim);
			shoot(run, aim, 0.6f);
			run.waitFor("ball pocketed", 10000, () -> GameStateData.instance.balls.size < before
					|| GameStateData.instance.status == GameStatus.WIN || GameStateData.instance.status == GameStatus.PREWIN);
		});
	}

	@Test
	public void pauseResumesRestartsAndExits() throws Throwable {
		new GameRun(TablePlay.returningPlayer()).play(run -> {
			TablePlay.openLevel(run, 1);
			run.tap("button_menu");
			run.waitFor("pause panel", 5000, () -> GameRun.find("btn_refresh") != null);
			run.frames(40);
			run.tap("btn_close");
			run.waitFor("resumed", 5000, () -> GameRun.find("btn_refresh") == null);
			// The current screen is kept so that a restart shows up as a different GameScreen
			// instance, not just any GameScreen.
			GameScreen first = run.onGdx(() -> (GameScreen) PoolGame.getGame().getScreen());

			run.tap("button_menu");
			run.waitFor("pause panel", 5000, () -> GameRun.find("btn_refresh") != null);
			run.frames(40);
			run.tap("btn_refresh");
			run.waitFor("restarted", 10000, () -> PoolGame.getGame().getScreen() instanceof GameScreen
					&& PoolGame.getGame().getScreen() != first);
			waitIdle(run);
			run.frames(30);
			// After the restart the level is back at 8 lives.
			assertEquals(8, (int) run.onGdx(() -> GameStateData.instance.life));

			run.tap("button_menu");
			// This time the panel is awaited by its home button, the one tapped next.
			run.waitFor("pause panel", 5000, () -> GameRun.find("home") != null);
			run.frames(40);
			run.tap("home");
			run.waitFor("map", 10000, () -> PoolGame.getGame().getScreen() instanceof MainScreenBase);
		});
	}

	@Test
	public void clearingTheTableWinsTheLevel() throws Throwable {
		// at level 5 the first table's bar stands at 40 of 50, the next first win fills it; the
		// prop panel has been seen
		new GameRun(TablePlay.returningPlayer("unlock", "5", "nunlock", "5", "showTutorial", "1")).play(run -> {
			// level 8 with its four balls laid at the mouths of four pockets
			TablePlay.openLevel(run, 7, "playtest/fourballs");
			// the prop tab a ready video offers slides in over the power bar and leaves after 5 s
			run.waitFor("prop tab gone", 10000, () -> !TablePlay.shown(PropPanel.class));
			int stickexp = run.onGdx(() -> LevelData.instance.stickexp);
			// a soft shot that pockets nothing costs a life and the perfect (gold) result
			Vector2 w = run.onGdx(() -> pos(GameStateData.instance.white));
			shoot(run, new Vector2(w.x, w.y + 300), 0.1f);
			waitIdle(run);
			// The soft shot costs one life, from 8 to 7.
			assertEquals(7, (int) run.onGdx(() -> GameStateData.instance.life));
			// At most six more shots; the loop ends early once the table is empty or the status is
			// WIN.
			for (int i = 0; i < 6 && run.onGdx(() -> GameStateData.instance.balls.size) > 0; i++) {
				if (run.onGdx(() -> GameStateData.instance.status == GameStatus.WIN)) break;
				shoot(run, run.onGdx(PlayLevelTest::pocketAim), 0.3f);
			}
			// three pots in a row put a life item on the pocket the game points to
			assertTrue("three-ball combo", run.onGdx(() -> GameStateData.instance.lifeDisplayCount) > 0);
			run.waitFor("win view", 30000, () -> GameRun.stage() != null
					&& GameRun.stage().getRoot().getChildren().notEmpty()
					&& GameRun.stage().getRoot().getChildren().peek() instanceof WinView);
			int star = run.onGdx(() -> GameStateData.instance.star);
			float score = run.onGdx(() -> GameStateData.instance.scoreshow);
			assertTrue(score > 0);
			// Star thresholds on the shown score: 250 passes 215 but not 305, so it must give 2
			// stars.
			assertEquals(score >= 305 ? 3 : score >= 215 ? 2 : score >= 110 ? 1 : 0, star);
			// Level 8 was opened as 7, and its stars are read from slot 7.
			assertEquals(star, (int) run.onGdx(() -> LevelData.instance.levelStars[7]));
			assertTrue("level 9 unlocked", run.onGdx(() -> LevelData.instance.nunlock) >= 9);
			// the table bar fills and the panel shows the new table, closed by a tap
			run.waitFor("table unlock panel", 15000, () -> GameRun.find("taphere") != null
					&& GameRun.find("taphere").getParent().isTouchable());
			assertEquals("ccs/boards/board3_2.json", BoardBuilder.boardFile);
			run.tap("taphere");
			// the next button fades in once the cue and table progress bars have run
			run.waitFor("next button", 15000, () -> GameRun.find("btn_next").getParent().isTouchable());
			// A zero-star result is excused from the cue progress check.
			assertTrue("cue progress added", star == 0 || run.onGdx(() -> LevelData.instance.stickexp) != stickexp);
			run.frames(30);
			run.tap("btn_next");
			run.waitFor("map", 10000, () -> PoolGame.getGame().getScreen() instanceof MainScreenBase);
			assertEquals(8, PoolGame.getGame().gameid);
		});
	}

	/** Fouls until no life is left and the continue panel is up. */
	static void loseAllLives(GameRun run) throws Exception {
		// Four tries cover what these tests need at two lives per foul, 6 lives in three fouls;
		// the loop stops once life reaches 0.
		for (int i = 0; i < 4 && run.onGdx(() -> GameStateData.instance.life) > 0; i++) {
			shoot(run, run.onGdx(PlayLevelTest::emptyPocket), 0.7f);
			run.frames(5);
		}
		run.waitFor("continue panel", 10000, () -> GameRun.find("btn_restart") != null);
		// The cast fails unless the top child is a ContinuePanel, so this checks the panel's type
		// as well as its presence.
		assertNotNull(run.onGdx(() -> (ContinuePanel) GameRun.stage().getRoot().getChildren().peek()));
	}

	@Test
	public void runningOutOfLivesOffersAContinue() throws Throwable {
		new GameRun(TablePlay.returningPlayer()).play(run -> {
			TablePlay.openLevel(run, 0);
			// a cue ball in a pocket is a foul: two lives and the ball comes back
			shoot(run, run.onGdx(PlayLevelTest::emptyPocket), 0.7f);
			waitIdle(run);
			// From 8 lives the cue-ball foul leaves 6.
			assertEquals(6, (int) run.onGdx(() -> GameStateData.instance.life));
			assertNotNull(run.onGdx(() -> GameStateData.instance.white));
			loseAllLives(run);
			// the revive video gives three lives; the table takes touches once they have flown in
			run.waitFor("video continue", 2000, () -> GameRun.find("btn_continue").isVisible());
			run.tap("btn_continue");
			// Waits for the continue panel to go and for propAnimComplete, after which the table
			// takes touches again.
			run.waitFor("revived", 10000, () -> GameRun.find("btn_restart") == null && GameStateData.instance.propAnimComplete);
			assertEquals(3, (int) run.onGdx(() -> GameStateData.instance.life));
			// lost again, give up: restart and close appear after the 3 s revive offer
			loseAllLives(run);
			// The close button counts as shown once its parent is visible.
			run.waitFor("give up button", 8000, () -> GameRun.find("btn_close").getParent().isVisible());
			run.frames(40);
			run.tap("btn_close");
			run.waitFor("map", 10000, () -> PoolGame.getGame().getScreen() instanceof MainScreenBase);
		});
	}
}
