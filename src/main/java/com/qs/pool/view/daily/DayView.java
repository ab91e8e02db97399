/*
 * Draws one day cell of a daily-challenge calendar. The constructor copies that day's pass status
 * and level id from the given CalendarDate's month lists at index day-1. It then loads the dayView
 * layout synchronously through the shared asset manager, builds its actor group, and runs initView
 * to show the day number or a coin. Afterwards, setPass and setSelect toggle the same named child
 * actors of that group. setLevelID writes back into the shared calendar list. dispose releases the
 * layout once.
 */
package com.qs.pool.view.daily;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.pool.calendar.CalendarDate;
import com.qs.pool.data.LevelDailyData;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class DayView extends Group implements Disposable{
	boolean lazyload=true;
	boolean unloaded=false;
	private String uipath1;
	private boolean isToday;
	private int year;
	private int month;
	private CalendarDate calendarDate;
	private int day;
	private int toDay;
	private int monthType;
	private String date;
	private boolean adDayView;
	private int passStatus;
	private int levelID;
	public DayView(CalendarDate calendarDate, int day, int toDay, int monthType) 
	{
		uipath1="ccs/menu/dayView.json";
		year=calendarDate.year;
		month=calendarDate.month;
		this.calendarDate=calendarDate;
		this.day=day;
		this.toDay=toDay;
		this.monthType=monthType;
		// No zero padding is added, so month 3 and day 7 end in "-3-7".
		date=year+"-"+month+"-"+day;
		// adDayView is false only for the current month or the month just before it, and January
		// wraps to December. With a current month of 1, a cell month of 12 gives false; with a
		// current month of 12, a cell month of 10 gives true.
		if(month==LevelDailyData.instance.currDate.month)
			adDayView=false;
		else
		{
			if(LevelDailyData.instance.currDate.month==1)
			{
				if(month==12)
					adDayView=false;
				else
					adDayView=true;
			}
			else
			{
				if(month==LevelDailyData.instance.currDate.month-1)
					adDayView=false;
				else
					adDayView=true;
			}
		}
		// The month lists are zero-based, so day must lie between 1 and the list size.
		passStatus=calendarDate.monthPass.get(day-1);
		if(monthType==0)
			levelID=calendarDate.monthLV.get(day-1);
		else
		{
			// When monthType is not 0, days after toDay never read monthLV and keep levelID at 0.
			if(day<=toDay)
				levelID=calendarDate.monthLV.get(day-1);
		}
		if(lazyload)
		{
			unloaded=false;
			MyAssets.getManager().load(uipath1,ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
			// finishLoading blocks until the layout is ready, so the get call below finds it.
			MyAssets.getManager().finishLoading();
		}
		
		ccsg=((ManagerUIEditor)MyAssets.getManager().get(uipath1)).createGroup();
		addActor(ccsg);
		setSize(ccsg.getWidth(), ccsg.getHeight());
		initView();
	}
	private Group ccsg;
	private void initView() {
		Label dayTxt=ccsg.findActor("dayTxt");
		Actor copperCoin=ccsg.findActor("copperCoin");
		Actor goldCoin=ccsg.findActor("goldCoin");
		// Nudges the label so digits look centred. Days 21 and 31 move right by 1, and days 10 and
		// 12 to 19 move left by 2. Days 1 and 11 are left alone.
		if(day!=1&&day!=11)
		{
			if(day%10==1)
				dayTxt.setX(dayTxt.getX(Align.center)+1, Align.center);
			else if(day/10==1)
				dayTxt.setX(dayTxt.getX(Align.center)-2, Align.center);
		}
		
		dayTxt.setText(day);
		isToday=false;
		// monthType 0 shows every day by its pass status, 1 also compares the day with toDay, and
		// any other value draws a dimmed number. For passStatus, 0 shows the number, 1 the copper
		// coin and any other value the gold coin.
		if(monthType==0)
		{
			if(passStatus==0)
			{
				dayTxt.setVisible(true);
				dayTxt.setColor(0.87058824f,0.93333334f,1.0f,0.80f);
			}
			else
			{
				if(passStatus==1)
				{
					copperCoin.setVisible(true);
				}
				else
				{
					goldCoin.setVisible(true);
				}
			}
		}
		else if(monthType==1)
		{
			if(day<toDay)
			{
				if(passStatus==0)
				{
					dayTxt.setVisible(true);
					dayTxt.setColor(0.87058824f,0.93333334f,1.0f,0.80f);
				}
				else
				{
					if(passStatus==1)
					{
						copperCoin.setVisible(true);
					}
					else
					{
						goldCoin.setVisible(true);
					}
				}
			}
			else if(day==toDay)
			{
				if(passStatus==0)
				{
					dayTxt.setVisible(true);
					Actor toDay=ccsg.findActor("toDay");
					toDay.setVisible(true);
				}
				else
				{
					if(passStatus==1)
					{
						copperCoin.setVisible(true);
					}
					else
					{
						goldCoin.setVisible(true);
					}
				}
				// This is the only place isToday becomes true.
				isToday=true;
			}
			else
			{
				// Days after today get the faint colour with alpha 0.18 and no coin.
				dayTxt.setVisible(true);
				dayTxt.setColor(0.7490196f,0.8392157f,0.92941177f,0.18f);
			}
		}
		else
		{
			dayTxt.setVisible(true);
			dayTxt.setColor(0.7490196f,0.8392157f,0.92941177f,0.18f);
		}
		
	}
	@Override
	public void dispose()
	{
		// The unloaded flag makes repeated dispose calls unload at most once.
		if(lazyload&&!unloaded)
		{
			unloaded=true;
			MyAssets.getManager().unload(uipath1);
		}
	}
	public CalendarDate getCalendarDate() {
		return calendarDate;
	}

	public String getDate() {
		return date;
	}

	public int getDay() {
		return day;
	}

	public int getLevelID() {
		return levelID;
	}

	public int getMonth() {
		return month;
	}

	public int getMonthType() {
		return monthType;
	}

	public int getPassStatus() {
		return passStatus;
	}

	public boolean isAdDayView() {
		return adDayView;
	}

	public boolean isToday() {
		return isToday;
	}
	public void setLevelID(int levelID) {
		this.levelID = levelID;
		// Writes through to the calendar's shared list, so anything reading monthLV sees the new
		// level.
		calendarDate.monthLV.set(day-1, levelID);
	}
	/**
	 * With passStatus 0 only the day number is toggled, because neither coin branch matches.
	 */
	public void setPass(boolean isPass) {
		if(isPass)
		{
			ccsg.findActor("dayTxt").setVisible(false);
			if(passStatus==1)
			{
				ccsg.findActor("copperCoin").setVisible(true);
			}
			else if(passStatus==2)
			{
				ccsg.findActor("goldCoin").setVisible(true);
			}
		}
		else
		{
			ccsg.findActor("dayTxt").setVisible(true);
			if(passStatus==1)
			{
				ccsg.findActor("copperCoin").setVisible(false);
			}
			else if(passStatus==2)
			{
				ccsg.findActor("goldCoin").setVisible(false);
			}
		}
	}
	/**
	 * If today is not yet passed, selection swaps the toDay marker for select_noPass. Every other
	 * day, including a passed today, only toggles select_pass.
	 */
	public void setSelect(boolean isSelect) {
		if(isSelect)
		{
			if(day==toDay)
			{
				if(passStatus==0)
				{
					ccsg.findActor("toDay").setVisible(false);
					ccsg.findActor("select_noPass").setVisible(true);
				}
				else
				{
					ccsg.findActor("select_pass").setVisible(true);
				}
			}
			else
			{
				ccsg.findActor("select_pass").setVisible(true);
			}
		}
		else
		{
			if(day==toDay)
			{
				if(passStatus==0)
				{
					ccsg.findActor("toDay").setVisible(true);
					ccsg.findActor("select_noPass").setVisible(false);
				}
				else
				{
					ccsg.findActor("select_pass").setVisible(false);
				}
			}
			else
			{
				ccsg.findActor("select_pass").setVisible(false);
			}
		}
	}
}
