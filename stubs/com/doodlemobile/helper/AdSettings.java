// Stand-in for the ad helper's AdSettings: whether ads are on and the banner refresh interval.
package com.doodlemobile.helper;

public class AdSettings {
    public static boolean enabled;
    public static long refreshIntervalMs;
}
