/*
 * Draws the challenge-mode aiming guides: the line from the cue to the aim point, the ghost target
 * ball, a light band from the target ball, and the predicted white-ball path. It also shows a
 * pulsing arrow over the white ball when that ball is dead. The constructor takes these actors
 * from the shared mid-layer layout, hides them and moves them into one scaled group. Each frame,
 * act turns the guides on only when a new level may be played and the game is idle, or the white
 * is dead with balls remaining. It then calls setLineVisible, setTargetLine, setTargetBall and
 * setTargetLight in that order with aim points from shared state. setTargetLight relies on
 * setLineVisible having already chosen target_light_now.
 */
package com.qs.pool.view.challenge;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.qs.pool.component.PoolBall;
import com.qs.pool.data.AbTestData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.StickDataOne;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.AimLine;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.challenge.GameEngineChallenge;
import com.qs.pool.engine.challenge.GameStateDataChallenge;
import com.qs.pool.screen.challenge.GameScreenChanllenge;
import com.qs.pool.view.CurveActor;

public class GameMidViewChallenge extends Group {
    private final Actor target_ball;
    private final Actor target_line;
    /**
     * Nine light bands; act picks one per frame by mapping the chosen ball number to an index from
     * 0 to 8.
     */
    private final Actor[] target_light = new Actor[9];//光带漩涡。
    private final Group arrow_move;//中央箭头。
    private Actor target_light_now;//当前显示的光带。

    CurveActor target_white;

    static {
        //瞄准线长度。
        int choosen = UserData.data.getStick_choosen();
        // Runs once at class load and dereferences UserData.data, so user data must exist by then.
        // Under A/B variant 2 the aim line length comes from the chosen stick's level table.
        int stickLevel = LevelData.instance.sticklv[choosen];

        StickDataOne one = StickData.instance.sticks[choosen];

        if (AbTestData.instance.abversion10 == 2) {
            AimLine.updateAimLineLength = one.lvl[stickLevel];
        }
    }

    /**
     * Scale of the guide group. Children get 1/sscl (about 2.93) so they keep their native size
     * while their positions live in the scaled space.
     */
    final float sscl = 0.34118468f;


    GameEngineChallenge gameEngine;

    public GameMidViewChallenge(GameEngineChallenge gameEngine) {
        this.gameEngine = gameEngine;

        Group ccsg = GameStateData.instance.gameMidData.ccsg;

        Image image = ccsg.findActor("target_white");
        target_ball = ccsg.findActor("target_ball");
        target_line = ccsg.findActor("target_line");

        target_light[0] = ccsg.findActor("target_light0");
        target_light[1] = ccsg.findActor("target_light1");
        target_light[2] = ccsg.findActor("target_light2");
        target_light[3] = ccsg.findActor("target_light3");
        target_light[4] = ccsg.findActor("target_light4");
        target_light[5] = ccsg.findActor("target_light5");
        target_light[6] = ccsg.findActor("target_light6");
        target_light[7] = ccsg.findActor("target_light7");
        target_light[8] = ccsg.findActor("target_light8");


        // Scaled by sscl and centred at (640, 360), the 2870 by 1610 group is drawn at about 979
        // by 549.
        Group group = new Group();
        group.setSize(2870, 1610);
        group.setOrigin(Align.center);

        group.setScale(sscl);
        group.setPosition(640, 360, Align.center);
        group.setTouchable(Touchable.disabled);

        // Inserting the group right after target_ball in its original parent keeps the guides at
        // that draw depth once they are moved into it.
        target_ball.getParent().addActorAfter(target_ball, group);

        image.setVisible(false);
        target_ball.setVisible(false);
        target_line.setVisible(false);
        target_light[0].setVisible(false);
        target_light[1].setVisible(false);
        target_light[2].setVisible(false);
        target_light[3].setVisible(false);
        target_light[4].setVisible(false);
        target_light[5].setVisible(false);
        target_light[6].setVisible(false);
        target_light[7].setVisible(false);
        target_light[8].setVisible(false);
        target_line.setOrigin(Align.center);
        target_light[0].setOrigin(Align.right);
        target_light[1].setOrigin(Align.right);
        target_light[2].setOrigin(Align.right);
        target_light[3].setOrigin(Align.right);
        target_light[4].setOrigin(Align.right);
        target_light[5].setOrigin(Align.right);
        target_light[6].setOrigin(Align.right);
        target_light[7].setOrigin(Align.right);
        target_light[8].setOrigin(Align.right);
        target_ball.setOrigin(Align.center);

        target_line.setScale(1 / sscl);
        target_light[0].setScale(1 / sscl);
        target_light[1].setScale(1 / sscl);
        target_light[2].setScale(1 / sscl);
        target_light[3].setScale(1 / sscl);
        target_light[4].setScale(1 / sscl);
        target_light[5].setScale(1 / sscl);
        target_light[6].setScale(1 / sscl);
        target_light[7].setScale(1 / sscl);
        target_light[8].setScale(1 / sscl);
        target_ball.setScale(1 / sscl);

        // target_white draws the predicted white path using the hidden image. It joins the group
        // only when a challenge engine with an entity engine exists.
        target_white = new CurveActor(image);
        target_white.setS(1 / sscl);

        if (GameEngineChallenge.instance != null && GameEngineChallenge.instance.engine != null) {
            group.addActor(target_white);
        }

        group.addActor(target_ball);
        group.addActor(target_line);
        group.addActor(target_light[0]);
        group.addActor(target_light[1]);
        group.addActor(target_light[2]);
        group.addActor(target_light[3]);
        group.addActor(target_light[4]);
        group.addActor(target_light[5]);
        group.addActor(target_light[6]);
        group.addActor(target_light[7]);
        group.addActor(target_light[8]);

        // Existing actions are cleared so only the follow action below controls the arrow.
        arrow_move = (Group) ccsg.findActor("arrow_move");
        arrow_move.clearActions();

        arrow_move.addAction(new Action() {
            Vector2 v2 = new Vector2();

            @Override
            public boolean act(float delta) {
                // The arrow shows only when the white ball is dead and balls remain. It is placed
                // on the white ball after converting that position from game-group to local
                // coordinates.
                if (GameStateData.instance.status == GameStateData.GameStatus.DEAD
                        && GameStateData.instance.balls.size > 0) {

                    arrow_move.setVisible(true);
                    v2.set(GameStateData.instance.white.getComponent(PoolBall.class).getPosition());//白球坐标

                    gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.localToStageCoordinates(v2);
                    GameMidViewChallenge.this.stageToLocalCoordinates(v2);


                    arrow_move.setPosition(
                            v2.x, v2.y,
                            Align.center);
                } else {
                    arrow_move.setVisible(false);
                }


                return false;
            }
        });

        Actor jt1 = arrow_move.findActor("jt1");
        Actor jt2 = arrow_move.findActor("jt2");
        Actor jt3 = arrow_move.findActor("jt3");
        Actor jt4 = arrow_move.findActor("jt4");


//隐藏手指。
        ccsg.findActor("handa1").setVisible(false);
        ccsg.findActor("handa2").setVisible(false);

        ccsg.findActor("handb1").setVisible(false);
        ccsg.findActor("handb2").setVisible(false);

        ccsg.findActor("handc1").setVisible(false);
        ccsg.findActor("handc2").setVisible(false);

        // Each of the four arrow pieces drifts 10 units outward (up, right, down, left) while
        // fading out over 1 s. It then pauses 0.5 s and snaps back, fully opaque, repeating
        // forever.
        jt1.addAction(Actions.forever(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(0, 10, 1.0f),
                        Actions.alpha(0, 1.0f)
                ),
                Actions.delay(0.5f),
                Actions.parallel(
                        Actions.moveBy(0, -10),
                        Actions.alpha(1)
                )
        )));
        jt2.addAction(Actions.forever(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(10, 0, 1.0f),
                        Actions.alpha(0, 1.0f)
                ),
                Actions.delay(0.5f),
                Actions.parallel(
                        Actions.moveBy(-10, 0),
                        Actions.alpha(1)
                )
        )));
        jt3.addAction(Actions.forever(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(0, -10, 1.0f),
                        Actions.alpha(0, 1.0f)
                ),
                Actions.delay(0.5f),
                Actions.parallel(
                        Actions.moveBy(0, 10),
                        Actions.alpha(1)
                )
        )));
        jt4.addAction(Actions.forever(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(-10, 0, 1.0f),
                        Actions.alpha(0, 1.0f)
                ),
                Actions.delay(0.5f),
                Actions.parallel(
                        Actions.moveBy(10, 0),
                        Actions.alpha(1)
                )
        )));

        addActor(ccsg);
    }


    /**
     * Shows one light band at a time by hiding the previous band before showing the new one. index
     * must be 0 to 8.
     */
    public void setLineVisible(boolean visible, int index) {
        if (visible) {
            target_ball.setVisible(true);
            target_line.setVisible(true);

            if (target_light_now != null) target_light_now.setVisible(false);

            target_light_now = target_light[index];
            target_light_now.setVisible(true);

            target_white.setVisible(true);
        } else {
            target_ball.setVisible(false);
            target_line.setVisible(false);
            if (target_light_now != null) target_light_now.setVisible(false);
            target_white.setVisible(false);
        }
    }

    Vector2 tmp = new Vector2();


    /**
     * @param st 瞄准线起点。
     * @param ed 瞄准线终点（目标球位置）。
     */
    public void setTargetLine(Vector2 st, Vector2 ed) {
        tmp.set(st).sub(ed);

        // The line is scaled by 1/sscl, so multiplying its width by sscl makes its drawn length
        // equal to the distance less 94.3. For example, points 300 apart give 205.7, set as about
        // 70.2 and drawn as 205.7.
        float width = tmp.len() - 94.3f;


        target_line.setWidth((width) * sscl);
        target_line.setOrigin(Align.center);
        // The line is centred at the midpoint of st and ed and rotated to the angle of st minus
        // ed, in degrees.
        tmp.set(st).add(ed);
        tmp.scl(0.5f);
        target_line.setPosition(tmp.x, tmp.y, Align.center);

        tmp.set(st).sub(ed);
        float radin = tmp.angle();

        target_line.setRotation(radin);
    }


    public void setTargetBall(Vector2 ed) {
        tmp.set(ed);
        target_ball.setPosition(tmp.x, tmp.y, Align.center);
    }

    /**
     * @param ed 瞄准点
     * @param bp 目标球
     * @param wp 预测白球
     */
    public void setTargetLight(Vector2 ed, Vector2 bp, Vector2 wp) {


        // tmp points from the aim point to the target ball. The band length is that distance less
        // 47.15, multiplied by the game group's scale, and then capped.
        tmp.set(bp).sub(ed);

        float tlLineLen = (tmp.len() - 47.15f) * (gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.getScaleX());
        float updateAimLineLength;

        // Under A/B variant 2 the cap is the stick-level length set in the static block; otherwise
        // it is 100. The challenge aim extension multiplies either value.
        if (AbTestData.instance.abversion10 == 2) {
            updateAimLineLength = AimLine.updateAimLineLength;
        } else {
            updateAimLineLength = 100;//default
        }

        if (GameStateDataChallenge.instance.aimextend) {
            updateAimLineLength *= GameStateDataChallenge.instance.aimextendscale;
        }

        tlLineLen = Math.min(tlLineLen, updateAimLineLength);

        // A band with no length left is hidden. Otherwise its right end is placed 94.3 units from
        // ed toward the target ball, and the 180° offset makes its body extend from there away
        // from ed.
        if (tlLineLen > 0) {
            target_light_now.setWidth(
                    tlLineLen
                    
            );

            target_light_now.setOrigin(Align.right);
            target_light_now.setRotation(180 + tmp.angle());

            tmp.setLength(94.3f).add(ed);

            target_light_now.setPosition(tmp.x, tmp.y, Align.right);

            target_light_now.setVisible(true);


        } else {
            target_light_now.setVisible(false);
        }


        tmp.set(wp).sub(ed);
        float whiteLen = (tmp.len()) * (gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.getScaleX());


        whiteLen = Math.min(whiteLen, updateAimLineLength);

        // The predicted white path needs at least two points to form a curve; with fewer it is
        // hidden.
        if (GameStateData.instance.vector2s.size >= 2) {

            target_white.setLine(GameStateData.instance.vector2s);

            target_white.setVisible(true);
        } else {
            target_white.setVisible(false);
        }


    }

    @Override
    public void act(float delta) {
        super.act(delta);


        // While a new level cannot start, every guide stays hidden.
        if (!GameScreenChanllenge.instance.cannewlevel) {
            setLineVisible(false, 0);
        } else {
            if (GameStateData.instance.status == GameStateData.GameStatus.IDLE
                    || (GameStateData.instance.status == GameStateData.GameStatus.DEAD && GameStateData.instance.balls.size > 0)
            ) {


                // While the shot line is waiting for an update and no forced tap is set, the
                // guides stay hidden until the update arrives.
                if (GameStateData.instance.needUpdateShootline && !GameStateData.instance.forceTap) {


                    setLineVisible(false, 0);
                } else {
                    // For example, ball 12 uses band 4 and ball 9 uses band 1, while balls 0 to 8
                    // use their own number.
                    int onBallChoose = GameStateData.instance.onBallChoose;//与光带对应。

                    //9号及以上的球减8，映射到对应的光带。
                    setLineVisible(true, onBallChoose >= 9 ? onBallChoose - 8 : onBallChoose);

                    // The order matters: setLineVisible chooses target_light_now before
                    // setTargetLight resizes it.
                    setTargetLine(GameStateData.instance.st, GameStateData.instance.ed);
                    setTargetBall(GameStateData.instance.ed);
                    setTargetLight(GameStateData.instance.ed, GameStateData.instance.bp, GameStateData.instance.wp);

                }
            } else {
                setLineVisible(false, 0);
            }
        }


    }


}
