/*
 * Stores the device-list incognito flag in the "systemConfig" preferences, reading false when it
 * was never saved.
 */
package com.mobile.support.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：系统的一些配置
 * 
 */
public class PT_SystemConfigUtils {

	public static PT_SystemConfigUtils uniqueInstance;

	public static boolean getIncognito(Context context) {

		SharedPreferences settings = context.getSharedPreferences(
				"systemConfig", Context.MODE_PRIVATE);
		boolean incognito = settings.getBoolean("device_list_incognito", false);
		return incognito;
	}

	public static void setIncognito(Context context, boolean flag) {

		SharedPreferences settings = context.getSharedPreferences(
				"systemConfig", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is on disk before setIncognito returns.
		settings.edit().putBoolean("device_list_incognito", flag).commit();
	}

}
