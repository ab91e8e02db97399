/*
 * show builds a stage on the shared extend viewport and batch, adds one WinViewChallenge and takes
 * input. hide disposes both, so showing the screen again builds them afresh.
 */
package com.qs.pool.screen.challenge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.qs.pool.screen.MyScreenAdapter;
import com.qs.pool.view.challenge.WinViewChallenge;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalViewPort;

/**
 * Screen shown when a challenge run ends: the run's result in a WinViewChallenge.
 */
public class WinScreenChallenge extends MyScreenAdapter {
	private WinViewChallenge winView;

	@Override
	public void show() {
		stage = new ShipeiStage(GlobalViewPort.getShipeiExtendViewport(),
				GlobalBatch.getCpuPolygonSpriteBatch());
		winView = new WinViewChallenge();
		stage.addActor(winView);
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
		// Delta is capped at 1/30 s, so one long frame moves the animations by at most that step.
		stage.act(Math.min(delta, 1 / 30f));
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
	}

	@Override
	public void hide() {
		winView.dispose();
		stage.dispose();
	}
}
