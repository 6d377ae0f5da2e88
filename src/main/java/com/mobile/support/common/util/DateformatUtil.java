package com.mobile.support.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateformatUtil {
    public static String format(long time, String dateFormat) {
        // A new SimpleDateFormat is built on each call, since instances are not thread-safe. Uses
        // the default zone.
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        Date date = new Date(time);
        return df.format(date);
    }
	
    
    public static String stringFromData(long alarmTime, String formatStr, boolean isGMT){
        DateFormat format = new SimpleDateFormat(formatStr);
        if(isGMT){
        	// An unrecognized ID also maps to GMT, so the zone ends up GMT.
        	format.setTimeZone(TimeZone.getTimeZone("gmt"));
        }
        return format.format(alarmTime);
    }

}
