package com.mobile.widget.face.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间段选择工具：今天、本周、本月的起止时间（格式 yyyy-MM-dd HH:mm:ss），以及布控开始日期的检查。
 * 一周从星期一开始。
 */
public class TimeSelectUtils {

    /** 时间格式 */
    public static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    /** 日期格式 */
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    private TimeSelectUtils() {
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat(FORMAT_TIME, Locale.US).format(calendar.getTime());
    }

    /** 当天零点 */
    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** 把时间设为当天最后一秒 */
    private static void toEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
    }

    /**
     * 今天零点
     */
    public static String getToday() {
        return format(startOfToday());
    }

    /**
     * 本周第一天（星期一）零点
     */
    public static String getFirstOfWeek() {
        Calendar calendar = startOfToday();
        // 星期日算作上一周的最后一天
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int offset = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return format(calendar);
    }

    /**
     * 本周最后一天（星期日）23:59:59
     */
    public static String getLastOfWeek() {
        Calendar calendar = startOfToday();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int offset = dayOfWeek == Calendar.SUNDAY ? 0 : Calendar.SATURDAY - dayOfWeek + 1;
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        toEndOfDay(calendar);
        return format(calendar);
    }

    /**
     * 本月第一天零点
     */
    public static String getFirstOfMonth() {
        Calendar calendar = startOfToday();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar);
    }

    /**
     * 本月最后一天 23:59:59
     */
    public static String getLastOfMonth() {
        Calendar calendar = startOfToday();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        toEndOfDay(calendar);
        return format(calendar);
    }

    /**
     * 检查开始日期（yyyy-MM-dd）：早于今天返回 0（不可用），今天或以后返回 1
     *
     * @param startTime 开始日期
     * @throws ParseException 日期格式不对
     */
    public static int checkStartTime(String startTime) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE, Locale.US);
        sdf.setLenient(false);
        Date start = sdf.parse(startTime.trim());
        if (start.getTime() < startOfToday().getTimeInMillis()) {
            return 0;
        }
        return 1;
    }
}
