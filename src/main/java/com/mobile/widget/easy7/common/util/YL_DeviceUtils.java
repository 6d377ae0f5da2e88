/*
 * Static getters and setters for values kept in private SharedPreferences files: device id, report
 * address, app id, server state, per-level video collection JSON, the selected level, and the
 * capture direction. Every call reopens its file by name. Each save commits synchronously and
 * ignores the result. String getters return null until something has been saved, and int getters
 * return fixed defaults.
 */
package com.mobile.widget.easy7.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.pt.common.VideoCollectionCameraData;

public class YL_DeviceUtils {
	
	private static Gson gson = new Gson();
	
	/**
	 * 获取设备id
	 * @return
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		// Null until saveDeviceId has run.
		return preferences.getString("device_id", null);
	}
	
	/**
	 * 存储设备id
	 * @param deviceId
	 */
	public static void saveDeviceId(Context context, String deviceId) {
		SharedPreferences preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		// commit blocks the caller until the write finishes.
		preferences.edit().putString("device_id", deviceId).commit();
	}
	
	/**
	 * 获取上报ip
	 * @return
	 */
	public static String getRegisterAddress(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("register_address", Context.MODE_PRIVATE);
		// File "register_address", key "address"; null when never saved.
		return preferences.getString("address", null);
	}
	
	/**
	 * 存储上报ip
	 * @param ip
	 */
	public static void saveRegisterAddress(Context context, String ip) {
		SharedPreferences preferences = context.getSharedPreferences("register_address", Context.MODE_PRIVATE);
		preferences.edit().putString("address", ip).commit();
	}
	
	/**
	 * 获取视频采集数据
	 * @return
	 */
	public static VideoCollectionCameraData getVideoCollectionData(Context context, int level) {
		SharedPreferences sp = context.getSharedPreferences("videoCollectionData", Context.MODE_PRIVATE);
		// Each level's data is stored under its decimal string, so level 2 uses key "2" and never
		// collides with the int key "level" in the same file. A level with no data reads "", and
		// Gson turns that into null.
		String json = sp.getString(level+"", "");
		VideoCollectionCameraData data = gson.fromJson(json, VideoCollectionCameraData.class);
		return data;
	}
	
	/**
	 * 保存视频采集数据
	 */
	public static void saveVideoCollectionData(Context context, int level, VideoCollectionCameraData videoCollectionCameraData) {
		SharedPreferences sp = context.getSharedPreferences("videoCollectionData", Context.MODE_PRIVATE);
		// Serialising null stores the JSON text "null", which reads back as null.
		sp.edit().putString(level+"", gson.toJson(videoCollectionCameraData)).commit();
	}
	
	/**
	 * 保存摄像头选择
	 * @param context
	 * @param levelNum
	 */
	public static void saveVideoCollectionSelect(Context context, int levelNum) {
		SharedPreferences sp = context.getSharedPreferences("videoCollectionData", Context.MODE_PRIVATE);
		// Kept in the same file as the per-level JSON, under the non-numeric key "level".
		sp.edit().putInt("level", levelNum).commit();
	}
	
	/**
	 * 获取选择哪个摄像头
	 * @param context
	 */
	public static int getVideoCollectionSelect(Context context) {
		SharedPreferences sp = context.getSharedPreferences("videoCollectionData", Context.MODE_PRIVATE);
		// Falls back to CommonMacro.VIDEO_COLLECTION_FD until a selection is saved.
		return sp.getInt("level", CommonMacro.VIDEO_COLLECTION_FD);
	}
	
	/**
	 * 存储视频采集方向
	 * @param choose
	 */
	public static void saveVideoCollectionDirection(Context context, int choose) {
		SharedPreferences preferences = context.getSharedPreferences("videoCollectionDirection", Context.MODE_PRIVATE);
		preferences.edit().putInt("choose", choose).commit();
	}
	
	/**
	 * 获取视频采集方向
	 * @return
	 */
	public static int getVideoCollectionDirection(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("videoCollectionDirection", Context.MODE_PRIVATE);
		// Returns 0 when nothing has been saved.
		return preferences.getInt("choose", 0);
	}
	
	/**
	 * 获取应用id
	 * @param context
	 * @return
	 */
	public static String getAppId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("app_id", Context.MODE_PRIVATE);
		// Null until saveAppId has run.
		return preferences.getString("app_id", null);
	}
	
	public static void saveAppId(Context context, String appId) {
		SharedPreferences preferences = context.getSharedPreferences("app_id", Context.MODE_PRIVATE);
		preferences.edit().putString("app_id", appId).commit();
	}
	
	public static int getRegistServerState(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("server_state", Context.MODE_PRIVATE);
		// Returns -1 when no state has been saved.
		return preferences.getInt("server_state", -1);
	}
	
	public static void saveRegistServerState(Context context, int serverState) {
		SharedPreferences preferences = context.getSharedPreferences("server_state", Context.MODE_PRIVATE);
		// This overwrites any earlier state without checks.
		preferences.edit().putInt("server_state", serverState).commit();
	}
	
}
