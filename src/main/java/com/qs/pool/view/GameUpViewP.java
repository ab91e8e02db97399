/*
 * GameUpViewP is an overlay group that checks flags in GameStateData every frame and plays the
 * matching animation: end-of-level text, life bonus, flying life icons, ball removal or the
 * hard-mode skull. act() clears each flag before it starts the effect, so each request starts its
 * effect once. Most branches depend on AssetsValues.performance. Above 1 they use Spine skeletons
 * and particles, and otherwise simple image fades. The clear and get sequences raise
 * showCompleteAddLife after a delay, which turns the remaining lives into score and then replaces
 * the stage contents with the win view. When lazyload is set, the hard skeleton is loaded in the
 * constructor and unloaded in dispose.
 */
package com.qs.pool.view;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameLogicsSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.ContinuePanel;
import com.qs.pool.sound.SoundPlayer;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class GameUpViewP extends GameUpViewBase {
    /**
     * Asset path of the hard-mode Spine skeleton, which is loaded and unloaded only when
     * performance is above 1.
     */
    private final String hardSpinePath="spineanimation/table.json";
    public GameUpViewP(GameEngine gameEngine) {
        super(gameEngine);
        // Clearing unloaded lets dispose know it must unload the asset. finishLoading blocks until
        // the queued assets are ready, so showHard can fetch the skeleton at once.
        if(lazyload){
            unloaded = false;
            if (AssetsValues.performance>1){
                MyAssets.getManager().load(hardSpinePath, SkeletonData.class);
            }
            MyAssets.getManager().finishLoading();
        }
    }

    /**
     * Runs showHard 0.2 s later through an action on this group, so it only fires while this group
     * is being acted on.
     */
    private void addHardAnim() {
        addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showHard();
                    }
                })
        ));
    }

    private void addLifeAnimJump() {//粒子
        // With no balls left, onWin is scheduled 0.5 s later, and the life icons below still
        // animate.
        if(GameStateData.instance.balls.size<=0){
            addAction(Actions.sequence(
                    Actions.delay(0.5F),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            gameEngine.engine.getSystem(GameLogicsSystem.class).onWin();
                        }
                    })
            ));
        }
        // Spawns addLifeAnimJumpNumber icons. With 3, three icons fly out, and each raises
        // lifeDisplay by one when it reaches lifeX/lifeY.
        for (int i=0;i<GameStateData.instance.addLifeAnimJumpNumber;i++){
            final Image actor = new Image(GameStateData.instance.gameMidData.life.getDrawable());
            actor.setPosition(300,760,Align.center);

            if (AssetsValues.performance>1){
                // Copies the loaded effect so each icon gets its own emitter state instead of
                // sharing one.
                ParticleEffect tspine=new ParticleEffect((ParticleEffect) MyAssets.getManager().get(effectpath2));
                addActor(new MyParticleActor(tspine){
                    @Override
                    public void act(float delta) {
                        super.act(delta);
                        // The particle actor follows the icon's center and removes itself once the
                        // icon is hidden at the end of its flight.
                        setPosition(actor.getX(Align.center),actor.getY(Align.center));
                        if(!actor.isVisible()){
                            remove();
                        }
                    }
                });
            }
            addActor(actor);
            actor.setOrigin(Align.center);
            actor.setScale(0.1F,0.1F);
            // The icon grows from 0.1 to full scale over 0.3 s while drifting up to 100 px on each
            // axis. It then waits 0.2 s, flies to the life counter in 1 s, hides, bumps
            // lifeDisplay, requests the light animation and removes itself.
            actor.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(1F,1F,0.3F, Interpolation.swingOut),
                            Actions.moveBy(MathUtils.random(-100,100),MathUtils.random(-100,100),0.3F,Interpolation.fastSlow)
                    ),
                    Actions.delay(0.2f),
                    Actions.moveToAligned(GameStateData.instance.lifeX,GameStateData.instance.lifeY,Align.center,1),
                    Actions.visible(false),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            GameStateData.instance.setLifeDisplay(GameStateData.instance.lifeDisplay+1);
                            GameStateData.instance.addLightAnim=true;
                        }
                    }),
                    Actions.removeActor()
            ));
        }
    }

    /**
     * The bonus per remaining life falls with the total ball count. Under 10 balls it is 110 −
     * 8·n, otherwise 110 − 4·n. For example, 5 balls give 70 points per life and 12 balls give 62.
     */
    private void showCompleteAddLife() {
        int addcount=GameStateData.instance.allballcount>=10?4:8;
        final int lifescore=110-GameStateData.instance.allballcount*addcount;
        // A custom action that ticks every 0.2 s, or every 0.1 s once scoreshow reaches 305. Each
        // tick turns one life into lifescore points, and once life is 0 it finishes by returning
        // true.
        addAction(new Action() {
            float pass;
            float timeadd;
            @Override
            public boolean act(float delta) {
                pass+=delta;
                if(GameStateData.instance.scoreshow>=305){
                    timeadd=0.1F;
                } else {
                    timeadd=0.2f;
                }
                if(pass>=timeadd){
                    pass=0;
                    if(GameStateData.instance.life<=0){
                        // Stars are set only under PoolGame and only if none are set yet. A
                        // scoreshow of 305 or more gives 3, 215 or more gives 2, and 110 or more
                        // gives 1. For example, 250 gives 2.
                        if(PoolBase.getBase() instanceof PoolGame && GameStateData.instance.star==0){
                            if(GameStateData.instance.scoreshow>=305){
                                GameStateData.instance.star=3;
                            } else if (GameStateData.instance.scoreshow>=215) {
                                GameStateData.instance.star=2;
                            } else if (GameStateData.instance.scoreshow>=110){
                                GameStateData.instance.star=1;
                            } else {
                                GameStateData.instance.star=0;
                            }
                        }
                        if(PoolGame.getGame()!=null){
                            // Half a second later the stage root is emptied, this view included,
                            // and the win view is added as its only child.
                            getStage().addAction(Actions.sequence(
                                    Actions.delay(0.5F),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            Stage stage = getStage();
                                            stage.getRoot().clearChildren();
                                            stage.addActor(WinViewBase.initWinView(GameStateData.instance.star,GameStateData.instance.maxcombo));
                                        }
                                    })));
                        }
                        return true;
                    }
                    // Life and its displayed value drop together, so the counter stays in step
                    // with the score added on each tick.
                    GameStateData.instance.setLife(GameStateData.instance.life-1);
                    GameStateData.instance.setLifeDisplay(GameStateData.instance.lifeDisplay-1);
                    GameStateData.instance.addScore(lifescore);
                }
                return false;
            }
        });
    }

    /**
     * Plays the skull warning. Both branches end by clearing hardShowing and enabling touch on the
     * stage root again.
     */
    private void showHard() {//'骷髅'
        // Low-performance path: the shadow stretches from zero width and the skull shrinks from 2x
        // to 1x over 0.5 s. It holds for 1.5 s and fades in 0.2 s, so input returns after about
        // 1.7 s.
        if (AssetsValues.performance<=1) {
            shadow.setScaleX(0);
            skull.setOrigin(Align.center);
            skull.setScale(2F);
            shadow.setVisible(true);
            skull.setVisible(true);
            addAction(Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            shadow.addAction(Actions.scaleTo(1F, 1F, 0.5F));
                            skull.addAction(Actions.scaleTo(1F, 1F, 0.5F, Interpolation.swingOut));
                        }
                    }),
                    Actions.delay(1.5F),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            shadow.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.visible(false)));
                            skull.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.visible(false)));
                        }
                    }),
                    Actions.delay(0.2F),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            GameStateData.instance.hardShowing = false;
                            getStage().getRoot().setTouchable(Touchable.enabled);
                        }
                    })

            ));
        } else {
            // High-performance path plays the skeleton at 0.7 speed. The listener fades it out one
            // second after the track ends, then removes it.
            final SkeletonActor2 hardSpine=new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),MyAssets.getManager().get(hardSpinePath));
            hardSpine.setPosition(360,640);
            hardSpine.state.setAnimation(0,"animation",false);
            hardSpine.state.setTimeScale(0.7F);
            addActor(hardSpine);
            hardSpine.state.addListener(new AnimationState.AnimationStateAdapter(){
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    // Only the completion of the "animation" track starts the teardown.
                    if(entry.getAnimation().getName().equals("animation")){
                        hardSpine.addAction(Actions.sequence(
                                Actions.delay(1f),
                                Actions.fadeOut(0.2F),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameStateData.instance.hardShowing = false;
                                        getStage().getRoot().setTouchable(Touchable.enabled);
                                        hardSpine.remove();
                                    }
                                })
                        ));
                    }
                    super.complete(entry);
                }
            });
        }
    }

    /**
     * Runs the parent's actions first, then handles each pending flag in a fixed order, clearing
     * it before acting on it.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (GameStateData.instance.showClear) {
            GameStateData.instance.showClear = false;
            // An empty 1280x720 actor is added above the existing stage children, so hits in its
            // area land on it rather than on the actors beneath.
            Actor actor = new Actor();
            actor.setSize(1280, 720);
            getStage().addActor(actor);
            showClear();
            // Delay before the life bonus starts: 1.5 s when the Spine text plays, 1 s for the
            // plain text fade.
            final float delayTime;
            if (AssetsValues.performance>1){
                delayTime=1.5F;
            } else {
                delayTime=1F;
            }
            if (AssetsValues.performance>1){
                SoundPlayer.instance.playsound(SoundData.Clearance);
            } else {
                SoundPlayer.instance.playsound(SoundData.Highlight_Show);
            }
            getStage().addAction(Actions.sequence(
                    Actions.delay(delayTime),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // postRunnable sets the flags on a later frame on the render thread,
                            // so act picks up showCompleteAddLife on a following frame.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    GameStateData.instance.showCompleteAddLife=true;
                                    if (GameStateData.instance.life > 0) {
                                        // showLifeAdd is raised only while lives remain, but
                                        // showCompleteAddLife is raised regardless, so the star
                                        // and win step still runs with zero lives.
                                        GameStateData.instance.showLifeAdd = true;
                                    }
                                }
                            });
                        }
                    })
            ));
        }
        // Mirrors the clear path with a fixed 1.5 s delay, and first fades out the Spine text when
        // it is in use.
        if (GameStateData.instance.showGet) {
            GameStateData.instance.showGet = false;
            showGet();
            if(AssetsValues.performance>1){
                SoundPlayer.instance.playsound(SoundData.Golden);
            } else {
                SoundPlayer.instance.playsound(SoundData.AllHit_Show);
            }
            getStage().addAction(Actions.sequence(
                    Actions.delay(1.5F),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (AssetsValues.performance>1){
                                        textSpineActor.addAction(Actions.fadeOut(0.2F));
                                    }
                                    GameStateData.instance.showCompleteAddLife=true;
                                    if (GameStateData.instance.life > 0) {
                                        GameStateData.instance.showLifeAdd = true;
                                    }
                                }
                            });
                        }
                    })
            ));
        }
        if (GameStateData.instance.showCompleteAddLife) {//显示加命特效
            GameStateData.instance.showCompleteAddLife = false;
            showCompleteAddLife();
        }
        if(GameStateData.instance.showContinue){//继续
            GameStateData.instance.showContinue=false;
            getStage().addActor(new ContinuePanel(false));
        }
        // The positions and entities to animate are stored beside the flag in GameStateData.
        if(GameStateData.instance.removeBallAnim){//球移除动画
            GameStateData.instance.removeBallAnim=false;
            removeBallAnim(GameStateData.instance.removeBallAnimP1,GameStateData.instance.removeBallAnimP2,GameStateData.instance.toRemoveEntity);
        }
        if(GameStateData.instance.addLifeAnimJump){//加命跳动
            GameStateData.instance.addLifeAnimJump=false;
            addLifeAnimJump();
        }
        // hardShowing stays true until the end of showHard's sequence sets it back to false.
        if(GameStateData.instance.showHard){
            GameStateData.instance.showHard=false;
            GameStateData.instance.hardShowing=true;
            //显示HARD骷髅头
            addHardAnim();
        }
    }

    /**
     * Unloads the hard skeleton once, under the same lazyload and performance conditions the
     * constructor used to load it.
     */
    @Override
    public void dispose() {
        super.dispose();
        if(lazyload&&!unloaded){
            unloaded=true;
            if (AssetsValues.performance>1){
                MyAssets.getManager().unload(hardSpinePath);
            }
        }
    }

    /**
     * Each entity i flies from P1[i] to P2[i] at 750 px per second. The three arrays are indexed
     * in parallel, so P1 and P2 need at least entities.size elements.
     */
    public void removeBallAnim(Array<Vector2> removeBallAnimP1,Array<Vector2> removeBallAnimP2,Array<Entity> entities) {
        // Converts the vectors in place, so the caller's arrays hold this group's local
        // coordinates afterwards.
        for (Vector2 point:removeBallAnimP1){
            stageToLocalCoordinates(point);
        }
        for (Vector2 point:removeBallAnimP2){
            stageToLocalCoordinates(point);
        }

        for (int i=0;i<entities.size;i++){
            final Vector2 from = removeBallAnimP1.get(i);
            final Vector2 to = removeBallAnimP2.get(i);
            final Entity toremove=entities.get(i);
            ParticleEffect tparticleEffect;
            // A particle trail is created whenever performance is 0 or more, and null is used
            // otherwise.
            if(AssetsValues.performance>=0){
                tparticleEffect = new ParticleEffect((ParticleEffect) MyAssets.getManager().get(effectpath2_1));
            }
            else{
                tparticleEffect=null;
            }
            // An invisible carrier actor. The trail and the timing follow it, and it draws nothing
            // itself.
            Actor actor=new Actor();
            if (AssetsValues.performance>=0){
                if (tparticleEffect!=null) {
                    addActor(new MyParticleActor(false, tparticleEffect) {
                        @Override
                        public void act(float delta) {
                            super.act(delta);
                            setPosition(actor.getX(Align.center), actor.getY(Align.center));
                            if (!actor.isVisible()) {
                                remove();
                            }
                        }
                    });
                }
            }
            // A Spine burst at the start point, scaled to 0.625 inside its own group.
            if (AssetsValues.performance>1){
                SkeletonData skeletonData = MyAssets.getManager().get("spine3/csdjxs.skel");
                SkeletonActor2 skeletonActor2=new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),skeletonData);
                Group group = new Group();
                group.addActor(skeletonActor2);
                group.setPosition(from.x,from.y);
                skeletonActor2.state.setAnimation(0,"animation4",false);
                group.setScale(0.625F);
                addActor(group);
            }
            actor.setPosition(from.x,from.y,Align.center);
            addActor(actor);
            int passtime=750;
            // Duration is distance / 750, so a 300 px flight takes 0.4 s.
            float dst=from.dst(to);
            actor.addAction(Actions.sequence(
                    Actions.moveToAligned(to.x,to.y, Align.center,dst/passtime),
                    Actions.visible(false),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // On arrival the entity leaves the engine and the shot line is flagged
                            // for a refresh.
                            if(gameEngine!=null){
                                gameEngine.engine.removeEntity(toremove);
                                GameStateData.instance.needUpdateShootline=true;
                            }
                            SoundPlayer.instance.playsound(SoundData.Ball_Remove);
                            if (AssetsValues.performance>1){
                                SkeletonData skeletonData2 = MyAssets.getManager().get("spine3/csdaoju.skel");
                                SkeletonActor2 skeletonActor3=new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),skeletonData2);
                                Group group1=new Group();
                                group1.addActor(skeletonActor3);
                                group1.setPosition(to.x,to.y);
                                skeletonActor3.state.setAnimation(0,"animation",false);
                                // The effect is added to the carrier's parent, because the carrier
                                // is removed a second later.
                                actor.getParent().addActor(group1);
                            }
                            // Score for the removed ball is added through the logic system on each
                            // arrival.
                            gameEngine.engine.getSystem(GameLogicsSystem.class).addScore(GameStateData.instance.itemToRemoveballscore);
                        }
                    }),
                    Actions.delay(1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // One second after arrival, onWin fires only if the table is empty and
                            // lives remain.
                            if(GameStateData.instance.balls.size<=0&&GameStateData.instance.life>0){
                                gameEngine.engine.getSystem(GameLogicsSystem.class).onWin();
                            }
                        }
                    }),
                    Actions.removeActor()
            ));
        }
    }
    /**
     * At low performance the text resets to opaque white and fades out over 1 s. Clearing its
     * actions first restarts any fade already running.
     */
    public void showClear() {
        if (AssetsValues.performance<=1){
            clearance_text.setColor(1,1,1,1);
            clearance_text.clearActions();
            clearance_text.addAction(Actions.alpha(0f,1,Interpolation.slowFast));
        } else {
            // The root bone scale is reset to 1 before the shared text actor is reused for the
            // "clearance" animation.
            textSpineActor.skeleton.getRootBone().setScale(1F);
            textSpineActor.setPosition(320,685);
            textSpineActor.state.setAnimation(0,"clearance",false);
        }
    }

    /**
     * Uses the same text fade as showClear at low performance. The Spine path plays "get1" at the
     * screen center without resetting the root bone scale.
     */
    public void showGet() {
        if (AssetsValues.performance<=1){
            clearance_text.setColor(1,1,1,1);
            clearance_text.clearActions();
            clearance_text.addAction(Actions.alpha(0f,1,Interpolation.slowFast));
        } else {
            textSpineActor.setPosition(360,640);
            textSpineActor.state.setAnimation(0,"get1",false);
        }
    }
}
