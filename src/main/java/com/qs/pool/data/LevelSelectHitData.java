/*
 * Loads the select-hit levels from a bundled CSV (path, difficulty and ball count per row, after
 * one header row) and keeps the unlock count plus a few display flags in a preferences store.
 * init() creates the shared instance; the constructor reads LevelData.instance and UserData.data,
 * so both must be set up before it. win() moves the unlock count forward and tells the game which
 * level to play next.
 */
package com.qs.pool.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.qs.data.PreferencesData;
import com.qs.pool.PoolGame;
import com.qs.pool.frame.CalendarUtil;

public class LevelSelectHitData extends PreferencesData {

	public static LevelSelectHitData instance;
	private String path = "data1/LevelsSelectHit.csv";

	public final int levelCount;
	public Array<String> levelPath;
	public int[] difficulty;
	public int[] ballCounts;
	public int nunlock;
	public int showAchieve;
	public boolean showActivePoint;
	public String dateToDay = CalendarUtil.getCurrYear() + "-" + CalendarUtil.getCurrMonth() + "-" + CalendarUtil.getCurrDayInMonth();
	public int freeMoveProp;

	public static void init() {
		instance = new LevelSelectHitData();
	}

	public LevelSelectHitData() {
		super("PGSelectHitLevel");

		final String value = Gdx.files.internal(path).readString().replaceAll("\r\n", "\n").replaceAll("\r", "\n");

		final String[] string = value.split("\n");
		// One header row, so every other line is a level, and ids in the arrays are 0-based.
		levelCount = string.length - 1;

		levelPath = new Array<String>();
		difficulty = new int[levelCount];
		ballCounts = new int[levelCount];

		for (int i = 1; i < string.length; i++) {
			String[] keyValues = string[i].split(",");
			levelPath.add(keyValues[0]);
			final int ID = i - 1;
			difficulty[ID] = Integer.valueOf(keyValues[1]);
			ballCounts[ID] = Integer.valueOf(keyValues[2]);
		}
		// Defaults to 1; once it passes levelCount every level is beaten, and LevelData's daily
		// finish hint and event red dot are switched off.
		nunlock = getInteger("nunlock", 1);
		showAchieve = getInteger("showAchieve", 0);
		showActivePoint = getBoolean("showActivePoint", true);
		if (nunlock > levelCount) {
			LevelData.instance.thirdFinishHint = false;
			LevelData.instance.showEventRedDot = false;
		}
		freeMoveProp = getInteger("freeMoveProp", 0);
		boolean addFreeMove = getBoolean("addFreeMove", false);
		// The free move is granted once: the addFreeMove flag stops a second grant even while
		// freeMoveProp is still 0.
		if (freeMoveProp == 0 && !addFreeMove) {
			UserData.data.addFreeMoveCount();
			putBoolean("addFreeMove", true);
			this.flush();
		}
	}

	/**
	 * Private, so only win() moves the unlock count.
	 */
	private void setNunlock(int nunlock) {
		this.nunlock = nunlock;
		putInteger("nunlock", nunlock);
		this.flush();
	}

	public void setShowAchieve(int i) {
		showAchieve = i;
		putInteger("showAchieve", showAchieve);
		this.flush();
	}

	public void setShowActivePoint(boolean b) {
		showActivePoint = b;
		putBoolean("showActivePoint", false);
		flush();
	}

	public void win(int pitId) {
		// Beating pitId unlocks pitId+1, which also becomes the next game id. nunlock never goes
		// down here if an earlier level is replayed.
		if (pitId + 1 > nunlock) {
			setNunlock(pitId + 1);
		}
		PoolGame.getGame().selectHitGameID = pitId + 1;
	}

	public void setFreeMoveProp() {
		freeMoveProp = 1;
		putInteger("freeMoveProp", freeMoveProp);
		flush();
	}

}
