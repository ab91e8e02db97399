/*
 * Builds and runs the landscape pool tutorial. show() resets GameStateData, loads a fixed board
 * when abversion7 is 2, and stacks the background, an invisible touch catcher, the board layers,
 * the game view, a tutorial middle view, the ball group and overlays on one stage. It hands three
 * layer groups to a GameEngineTutorial. Gestures on the catcher write the aim into
 * GameStateData.instance.forceTarget and raise needUpdateShootline. render() steps the engine
 * before the stage, and hide() disposes the engine, so show() must run before the screen is drawn
 * again.
 */
package com.qs.pool.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.qs.assets.AssetsValues;
import com.qs.pool.PoolBase;
import com.qs.pool.actor.BoardData;
import com.qs.pool.data.AbTestData;
import com.qs.pool.data.RawEdgeData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.BoardBuilder;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.tuto.GameEngineTutorial;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.GameMidStickViewTutorial;
import com.qs.pool.view.GameMidViewTutorial;
import com.qs.pool.view.GameMidViewTutorial7;
import com.qs.pool.view.GameUpViewBase;
import com.qs.pool.view.GameView7;
import com.qs.pool.view.GameViewBase;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalViewPort;

import java.io.File;

public class GameScreenTutorial extends ScreenAdapter {

    public ShipeiStage stage;
    GameEngineTutorial gameEngine;

    private GameGroup gameGroup;
    private GameViewBase gameView;
    private Actor grouplis;

    /**
     * Set only when abversion7 is 2 and null otherwise; its later use is guarded by the same test.
     */
    private GameMidViewTutorial7 gameMidViewTutorial7;


    @Override
    public void show() {
        stage = new ShipeiStage(GlobalViewPort.getShipeiExtendViewport(), GlobalBatch.getCpuPolygonSpriteBatch()) {
            @Override
            public boolean keyDown(int keyCode) {
                boolean h =  super.keyDown(keyCode);
                return h;
            }
        };
        // Runs first because loadLevel and the board built below both read or write
        // GameStateData.instance.
        GameStateData.init();

        if (AbTestData.instance.abversion7 == 2){
            loadLevel();
        }



        SoundPlayer.instance.loopMuisc(SoundData.BGM);
        gameView = GameViewBase.initGameView();
        gameView.findActor("group_button").setVisible(false);
        gameView.findActor("group_up").setVisible(false);
        gameView.findActor("cue_button").setVisible(false);

        Group g = BoardBuilder.createBack(1);
        Actor ba = g.findActor("back");
        ba.setOrigin(Align.center);
        ba.setScale(stage.getModScale());

        stage.addActor(ba);

        // touch catcher that also accepts touches up to 1000 units outside the table
        grouplis = new Actor(){
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if(touchable && this.getTouchable()!= Touchable.enabled) return null;
                if(!isVisible()) return null;
                // With the 2870 by 1610 size set below, x = -500 still hits and x = -1200 does
                // not.
                return x >= -1000 && x < getWidth()+1000 && y >= -1000 && y < getHeight()+1000 ? this : null;
            }
        };

        grouplis.setSize(2870,1610);
        grouplis.setOrigin(Align.center);
        // Math.min keeps the smaller constant, the first. grouplis, gameGroup, g2 and g3 share
        // this scale and the center (640, 360), so their local coordinates line up.
        grouplis.setScale(Math.min(0.34118466469898516685668742860351f, 0.34211180107101662521469998994982f));
        grouplis.setPosition(640, 360, Align.center);
        stage.addActor(grouplis);


        ActorGestureListener l = new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                System.out.println(x + " " + y);
                // vis1 on a GameView7 is false while a finger is down and true again after
                // release.
                if(gameView instanceof GameView7){
                    ((GameView7) gameView).vis1 = false;
                }
                super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(gameView instanceof GameView7){
                    ((GameView7) gameView).vis1 = true;
                }
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Aim input counts only while tutostate is 1 or -1, and only from the first
                // pointer, so a second finger cannot turn the cue.
                if(GameStateData.instance.tutostate!=1&&GameStateData.instance.tutostate!=-1){
                    return;
                }
                if(event.getPointer()!=0){
                    return;
                }
                Vector2 p = EntityMethod2.getComponentPosition(GameStateData.instance.white);
                Vector2 a = new Vector2(x, y).sub(p);
                Vector2 b = new Vector2(x-deltaX, y-deltaY).sub(p);
                // f is the signed angle in degrees from the previous touch direction to the
                // current one, both measured from the white ball, so circling the ball turns
                // forceTarget by the same sweep. A drag sweeping 8 degrees rotates it 8 degrees,
                // or 2 when onShootLineBall quarters it.
                float f = b.angle(a);
                if (GameStateData.instance.onShootLineBall) {
                    f = f / 4f;
                }
                GameStateData.instance.forceTarget.rotate(f);
                GameStateData.instance.needUpdateShootline = true;
                super.pan(event, x, y, deltaX, deltaY);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                if(GameStateData.instance.tutostate != 1&&GameStateData.instance.tutostate!=-1){
                    return;
                }
                if(event.getPointer()!=0){
                    return;
                }
                computeLine(x,y);
                super.tap(event, x, y, count, button);
            }

            // Makes forceTarget the unit vector from the white ball to the tap. Taps outside the
            // 0..2870 by 0..1610 rectangle are dropped although hit() accepts them, so beyond the
            // table only panning aims. Example: ball at (1000, 800) and tap at (1300, 1200) give
            // (300, 400), normalized to (0.6, 0.8).
            private void computeLine(float x, float y) {
                if(x < 0)
                    return;
                if(x > 2870)
                    return;
                if(y < 0)
                    return;
                if(y > 1610)
                    return;

                Vector2 p = EntityMethod2.getComponentPosition(GameStateData.instance.white);
                GameStateData.instance.forceTarget.set(x, y);
                GameStateData.instance.forceTarget.sub(p);
                GameStateData.instance.forceTarget.nor();
                GameStateData.instance.needUpdateShootline = true;
            }

        };
        // A touch that moves more than 10 units stops counting as a tap and is handled as a pan
        // instead.
        l.getGestureDetector().setTapSquareSize(10);
        grouplis.addListener(l);

        // The force and aim groups are made visible on low performance or outside abversion7 2;
        // otherwise the view's own setting stays.
        if(AssetsValues.performance < 1||AbTestData.instance.abversion7!=2){
            gameView.findActor("group_force").setVisible(true);
            gameView.findActor("group_aim").setVisible(true);
        }

        Group bg =  BoardBuilder.createGroup2(GameStateData.instance.boardData.filepath);
        gameGroup = new GameGroup();
        gameGroup.setOrigin(Align.center);
        gameGroup.setScale(Math.min(0.34118466469898516685668742860351f, 0.34211180107101662521469998994982f));
        gameGroup.setPosition(640, 360, Align.center);

        Group g2 = new Group();
        g2.setTouchable(Touchable.disabled);
        g2.setSize(2870,1610);
        g2.setOrigin(Align.center);
        g2.setScale(Math.min(0.34118466469898516685668742860351f, 0.34211180107101662521469998994982f));
        g2.setPosition(640, 360, Align.center);

        Group g3 = new Group();
        g3.setTouchable(Touchable.disabled);
        g3.setSize(2870,1610);
        g3.setOrigin(Align.center);
        g3.setScale(Math.min(0.34118466469898516685668742860351f, 0.34211180107101662521469998994982f));
        g3.setPosition(640, 360, Align.center);

        gameEngine = new GameEngineTutorial(gameGroup,g2,g3);

        // Add order is draw order: hole, g3, board, game view, middle view, balls, board front,
        // stick view, top view, then overlays. Later actors draw on top and are hit first, so
        // grouplis, added near the bottom, only gets touches that no actor above it claims.
        Actor bh = bg.findActor("boardhole");
        if(bh != null)
            stage.addActor(bh);

        stage.addActor(g3);
        if(bg.findActor("board")!=null)
            stage.addActor(bg.findActor("board"));

        stage.addActor(gameView);
        gameMidViewTutorial7 = null;
        if(AbTestData.instance.abversion7 != 2){
            GameMidViewTutorial a = new GameMidViewTutorial(gameEngine);
            stage.addActor(a);
        }else{
            gameMidViewTutorial7 = new GameMidViewTutorial7(gameEngine, (GameView7) gameView);
            stage.addActor(gameMidViewTutorial7);
        }

        stage.addActor(gameGroup);



        if(bg.findActor("boardfront")!=null){
            Actor _b = bg.findActor("boardfront");
            _b.setTouchable(Touchable.disabled);
            stage.addActor(_b);
        }
        Gdx.input.setInputProcessor(stage);


        stage.addActor(new GameMidStickViewTutorial(gameEngine));



        stage.addActor(GameUpViewBase.initGameUpView(null));

        if(AbTestData.instance.abversion7 == 2){
            stage.addActor(gameMidViewTutorial7.tutorialView.ccsg);
        }


        // blackoffActor may return null, in which case no overlay is added.
        if(AssetsValues.performance >= 1){
            Actor a = BlackBackUtils.blackoffActor(stage.getWidth(), stage.getHeight());
            if(a!=null)
               stage.addActor(a);

        }
    }


    @Override
    public void render(float delta) {

        // Frame time is capped at 0.033333335 for both engine and stage, so a 0.1 s stall advances
        // them by only that much. The engine steps first so the stage draws its updated state.
        gameEngine.render(Math.min(delta,0.033333335f));
        stage.act(Math.min(delta,0.033333335f));

        Gdx.gl.glClearColor(100 / 255f, 149 / 255f, 237 / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

         stage.draw();
    }

    @Override
    public void hide() {
        super.hide();
        // Disposes the engine built in show(); show() creates a new one each time.
        gameEngine.dispose();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
    }

    boolean tutorialEnabled = true;

    /**
     * The backslash split keeps the last path part, so "0_0" stays "0_0". A FileHandle on that
     * relative path goes to PoolBase, and boardData gets id "00" with filepath "0_0" for
     * BoardBuilder.createGroup2. rawEdgeData is built from the handle's name, also "0_0".
     */
    public void loadLevel(){
        File file = null;
        String filename = "0_0";
        if(filename.equals("")){
            GameStateData.instance.boardData = BoardData.defaultBoardData;
        }else{
            String[] a = filename.split("\\\\");
            filename = a[a.length-1];
            file = new File(filename);
            FileHandle h = new FileHandle(file);
            PoolBase.getBase().boardFile = h;
            GameStateData.instance.boardData = new BoardData("00");
            GameStateData.instance.boardData.filepath = "0_0";

            GameStateData.instance.rawEdgeData = new RawEdgeData(h.name());
        }
    }
}
