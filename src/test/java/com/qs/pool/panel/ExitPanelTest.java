/*
 * Sends the back key to the game's input processor on the main screen and answers the exit panel
 * twice. The first answer is no, the second yes. The quit is detected by a lifecycle listener
 * whose dispose releases a latch.
 */
package com.qs.pool.panel;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.qs.pool.GameRun;
import com.qs.pool.PoolGame;
import com.qs.pool.TablePlay;
import com.qs.pool.screen.MainScreen;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The back key on the main screen opens the exit panel: no keeps playing, yes quits the game. */
public class ExitPanelTest {

	static void back(GameRun run) throws Exception {
		// Only keyDown is sent; no keyUp follows.
		run.onGdx(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
	}

	@Test
	public void backOpensTheExitPanelAndYesQuits() throws Throwable {
		CountDownLatch quit = new CountDownLatch(1);
		new GameRun(TablePlay.returningPlayer()).play(r -> {
			r.waitFor("main screen", 60000, () -> PoolGame.getGame().getScreen() instanceof MainScreen);
			r.sleep(500);
			r.onGdx(() -> {
				// The listener is added before yes is tapped, so the dispose it reports comes from
				// that answer.
				Gdx.app.addLifecycleListener(new LifecycleListener() {
					public void pause() {}

					public void resume() {}

					public void dispose() {
						quit.countDown();
					}
				});
				return null;
			});
			back(r);
			r.waitFor("exit panel", 2000, () -> TablePlay.shown(ExitPanel.class));
			r.sleep(600);
			r.tap("btn_no");
			r.waitFor("exit panel closed", 2000, () -> !TablePlay.shown(ExitPanel.class));
			assertTrue(r.onGdx(() -> PoolGame.getGame().getScreen() instanceof MainScreen));

			back(r);
			r.waitFor("exit panel", 2000, () -> TablePlay.shown(ExitPanel.class));
			r.sleep(600);
			r.tap("btn_yes");
			// Waits up to 10 s for dispose; the released latch is the only sign of quitting the
			// test reads.
			assertTrue("the game did not quit", quit.await(10, TimeUnit.SECONDS));
		});
	}
}
