package com.qs.pool.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.qs.pool.GameRun;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.ContinuePanel;
import com.qs.pool.view.WinViewBase;
import org.junit.Test;

public class ShotsTmpTest {
	static void shot(GameRun run, String name) throws Exception {
		run.onGdx(() -> {
			Pixmap p = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
			PixmapIO.writePNG(Gdx.files.absolute("/tmp/lay/" + name + ".png"), p, 0, true);
			p.dispose();
			return null;
		});
	}
	@Test
	public void shots() throws Throwable {
		new GameRun(PlayLevelTest.returningPlayer()).play(run -> {
			PlayLevelTest.openLevel(run, 0);
			run.tap("shoot_ball");
			run.frames(40);
			shot(run, "aim");

			run.tap("aim_ball");
			run.frames(40);
			run.tap("button_menu");
			run.frames(40);
			shot(run, "pause");
			run.tap("btn_close");
			run.frames(40);
			run.onGdx(() -> { GameRun.stage().addActor(new ContinuePanel(false)); return null; });
			run.frames(200);
			shot(run, "continue");
			run.onGdx(() -> { GameRun.stage().getRoot().clearChildren(); GameStateData.instance.star = 2; GameRun.stage().addActor(WinViewBase.initWinView(2, 3)); return null; });
			run.frames(200);
			shot(run, "win");
		});
	}
}
