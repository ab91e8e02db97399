/*
 * Loads level paths from a CSV, gives each calendar day a level drawn from a pool of unused level
 * numbers, and stores per-day pass results in preferences under unpadded "year-month-day" keys.
 * The constructor builds five CalendarDate views (four from CalendarUtil's pre-month helpers with
 * offsets 4 down to 1, then the current month), then a cupsResults map counting passed days per
 * month from four months before the first-run date, then the hint flags. getDateLevel returns a
 * stored level or draws one through getLevelDate, which persists the level-to-date link and the
 * used-level list. win records a pass for the day shown in the game's selected day view and
 * returns a star count.
 */
package com.qs.pool.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.IntArray;
import com.qs.data.PreferencesData;
import com.qs.pool.PoolGame;
import com.qs.pool.calendar.CalendarDate;
import com.qs.pool.frame.CalendarUtil;
import com.qs.pool.view.daily.DayView;

public class LevelDailyData extends PreferencesData {
	static public LevelDailyData instance;
	/**
	 * Holds the first CSV column of each data row; list index i belongs to level number i + 1.
	 */
	public Array<String> levelPath;
	public int levelCount;
	/**
	 * Pool of level numbers still available for drawing; the preference "LV_select" holds the
	 * comma-separated numbers already drawn since the last refill.
	 */
	public IntArray selectLevels;
	/**
	 * Maps a level number to the date string it was assigned to, filled as levels are read or
	 * drawn.
	 */
	public ArrayMap<Integer, String> lv_dateMap;

	public int currDay;
	public CalendarDate currDate;
	/**
	 * Indices 0 to 3 hold the earlier months in the order built, and index 4 holds currDate.
	 */
	public Array<CalendarDate> calendarDates;
	public String nextMonthName;
	public String dateToDay;
	public String updateDate;
	public int beginYear;
	public int beginMonth;
	public ArrayMap<String, CalendarDate> cupsResults;

	public boolean firstEnterHint;
	public boolean firstFinishHint;
	public boolean showRedDot;
	public int showAchieve;
	public boolean showDailyPointer;

	// 1 2 3 4 5 6 7
	static public float[] posXs = { 46.75f, 142.25f, 237.75f, 333.25f, 428.75f, 523.25f, 618.25f };
	static public float[] posYs = { 520.66f, 427.66f, 331.66f, 236.66f, 141.66f, 46.66f };
	static public float[] posXsB = { 51, 154, 257, 360, 462, 565, 668 };
	static public float[] posYsB = { 565f, 463f, 360f, 257f, 154f, 54f };

	public LevelDailyData() {
		super("PGDailyLevel");
		levelPath = new Array<String>();

		// Line endings are normalized so the split on "\n" also works for files saved with CRLF or
		// CR endings.
		final String levelsDataStr = Gdx.files.internal("data1/LevelsScore.csv").readString().replaceAll("\r\n", "\n")
				.replaceAll("\r", "\n");
		String[] levels = levelsDataStr.split("\n");
		// The first row is treated as a header, so a header plus 100 rows gives levelCount 100 and
		// level numbers 1 to 100.
		levelCount = levels.length - 1;

		for (int i = 1; i < levels.length; i++) {

			String[] cols = levels[i].split(",");
			levelPath.add(cols[0]);
		}

		selectLevels = new IntArray();
		for (int i = 1; i <= levelCount; i++) {
			selectLevels.add(i);
		}
		// Levels already drawn are taken out of the fresh pool; a non-numeric entry in the stored
		// list throws NumberFormatException.
		final String selectLevelsStr = getString("LV_select", "");
		if (!selectLevelsStr.equals("")) {
			String[] selectStrs = selectLevelsStr.split(",");
			for (int i = 0; i < selectStrs.length; i++) {
				if (selectLevels.contains(Integer.valueOf(selectStrs[i]))) {
					selectLevels.removeValue(Integer.valueOf(selectStrs[i]));
				}
			}
		}

		lv_dateMap = new ArrayMap<Integer, String>();
		calendarDates = new Array<CalendarDate>();

		for (int i = 0; i < 4; i++) {
			CalendarDate calendarDate = new CalendarDate();
			calendarDate.year = CalendarUtil.getYearOfPreMonth(4 - i);
			calendarDate.month = CalendarUtil.getPreMonth(4 - i);
			calendarDate.allDay = CalendarUtil.getAllDayPreMonth(4 - i);
			calendarDate.firstDay = CalendarUtil.getPreMonthFirstDayInWeek(4 - i);
			calendarDate.cupName = getCupName(calendarDate.month);
			calendarDate.index = i;
			calendarDate.monthType = 0;
			calendarDate.monthLV = new IntArray();
			calendarDate.monthPass = new IntArray();
			// Every day of an earlier month gets a level, so getDateLevel may draw and persist
			// levels here; a pass value of 0 means the day is not passed.
			for (int j = 1; j <= calendarDate.allDay; j++) {
				final String curDay = calendarDate.year + "-" + calendarDate.month + "-" + j;
				calendarDate.monthLV.add(getDateLevel(curDay));
				final int pass = getDateLevelPass(curDay);
				calendarDate.monthPass.add(pass);
				if (pass != 0) {
					calendarDate.completeOfMonth++;
				}
			}
			System.out.println(calendarDate.monthLV.toString());
			System.out.println(calendarDate.monthPass.toString());
			calendarDates.add(calendarDate);
		}

		currDay = CalendarUtil.getCurrDayInMonth();

		currDate = new CalendarDate();
		currDate.year = CalendarUtil.getCurrYear();
		currDate.month = CalendarUtil.getCurrMonth();
		currDate.allDay = CalendarUtil.getAllDayCurrMonth();
		currDate.firstDay = CalendarUtil.getCurrMonthFirstDayInWeek();
		currDate.cupName = getCupName(currDate.month);
		currDate.monthType = 1;
		currDate.index = 4;
		currDate.monthLV = new IntArray();
		currDate.monthPass = new IntArray();
		for (int day = 1; day <= currDate.allDay; day++) {
			final String curDay = currDate.year + "-" + currDate.month + "-" + day;
			final int pass = getDateLevelPass(curDay);
			currDate.monthPass.add(pass);
			if (pass != 0) {
				currDate.completeOfMonth++;
			}
			// Levels are looked up only up to today, so monthLV has currDay entries while
			// monthPass covers the whole month.
			if (day <= currDay) {
				currDate.monthLV.add(getDateLevel(curDay));
			}
		}
		calendarDates.add(currDate);
		System.out.println(currDate.monthLV.toString());
		System.out.println(currDate.monthPass.toString());

		nextMonthName = getCupName(CalendarUtil.getNextMonth());
		dateToDay = currDate.year + "-" + currDate.month + "-" + currDay;
		// stored only on the first run
		updateDate = getString("updateDate", "");
		if (updateDate.equals("")) {
			updateDate = dateToDay;
			putString("updateDate", updateDate);
			flush();
		}
		String[] updates = updateDate.split("-");

		// Only the year and month of the first-run date are used below.
		int updateY = Integer.valueOf(updates[0]);
		int updateM = Integer.valueOf(updates[1]);

		cupsResults = new ArrayMap<String, CalendarDate>();
		beginMonth = updateM - 4;
		beginYear = updateY;

		// Wraps into the previous year; for example, updateM 2 gives 2 - 4 = -2, so beginMonth
		// becomes 12 + 2 - 4 = 10 and beginYear becomes updateY - 1.
		if (beginMonth <= 0) {
			beginMonth = 12 + updateM - 4;
			beginYear = updateY - 1;
		}
		// way counts months from beginMonth to the current month; with beginMonth 10 of last year
		// and current month 3 it is 12 - 10 + 3 = 5.
		int way = 0;
		if (currDate.year - beginYear < 1) {
			way = currDate.month - beginMonth;
		} else {
			way = currDate.year - beginYear == 1 ? 12 - beginMonth + currDate.month //
					: 12 - beginMonth + (currDate.year - beginYear - 1) * 12 + currDate.month;
		}

		// The loop visits way + 1 months (10, 11, 12, 1, 2, 3 in the example), passing way as the
		// offset to getAllDayPreMonth and counting it down to 0 at the current month.
		for (int i = beginYear; i <= currDate.year; i++) {
			int ms = 1;
			if (i == beginYear) {
				ms = beginMonth;
			}
			int mt = 12;
			if (i == currDate.year) {
				mt = currDate.month;
			}
			for (int j = ms; j <= mt; j++) {
				CalendarDate calendarDate = new CalendarDate();
				calendarDate.year = i;
				calendarDate.month = j;
				calendarDate.cupName = getCupName(calendarDate.month);
				calendarDate.allDay = CalendarUtil.getAllDayPreMonth(way);
				for (int k = 1; k <= calendarDate.allDay; k++) {
					final String curDay = calendarDate.year + "-" + calendarDate.month + "-" + k;
					final int pass = getDateLevelPass(curDay);
					if (pass != 0) {
						calendarDate.completeOfMonth++;
					}
				}
				// Keys are "year-month" without a day, matching the lookups in win.
				cupsResults.put(calendarDate.year + "-" + calendarDate.month, calendarDate);
				way--;
			}
		}

		final String daily_First_Enter = getString("FirstEnter_daily", "0000-00-00");
		if (daily_First_Enter.equals(dateToDay)) {
			firstEnterHint = false;
		} else {
			// The enter hint shows when it was not dismissed today, the first entry in
			// calendarDates is incomplete, and fewer than 5 days remain; for example, a 30-day
			// month on day 27 leaves 3.
			if (calendarDates.get(0).completeOfMonth < calendarDates.get(0).allDay
					&& currDate.allDay - currDay < 5) {
				firstEnterHint = true;
			} else {
				firstEnterHint = false;
			}
		}

		// The finish hint stays on unless it was dismissed with today's date string.
		final String daily_First_Finish = getString("FirstFinish_daily", "0000-00-00");
		if (daily_First_Finish.equals(dateToDay)) {
			firstFinishHint = false;
		} else {
			firstFinishHint = true;
		}

		final String showRedDot_date = getString("showRedDotDate", "0000-00-00");
		if (showRedDot_date.equals(dateToDay)) {
			showRedDot = false;
		} else {
			showRedDot = true;
		}

		showAchieve = getInteger("Daily_AchieveShow", 0);
		showDailyPointer = getBoolean("PointerDaily_show", true);
	}

	/**
	 * Must run before instance is used; each call rebuilds all data from preferences and the CSV.
	 */
	static public void init() {
		instance = new LevelDailyData();
	}

	/**
	 * A stored negative value makes the method draw a new level; an absent key returns 0 without
	 * drawing, and only a nonzero level with a stored date is added to lv_dateMap.
	 */
	public int getDateLevel(String date) {
		int lv = getInteger("LV_" + date, 0);
		if (lv < 0) {
			lv = getLevelDate(date);
		} else {
			final String lv_dateStr = getString("LV_Date_" + lv, "");
			if (lv != 0 && !lv_dateStr.equals("")) {
				lv_dateMap.put(Integer.valueOf(lv), lv_dateStr);
			}
		}
		return lv;
	}

	public int getDateLevelPass(String date) {
		return getInteger("PS_" + date, 0);
	}

	/**
	 * Draws a random level from the pool and persists it for the date. When fewer than 5 levels
	 * remain, the stored list is cleared and the pool is refilled with every level, so drawn
	 * levels come back only after a refill. Otherwise the drawn level is appended to LV_select.
	 * After a refill a level can be drawn again, and its LV_Date_ entry is then overwritten with
	 * the newer date.
	 */
	public int getLevelDate(String date) {
		int level = selectLevels.random();
		putInteger("LV_" + date, level);
		selectLevels.removeValue(level);
		if (selectLevels.size < 5) {
			putString("LV_select", "");
			selectLevels = new IntArray();
			for (int i = 1; i <= levelCount; i++) {
				selectLevels.add(i);
			}
		} else {
			String selectLevelsStr = getString("LV_select", "");
			if (selectLevelsStr.equals("")) {
				putString("LV_select", "" + level);
			} else {
				selectLevelsStr = selectLevelsStr + "," + level;
				putString("LV_select", selectLevelsStr);
			}
		}
		lv_dateMap.put(Integer.valueOf(level), date);
		putInteger("LV_" + date, level);
		putString("LV_Date_" + level, date);
		flush();
		return level;
	}

	public boolean isToDayPass() {
		// currDay is 1-based while monthPass is 0-based.
		return currDate.monthPass.get(currDay - 1) != 0;
	}

	/**
	 * Recomputes the enter and finish hints with the constructor's rules; the red dot flag is left
	 * unchanged.
	 */
	public void openDailyHint() {
		final String daily_First_Enter = getString("FirstEnter_daily", "0000-00-00");
		if (daily_First_Enter.equals(dateToDay)) {
			firstEnterHint = false;
		} else {
			if (calendarDates.get(0).completeOfMonth < calendarDates.get(0).allDay
					&& currDate.allDay - currDay < 5) {
				firstEnterHint = true;
			} else {
				firstEnterHint = false;
			}
		}

		final String daily_First_Finish = getString("FirstFinish_daily", "0000-00-00");
		if (daily_First_Finish.equals(dateToDay)) {
			firstFinishHint = false;
		} else {
			firstFinishHint = true;
		}
	}

	/**
	 * Days 11, 12 and 13 reach the default case and get "th", as do all other days not listed.
	 */
	public static String getCurrDayAbbr(int day) {
		switch (day) {
		case 1:
		case 21:
		case 31:
			return day + "st";

		case 2:
		case 22:
			return day + "nd";

		case 3:
		case 23:
			return day + "rd";

		default:
			return day + "th";
		}
	}

	/**
	 * Any value outside 1 to 12 returns an empty string; getMonthTxt below does the same with
	 * upper-case names.
	 */
	public static String getCupName(int month) {
		switch (month) {
		case 1:
			return "January";
		case 2:
			return "February";
		case 3:
			return "March";
		case 4:
			return "April";
		case 5:
			return "May";
		case 6:
			return "June";
		case 7:
			return "July";
		case 8:
			return "August";
		case 9:
			return "September";
		case 10:
			return "October";
		case 11:
			return "November";
		case 12:
			return "December";
		}
		return "";
	}

	public static String getMonthTxt(int month) {
		switch (month) {
		case 1:
			return "JANUARY";
		case 2:
			return "FEBRUARY";
		case 3:
			return "MARCH";
		case 4:
			return "APRIL";
		case 5:
			return "MAY";
		case 6:
			return "JUNE";
		case 7:
			return "JULY";
		case 8:
			return "AUGUST";
		case 9:
			return "SEPTEMBER";
		case 10:
			return "OCTOBER";
		case 11:
			return "NOVEMBER";
		case 12:
			return "DECEMBER";
		}
		return "";
	}

	/**
	 * Storing today's date string suppresses the hint for the rest of that day, because the
	 * constructor and openDailyHint compare it with dateToDay.
	 */
	public void setFirstEnterHintClose() {
		firstEnterHint = false;
		putString("FirstEnter_daily", dateToDay);
		flush();
	}

	public void setFirstFinishHintClose() {
		firstFinishHint = false;
		putString("FirstFinish_daily", dateToDay);
		flush();
	}

	public void setShowRedDotClose() {
		showRedDot = false;
		putString("showRedDotDate", dateToDay);
		flush();
	}

	/**
	 * The setters below update the field and persist it at once with a flush.
	 */
	public void setShowDailyPointer(boolean show) {
		showDailyPointer = show;
		putBoolean("PointerDaily_show", show);
		flush();
	}

	public void setShowAchieve(int show) {
		showAchieve = show;
		putInteger("Daily_AchieveShow", show);
		flush();
	}

	/**
	 * A first pass of a day in an earlier month, or of a current-month day other than today,
	 * stores 1 and returns 3 stars. A first pass of today stores 2 and returns 4. A repeat win
	 * changes nothing and returns the stored pass value, 1 or 2.
	 */
	public int win() {
		DayView dayView = PoolGame.getGame().selectDayView;
		CalendarDate curdate = dayView.getCalendarDate();
		int day = dayView.getDay();
		final String date = curdate.year + "-" + curdate.month + "-" + day;
		int stars = 3;
		if (dayView.getMonthType() == 0) {
			if ((curdate.monthPass.get(day - 1) == 0)) {
				curdate.monthPass.set(day - 1, 1);
				curdate.completeOfMonth++;
				putInteger("PS_" + date, 1);
				flush();
				// Keeps the cupsResults count in step with the CalendarDate; the lookup is null
				// for months before beginMonth.
				CalendarDate pre = cupsResults.get(curdate.year + "-" + curdate.month);
				if (pre != null) {
					pre.completeOfMonth++;
				}
			} else {
				stars = curdate.monthPass.get(day - 1);
			}
		} else {
			if (day == currDay) {
				if ((curdate.monthPass.get(day - 1) == 0)) {
					curdate.monthPass.set(day - 1, 2);
					curdate.completeOfMonth++;
					stars = 4;
					putInteger("PS_" + date, 2);
					flush();
					CalendarDate pre = cupsResults.get(curdate.year + "-" + curdate.month);
					if (pre != null) {
						pre.completeOfMonth++;
					}
				} else {
					stars = curdate.monthPass.get(day - 1);
				}
			} else {
				if ((curdate.monthPass.get(day - 1) == 0)) {
					curdate.monthPass.set(day - 1, 1);
					curdate.completeOfMonth++;
					putInteger("PS_" + date, 1);
					flush();
					CalendarDate pre = cupsResults.get(curdate.year + "-" + curdate.month);
					if (pre != null) {
						pre.completeOfMonth++;
					}
				} else {
					stars = curdate.monthPass.get(day - 1);
				}
			}
		}

		return stars;
	}
}
