/*
 * Checks the numbers ShipeiExtendViewport works out for a screen whose shape differs from the
 * design. The design is scaled to fit the short side and the world grows along the long side. The
 * added length is split evenly before and after the design area, and the camera stays on the
 * design's centre. GL and graphics calls are sent to proxies so update can run without a window.
 */
package com.qs.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import java.lang.reflect.Proxy;
import org.junit.BeforeClass;
import org.junit.Test;

public class ShipeiExtendViewportTest {

    @BeforeClass
    public static void noGl() {
        // The native libraries are loaded first, since no Lwjgl3 application is started here to
        // load them.
        GdxNativesLoader.load();
        // update() ends in glViewport; without a window both calls go to stand-ins doing nothing.
        Gdx.graphics = stub(Graphics.class);
        Gdx.gl = stub(GL20.class);
    }

    static <T> T stub(Class<T> type) {
        // Methods returning int get 0, because returning null for a primitive return type would
        // throw. All other methods get null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null));
    }

    @Test
    public void portraitDesignGrowsInHeightAndStaysCentred() {
        ShipeiExtendViewport viewport = new ShipeiExtendViewport(720, 1280);
        // 1080 / 720 = 1.5 pixels per unit, so 2400 pixels give 1600 units of height. That is 320
        // more than 1280, split as 160 below and 160 above, and 1600 / 1280 = 1.25.
        viewport.update(1080, 2400);
        assertEquals(720, viewport.getWorldWidth(), 0.01f);
        assertEquals(1600, viewport.getWorldHeight(), 0.01f);
        assertEquals(0, viewport.getXmore(), 0.01f);
        assertEquals(160, viewport.getYmore(), 0.01f);
        assertEquals(1.25f, viewport.getModScale(), 0.001f);
        // The design area keeps its coordinates: the camera looks at its centre.
        assertEquals(360, viewport.getCamera().position.x, 0.01f);
        assertEquals(640, viewport.getCamera().position.y, 0.01f);
        // match holds for the screen size last given and fails for the same size turned.
        assertTrue(viewport.match(1080, 2400));
        assertFalse(viewport.match(2400, 1080));
    }

    @Test
    public void landscapeDesignGrowsInWidth() {
        ShipeiExtendViewport viewport = new ShipeiExtendViewport(1280, 720);
        // 1080 / 720 = 1.5 pixels per unit, so 2400 pixels give 1600 units wide. That is 320 more
        // than 1280, with 160 on each side, so only the x scale becomes 1.25.
        viewport.update(2400, 1080);
        assertEquals(1600, viewport.getWorldWidth(), 0.01f);
        assertEquals(720, viewport.getWorldHeight(), 0.01f);
        assertEquals(160, viewport.getXmore(), 0.01f);
        assertEquals(1.25f, viewport.getModScaleX(), 0.001f);
        assertEquals(1f, viewport.getModScaleY(), 0.001f);
        assertEquals(640, viewport.getCamera().position.x, 0.01f);
        assertTrue(viewport.match(2400, 1080));
        assertFalse(viewport.match(1080, 2400));
    }
}
