/*
 * Drives the aiming overlay of the table's middle view: the cue line, the ghost ball, the
 * direction light toward the object ball, a scrolling arrow strip, and highlight copies that grow
 * with shot power. The constructor finds actors in the shared ccsg scene, makes stretchable
 * nine-patch copies, and reparents everything into group2, whose scale is the reciprocal of its
 * children's. updateLines rebuilds the set for the chosen ball, the set* and change* methods place
 * actors from the points st, ed, bp and wp held in GameStateData, and addLightAnim grows them in
 * over several frames. A reduced shot simulation (simulateShoot, doRunning, doRunning2) moves a
 * scratch PoolBall under the game's friction config to measure travel distance, which sizes the
 * highlights. The shared tmp vector and the *_now references carry state between these calls.
 */
package com.qs.pool.view;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.qs.pool.Config;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolBlocker;
import com.qs.pool.component.PoolHole;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * 游戏中间界面的瞄准线部分代码
 */
public class GameMidViewBase extends Group {

    /**
     * hitx0 and hity0 are written by getNextHitTime for a blocker as the contact point of the
     * soonest hit it found; doRunning copies them into hitx and hity once that hit is taken, and
     * doHit(ball) reflects about the normal from that point. Being static, they are shared by all
     * instances.
     */
    static float hitx, hity, hitx0, hity0;
    /**
     * Sentinel returned by every workout and getNextHitTime variant when no contact is found;
     * doRunning compares hit times with its 0.016 step, so this value simply means no hit inside
     * the step.
     */
    public static final float MAX_TIME = 60f * 60f;

    /**
     * Scale given to group2; every actor added to it is scaled by 2.930964, the reciprocal of this
     * value, so children draw at their source size while being positioned in group2 units. Lengths
     * measured in group2 units are multiplied by sscl before becoming a width for the same reason.
     */
    protected final float sscl = 0.34118468f;

    protected GameEngine gameEngine;
    protected Group ccsg;

    /**
     * The active ghost-ball and cue-line actors; changeLine repoints them to the extend variants,
     * so later calls resize whichever pair is current.
     */
    protected Actor target_ball;
    protected Actor target_line;
    /**
     * One direction light per ball choice, indexed by the ballchoose value from updateLines or
     * setLineVisible; changeLine repoints this array to target_extendLight.
     */
    protected Actor[] target_light = new Actor[9];
    /**
     * The light from target_light that is currently shown; changeTargetLight, setTargetLight and
     * addLightAnim use it directly, so changeLine or setLineVisible must assign it first.
     */
    protected Actor target_light_now;
    /**
     * Extend variants that changeLine swaps into the active fields; the red variants are sized,
     * placed in group2 and hidden by the constructor.
     */
    protected Actor target_extendBall, target_extendLine, target_ball_red, target_extendBall_red;
    protected Actor target_line_red, target_extendLine_red;
    protected Actor[] target_extendLight = new Actor[9];
    /**
     * arrows holds one template image per ball choice; target_arrow_now picks one, and
     * initTargetArrow and setTargetArrow copy its texture region into 22 moving arrows inside the
     * target_arrow group. pre_target_arrow records the template the current children were built
     * from.
     */
    protected Actor target_arrow_now;
    protected Actor[] arrows = new Actor[9];
    protected Group target_arrow;
    protected Actor pre_target_arrow;

    /**
     * In SELECTHIT mode these lines run from the contact point toward wp; hitLine_now and
     * hitLine_now_hl point at the pair in use, and changeLine and changeHitLine switch them to the
     * extend variants.
     */
    protected Actor hitLine;
    protected Actor extendHitLine;
    protected Actor hitLine_now;
    protected Actor hitLine_hl, extendHitLine_hl;
    protected Actor hitLine_now_hl;

    // 加高亮
    protected Actor targetBall_hl;
    /**
     * Highlight copies, drawn behind the normal pieces in group2, that setForceLine sizes from the
     * simulated shot distance; changeForceLine repoints targetBall_hl, targetLine_hl_now and
     * targetLight_hl to the extend variants.
     */
    protected Actor targetLine_hl;
    protected Actor[] targetLight_hl = new Actor[9];
    protected Actor extendBall_hl;
    protected Actor extendLine_hl, extendLineMax_hl;
    protected Actor[] extendLight_hl = new Actor[9];

    protected Actor targetLine_hl_now;
    protected Actor targetLight_hl_now;

    /**
     * Group whose jt1 to jt4 children receive endless nudge animations in the constructor.
     */
    protected final Group arrow_move;

    /**
     * Fade zone for the arrow strip, 20% of its width; an arrow inside it gets an alpha
     * proportional to its x.
     */
    protected float hideLength;
    /**
     * Scratch vector shared by most methods; each method overwrites it step by step, so the order
     * of set, sub and setLength calls inside a method decides which direction a later setRotation
     * or setPosition reads.
     */
    protected Vector2 tmp = new Vector2();
    protected Group group2;

    /**
     * Set by addLightAnim when its grow animation ends; it switches the light, arrow strip, hit
     * line and highlights from capped to full lengths and lets the arrows scroll.
     */
    protected boolean extendLight = false;
    protected boolean addLightAnimComplete = true;
    /**
     * Set at the start of addLightAnim; makes setTargetLine add 94.3 to the cue-line length
     * instead of subtracting it.
     */
    protected boolean extendLine = false;

    /**
     * Builds the overlay from ccsg in GameStateData.gameMidData; every named actor must exist
     * there, and each nine-patch source must be an Image with a TextureRegionDrawable, or this
     * constructor fails. All pieces start hidden, and ccsg is added to this group last.
     */
    public GameMidViewBase(GameEngine gameEngine) {
        this.gameEngine = gameEngine;
        ccsg = GameStateData.instance.gameMidData.ccsg;
        target_ball = ccsg.findActor("target_ball");
        target_line = ccsg.findActor("target_line");
        // getNinePatch returns a new Image made from the named one and hides the source, so the
        // copy appears only once it is added to group2 below; the two ints are the left and right
        // cap widths that stay unstretched when the width changes.
        hitLine = getNinePatch("target_line", 0, 0);
        extendHitLine = getNinePatch("extendHitLine", 13, 0);

        targetBall_hl = ccsg.findActor("targetBall_hl");
        // Alpha is set only here; the later setVisible calls do not touch it, so these highlights
        // stay translucent.
        targetBall_hl.getColor().a = 0.5f;
        targetLine_hl = ccsg.findActor("targetLine_hl");
        // Nine highlight lights, one per ball choice, each with 3-pixel left and right caps.
        targetLight_hl[0] = getNinePatch("targetLight0_hl", 3, 0);
        targetLight_hl[1] = getNinePatch("targetLight1_hl", 3, 0);
        targetLight_hl[2] = getNinePatch("targetLight2_hl", 3, 0);
        targetLight_hl[3] = getNinePatch("targetLight3_hl", 3, 0);
        targetLight_hl[4] = getNinePatch("targetLight4_hl", 3, 0);
        targetLight_hl[5] = getNinePatch("targetLight5_hl", 3, 0);
        targetLight_hl[6] = getNinePatch("targetLight6_hl", 3, 0);
        targetLight_hl[7] = getNinePatch("targetLight7_hl", 3, 0);
        targetLight_hl[8] = getNinePatch("targetLight8_hl", 3, 0);

        extendBall_hl = ccsg.findActor("extendBall_hl");
        extendBall_hl.getColor().a = 0.2f;
        extendLine_hl = getNinePatch("extendLine_hl", 13, 13);
        extendLine_hl.getColor().a = 0.4f;
        extendLineMax_hl = getNinePatch("extendLineMax_hl", 13, 13);
        extendLineMax_hl.getColor().a = 0.6f;

        // The extend pieces use 13-pixel caps on both sides.
        extendLight_hl[0] = getNinePatch("extendLight0_hl", 13, 13);
        extendLight_hl[1] = getNinePatch("extendLight1_hl", 13, 13);
        extendLight_hl[2] = getNinePatch("extendLight2_hl", 13, 13);
        extendLight_hl[3] = getNinePatch("extendLight3_hl", 13, 13);
        extendLight_hl[4] = getNinePatch("extendLight4_hl", 13, 13);
        extendLight_hl[5] = getNinePatch("extendLight5_hl", 13, 13);
        extendLight_hl[6] = getNinePatch("extendLight6_hl", 13, 13);
        extendLight_hl[7] = getNinePatch("extendLight7_hl", 13, 13);
        extendLight_hl[8] = getNinePatch("extendLight8_hl", 13, 13);

        target_light[0] = ccsg.findActor("target_light0");
        target_light[1] = ccsg.findActor("target_light1");
        target_light[2] = ccsg.findActor("target_light2");
        target_light[3] = ccsg.findActor("target_light3");
        target_light[4] = ccsg.findActor("target_light4");
        target_light[5] = ccsg.findActor("target_light5");
        target_light[6] = ccsg.findActor("target_light6");
        target_light[7] = ccsg.findActor("target_light7");
        target_light[8] = ccsg.findActor("target_light8");

        target_extendBall = ccsg.findActor("target_extendBall");
        target_extendLine = getNinePatch("target_extendLine", 13, 13);
        target_extendLight[0] = getNinePatch("target_extendLight0", 13, 13);
        target_extendLight[1] = getNinePatch("target_extendLight1", 13, 13);
        target_extendLight[2] = getNinePatch("target_extendLight2", 13, 13);
        target_extendLight[3] = getNinePatch("target_extendLight3", 13, 13);
        target_extendLight[4] = getNinePatch("target_extendLight4", 13, 13);
        target_extendLight[5] = getNinePatch("target_extendLight5", 13, 13);
        target_extendLight[6] = getNinePatch("target_extendLight6", 13, 13);
        target_extendLight[7] = getNinePatch("target_extendLight7", 13, 13);
        target_extendLight[8] = getNinePatch("target_extendLight8", 13, 13);

        arrows[0] = ccsg.findActor("arrow0");
        arrows[1] = ccsg.findActor("arrow1");
        arrows[2] = ccsg.findActor("arrow2");
        arrows[3] = ccsg.findActor("arrow3");
        arrows[4] = ccsg.findActor("arrow4");
        arrows[5] = ccsg.findActor("arrow5");
        arrows[6] = ccsg.findActor("arrow6");
        arrows[7] = ccsg.findActor("arrow7");
        arrows[8] = ccsg.findActor("arrow8");

        target_ball_red = ccsg.findActor("target_ball_red");
        target_extendBall_red = ccsg.findActor("target_extendBall_red");

        target_line_red = ccsg.findActor("target_line_red");
        target_extendLine_red = getNinePatch("target_extendLine_red", 13, 13);

        // Second nine-patch copies built from the targetLine_hl and extendLine_hl source images.
        hitLine_hl = getNinePatch("targetLine_hl", 0, 0);
        extendHitLine_hl = getNinePatch("extendLine_hl", 13, 13);
        extendHitLine_hl.getColor().a = 0.4f;

        // Sized from a nine-patch light so the arrow strip has the same height; initTargetArrow
        // and setTargetArrow centre their arrows vertically on this height.
        target_arrow = new Group();
        target_arrow.setSize(target_extendLight[0].getWidth(), target_extendLight[0].getHeight());

        // 2870 by 1610 units scaled about the centre by sscl gives roughly 979 by 549 on screen,
        // centred at (640, 360); touches pass through.
        group2 = new Group();
        group2.setSize(2870f, 1610f);
        group2.setOrigin(Align.center);
        group2.setScale(0.34118468f);
        group2.setPosition(640, 360, Align.center);
        group2.setTouchable(Touchable.disabled);

        // group2 is inserted right after target_ball in its current parent, before target_ball is
        // moved into group2 below, so the overlay takes target_ball's slot in the draw order;
        // after the move target_ball would already belong to group2.
        target_ball.getParent().addActorAfter(target_ball, group2);

        // Everything starts hidden; changeLine and setLineVisible show the needed parts.
        target_ball.setVisible(false);
        target_line.setVisible(false);

        hitLine.setVisible(false);
        extendHitLine.setVisible(false);

        target_light[0].setVisible(false);
        target_light[1].setVisible(false);
        target_light[2].setVisible(false);
        target_light[3].setVisible(false);
        target_light[4].setVisible(false);
        target_light[5].setVisible(false);
        target_light[6].setVisible(false);
        target_light[7].setVisible(false);
        target_light[8].setVisible(false);

        targetBall_hl.setVisible(false);
        targetLine_hl.setVisible(false);
        targetLight_hl[0].setVisible(false);
        targetLight_hl[1].setVisible(false);
        targetLight_hl[2].setVisible(false);
        targetLight_hl[3].setVisible(false);
        targetLight_hl[4].setVisible(false);
        targetLight_hl[5].setVisible(false);
        targetLight_hl[6].setVisible(false);
        targetLight_hl[7].setVisible(false);
        targetLight_hl[8].setVisible(false);

        extendBall_hl.setVisible(false);
        extendLine_hl.setVisible(false);
        extendLineMax_hl.setVisible(false);

        extendLight_hl[0].setVisible(false);
        extendLight_hl[1].setVisible(false);
        extendLight_hl[2].setVisible(false);
        extendLight_hl[3].setVisible(false);
        extendLight_hl[4].setVisible(false);
        extendLight_hl[5].setVisible(false);
        extendLight_hl[6].setVisible(false);
        extendLight_hl[7].setVisible(false);
        extendLight_hl[8].setVisible(false);

        target_extendBall.setVisible(false);
        target_extendLine.setVisible(false);
        target_extendLight[0].setVisible(false);
        target_extendLight[1].setVisible(false);
        target_extendLight[2].setVisible(false);
        target_extendLight[3].setVisible(false);
        target_extendLight[4].setVisible(false);
        target_extendLight[5].setVisible(false);
        target_extendLight[6].setVisible(false);
        target_extendLight[7].setVisible(false);
        target_extendLight[8].setVisible(false);

        arrows[0].setVisible(false);
        arrows[1].setVisible(false);
        arrows[2].setVisible(false);
        arrows[3].setVisible(false);
        arrows[4].setVisible(false);
        arrows[5].setVisible(false);
        arrows[6].setVisible(false);
        arrows[7].setVisible(false);
        arrows[8].setVisible(false);
        target_arrow.setVisible(false);

        target_ball_red.setVisible(false);
        target_line_red.setVisible(false);
        target_extendBall_red.setVisible(false);
        target_extendLine_red.setVisible(false);

        hitLine_hl.setVisible(false);
        extendHitLine_hl.setVisible(false);

        // A right origin makes rotation pivot about the end placed next to a ball, the end the
        // set* methods anchor with Align.right; centred actors are placed by their midpoint.
        hitLine.setOrigin(Align.right);
        extendHitLine.setOrigin(Align.right);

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
        targetBall_hl.setOrigin(Align.center);
        targetLine_hl.setOrigin(Align.right);
        extendLineMax_hl.setOrigin(Align.right);

        targetLight_hl[0].setOrigin(Align.right);
        targetLight_hl[1].setOrigin(Align.right);
        targetLight_hl[2].setOrigin(Align.right);
        targetLight_hl[3].setOrigin(Align.right);
        targetLight_hl[4].setOrigin(Align.right);
        targetLight_hl[5].setOrigin(Align.right);
        targetLight_hl[6].setOrigin(Align.right);
        targetLight_hl[7].setOrigin(Align.right);
        targetLight_hl[8].setOrigin(Align.right);

        extendBall_hl.setOrigin(Align.center);
        extendLine_hl.setOrigin(Align.center);

        extendLight_hl[0].setOrigin(Align.right);
        extendLight_hl[1].setOrigin(Align.right);
        extendLight_hl[2].setOrigin(Align.right);
        extendLight_hl[3].setOrigin(Align.right);
        extendLight_hl[4].setOrigin(Align.right);
        extendLight_hl[5].setOrigin(Align.right);
        extendLight_hl[6].setOrigin(Align.right);
        extendLight_hl[7].setOrigin(Align.right);
        extendLight_hl[8].setOrigin(Align.right);

        target_extendLine.setOrigin(Align.center);

        target_extendLight[0].setOrigin(Align.right);
        target_extendLight[1].setOrigin(Align.right);
        target_extendLight[2].setOrigin(Align.right);
        target_extendLight[3].setOrigin(Align.right);
        target_extendLight[4].setOrigin(Align.right);
        target_extendLight[5].setOrigin(Align.right);
        target_extendLight[6].setOrigin(Align.right);
        target_extendLight[7].setOrigin(Align.right);
        target_extendLight[8].setOrigin(Align.right);

        target_extendBall.setOrigin(Align.center);

        arrows[0].setOrigin(Align.center);
        arrows[1].setOrigin(Align.center);
        arrows[2].setOrigin(Align.center);
        arrows[3].setOrigin(Align.center);
        arrows[4].setOrigin(Align.center);
        arrows[5].setOrigin(Align.center);
        arrows[6].setOrigin(Align.center);
        arrows[7].setOrigin(Align.center);
        arrows[8].setOrigin(Align.center);

        target_arrow.setOrigin(Align.right);

        target_ball_red.setOrigin(Align.center);

        target_line_red.setOrigin(Align.center);

        target_extendBall_red.setOrigin(Align.center);

        target_extendLine_red.setOrigin(Align.center);

        hitLine_hl.setOrigin(Align.right);
        extendHitLine_hl.setOrigin(Align.right);

        // 2.930964 is the reciprocal of sscl, so each child cancels group2's shrink and draws at
        // its source size.
        hitLine.setScale(2.930964f);
        extendHitLine.setScale(2.930964f);
        target_line.setScale(2.930964f);
        target_light[0].setScale(2.930964f);
        target_light[1].setScale(2.930964f);
        target_light[2].setScale(2.930964f);
        target_light[3].setScale(2.930964f);
        target_light[4].setScale(2.930964f);
        target_light[5].setScale(2.930964f);
        target_light[6].setScale(2.930964f);
        target_light[7].setScale(2.930964f);
        target_light[8].setScale(2.930964f);
        target_ball.setScale(2.930964f);
        targetBall_hl.setScale(2.930964f);
        targetLine_hl.setScale(2.930964f);
        targetLight_hl[0].setScale(2.930964f);
        targetLight_hl[1].setScale(2.930964f);
        targetLight_hl[2].setScale(2.930964f);
        targetLight_hl[3].setScale(2.930964f);
        targetLight_hl[4].setScale(2.930964f);
        targetLight_hl[5].setScale(2.930964f);
        targetLight_hl[6].setScale(2.930964f);
        targetLight_hl[7].setScale(2.930964f);
        targetLight_hl[8].setScale(2.930964f);
        extendBall_hl.setScale(2.930964f);
        extendLine_hl.setScale(2.930964f);
        extendLineMax_hl.setScale(2.930964f);
        extendLight_hl[0].setScale(2.930964f);
        extendLight_hl[1].setScale(2.930964f);
        extendLight_hl[2].setScale(2.930964f);
        extendLight_hl[3].setScale(2.930964f);
        extendLight_hl[4].setScale(2.930964f);
        extendLight_hl[5].setScale(2.930964f);
        extendLight_hl[6].setScale(2.930964f);
        extendLight_hl[7].setScale(2.930964f);
        extendLight_hl[8].setScale(2.930964f);
        target_extendLine.setScale(2.930964f);
        target_extendLight[0].setScale(2.930964f);
        target_extendLight[1].setScale(2.930964f);
        target_extendLight[2].setScale(2.930964f);
        target_extendLight[3].setScale(2.930964f);
        target_extendLight[4].setScale(2.930964f);
        target_extendLight[5].setScale(2.930964f);
        target_extendLight[6].setScale(2.930964f);
        target_extendLight[7].setScale(2.930964f);
        target_extendLight[8].setScale(2.930964f);
        target_extendBall.setScale(2.930964f);
        arrows[0].setScale(2.930964f);
        arrows[1].setScale(2.930964f);
        arrows[2].setScale(2.930964f);
        arrows[3].setScale(2.930964f);
        arrows[4].setScale(2.930964f);
        arrows[5].setScale(2.930964f);
        arrows[6].setScale(2.930964f);
        arrows[7].setScale(2.930964f);
        arrows[8].setScale(2.930964f);
        target_arrow.setScale(2.930964f);
        target_ball_red.setScale(2.930964f);
        target_line_red.setScale(2.930964f);
        target_extendBall_red.setScale(2.930964f);
        target_extendLine_red.setScale(2.930964f);
        hitLine_hl.setScale(2.930964f);
        extendHitLine_hl.setScale(2.930964f);

        // addActor takes each actor out of its old parent in ccsg. Order here is draw order:
        // extend highlights first, then normal highlights, then the normal lines, the arrow strip
        // and finally the red variants on top.
        group2.addActor(extendBall_hl);
        group2.addActor(extendLine_hl);
        group2.addActor(extendHitLine_hl);
        group2.addActor(extendLineMax_hl);
        group2.addActor(extendLight_hl[0]);
        group2.addActor(extendLight_hl[1]);
        group2.addActor(extendLight_hl[2]);
        group2.addActor(extendLight_hl[3]);
        group2.addActor(extendLight_hl[4]);
        group2.addActor(extendLight_hl[5]);
        group2.addActor(extendLight_hl[6]);
        group2.addActor(extendLight_hl[7]);
        group2.addActor(extendLight_hl[8]);
        group2.addActor(targetBall_hl);
        group2.addActor(targetLine_hl);
        group2.addActor(hitLine_hl);
        group2.addActor(targetLight_hl[0]);
        group2.addActor(targetLight_hl[1]);
        group2.addActor(targetLight_hl[2]);
        group2.addActor(targetLight_hl[3]);
        group2.addActor(targetLight_hl[4]);
        group2.addActor(targetLight_hl[5]);
        group2.addActor(targetLight_hl[6]);
        group2.addActor(targetLight_hl[7]);
        group2.addActor(targetLight_hl[8]);
        group2.addActor(target_ball);
        group2.addActor(target_line);
        group2.addActor(hitLine);
        group2.addActor(extendHitLine);
        group2.addActor(target_light[0]);
        group2.addActor(target_light[1]);
        group2.addActor(target_light[2]);
        group2.addActor(target_light[3]);
        group2.addActor(target_light[4]);
        group2.addActor(target_light[5]);
        group2.addActor(target_light[6]);
        group2.addActor(target_light[7]);
        group2.addActor(target_light[8]);
        group2.addActor(target_extendBall);
        group2.addActor(target_extendLine);
        group2.addActor(target_extendLight[0]);
        group2.addActor(target_extendLight[1]);
        group2.addActor(target_extendLight[2]);
        group2.addActor(target_extendLight[3]);
        group2.addActor(target_extendLight[4]);
        group2.addActor(target_extendLight[5]);
        group2.addActor(target_extendLight[6]);
        group2.addActor(target_extendLight[7]);
        group2.addActor(target_extendLight[8]);
        group2.addActor(target_arrow);
        group2.addActor(target_ball_red);
        group2.addActor(target_line_red);
        group2.addActor(target_extendBall_red);
        group2.addActor(target_extendLine_red);

        // Default highlight line until setForceLine or changeForceLine switches it.
        targetLine_hl_now = targetLine_hl;

        // Must be a Group, since its jt children are looked up by name.
        arrow_move = (Group) ccsg.findActor("arrow_move");
        arrow_move.clearActions();

        hitLine_now = hitLine;
        hitLine_now_hl = hitLine_hl;
        Actor jt1 = arrow_move.findActor("jt1");
        Actor jt2 = arrow_move.findActor("jt2");
        Actor jt3 = arrow_move.findActor("jt3");
        Actor jt4 = arrow_move.findActor("jt4");

        // The hand actors are found only to be hidden.
        Actor handa1 = ccsg.findActor("handa1");
        handa1.setVisible(false);
        Actor handa2 = ccsg.findActor("handa2");
        handa2.setVisible(false);
        Actor handb1 = ccsg.findActor("handb1");
        handb1.setVisible(false);
        Actor handb2 = ccsg.findActor("handb2");
        handb2.setVisible(false);
        Actor handc1 = ccsg.findActor("handc1");
        handc1.setVisible(false);
        Actor handc2 = ccsg.findActor("handc2");
        handc2.setVisible(false);

        // Each arrow drifts 10 units (up, right, down and left for jt1 to jt4) while fading out
        // over one second, waits half a second, then jumps back and becomes opaque at once,
        // because the return moveBy and alpha have no duration; forever repeats the cycle.
        jt1.addAction(forever(sequence(parallel(Actions.moveBy(0, 10, 1f), alpha(0, 1f)), delay(0.5f), parallel(Actions.moveBy(0, -10), alpha(1f)))));
        jt2.addAction(forever(sequence(parallel(Actions.moveBy(10, 0, 1f), alpha(0, 1f)), delay(0.5f), parallel(Actions.moveBy(-10, 0), alpha(1f)))));
        jt3.addAction(forever(sequence(parallel(Actions.moveBy(0, -10, 1f), alpha(0, 1f)), delay(0.5f), parallel(Actions.moveBy(0, 10), alpha(1f)))));
        jt4.addAction(forever(sequence(parallel(Actions.moveBy(-10, 0, 1f), alpha(0, 1f)), delay(0.5f), parallel(Actions.moveBy(10, 0), alpha(1f)))));

        // Attaching ccsg last places the whole scene, now holding group2, under this view.
        addActor(ccsg);
    }

    // 切换为延长线的高亮部件
    private void changeForceLine() {
        // After this, targetBall_hl, targetLine_hl_now and targetLight_hl name the extend actors,
        // so setForceLine and setLineVisible drive those; reassigning the array reference makes
        // ballchoose index the extend lights.
        targetBall_hl = extendBall_hl;
        targetLine_hl_now = extendLine_hl;
        targetLight_hl = extendLight_hl;
    }

    /**
     * Lays out hitLine_now for the extended case during updateLines with the same width rule as
     * the extended branch of setHitLine, but leaves both hit lines hidden and points
     * hitLine_now_hl at extendHitLine_hl; setHitLine or setLineVisible shows them later. A hole
     * target just hides the line.
     */
    private void changeHitLine(Vector2 st, Vector2 ed, Vector2 bp, Vector2 wp) {
        if (GameStateData.instance.onShootLineHole) {
            hitLine_now.setVisible(false);
            return;
        }

        float sx = gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.getScaleX();

        // newPos is ed plus 47.15 along ed - wp, the point 47.15 past ed on the side away from wp;
        // e.g. wp (0,0) and ed (100,0) give (147.15, 0).
        tmp.set(ed).sub(wp);
        tmp.setLength(tmp.len() + 47.15f);
        Vector2 newPos = new Vector2(tmp).add(wp);

        // maxWidth is |wp - ed| + 47.15 with a floor of 117.875 before scaling by the game group's
        // X scale; ed 50 from wp gives 97.15, raised to 117.875.
        tmp.set(wp).sub(ed);
        tmp.setLength(tmp.len() + 47.15f);
        float maxWidth = tmp.len();
        if (maxWidth < 117.875f) {
            maxWidth = 117.875f;
        }
        maxWidth = maxWidth * sx;

        // For a ball target the base length is scaled by the absolute angle between st - ed and ed
        // - bp over 90 and floored at 282.9 times the group scale; e.g. 130 at 45 degrees gives 65
        // before the floor.
        float baseDis = extendLight ? 130f : 100f;
        if (GameStateData.instance.onShootLineBall) {
            baseDis *= Math.abs(new Vector2(st).sub(ed).angle(new Vector2(ed).sub(bp))) / 90f;
            float minDis = 282.90002f * sx;
            if (baseDis <= minDis) {
                baseDis = minDis;
            }
        }

        // The line starts one unit past newPos along wp - ed, and its left end is the pivot, so
        // the rotation keeps it attached there.
        float width = Math.min(maxWidth, baseDis);
        if (width > 0) {
            hitLine_now.setWidth(width);
            hitLine_now.setOrigin(Align.left);
            hitLine_now.setRotation(tmp.angle());

            tmp.nor();
            newPos.add(tmp);

            hitLine_now.setPosition(newPos.x, newPos.y, Align.left);
        }
        hitLine_now.setVisible(false);
        hitLine_now_hl.setVisible(false);
        hitLine_now_hl = extendHitLine_hl;
    }

    /**
     * Marks the ball as in the hole and stores its entry velocity in ivx and ivy; getNextHitTime
     * for that same hole then returns ball.vis.
     */
    private void doHit(PoolBall ball, PoolHole hole) {
        ball.inHole = hole;
        ball.ivx = ball.vx;
        ball.ivy = ball.vy;
    }

    // 计算球与挡板的下一次碰撞时间
    private float getNextHitTime(PoolBall ball, PoolBlocker blocker) {
        // Soonest contact of the moving ball with a blocker segment: each endpoint is tested as a
        // circle of the ball's radius, and the flat face with a ray from the ball's leading
        // surface point. hitx0 and hity0 end on the contact point of the soonest test, or on the
        // first endpoint when every test returns MAX_TIME.
        float x1 = blocker.x0;
        float y1 = blocker.y0;
        float x2 = blocker.x1;
        float y2 = blocker.y1;
        // Endpoint test: the endpoint counts as touching once it lies at distance rad from the
        // ball centre.
        float workout = workout(ball.x - x1, ball.y - y1, ball.vx, ball.vy, ball.rad);
        hitx0 = x1;
        hity0 = y1;
        float workout2 = workout(ball.x - x2, ball.y - y2, ball.vx, ball.vy, ball.rad);
        if (workout2 < workout) {
            hitx0 = x2;
            hity0 = y2;
            workout = workout2;
        }
        // dr is the segment length used to normalise the direction and to bound the face test; a
        // zero-length segment makes dx and dy non-finite.
        float dx = x2 - x1, dy = y2 - y1;
        float dr = (float) Math.sqrt(dx * dx + dy * dy);
        dx /= dr;
        dy /= dr; // 归一化
        // (ddx, ddy) is the segment normal scaled to the radius and flipped to point along the
        // velocity, so centre plus it is the surface point that meets the wall first; a wall along
        // x with the ball moving down gives (0, -rad).
        float ddx = ball.rad * dy, ddy = -ball.rad * dx; // 法向量
        if (ddx * ball.vx + ddy * ball.vy < 0) { // 点积小于0重新赋值
            ddx = -ddx;
            ddy = -ddy;
        }

        // Face test: time for that surface point to cross the segment's line inside its length; on
        // a hit the contact point is the surface point advanced by v times t.
        workout2 = workout(x1 - (ball.x + ddx), y1 - (ball.y + ddy), dx, dy, ball.vx, ball.vy, dr);
        if (workout2 < workout) {
            hitx0 = ball.x + ddx + ball.vx * workout2;
            hity0 = ball.y + ddy + ball.vy * workout2;
            workout = workout2;
            // 根据计算公式 x = x0 + v * t
        }

        return workout;
    }

    // 转换为九宫格图片
    private Image getNinePatch(String name, int t, int t1) {
        // The found actor must be an Image whose drawable is a TextureRegionDrawable, or the cast
        // throws. The NinePatch keeps t pixels at the left and t1 at the right unstretched, with
        // no top or bottom caps, so only the middle stretches with setWidth. The source is hidden
        // and the returned copy has no parent until added.
        Image findActor = ccsg.findActor(name);
        TextureRegionDrawable drawable = (TextureRegionDrawable) findActor.getDrawable();

        NinePatch ninePatch = new NinePatch(drawable.getRegion(), t, t1, 0, 0);
        findActor.setVisible(false);
        Image lineBg = new Image(ninePatch);
        return lineBg;
    }

    private void simulateShoot(PoolBall ball, PoolBall block, PoolBlocker blocker, float f) {
        // Power is f times MAX_FORCE truncated to a whole hundred: with a MAX_FORCE of 5000 and f
        // 0.37, 18.5 becomes 18 and forcePercent 1800. That speed is set along forceTarget; roll
        // velocity is it scaled by minus the aim point's y, and side spin is -forcePercent *
        // aimpoint.x / 47.15.
        float forcePercent = (int) (f * Config.getBallConfig(true).MAX_FORCE / 100f) * 100;

        Vector2 forceSpeed = new Vector2(GameStateData.instance.forceTarget);
        forceSpeed.setLength(forcePercent);
        Vector2 rollSpeed = new Vector2(forceSpeed);
        rollSpeed.scl(-GameStateData.instance.aimpoint.y);

        // 左右旋转
        float wSpeed = GameStateData.instance.aimpoint.x;

        ball.setVelocity(forceSpeed);
        ball.setRollVelocity(rollSpeed);
        ball.setRRoll(-forcePercent * wSpeed / 47.15f);
        doRunning(ball, block, blocker, forcePercent);
    }

    /**
     * Earliest time t at which |(tx, ty) + (tvx, tvy) t| equals rad. With b defined as minus twice
     * the dot product, the roots are (b ± sqrt(delta)) / 2a and the smaller is the first touch.
     * MAX_TIME comes back for almost no relative speed, a grazing or missed path, or a touch in
     * the past; 0 when already overlapping and still closing.
     */
    private float workout(float tx, float ty, float tvx, float tvy, float rad) {
        float a = tvx * tvx + tvy * tvy;
        float b = -2 * (tvx * tx + tvy * ty); // b²-4ac 求解时，小于0无解，大于0有解

        float c = tx * tx + ty * ty - rad * rad;
        if (a < 1e-4f) {
            return MAX_TIME;
        }
        float delta = b * b - 4 * a * c;
        if (delta <= 1e-3f) {
            return MAX_TIME;
        }
        if (c <= 1e-3f && b > 0) {
            return 0;
        }
        // e.g. offset (-100, 0), velocity (10, 0), rad 50: a 100, b 2000, c 7500, delta 1000000,
        // so t = (2000 - 1000) / 200 = 5, when the gap has shrunk to 50.
        float x1 = (b - (float) Math.sqrt(delta)) / (2 * a);
        if (x1 < 0) {
            return MAX_TIME;
        }
        return x1;
    }

    /**
     * Grow-in for the extended aim line: lengths are zeroed and then regrow by delta + 10 units
     * per frame, so speed barely depends on frame time; a 200-wide line takes about 20 frames. If
     * target_line is hidden only extendLine is set. The three completion flags are raised once the
     * cue line and then the light, or the hit line when no light is shown, have finished.
     */
    public void addLightAnim() {
        extendLine = true;
        if (target_line.isVisible()) {
            float width = 0;
            // In SELECTHIT the visible hit line's width is saved and zeroed so it can regrow after
            // the cue line.
            if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT && hitLine_now.isVisible()) {
                width = hitLine_now.getWidth();
                hitLine_now.setWidth(0);
            }
            // With a visible light, the cue line grows first, then the light, arrow strip and hit
            // line grow together; otherwise the cue line grows, then the hit line.
            if (target_light_now.isVisible()) {
                float tf = target_line.getWidth();
                // tf2 is the light length, |bp - ed| - 47.15 scaled by the game group's X scale;
                // it is fixed here, so moves of bp or ed during the animation do not change the
                // target.
                float tf2 = (new Vector2(GameStateData.instance.bp).sub(GameStateData.instance.ed).len() - 47.15f) * gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.getScaleX();
                target_line.setWidth(0);
                target_light_now.setWidth(0);
                target_arrow.setWidth(0);
                float finalWidth = width;
                float finalTf = tf;
                // The sequence lives on target_line; each anonymous Action keeps its own width
                // counter and returns true only when it reaches its clamped target, which lets
                // sequence move on.
                target_line.addAction(sequence(new Action() {
                    float width = 0;

                    @Override
                    public boolean act(float delta) {
                        width += delta + 10f;
                        if (width > finalTf) {
                            width = finalTf;
                        }
                        target_line.setWidth(width);

                        Vector2 tmp = new Vector2();
                        // The ghost ball follows the growing tip: its distance from st is the
                        // width turned back into group2 units minus 94.3, along st to ed.
                        tmp.set(GameStateData.instance.ed).sub(GameStateData.instance.st).setLength(target_line.getWidth() / sscl - 94.3f).add(GameStateData.instance.st);
                        target_ball.setPosition(tmp.x, tmp.y, Align.center);

                        return width == finalTf;
                    }
                }, delay(0.01f), parallel(new Action() {

                    float width = 0;

                    @Override
                    public boolean act(float delta) {
                        width += delta + 10f;
                        if (width > tf2) {
                            width = tf2;
                        }
                        target_light_now.setWidth(width);
                        target_arrow.setWidth(width);

                        Vector2 tmp = new Vector2(GameStateData.instance.bp).sub(GameStateData.instance.ed);
                        target_light_now.setOrigin(Align.right);
                        target_light_now.setRotation(tmp.angle() + 180);
                        target_arrow.setOrigin(Align.right);
                        target_arrow.setRotation(tmp.angle() + 180);

                        tmp.setLength(94.3f).add(GameStateData.instance.ed);
                        target_light_now.setPosition(tmp.x, tmp.y, Align.right);
                        target_arrow.setPosition(tmp.x, tmp.y, Align.right);

                        // The flags are raised by this branch of the parallel, so they may be set
                        // while the hit-line branch is still growing.
                        if (width == tf2) {
                            extendLight = true;
                            addLightAnimComplete = true;
                            GameStateData.instance.propAnimComplete = true;
                        }
                        return width == tf2;
                    }
                }, new Action() {
                    float width = 0;

                    @Override
                    public boolean act(float delta) {
                        // Outside SELECTHIT, or when no hit-line width was saved, this step
                        // finishes at once.
                        if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT && finalWidth != 0) {
                            hitLine_now.setVisible(true);
                            width = width + delta + 10f;
                            if (width >= finalWidth) {
                                width = finalWidth;
                                hitLine_now.setWidth(finalWidth);
                                return true;
                            } else {
                                hitLine_now.setWidth(width);
                                return false;
                            }
                        }
                        return true;
                    }
                })));

            } else {
                float tf = target_line.getWidth();
                target_line.setWidth(0);
                float finalWidth1 = width;
                float finalTf1 = tf;
                target_line.addAction(sequence(new Action() {
                    float width = 0;

                    @Override
                    public boolean act(float delta) {
                        width += delta + 10f;
                        if (width > finalTf1) {
                            width = finalTf1;
                        }
                        target_line.setWidth(width);

                        Vector2 tmp = new Vector2();
                        tmp.set(GameStateData.instance.ed).sub(GameStateData.instance.st).setLength(target_line.getWidth() / sscl - 94.3f).add(GameStateData.instance.st);
                        target_ball.setPosition(tmp.x, tmp.y, Align.center);

                        return width == finalTf1;
                    }
                }, delay(0.01f), new Action() {

                    float width = 0;

                    @Override
                    public boolean act(float delta) {
                        if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT && finalWidth1 != 0) {
                            hitLine_now.setVisible(true);
                            width = width + delta + 10f;
                            if (width >= finalWidth1) {
                                width = finalWidth1;
                                hitLine_now.setWidth(finalWidth1);
                                return true;
                            } else {
                                hitLine_now.setWidth(width);
                                return false;
                            }
                        }
                        return true;
                    }
                }, delay(0.01f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        extendLight = true;
                        addLightAnimComplete = true;
                        GameStateData.instance.propAnimComplete = true;

                    }
                })));
            }
        }

    }

    /**
     * Switches the active cue line, ghost ball and lights to their extend actors. With isBall true
     * it also shows them, starting transparent, picks the light and arrow template for ballchoose,
     * which must index the nine-entry arrays, and in SELECTHIT makes extendHitLine the visible hit
     * line. With isBall false it hides the current set and swaps references without showing
     * anything; that branch expects target_light_now to be set.
     */
    public void changeLine(boolean isBall, int ballchoose) {
        if (isBall) {
            target_ball.setVisible(false);
            target_line.setVisible(false);

            target_ball = target_extendBall;
            target_line = target_extendLine;
            // The action never returns true, so it runs for the actor's whole life. Lines 15 units
            // wide or less are kept transparent so the nine-patch caps do not show as a stub. It
            // is added only while the line carries no action yet.
            if (!target_line.hasActions()) target_line.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if (target_line.getWidth() <= 15f) {
                        target_line.getColor().a = 0f;
                    } else {
                        target_line.getColor().a = 1f;

                    }
                    return false;
                }
            });
            target_light = target_extendLight;

            target_ball.setVisible(true);
            target_line.setVisible(true);
            // Alpha starts at 0; the guard action raises it on its next act once the width passes
            // 15.
            target_line.getColor().a = 0f;

            if (target_light_now != null) {
                target_light_now.setVisible(false);
            }

            target_light_now = target_light[ballchoose];
            // Same width guard for the light, attached once per light actor; it reads the field
            // target_light_now, so it acts on whichever light is current, not only on the actor it
            // is attached to.
            if (!target_light_now.hasActions()) target_light_now.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if (target_light_now.getWidth() <= 15f) {
                        target_light_now.getColor().a = 0f;
                    } else {
                        target_light_now.getColor().a = 1f;

                    }
                    return false;
                }
            });
            // A hidden light means the selection changed, so needUpdateShootline is raised;
            // updateLines then takes its hiding branch until the flag is cleared or forceTap is
            // set.
            if (!target_light_now.isVisible()) {
                GameStateData.instance.needUpdateShootline = true;
            }
            target_light_now.setWidth(0);
            target_light_now.setVisible(true);
            target_light_now.getColor().a = 0f;
            target_arrow_now = arrows[ballchoose];

            // In SELECTHIT the extended hit line becomes current and visible, while its highlight
            // stays hidden until setHitLine sizes it.
            if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT) {
                hitLine_now.setVisible(false);
                hitLine_now = extendHitLine;
                hitLine_now.setVisible(true);


                hitLine_now_hl.setVisible(false);
                hitLine_now_hl = extendHitLine_hl;
                hitLine_now_hl.setVisible(false);
            }
        } else {
            target_ball.setVisible(false);
            target_line.setVisible(false);

            target_light_now.setVisible(false);

            target_ball = this.target_extendBall;
            target_line = this.target_extendLine;
            target_light = this.target_extendLight;
            if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT) {
                hitLine_now.setVisible(false);
                hitLine_now = extendHitLine;
                hitLine_now.setVisible(false);


                hitLine_now_hl.setVisible(false);
                hitLine_now_hl = extendHitLine_hl;
                hitLine_now_hl.setVisible(false);
            }
        }

    }

    /**
     * Places the ghost ball at the given point; updateLines passes the contact point ed.
     */
    public void changeTargetBall(Vector2 st) {
        tmp.set(st);
        target_ball.setPosition(tmp.x, tmp.y, Align.center);
    }

    /**
     * Points the light from ed toward bp with zero width: its right end, the pivot, sits 94.3 from
     * ed toward bp, and rotating by the angle plus 180 lays the body toward bp. setTargetLight or
     * addLightAnim gives it length later.
     */
    public void changeTargetLight(Vector2 ed, Vector2 bp) {
        tmp.set(bp).sub(ed);
        target_light_now.setWidth(0);
        target_light_now.setOrigin(Align.right);
        target_light_now.setRotation(tmp.angle() + 180);
        tmp.setLength(94.3f).add(ed);
        target_light_now.setPosition(tmp.x, tmp.y, Align.right);
        target_light_now.setVisible(true);
    }

    /**
     * Centred on the midpoint of st and ed and rotated along ed - st; width (|st - ed| + 94.3) *
     * sscl is drawn as |st - ed| + 94.3 group2 units, e.g. 500 apart gives width 202.77 drawn
     * 594.3 long.
     */
    public void changeTargetLine(Vector2 st, Vector2 ed) {
        tmp.set(st).sub(ed);
        float width = (tmp.len() + 94.3f) * sscl;
        target_line.setWidth(width);
        target_line.setOrigin(Align.center);
        tmp.set(st).add(ed);
        tmp.scl(0.5f);
        target_line.setPosition(tmp.x, tmp.y, Align.center);
        tmp.set(st).sub(ed);
        target_line.setRotation(tmp.angle() + 180);
    }


    /**
     * Steps the ball in 0.016-second slices until friction stops it. A given ball2 takes
     * precedence over blocker; each slice moves up to the next contact, applies doHit and searches
     * again in what is left of the slice. Friction then acts on slide velocity v plus roll
     * velocity rv, spin decays, and slide speed moves into rv. After the first slice with a
     * contact, doRunning2 takes over and this loop ends.
     */
    public void doRunning(PoolBall ball, PoolBall ball2, PoolBlocker blocker, float forcePercent) {
        Config.update(forcePercent);

        Config.BallConfig config = Config.getBallConfig(true);
        boolean somerunning = true;
        while (somerunning) {

            float FORCE = config.FORCE;
            float ROLLFORCE = config.ROLLFORCE;
            float dt = 0.016f;

            boolean start = false;
            if (ball2 != null) {
                while (true) { // 计算是否会有碰撞
                    float hitTime = getNextHitTime(ball, ball2);
                    // No hit inside the slice: move the remaining dt and stop looking. A time
                    // under 1e-5 counts as touching now, so the ball is not moved before doHit.
                    if (hitTime >= dt) {
                        ball.x += ball.vx * dt;
                        ball.y += ball.vy * dt;
                        break;
                    }
                    if (hitTime < 1e-5) {

                    } else {
                        dt -= hitTime;
                        ball.x += ball.vx * hitTime;
                        ball.y += ball.vy * hitTime;
                    }

                    // doHit reverses the relative speed along the line of centres, so the next
                    // workout normally finds the pair separating and the rest of the slice is
                    // travelled.
                    doHit(ball, ball2);
                    start = true;
                }
            } else if (blocker != null) {
                while (true) { // 计算是否撞边
                    float hitTime = getNextHitTime(ball, blocker);
                    if (hitTime >= dt) {
                        // After a wall contact the rest of the slice is not travelled; only a
                        // slice with no contact moves the full dt here.
                        if (!start) {
                            ball.x += ball.vx * dt;
                            ball.y += ball.vy * dt;
                        }
                        break;
                    }
                    // The endpoint or face point found by getNextHitTime becomes the point
                    // doHit(ball) reflects about.
                    hitx = hitx0;
                    hity = hity0;
                    if (hitTime < 1e-5) {

                    } else {
                        dt -= hitTime;
                        ball.x += ball.vx * hitTime;
                        ball.y += ball.vy * hitTime;
                    }

                    doHit(ball);
                    start = true;
                }
            } else {
                ball.x += ball.vx * 0.016f;
                ball.y += ball.vy * 0.016f;
            }

            // tvx, tvy is the combined slide plus roll velocity that rolling friction acts on.
            float tvx = ball.rvx + ball.vx, tvy = ball.rvy + ball.vy;
            float speed = (float) Math.sqrt(tvx * tvx + tvy * tvy);

            // A ball with ballchoose -1, as the scratch balls built in this class are, switches to
            // the hole friction values when within HOLE_DISTANCE of any hole centre; squared
            // distances avoid a square root.
            if (ball.ballchoose == -1) {
                for (Entity pe : GameStateData.instance.holes) {
                    PoolHole hole = pe.getComponent(PoolHole.class);
                    Vector2 vec = new Vector2(hole.x, hole.y);
                    if (vec.dst2(ball.x, ball.y) <= config.HOLE_DISTANCE * config.HOLE_DISTANCE) {
                        FORCE = config.HOLE_FORCE;
                        ROLLFORCE = config.HOLE_ROLLFORCE;
                        break;
                    }
                }
            }

            // 滚动
            if (speed > FORCE * config.ROLL_K * 0.016f) {
                // Friction FORCE * dt is applied along the combined velocity, and the roll part
                // loses ROLL_K times as much. Below the threshold rv is set to -v so the combined
                // velocity becomes zero; that clears somerunning, though the spin or slide steps
                // below can set it again.
                float rate = FORCE / speed; // == (FORCE*dt) / (speed*dt)
                ball.vx -= tvx * rate * 0.016f;
                ball.vy -= tvy * rate * 0.016f;
                ball.rvx -= tvx * rate * 0.016f * config.ROLL_K;
                ball.rvy -= tvy * rate * 0.016f * config.ROLL_K;
                somerunning = true;
            } else { // 反向运动
                ball.rvx = -ball.vx;
                ball.rvy = -ball.vy;
                somerunning = false;
            }

            // 处理自旋
            if (Math.abs(ball.w) > FORCE * config.ROLLW_FORCE_K * 0.016f) { // 减速自旋
                // Spin moves toward zero by a fixed FORCE * ROLLW_FORCE_K * 0.016 per slice and
                // snaps to 0 once smaller than that step.
                if (ball.w < 0) {
                    ball.w += FORCE * config.ROLLW_FORCE_K * 0.016f;
                } else {
                    ball.w -= FORCE * config.ROLLW_FORCE_K * 0.016f;
                }
                somerunning = true;
            } else { // 停止自旋
                ball.w = 0;
            }

            // 滑动
            speed = (float) Math.sqrt(ball.vx * ball.vx + ball.vy * ball.vy);
            // Sliding friction moves ROLLFORCE * dt of slide speed into roll velocity each slice,
            // keeping v + rv unchanged; e.g. a slide speed of 100 with ROLLFORCE * dt of 4 leaves
            // 96 and adds 4 to rv. Once smaller, all of v moves to rv.
            if (speed > ROLLFORCE * 0.016f) {
                float rate = ROLLFORCE / speed; // == (FORCE*dt) / (speed*dt)
                float dvx = ball.vx * rate * 0.016f;
                float dvy = ball.vy * rate * 0.016f;
                ball.vx -= dvx;
                ball.vy -= dvy;
                ball.rvx += dvx;
                ball.rvy += dvy;
                somerunning = true;
            } else { // 反向运动
                ball.rvx += ball.vx;
                ball.rvy += ball.vy;
                ball.vx = 0;
                ball.vy = 0;
            }

            // Motion after the first contact is left to doRunning2, which has no collision tests.
            if (start) { // 如果碰撞过件继续模拟运动
                doRunning2(ball);
                break;
            }

        }
    }

    /**
     * Continues the ball after its first contact with the same friction, spin and slide rules as
     * doRunning, a fixed 0.016 step and no collision tests. It stops once the ball is at rest or
     * has moved 377.2 units, eight times 47.15, from where this call began, so the end point
     * setHitLine reads stays within that distance.
     */
    public void doRunning2(PoolBall ball) {
        Config.BallConfig config = Config.getBallConfig(true);

        Vector2 center = new Vector2(ball.x, ball.y);

        boolean somerunning = true;
        while (somerunning) {

            float FORCE = config.FORCE;
            float ROLLFORCE = config.ROLLFORCE;
            ball.x += ball.vx * 0.016f;
            ball.y += ball.vy * 0.016f;

            float tvx = ball.rvx + ball.vx, tvy = ball.rvy + ball.vy;
            float speed = (float) Math.sqrt(tvx * tvx + tvy * tvy);
            if (ball.ballchoose == -1) {
                for (Entity pe : GameStateData.instance.holes) {
                    PoolHole hole = pe.getComponent(PoolHole.class);
                    Vector2 vec = new Vector2(hole.x, hole.y);
                    if (vec.dst2(ball.x, ball.y) <= config.HOLE_DISTANCE * config.HOLE_DISTANCE) {
                        FORCE = config.HOLE_FORCE;
                        ROLLFORCE = config.HOLE_ROLLFORCE;
                        break;
                    }
                }
            }

            // 滚动
            if (speed > FORCE * config.ROLL_K * 0.016f) {
                float rate = FORCE / speed; // == (FORCE*dt) / (speed*dt)
                ball.vx -= tvx * rate * 0.016f;
                ball.vy -= tvy * rate * 0.016f;
                ball.rvx -= tvx * rate * 0.016f * config.ROLL_K;
                ball.rvy -= tvy * rate * 0.016f * config.ROLL_K;
                somerunning = true;
            } else { // 反向运动
                ball.rvx = -ball.vx;
                ball.rvy = -ball.vy;
                somerunning = false;
            }

            // 处理自旋
            if (Math.abs(ball.w) > FORCE * config.ROLLW_FORCE_K * 0.016f) { // 减速自旋
                if (ball.w < 0) {
                    ball.w += FORCE * config.ROLLW_FORCE_K * 0.016f;
                } else {
                    ball.w -= FORCE * config.ROLLW_FORCE_K * 0.016f;
                }
                somerunning = true;
            } else { // 停止自旋
                ball.w = 0;
            }

            // 滑动
            speed = (float) Math.sqrt(ball.vx * ball.vx + ball.vy * ball.vy);
            if (speed > ROLLFORCE * 0.016f) {
                float rate = ROLLFORCE / speed; // == (FORCE*dt) / (speed*dt)
                float dvx = ball.vx * rate * 0.016f;
                float dvy = ball.vy * rate * 0.016f;
                ball.vx -= dvx;
                ball.vy -= dvy;
                ball.rvx += dvx;
                ball.rvy += dvy;
                somerunning = true;
            } else { // 反向运动
                ball.rvx += ball.vx;
                ball.rvy += ball.vy;
                ball.vx = 0;
                ball.vy = 0;
            }


            // tvx and tvy are reused to hold the position for the distance check.
            tvx = ball.x;
            tvy = ball.y;

            if ((float) new Vector2(tvx, tvy).dst(center) >= 377.2f) {
                break;
            }

        }
    }

    /**
     * Rebuilds the arrow strip between st and ed; updateLines passes the contact point ed and the
     * object ball bp. Its width is |ed - st| - 47.15 in game-group scale. Twenty-two arrows
     * copying the current template's region sit 50 units apart from x 50 to 1100. wheneverShow
     * true leaves the strip hidden, false shows it.
     */
    public void initTargetArrow(Vector2 st, Vector2 ed, boolean wheneverShow) {
        tmp.set(ed).sub(st);
        float width = tmp.len() - 47.15f;
        width = width * gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.getScaleX();
        // clear removes the old arrows along with their actions before new ones are made.
        target_arrow.clear();
        target_arrow.setWidth(width);
        hideLength = width * 0.2f;

        pre_target_arrow = target_arrow_now;

        for (int i = 22; i > 0; i--) {
            TextureRegionDrawable drawable = (TextureRegionDrawable) ((Image) target_arrow_now).getDrawable();
            Image arrow = new Image(new TextureRegion(drawable.getRegion()));
            arrow.setPosition(i * 50, target_arrow.getHeight() / 2, Align.center);
            arrow.setVisible(false);
            target_arrow.addActor(arrow);
            // Every frame an arrow hides itself past width - 10. While extendLight is set it moves
            // left 0.6 per frame, independent of delta, and wraps to 1100 (22 × 50) once x goes
            // negative, keeping the 50-unit spacing. Within the first hideLength units alpha is x
            // / hideLength, e.g. hideLength 40 and x 20 give 0.5.
            arrow.addAction(new Action() {
                private float posX = 0.6f;

                @Override
                public boolean act(float delta) {
                    if (arrow.getX(Align.center) > target_arrow.getWidth() - 10) {
                        arrow.setVisible(false);
                    } else {
                        arrow.setVisible(true);
                    }
                    if (extendLight) {
                        float poxX = arrow.getX(Align.center) - posX;
                        if (poxX < 0) {
                            poxX = 550f * 2f;
                            arrow.getColor().a = 1f;
                        }
                        arrow.setX(poxX, Align.center);
                        if (arrow.getX(Align.center) <= hideLength) {
                            arrow.getColor().a = poxX * (1f / hideLength);
                        } else {
                            arrow.getColor().a = 1f;
                        }
                    }
                    return false;
                }
            });
        }

        target_arrow.setOrigin(Align.right);
        // The right end is anchored 94.3 from st toward ed, and rotating by the angle of ed - st
        // plus 180 lays the strip toward ed.
        target_arrow.setRotation(tmp.angle() + 180);

        tmp.setLength(94.3f).add(st);

        target_arrow.setPosition(tmp.x, tmp.y, Align.right);

        if (wheneverShow) {
            target_arrow.setVisible(false);
        } else {
            target_arrow.setVisible(true);
        }
    }


    /**
     * Sizes the power highlights while a shot is charged. A scratch ball is shot from st at the
     * current shootProgress with no obstacles, and its travel in sscl units becomes the
     * highlighted part of the cue line. Once it travels past the ghost ball the ghost-ball
     * highlight appears and, in SELECTHIT, setHitLine runs with simulation on. Below 0.043 every
     * highlight is hidden.
     */
    public void setForceLine(Vector2 st, Vector2 ed, Vector2 bp) {
        if (GameStateData.instance.shootProgress >= 0.043) { // 瞄准线

            tmp.set(ed).sub(st); // 重置tmp

            // tf is the cue-line length to the ghost ball, |ed - st| - 47.15, in sscl units.
            float tf = (tmp.len() - 47.15f) * sscl;

            PoolBall block = new PoolBall(st.x, st.y, 47.15f, -1);
            simulateShoot(block, null, null, GameStateData.instance.shootProgress);
            float moveDis = st.dst(new Vector2(block.x, block.y)) * sscl;

            if (extendLight) {
                // 16.086859 is 47.15 times sscl, so the max highlight is used when the simulated
                // travel reaches a full 47.15 beyond tf; half of it, 8.043429, is added to tf in
                // the extended case.
                if (moveDis >= tf + 16.086859f) {
                    extendLine_hl.setVisible(false);
                    targetLine_hl_now = extendLineMax_hl;
                } else {
                    extendLineMax_hl.setVisible(false);
                    targetLine_hl_now = extendLine_hl;
                }
                tf += 8.043429f;
            } else {
                targetLine_hl_now = targetLine_hl;
            }


            // The highlight grows from st toward ed and is capped at tf, so it never passes the
            // ghost ball.
            targetLine_hl_now.setWidth(Math.min(tf, moveDis));
            targetLine_hl_now.setPosition(st.x, st.y, Align.right);
            targetLine_hl_now.setOrigin(Align.right);
            targetLine_hl_now.setRotation(tmp.angle() + 180);

            // Hidden when st and ed are 47.15 or less apart.
            if (tmp.len() <= 47.15f) {
                targetLine_hl_now.setVisible(false);
            } else {
                targetLine_hl_now.setVisible(true);
            }
            tmp.set(ed);

            targetBall_hl.setPosition(tmp.x, tmp.y, Align.center);

            if (moveDis >= tf + 16.086859f) {
                targetBall_hl.setVisible(true);
                if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT) {
                    setHitLine(st, ed, bp, GameStateData.instance.wp, true);
                }
            } else {
                targetBall_hl.setVisible(false);
                hitLine_now_hl.setVisible(false);
            }

            // Light highlight toward bp: tf3 is shootProgress / 0.8 capped at 1, since MAX_FORCE
            // cancels, e.g. 0.4 gives 0.5. Without extendLight the length is also capped by 47.15
            // + 52.85 × (90 - |angle|) / 90, which is 100 for a straight hit, 73.575 at 45 degrees
            // and 47.15 at 90. Lengths of 26 or less hide it; targetLight_hl_now must already have
            // been chosen by setLineVisible.
            if (GameStateData.instance.onShootLineBall) {
                tmp.set(bp).sub(ed);
                float tf2 = (tmp.len() - 47.15f) * gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.getScaleX();
                float tf3 =
                        Math.min(GameStateData.instance.shootProgress * Config.getBallConfig(false).MAX_FORCE / (Config.getBallConfig(false).MAX_FORCE * 0.8f), 1f);
                if (!extendLight) {
                    float aimAngle = new Vector2(st).sub(ed).angle(new Vector2(ed).sub(bp));
                    tf2 = Math.min(tf2, 52.85f * ((90f - Math.abs(aimAngle)) / 90f) + 47.15f);
                } else {
                    tf2 = Math.min(tf2, tf2);
                }
                tf2 *= tf3;

                if (tf2 <= 26f) {
                    targetLight_hl_now.setVisible(false);
                } else {
                    targetLight_hl_now.setWidth(tf2);
                    targetLight_hl_now.setOrigin(Align.right);
                    targetLight_hl_now.setRotation(tmp.angle() + 180);

                    tmp.setLength(94.3f).add(ed);

                    targetLight_hl_now.setPosition(tmp.x, tmp.y, Align.right);
                    targetLight_hl_now.setVisible(true);
                }
            } else {
                targetLight_hl_now.setVisible(false);
            }
        } else {
            targetBall_hl.setVisible(false);
            targetLine_hl_now.setVisible(false);
            targetLight_hl_now.setVisible(false);
            if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT) {
                setHitLine(st, ed, bp, GameStateData.instance.wp, false);
            }
        }
    }

    /**
     * Lays out and shows hitLine_now, the line from the contact point ed toward wp, and with isAim
     * also the highlight hitLine_now_hl sized by a simulated shot. A hole target hides the line
     * and returns. Extended mode uses the changeHitLine rule; otherwise the length is |wp - ed| in
     * game-group scale capped by 100 - 94.3 × sx, scaled by the cut angle and floored at 117.875 ×
     * sx for a ball target.
     */
    public void setHitLine(Vector2 st, Vector2 ed, Vector2 bp, Vector2 wp, boolean isAim) {
        if (GameStateData.instance.onShootLineHole) {
            hitLine_now.setVisible(false);
            return;
        }

        float sx = gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.getScaleX();

        float width;
        if (extendLight) {
            tmp.set(ed).sub(wp);
            tmp.setLength(tmp.len() + 47.15f);
            Vector2 newPos = new Vector2(tmp).add(wp);

            tmp.set(wp).sub(ed);
            tmp.setLength(tmp.len() + 47.15f);
            float maxWidth = tmp.len();
            if (maxWidth < 117.875f) {
                maxWidth = 117.875f;
            }
            maxWidth = maxWidth * sx;

            // extendLight is always true inside this branch, so baseDis starts at 130.
            float baseDis = extendLight ? 130f : 100f;
            if (GameStateData.instance.onShootLineBall) {
                baseDis *= Math.abs(new Vector2(st).sub(ed).angle(new Vector2(ed).sub(bp))) / 90f;
                float minDis = 282.90002f * sx;
                if (baseDis <= minDis) {
                    baseDis = minDis;
                }
            }

            width = Math.min(maxWidth, baseDis);
            if (width > 0) {
                hitLine_now.setWidth(width);
                hitLine_now.setOrigin(Align.left);
                hitLine_now.setRotation(tmp.angle());

                tmp.nor();
                newPos.add(tmp);

                hitLine_now.setPosition(newPos.x, newPos.y, Align.left);

                hitLine_now.setVisible(true);
            } else {
                hitLine_now.setVisible(false);
            }
        } else { // 没有无限延长时
            // After lengthening by 47.15, tmp.len() - 47.15 is just |wp - ed|; the line's right
            // end sits 47.15 from ed toward wp and the body extends toward wp.
            tmp.set(wp).sub(ed);
            tmp.setLength(tmp.len() + 47.15f);

            width = (tmp.len() - 47.15f) * gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.getScaleX();
            float baseDis = 100f - 94.3f * sx;

            if (GameStateData.instance.onShootLineBall) {
                baseDis *= Math.abs(new Vector2(st).sub(ed).angle(new Vector2(ed).sub(bp))) / 90f;
                float minDis = sx * 117.875f;
                if (baseDis <= minDis) {
                    baseDis = minDis;
                }
            }

            width = Math.min(width, baseDis);
            if (width > 0) {
                hitLine_now.setWidth(width);
                hitLine_now.setOrigin(Align.right);
                hitLine_now.setRotation(tmp.angle() + 180);

                tmp.setLength(47.15f).add(ed);

                hitLine_now.setPosition(tmp.x, tmp.y, Align.right);

                hitLine_now.setVisible(true);
            } else {
                hitLine_now.setVisible(false);
            }
        }


        // 模拟击球，计算高亮线长度
        if (isAim) {
            // A ball target is simulated with a new PoolBall built from its position, radius and
            // ballchoose, so collisions change that copy rather than the target's component.
            PoolBall blockBall = null;
            PoolBall ball = new PoolBall(st.x, st.y, 47.15f, -1);
            PoolBlocker blocker = null;
            if (GameStateData.instance.onShootLineBall) {
                PoolBall targetBall = GameStateData.instance.onShootBall.getComponent(PoolBall.class);
                blockBall = new PoolBall(targetBall.x, targetBall.y, targetBall.rad, targetBall.ballchoose);
            } else if (GameStateData.instance.onShootLineBlocker) {
                blocker = GameStateData.instance.onShootBlocker;
            } else if (GameStateData.instance.onShootLineHole) {
                hitLine_now.setVisible(false);
                return;
            }
            simulateShoot(ball, blockBall, blocker, GameStateData.instance.shootProgress);
            float targetX = ball.x;
            float targetY = ball.y;

            Vector2 firstHitPos = new Vector2(targetX, targetY);
            // If the simulated ball ends exactly on ed, the end point becomes the point 47.15 from
            // ed toward bp, which yields a zero-length highlight after the 47.15 subtraction.
            if ((float) new Vector2(targetX, targetY).dst(ed) == 0) {
                firstHitPos.set(bp).sub(ed);
                firstHitPos.setLength(47.15f);
                firstHitPos.add(ed);
            }
            // movePos receives the simulated end point before that fallback is applied.
            GameStateData.instance.movePos.set(targetX, targetY);
            // Highlight length is how far beyond 47.15 from ed the simulated ball ended, in
            // game-group scale, never longer than the hit line.
            float firstHitLen = Math.min(width, ((float) new Vector2(firstHitPos).dst(ed) - 47.15f) * sx);

            if (extendLight) {
                // In extended mode a highlight shorter than 117.875 × sx stays hidden.
                if (firstHitLen < sx * 117.875f) {
                    hitLine_now_hl.setVisible(false);
                } else {
                    tmp.set(ed).sub(wp);
                    tmp.setLength(tmp.len() + 47.15f);
                    Vector2 newPos = new Vector2(tmp).add(wp);

                    tmp.set(wp).sub(ed);
                    hitLine_now_hl.setWidth(firstHitLen);
                    hitLine_now_hl.setOrigin(Align.right);
                    hitLine_now_hl.setRotation(tmp.angle() + 180);

                    tmp.nor();
                    newPos.add(tmp);

                    hitLine_now_hl.setPosition(newPos.x, newPos.y, Align.right);

                    hitLine_now_hl.setVisible(true);
                }
            } else {
                if (firstHitLen > 0) {
                    tmp.set(wp).sub(ed);
                    hitLine_now_hl.setWidth(firstHitLen);
                    hitLine_now_hl.setOrigin(Align.left);
                    hitLine_now_hl.setRotation(tmp.angle());

                    tmp.setLength(47.15f).add(ed);

                    hitLine_now_hl.setPosition(tmp.x, tmp.y, Align.left);

                    hitLine_now_hl.setVisible(true);
                } else {
                    hitLine_now_hl.setVisible(false);
                }
            }
        } else {
            hitLine_now_hl.setVisible(false);
        }

    }

    /**
     * Shows or hides the whole aim set. Showing picks the light, arrow template and light
     * highlight for ballchoose, which must be 0 to 8, raising needUpdateShootline if that light
     * was hidden; the hit line shows only in SELECTHIT. Hiding expects target_light_now from
     * changeLine or an earlier show and targetLight_hl_now from an earlier show.
     */
    public void setLineVisible(boolean showLine, int ballchoose) {
        if (showLine) {
            target_ball.setVisible(true);
            target_line.setVisible(true);

            if (target_light_now != null) {
                target_light_now.setVisible(false);
            }

            target_light_now = target_light[ballchoose];
            if (!target_light_now.isVisible()) {
                GameStateData.instance.needUpdateShootline = true;
            }
            target_arrow_now = arrows[ballchoose];
            target_arrow.setVisible(true);
            target_light_now.setVisible(true);

            if (targetLight_hl_now != null) {
                targetLight_hl_now.setVisible(false);
            }
            targetLight_hl_now = targetLight_hl[ballchoose];
            targetLight_hl_now.setVisible(true);

            if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT) {
                hitLine_now.setVisible(true);
            }

        } else {
            target_ball.setVisible(false);
            target_line.setVisible(false);
            target_light_now.setVisible(false);
            target_arrow.setVisible(false);

            targetLine_hl_now.setVisible(false);
            targetBall_hl.setVisible(false);
            targetLight_hl_now.setVisible(false);

            if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT) {
                hitLine_now.setVisible(false);
                hitLine_now_hl.setVisible(false);
            }
        }
    }

    /**
     * Updates the arrow strip from st to ed. Its length is |ed - st| - 47.15 in game-group scale,
     * capped at 100 without extendLight, but the strip is shown only when extendLight is set and
     * the length is positive. The 22 arrows are rebuilt only when the template changed since the
     * last build, and these scroll without checking extendLight.
     */
    public void setTargetArrow(Vector2 st, Vector2 ed) {
        tmp.set(ed).sub(st);
        float width = tmp.len() - 47.15f;
        width *= gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.getScaleX();
        if (!extendLight) {
            width = Math.min(width, 100f);
        }
        hideLength = width * 0.2f;

        // Children past width - 10 are hidden here at once, before their own actions run on the
        // next frame.
        if (extendLight && width > 0) {
            Array<Actor> children = target_arrow.getChildren();
            for (Actor child : children) {
                if (child.getX(Align.center) > width - 10) {
                    child.setVisible(false);
                }
            }

            if (target_arrow_now != pre_target_arrow) {
                target_arrow.clear();
                pre_target_arrow = target_arrow_now;

                for (int i = 22; i > 0; i--) {
                    TextureRegionDrawable drawable = (TextureRegionDrawable) ((Image) target_arrow_now).getDrawable();
                    Image arrow = new Image(new TextureRegion(drawable.getRegion()));
                    arrow.setPosition(i * 50, target_arrow.getHeight() / 2, Align.center);
                    if (arrow.getX(Align.center) > width - 10) {
                        arrow.setVisible(false);
                    }
                    target_arrow.addActor(arrow);
                    arrow.addAction(new Action() {
                        private float posX = 0.6f;

                        @Override
                        public boolean act(float delta) {
                            if (arrow.getX(Align.center) > target_arrow.getWidth() - 10) {
                                arrow.setVisible(false);
                            } else {
                                arrow.setVisible(true);
                            }
                            float poxX = arrow.getX(Align.center) - posX;
                            if (poxX < 0) {
                                poxX = 550f * 2f;
                                arrow.getColor().a = 1f;
                            }
                            arrow.setX(poxX, Align.center);
                            if (arrow.getX(Align.center) <= hideLength) {
                                arrow.getColor().a = poxX * (1f / hideLength);
                            } else {
                                arrow.getColor().a = 1f;
                            }
                            return false;
                        }
                    });
                }
            }

            target_arrow.setWidth(width);
            target_arrow.setOrigin(Align.right);
            target_arrow.setRotation(tmp.angle() + 180);

            tmp.setLength(94.3f).add(st);

            target_arrow.setPosition(tmp.x, tmp.y, Align.right);

            target_arrow.setVisible(true);
        } else {
            target_arrow.setVisible(false);
        }
    }

    /**
     * Same placement as changeTargetBall, also through tmp.
     */
    public void setTargetBall(Vector2 st) {
        tmp.set(st);
        target_ball.setPosition(tmp.x, tmp.y, Align.center);
    }

    /**
     * Gives the current light its length from ed toward bp: |bp - ed| - 47.15 in game-group scale,
     * capped without extendLight by the cut-angle formula for a ball target or by 100 otherwise;
     * e.g. a 30-degree cut caps it at 47.15 + 52.85 × 60 / 90 ≈ 82.38. A length of 0 or less hides
     * it.
     */
    public void setTargetLight(Vector2 st, Vector2 ed, Vector2 bp) {
        tmp.set(bp).sub(ed);
        float width = (tmp.len() - 47.15f) * gameEngine.engine.getSystem(GameGroupSystem.class).gameGroup.getScaleX();
        if (!extendLight) {
            if (GameStateData.instance.onShootLineBall) {
                float aimAngle = new Vector2(st).sub(ed).angle(new Vector2(ed).sub(bp));
                width = Math.min(width, 52.85f * ((90f - Math.abs(aimAngle)) / 90f) + 47.15f);
            } else {
                width = Math.min(width, 100f);
            }
        }
        if (width > 0) {
            target_light_now.setWidth(width);
            target_light_now.setOrigin(Align.right);
            target_light_now.setRotation(tmp.angle() + 180);

            tmp.setLength(94.3f).add(ed);

            target_light_now.setPosition(tmp.x, tmp.y, Align.right);

            target_light_now.setVisible(true);
        } else {
            target_light_now.setVisible(false);
        }
    }

    /**
     * Like changeTargetLine, but the line is 94.3 shorter than |st - ed| until addLightAnim sets
     * extendLine, then 94.3 longer; e.g. 500 apart gives widths of about 138.42 and 202.77.
     */
    public void setTargetLine(Vector2 st, Vector2 ed) {
        tmp.set(st).sub(ed);
        float width;
        if (extendLine) {
            width = (tmp.len() + 94.3f) * sscl;
        } else {
            width = (tmp.len() - 94.3f) * sscl;
        }
        target_line.setWidth(width);
        target_line.setOrigin(Align.center);
        tmp.set(st).add(ed);
        tmp.scl(0.5f);
        target_line.setPosition(tmp.x, tmp.y, Align.center);

        tmp.set(st).sub(ed);
        target_line.setRotation(tmp.angle() + 180);
    }

    /**
     * 瞄准线的方法
     */
    public void updateLines(boolean whenlandShow) {
        // Rebuilds the aim set for the selected ball when the game is idle, or dead with balls
        // left, and needUpdateShootline is clear or forceTap is set; in every other case
        // changeLine(false, 0) hides the current set. Order matters: changeLine picks the light
        // and arrow template before the change* methods place them, and initTargetArrow copies
        // that template.
        if (GameStateData.instance.status == GameStateData.GameStatus.IDLE
                || (GameStateData.instance.status == GameStateData.GameStatus.DEAD && GameStateData.instance.balls.size > 0)) {
            if (!GameStateData.instance.needUpdateShootline || GameStateData.instance.forceTap) {
                int ballchoose = GameStateData.instance.onBallChoose;
                // Choices of 9 or more are folded down by 8, so 9 to 16 map to indices 1 to 8 of
                // the nine-entry arrays.
                if (ballchoose >= 9) {
                    ballchoose = ballchoose - 8;
                }
                changeLine(true, ballchoose);
                changeTargetLine(GameStateData.instance.st, GameStateData.instance.ed);
                changeTargetBall(GameStateData.instance.ed);
                changeTargetLight(GameStateData.instance.ed, GameStateData.instance.bp);
                // The arrow strip runs from the contact point ed to the object ball bp.
                initTargetArrow(GameStateData.instance.ed, GameStateData.instance.bp, whenlandShow);

                changeForceLine();

                if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT) {
                    changeHitLine(GameStateData.instance.st, GameStateData.instance.ed, GameStateData.instance.bp, GameStateData.instance.wp);
                }
            } else {
                changeLine(false, 0);
            }
        } else {
            changeLine(false, 0);
        }
    }

    // 球沿速度方向与挡板线段的相交时间
    private float workout(float x, float y, float udx, float udy, float dx, float dy, float d) { // u, d表示向量，x, y是球
        // crs is the cross product of the segment direction u and the velocity; near 0 the path
        // runs parallel to the wall and no hit is reported. t is when the moving point, starting
        // at offset -(x, y) from the segment start, crosses the segment's line, and ddis is its
        // distance along u from the start, which must lie in [0, d].
        float crs = udy * dx - udx * dy;
        float crs2 = x * udy - y * udx;
        if (Math.abs(crs) < 0.001) {
            return MAX_TIME;
        }
        float t = crs2 / crs;

        if (t > 0) { // 当t>0且碰撞点在线段长度内时表示可以碰撞
            float s = -x + dx * t;
            float ddis = (udx * s) + (udy * (-y + dy * t));
            if (0 <= ddis && ddis <= d) {
                return t;
            }
        }
        return MAX_TIME;
    }

    /**
     * Wall bounce about the point in hitx, hity: the normal runs from that point to the ball
     * centre, and only an approaching ball is reflected. If w × 47.15 reaches BLOCKER_FORCE in
     * size, the velocity is pushed sideways by BLOCKER_FORCE against the spin and w is adjusted by
     * ROLL_K times that over 47.15. Speed is then scaled by BLOCK_HIT_LOST, w halves, and rv
     * becomes half of rv minus the new v.
     */
    private void doHit(PoolBall ball) {
        float dx = ball.x - hitx;
        float dy = ball.y - hity;
        float dr = (float) Math.sqrt(dx * dx + dy * dy);
        dx /= dr;
        dy /= dr;
        float dp = dx * ball.vx + dy * ball.vy;

        if (dp < 0) { // 反射速度
            // v becomes v - 2(v·n)n; e.g. n (0, 1) and v (30, -40) give dp -40 and v (30, 40).
            float kx = -2 * dp;
            ball.vx += kx * dx;
            ball.vy += kx * dy;

            // 撞击解除自旋
            Config.BallConfig config = Config.getBallConfig(ball.ballchoose == -1);
            float wspeed = ball.w * 47.15f; // 当前自旋速度
            float wspeed0 = Math.abs(wspeed);
            float wspeedm = config.BLOCKER_FORCE; // 最大解除自旋速度
            if (wspeed0 >= wspeedm) {
                wspeed = (wspeed < 0 ? 1 : -1) * wspeedm;
                ball.vx += -dy * wspeed;
                ball.vy += dx * wspeed;
                ball.w -= wspeed * config.ROLL_K / 47.15f;
            }

            // 碰撞速度损耗
            ball.vx *= config.BLOCK_HIT_LOST;
            ball.vy *= config.BLOCK_HIT_LOST;

            // 自旋减半
            ball.w = ball.w / 2f;
            ball.rvx = (ball.rvx - ball.vx) / 2f;
            ball.rvy = (ball.rvy - ball.vy) / 2f;
        }
    }

    /**
     * Ball-to-ball contact time from relative position and velocity, with the sum of radii as the
     * touching distance; a ball already in a hole never collides.
     */
    private float getNextHitTime(PoolBall ball, PoolBall ball2) {
        if (ball.inHole != null) {
            return MAX_TIME;
        }
        if (ball2.inHole != null) {
            return MAX_TIME;
        }
        float r = ball.rad + ball2.rad;

        float x = ball.x - ball2.x;
        float y = ball.y - ball2.y;
        float vx = ball.vx - ball2.vx;
        float vy = ball.vy - ball2.vy;

        float x1 = workout(x, y, vx, vy, r);
        return x1;
    }

    /**
     * Equal-mass elastic contact: overlap, measured against twice ball's radius, is undone by
     * moving ball back along its own travel direction, then the difference of the two speeds along
     * the line of centres moves from ball to ball2. E.g. ball at (0, 0) moving (100, 0) and ball2
     * resting at (94.3, 0): p2 is 100, so ball stops and ball2 moves at (100, 0).
     */
    private void doHit(PoolBall ball, PoolBall ball2) {
        float dx = ball2.x - ball.x;
        float dy = ball2.y - ball.y;
        float d2 = dx * dx + dy * dy;
        // atan2 with x and y swapped makes s = vx/|v| and c = vy/|v|, the unit velocity, so the
        // push-back runs along -v.
        float a = (float) Math.atan2(ball.vx, ball.vy);
        float s = (float) Math.sin(a);
        float c = (float) Math.cos(a);
        float depth = ball.rad * 2f - (float) Math.sqrt(d2); // 穿透的深度
        if (depth > 0) {
            ball.x -= s * depth;
            ball.y -= c * depth;
            dx = ball2.x - ball.x;
            dy = ball2.y - ball.y;
            d2 = dx * dx + dy * dy;
        }

        float dr = (float) Math.sqrt(d2);
        dx /= dr;
        dy /= dr; // 归一化

        float p2 = dx * ball.vx + dy * ball.vy - (dx * ball2.vx + dy * ball2.vy); // 两个球速度在连心线方向上的投影之差

        float kx = p2 * dx;
        float ky = p2 * dy;

        ball.vx -= kx;
        ball.vy -= ky;

        ball2.vx += kx;
        ball2.vy += ky;

    }

    // 落袋时间
    private float getNextHitTime(PoolBall ball, PoolHole hole) {
        // Time until the ball centre comes within hole.rad of the hole centre using the ball's own
        // velocity; for the hole the ball is already in, ball.vis is returned instead.
        float r = hole.rad;
        float x = ball.x - hole.x;
        float y = ball.y - hole.y;
        float vx = ball.vx;
        float vy = ball.vy;

        if (hole == ball.inHole) {
            return ball.vis / 1.0f;
        }

        float x1 = workout(x, y, vx, vy, r);
        return x1;
    }


}
