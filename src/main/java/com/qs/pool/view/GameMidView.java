/*
 * Extends GameMidViewBase with the aim overlay's per-frame logic. An action pins arrow_move to the
 * white ball while it must be re-placed. act consumes the addLightAnim flag raised by the stick
 * view and starts the light animation. Only while addLightAnimComplete is true does it draw the
 * aim, target and force lines from GameStateData.
 */
package com.qs.pool.view;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Align;
import com.qs.pool.component.PoolBall;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;

public class GameMidView extends GameMidViewBase {

    public GameMidView(GameEngine gameEngine) {
        super(gameEngine);
        arrow_move.addAction(new Action() {
            Vector2 position = new Vector2();

            @Override
            public boolean act(float delta) {
                // The arrow shows only when the white ball was lost, or needs placing to continue,
                // and balls remain.
                if ((GameStateData.instance.status == GameStateData.GameStatus.DEAD || GameStateData.instance.whiteDieToContinue)
                        && GameStateData.instance.balls.size > 0) {
                    arrow_move.setVisible(true);
                    // The ball position is moved from game group coordinates through the stage
                    // into this view's coordinates, so the arrow centers on the ball.
                    position.set(GameStateData.instance.white.getComponent(PoolBall.class).getPosition());
                    gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(position);
                    GameMidView.this.stageToLocalCoordinates(position);
                    arrow_move.setPosition(position.x, position.y, Align.center);
                } else {
                    arrow_move.setVisible(false);
                }
                return false;
            }
        });
    }

    @Override
    public void act(float delta) {
        // Actions and children run first, so the flags they set this frame are handled below.
        super.act(delta);
        if (gameEngine.isShutdown())
            return;
        if (GameStateData.instance.addLightAnim) {
            GameStateData.instance.addLightAnim = false;
            // Lines are hidden and addLightAnimComplete is cleared before the light animation
            // starts, so no lines are drawn until it reports completion.
            addLightAnimComplete = false;
            updateLines(false);
            addLightAnim();
        }
        if (addLightAnimComplete) {
            if (GameStateData.instance.status == GameStateData.GameStatus.IDLE || (GameStateData.instance.status == GameStateData.GameStatus.DEAD && GameStateData.instance.balls.size > 0)) {
                // Lines stay hidden while the shot line waits to be recomputed, unless forceTap is
                // set.
                if (GameStateData.instance.needUpdateShootline && !GameStateData.instance.forceTap) {
                    setLineVisible(false, 0);
                } else {
                    // Choices of 9 or more are shifted down by 8, so 9 becomes 1 and 15 becomes 7;
                    // lower values pass through unchanged.
                    setLineVisible(true, GameStateData.instance.onBallChoose >= 9 ? GameStateData.instance.onBallChoose - 8 : GameStateData.instance.onBallChoose);
                    setTargetLine(GameStateData.instance.st, GameStateData.instance.ed);
                    setTargetBall(GameStateData.instance.ed);
                    setTargetLight(GameStateData.instance.st, GameStateData.instance.ed, GameStateData.instance.bp);
                    setTargetArrow(GameStateData.instance.ed, GameStateData.instance.bp);
                    setForceLine(GameStateData.instance.st, GameStateData.instance.ed, GameStateData.instance.bp);
                }
            } else {
                setLineVisible(false, 0);
            }
        }

        // Checked last, so placing the white ball hides the lines whatever was set above.
        if (GameStateData.instance.whiteBallToMove) {
            setLineVisible(false, 0);
        }
    }
}
