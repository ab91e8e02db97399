/*
 * Abstract scene2d group for the score game view, whose static factory builds a GameViewScore and
 * whose offset hook does nothing.
 */
package com.qs.pool.view.score;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.qs.pool.panel.ClubPanel;

public abstract class GameViewScoreBase extends Group implements Disposable {
	public ClubPanel clubPanel;
	public static GameViewScoreBase initGameView() {
		return new GameViewScore();
	}

	public void setKeduOffset(float offsetDirection) {

	}

	public float offsetY;
}
