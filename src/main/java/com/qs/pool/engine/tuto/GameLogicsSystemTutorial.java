/*
 * Runs the tutorial's turn logic once per engine frame, driven by flags in the shared
 * GameStateData. A pending white-ball move is applied to both its actor and its entity. A pending
 * logic shot becomes velocity, roll and spin on the white ball. Once a shot has set SHOOTING and
 * the physics world clears stillRunning, the tutorial ends by switching to the main screen. shoot
 * is the only place here that sets SHOOTING and stillRunning, and checkstop reads that flag back.
 */
package com.qs.pool.engine.tuto;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.qs.assets.AssetsValues;
import com.qs.pool.Config;
import com.qs.pool.PoolGame;
import com.qs.pool.component.BallComponent;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelData;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.PhysicalWorldSystem2;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.MainScreenBase;

public class GameLogicsSystemTutorial extends EntitySystem {

	GameEngineTutorial gameScreen2;
	/**
	 * Makes the ending sequence run once: status stays SHOOTING after the balls stop, so without
	 * this the screen switch would repeat every frame.
	 */
	private boolean tutorialEnded = false;

	public GameLogicsSystemTutorial(GameEngineTutorial gameScreen) {
		gameScreen2 = gameScreen;

		// If setting a life count of 8 throws, both the life value and the displayed value fall
		// back to 9999.
		try {
			GameStateData.instance.setLife(8);
			GameStateData.instance.setLifeDisplay(8);
		} catch (Exception e) {
			GameStateData.instance.setLife(9999);
			GameStateData.instance.setLifeDisplay(9999);
		}
	}

	@Override
	public void update(float deltaTime) {

		// 白球运动
		if (GameStateData.instance.whitemove) {
			Actor white = GameStateData.instance.white.getComponent(BallComponent.class).actor;
			// Align.center places the actor's center on the new point, and the entity is moved to
			// the same point so the view and the physics agree. The flag is cleared afterwards so
			// each request moves the ball once.
			white.setPosition(GameStateData.instance.whitenewposition.x, GameStateData.instance.whitenewposition.y,
					Align.center);
			EntityMethod2.setPosition(GameStateData.instance.white, GameStateData.instance.whitenewposition);
			GameStateData.instance.whitemove = false;
		}

		// 逻辑球杆
		if (GameStateData.instance.logicShoot) {
			// The flag is cleared before calling shoot, so a shot that shoot rejects for a wrong
			// status is dropped, not retried every frame.
			GameStateData.instance.logicShoot = false;
			shoot(GameStateData.instance.shootProgress, GameStateData.instance.aimpoint.x,
					GameStateData.instance.aimpoint.y);

		}

		// 球停止后结束教程 进入主界面
		if (!tutorialEnded && GameStateData.instance.status == GameStateData.GameStatus.SHOOTING && checkstop()) {
			// Reached on the first frame after a shot at which the physics world has stopped.
			tutorialEnded = true;

			FlurryData.instance.Ftutorial_ball_in();

			// gameid is set both here and inside the runnable, because the runnable may run later
			// than this frame.
			PoolGame.getGame().gameid = 0;

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					PoolGame.getGame().gameid = 0;
					// The next level file is the first entry of levelpath, resolved under
					// levelDir.
					PoolGame.getGame().levelFile = Gdx.files
							.internal(PoolGame.getGame().levelDir + LevelData.instance.levelpath.get(0));
					LevelData.instance.setNUnlock(1);
					PoolGame.getGame().setScreen(MainScreenBase.initMainScreen(true));
				}
			};

			// On a performance level above 1, the screen switch is handed to a black overlay actor
			// added to the game group's stage; otherwise it happens right away.
			if (AssetsValues.performance > 1) {
				Stage stage = gameScreen2.gameGroupSystem.gameGroup.getStage();
				stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(), stage.getHeight(), runnable));
			} else {
				runnable.run();
			}
		}

	}

	int ballinthisround = 0; // 打进多少球

	// 进球事件
	public void onPotBall(Entity white, Entity potted) {

	}

	// 白球撞击他球
	public void doHit(Entity white, Entity other) {

	}

	// 清除捡取球
	public void clearItem() {
		// The entity is removed only if one is held, and the reference is cleared either way, so a
		// second call does nothing.
		if (GameStateData.instance.item != null) {
			getEngine().removeEntity(GameStateData.instance.item);
		}
		GameStateData.instance.item = null;
	}

	// 白球被击打事件
	public void shoot(float power, float x, float y) {

		// 游戏是否允许射球
		GameStateData.instance.onMove = false;
		// Shots are taken only from IDLE or DEAD. onMove is cleared before this check, so it is
		// reset even when the shot is rejected.
		if (GameStateData.instance.status != GameStateData.GameStatus.IDLE
				&& GameStateData.instance.status != GameStateData.GameStatus.DEAD)
			return;

		// For example, with power 0.5 the force f is half of MAX_FORCE. The roll vector is then
		// forceTarget scaled by -aimpoint.y, so an aim y of 0.2 gives a roll opposite the shot at
		// 0.2 of its length. The spin is -f·x/47.15, which is zero when aim x is 0.
		y = -y;
		Config.update(7000);
		float f = power * Config.getBallConfig(true).MAX_FORCE; // 按最大力度换算
		// setLength keeps forceTarget's direction; a zero vector stays zero, so no velocity is
		// applied.
		GameStateData.instance.forceTarget.setLength(f);

		// Copied so that scaling for roll leaves forceTarget, the shot velocity, unchanged.
		Vector2 positionForApplyForce = new Vector2(GameStateData.instance.forceTarget);
		positionForApplyForce.scl(y);

		// 添加动量
		EntityMethod2.setVelocity(GameStateData.instance.white, GameStateData.instance.forceTarget);
		EntityMethod2.setRollVelocity(GameStateData.instance.white, positionForApplyForce);
		EntityMethod2.setRRoll(GameStateData.instance.white, -f * x / 47.15f);

		// 物理世界开始运行
		GameStateData.instance.status = GameStateData.GameStatus.SHOOTING;
		// Setting stillRunning makes checkstop return false until the physics world clears the
		// flag, which is what later ends the tutorial.
		getEngine().getSystem(PhysicalWorldSystem2.class).stillRunning = true;
		ballinthisround = 0;
	}

	// 瞄准目标球
	public void target(Entity ball) {
		// The aim becomes the unit direction from the white ball to the given ball. The shot line
		// is flagged for redraw.
		GameStateData.instance.forceTarget
				.set(EntityMethod2.getComponentPosition(ball)
						.sub(EntityMethod2.getComponentPosition(GameStateData.instance.white)))
				.nor();
		GameStateData.instance.needUpdateShootline = true;
	}

	// 检查球是否停止滚动
	private boolean checkstop() {
		return !getEngine().getSystem(PhysicalWorldSystem2.class).stillRunning;
	}
}
