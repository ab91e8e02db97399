/*
 * Base screen that owns a stage. On resume, if the resume-ad flag is set and a stage exists, it
 * clears the flag and schedules an interstitial ad half a second later.
 */
package com.qs.pool.screen;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.qs.pool.PoolGame;
import com.qs.stage.ShipeiStage;

public class MyScreenAdapter extends ScreenAdapter {
	public ShipeiStage stage;
	@Override
	public void resume() {
		if(PoolGame.getGame()!=null&&PoolGame.resumeShowAd&& stage !=null) {
			PoolGame.resumeShowAd =false;
			stage. getRoot(). addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable() {
				@Override
				public void run() {
					// Shown only when more than 5000 ms have passed since PoolGame.lastAdTime,
					// checked when the delayed action runs.
					if (System.currentTimeMillis()-PoolGame.lastAdTime>5000)
					PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_back");
				}
			})));
		}
		super.resume();
	}
}
