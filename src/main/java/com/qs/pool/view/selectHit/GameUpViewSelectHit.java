/*
 * Plays the upper-layer effects of select-hit mode: the completion banner, fireworks, the win and
 * continue panels, the hard-level intro and markers on the target balls. act polls one-shot flags
 * on the shared GameStateData singleton, clears each one, then starts the matching sequence.
 * AssetsValues.performance above 1 selects Spine skeletons and particles; otherwise a circle
 * texture and base-class actors are used. The hard intro ends by setting addTargetBallsAnim, which
 * act picks up on a later frame to add the markers. The completion flow ends by adding a
 * WinViewPanel to the stage.
 */
package com.qs.pool.view.selectHit;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.component.PoolBall;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.WinViewPanel;
import com.qs.pool.panel.selecthit.ContinueSelectHitPanel;
import com.qs.pool.screen.GameScreenSelectHit;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.GameUpViewBase;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

/**
 * 处理上层动画和胜利界面
 *
 */
public class GameUpViewSelectHit extends GameUpViewBase {

    /**
     * playCount counts fireworks whose particle effect has finished, and effectPlayCount counts
     * those launched; the fireworks action ends when the two match.
     */
    private int playCount, effectPlayCount;
    /**
     * Taken from the current screen in the constructor; the win panel, the continue panel and the
     * touch re-enabling all go through it.
     */
    private Stage stage;

    /**
     * Every path here except circlePath is loaded when performance is above 1, and circlePath only
     * otherwise; dispose unloads the same split.
     */
    private final String completionPath ="spineanimation/Completion.json";
    private final String spinePath="spineanimation/mbq.json";
    private final String circlePath="ccs/pics/game/gameUpLayer/circle.png";
    private final String effectPath="effect5/taiqiuyanhua_lizi";
    private final String light_center_path="effect5/light_center.png";
    private final String light_tail_path="effect5/light_tail.png";
    private final String hardSpinePath="spineanimation/table.json";


    public GameUpViewSelectHit(GameEngine gameEngine) {
        super(gameEngine);

        if (PoolBase.getBase().getScreen() instanceof GameScreenSelectHit) {
            GameScreenSelectHit bar = (GameScreenSelectHit) PoolBase.getBase().getScreen();
            this.stage =bar.stage;
        }
        // finishLoading blocks until the queued assets are ready, so later get calls in this class
        // find them. The performance tier must still match at dispose, because it decides which
        // set is unloaded.
        if(lazyload){
            unloaded=false;
            if(AssetsValues.performance>1){
                MyAssets.getManager().load(completionPath, SkeletonData.class);
                MyAssets.getManager().load(spinePath, SkeletonData.class);
                MyAssets.getManager().load(effectPath, ParticleEffect.class);
                MyAssets.getManager().load(light_center_path,Texture.class,ManagerUILoader.textureParameter);
                MyAssets.getManager().load(light_tail_path,Texture.class,ManagerUILoader.textureParameter);
                MyAssets.getManager().load(hardSpinePath, SkeletonData.class);
            } else{
                MyAssets.getManager().load(circlePath,Texture.class,ManagerUILoader.textureParameter);
            }
            MyAssets.getManager().finishLoading();
        }
    }


    private void addHardAnim(){
        // Starts the hard intro after a 0.2 second delay.
        addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                showHard();
            }
        })));
    }

    /**
     * 播放烟花效果
     */
    private void addPlayYanHuaEffector() {
        // size is the number of launch positions when the effect starts; each position is removed
        // once used, so it fires only once.
        final int size = GameStateData.instance.yanHuaLaunchPos.size;
        playCount = 0;
        effectPlayCount = 0;

        // Ticks every 0.1 seconds and launches at most one firework per tick until size have
        // launched.
        addAction(new Action() {
            float addTime = 0.1f, passTime = 0;

            @Override
            public boolean act(float delta) {

                passTime += delta;
                if (passTime >= addTime) {
                    passTime = 0;
                    if (effectPlayCount < size) {
                        // A random position is taken and then removed, so launches come in random
                        // order without repeats.
                        final Vector2 effectPos = GameStateData.instance.yanHuaLaunchPos.random();
                        GameStateData.instance.yanHuaLaunchPos.removeValue(effectPos, false);

                        final ParticleEffect effect = MyAssets.getManager().get(effectPath);
                        final MyParticleActor actor = new MyParticleActor(true, effect) {
                            @Override
                            public void act(float delta) {
                                super.act(delta);
                                if (this.getParticleEffect().isComplete()) {
                                    GameUpViewSelectHit.this.playCount++;
                                    this.remove();
                                }
                            }
                        };
                        final Image light_center = new Image(MyAssets.getManager().get(light_center_path, Texture.class));
                        final Image light_tail = new Image(MyAssets.getManager().get(light_tail_path, Texture.class));

                        addAction(Actions.sequence(
                            Actions.run(new Runnable() {

                                @Override
                                public void run() {
                                    final float effectScale=0.4f;
                                    // 光点从底部升到烟花位置
                                    light_center.setScale(0.6f);
                                    light_center.setPosition(effectPos.x + effectScale * light_center.getWidth() / 2,
                                        effectScale * light_center.getHeight() / 2, Align.center);
                                    // A zero y scale makes the tail start flat. Over 0.5 seconds
                                    // the centre dot rises from the bottom edge to effectPos,
                                    // while the tail grows to 0.65 scale and follows it.
                                    light_tail.setScale(0.65f,0);
                                    light_tail.setPosition(effectPos.x + effectScale * light_tail.getWidth() / 2,
                                    light_tail.getHeight() / 2, Align.center);
                                    addActor(light_center);
                                    addActor(light_tail);

                                    light_center.addAction(Actions.moveToAligned(
                                        effectPos.x + effectScale * light_center.getWidth() / 2,
                                        effectPos.y + effectScale * light_center.getHeight() / 2,
                                        Align.center, 0.5f));

                                    light_tail.addAction(Actions.sequence(

                                        Actions.parallel(
                                            Actions.scaleTo(0.65f, 0.65f, 0.5f),
                                            Actions.moveToAligned(
                                                effectPos.x + 0.35f*light_tail.getWidth()/2,
                                                effectPos.y - 0.35f*light_tail.getHeight()/2 + effectScale*light_center.getHeight()/2,
                                                Align.center, 0.5f))
                                        ));
                                }
                            }),
                            Actions.delay(0.5f),
                            Actions.run(new Runnable() {

                                @Override
                                public void run() {
                                    // After the 0.5 second rise, the two light sprites are
                                    // replaced by the particle actor at the same point.
                                    removeActor(light_tail);
                                    removeActor(light_center);
                                    actor.setPosition(effectPos.x, effectPos.y, Align.center);
                                    addActor(actor);
                                }
                            })
                        ));
                        // Counted when the firework is queued, not when its particle appears, so
                        // this runs 0.5 seconds ahead of the visible burst.
                        effectPlayCount++;
                    }

                    // The firework sound starts on a tick where exactly one firework has launched,
                    // and stops once all size fireworks have finished.
                    if (effectPlayCount == 1) {
                        SoundPlayer.instance.playsound(SoundData.FireWorks);
                    } else if (playCount == size) {
                        SoundPlayer.instance.stopsound(SoundData.FireWorks);
                    }

                    // Ends this action on the first tick where every launched firework has
                    // finished. With size 0 that is the first tick, so the win panel appears after
                    // 0.1 plus 0.5 seconds.
                    if (playCount == effectPlayCount) {//特效播放完毕才能进入下一关
                        stage.addAction(Actions.sequence(
                            Actions.delay(0.5f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    stage.addActor(new WinViewPanel(false));
                                }
                            })
                        ));

                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void addTargetBallsAnim(){

        // Every key of initialToCopy gets a marker except the eight ball.
        for (Entity entity : GameStateData.instance.initialToCopy.keys()) {
            if(entity.equals(GameStateData.instance.eightBall))continue;
            PoolBall ball = entity.getComponent(PoolBall.class);
            Vector2 vector=new Vector2();
            vector.set(ball.x,ball.y);
            // The ball's x and y are in the game group's space; converting through stage
            // coordinates puts the marker over the ball in this view.
            gameEngine.gameGroupSystem.gameGroup.localToStageCoordinates(vector);
            stageToLocalCoordinates(vector);

            if(AssetsValues.performance>1){
                final SkeletonActor2 skeletonActor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),

                (SkeletonData) MyAssets.getManager().get(spinePath));
                // The mubiaoqiu animation loops on track 0 until the marker is removed.
                skeletonActor2.state.setAnimation(0, "mubiaoqiu",true);
                skeletonActor2.setPosition(vector.x,vector.y, Align.center);
                addActor(skeletonActor2);
                // Checks closeBallAnim each frame and removes the marker once it is set; returning
                // true then drops this action.
                skeletonActor2.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        if(GameStateData.instance.closeBallAnim){
                            skeletonActor2.remove();
                            return true;
                        }

                        return false;
                    }
                });

            }else{
                Texture texture = MyAssets.getManager().get(circlePath, Texture.class);
                final Image pic_circle=new Image(new TextureRegion(texture));
                pic_circle.setOrigin(Align.center);
                pic_circle.setScale(0.5f);
                pic_circle.setPosition(vector.x,vector.y, Align.center);
                pic_circle.setTouchable(Touchable.disabled);
                addActor(pic_circle);

                // Each cycle scales the ring from 0.5 to 1.5 over 1 second and fades it out during
                // the last 0.25 seconds. It then restores full alpha and 0.5 scale, so the ring
                // pulses forever.
                pic_circle.addAction(Actions.forever(Actions.sequence(
                    Actions.parallel(Actions.scaleTo(1.5f, 1.5f, 1),
                        Actions.sequence(Actions.delay(0.75f), Actions.fadeOut(0.25f))
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            pic_circle.getColor().a = 1;
                            pic_circle.setScale(0.5f);
                        }
                    })
                )));

                pic_circle.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {

                        if(GameStateData.instance.closeBallAnim){
                            pic_circle.remove();
                            return true;
                        }
                        return false;
                    }
                });
            }



        }
    }

    private void showHard(){
        // The low tier animates the base-class shadow and skull, and the high tier plays the table
        // Spine animation. Both end by setting addTargetBallsAnim, clearing hardShowing and
        // re-enabling touch on the stage root.
        if(AssetsValues.performance<=1){
            // Over 0.5 seconds the shadow widens from zero, and the skull shrinks from double size
            // with a swingOut overshoot.
            shadow.setScaleX(0);
            skull.setOrigin(Align.center);
            skull.setScale(2f);
            shadow.setVisible(true);
            skull.setVisible(true);
            addAction(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    shadow.addAction(Actions.scaleTo(1f,1f,0.5f));
                    skull.addAction(Actions.scaleTo(1f,1f,0.5f,Interpolation.swingOut));
                }
            }),Actions.delay(1.5f), Actions.run(new Runnable() {
                @Override
                public void run() {

                    shadow.addAction(Actions.sequence(Actions.fadeOut(0.2f),Actions.visible(false)));
                    skull.addAction(Actions.sequence(Actions.fadeOut(0.2f),Actions.visible(false)));
                }
            }),Actions.delay(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    GameStateData.instance.addTargetBallsAnim=true;
                    GameStateData.instance.hardShowing=false;
                    stage.getRoot().setTouchable(Touchable.enabled);
                }
            })));
        }else{
            final SkeletonActor2 hardSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),

            (SkeletonData) MyAssets.getManager().get(hardSpinePath));
            hardSpine.setPosition(360,640);
            hardSpine.state.setAnimation(0, "animation", false);
            // A time scale of 0.7 plays the intro at 70 percent speed.
            hardSpine.state.setTimeScale(0.7f);
            addActor(hardSpine);
            hardSpine.state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    // Only the end of the track named animation starts the 1 second hold and the
                    // fade, followed by the hand-off and removal.
                    if(entry.getAnimation().getName().equals("animation")){
                        hardSpine.addAction(Actions.sequence(Actions.delay(1),Actions.fadeOut(0.2f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                GameStateData.instance.addTargetBallsAnim=true;
                                GameStateData.instance.hardShowing=false;
                                stage.getRoot().setTouchable(Touchable.enabled);
                                hardSpine.remove();
                            }
                        })));
                    }
                    super.complete(entry);
                }
            });
        }

    }


    @Override
    public void act(float delta) {
        super.act(delta);


        // Each flag below is cleared before its work runs, so each request is handled once.
        if (GameStateData.instance.showComplete) {
            GameStateData.instance.showComplete=false;
            showCompletion();
            // Before fireworks or the win panel, the high tier waits 1.5 seconds to leave room for
            // the Spine banner, and the low tier waits 1 second.
            float delay=1;
            if(AssetsValues.performance>1){
                delay=1.5f;
                SoundPlayer.instance.playsound(SoundData.Completion);
            }else {
                SoundPlayer.instance.playsound(SoundData.Highlight_Show);
            }


            if (PoolGame.getGame() != null) {
                 stage.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // postRunnable moves the start of the fireworks or the panel to the next
                        // pass of the application loop, on the render thread.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if(AssetsValues.performance>1){
                                    addPlayYanHuaEffector();
                                }else{
                                    stage.addActor(new WinViewPanel(false));
                                }

                            }
                        });
                    }
                })));
            }
        }

        if(GameStateData.instance.showContinue){
            GameStateData.instance.showContinue=false;
            stage.addActor(new ContinueSelectHitPanel(false));
        }

        if(GameStateData.instance.addTargetBallsAnim){
            GameStateData.instance.addTargetBallsAnim=false;
            addTargetBallsAnim();
        }

        if(GameStateData.instance.showHard){
            GameStateData.instance.showHard=false;
            // hardShowing becomes true at once, before the 0.2 second delay, and showHard clears
            // it when the intro ends.
            GameStateData.instance.hardShowing=true;
            addHardAnim();
        }

    }

    @Override
    public void dispose() {
        super.dispose();
        // Unloads only once, and only the tier's set that the constructor loaded.
        if(lazyload && !unloaded){
            unloaded=true;
            if(AssetsValues.performance>1){
                MyAssets.getManager().unload(completionPath);
                MyAssets.getManager().unload(spinePath);
                MyAssets.getManager().unload(effectPath);
                MyAssets.getManager().unload(light_center_path);
                MyAssets.getManager().unload(light_tail_path);
                MyAssets.getManager().unload(hardSpinePath);

            }else{
                MyAssets.getManager().unload(circlePath);
            }

        }
    }

    public void showCompletion() {
        if(AssetsValues.performance<=1){
            // The low tier shows the text at full opacity and fades it to transparent over 1
            // second; clearActions stops any earlier fade first.
            completion_text.setColor(1, 1, 1, 1);
            completion_text.clearActions();
            completion_text.addAction(Actions.alpha(0, 1, Interpolation.slowFast));
        }else{
            final SkeletonActor2 completeActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),

            (SkeletonData) MyAssets.getManager().get(completionPath));
            completeActor.state.setAnimation(0, "completion", false);
            completeActor.setPosition(320, 685, Align.center);

            // The banner skeleton removes itself when its completion animation ends.
            completeActor.state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if(entry.getAnimation().getName().equals("completion")){
                        completeActor.remove();
                    }

                    super.complete(entry);
                }
            });

            // Inserted just after completion_text among its parent's children, so the banner draws
            // above the text.
            completion_text.getParent().addActorAfter(completion_text, completeActor);

        }

    }



}
