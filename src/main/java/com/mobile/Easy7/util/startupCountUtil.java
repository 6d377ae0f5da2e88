/*
 * Keeps a launch counter as the int "TIMES" in the private "AREA" preferences, read with a default
 * of 0.
 */
package com.mobile.Easy7.util;

import android.content.Context;
import android.content.SharedPreferences;

public class startupCountUtil {


    public static int startUpTimes(Context context){
        SharedPreferences pre =context.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        int time=pre.getInt("TIMES",0);
        return time;
    }

    public static void startUpTimesAdd(Context context){
        SharedPreferences pre =context.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putInt("TIMES",startUpTimes(context)+1);
        // commit() writes synchronously before the method returns.
        editor.commit();
    }

}
