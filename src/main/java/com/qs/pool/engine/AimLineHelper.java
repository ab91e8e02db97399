/*
 * Finds where an aiming line first meets something on the table and builds the guide lines from
 * that point. computeAimResult casts a long segment from selfAim through selfFlyPos and tests
 * balls, holes, cushion walls and cushion corners, keeping only the nearest hit. When that hit is
 * a ball, it also derives the struck ball's path and the aiming ball's deflected path, then
 * shortens each with computeAimResult2. computeAimResult3 runs the same nearest-hit search over
 * holes and blockers only. Every circle test goes through LineInterCircle, and results are
 * returned by writing into caller-supplied vectors.
 */
package com.qs.pool.engine;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolBlocker;
import com.qs.pool.component.PoolHole;
import com.qs.pool.component.WhiteComponent;

public class AimLineHelper {
	// 获取Result结果
	public static void computeAimResult(ArrayMap<PoolBall, Entity> ballMap, Array<PoolBall> balls, Array<PoolBlocker> blocker, Array<PoolHole> holes, Vector2 selfAim, Vector2 selfFlyPos, Vector2 corssA, Vector2 corssB,  Vector2 endA) {
		// The segment ends 4000 units past selfFlyPos in the aim direction, so hits beyond the fly
		// position are found too.
		Vector2 endDir = new Vector2(selfFlyPos).sub(selfAim).setLength(4000);// 给个超远距离
		endDir.add(selfFlyPos);

		Vector2 exmA = null;
		Vector2 exmB = null;
		// minLen is one squared distance from selfAim, shared by the ball, hole and blocker loops,
		// so the nearest object overall sets corssA and byBall whatever the loop order.
		float minLen = Float.MAX_VALUE;
		PoolBall targetByW = null;
		boolean byBall = false;
		for (int i = 0; i < balls.size; i++) {
			PoolBall ball = balls.get(i);
			Entity entity = ballMap.get(ball);
			// ballMap must hold an entity for every ball, since the lookup result is dereferenced
			// here.
			if (entity.getComponent(WhiteComponent.class) != null) {
				continue;
			}
			exmA = new Vector2();
			exmB = new Vector2();
			// The circle has twice the ball radius because the line follows the moving ball's
			// centre, which touches an equal-sized ball when the two centres are two radii apart.
			int count = LineInterCircle(selfAim, endDir, new Vector2(ball.x, ball.y), (ball.rad*2) * (ball.rad*2), exmA, exmB);
			if (count >= 1) {
				// sub turns exmA into an offset from selfAim so it can be measured; only a winning
				// point is shifted back with add before it is stored.
				float exmALen = exmA.sub(selfAim).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(selfAim);
					corssA.set(exmA);
					targetByW = ball;
					// corssB lies 4000 units from the contact point, on the line through the
					// struck ball's centre, which is the direction that ball is pushed.
					Vector2 kk = new Vector2(ball.x, ball.y).sub(exmA);
					kk.setLength(4000);
					corssB.set(kk.add(exmA));
					byBall = true;
				}
			}
			if (count >= 2) {
				float exmBLen = exmB.sub(selfAim).len2();
				if (exmBLen < minLen) {
					minLen = exmBLen;
					exmB.add(selfAim);
					corssA.set(exmB);
					targetByW = ball;
					Vector2 kk = new Vector2(ball.x, ball.y).sub(exmB);
					kk.setLength(4000);
					corssB.set(kk.add(exmB));
					byBall = true;
				}
			}
		}
		for (PoolHole hole : holes) {
			exmA = new Vector2();
			exmB = new Vector2();
			int count = LineInterCircle(selfAim, endDir, new Vector2(hole.x, hole.y), hole.rad * hole.rad, exmA, exmB);
			if (count >= 1) {
				float exmALen = exmA.sub(selfAim).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(selfAim);
					corssA.set(exmA);
					corssB.set(exmA);
					endA.set(exmA);
					// Clearing byBall means a hole or blocker nearer than every ball cancels the
					// deflection lines below.
					byBall = false;
				}
			}
			if (count >= 2) {
				float exmBLen = exmB.sub(selfAim).len2();
				if (exmBLen < minLen) {
					minLen = exmBLen;
					exmB.add(selfAim);
					corssA.set(exmB);
					corssB.set(exmB);
					byBall = false;
				}
			}
		}
		for (PoolBlocker item : blocker) {
			exmA = new Vector2();
			Vector2 A = new Vector2(item.x0, item.y0);
			Vector2 B = new Vector2(item.x1, item.y1);
			
			// down is perpendicular to the edge A-B with length 47.15, so A-B shifted by +down and
			// by -down gives two parallel walls, one on each side of the edge.
			Vector2 down = new Vector2(A).sub(B).rotate(90).setLength(47.15f);
			// When LineCross reports a crossing, exmA is read as the crossing point and ranked
			// like the circle hits.
			boolean res = LineCross.get_line_intersection_2_2(selfAim, endDir, new Vector2(A).add(down), new Vector2(B).add(down),  exmA);
			if (res) {
				float exmALen = exmA.sub(selfAim).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(selfAim);
					corssA.set(exmA);
					corssB.set(exmA);
					byBall = false;
				}
			}
			res = LineCross.get_line_intersection_2_2(selfAim, endDir, new Vector2(A).sub(down), new Vector2(B).sub(down), exmA);
			if (res) {
				float exmALen = exmA.sub(selfAim).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(selfAim);
					corssA.set(exmA);
					corssB.set(exmA);
					byBall = false;
				}
			}
			// 拐角
			exmA = new Vector2();
			exmB = new Vector2();
			// Each end of the edge is also tested as a circle with a fixed squared radius, which
			// catches lines passing the open ends of the shifted walls.
			int count = LineInterCircle(selfAim, endDir, new Vector2(item.x0, item.y0), 2223.12255859375, exmA, exmB);
			if (count >= 1) {
				float exmALen = exmA.sub(selfAim).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(selfAim);
					corssA.set(exmA);
					corssB.set(exmA);
					byBall = false;
				}
			}
			if (count >= 2) {
				float exmBLen = exmB.sub(selfAim).len2();
				if (exmBLen < minLen) {
					minLen = exmBLen;
					exmB.add(selfAim);
					corssA.set(exmB);
					corssB.set(exmB);
					byBall = false;
				}
			}

			exmA = new Vector2();
			exmB = new Vector2();
			count = LineInterCircle(selfAim, endDir, new Vector2(item.x1, item.y1), 2223.12255859375, exmA, exmB);
			if (count >= 1) {
				float exmALen = exmA.sub(selfAim).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(selfAim);
					corssA.set(exmA);
					corssB.set(exmA);
					byBall = false;
				}
			}
			if (count >= 2) {
				float exmBLen = exmB.sub(selfAim).len2();
				if (exmBLen < minLen) {
					minLen = exmBLen;
					exmB.add(selfAim);
					corssA.set(exmB);
					corssB.set(exmB);
					byBall = false;
				}
			}
		}
		if (byBall) {
			// aa1 (the approach) and aa2 (the struck ball's direction) both have length 400.
			// dot/400 is the length of aa1's projection onto aa2, and subtracting that projection
			// leaves the part at right angles to the struck path. For example, a 60 degree cut
			// gives dot 80000, a projection of 200 and a remainder of about 346. A dead-on hit
			// gives 160000 and a zero remainder, so endA equals corssA.
			Vector2 aa1 = new Vector2(corssA).sub(selfAim).setLength(400);
			Vector2 aa2 = new Vector2(corssB).sub(corssA).setLength(400);
			float dot = aa1.dot(aa2);
			aa2.setLength(dot / 400f);
			aa1.sub(aa2);
			// Next, corssB is shortened along the struck path, starting 94.3 units ahead and
			// ignoring targetByW. Then endA is shortened from corssA with no ball tests.
			endA.set(corssA).add(aa1);
			// 目标球
			computeAimResult2(balls, blocker, holes, corssA, corssB, 94.3f, targetByW, true);
			// 自己球
			computeAimResult2(balls, blocker, holes, corssA, endA, 0, null, false);
		} else {
			// If nothing was hit, corssA and corssB stay as passed in, and endA takes corssA's
			// value.
			endA.set(corssA);
		}
	}

	/**
	 * Moves selfFlyPos in place to the nearest obstacle on the segment from lineStart to
	 * selfFlyPos. lineStart is selfAim moved extraLen toward selfFlyPos. Balls other than
	 * targetByW are tested only when byBall is true.
	 */
	private static void computeAimResult2(Array<PoolBall> balls, Array<PoolBlocker> blocker, Array<PoolHole> holes, Vector2 selfAim, Vector2 selfFlyPos, float extraLen, PoolBall targetByW, boolean byBall) {
		// 起点沿飞行方向偏移 extraLen
		Vector2 lineStart = new Vector2(selfFlyPos).sub(selfAim).setLength(extraLen).add(selfAim);
		Vector2 exmA = null;
		Vector2 exmB = null;
		float minLen = Float.MAX_VALUE;
		if (byBall) {
			for (int i = 0; i < balls.size; i++) {
				PoolBall ball = balls.get(i);
				if (ball == targetByW) {
					continue;
				}
				exmA = new Vector2();
				exmB = new Vector2();
				int count = LineInterCircle(lineStart, selfFlyPos, new Vector2(ball.x, ball.y), (ball.rad * 2) * (ball.rad * 2), exmA, exmB);
				if (count >= 1) {
					float exmALen = exmA.sub(lineStart).len2();
					if (exmALen < minLen) {
						minLen = exmALen;
						exmA.add(lineStart);
						// Moving selfFlyPos shortens the segment for later tests, but that only
						// drops hits farther than the one already kept.
						selfFlyPos.set(exmA);
					}
				}
				if (count >= 2) {
					float exmBLen = exmB.sub(lineStart).len2();
					if (exmBLen < minLen) {
						minLen = exmBLen;
						exmB.add(lineStart);
						selfFlyPos.set(exmB);
					}
				}
			}
		}
		for (PoolHole hole : holes) {
			exmA = new Vector2();
			exmB = new Vector2();
			int count = LineInterCircle(lineStart, selfFlyPos, new Vector2(hole.x, hole.y), hole.rad * hole.rad, exmA, exmB);
			if (count >= 1) {
				float exmALen = exmA.sub(lineStart).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(lineStart);
					selfFlyPos.set(exmA);
				}
			}
			if (count >= 2) {
				float exmBLen = exmB.sub(lineStart).len2();
				if (exmBLen < minLen) {
					minLen = exmBLen;
					exmB.add(lineStart);
					selfFlyPos.set(exmB);
				}
			}
		}
		for (PoolBlocker item : blocker) {
			exmA = new Vector2();
			Vector2 A = new Vector2(item.x0, item.y0);
			Vector2 B = new Vector2(item.x1, item.y1);
			Vector2 down = new Vector2(A).sub(B).rotate(90).setLength(47.15f);
			boolean res = LineCross.get_line_intersection_2_2(lineStart, selfFlyPos, new Vector2(A).add(down), new Vector2(B).add(down), exmA);
			if (res) {
				float exmALen = exmA.sub(lineStart).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(lineStart);
					selfFlyPos.set(exmA);
				}
			}
			res = LineCross.get_line_intersection_2_2(lineStart, selfFlyPos, new Vector2(A).sub(down), new Vector2(B).sub(down), exmA);
			if (res) {
				float exmALen = exmA.sub(lineStart).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(lineStart);
					selfFlyPos.set(exmA);
				}
			}

			exmA = new Vector2();
			exmB = new Vector2();
			int count = LineInterCircle(lineStart, selfFlyPos, new Vector2(item.x0, item.y0), 2223.12255859375, exmA, exmB);
			if (count >= 1) {
				float exmALen = exmA.sub(lineStart).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(lineStart);
					selfFlyPos.set(exmA);
				}
			}
			if (count >= 2) {
				float exmBLen = exmB.sub(lineStart).len2();
				if (exmBLen < minLen) {
					minLen = exmBLen;
					exmB.add(lineStart);
					selfFlyPos.set(exmB);
				}
			}

			exmA = new Vector2();
			exmB = new Vector2();
			count = LineInterCircle(lineStart, selfFlyPos, new Vector2(item.x1, item.y1), 2223.12255859375, exmA, exmB);
			if (count >= 1) {
				float exmALen = exmA.sub(lineStart).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(lineStart);
					selfFlyPos.set(exmA);
				}
			}
			if (count >= 2) {
				float exmBLen = exmB.sub(lineStart).len2();
				if (exmBLen < minLen) {
					minLen = exmBLen;
					exmB.add(lineStart);
					selfFlyPos.set(exmB);
				}
			}
		}
	}

	// 获取Result结果
	public static void computeAimResult3(PoolBlocker selfBlocker, Array<PoolBlocker> blocker, Array<PoolHole> holes, Vector2 selfAim, Vector2 selfFlyPos, Vector2 out) {
		// Uses the same long segment as computeAimResult and writes the nearest hole, other
		// blocker wall or any blocker corner to out. out is left untouched when nothing is hit.
		Vector2 endDir = new Vector2(selfFlyPos).sub(selfAim).setLength(4000);// 给个超远距离
		endDir.add(selfFlyPos);
		Vector2 exmA = null;
		Vector2 exmB = null;
		float minLen = Float.MAX_VALUE;

		for (PoolHole hole : holes) {
			exmA = new Vector2();
			exmB = new Vector2();
			int count = LineInterCircle(selfAim, endDir, new Vector2(hole.x, hole.y), hole.rad * hole.rad, exmA, exmB);
			if (count >= 1) {
				float exmALen = exmA.sub(selfAim).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(selfAim);
					out.set(exmA);
				}
			}
			if (count >= 2) {
				float exmBLen = exmB.sub(selfAim).len2();
				if (exmBLen < minLen) {
					minLen = exmBLen;
					exmB.add(selfAim);
					out.set(exmB);
				}
			}
		}
		for (PoolBlocker item : blocker) {
			// 自身的边不参与检测，拐角仍然检测
			if (!item.equals(selfBlocker)) {
				exmA = new Vector2();
				Vector2 A = new Vector2(item.x0, item.y0);
				Vector2 B = new Vector2(item.x1, item.y1);
				Vector2 down = new Vector2(A).sub(B).rotate(90).setLength(47.15f);
				boolean res = LineCross.get_line_intersection_2_2(selfAim, endDir, new Vector2(A).add(down), new Vector2(B).add(down), exmA);
				if (res) {
					float exmALen = exmA.sub(selfAim).len2();
					if (exmALen < minLen) {
						minLen = exmALen;
						exmA.add(selfAim);
						out.set(exmA);
					}
				}
				res = LineCross.get_line_intersection_2_2(selfAim, endDir, new Vector2(A).sub(down), new Vector2(B).sub(down), exmA);
				if (res) {
					float exmALen = exmA.sub(selfAim).len2();
					if (exmALen < minLen) {
						minLen = exmALen;
						exmA.add(selfAim);
						out.set(exmA);
					}
				}
			}
			// 拐角
			exmA = new Vector2();
			exmB = new Vector2();
			int count = LineInterCircle(selfAim, endDir, new Vector2(item.x0, item.y0), 2223.12255859375, exmA, exmB);
			if (count >= 1) {
				float exmALen = exmA.sub(selfAim).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(selfAim);
					out.set(exmA);
				}
			}
			if (count >= 2) {
				float exmBLen = exmB.sub(selfAim).len2();
				if (exmBLen < minLen) {
					minLen = exmBLen;
					exmB.add(selfAim);
					out.set(exmB);
				}
			}
			exmA = new Vector2();
			exmB = new Vector2();
			count = LineInterCircle(selfAim, endDir, new Vector2(item.x1, item.y1), 2223.12255859375, exmA, exmB);
			if (count >= 1) {
				float exmALen = exmA.sub(selfAim).len2();
				if (exmALen < minLen) {
					minLen = exmALen;
					exmA.add(selfAim);
					out.set(exmA);
				}
			}
			if (count >= 2) {
				float exmBLen = exmB.sub(selfAim).len2();
				if (exmBLen < minLen) {
					minLen = exmBLen;
					exmB.add(selfAim);
					out.set(exmB);
				}
			}
		}
	}

	/**
	 * 获取直线与圆的交点
	 * 
	 * @param lineStart line start point
	 * @param lineEnd line end point
	 * @param center circle center point
	 * @param circleR_2 circle radius square
	 * @param lineCircleIntersection1 first intersection point
	 * @param lineCircleIntersection2 second intersection point
	 * @return The number of intersection points on the segment
	 */
	private static int LineInterCircle(Vector2 lineStart, Vector2 lineEnd, Vector2 center, double circleR_2, Vector2 lineCircleIntersection1, Vector2 lineCircleIntersection2) {
		// When start and end coincide, len is 0 and dx and dy become NaN, so every later
		// comparison fails and the method returns 0.
		float len = (float) Math.sqrt((lineEnd.x - lineStart.x) * (lineEnd.x - lineStart.x) + (lineEnd.y - lineStart.y) * (lineEnd.y - lineStart.y));
		float dx = (lineEnd.x - lineStart.x) / len;
		float dy = (lineEnd.y - lineStart.y) / len;
		Vector2 Ec = new Vector2();
		Ec.x = center.x - lineStart.x;
		Ec.y = center.y - lineStart.y;
		float a = dx * Ec.x + dy * Ec.y;
		// a is the distance along the line to the foot of the perpendicular from the centre, so d2
		// is the squared radius minus the squared centre-to-line distance, which is the squared
		// half-chord.
		double d2 = circleR_2 - (Ec.x * Ec.x + Ec.y * Ec.y) + a * a;
		if (d2 < 0) {// 圆心到直线的距离大于圆的半径，则圆心到直线的垂足就在圆外
			return 0;
		} else {// 直线与圆相交，则a-f,a+f是到交点的距离
			// For example, start (0,0), end (10,0), centre (5,0) and squared radius 4 give len 10,
			// a 5, f 2, and crossings at (3,0) and (7,0).
			float f = (float) Math.sqrt(d2);
			int jishu = 0;
			float firstLen = a - f;
			// A crossing counts only if its distance lies in [0, len], with a 0.000001 tolerance
			// at each end.
			if (firstLen - 0 > -0.000001f && firstLen - len < 0.000001f) {
				lineCircleIntersection1.x = lineStart.x + dx * firstLen;
				lineCircleIntersection1.y = lineStart.y + dy * firstLen;
				jishu++;
			}
			firstLen = a + f;
			if (firstLen - 0 > -0.000001f && firstLen - len < 0.000001f) {
				// If the nearer crossing was dropped, the farther one fills the first slot. A
				// tangent line, where f is 0, records the same point twice and returns 2.
				if (jishu == 0) {
					lineCircleIntersection1.x = lineStart.x + dx * firstLen;
					lineCircleIntersection1.y = lineStart.y + dy * firstLen;
				} else {
					lineCircleIntersection2.x = lineStart.x + dx * firstLen;
					lineCircleIntersection2.y = lineStart.y + dy * firstLen;
				}
				jishu++;
			}
			return jishu;
		}
	}
}
