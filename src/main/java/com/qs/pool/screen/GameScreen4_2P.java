/*
 * Builds and runs a pool table screen in a portrait layout. show() creates the stage, a blur
 * wrapper, the board and ball layers, the HUD views and the touch and key handlers. It then fills
 * the shared GameStateData instance from the chosen items and an optional level file. render()
 * advances the GameEngine and then the stage, and hide() disposes the engine. show() must run
 * before render(), resize() or hide(), because the stage and the engine are only created there.
 */
package com.qs.pool.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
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
import com.qs.pool.engine.GameStateData.GameStatus;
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

public class GameScreen4_2P extends GameScreen{
	
	/**
	 * Holds the built board's "boardfront" layer, and stays null when the board has none.
	 */
	protected Actor boardfront;
	/**
	 * Full-stage image tinted green that is added hidden during setup.
	 */
	protected Image blackback;
	
	protected GameViewBase gameView;
	private GameGroup gameGroup;
	public ShipeiStage stage;
	GameEngine gameEngine ;
	
	float xuanchuanymod = 30;
	
	@Override
	public void show() {
		if (PoolGame.getGame() != null) {
			PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
		}
		if(FlurryData.instance != null)
			FlurryData.instance.levelfirst=true;

		// The blur group is shifted by the negative extra margins and the screen group by the
		// positive ones, so the screen group's origin lands back at stage (0,0).
		ShipeiExtendViewport vp = GlobalViewPort.getShipeiExtendViewport();
		stage = new ShipeiStage(vp, GlobalBatch.getCpuPolygonSpriteBatch());
		
		float width = vp.getWorldWidth();
		float height = vp.getWorldHeight();
		
		
		if (PoolGame.getGame() != null) {
			PoolGame.getGame().blur = false;
		}
		
		// Copies the game's blur flag on every act, so setting PoolGame's flag toggles the blur;
		// the flag is cleared just above so the screen starts unblurred.
		BlurGroup3 blurGroup = new BlurGroup3((int)width,(int)height){
			@Override
			public void act(float delta) {
				if (PoolGame.getGame() != null) {
					blur = PoolGame.getGame().blur;
				}
				super.act(delta);
			}
		};
		blurGroup.setPosition(-vp.getXmore(),-vp.getYmore());
		stage.addActor(blurGroup);
		
		Group screenGroup = new Group();
		screenGroup.setPosition(vp.getXmore(), vp.getYmore());
		blurGroup.addActor(screenGroup);
		
		
		
		// Only the topmost Panel or Panel2 is hidden per key press. A WinViewBase or
		// ContinueViewBase found first stops the pause from opening, and the status changes only
		// from SHOOTING to PAUSE.
		stage.addListener(new InputListener(){
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if(keycode == Keys.ESCAPE || keycode == Keys.BACK){
					// Close the topmost panel, or open the pause panel if none is shown
					for (int i = stage.getRoot().getChildren().size-1; i >=0; i--) {
						if(stage.getRoot().getChildren().get(i) instanceof Panel){
							((Panel)stage.getRoot().getChildren().get(i)).hide();
							return super.keyDown(event, keycode);
						}
						if(stage.getRoot().getChildren().get(i) instanceof Panel2){
							((Panel2)stage.getRoot().getChildren().get(i)).hide();
							return super.keyDown(event, keycode);
						}
						if(stage.getRoot().getChildren().get(i) instanceof WinViewBase){
							return super.keyDown(event, keycode);
						}
						if(stage.getRoot().getChildren().get(i) instanceof ContinueViewBase){
							return super.keyDown(event, keycode);
						}
					}
					
					stage.addActor(new PausePanel());
					if(GameStateData.instance.status == GameStatus.SHOOTING)
						GameStateData.instance.status = GameStatus.PAUSE;
				}
				return super.keyDown(event, keycode);
			}
		});
		
		// Must run before the item checks and loadLevel below, which write into the fresh
		// instance.
		GameStateData.init();
		
		// Each chosen item is used once: the flag is cleared, one unit is taken from LevelData, an
		// event is logged and the matching animation is requested.
		if(PoolBase.getBase().lchoose){
			PoolBase.getBase().lchoose = false;
			GameStateData.instance.lchoose = 1;
			LevelData.instance.addLife(-1);
			PoolGame.getGame().platformAll.doodleHelper.flurry("Item"+FlurryData.instance.getLevelRange(), "UseLife", ""+PoolGame.getGame().gameid);
			GameStateData.instance.addLifeAnimJump = true;
			GameStateData.instance.addLifeAnimJumpNumber= 1;
		}
		if(PoolBase.getBase().hchoose){
			PoolBase.getBase().hchoose = false;
			GameStateData.instance.hchoose = 1;
			LevelData.instance.addHand(-1);
			PoolGame.getGame().platformAll.doodleHelper.flurry("Item"+FlurryData.instance.getLevelRange(), "UseRemove", ""+PoolGame.getGame().gameid);
			GameStateData.instance.addHandAnimJumpToHoleOne = true;
		}
		
		
		// Without a level file, the board and ball data stay as init() left them.
		if(PoolBase.getBase().levelFile != null)
			loadLevel(PoolBase.getBase().levelFile);
		
		gameView = GameViewBase.initGameView();
		
		try{
			// The background number is the text after the first underscore of the board path, so
			// "x_3" gives 3. A missing underscore, a non-number or a missing "back" actor is
			// printed, and the screen continues without a background.
			Group tmp = BoardBuilder.createBack(Integer.parseInt(GameStateData.instance.boardData.filepath.split("_")[1]));
			Actor actor = tmp.findActor("back");
			actor.setOrigin(Align.center);
			actor.setScale(stage.getModScale());
			actor.setRotation(90);
			actor.setPosition(360, 640, Align.center);
			screenGroup.addActor(actor);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Touch area that accepts hits well beyond its own bounds
		Actor mask = new Actor(){
			@Override
			public Actor hit(float x, float y, boolean touchable) {
				final int xmore = 1000;
				final int ymore = 1000;
				if(touchable && getTouchable()!=Touchable.enabled)
					return null;
				if(!isVisible()) 
					return null;
				return  (x >= -xmore) && (x < getWidth() + xmore) &&(y >= -ymore) && (y < getHeight() + ymore) ? this : null;
			}
		};
		// The mask, ballFront and ballBack share a 2870x1610 size, a scale of 0.34118468 (about
		// 979x549 on screen) and a centre at (640,360), so touch points local to the mask are in
		// table coordinates.
		mask.setSize(2870, 1610);
		mask.setOrigin(Align.center);
		mask.setScale(Math.min(0.34118468f, 0.3421118f) );
		mask.setPosition(640,360,Align.center);
		
		Group boardGroup = new Group();
		boardGroup.setSize(1280, 720);
		boardGroup.setOrigin(Align.center);
		boardGroup.setTouchable(Touchable.childrenOnly);
		screenGroup.addActor(boardGroup);
		boardGroup.addActor(mask);
		
		// Both handlers act only while tutostate is 1 or -1 and only for the first pointer.
		ActorGestureListener listener = new ActorGestureListener(){
			
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX,
					float deltaY) {
				if(GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1)
					return;
				if(event.getPointer() != 0)
					return;
				
				// The vector from the white ball to the touch is pushed 20 units along the aim
				// when it points within 90 degrees of it, and against the aim otherwise. The
				// larger radius makes the same drag sweep a smaller angle.
				Vector2 centerPos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
				
				final float mul = 20;
				
				Vector2 oldPos = new Vector2(x,y).sub(centerPos);
				float oldAngle = oldPos.angle(GameStateData.instance.forceTarget);
				if(oldAngle > -90 && oldAngle < 90){
					oldPos.add(new Vector2(GameStateData.instance.forceTarget).setLength(mul));
				}else{
					oldPos.sub(new Vector2(GameStateData.instance.forceTarget).setLength(mul));
				}
				x = (centerPos.x + oldPos.x);
				y = (centerPos.y + oldPos.y);
				
				// Rotate the aim by the angle swept during this drag step
				float a = new Vector2(x - deltaX, y - deltaY).sub(centerPos).angle(oldPos);
				if(GameStateData.instance.onShootLineBall){
					// Fine aiming on a ball: a swept 8 degrees becomes 2.
					a /= 4.0f;
				}
				GameStateData.instance.forceTarget.rotate(a);
				GameStateData.instance.needUpdateShootline = true;
				// The base listener receives the adjusted position, not the raw touch.
				super.pan(event, x, y, deltaX, deltaY);
			}
			
			@Override
			public void tap(InputEvent event, float x, float y, int count,
					int button) {
				if(GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1)
					return;
				if(event.getPointer() != 0)
					return;
				// The tap is handled as an absolute aim, unlike pan, which rotates the aim
				// relative to its current direction.
				computeLine(x, y);
				System.out.println(x+" "+y);
				super.tap(event, x, y, count, button);
			}
			
			// Taps outside 0..2870 by 0..1610 are ignored. Otherwise a unit direction from the
			// white ball is stored and the engine is flagged: a ball at (100,100) tapped at
			// (400,500) gives (0.6,0.8).
			private void computeLine(float x, float y){
				final int MAXX = 2870, MAXY = 1610;
				if(x < 0)
					return;
				if(x > MAXX)
					return;
				if(y < 0)
					return;
				if(y > MAXY)
					return;
				
				Vector2 centerPos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
				GameStateData.instance.forceTargetTap.set(x, y);
				GameStateData.instance.forceTargetTap.sub(centerPos);
				GameStateData.instance.forceTargetTap.nor();
				GameStateData.instance.forceTap = true;
				GameStateData.instance.needUpdateShootline = true;
			}
		};
		// A touch that moves more than 10 pixels is treated as a pan instead of a tap.
		listener.getGestureDetector().setTapSquareSize(10);
		mask.addListener(listener);
		
		gameView.findActor("group_force").setVisible(true);
		gameView.findActor("group_aim").setVisible(true);
		
		
		String filename = GameStateData.instance.boardData.filepath;
		Group group = BoardBuilder.createGroup2(filename);
		gameGroup = new GameGroup();
		gameGroup.setOrigin(Align.center);
		gameGroup.setScale(Math.min(0.34118468f, 0.3421118f) );
		gameGroup.setPosition(640,360,Align.center);
		
		Group ballFront = new Group();
		ballFront.setTouchable(Touchable.disabled);
		ballFront.setSize(2870, 1610);
		ballFront.setOrigin(Align.center);
		ballFront.setScale(Math.min(0.34118468f, 0.3421118f) );
		ballFront.setPosition(640,360,Align.center);
		
		Group ballBack = new Group();
		ballBack.setTouchable(Touchable.disabled);
		ballBack.setSize(2870, 1610);
		ballBack.setOrigin(Align.center);
		ballBack.setScale(Math.min(0.34118468f, 0.3421118f) );
		ballBack.setPosition(640,360,Align.center);
		
		// The engine receives the game group and both ball layers, and these are added to the
		// board group below.
		gameEngine = new GameEngine(gameGroup,ballFront,ballBack,null);
		
		// Scene2d draws in add order, so from the bottom up: mask, hole layer, back balls, board,
		// mid view, game group, board front, front balls. A layer missing from the built group is
		// skipped.
		Actor actor = group.findActor("boardhole");
		if(actor != null)
			boardGroup.addActor(actor);
		boardGroup.addActor(ballBack);
		actor = group.findActor("board");
		if(actor != null)
			boardGroup.addActor(actor);
		
		Texture texture = MyAssets.getManager().get("tongyong/white.png");
		NinePatch nine = new NinePatch(texture,1,1,1,1);
		blackback = new Image(nine);
		blackback.setSize(stage.getWidth(), stage.getHeight());
		blackback.setPosition(640, 360, Align.center);
		blackback.setColor(0, 1, 0, 1);
		blackback.setTouchable(Touchable.disabled);
		stage.addActor(blackback);
		blackback.setVisible(false);
		
		boardGroup.addActor(new GameMidView(gameEngine));
		boardGroup.addActor(gameGroup);
		
		actor = group.findActor("boardfront");
		if(actor != null){
			boardfront = actor;
			boardfront.setTouchable(Touchable.disabled);
			boardGroup.addActor(boardfront);
		}
		
		boardGroup.addActor(ballFront);
		screenGroup.addActor(gameView);
		
		// Set after the listeners are attached so the stage receives all input.
		Gdx.input.setInputProcessor(stage);
		
		// The stick view sits above the HUD in its own group so it can be rotated together with
		// the board.
		Group stickGroup = new Group();
		stickGroup.setSize(1280, 720);
		stickGroup.setOrigin(Align.center);
		stickGroup.setTouchable(Touchable.childrenOnly);
		screenGroup.addActor(stickGroup);
		
		
		stickGroup.addActor(new GameMidStickView(gameEngine));
		
		screenGroup.addActor(GameUpViewBase.initGameUpView(gameEngine));
		
		if(FlurryData.instance != null)
			FlurryData.instance.firstEnter(PoolGame.getGame().gameid);

		// The stick tutorial appears once: state 1 becomes 2 before the panel is added.
		if(LevelData.instance != null && LevelData.instance.sticktuto == 1){
			LevelData.instance.updateStickTuto(2);
			StickPanelBase p = StickPanelBase.initStickPanel(-1);
			p.showbannerOnlose = true;
			stage.addActor(p);
		}
		// The fade-in actor is added only for a PoolGame base with performance level 1 or above.
		if(PoolBase.getBase() instanceof PoolGame){
			if(AssetsValues.performance >= 1){
				Actor act = BlackBackUtils.blackoffActor(stage.getWidth(), stage.getHeight());
				if(act != null)
					stage.addActor(act);
			}
		}
		
		// Portrait layout: rotate the board and stick views
		boardGroup.setRotation(270);
		stickGroup.setRotation(270);
		boardGroup.setScale(1);
		stickGroup.setScale(1);
		// Both groups rotate 270 degrees about the same centre (300,760), so they overlap exactly.
		// Gesture coordinates stay local to the mask and are unaffected.
		boardGroup.setPosition(300, 760, Align.center);
		stickGroup.setPosition(300, 760, Align.center);
		
	}

	@Override
	public void render(float delta) {
		// The step is capped at 1/30 s, so a 0.1 s stall advances the engine and the stage by only
		// about 0.033 s. The engine moves before the stage acts.
		gameEngine.render(Math.min(delta, 1/30f));
		stage.act(Math.min(delta, 1/30f));
		Gdx.gl.glClearColor(100 / 255f, 149 / 255f, 237 / 255f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	@Override
	public void hide() {
		super.hide();
		// The base hide runs first and the engine is disposed after it.
		gameEngine.dispose();
	}
	
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
	}

	public void loadLevel(FileHandle file){
		String text = file.readString("GBK");
		text = text.replaceAll("\r\n", "\n");
		text = text.replaceAll("\r", "\n");
		String[] lines = text.split("\n");
		String[][] strs = new String[lines.length][];
		for (int i = 0; i < strs.length; i++) {
			strs[i] = lines[i].split("\t");
		}
		
		if(strs[0][0].equals("")){
			GameStateData.instance.boardData = BoardData.defaultBoardData;
		}else{
			// Keep only the file name of the board path
			String[] ss1 = strs[0][0].split("\\\\");
			String name = ss1[ss1.length-1];
			// Splitting on backslashes turns "C:\b\t_2.txt" into "t_2.txt", which java.io.File
			// resolves against the working directory.
			FileHandle boardFileHandle = new FileHandle(new File(name));
			PoolBase.getBase().boardFile = boardFileHandle;
			createBoard();
		}
		
		GameStateData.instance.whitePosition.set(Float.parseFloat(strs[1][0]),
				Float.parseFloat(strs[1][1]));
		for (int i = 2; i < strs.length; i++) {
			Vector2 pos = new Vector2(Float.parseFloat(strs[i][0]),
					Float.parseFloat(strs[i][1]));
			// A missing third field gets a random number from 1 to 15 inclusive.
			int value = strs[i].length >=3 ? Integer.parseInt(strs[i][2]) : MathUtils.random(1, 15);
			GameStateData.instance.ballPositions.add(new BallData(pos,value));
		}
	}
	
	/**
	 * boardFile must be set first, because both the board data and the edge data are built from
	 * it.
	 */
	private void createBoard(){
		GameStateData.instance.boardData = new BoardData(PoolBase.getBase().boardFile);
		GameStateData.instance.rawEdgeData = new RawEdgeData(PoolBase.getBase().boardFile.name());
	}
}
