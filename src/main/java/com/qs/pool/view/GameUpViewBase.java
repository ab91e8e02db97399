/*
 * Builds and drives an abstract scene2d overlay drawn above the pool table: a combo counter,
 * celebration texts, flying hand and life icons, and a marker where a ball was tapped. The
 * constructor queues its assets, blocks until they load, builds the layout from a UI JSON file,
 * looks up named actors and adds an additive-blend glow copy on top of each text. Each frame, act
 * polls one-shot flags in the shared GameStateData singleton, clears each flag and runs the
 * matching animation. dispose unloads the same asset list. AssetsValues.performance > 1 gates the
 * spine and particle assets and the actors built from them; those fields stay null otherwise, so
 * every use of them in this class checks the same condition.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.action.BezierInterpolation;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.component.PoolHole;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameLogicsSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.score.GameUpViewScore;
import com.qs.pool.view.selectHit.GameUpViewSelectHit;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static com.qs.action.MyActions.labelScaleTo;

public abstract class GameUpViewBase extends Group implements Disposable {

    /**
     * Picks the subclass from the current game mode: GENERAL gives GameUpViewP, SCORE gives
     * GameUpViewScore, and any other mode, including null, falls through to GameUpViewSelectHit.
     */
    public static GameUpViewBase initGameUpView(GameEngine gameEngine) {
        if (GameStateData.instance.gameMode == GameStateData.GameMode.GENERAL) {
            return new GameUpViewP(gameEngine);
        } else if (GameStateData.instance.gameMode == GameStateData.GameMode.SCORE) {
            return new GameUpViewScore(gameEngine);
        }
        return new GameUpViewSelectHit(gameEngine);
    }

    /**
     * Sum of every delta passed to act since this view was created, in the same units as delta.
     */
    protected float gameTime;
    /**
     * Asset paths; the constructor loads them and dispose unloads them, so the two lists, and the
     * performance gate around them, must be changed together.
     */
    protected final String uipath1 = "ccs/game/gameUpLayer.json";
    protected final String spinepath5_tili = "spineanimation/tili.skel";
    public final String spinepath6_daoju2 = "spine3/caiqiu.skel";

    protected final String spinepath5_tqxs = "spine3/csdaoju.skel";
    protected final String spinepath7_djxs = "spine2/tili_hit.skel";
    protected final String spinepath8_hitback = "spine2/hitlianji.skel";
    protected final String spinepath9_csfk = "spine2/csfk.skel";
    protected final String spinepath10_csdjxs = "spine3/csdjxs.skel";
    protected final String spinepath11_choice = "spine5/choice.json";
    protected final String spinepath3 = "spineanimation/text.json";
    /**
     * dispose unloads assets only while lazyload is true and unloaded is false; the public
     * constructor resets unloaded to false.
     */
    protected boolean lazyload = true;
    protected boolean unloaded = false;
    protected String effectpath2 = "effect/sd_tw";
    protected String effectpath2_1 = "effect2/cstw";
    protected String effectpath3 = "effect/bao";
    protected String effectpath4_inhole = "effect4/ty";

    protected GameEngine gameEngine;
    // combo_show
    protected Label combo_show_text_number;
    protected Label combo_show_text_number_light;
    protected Image combo_show_text_hits;
    protected Image combo_show_text_hits_light;
    protected SkeletonActor2 hit_back_status;
    protected Group hit_back_group;
    // combo_show end

    // celebration
    protected Image clearance_text;
    protected Image completion_text;
    protected Image clearance_text_light;
    protected Image excellent_show_text_excellent;
    protected Image excellent_show_text_excellent_light;
    protected Image excellent_show_text_perfect;
    protected Image excellent_show_text_perfect_light;
    protected Image excellent_show_text_unbelie;
    protected Image excellent_show_text_unbelie_light;

    /**
     * Both are found in the loaded layout and hidden right after lookup.
     */
    protected Actor shadow;
    protected Actor skull;

    /**
     * Set only when performance > 1, together with textSpineActor and lifeSpine; showExcellent
     * uses these two only on that branch.
     */
    protected MyParticleActor caidaiActor;
    protected SkeletonActor2 textSpineActor;
    public SkeletonData lifeSpine;

    // for the older up views, which load and build everything themselves
    protected GameUpViewBase() {
    }

    // celebration end
    public GameUpViewBase(GameEngine gameEngine) {
        // Everything queued below must be loaded before the first get call, which is why all load
        // calls precede the single finishLoading.
        this.gameEngine = gameEngine;
        unloaded = false;
        // The UI layout is loaded as a ManagerUIEditor through ManagerUILoader, with "ccs/" passed
        // as the loader parameter.
        MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        MyAssets.getManager().load(effectpath2_1, ParticleEffect.class);
        if (AssetsValues.performance > 1) {
            MyAssets.getManager().load(spinepath3, SkeletonData.class);
            MyAssets.getManager().load(spinepath5_tili, SkeletonData.class);
            MyAssets.getManager().load(effectpath2, ParticleEffect.class);
            MyAssets.getManager().load(effectpath3, ParticleEffect.class);
            MyAssets.getManager().load(spinepath5_tqxs, SkeletonData.class);
            MyAssets.getManager().load(spinepath7_djxs, SkeletonData.class);
            MyAssets.getManager().load(spinepath8_hitback, SkeletonData.class);
            MyAssets.getManager().load(spinepath9_csfk, SkeletonData.class);
            MyAssets.getManager().load(spinepath6_daoju2, SkeletonData.class);
            MyAssets.getManager().load(spinepath10_csdjxs, SkeletonData.class);
        }

        MyAssets.getManager().load(spinepath11_choice, SkeletonData.class);
        MyAssets.getManager().load(effectpath4_inhole, ParticleEffect.class);

        // Blocks until the queued assets are available, so the get calls that follow do not fail
        // on an unloaded path.
        MyAssets.getManager().finishLoading();

        ManagerUIEditor uiloader = MyAssets.getManager().get(uipath1);
        Group group = uiloader.createGroup();
        addActor(group);

        // findActor returns null for a missing name, so the layout JSON must contain every name
        // looked up here or the next call throws.
        findActor("combo_text_group").setTouchable(Touchable.disabled);
        combo_show_text_number = (Label) findActor("combo_show_text_number");
        // Alpha 0 keeps the combo number invisible until showCombo sets it opaque.
        combo_show_text_number.setColor(1, 1, 1, 0);
        combo_show_text_number.setTouchable(Touchable.disabled);
        combo_show_text_number.setOrigin(Align.center);
        combo_show_text_number.setAlignment(Align.center);
        // The glow label reuses the base label's style and switches the batch to GL_SRC_ALPHA,
        // GL_ONE for additive drawing. It restores the previous blend functions afterwards so that
        // actors drawn later still blend normally.
        combo_show_text_number_light = new Label("1", combo_show_text_number.getStyle()) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // additive blending for the glow overlay
                int src = batch.getBlendSrcFunc();
                int dst = batch.getBlendDstFunc();
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(src, dst);
            }
        };
        combo_show_text_number_light.setColor(1, 1, 1, 0);
        combo_show_text_number_light.setTouchable(Touchable.disabled);
        combo_show_text_number_light.setAlignment(Align.center);
        combo_show_text_number_light.setOrigin(Align.center);
        // The glow copy takes the base actor's size and position, and the next line adds it to the
        // same parent, so both share one coordinate space and overlap exactly.
        combo_show_text_number_light.setSize(combo_show_text_number.getWidth(), combo_show_text_number.getHeight());
        combo_show_text_number_light.setPosition(combo_show_text_number.getX(), combo_show_text_number.getY());
        // addActorAfter places the glow right after the base actor in draw order, so it renders on
        // top of it.
        combo_show_text_number.getParent().addActorAfter(combo_show_text_number, combo_show_text_number_light);

        combo_show_text_hits = (Image) findActor("combo_show_text_hits");
        combo_show_text_hits.setColor(1, 1, 1, 0);
        combo_show_text_hits.setOrigin(Align.center);
        combo_show_text_hits.setTouchable(Touchable.disabled);
        combo_show_text_hits_light = new Image(combo_show_text_hits.getDrawable()) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                int src = batch.getBlendSrcFunc();
                int dst = batch.getBlendDstFunc();
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(src, dst);

            }
        };
        combo_show_text_hits_light.setColor(1, 1, 1, 0);
        combo_show_text_hits_light.setOrigin(Align.center);
        combo_show_text_hits_light.setTouchable(Touchable.disabled);
        combo_show_text_hits_light.setSize(combo_show_text_hits.getWidth(), combo_show_text_hits.getHeight());
        combo_show_text_hits_light.setPosition(combo_show_text_hits.getX(), combo_show_text_hits.getY());
        combo_show_text_hits.getParent().addActorAfter(combo_show_text_hits, combo_show_text_hits_light);
        if (AssetsValues.performance > 1) {
            // The hit-back spine sits in its own group, 20 units left of the hits image's center,
            // and is drawn just beneath the combo number.
            SkeletonData skeletonData = MyAssets.getManager().get(spinepath8_hitback, SkeletonData.class);
            hit_back_status = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
            hit_back_group = new Group();
            hit_back_group.addActor(hit_back_status);
            hit_back_group.setPosition(combo_show_text_hits.getX(Align.center) - 20, combo_show_text_hits.getY(Align.center));
            // The group hides itself when its "animation" track completes, so it disappears after
            // each combo burst; showCombo makes it visible again before replaying.
            hit_back_status.state.addListener(new AnimationState.AnimationStateAdapter() {

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    String name = entry.getAnimation().getName();
                    if (name.equals("animation")) {
                        hit_back_group.setVisible(false);
                    }
                }
            });
            hit_back_group.setVisible(false);
            hit_back_group.setTouchable(Touchable.disabled);
            // addActorBefore draws the spine under the number text rather than over it.
            combo_show_text_number.getParent().addActorBefore(combo_show_text_number, hit_back_group);
        }

        // Celebration images start fully transparent; showExcellent raises their alpha on the
        // low-performance path.
        clearance_text = (Image) findActor("clearance_text");
        clearance_text.setColor(1, 1, 1, 0);
        clearance_text.setTouchable(Touchable.disabled);
        completion_text = (Image) findActor("completion_text");
        completion_text.setColor(1, 1, 1, 0);
        completion_text.setTouchable(Touchable.disabled);
        // Glow copies for the clearance text and each excellent variant follow the same
        // additive-draw and overlay pattern as the combo glow.
        clearance_text_light = new Image(clearance_text.getDrawable()) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                int src = batch.getBlendSrcFunc();
                int dst = batch.getBlendDstFunc();
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(src, dst);
            }
        };
        clearance_text_light.setColor(1, 1, 1, 0);
        clearance_text_light.setOrigin(Align.center);
        clearance_text_light.setTouchable(Touchable.disabled);
        clearance_text_light.setSize(clearance_text.getWidth(), clearance_text.getHeight());
        clearance_text_light.setPosition(clearance_text.getX(), clearance_text.getY());
        clearance_text.getParent().addActorAfter(clearance_text, clearance_text_light);
        excellent_show_text_excellent = (Image) findActor("excellent_show_text_excellent");
        excellent_show_text_excellent.setColor(1, 1, 1, 0);
        excellent_show_text_excellent.setTouchable(Touchable.disabled);
        excellent_show_text_excellent_light = new Image(excellent_show_text_excellent.getDrawable()) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                int src = batch.getBlendSrcFunc();
                int dst = batch.getBlendDstFunc();
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(src, dst);
            }
        };
        excellent_show_text_excellent_light.setColor(1, 1, 1, 0);
        excellent_show_text_excellent_light.setOrigin(Align.center);
        excellent_show_text_excellent_light.setTouchable(Touchable.disabled);
        excellent_show_text_excellent_light.setSize(excellent_show_text_excellent.getWidth(), excellent_show_text_excellent.getHeight());
        excellent_show_text_excellent_light.setPosition(excellent_show_text_excellent.getX(), excellent_show_text_excellent.getY());
        excellent_show_text_excellent.getParent().addActorAfter(excellent_show_text_excellent, excellent_show_text_excellent_light);
        excellent_show_text_perfect = (Image) findActor("excellent_show_text_perfect");
        excellent_show_text_perfect.setColor(1, 1, 1, 0);
        excellent_show_text_perfect.setTouchable(Touchable.disabled);
        excellent_show_text_perfect_light = new Image(excellent_show_text_perfect.getDrawable()) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                int src = batch.getBlendSrcFunc();
                int dst = batch.getBlendDstFunc();
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(src, dst);
            }
        };
        excellent_show_text_perfect_light.setColor(1, 1, 1, 0);
        excellent_show_text_perfect_light.setOrigin(Align.center);
        excellent_show_text_perfect_light.setTouchable(Touchable.disabled);
        excellent_show_text_perfect_light.setSize(excellent_show_text_perfect.getWidth(), excellent_show_text_perfect.getHeight());
        excellent_show_text_perfect_light.setPosition(excellent_show_text_perfect.getX(), excellent_show_text_perfect.getY());
        excellent_show_text_perfect.getParent().addActorAfter(excellent_show_text_perfect, excellent_show_text_perfect_light);
        excellent_show_text_unbelie = (Image) findActor("excellent_show_text_unbelie");
        excellent_show_text_unbelie.setColor(1, 1, 1, 0);
        excellent_show_text_unbelie.setTouchable(Touchable.disabled);
        excellent_show_text_unbelie_light = new Image(excellent_show_text_unbelie.getDrawable()) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                int src = batch.getBlendSrcFunc();
                int dst = batch.getBlendDstFunc();
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(src, dst);

            }
        };
        excellent_show_text_unbelie_light.setColor(1, 1, 1, 0);
        excellent_show_text_unbelie_light.setOrigin(Align.center);
        excellent_show_text_unbelie_light.setTouchable(Touchable.disabled);
        excellent_show_text_unbelie_light.setSize(excellent_show_text_unbelie.getWidth(), excellent_show_text_unbelie.getHeight());
        excellent_show_text_unbelie_light.setPosition(excellent_show_text_unbelie.getX(), excellent_show_text_unbelie.getY());
        excellent_show_text_unbelie.getParent().addActorAfter(excellent_show_text_unbelie, excellent_show_text_unbelie_light);
        // The shadow is stretched to the viewport world width plus 20 and centered on x = 360. For
        // a world width of 720 it is 740 wide and spans -10 to 730, covering both edges.
        shadow = group.findActor("shadow");
        shadow.setWidth(GlobalViewPort.getShipeiExtendViewport().getWorldWidth() + 20);
        shadow.setX(360, Align.center);
        shadow.setOrigin(Align.center);
        skull = group.findActor("skull");
        shadow.setVisible(false);
        skull.setVisible(false);

        // The particle actor and the text spine share the point (320, 685), so the particle burst
        // plays behind the celebration word.
        if (AssetsValues.performance > 1) {
            ParticleEffect particleEffect = MyAssets.getManager().get(effectpath3, ParticleEffect.class);
            caidaiActor = new MyParticleActor(particleEffect, false);
            caidaiActor.setTouchable(Touchable.disabled);
            caidaiActor.setVisible(false);
            caidaiActor.setPosition(320, 685);
            addActor(caidaiActor);

            SkeletonData skeletonData2 = MyAssets.getManager().get(spinepath3, SkeletonData.class);
            textSpineActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData2);
            textSpineActor.setPosition(320, 685);
            textSpineActor.setTouchable(Touchable.disabled);
            // The root bone is scaled by 1.2, enlarging the whole text skeleton without changing
            // the actor's own scale.
            textSpineActor.skeleton.getRootBone().setScale(1.2f);
            addActor(textSpineActor);
            lifeSpine = MyAssets.getManager().get(spinepath5_tili, SkeletonData.class);
        }

        // firstEnter is true only when the FlurryData entry for the current game id is 0. If there
        // is no current game, the field keeps its default false.
        if (PoolGame.getGame() != null) {
            if (FlurryData.instance.firstEnter[PoolGame.getGame().gameid] == 0) {
                firstEnter = true;
            } else {
                firstEnter = false;
            }
        }
    }

    /**
     * Declared after the constructor but without an initializer, so the value the constructor
     * assigns is kept.
     */
    protected boolean firstEnter;

    @Override
    public void act(float delta) {
        // super.act runs child actions before the flags below are read, so animations started this
        // frame first advance on the next frame.
        super.act(delta);
        gameTime += delta;

        GameStateData gamestate = GameStateData.instance;
        // scoreshow climbs toward score at scoreadd per 0.2 seconds. With scoreadd = 100 and delta
        // = 0.05 it rises by 25 this frame. Once it reaches or passes score, it snaps to score and
        // scoreadd is zeroed.
        gamestate.scoreshow += gamestate.scoreadd * delta / 0.2f;
        if (gamestate.scoreshow >= gamestate.score) {
            gamestate.scoreshow = gamestate.score;
            gamestate.scoreadd = 0;
        }
        // Each flag is cleared before the PoolBase setting is checked. When the setting is off,
        // the event is dropped rather than kept for later.
        if (gamestate.showExcellent) {
            gamestate.showExcellent = false;
            if (PoolBase.getBase().showText) {
                showExcellent(GameStateData.instance.showExcellentcount);
            }

        }
        if (gamestate.showCombo) {
            gamestate.showCombo = false;
            if (PoolBase.getBase().showCombo) {
                showCombo(GameStateData.instance.showCombocount);
                SoundPlayer.instance.playsound(SoundData.Combo_Show);
            }

        }

        // Starting the life animation also clears addLife; the positions come from addLifeAnimP1.
        if (gamestate.addLifeAnim) {
            gamestate.addLifeAnim = false;
            gamestate.addLife = false;
            addLifeAnim(gamestate.addLifeAnimP1);
        }
        if (gamestate.addHandAnim) {
            gamestate.addHandAnim = false;
            addHandAnim(gamestate.addHandAnimP1);
        }
        // This clears only the trigger flag; the animation itself sets addHandAnimJumpToHoleOne2
        // when the hand reaches the hole.
        if (gamestate.addHandAnimJumpToHoleOne) {
            gamestate.addHandAnimJumpToHoleOne = false;
            addHandAnimJumpToHoleOne();
        }
        if (gamestate.onBallClick) {
            gamestate.onBallClick = false;
            onBallClick(gamestate.onClickPositon);
        }

    }

    /**
     * Converts the stage-space position in place, so the caller's vector, here the GameStateData
     * field, holds local coordinates afterwards. The spine plays once at a scale of 1.25 / 2 =
     * 0.625.
     */
    public void addHandAnim(Vector2 postion) {
        stageToLocalCoordinates(postion);
        if (AssetsValues.performance > 1) {
            SkeletonData skeletonData = MyAssets.getManager().get(spinepath9_csfk, SkeletonData.class);
            SkeletonActor2 actor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
            Group group = new Group();
            group.addActor(actor);
            group.setPosition(postion.x, postion.y);
            actor.state.setAnimation(0, "animation", false);
            group.setScale(1.25f / 2.0f);
            addActor(group);
        }

    }

    /**
     * A hand icon starts at (300, 760) at scale 0.1. It pops to full size over 0.3 s while
     * drifting up to 100 units on each axis, waits 0.2 s, then slides over 1 s to the center of
     * the next hole. At that point it hides, raises addHandAnimJumpToHoleOne2 and removes itself.
     */
    protected void addHandAnimJumpToHoleOne() {
        Image hand = new Image(GameStateData.instance.gameMidData.hand.getDrawable());
        hand.setPosition(300, 760, Align.center);

        if (AssetsValues.performance > 1) {
            // The particle effect is copied from the loaded one so that each hand runs its own
            // emitter state.
            ParticleEffect particleEffect = new ParticleEffect(MyAssets.getManager().get(effectpath2, ParticleEffect.class));
            MyParticleActor particleentity = new MyParticleActor(particleEffect) {
                @Override
                public void act(float delta) {
                    super.act(delta);
                    // Each frame the trail jumps to the hand's center, and it removes itself once
                    // the hand's visible(false) step has run.
                    setPosition(hand.getX(Align.center), hand.getY(Align.center));
                    if (!hand.isVisible()) {
                        remove();
                    }
                }
            };
            addActor(particleentity);
        }

        // Added after the trail particle, so the hand draws over it.
        addActor(hand);
        hand.setOrigin(Align.center);
        hand.setScale(0.1f, 0.1f);
        GameLogicsSystem gameLogicsSystem = GameEngine.instance.engine.getSystem(GameLogicsSystem.class);
        PoolHole holecomponent = gameLogicsSystem.nexthole.getComponent(PoolHole.class);
        Vector2 postion = new Vector2().set(holecomponent.vx, holecomponent.vy);
        // The hole coordinates are local to the game group; they go to stage space and then into
        // this group's space so that moveToAligned lands on the hole.
        GameEngine.instance.gameGroupSystem.gameGroup.localToStageCoordinates(postion);
        stageToLocalCoordinates(postion);
        hand.addAction(sequence(
                parallel(scaleTo(1, 1, 0.3f, Interpolation.swingOut),
                        Actions.moveBy(MathUtils.random(-100, 100), MathUtils.random(-100, 100), 0.3f, Interpolation.fastSlow)),
                delay(0.2f),
                moveToAligned(postion.x, postion.y, Align.center, 1),
                visible(false),
                run(new Runnable() {
                    @Override
                    public void run() {
                        GameStateData.instance.addHandAnimJumpToHoleOne2 = true;
                    }
                }),
                Actions.removeActor()));
    }

    /**
     * Converts every position to local coordinates in place, then sends one life icon from each
     * position to (lifeX, lifeY). An empty array does nothing.
     */
    public void addLifeAnim(Array<Vector2> positions) {

        for (Vector2 vector2 : positions) {
            stageToLocalCoordinates(vector2);
        }
        for (int i = 0; i < positions.size; i++) {
            Vector2 vector2 = positions.get(i);
            ParticleEffect particleEffect = null;
            if (AssetsValues.performance > 1) {
                particleEffect = new ParticleEffect(MyAssets.getManager().get(effectpath2, ParticleEffect.class));
            }
            if (AssetsValues.performance > 1) {
                SkeletonData skeletonData = MyAssets.getManager().get(spinepath7_djxs, SkeletonData.class);
                SkeletonActor2 actor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
                Group group = new Group();
                group.addActor(actor);
                group.setPosition(vector2.x, vector2.y);
                actor.state.setAnimation(0, "animation", false);
                group.setScale(1.0f);
                addActor(group);
            }
            // Each icon starts centered on its position. When performance > 1 a spine burst plays
            // there and a particle trail follows the icon until it hides.
            Image life = new Image(GameStateData.instance.gameMidData.life.getDrawable());
            life.setPosition(vector2.x, vector2.y, Align.center);
            if (AssetsValues.performance > 1) {
                if (particleEffect != null) {
                    MyParticleActor particleentity = new MyParticleActor(false, particleEffect) {
                        @Override
                        public void act(float delta) {
                            super.act(delta);
                            setPosition(life.getX(Align.center), life.getY(Align.center));
                            if (!life.isVisible()) {
                                remove();
                            }
                        }
                    };
                    addActor(particleentity);
                }
            }
            addActor(life);
            // Travel time is distance / 750 plus 0.1 s per index, so later icons arrive in a
            // stagger. At distance 375 and index 2 this gives 0.5 + 0.2 = 0.7 s.
            float dis = vector2.dst(GameStateData.instance.lifeX, GameStateData.instance.lifeY);
            life.addAction(sequence(
                    moveToAligned(GameStateData.instance.lifeX, GameStateData.instance.lifeY, Align.center, (dis / 750f + i * 0.1f)),
                    visible(false),
                    run(new Runnable() {
                                @Override
                                public void run() {

                                    GameStateData.instance.lifeAdd = true;
                                    // Runs once per icon on arrival, so three icons raise
                                    // lifeDisplay by three, each also setting lifeAdd.
                                    GameStateData.instance.setLifeDisplay(GameStateData.instance.lifeDisplay + 1);

                                }
                            }
                    ),
                    Actions.removeActor()
            ));

        }
    }

    /**
     * Reads AssetsValues.performance again, so that value must match the one seen at construction
     * for every load to be paired with an unload.
     */
    @Override
    public void dispose() {
        if (lazyload && !unloaded) {
            MyAssets.getManager().unload(uipath1);
            MyAssets.getManager().unload(effectpath2_1);
            if (AssetsValues.performance > 1) {
                MyAssets.getManager().unload(spinepath3);
                MyAssets.getManager().unload(spinepath5_tili);
                MyAssets.getManager().unload(effectpath2);
                MyAssets.getManager().unload(effectpath3);

                MyAssets.getManager().unload(spinepath5_tqxs);
                MyAssets.getManager().unload(spinepath7_djxs);
                MyAssets.getManager().unload(spinepath8_hitback);
                MyAssets.getManager().unload(spinepath9_csfk);
                MyAssets.getManager().unload(spinepath6_daoju2);
                MyAssets.getManager().unload(spinepath10_csdjxs);
            }
            MyAssets.getManager().unload(spinepath11_choice);
            MyAssets.getManager().unload(effectpath4_inhole);
        }
    }

    /**
     * Converts the argument in place but positions the marker from
     * GameStateData.instance.onClickPositon. act passes that same vector, so the converted value
     * is the one used.
     */
    protected void onBallClick(Vector2 vector2) {
        stageToLocalCoordinates(vector2);
        final SkeletonGroup effect2 = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath11_choice, SkeletonData.class));
        Vector2 onClickPositon = GameStateData.instance.onClickPositon;
        effect2.setPosition(onClickPositon.x, onClickPositon.y);
        // The marker plays at scale 0.95 / 2 = 0.475 and removes itself when its "animation" track
        // completes.
        effect2.setScale(0.95f / 2.0f);
        addActor(effect2);
        effect2.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                String name = entry.getAnimation().getName();
                if (name.equals("animation")) {
                    effect2.remove();
                }
            }
        });
        effect2.actor2.state.setAnimation(0, "animation", false);
        // A zero-time act updates the new skeleton group once before its first draw.
        effect2.act(0);
    }

    /**
     * Restores the number, the hits image and their glows to full alpha and sets the text.
     * Clearing old actions lets a new combo restart the effect even when the previous one is still
     * running.
     */
    public void showCombo(int combocount) {
        combo_show_text_number.setColor(1, 1, 1, 1);
        combo_show_text_number.setText("" + combocount);
        combo_show_text_number.setFontScale(0.243f);
        combo_show_text_number.clearActions();
        combo_show_text_number_light.setColor(1, 1, 1, 1);
        combo_show_text_number_light.setText("" + combocount);
        combo_show_text_number_light.setFontScale(0.243f);
        combo_show_text_number_light.clearActions();
        combo_show_text_hits.setColor(1, 1, 1, 1);
        combo_show_text_hits.setScale(1);
        combo_show_text_hits.clearActions();
        combo_show_text_hits_light.setColor(1, 1, 1, 1);
        combo_show_text_hits_light.setScale(1);
        combo_show_text_hits_light.clearActions();
        // Two curves are shared by all four actors: the first drives the 0.1333 s grow step, the
        // second the 0.2 s settle step.
        BezierInterpolation swingOutInterpolation = new BezierInterpolation(0, 0, 0.638f, 1);
        BezierInterpolation swingOutInterpolation2 = new BezierInterpolation(0.25f, 0, 0.75f, 1);
        // Each actor gets two actions that run in parallel: one scales, one changes alpha.
        combo_show_text_number.addAction(sequence(labelScaleTo(1.197f, 1.197f, 0.1333f, swingOutInterpolation),
                labelScaleTo(1f, 1f, 0.2f, swingOutInterpolation2)));
        // The base texts hold full alpha for the 0.3333 s the scale pulse takes, then fade out
        // over 0.5 s, ending about 0.83 s after the call.
        combo_show_text_number.addAction(sequence(
                delay(0.1333f),
                delay(0.2f),
                alpha(0, 0.5f, Interpolation.slowFast)));
        combo_show_text_number_light.addAction(sequence(labelScaleTo(1.197f, 1.197f, 0.1333f, swingOutInterpolation),
                labelScaleTo(1f, 1f, 0.2f, swingOutInterpolation2)));
        // The number's glow reaches full alpha during the grow step and fades to zero during the
        // settle step, so it only flashes during the pulse.
        combo_show_text_number_light.addAction(sequence(
                alpha(1, 0.1333f, swingOutInterpolation),
                alpha(0, 0.2f, swingOutInterpolation2)));
        combo_show_text_hits.addAction(sequence(scaleTo(1.099f, 1.099f, 0.1333f, swingOutInterpolation),
                scaleTo(1f, 1f, 0.2f, swingOutInterpolation2)));
        combo_show_text_hits.addAction(sequence(
                delay(0.1333f),
                delay(0.2f),
                alpha(0, 0.5f, Interpolation.slowFast)));
        combo_show_text_hits_light.addAction(sequence(scaleTo(1.197f, 1.197f, 0.1333f, swingOutInterpolation),
                scaleTo(1f, 1f, 0.2f, swingOutInterpolation2)));
        // The hits glow peaks at only 0.26 alpha, fainter than the number's glow.
        combo_show_text_hits_light.addAction(sequence(
                alpha(0.26f, 0.1333f, swingOutInterpolation),
                alpha(0, 0.2f, swingOutInterpolation2)));
        // The spine flourish exists only when performance > 1; its listener hides the group again
        // when it finishes.
        if (AssetsValues.performance > 1) {
            hit_back_group.setVisible(true);
            hit_back_status.state.setAnimation(0, "animation", false);
        }
    }

    /**
     * Type 2 selects excellent and type 3 selects perfect; any other value selects unbelie.
     */
    public void showExcellent(int type) {
        // Low-performance path: the chosen image and its glow pulse around a base scale of 1.2
        // with the same timing as the combo text, and one highlight sound plays.
        if (AssetsValues.performance <= 1) {
            SoundPlayer.instance.playsound(SoundData.Highlight_Show);
            Actor target;
            Actor lighttarget;
            if (type == 2) {
                target = excellent_show_text_excellent;
                lighttarget = excellent_show_text_excellent_light;
            } else if (type == 3) {
                target = excellent_show_text_perfect;
                lighttarget = excellent_show_text_perfect_light;
            } else {
                target = excellent_show_text_unbelie;
                lighttarget = excellent_show_text_unbelie_light;
            }
            target.setColor(1, 1, 1, 1);
            target.setScale(1.2f);
            target.clearActions();
            lighttarget.setColor(1, 1, 1, 1);
            lighttarget.setScale(1.2f);
            lighttarget.clearActions();
            BezierInterpolation swingOutInterpolation = new BezierInterpolation(0, 0, 0.638f, 1);
            BezierInterpolation swingOutInterpolation2 = new BezierInterpolation(0.25f, 0, 0.75f, 1);
            target.addAction(sequence(scaleTo(1.299f, 1.299f, 0.1333f, swingOutInterpolation),
                    scaleTo(1.2f, 1.2f, 0.2f, swingOutInterpolation2)));
            target.addAction(sequence(
                    delay(0.1333f),
                    delay(0.2f),
                    alpha(0, 0.5f, Interpolation.slowFast)));
            lighttarget.addAction(sequence(scaleTo(1.397f, 1.397f, 0.1333f, swingOutInterpolation),
                    scaleTo(1.2f, 1.2f, 0.2f, swingOutInterpolation2)));
            lighttarget.addAction(sequence(
                    alpha(0.26f, 0.1333f, swingOutInterpolation),
                    alpha(0, 0.2f, swingOutInterpolation2)));
        } else {
            // Resetting before start restarts the particle burst even if a previous one is still
            // emitting.
            caidaiActor.setVisible(true);
            caidaiActor.getParticleEffect().reset();
            caidaiActor.getParticleEffect().start();
            if (type == 2) {
                textSpineActor.state.setAnimation(0, "excellent", false);
                SoundPlayer.instance.playsound(SoundData.Excellent);
            } else if (type == 3) {
                textSpineActor.state.setAnimation(0, "perfect", false);
                SoundPlayer.instance.playsound(SoundData.Perfect);
            } else {
                textSpineActor.state.setAnimation(0, "unbelie", false);
                SoundPlayer.instance.playsound(SoundData.Unbelievable);
            }
            // The spine path plays two sounds: the word-specific one and a second highlight sound.
            SoundPlayer.instance.playsound(SoundData.Highlight_Show2);
        }
    }

}
