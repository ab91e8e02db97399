/*
 * Starts the desktop game as a real player would, driving it through GameRun with taps, touches
 * and polling waits. The first test shares one new preferences file across two GameRuns, so the
 * second run is a restart over the first run's saved data. Values that must pass from one lambda
 * to the next travel in one-element arrays. The static helpers find map views by actor name and
 * check visibility up the actor tree. They also turn local actor points into screen points and
 * feed raw touches to the input processor.
 */
package com.qs.pool.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.pool.GameRun;
import com.qs.pool.PoolGame;
import com.qs.pool.component.BallComponent;
import com.qs.pool.data.LevelData;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.PlayPanel;
import com.qs.pool.screen.BannerScreen;
import com.qs.pool.screen.LoadingScreen;
import com.qs.pool.screen.MainScreen;
import com.qs.pool.tutorial.GameScreenTutorialP;
import com.qs.pool.view.BannerViewG;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The desktop start as a player meets it: a new player loads, plays the tutorial table and lands
 * on the main map; a returning player goes straight to the map, opens a level, keeps progress.
 */
public class StartTest {

	@Test
	public void firstRunPlaysTheTutorialThenARestartKeepsProgressAndOpensALevel() throws Throwable {
		// A new preferences file, used by both GameRuns below, so the second run restarts over
		// what the first saved.
		File prefs = GameRun.newPrefs();
		// A lambda cannot assign an outer local, so a one-element array carries the coin total
		// from the first run to the second.
		int[] coins = new int[1];
		new GameRun(prefs).play(r -> {
			List<String> shown = new ArrayList<>();
			r.waitFor("the tutorial", 40000, () -> {
				if (PoolGame.getGame().getScreen() instanceof LoadingScreen) {
					Label text = GameRun.find("text_progress");
					// A text is recorded only when it differs from the last one recorded, so the
					// list holds the changes seen between polls.
					if (text != null && (shown.isEmpty() || !shown.get(shown.size() - 1).contentEquals(text.getText())))
						shown.add(text.getText().toString());
				}
				return PoolGame.getGame().getScreen() instanceof GameScreenTutorialP;
			});
			// More than two entries means at least three distinct progress texts were seen while
			// polling, so the label changed during the load.
			assertTrue("progress shown while loading: " + shown, shown.size() > 2);
			assertEquals(0, (int) r.onGdx(() -> LevelData.instance.tuto));
			playTutorial(r);
			assertEquals(1, (int) r.onGdx(() -> LevelData.instance.tuto));
			assertEquals(1, (int) r.onGdx(() -> LevelData.instance.nunlock));
			// Level 1 won with three stars and its coins, as the win panel records it.
			coins[0] = r.onGdx(() -> {
				LevelData.instance.win(0, 3);
				LevelData.instance.addCoin(50);
				// The total is returned rather than assumed to be 50, so the restart compares
				// against whatever coin count the save holds.
				return LevelData.instance.coin;
			});
		});
		new GameRun(prefs).play(r -> {
			boolean[] tutorial = {false};
			r.waitFor("the main map", 40000, () -> {
				// The |= keeps the flag true once the tutorial screen has been seen at any poll,
				// even after it is left.
				tutorial[0] |= PoolGame.getGame().getScreen() instanceof GameScreenTutorialP;
				return PoolGame.getGame().getScreen() instanceof MainScreen;
			});
			assertFalse("a returning player skips the tutorial", tutorial[0]);
			assertEquals(2, (int) r.onGdx(() -> LevelData.instance.nunlock));
			assertEquals(3, (int) r.onGdx(() -> LevelData.instance.levelStars[0]));
			assertEquals(coins[0], (int) r.onGdx(() -> LevelData.instance.coin));
			assertEquals(1, (int) r.onGdx(() -> LevelData.instance.tuto));
			// The map shows level 1 done with its three stars, and level 2 open.
			assertTrue(r.onGdx(() -> shown(level(0), "star3") && shown(level(0), "group_unlock")));
			// Index 1 is the second level, which the first level's win should have unlocked.
			openLevel(r, 1);
		});
	}

	@Test
	public void bannerScreenIsDrawnOverTheScreens() throws Throwable {
		new GameRun(GameRun.newPrefs()).play(r -> {
			r.waitFor("the tutorial", 40000, () -> PoolGame.getGame().getScreen() instanceof GameScreenTutorialP);
			assertNotNull(r.onGdx(() -> PoolGame.getGame().bannerScreen));
			// Its banner takes the ad's pixel height in world units, and on the desktop no ad
			// shows, so the banner view stays hidden.
			float h = r.onGdx(() -> {
				// The banner height is set to a tenth of the window's pixel height. resize then
				// recomputes the banner in world units. The expected 128 is a tenth of 1280, so
				// this holds when the world is 1280 units high.
				PoolGame.bannerScreenHeight = Gdx.graphics.getHeight() / 10f;
				PoolGame.getGame().resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				return PoolGame.getGame().bannerScreen.getBannerHeight();
			});
			assertEquals(128f, h, 1f);
			// Three frames let the banner screen act on the new size before its visibility is
			// read.
			r.frames(3);
			assertFalse(r.onGdx(() -> banner().isVisible()));
			// The banner stage's root stays visible, so only the banner view is hidden, not the
			// whole banner screen.
			assertTrue(r.onGdx(() -> banner().getStage().getRoot().isVisible()));
		});
	}

	/** The banner view on the banner screen's own stage, drawn after the screen each frame. */
	static BannerViewG banner() throws Exception {
		// The stage field is private, so it is read by reflection.
		java.lang.reflect.Field f = BannerScreen.class.getDeclaredField("stage");
		f.setAccessible(true);
		// Only top-level actors of that stage are searched. The first BannerViewG found is
		// returned, and null if there is none.
		for (Actor a : ((Stage) f.get(PoolGame.getGame().bannerScreen)).getActors()) if (a instanceof BannerViewG) return (BannerViewG) a;
		return null;
	}

	static Group level(int i) {
		// Finds the map view for zero-based level i anywhere under the root. For example, i = 0
		// gives "levelView0". It is null if no such actor exists.
		return GameRun.stage().getRoot().findActor("levelView" + i);
	}

	/**
	 * True only if the named actor exists under g and neither it nor any of its ancestors below g
	 * is hidden. The visibility of g itself is not checked.
	 */
	static boolean shown(Group g, String name) {
		for (Actor a = g.findActor(name); a != null && a != g; a = a.getParent())
			if (!a.isVisible()) return false;
		return g.findActor(name) != null;
	}

	/** Taps the open level on the map and checks its play panel. */
	static void openLevel(GameRun r, int i) throws Exception {
		// Taps are only tried once the root takes touches and the level shows its open state. The
		// extra 10 frames let the map settle before the tap.
		r.waitFor("the map to take touches", 10000, () -> GameRun.stage().getRoot().isTouchable() && shown(level(i), "group_nunlock"));
		r.frames(10);
		r.tap(r.onGdx(() -> level(i).findActor("back_nunlock")));
		r.waitFor("the play panel", 10000, () -> GameRun.stage().getRoot().findActor("btn_play") != null);
		assertTrue(r.onGdx(() -> {
			// The PlayPanel must be a direct child of the root, since only the root's children are
			// scanned.
			for (Actor a : GameRun.stage().getRoot().getChildren()) if (a instanceof PlayPanel) return true;
			return false;
		}));
		// The label is one-based while gameid is zero-based. For example, i = 1 expects "LEVEL 2"
		// and gameid 1.
		assertEquals("LEVEL " + (i + 1), r.onGdx(() -> ((Label) GameRun.find("level_text")).getText().toString()));
		assertEquals(i, (int) r.onGdx(() -> PoolGame.getGame().gameid));
	}

	/** Aims along the guided line, pulls the power bar, shoots, and waits for the main map. */
	static void playTutorial(GameRun r) throws Exception {
		// Before nor() the direction works out to (140, 1300) - (2000, 600) = (-1860, 700).
		Vector2 guide = new Vector2(300 - 160, 1300).sub(2000, 600).nor();
		// Waits until tutorial state 1 and until the parent of the ball's table takes touches.
		// Until then a touch would be lost.
		r.waitFor("the aim step", 10000, () -> GameStateData.instance.tutostate == 1
				&& GameStateData.instance.white.getComponent(BallComponent.class).actor.getParent().getParent().isTouchable());
		r.frames(5);
		Vector2 aimAt = r.onGdx(() -> {
			Actor table = GameStateData.instance.white.getComponent(BallComponent.class).actor.getParent();
			// A point 1200 table units along the guide from the white ball. It is carried table to
			// stage to screen, because touchDown takes screen coordinates.
			Vector2 p = EntityMethod2.getComponentPosition(GameStateData.instance.white).mulAdd(guide, 1200);
			return table.getStage().stageToScreenCoordinates(table.localToStageCoordinates(p));
		});
		// Start and end are the same point, so this is a press held in place while ten zero-length
		// drags pass, then lifted.
		touch(r, aimAt.x, aimAt.y, aimAt.x, aimAt.y);
		// After the aim the tutorial is expected to reach state 3, the power step.
		r.waitFor("the power step", 10000, () -> GameStateData.instance.tutostate == 3);

		r.waitFor("the power bar", 10000, () -> GameRun.<Actor>find("force_back").isVisible());
		// Waits 30 frames after the bar turns visible before its size and place are read.
		r.frames(30);
		Actor bar = r.onGdx(() -> GameRun.find("force_back"));
		// The press starts at 72% of the bar's height and is dragged down to 30%, along the bar's
		// centre line.
		Vector2 top = screen(r, bar, bar.getWidth() / 2, bar.getHeight() * 0.72f);
		Vector2 pulled = screen(r, bar, bar.getWidth() / 2, bar.getHeight() * 0.3f);
		touch(r, top.x, top.y, pulled.x, pulled.y);
		r.waitFor("the shot", 10000, () -> GameStateData.instance.status == GameStateData.GameStatus.SHOOTING);

		r.waitFor("the main map", 40000, () -> PoolGame.getGame().getScreen() instanceof MainScreen);
	}

	/**
	 * Maps a point in the actor's own coordinates to screen coordinates through its stage.
	 */
	static Vector2 screen(GameRun r, Actor a, float x, float y) throws Exception {
		return r.onGdx(() -> a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y))));
	}

	/** A finger put down at one screen point, moved in steps to another, and lifted. */
	static void touch(GameRun r, float x0, float y0, float x1, float y1) throws Exception {
		r.onGdx(() -> Gdx.input.getInputProcessor().touchDown((int) x0, (int) y0, 0, 0));
		// Ten drag events at t = 0.1 to 1.0, so the last drag lands exactly on the end point. For
		// example, y from 100 to 200 gives drags at 110, 120, up to 200. Each t is declared inside
		// the loop, so the lambda captures a fresh effectively final value.
		for (int i = 1; i <= 10; i++) {
			float t = i / 10f;
			r.onGdx(() -> Gdx.input.getInputProcessor().touchDragged((int) (x0 + (x1 - x0) * t), (int) (y0 + (y1 - y0) * t), 0));
		}
		r.onGdx(() -> Gdx.input.getInputProcessor().touchUp((int) x1, (int) y1, 0, 0));
	}
}
