/*
 * Represents a line or segment through two points as y = kx + c, with isExist false for vertical
 * lines, whose k and c stay 0. From it callers get perpendicular segments to a point, pairs of
 * parallel lines at a set distance, its length, and inclusive range tests against points,
 * PoolBlocker segments and other segments. Lines built from a point and a slope carry only p1
 * until a caller sets p2.
 */
package com.qs.pool.engine;

import com.badlogic.gdx.math.Vector2;
import com.qs.pool.component.PoolBlocker;

public class StraightLine {

	/* 直线方程y=kx+c */
	public float k;
	public float c;
	/* 直线的两个点坐标 */
	public Vector2 p1;
	public Vector2 p2;
	/**
	 * False for a vertical line; methods branch on it before using k or c.
	 */
	public boolean isExist;

	/**
	 * Copies both points so the caller's vectors can change freely; k must be set before c, since
	 * setC reads k.
	 */
	public StraightLine(Vector2 p1, Vector2 p2) {
		this.p1 = new Vector2(p1.x,p1.y);
		this.p2 = new Vector2(p2.x,p2.y);
		if (p1.x - p2.x != 0) {
			isExist = true;
			setK();
			setC();
		} else {
			// 垂直线
			isExist = false;
		}
	}

	private StraightLine(Vector2 p1, float k) {
		this.p1 = new Vector2(p1.x,p1.y);
		this.k = k;
		isExist = true;
		setC();
	}

	private StraightLine() {
	}

	/**
	 * 计算直线方程的常量k
	 */
	private void setK() {
		// Only called after the constructor has ruled out equal x values, so the divisor is never
		// zero.
		k = (p1.y - p2.y) / (p1.x - p2.x);
	}

	/**
	 * 计算直线方程的常量c
	 */
	private void setC() {
		c = p1.y - k * p1.x;
	}

	/**
	 * 求过点p且垂直于本直线的直线与截距为b的平行线的交点
	 * 
	 * @param b
	 *            平移后的y轴截距
	 * @param p
	 *            指定原点
	 * @param offset
	 *            偏移距离（本直线为水平线时沿y轴偏移）
	 * @return
	 */
	private Vector2 getP(float b, Vector2 p, float offset) {
		// Returns the foot of the perpendicular from p onto y = kx + b. Example: k = 1, p = (0,
		// 0), b = 2 gives perpendicular y = -x, so x = (2 - 0) / (-1 - 1) = -1 and y = 1. A
		// horizontal line has no finite perpendicular slope, so p is moved by offset along y
		// instead.
		StraightLine referDirection = getVerticalLine1(p);
		Vector2 answer = new Vector2();
		if (referDirection != null) {
			answer.x = (b - referDirection.c) / (referDirection.k - k);
			answer.y = k * answer.x + b;
		} else {
			answer.x = p.x;
			answer.y = p.y + offset;
		}
		return answer;
	}

	/**
	 * 制定一条平行于本直线且距离为offset的平行线
	 * 
	 * @param b
	 *            平行线的y轴截距
	 * @param offset
	 *            距离
	 * @return
	 */
	private StraightLine getESParallelLine(float b, float offset) {
		// Keeps slope k with intercept b; its ends are p1 and p2 projected onto it, so it spans
		// the same stretch as this segment.
		StraightLine straightLine = new StraightLine();
		straightLine.k = k;
		straightLine.c = b;
		straightLine.p1 = getP(b, p1, offset);
		straightLine.p2 = getP(b, p2, offset);
		straightLine.isExist = true;
		return straightLine;
	}

	/**
	 * 创建一条以originalPoint为起点，垂直于本直线的射线
	 * 
	 * @param originalPoint
	 *            起点
	 * @return 本直线为水平线时返回null
	 */
	private StraightLine getVerticalLine1(Vector2 originalPoint) {
		// A vertical line gives a horizontal line through the point, a sloped line gives slope
		// -1/k, and a horizontal line gives null because a vertical line has no y = kx + c form.
		StraightLine vertical = null;
		if (!isExist) {
			vertical = new StraightLine(originalPoint, 0f);
		} else {
			if (k != 0f) {
				vertical = new StraightLine(originalPoint, -1 / k);
			}
		}
		return vertical;
	}

	/**
	 * 创建一条以指定点为起点，垂直于本直线的线段（线段的另一个点为垂足）
	 * 
	 * @param p
	 * @return
	 */
	public StraightLine getVerticalLine2(Vector2 p) {
		// The result runs from p to the foot of the perpendicular. Example: for y = x and p = (2,
		// 0), x = (0 - 2) / (-1 - 1) = 1, so the foot is (1, 1).
		StraightLine answer = getVerticalLine1(new Vector2(p.x,p.y));
		if (answer != null) {
			if (answer.k != 0f) {
				// 一般情况，求两直线交点作为垂足
				float x = (c - answer.c) / (answer.k - k);
				Vector2 dot2 = new Vector2(x, k * x + c);
				answer.p2 = dot2;
			} else {
				// 本直线为垂直线，垂足与p等高
				answer.p2 = new Vector2(p1.x, p.y);
			}
		} else {
			// 本直线为水平线
			answer = new StraightLine(p, new Vector2(p.x, p1.y));
		}
		return answer;
	}

	/**
	 * 指定一组平行线，该组平行包含本直线，并且他们相距离为offset
	 * 
	 * @param offset
	 * @return 返回一个长度为2的数组，保存了平行线，如果本直线为垂直线，则返回沿x轴左右平移offset的两条垂直线
	 */
	public StraightLine[] getESParallelLines(float offset) {
		StraightLine[] parallel = new StraightLine[2];
		if (isExist) {
			// Lines a distance d apart differ in intercept by d·√(k² + 1): offset 1 gives a shift
			// of 1 when k = 0 and about 1.414 when k = 1.
			float b1 = (float) (c + Math.sqrt(Math.pow(k, 2) + 1) * offset);
			float b0 = (float) (c - offset * Math.sqrt(Math.pow(k, 2) + 1));
			// The sign of offset is flipped because the smaller intercept lies on the negative
			// side, which matters only for the horizontal fallback in getP.
			parallel[0] = getESParallelLine(b0, offset * -1);
			parallel[1] = getESParallelLine(b1, offset);
		} else {
			// Vertical lines shift along x; here index 0 is the +offset side, unlike the sloped
			// branch where it is the lower intercept.
			parallel[0] = new StraightLine(new Vector2(p1.x + offset, p1.y),
					new Vector2(p2.x + offset, p2.y));
			parallel[1] = new StraightLine(new Vector2(p1.x - offset, p1.y),
					new Vector2(p2.x - offset, p2.y));
		}
		return parallel;
	}

	/**
	 * 获取直线长度
	 * 
	 * @return
	 */
	public float getLength() {
		// Copies keep p1 intact, since Vector2.sub changes the vector it is called on.
		Vector2 vector1 = new Vector2(p1.x, p1.y);
		Vector2 vector2 = new Vector2(p2.x, p2.y);
		return vector1.sub(vector2).len();
	}

	/**
	 * 判断给定点是否在线段上
	 * 
	 * @param p
	 * @return
	 */
	public boolean isInStraightLine(Vector2 p) {
		// Tests only one coordinate against the endpoints' range, inclusive: y unless the line is
		// horizontal, then x. It never checks p against the line equation.
		if (k != 0f || !isExist) {
			// 不是水平线
			if (p1.y<p2.y&&p.y >= p1.y && p.y <= p2.y||p1.y>p2.y&&p.y <= p1.y && p.y >= p2.y) {
				return true;
			} else {
				return false;
			}
		} else {
			// 若为水平线则判断x
			if (p1.x<p2.x&&p.x >= p1.x && p.x <= p2.x||p1.x>p2.x && p.x <= p1.x && p.x >= p2.x) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Builds the blocker segment from (x0, x1) to (y0, y1). Parallel sloped lines match only when
	 * they coincide; crossing sloped lines resolve only when one is horizontal, by testing its y
	 * against the other's y range, and other slope pairs give false.
	 */
	public boolean havePoint(PoolBlocker poolBlocker) {
		Vector2 start = new Vector2(poolBlocker.x0,poolBlocker.x1);
		Vector2 end = new Vector2(poolBlocker.y0,poolBlocker.y1);
		StraightLine line = new StraightLine(start, end);
		if(isExist&&line.isExist){
			if (k == line.k) {
				if (c == line.c) {
					return true;
				} else {
					return false;
				}
			} else {
				if (k == 0f) {
					if (line.p1.y > line.p2.y) {
						if (p1.y >= line.p2.y && p1.y <= line.p1.y) {
							return true;
						} else {
							return false;
						}
					} else if (line.p1.y < line.p2.y) {
						if (p1.y >= line.p1.y && p1.y <= line.p2.y) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else if (line.k == 0f) {
					if (p1.y < p2.y) {
						if (line.p1.y >= p1.y && line.p1.y <= p2.y) {
							return true;
						} else {
							return false;
						}
					} else if (p1.y > p2.y) {
						if (line.p1.y >= p2.y && line.p1.y <= p1.y) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}else if(!isExist&&!line.isExist){
			// Vertical lines meet only on the same x, whatever their y ranges.
			if(p1.x==line.p1.x){
				return true;
			}else{
				return false;
			}
		}else{
			// vertical为非垂直的那条线，x为垂直线的横坐标
			StraightLine vertical=null;
			float x;
			if(line.isExist){
				vertical=line;
				x=p1.x;
			}else{
				vertical=this;
				x=line.p1.x;
			}
			if(vertical.p1.x>vertical.p2.x){
				if(x>=vertical.p2.x&&x<=vertical.p1.x){
					return true;
				}else{
					return false;
				}
			}else if(vertical.p1.x<vertical.p2.x){
				if(x>=vertical.p1.x&&x<=vertical.p2.x){
					return true;
				}else{
					return false;
				}
			}
		}
		return false;
	}
	
	
	
	
	/**
	 * Inclusive segment intersection. Collinear sloped segments overlap when an endpoint of the
	 * one with the shorter x extent lies in the other's x range. Otherwise the crossing x must lie
	 * in both x ranges: (0,0)-(2,2) against (0,2)-(2,0) gives x = (0 - 2) / (-1 - 1) = 1, so they
	 * intersect.
	 */
	public boolean isIntersect(StraightLine line) {
		if (this.isExist && line.isExist) {
			if (k == line.k) {
				if (c != line.c) {
					return false;
				} else {
					if (Math.abs(p1.x - p2.x) > Math.abs(line.p1.x
							- line.p2.x)) {
						if (p1.x > p2.x) {
							if (line.p1.x >= p2.x && line.p1.x <= p1.x) {
								return true;
							}

							if (line.p2.x >= p2.x && line.p2.x <= p1.x) {
								return true;
							}
						}

						if (p1.x < p2.x) {
							if (line.p1.x >= p1.x && line.p1.x <= p2.x) {
								return true;
							}

							if (line.p2.x >= p1.x && line.p2.x <= p2.x) {
								return true;
							}
						}

						return false;
					} else if (Math.abs(p1.x - p2.x) < Math.abs(line.p1.x
							- line.p2.x)) {
						if (line.p1.x > line.p2.x) {
							if (p1.x >= line.p2.x && p1.x <= line.p1.x) {
								return true;
							}

							if (p2.x >= line.p2.x && p2.x <= line.p1.x) {
								return true;
							}
						}

						if (line.p1.x < line.p2.x) {
							if (p1.x >= line.p1.x && p1.x <= line.p2.x) {
								return true;
							}

							if (p2.x >= line.p1.x && p2.x <= line.p2.x) {
								return true;
							}
						}

						return false;
					} else
						return p1.x == line.p1.x || p1.x == line.p2.x;
				}
			}

			float intersectX = (c - line.c) / (line.k - k);
			if ((line.p1.x > line.p2.x && intersectX >= line.p2.x && intersectX <= line.p1.x)
					|| (line.p1.x < line.p2.x && intersectX >= line.p1.x && intersectX <= line.p2.x)) {
				return ((p1.x > p2.x && intersectX >= p2.x && intersectX <= p1.x) || (p1.x < p2.x
						&& intersectX >= p1.x && intersectX <= p2.x));
			}
			return false;
		}

		// One vertical segment: the sloped line's y at that x must fall in the vertical segment's
		// y range, and that x in the sloped segment's x range.
		if (this.isExist && !line.isExist) {
			float pointY = k * line.p1.x + c;

			if ((line.p1.y > line.p2.y && pointY >= line.p2.y && pointY <= line.p1.y)
					|| (line.p1.y < line.p2.y && pointY >= line.p1.y && pointY <= line.p2.y)) {
				return (p1.x > p2.x && line.p1.x <= p1.x && line.p1.x >= p2.x)
						|| (p1.x < p2.x && line.p1.x >= p1.x && line.p1.x <= p2.x);
			}
			return false;
		}

		if (!this.isExist && line.isExist) {
			float pointY = line.k * p1.x + line.c;
			if ((p1.y > p2.y && pointY >= p2.y && pointY <= p1.y)
					|| (p1.y < p2.y && pointY <= p2.y && pointY >= p1.y)) {
				return (line.p1.x > line.p2.x && p1.x <= line.p1.x && p1.x >= line.p2.x)
						|| (line.p1.x < line.p2.x && p1.x >= line.p1.x && p1.x <= line.p2.x);
			}
			return false;
		}

		// Both vertical: they need the same x, then overlap is tested on y the way the collinear
		// case tests x.
		if (p1.x == line.p1.x) {
			if (Math.abs(p1.y - p2.y) > Math.abs(line.p1.y - line.p2.y)) {
				if (p1.y > p2.y) {
					if (line.p1.y >= p2.y && line.p1.y <= p1.y)
						return true;

					if (line.p2.y >= p2.y && line.p2.y <= p1.y)
						return true;
				}

				if (p1.y < p2.y) {
					if (line.p1.y >= p1.y && line.p1.y <= p2.y)
						return true;

					if (line.p2.y >= p1.y && line.p2.y <= p2.y)
						return true;
				}

				return false;
			} else if (Math.abs(p1.y - p2.y) < Math.abs(line.p1.y
					- line.p2.y)) {
				if (line.p1.y > line.p2.y) {
					if (p1.y >= line.p2.y && p1.y <= line.p1.y)
						return true;

					if (p2.y >= line.p2.y && p2.y <= line.p1.y)
						return true;
				}

				if (line.p1.y < line.p2.y) {
					if (p1.y >= line.p1.y && p1.y <= line.p2.y)
						return true;

					if (p2.y >= line.p1.y && p2.y <= line.p2.y)
						return true;
				}

				return false;
			} else
				return p1.y == line.p1.y || p1.y == line.p2.y;
		}
		return false;
	}
	
	
}
