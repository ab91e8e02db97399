/*
 * Popup panel for moving GameStateData.instance.aimpoint, a 2D offset measured from the centre of
 * the aim_ball graphic. The constructor loads the layout synchronously and adds a circular touch
 * actor behind aim_ball. Gesture listeners on that actor and on the whole dialog turn touches into
 * a normalised point through setAimP. An endless action moves aim_dot to match that point every
 * frame. show grows the dialog from pos to the screen centre, hide shrinks it back toward pos and
 * then removes the panel, and dispose unloads the layout only once.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.engine.GameStateData;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class AimPanel extends Panel2 implements Disposable {

    /**
     * Together these flags make dispose unload the layout at most once.
     */
    boolean lazyload = true, unloaded = false;
    /**
     * stageToLocalCoordinates converts this vector in place, so after construction it holds
     * panel-local coordinates. It is both where the dialog starts and where hide shrinks it back
     * to.
     */
    private Vector2 pos;
    private String uipath1 = "ccs/panel/aimPanel.json";

    private final float aim_ball1Height;
    private final float aim_ball1Width;

    /**
     * Largest allowed length of aimpoint, in units of the ball's size. An edge sits at 0.5, so
     * 0.475 keeps the point just inside it.
     */
    float maxlength = 0.475f;

    public AimPanel(Vector2 pos) {
        this.pos = pos;

        unloaded = false;
        MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        // finishLoading blocks until the layout is loaded, which lets the get call below succeed
        // right away.
        MyAssets.getManager().finishLoading();

        ManagerUIEditor ccs = MyAssets.getManager().get(uipath1);
        Group root = ccs.createGroup();

        maindia.addActor(root);

        final Actor aim_ball = root.findActor("aim_ball");

        // circular touch area placed behind aim_ball
        Actor aim_ball1 = new Actor(){
            // Accepts only points inside the ellipse inscribed in the bounds. The corner (0,0)
            // gives dx = dy = -0.5, and 0.25 + 0.25 is not below 0.25, so it returns null; the
            // centre returns this.
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if (touchable && getTouchable() != Touchable.enabled) return null;// Cannot touch item, touchable is not enabled
                if (!isVisible()) return null;// Cannot touch item, it is not visible
                if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                    // Calculate distance squared from the center
                    float dx = x / getWidth() - 0.5f;
                    float dy = y / getHeight() - 0.5f;
                    if (dx*dx+dy*dy < 0.5f * 0.5f) return this;
                }
                return null;
            }
        };
        // The actor is inserted behind aim_ball and aim_ball is made untouchable, so touches fall
        // through to the circular actor.
        aim_ball.getParent().addActorBefore(aim_ball, aim_ball1);
        aim_ball.setTouchable(Touchable.disabled);

        // Copying aim_ball's bounds makes the touch actor's local coordinates match the ball
        // graphic.
        aim_ball1.setBounds(aim_ball.getX(), aim_ball.getY(), aim_ball.getWidth(), aim_ball.getHeight());

        aim_ball1Height = aim_ball1.getHeight();
        aim_ball1Width = aim_ball1.getWidth();
        aim_ball1.addListener(new ActorGestureListener(){

            // Holds the aim point in local pixels at touch-down, so a pan moves it by the drag
            // distance instead of jumping to the finger.
            float aimx, aimy;

            float oldx, oldy;

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                float xx = aimx + x - oldx;
                float yy = aimy + y - oldy;

                setAimP(xx, yy);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // A tap places the point directly under the finger.
                setAimP(x, y);
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                oldx = x;
                oldy = y;
                // Converts the normalised point to pixels. For example, x = 0 on a 200-wide ball
                // gives 100, the centre.
                aimx = (GameStateData.instance.aimpoint.x + 0.5f) * aim_ball1Width;
                aimy = (GameStateData.instance.aimpoint.y + 0.5f) * aim_ball1Height;
            }

        });

        Actor aim_dot = root.findActor("aim_dot");
        aim_dot.addAction(new Action(){
            @Override
            public boolean act(float delta) {
                // Computed from aim_ball's bounds, so the dot follows the point no matter which
                // listener changed it.
                float xx = aim_ball.getX() + aim_ball.getWidth() * (GameStateData.instance.aimpoint.x + 0.5f);
                float yy = aim_ball.getY() + aim_ball.getHeight() * (GameStateData.instance.aimpoint.y + 0.5f);

                aim_dot.setPosition(xx, yy, Align.center);
                // Returning false means the action never finishes, so it runs every frame.
                return false;
            }
        });
        aim_dot.setTouchable(Touchable.disabled);

        Actor aim_back = root.findActor("aim_back");
        aim_back.setVisible(false);

        maindia.setTouchable(Touchable.enabled);
        // Dragging anywhere on the dialog also moves the point; only the drag delta is used.
        // Lifting the finger closes the panel, and taps do nothing here.
        maindia.addListener(new ActorGestureListener(){

            float aimx, aimy;

            float oldx, oldy;

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                float xx = aimx + x - oldx;
                float yy = aimy + y - oldy;

                setAimP(xx, yy);
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                oldx = x;
                oldy = y;
                aimx = (GameStateData.instance.aimpoint.x + 0.5f) * aim_ball1Width;
                aimy = (GameStateData.instance.aimpoint.y + 0.5f) * aim_ball1Height;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                hide();

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {

            }

        });
        maindia.setTouchable(Touchable.enabled);

        maindia.setOrigin(Align.center);
        maindia.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());

        // Converts pos into this panel's coordinates so the dialog can be centred on it.
        stageToLocalCoordinates(pos);
        maindia.setPosition(pos.x, pos.y, Align.center);

        // The dialog starts collapsed at pos; show animates it up to full scale.
        maindia.setScale(0);
    }

    private void setAimP(float x, float y){

        // Normalises to a range of -0.5 to 0.5 around the centre. For example, x = 150 on a width
        // of 200 gives 0.25.
        float cx = x / aim_ball1Width - .5f, cy = y / aim_ball1Height - .5f;

        Vector2 aimpoint = GameStateData.instance.aimpoint;

        aimpoint.set(cx, cy);
        // Limits the length to maxlength while keeping the direction.
        aimpoint.clamp(0f, maxlength);

        // snap to straight up/down near the edge, or to the center when close to it
        if (aimpoint.len2() >= maxlength * maxlength * 0.9f * 0.9f){
            // The angle is in degrees, counter-clockwise from +x. With maxlength 0.475, the snap
            // applies from a length of 0.4275, and the centre snap applies at or below 0.0475.
            float angle = aimpoint.angle();

            if (angle >= 80f && angle <= 100f)
                aimpoint.set(0, maxlength);
            else if (angle >= 260 && angle <= 280f)
                aimpoint.set(0, -maxlength);
        }else if (aimpoint.len2() <= 0.1f * 0.1f * maxlength * maxlength)
            aimpoint.set(0, 0);

        // Tells the engine that the shot line has to be recomputed for the new point.
        GameStateData.instance.needUpdateShootline = true;
    }

    @Override
    public void dispose() {
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
        }
    }

    @Override
    public void hide() {
        maindia.addAction(Actions.parallel(Actions.scaleTo(0f, 0f, 0.2f),
                Actions.alpha(0f, 0.2f),
                Actions.moveToAligned(pos.x, pos.y, Align.center, 0.2f)));
        blackback.clearListeners();
        blackback.addAction(Actions.alpha(0f, 0.2f));

        // The 0.3 s delays outlast the 0.2 s shrink, so input stops and the panel is removed only
        // after the animation has finished, followed by onclose.
        addAction(Actions.sequence(Actions.delay(0.3f), Actions.touchable(Touchable.disabled)));
        addAction(Actions.sequence(Actions.delay(0.3f), Actions.visible(false), Actions.run(new Runnable() {
            @Override
            public void run() {
                AimPanel.this.remove();
                onclose();
            }
        })));
    }

    @Override
    public void show() {
        // Grows and fades in the dialog while moving it from pos to the screen centre.
        maindia.addAction(Actions.parallel(Actions.scaleTo(1f, 1f, 0.2f),
                Actions.alpha(1f, 0.2f),
                Actions.moveToAligned(AssetsValues.getWidth()/2f, AssetsValues.getHeight()/2f, Align.center, 0.2f)));

        blackback.addAction(Actions.alpha(1f, 0.5f));

        addAction(Actions.touchable(Touchable.enabled));
        addAction(Actions.visible(true));


    }

    @Override
    protected void onclose() {

    }
}
