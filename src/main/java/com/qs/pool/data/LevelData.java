/*
 * Loads the level table from a bundled CSV and keeps the player's progress in a preferences store:
 * stars per level, unlocked level counts, cue unlock states and levels, currency and daily flags.
 * The constructor rebuilds every derived total (star tallies, per-page sums, current pages, board
 * progress) from the stored values, so StickData.instance, UserData.data, NetData.instance and the
 * game's map assets must exist first. Setters change a field, write it under its key and flush at
 * once, and win() keeps the derived totals in step after a level is cleared. Star values run from
 * 0 to 4, where 4 is three stars plus a gold ball.
 */
package com.qs.pool.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.qs.data.PreferencesData;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.actor.BoardData;
import com.qs.pool.frame.CalendarUtil;
import com.qs.pool.screen.MapData;

public class LevelData extends PreferencesData {

	/**
	 * Shared instance, created by init() and null until then.
	 */
	public static LevelData instance;
	public final static int DAILY_UNLOCK_ID = 12;
	public final static int EVENT_UNLOCK_ID = 34;


	public int nunlock = 0;
	public int nlvid = 0;
	public int nlvstar = 0;

	public int unlockpage = 0;

	/**
	 * Cue unlock state by cue index; 2 marks a cue as owned, as set for cue 0 and logged by
	 * setSticki.
	 */
	public int stickunlocki[];
	/**
	 * Index of the cue currently being earned, while its key in the store holds that cue's oldId;
	 * the constructor maps one to the other.
	 */
	public int stickunow = 0;
	public int stickexp = 0;

	public int rateShowed;
	public int tuto;
	public int showTutorial;
	public int sticktuto;
	
	public int unlockBoardIndex;
	public int boardExp;

	public final Array<String> levelpath = new Array<>();
	public Array<Integer> levelDifficulty = new Array<>();
	// per level: how many balls it sets and the table it is played on
	public Array<Integer> levelballs = new Array<>();
	public Array<String> leveltable = new Array<>();
	// level of each cue (1 up to its lvmax)
	public int sticklv[];
	public int stickuid;
	public int coin, ball;
	public int cplay;
	public int orientshow;

	public int[] lvcount;
	public int[] pagecount;
	public int[] pagecomplete;
	public float[] pagepercent;
	public int[] pagecompletestar;
	public int[] pagecompletegold;
	public int levelCount;
	/**
	 * starscount[j] counts levels with at least j stars, for j from 1 to 4, and slot 0 stays
	 * unused: a 3-star level adds one to slots 1, 2 and 3.
	 */
	public int starscount[];
	/**
	 * stars keeps the values as loaded, while levelStars is the copy that win() raises when a
	 * better result comes in.
	 */
	public int[] stars;
	public int[] levelStars;
	public int getStarCount;
	public int getGoldBallCount;
	public int nextunlockpage;
	public int unlock;

	/**
	 * Today as year-month-day, compared with the stored dates below so some flags fire once per
	 * day.
	 */
	public String dateToDay = CalendarUtil.getCurrYear() + "-" + CalendarUtil.getCurrMonth() + "-" + CalendarUtil.getCurrDayInMonth();
	public String showEventRedDotDate;
	public boolean showEventRedDot;
	public String finishHintDate;
	public int toDayFinishCount;
	public boolean thirdFinishHint;
	public int displayLvCount;

	/**
	 * Pages of the level map; each page's all field is its level count.
	 */
	public MapData[] mapData = PoolGame.getGame().assets.mapDataB;

	public static void init() {
		instance = new LevelData();
	}

	LevelData() {
		super("PGlevel");
		// Line endings are normalised so the split works on CRLF and CR files alike.
		final String value = Gdx.files.internal("data1/LevelsNewMap.csv").readString().replaceAll("\r\n", "\n").replaceAll("\r", "\n");

		final String[] string = value.split("\n");

		final String[][] data = new String[string.length][];
		// The first three rows of the CSV are skipped. Column 0 is the level path and column 1 an
		// integer difficulty, columns 2 and 3 the ball count and the board id; a bad number throws
		// here.
		for (int i = 3; i < string.length; i++) {
			data[i] = string[i].split(",");

			levelpath.add(data[i][0]);
			levelDifficulty.add(Integer.valueOf(data[i][1]));
			levelballs.add(Integer.valueOf(data[i][2]));
			leveltable.add(data[i][3]);
		}
		if (PoolSetting.debug4 && !getBoolean("firstJump", false)) {
			jumpLevel(PoolSetting.target);
		}

		// unlock is the stored unlock count (default 1), and nunlock below can run ahead of it;
		// page state is derived from both.
		unlock = getInteger("unlock", 1);
		if (PoolSetting.debug) {
			setNUnlock(unlock = levelpath.size);
		}
		// One-time star migration: from level 4 up to unlock, each level takes the value stored
		// for the next level, shifting those records down one slot.
		if (UserData.data.resetStars) {
			UserData.data.setResetStars(false);
			for (int i = 4; i < unlock; i++) {
				putInteger("star_" + i, getInteger("star_" + (i + 1), 0));
			}
			flush();
		}
		starscount = new int[5];
		stars = new int[levelpath.size];
		for (int i = 0; i < levelpath.size; i++) {
			stars[i] = getInteger("star_" + i, 0);
			if (PoolSetting.debug) {
				stars[i] = 4;
			}
			// A stored 4 adds to starscount[1] through starscount[4]; a value above 4 would run
			// past the five-slot array.
			for (int j = 1; j <= stars[i]; j++) {
				starscount[j]++;
			}
		}

		stickunlocki = new int[StickData.instance.sticks.length];
		stickunlocki[0] = 2;
		for (int i = 1; i < StickData.instance.sticks.length; i++) {
			stickunlocki[i] = getInteger("sticki_" + StickData.instance.sticks[i].oldId, 0);
			if (PoolSetting.debug || PoolSetting.debug7) {
				stickunlocki[i] = 2;
			}
		}
		sticklv = new int[StickData.instance.sticks.length];
		for (int i = 0; i < sticklv.length; i++) {
			sticklv[i] = getInteger("sticklv_" + StickData.instance.sticks[i].oldId, 1);
		}
		coin = getInteger("coin", 0);
		ball = getInteger("ball", 0);
		cplay = getInteger("cplay", 0);
		orientshow = getInteger("orientshow", 0);
		stickuid = getInteger("stickuid", 0);
		flush();
		rateShowed = getInteger("rate_showed", 0);
		tuto = getInteger("tuto", 0);
		showTutorial = getInteger("showTutorial", 0);
		boolean addFreeExtend = getBoolean("addFreeExtend", false);
		if (showTutorial == 0 && !addFreeExtend) {
			UserData.data.addFreeExtendCount();
			putBoolean("addFreeExtend", true);
			flush();
		}
		if (tuto == 0 && getBoolean("isFrist", true)) {
			this.putBoolean("isFrist", false);
			flush();
		}

		sticktuto = getInteger("sticktuto", 0);

		// The store holds the oldId of the cue being earned, so the cues are scanned for its
		// index; with no match stickunow stays 0.
		int suno = getInteger("stickunow", 0);
		for (int i = 0; i < StickData.instance.sticks.length; i++) {
			if (StickData.instance.sticks[i].oldId == suno) {
				stickunow = i;
			}
		}
		stickexp = getInteger("stickexp", 0);

		// A stored 0 means nunlock was never saved, so it starts from unlock.
		nunlock = getInteger("nunlock", 0);
		if (nunlock == 0) {
			setNUnlock(unlock);
		}

		// Board progress applies only while the last board is still locked. The loop stops at the
		// first board whose unlockLvId exceeds unlock, or at the last board, and boardExp is 10
		// per level past that board's start: unlockLvId 20, lvCount 10 and nunlock 15 give (15 -
		// 10) * 10 = 50.
		if (nunlock < BoardData.unlockBoards[BoardData.unlockBoards.length - 1].unlockLvId) {
			for (int i = 0; i < BoardData.unlockBoards.length; i++) {
				unlockBoardIndex = i;
				if (unlock >= BoardData.unlockBoards[i].unlockLvId) {
					continue;
				} else {
					break;
				}
			}
			boardExp = (nunlock - (BoardData.unlockBoards[unlockBoardIndex].unlockLvId - BoardData.unlockBoards[unlockBoardIndex].lvCount)) * 10;
		} else {
			unlockBoardIndex = -1;
			boardExp = 0;
		}

		// -1 means no level has been won this session; win() sets both.
		nlvid = -1;
		nlvstar = -1;
		lvcount = new int[mapData.length];
		pagecount = new int[mapData.length];
		pagecomplete = new int[mapData.length];
		pagepercent = new float[mapData.length];
		pagecompletestar = new int[mapData.length];
		pagecompletegold = new int[mapData.length];
		for (int i = 0; i < mapData.length; i++) {
			levelCount += mapData[i].all;
		}
		levelStars = new int[stars.length];
		for (int i = 0; i < levelStars.length; i++) {
			levelStars[i] = stars[i];
		}

		int mmp = 0;
		for (int k = 0; k < stars.length; k++) {
			int mm = stars[k];
			if (mm == 4) {// 跟新金球数
				getGoldBallCount++;
				mm = 3;
			}
			mmp += mm;
		}
		getStarCount = mmp;
		// lvcount holds running totals: pages of 10, 15 and 20 levels give 10, 25 and 45, so level
		// i sits on the first page j with lvcount[j] > i.
		for (int i = 0; i < lvcount.length; i++) {
			if (i == 0) {
				lvcount[i] = mapData[i].all;
			} else {
				lvcount[i] = mapData[i].all + lvcount[i - 1];
			}

			pagecount[i] = mapData[i].all;
		}
		// Each level's stars go into its page's total, 3-star tally and gold count; levels beyond
		// the last running total add to no page.
		for (int i = 0; i < levelpath.size; i++) {
			for (int j = 0; j < lvcount.length; j++) {
				if (lvcount[j] <= i) {
					continue;
				}
				pagecomplete[j] += stars[i];
				pagecompletestar[j] += Math.min(stars[i], 3);
				pagecompletegold[j] += stars[i] >= 4 ? 1 : 0;
				break;
			}
		}

		for (int i = 0; i < lvcount.length; i++) {
			// Share of the page's maximum of 4 per level: 20 stars on a 10-level page give 20 / 10
			// / 4 = 0.5.
			pagepercent[i] = 1f * pagecomplete[i] / pagecount[i] / 4;
		}

		// unlockpage is the first page whose running total reaches unlock, or the last page if
		// none does.
		for (int i = 0; i < lvcount.length; i++) {
			unlockpage = i;
			if (lvcount[i] >= unlock) {
				break;
			}
		}
		// When nunlock is ahead of unlock, nextunlockpage is the first page whose running total
		// reaches nunlock, else the last page; otherwise it equals unlockpage.
		if (nunlock > unlock) {
			for (int i = 0; i < lvcount.length; i++) {
				if (lvcount[i] < nunlock) {
					nextunlockpage = i;
					continue;
				}
				nextunlockpage = i;
				break;
			}
			nextunlockpage = Math.min(nextunlockpage, levelpath.size);
		} else {
			nextunlockpage = unlockpage;
		}

		// Counts down from the page after unlockpage to 11, so the body never runs while
		// unlockpage is below 10.
		for (int i = unlockpage + 1; i >= 11; i--) {
			NetData.instance.checkValid(i, null);
		}

		// Level count through the page after nextunlockpage, capped at the last page: with totals
		// 10, 25, 45 and nextunlockpage 0 this is 25.
		displayLvCount = lvcount[Math.min(nextunlockpage + 1, mapData.length - 1)];

		// The event red dot shows until setShowEventRedDotClose() stores today's date; the default
		// date never equals today.
		showEventRedDotDate = getString("showEventRedDotDate", "0000-00-00");
		if (showEventRedDotDate.equals(dateToDay)) {
			showEventRedDot = false;
		} else {
			showEventRedDot = true;
		}
		finishHintDate = getString("finishHintDate", "0000-00-00");
		toDayFinishCount = getInteger("toDayFinishCount", 0);
		// On the first start of a new day the daily finish count drops back to 0 and today becomes
		// the last entry date.
		String lastEnterGameDate = getString("lastEnterGameDate", "0000-00-00");
		if (!lastEnterGameDate.equals(dateToDay)) {
			toDayFinishCount = 0;
			putInteger("toDayFinishCount", 0);
			lastEnterGameDate = dateToDay;
			putString("lastEnterGameDate", lastEnterGameDate);
			flush();
			resetToDayFinishCount(lastEnterGameDate, toDayFinishCount);
		}

		// The third finish hint is offered once a day, until setThirdFinishHintClose() records
		// today.
		if (finishHintDate.equals(dateToDay)) {
			// 今天显示过了
			thirdFinishHint = false;
		} else {
			// 今天还没有显示过
			thirdFinishHint = true;
		}

	}

	/**
	 * Debug jump: gives the first target - 1 levels a gold result (4) and the rest 0, sets both
	 * unlock counts to target, and grants cue progress of 50 per skipped level. Cues in unlock
	 * order from index 1 are marked owned while their summed exp fits; the first that does not
	 * becomes the cue being earned with the leftover. For target 5, exp is 200; with cue costs 100
	 * and 150 the first is owned, the sum 250 passes 200, and leftExp is 200 - 100 = 100. Targets
	 * above the level count are clamped to it.
	 */
	public void jumpLevel(int target) {
		if (target > levelpath.size) {

			target = levelpath.size;
		}

		putBoolean("isJumpLevel", true);
		putInteger("tuto", 1);
		putBoolean("isFrist", false);
		putInteger("unlock", target);
		putInteger("nunlock", target);
		flush();
		for (int i = 0; i < levelpath.size; i++) {
			if (i < target - 1) {
				putInteger("star_" + i, 4);
			} else {
				putInteger("star_" + i, 0);
			}
			flush();
		}
		int exp = 50 * (target - 1);
		stickunow = getInteger("stickunow", 0);
		stickexp = getInteger("stickexp", 0);
		int unlockstick = -1;
		int stickmax = 0;
		int leftExp = 0;
		for (int i = 1; i < StickData.instance.stickUnlockSeq.length; i++) {
			stickmax += StickData.instance.stickUnlockSeq[i].exp;
			if (stickmax > exp) {
				unlockstick = i;
				leftExp = exp - (stickmax - StickData.instance.stickUnlockSeq[i].exp);
				System.out.println(leftExp);
				break;
			}
			putInteger("sticki_" + StickData.instance.sticks[StickData.instance.stickUnlockSeq[i].id].oldId, 2);
		}
		if (unlockstick != -1) {
			putInteger("stickunow", StickData.instance.sticks[unlockstick].oldId);
			putInteger("stickexp", leftExp);
		}
		putBoolean("firstJump", true);
		flush();
	}

	/**
	 * nunlock is the furthest unlocked level count, counted from 1, and is persisted at once.
	 */
	public void setNUnlock(int numl) {
		nunlock = numl;
		putInteger("nunlock", nunlock);
		flush();
	}

	public void setTuto(int i) {
		tuto = i;
		putInteger("tuto", tuto);
		flush();
	}

	public void setShowTutorial(int i) {
		showTutorial = i;
		putInteger("showTutorial", showTutorial);
		flush();
	}

	public void setUnlock(int unlock) {
		this.unlock = unlock;
		putInteger("unlock", unlock);
		flush();
	}

	public void updateStickTuto(int currentStep) {
		sticktuto = currentStep;
		putInteger("sticktuto", sticktuto);
		flush();
	}

	/**
	 * Records a result of starcount for 0-based level id. The value in stars[id] is taken out of
	 * starscount and the page totals, then the larger of starcount and stars[id] is added back and
	 * stored. getStarCount and getGoldBallCount grow only when starcount beats levelStars[id].
	 */
	public boolean win(int id, int starcount) {
		int p = 0;
		for (int j = 1; j <= stars[id]; j++) {
			starscount[j]--;
		}
		// page holding the level, or the last page if none does
		for (int i = 0; i < lvcount.length; i++) {
			p = i;
			if (lvcount[i] > id) {
				break;
			}
		}
		pagecomplete[p] -= stars[id];
		pagecompletestar[p] -= Math.min(stars[id], 3);
		pagecompletegold[p] -= stars[id] >= 4 ? 1 : 0;
		int oldStars = levelStars[id];
		if (starcount > oldStars) {
			int sc = starcount;
			levelStars[id] = starcount;
			// A gold result counts as 3 stars plus one ball: going from 2 to 4 makes sc 3, so
			// getStarCount gains 1 and getGoldBallCount gains 1.
			if (starcount == 4) {// 跟新金球数
				getGoldBallCount++;
				sc--;
			}
			getStarCount += sc - oldStars;
		}
		nlvid = id;
		nlvstar = Math.max(starcount, stars[id]);
		for (int i = 1; i <= nlvstar; i++) {
			starscount[i]++;
		}
		pagecomplete[p] += nlvstar;
		pagecompletestar[p] += Math.min(nlvstar, 3);
		pagecompletegold[p] += nlvstar >= 4 ? 1 : 0;
		pagepercent[p] = 1f * pagecomplete[p] / pagecount[p] / 4;
		// Clearing 0-based level id unlocks the next one: winning id 4 raises nunlock to at least
		// 6.
		nunlock = Math.max(nunlock, id + 2);

		setNUnlock(nunlock);
		// First page whose running total exceeds nunlock - 1; if nunlock is past the last total,
		// nextunlockpage keeps its value.
		for (int i = 0; i < lvcount.length; i++) {
			if (nunlock - 1 < lvcount[i]) {
				nextunlockpage = i;
				break;
			}
		}
		displayLvCount = lvcount[Math.min(nextunlockpage + 1, mapData.length - 1)];
		// The stored unlock is raised to nunlock unless the win opens a later page and
		// NetData.BGPath already holds a key for the page after unlockpage; the unlock field
		// itself is not changed here.
		if (instance.nextunlockpage > instance.unlockpage) {
			if (!NetData.BGPath.containsKey(Math.min(instance.unlockpage + 1, mapData.length - 1))) {
				putInteger("unlock", nunlock);
			}
		} else {
			putInteger("unlock", nunlock);
		}
		for (int i = unlockpage + 1; i >= 11; i--) {
			NetData.instance.checkValid(i, null);
		}

		putInteger("star_" + id, nlvstar);
		flush();
		// True when nunlock is past the unlock value loaded at start or last set by setUnlock.
		return nunlock > unlock;
	}

	public void rateShowed() {
		rateShowed = 1;
		putInteger("rate_showed", rateShowed);
		flush();
	}

	public void setStickexp(int exp) {
		stickexp = exp;
		putInteger("stickexp", exp);
		flush();
	}

	/**
	 * Stores the cue's oldId rather than index i; the constructor maps it back to an index.
	 */
	public void setStickunow(int i) {
		stickunow = i;
		putInteger("stickunow", StickData.instance.sticks[stickunow].oldId);
		flush();
	}

	/**
	 * Value 2 marks the cue as owned and also logs a "cue_get" event with the cue index through
	 * the platform helper.
	 */
	public void setSticki(int i, int value) {
		stickunlocki[i] = value;
		putInteger("sticki_" + StickData.instance.sticks[i].oldId, value);
		flush();
		if (value == 2) {
			PoolGame.getGame().platformAll.doodleHelper.flurry("Cue", "cue_get", "" + i);
		}
	}

	public void setSlv(int i, int lv) {
		sticklv[i] = lv;
		putInteger("sticklv_" + StickData.instance.sticks[i].oldId, lv);
		flush();
	}

	public void setStickuid(int i) {
		stickuid = i;
		putInteger("stickuid", i);
		flush();
	}

	public void setOrientshow(int i) {
		orientshow = i;
		putInteger("orientshow", i);
		flush();
	}

	public void addCoin(int n) {
		coin += n;
		putInteger("coin", coin);
		flush();
	}

	public void addBall(int n) {
		ball += n;
		putInteger("ball", ball);
		flush();
	}

	/**
	 * Lives and hands have no cached field; each call reads the stored count, adds n and writes it
	 * back.
	 */
	public void addLife(int n) {
		putInteger("life", getInteger("life", 0) + n);
		flush();
	}

	public void addHand(int n) {
		putInteger("hand", getInteger("hand", 0) + n);
		flush();
	}

	public void addCplay() {
		cplay++;
		putInteger("cplay", cplay);
		flush();
	}

	public void resetToDayFinishCount(String dateToDay, int toDayFinishCount) {
		putInteger("toDayFinishCount", toDayFinishCount);
		putString("lastEnterGameDate", dateToDay);
		flush();
	}

	/**
	 * Hides the hint for the rest of today by storing today's date.
	 */
	public void setThirdFinishHintClose() {
		thirdFinishHint = false;
		putString("finishHintDate", dateToDay);
		flush();
	}

	public void setToDayFinishCount() {
		toDayFinishCount++;
		putInteger("toDayFinishCount", toDayFinishCount);
		flush();
	}

	/**
	 * Hides the red dot for the rest of today by storing today's date.
	 */
	public void setShowEventRedDotClose() {
		showEventRedDot = false;
		putString("showEventRedDotDate", dateToDay);
		flush();
	}

}
