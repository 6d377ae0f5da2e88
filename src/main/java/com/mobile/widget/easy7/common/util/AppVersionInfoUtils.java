/*
 * Keeps one AppVersionInfo as Gson JSON under the key "app_version_info" in the private
 * preferences file "app_version".
 */
package com.mobile.widget.easy7.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.widget.easy7.mainframe.version.AppVersionInfo;

public class AppVersionInfoUtils {
	
	private static Gson gson = new Gson();
	
	/**
	 * 获取app版本信息
	 * @param context
	 * @return
	 */
	public static AppVersionInfo getAppVersionInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
		String json = sp.getString("app_version_info", "");
		// If nothing has been saved yet, json is "" and Gson returns null, so callers must handle
		// a null result.
		AppVersionInfo appVersionInfo = gson.fromJson(json, AppVersionInfo.class);
		return appVersionInfo;
	}
	
	/**
	 * 保存app版本信息
	 * @param context
	 */
	public static void saveAppVersionInfo(Context context, AppVersionInfo appVersionInfo) {
		SharedPreferences sp = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
		// commit writes synchronously on the caller's thread, and its success flag is discarded.
		sp.edit().putString("app_version_info", gson.toJson(appVersionInfo)).commit();
	}
	
}
