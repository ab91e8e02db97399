/*
 * Holds aim-line lengths. The extended hit line is 30 longer, which gives 130. updateAimLineLength
 * is mutable and starts at 100.
 */
package com.qs.pool.engine;

public class AimLine {

    public static final float hitLineLength = 100;
    public static final float aimeLineLength = 100;
    public static final float extendHitLineLength = hitLineLength + 30;
    public static float updateAimLineLength = hitLineLength;
}
