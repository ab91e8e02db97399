/*
 * Creates a DoodleGame activity under Robolectric and checks what onCreate leaves behind: three
 * lifecycle listeners on the application in a fixed order, ads switched on, Gdx.app set to the
 * activity, and a PoolGame on PlatformAndroid as the application listener. A second activity in
 * the same process must not register the listeners again.
 */
package com.qs.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.helper.AdSettings;
import com.qs.platform.android.PlatformAndroid;
import com.qs.pool.listeners.ListenerDoodleAds;
import com.qs.pool.listeners.ListenerFacebook;
import com.qs.pool.listeners.ListenerFlurry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoodleGameTest {
	@Test
	public void onCreateRegistersTheListenersAndStartsPoolGameOnAndroid() throws Exception {
		// Starting from false makes the later assertTrue prove that the ads listener ran for this
		// activity.
		AdSettings.enabled = false;
		DoodleGame game = Robolectric.buildActivity(DoodleGame.class).create().get();

		// the three listeners, in order, on the application
		Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
		field.setAccessible(true);
		List<Class<?>> registered = new ArrayList<>();
		for (Object callback : (List<?>) field.get(game.getApplication()))
			registered.add(callback.getClass());
		assertEquals(List.of(ListenerDoodleAds.class, ListenerFlurry.class, ListenerFacebook.class), registered);
		// and they already ran for this activity: the ads listener switched ads on
		assertTrue(AdSettings.enabled);

		assertSame(game, Gdx.app);
		PoolGame poolGame = (PoolGame) game.getApplicationListener();
		assertSame(poolGame, PoolGame.getGame());
		assertTrue(poolGame.platformAll instanceof PlatformAndroid);

		// an activity created again in the same process (after the exit panel's YES) adds none
		Robolectric.buildActivity(DoodleGame.class).create();
		// The count stays at three rather than six after the second create.
		assertEquals(3, ((List<?>) field.get(game.getApplication())).size());
	}
}
