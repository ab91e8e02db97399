/*
 * play() starts a driver thread and then blocks in the LWJGL3 application loop. The driver waits
 * for the game, starts a self-reposting clock, runs the script and always posts an exit. Scripts
 * reach the game only through onGdx, which posts work to the render thread and waits for its
 * result. waitFor and sleep measure time with the clock's gameTime, not the wall clock. A failure
 * from either thread is kept and rethrown after the window closes and finalizers have run.
 */
package com.qs.pool;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.qs.pool.desktop.DesktopLauncher;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the real PoolGame from the desktop start in an LWJGL3 window (under Xvfb) while a script
 * drives it from another thread, the way a player would: through the input processor the screen
 * set. The window's loop runs on the calling thread and returns after the script ends.
 */
public final class GameRun {

	public interface Script {
		void run(GameRun run) throws Exception;
	}

	/** Saved progress lives here, so a second play() on the same folder is a restart. */
	public final File prefs;
	/**
	 * Set by the driver when the script throws, or by play() when the window itself throws while
	 * none is set; rethrown at the end of play().
	 */
	private volatile Throwable failure;
	/** The game's own clock in seconds: each rendered frame's delta as the screens clamp it (1/30 s at most), summed. */
	private volatile double gameTime;
	private long lastFrame;
	private final Runnable clock = new Runnable() {
		@Override
		public void run() {
			// Counting by frame id keeps one frame's delta from being added twice if the runnable
			// runs again within that frame.
			if (Gdx.graphics.getFrameId() != lastFrame) {
				lastFrame = Gdx.graphics.getFrameId();
				// For example, a 0.1 s frame adds only 1/30 s, so gameTime follows the game's
				// clamped clock rather than wall time.
				gameTime += Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);
			}
			// Reposting itself keeps the clock counting every frame until the application exits.
			Gdx.app.postRunnable(this);
		}
	};

	public GameRun(File prefs) {
		this.prefs = prefs;
	}

	public static File newPrefs() {
		// nanoTime in the name gives each call its own folder under target/tmp, so separate
		// players never share saved progress.
		File dir = new File("target/tmp/prefs-" + System.nanoTime());
		dir.mkdirs();
		return dir;
	}

	public void play(Script script) throws Throwable {
		failure = null;
		Thread driver = new Thread(() -> {
			try {
				while (!started()) Thread.sleep(50);
				// Reached only once Gdx.app and the game exist. Resetting lastFrame to -1 makes
				// the first frame of this run count.
				lastFrame = -1;
				Gdx.app.postRunnable(clock);
				script.run(this);
			} catch (Throwable t) {
				failure = t;
			} finally {
				// Exit is posted even when the script fails, so the loop in play() returns instead
				// of running on.
				Gdx.app.postRunnable(() -> Gdx.app.exit());
			}
		}, "game-script");
		// As a daemon, the driver cannot keep the JVM alive if it is still blocked after the
		// window has gone.
		driver.setDaemon(true);
		Lwjgl3ApplicationConfiguration config = DesktopLauncher.createConfig();
		// Preferences go to this run's folder, so a later GameRun on the same prefs reads what
		// this one saved.
		config.setPreferencesConfig(prefs.getAbsolutePath() + "/", Files.FileType.Absolute);
		config.disableAudio(true);
		// Cleared before the driver starts, so started() waits for this run's application and not
		// the previous one's.
		Gdx.app = null;
		driver.start();
		try {
			new Lwjgl3Application(DesktopLauncher.createGame(), config);
		} catch (Throwable t) {
			// An error from the loop is kept only when the script has not already failed, so the
			// script's own error is the one reported.
			if (failure == null) failure = t;
		}
		// Gives the driver up to 10 s to finish its finally block before cleanup.
		driver.join(10000);
		finalizeRun();
		if (failure != null) throw failure;
	}

	/**
	 * Panels unload their layouts from finalize(). Those of the run that just ended are finalized
	 * now, while its assets still stand, not while the next run in this JVM replaces them (MyAssets
	 * rebuilt on the finalizer's thread makes a GL call there, which aborts the JVM).
	 */
	private static void finalizeRun() {
		// Drops this run's objects held by the Gdx statics so the collection below can reach them.
		Gdx.app = null;
		Gdx.graphics = null;
		Gdx.input = null;
		Gdx.gl = Gdx.gl20 = Gdx.gl30 = null;
		// Several rounds, since objects finalized in one round may only become collectable in the
		// next.
		for (int i = 0; i < 3; i++) {
			System.gc();
			System.runFinalization();
		}
	}

	/** The window exists and holds the game (getGame() reads the window, absent at first). */
	private static boolean started() {
		try {
			return Gdx.app != null && PoolGame.getGame() != null;
		} catch (NullPointerException e) {
			return false;
		}
	}

	/** Runs on the render thread and waits for the answer. */
	public <T> T onGdx(Callable<T> call) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				f.complete(call.call());
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		// The 30 s cap turns a hung render thread into a TimeoutException in the script instead of
		// a stuck test.
		return f.get(30, TimeUnit.SECONDS);
	}

	/** Waits for the condition at most millis of the game's own time, however slowly frames come. */
	public void waitFor(String what, long millis, BooleanSupplier condition) throws Exception {
		// The condition is read on the render thread, and gameTime grows only as frames render.
		// For example, millis 2000 at gameTime 10.0 times out once gameTime passes 12.0.
		double end = gameTime + millis / 1000.0;
		while (!onGdx(condition::getAsBoolean)) {
			if (gameTime > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** Lets the game run for millis of its own time. */
	public void sleep(long millis) throws Exception {
		// Polls every 20 ms and returns once the clock has added millis of clamped frame time.
		double end = gameTime + millis / 1000.0;
		while (onGdx(() -> gameTime < end)) Thread.sleep(20);
	}

	public void frames(int n) throws Exception {
		// Each call waits for one posted no-op in turn, so the render loop must reach its runnable
		// step n times.
		for (int i = 0; i < n; i++) onGdx(() -> null);
	}

	/** The stage taking input now (screens and panels set it). */
	public static Stage stage() {
		InputProcessor p = Gdx.input.getInputProcessor();
		// Null whenever the processor set is not itself a Stage; find and shown then see nothing.
		return p instanceof Stage ? (Stage) p : null;
	}

	/** The named actor on the stage taking input, or null. */
	public static <T extends Actor> T find(String name) {
		Stage stage = stage();
		return stage == null ? null : stage.getRoot().findActor(name);
	}

	/** A tap at the actor's centre, sent through the input processor as the window would. */
	public void tap(Actor actor) throws Exception {
		onGdx(() -> {
			// Converts the centre from the actor's own coordinates to stage coordinates and then
			// to screen coordinates, the y-down window pixels the input processor takes.
			Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			actor.getStage().stageToScreenCoordinates(p);
			InputProcessor in = Gdx.input.getInputProcessor();
			// Pointer 0 and button 0 make a single primary touch, down then up within the same
			// runnable.
			in.touchDown((int) p.x, (int) p.y, 0, 0);
			in.touchUp((int) p.x, (int) p.y, 0, 0);
			return null;
		});
	}

	public void tap(String name) throws Exception {
		Actor a = onGdx(() -> find(name));
		if (a == null) throw new AssertionError("no actor named " + name + " on the stage taking input");
		tap(a);
	}
}
