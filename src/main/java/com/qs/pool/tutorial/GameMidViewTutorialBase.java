/*
 * Base group for the tutorial's middle view. It holds the tutorial view and the guide spine path,
 * and its factory always builds the GameMidViewTutorialP subclass.
 */
package com.qs.pool.tutorial;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.pool.engine.tuto.GameEngineTutorial;
import com.qs.pool.view.TutorialView;

public class GameMidViewTutorialBase extends Group{

	public TutorialView tutorialView;
	public final String fingerSpinePath = "spine8/guide.json";
	public boolean doAction = false;

	public static GameMidViewTutorialBase initGameMidViewTutor(GameEngineTutorial gameEngine , GameViewTutorialP gameview,final Group panel){
		GameMidViewTutorialBase midView = new GameMidViewTutorialP(gameEngine,gameview,panel);
		return midView;
	}

	public void dispose() {
	}
}
