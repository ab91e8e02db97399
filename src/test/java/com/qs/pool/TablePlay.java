/*
 * Helpers the game tests call from their GameRun scripts. The player builders write XML preference
 * files into a fresh prefs folder before play() starts, so the game reads them as saved progress.
 * The other helpers either go through run.onGdx and waitFor themselves, or are look-ups meant to
 * be called inside onGdx or a waitFor condition, since they read stage and game state the render
 * thread owns.
 */
package com.qs.pool;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.qs.pool.component.BallComponent;
import com.qs.pool.component.PoolBall;
import com.qs.pool.data.LevelData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.screen.GameScreenBase;
import com.qs.pool.screen.MainScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Properties;

/** What the game tests share: saved players, opening a level, the power bar, stage look-ups. */
public final class TablePlay {

	/** A player past level 34 (daily and events pages open) with the hints already seen; today's daily table is level 1. */
	public static File player() throws Exception {
		File dir = GameRun.newPrefs();
		Properties level = new Properties();
		level.setProperty("unlock", "35");
		level.setProperty("nunlock", "35");
		level.setProperty("tuto", "1");
		level.setProperty("showTutorial", "1");
		level.setProperty("sticktuto", "2");
		// The file name is the preference name, so desktop preferences pointed at this folder read
		// it back as PGlevel.
		write(dir, "PGlevel", level);
		Properties daily = new Properties();
		// today() must match the game's own date key, or these entries would be for a day the game
		// never looks up.
		daily.setProperty("LV_" + today(), "1");
		daily.setProperty("FirstEnter_daily", today());
		daily.setProperty("FirstFinish_daily", today());
		write(dir, "PGDailyLevel", daily);
		return dir;
	}

	/** A returning player (tutorial done) with the given saved level data, key then value. */
	public static File returningPlayer(String... entries) throws Exception {
		File dir = GameRun.newPrefs();
		Properties level = new Properties();
		level.setProperty("tuto", "1");
		// Entries are read in pairs: key at i, value at i + 1. An odd count makes the last key
		// throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < entries.length; i += 2) level.setProperty(entries[i], entries[i + 1]);
		write(dir, "PGlevel", level);
		return dir;
	}

	/** Opens level gameid the way the map's play panel does, as soon as loading hands off. */
	public static void openLevel(GameRun run, int gameid) throws Exception {
		openLevel(run, gameid, null);
	}

	/** Opens level gameid laid out as the level file on the class path says, or as its own if null. */
	public static void openLevel(GameRun run, int gameid, String layout) throws Exception {
		run.waitFor("loading", 60000, () -> {
			PoolGame g = PoolGame.getGame();
			// Returning false until bannerScreen exists keeps waitFor polling. The first true sets
			// up the level and switches the screen exactly once.
			if (g.bannerScreen == null) return false;
			g.gameid = gameid;
			// A class-path layout replaces only the file; gameid still names the level. Otherwise
			// the path comes from LevelData's list for that id.
			g.levelFile = layout != null ? Gdx.files.classpath(layout)
					: Gdx.files.internal(g.levelDir + LevelData.instance.levelpath.get(gameid));
			g.setScreen(GameScreenBase.initGameScreen());
			return true;
		});
		run.waitFor("table at rest", 20000, () -> GameStateData.instance.status == GameStateData.GameStatus.IDLE);
		// the screen fades in from black before it takes touches
		run.frames(30);
	}

	/** Today as the daily data keys it, "year-month-day" without padding. */
	public static String today() {
		Calendar c = Calendar.getInstance();
		// MONTH counts from 0, hence the + 1. Nothing is padded, so month index 2 becomes 3 and
		// day 5 stays 5, not 05.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	private static void write(File dir, String name, Properties p) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			// Written as Properties XML, the format the desktop preferences read.
			p.storeToXML(out, null);
		}
	}

	/** The first actor of the given type under the group (depth first). */
	public static <T extends Actor> T first(Class<T> type, Group group) {
		for (Actor a : group.getChildren()) {
			// Children are checked in order, and each Group is searched fully before its next
			// sibling, so the first match in that order wins.
			if (type.isInstance(a)) return type.cast(a);
			if (a instanceof Group) {
				T t = first(type, (Group) a);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** A visible actor of the given type sits directly on the stage taking input. */
	public static boolean shown(Class<?> type) {
		if (GameRun.stage() == null) return false;
		// Only the root's direct children count, so a panel nested inside another group is not
		// seen.
		for (Actor a : GameRun.stage().getRoot().getChildren()) if (type.isInstance(a) && a.isVisible()) return true;
		return false;
	}

	/** Taps a main screen tab until its page is the one shown (the map may still be settling at first). */
	public static void openPage(GameRun run, String tab, int page) throws Exception {
		// Gives up tapping after 20 tries with 500 ms of game time between them; the waitFor below
		// then fails if the page never came.
		for (int i = 0; i < 20 && run.onGdx(() -> ((MainScreen) PoolGame.getGame().getScreen()).menuStatus != page); i++) {
			run.tap(tab);
			run.sleep(500);
		}
		run.waitFor("page " + page, 10000, () -> {
			MainScreen main = (MainScreen) PoolGame.getGame().getScreen();
			// The page counts as settled once the pane rests within 1 pixel of page / 2 of
			// getMaxX(), e.g. 0 for page 0 and getMaxX() for page 2.
			return main.menuStatus == page && Math.abs(main.scrollPane.getVisualScrollX() - main.scrollPane.getMaxX() * page / 2f) < 1;
		});
	}

	/** The named actor is on the stage taking input, shown with its groups and faded in. */
	public static boolean showing(String name) {
		Actor a = GameRun.find(name);
		if (a == null) return false;
		for (Actor p = a; p != null; p = p.getParent())
			if (!p.isVisible() || p.getColor().a < 0.99f) return false;
		return true;
	}

	/** The table actor of the ball with the given number, or null once it is potted. */
	public static Actor ball(int number) {
		for (Entity e : GameStateData.instance.balls)
			if (e.getComponent(PoolBall.class).ballchoose == number) return e.getComponent(BallComponent.class).actor;
		return null;
	}

	/** Taps the ball with the given number and waits while the cue turns to it. */
	public static void aimAt(GameRun run, int number) throws Exception {
		run.tap(run.onGdx(() -> ball(number)));
		// forceTap turning false is taken as the sign that the cue has finished turning.
		run.waitFor("the cue turned to ball " + number, 10000, () -> !GameStateData.instance.forceTap);
	}

	/** Pulls the table view's power bar down from its top to the given power and lets go. */
	public static void shoot(GameRun run, float power) throws Exception {
		run.onGdx(() -> {
			Actor back = GameRun.find("force_back");
			// The bar's layout: force_front 500 high with its top at 530; the views measure from
			// 62 below that top over 500 - 12.
			float fronty = 530 - 62;
			// fronty is 468, so the drag starts at 467, just inside the bar, and ends at 468 -
			// power x 488: 224 for 0.5 and 443.6 for 0.05.
			Vector2 a = screen(back, back.getWidth() / 2, fronty - 1);
			Vector2 b = screen(back, back.getWidth() / 2, fronty - power * (500 - 12));
			InputProcessor in = Gdx.input.getInputProcessor();
			in.touchDown((int) a.x, (int) a.y, 0, 0);
			// One drag event goes straight to the end point before release, so the power comes
			// from that single distance.
			in.touchDragged((int) b.x, (int) b.y, 0);
			in.touchUp((int) b.x, (int) b.y, 0, 0);
			return null;
		});
	}

	/** A tap on the stage taking input at a point in stage coordinates. */
	public static void tapAt(GameRun run, float x, float y) throws Exception {
		run.onGdx(() -> {
			// Stage coordinates pass through the current stage's viewport to window pixels, so the
			// tap lands on the same stage point whatever the window size.
			Vector2 p = GameRun.stage().stageToScreenCoordinates(new Vector2(x, y));
			Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
			Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
			return null;
		});
	}

	private static Vector2 screen(Actor actor, float x, float y) {
		// The same local-to-stage-to-screen chain that tap(Actor) uses, but for any point of the
		// actor.
		return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
	}
}
