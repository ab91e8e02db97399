/*
 * Builds the Ashley engine for challenge play. It registers four systems, creates the edges,
 * holes, white ball and numbered balls from GameStateData, and then sets the opening aim direction
 * according to gameid. The anim methods convert the given points from game-group local coordinates
 * to stage coordinates in place, then store them in GameStateData with a raised flag. render
 * drives the engine each frame until shutdown is set.
 */
package com.qs.pool.engine.challenge;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.qs.pool.PoolBase;
import com.qs.pool.engine.EntityCreater2;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.PhysicalRenderSystem2;
import com.qs.pool.engine.PhysicalWorldSystem2;

public class GameEngineChallenge {

	public static GameEngineChallenge instance;

	/** ÒıÇæ*/
	public final Engine engine;

	public GameGroupSystem gameGroupSystem;

	private PhysicalWorldSystem2 physicalWorld;
	
	public GameLogicsSystemChallenge gameLogics;

	public boolean shutdown = false;

	public GameEngineChallenge(GameGroup gameGroup, Group guiGroupUpper, Group guiGroupLower) {
		// The static reference is assigned before any system or entity is built, so it already
		// points here while they are created.
		instance = this;

		GameStateData.instance.tutostate = -1;

		engine = new Engine();

		initSystems(gameGroup, guiGroupUpper, guiGroupLower);

		// This must follow initSystems, because createBalls is handed gameLogics, which is still
		// null until initSystems has run.
		initEntities();

		gameLogics.cacuNewForceTarget();
		
		// For gameid 6 and 35, the target computed just above is replaced by a fixed or ranged
		// angle.
		if(PoolBase.getBase().gameid == 6){
			// Ïòµ¼¹Ø,Ò»±ß·´µ¯
			float angle = MathUtils.random(25f, 30f) * MathUtils.randomSign();
			GameStateData.instance.forceTarget.setAngle(angle).nor();
		}else if(PoolBase.getBase().gameid == 35){
			// Ö±½Ó´ò
			GameStateData.instance.forceTarget.setAngle(102).nor();
		}else{
			// ×®×®
			gameLogics.cacuNewForceTarget();
		}

		// Set only after forceTarget has its final value for this setup.
		GameStateData.instance.needUpdateShootline = true;
	}

	public void initEntities() {
		// ´´½¨±ß¿ò
		EntityCreater2.createEdges(engine, GameStateData.instance.boardData, GameStateData.instance.edges);

		// ´´½¨¶´
		EntityCreater2.createHoles(engine, GameStateData.instance.boardData, GameStateData.instance.holes);

		// ´´½¨Ö÷ÇòÍâ¹Û
		createWhite();

		// ´´½¨ÊıÇò
		EntityCreater2.createBalls(engine, GameStateData.instance.balls, GameStateData.instance.ballPositions, gameLogics);
	}

	/**
	 * gameLogics is built with this engine object; its own gameLogics field is not assigned until
	 * that constructor returns.
	 */
	private void initSystems(GameGroup gameGroup, Group guiGroupUpper, Group guiGroupLower) {
		// »ù´¡Îïµî,
		physicalWorld = new PhysicalWorldSystem2();

		// ¹Ò¸öÍâ¹Û
		gameGroupSystem = new GameGroupSystem(gameGroup, guiGroupUpper, guiGroupLower);

		// ÓÎÏ·×ßÎª
		gameLogics = new GameLogicsSystemChallenge(this);

		// ÎïÀíÊÀ½ç äÖÈ¾
		PhysicalRenderSystem2 physicalRender = new PhysicalRenderSystem2();

		engine.addSystem(/* ³õÊ¼»¯£¬ÎïÀíÄ£Äâ&äÖÈ¾£¬´íÎó¼ì²â */physicalWorld);
		engine.addSystem(/* ³õÊ¼»¯£¬³õÊ¼¶¯Ğ§£¬¶àÍæ·¨Í¬Ê±ÍêÃÀ½ÓÈë */gameGroupSystem);
		engine.addSystem(/* ÎïÀíÊÀ½ç³õÊ¼»¯ wrold shaperenderer batch */physicalRender);
		engine.addSystem(/* ×ßÎª£¬½øÈë£¬¸ø¶¨ĞşÔØÊ±¼ä£¬ĞèÒª½øĞĞµÄ¶¯Ğ§£¬Íæ¼ÒÊäÈë´¦Àí£¬½øÈë½áÊøºóÊÂ¼şÁ÷48Ìõ */gameLogics);
	}

	public void render(float delta) {
		// Once shutdown is true, engine updates stop for good, because nothing here clears it.
		if (shutdown) {
			return;
		}

		engine.update(delta);
	}

	public void createWhite() {
		GameStateData.instance.white = EntityCreater2.createWhite2(engine, GameStateData.instance.whitePosition);
	}

	/**
	 * The caller's Vector2 objects are changed in place, and the same Array is stored, so it
	 * should not be reused afterwards.
	 */
	public void addLifeAnim(Array<Vector2> addLifeAnimP1) {
		for (Vector2 point : addLifeAnimP1) {
			gameGroupSystem.gameGroup.localToStageCoordinates(point);
		}

		GameStateData.instance.addLifeAnim = true;
		GameStateData.instance.addLifeAnimP1 = addLifeAnimP1;
	}

	/**
	 * All three collections are stored by reference after their points are converted in place.
	 */
	public void removeBallAnim(Array<Vector2> removeBallAnimP1, Array<Vector2> removeBallAnimP2, Array<Entity> toRemoveEntity) {
		for (Vector2 point : removeBallAnimP1) {
			gameGroupSystem.gameGroup.localToStageCoordinates(point);
		}
		for (Vector2 point : removeBallAnimP2) {
			gameGroupSystem.gameGroup.localToStageCoordinates(point);
		}

		GameStateData.instance.removeBallAnim = true;
		GameStateData.instance.removeBallAnimP1 = removeBallAnimP1;
		GameStateData.instance.removeBallAnimP2 = removeBallAnimP2;
		GameStateData.instance.toRemoveEntity = toRemoveEntity;
	}

	public void addHandAnim(Vector2 addHandAnimP1) {
		// The given vector itself is converted and stored.
		gameGroupSystem.gameGroup.localToStageCoordinates(addHandAnimP1);

		GameStateData.instance.addHandAnim = true;
		GameStateData.instance.addHandAnimP1 = addHandAnimP1;
	}

	public void dispose() {
		
	}

}
