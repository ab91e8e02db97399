/*
 * Builds and runs one pool table on an Ashley entity engine: the constructor registers four
 * systems, then creates edge, hole, white-ball and ball entities from the shared GameStateData
 * singleton. Once the holes exist, each hole is linked to the cushion edges at its mouth by a
 * fixed index pattern chosen per board ID. In SCORE mode, score marker points are then placed on
 * either side of each mouth. Most game state lives in GameStateData.instance, and the animation
 * methods only convert points and raise flags there. render advances the engine only between start
 * and shutDown, and rollbackGame returns every ball to its saved state.
 */
package com.qs.pool.engine;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.actor.BallData;
import com.qs.pool.actor.pool1.ball.BallGroup;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolBlocker;
import com.qs.pool.component.PoolHole;

import java.util.Map;

public class GameEngine {
	/**
	 * Points at the most recently constructed object; it is assigned before any system or entity
	 * is made, so anything called during construction already sees this object.
	 */
	public static GameEngine instance;
	public final Engine engine;

	private PhysicalWorldSystem2 physicalWorld;
	public GameGroupSystem gameGroupSystem;
	public GameLogicsSystem gameLogics;

	/**
	 * Starts true, so render does nothing until start is called, even though the constructor has
	 * already built every entity.
	 */
	private boolean shutdown = true;

	public GameEngine(GameGroup gameGroup, Group topGroup, Group bottomGroup, GameLogicsSystem.StateListener listener) {
		instance = this;
		GameStateData.instance.tutostate = -1;
		engine = new Engine();
		// Systems must exist before entities, because initEntities passes gameLogics into ball
		// creation.
		initSystems(gameGroup, topGroup, bottomGroup, listener);
		initEntities();
		// The computed force target is the default aim; in GENERAL mode a stored level angle
		// replaces its direction below.
		gameLogics.cacuNewForceTarget();
		if (GameStateData.instance.gameMode == GameStateData.GameMode.GENERAL) {
			float angle = loadLevelAngle();
			// -1 is loadLevelAngle's not-found value, so a stored angle of exactly -1 is also
			// ignored.
			if (angle != -1) {
				// setAngle takes degrees and keeps the vector's length, so nor is still needed to
				// leave a unit direction; for example, a stored 90 gives (0, 1).
				GameStateData.instance.forceTarget.setAngle(angle).nor();

			}
		}
		// Set last, so the shot line is rebuilt from the final force target.
		GameStateData.instance.needUpdateShootline = true;
	}

	/**
	 * Per board ID, fills three lists from GameStateData.instance.edges: onBlockersA and
	 * onBlockersB, whose entries go two of each into every hole's HoleEdge, and holeEdgeIndexs,
	 * the edge indices read two per hole by the loop at the end. The skip values in each branch
	 * encode where that board's holes sit in the edge list. They must match the edge layout
	 * exactly, or the HoleEdge pairs and the hole blockers pick the wrong cushions.
	 */
	private void initHoleAngles() {
		// 初始化球袋角度
		String boardFileName = PoolBase.getBase().boardFile.name();
		// The ID is the part of the board file name before the first underscore; for example, a
		// name starting with 12_ gives "12".
		String boardID = boardFileName.split("_")[0];
		Array<Entity> onBlockersA = new Array<Entity>();
		Array<Entity> onBlockersB = new Array<Entity>();
		int holeCount = GameStateData.instance.holes.size;

		// 台边数量
		int edgeCount = GameStateData.instance.edges.size;
		Array<Integer> holeEdgeIndexs = new Array<Integer>();
		GameStateData.instance.holeAngles.clear();
		// Worked trace for these boards. A gets edgeCount-2, then 5, 8, 11 and so on. B and
		// holeEdgeIndexs get edgeCount-1, then 4, 6, 7, 9, 10, 12, 13, because each marked index
		// skips the next edge. Hole 0 therefore pairs inner edges edgeCount-1 and 4 with outer
		// edges edgeCount-2 and 5. Hole 1 pairs 6 and 7 with 5 and 8, so neighbouring holes share
		// an outer edge.
		if (boardID.equals("0") || boardID.equals("1") || boardID.equals("3") || boardID.equals("8")) {
			// Hole 0 wraps around the end of the edge list, so its first edges come from the last
			// two indices.
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			for (int i = 5; i < edgeCount; i += 3) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
			}
			for (int i = 4; i < edgeCount - 1; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 4 || i == 7 || i == 10 || i == 13 || i == 16 || i == 19)
					i++;
			}
			int k = 0;
			// k advances by two, so each hole takes its own pair from B, while i advances A by
			// one, so neighbours share an A entry.
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(i), onBlockersA.get(i + 1), onBlockersB.get(k), onBlockersB.get(k + 1)));
				k = k + 2;
			}

		} else if (boardID.equals("2")) {
			// Same scheme as boards 0, 1, 3 and 8 with three more skip points; here 2 * i plays
			// the role of k.
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			for (int i = 5; i < edgeCount; i += 3) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
			}
			for (int i = 4; i < edgeCount - 1; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 4 || i == 7 || i == 10 || i == 13 || i == 16 || i == 19 || i == 22 || i == 25 || i == 28) {
					i++;
				}
			}
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(i), onBlockersA.get(i + 1), onBlockersB.get(2 * i), onBlockersB.get(2 * i + 1)));
			}
		} else if (boardID.equals("4")) {
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			for (int i = 5; i < edgeCount;) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
				if (i == 11 || i == 15) {
					i++;
				} else {
					i = i + 3;
				}
			}
			for (int i = 4; i < edgeCount - 1; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 10 || i == 14) {
					i = i + 2;
				} else {
					if (i == 4 || i == 7 || i == 18 || i == 21 || i == 24 || i == 27) {
						i++;
					}
				}
			}
			// The A and B lists do not advance in step on this board: when j reaches 2 or 4 it
			// jumps by two, so the following hole uses A entries two places further on.
			int j = 0, k = 0;
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(j), onBlockersA.get(j + 1), onBlockersB.get(k), onBlockersB.get(k + 1)));
				if (j == 2 || j == 4) {
					j = j + 2;
				} else {
					j++;
				}
				k = k + 2;
			}

		} else if (boardID.equals("5")) {
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			for (int i = 5; i < edgeCount; i += 3) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
				if (i == 8 || i == 15 || i == 25 || i == 32) {
					i++;
				}
			}
			for (int i = 4; i < edgeCount - 1; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				// The fivefold i++ at 7, 14, 24 and 31 plus the loop's own step jumps B from 7 to
				// 13, so edges 8 to 12 are never a hole's inner edge.
				if (i == 4 || i == 21) {
					i++;
				} else {
					if (i == 7 || i == 14 || i == 24 || i == 31) {
						i++;
						i++;
						i++;
						i++;
						i++;
					}
				}
			}
			int j = 0, k = 0;
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(j), onBlockersA.get(j + 1), onBlockersB.get(k), onBlockersB.get(k + 1)));
				if (j == 0 || j == 5) {
					j++;
				} else {
					j = j + 2;
				}
				k = k + 2;
			}
		} else if (boardID.equals("6")) {
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			for (int i = 5; i < edgeCount;) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
				if (i == 5) {
					i++;
				} else {
					i = i + 3;
				}
			}
			for (int i = 4; i < edgeCount - 1; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 4) {
					i = i + 2;
				} else {
					if (i == 8 || i == 11 || i == 14 || i == 17 || i == 20 || i == 23 || i == 26) {
						i++;
					}
				}
			}
			// j jumps from 0 to 2 because A holds both 5 and 6 on this board: hole 0 takes
			// edgeCount-2 and 5, and hole 1 takes 6 and 9 around inner edges 7 and 8.
			int j = 0, k = 0;
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(j), onBlockersA.get(j + 1), onBlockersB.get(k), onBlockersB.get(k + 1)));
				if (j == 0) {
					j = j + 2;
				} else {
					j++;
				}
				k = k + 2;
			}
		} else if (boardID.equals("7")) {
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			for (int i = 5; i < edgeCount;) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
				if (i == 11 || i == 24) {
					i++;
				} else {
					i = i + 3;
				}
			}
			for (int i = 4; i < edgeCount - 1; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				// These two tests are separate: at 10 and 23, i first grows by two, and the second
				// test then sees 12 or 25, neither of which is listed, so the skips never stack.
				if (i == 10 || i == 23) {
					i = i + 2;
				}
				if (i == 4 || i == 7 || i == 14 || i == 17 || i == 20 || i == 27) {
					i++;
				}
			}
			int j = 0, k = 0;
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(j), onBlockersA.get(j + 1), onBlockersB.get(k), onBlockersB.get(k + 1)));
				if (j == 2 || j == 7) {
					j = j + 2;
				} else {
					j++;
				}
				k = k + 2;
			}
		} else if (boardID.equals("9")) {
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			for (int i = 5; i < edgeCount;) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
				if (i == 8 || i == 11 || i == 16 || i == 19 || i == 27 || i == 30 || i == 35 || i == 38) {
					i = i + 2;
				} else if (i == 10 || i == 18 || i == 29 || i == 37) {
					i++;
				} else {
					i = i + 3;
				}
			}
			for (int i = 4; i < edgeCount - 1; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 4 || i == 23) {
					i++;
				} else {
					if (i == 7 || i == 11 || i == 15 || i == 19 || i == 26 || i == 30 || i == 34 || i == 38) {
						i = i + 2;
					}
				}
			}
			int j = 0, k = 0;
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(j), onBlockersA.get(j + 1), onBlockersB.get(k), onBlockersB.get(k + 1)));
				if (j == 0 || j == 9) {
					j++;
				} else {
					j = j + 2;
				}
				k = k + 2;
			}
		} else if (boardID.equals("10")) {
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			for (int i = 5; i < edgeCount;) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
				if (i == 5 || i == 14 || i == 23 || i == 32) {
					i++;
					i++;
				} else if (i == 10 || i == 19 || i == 28 || i == 37) {
					i++;
				} else {
					i = i + 3;
				}
			}
			for (int i = 4; i < edgeCount - 1; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 4 || i == 13 || i == 22 || i == 31) {
					i = i + 3;
				} else {
					if (i == 9 || i == 18 || i == 27 || i == 36) {
						i = i + 2;
					}
				}
			}
			// j indexes both A and B and steps by two, so hole i uses entries 2i and 2i+1 of each
			// list.
			int j = 0;
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(j), onBlockersA.get(j + 1), onBlockersB.get(j), onBlockersB.get(j + 1)));

				j = j + 2;

			}
		} else if (boardID.equals("11")) {
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			for (int i = 5; i < edgeCount; i += 3) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
			}
			for (int i = 4; i < edgeCount - 1; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 4 || i == 7 || i == 10 || i == 13 || i == 16 || i == 19 || i == 22 || i == 25) {
					i++;
				}
			}
			int k = 0;
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(i), onBlockersA.get(i + 1), onBlockersB.get(k), onBlockersB.get(k + 1)));
				// Holes 2 and 6 on this board get angleCos forced to -1, replacing the value the
				// new HoleEdge holds.
				if (i == 2 || i == 6) {
					GameStateData.instance.holeAngles.get(i).angleCos = -1.0f;
				}
				k = k + 2;
			}
		} else if (boardID.equals("12")) {
			// This board seeds both lists with edge edgeCount-12 and limits both loops to indices
			// below it; the tail edges are appended by hand afterwards.
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 12));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 12));
			holeEdgeIndexs.add(edgeCount - 12);

			for (int i = 4; i < edgeCount - 12;) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
				if (i == 4 || i == 17) {
					i = i + 3;
					i++;
				} else {
					if (i == 8 || i == 16 || i == 21) {
						i++;
					} else {
						if (i == 9 || i == 14 || i == 22) {
							i = i + 2;
						} else {
							i = i + 3;
						}
					}
				}

			}
			// indexEdge walks to edgeCount-2, edgeCount-11, edgeCount-7 and edgeCount-6, the same
			// four edges that B and holeEdgeIndexs receive after the next loop.
			int indexEdge = edgeCount - 1;
			onBlockersA.add(GameStateData.instance.edges.get(indexEdge - 1));
			indexEdge = indexEdge - 10;
			onBlockersA.add(GameStateData.instance.edges.get(indexEdge));
			indexEdge = indexEdge + 4;
			onBlockersA.add(GameStateData.instance.edges.get(indexEdge));
			indexEdge = indexEdge + 1;
			onBlockersA.add(GameStateData.instance.edges.get(indexEdge));
			for (int i = 4; i < edgeCount - 12; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 4 || i == 17) {
					i = i + 3;
				} else {
					if (i == 9 || i == 13 || i == 22 || i == 26) {
						i = i + 2;
					}
				}
			}
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 2));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 11));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 7));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 6));
			int k = 0;
			int temp2 = edgeCount - 2;
			int temp11 = edgeCount - 11;
			int temp7 = edgeCount - 7;
			int temp6 = edgeCount - 6;
			holeEdgeIndexs.add(temp2);
			holeEdgeIndexs.add(temp11);
			holeEdgeIndexs.add(temp7);
			holeEdgeIndexs.add(temp6);
			// As on boards 10 and 13, one counter k indexes both A and B.
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(k), onBlockersA.get(k + 1), onBlockersB.get(k), onBlockersB.get(k + 1)));
				k = k + 2;
			}

		} else if (boardID.equals("13")) {
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			for (int i = 5; i < edgeCount;) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
				if (i == 5 || i == 24) {
					i++;
					i++;
				} else if (i == 10 || i == 14 || i == 15 || i == 16 || i == 20 || i == 29 || i == 33 || i == 34 || i == 35
						|| i == 39) {
					i++;
				} else {
					i = i + 3;
				}
			}
			for (int i = 4; i < edgeCount - 1; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 4 || i == 23) {
					i++;
					i++;
					i++;
				} else {
					if (i == 9 || i == 19 || i == 28 || i == 38) {
						i++;
						i++;
					} else {
						if (i == 13 || i == 16 || i == 32 || i == 35) {
							i++;
						}
					}
				}

			}
			int j = 0;
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(j), onBlockersA.get(j + 1), onBlockersB.get(j), onBlockersB.get(j + 1)));
				j = j + 2;
			}
		} else if (boardID.equals("14")) {
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			for (int i = 5; i < edgeCount; i += 3) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
				if (i == 5 || i == 15 || i == 25 || i == 35) {
					i++;
				}
			}
			// i advances only inside the body: by six at the four marked starts, by one at the
			// listed indices, and by two otherwise.
			for (int i = 4; i < edgeCount - 1;) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 4 || i == 14 || i == 24 || i == 34) {
					i++;
					i++;
					i++;
					i++;
					i++;
					i++;
				} else {
					if (i == 10 || i == 13 || i == 20 || i == 23 || i == 30 || i == 33 || i == 40) {
						i++;
					} else {

						i++;
						i++;
					}
				}

			}
			int j = 0, k = 0;
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(j), onBlockersA.get(j + 1), onBlockersB.get(k), onBlockersB.get(k + 1)));
				if (j == 0 || j == 3 || j == 6 || j == 9) {
					j = j + 2;
				} else {
					j++;
				}

				k = k + 2;
			}
		} 
		else if (boardID.equals("16")) {
			
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			for (int i = 5; i < edgeCount;) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
				if (i == 11 || i == 16 || i == 30 || i == 35) {
					i = i + 2;
				} else {
					i = i + 3;
				}
			}
			
			for (int i = 4; i < edgeCount - 1; i++) {
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 4 || i == 7 ) {
					i++;
				}else if (i == 20 || i == 23 || i == 26 ||i == 39 ) {
					i++;
				}
				else {
					if (i == 10 || i == 15 || i == 29 || i == 34 ) {
						i++;
						i++;
						i++;
					}
				}
				
				
			}
			int j = 0, k = 0;
			
			for (int i = 0; i < holeCount; i++) {
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(j), onBlockersA.get(j + 1), onBlockersB.get(k), onBlockersB.get(k + 1)));
				if (j == 2 || j == 4 || j == 9 || j == 11 ) {
					j = j + 2;
				} else {
					j++;
				}

				k = k + 2;
			}
		}
		else if (boardID.equals("15")) {
			onBlockersA.add(GameStateData.instance.edges.get(edgeCount - 2));
			onBlockersB.add(GameStateData.instance.edges.get(edgeCount - 1));
			holeEdgeIndexs.add(edgeCount - 1);
			for (int i = 5; i < edgeCount; i += 3) {
				onBlockersA.add(GameStateData.instance.edges.get(i));
				
			}
			for (int i = 4; i < edgeCount - 1; i++) {
				
				onBlockersB.add(GameStateData.instance.edges.get(i));
				holeEdgeIndexs.add(i);
				if (i == 4 || i == 7 ) {
					i++;
				} else if (i == 16 || i == 19 ) {
					i++;
				}else if (i == 10 ||  i == 22 ) {
					// Adding four plus the loop's own step jumps from 10 to 15 and from 22 to 27.
					i = i + 4;
				}
				
				
			}
			int j = 0, k = 0;
			for (int i = 0; i < holeCount; i++) {
				System.out.println(j);
				GameStateData.instance.holeAngles.put(i,
						new HoleEdge(onBlockersA.get(j), onBlockersA.get(j + 1), onBlockersB.get(k), onBlockersB.get(k + 1)));
				if (j == 2 || j == 6  ) {
					j = j + 2;
				} else {
					j++;
				}

				k = k + 2;
			}

		}
		
		// Runs for every board: j reads holeEdgeIndexs two entries per hole, and indexA-1 and
		// indexB+1 must be valid edges. For example, on board 0, hole 1 has indexA 6 and indexB 7,
		// so its on-blockers are edges 6 and 7 and its out-blockers are 5 and 8.
		for (int i = 0, j = 0; i < GameStateData.instance.holes.size; i++, j = j + 2) {
			PoolHole hole = GameStateData.instance.holes.get(i).getComponent(PoolHole.class);
			int indexA = holeEdgeIndexs.get(j);
			int indexB = holeEdgeIndexs.get(j + 1);

			// 碰撞bounds
			hole.onBlockers.add(GameStateData.instance.edges.get(indexA).getComponent(PoolBlocker.class));
			hole.onBlockers.add(GameStateData.instance.edges.get(indexB).getComponent(PoolBlocker.class));

			// 非碰撞bounds
			hole.outBlockers.add(GameStateData.instance.edges.get(indexA - 1).getComponent(PoolBlocker.class));
			hole.outBlockers.add(GameStateData.instance.edges.get(indexB + 1).getComponent(PoolBlocker.class));

			// 初始化进袋虚边线
			float lineLength = 70;
			PoolBlocker pag1 = hole.onBlockers.get(0);
			PoolBlocker pag2 = hole.onBlockers.get(1);
			// a is the end of the first mouth edge and b the start of the second, so b - a spans
			// the mouth.
			Vector2 a = new Vector2(pag1.x1, pag1.y1);
			Vector2 b = new Vector2(pag2.x0, pag2.y0);
			hole.interPointers[0] = new Vector2(hole.getPosition());
			// Rotations are counter-clockwise in degrees. For a mouth from a=(0,0) to b=(100,0),
			// -90 gives an offset of (0,-70), -45 about (49.5,-49.5) and -135 about (-49.5,-49.5),
			// each added to the hole centre.
			hole.interPointers[1] = new Vector2(b).sub(a).rotate(-90).nor().setLength(lineLength)
					.add(hole.getPosition());
			hole.interPointers[2] = new Vector2(b).sub(a).rotate(-45).nor().setLength(lineLength)
					.add(hole.getPosition());
			hole.interPointers[3] = new Vector2(b).sub(a).rotate(-135).nor().setLength(lineLength)
					.add(hole.getPosition());
		}

	}
	
	/**
	 * Places score points per hole from the same mouth vector as initHoleAngles, so it needs the
	 * onBlockers that method filled. scoreAniPoint lies 900 units to one side of the mouth and
	 * scorePoint 150 units to the other, and holeDire stores the mouth angle. On board 12, holes 6
	 * and 7 swap both sides.
	 */
	private void initScoreAniPoint() {
		GameStateData.instance.scoreAniPoint.clear();
		// Here the board ID comes from boardData.filepath, not from the board file name used in
		// initHoleAngles.
		String boardFileName = GameStateData.instance.boardData.filepath;
		String boardID = boardFileName.split("_")[0];
		for (int i = 0; i < GameStateData.instance.holes.size; i++) {
			PoolHole hole = GameStateData.instance.holes.get(i).getComponent(PoolHole.class);
			PoolBlocker pag1 = GameStateData.instance.holes.get(i).getComponent(PoolHole.class).onBlockers.get(0);
			PoolBlocker pag2 = GameStateData.instance.holes.get(i).getComponent(PoolHole.class).onBlockers.get(1);
			Vector2 a = new Vector2(pag1.x1, pag1.y1);
			Vector2 b = new Vector2(pag2.x0, pag2.y0);
			Vector2 dire = new Vector2(b).sub(a);
			// Kept as an unrotated copy, because rotate changes dire in place.
			Vector2 dire2 = new Vector2(dire);
			if (boardID.equals("12") && (i == 6 || i == 7)) {
				dire.rotate(270);
			} else {
				dire.rotate(90);
			}
			// For b - a = (100,0), rotating by 90 gives (0,100), scaled to (0,900); the copy later
			// rotates by 270 and scales to (0,-150).
			dire.nor().setLength(900);
			Vector2 tempPoint = new Vector2(hole.getPosition()).add(dire);
			GameStateData.instance.scoreAniPoint.put(hole, tempPoint);

			Vector2 direction = null;
			Vector2 direction1 = new Vector2(pag1.x1, pag1.y1);
			Vector2 direction2 = new Vector2(pag2.x0, pag2.y0);
			// With an x gap of at least 2, the vector runs from the lower-x end to the higher-x
			// end, so angle() falls below 90 or above 270. For example, ends (10,0) and (0,10)
			// give (10,-10) and 315 degrees.
			if (Math.abs(direction1.x - direction2.x) >= 2) {
				if (direction1.x > direction2.x) {
					direction = direction1.sub(direction2);
				} else if (direction1.x < direction2.x) {
					direction = direction2.sub(direction1);
				}
			} else {
				direction = direction2.sub(direction2);
			}
			GameStateData.instance.holeDire.put(hole, direction.angle());
			
			if (boardID.equals("12") && (i == 6 || i == 7)) {
				dire2.rotate(90);
			} else {
				dire2.rotate(270);
			}
			dire2.nor().setLength(150);
			Vector2 tempPoint2 = new Vector2(hole.getPosition()).add(dire2);
			GameStateData.instance.scorePoint.put(hole, tempPoint2);
		}

	}

	/**
	 * Creates the systems and adds them to the Ashley engine in this order. gameLogics receives
	 * this object and the listener, and physicalWorld is kept in a field because rollbackGame
	 * reads its ball map.
	 */
	private void initSystems(GameGroup gameGroup, Group topGroup, Group bottomGroup,
			GameLogicsSystem.StateListener listener) {
		physicalWorld = new PhysicalWorldSystem2();
		gameGroupSystem = new GameGroupSystem(gameGroup, topGroup, bottomGroup);
		gameLogics = new GameLogicsSystem(this, listener);

		PhysicalRenderSystem2 physicalRender = new PhysicalRenderSystem2();
		engine.addSystem(physicalWorld);
		engine.addSystem(gameGroupSystem);
		engine.addSystem(physicalRender);
		engine.addSystem(gameLogics);

	}

	/**
	 * The level file and line both come from gameid: for example, gameid 312 reads file
	 * LevelAngles/3, line index 12, and a line such as x,45.5 returns 45.5. Returns -1 only when
	 * the file is missing.
	 */
	private float loadLevelAngle() {
		String strID = "" + (PoolBase.getBase().gameid / 100);
		String path = "LevelAngles/" + strID;
		FileHandle fh = Gdx.files.internal(path);
		if (fh.exists()) {
			String angles = fh.readString();
			// Both \r\n and lone \r become \n, so split gives exactly one entry per line.
			angles = angles.replaceAll("\r\n", "\n");
			angles = angles.replaceAll("\r", "\n");
			String[] levelAngles = angles.split("\n");
			// A missing line or a line with no comma throws instead of returning -1.
			String currentLevel = levelAngles[PoolBase.getBase().gameid % 100];
			String[] levelDatas = currentLevel.split(",");
			return Float.valueOf(levelDatas[1]);
		}
		return -1;
	}

	/**
	 * Converts the point in place from gameGroup-local to stage coordinates, so the caller's
	 * vector changes, then stores it in GameStateData behind a flag.
	 */
	public void addHandAnim(Vector2 addHandAnimP1) {
		gameGroupSystem.gameGroup.localToStageCoordinates(addHandAnimP1);
		GameStateData.instance.addHandAnim = true;
		GameStateData.instance.addHandAnimP1 = addHandAnimP1;
	}

	/**
	 * Converts every point in place, as addHandAnim does, then counts the granted life and raises
	 * life by one through setLife before setting the flag.
	 */
	public void addLifeAnim(Array<Vector2> addLifeAnimP1) {
		for (Vector2 vector2 : addLifeAnimP1) {

			gameGroupSystem.gameGroup.localToStageCoordinates(vector2);
		}
		GameStateData.instance.getLifeCount++;
		GameStateData.instance.setLife(GameStateData.instance.life + 1);
		GameStateData.instance.addLifeAnim = true;
		GameStateData.instance.addLifeAnimP1 = addLifeAnimP1;
	}

	public void createWhite() {
		// The entity is kept in GameStateData so that recreateWhite can remove and replace it.
		GameStateData.instance.white = EntityCreater2.createWhite2(engine, GameStateData.instance.whitePosition);

	}

	/**
	 * Order matters: initHoleAngles reads the edge and hole lists just filled, and
	 * initScoreAniPoint, run only in SCORE mode, reads the onBlockers that initHoleAngles adds.
	 * Balls come last and need gameLogics from initSystems.
	 */
	public void initEntities() {
		EntityCreater2.createEdges(engine, GameStateData.instance.boardData, GameStateData.instance.edges);
		EntityCreater2.createHoles(engine, GameStateData.instance.boardData, GameStateData.instance.holes);
		initHoleAngles();

		if (GameStateData.instance.gameMode == GameStateData.GameMode.SCORE) {
			initScoreAniPoint();
		}
		createWhite();

		EntityCreater2.createBalls(engine, GameStateData.instance.balls, GameStateData.instance.ballPositions,
				gameLogics);
	}

	public boolean isShutdown() {
		return shutdown;
	}

	/**
	 * The old entity is removed first, so only one white ball stays in the engine; the new one is
	 * built from whiteBallData rather than whitePosition.
	 */
	public void recreateWhite() {
		engine.removeEntity(GameStateData.instance.white);
		GameStateData.instance.white = EntityCreater2.recreateWhite2(engine, GameStateData.instance.whiteBallData);
	}

	/**
	 * Converts both point arrays in place to stage coordinates and hands them, with the entities
	 * to remove, to GameStateData behind a flag; no entity is removed here.
	 */
	public void removeBallAnim(Array<Vector2> removeBallAnimP1, Array<Vector2> removeBallAnimP2,
			Array<Entity> toRemoveEntity) {
		for (Vector2 vector2 : removeBallAnimP1) {
			gameGroupSystem.gameGroup.localToStageCoordinates(vector2);

		}
		for (Vector2 vector2 : removeBallAnimP2) {

			gameGroupSystem.gameGroup.localToStageCoordinates(vector2);
		}

		GameStateData.instance.removeBallAnim = true;
		GameStateData.instance.removeBallAnimP1 = removeBallAnimP1;
		GameStateData.instance.removeBallAnimP2 = removeBallAnimP2;
		GameStateData.instance.toRemoveEntity = toRemoveEntity;
	}

	public void render(float deltaTime) {
		if (shutdown) {
			return;
		}
		// One engine update runs the registered systems for this delta.
		engine.update(deltaTime);
	}

	/**
	 * Restores the previous shot's state: copy balls and pool balls return to their saved state,
	 * and balls missing from physicalWorld's map are rebuilt. The white ball is rebuilt, the aim
	 * point is cleared, and the status goes back to IDLE.
	 */
	public void rollbackGame() {
		// 复制球回到上一位置
		GameStateData.instance.disPlayCopyBalls.clear();
		for (BallGroup ball : GameStateData.instance.copyBalls) {
			ball.toPrePos();
			GameStateData.instance.disPlayCopyBalls.add(ball);
		}
		// A new list keeps the original order and lets rebuilt entities take the place of the old
		// ones without changing balls during the loop.
		Array<Entity> tempBalls = new Array<Entity>();
		for (int i = 0; i < GameStateData.instance.balls.size; i++) {
			Entity e = GameStateData.instance.balls.get(i);
			PoolBall pb = e.getComponent(PoolBall.class);
			pb.setToPre();
			// 物理世界中已没有对应实体的球需重新创建
			if (physicalWorld.poolBallEntityArrayMap.get(pb) == null) {

		
				// The rebuilt ball starts at the saved position with the same ballchoose and quat,
				// and savePre then records this as its own previous state, so a second rollback
				// returns it to the same place.
				BallData newBallData = new BallData(new Vector2(pb.prePos.x,pb.prePos.y), pb.ballchoose, pb.quat);
				Entity ball = EntityCreater2.recreateOneBall(engine, GameStateData.instance.balls, newBallData,
						gameLogics);
				PoolBall newPoolBall = ball.getComponent(PoolBall.class);
				newPoolBall.copyBall = pb.copyBall;
				newPoolBall.savePre();

				// eightBall is a separate reference, so it must follow the new entity.
				if (newPoolBall.ballchoose == 8) {
					
					GameStateData.instance.eightBall = ball;
				}
				// The copy is made fully opaque again, and initialToCopy is re-keyed from the old
				// entity to the new one.
				if (newPoolBall.copyBall != null) {
					pb.copyBall.getColor().a = 1;
					GameStateData.instance.initialToCopy.removeKey(e);
					GameStateData.instance.initialToCopy.put(ball, newPoolBall.copyBall);
				}

				// Re-keying the physics map lets the next rollback find the new PoolBall.
				physicalWorld.poolBallEntityArrayMap.removeKey(pb);
				physicalWorld.poolBallEntityArrayMap.put(newPoolBall, ball);
				// If the aimed-at ball was the replaced entity, onShootBall is pointed at its
				// replacement.
				if (GameStateData.instance.onShootLineBall) {
					if (GameStateData.instance.onShootBall != null && GameStateData.instance.onShootBall.equals(e)) {

						GameStateData.instance.onShootBall = ball;
					}
				}
				 e = ball;
			}
			tempBalls.add(e);
		}
		GameStateData.instance.balls = tempBalls;

		recreateWhite();
		if (PoolGame.getGame() != null) {
			PoolGame.getGame().selectHitRestartCount++;
		}

		GameStateData.instance.aimpoint.set(0, 0);
		GameStateData.instance.status = GameStateData.GameStatus.IDLE;
		if (GameStateData.instance.firstHit) {
			GameStateData.instance.firstEnter = true;
		} else {
			GameStateData.instance.addLightAnim = true;
		}
	}

	/**
	 * Only clears the running state: render stops calling engine.update, but all entities and
	 * systems stay in place until start is called again.
	 */
	public void shutDown() {
		if (!shutdown) {
			shutdown = true;
		}
	}

	public void start() {
		if (shutdown) {
			shutdown = false;
		}
	}

	public void dispose() {
	}

}
