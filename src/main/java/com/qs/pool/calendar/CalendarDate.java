/*
 * Data holder for one calendar month: its starting weekday, day count, per-day level and pass
 * lists, and a "year-month" label from getYM.
 */
package com.qs.pool.calendar;

import com.badlogic.gdx.utils.IntArray;

public class CalendarDate {
	public int year;
	public int month;
	public int firstDay;// 该月第一天星期几
	public int allDay;// 该月有多少天
	public IntArray monthLV;// 0当天，1月冠，2周冠，3每天领奖
	public IntArray monthPass;// 0没过，1过关
	public int completeOfMonth = 0;//本月通关关卡
	public int monthType = 0;//0正常，1尾，2头，
	public String cupName;
	public int index;
	public String getYM(){
		return year+"-"+month;
	}
}
