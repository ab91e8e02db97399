/*
 * Builds a PoolGame without a window. A reflective Application proxy returns the game and runs
 * posted runnables at once, and the desktop file and net backends are installed. A local
 * HttpServer serves one background picture from stubs/download-site, and DownloadRelate is pointed
 * at it. NetData.checkValid is then asked about pages that are present, out of range, missing
 * their background, and without a source. The server and the fetched file are removed in finally
 * so later runs start without them.
 */
package com.qs.pool.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.qs.platform.PlatformAll;
import com.qs.pool.PoolGame;
import com.qs.pool.screen.MapData;
import com.qs.utils.platform.DownloadRelate;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

import org.junit.Test;

/**
 * NetData.checkValid answers true for a page whose map is on this machine and false for one
 * whose files are missing or that does not exist; a missing background is fetched from the
 * download site, here a server on this machine.
 */
public class NetDataTest {
    @Test
    public void checkValidAnswersByWhetherThePageIsHereAndFetchesWhatIsMissing() throws Exception {
        PlatformAll platform = new PlatformAll();
        platform.downloadRelate = new DownloadRelate();
        final PoolGame game = new PoolGame(platform);
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[]{Application.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getApplicationListener")) return game;
                    // postRunnable runs the task at once on the calling thread, so download
                    // callbacks complete without a render loop; every other call returns null.
                    if (method.getName().equals("postRunnable")) ((Runnable) args[0]).run();
                    return null;
                });
        Gdx.files = new Lwjgl3Files();
        Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
        MapData[] maps = game.assets.mapDataB;
        // Puts a pack whose source argument is null at index 2, for the last check.
        maps[2] = new MapData("maps/pack2", 30, null, "CANADA", true, "maps/");
        final byte[] picture = java.nio.file.Files.readAllBytes(new File("stubs/download-site/BG12/JAPAN.png").toPath());
        // Port 0 lets the system pick a free port; the site URL is then built from the port
        // actually bound.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/BG12/JAPAN.png", exchange -> {
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        site.start();
        platform.downloadRelate.site = "http://127.0.0.1:" + site.getAddress().getPort();
        File fetched = new File("BG12/JAPAN.png");
        try {
            NetData.init();
            assertTrue(NetData.instance.checkValid(0, null));
            assertTrue(NetData.instance.checkValid(10, null));
            // maps.length is one past the last page, so it is out of range and answers false.
            assertFalse(NetData.instance.checkValid(maps.length, null));

            // Page 12 lacks its background, so checkValid answers false, records 12 as the page
            // being fetched, and starts the download.
            assertFalse(NetData.instance.checkValid(12, null));
            assertEquals(12, NetData.instance.downloadintpage);
            long end = System.currentTimeMillis() + 10000;
            while (NetData.BGPath.containsKey(12) && System.currentTimeMillis() < end) Thread.sleep(20);
            assertEquals(-1, NetData.instance.downloadintpage);
            assertTrue(NetData.instance.checkValid(12, null));
            assertEquals(picture.length, fetched.length());
            // Progress reads 100 once the whole file has arrived.
            assertEquals(100f, platform.downloadRelate.getProgress(), 0f);

            // a pack with no source stays missing
            assertFalse(NetData.instance.checkValid(2, null));
            // Page 2 stays listed in BGPath, since its pack gives no source to fetch from.
            assertTrue(NetData.BGPath.containsKey(2));
        } finally {
            site.stop(0);
            // The picture is saved relative to the working directory, so both the file and its
            // BG12 folder are deleted.
            fetched.delete();
            fetched.getParentFile().delete();
        }
    }
}
