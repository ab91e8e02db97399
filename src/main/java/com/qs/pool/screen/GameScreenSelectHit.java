/*
 * Runs the select-hit game mode screen. show() lays out the stage, resets and fills the
 * GameStateData singleton from a tab-separated level file, builds the GameEngine over three
 * board-space groups, and wires key and gesture input. render() steps the engine, runs the
 * per-frame checks in act(), then acts and draws the stage. The gesture handlers, act() and the
 * overridden listener methods (addItem, addHandItem, update) share state only through
 * GameStateData and gameEngine. show() must run before render(), hide() or any item method,
 * because they all dereference gameEngine, gameView or gameUpView, which show() creates.
 */
package com.qs.pool.screen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
import com.qs.pool.actor.BallData;
import com.qs.pool.actor.BoardData;
import com.qs.pool.actor.pool1.ball.BallGroup;
import com.qs.pool.component.ActorComponent;
import com.qs.pool.component.ItemComponent;
import com.qs.pool.component.PoolHole;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.LevelSelectHitData;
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
import com.qs.pool.panel.selecthit.AchieveSelectHitPanel;
import com.qs.pool.panel.selecthit.ContinueSelectHitPanel;
import com.qs.pool.panel.selecthit.ExitGameSelectHitPanel;
import com.qs.pool.view.GameMidStickView;
import com.qs.pool.view.GameUpViewBase;
import com.qs.pool.view.LoadingADSGroup;
import com.qs.pool.view.UnlockStickView;
import com.qs.pool.view.UnlockStickViewBase;
import com.qs.pool.view.WinViewBase;
import com.qs.pool.view.selectHit.GameMidViewSelectHit;
import com.qs.pool.view.selectHit.GameViewSelectHitBase;
import com.qs.stage.ShipeiExtendViewport;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;

import java.io.File;

public class GameScreenSelectHit extends GameScreenSelectHitBase implements GameLogicsSystem.StateListener {
    protected Group ingroup;//界面元素都在这个group里
    protected Group ingroup2;//桌子等
    /**
     * Landscape 1280x720 group holding the GameMidStickView; show() rotates and positions it the
     * same way as ingroup2 so both share board orientation.
     */
    protected Group ingroup3;
    protected GameViewSelectHitBase gameView;
    protected Image blackback;
    protected Actor boardfront;
    GameEngine gameEngine;
    private GameGroup gameGroup;
    float xuanchuanymod = 30;
    private GameUpViewBase gameUpView;
    private GameMidStickView gameMidStickView;

    /**
     * Called once per frame from render(), after the engine step, so flags the engine set during
     * that step are acted on in the same frame.
     */
    private void act() {
        // Touch on the whole layout is re-evaluated every frame, so ingroup stays disabled for
        // exactly as long as propAnimComplete is false.
        if (!GameStateData.instance.propAnimComplete) {
            ingroup.setTouchable(Touchable.disabled);
        } else {
            ingroup.setTouchable(Touchable.enabled);
        }
        // The flag is cleared before anything else, so a single request triggers one rollback even
        // though act() runs every frame. On a first hit with an interstitial ready, a loading
        // group shows for 0.6 s; then the ad and the rollback are posted to run after the current
        // frame. In every other case the rollback happens at once.
        if (GameStateData.instance.rollBackGame) {
            GameStateData.instance.rollBackGame = false;
            if (PoolGame.getGame() != null && GameStateData.instance.firstHit) {
                if (PoolGame.getGame().platformAll.doodleHelper.isInterstitialReady()) {
                    final LoadingADSGroup adsGroup = new LoadingADSGroup();
                    adsGroup.setPosition(GlobalViewPort.getShipeiExtendViewport().getWorldWidth() / 2, GlobalViewPort.getShipeiExtendViewport().getWorldHeight() / 2, Align.center);
                    stage.addActor(adsGroup);
                    adsGroup.show();
                    stage.getRoot().addAction(Actions.sequence(Actions.delay(0.6f),
                            Actions.run(() -> {
                                adsGroup.close();
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_retry");
                                        gameEngine.rollbackGame();
                                    }
                                });

                            })
                    ));
                } else {
                    gameEngine.rollbackGame();
                }
            } else {
                gameEngine.rollbackGame();
            }
        }
        // With the tutorial on, firstEnter is cleared only once the achievement has been shown
        // (showAchieve == 1). In the else branch it is cleared on the first frame regardless.
        if (LevelData.instance.showTutorial == 1) {
            if (PoolGame.getGame() != null) {
                if (GameStateData.instance.firstEnter &&
                        LevelSelectHitData.instance.showAchieve == 1) {
                    GameStateData.instance.firstEnter = false;
                    GameStateData.instance.closeBallAnim = false;
                    // difficulty is indexed by selectHitGameID - 1, so game IDs start at 1. For a
                    // hard level, input to the whole stage is disabled and showHard is raised
                    // instead of the target-ball animation.
                    if(LevelSelectHitData.instance.difficulty[PoolGame.getGame().selectHitGameID - 1] == 1){
                        stage.getRoot().setTouchable(Touchable.disabled);
                        GameStateData.instance.showHard = true;
                    }else {
                        GameStateData.instance.addTargetBallsAnim = true;
                    }
                }
            }
        } else {
            if (PoolGame.getGame() != null) {
                if (GameStateData.instance.firstEnter &&
                        LevelSelectHitData.instance.showAchieve == 1) {
                    GameStateData.instance.addTargetBallsAnim = true;
                }
            }
            GameStateData.instance.firstEnter = false;
        }
    }

    /**
     * Both board descriptions come from the same PoolBase boardFile. RawEdgeData receives only the
     * file name, not the full handle.
     */
    private void createBoard() {
        GameStateData.instance.boardData = new BoardData(PoolBase.getBase().boardFile);
        GameStateData.instance.rawEdgeData = new RawEdgeData(PoolBase.getBase().boardFile.name());
    }

    /**
     * The "ball_pic" placeholder is hidden but keeps supplying the size (minus 10 on each axis)
     * and the parent for the copied balls. copyBalls and copyBallsPos are read as parallel lists
     * by index, so copyBallsPos needs at least as many entries as copyBalls.
     */
    private void initTargetBall() {
        Actor actor = gameView.findActor("ball_pic");
        actor.setVisible(false);
        for (int i = 0; i < GameStateData.instance.copyBalls.size; i++) {
            Vector2 pos = GameStateData.instance.copyBallsPos.get(i);
            BallGroup ball = GameStateData.instance.copyBalls.get(i);
            ball.setSize(actor.getWidth() - 10, actor.getHeight() - 10);
            ball.ball.setSize(actor.getWidth() - 10, actor.getHeight() - 10);
            ball.setPosition(pos.x, pos.y, Align.center);
            // Records the just-set centered position as the ball's previous position.
            ball.savePrePos();
            actor.getParent().addActor(ball);
        }
    }

    // 拖动时按拖动方向微调击球方向
    private void panShootLine(float x, float y, float deltaX,
                              float deltaY) {
        // tmp1 runs from the white ball to the touch point. It is pushed 20 units along
        // forceTarget when it points the same way (angle strictly between -90 and 90) and against
        // it otherwise. Comparing it with the same vector shifted back by the drag delta gives the
        // side of the drag: a positive angle means direction -1.
        Vector2 whitepos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
        float dis = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        Vector2 tmp1 = new Vector2(x, y);
        tmp1.sub(whitepos);

        float angle;
        angle = tmp1.angle(GameStateData.instance.forceTarget);

        if (angle > -90 && angle < 90) {
            Vector2 mo = new Vector2(GameStateData.instance.forceTarget).setLength(20);
            tmp1.add(mo);
        } else {
            Vector2 mo = new Vector2(GameStateData.instance.forceTarget).setLength(20);
            tmp1.sub(mo);
        }

        Vector2 tmp2 = new Vector2(tmp1.x + whitepos.x - deltaX, tmp1.y + whitepos.y - deltaY);
        tmp2.sub(whitepos);

        int direction = 1;
        if (tmp2.angle(tmp1) > 0) {
            direction = -1;
        } else {
            direction = 1;
        }

        // ed is the current line end relative to the white ball. It is stretched to a fixed
        // minimum length, a smaller one when onShootLineBall is set, so a very short line cannot
        // turn the aim by a huge angle.
        Vector2 ed = new Vector2(GameStateData.instance.ed);
        ed.sub(whitepos);

        if (GameStateData.instance.onShootLineBall) {
            if (ed.len() < 23.575f * 2) {
                ed.nor().scl(23.575f * 2);
            }
        } else {
            if (ed.len() < 707.25f) {
                ed.nor().scl(707.25f);
            }
        }

        // A perpendicular of length dis (0.15 * dis on a shoot-line ball) is added to ed, and the
        // angle from the new ed back to the original is applied to forceTarget. Example: ed of
        // length 707.25 and a drag of 10 units off the line gives atan(10 / 707.25), about 0.81
        // degrees. A longer ed or a shoot-line ball therefore gives finer turns.
        Vector2 tmp3 = new Vector2(ed).rotate(90 * direction).nor();
        Vector2 tmp4 = new Vector2(ed);
        if (GameStateData.instance.onShootLineBall) {
            tmp3.scl(.15f * dis);
        } else {
            tmp3.scl(1.0f * dis);
        }
        ed.add(tmp3);

        float rotateAngle = ed.angle(tmp4);
        GameStateData.instance.forceTarget.rotate(rotateAngle);
        // The scale offset gets the signed drag distance, so it moves opposite ways for opposite
        // drag sides.
        gameView.setKeduOffset(direction * dis);
    }

    @Override
    public void addHandItem() {
        // With no next hole the method returns before touching handDisplayCount or item, so
        // nothing is counted or shown.
        Entity nexthole = gameEngine.gameLogics.nexthole;
        if (nexthole == null) {
            return;
        }
        GameStateData.instance.handDisplayCount++;
        // item is overwritten here. addItem removes and nulls any previous item before it can call
        // this.
        GameStateData.instance.item = new Entity();
        // Above performance level 1, a looping "caiqiu" spine at scale 1.6 is centered on the
        // hole. Otherwise the gameMidData hand drawable is shown at scale 3, centered on the
        // group's origin, with the group placed at the hole.
        if (AssetsValues.performance > 1) {
            Group group = new Group();

            SkeletonRenderer skeletonRenderer = GlobalSkeletonRenderer.getSkeletonRenderer();
            SkeletonData skeletonData = MyAssets.getManager().get("spine3/caiqiu.skel", SkeletonData.class);
            SkeletonActor2 spine = new SkeletonActor2(skeletonRenderer, skeletonData);
            spine.state.setAnimation(0, "animation", true);
            group.addActor(spine);
            spine.setName("spine");
            PoolHole holeComponent = nexthole.getComponent(PoolHole.class);
            group.setPosition(holeComponent.getPosition().x, holeComponent.getPosition().y, Align.center);
            group.setOrigin(Align.center);
            group.setScale(1.6f);
            GameStateData.instance.item.add(new ActorComponent(group));
        } else {
            Group group = new Group();
            Drawable drawable = GameStateData.instance.gameMidData.hand.getDrawable();
            Actor hand = new Image(drawable);
            PoolHole holeComponent = nexthole.getComponent(PoolHole.class);
            hand.setOrigin(Align.center);
            hand.setPosition(0, 0, Align.center);
            hand.setScale(3f);
            group.addActor(hand);
            group.setPosition(holeComponent.getPosition().x, holeComponent.getPosition().y, Align.center);
            GameStateData.instance.item.add(new ActorComponent(group));
        }
        // Type 1 marks a hand pickup tied to this hole. addItem branches on this type when it
        // builds the removal effect.
        GameStateData.instance.item.add(new ItemComponent(1, nexthole));
        gameEngine.engine.addEntity(GameStateData.instance.item);
    }

    @Override
    public void addItem() {
        // itemable is set even when no item exists, and before the combo check, so it is raised on
        // every call.
        GameStateData.instance.itemable = true;

        // The exit animation is only prepared above performance level 1 and only when the actor is
        // a Group. In every case the entity is removed from the engine, with removeAction stored
        // on its ActorComponent beforehand.
        if (GameStateData.instance.item != null) {
            final ItemComponent itemComponent = GameStateData.instance.item.getComponent(ItemComponent.class);
            final ActorComponent actorComponent = GameStateData.instance.item.getComponent(ActorComponent.class);
            if (AssetsValues.performance > 1) {
                final Actor actor = actorComponent.actor;
                if (actor instanceof Group) {
                    // Life item (type 0): its spine plays the non-looping "4" animation, and the
                    // actor leaves its parent only when that animation completes.
                    if (itemComponent.type == 0) {
                        if (actor instanceof Group) {
                            final SkeletonActor2 spine = (SkeletonActor2) ((Group) actor).findActor("spine");
                            actorComponent.removeAction = new Runnable() {
                                @Override
                                public void run() {
                                    spine.state.addListener(new AnimationState.AnimationStateAdapter() {
                                        @Override
                                        public void complete(AnimationState.TrackEntry entry) {
                                            String name = entry.getAnimation().getName();
                                            if (name.equals("4")) {
                                                actorComponent.actor.remove();
                                            }
                                        }
                                    });
                                    spine.state.setAnimation(0, "4", false);
                                }
                            };
                        }
                    } else {
                        // Hand item (type 1): a one-shot "animation4" effect is dropped at the
                        // actor's position and scale in the same parent, then the actor is removed
                        // at once.
                        actorComponent.removeAction = new Runnable() {
                            @Override
                            public void run() {
                                if (AssetsValues.performance > 1) {
                                    SkeletonData skeletonData = MyAssets.getManager().get("spine3/csdjxs.skel");
                                    SkeletonActor2 effect = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
                                    Group effectGroup = new Group();
                                    effectGroup.addActor(effect);
                                    effectGroup.setPosition(actor.getX(), actor.getY());
                                    effect.state.setAnimation(0, "animation4", false);
                                    effectGroup.setScale(actor.getScaleX());
                                    actor.getParent().addActor(effectGroup);
                                }
                                actorComponent.actor.remove();
                            }
                        };
                    }
                }
            }
            gameEngine.engine.removeEntity(GameStateData.instance.item);
        }

        GameStateData.instance.item = null;

        // Combos below 3 never spawn a pickup. Replacing the old item above still happens.
        int combo = GameStateData.instance.combo;
        if (combo < 3) {
            return;
        }

        // With at most one ball left a life is always chosen. Otherwise combo 3 gives a life,
        // combo 4 a hand 80% of the time, combo 5 a hand 20% of the time, and combo 6 or more a
        // hand 50% of the time. Every other case gives a life.
        if (GameStateData.instance.balls.size <= 1) {
            addLifeItem();
        } else {
            if (combo == 3) {
                addLifeItem();
            } else if (combo == 4) {
                if (MathUtils.randomBoolean(.8f)) {
                    addHandItem();
                } else {
                    addLifeItem();
                }
            } else if (combo == 5) {
                if (MathUtils.randomBoolean(.2f)) {
                    addHandItem();
                } else {
                    addLifeItem();
                }
            } else {
                if (MathUtils.randomBoolean(.5f)) {
                    addHandItem();
                } else {
                    addLifeItem();
                }
            }
        }
    }

    /**
     * Mirrors addHandItem for the life pickup. It is skipped entirely when there is no next hole,
     * and it increments lifeDisplayCount only when an item is actually created.
     */
    public void addLifeItem() {
        Entity nexthole = gameEngine.gameLogics.nexthole;
        if (nexthole == null) {
            return;
        }
        GameStateData.instance.lifeDisplayCount++;
        GameStateData.instance.item = new Entity();
        if (AssetsValues.performance > 1) {
            Group group = new Group();
            // The skeleton data is taken from gameUpView, so this needs show() to have built
            // gameUpView first.
            SkeletonActor2 spine = new SkeletonActor2(
                    GlobalSkeletonRenderer.getSkeletonRenderer(),
                    gameUpView.lifeSpine);
            spine.state.setAnimation(0, "1", true);
            group.addActor(spine);
            spine.setName("spine");
            PoolHole holeComponent = nexthole.getComponent(PoolHole.class);
            group.setPosition(holeComponent.getPosition().x, holeComponent.getPosition().y, Align.center);
            group.setOrigin(Align.center);
            group.setScale(2);
            group.setOrigin(Align.center);
            // Board groups are rotated 270 in portrait, so the item is turned 90 to read correctly
            // there. In landscape it stays unrotated.
            if (!AssetsValues.landscape) {
                group.setRotation(90);
            }
            GameStateData.instance.item.add(new ActorComponent(group));
        } else {
            Actor life = new Image(GameStateData.instance.gameMidData.life.getDrawable());
            PoolHole holeComponent = nexthole.getComponent(PoolHole.class);
            life.setPosition(holeComponent.getPosition().x, holeComponent.getPosition().y, Align.center);
            life.setOrigin(Align.center);
            life.setScale(2f);
            life.setOrigin(Align.center);
            if (!AssetsValues.landscape) {
                life.setRotation(90);
            }
            GameStateData.instance.item.add(new ActorComponent(life));
        }
        // Type 0 marks a life pickup. addItem uses it to pick the "4" exit animation.
        GameStateData.instance.item.add(new ItemComponent(0, nexthole));
        gameEngine.engine.addEntity(GameStateData.instance.item);
    }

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
     * Line endings are normalised to \n before splitting, so CRLF and CR files parse the same.
     * Trailing empty lines vanish in String.split, but a blank line in the middle gives an empty
     * cell and Float.parseFloat throws. The NumberFormatException propagates out of show().
     */
    public void loadLevel(FileHandle s) {
        String file = s.readString();
        file = file.replaceAll("\r\n", "\n").replaceAll("\r", "\n");
        String[] lines = file.split("\n");
        String[][] cells = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            cells[i] = lines[i].split("\t");
        }

        // Row 0 names the board. An empty cell selects the default board. Otherwise only the text
        // after the last backslash is kept and opened as a relative file: "a\\b\\board_3.txt"
        // becomes "board_3.txt".
        String boardpath = cells[0][0];
        if (boardpath.equals("")) {
            GameStateData.instance.boardData = BoardData.defaultBoardData;
        } else {
            String[] split = boardpath.split("\\\\");
            String boardname = split[split.length - 1];
            FileHandle boardfileHandle = new FileHandle(new File(boardname));
            PoolBase.getBase().boardFile = boardfileHandle;
            createBoard();
        }

        // Row 1 holds the white ball x and y. They are parsed twice, once into whitePosition and
        // once into a fresh vector for whiteBallData, so the two do not share an instance.
        GameStateData.instance.whitePosition.set(Float.parseFloat(cells[1][0]), Float.parseFloat(cells[1][1]));
        GameStateData.instance.whiteBallData = new BallData(new Vector2(Float.parseFloat(cells[1][0]), Float.parseFloat(cells[1][1])), 0, false, new Quaternion());
        // Rows from 2 onward are object balls: x, y, then an optional ball number, which is drawn
        // at random from 1 to 15 when missing. Example: "120\t340\t8" places ball 8 at (120, 340),
        // and its missing fourth column gives a depth flag of false.
        for (int i = 2; i < cells.length; i++) {
            Vector2 pos = new Vector2(Float.parseFloat(cells[i][0]), Float.parseFloat(cells[i][1]));
            int index = 1;
            if (cells[i].length >= 3) {
                index = Integer.parseInt(cells[i][2]);
            } else {
                index = MathUtils.random(1, 15);
            }
            // Column 3 is read only when the row has it. Shorter rows get depth 0.
            int depth = cells[i].length >= 4 ? Integer.parseInt(cells[i][3]) : 0;
            GameStateData.instance.ballPositions.add(new BallData(pos, index, depth == 1));
        }
    }

    @Override
    public void render(float delta) {
        // The frame time is capped at 1/30 s, so after a long stall the engine and stage advance
        // by at most 1/30 s in one step.
        gameEngine.render(Math.min(delta, 1 / 30f));
        act();

        stage.act(Math.min(delta, 1 / 30f));

        Gdx.gl.glClearColor(100 / 255f, 149 / 255f, 237 / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
    }

    /**
     * Stays 1 unless the viewport's mod scale X exceeds 1.05, in which case it becomes 0.98 and is
     * applied to ingroup. The background divides by it to cancel that shrink.
     */
    private float globalScale = 1;

    @Override
    public void show() {

        if (PoolGame.getGame() != null) {
            PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
            FlurryData.instance.firstEventEnter(PoolGame.getGame().selectHitGameID);
        }

        ShipeiExtendViewport viewport = GlobalViewPort.getShipeiExtendViewport();
        stage = new ShipeiStage(viewport, GlobalBatch.getCpuPolygonSpriteBatch());
        float worldWidth = viewport.getWorldWidth();
        float worldHeight = viewport.getWorldHeight();

        if (PoolGame.getGame() != null) {
            PoolGame.getGame().blur = false;
        }
        // blur is copied from the game on every act, so toggling PoolGame.blur takes effect on the
        // next frame.
        BlurGroup3 blurGroup3 = new BlurGroup3((int) worldWidth, (int) worldHeight) {
            @Override
            public void act(float delta) {
                if (PoolGame.getGame() != null) {
                    blur = PoolGame.getGame().blur;
                }
                super.act(delta);
            }
        };
        // The blur group is shifted back by the viewport's extra margins so it covers the extended
        // area, while ingroup is shifted forward by the same margins to hold the 720x1280 layout.
        blurGroup3.setPosition(-viewport.getXmore(), -viewport.getYmore());
        stage.addActor(blurGroup3);

        ingroup = new Group();
        ingroup.setSize(720, 1280);
        ingroup.setPosition(viewport.getXmore(), viewport.getYmore());
        ingroup.setOrigin(Align.top);
        blurGroup3.addActor(ingroup);

        if (viewport.getModScaleX() > 1.05f) {
            globalScale = .98f;
            ingroup.setScale(globalScale);
        }

        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
                    // Children are scanned from last added to first, so the topmost overlay
                    // handles back or escape. A ClubPanel counts only while open. A closed one
                    // lets the scan go on to the next child.
                    for (int i = stage.getRoot().getChildren().size - 1; i >= 0; i--) {
                        if (stage.getRoot().getChildren().get(i) instanceof Panel) {
                            if (stage.getRoot().getChildren().get(i) instanceof ClubPanel) {
                                if (((ClubPanel) stage.getRoot().getChildren().get(i)).open) {
                                    ((Panel) stage.getRoot().getChildren().get(i)).hide();
                                    return super.keyDown(event, keycode);
                                }
                            } else {
                                ((Panel) stage.getRoot().getChildren().get(i)).hide();
                                return super.keyDown(event, keycode);
                            }
                        } else if (stage.getRoot().getChildren().get(i) instanceof Panel2) {
                            // Any Panel2 stops the scan. The achievement panel closes only once
                            // achieveComplete is set, win, continue and aim panels ignore the key,
                            // and a PropPanel is hidden only when showTutorial is not 0.
                            if (stage.getRoot().getChildren().get(i) instanceof AchieveSelectHitPanel) {
                                if (GameStateData.instance.achieveComplete) {
                                    AchieveSelectHitPanel achievePanel = (AchieveSelectHitPanel) stage.getRoot().getChildren().get(i);
                                    achievePanel.remove();
                                    achievePanel.closePanel();
                                }
                            } else if (stage.getRoot().getChildren().get(i) instanceof WinViewPanel || stage.getRoot().getChildren().get(i) instanceof ContinueSelectHitPanel) {

                            } else if (stage.getRoot().getChildren().get(i) instanceof AimPanel) {

                            } else if(stage.getRoot().getChildren().get(i) instanceof PropPanel) {
                                if(LevelData.instance.showTutorial != 0) {
                                    ((PropPanel) stage.getRoot().getChildren().get(i)).hide();
                                }
                            } else {
                                ((Panel2) stage.getRoot().getChildren().get(i)).hide();
                            }
                            return super.keyDown(event, keycode);
                        } else if (stage.getRoot().getChildren().get(i) instanceof WinViewBase) {
                            return super.keyDown(event, keycode);
                        } else if (stage.getRoot().getChildren().get(i) instanceof UnlockStickView) {
                            ((UnlockStickViewBase) stage.getRoot().getChildren().get(i)).myclose();
                            return super.keyDown(event, keycode);
                        }
                    }
                    // When no overlay took the key and the hard-level notice isn't showing, an
                    // exit panel opens unless the game is won or about to be won. A running shot
                    // is switched to PAUSE.
                    if (!GameStateData.instance.hardShowing) {
                        if (GameStateData.instance.status != GameStateData.GameStatus.WIN &&
                                GameStateData.instance.status != GameStateData.GameStatus.PREWIN
                        ) {
                            stage.addActor(new ExitGameSelectHitPanel());
                        }
                        if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                            GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
                        }
                    }
                }
                return super.keyDown(event, keycode);
            }
        });
        // GameStateData is reset before loadLevel writes positions into it, so values from a
        // previous game cannot leak into this one.
        GameStateData.init();
        GameStateData.instance.gameMode = GameStateData.GameMode.SELECTHIT;
        GameStateData.instance.startTime = System.currentTimeMillis();
        if (PoolBase.getBase().levelSelectHitFile != null) {
            System.out.println(PoolBase.getBase().levelSelectHitFile.path());
            loadLevel(PoolBase.getBase().levelSelectHitFile);
        }

        gameView = GameViewSelectHitBase.initGameView();

        try {
            // The background number is the second "_"-separated part of the board path. Any
            // failure here, such as no underscore or a non-number, is printed and skipped, and the
            // screen continues without a background.
            int background = Integer.parseInt(GameStateData.instance.boardData.filepath.split("_")[1]);
            Actor back = BoardBuilder.createBack(background).findActor("back");
            back.setOrigin(Align.center);
            back.setScale(stage.getModScale() / globalScale);
            back.setRotation(90);
            back.setPosition(360, 640, Align.center);
            ingroup.addActor(back);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 触摸区域向四周扩大1000
        Actor touchArea = new Actor() {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                // Touchable and visibility checks match the default hit, so only the bounds test
                // is widened.
                if (touchable && this.getTouchable() != Touchable.enabled) {
                    return null;
                }
                if (!isVisible()) {
                    return null;
                }
                if (x >= -1000 && x < getWidth() + 1000 && y >= -1000 && y < getHeight() + 1000) {
                    return this;
                }
                return null;
            }
        };

        // Same size, scale and center as gameGroup, gamefront and gameback, so gesture coordinates
        // land in the same board space as the balls.
        touchArea.setSize(2870, 1610);
        touchArea.setOrigin(Align.center);
        touchArea.setScale(Math.min(0.34118468f, 0.3421118f));
        touchArea.setPosition(640, 360, Align.center);

        ingroup2 = new Group();
        ingroup2.setSize(1280, 720);
        ingroup2.setOrigin(Align.center);
        ingroup2.setTouchable(Touchable.childrenOnly);
        ingroup.addActor(ingroup2);

        ingroup2.addActor(touchArea);

        ActorGestureListener actorGestureListener = new ActorGestureListener() {
            // Accepts only points inside the 2870x1610 board rectangle. Taps in the widened margin
            // still reach the listener but leave the aim unchanged.
            private void computeLine(float x, float y) {
                if (x < 0) {
                    return;
                }
                if (x > 2870) {
                    return;
                }
                if (y < 0) {
                    return;
                }
                if (y > 1610) {
                    return;
                }

                Vector2 whitePos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
                // forceTargetTap becomes the unit direction from the white ball to the tap. The
                // two flags ask the engine to re-aim and redraw the shoot line.
                GameStateData.instance.forceTargetTap.set(x, y);
                GameStateData.instance.forceTargetTap.sub(whitePos);
                GameStateData.instance.forceTargetTap.nor();
                GameStateData.instance.forceTap = true;
                GameStateData.instance.needUpdateShootline = true;
            }

            @Override
            public void pan(InputEvent event, float x, float y,
                            float deltaX, float deltaY) {
                // Aiming gestures work only when tutostate is 1 or -1, and only for the first
                // pointer, so a second finger never steers the cue.
                if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1) {
                    return;
                }

                if (event.getPointer() != 0) {
                    return;
                }

                panShootLine(x, y, deltaX, deltaY);
                GameStateData.instance.needUpdateShootline = true;

                super.pan(event, x, y, deltaX, deltaY);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count,
                            int button) {
                if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1) {
                    return;
                }
                if (event.getPointer() != 0) {
                    return;
                }
                computeLine(x, y);
                super.tap(event, x, y, count, button);
            }
        };
        // Movement beyond a 10-unit tap square turns the touch into a pan, so small jitters still
        // count as taps.
        actorGestureListener.getGestureDetector().setTapSquareSize(10);
        touchArea.addListener(actorGestureListener);

        gameView.findActor("group_force").setVisible(true);
        gameView.findActor("group_aim").setVisible(true);

        String filepath = GameStateData.instance.boardData.filepath;

        // The board group only supplies pieces. Its "boardhole", "board" and "boardfront" actors
        // are moved into ingroup2, and the order of addActor calls below sets the draw order:
        // hole, gameback, board, mid view, gameGroup, boardfront, gamefront.
        Group group = BoardBuilder.createGroup2(filepath);

        gameGroup = new GameGroup();
        gameGroup.setOrigin(Align.center);
        gameGroup.setScale(Math.min(0.34118468f, 0.3421118f));
        gameGroup.setPosition(640, 360, Align.center);


        Group gamefront = new Group();
        gamefront.setTouchable(Touchable.disabled);
        gamefront.setSize(2870, 1610);
        gamefront.setOrigin(Align.center);
        gamefront.setScale(Math.min(0.34118468f, 0.3421118f));
        gamefront.setPosition(640, 360, Align.center);
        Group gameback = new Group();

        gameback.setTouchable(Touchable.disabled);
        gameback.setSize(2870, 1610);
        gameback.setOrigin(Align.center);
        gameback.setScale(Math.min(0.34118468f, 0.3421118f));
        gameback.setPosition(640, 360, Align.center);

        // The screen passes itself as the engine's listener, which is how the engine reaches
        // addItem, addHandItem and update.
        gameEngine = new GameEngine(gameGroup, gamefront, gameback, this);

        // Needs gameView, created above, because the balls copy the "ball_pic" placeholder's size
        // and parent.
        initTargetBall();


        Actor holeactor = group.findActor("boardhole");
        if (holeactor != null) {
            ingroup2.addActor(holeactor);
        }
        ingroup2.addActor(gameback);
        Actor boardactor = group.findActor("board");
        if (boardactor != null) {
            ingroup2.addActor(boardactor);
        }

        Texture texture = MyAssets.getManager().get("tongyong/white.png");
        NinePatch decorateBlack = new NinePatch(texture, 1, 1, 1, 1);
        // A stage-sized overlay, hidden and untouchable, kept in a field so it can be shown later.
        blackback = new Image(decorateBlack);
        blackback.setSize(stage.getWidth(), stage.getHeight());
        blackback.setPosition(640, 360, Align.center);
        blackback.setColor(0, 1, 0, 1);
        blackback.setTouchable(Touchable.disabled);
        stage.addActor(blackback);
        blackback.setVisible(false);

        final GameMidViewSelectHit gameMidView = new GameMidViewSelectHit(gameEngine);
        ingroup2.addActor(gameMidView);

        ingroup2.addActor(gameGroup);

        Actor boardfrontactor = group.findActor("boardfront");
        if (boardfrontactor != null) {
            boardfront = boardfrontactor;
            boardfront.setTouchable(Touchable.disabled);
            ingroup2.addActor(boardfront);
        }

        ingroup2.addActor(gamefront);

        ingroup.addActor(gameView);

        // The stage becomes the input processor, so every listener attached above receives events
        // from here on.
        Gdx.input.setInputProcessor(stage);

        ingroup3 = new Group();
        ingroup3.setSize(1280, 720);
        ingroup3.setOrigin(Align.center);
        ingroup3.setTouchable(Touchable.childrenOnly);
        ingroup.addActor(ingroup3);

        gameMidStickView = new GameMidStickView(gameEngine);
        ingroup3.addActor(gameMidStickView);

        gameUpView = GameUpViewBase.initGameUpView(gameEngine);
        ingroup.addActor(gameUpView);


        if (LevelData.instance != null && LevelData.instance.sticktuto == 1) {
            LevelData.instance.updateStickTuto(2);
            StickPanelBase stickPanel = StickPanelBase.initStickPanel(-1);
            stickPanel.showbannerOnlose = true;
            stage.addActor(stickPanel);
        }

        if (PoolBase.getBase() instanceof PoolGame) {
            if (AssetsValues.performance > 1) {
                Actor blackoffActor = BlackBackUtils.blackoffActor(stage.getWidth(), stage.getHeight());
                if (blackoffActor != null) {
                    stage.addActor(blackoffActor);
                }
            }
        }

        // Both landscape groups are turned 270 degrees and centered at (303.5, 687.5) inside the
        // 720x1280 portrait layout.
        ingroup2.setRotation(270);
        ingroup3.setRotation(270);
        ingroup2.setScale(1);
        ingroup3.setScale(1);
        ingroup2.setPosition(607 / 2f, 1375 / 2f, Align.center);
        ingroup3.setPosition(607 / 2f, 1375 / 2f, Align.center);

        if (PoolGame.getGame() != null) {
            // The achievement panel is added only while showAchieve is 0. act() reacts once
            // showAchieve has become 1.
            if (LevelSelectHitData.instance.showAchieve == 0) {
                stage.addActor(new AchieveSelectHitPanel(gameView.offsetY));
            }
        }

        // Starts the engine only after every group it draws into is attached to the stage.
        gameEngine.start();

        ingroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Any touch-down in the layout stops the ball animation. Returning the default
                // false means this listener gets no further events for that touch.
                GameStateData.instance.closeBallAnim = true;
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void update() {
        // Once the game reaches WIN or PREWIN, the game view stops taking touches. Nothing in this
        // screen re-enables it.
        if (GameStateData.instance.status == GameStateData.GameStatus.WIN
                || GameStateData.instance.status == GameStateData.GameStatus.PREWIN
                ) {
            gameView.setTouchable(Touchable.disabled);
        }
    }
}
