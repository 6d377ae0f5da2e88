package com.mobile.support.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 通用的时间与编号工具
 */
public class CommonUtil {

    /**
     * 时间转字符串
     *
     * @param time 毫秒
     * @param formatStr 格式
     * @param isGMT true 按 GMT 时区，false 按本地时区
     */
    public static String stringFromData(long time, String formatStr, boolean isGMT) {
        DateFormat format = new SimpleDateFormat(formatStr, Locale.US);
        if (isGMT) {
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return format.format(time);
    }

    /**
     * Calendar 转为 "yyyy-MM-dd HH:mm:ss"（本地时间）
     */
    public static String CalendarToStringEx(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(calendar.getTime());
    }

    /**
     * 随机的 UUID 字符串
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
