/*
 * Runs the score-mode pool screen: show() loads an optional level file, builds a stage with a
 * blurred portrait container, a rotated table whose layers are fed by a GameEngine, touch aiming,
 * and start-up panels, then starts the engine. render() steps the engine and then the stage each
 * frame, and hide() disposes the engine and views. Nearly all game state lives in the
 * GameStateData.instance singleton, which the level loader, the gesture handlers, the back-key
 * handler and the item callbacks read and write. As the engine's StateListener, the screen freezes
 * the HUD on a win and swaps the bonus item shown over the next pocket according to the combo
 * count.
 */
package com.qs.pool.screen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.blur.BlurGroup3;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.actor.BallData;
import com.qs.pool.actor.BoardData;
import com.qs.pool.component.ActorComponent;
import com.qs.pool.component.ItemComponent;
import com.qs.pool.component.PoolHole;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.RawEdgeData;
import com.qs.pool.engine.BoardBuilder;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameLogicsSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.AimPanel;
import com.qs.pool.panel.ClubPanel;
import com.qs.pool.panel.Panel;
import com.qs.pool.panel.Panel2;
import com.qs.pool.panel.PropPanel;
import com.qs.pool.panel.StickPanelBase;
import com.qs.pool.panel.WinViewPanel;
import com.qs.pool.panel.score.AchieveScorePanel;
import com.qs.pool.panel.score.ContinueScorePanel;
import com.qs.pool.panel.score.ExitGameScorePanel;
import com.qs.pool.view.GameUpViewBase;
import com.qs.pool.view.UnlockStickView;
import com.qs.pool.view.UnlockStickViewBase;
import com.qs.pool.view.daily.WinViewDailyBase;
import com.qs.pool.view.score.GameMidStickViewScore;
import com.qs.pool.view.score.GameMidViewScore;
import com.qs.pool.view.score.GameUpViewScore;
import com.qs.pool.view.score.GameViewScoreBase;
import com.qs.pool.view.score.HoleScoreView;
import com.qs.stage.ShipeiExtendViewport;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;

import java.io.File;

/**
 * @Description:数字模式
 */

public class GameScreenScore extends GameScreenScoreBase implements GameLogicsSystem.StateListener {

    /**
     * Stage-sized nine-patch image tinted green, created untouchable and hidden in show(); it sits
     * above the stage content added before it.
     */
    protected Image blackback;

    /**
     * 720x1280 portrait container holding the background, table, HUD and hole view; act() turns
     * its touchability off and on each frame.
     */
    private Group ingroup;

    /**
     * The board's "boardfront" actor, if the board has one, moved into the table root above the
     * ball group and made untouchable.
     */
    protected Actor boardfront;

    /**
     * Created in show(), stepped in render() and disposed in hide(), so render() and hide() expect
     * show() to have run first.
     */
    GameEngine gameEngine;
    protected GameViewScoreBase gameView;

    /**
     * The engine's main play group; HoleScoreView also receives it.
     */
    private GameGroup gameGroup;

    private GameMidStickViewScore gameMidStickView;

    /**
     * Supplies lifeSpine to addLifeItem(), so it must be created in show() before any life item
     * can spawn.
     */
    private GameUpViewBase gameUpView;

    float xuanchuanymod = 30;
    /**
     * Stays 1 unless the viewport's horizontal mod scale is above 1.05, in which case it becomes
     * 0.98 to match ingroup's scale; the background divides by it to undo that shrink.
     */
    private float globalScale = 1;

    /**
     * Tears down in a fixed order: the base screen first, then the engine, then the club panel
     * (removed from the stage before disposal, and only if it exists), then the stick view.
     * gameEngine, gameView and gameMidStickView are used without null checks, so show() must have
     * run.
     */
    @Override
    public void hide() {
        super.hide();
        gameEngine.dispose();
        if (gameView.clubPanel != null) {
            gameView.clubPanel.remove();
            gameView.clubPanel.dispose();
        }
        gameMidStickView.dispose();
    }

    /**
     * Blocks every touch inside ingroup while the prop animation flag is still false. render()
     * calls this before stage.act(), so the block takes effect in the same frame.
     */
    private void act(){
        if (!GameStateData.instance.propAnimComplete){
            ingroup.setTouchable(Touchable.disabled);
        }else{
            ingroup.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Reads the board from PoolBase's current boardFile; the edge data is looked up by the file's
     * bare name, not its full path.
     */
    private void createBoard() {
        GameStateData.instance.boardData = new BoardData(PoolBase.getBase().boardFile);
        GameStateData.instance.rawEdgeData = new RawEdgeData(PoolBase.getBase().boardFile.name());
    }

    /**
     * Parses a tab-separated level file into GameStateData.instance. Row 0, cell 0 is a board
     * path, where empty means the default board. Row 1 is skipped. Row 2, cell 0 is the score
     * target. Row 3 holds the white ball x and y. Each later row is one ball as x, y and an
     * optional id. For example "120\t300\t5" puts ball 5 at (120, 300), and "120\t300" gets a
     * random id.
     */
    public void loadLevel(FileHandle file) {
        String contents = file.readString();
        // CRLF is replaced before lone CR; the reverse order would turn each CRLF into two
        // newlines and leave empty rows that fail number parsing.
        contents = contents.replaceAll("\r\n", "\n");
        contents = contents.replaceAll("\r", "\n");
        String[] lines = contents.split("\n");
        String[][] words = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            words[i] = lines[i].split("\t");
        }
        // An empty first line still splits to a one-element array holding "", so this index is
        // valid and selects the default board.
        String string = words[0][0];
        if (string.equals("")) {
            GameStateData.instance.boardData = BoardData.defaultBoardData;
        } else {
            // The regex matches a single backslash, so only the last segment of a Windows-style
            // path survives, e.g. "dir\sub\name" becomes "name". The FileHandle is then built from
            // that bare name alone.
            String[] words22 = string.split("\\\\");
            String name = words22[words22.length - 1];
            FileHandle file22 = new FileHandle(new File(name));
            PoolBase.getBase().boardFile = file22;
            createBoard();
        }
        GameStateData.instance.scoretarget = Integer.parseInt(words[2][0]);
        GameStateData.instance.whitePosition.set(Float.parseFloat(words[3][0]), Float.parseFloat(words[3][1]));
        // Balls are appended to ballPositions, so GameStateData.init() must run before this
        // (show() does so) or balls from an earlier level would remain.
        for (int i = 4; i < words.length; i++) {
            Vector2 point = new Vector2(Float.parseFloat(words[i][0]), Float.parseFloat(words[i][1]));
            String[] word = words[i];
            int id;
            if (word.length >= 3) {
                id = Integer.parseInt(word[2]);
            } else {
                // MathUtils.random(int, int) includes both ends, so the id is 1 to 15.
                id = MathUtils.random(1, 15);
            }

            GameStateData.instance.ballPositions.add(new BallData(point, id));
        }
    }

    /**
     * The step is capped at 1/30 s for both the engine and the stage, so a 0.2 s stall after a
     * pause advances physics and actions by only about 0.033 s. The engine runs before stage.act()
     * so actors act on this frame's game state.
     */
    @Override
    public void render(float delta) {
        gameEngine.render(Math.min(delta, 1 / 30f));
        act();
        stage.act(Math.min(delta, 1 / 30f));

        Gdx.gl.glClearColor(100 / 255f, 149 / 255f, 237 / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
    }

    /**
     * Only the viewport is updated; the layout built in show() is not rebuilt.
     */
    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
    }

    @Override
    public void show() {
        //显示banner
        if (PoolGame.getGame() != null) PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
        // Reports the first show with the level id from the day-select view; skipped when no
        // PoolGame exists.
        if (PoolGame.getGame() != null)
            FlurryData.instance.firstShow(PoolGame.getGame().selectDayView.getLevelID());

        ShipeiExtendViewport shipeiExtendViewport = GlobalViewPort.getShipeiExtendViewport();

        stage = new ShipeiStage(shipeiExtendViewport,GlobalBatch.getCpuPolygonSpriteBatch());

        float stagewidth = shipeiExtendViewport.getWorldWidth();
        float stageheight = shipeiExtendViewport.getWorldHeight();

        // Resets the shared blur flag. The anonymous group below copies PoolGame's blur flag into
        // itself on every act, so other code toggles blur by setting that flag alone.
        if (PoolGame.getGame() != null) PoolGame.getGame().blur = false;
        BlurGroup3 blurGroup3 = new BlurGroup3((int) stagewidth, (int) stageheight) {
            @Override
            public void act(float delta) {
                if (PoolGame.getGame() != null) this.blur = PoolGame.getGame().blur;
                super.act(delta);
            }
        };
        // The blur group starts at the negative extra margins so it covers the extended viewport
        // edge. ingroup is then placed at the positive margins inside it, which brings ingroup
        // back to the stage origin.
        blurGroup3.setPosition(-shipeiExtendViewport.getXmore(), -shipeiExtendViewport.getYmore());
        stage.addActor(blurGroup3);

        ingroup = new Group();
        ingroup.setSize(720, 1280);
        ingroup.setPosition(shipeiExtendViewport.getXmore(), shipeiExtendViewport.getYmore());
        // With the origin at the top, the 0.98 scale below shrinks the content toward the top edge
        // instead of toward its centre.
        ingroup.setOrigin(Align.top);
        blurGroup3.addActor(ingroup);

        if (shipeiExtendViewport.getModScaleX() > 1.05f) {
            globalScale = 0.98f;
            ingroup.setScale(0.98f);
        }

        // Handles Escape and Android Back by scanning stage root children from the topmost (last)
        // down; the first matching overlay takes the key and stops the scan.
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    boolean neeexit = true;
                    for (int i = stage.getRoot().getChildren().size - 1; i >= 0; i--) {
                        // A ClubPanel is hidden only while open; a closed one does not match here
                        // or in the next branch and falls through to the later checks.
                        if (stage.getRoot().getChildren().get(i) instanceof Panel && (stage.getRoot().getChildren().get(i) instanceof ClubPanel) && ((ClubPanel) stage.getRoot().getChildren().get(i)).open) {
                            ((Panel) stage.getRoot().getChildren().get(i)).hide();
                            neeexit = false;
                            break;
                        }
                        else if (stage.getRoot().getChildren().get(i) instanceof Panel && !(stage.getRoot().getChildren().get(i) instanceof ClubPanel)) {
                            ((Panel) stage.getRoot().getChildren().get(i)).hide();
                            neeexit = false;
                            break;
                        }
                        else if (stage.getRoot().getChildren().get(i) instanceof Panel2) {
                            if (stage.getRoot().getChildren().get(i) instanceof AchieveScorePanel) {
                                if (GameStateData.instance.achieveComplete) {
                                    AchieveScorePanel panel = ((AchieveScorePanel) stage.getRoot().getChildren().get(i));
                                    panel.remove();
                                    panel.closePanel();
                                }
                            } else if (stage.getRoot().getChildren().get(i) instanceof ContinueScorePanel) {

                            } else if (stage.getRoot().getChildren().get(i) instanceof WinViewPanel) {

                            } else if (stage.getRoot().getChildren().get(i) instanceof AimPanel) {

                            }
                            else if (stage.getRoot().getChildren().get(i) instanceof PropPanel) {
                                if (LevelData.instance.showTutorial != 0) {
                                    ((PropPanel) stage.getRoot().getChildren().get(i)).hide();
                                }
                            }
                            else {
                                ((Panel2) stage.getRoot().getChildren().get(i)).hide();
                            }
                            neeexit = false;
                            break;
                        } else if (stage.getRoot().getChildren().get(i) instanceof WinViewDailyBase) {
                            // A daily win view swallows the key without closing.
                            neeexit = false;
                            break;
                        } else if (stage.getRoot().getChildren().get(i) instanceof UnlockStickView) {
                            ((UnlockStickViewBase) stage.getRoot().getChildren().get(i)).myclose();
                            // An UnlockStickView is closed through its base class's myclose().
                            neeexit = false;
                            break;
                        }
                    }
                    // With no overlay to close, the exit dialog opens unless the game is in WIN or
                    // PREWIN. A game that is SHOOTING is switched to PAUSE whether or not a dialog
                    // was added.
                    if (neeexit) {
                        if (GameStateData.instance.status != GameStateData.GameStatus.WIN
                                && GameStateData.instance.status != GameStateData.GameStatus.PREWIN) {
                            stage.addActor(new ExitGameScorePanel());
                        }
                        if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                            GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
                        }
                    }

                }

                // libGDX's InputListener.keyDown returns false, so the event is never reported as
                // handled here.
                return super.keyDown(event, keycode);
            }
        });

        // The singleton is reset before the mode, start time and level are written into it;
        // loadLevel() depends on this order.
        GameStateData.init();
        GameStateData.instance.gameMode= GameStateData.GameMode.SCORE;



        GameStateData.instance.startTime = System.currentTimeMillis();


        if (PoolBase.getBase().levelScoreFile != null)
            this.loadLevel(PoolBase.getBase().levelScoreFile);

        gameView = GameViewScoreBase.initGameView();

        try{
            // The background type is the second underscore-separated part of the board's filepath,
            // e.g. "t_2" gives 2. A missing part, a non-number or a missing "back" actor throws;
            // the exception is printed and the screen continues without a background.
            Group background = BoardBuilder.createBack(Integer.parseInt(GameStateData.instance.boardData.filepath.split("_")[1]));
            Actor back = background.findActor("back");
            back.setOrigin(Align.center);
            // Dividing by globalScale cancels ingroup's 0.98 shrink, so the background keeps the
            // stage's mod scale. For example, a mod scale of 1.2 gives 1.2 / 0.98 ≈ 1.224.
            back.setScale(stage.getModScale() / globalScale);
            // The landscape background is turned 90 degrees and centred on (360, 640), the middle
            // of the 720x1280 portrait container.
            back.setRotation(90);
            back.setPosition(360, 640, Align.center);
            ingroup.addActor(back);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Oversized hit area so drags that leave the table still reach the gesture listener
        Actor hitTotchActor = new Actor() {
            // Like Actor.hit, this respects the touchable and visible flags, but it accepts local
            // points up to 1000 units outside its bounds on every side.
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if (touchable && this.getTouchable() != Touchable.enabled) return null;
                if (!this.isVisible()) return null;
                if (x >= -1000 && x < getWidth() + 1000 && y >= -1000 && y < getHeight() + 1000)
                    return this;
                return null;
            }
        };
        // 2870x1610 is the table's local coordinate space, shared by the game, middle and front
        // groups. The minimum of the two constants is 0.34118468, which shows it as about 979x549,
        // centred on (640, 360) of the 1280x720 table root.
        hitTotchActor.setSize(2870, 1610);
        hitTotchActor.setOrigin(Align.center);
        float min = Math.min(0.34118468f, 0.3421118f);
        hitTotchActor.setScale(min);
        hitTotchActor.setPosition(640, 360, Align.center);

        // Landscape 1280x720 root for all table layers. childrenOnly lets touches pass to children
        // without the root itself being hit; show() later rotates it into portrait.
        final Group boardroot = new Group();
        boardroot.setSize(1280, 720);
        boardroot.setOrigin(Align.center);
        boardroot.setTouchable(Touchable.childrenOnly);
        ingroup.addActor(boardroot);

        boardroot.addActor(hitTotchActor);

        ActorGestureListener actorGestureListener = new ActorGestureListener() {
            // Tap aiming in table-local coordinates, ignored outside 0..2870 by 0..1610. It stores
            // the unit vector from the white ball to the tap and raises flags for the engine. For
            // example, white at (1000, 800) and a tap at (1300, 1200) give (300, 400), normalised
            // to (0.6, 0.8).
            private void computeLine(float x, float y) {
                if (x < 0) return;
                if (x > 2870) return;
                if (y < 0) return;
                if (y > 1610) return;
                Vector2 componentPosition = EntityMethod2.getComponentPosition(GameStateData.instance.white);
                GameStateData.instance.forceTargetTap.set(x, y);
                GameStateData.instance.forceTargetTap.sub(componentPosition);
                GameStateData.instance.forceTargetTap.nor();
                GameStateData.instance.forceTap = true;
                GameStateData.instance.needUpdateShootline = true;
            }

            // Dragging rotates the aim only when tutostate is 1 or -1 and only for the first
            // pointer; other pointers and tutorial steps are ignored.
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                int tutostate = GameStateData.instance.tutostate;
                if (tutostate != 1 && tutostate != -1) return;
                if (event.getPointer() != 0) return;
                panShootLine(x, y, deltaX, deltaY);
                GameStateData.instance.needUpdateShootline = true;
                super.pan(event, x, y, deltaX, deltaY);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                int tutostate = GameStateData.instance.tutostate;
                if (tutostate != 1 && tutostate != -1) return;
                if (event.getPointer() != 0) return;
                computeLine(x, y);
                super.tap(event, x, y, count, button);
            }
        };
        // A touch that moves beyond this small tolerance is treated as a pan instead of a tap, so
        // fine drags rotate the aim rather than re-aiming at the touch point.
        actorGestureListener.getGestureDetector().setTapSquareSize(10);

        hitTotchActor.addListener(actorGestureListener);
        gameView.findActor("group_force").setVisible(true);
        gameView.findActor("group_aim").setVisible(true);

        // The board group built here is only a source: its "boardhole", "board" and "boardfront"
        // children are moved into boardroot. Insertion order sets draw order: hit actor, hole
        // layer, middle group, board, mid view, balls, board front, front group.
        Group board = BoardBuilder.createGroup2(GameStateData.instance.boardData.filepath);

        gameGroup = new GameGroup();
        gameGroup.setOrigin(Align.center);
        // Uses the same scale and centre as the hit actor, so gesture coordinates and engine
        // coordinates share one table space.
        gameGroup.setScale(Math.min(0.34118468f, 0.3421118f));
        gameGroup.setPosition(640, 360, Align.center);

        Group gameFrontGroup = new Group();
        gameFrontGroup.setTouchable(Touchable.disabled);
        gameFrontGroup.setSize(2870, 1610);
        gameFrontGroup.setOrigin(Align.center);
        gameFrontGroup.setScale(Math.min(0.34118468f, 0.3421118f));
        gameFrontGroup.setPosition(640, 360, Align.center);

        Group gameMiddleGroup = new Group();
        gameMiddleGroup.setTouchable(Touchable.disabled);
        gameMiddleGroup.setSize(2870, 1610);
        gameMiddleGroup.setOrigin(Align.center);
        gameMiddleGroup.setScale(Math.min(0.34118468f, 0.3421118f));
        gameMiddleGroup.setPosition(640, 360, Align.center);

        // The engine draws into the three groups and reports state changes back through this
        // screen's update(), addItem() and addHandItem().
        gameEngine = new GameEngine(gameGroup, gameFrontGroup, gameMiddleGroup,this);

        Actor boardh = board.findActor("boardhole");
        if (boardh != null) {
            boardroot.addActor(boardh);
        }

        boardroot.addActor(gameMiddleGroup);

        Actor boardb = board.findActor("board");
        if (boardb != null) {
            boardroot.addActor(boardb);
        }
        NinePatch ninePatch = new NinePatch((Texture) MyAssets.getManager().get("tongyong/white.png"), 1, 1, 1, 1);
        blackback = new Image(ninePatch);
        // Sized to the stage and centred on (640, 360) in stage coordinates, unlike the rest of
        // the layout, which lives inside ingroup.
        blackback.setSize(stage.getWidth(), stage.getHeight());
        blackback.setPosition(640, 360, Align.center);
        blackback.setColor(0, 1, 0, 1);
        blackback.setTouchable(Touchable.disabled);
        stage.addActor(blackback);
        blackback.setVisible(false);

        boardroot.addActor(new GameMidViewScore(gameEngine));

        boardroot.addActor(gameGroup);

        Actor boardf = board.findActor("boardfront");
        if (boardf != null) {
            boardfront = boardf;
            boardfront.setTouchable(Touchable.disabled);
            boardroot.addActor(boardfront);
        }

        boardroot.addActor(gameFrontGroup);

        ingroup.addActor(gameView);

        // Input goes to the stage only after the whole table is built.
        Gdx.input.setInputProcessor(stage);
        // Mirrors boardroot's size, origin, rotation and position so the stick view lines up with
        // the table.
        Group middle = new Group();
        middle.setSize(1280, 720);
        middle.setOrigin(Align.center);
        middle.setTouchable(Touchable.childrenOnly);
        ingroup.addActor(middle);
        middle.addActor(gameMidStickView = new GameMidStickViewScore(gameEngine));
        // The stick tutorial runs once: stage 1 is moved to 2 before the panel opens, so it will
        // not reopen on the next show.
        if (LevelData.instance != null && LevelData.instance.sticktuto == 1) {
            LevelData.instance.updateStickTuto(2);
            StickPanelBase stickPanel = StickPanelBase.initStickPanel(-1);
            stickPanel.showbannerOnlose = true;
            stage.addActor(stickPanel);
        }

        // The overlay is added only for the full game at performance level 2 or higher, and only
        // if the helper returns an actor.
        if (PoolBase.getBase() instanceof PoolGame&&AssetsValues.performance>1) {
            Actor actor = BlackBackUtils.blackoffActor(stage.getWidth(), stage.getHeight());
            if (actor != null) stage.addActor(actor);
        }

        // Turning the landscape root 270 degrees and centring it on (303.5, 690.5) inside the
        // portrait container lays the table vertically; the scale is reset to 1 after rotation.
        boardroot.setRotation(270);
        middle.setRotation(270);
        boardroot.setScale(1);
        middle.setScale(1);
        boardroot.setPosition(303.5f, 690.5f, Align.center);
        middle.setPosition(303.5f, 690.5f, Align.center);

        ingroup.addActor(new HoleScoreView(gameGroup, ingroup,gameView.offsetY));
        ingroup.addActor(gameUpView = new GameUpViewScore(gameEngine));

        // Start-up panel choice. The achievement panel opens first while showAchieve is 0.
        // Otherwise, the prop panel opens directly in debug mode for gameid 2 and above, and
        // elsewhere only when a prop video ad is ready with network, or when the tutorial has not
        // been shown yet.
        if (PoolGame.getGame() != null) {
            if (LevelDailyData.instance.showAchieve == 0) {
                AchieveScorePanel achieveScorePanel = new AchieveScorePanel(gameView.offsetY);
                stage.addActor(achieveScorePanel);
            }
            else{
            if (PoolSetting.debugProp && PoolGame.getGame().gameid >= 2) {
                PropPanel panel2 = new PropPanel();
                stage.addActor(panel2);
            } else {
                if((PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("propVideo") && PoolGame.getGame().platformAll.doodle.isNetworkConnected()) || LevelData.instance.showTutorial == 0){
                    PropPanel panel2 = new PropPanel();
                    stage.addActor(panel2);
                }
            }
        }

        }
        // The engine starts last, after every group, view and panel it relies on exists.
        gameEngine.start();
    }



    /**
     * Turns a drag into a rotation of forceTarget. The side of the drag sets the sign, and a lever
     * arm from the white ball to GameStateData.instance.ed sets how far one unit of drag turns the
     * aim.
     */
    private void panShootLine(float x, float y, float deltaX, float deltaY) {

        Vector2 middlepos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
        Vector2 vi2 = new Vector2().set(new Vector2(x, y)).sub(middlepos);
        float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        float angle;
        int direction;
        // Shift the touch point 20 units along the aim (or against it) before judging the drag side
        if (vi2.angle(GameStateData.instance.forceTarget) > -90 && vi2.angle(GameStateData.instance.forceTarget) < 90) {
            vi2.add(new Vector2(GameStateData.instance.forceTarget).setLength(20));
        } else {
            vi2.sub(new Vector2(GameStateData.instance.forceTarget).setLength(20));
        }
        // The angle from the pre-drag touch vector to the current one is signed, and its sign
        // picks the rotation direction. The 20-unit shift above keeps this vector away from zero
        // length when the finger is on the white ball.
        angle = new Vector2(vi2.x + middlepos.x - deltaX, vi2.y + middlepos.y - deltaY).sub(middlepos).angle(vi2);
        if (angle > 0) {
            direction = -1;
        } else {
            direction = 1;
        }

        // The lever arm has a minimum length of 47.15 when the shot line touches a ball and 707.25
        // otherwise, so very short aim lines do not make small drags swing the aim wildly.
        Vector2 copy = new Vector2(GameStateData.instance.ed).sub(middlepos);
        if (GameStateData.instance.onShootLineBall) {
            if (copy.len() < 47.15f) {
                copy = copy.nor().scl(47.15f);
            }
        } else {
            if (copy.len() < 707.25f) {
                copy = copy.nor().scl(707.25f);
            }
        }
        // Pushes the arm's end sideways by the drag length (scaled 0.15 when on a ball) and
        // rotates by the angle this creates. For example, arm 707.25 with drag 10 gives
        // atan(10/707.25) ≈ 0.81°; arm 47.15 on a ball with drag 10 gives atan(1.5/47.15) ≈ 1.82°.
        Vector2 copy2 = new Vector2(copy).rotate(direction * 90).nor();
        Vector2 copy3 = new Vector2(copy);

        if (GameStateData.instance.onShootLineBall) {
            copy2 = copy2.scl(length * 0.15f);
        } else {
            copy2 = copy2.scl(length * 1f);
        }

        copy = copy.add(copy2);
        float angle1 = copy.angle(copy3);
        GameStateData.instance.forceTarget.rotate(angle1);
        // The signed drag length also moves the on-screen scale marks so they track the rotation.
        gameView.setKeduOffset(direction * length);
    }

    /**
     * Called by the engine on state changes; on WIN or PREWIN it makes the HUD untouchable, and
     * nothing here turns it back on.
     */
    @Override
    public void update() {
        if(GameStateData.instance.status == GameStateData.GameStatus.WIN || GameStateData.instance.status == GameStateData.GameStatus.PREWIN){
            gameView.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Replaces the bonus item. The old item gets a removal animation stored on its ActorComponent
     * and is removed from the engine; the runnables are kept on the component, not run here. Then
     * a new item may spawn: none below combo 3, a life when one or no balls remain or at combo 3,
     * a hand 80% of the time at combo 4, 20% at combo 5, and 50% above that.
     */
    @Override
    public void addItem() {
        GameStateData.instance.itemable = true;
        if(GameStateData.instance.item != null) {
            final ItemComponent end = GameStateData.instance.item.getComponent(ItemComponent.class);
            final ActorComponent actorComponent = GameStateData.instance.item.getComponent(ActorComponent.class);
            // Removal animations are attached only at performance level 2 or higher and only when
            // the item's actor is a Group. Type 0 is the life item and type 1 the hand item,
            // matching the ItemComponent types set in addLifeItem() and addHandItem().
            if (AssetsValues.performance > 1 && actorComponent.actor instanceof Group) {
                if (end.type == 0) {
                    if (actorComponent.actor instanceof Group) {
                        // Depends on the child named "spine" that addLifeItem() gives the life
                        // group on the high-performance path.
                        SkeletonActor2 group = (SkeletonActor2) (((Group) actorComponent.actor).findActor("spine"));
                        actorComponent.removeAction = new Runnable() {
                            @Override
                            public void run() {
                                // The actor is removed only when animation "4" completes, so the
                                // life icon stays visible while it plays.
                                group.state.addListener(new AnimationState.AnimationStateAdapter() {
                                    @Override
                                    public void complete(AnimationState.TrackEntry entry) {
                                        if (entry.getAnimation().getName().equals("4")) {
                                            actorComponent.actor.remove();
                                        }
                                    }
                                });
                                group.state.setAnimation(0, "4", false);
                            }
                        };
                    }
                } else {
                    // The hand item is removed at once; on high performance, an effect animation
                    // is first added to the same parent at the item's position and scale.
                    actorComponent.removeAction = new Runnable() {
                        @Override
                        public void run() {
                            if (AssetsValues.performance > 1) {
                                SkeletonData skeletonData1 = MyAssets.getManager().get("spine3/csdjxs.skel");
                                SkeletonActor2 skeletonActor2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData1);
                                Group group = new Group();
                                group.addActor(skeletonActor2);
                                group.setPosition(actorComponent.actor.getX(), actorComponent.actor.getY());
                                skeletonActor2.state.setAnimation(0, "animation4", false);
                                group.setScale(actorComponent.actor.getScaleX());
                                actorComponent.actor.getParent().addActor(group);
                            }
                            actorComponent.actor.remove();
                        }
                    };
                }
            }
            gameEngine.engine.removeEntity(GameStateData.instance.item);
        }
        // Cleared even when no item existed, so a skipped spawn below leaves no item.
        GameStateData.instance.item = null;
        if(GameStateData.instance.combo < 3){
            return;
        }
        if(GameStateData.instance.balls.size <= 1){
            addLifeItem();
            return;
        }
        if(GameStateData.instance.combo == 3){
            addLifeItem();
            return;
        }else if(GameStateData.instance.combo == 4){
            if(MathUtils.randomBoolean(0.8f)){
                addHandItem();
            }else{
                addLifeItem();
            }
        }else if(GameStateData.instance.combo == 5){
            if(MathUtils.randomBoolean(0.2f)){
                addHandItem();
            }else{
                addLifeItem();
            }
        }else{
            if(MathUtils.randomBoolean(0.5f)){
                addHandItem();
            }else{
                addLifeItem();
            }
        }
    }

    /**
     * Puts a life item over the engine's next hole. Nothing happens when there is no next hole,
     * and the item stays null. It uses a looping spine at performance level 2 or higher and the
     * HUD life image otherwise, scaled 2 and turned 90 degrees in portrait. Type 0 with the hole
     * is attached before the entity joins the engine.
     */
    public void addLifeItem() {
        Entity hole = gameEngine.gameLogics.nexthole;
        if(hole == null) {
            return;
        }
        // Counts every life item actually placed; skipped calls are not counted.
        GameStateData.instance.lifeDisplayCount ++;
        GameStateData.instance.item = new Entity();
        if (AssetsValues.performance > 1) {
            Group group = new Group();
            SkeletonActor2 actor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), gameUpView.lifeSpine);
            actor.state.setAnimation(0, "1", true);
            group.addActor(actor);
            actor.setName("spine");
            PoolHole poolHole = hole.getComponent((PoolHole.class));
            group.setPosition(poolHole.getPosition().x, poolHole.getPosition().y, Align.center);
            group.setOrigin(Align.center);
            group.setScale(2);
            group.setOrigin(Align.center);
            if(!AssetsValues.landscape){
                group.setRotation(90);
            }
            GameStateData.instance.item.add(new ActorComponent(group));
        }else{
            Image actor = new Image(GameStateData.instance.gameMidData.life.getDrawable());
            PoolHole poolHole = hole.getComponent((PoolHole.class));
            actor.setPosition(poolHole.getPosition().x, poolHole.getPosition().y, Align.center);
            actor.setOrigin(Align.center);
            actor.setScale(2);
            actor.setOrigin(Align.center);
            if(!AssetsValues.landscape){
                actor.setRotation(90);
            }
            GameStateData.instance.item.add(new ActorComponent(actor));
        }
        GameStateData.instance.item.add(new ItemComponent(0,hole));
        gameEngine.engine.addEntity(GameStateData.instance.item);
    }

    /**
     * Same flow as addLifeItem() for the hand item: a looping spine scaled 1.6 or the HUD hand
     * image scaled 3, with no portrait rotation and item type 1.
     */
    @Override
    public void addHandItem() {
        Entity hole = gameEngine.gameLogics.nexthole;
        if(hole == null) {
            return;
        }
        GameStateData.instance.handDisplayCount ++;
        GameStateData.instance.item = new Entity();
        if (AssetsValues.performance > 1) {
            Group group = new Group();
            SkeletonRenderer skeletonRenderer = GlobalSkeletonRenderer.getSkeletonRenderer();
            SkeletonData skeletonData = MyAssets.getManager().get("spine3/caiqiu.skel", SkeletonData.class);
            SkeletonActor2 actor = new SkeletonActor2(skeletonRenderer, skeletonData);
            actor.state.setAnimation(0, "animation", true);
            group.addActor(actor);
            actor.setName("spine");
            PoolHole poolHole = hole.getComponent((PoolHole.class));
            group.setPosition(poolHole.getPosition().x, poolHole.getPosition().y, Align.center);
            group.setOrigin(Align.center);
            group.setScale(1.6f);
            GameStateData.instance.item.add(new ActorComponent(group));
        }else{
            Group group = new Group();
            Drawable drawable = GameStateData.instance.gameMidData.hand.getDrawable();
            Image actor = new Image(drawable);
            PoolHole poolHole = hole.getComponent((PoolHole.class));
            actor.setOrigin(Align.center);
            // The image is centred on its group's origin, so placing the group at the hole's
            // centre centres the scaled image on the hole.
            actor.setPosition(0, 0, Align.center);
            actor.setScale(3f);
            group.addActor(actor);
            group.setPosition(poolHole.getPosition().x, poolHole.getPosition().y, Align.center);
            GameStateData.instance.item.add(new ActorComponent(group));
        }
        GameStateData.instance.item.add(new ItemComponent(1,hole));
        gameEngine.engine.addEntity(GameStateData.instance.item);
    }


}
