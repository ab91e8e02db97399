/*
 * Runs one pool challenge screen whose analytics label is "Survival", and advances it level by
 * level. show() loads the level named by GameStateDataChallenge into the shared
 * GameStateData.instance, then stacks the background, an aim-catching actor, the board layers, the
 * engine layers and the views. render() steps GameEngineChallenge and the stage with a capped
 * delta. Pan and tap gestures write the aim direction into GameStateData.instance and raise
 * needUpdateShootline. newLevel() and newLevel2() slide the UI out, reload the level, swap the
 * board actors in place and rebuild the engine entities, with cannewlevel blocking overlapping
 * advances.
 */
package com.qs.pool.screen.challenge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Sound;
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.blur.BlurGroup3;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.actor.BallData;
import com.qs.pool.actor.BoardData;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.RawEdgeData;
import com.qs.pool.engine.BoardBuilder;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.challenge.GameEngineChallenge;
import com.qs.pool.engine.challenge.GameStateDataChallenge;
import com.qs.pool.panel.Panel;
import com.qs.pool.panel.Panel2;
import com.qs.pool.panel.PausePanel;
import com.qs.pool.panel.challenge.PlayPanelChallengeNext;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.view.BannerView;
import com.qs.pool.view.ContinueViewBase;
import com.qs.pool.view.WinViewBase;
import com.qs.pool.view.challenge.GameMidStickViewChallenge;
import com.qs.pool.view.challenge.GameMidViewChallenge;
import com.qs.pool.view.challenge.GameUpViewChallenge;
import com.qs.pool.view.challenge.GameViewChallenge;
import com.qs.stage.ShipeiExtendViewport;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalViewPort;

import java.io.File;

public class GameScreenChanllenge extends ScreenAdapter {

	public ShipeiStage stage;
	protected GameViewChallenge gameView;
	GameEngineChallenge gameEngine;
	/**
	 * Cleared by newLevel() and set back only at the end of newLevel2's action chain, so calls
	 * made during a transition are ignored.
	 */
	public boolean cannewlevel = true;
	private GameGroup gameGroup;
	private Group boardArea;
	private Group ingroup;
	/**
	 * Set in show(), so it refers to the most recently shown screen.
	 */
	public static GameScreenChanllenge instance;
	@Override
	public void show() {

		if (PoolGame.getGame() != null) {
			PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
		}
		instance = this;
		
		PoolGame.getGame().platformAll.doodleHelper.flurry("Survival", "Game", "1");
		
		if(!MyAssets.getManager().isLoaded("sounds3/Time_warning.ogg")){
			MyAssets.getManager().load("sounds3/Time_warning.ogg", Sound.class);
		}
		if(!MyAssets.getManager().isLoaded("sounds3/Reward_show.ogg")){
			MyAssets.getManager().load("sounds3/Reward_show.ogg", Sound.class);
		}
		// Blocks until every queued asset is loaded, so the two sounds can be fetched
		// synchronously later.
		MyAssets.getManager().finishLoading();

		final ShipeiExtendViewport shipeiExtendViewport = GlobalViewPort
				.getShipeiExtendViewport();
		stage = new ShipeiStage(shipeiExtendViewport,
				GlobalBatch.getCpuPolygonSpriteBatch());
		
		// init() must run before getLevel(); the level file is then read from the internal path
		// "Levels/<id>".
		GameStateDataChallenge.init();
		PoolGame.getGame().gameid = GameStateDataChallenge.instance.getLevel();
		PoolGame.getGame().levelFile = Gdx.files.internal("Levels/" + PoolGame.getGame().gameid);
		
		
		float worldWidth = shipeiExtendViewport.getWorldWidth();
		float worldHeight = shipeiExtendViewport.getWorldHeight();

		if (PoolGame.getGame() != null) {
			PoolGame.getGame().blur = false;
		}
		BlurGroup3 blurgroup = new BlurGroup3(
				(int) worldWidth,
				(int) worldHeight) {

			@Override
			public void act(float delta) {
				if (PoolGame.getGame() != null) {
					blur = PoolGame.getGame().blur;
				}
				super.act(delta);
			}
		};
		
		blurgroup.setPosition(-shipeiExtendViewport.getXmore(), -shipeiExtendViewport.getYmore());
		stage.addActor(blurgroup);
		
		
		ingroup = new Group();
		ingroup.setSize(shipeiExtendViewport.getWorldWidth(), shipeiExtendViewport.getWorldHeight());
		// The blur group is shifted by (-xmore, -ymore) and this child by (+xmore, +ymore), so the
		// offsets cancel and ingroup's content sits at the world origin.
		ingroup.setPosition(shipeiExtendViewport.getXmore(),
				shipeiExtendViewport.getYmore());
		blurgroup.addActor(ingroup);

		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {

				// Scans the root's children from the top down: the topmost Panel or Panel2 is
				// hidden, and a WinViewBase or ContinueViewBase swallows the key. Only when none
				// is found is a PausePanel added, and SHOOTING becomes PAUSE. Actors nested inside
				// ingroup are not scanned.
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					for (int i = stage.getRoot().getChildren().size - 1; i >= 0; i--) {
						if (stage.getRoot().getChildren().get(i) instanceof Panel) {
							((Panel) stage.getRoot().getChildren().get(i))
									.hide();
							return super.keyDown(event, keycode);
						} else if (stage.getRoot().getChildren().get(i) instanceof Panel2) {
							((Panel2) stage.getRoot().getChildren().get(i))
									.hide();
							return super.keyDown(event, keycode);
						} else if (stage.getRoot().getChildren().get(i) instanceof WinViewBase){
							return super.keyDown(event, keycode);
						} else if (stage.getRoot().getChildren().get(i) instanceof ContinueViewBase){
							return super.keyDown(event, keycode);
						}
					}
					stage.addActor(new PausePanel());
					if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
						GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
					}
				}
				return super.keyDown(event, keycode);
			}
		});
		// Resets the shared game state; everything below, including the item flags and loadLevel,
		// writes into this new instance.
		GameStateData.init();
		GameStateData.instance.lifemax = 16;
		
		// Each pre-game item flag is consumed once. It is cleared on the base, one item is taken
		// from LevelData, it is logged, and it is recorded in the game state so the matching
		// animation plays.
		if(PoolBase.getBase().lchoose ){
			PoolBase.getBase().lchoose = false;
			GameStateData.instance.lchoose = 1;
			LevelData.instance.addLife(-1);
			PoolGame.getGame().platformAll.doodleHelper.flurry("Item"+FlurryData.instance.getLevelRange(), "UseLife", ""+PoolGame.getGame().gameid);
			GameStateData.instance.addLifeAnimJump = true;
			GameStateData.instance.addLifeAnimJumpNumber = 1;
		}
		if(PoolBase.getBase().hchoose ){
			PoolBase.getBase().hchoose = false;
			GameStateData.instance.hchoose = 1;
			LevelData.instance.addHand(-1);
			PoolGame.getGame().platformAll.doodleHelper.flurry("Item"+FlurryData.instance.getLevelRange(), "UseRemove", ""+PoolGame.getGame().gameid);
			GameStateData.instance.addHandAnimJumpToHoleOne = true;
		}
		// Fills GameStateData.instance.boardData and ball positions, which gameView and the board
		// code below read.
		if(PoolBase.getBase().levelFile != null){
			loadLevel(PoolBase.getBase().levelFile);
		}

		gameView = new GameViewChallenge(this);

		// The background index is the second "_" token of the board path, e.g. "board_3" gives
		// createBack(3). A missing token, a non-number or a missing "back" actor is printed, and
		// the screen continues without a background.
		try {
			Actor back = BoardBuilder.createBack(Integer
					.parseInt(GameStateData.instance.boardData.filepath
							.split("_")[1])).findActor("back");
			back.setOrigin(Align.center);
			back.setScale(stage.getModScale());
			ingroup.addActor(back);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Its hit() accepts points up to 1000 units outside its bounds on every side, so drags
		// that start off the table still reach the gesture listener. Its size, scale and centre
		// match gameGroup and both engine layers, so its local coordinates are table units.
		Actor aim = new Actor() {
			@Override
			public Actor hit(float x, float y, boolean touchable) {

				Actor actor = null;
				if (touchable && this.getTouchable() != Touchable.enabled) {
					return null;
				}
				if (!isVisible())
					return null;

				if (x >= (-1000) && x < getWidth() + (1000))
					if (y >= (-1000) && y < getHeight() + (1000))
						actor = this;

				return actor;
			}
		};

		aim.setSize(2870f, 1610f);
		aim.setOrigin(Align.center);
		aim.setScale(Math.min(0.34118468f, 0.3421118f));
		aim.setPosition(640, 360, Align.center);
		ingroup.addActor(aim);

		ActorGestureListener actorGestureListener = new ActorGestureListener() {
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX,
					float deltaY) {
				// Gestures act only when tutostate is 1 or -1, and only for the first pointer.
				if (GameStateData.instance.tutostate == 1
						|| GameStateData.instance.tutostate == -1) {
				} else {
					return;
				}
				if (event.getPointer() != 0) {
					return;
				}

				// 改变偏转角度
				Vector2 whiteposition = EntityMethod2
						.getComponentPosition(GameStateData.instance.white);
				// Vector from the white ball to the touch, pushed 20 units further along
				// forceTarget when it lies within 90 degrees of it, or pulled 20 units back
				// otherwise. The shifted point is also passed to super.pan.
				Vector2 toXY = new Vector2(x, y).sub(whiteposition);
				float a = toXY.angle(GameStateData.instance.forceTarget);
				if (a > -90 && a < 90) {
					toXY.add(new Vector2(GameStateData.instance.forceTarget)
							.setLength(20));
					x = toXY.x + whiteposition.x;
					y = toXY.y + whiteposition.y;
				} else {
					toXY.sub(new Vector2(GameStateData.instance.forceTarget)
							.setLength(20));
					x = toXY.x + whiteposition.x;
					y = toXY.y + whiteposition.y;
				}

				// The previous touch point gets the same shift. forceTarget is rotated by the
				// signed angle between the previous and the current white-to-touch vectors.
				float dstartX = x - deltaX;
				float dstartY = y - deltaY;

				float angle = new Vector2(dstartX, dstartY).sub(whiteposition)
						.angle(toXY);

				if (GameStateData.instance.onShootLineBall) {
					// Fine aiming: while onShootLineBall is set, an 8 degree drag turns the aim by
					// only 2 degrees.
					angle = angle / 4;
				}
				GameStateData.instance.forceTarget.rotate(angle);

				GameStateData.instance.needUpdateShootline = true;
				super.pan(event, x, y, deltaX, deltaY);
			}

			@Override
			public void tap(InputEvent event, float x, float y, int count,
					int button) {
				if (GameStateData.instance.tutostate == 1
						|| GameStateData.instance.tutostate == -1) {
				} else {
					return;
				}
				if (event.getPointer() != 0) {
					return;
				}

				computeLine(x, y);
				
				System.out.println(x + " " + y);

				super.tap(event, x, y, count, button);
			}

			// Taps outside the 2870 by 1610 table area are ignored.
			private void computeLine(float x, float y) {
				if (x < 0) {
					return;
				}
				if (x > 2870f) {
					return;
				}
				if (y < 0) {
					return;
				}
				if (y > 1610f) {
					return;
				}

				Vector2 whiteposition = EntityMethod2
						.getComponentPosition(GameStateData.instance.white);

				// Stores the unit direction from the white ball to the tap. For a white ball at
				// (1000, 800) and a tap at (1300, 1200), (300, 400) normalises to (0.6, 0.8);
				// forceTap tells the engine to use it.
				GameStateData.instance.forceTargetTap.set(x, y);
				GameStateData.instance.forceTargetTap.sub(whiteposition);
				GameStateData.instance.forceTargetTap.nor();

				GameStateData.instance.forceTap = true;
				GameStateData.instance.needUpdateShootline = true;
			}
		};
		// A touch that drifts more than 10 units on either axis from where it started is handled
		// as a pan, not a tap.
		actorGestureListener.getGestureDetector().setTapSquareSize(10);

		aim.addListener(actorGestureListener);

		gameView.findActor("group_force").setVisible(true);
		gameView.findActor("group_aim").setVisible(true);

		// The group's "boardhole", "board" and "boardfront" actors are taken out and interleaved
		// with the engine layers below.
		Group boardgroup = BoardBuilder
				.createGroup2(GameStateData.instance.boardData.filepath);

		gameGroup = new GameGroup();
		gameGroup.setTouchable(Touchable.childrenOnly);
		gameGroup.setOrigin(Align.center);
		gameGroup.setScale(Math.min(0.34118468f, 0.3421118f));
		gameGroup.setPosition(640, 360, Align.center);

		// Untouchable overlay and underlay layers handed to the engine; they share the aim actor's
		// size, scale and centre.
		Group engineStageUp = new Group();
		engineStageUp.setTouchable(Touchable.disabled);
		engineStageUp.setSize(2870f, 1610f);
		engineStageUp.setOrigin(Align.center);
		engineStageUp.setScale(Math.min(0.34118468f, 0.3421118f));
		engineStageUp.setPosition(640, 360, Align.center);

		Group engineStageDown = new Group();
		engineStageDown.setTouchable(Touchable.disabled);
		engineStageDown.setSize(2870f, 1610f);
		engineStageDown.setOrigin(Align.center);
		engineStageDown.setScale(Math.min(0.34118468f, 0.3421118f));
		engineStageDown.setPosition(640, 360, Align.center);

		gameEngine = new GameEngineChallenge(gameGroup, engineStageUp,
				engineStageDown);

		// Draw order inside boardArea is pocket, engineStageDown, board, mid view, gameGroup,
		// boardfront. engineStageUp, gameView, the stick view, the up view and the banner then go
		// on top in ingroup.
		boardArea = new Group();
		boardArea.setSize(ingroup.getWidth(), ingroup.getHeight());

		ingroup.addActor(boardArea);

		boardArea.setTouchable(Touchable.childrenOnly);

		// Null-checked here, but newLevel2 replaces these three pieces by name and relies on all
		// of them being present.
		Actor pocket = boardgroup.findActor("boardhole");

		if (pocket != null) {
			pocket.setTouchable(Touchable.disabled);
			boardArea.addActor(pocket);
		}

		engineStageDown.setTouchable(Touchable.disabled);
		boardArea.addActor(engineStageDown);

		Actor board = boardgroup.findActor("board");
		if (board != null) {
			board.setTouchable(Touchable.disabled);
			boardArea.addActor(board);
		}

		// A one-pixel nine-patch stretched over the stage, tinted green, hidden and untouchable;
		// kept in the protected field blackback.
		final Texture white = MyAssets.getManager().get(
				"tongyong/white.png");
		NinePatch blackBg = new NinePatch(white, 1, 1, 1,
				1);
		blackback = new Image(blackBg);
		blackback.setSize(stage.getWidth(), stage.getHeight());
		blackback.setPosition(640, 360, Align.center);
		blackback.setColor(0, 1, 0, 1);
		blackback.setTouchable(Touchable.disabled);
		stage.addActor(blackback);
		blackback.setVisible(false);
		
		GameMidViewChallenge gameMidViewChallenge = new GameMidViewChallenge(gameEngine);
		boardArea.addActor(gameMidViewChallenge);

		boardArea.addActor(gameGroup);

		Actor boardfront = boardgroup.findActor("boardfront");
		if (boardfront != null) {
			boardfront.setTouchable(Touchable.disabled);
			boardArea.addActor(boardfront);
		}

		ingroup.addActor(engineStageUp);

		ingroup.addActor(gameView);

		// Input goes to the stage only after the aim actor and its listener are in place.
		Gdx.input.setInputProcessor(stage);
		
		ingroup.addActor(new GameMidStickViewChallenge(gameEngine));
		// Stored in the shared state so other code can reach the up view.
		ingroup.addActor(GameStateData.instance.gameUpView = new GameUpViewChallenge(gameEngine));
		
		if (FlurryData.instance != null) {
			FlurryData.instance.firstEnter(PoolGame.getGame().gameid);
		}
		
		ingroup.addActor(new BannerView());
		
		// The fade actor is added only when the base is a PoolGame and the performance level is at
		// least 1.
		if (PoolBase.getBase() instanceof PoolGame) {
			if(AssetsValues.performance >= 1){
				Actor al = BlackBackUtils.blackoffActor(stage.getWidth(), stage.getHeight());
				if(al != null){
					stage.addActor(al);
				}
			}
		}
		
		// Added last, so this panel draws above everything else on the stage.
		stage.addActor(new PlayPanelChallengeNext(null));
	}

	@Override
	public void render(float delta) {

		// Caps the step at 1/30 s, so a 0.1 s hitch advances physics and actions by only about
		// 0.033 s. The engine steps before the stage so views act on the updated state.
		gameEngine.render(Math.min(delta, 1 / 30f));
		stage.act(Math.min(delta, 1 / 30f));

		Gdx.gl.glClearColor(100f / 255, 149f / 255, 237f / 255, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	@Override
	public void hide() {
		super.hide();

		// show() builds a new engine, so the disposed one is never reused.
		gameEngine.dispose();

	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
	}

	/**
	 * Reads a tab-separated level file: board file, white ball position, then one ball per line.
	 *
	 * @param fileHandle
	 */
	public void loadLevel(FileHandle fileHandle) {
		// Lines are read as GBK and CRLF or CR is turned into LF. Row 0 is the board path, row 1
		// is the white ball's x and y, and each later row is x, y and an optional ball number.
		// Trailing blank lines are dropped by split, but a blank line in the middle fails
		// parseFloat.
		String content = fileHandle.readString("GBK");
		String[] lines = content.replaceAll("\r\n", "\n").replaceAll("\r", "\n")
				.split("\n");

		String[][] levelFile = new String[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			levelFile[i] = lines[i].split("\t");
		}
		/** 游戏场景数据文件 */
		String boardFilePath = levelFile[0][0];
		// An empty first line still splits to one empty cell, which selects the default board.
		if (boardFilePath.equals("")) {
			GameStateData.instance.boardData = BoardData.defaultBoardData;
		} else {
			// Splits on a single backslash and keeps the last part, e.g. "a\b\board_3" gives
			// "board_3". It is opened as a plain File relative to the working directory.
			String[] boardPathsName = boardFilePath.split("\\\\");
			String boardName = boardPathsName[boardPathsName.length - 1];

			FileHandle boardFileHandle = new FileHandle(new File(boardName));

			PoolBase.getBase().boardFile = boardFileHandle;
			createBoard();
		}

		GameStateData.instance.whitePosition.set(
				Float.parseFloat(levelFile[1][0]),
				Float.parseFloat(levelFile[1][1]));
		// Cleared first, so loading a level replaces the previous balls instead of adding to them.
		GameStateData.instance.ballPositions.clear();
		for (int i = 2; i < levelFile.length; i++) {
			Vector2 vector2 = new Vector2(Float.parseFloat(levelFile[i][0]),
					Float.parseFloat(levelFile[i][1]));
			int ballnumber;
			if(levelFile[i].length >= 3){
				ballnumber = Integer.parseInt(levelFile[i][2]);
			} else {
				// With no third column the ball number is random, 1 to 15 inclusive.
				ballnumber = MathUtils.random(1, 15);
			}

			GameStateData.instance.ballPositions.add(new BallData(vector2,
					ballnumber));
		}

	}

	/**
	 * Builds the board and edge data from the boardFile that loadLevel has just set on the base.
	 */
	private void createBoard() {
		GameStateData.instance.boardData = new BoardData(PoolBase.getBase().boardFile);
		GameStateData.instance.rawEdgeData = new RawEdgeData(PoolBase
				.getBase().boardFile.name());
	}

	protected Image blackback;

	/**
	 * Clears items at once and waits 1.5 s before newLevel2 starts the transition.
	 */
	public void newLevel() {
		if(!cannewlevel){
			return;
		}
		gameEngine.gameLogics.clearItem();
		cannewlevel = false;
		stage.addAction(Actions.sequence(
				Actions.delay(1.5f),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						newLevel2();
					}
				})
				));
		
	}
	
	private void newLevel2() {
		
		GameStateDataChallenge.instance.complete++;
		PoolGame.getGame().platformAll.doodleHelper.flurry("Survival", "Level", ""+GameStateDataChallenge.instance.complete);
		// Each UI group slides out in 0.5 s, waits 1 s and slides back in 0.5 s; the moves cancel,
		// so after 2 s every group is back at its original position.
		gameView.findActor("group_force").addAction(
				Actions.sequence(
						Actions.moveBy(500f, 0, 0.5f),
						Actions.delay(1f),
						Actions.moveBy(-500f, 0, 0.5f)
						)
				);
		gameView.findActor("group_aim").addAction(
				Actions.sequence(
						Actions.moveBy(-500f, 0, 0.5f),
						Actions.delay(1f),
						Actions.moveBy(500f, 0, 0.5f)
						)
				);
		gameView.findActor("group_up").addAction(
				Actions.sequence(
						Actions.moveBy(0, 100f, 0.5f),
						Actions.delay(1f),
						Actions.moveBy(0, -100f, 0.5f)
						)
				);
		gameView.findActor("cue_button").addAction(
				Actions.sequence(
						Actions.moveBy(0, 100f, 0.5f),
						Actions.delay(1f),
						Actions.moveBy(0, -100f, 0.5f)
						)
				);
		gameView.findActor("reddot_cue").addAction(
				Actions.sequence(
						Actions.moveBy(0, 100f, 0.5f),
						Actions.delay(1f),
						Actions.moveBy(0, -100f, 0.5f)
						)
				);
		gameView.findActor("group_button").addAction(
				Actions.sequence(
						Actions.moveBy(0, 100f, 0.5f),
						Actions.delay(1f),
						Actions.moveBy(0, -100f, 0.5f)
						)
				);
		
		// The board drops 1000 units and starts returning at 1.5 s, the moment the delayed swap
		// below runs, so the swap happens while it is off screen.
		boardArea.addAction(
				Actions.sequence(
						Actions.moveBy(0, -1000f, 0.5f),
						Actions.delay(1f),
						Actions.moveBy(0, 1000f, 0.5f)
						)
				);
		
		PoolGame.getGame().gameid = GameStateDataChallenge.instance.getLevel();
		PoolGame.getGame().levelFile = Gdx.files.internal("Levels/" + PoolGame.getGame().gameid);
		
		// Replaces the board data and ball positions right away, though the entities are rebuilt
		// only at 1.5 s.
		loadLevel(PoolGame.getGame().levelFile);
		
		final Group boardgroup = BoardBuilder
				.createGroup2(GameStateData.instance.boardData.filepath);
		
		try {
			Actor back = BoardBuilder.createBack(Integer
					.parseInt(GameStateData.instance.boardData.filepath
							.split("_")[1])).findActor("back");
			back.setOrigin(Align.center);
			back.setScale(stage.getModScale());
			Actor background = ingroup.findActor("back");
			back.setColor(1, 1, 1, 0);
			// The new background goes just above the old one, fully transparent. It fades in over
			// 1 s after 0.5 s, and then the old one is removed, leaving one "back" for the next
			// level.
			ingroup.addActorAfter(background, back);
			back.addAction(Actions.sequence(Actions.delay(0.5f),Actions.alpha(1f, 1f),Actions.removeActor(background)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		stage.addAction(
				Actions.sequence(
						Actions.delay(0.5f),
						Actions.delay(1f),
						Actions.run(new Runnable() {
							
							@Override
							public void run() {
								Actor pocket = boardgroup.findActor("boardhole");
								pocket.setTouchable(Touchable.disabled);
								Actor board = boardgroup.findActor("board");
								board.setTouchable(Touchable.disabled);
								Actor boardfront = boardgroup.findActor("boardfront");
								boardfront.setTouchable(Touchable.disabled);
								
								
								// findActor returns the first child with that name, which is the
								// old piece because the new one was inserted after it. Each new
								// piece therefore takes its predecessor's slot in the draw order,
								// and then the old piece is removed.
								boardArea.addActorAfter(boardArea.findActor("boardhole"),pocket);
								boardArea.findActor("boardhole").remove();
								
								boardArea.addActorAfter(boardArea.findActor("board"),board);
								boardArea.findActor("board").remove();
								
								boardArea.addActorAfter(boardArea.findActor("boardfront"),boardfront);
								boardArea.findActor("boardfront").remove();
								
								// The engine entities and the shared ball, edge and hole lists are
								// emptied before initEntities, so nothing from the previous table
								// remains in them. The aim direction is then recomputed.
								gameEngine.gameLogics.clearItem();
								gameEngine.engine.removeAllEntities();
								GameStateData.instance.balls.clear();
								GameStateData.instance.edges.clear();
								GameStateData.instance.holes.clear();
								
								gameEngine.initEntities();
								
								gameEngine.gameLogics.cacuNewForceTarget();

								GameStateData.instance.needUpdateShootline = true;
							}
						})
						,Actions.delay(0.5f),
						Actions.run(new Runnable() {
							
							@Override
							public void run() {
								// Runs 2 s after newLevel2 started, when the slide-ins end; it
								// re-allows newLevel() and shows the next-level panel.
								cannewlevel = true;
								stage.addActor(new PlayPanelChallengeNext(null));
								
							}
						})
						)
				);
	}
	
}
