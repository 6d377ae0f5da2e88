/*
 * Keeps device and registration settings in several SharedPreferences files: the device id,
 * registration address, app id and last registration result. It also holds video collection
 * settings, where each camera's data is stored as Gson JSON under its index next to a selected
 * level and a direction. String getters return null when nothing was saved, and int getters fall
 * back to fixed defaults. The shared gson field is declared last but is set during class
 * initialization, before any of these static methods can run.
 */
package com.mobile.support.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.VideoCollectionCameraData;

/**
 * 设备信息、参数信息等工具类
 *
 */
public class YL_DeviceUtils {
	/**
	 * 获取唯一设备ID
	 * 
	 * @param yLContext
	 */
	public static String getDeviceId(Context yLContext) {

		SharedPreferences sharedPreferences = yLContext.getSharedPreferences("device_id",
				Context.MODE_PRIVATE);

		// Null when unset; registServer treats null or empty as missing and fails.
		return sharedPreferences.getString("device_id", null);
	}

	public static void saveDeviceId(Context yLContext, String deviceId) {

		SharedPreferences sharedPreferences = yLContext.getSharedPreferences("device_id",
				Context.MODE_PRIVATE);

		sharedPreferences.edit().putString("device_id", deviceId).commit();
	}

	public static String getRegisterAddress(Context yLContext) {
		SharedPreferences sharedPreferences = yLContext.getSharedPreferences("register_address",
				Context.MODE_PRIVATE);
		// Null when unset; registServer then falls back to the user's server IP with port 6004
		// unless the user logged out, and it splits the value on ':' into ip and port.
		return sharedPreferences.getString("address", null);
	}

	public static void saveRegisterAddress(Context yLContext, String address) {
		SharedPreferences sharedPreferences = yLContext.getSharedPreferences("register_address",
				Context.MODE_PRIVATE);

		sharedPreferences.edit().putString("address", address).commit();
	}

	public static VideoCollectionCameraData getVideoCollectionData(Context yLContext, int number) {
		SharedPreferences sharedPreferences = yLContext.getSharedPreferences("videoCollectionData",
				Context.MODE_PRIVATE);
		// The key is the decimal index, so number 3 is stored under "3", which cannot clash with
		// the "level" key in the same file.
		String nubmer = number + "";
		// With nothing saved, the empty default makes Gson return null.
		return gson.fromJson(sharedPreferences.getString(nubmer, ""), VideoCollectionCameraData.class);

	}

	public static void saveVideoCollectionData(Context yLContext, int number, VideoCollectionCameraData data) {
		SharedPreferences sharedPreferences = yLContext.getSharedPreferences("videoCollectionData",
				Context.MODE_PRIVATE);
		String nubmer = number + "";
		sharedPreferences.edit().putString(nubmer, gson.toJson(data)).commit();
	}

	public static void saveVideoCollectionSelect(Context yLContext, int select) {
		SharedPreferences sharedPreferences = yLContext.getSharedPreferences("videoCollectionData",
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt("level", select).commit();
	}

	public static int getVideoCollectionSelect(Context yLContext) {
		SharedPreferences sharedPreferences = yLContext.getSharedPreferences("videoCollectionData",
				Context.MODE_PRIVATE);
		return sharedPreferences.getInt("level", CommonMacro.VIDEO_COLLECTION_FD);
	}

	public static void saveVideoCollectionDirection(Context context, int number) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("videoCollectionDirection",
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt("choose", number).commit();
	}

	public static int getVideoCollectionDirection(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("videoCollectionDirection",
				Context.MODE_PRIVATE);
		// 0 when no direction was saved.
		return sharedPreferences.getInt("choose", 0);
	}

	public static String getAppId(Context yLContext) {
		SharedPreferences sharedPreferences = yLContext.getSharedPreferences("app_id",
				Context.MODE_PRIVATE);
		return sharedPreferences.getString("app_id", null);
	}

	public static void saveAppId(Context yLContext, String appId) {
		SharedPreferences sharedPreferences = yLContext.getSharedPreferences("app_id",
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("app_id", appId).commit();
	}

	public static int getRegistServerState(Context yLContext) {
		SharedPreferences sharedPreferences = yLContext.getSharedPreferences("server_state",
				Context.MODE_PRIVATE);
		// -1 until registServer saves the NetDevice_SetRegistServer result, where 0 means success.
		return sharedPreferences.getInt("server_state", -1);
	}

	public static void saveRegistServerState(Context ptContext, int state) {
		SharedPreferences sharedPreferences = ptContext.getSharedPreferences("server_state",
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt("server_state", state).commit();
	}

	private static Gson gson = new Gson();
}
