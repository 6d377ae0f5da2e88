package com.mobile.support.common.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导页记录：已看过引导的页面类名存在 "guide_activity" 里，以 "|" 分隔
 */
public class MyPreferences {

    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

    /**
     * 页面是否已经看过引导
     *
     * @param className 页面的类名
     */
    public static boolean activityIsGuided(Context context, String className) {
        if (context == null || className == null || "".equals(className)) {
            return false;
        }
        SharedPreferences pre = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        String[] classNames = pre.getString(KEY_GUIDE_ACTIVITY, "").split("\\|");
        for (String name : classNames) {
            if (className.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
