/*
 * Stores one watermark on/off flag in the "water_maker_map" preferences, false until set.
 */
package com.mobile.support.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.wiget.util.L;

/**
 * 描述:获取各个模块是否添加水印的工具类
 * 
 */
public class WaterMarkForModuleUtil {
	public static boolean getWaterMaker(Context ptContext) {
		// A null context yields false instead of an exception; the setter has no such check.
		if (null == ptContext) {
			L.e("context == null");
			return false;
		}
		SharedPreferences sharedPreferences = ptContext.getSharedPreferences("water_maker_map",
			Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("water_makers", false);
	}

	public static void setWaterMaker(Context ptContext, boolean isWaterMaker) {
		SharedPreferences sharedPreferences = ptContext.getSharedPreferences("water_maker_map",
			Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is on disk when this returns.
		sharedPreferences.edit().putBoolean("water_makers", isWaterMaker).commit();
	}
}
