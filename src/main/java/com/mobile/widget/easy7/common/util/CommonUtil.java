package com.mobile.widget.easy7.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间与字符串互转
 */
public class CommonUtil {

	/** 录像、报警时间的文本格式 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private CommonUtil() {
	}

	/**
	 * 时间转字符串 yyyy-MM-dd HH:mm:ss（日志用，空时间返回空串）
	 */
	public static String CalendarToString(Calendar calendar) {
		if (calendar == null) {
			return "";
		}
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(calendar.getTime());
	}

	/**
	 * 时间转平台查询用字符串 yyyy-MM-dd HH:mm:ss，空时间返回null
	 */
	public static String CalendarToStringEx(Calendar calendar) {
		if (calendar == null) {
			return null;
		}
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(calendar.getTime());
	}

	/**
	 * 字符串 yyyy-MM-dd HH:mm:ss 转时间，解析失败返回null
	 */
	public static Calendar calendarFromString(String time) {
		if (time == null) {
			return null;
		}
		try {
			Date date = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time.trim());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 毫秒时间按格式转字符串
	 *
	 * @param time 毫秒
	 * @param format 格式，如 yyyy-MM-dd HH:mm:ss
	 * @param isGMT true 按 GMT 时区，false 按本地时区
	 */
	public static String stringFromData(long time, String format, boolean isGMT) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		if (isGMT) {
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		return sdf.format(new Date(time));
	}
}
