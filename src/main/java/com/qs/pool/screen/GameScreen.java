/*
 * Builds and runs the in-game pool table screen. `show` resets the shared `GameStateData.instance`
 * and optionally fills it from a level file, then builds a stage of nested, rotated groups
 * (background, a touch pad, board layers, engine groups and views) and starts `GameEngine` last,
 * so `show` must run before `render` or `hide`. Each frame, `render` steps the engine, updates
 * touch gating and then acts and draws the stage. Pans and taps on the touch pad change the aim
 * vectors kept in `GameStateData`. As the engine's state listener, the screen disables the view on
 * a win and spawns or retires the life and hand item entities at the engine's next hole.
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
import com.qs.pool.data.LevelData;
import com.qs.pool.data.RawEdgeData;
import com.qs.pool.engine.BoardBuilder;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameEngine;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameLogicsSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.GameStateData.GameMode;
import com.qs.pool.engine.GameStateData.GameStatus;
import com.qs.pool.panel.AimPanel;
import com.qs.pool.panel.ClubPanel;
import com.qs.pool.panel.ContinuePanel;
import com.qs.pool.panel.ExitGamePanel;
import com.qs.pool.panel.Panel;
import com.qs.pool.panel.Panel2;
import com.qs.pool.panel.PropPanel;
import com.qs.pool.panel.StickPanelBase;
import com.qs.pool.view.GameMidStickView;
import com.qs.pool.view.GameMidView;
import com.qs.pool.view.GameUpViewBase;
import com.qs.pool.view.GameViewBase;
import com.qs.pool.view.UnlockStickView;
import com.qs.pool.view.UnlockStickViewBase;
import com.qs.pool.view.WinViewBase;
import com.qs.stage.ShipeiExtendViewport;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;

import java.io.File;

public class GameScreen extends GameScreenBase implements GameLogicsSystem.StateListener {
	GameEngine gameEngine;
	protected GameViewBase gameView;
	private GameMidStickView gameMidStickView;
	private GameUpViewBase gameUpView;
	private GameGroup gameGroup;
	/**
	 * ingroup2 holds the touch pad and board layers and ingroup3 the stick view; `show` rotates
	 * both by 270 degrees inside the 720x1280 `ingroup`.
	 */
	protected Group ingroup2;
	protected Group ingroup3;
	protected Group ingroup;
	/**
	 * Only used as a lower bound on the centre position in `show`; with 30, the larger values
	 * 303.5 and 687.5 are always the ones chosen.
	 */
	float xuanchuanymod = 30;
	
	/**
	 * Runs every frame from `render` before `stage.act`, so all touches inside `ingroup` stay
	 * blocked until the prop animation flag reports completion.
	 */
	private void act(){
		if(!GameStateData.instance.propAnimComplete){
			ingroup.setTouchable(Touchable.disabled);
		}else{
			ingroup.setTouchable(Touchable.enabled);
		}
	}
	/**
	 * Depends on `PoolBase.getBase().boardFile` already being set; `loadLevel` assigns it just
	 * before calling this.
	 */
	private void createBoard(){
		GameStateData.instance.boardData = new BoardData(PoolBase.getBase().boardFile);
		GameStateData.instance.rawEdgeData = new RawEdgeData(PoolBase.getBase().boardFile.name());
	}
	/**
	 * Stays 1 unless the viewport's mod scale exceeds 1.05, then becomes 0.98; the background
	 * divides its scale by this to cancel `ingroup`'s shrink.
	 */
	private float globalScale = 1;
	/**
	 * Turns a drag into a rotation of `forceTarget`. The drag length `tmp` is added as a
	 * perpendicular to the white-ball-to-`ed` vector, and the angle between the two becomes the
	 * turn. For example, with no line ball, a length of 707.25 and a drag of 10 give about 0.81
	 * degrees. With a line ball, 47.15 and 0.15*10 give about 1.82 degrees.
	 */
	private void panShootLine(float x,float y,float deltaX,float deltaY) {
		Vector2 white_pos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
		int dir;
		float tmp = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		Vector2 crossMarks = new Vector2(x, y).sub(white_pos);
		Vector2 moved;
		// The touch point is treated as lying ahead of the white ball when its angle to the aim is
		// within plus or minus 90 degrees; it is pushed 20 units forward, or else backward, along
		// the aim.
		float isSameDir = crossMarks.angle(GameStateData.instance.forceTarget);
		if (isSameDir > -90 && isSameDir < 90) {
			crossMarks.add(new Vector2(GameStateData.instance.forceTarget).setLength(20));
			float tmpx = crossMarks.x + white_pos.x - deltaX;
			float tmpy = crossMarks.y + white_pos.y - deltaY;
			moved = new Vector2(tmpx, tmpy).sub(white_pos);
		} else {
			crossMarks.sub(new Vector2(GameStateData.instance.forceTarget).setLength(20));
			float tmpx = crossMarks.x + white_pos.x - deltaX;
			float tmpy = crossMarks.y + white_pos.y - deltaY;
			moved = new Vector2(tmpx, tmpy).sub(white_pos);
		}
		// The sign of the angle from the drag-shifted point back to the original point picks the
		// turning direction.
		if (moved.angle(crossMarks) > 0) {
			dir = -1;
		} else {
			dir = 1;
		}
		Vector2 keduDir = new Vector2(GameStateData.instance.ed).sub(white_pos);
		// Both minimum lengths keep very short vectors from producing huge rotations; the longer
		// minimum when no ball is on the line gives finer control.
		if(GameStateData.instance.onShootLineBall){
			if(keduDir.len()<47.15f){
				keduDir.nor().scl(47.15f);
			}
		}else{
			if(keduDir.len()<707.25f){
				keduDir.nor().scl(707.25f);
			}
		}
		Vector2 vertical = new Vector2(keduDir).rotate(dir * 90).nor();
		Vector2 judge = new Vector2(keduDir);
		if(GameStateData.instance.onShootLineBall){
			vertical.scl(0.15f * tmp);
		}else{
			vertical.scl(1f * tmp);
		}
		
		Vector2 realDir = keduDir.add(vertical);
		float rotate = realDir.angle(judge);
		// The turn is applied in place to the shared aim vector, so successive pan events
		// accumulate.
		GameStateData.instance.forceTarget.rotate(rotate);
		// 调整瞄准线瞄到的kedu
		gameView.setKeduOffset(tmp * dir);
	}

	protected Image blackback;
	/**
	 * Releases what `show` created (engine, club panel, stick view), so it assumes `show` has
	 * already run.
	 */
	@Override
	public void hide() {
		super.hide();
		gameEngine.dispose();
		if(gameView.clubPanel!=null){
			gameView.clubPanel.remove();
			gameView.clubPanel.dispose();
		}
		gameMidStickView.dispose();
	}

	public void loadLevel(FileHandle levelFile) {
		String boardFilePath;
		{
			// Normalising CRLF and CR endings first makes files from any platform split into the
			// same lines.
			String levelString = levelFile.readString().replaceAll("\r\n", "\n").replaceAll("\r", "\n");
			String[] lines = levelString.split("\n");
			String[][] strings = new String[lines.length][];
			for (int i = 0; i < lines.length; i++) {
				strings[i] = lines[i].split("\t");
			}
			boardFilePath = strings[0][0];
			if (!boardFilePath.equals("")) {
				String[] split = strings[0][0].split("\\\\");
				boardFilePath = split[split.length - 1];
				FileHandle filehandle = new FileHandle(new File(boardFilePath));
				PoolBase.getBase().boardFile = filehandle;
				createBoard();
			} else {

				GameStateData.instance.boardData = BoardData.defaultBoardData;
			}
			GameStateData.instance.whitePosition.set(Float.parseFloat(strings[1][0]), Float.parseFloat(strings[1][1]));
			for (int j = 2; j < strings.length; j++) {
				Vector2 pos = new Vector2(Float.parseFloat(strings[j][0]), Float.parseFloat(strings[j][1]));
				int num = strings[j].length >= 3 ? Integer.parseInt(strings[j][2]) : MathUtils.random(1, 15);
				GameStateData.instance.ballPositions.add(new BallData(pos, num));
			}
		}
	}
	@Override
	public void render(float delta) {
		// The step is capped at 1/30 s, so a 0.2 s stall advances physics and actions by only
		// about 0.033 s.
		gameEngine.render(Math.min(delta, 1f / 30));
		act();
		stage.act(Math.min(delta, 1 / 30f));

		Gdx.gl.glClearColor(0.39215687f, 0.58431375f, 0.92941177f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
	}

	protected Actor boardfront;

	/**
	 * Builds the whole scene. Child order decides drawing order, and `gameEngine.start()` comes
	 * last, after every group it uses is attached.
	 */
	@Override
	public void show() {
		if (PoolGame.getGame() != null)
			PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
		if (FlurryData.instance != null)
			FlurryData.instance.firstEnter(PoolGame.getGame().gameid);
		final ShipeiExtendViewport viewport = GlobalViewPort.getShipeiExtendViewport();
		stage = new ShipeiStage(viewport, GlobalBatch.getCpuPolygonSpriteBatch());
		float width = viewport.getWorldWidth();
		float height = viewport.getWorldHeight();

		if (PoolGame.getGame() != null)
			PoolGame.getGame().blur = false;
		// Copies the game's blur flag into the group on each act, so other code can toggle blur by
		// setting `PoolGame.getGame().blur`.
		BlurGroup3 group3 = new BlurGroup3((int) width, (int) height) {
			@Override
			public void act(float delta) {
				if (PoolGame.getGame() != null)
					blur = PoolGame.getGame().blur;
				super.act(delta);
			}
		};
		// Shifts the blur group by the extra viewport margin so it covers the extended area, while
		// `ingroup` is shifted back to sit on the 720x1280 design area.
		group3.setPosition(-viewport.getXmore(), -viewport.getYmore());
		stage.addActor(group3);
		ingroup = new Group();
		ingroup.setSize(720, 1280);
		ingroup.setPosition(viewport.getXmore(), viewport.getYmore());
		ingroup.setOrigin(Align.top);
		group3.addActor(ingroup);
		if (viewport.getModScaleX() > 1.05f) {
			globalScale = 0.98f;
			ingroup.setScale(globalScale);
		}
		// Back or Escape scans the root's children from the topmost down. The first matching panel
		// is closed, or the key is swallowed for a win view, and the handler returns. A ClubPanel
		// that is not open, a ContinuePanel, an AimPanel, or a PropPanel during the tutorial
		// (showTutorial 0) is not closed. Only when nothing matches does it open an exit panel
		// (never on WIN or PREWIN) and pause a shot in progress.
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Input.Keys.ESCAPE||keycode == Input.Keys.BACK) {
					for (int i = stage.getRoot().getChildren().size - 1; i >= 0; i--) {
						if (stage.getRoot().getChildren().get(i) instanceof Panel
								&& !(stage.getRoot().getChildren().get(i) instanceof ClubPanel)) {
							((Panel) (stage.getRoot().getChildren().get(i))).hide();
							return super.keyDown(event, keycode);
						} else if(stage.getRoot().getChildren().get(i) instanceof Panel
								&& stage.getRoot().getChildren().get(i) instanceof ClubPanel
								&& ((ClubPanel) stage.getRoot().getChildren().get(i)).open){
							((Panel) (stage.getRoot().getChildren().get(i))).hide();
							return super.keyDown(event, keycode);
						}else if (stage.getRoot().getChildren().get(i) instanceof Panel2) {
							if(!(stage.getRoot().getChildren().get(i) instanceof ContinuePanel)&&!(stage.getRoot().getChildren().get(i) instanceof AimPanel)){
							if((stage.getRoot().getChildren().get(i) instanceof PropPanel)){
								if(LevelData.instance.showTutorial!=0){
									((PropPanel) (stage.getRoot().getChildren().get(i))).hide();
								}
							}else{
								
								((Panel2) (stage.getRoot().getChildren().get(i))).hide();
							}
							}
							return super.keyDown(event, keycode);
						}else if(stage.getRoot().getChildren().get(i) instanceof WinViewBase){
							return super.keyDown(event, keycode);
						}else if(stage.getRoot().getChildren().get(i) instanceof UnlockStickView){
							((UnlockStickViewBase) (stage.getRoot().getChildren().get(i))).myclose();
							return super.keyDown(event, keycode);
						}
					}
					if(!GameStateData.instance.hardShowing){
						if(GameStateData.instance.status == GameStatus.WIN||GameStateData.instance.status == GameStatus.PREWIN){
							
						}else
							stage.addActor(new ExitGamePanel());
						if(GameStateData.instance.status == GameStatus.SHOOTING)
							GameStateData.instance.status = GameStatus.PAUSE;
					}
				}
				return super.keyDown(event, keycode);
			}
		});
		// State is reset before `loadLevel` because that method writes into the fresh instance.
		GameStateData.init();
		GameStateData.instance.gameMode = GameMode.GENERAL;
		GameStateData.instance.startTime = System.currentTimeMillis();
		if (PoolBase.getBase().levelFile != null) {
			loadLevel(PoolBase.getBase().levelFile);
		}
		gameView = GameViewBase.initGameView();
		
		try{
			// The background index is the second underscore-separated part of the board path, so a
			// path whose second part is 2 loads background 2. Any parse or lookup failure is only
			// printed, and the screen runs with no background.
			Group back = BoardBuilder.createBack(Integer.parseInt(GameStateData.instance.boardData.filepath.split("_")[1]));
			Actor bac = back.findActor("back");
			bac.setOrigin(Align.center);
			bac.setScale(stage.getModScale()/globalScale);
			bac.setRotation(90);
			bac.setPosition(360f, 640f, Align.center);
			ingroup.addActor(bac);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Hits are accepted up to 1000 units beyond the bounds on every side, so drags that start
		// off the table still reach the gesture listener.
		Actor actor = new Actor(){
			@Override
			public Actor hit(float x, float y, boolean touchable) {
				if (touchable && this.getTouchable() != Touchable.enabled)
					return null;
				if (!this.isVisible())
					return null;
				return x >= -1000 && x < getWidth()+1000 && y >= -1000 && y < getHeight()+1000 ? this : null;
			}
		};
		// 2870x1610 matches the table coordinate space; the scale of 0.34118468 maps it to about
		// 979x549 in the 1280x720 group. The same scale on the engine groups keeps touch
		// coordinates equal to table coordinates.
		actor.setSize(2870f, 1610f);//可点击的触摸板大小
		actor.setOrigin(Align.center);
		actor.setScale(Math.min(0.34118468f, 0.3421118f));
		
		actor.setPosition(640, 360, Align.center);
		ingroup2 = new Group();
		ingroup2.setSize(1280, 720);
		ingroup2.setOrigin(Align.center);
		ingroup2.setTouchable(Touchable.childrenOnly);
		ingroup.addActor(ingroup2);
		ingroup2.addActor(actor);
		ActorGestureListener stageListener = new ActorGestureListener() {
			
			// Ignores taps outside the table rectangle and stores a unit direction from the white
			// ball to the tap, flagging the shot line for update.
			private void computeLine(float x,float y){
				if (x < 0 || x > 2870F) return;
				if (y < 0 || y > 1610F) return;
				Vector2 white_pos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
				GameStateData.instance.forceTargetTap.set( x , y );
				GameStateData.instance.forceTargetTap.sub(white_pos);
				GameStateData.instance.forceTargetTap.nor();
				GameStateData.instance.forceTap = true;
				GameStateData.instance.needUpdateShootline = true;
			};
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				// Input is only taken outside the tutorial (tutostate -1) or in tutorial step 1,
				// and only from the first pointer, so a second finger cannot fight the aim.
				if (GameStateData.instance.tutostate != -1 && GameStateData.instance.tutostate != 1) return;
				if(event.getPointer() != 0) return;
				panShootLine(x , y , deltaX , deltaY);
				GameStateData.instance.needUpdateShootline = true;
				super.pan(event, x, y, deltaX, deltaY);
			}
			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				if (GameStateData.instance.tutostate != -1 && GameStateData.instance.tutostate != 1) return;
				if(event.getPointer() != 0) return;
				computeLine(x, y);
				super.tap(event, x, y, count, button);
			}
		};
		// With a 10-unit tap square, any larger movement is treated as a pan rather than a tap.
		stageListener.getGestureDetector().setTapSquareSize(10);
		actor.addListener(stageListener);
		gameView.findActor("group_force").setVisible(true);
		gameView.findActor("group_aim").setVisible(true);
		Group boardGroup = BoardBuilder.createGroup2(GameStateData.instance.boardData.filepath);
		gameGroup = new GameGroup();
		gameGroup.setOrigin(Align.center);
		gameGroup.setScale(Math.min(0.34118468f, 0.3421118f));
		gameGroup.setPosition(640, 360, Align.center);
		Group upgroup = new Group();
		
		upgroup.setTouchable(Touchable.disabled);
		upgroup.setSize(2870f, 1610f);//可点击的触摸板大小
		upgroup.setOrigin(Align.center);
		upgroup.setScale(Math.min(0.34118468f, 0.3421118f));
		upgroup.setPosition(640, 360, Align.center);
		Group in_board_group = new Group();
		in_board_group.setTouchable(Touchable.disabled);
		in_board_group.setSize(2870f, 1610f);//触摸板大小
		in_board_group.setOrigin(Align.center);
		in_board_group.setScale(Math.min(0.34118468f, 0.3421118f));
		in_board_group.setPosition(640, 360, Align.center);
		// The engine receives the main, upper and in-board groups to place entity actors into.
		gameEngine = new GameEngine(gameGroup, upgroup,in_board_group, this);//游戏引擎
		// Layers stack in the order added: touch pad, hole layer, in-board group, board, mid view,
		// engine group, board front, upper group; later children draw on top.
		Actor actor2 = boardGroup.findActor("boardhole");
		if (actor2 != null) {
			ingroup2.addActor(actor2);
		}
		ingroup2.addActor(in_board_group);
		
		Actor actor3 = boardGroup.findActor("board");
		if (actor3 != null) {
			ingroup2.addActor(actor3);
		}
		Texture texture = MyAssets.getManager().get("tongyong/white.png");
		NinePatch ninePatch = new NinePatch(texture, 1, 1, 1, 1);
		blackback = new Image(ninePatch);
		blackback.setSize(stage.getWidth(), stage.getHeight());
		blackback.setPosition(640, 360, Align.center);
		blackback.setColor(.0f, 1f, .0f, 1f);
		blackback.setTouchable(Touchable.disabled);
		// Added straight to the stage and hidden, so it can cover the whole screen later without
		// being rotated with the board.
		stage.addActor(blackback);
		blackback.setVisible(false);
		ingroup2.addActor(new GameMidView(gameEngine));
		ingroup2.addActor(gameGroup);
		Actor fondFactor = boardGroup.findActor("boardfront");
		if (fondFactor != null) {
			boardfront = fondFactor;
			boardfront.setTouchable(Touchable.disabled);
			ingroup2.addActor(boardfront);
		}
		ingroup2.addActor(upgroup);
		ingroup.addActor(gameView);
	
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
		LevelData levelDatda = LevelData.instance;
		// The stick tutorial panel is shown once; moving the flag from 1 to 2 stops it from
		// appearing on later visits.
		if (levelDatda != null && levelDatda.sticktuto == 1) {
			levelDatda.updateStickTuto(2);
			StickPanelBase stickPanel = StickPanelBase.initStickPanel(-1);
			stickPanel.showbannerOnlose = true;
			stage.addActor(stickPanel);
		}
		if (PoolBase.getBase() instanceof PoolGame
				&& AssetsValues.performance > 1) {
			Actor actor4 = BlackBackUtils.blackoffActor(
					stage.getWidth(), stage.getHeight());
			if (actor4 != null)
				stage.addActor(actor4);
		}
		// Rotating by 270 turns the landscape 1280x720 board layers into the portrait layout; both
		// layers share one centre so the stick view lines up with the board.
		ingroup2.setRotation(270);
		ingroup3.setRotation(270);
		ingroup2.setScale(1);
		ingroup3.setScale(1);
		ingroup2.setPosition(303.5f>xuanchuanymod?303.5f:xuanchuanymod, 687.5f>xuanchuanymod?687.5f:xuanchuanymod, Align.center);
		ingroup3.setPosition(303.5f>xuanchuanymod?303.5f:xuanchuanymod, 687.5f>xuanchuanymod?687.5f:xuanchuanymod, Align.center);
		if(PoolGame.getGame()!=null){
			if(PoolSetting.debugProp&&PoolGame.getGame().gameid>=2){
				stage.addActor(new PropPanel());
			}else if(PoolGame.getGame().gameid>=2){
				// Outside debug mode, for game ids of 2 or more, the prop panel appears when a
				// prop video ad is ready and the network is up, or when showTutorial is 0.
				if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("propVideo")&&PoolGame.getGame().platformAll.doodle.isNetworkConnected()||LevelData.instance.showTutorial==0) {
					stage.addActor(new PropPanel());
				}
			}
		}
		levelDatda = LevelData.instance;
		// On the first tutorial pass of a level with difficulty 1, every stage touch is blocked
		// and `showHard` is raised for other code to act on.
		if(levelDatda.showTutorial==1)
			if(levelDatda.levelDifficulty.get(PoolGame.getGame().gameid)==1){
				stage.getRoot().setTouchable(Touchable.disabled);
				GameStateData.instance.showHard = true;
			}
		gameEngine.start();
	}

	@Override
	public void update() {
		if (GameStateData.instance.status == GameStatus.WIN || GameStateData.instance.status == GameStatus.PREWIN) {
			gameView.setTouchable(Touchable.disabled);
		}
	}
	
	//				物品
	
	@Override
	public void addHandItem(){
		Entity holeentity = gameEngine.gameLogics.nexthole;
		if(holeentity==null) return;
		GameStateData.instance.handDisplayCount++;
		GameStateData.instance.item = new Entity();
		if(AssetsValues.performance>1){
			Group group = new Group();
			SkeletonRenderer sr = GlobalSkeletonRenderer.getSkeletonRenderer();
			SkeletonData sd = MyAssets.getManager().get("spine3/caiqiu.skel",SkeletonData.class);
			SkeletonActor2 spine = new SkeletonActor2(sr, sd);
			spine.state.setAnimation(0, "animation", true);
			group.addActor(spine);
			spine.setName("spine");
			PoolHole hole = holeentity.getComponent(PoolHole.class);
			group.setPosition(hole.getPosition().x, hole.getPosition().y,Align.center);
			group.setOrigin(Align.center);
			group.setScale(1.6f);
			GameStateData.instance.item.add(new ActorComponent(group));
		}else{
			Group group = new Group();
			Drawable drawable = GameStateData.instance.gameMidData.hand.getDrawable();
			Image image = new Image(drawable);
			PoolHole hole = holeentity.getComponent(PoolHole.class);
			image.setOrigin(Align.center);
			image.setPosition(0, 0, Align.center);
			image.setScale(3);
			group.addActor(image);
			group.setPosition(hole.getPosition().x, hole.getPosition().y,Align.center);
			GameStateData.instance.item.add(new ActorComponent(group));
		}
		GameStateData.instance.item.add(new ItemComponent(1,holeentity));
		gameEngine.engine.addEntity(GameStateData.instance.item);
	}
	@Override
	public void addItem() {
		GameStateData.instance.itemable = true;
		if(GameStateData.instance.item!=null){
			ItemComponent itemComponent = GameStateData.instance.item.getComponent(ItemComponent.class);
			ActorComponent actorComponent = GameStateData.instance.item.getComponent(ActorComponent.class);
			// Only the high-performance group actor gets a removal animation. Type 0 plays
			// animation "4" and removes the actor when that animation completes; any other type
			// spawns a one-shot effect at the actor's position and scale and then removes the
			// actor at once. Other cases simply drop the entity.
			if(AssetsValues.performance>1){
				final Actor actor = actorComponent.actor;
				if(actorComponent.actor instanceof Group){
					Group group = (Group) actorComponent.actor;
					if(itemComponent.type==0){
						if(actorComponent.actor instanceof Group){
							group = (Group) actorComponent.actor;
							final SkeletonActor2 actor3 = (SkeletonActor2) (group.findActor("spine"));
							actorComponent.removeAction = new Runnable() {
								@Override
								public void run() {
									actor3.state.addListener(new AnimationState.AnimationStateAdapter(){
										@Override
										public void complete(AnimationState.TrackEntry entry) {
											if(entry.getAnimation().getName().equals("4")){
												actorComponent.actor.remove();
											}
										}
									});
									actor3.state.setAnimation(0, "4", false);
								}
							};
						}
					}else{
						actorComponent.removeAction = new Runnable() {
							@Override
							public void run() {
								if(AssetsValues.performance>1){
									SkeletonData skeletonData = MyAssets.getManager().get("spine3/csdjxs.skel");
									SkeletonActor2 actor3 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
									Group effectGroup = new Group();
									effectGroup.addActor(actor3);
									effectGroup.setPosition(actor.getX(), actor.getY());
									actor3.state.setAnimation(0, "animation4", false);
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
		GameStateData.instance.item=null;
		// Below a combo of 3, nothing is spawned. With one ball or fewer left, or a combo of
		// exactly 3, a life item is spawned. Otherwise the chance of a hand item is 80% at combo
		// 4, 20% at combo 5 and 50% above, with a life item otherwise.
		if(GameStateData.instance.combo<3) return;
		if(GameStateData.instance.balls.size<=1){
			addLifeItem();
		}else{
			if(GameStateData.instance.combo==3){
				addLifeItem();
			}else if(GameStateData.instance.combo==4){
				if(MathUtils.randomBoolean(0.8f)){
					addHandItem();
				}else{
					addLifeItem();
				}
			}else if(GameStateData.instance.combo==5){
				if(MathUtils.randomBoolean(.2f)){
					addHandItem();
				}else{
					addLifeItem();
				}
			}else{
				if(MathUtils.randomBoolean(.5f)){
					addHandItem();
				}else{
					addLifeItem();
				}
			}
		}
	}
	/**
	 * Mirrors `addHandItem` for the life item (type 0), at scale 2 and turned 90 degrees when not
	 * landscape. It uses `gameUpView.lifeSpine`, so `show` must have created `gameUpView`.
	 */
	public void addLifeItem(){
		Entity holeentity = gameEngine.gameLogics.nexthole;
		if(holeentity==null) return;
		GameStateData.instance.lifeDisplayCount++;
		GameStateData.instance.item = new Entity();
		if(AssetsValues.performance>1){
			Group group = new Group();
			SkeletonActor2 spine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), gameUpView.lifeSpine);
			spine.state.setAnimation(0, "1", true);
			group.addActor(spine);
			spine.setName("spine");
			PoolHole hole = holeentity.getComponent(PoolHole.class);
			group.setPosition(hole.getPosition().x, hole.getPosition().y,Align.center);
			group.setOrigin(Align.center);
			group.setScale(2f);
			group.setOrigin(Align.center);
			if(!AssetsValues.landscape){
				group.setRotation(90);
			}
			GameStateData.instance.item.add(new ActorComponent( group));
		}else{
			Image image = new Image(GameStateData.instance.gameMidData.life.getDrawable());
			PoolHole hole = holeentity.getComponent(PoolHole.class);
			image.setPosition(hole.getPosition().x, hole.getPosition().y,Align.center);
			image.setOrigin(Align.center);
			image.setScale(2);
			image.setOrigin(Align.center);
			if(!AssetsValues.landscape){
				image.setRotation(90);
			}
			GameStateData.instance.item.add(new ActorComponent(image));
			
		}
		GameStateData.instance.item.add(new ItemComponent(0,holeentity));
		gameEngine.engine.addEntity(GameStateData.instance.item);
	}
}
