/*
 * Checks two player settings against a live game. The first one is the sound and music switches,
 * and the second one is the orientation switch. The first test plays the same GameRun twice: the
 * first play taps the switches, and the second play only reads the flags, so it sees what the
 * first left saved. Each check reads both the saved UserData flag and the SoundPlayer flag, so a
 * switch that updates only one of them fails. The second test calls the orientation switch twice,
 * expecting the second call to undo the first.
 */
package com.qs.pool.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qs.assets.AssetsValues;
import com.qs.pool.GameRun;
import com.qs.pool.PoolGame;
import com.qs.pool.TablePlay;
import com.qs.pool.data.UserData;
import com.qs.pool.panel.RatePanel;
import com.qs.pool.screen.MainScreen;
import com.qs.pool.screen.MenuScreen11P2;
import com.qs.pool.screen.MenuScreen9;
import com.qs.pool.screen.MenuScreenBase;
import com.qs.utils.global.GlobalViewPort;

import org.junit.Test;

/**
 * Settings: the main screen's sound and music switches (UserData, applied by SoundPlayer, kept
 * across a restart) and rate; the orientation switch (Doodle.changeOrient) turning the window, the
 * viewport and the layouts chosen by orientation.
 */
public class SettingsTest {

	@Test
	public void soundAndMusicSwitchesAreAppliedAndKept() throws Throwable {
		// Both plays below start from this one GameRun, so the second block starts from the
		// preferences the first block left.
		GameRun run = new GameRun(TablePlay.returningPlayer());
		run.play(r -> {
			r.waitFor("main screen", 60000, () -> PoolGame.getGame().getScreen() instanceof MainScreen);
			// a new player has sound on and music off
			assertTrue(r.onGdx(() -> UserData.data.sound && SoundPlayer.instance.sound));
			assertFalse(r.onGdx(() -> UserData.data.music || SoundPlayer.instance.music));
			r.tap("button_menu");
			r.sleep(500);
			// The sound button is named for its current state: tapping "button_soundon" turns
			// sound off, and the button shown afterwards should be "button_soundoff".
			r.tap("button_soundon");
			// The flags are asserted straight after the tap. The button swap is instead polled for
			// up to 2 s.
			assertFalse(r.onGdx(() -> UserData.data.sound || SoundPlayer.instance.sound));
			r.waitFor("sound off shown", 2000, () -> TablePlay.showing("button_soundoff") && !TablePlay.showing("button_soundon"));
			// Music starts off, so the button showing the off state is the one tapped to turn it
			// on.
			r.tap("button_musicoff");
			assertTrue(r.onGdx(() -> UserData.data.music && SoundPlayer.instance.music));
			r.waitFor("music on shown", 2000, () -> TablePlay.showing("button_musicon") && !TablePlay.showing("button_musicoff"));
			r.tap("button_rate");
			r.waitFor("rate panel", 2000, () -> TablePlay.shown(RatePanel.class));
		});
		// Nothing is tapped here. The flags must already hold the values the first play set, sound
		// off and music on.
		run.play(r -> {
			r.waitFor("main screen", 60000, () -> PoolGame.getGame().getScreen() instanceof MainScreen);
			assertFalse(r.onGdx(() -> UserData.data.sound || SoundPlayer.instance.sound));
			assertTrue(r.onGdx(() -> UserData.data.music && SoundPlayer.instance.music));
		});
	}

	@Test
	public void orientationSwitchTurnsTheWindowAndTheViewport() throws Throwable {
		GameRun run = new GameRun(TablePlay.returningPlayer());
		run.play(r -> {
			r.waitFor("main screen", 60000, () -> PoolGame.getGame().getScreen() instanceof MainScreen);
			// The game must start in portrait for the toggle below to lead to landscape first.
			assertFalse(r.onGdx(() -> AssetsValues.landscape));
			// what the menu's orientation button calls
			r.onGdx(() -> {
				PoolGame.getGame().platformAll.doodle.changeOrient();
				return null;
			});
			// The minimum world width follows the design size of the orientation: 1280 wide in
			// landscape and 720 wide in portrait.
			r.waitFor("landscape", 5000, () -> AssetsValues.landscape
					&& GlobalViewPort.getShipeiExtendViewport().getMinWorldWidth() == 1280);
			// initMenuScreen picks the menu class from the current orientation: MenuScreen9 in
			// landscape and MenuScreen11P2 in portrait.
			assertTrue(r.onGdx(() -> MenuScreenBase.initMenuScreen() instanceof MenuScreen9));
			r.onGdx(() -> {
				// The same call a second time must turn the game back, so changeOrient is expected
				// to toggle.
				PoolGame.getGame().platformAll.doodle.changeOrient();
				return null;
			});
			r.waitFor("portrait", 5000, () -> !AssetsValues.landscape
					&& GlobalViewPort.getShipeiExtendViewport().getMinWorldWidth() == 720);
			assertTrue(r.onGdx(() -> MenuScreenBase.initMenuScreen() instanceof MenuScreen11P2));
		});
	}
}
