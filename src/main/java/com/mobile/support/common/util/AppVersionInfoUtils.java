package com.mobile.support.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.support.common.widget.AppVersionInfo;

/**
 * 程序版本信息
 */
public class AppVersionInfoUtils {
    private static Gson gson = new Gson();
    /**
     * 获取APP版本信息
     * @param context
     * @return
     */
    public static AppVersionInfo getAppVersionInfo(Context context){
        AppVersionInfo app = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
        String appstring = sharedPreferences.getString("app_version_info", "");
        // Gson returns null for the empty default string, so this is null until something has been
        // saved.
        app = gson.fromJson(appstring,AppVersionInfo.class);
        return app;
    }

    /**
     * 保存APP版本信息
     * @param context
     * @param appVersionInfo
     */
    public static void saveAppVersionInfo(Context context, AppVersionInfo appVersionInfo){
        // commit() writes synchronously and blocks the calling thread until the value is stored.
        context.getSharedPreferences("app_version", Context.MODE_PRIVATE)
                .edit()
                .putString("app_version_info", gson.toJson(appVersionInfo))
                .commit();
    }
}
