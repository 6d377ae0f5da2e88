package com.mobile.common.vo;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 创建时刻的本地时间：完整年份，月份从 0 开始（同 Calendar.MONTH）。
 */
public class TimeShow implements Serializable {

	private static final long serialVersionUID = 1L;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	private int milliSecond;

	public TimeShow() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		milliSecond = calendar.get(Calendar.MILLISECOND);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	public int getMilliSecond() {
		return milliSecond;
	}
}
