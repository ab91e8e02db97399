/*
 * Per-run state for challenge mode: the user plus nine simulated rivals drawn from PlayerData,
 * modifier flags and rates, and pools of level numbers. The pools are split by ball count and by
 * whether a level's table name starts with "0_". getLevel picks a pool from the number of
 * completed stages, merging the smaller pools into larger ones as complete rises. Each draw
 * removes the level it returns.
 */
package com.qs.pool.engine.challenge;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntSet;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.UserData;
import com.qs.pool.data.challenge.Player;
import com.qs.pool.data.challenge.PlayerData;

public class GameStateDataChallenge {

	public static GameStateDataChallenge instance;

	public float[] lifeXs = new float[17];
	public float[] lifeYs = new float[17];

	public Player user;

	public boolean start = false;
	public boolean popen = false;

	public int complete = 0;

	public Array<Player> allplayers = new Array<Player>();
	
	/**
	 * These pools hold 1-based level numbers (table index + 1) and are filled by initLevelPool.
	 */
	IntArray normallevels_u10 = new IntArray();
	IntArray strangelevels_u10 = new IntArray();
	IntArray normallevels_u12 = new IntArray();
	IntArray strangelevels_u12 = new IntArray();
	IntArray normallevels_all = new IntArray();
	IntArray strangelevels_all = new IntArray();

	// ²»Ïû³ıÀ¶Çò
	public boolean nomiss;

	// ´ÊÌõ
	public boolean doublelife;
	public boolean exchangelife1;
	public boolean exchangelife2;
	public boolean exchangelife3;
	public boolean doubleremove;
	public boolean remove1;
	public boolean remove2;
	public boolean remove3;
	public boolean timeextend;
	public float timeextendscale;
	public boolean aimextend;
	public float aimextendscale;

	// ¼·»î1
	public boolean addlifeonpot;
	public float addlifeonpotrate;
	public float addlifeonpotbase;
	public float addlifeonpotratenow;

	// ¼·»î2
	public boolean removeballonpot;
	public float removeballonpotrate;
	public float removeballonpotbase;
	public float removeballonpotratenow;

	// ¼·»î3
	public boolean removeBallAnimJump;
	public int removeBallAnimJumpNumber;

	// ÊĞ³¡
	public boolean choosetwo;
	
	// debugµÀ¾ß
	public boolean debugItem;
	/**
	 * Read by ItemDataList.pickItems while debugItem is true, to keep only these item types.
	 */
	public IntSet debugItemI;

	public static void init() {
		instance = new GameStateDataChallenge();
	}

	public GameStateDataChallenge() {
		// PlayerData is loaded on first use, so it must not already be partly initialised
		// elsewhere.
		if (PlayerData.instance == null) {
			PlayerData.init();
		}

		user = new Player(UserData.data.username);

		IntArray eligibleNames = new IntArray();
		IntArray eligibleks = new IntArray();

		for (int i = 0; i < PlayerData.instance.names.size; i++) {
			eligibleNames.add(i);
		}
		// cplay 0 or less allows CSV rows 0–11, 1 allows 0–23, 2 allows 0–35, and anything higher
		// allows every row.
		int ks = LevelData.instance.cplay <= 0 ? 12 : LevelData.instance.cplay <= 1 ? 24 : LevelData.instance.cplay <= 2 ? 36 : PlayerData.instance.ks.size;
		for (int i = 0; i < ks; i++) {
			eligibleks.add(i);
		}

		allplayers.add(user);
		// Names and k rows are removed as they are drawn, so the nine rivals never share a name or
		// a k row. At least nine of each must be available. The user stays at index 0.
		for (int i = 0; i < 9; i++) {
			int nameIndex = eligibleNames.removeIndex(MathUtils.random(0, eligibleNames.size - 1));
			String name = PlayerData.instance.names.get(nameIndex);

			int kindex = eligibleks.removeIndex(MathUtils.random(0, eligibleks.size - 1));
			float k = PlayerData.instance.ks.get(kindex);
			float k2 = PlayerData.instance.k2s.get(kindex);

			Player player = new Player(name, k, k2);
			allplayers.add(player);
		}

		initLevelPool();
	}
	
	private void initLevelPool() {
		// Tables 0–49 are skipped. Levels with 10 or fewer balls go to u10, 11–12 to u12, and
		// 13–16 to all. For example, index 60 with 11 balls and table "0_a" becomes level 61 in
		// normallevels_u12.
		for (int i = 50; i < LevelData.instance.levelpath.size; i++) {
			if (LevelData.instance.levelballs.get(i) > 16) { //³¬¹ı16ÊıµÄ¹Ø¿¨²»ÒªÁË
				continue;
			}
			if (LevelData.instance.leveltable.get(i).startsWith("0_")) {
				if (LevelData.instance.levelballs.get(i) <= 10) {
					normallevels_u10.add(i + 1);
				} else if (LevelData.instance.levelballs.get(i) <= 12) {
					normallevels_u12.add(i + 1);
				} else {
					normallevels_all.add(i + 1);
				}
			} else {
				if (LevelData.instance.levelballs.get(i) <= 10) {
					strangelevels_u10.add(i + 1);
				} else if (LevelData.instance.levelballs.get(i) <= 12) {
					strangelevels_u12.add(i + 1);
				} else {
					strangelevels_all.add(i + 1);
				}
			}
		}
	}

	/**
	 * complete 0 and 1 use the ≤10 pools. 2 and 3 first fold the undrawn ≤10 levels into the ≤12
	 * pools, and 4 and 5 fold those into the full pools. From 6 on, even values use normal levels
	 * and odd values use strange ones.
	 */
	public int getLevel() {
		IntArray temp;
		if (complete == 0) {
			temp = normallevels_u10;
		} else if (complete == 1) {
			temp = strangelevels_u10;
		} else if (complete == 2) {
			normallevels_u12.addAll(normallevels_u10);
			temp = normallevels_u12;
		} else if (complete == 3) {
			strangelevels_u12.addAll(strangelevels_u10);
			temp = strangelevels_u12;
		} else if (complete == 4) {
			normallevels_all.addAll(normallevels_u12);
			temp = normallevels_all;
		} else if (complete == 5) {
			strangelevels_all.addAll(strangelevels_u12);
			temp = strangelevels_all;
		} else if (complete % 2 == 0) {
			temp = normallevels_all;
		} else {
			temp = strangelevels_all;
		}
		// The last level in a pool is returned without removal, so it can repeat instead of
		// leaving the pool empty.
		if (temp.size == 1) {
			return temp.get(0);
		}
		return temp.removeIndex(MathUtils.random(0, temp.size - 1));
	}

}
