package com.mobile.common.po;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 时间结构：完整年份，月份从 1 开始。
 * 文本形式为 "yyyy-MM-dd HH:mm:ss"，与 CommonUtil.calendarFromString 相同。
 */
public class Client_DVR_TIME implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int millisecond;

	public Client_DVR_TIME() {
	}

	/**
	 * @param time "yyyy-MM-dd HH:mm:ss"；无法解析时各字段保持 0
	 */
	public Client_DVR_TIME(String time) {
		if (time == null) {
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
		try {
			Date date = format.parse(time.trim());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			second = calendar.get(Calendar.SECOND);
			millisecond = calendar.get(Calendar.MILLISECOND);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return "yyyy-MM-dd HH:mm:ss"
	 */
	public String client_DVR_TIME_To_String() {
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}
}
