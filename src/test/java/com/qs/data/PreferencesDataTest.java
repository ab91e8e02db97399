package com.qs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import java.io.File;
import java.lang.reflect.Proxy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreferencesDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void flushedValuesAreReadByANewInstance() {
        // Each getPreferences reads the file afresh, as a restarted game would.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences")
                        ? new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(folder.getRoot(), (String) args[0]), Files.FileType.Absolute))
                        : null);

        PreferencesData first = new PreferencesData("PGtest");
        first.putInteger("unlock", 12);
        first.putString("day", "2024-5-1");
        first.putBoolean("music", false);
        first.flush();

        PreferencesData again = new PreferencesData("PGtest");
        assertEquals(12, again.getInteger("unlock", 1));
        assertEquals("2024-5-1", again.getString("day", ""));
        assertEquals(false, again.getBoolean("music", true));
        assertEquals(7L, again.getLong("lastActiveTime", 7L));
        assertTrue(new File(folder.getRoot(), "PGtest").exists());
    }
}
