/*
 * Shows a loading view while the shared asset manager loads the game's sounds, UI layouts, spine
 * skeletons and particle effects, then switches to the next screen. show builds the stage and
 * finishes any loads already queued. When the video tutorial is on, it also sets up a hidden start
 * image and starts the video. It then queues the sound and asset batches and adds the progress bar
 * group. render advances loading by up to 50 ms a frame and drives the percentage label and bar
 * from timeall or lastProcess. Once loading is done it makes the hand-off, and done keeps that
 * from running more than once. The heavier assets are queued only when AssetsValues.performance is
 * above 1, and LevelData.instance.tuto chooses whether the tutorial or the main screen comes next.
 */
package com.qs.pool.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.kw.LoadingProcessGroup;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.data.AbTestData;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.tutorial.GameScreenTutorialP;
import com.qs.pool.video.VideoActor;
import com.qs.pool.view.LoadingView;
import com.qs.stage.ShipeiStage;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalViewPort;

public class LoadingScreen extends ScreenAdapter {

	Stage stage;
	private LoadingView loadingView;
	/**
	 * Shown progress fraction: -1 means no frame has rendered yet, and afterwards it stays between
	 * 0 and the manager's progress, because render clamps it every frame.
	 */
	float timeall = -1;
	/**
	 * Set when the hand-off starts, so later frames never create a second banner screen or switch
	 * screens again.
	 */
	boolean done = false;
	/**
	 * Bar segment indices in tenths of timeall (0 to 10); start is where the next frame resumes
	 * filling and end is the current target.
	 */
	private int start = 0;
	private int end = 0;
	private LoadingProcessGroup processGroup;
	private GameScreenTutorialP gameScreenTutorialP;
	/**
	 * Percentage shown in portrait mode; it rises 2 points per frame toward the bar's position.
	 */
	private int lastProcess = 0;
	private Image beginImage;
	private VideoActor videoActor;
	private String imagePath = "ccs/pics/loading/begin.png";
	private Label text_progress;

	public LoadingScreen() {
	}

	/**
	 * loadingView is created in show, so hide assumes show has already run.
	 */
	@Override
	public void hide() {
		super.hide();
		loadingView.dispose();
	}

	/**
	 * The UI layouts are queued for every device and resolve their dependencies under "ccs/". The
	 * spine skeletons and particle effects below are queued only when performance is above 1.
	 */
	private void loadAssets() {
		MyAssets.getManager().load("ccs/game/gameViewSelectHit.json",
				ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		MyAssets.getManager().load("ccs/pics/game/gameUpLayer/circle.png", Texture.class, ManagerUILoader.textureParameter);
		MyAssets.getManager().load("ccs/game/gameView.json", ManagerUIEditor.class,
				new ManagerUILoader.ManagerUIParameter("ccs/"));
		MyAssets.getManager().load("ccs/panel/playPanel.json", ManagerUIEditor.class,
				new ManagerUILoader.ManagerUIParameter("ccs/"));
		MyAssets.getManager().load("ccs/game/bannerLayer.json", ManagerUIEditor.class,
				new ManagerUILoader.ManagerUIParameter("ccs/"));
		MyAssets.getManager().load("ccs/game/gameUpLayer.json", ManagerUIEditor.class,
				new ManagerUILoader.ManagerUIParameter("ccs/"));

		if (AssetsValues.performance > 1) {
			MyAssets.getManager().load("spineanimation/star1a.json", SkeletonData.class);
			MyAssets.getManager().load("spineanimation/tili.skel", SkeletonData.class);
			MyAssets.getManager().load("spine/tili_fankui.skel", SkeletonData.class);
			MyAssets.getManager().load("spineanimation/tq_ztilib.json", SkeletonData.class);
			MyAssets.getManager().load("spine6/aimtx.json", SkeletonData.class);// 瞄准线
			MyAssets.getManager().load("spineanimation/Anniu_saoguang.json", SkeletonData.class);
			MyAssets.getManager().load("spine3/csdaoju.skel", SkeletonData.class);
			MyAssets.getManager().load("spine2/tili_hit.skel", SkeletonData.class);
			MyAssets.getManager().load("spine2/hitlianji.skel", SkeletonData.class);
			MyAssets.getManager().load("spine2/csfk.skel", SkeletonData.class);
			MyAssets.getManager().load("spine3/csdjxs.skel", SkeletonData.class);
			MyAssets.getManager().load("spine5/choice.json", SkeletonData.class);
			MyAssets.getManager().load("spine3/caiqiu.skel", SkeletonData.class);
			MyAssets.getManager().load("spineanimation/text.json", SkeletonData.class);
			MyAssets.getManager().load("effect2/jindutiao2", ParticleEffect.class);
			MyAssets.getManager().load("effect/sd_tw", ParticleEffect.class);
			MyAssets.getManager().load("effect2/cstw", ParticleEffect.class);

			MyAssets.getManager().load("effect/bao", ParticleEffect.class);
			MyAssets.getManager().load("effect4/ty", ParticleEffect.class);
			MyAssets.getManager().load("spineanimation/table.json", SkeletonData.class);

			MyAssets.getManager().load("spineanimation/mbq.json", SkeletonData.class);

		}
	}

	/**
	 * Queued after show's finishLoading, so these sounds load bit by bit through render's update
	 * calls, not in one blocking step.
	 */
	private void loadToload() {
		MyAssets.getManager().load(SoundData.Ball_Bump, Sound.class);

		MyAssets.getManager().load(SoundData.Ball_BumpTable, Sound.class);
		// 球落袋
		MyAssets.getManager().load(SoundData.Ball_In, Sound.class);
		MyAssets.getManager().load(SoundData.CueBall_In, Sound.class);
		// 出杆音效
		MyAssets.getManager().load(SoundData.Shot_Heavy, Sound.class);
		MyAssets.getManager().load(SoundData.Shot_Light, Sound.class);
		MyAssets.getManager().load(SoundData.Shot_Medium, Sound.class);
		// 拖动，三个
		MyAssets.getManager().load(SoundData.Adjustment_Swipe, Sound.class);
		MyAssets.getManager().load(SoundData.Adjustment_Swipe_01, Sound.class);
		MyAssets.getManager().load(SoundData.Adjustment_Swipe_02, Sound.class);
		// 点击球时音效、UI瞄准线调整时音效
		MyAssets.getManager().load(SoundData.Ball_Click, Sound.class);
		// 点击设置按钮
		MyAssets.getManager().load(SoundData.Setting_Click, Sound.class);
		// 开始游戏按钮按下
		MyAssets.getManager().load(SoundData.LevelSelect_Click, Sound.class);
		MyAssets.getManager().load(SoundData.LevelStart_Click, Sound.class);
		MyAssets.getManager().load(SoundData.CueEquip_Click, Sound.class);

		MyAssets.getManager().load(SoundData.GameOver_Show, Sound.class);
		MyAssets.getManager().load(SoundData.GameOver_Show_01, Sound.class);
		MyAssets.getManager().load(SoundData.CountDown_Show, Sound.class);

		// 关卡完成结算
		MyAssets.getManager().load(SoundData.LevelComplete_Show, Sound.class);
		// 杆解锁界面出现
		MyAssets.getManager().load(SoundData.CueUnlock_Show, Sound.class);

		// 星星旋转闪光
		MyAssets.getManager().load(SoundData.StarShining_Show, Sound.class);

		// 主界面打开关闭音效
		MyAssets.getManager().load(SoundData.PageAnimation_Show, Sound.class);
		MyAssets.getManager().load(SoundData.PageAnimation_Show_01, Sound.class);
		MyAssets.getManager().load(SoundData.PageAnimation_Show_02, Sound.class);
		// 红进度条出现
		MyAssets.getManager().load(SoundData.AllHit_Show, Sound.class);
		// 全中动画
		MyAssets.getManager().load(SoundData.Highlight_Show, Sound.class);

		// 连击
		MyAssets.getManager().load(SoundData.Combo_Show, Sound.class);
		MyAssets.getManager().load(SoundData.Combo_Show_01, Sound.class);

		// 解锁成就出现
		MyAssets.getManager().load(SoundData.TrophyAchieve_Show, Sound.class);
		// 解锁点球按钮出现
		MyAssets.getManager().load(SoundData.PointCue_Show, Sound.class);

		// 生命
		MyAssets.getManager().load(SoundData.Life_Gain, Sound.class);
		MyAssets.getManager().load(SoundData.Life_Lose, Sound.class);
		MyAssets.getManager().load(SoundData.Ball_Remove, Sound.class);
		MyAssets.getManager().load(SoundData.Life_Score, Sound.class);
		MyAssets.getManager().load(SoundData.Rode, Sound.class);//摔杆
		// 背景音乐声
		if (LevelData.instance.tuto != 0) {
			MyAssets.getManager().load(SoundData.BGM, Music.class);
		}


		if (AssetsValues.performance > 1) {
			MyAssets.getManager().load(SoundData.Excellent, Sound.class);
			MyAssets.getManager().load(SoundData.Perfect, Sound.class);
			MyAssets.getManager().load(SoundData.Unbelievable, Sound.class);
			MyAssets.getManager().load(SoundData.Clearance, Sound.class);
			MyAssets.getManager().load(SoundData.Golden, Sound.class);
			MyAssets.getManager().load(SoundData.Completion, Sound.class);
			MyAssets.getManager().load(SoundData.FireWorks, Sound.class);
			MyAssets.getManager().load(SoundData.Box_Open, Sound.class);
			MyAssets.getManager().load(SoundData.Door_Open, Sound.class);

			MyAssets.getManager().load(SoundData.Level_Unlock, Sound.class);
			MyAssets.getManager().load(SoundData.Level_Update, Sound.class);
			MyAssets.getManager().load(SoundData.Reward_Achieve, Sound.class);
			MyAssets.getManager().load(SoundData.Highlight_Show2, Sound.class);
			MyAssets.getManager().load(SoundData.Cue_Receive, Sound.class);
			MyAssets.getManager().load(SoundData.Unlock_Up, Sound.class);
			MyAssets.getManager().load(SoundData.Cue_Upgrade, Sound.class);

			MyAssets.getManager().load(SoundData.Maplight, Sound.class);//播放连携音效
		}

	}

	@Override
    public void render(float delta) {
        // Actions advance by at most 1/30 s per frame, so a long frame cannot skip fades ahead.
        // For example, a 0.5 s delta advances them only 0.033 s.
        stage.act(Math.min(delta, 1 / 30f));
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
		if (timeall < 0) {
			timeall = 0; // 刚开始加载第一次直接执行一次渲染，不然图片不出来。
		} else {
			// timeall grows with real time but is clamped at the end of render to the manager's
			// progress. It therefore reaches 1 only when loading is complete and at least one
			// second has passed.
			timeall = timeall + delta / 1;
		}
		// The hand-off needs four things at once: the queue drained (update blocks up to 50 ms per
		// frame), at least one capped second elapsed, the screen not yet handed off, and
		// GameStateData.loadingFinsh, set once the queue is drained. done makes this block run only once.
		if (MyAssets.getManager().isFinished()) GameStateData.loadingFinsh = true;
		if (MyAssets.getManager().update(50) && timeall >= 1 && !done && GameStateData.loadingFinsh) {
			// With a video tutorial, the hand-off also waits until the video is prepared; if it is
			// not ready, later frames retry.
			if (videoActor == null || videoActor.isPrepared()) {
				text_progress.setText("100%");
				done = true;
				// The banner screen is shown and sized by hand instead of through setScreen, while
				// the loading screen stays current.
				PoolGame.getGame().bannerScreen = new BannerScreen();
				PoolGame.getGame().bannerScreen.show();
				PoolGame.getGame().bannerScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				timeall = 1;
				PoolGame.getGame().platformAll.doodleHelper.flurry("loading", "loadingend", "1");
				// A tuto of 0 leads to the tutorial screen and any other value to the main screen.
				if (LevelData.instance.tuto == 0) {
					if (PoolGame.getGame().isVideoTutorial()) {
						gameScreenTutorialP = new GameScreenTutorialP(videoActor);
						PoolGame.getGame().platformAll.doodleHelper.flurry("loading", "firstloading", "1");
						// The loading view fades out over 2 s while the start image fades in. The
						// screen switch runs 1.9 s after the fades begin, just before they end.
						stage.addAction(Actions.sequence(Actions.run(() -> {
							loadingView.addAction(Actions.parallel(Actions.fadeOut(2f), Actions.run(() -> {
								beginImage.addAction(Actions.fadeIn(2f));
							})));
						}),
								Actions.delay(1.9f),
								Actions.run(() -> PoolGame.getGame().setScreen(gameScreenTutorialP))));
					} else {
						PoolGame.getGame().setScreen(new GameScreenTutorialP(videoActor));
					}
				} else {
					// 等待黑屏过度显示后 跳转
					Runnable runnable = () -> {
						// Unless the daily pointer is showing and the first-enter hint flag is
						// set, the main screen is built with its default arguments.
						if (!LevelDailyData.instance.showDailyPointer && LevelDailyData.instance.firstEnterHint)
							PoolBase.getBase().setScreen(MainScreenBase.initMainScreen(false, true, false, 1));
						else
							PoolBase.getBase().setScreen(MainScreenBase.initMainScreen());
						PoolGame.getGame().platformAll.doodleHelper.showInterstitial("ads_loadingend");
					};
					// On higher-performance devices the runnable is handed to the black overlay
					// actor built by BlackBackUtils; otherwise it runs at once.
					if (AssetsValues.performance > 1) {
						stage.addActor(BlackBackUtils
								.blackonActor(stage.getWidth(), stage.getHeight(), runnable));
					} else {
						runnable.run();
					}
				}
			}
		}
		// Example: after 1.4 s with the manager at 0.6, timeall drops to 0.6, so the display never
		// runs ahead of real loading.
		timeall = Math.min(timeall, MyAssets.getManager().getProgress());
		if (!AssetsValues.landscape) {
			// While loading, lastProcess steps by 2 only while it is below the bar value times 10
			// minus 2. With getProcess() at 5, for example, it climbs to 48 and waits there. After
			// loading it climbs 2 per frame regardless. In the video branch it is held at 98 until
			// done is set, so 100% appears only at hand-off.
			if (PoolGame.getGame().isVideoTutorial()) {
				if (!GameStateData.loadingFinsh) {
					if (processGroup.getProcess() * 10 - 2 > lastProcess) {
						lastProcess += 2;
						if (lastProcess > 100)
							lastProcess = 98;
					}
				} else {
					lastProcess += 2;
					if (lastProcess >= 100) {
						if (done)
							lastProcess = 100;
						else
							lastProcess = 98;
					}
				}
			} else {
				if (!GameStateData.loadingFinsh) {
					if (processGroup.getProcess() * 10 - 2 > lastProcess) {
						lastProcess += 2;
						if (lastProcess > 100)
							lastProcess = 100;
					}
				} else {
					lastProcess += 2;
					if (lastProcess >= 100) {
						lastProcess = 100;
					}
				}
			}
			text_progress.setText(lastProcess + "%");
		} else {
			// In landscape, the label and bar follow timeall directly; 0.37, for example, shows
			// 37%.
			text_progress.setText((int) (timeall * 100) + "%");
			loadingView.setProgress(timeall);
		}
		if (!AssetsValues.landscape) {
			// Example: timeall 0.37 gives end 3. setProcess returns the next start, which is
			// stored back, so the following frame resumes from there and does not refill finished
			// segments.
			end = (int) (timeall * 10);
			for (int i = start; i <= end; i++) {
				start = processGroup.setProcess(start, end);
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
	}

	@Override
	public void show() {
		// The stage uses the shared extend viewport and CPU polygon batch. resize updates that
		// viewport.
		stage = new ShipeiStage(GlobalViewPort.getShipeiExtendViewport(), GlobalBatch.getCpuPolygonSpriteBatch());
		loadingView = new LoadingView();
		text_progress = loadingView.findActor("text_progress");
		stage.addActor(loadingView);
		// Debug builds overlay a large A, B or C label for the active A/B test group at (300,
		// 640).
		if (PoolSetting.debug2) {
			Label.LabelStyle style = text_progress.getStyle();
			Label text = new Label("", new Label.LabelStyle(style));
			if (AbTestData.instance.onTest == 1) {
				text.setText("A");
			} else if (AbTestData.instance.onTest == 2) {
				text.setText("B");
			} else {
				text.setText("C");
			}
			text.getStyle().font.getData().setScale(3);
			text.setPosition(300, 640, Align.center);
			loadingView.addActor(text);
		}
		// Touch and key input go to the loading stage until another screen takes over.
		Gdx.input.setInputProcessor(stage);
		if (PoolGame.getGame().isVideoTutorial()) {
			if (AssetsValues.performance > 1) {
				MyAssets.getManager().load(imagePath, Texture.class);
			}
		}
		// Blocks until everything queued so far is loaded, so the start image can be fetched
		// synchronously just below.
		MyAssets.getManager().finishLoading();
		if (PoolGame.getGame().isVideoTutorial()) {
			// The image covers 720 by 1280 centred at (360, 640), scaled by the viewport's
			// modifier. It starts fully transparent and fades in only during the tutorial
			// hand-off.
			beginImage = new Image(new TextureRegion(MyAssets.getManager().get(imagePath, Texture.class)));
			beginImage.setSize(720f, 1280f);
			beginImage.setOrigin(Align.center);
			beginImage.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());
			beginImage.setY(640, Align.center);
			beginImage.setX(360, Align.center);
			beginImage.getColor().a = 0;
			stage.addActor(beginImage);

			// The video starts now so it has time to prepare, since render waits on isPrepared
			// before switching.
			videoActor = new VideoActor();
			videoActor.play();
		}

		loadToload();
		loadAssets();

		MyAssets.getAssets().loadFlags();
		MyAssets.getAssets().loadMapResource();

		// The bar group is centred horizontally at 360 and placed at y 82. render fills it through
		// setProcess.
		processGroup = new LoadingProcessGroup();
		loadingView.addActor(processGroup);
		processGroup.setX(360, Align.center);
		processGroup.setY(82);
		// The flag is cleared after the loads are queued; render sets it again once they are loaded.
		GameStateData.loadingFinsh = false;
	}

}
