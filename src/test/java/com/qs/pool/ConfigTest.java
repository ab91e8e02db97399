/*
 * Loads the ball configs through Gdx.files and checks which set Config.getBallConfig returns
 * before any update, after an update to TABLE_WIDTH, and after an update to 1999.
 */
package com.qs.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigTest {

    @BeforeClass
    public static void files() {
        // loadConfig reads its files through Gdx.files, so the desktop file backend is installed
        // once before any test runs.
        Gdx.files = new Lwjgl3Files();
    }

    @Test
    public void loadsBothSetsAndUpdatePicksThemByTableWidth() {
        Config.loadConfig();
        // Before update the cue ball runs on the object-ball small set.
        assertSame(Config.getBallConfig(false), Config.getBallConfig(true));
        assertEquals(4000f, Config.getBallConfig(false).MAX_FORCE, 0f);

        Config.update(Config.TABLE_WIDTH);
        assertEquals(5000f, Config.getBallConfig(false).MAX_FORCE, 0f);
        assertEquals(1900f, Config.getBallConfig(true).FORCE, 0f);

        // A second update with another width replaces the sets the first one chose, as the changed
        // FORCE and MAX_FORCE values show.
        Config.update(1999);
        assertEquals(1500f, Config.getBallConfig(false).FORCE, 0f);
        assertEquals(4200f, Config.getBallConfig(true).MAX_FORCE, 0f);
    }
}
