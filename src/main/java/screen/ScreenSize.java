/*
 * Two static fields with no logic; both read zero until assigned.
 */
package screen;

/**
 * The world size of the current screen's viewport, kept where any class can read it.
 */
public class ScreenSize {
	public static float worldWidth;
	public static float worldHeight;
}
