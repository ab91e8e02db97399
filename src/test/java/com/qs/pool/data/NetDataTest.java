package com.qs.pool.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.qs.pool.PoolGame;
import com.qs.pool.screen.MapData;

import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * NetData.checkValid answers true for a page whose map is on this machine and false for one
 * whose pack is missing or that does not exist.
 */
public class NetDataTest {
    @Test
    public void checkValidAnswersByWhetherThePageIsHere() {
        final PoolGame game = new PoolGame(null);
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getApplicationListener") ? game : null);
        MapData[] maps = game.assets.mapDataB;
        maps[2] = new MapData("maps/pack2", 30, null, "CANADA", true, "maps/");

        NetData.init();
        assertTrue(NetData.instance.checkValid(0, null));
        assertTrue(NetData.instance.checkValid(maps.length - 1, null));
        assertFalse(NetData.instance.checkValid(2, null));
        assertTrue(NetData.BGPath.containsKey(2));
        assertFalse(NetData.instance.checkValid(maps.length, null));
    }
}
