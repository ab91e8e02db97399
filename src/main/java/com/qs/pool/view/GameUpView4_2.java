/*
 * A heads-up overlay group that plays the game's feedback animations: combo counters, rating and
 * miss banners, clearance and "get" sequences, flying life and hand icons, ball-removal trails,
 * hole particles and a ball-click marker. The constructor loads every asset it needs through
 * MyAssets, blocks until loading is done, and builds its actor tree from a layout file. Each
 * frame, act() polls one-shot flags and parameters in the GameStateData singleton, clears each
 * flag and runs the matching animation. Completion callbacks write back into that singleton,
 * remove engine entities, add score, or call GameLogicsSystem.onWin. AssetsValues.performance
 * picks the path: below 1 uses plain image tweens, 1 and above adds Spine skeletons and particle
 * effects. dispose() unloads what the constructor loaded.
 */
package com.qs.pool.view;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.action.BezierInterpolation;
import com.qs.action.MyActions;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.component.PoolHole;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameLogicsSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

/**
 * Each text widget found in the layout has a "_light" twin. The twin uses the same drawable or
 * style, draws with additive blending, and sits right after the original in the same parent, so it
 * renders on top. The show methods animate both at once so the twin flashes over the original.
 */
public class GameUpView4_2 extends GameUpViewBase {
    /**
     * Layout loaded through ManagerUIEditor; the constructor turns it into this view's child group
     * and finds the named text actors in it.
     */
    private final String uipath1 = "ccs/game/gameUpLayer.json";
    private final String spinepath5_tili = "spine/tili.skel";

    /**
     * These skeleton paths are loaded only when performance is at least 1. spinepath11_choice is
     * the exception: it is loaded at every level and drives the ball-click marker in act().
     */
    private final String spinepath5_tqxs = "spine3/csdaoju.skel";
    private final String spinepath7_djxs = "spine2/tili_hit.skel";
    private final String spinepath8_hitback = "spine2/hitlianji.skel";
    private final String spinepath9_csfk = "spine2/csfk.skel";
    private final String spinepath10_csdjxs = "spine3/csdjxs.skel";
    private final String spinepath11_choice = "spine5/choice.json";

    /**
     * Skeleton for textSpineActor, which plays the high-performance versions of the excellent,
     * miss, clearance and get banners.
     */
    public String spinepath3 = "spine/text.skel";

    /**
     * While true, the constructor queues and waits on every asset, and dispose() unloads the same
     * list.
     */
    boolean lazyload = true;
    /**
     * Set on the first dispose() so a second call skips the unload block.
     */
    boolean unloaded = false;

    /**
     * effectpath2 is copied for the trails behind flying life and hand icons. effectpath2_1 is
     * loaded at every level and trails removed balls. effectpath3 feeds caidaiActor.
     * effectpath4_inhole is loaded at every level and is used by addHoleEffect.
     */
    String effectpath2 = "effect/sd_tw";
    String effectpath2_1 = "effect2/cstw";
    String effectpath3 = "effect/bao";
    String effectpath4_inhole = "effect4/ty";

    /**
     * Reached from ball-removal callbacks to remove entities and get GameLogicsSystem, and from
     * the addLifeAnimJump win check.
     */
    GameEngine gameEngine;

    private Label combo_show_text_number;
    private Label combo_show_text_number_light;
    private Image combo_show_text_hits;
    private Image combo_show_text_hits_light;

    /**
     * Created only when performance is at least 1 and not assigned otherwise, so showCombo reads
     * it only inside the same performance check.
     */
    SkeletonActor2 hit_back_status;
    private Group hit_back_group;
    private Image clearance_text;
    private Image clearance_text_light;
    private Image excellent_show_text_excellent;
    private Image excellent_show_text_excellent_light;
    private Image excellent_show_text_perfect;
    private Image excellent_show_text_perfect_light;
    private Image excellent_show_text_unbelie;
    private Image excellent_show_text_unbelie_light;
    private Image miss_text;
    private Image miss_text_light;

    /**
     * caidaiActor and textSpineActor exist only at performance 1 and above; the show methods touch
     * them only in that branch.
     */
    private MyParticleActor caidaiActor;
    private SkeletonActor2 textSpineActor;

    /**
     * Queues every asset, then blocks until all are loaded, then builds the layout. It looks up
     * each named text actor, hides it, makes it untouchable and inserts its additive twin.
     * High-performance actors are added last, so they draw above the layout.
     */
    public GameUpView4_2(GameEngine gameEngine) {
        this.gameEngine = gameEngine;
        if(lazyload){
            unloaded = false;
            // The set of paths loaded here, including the performance split, matches the set
            // dispose() unloads.
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().load(effectpath2_1, ParticleEffect.class);
            if(AssetsValues.performance >= 1){
                MyAssets.getManager().load(spinepath3, SkeletonData.class);
                MyAssets.getManager().load(spinepath5_tili, SkeletonData.class);
                MyAssets.getManager().load(effectpath2, ParticleEffect.class);
                MyAssets.getManager().load(effectpath3, ParticleEffect.class);
                MyAssets.getManager().load(spinepath5_tqxs, SkeletonData.class);
                MyAssets.getManager().load(spinepath7_djxs, SkeletonData.class);
                MyAssets.getManager().load(spinepath8_hitback, SkeletonData.class);
                MyAssets.getManager().load(spinepath9_csfk, SkeletonData.class);
                MyAssets.getManager().load("spine3/caiqiu.skel", SkeletonData.class);
                MyAssets.getManager().load(spinepath10_csdjxs, SkeletonData.class);
            }
            MyAssets.getManager().load(spinepath11_choice, SkeletonData.class);
            MyAssets.getManager().load(effectpath4_inhole, ParticleEffect.class);
            // finishLoading blocks until the queue is empty, which every get() call in the rest of
            // the constructor depends on.
            MyAssets.getManager().finishLoading();
        }

        //从文件创建
        Group gameMidGroup = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();

        // The layout must be added first: findActor searches this group's descendants, so none of
        // the named actors below would be found before this line.
        addActor(gameMidGroup);

        findActor("combo_text_group").setTouchable(Touchable.disabled);

        combo_show_text_number = (Label) findActor("combo_show_text_number");
        // Alpha 0 keeps the counter hidden until showCombo sets it to 1; the centre origin makes
        // scaling grow from the middle.
        combo_show_text_number.setColor(1, 1, 1, 0);
        combo_show_text_number.setTouchable(Touchable.disabled);
        combo_show_text_number.setOrigin(Align.center);
        combo_show_text_number.setAlignment(Align.right, Align.right);
        // Additive-blended copy drawn over the text as a glow
        combo_show_text_number_light = new Label("1", combo_show_text_number.getStyle()){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The batch's blend factors are saved and restored around the draw, so siblings
                // drawn after this actor keep normal alpha blending. GL_SRC_ALPHA, GL_ONE adds the
                // texture's colour onto what is already drawn.
                final int blendSrcFunc = batch.getBlendSrcFunc();
                final int blendDstFunc = batch.getBlendDstFunc();

                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(blendSrcFunc, blendDstFunc);
            }
        };
        combo_show_text_number_light.setColor(1, 1, 1, 0);
        combo_show_text_number_light.setTouchable(Touchable.disabled);
        combo_show_text_number_light.setAlignment(Align.right, Align.right);
        combo_show_text_number_light.setOrigin(Align.center);

        // Size and position are copied from the layout actor after the layout is built, so the
        // twin covers the original exactly; it is placed in the same parent below.
        combo_show_text_number_light.setSize(combo_show_text_number.getWidth(), combo_show_text_number.getHeight());
        combo_show_text_number_light.setPosition(combo_show_text_number.getX(), combo_show_text_number.getY());

        // addActorAfter puts the twin directly after the original in draw order, so it is drawn
        // over it.
        combo_show_text_number.getParent().addActorAfter(combo_show_text_number, combo_show_text_number_light);

        combo_show_text_hits = (Image) findActor("combo_show_text_hits");
        combo_show_text_hits.setColor(1, 1, 1, 0f);
        combo_show_text_hits.setOrigin(Align.center);
        combo_show_text_hits.setTouchable(Touchable.disabled);
        // Same additive draw override as the number glow, built from the hits image's own drawable
        // so both show identical artwork.
        combo_show_text_hits_light = new Image(combo_show_text_hits.getDrawable()){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                final int blendSrcFunc = batch.getBlendSrcFunc();
                final int blendDstFunc = batch.getBlendDstFunc();

                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(blendSrcFunc, blendDstFunc);
            }
        };
        combo_show_text_hits_light.setColor(1, 1, 1, 0f);
        combo_show_text_hits_light.setOrigin(Align.center);
        combo_show_text_hits_light.setTouchable(Touchable.disabled);

        combo_show_text_hits_light.setSize(combo_show_text_hits.getWidth(), combo_show_text_hits.getHeight());
        combo_show_text_hits_light.setPosition(combo_show_text_hits.getX(), combo_show_text_hits.getY());

        combo_show_text_hits.getParent().addActorAfter(combo_show_text_hits, combo_show_text_hits_light);

        // The hit-back skeleton is wrapped in a group so the group can be shown and hidden while
        // the skeleton keeps its own state.
        if(AssetsValues.performance >= 1){
            SkeletonData skeletonData = MyAssets.getManager().get(spinepath8_hitback);
            hit_back_status = new SkeletonActor2( GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
            hit_back_group = new Group();
            hit_back_group.addActor(hit_back_status);
            // Centred 20 units left of the hits image centre.
            hit_back_group.setPosition(combo_show_text_hits.getX(Align.center) - 20, combo_show_text_hits.getY(Align.center));
            // When the non-looping "animation" track ends, the group hides itself. showCombo makes
            // it visible again and restarts the track, so each combo plays it once.
            hit_back_status.state.addListener(new AnimationState.AnimationStateAdapter(){
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if(entry.getAnimation().getName().equals("animation")){
                        hit_back_group.setVisible(false);
                    }
                }
            });
            hit_back_group.setVisible(false);
            hit_back_group.setTouchable(Touchable.disabled);
            // Inserted before the number label, so the skeleton is drawn beneath the combo text.
            combo_show_text_number.getParent().addActorBefore(combo_show_text_number, hit_back_group);
        }

        // clearance_text serves both showClear and showGet on the low-performance path.
        clearance_text = (Image) findActor("clearance_text");
        clearance_text.setColor(1, 1, 1, 0.0f);
        clearance_text.setTouchable(Touchable.disabled);
        clearance_text_light = new Image(clearance_text.getDrawable()){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                final int blendSrcFunc = batch.getBlendSrcFunc();
                final int blendDstFunc = batch.getBlendDstFunc();

                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(blendSrcFunc, blendDstFunc);
            }
        };
        clearance_text_light.setColor(1, 1, 1, 0.0f);
        clearance_text_light.setOrigin(Align.center);
        clearance_text_light.setTouchable(Touchable.disabled);

        clearance_text_light.setSize(clearance_text.getWidth(), clearance_text.getHeight());
        clearance_text_light.setPosition(clearance_text.getX(), clearance_text.getY());

        clearance_text.getParent().addActorAfter(clearance_text, clearance_text_light);

        // The three rating images share the same setup. showExcellent picks one of them by count.
        excellent_show_text_excellent = (Image) findActor("excellent_show_text_excellent");
        excellent_show_text_excellent.setColor(1, 1, 1, 0.0f);
        excellent_show_text_excellent.setTouchable(Touchable.disabled);
        excellent_show_text_excellent_light = new Image(excellent_show_text_excellent.getDrawable()){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                final int blendSrcFunc = batch.getBlendSrcFunc();
                final int blendDstFunc = batch.getBlendDstFunc();

                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(blendSrcFunc, blendDstFunc);
            }
        };

        excellent_show_text_excellent_light.setColor(1, 1, 1, 0.0f);
        excellent_show_text_excellent_light.setOrigin(Align.center);
        excellent_show_text_excellent_light.setTouchable(Touchable.disabled);

        excellent_show_text_excellent_light.setSize(excellent_show_text_excellent.getWidth(), excellent_show_text_excellent.getHeight());
        excellent_show_text_excellent_light.setPosition(excellent_show_text_excellent.getX(), excellent_show_text_excellent.getY());

        excellent_show_text_excellent.getParent().addActorAfter(excellent_show_text_excellent, excellent_show_text_excellent_light);

        excellent_show_text_perfect = (Image) findActor("excellent_show_text_perfect");
        excellent_show_text_perfect.setColor(1, 1, 1, 0.0f);
        excellent_show_text_perfect.setTouchable(Touchable.disabled);
        excellent_show_text_perfect_light = new Image(excellent_show_text_perfect.getDrawable()){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                final int blendSrcFunc = batch.getBlendSrcFunc();
                final int blendDstFunc = batch.getBlendDstFunc();

                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(blendSrcFunc, blendDstFunc);
            }
        };
        excellent_show_text_perfect_light.setColor(1, 1, 1, 0.0f);
        excellent_show_text_perfect_light.setOrigin(Align.center);
        excellent_show_text_perfect_light.setTouchable(Touchable.disabled);

        excellent_show_text_perfect_light.setSize(excellent_show_text_perfect.getWidth(), excellent_show_text_perfect.getHeight());
        excellent_show_text_perfect_light.setPosition(excellent_show_text_perfect.getX(), excellent_show_text_perfect.getY());

        excellent_show_text_perfect.getParent().addActorAfter(excellent_show_text_perfect, excellent_show_text_perfect_light);

        excellent_show_text_unbelie = (Image) findActor("excellent_show_text_unbelie");
        excellent_show_text_unbelie.setColor(1, 1, 1, 0.0f);
        excellent_show_text_unbelie.setTouchable(Touchable.disabled);
        excellent_show_text_unbelie_light = new Image(excellent_show_text_unbelie.getDrawable()){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                final int blendSrcFunc = batch.getBlendSrcFunc();
                final int blendDstFunc = batch.getBlendDstFunc();

                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(blendSrcFunc, blendDstFunc);
            }
        };
        excellent_show_text_unbelie_light.setColor(1, 1, 1, 0.0f);
        excellent_show_text_unbelie_light.setOrigin(Align.center);
        excellent_show_text_unbelie_light.setTouchable(Touchable.disabled);

        excellent_show_text_unbelie_light.setSize(excellent_show_text_unbelie.getWidth(), excellent_show_text_unbelie.getHeight());
        excellent_show_text_unbelie_light.setPosition(excellent_show_text_unbelie.getX(), excellent_show_text_unbelie.getY());

        excellent_show_text_unbelie.getParent().addActorAfter(excellent_show_text_unbelie, excellent_show_text_unbelie_light);

        // miss_text gets a twin like the others, but showMiss animates only miss_text itself.
        miss_text = (Image) findActor("miss_text");
        miss_text.setColor(1, 1, 1, 0.0f);
        miss_text.setTouchable(Touchable.disabled);
        miss_text_light = new Image(miss_text.getDrawable()){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                final int blendSrcFunc = batch.getBlendSrcFunc();
                final int blendDstFunc = batch.getBlendDstFunc();

                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                super.draw(batch, parentAlpha);
                batch.setBlendFunction(blendSrcFunc, blendDstFunc);
            }
        };
        miss_text_light.setColor(1, 1, 1, 0.0f);
        miss_text_light.setOrigin(Align.center);
        miss_text_light.setTouchable(Touchable.disabled);

        miss_text_light.setSize(miss_text.getWidth(), miss_text.getHeight());
        miss_text_light.setPosition(miss_text.getX(), miss_text.getY());

        miss_text.getParent().addActorAfter(miss_text, miss_text_light);

        // The particle actor stays hidden until showExcellent first makes it visible and restarts
        // its effect.
        if(AssetsValues.performance >= 1){
            ParticleEffect particleEffect = MyAssets.getManager().get(effectpath3);
            caidaiActor = new MyParticleActor(particleEffect, false);

            caidaiActor.setTouchable(Touchable.disabled);
            caidaiActor.setVisible(false);
            caidaiActor.setPosition(640, 400);
            addActor(caidaiActor);

            SkeletonData skeletonData = MyAssets.getManager().get(spinepath3);
            // One shared skeleton actor plays every high-performance banner. Setting a new
            // animation on track 0 replaces whatever banner is still running.
            textSpineActor = new SkeletonActor2( GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
            textSpineActor.setPosition(640, 400);
            textSpineActor.setTouchable(Touchable.disabled);
            addActor(textSpineActor);

            // lifeSpine is assigned only on this high-performance path.
            lifeSpine = MyAssets.getManager().get(spinepath5_tili);
        }
    }

    /**
     * Chooses a banner by count: 2 gives excellent, 3 gives perfect, and any other value, for
     * example 1 or 4, gives unbelie. Below performance 1 it tweens the chosen image pair.
     * Otherwise it replays the particle burst and a Spine animation with its own sound.
     */
    public void showExcellent(int excellentcount){
        if(AssetsValues.performance < 1){
            SoundPlayer.instance.playsound(SoundData.Highlight_Show);
            Image text, textLight;
            if(excellentcount == 2){
                text = excellent_show_text_excellent;
                textLight = excellent_show_text_excellent_light;
            }
            else if(excellentcount == 3){
                text = excellent_show_text_perfect;
                textLight = excellent_show_text_perfect_light;
            }
            else{
                text = excellent_show_text_unbelie;
                textLight = excellent_show_text_unbelie_light;
            }

            // Alpha, scale and pending actions are reset first, so a call that arrives
            // mid-animation restarts the effect instead of stacking a second set of actions on it.
            text.setColor(1, 1, 1, 1f);
            text.setScale(1);
            text.clearActions();

            textLight.setColor(1, 1, 1, 1f);
            textLight.setScale(1);
            textLight.clearActions();

            // Cubic Bezier easing curves: the first eases into the pop, the second eases the
            // settle back to scale 1.
            BezierInterpolation interpolation1 = new BezierInterpolation(0, 0, .638f, 1.0f);
            BezierInterpolation interpolation2 = new BezierInterpolation(.25f, 0, .75f, 1.0f);

            // Worked timing: the text grows to 1.099 over 0.1333 s and returns to 1 over 0.2 s.
            // The fade waits the same 0.3333 s, then fades alpha to 0 over 0.5 s, so the banner is
            // gone about 0.8333 s after the call.
            text.addAction(Actions.sequence(Actions.scaleTo(1.099f, 1.099f, 0.1333f, interpolation1), Actions.scaleTo(1, 1, 0.2f, interpolation2)));
            text.addAction(Actions.sequence(Actions.delay(0.1333f), Actions.delay(0.2f), Actions.alpha(0, 0.5f, Interpolation.slowFast)));

            // The glow pops further, to 1.197. Its alpha starts at the 1 set above, drops to 0.26
            // by 0.1333 s and reaches 0 at 0.3333 s, so it is only a brief flash.
            textLight.addAction(Actions.sequence(Actions.scaleTo(1.197f, 1.197f, 0.1333f, interpolation1), Actions.scaleTo(1, 1, 0.2f, interpolation2)));
            textLight.addAction(Actions.sequence(Actions.alpha(.26f, 0.1333f, interpolation1), Actions.alpha(0.0f, 0.2f, interpolation2)));
        }
        else{
            caidaiActor.setVisible(true);
            // reset then start replays the burst from the beginning on every call, even if the
            // previous burst is still running.
            caidaiActor.getParticleEffect().reset();
            caidaiActor.getParticleEffect().start();

            if(excellentcount == 2){
                // Non-looping animation on track 0; it replaces any banner the shared text actor
                // was playing.
                textSpineActor.state.setAnimation(0, "excellent", false);
                SoundPlayer.instance.playsound(SoundData.Excellent);
            }
            else if(excellentcount == 3) {
                textSpineActor.state.setAnimation(0, "perfect", false);
                SoundPlayer.instance.playsound(SoundData.Perfect);
            }
            else {
                textSpineActor.state.setAnimation(0, "unbelie", false);
                SoundPlayer.instance.playsound(SoundData.Unbelievable);
            }
            // Played after the rating sound on every high-performance call, whatever the count.
            SoundPlayer.instance.playsound(SoundData.Highlight_Show2);

        }
    }

    /**
     * Low performance: miss_text appears at full alpha and fades out over 1 s with slowFast
     * easing. High performance: the shared text skeleton plays "miss".
     */
    public void showMiss(){
        if(AssetsValues.performance < 1){
            miss_text.setColor(1, 1, 1, 1);
            miss_text.clearActions();
            miss_text.addAction(Actions.alpha(0, 1f, Interpolation.slowFast));
        }
        else{
                textSpineActor.state.setAnimation(0, "miss", false);
        }
    }

    /**
     * Same one-second fade as showMiss but on clearance_text; at high performance the "clearance"
     * animation plays instead.
     */
    public void showClear(){
        if(AssetsValues.performance < 1){
            clearance_text.setColor(1, 1, 1, 1);
            clearance_text.clearActions();
            clearance_text.addAction(Actions.alpha(0, 1f, Interpolation.slowFast));
        }
        else{
            textSpineActor.state.setAnimation(0, "clearance", false);
        }
    }

    /**
     * At low performance this is identical to showClear and reuses clearance_text.
     */
    public void showGet(){
        if(AssetsValues.performance < 1){
            clearance_text.setColor(1, 1, 1, 1);
            clearance_text.clearActions();
            clearance_text.addAction(Actions.alpha(0, 1f, Interpolation.slowFast));
        }
        else{
            // Moves the shared text actor to (640, 360). Nothing moves it back, so later banners
            // also play at this position.
            textSpineActor.setPosition(640, 360);
            textSpineActor.state.setAnimation(0, "get", false);
        }
    }

    /**
     * Shows the combo count with the same pop-and-fade timing as showExcellent. It always runs the
     * label and hits tweens, and adds the hit-back skeleton only at performance 1 and above. A
     * repeat call clears pending actions first, so it restarts the tween.
     */
    public void showCombo(int combocount){
        combo_show_text_number.setColor(1, 1, 1, 1);
        // Both labels get the same text so the additive twin stays aligned with the digits under
        // it.
        combo_show_text_number.setText(""+combocount);
        // The font scale is set back to 0.243 on every call, before the label scale tweens start.
        combo_show_text_number.setFontScale(0.243f);
        combo_show_text_number.clearActions();

        combo_show_text_number_light.setColor(1, 1, 1, 1);
        combo_show_text_number_light.setText(""+combocount);
        combo_show_text_number_light.setFontScale(0.243f);
        combo_show_text_number_light.clearActions();

        combo_show_text_hits.setColor(1, 1, 1, 1f);
        combo_show_text_hits.setScale(1);
        combo_show_text_hits.clearActions();
        combo_show_text_hits_light.setColor(1, 1, 1, 1f);
        combo_show_text_hits_light.setScale(1);
        combo_show_text_hits_light.clearActions();

        BezierInterpolation interpolation1 = new BezierInterpolation(0, 0, .638f, 1.0f);
        BezierInterpolation interpolation2 = new BezierInterpolation(.25f, 0, .75f, 1.0f);

        combo_show_text_number.addAction(Actions.sequence(MyActions.labelScaleTo(1.197f, 1.197f, 0.1333f, interpolation1), MyActions.labelScaleTo(1, 1, 0.2f, interpolation2)));
        combo_show_text_number.addAction(Actions.sequence(Actions.delay(0.1333f), Actions.delay(0.2f), Actions.alpha(0, 0.5f, Interpolation.slowFast)));

        combo_show_text_number_light.addAction(Actions.sequence(MyActions.labelScaleTo(1.197f, 1.197f, 0.1333f, interpolation1), MyActions.labelScaleTo(1, 1, 0.2f, interpolation2)));
        // The number glow's alpha is already 1, so its first step holds it at full brightness for
        // 0.1333 s; it then fades to 0 by 0.3333 s. The hits glow, by contrast, drops to 0.26
        // first.
        combo_show_text_number_light.addAction(Actions.sequence(Actions.alpha(1f, 0.1333f, interpolation1), Actions.alpha(0.0f, 0.2f, interpolation2)));

        combo_show_text_hits.addAction(Actions.sequence(Actions.scaleTo(1.099f, 1.099f, 0.1333f, interpolation1), Actions.scaleTo(1, 1, 0.2f, interpolation2)));
        combo_show_text_hits.addAction(Actions.sequence(Actions.delay(0.1333f), Actions.delay(0.2f), Actions.alpha(0, 0.5f, Interpolation.slowFast)));

        combo_show_text_hits_light.addAction(Actions.sequence(Actions.scaleTo(1.197f, 1.197f, 0.1333f, interpolation1), Actions.scaleTo(1, 1, 0.2f, interpolation2)));
        combo_show_text_hits_light.addAction(Actions.sequence(Actions.alpha(.26f, 0.1333f, interpolation1), Actions.alpha(0.0f, 0.2f, interpolation2)));

        if(AssetsValues.performance >= 1){
                // Made visible here and hidden again by the completion listener set in the
                // constructor.
                hit_back_group.setVisible(true);
                hit_back_status.state.setAnimation(0, "animation", false);
        }
    }

    /**
     * stageToLocalCoordinates converts the caller's vector in place, so handup holds view-local
     * coordinates afterwards. The conversion happens at every performance level, but the skeleton
     * is only spawned at 1 and above.
     */
    public void addHandAnim(Vector2 handup){
        stageToLocalCoordinates(handup);
        if(AssetsValues.performance >= 1) {
            SkeletonData skeletonData = MyAssets.getManager().get(spinepath9_csfk);
            SkeletonActor2 tiliActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
            Group group = new Group();
            group.addActor(tiliActor);
            group.setPosition(handup.x, handup.y);
            tiliActor.state.setAnimation(0, "animation", false);
            // Scaled to 0.625 as a group, so the skeleton and its position anchor scale together.
            group.setScale(0.625f);
            addActor(group);
        }

    }

    /**
     * All points are converted to local space first, in place, which changes the caller's vectors.
     * Then, for each point, a life icon flies to (lifeX, lifeY) and adds one life on arrival. At
     * high performance, each icon also gets a Spine burst at its start point and a particle trail.
     */
    public void addLifeAnim(Array<Vector2> tilis){
        for(Vector2 tili : tilis){
            stageToLocalCoordinates(tili);
        }

        for(int index = 0; index < tilis.size; ++index){
            Vector2 tili = tilis.get(index);

            ParticleEffect particleEffect = null;
            if(AssetsValues.performance >= 1){
                // The copy constructor gives each trail its own emitter state, so trails running
                // at once don't share one effect's timing.
                particleEffect = new ParticleEffect((ParticleEffect) MyAssets.getManager().get(effectpath2));
            }

            if(AssetsValues.performance >= 1){
                SkeletonData skeletonData = MyAssets.getManager().get(spinepath7_djxs);
                SkeletonActor2 tiliActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
                Group group = new Group();
                group.addActor(tiliActor);
                group.setPosition(tili.x, tili.y);
                tiliActor.state.setAnimation(0, "animation", false);
                group.setScale(1f);
                addActor(group);
            }

            // The icon reuses the drawable of gameMidData.life.
            Image image2 = new Image(GameStateData.instance.gameMidData.life.getDrawable());
            image2.setPosition(tili.x, tili.y, Align.center);
            if(AssetsValues.performance >= 1 && particleEffect != null) {
                // Trail that follows the flying life icon until it is hidden
                MyParticleActor actor5 = new MyParticleActor(particleEffect){
                    @Override
                    public void act(float delta) {
                        super.act(delta);

                        // The trail re-centres on the icon every frame. Once the icon's sequence
                        // hides it, the trail removes itself on its next act.
                        setPosition(image2.getX(Align.center), image2.getY(Align.center));

                        if(!image2.isVisible()){
                            remove();
                        }
                    }
                };
                addActor(actor5);
            }
            addActor(image2);

            // Distance from the icon's start to the life counter, used to derive the flight time.
            float dst = tili.dst(GameStateData.instance.lifeX, GameStateData.instance.lifeY);

            // Flight time is dst / 750 plus 0.1 s per index, so icons travel at 750 units per
            // second and arrive staggered. For example, dst 375 at index 2 gives 0.5 + 0.2 = 0.7
            // s. visible(false) comes before the run step so the trail detaches, and removeActor
            // comes last.
            image2.addAction(Actions.sequence(Actions.moveToAligned(GameStateData.instance.lifeX, GameStateData.instance.lifeY, Align.center, dst / (750 / 1f) + 0.1f * index), Actions.visible(false), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // lifeAdd is raised before setLife, so anything watching that flag sees it
                    // together with the increased life.
                    GameStateData.instance.lifeAdd = true;
                    GameStateData.instance.setLife(GameStateData.instance.life + 1);
                }
            }), Actions.removeActor()));
        }

    }

    /**
     * The three arrays are parallel and indexed by the entity count, so balls and tqs need at
     * least entities.size elements. For each entity, an invisible mover travels from its ball
     * point to its tq point at 750 units per second. On arrival the entity is removed from the
     * engine and score is added. One second later, an empty ball list triggers onWin.
     */
    public void removeBallAnim(Array<Vector2> balls, Array<Vector2> tqs, Array<Entity> entities) {

        for(Vector2 ball : balls){
            stageToLocalCoordinates(ball);
        }

        for(Vector2 tq : tqs){
            stageToLocalCoordinates(tq);
        }

        for (int index = 0; index < entities.size; ++index) {
            Vector2 ball = balls.get(index);
            final Vector2 tq = tqs.get(index);

            final Entity toremove = entities.get(index);

            ParticleEffect particleEffect = null;
            // The trail is created at performance 0 and above, unlike the life and hand trails,
            // which need level 1.
            if (AssetsValues.performance >= 0) {
                particleEffect = new ParticleEffect((ParticleEffect) MyAssets.getManager().get(effectpath2_1));
            }

            // A bare Actor draws nothing; it only carries the position that the trail follows and
            // runs the action sequence.
            Actor actor2 = new Actor();

            if (AssetsValues.performance >= 0 && particleEffect != null) {
                MyParticleActor actor3 = new MyParticleActor(particleEffect) {
                    @Override
                    public void act(float delta) {
                        super.act(delta);

                        setPosition(actor2.getX(Align.center), actor2.getY(Align.center));

                        if (!actor2.isVisible()) {
                            remove();
                        }
                    }
                };
                addActor(actor3);
            }

            if (AssetsValues.performance >= 1){
                SkeletonData skeletonData = MyAssets.getManager().get(spinepath10_csdjxs);
                SkeletonActor2 tiliActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
                Group group = new Group();
                group.addActor(tiliActor);
                group.setPosition(ball.x, ball.y);
                // The ball-side skeleton plays "animation4" at 0.625 scale where the ball was.
                tiliActor.state.setAnimation(0, "animation4", false);
                group.setScale(0.625f);
                addActor(group);
            }

            actor2.setPosition(ball.x, ball.y, Align.center);

            addActor(actor2);

            // Duration dst / 750, so a 1500-unit trip takes 2 s.
            float dst = ball.dst(tq);

            actor2.addAction(Actions.sequence(
                Actions.moveToAligned(tq.x, tq.y, Align.center, dst / (750 / 1f)), Actions.visible(false), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Entity removal and the shootline refresh flag run only when an engine
                    // reference is present.
                    if(gameEngine != null){
                        gameEngine.engine.removeEntity(toremove);
                        GameStateData.instance.needUpdateShootline = true;
                    }
                    SoundPlayer.instance.playsound(SoundData.Ball_Remove);

                    if(AssetsValues.performance >= 1){
                        SkeletonData skeletonData = MyAssets.getManager().get(spinepath5_tqxs);
                        SkeletonActor2 tiliActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
                        Group group = new Group();
                        group.addActor(tiliActor);
                        group.setPosition(tq.x, tq.y);
                        tiliActor.state.setAnimation(0, "animation", false);
                        // actor2 is still attached here, because removeActor comes last in its
                        // sequence, so getParent() returns this view.
                        actor2.getParent().addActor(group);
                    }

                    // Each removed ball adds the same itemToRemoveballscore amount.
                    gameEngine.engine.getSystem(GameLogicsSystem.class).addScore(GameStateData.instance.itemToRemoveballscore);
                }
            }), Actions.delay(1f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Checked one second after arrival, once per removed ball. onWin is called
                    // from every sequence whose check finds the list empty.
                    if(GameStateData.instance.balls.size <= 0){
                        gameEngine.engine.getSystem(GameLogicsSystem.class).onWin();
                    }
                }
            }), Actions.removeActor()));
        }
    }

    @Override
    public void dispose() {
        if(lazyload && !unloaded){
            unloaded = true;

            MyAssets.getManager().unload(uipath1);
            MyAssets.getManager().unload(effectpath2_1);
            if(AssetsValues.performance >= 1){
                MyAssets.getManager().unload(spinepath3);
                MyAssets.getManager().unload(spinepath5_tili);
                MyAssets.getManager().unload(effectpath2);
                MyAssets.getManager().unload(effectpath3);
                MyAssets.getManager().unload(spinepath5_tqxs);
                MyAssets.getManager().unload(spinepath7_djxs);
                MyAssets.getManager().unload(spinepath8_hitback);
                MyAssets.getManager().unload(spinepath9_csfk);
                MyAssets.getManager().unload("spine3/caiqiu.skel");
                MyAssets.getManager().unload(spinepath10_csdjxs);
            }
            MyAssets.getManager().unload(spinepath11_choice);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // scoreshow rises at scoreadd per 0.2 s. For example, scoreadd 50 at delta 0.016 adds 4
        // per frame. Once it reaches score, it is clamped there and scoreadd is zeroed, so the
        // counter never overshoots.
        GameStateData.instance.scoreshow += (GameStateData.instance.scoreadd * delta)/0.2f;
        if(GameStateData.instance.scoreshow >= GameStateData.instance.score){
            GameStateData.instance.scoreshow = GameStateData.instance.score;
            GameStateData.instance.scoreadd = 0;
        }

        if(GameStateData.instance.showExcellent){
            // The flag is cleared even when showText is off, so the request is dropped, not
            // deferred.
            GameStateData.instance.showExcellent = false;
            if(PoolBase.getBase().showText)
            showExcellent(GameStateData.instance.showExcellentcount);
        }

        if(GameStateData.instance.showCombo){
            GameStateData.instance.showCombo = false;
            if(PoolBase.getBase().showCombo){
                showCombo(GameStateData.instance.showCombocount);
                SoundPlayer.instance.playsound(SoundData.Combo_Show);
            }
        }

        if(GameStateData.instance.showMiss){
            GameStateData.instance.showMiss = false;
            if(PoolBase.getBase().showText)
            showMiss();
        }

        if(GameStateData.instance.showClear){
            GameStateData.instance.showClear = false;
            // Full-screen actor on top of the stage to block input
            Actor actor1 = new Actor();
            actor1.setSize(1280, 720);
            getStage().addActor(actor1);
            showClear();
            // The delay before lives are counted is 1 s, or 1.5 s at high performance.
            float time = 1;
            if(AssetsValues.performance >= 1){
                time = 1.5f;
            }
            if(AssetsValues.performance >= 1){
                SoundPlayer.instance.playsound(SoundData.Clearance);
            }
            else{
                SoundPlayer.instance.playsound(SoundData.Highlight_Show);
            }
            getStage().addAction(Actions.sequence(Actions.delay(time), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // postRunnable defers the flag writes to the start of a later frame. The next
                    // act then picks up showCompleteAddLife.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            GameStateData.instance.showCompleteAddLife = true;
                            // showLifeAdd is raised only if at least one life remains.
                            if(GameStateData.instance.life > 0) {
                                GameStateData.instance.showLifeAdd = true;
                            }
                        }
                    });
                }
            })));
        }

        if(GameStateData.instance.showGet){
            GameStateData.instance.showGet = false;
            // Input is blocked here only when the base is a PoolGame; showClear always blocks.
            if(PoolBase.getBase() instanceof PoolGame){
                Actor actor1 = new Actor();
                actor1.setSize(1280, 720);
                getStage().addActor(actor1);
            }
            showGet();
            float time = 1;
            if(AssetsValues.performance >= 1){
                time = 2.5f;
            }
            if(AssetsValues.performance >= 1){
                SoundPlayer.instance.playsound(SoundData.Golden);
            }
            SoundPlayer.instance.playsound(SoundData.AllHit_Show);
            getStage().addAction(Actions.sequence(Actions.delay(time), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            GameStateData.instance.showCompleteAddLife = true;
                            if(GameStateData.instance.life > 0) {
                                GameStateData.instance.showLifeAdd = true;
                            }
                        }
                    });
                }
            })));
        }

        if(GameStateData.instance.showCompleteAddLife){
            GameStateData.instance.showCompleteAddLife = false;
            // Per-life score is 110 - allballcount * nmc, with nmc 4 from 10 balls up and 8 below.
            // So 9 balls give 38 per life, 10 give 70, and 12 give 62; above 27 balls the value is
            // negative.
            final int nmc = GameStateData.instance.allballcount >= 10 ? 4:8;
            int c = 110 - GameStateData.instance.allballcount * nmc;
            final int lifescore = c;
            // Converts remaining lives into score one at a time, then shows the win view
            addAction(new Action() {
                // pass accumulates frame time until one tick interval has passed. It is reset on
                // each tick, so at most one life is converted per tick.
                float pass = 0;
                float timeadd;

                @Override
                public boolean act(float delta) {
                    pass += delta;

                    // Ticks come every 0.1 s once the displayed score reaches 305, otherwise every
                    // 0.2 s.
                    if(GameStateData.instance.scoreshow >= 305){
                        timeadd = 0.1f;
                    }
                    else{
                        timeadd = 0.2f;
                    }

                    if(pass >= timeadd){
                        pass = 0;

                        if(GameStateData.instance.life <= 0){

                            if(PoolBase.getBase() instanceof PoolGame) {
                                // A star rating is assigned only if none is set yet. It is read
                                // from scoreshow, the displayed value, with thresholds 305, 215
                                // and 110 for 3, 2 and 1 stars.
                                if (GameStateData.instance.star == 0) {
                                    if(GameStateData.instance.scoreshow >= 305){
                                        GameStateData.instance.star = 3;
                                    }
                                    else if(GameStateData.instance.scoreshow >= 215){
                                        GameStateData.instance.star = 2;
                                    }
                                    else if(GameStateData.instance.scoreshow >= 110){
                                        GameStateData.instance.star = 1;
                                    }
                                    else{
                                        GameStateData.instance.star = 0;
                                    }
                                }
                            }
                            getStage().addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Skipped entirely when no PoolGame is active.
                                    if(PoolGame.getGame() == null){
                                        return;
                                    }
                                    Stage stage = getStage();
                                    // The children are copied into a new Array first, because
                                    // remove() changes the root's live child list while it is
                                    // being walked.
                                    for(Actor actor : new Array<Actor>(stage.getRoot().getChildren())){
                                        actor.remove();
                                    }
                                    GameEngine.instance.shutDown();
                                    stage.addActor(WinViewBase.initWinView(GameStateData.instance.star, GameStateData.instance.maxcombo));
                                }
                            })));

                            // Returning true ends this custom action; false keeps it running every
                            // frame.
                            return true;
                        }
                        else{
                            // One life is spent per tick and its score added, so 3 lives at 62
                            // each add 186 over three ticks.
                            GameStateData.instance.setLife(GameStateData.instance.life - 1);
                            GameStateData.instance.addScore(lifescore);
                        }
                    }

                    return false;
                }
            });
        }

        // The following flags hand their parameters from GameStateData to the matching method on
        // the next frame.
        if(GameStateData.instance.addLifeAnim){
            GameStateData.instance.addLifeAnim = false;
            addLifeAnim(GameStateData.instance.addLifeAnimP1);
        }

        if(GameStateData.instance.addHandAnim){
            GameStateData.instance.addHandAnim = false;
            addHandAnim(GameStateData.instance.addHandAnimP1);
        }

        if(GameStateData.instance.removeBallAnim){
            GameStateData.instance.removeBallAnim = false;
            removeBallAnim(GameStateData.instance.removeBallAnimP1, GameStateData.instance.removeBallAnimP2, GameStateData.instance.toRemoveEntity);
        }

        if(GameStateData.instance.addHoleEffect){
            GameStateData.instance.addHoleEffect = false;
            addHoleEffect(GameStateData.instance.addHoleEffectP1);
        }

        if(GameStateData.instance.showContinue){
            GameStateData.instance.showContinue = false;
            // The continue view is built with the current score and added to the stage root.
            getStage().addActor(ContinueViewBase.initContinueView(GameStateData.instance.score));
        }

        if(GameStateData.instance.addLifeAnimJump){
            GameStateData.instance.addLifeAnimJump = false;

            // With no balls left, onWin is scheduled 0.5 s later, while the icons below start
            // flying.
            if(GameStateData.instance.balls.size <= 0){
                        addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                gameEngine.engine.getSystem(GameLogicsSystem.class).onWin();
                            }
                        })));
            }

            // Each icon spawns at (640, 360) at 0.1 scale. Over 0.3 s it pops to full size and
            // drifts up to 100 units on each axis, waits 0.2 s, then flies to the life counter in
            // 1 s and adds one life. That makes about 1.5 s per icon.
            for(int i = 0; i < GameStateData.instance.addLifeAnimJumpNumber; ++i){
                Image image2 = new Image(GameStateData.instance.gameMidData.life.getDrawable());
                image2.setPosition(640, 360, Align.center);
                if(AssetsValues.performance >= 1) {
                    ParticleEffect particleEffect = new ParticleEffect((ParticleEffect) MyAssets.getManager().get(effectpath2));
                    MyParticleActor actor1 = new MyParticleActor(particleEffect){
                        @Override
                        public void act(float delta) {
                            super.act(delta);

                            setPosition(image2.getX(Align.center), image2.getY(Align.center));

                            if(!image2.isVisible()){
                                remove();
                            }
                        }
                    };
                    addActor(actor1);
                }
                addActor(image2);
                image2.setOrigin(Align.center);
                image2.setScale(0.1f, 0.1f);
                image2.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut), Actions.moveBy(MathUtils.random(-100, 100), MathUtils.random(-100, 100), 0.3f, Interpolation.fastSlow)), Actions.delay(0.2f), Actions.moveToAligned(GameStateData.instance.lifeX, GameStateData.instance.lifeY, Align.center, 1), Actions.visible(false), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        GameStateData.instance.setLife(GameStateData.instance.life + 1);
                    }
                }), Actions.removeActor()));
            }
        }
        // Uses the same pop-and-fly sequence as the life icons, but with the hand drawable, and
        // targets the next hole instead of the life counter.
        if(GameStateData.instance.addHandAnimJumpToHoleOne){
            GameStateData.instance.addHandAnimJumpToHoleOne = false;

         Image image2 = new Image(GameStateData.instance.gameMidData.hand.getDrawable());
         image2.setPosition(640, 360, Align.center);
         if(AssetsValues.performance >= 1) {
             ParticleEffect particleEffect = new ParticleEffect((ParticleEffect) MyAssets.getManager().get(effectpath2));
            MyParticleActor actor1 = new MyParticleActor(particleEffect){
                @Override
                public void act(float delta) {
                    super.act(delta);

                    setPosition(image2.getX(Align.center), image2.getY(Align.center));

                    if(!image2.isVisible()){
                        remove();
                    }
                }
            };
            addActor(actor1);
         }
         addActor(image2);
         image2.setOrigin(Align.center);
         image2.setScale(0.1f, 0.1f);

        // The target is the PoolHole component on GameLogicsSystem's nexthole entity.
        PoolHole hole = GameEngine.instance.engine.getSystem(GameLogicsSystem.class).nexthole.getComponent(PoolHole.class);

        // Hole position from the game group's space into this view's space
        final Vector2 pos = new Vector2().set(hole.vx, hole.vy);
        // The order matters: the hole point is first lifted from the game group's space to stage
        // space, then brought into this view's space.
        GameEngine.instance.gameGroupSystem.gameGroup.localToStageCoordinates(pos);
        stageToLocalCoordinates(pos);

         image2.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut), Actions.moveBy(MathUtils.random(-100, 100), MathUtils.random(-100, 100), 0.3f, Interpolation.fastSlow)), Actions.delay(0.2f), Actions.moveToAligned(pos.x, pos.y, Align.center, 1), Actions.visible(false), Actions.run(new Runnable() {
             @Override
             public void run() {
                 // Arrival raises addHandAnimJumpToHoleOne2 for other code to act on.
                 GameStateData.instance.addHandAnimJumpToHoleOne2 = true;
             }
         }), Actions.removeActor()));
         }

        if(GameStateData.instance.onBallClick){
            GameStateData.instance.onBallClick = false;
            // The click position is converted in place inside GameStateData.
            stageToLocalCoordinates(GameStateData.instance.onClickPositon);

            final SkeletonGroup skeletonActor2 = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), MyAssets.getManager().get(spinepath11_choice, SkeletonData.class));
            skeletonActor2.setPosition(GameStateData.instance.onClickPositon.x, GameStateData.instance.onClickPositon.y);
            skeletonActor2.setScale(0.475f);
            addActor(skeletonActor2);

            // The marker removes itself when its "animation" track completes.
            skeletonActor2.actor2.state.addListener(new AnimationState.AnimationStateAdapter(){
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if(entry.getAnimation().getName().equals("animation")){
                        skeletonActor2.remove();
                    }
                }
            });
            skeletonActor2.actor2.state.setAnimation(0, "animation", false);
            // This view's children already ran in super.act at the top of this frame, so the newly
            // added marker gets one zero-length update now.
            skeletonActor2.act(0);
        }
    }

    /**
     * Converts pos1 in place, plays a private copy of the hole effect there, and removes the actor
     * once the effect reports it is complete.
     */
    private void addHoleEffect(Vector2 pos1){
        stageToLocalCoordinates(pos1);
        ParticleEffect particleEffect = new ParticleEffect((ParticleEffect) MyAssets.getManager().get(effectpath4_inhole));
        MyParticleActor actor = new MyParticleActor(particleEffect){
            @Override
            public void act(float delta) {
                super.act(delta);
                if(particleEffect.isComplete()){
                    remove();
                }
            }
        };
        actor.setPosition(pos1.x, pos1.y);
        addActor(actor);
    }
}
