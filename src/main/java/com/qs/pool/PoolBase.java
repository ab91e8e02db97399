/*
 * Each new PoolBase makes itself the one getBase returns, so static callers reach the running
 * game. create clears what an earlier run left in the same process and reads the orientation.
 * resize keeps the orientation current before the current screen handles the new size. Level
 * selection, map view and display switches sit here as public fields that screens write and read
 * across screen changes.
 */
package com.qs.pool;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.view.daily.DayView;
import com.qs.utils.global.GlobalBatch;

/**
 * The libGDX Game under PoolGame: holds the state shared by screens and engine (the level being
 * played and where level files live, map page and zoom, game-play display switches) and keeps
 * AssetsValues.landscape in step with the window.
 */
public class PoolBase extends Game {

	private static PoolBase base;

	/**
	 * Returns null before the first PoolBase is built; once a second run starts, it returns the
	 * newer one.
	 */
	public static PoolBase getBase() {
		return base;
	}

	/** Toggled by the debug keys of the tables. */
	public static boolean fff;

	public int gameid;
	public int selectHitGameID;
	/** Map page shown by the menu screens; -1 lets them pick the page of the unlocked level. */
	public int viewpage = -1;
	/** Zoom of the portrait world map, from 405/1280 (whole map) up to 1. */
	public float globviewscl = 1;
	/** Scroll of the level list to restore; negative for none. */
	public float levelshowprogress = -1;
	public int showmap;
	/** A cue can be upgraded: the cue button shows its red dot. */
	public boolean cueup;

	/** Folders the level files of each mode are read from, followed by the file name from the data csv. */
	public String levelDir = "Levels/";
	public String scoreLevelDir = "LevelsScore/";
	public String selectHitLevelDir = "LevelsSelectHit/";

	public FileHandle levelFile;
	public FileHandle levelScoreFile;
	public FileHandle levelSelectHitFile;
	public FileHandle boardFile;

	public DayView selectDayView;

	public boolean lchoose;
	public boolean hchoose;
	public boolean showText = true;
	public boolean showCombo = true;
	public boolean addItem = true;

	public PoolBase() {
		base = this;
	}

	public void setViewpage(int viewpage) {
		this.viewpage = viewpage;
	}

	public void loadConfig() {
		Config.loadConfig();
	}

	/** Set once a run has started in this process. */
	private static boolean started;

	@Override
	public void create() {
		// The shared assets and batch of an earlier run in this process belong to a window that is
		// gone: they are dropped here, on the render thread, before anything new is made. They stay
		// through the end of a run, since panels' finalizers and sound tasks still reach MyAssets
		// then and must not build it anew off the render thread.
		if (started) {
			MyAssets.getAssets().dispose();
			GlobalBatch.dispose();
		}
		started = true;
		// This is read after the dispose, so screens made from here on see the orientation of the
		// new window; a square window counts as portrait.
		AssetsValues.landscape = Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
	}

	@Override
	public void resize(int width, int height) {
		// A zero size (minimised window) says nothing about the orientation.
		if (width > 0 && height > 0) {
			// For example, a 1280x720 window sets landscape and a 720x1280 window clears it.
			AssetsValues.landscape = width > height;
		}
		// The flag is updated first so that the screen's resize sees the new orientation.
		super.resize(width, height);
	}
}
