/*
 * Draws the cue stick behind the white ball in challenge mode and swaps its art when the player
 * picks another stick. Two per-frame actions drive it. The first reads shared game state to place,
 * rotate and fade the stick. The second compares the chosen stick index with user data and
 * rebuilds the actor through initStickActor when it changes. While a shot is in progress the stick
 * slides down and fades out from its last aimed spot. Otherwise it follows the white ball, pulled
 * back by shot power and pushed forward while firing.
 */
package com.qs.pool.view.challenge;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.challenge.GameEngineChallenge;
import com.qs.pool.panel.StickActor;

public class GameMidStickViewChallenge extends Group {

    

    private StickActor stickActor = null;

    /**
     * Index into StickData.instance.sticks of the stick now shown; it falls back to 0 when there
     * is no user data.
     */
    int choosen;

    public GameMidStickViewChallenge(final GameEngineChallenge gameEngine) {

        if (UserData.data != null) {
            choosen = UserData.data.getStick_choosen();
        } else {
            choosen = 0;
        }

        initStickActor();

        //射击时，隐藏球杆。
        addAction(new Action() {//球杆显隐。
            // How far the stick sits back from the ball beyond the power offset. It runs from dis2
            // (20) when not firing down to 0 at full fireShow.
            float dis;
            Vector2 whiteposition = new Vector2();
            Vector2 v2tmp = new Vector2();


            // showalpha fades from 1 to 0 over 0.2 s during a shot and back up otherwise. actorP
            // keeps the last aimed position so the shot animation starts from there.
            float showalpha = 1;
            float fireShow = 0;
            Vector2 actorP = new Vector2();
            float dis2 = 20;

            @Override
            public boolean act(float delta) {

                // Returning false keeps this action running on every frame.
                if (stickActor == null) return false;

                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    // During a shot the particle effect is allowed to finish and sped up tenfold.
                    // When aiming resumes it is restarted at normal speed, but only if its
                    // timescale had been changed.
                    showalpha -= (delta / 0.2f);

                    if (stickActor.particleActor != null) {
                        stickActor.particleActor.getParticleEffect().allowCompletion();
                        stickActor.particleActor.timescale = 10;
                    }
                } else if (GameStateData.instance.balls.size > 0) {
                    showalpha += (delta / 0.2f);
                    if (stickActor.particleActor != null && stickActor.particleActor.timescale != 1) {
                        stickActor.particleActor.getParticleEffect().start();
                        stickActor.particleActor.timescale = 1;
                    }

                }
                showalpha = MathUtils.clamp(showalpha, 0, 1);

                if (GameStateData.instance.fire) {
                    // fireShow rises to 1 over 0.15 s while fire is set. For example, fireShow 0.5
                    // gives dis = 20 * (1 - 0.5) = 10.
                    fireShow += (delta / 0.15f);
                } else {
                    fireShow -= (delta / 0.15f);
                }
                fireShow = MathUtils.clamp(fireShow, 0, 1);
                dis = dis2 * (1 - fireShow);


                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    // During a shot the stick drops up to 100 units below actorP as showalpha
                    // falls. The origin moves by the same amount so the pivot stays at the ball
                    // end.
                    stickActor.setPosition(
                            actorP.x,
                            actorP.y - (1 - showalpha) * 100,
                            Align.top);
                    stickActor.setOrigin(
                            stickActor.getWidth() / 2,
                            stickActor.getHeight() + 0 + (1 - showalpha) * 100);
                    stickActor.getColor().a = showalpha;


                } else {
                    showalpha = MathUtils.clamp(showalpha, 0, 1);

                    // The white ball position is converted from the game group's space, through
                    // stage space, into this group's space.
                    whiteposition = EntityMethod2.getComponentPosition(GameStateData.instance.white );
                    gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(whiteposition);
                    GameMidStickViewChallenge.this.stageToLocalCoordinates(whiteposition);

                    // Shifts the tip 11.7875 units against the aim direction so it rests behind
                    // the ball rather than on its centre.
                    v2tmp.set(GameStateData.instance.forceTarget).nor().scl(-11.7875f);
                    whiteposition.add(v2tmp);


                    // The stick's top is lowered by half the shot power plus dis, and the origin
                    // is raised by the same amount, so rotation still pivots about the ball.
                    stickActor.setPosition(
                            whiteposition.x,
                            whiteposition.y  - GameStateData.instance.stickpowery / 2 - dis,
                            Align.top);


                    stickActor.setOrigin(
                            stickActor.getWidth() / 2,
                            stickActor.getHeight() + GameStateData.instance.stickpowery / 2 + dis);


                    actorP.set(whiteposition.x, whiteposition.y  - GameStateData.instance.stickpowery / 2 - dis);

                    // Subtracting 90 turns the upright stick texture to point along the aim. For
                    // example, aiming right (0°) gives a rotation of -90.
                    stickActor.setRotation(GameStateData.instance.forceTarget.angle() - 90);

                    stickActor.getColor().a = showalpha;


                }

                return false;
            }
        });


        addAction(new Action() {//换成当前选择的球杆。
            @Override
            public boolean act(float delta) {

                if (UserData.data != null) {
                    // The actor is rebuilt only when the chosen index actually changes, not on
                    // every frame.
                    if (choosen != UserData.data.getStick_choosen()) {
                        choosen = UserData.data.getStick_choosen();
                        
                        initStickActor();
                    }
                }

                return false;
            }
        });

    }

    /**
     * Replaces any existing stick actor; choosen must be a valid index into StickData.instance.sticks.
     */
    private void initStickActor() {
        if (stickActor != null) {
            stickActor.remove();
        }


        // effType 0 uses a plain texture from the shared stick sheet. Any other type loads an
        // animated stick with an effect of the given type and height.
        if (StickData.instance.sticks[choosen].effType == 0) {
            stickActor = new StickActor("ccs/game/sticks/allStick.json", StickData.instance.sticks[choosen].path, 0, 0);
        } else {
            stickActor = new StickActor(StickData.instance.sticks[choosen].aniPath, StickData.instance.sticks[choosen].effPath,
                    StickData.instance.sticks[choosen].effType, StickData.instance.sticks[choosen].effHeight);
        }
        if (stickActor != null) {
            addActor(stickActor);
            stickActor.setOrigin(Align.top);
            stickActor.setTouchable(Touchable.disabled);
        }

    }
}
