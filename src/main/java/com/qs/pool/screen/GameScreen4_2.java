/*
 * Builds and runs one pool game screen. show() resets GameStateData, applies any pending life or
 * remove-item use, and loads a level file when one is set. It then stacks the table layers inside
 * a blur wrapper and wires keyboard and gesture input that steer the aim vector held in
 * GameStateData. The order matters: GameStateData.init() must come before anything writes into its
 * instance, and loadLevel runs before the board background and board group are built from
 * boardData.filepath. render() steps the engine and then the stage with a capped delta, and hide()
 * disposes the engine, so show() must run before either.
 */
package com.qs.pool.screen;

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
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.Panel;
import com.qs.pool.panel.Panel2;
import com.qs.pool.panel.PausePanel;
import com.qs.pool.panel.StickPanelBase;
import com.qs.pool.view.ContinueViewBase;
import com.qs.pool.view.GameMidStickView;
import com.qs.pool.view.GameMidView;
import com.qs.pool.view.GameUpViewBase;
import com.qs.pool.view.GameViewBase;
import com.qs.pool.view.WinViewBase;
import com.qs.stage.ShipeiExtendViewport;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalViewPort;

import java.io.File;

public class GameScreen4_2 extends GameScreen
{
	/**
	 * Created in show() by GameViewBase.initGameView(); its "group_force" and "group_aim" children
	 * are switched visible there.
	 */
	protected GameViewBase gameView;
	public ShipeiStage stage;
	/**
	 * Built over gameGroup, groupUp and groupDown, which all share the same table transform;
	 * render() drives it every frame and hide() disposes it.
	 */
	GameEngine gameEngine;
	/**
	 * Set only when the board group has a "boardfront" actor, otherwise left null.
	 */
	protected Actor boardfront;
	/**
	 * Stage-sized image tinted green, added hidden and untouchable on top of the blur wrapper.
	 */
	protected Image blackback;

	private GameGroup gameGroup;

	@Override
	public void show()
	{
		if (PoolGame.getGame() != null)
		{
			PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
		}

		if (FlurryData.instance != null)
		{
			FlurryData.instance.levelfirst = true;
		}

		ShipeiExtendViewport viewport = GlobalViewPort.getShipeiExtendViewport();

		stage = new ShipeiStage(viewport, GlobalBatch.getCpuPolygonSpriteBatch());
		// Pressing Q flips PoolBase's fff flag; the event still goes on to the default handler.
		stage.addListener(new InputListener()
		{
			@Override
			public boolean keyDown(InputEvent event, int keycode)
			{
				if (keycode == Input.Keys.Q)
				{
					PoolBase.getBase().fff = !PoolBase.getBase().fff;
				}
				return super.keyDown(event, keycode);
			}
		});
		float stageWidth = viewport.getWorldWidth();
		float stageHeight = viewport.getWorldHeight();

		if (PoolGame.getGame() != null)
		{
			// The BlurGroup3 below copies PoolGame's blur flag into itself on every act, so blur
			// is switched by setting that flag; it starts off here.
			PoolGame.getGame().blur = false;
		}
		BlurGroup3 initBlur = new BlurGroup3((int) stageWidth, (int) stageHeight)
		{
			@Override
			public void act(float delta)
			{
				if (PoolGame.getGame() != null)
				{
					blur = PoolGame.getGame().blur;
				}
				super.act(delta);
			}
		};
		// The wrapper is shifted by minus the viewport's extra margins and the content group by
		// plus them, so content keeps logical coordinates while the wrapper spans the whole
		// extended viewport.
		initBlur.setPosition(-viewport.getXmore(), -viewport.getYmore());

		stage.addActor(initBlur);

		Group contentGroup = new Group();
		contentGroup.setPosition(viewport.getXmore(), viewport.getYmore());
		initBlur.addActor(contentGroup);

		stage.addListener(new InputListener()
		{
			@Override
			public boolean keyDown(InputEvent event, int keycode)
			{
				// Root children are scanned from the topmost down, and the first Panel, Panel2,
				// WinViewBase or ContinueViewBase found decides the outcome. A panel is hidden,
				// while a win or continue view ends the scan with nothing done. Only when none is
				// present is a PausePanel added, and a SHOOTING status becomes PAUSE.
				if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK)
				{
					for (int i = stage.getRoot().getChildren().size - 1; i >= 0; --i)
					{
						if (stage.getRoot().getChildren().get(i) instanceof Panel)
						{
							((Panel) stage.getRoot().getChildren().get(i)).hide();
							return super.keyDown(event, keycode);
						}
						if (stage.getRoot().getChildren().get(i) instanceof Panel2)
						{
							((Panel2) stage.getRoot().getChildren().get(i)).hide();
							return super.keyDown(event, keycode);
						}
						if (stage.getRoot().getChildren().get(i) instanceof WinViewBase)
						{
							return super.keyDown(event, keycode);
						}
						if (stage.getRoot().getChildren().get(i) instanceof ContinueViewBase)
						{
							return super.keyDown(event, keycode);
						}
					}
					stage.addActor(new PausePanel());
					if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING)
					{
						GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
					}
				}
				return super.keyDown(event, keycode);
			}
		});

		GameStateData.init();

		// A chosen life item is spent once: the flag is cleared, one life is removed, the use is
		// logged with the level range and game id, and the add-life animation is set to one jump.
		if (PoolBase.getBase().lchoose)
		{
			PoolBase.getBase().lchoose = false;
			GameStateData.instance.lchoose = 1;
			LevelData.instance.addLife(-1);
			PoolGame.getGame().platformAll.doodleHelper.flurry("Item" + FlurryData.instance.getLevelRange(), "UseLife", ""
					+ PoolGame.getGame().gameid);
			GameStateData.instance.addLifeAnimJump = true;
			GameStateData.instance.addLifeAnimJumpNumber = 1;
		}
		if (PoolBase.getBase().hchoose)
		{
			PoolBase.getBase().hchoose = false;
			GameStateData.instance.hchoose = 1;
			LevelData.instance.addHand(-1);
			PoolGame.getGame().platformAll.doodleHelper.flurry("Item" + FlurryData.instance.getLevelRange(), "UseRemove", ""
					+ PoolGame.getGame().gameid);

			GameStateData.instance.addHandAnimJumpToHoleOne = true;
		}

		if (PoolBase.getBase().levelFile != null)
			loadLevel(PoolBase.getBase().levelFile);

		gameView = GameViewBase.initGameView();
		
		try
		{
			// The background index is the second underscore-separated token of the board path, so
			// "board_3" gives 3. A path without "_" or with a non-numeric token throws, is caught
			// below, and the screen goes on without a background.
			Group back = BoardBuilder.createBack(Integer.parseInt(GameStateData.instance.boardData.filepath.split("_")[1]));

			Actor background = back.findActor("back");
			background.setOrigin(Align.center);
			// The background is scaled by the stage's mod scale around its centre.
			background.setScale(stage.getModScale());
			contentGroup.addActor(background);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// catches touches on and around the table for aiming
		Actor hitActor = new Actor()
		{
			// The hit area reaches 1000 units past every edge in local space, so touches just off
			// the table still aim, while visibility and touchability are still honoured.
			@Override
			public Actor hit(float x, float y, boolean touchable)
			{
				if (touchable && getTouchable() != Touchable.enabled)
					return null;
				if (!isVisible())
					return null;
				if (x >= -1000 && x < getWidth() + 1000 && y >= -1000 && y < getHeight() + 1000)
					return this;
				return null;
			}
		};
		// 2870 by 1610 is the table's local space, shared with groupUp, groupDown and the bounds
		// in computeLine.
		hitActor.setSize(2870, 1610);

		// 0.34118468 times 2870 is about 979 wide and times 1610 about 549 high, centred at (640,
		// 360).
		float scaleback = Math.min(0.34118468F, 0.3421118F);

		hitActor.setOrigin(Align.center);
		hitActor.setScale(scaleback);
		hitActor.setPosition(640, 360, Align.center);

		contentGroup.addActor(hitActor);

		ActorGestureListener actorGestureListener = new ActorGestureListener()
		{
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY)
			{
				if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1)
					return;
				if (event.getPointer() != 0)
					return;
				Vector2 gpwhite = EntityMethod2.getComponentPosition(GameStateData.instance.white);
				Vector2 gpw2fp = new Vector2(x, y).sub(gpwhite);
				// Vector2.angle(reference) gives a signed angle in degrees between -180 and 180,
				// so the test picks the half-plane that faces forceTarget.
				float a0 = gpw2fp.angle(GameStateData.instance.forceTarget);
				if (a0 > -90 && a0 < 90)
				{
					gpw2fp.add(new Vector2(GameStateData.instance.forceTarget).setLength(20));
					x = gpw2fp.x + gpwhite.x;
					y = gpw2fp.y + gpwhite.y;
				} else
				{
					gpw2fp.sub(new Vector2(GameStateData.instance.forceTarget).setLength(20));
					x = gpw2fp.x + gpwhite.x;
					y = gpw2fp.y + gpwhite.y;
				}
				Vector2 gpwhite2panpoint = new Vector2(x - deltaX, y - deltaY).sub(gpwhite);

				float a = gpwhite2panpoint.angle(gpw2fp);
				if (GameStateData.instance.onShootLineBall)
					a /= 4;
				GameStateData.instance.forceTarget.rotate(a);
				GameStateData.instance.needUpdateShootline = true;
				super.pan(event, x, y, deltaX, deltaY);
			}

			@Override
			public void tap(InputEvent event, float x, float y, int count, int button)
			{
				if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1)
					return;
				if (event.getPointer() != 0)
					return;
				computeLine(x, y);
				System.out.println(x + " " + y);
				super.tap(event, x, y, count, button);
			}

			// Taps outside the 2870 by 1610 table are ignored, even though the hit area is larger.
			// Otherwise forceTargetTap becomes the unit vector from the white ball to the tap, and
			// the forceTap and shoot-line update flags are raised.
			private void computeLine(float x, float y)
			{
				if (x < 0)
					return;
				if (x > 2870)
					return;
				if (y < 0)
					return;
				if (y > 1610)
					return;

				Vector2 gpwhite = EntityMethod2.getComponentPosition(GameStateData.instance.white);
				GameStateData.instance.forceTargetTap.set(x, y);
				GameStateData.instance.forceTargetTap.sub(gpwhite);
				GameStateData.instance.forceTargetTap.nor();
				GameStateData.instance.forceTap = true;
				GameStateData.instance.needUpdateShootline = true;
			}
		};
		// A 10-unit tap square makes small drags register as pans rather than taps.
		actorGestureListener.getGestureDetector().setTapSquareSize(10);
		hitActor.addListener(actorGestureListener);

		gameView.findActor("group_force").setVisible(true);
		gameView.findActor("group_aim").setVisible(true);

		Group boardGroup = BoardBuilder.createGroup2(GameStateData.instance.boardData.filepath);

		gameGroup = new GameGroup();
		gameGroup.setOrigin(Align.center);
		gameGroup.setScale(scaleback);
		gameGroup.setPosition(640, 360, Align.center);

		Group groupUp = new Group();
		// The upper and lower effect layers take the same size, scale and centre as gameGroup so
		// engine coordinates line up, and they never take touches.
		groupUp.setTouchable(Touchable.disabled);
		groupUp.setSize(2870, 1610);
		groupUp.setOrigin(Align.center);
		groupUp.setScale(scaleback);
		groupUp.setPosition(640, 360, Align.center);
		Group groupDown = new Group();
		groupDown.setTouchable(Touchable.disabled);
		groupDown.setSize(2870, 1610);
		groupDown.setOrigin(Align.center);
		groupDown.setScale(scaleback);
		groupDown.setPosition(640, 360, Align.center);

		gameEngine = new GameEngine(gameGroup, groupUp, groupDown, null);

		// Adding a found actor to contentGroup moves it out of boardGroup. The add order sets the
		// draw order: hole, lower layer, board, mid view, game group, board front, upper layer,
		// then UI views.
		Actor groupHole = boardGroup.findActor("boardhole");
		if (groupHole != null)
		{
			contentGroup.addActor(groupHole);
		}

		contentGroup.addActor(groupDown);

		Actor down = boardGroup.findActor("board");

		if (down != null)
		{
			contentGroup.addActor(down);
		}

		Texture texture = MyAssets.getManager().get("tongyong/white.png");
		// A white texture with 1-pixel borders stretches cleanly to the full stage size.
		NinePatch np = new NinePatch(texture, 1, 1, 1, 1);
		blackback = new Image(np);
		blackback.setSize(stage.getWidth(), stage.getHeight());
		blackback.setPosition(640, 360, Align.center);
		blackback.setColor(0, 1, 0, 1);
		blackback.setTouchable(Touchable.disabled);
		stage.addActor(blackback);
		blackback.setVisible(false);

		contentGroup.addActor(new GameMidView(gameEngine));

		contentGroup.addActor(gameGroup);

		Actor boardfa = boardGroup.findActor("boardfront");
		if (boardfa != null)
		{
			boardfront = boardfa;
			boardfront.setTouchable(Touchable.disabled);
			contentGroup.addActor(boardfront);
		}

		contentGroup.addActor(groupUp);

		contentGroup.addActor(gameView);

		// Input is routed to the stage only after its listeners and hit actor exist.
		Gdx.input.setInputProcessor(stage);

		contentGroup.addActor(new GameMidStickView(gameEngine));

		contentGroup.addActor(GameUpViewBase.initGameUpView(gameEngine));

		if (FlurryData.instance != null)
		{
			FlurryData.instance.firstEnter(PoolGame.getGame().gameid);
		}

		// Tutorial value 1 is advanced to 2 before the stick panel is shown, so the panel appears
		// once.
		if (LevelData.instance != null && LevelData.instance.sticktuto == 1)
		{
			LevelData.instance.updateStickTuto(2);
			StickPanelBase panel = StickPanelBase.initStickPanel(-1);
			panel.showbannerOnlose = true;
			stage.addActor(panel);
		}

		if (PoolBase.getBase() instanceof PoolGame)
		{
			// A fade-in actor is added only for a PoolGame base with performance level 1 or
			// higher, and only if BlackBackUtils returns one.
			if (AssetsValues.performance >= 1)
			{
				Actor blackoff = BlackBackUtils.blackoffActor(stage.getWidth(), stage.getHeight());

				if (blackoff != null)
				{
					stage.addActor(blackoff);
				}
			}
		}
	}

	float xuanchuanymod = 30;

	@Override
	public void render(float delta)
	{
		{
			// Both steps are capped at 1/30 s, so a 0.1 s frame advances only about 0.033 s; the
			// engine steps before the stage acts.
			gameEngine.render(Math.min(delta, 1 / 30f));
		}
		stage.act(Math.min(delta, 1 / 30f));

		Gdx.gl.glClearColor(100 / 255f, 149 / 255f, 237 / 255f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.draw();
	}

	@Override
	public void hide()
	{
		super.hide();
		gameEngine.dispose();
	}

	@Override
	public void resize(int width, int height)
	{
		stage.getViewport().update(width, height);
	}

	// line 0: board file path, line 1: white ball position, following lines: ball positions with optional ball number
	public void loadLevel(FileHandle file)
	{
		// The file is read as GBK, and CRLF or lone CR endings become LF so that splitting on
		// newlines, then tabs, gives clean fields.
		String content = file.readString("GBK");
		content = content.replaceAll("\r\n", "\n");
		content = content.replaceAll("\r", "\n");

		String[] lines = content.split("\n");
		String[][] lineBall = new String[lines.length][];
		for (int i = 0; i < lines.length; ++i)
		{
			lineBall[i] = lines[i].split("\t");
		}

		String sub = lineBall[0][0];

		// An empty first field selects the default board. Otherwise only the segment after the
		// last backslash is kept as a relative path, so "dir\\b_2.txt" loads "b_2.txt".
		if (sub.equals(""))
		{
			GameStateData.instance.boardData = BoardData.defaultBoardData;
		} else
		{
			String[] split = sub.split("\\\\");
			sub = split[split.length - 1];
			FileHandle filehand = new FileHandle(new File(sub));
			PoolBase.getBase().boardFile = filehand;
			createBoard();
		}

		GameStateData.instance.whitePosition.set(Float.parseFloat(lineBall[1][0]), Float.parseFloat(lineBall[1][1]));

		for (int i = 2; i < lineBall.length; ++i)
		{
			Vector2 p = new Vector2(Float.parseFloat(lineBall[i][0]), Float.parseFloat(lineBall[i][1]));
			int index;
			// Without a third column the ball number is random from 1 to 15 inclusive, so numbers
			// can repeat. Balls are appended to ballPositions, which is not cleared here.
			if (lineBall[i].length >= 3)
			{
				index = Integer.parseInt(lineBall[i][2]);
			} else
			{
				index = MathUtils.random(1, 15);
			}

			GameStateData.instance.ballPositions.add(new BallData(p, index));
		}
	}

	/**
	 * Board data and raw edge data both come from PoolBase's boardFile, the edge data by file name
	 * only.
	 */
	private void createBoard()
	{
		GameStateData.instance.boardData = new BoardData(PoolBase.getBase().boardFile);
		GameStateData.instance.rawEdgeData = new RawEdgeData(PoolBase.getBase().boardFile.name());
	}
}
