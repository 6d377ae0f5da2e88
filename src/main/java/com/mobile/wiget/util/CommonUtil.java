package com.mobile.wiget.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 通用工具：时间与字符串互转、UUID
 */
public class CommonUtil {

    /** 本地时间格式 */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private CommonUtil() {
    }

    /**
     * 时间转字符串 yyyy-MM-dd HH:mm:ss
     */
    public static String CalendarToString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        return format.format(calendar.getTime());
    }

    /**
     * 时间转平台查询用字符串 yyyy-MM-dd HH:mm:ss，秒以下舍去；为空时返回null
     */
    public static String CalendarToStringEx(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        return format.format(c.getTime());
    }

    /**
     * 字符串 yyyy-MM-dd HH:mm:ss 转时间，解析失败返回null
     */
    public static Calendar calendarFromString(String time) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        try {
            Date date = format.parse(time.trim());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            L.e("calendarFromString error: " + time);
            return null;
        }
    }

    /**
     * 毫秒时间按格式转字符串
     * @param time 毫秒
     * @param format 格式
     * @param utc true 按UTC时间，false 按本地时间
     */
    public static String stringFromData(long time, String format, boolean utc) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        if (utc) {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return sdf.format(new Date(time));
    }

    /**
     * 不带横线的UUID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
