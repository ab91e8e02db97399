/*
 * Static 2D helpers for the pool geometry: the distance from a point to a segment, and the
 * intersection of two infinite lines or of two segments. Each intersection method writes the point
 * into the caller's Vector2 only when it returns true. The Vector2 overloads only unpack
 * coordinates into the float versions.
 */
package com.qs.pool.engine;

import com.badlogic.gdx.math.Vector2;

public class LineCross {

    /*****************************点到线段的最短距离*******************************/
    public static float PointToSegDist(float x, float y, float x1, float y1, float x2, float y2) {
        // Dot product of the segment direction and the vector from x1,y1 to the point; at or below
        // zero the nearest point is x1,y1, which also covers a zero-length segment.
        float cross = (x2 - x1) * (x - x1) + (y2 - y1) * (y - y1);
        if (cross <= 0) return (float) Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));

        float d2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        // Past the squared length the nearest point is x2,y2; otherwise the point is projected:
        // (5,5) on (0,0)-(10,0) gives cross 50, d2 100, r 0.5, foot (5,0) and distance 5.
        if (cross >= d2) return (float) Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));

        float r = cross / d2;
        float px = x1 + (x2 - x1) * r;
        float py = y1 + (y2 - y1) * r;
        return (float) Math.sqrt((x - px) * (x - px) + (py - y) * (py - y));
    }

    //求两点所在的两条直线的交点（不判断交点是否在线段上）
    public static boolean get_line_intersection_1(float p0_x, float p0_y, float p1_x, float p1_y,
                                                  float p2_x, float p2_y, float p3_x, float p3_y, Vector2 intersection) {
        float s10_x = p1_x - p0_x;  //线段1的平移向量
        float s10_y = p1_y - p0_y;

        float s32_x = p3_x - p2_x;  //线段2的平移向量
        float s32_y = p3_y - p2_y;

        float i_x = 0, i_y = 0; //存储交点信息
        // Cross product of the two directions; it is zero for parallel lines or a degenerate
        // segment, which returns false and leaves intersection untouched.
        float denom = s10_x * s32_y - s32_x * s10_y;  //线段平行时，除数为零

        if (denom == 0)
            return false; // Collinear  返回直线没有交点

        float s02_x, s02_y;
        s02_x = p0_x - p2_x;
        s02_y = p0_y - p2_y;

        float t_numer = s32_x * s02_y - s32_y * s02_x;

        // t is the position along the first line: (0,0)-(2,0) against (1,-1)-(1,1) gives denom 4,
        // t_numer 2, t 0.5 and the point (1,0).
        float t = t_numer / denom;
        i_x = p0_x + (t * s10_x); //交点坐标
        i_y = p0_y + (t * s10_y);
        intersection.set(i_x, i_y);

        return true;
    }
    public static boolean get_line_intersection_1_2(Vector2 v0, Vector2 v1, Vector2 v2,Vector2 v3, Vector2 intersection) {
        return get_line_intersection_1(v0.x,v0.y,v1.x,v1.y,v2.x,v2.y,v3.x,v3.y,intersection);
    }

    //求两条线段的交点
    public static boolean get_line_intersection_2_1(float p0_x, float p0_y, float p1_x, float p1_y,
                                                  float p2_x, float p2_y, float p3_x, float p3_y, Vector2 intersection){
            float s1_x, s1_y, s2_x, s2_y;
            s1_x = p1_x - p0_x;  //线段1的平移向量
            s1_y = p1_y - p0_y;

            s2_x = p3_x - p2_x;  //线段2的平移向量
            s2_y = p3_y - p2_y;

            float s, t;
            float denom = (-s2_x * s1_y + s1_x * s2_y );
            if (denom == 0) {
                return false;  //直线平行或者重叠
            }

            boolean denomPositive = denom > 0;

            float s02_x, s02_y;
            s02_x = p0_x - p2_x; //使每个向量的起点是同一点(回到原点)
            s02_y = p0_y - p2_y;
            float s_numer, t_numer;

            s_numer = (-s1_y * s02_x + s1_x * s02_y);
            // The sign checks against denom reject parameters below zero without dividing, and the
            // magnitude test rejects those above one, so only crossings inside both segments pass.
            if ((s_numer < 0) == denomPositive) {
                return false;
            }
            t_numer = (s2_x * s02_y - s2_y * s02_x);
            if ((t_numer < 0) == denomPositive) {
                return false;
            }

            if (Math.abs(s_numer) > Math.abs(denom) || Math.abs(t_numer) > Math.abs(denom)) {
                return false;
            }
            t = t_numer / denom;
            intersection.set(p0_x + (t * s1_x), p0_y + (t * s1_y));

        return true;
    }
    public static boolean get_line_intersection_2_2(Vector2 v0, Vector2 v1, Vector2 v2,Vector2 v3, Vector2 intersection) {
        return get_line_intersection_2_1(v0.x,v0.y,v1.x,v1.y,v2.x,v2.y,v3.x,v3.y,intersection);
    }
    public static float PointToSegDist(Vector2 point,Vector2 line0,Vector2 line1){
        return PointToSegDist(point.x,point.y,line0.x,line0.y,line1.x,line1.y);
    }
}
