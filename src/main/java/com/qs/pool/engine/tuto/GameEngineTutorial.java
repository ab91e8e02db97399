/*
 * Builds an Ashley engine for the tutorial table and fills the shared GameStateData with a fixed
 * layout: edges, holes, one white ball and the listed other balls. The constructor runs
 * initSystems, then initEntities, then flags the shot line for recalculation. The four systems are
 * added in a fixed order: physics world, game group, physics render, tutorial logic. render
 * advances all of them by one frame.
 */
package com.qs.pool.engine.tuto;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.pool.actor.BallData;
import com.qs.pool.engine.EntityCreater2;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.PhysicalRenderSystem2;
import com.qs.pool.engine.PhysicalWorldSystem2;

public class GameEngineTutorial {

	public final Engine engine;

	public GameGroupSystem gameGroupSystem;
	private PhysicalWorldSystem2 physicalWorld;
	private GameLogicsSystemTutorial gameLogics;

	public GameEngineTutorial(GameGroup gameGroup, Group ui_top, Group tutoTop) {

		engine = new Engine();
		// initSystems has to run first because it assigns gameLogics, which initEntities passes to
		// createBalls; swapping the two calls would hand createBalls a null logic system.
		initSystems(gameGroup, ui_top, tutoTop);
		initEntities();

		GameStateData.instance.needUpdateShootline = true; // 设置需要重新计算位置

	}

	private void initEntities() {

		// 墙壁
		EntityCreater2.createEdges(engine, GameStateData.instance.boardData, GameStateData.instance.edges);

		// 球洞
		EntityCreater2.createHoles(engine, GameStateData.instance.boardData, GameStateData.instance.holes);

		// Fixed tutorial layout: the white ball starts here and the aim points straight along
		// negative x; shoot later rescales this unit direction to the shot force.
		GameStateData.instance.whitePosition.set(2354, 537);
		GameStateData.instance.forceTarget.set(-1, 0);
		// This appends to ballPositions rather than replacing it, so any positions already in the
		// shared list are also turned into balls below.
		GameStateData.instance.ballPositions.add(new BallData(new Vector2(530, 1235), 1));

		// 白球
		createWhite();

		// 其它球
		EntityCreater2.createBalls(engine, GameStateData.instance.balls, GameStateData.instance.ballPositions, gameLogics);

	}

	private void initSystems(GameGroup gameGroup, Group ui_top, Group decotop) {

		physicalWorld = new PhysicalWorldSystem2(); // 物理系统

		gameGroupSystem = new GameGroupSystem(gameGroup, ui_top, decotop); // 游戏主逻辑与UI层渲染系统

		gameLogics = new GameLogicsSystemTutorial(this);

		PhysicalRenderSystem2 physicalRender = new PhysicalRenderSystem2(); // 物理渲染系统

		engine.addSystem(physicalWorld);
		engine.addSystem(gameGroupSystem);
		engine.addSystem(physicalRender);
		engine.addSystem(gameLogics);

	}

	public void createWhite() {
		// The new white entity is kept in GameStateData so the logic system can move it and apply
		// shot velocities to it.
		GameStateData.instance.white = EntityCreater2.createWhite2(engine, GameStateData.instance.whitePosition);
	}

	public void render(float delta) {

		engine.update(delta); // 更新所有ECS系统

	}

	public void dispose() {

	}

}
