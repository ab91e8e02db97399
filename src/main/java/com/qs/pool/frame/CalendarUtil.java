/*
 * Calendar helpers for month-based displays: the current year, month and day, neighboring months
 * with year rollover, the number of days in a month, and the weekday of a month's first day. Most
 * methods get the current year or month by formatting System.currentTimeMillis with
 * SimpleDateFormat in the default time zone and parsing the text. They then set a Calendar to day
 * 1 of the target month and read its actual maximum day or its DAY_OF_WEEK. Months are 1-based in
 * results and are turned into Calendar's 0-based MONTH by subtracting 1. Each call reads the clock
 * separately.
 */
package com.qs.pool.frame;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtil {

	/**
	 * January wraps to December of the previous year. For example, in March of a leap year this
	 * returns 29 for February.
	 */
	public static int getAllDayBeforeMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
		int current_year = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		sdf.applyPattern("M");
		int current_month = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		int before_year = current_year;
		int before_month;
		if (current_month == 1) {
			before_year = current_year - 1;
			before_month = 12;
		} else {
			before_month = current_month - 1;
		}
		Calendar time = Calendar.getInstance();
		time.set(Calendar.YEAR, before_year);
		time.set(Calendar.MONTH, before_month - 1);
		// Day 1 is set before any field is read, so lenient normalization cannot carry today's day
		// number into the next month. Without it, a 31st applied to February would land in March.
		time.set(Calendar.DAY_OF_MONTH, 1);
		int allDay = time.getActualMaximum(Calendar.DAY_OF_MONTH);
		return allDay;
	}

	public static int getAllDayCurrMonth() {
		Calendar time = Calendar.getInstance();
		// Rolling day 1 back by one wraps within the same month to its last day without changing
		// the month, so April gives 30.
		time.set(Calendar.DAY_OF_MONTH, 1);

		time.roll(Calendar.DAY_OF_MONTH, -1);
		int allDay = time.get(Calendar.DAY_OF_MONTH);
		return allDay;

	}

	public static int getAllDayNextMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
		int current_year = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		sdf.applyPattern("M");
		int current_month = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		int after_year = current_year;
		int after_month;
		if (current_month == 12) {
			after_year = current_year + 1;
			after_month = 1;
		} else {
			after_month = current_month + 1;
		}
		Calendar time = Calendar.getInstance();
		time.set(Calendar.YEAR, after_year);
		time.set(Calendar.MONTH, after_month - 1);
		time.set(Calendar.DAY_OF_MONTH, 1);
		int allDay = time.getActualMaximum(Calendar.DAY_OF_MONTH);
		return allDay;
	}

	/**
	 * Steps back month months one at a time and lowers the year at each January wrap. A count of 0
	 * or less keeps the current month; 13 from March lands on February of the previous year.
	 */
	public static int getAllDayPreMonth(int month) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
		int current_year = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		sdf.applyPattern("M");
		int current_month = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		int before_year = current_year;
		int before_month = current_month;
		for (int i = 0; i < month; i++) {
			if (before_month == 1) {
				before_year = before_year - 1;
				before_month = 12;
			} else {
				before_month = before_month - 1;
			}
		}
		Calendar time = Calendar.getInstance();
		time.set(Calendar.YEAR, before_year);
		time.set(Calendar.MONTH, before_month - 1);
		time.set(Calendar.DAY_OF_MONTH, 1);
		int allDay = time.getActualMaximum(Calendar.DAY_OF_MONTH);
		return allDay;
	}

	/**
	 * Returns 12 in January, otherwise the current month minus one.
	 */
	public static int getBeforeMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("M", Locale.US);
		int current_month = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));

		if (current_month == 1) {
			current_month = 12;
		} else {
			current_month = current_month - 1;
		}
		return current_month;

	}

	/**
	 * Uses the year and month of the previous month, each read from the clock by its own call. The
	 * result is Calendar's DAY_OF_WEEK, 1 for Sunday through 7 for Saturday.
	 */
	public static int getBeforeMonthFirstDayInWeek() {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.YEAR, getYearOfBeforeMonth());
		time.set(Calendar.MONTH, getBeforeMonth() - 1);
		time.set(Calendar.DAY_OF_MONTH, 1);
		int i = time.get(Calendar.DAY_OF_WEEK);
		if (i == 0) {
			i = 7;
		}
		return i;
	}

	/**
	 * Day of the month, 1 to 31, in the default time zone.
	 */
	public static int getCurrDayInMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("d", Locale.US);
		int day = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		return day;
	}

	public static int getCurrMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("M", Locale.US);
		int current_month = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		return current_month;
	}

	/**
	 * Calendar.getInstance already holds the current year and month, so only the day is moved to
	 * 1.
	 */
	public static int getCurrMonthFirstDayInWeek() {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.DAY_OF_MONTH, 1);
		int i = time.get(Calendar.DAY_OF_WEEK);
		if (i == 0) {
			i = 7;
		}
		return i;

	}

	public static int getCurrYear() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
		int current_year = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		return current_year;
	}

	/**
	 * December wraps to 1, otherwise the month plus one.
	 */
	public static int getNextMonth() {

		SimpleDateFormat sdf = new SimpleDateFormat("M", Locale.US);
		int current_month = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		int after_month;
		if (current_month == 12) {
			after_month = 1;
		} else {
			after_month = current_month + 1;
		}
		return after_month;
	}

	/**
	 * Pairs getYearOfNextMonth with getNextMonth, so December moves to January of the following
	 * year.
	 */
	public static int getNextMonthFirstDayInWeek() {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.YEAR, getYearOfNextMonth());
		time.set(Calendar.MONTH, getNextMonth() - 1);
		time.set(Calendar.DAY_OF_MONTH, 1);
		int i = time.get(Calendar.DAY_OF_WEEK);
		if (i == 0) {
			i = 7;
		}
		return i;

	}

	/**
	 * Same backward walk as getAllDayPreMonth but returns only the month; 12 steps return the
	 * current month.
	 */
	public static int getPreMonth(int month) {
		SimpleDateFormat sdf = new SimpleDateFormat("M", Locale.US);
		int current_month = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		int before_month = current_month;
		for (int i = 0; i < month; i++) {
			if (before_month == 1) {
				before_month = 12;
			} else {
				before_month = before_month - 1;
			}
		}
		return before_month;
	}

	/**
	 * Takes the year and the month from calls with the same count, so a walk that crosses January
	 * uses the earlier year.
	 */
	public static int getPreMonthFirstDayInWeek(int month) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.YEAR, getYearOfPreMonth(month));
		time.set(Calendar.MONTH, getPreMonth(month) - 1);
		time.set(Calendar.DAY_OF_MONTH, 1);
		int i = time.get(Calendar.DAY_OF_WEEK);
		if (i == 0) {
			i = 7;
		}
		return i;
	}

	/**
	 * The year drops by one only in January.
	 */
	public static int getYearOfBeforeMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
		int current_year = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		sdf.applyPattern("M");
		int current_month = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		if (current_month == 1) {
			return current_year - 1;
		} else {
			return current_year;
		}
	}

	/**
	 * The year rises by one only in December.
	 */
	public static int getYearOfNextMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
		int current_year = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		sdf.applyPattern("M");
		int current_month = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		if (current_month == 12) {
			return current_year + 1;
		} else {
			return current_year;
		}
	}

	/**
	 * Counts January crossings. From February with a count of 14, the walk passes January twice,
	 * ends on December and returns the current year minus 2.
	 */
	public static int getYearOfPreMonth(int month) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
		int current_year = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		sdf.applyPattern("M");
		int current_month = Integer.valueOf(sdf.format((long) (System.currentTimeMillis())));
		int preMonth_year = current_year;
		int before_month = current_month;
		for (int i = 0; i < month; i++) {
			if (before_month == 1) {
				preMonth_year = preMonth_year - 1;
				before_month = 12;
			} else {
				before_month = before_month - 1;
			}
		}
		return preMonth_year;
	}

}
