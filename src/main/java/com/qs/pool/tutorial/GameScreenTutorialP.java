/*
 * Shows the pool tutorial screen, first playing an optional intro video on its own stage and then
 * handing control to the playable table. init builds everything in one pass. It builds the video
 * stage when the game is in video-tutorial mode, then the main ShipeiStage with the table layers,
 * the aiming gesture listener and the tutorial engine and views. In video mode it also builds a
 * mirrored table on the video stage that fades in partway through the clip. The stageDraw flag,
 * set when the video finishes or fails, switches render from the video stage to the engine and
 * main stage and triggers the transition animation. hide disposes the engine and then this screen.
 */
package com.qs.pool.tutorial;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.video.VideoPlayer;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolGame;
import com.qs.pool.actor.pool1.balltuto.BallGroupTuto;
import com.qs.pool.component.BallComponent;
import com.qs.pool.data.LevelData;
import com.qs.pool.engine.BoardBuilder;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.tuto.GameEngineTutorial;
import com.qs.pool.video.VideoActor;
import com.qs.pool.view.GameUpViewBase;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalViewPort;

import screen.ScreenSize;

public class GameScreenTutorialP extends ScreenAdapter {
	/**
	 * Texture paths shared with the asset manager; init loads only the first two, so imagePath is
	 * expected to be loaded already.
	 */
	private final String shadowPath = "tongyong/shadow.png";
	private final String whitePath = "tongyong/white.png";
	private final String imagePath = "ccs/pics/loading/begin.png";
	
	/**
	 * Main stage holding the table, aiming input and tutorial views; it receives input once init
	 * sets it as the input processor.
	 */
	public ShipeiStage stage;
	GameEngineTutorial gameEngine;
	private Group group_force;
	private BallComponent ballComponent;
	private BallComponent whiteComponent;
	
	private BallGroupTuto ballGroup;
	private BallGroupTuto whiteBallGroup;
	
	private GameMidViewTutorialBase gameMidViewTutorial;
	private GameViewTutorialP gameView;
	
	boolean active = true;
	private Actor grouplis;
	private GameGroup gameGroup;
	
	/**
	 * Stage for the intro video; it stays null when video mode is off or setup fails, and it is
	 * disposed and nulled once the video completes.
	 */
	private Stage stageVideo;
	/**
	 * False while render draws the video stage; once true, render runs the engine and the main
	 * stage instead.
	 */
	private boolean stageDraw = false;
	
	private Group tableGroup;
	//取消视频播放 此时不用显示
	private Image backWhite;
	private Image backShadow;
	//背后的桌子
	private Group backGroup;
	//视频播放 开始按钮 移除掉
	private Image beginImage;
	
	/**
	 * Latches after the video reports playing, so render calls start() only until playback has
	 * begun.
	 */
	private boolean onePlay = false;
	private VideoActor videoActor;
	
	/**
	 * The video actor is stored before init runs, because init attaches it to the video stage and
	 * registers its completion listener.
	 */
	public GameScreenTutorialP(VideoActor videoActor){
		super();
		this.videoActor = videoActor;
		init();
	}

	@Override
	public void dispose() {
		// With AssetsValues.performance at 1 or lower, nothing is released here.
		if(AssetsValues.performance > 1) {
			gameMidViewTutorial.dispose();
			// On Android at API level 21 or higher, only the textures are unloaded here, and only
			// when the video tutorial loaded them. On other platforms they remain in the shared
			// asset manager.
			if (Gdx.app.getType() == Application.ApplicationType.Android
     			   && Gdx.app.getVersion() >= 21) {//Lollipop5.0以上仅卸载图片
					if (PoolGame.getGame().isVideoTutorial()) {
						MyAssets.getManager().unload(shadowPath);
						MyAssets.getManager().unload(whitePath);
						MyAssets.getManager().unload(imagePath);
					}
        	}
 		}
	}
	@Override
	public void hide() {
		// Leaving the screen tears it down completely: the engine is disposed first, then this
		// screen's own resources.
		super.hide();
		gameEngine.dispose();
		dispose();
	}
	
	public void init(){
		// The subclass only forwards keyDown to the base stage.
		stage = new ShipeiStage(GlobalViewPort.getShipeiExtendViewport(), GlobalBatch.getCpuPolygonSpriteBatch()){
			public boolean keyDown (int keyCode) {
				return super.keyDown(keyCode);
			}
		};
		// Video mode loads its textures synchronously with finishLoading, so they can be fetched
		// immediately below and in the backdrop setup further down.
		if(PoolGame.getGame().isVideoTutorial()){
			MyAssets.getManager().load(shadowPath, Texture.class);
			MyAssets.getManager().load(whitePath, Texture.class);
			MyAssets.getManager().finishLoading();
			
			try {
				// Using the screen size in pixels as the minimum world size makes the video
				// stage's world match the screen, and that size is published to ScreenSize.
				Viewport viewPort = new ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				viewPort.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				viewPort.apply(true);//居中
				stageVideo = new Stage(viewPort, GlobalBatch.getCpuPolygonSpriteBatch());
				ScreenSize.worldHeight = viewPort.getWorldHeight();
				ScreenSize.worldWidth =  viewPort.getWorldWidth();
				beginImage = new Image(new TextureRegion((MyAssets.getManager().get(imagePath,Texture.class))));
				beginImage.setSize(720, 1280);
				beginImage.setOrigin(Align.center);
				// Cover-fits the 720x1280 start image. On a 1080x2400 screen the ratio 0.45 is
				// below 0.5625, so the scale is 2400/1280 = 1.875, giving 1350x2400, which fills
				// the height and overflows the width.
				if((float)Gdx.graphics.getWidth() / (float)Gdx.graphics.getHeight() < (float)720/(float)1280) {
					beginImage.setScale(Gdx.graphics.getHeight() / 1280f);
				} else {
					beginImage.setScale(Gdx.graphics.getWidth() / 720f);
				}
				beginImage.setY(stageVideo.getHeight() / 2f, Align.center);
				beginImage.setX(stageVideo.getWidth() / 2f, Align.center);
				stageVideo.addActor(beginImage);
				
				stageVideo.addActor(videoActor);
				
				// The listener may run off the render thread. It only sets the flag and requests a
				// frame, and the disposal is posted to the GL thread with postRunnable. Render
				// checks stageDraw first, so the video stage is no longer drawn before it is
				// disposed.
				videoActor.setCompeletListener(new VideoPlayer.CompletionListener() {
					@Override
					public void onCompletionListener(FileHandle arg0) {
						System.out.println("onCompletionListener()方法执行"+Thread.currentThread().toString());
						PoolGame.getGame().platformAll.doodleHelper.flurry("loading", "videoend", "1");
						stageDraw = true;
						Gdx.graphics.requestRendering();
						Gdx.app.postRunnable(()-> {
							if(stageVideo != null) {
								if(videoActor != null) {
									videoActor.dispose();
									videoActor = null;
								}
								stageVideo.dispose();
								stageVideo = null;
							}
						});
					}
					
				});
			} catch (Exception e) {
				// Any failure during video setup skips straight to the game, releasing whatever
				// video objects exist.
				System.out.println("play video error !");
				stageDraw = true;
				if(stageVideo != null) {
					if(videoActor != null) {
						videoActor.dispose();
						videoActor = null;
					}
					stageVideo.dispose();
					stageVideo = null;
				}
			}
		} else {
			// Without video mode the game is drawn from the first frame.
			stageDraw = true;
			if(stageVideo != null) {
				if(videoActor != null) {
					videoActor.dispose();
					videoActor = null;
				}
				stageVideo.dispose();
				stageVideo = null;
			}
		}
		
		// Game state is reset before the view is created, since GameViewTutorialP is built from
		// LevelData and GameStateData.
		GameStateData.init();
		LevelData.instance.unlock = 0;//0表示无锁关 用于初始化gameview
		LevelData.instance.nlvid = 0;//关卡id
		
		gameView = new GameViewTutorialP();
		group_force  = (Group) gameView.findActor("group_force");
		
		// Table backdrop rotated 90 degrees and centred at (360, 640), where boardAndInout is also
		// placed during the video.
		Actor back = BoardBuilder.createBack(6).findActor("back");
		back.setOrigin(Align.center);
		back.setScale(stage.getModScale());
		back.setRotation(90);
		back.setPosition(360, 640, Align.center);
		stage.addActor(back);
		if(stageVideo != null) {
			// Full-stage tint and shadow over the backdrop, only in video mode; they fade out when
			// the game takes over. The white patch is twice the stage size so its corners stay off
			// screen.
			NinePatch ninePatchWhite = new NinePatch((Texture) MyAssets.getManager().get(whitePath), 1, 1, 1, 1);
			backWhite = new Image(ninePatchWhite);
			backWhite.setOrigin(Align.center);
			backWhite.setSize(stage.getWidth() * 2, stage.getHeight() * 2);
			backWhite.setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, Align.center);
			backWhite.getColor().a = 0.075f;
			stage.addActor(backWhite);
			
			backShadow = new Image(MyAssets.getManager().get(shadowPath, Texture.class));
			backShadow.setOrigin(Align.center);
			backShadow.setScale(stage.getModScale() * 2);
			backShadow.setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, Align.center);
			backShadow.getColor().a = 0.5f;
			stage.addActor(backShadow);
		}
		
		// Invisible input catcher for aiming. hit accepts points up to 1000 units outside its
		// 2870x1610 bounds, so drags that start beside the table still reach the gesture listener.
		grouplis = new Actor(){
			@Override 
			public Actor hit (float x, float y, boolean touchable) {
				if (touchable && getTouchable() != Touchable.enabled) 
					return null;
				if (!isVisible()) 
					return null;
				return x >= -1000 && x < getWidth() + 1000 
						&& y >= -1000 && y < getHeight() + 1000 ? this : null;
			}
		};
		grouplis.setSize(2870, 1610);
		grouplis.setOrigin(Align.center);
		// The min is 0.34118468, which maps the 2870x1610 board space to about 979x549 units. The
		// same scale is used by every board layer so their local coordinates agree.
		grouplis.setScale(Math.min(0.34118468f, 0.3421118f));
		grouplis.setPosition(640, 360, Align.center);
        
		// Container for all table layers. childrenOnly lets touches pass through the group itself
		// to grouplis and the views added to it.
		Group boardAndInout = new Group();
		boardAndInout.setSize(1280, 720);
		boardAndInout.setOrigin(Align.center);
		boardAndInout.setTouchable(Touchable.childrenOnly);
		stage.addActor(boardAndInout);
		
		boardAndInout.addActor(grouplis);
		// Copy of the table drawn on the video stage. Its draw is skipped unless videoActor.isXx()
		// returns true.
		if(stageVideo != null) {
			tableGroup = new Group() {

				@Override
				public void draw(Batch batch, float parentAlpha) {
		    	   if(videoActor.isXx())
		    	   super.draw(batch, parentAlpha);
				}
			};
			tableGroup.setSize(1280, 720);
			tableGroup.setOrigin(Align.center);
			stageVideo.addActor(tableGroup);
			
			//limian模拟视频背后的颜色
			backGroup = new Group();
			// Rebuilds the backdrop, tint and shadow inside one group so the video stage shows the
			// same colours behind the clip.
			Image image1 = new Image(((Image)back).getDrawable());
			backGroup.setSize(image1.getWidth(), image1.getHeight());
			backGroup.addActor(image1);
			backGroup.setOrigin(Align.center);
			NinePatch ninePatchWhite1 = new NinePatch((Texture) MyAssets.getManager().get(whitePath), 1, 1, 1, 1);
			Image backWhite = new Image(ninePatchWhite1);
			backWhite.setOrigin(Align.center);
			backWhite.setSize(backGroup.getWidth(), backGroup.getHeight());
			backWhite.setPosition(backGroup.getWidth() / 2f, backGroup.getHeight() / 2f, Align.center);
			backWhite.getColor().a = 0.075f;
			backGroup.addActor(backWhite);
			
			Image backShadow = new Image(MyAssets.getManager().get(shadowPath, Texture.class));
			backShadow.setOrigin(Align.center);
			backShadow.setSize(backGroup.getWidth(), backGroup.getWidth());
			backShadow.setPosition(backGroup.getWidth() / 2f, backGroup.getHeight() / 2f, Align.center);
			backShadow.getColor().a = 0.5f;
			backGroup.addActor(backShadow);
			backGroup.setRotation(90);
			stageVideo.addActor(backGroup);
			// Index 0 puts the backdrop beneath the start image, the video actor and the table
			// copy added earlier.
			backGroup.setZIndex(0);
			backGroup.setPosition(stageVideo.getWidth() / 2f, stageVideo.getHeight() / 2f, Align.center);
        }
		
		ActorGestureListener listener = new ActorGestureListener(){
			// Accepts only points inside grouplis's 2870x1610 local bounds and stores the unit
			// direction from the white ball to the tap. White at (1000, 800) and a tap at (1300,
			// 1200) give (300, 400), normalised to (0.6, 0.8).
			private void computeLine(float x,float y){
				if(x<0){
					return;
				}
				if(x > 2870){
					return;
				}
				if(y<0){
					return;
				}
				if(y > 1610){
					return;
				}
				Vector2 whitepos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
				GameStateData.instance.forceTarget.set(x,y);
				GameStateData.instance.forceTarget.sub(whitepos);
				GameStateData.instance.forceTarget.nor();
				GameStateData.instance.needUpdateShootline = true;
			}

			@Override
			public void pan(InputEvent event, float x, float y, float deltaX,
					float deltaY) {
				
				// Aiming input is taken only when tutostate is 1 or -1, and only from the first
				// pointer.
				if(!(GameStateData.instance.tutostate == 1 || GameStateData.instance.tutostate == -1)){
					return;
				}
				if(event.getPointer()!=0){
					return;
				}
				
				// Both pointer positions are taken relative to the white ball, so the drag turns
				// the aim around the ball rather than moving it.
				Vector2 whitepos = EntityMethod2.getComponentPosition(GameStateData.instance.white);
				Vector2 pre = new Vector2(x-deltaX,y-deltaY).sub(whitepos);
				Vector2 now = new Vector2(x,y).sub(whitepos);
				
				// This is the signed angle in degrees between the previous and current pointer
				// directions. With onShootLineBall set it is quartered for finer aim, so an 8
				// degree sweep rotates the aim by 2 degrees.
				float angle = pre.angle(now);
				if(GameStateData.instance.onShootLineBall){
					angle = angle/4;
				}
				GameStateData.instance.forceTarget.rotate(angle);
				GameStateData.instance.needUpdateShootline = true;
				
				super.pan(event, x, y, deltaX, deltaY);
			}

			@Override
			public void tap(InputEvent event, float x, float y, int count,
					int button) {
				if(!(GameStateData.instance.tutostate == 1 || GameStateData.instance.tutostate == -1)){
					return;
				}
				if(event.getPointer()!=0){
					return;
				}
				computeLine(x, y);
				super.tap(event, x, y, count, button);
			}

			@Override
			public void touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// vis1 is cleared for the duration of a touch and set again on release.
				if(gameView instanceof GameViewTutorialP){
					((GameViewTutorialP)gameView).vis1 = false;
				}
				super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				if(gameView instanceof GameViewTutorialP){
					((GameViewTutorialP)gameView).vis1 = true;
				}
				super.touchUp(event, x, y, pointer, button);
			}
		};
		// Movement over 10 units turns a touch into a pan instead of a tap, so small drags rotate
		// the aim rather than snapping it to the tap point.
		listener.getGestureDetector().setTapSquareSize(10);
		grouplis.addListener(listener);
		
		
		// Board pieces are taken from the built group and re-parented in draw order: hole,
		// ingroup1, board, gameGroup, then the untouchable front rail, with the mid view on top.
		Group boardgroup = BoardBuilder.createGroup2(GameStateData.instance.boardData.filepath);
		gameGroup = new GameGroup();
		gameGroup.setOrigin(Align.center);
		gameGroup.setScale(Math.min(0.34118468f, 0.3421118f));
		gameGroup.setPosition(640, 360,Align.center);
		
		Group ingroup2 = new Group();
		ingroup2.setTouchable(Touchable.disabled);
		ingroup2.setSize(2870, 1610);
		ingroup2.setOrigin(Align.center);
		ingroup2.setScale(Math.min(0.34118468f, 0.3421118f));
		ingroup2.setPosition(640, 360,Align.center);
		
		Group ingroup1 = new Group();
		ingroup1.setTouchable(Touchable.disabled);
		ingroup1.setSize(2870, 1610);
		ingroup1.setOrigin(Align.center);
		ingroup1.setScale(Math.min(0.34118468f, 0.3421118f));
		ingroup1.setPosition(640, 360,Align.center);
		// The engine is given the ball group and both overlay groups, which share the board scale
		// and centre.
		gameEngine = new GameEngineTutorial(gameGroup,ingroup2,ingroup1);
		
		Actor boardhole = boardgroup.findActor("boardhole");
		if(boardhole !=null){
			boardAndInout.addActor(boardhole);
			// In video mode, each board layer added also gets an image copy in tableGroup at the
			// same centre, so the video-stage table matches the real one.
			if(tableGroup != null) {
	        	Image boardhole_1 = new Image(((Image)boardhole).getDrawable());
	        	boardhole_1.setPosition(boardhole.getX(Align.center), boardhole.getY(Align.center), Align.center);
	        	tableGroup.addActor(boardhole_1);
	        }
		}
		boardAndInout.addActor(ingroup1);
		
		Actor boardin = boardgroup.findActor("board");
		if(boardin != null){
			boardAndInout.addActor(boardin);
			if(tableGroup != null) {
	        	Image boardin_1 = new Image(((Image)boardin).getDrawable());
	        	boardin_1.setPosition(boardin.getX(Align.center), boardin.getY(Align.center), Align.center);
	        	tableGroup.addActor(boardin_1);
	        }
		}
		boardAndInout.addActor(gameGroup);
        
        Actor boardFront = boardgroup.findActor("boardfront");
        if(boardFront != null){
        	boardFront.setTouchable(Touchable.disabled);
        	boardAndInout.addActor(boardFront);
        	if(tableGroup != null) {
	        	Image boardFront_1 = new Image(((Image)boardFront).getDrawable());
	        	boardFront_1.setPosition(boardFront.getX(Align.center), boardFront.getY(Align.center), Align.center);
	        	tableGroup.addActor(boardFront_1);
	        }
        }
        
        // The mid tutorial view receives boardAndInout as well as being added to it. The stick
        // view and the upper view are placed above it on the stage.
        gameMidViewTutorial = GameMidViewTutorialBase.initGameMidViewTutor(gameEngine,gameView,boardAndInout);
        boardAndInout.addActor(gameMidViewTutorial);
		stage.addActor(gameView);
		Gdx.input.setInputProcessor(stage);
		
		Group group2 = new Group();
		group2.setSize(1280, 720);
		group2.setOrigin(Align.center);
		group2.setTouchable(Touchable.childrenOnly);
		stage.addActor(group2);
		GameMidStickViewTutorial gameMidStickViewTutorial = new GameMidStickViewTutorial(gameEngine);
		group2.addActor(gameMidStickViewTutorial);
		stage.addActor(GameUpViewBase.initGameUpView(null));
		stage.addActor(gameMidViewTutorial.tutorialView.ccsg);

        // In video mode the first object ball and the white ball start enlarged to 1.2. Tutorial
        // copies of them are placed at fixed spots on the video-stage table with their shadows
        // repositioned.
        if(tableGroup != null) {
        	ballComponent = GameStateData.instance.balls.get(0).getComponent(BallComponent.class);
        	ballComponent.actor.setOrigin(Align.center);
        	ballComponent.actor.setScale(1.2f);
        	ballGroup = new BallGroupTuto(ballComponent.actor.texture, 1);
    		ballGroup.setOrigin(Align.center);
    		ballGroup.setPosition(332, 507, Align.center);
    		ballGroup.addFixedRotation(1f, -0.45f, 0.98f, 88f);
    		ballGroup.shadow.clearActions();
    		ballGroup.shadow.setPosition(35, 55, Align.center);
			tableGroup.addActor(ballGroup);
			
			whiteComponent = GameStateData.instance.white.getComponent(BallComponent.class);
			ballComponent.actor.setOrigin(Align.center);
			whiteComponent.actor.setScale(1.2f);
        	whiteBallGroup = new BallGroupTuto(whiteComponent.actor.texture, 0);
        	whiteBallGroup.setOrigin(Align.center);
    		whiteBallGroup.setPosition(957, 272, Align.center);
    		whiteBallGroup.addFixedRotation(0.9f, -0.45f, 0.9f, 89f);
    		whiteBallGroup.shadow.clearActions();
    		whiteBallGroup.shadow.setPosition(60, 46, Align.center);
    		tableGroup.addActor(whiteBallGroup);
    		
			// 0.34118468 × 1.4 ≈ 0.478. This scale shrinks to ×1.2 ≈ 0.409 during the table
			// fade-in.
			ballGroup.setScale(Math.min(0.34118468f, 0.3421118f) * 1.4f);
			whiteBallGroup.setScale(Math.min(0.34118468f, 0.3421118f) * 1.4f);
        }
		
		// Rotating by 270 turns the landscape board upright. (300, 760) with scale 1 is the final
		// layout used without video.
		boardAndInout.setRotation(270);
		group2.setRotation(270);
		boardAndInout.setScale(1);
		group2.setScale(1);
		boardAndInout.setPosition(300, 760, Align.center);
		group2.setPosition(300, 760, Align.center);
		
		// During video the stick group is hidden and the board sits centred at (360, 640). The two
		// actions below animate it toward the final layout.
		if(tableGroup != null) {
			group2.setVisible(false);
			boardAndInout.setPosition(360, 640, Align.center);
			tableGroup.setPosition(stageVideo.getWidth() / 2f, stageVideo.getHeight() / 2f, Align.center);
			tableGroup.setRotation(270);
			tableGroup.getColor().a= 0f;
			// The action runs in stageVideo.act and returns false each frame until the clip passes
			// 3.24 s (video time is in milliseconds). Returning true then removes it.
			stageVideo.getRoot().addAction(new Action() {

				@Override
				public boolean act(float delta) {
					if(videoActor.getCurrentVideoTime() / 1000f >= 3.24f) {
						if(stageVideo != null)
						beginImage.setVisible(false);else return false;
						tableGroup.setScale(videoActor.v);
						backGroup.setScale(videoActor.v);
						
						boardAndInout.setScale(stage.getModScale() * 0.94f);
						// The table copy fades in over 1.2 s while scaling to 0.94 of
						// videoActor.v. The run step starts the ball shrink at the same moment.
						tableGroup.addAction(Actions.parallel(Actions.fadeIn(1.2f),
										Actions.scaleTo(videoActor.v * 0.94f, videoActor.v * 0.94f, 1.2f),
										Actions.run(new Runnable() {

											@Override
											public void run() {
												if(ballGroup != null){
													ballGroup.addAction(Actions.parallel(
															Actions.scaleTo(Math.min(0.34118468f, 0.3421118f) * 1.2f,
																	Math.min(0.34118468f, 0.3421118f) * 1.2f, 1.2f)));
												}
												if(whiteBallGroup != null){
													whiteBallGroup.addAction(Actions.parallel(
															Actions.scaleTo(Math.min(0.34118468f, 0.3421118f) * 1.2f,
																	Math.min(0.34118468f, 0.3421118f) * 1.2f, 1.2f)));
												}
											}
										})));
						return true;
					}
					return false;
				}
				
			});
			// This polls every frame on the main stage until stageDraw becomes true, then
			// schedules the hand-off animation once.
			stage.getRoot().addAction(new Action(){

				@Override
				public boolean act(float delta) {
					if(stageDraw){
						// The parallel step lasts 1 s, because the run steps finish at once.
						// During it the board moves to (300, 760) at scale 1, the balls shrink
						// back to 1, and the tint and shadow fade. Only after that are the stick
						// group shown and doAction set.
						boardAndInout.addAction(Actions.sequence(Actions.parallel(Actions.moveToAligned(300, 760, Align.center, 1f),
								Actions.scaleTo(1f, 1f, 1f),
								Actions.run(new Runnable() {

									@Override
									public void run() {
										ballComponent.actor.addAction(
												Actions.parallel(Actions.scaleTo(1f, 1f, 1f),
														Actions.run(new Runnable() {

															@Override
															public void run() {
																whiteComponent.actor.addAction(
																		Actions.scaleTo(1f, 1f, 1f));
															}
														}))
												);
									}
									
								}),
								Actions.run(new Runnable() {
									
									@Override
									public void run() {
										backWhite.addAction(Actions.fadeOut(1f));
										backShadow.addAction(Actions.fadeOut(1f));
									}
								})),
								Actions.run(new Runnable() {
									
									@Override
									public void run() {
										group2.setVisible(true);
										gameMidViewTutorial.doAction = true;
									}
								})
								));
						return true;
					}
					return false;
				}}
			);
		}
		// The force group is lowered by 45 units in every mode.
		group_force.setY(group_force.getY(Align.center) - 45, Align.center);
	}

	@Override
	public void render(float delta) {
		// The screen is cleared to a fixed blue every frame before either stage draws.
		Gdx.gl.glClearColor(100/255.0f, 149/255.0f, 237/255.0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(stageDraw) {
			// Delta is capped at 1/30 s, so a 0.2 s hitch advances physics and actions by only
			// about 0.033 s. The engine steps before the stage acts and draws.
			gameEngine.render(Math.min(delta, 1f/30));
			stage.act(Math.min(delta, 1f/30));
			stage.draw();
		} else if(stageVideo != null) {
			// Start is requested until the player reports playing. After that onePlay stops
			// further start calls, even once playback ends.
			if (!videoActor.isPlaying() && !onePlay) {
				videoActor.start();
			}
			if (videoActor.isPlaying() && !onePlay) {
				onePlay = true;
			}
			// The video stage gets the uncapped delta, which drives the 3.24 s polling action and
			// the table fade.
			stageVideo.act(delta);
			stageVideo.draw();
		}
	}
	@Override
	public void resize(int width, int height) {
		// Only the main stage's viewport follows size changes. The video stage keeps the viewport
		// built in init.
		stage.getViewport().update(width, height);
	}

}
