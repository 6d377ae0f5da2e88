/*
 * Stores the device-list incognito switch as a boolean under device_list_incognito in the private
 * systemConfig preferences, defaulting to false when never set; setIncognito writes synchronously
 * with commit, so a following getIncognito sees the new value.
 */
package com.mobile.widget.easy7.pt.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PT_SystemConfigUtils {

    public static PT_SystemConfigUtils uniqueInstance;

    /**
     * 读取隐身
     * @param context
     * @return
     */
    public static boolean getIncognito(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("systemConfig", Context.MODE_PRIVATE);
        return preferences.getBoolean("device_list_incognito", false);
    }

    /**
     * 设置隐身
     * @param context
     * @param enable
     */
    public static void setIncognito(Context context, boolean enable) {
        SharedPreferences preferences = context.getSharedPreferences("systemConfig", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("device_list_incognito", enable).commit();
    }

}
