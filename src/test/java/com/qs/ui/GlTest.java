/*
 * Runs a test body inside create() of a hidden 64 by 64 Lwjgl3 window with audio off, so the body
 * has a GL context on the GL thread. The Lwjgl3Application constructor runs the application loop
 * until Gdx.app.exit, so the throws after it only happen once the window has closed. Exceptions
 * and Errors are caught separately, which lets assertion failures (AssertionError) cross back to
 * JUnit. An Error is rethrown ahead of an Exception.
 */
package com.qs.ui;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Runs a test body inside a hidden Lwjgl3 application, so it has a GL context (needs a display, e.g. xvfb-run). */
public class GlTest {
	public interface Body {
		void run() throws Exception;
	}

	public static void run(final Body body) throws Exception {
		// Arrays because the anonymous class cannot assign locals of run.
		final Exception[] failure = new Exception[1];
		final Error[] error = new Error[1];
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setInitialVisible(false);
		config.setWindowedMode(64, 64);
		config.disableAudio(true);
		new Lwjgl3Application(new ApplicationAdapter() {
			@Override
			public void create() {
				try {
					body.run();
				} catch (Exception e) {
					failure[0] = e;
				} catch (Error e) {
					error[0] = e;
				}
				Gdx.app.exit();
			}
		}, config);
		if (error[0] != null) throw error[0];
		if (failure[0] != null) throw failure[0];
	}
}
