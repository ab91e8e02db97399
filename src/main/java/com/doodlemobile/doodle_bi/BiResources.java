/*
 * Exposes a public, reassignable static icon resource id.
 */
package com.doodlemobile.doodle_bi;

public abstract class BiResources {
    public static int iconResId = 2130837504;
}
