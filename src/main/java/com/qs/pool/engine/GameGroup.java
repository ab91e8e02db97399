/*
 * Scene2d group, 2870 by 1610, that draws its children normally. When PoolSetting.debug1 is on and
 * a ShapeRenderer exists, it also draws outlines from the shared GameStateData over them: balls,
 * holes, edges, aim lines and marker points. draw builds box2dTemp from the batch projection and
 * the group's transform before debugRender runs, so the outlines use the group's local
 * coordinates.
 */
package com.qs.pool.engine;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolBlocker;
import com.qs.pool.component.PoolHole;

public class GameGroup extends Group {
    private Matrix4 box2dTemp = new Matrix4();
    /**
     * Stays null when the constructor's sdk check fails; draw checks for null before any debug
     * drawing.
     */
    ShapeRenderer shapeRenderer;

    public GameGroup() {
        setSize(2870, 1610);
        setTouchable(Touchable.childrenOnly);
        // The renderer is created only when there is no PoolGame, or when platformAll.doodle
        // reports an sdk value above 21; setAutoShapeType lets begin() be called without a shape
        // type.
        if ((PoolGame.getGame() != null && PoolGame.getGame().platformAll.doodle.getSdkInt() > 21) || PoolGame.getGame() == null) {
            shapeRenderer = new ShapeRenderer();
            shapeRenderer.setAutoShapeType(true);
        }
        ((Image)GameStateData.instance.gameMidData.ccsg.findActor("stick")).remove();

    }

    private  void debugRender(Batch batch){
        // The batch must end before the ShapeRenderer begins, and it is restarted at the end so
        // the caller can keep drawing.
        batch.end();
        shapeRenderer.begin();
        shapeRenderer.setProjectionMatrix(box2dTemp);
        Entity white = GameStateData.instance.white;
        if (white != null){
            PoolBall ball = white.getComponent(PoolBall.class);
            shapeRenderer.circle(ball.x, ball.y, ball.rad);
        }

        for (Entity e : GameStateData.instance.balls) {
            PoolBall ball = e.getComponent(PoolBall.class);
            shapeRenderer.circle(ball.x, ball.y, ball.rad);
        }
        for (Entity e : GameStateData.instance.holes) {
            PoolHole hole = e.getComponent(PoolHole.class);
            shapeRenderer.circle(hole.x, hole.y, hole.rad);
        }
        for (Entity e : GameStateData.instance.edges) {
            PoolBlocker blocker = e.getComponent(PoolBlocker.class);
            shapeRenderer.line(blocker.x0, blocker.y0,blocker.x1, blocker.y1);
        }
        // These lines use whatever colour is current; the reset to white at the end makes that
        // white on later frames.
        shapeRenderer.line(GameStateData.instance.st,GameStateData.instance.ed);
        shapeRenderer.line(GameStateData.instance.ed,GameStateData.instance.bp);
        shapeRenderer.setColor(Color.RED);
        shapeRenderer.line(GameStateData.instance.ed,GameStateData.instance.wp);

        // Hole interPointers are drawn as red circles of radius 10; null slots are skipped.
        for (int i = 0; i < GameStateData.instance.holes.size; i++) {
            PoolHole holep = GameStateData.instance.holes.get(i).getComponent(PoolHole.class);
            for (int o = 0; o < holep.interPointers.length; o++) {
                Vector2 po = holep.interPointers[o];
                if (po == null)
                    continue;
                shapeRenderer.circle(po.x,po.y,10);
            }
        }
        shapeRenderer.setColor(Color.BLACK);
        shapeRenderer.circle(GameStateData.instance.st.x,GameStateData.instance.st.y,10);
        shapeRenderer.setColor(Color.RED);
        shapeRenderer.circle(GameStateData.instance.bp.x,GameStateData.instance.bp.y,10);
        shapeRenderer.circle(GameStateData.instance.movePos.x,GameStateData.instance.movePos.y,10);
        shapeRenderer.setColor(Color.GREEN);
        shapeRenderer.circle(GameStateData.instance.ed.x,GameStateData.instance.ed.y,10);

        // Joins consecutive vector2s points into a polyline; with a single point the loop runs
        // zero times.
        if(GameStateData.instance.vector2s.size>=1){
            for (int j = 0; j <GameStateData.instance.vector2s.size-1 ; j++) {
                shapeRenderer.line(GameStateData.instance.vector2s.get(j), GameStateData.instance.vector2s.get(j + 1));
            }
        }
        shapeRenderer.setColor(Color.WHITE);
        shapeRenderer.end();
        batch.begin();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The order matters: box2dTemp must hold this frame's projection times the group transform
        // before debugRender reads it.
        box2dTemp.set(batch.getProjectionMatrix());
        box2dTemp.mul(computeTransform());
        if(PoolSetting.debug1 && shapeRenderer != null)
            debugRender(batch);
    }
}
