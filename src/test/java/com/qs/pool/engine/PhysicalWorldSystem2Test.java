/*
 * Runs the table physics with no window: setUp fakes just enough of the libGDX application and the
 * game state for PhysicalWorldSystem2 to step inside a bare Ashley engine, and each test builds
 * its cushion, pocket and ball entities by hand. addBall keeps the engine and
 * GameStateData.instance.balls in step, so the pocketing test can check that a ball leaves both,
 * and run steps the engine at a fixed 60 frames per second.
 */
package com.qs.pool.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.utils.Array;
import com.qs.pool.Config;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolBlocker;
import com.qs.pool.component.PoolHole;
import com.qs.pool.sound.SoundPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;

/**
 * The table physics as the game joins it: PhysicalWorldSystem2 in an Ashley engine with cushion,
 * pocket and ball entities, stepped by engine.update while a shot runs.
 */
public class PhysicalWorldSystem2Test {
    private Engine engine;
    private PhysicalWorldSystem2 world;

    @Before
    public void setUp() throws Exception {
        // Gdx.files is in place before Config.loadConfig and SoundPlayer.init run. The proxy below
        // answers only getType and returns null for every other Application method, so calling one
        // with a primitive return type would make the proxy throw a NullPointerException.
        Gdx.files = new Lwjgl3Files();
        // the sound names ask which platform runs the game
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        Config.loadConfig();
        SoundPlayer.init(false, false);
        // GameStateData's own constructor builds the table's layout (it needs a GL context), so
        // the state is allocated bare and given what the physics reads.
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        Field f = unsafe.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        // allocateInstance runs no constructor, so every field of the state is null, zero or false
        // except the four set next.
        GameStateData state = (GameStateData) unsafe.getMethod("allocateInstance", Class.class)
                .invoke(f.get(null), GameStateData.class);
        state.gameMode = GameStateData.GameMode.GENERAL;
        state.status = GameStateData.GameStatus.SHOOTING;
        state.balls = new Array<>();
        GameStateData.instance = state;

        engine = new Engine();
        world = new PhysicalWorldSystem2();
        engine.addSystem(world);
    }

    private PoolBall addBall(float x, float y, float vx, float vy) {
        // 47.15 is the radius that the cushion assertions subtract from the cushion's x.
        PoolBall ball = new PoolBall(x, y, 47.15f, 3);
        ball.vx = vx;
        ball.vy = vy;
        ball.rvx = -vx;
        ball.rvy = -vy;
        Entity entity = new Entity();
        entity.add(ball);
        engine.addEntity(entity);
        GameStateData.instance.balls.add(entity);
        return ball;
    }

    /**
     * Each update advances 1/60 s, so run(3) is 180 frames; stillRunning is raised first, as the
     * cushion test also does before it steps.
     */
    private void run(float seconds) {
        world.stillRunning = true;
        for (int i = 0; i < seconds * 60; i++) {
            engine.update(1 / 60f);
        }
    }

    @Test
    public void ballHittingCushionBouncesBack() {
        Entity cushion = new Entity();
        // The assertions treat this blocker as a cushion at x = 1000, across the ball's path at y
        // 800.
        cushion.add(new PoolBlocker(1000, 0, 1000, 1610));
        engine.addEntity(cushion);
        PoolBall ball = addBall(700, 800, 1200, 0);

        float maxX = ball.x;
        world.stillRunning = true;
        for (int i = 0; i < 60; i++) {
            engine.update(1 / 60f);
            maxX = Math.max(maxX, ball.x);
        }
        // it came up to the cushion, never went through it, and now rolls away from it
        assertTrue(maxX > 1000 - 47.15f - 25 && maxX < 1000 - 47.15f + 0.5f);
        assertTrue(ball.vx < 0);
        // After one second the ball must be more than 100 back from contact, below 852.85, and a
        // head-on hit leaves y at 800.
        assertTrue(ball.x < 1000 - 47.15f - 100);
        assertEquals(800, ball.y, 0.01f);
    }

    @Test
    public void ballReachingPocketIsPocketed() {
        Entity hole = new Entity();
        PoolHole pocket = new PoolHole(1000, 800, 1000, 800, 70);
        hole.add(pocket);
        engine.addEntity(hole);
        // At 900 per second the ball covers the 300 to the pocket in about a third of a second,
        // well inside run(3).
        PoolBall ball = addBall(700, 800, 900, 0);

        run(3);
        assertFalse(ball.isAvailable);
        // the pocketed ball has left the engine, the physics and the table's balls
        assertEquals(0, world.balls.size);
        // This checks the engine's own family of ball entities, not only the system's list, so the
        // entity itself must be gone.
        assertEquals(0, engine.getEntitiesFor(com.badlogic.ashley.core.Family.all(PoolBall.class).get()).size());
        assertEquals(0, GameStateData.instance.balls.size);
        assertEquals(1000, ball.x, 0.01f);
    }
}
