/*
 * Opens the game for a TablePlay player and, in one render-thread call, checks LevelDailyData's
 * calendar: how many months it keeps, which need a video, and what win() records for a day of a
 * past month the first time and the second.
 */
package com.qs.pool.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qs.pool.GameRun;
import com.qs.pool.PoolGame;
import com.qs.pool.TablePlay;
import com.qs.pool.calendar.CalendarDate;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.screen.MainScreen;
import com.qs.pool.view.daily.DayView;

import org.junit.Test;

/** The daily calendar's rules as LevelDailyData and DayView keep them. */
public class DailyRulesTest {

	@Test
	public void pastDaysPassOnceAndOlderMonthsNeedAVideo() throws Throwable {
		new GameRun(TablePlay.player()).play(r -> {
			r.waitFor("main screen", 40000, () -> PoolGame.getGame().getScreen() instanceof MainScreen);
			r.onGdx(() -> {
				LevelDailyData data = LevelDailyData.instance;
				// Four past months and the current one; last month is free, older ones are played after a video.
				assertEquals(5, data.calendarDates.size);
				// Index 0 is the oldest month and needs a video; index 3 is last month and does
				// not.
				assertTrue(new DayView(data.calendarDates.get(0), 1, -1, 0).isAdDayView());
				assertFalse(new DayView(data.calendarDates.get(3), 1, -1, 0).isAdDayView());

				// A day of a past month is passed with the plain mark and counts once for its month's cups.
				CalendarDate month = data.calendarDates.get(3);
				// win() takes the day from the game's selectDayView, so that is set first. Day 2
				// of the month is stored at monthPass index 1.
				PoolGame.getGame().selectDayView = new DayView(month, 2, -1, 0);
				int before = month.completeOfMonth;
				// The first win answers 3 and stores 1 for the day, raising the month's count and
				// the matching cups entry by one.
				assertEquals(3, data.win());
				assertEquals(1, month.monthPass.get(1));
				assertEquals(before + 1, month.completeOfMonth);
				assertEquals(before + 1, data.cupsResults.get(month.getYM()).completeOfMonth);
				// Playing it again changes nothing and answers the mark it has.
				assertEquals(1, data.win());
				assertEquals(before + 1, month.completeOfMonth);
				// Date keys use year-month-day without padding, as TablePlay.today builds them.
				assertEquals(1, data.getDateLevelPass(month.year + "-" + month.month + "-2"));
				return null;
			});
		});
	}
}
