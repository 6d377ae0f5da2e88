/*
 * Persists the video-collection choices in three private preference files: the selected device id,
 * the per-level camera settings as Gson JSON together with the selected level, and a video/audio
 * switch index. Each setter commits synchronously, and each getter supplies a default when nothing
 * is stored.
 */
package com.mobile.widget.easy7.pt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.pt.common.VideoCollectionCameraData;

/**
 * 多视频采集设备id 工具类
 *
 */

public class VC_DeviceUtils {
    private static Gson gson = new Gson();
    /**
     * 获取当前选择的设备id
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        // Returns null until saveDeviceId has stored a value.
        return preferences.getString("device_id", null);
    }

    /**
     * 存储当前采集终端id
     *
     * @param context
     * @param device_id
     */
    public static void saveDeviceId(Context context, String device_id) {
        SharedPreferences preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        preferences.edit().putString("device_id", device_id).commit();
    }

    /**
     * 获取保存的多视频采集配置信息
     * @param context
     * @param level
     * @return
     */
    public static VideoCollectionCameraData getVideoCollectionData(Context context,int level) {
        SharedPreferences preferences=context.getSharedPreferences("videoCollectionData",Context.MODE_PRIVATE);
        // The level number itself is the key, so level 2 is stored under "2"; with nothing saved,
        // Gson gets the empty default and returns null.
        String strJson= preferences.getString(level+"", "");
        return gson.fromJson(strJson, VideoCollectionCameraData.class);
    }

    /**
     * 保存用户选择的摄像头设置信息
     * @param context
     * @param level
     * @param data
     */
    public static void saveVideoCollectionData(Context context,int level,VideoCollectionCameraData data) {
        SharedPreferences preferences=context.getSharedPreferences("videoCollectionData", Context.MODE_PRIVATE);
        preferences.edit().putString(level+"", gson.toJson(data)).commit();
    }

    /**
     * 保存多视频选择
     * @param context
     * @param choose 选择
     */
    public static void saveVideoCollectionSelect(Context context,int choose){
        // Shares the videoCollectionData file with the per-level JSON, but under the key level,
        // which cannot clash with the numeric-string keys.
        context.getSharedPreferences("videoCollectionData",Context.MODE_PRIVATE).edit().putInt("level",choose).commit();
    }

    /**
     * 获取多视频选择参数
     * @param context
     */
    public static int getVideoCollectionSelect(Context context){
        // Falls back to CommonMacro.VIDEO_COLLECTION_FD when no selection has been saved.
        return context.getSharedPreferences("videoCollectionData",Context.MODE_PRIVATE).getInt("level",CommonMacro.VIDEO_COLLECTION_FD);
    }

    /**
     * 保存多视频或音频切换索引
     * @param position 索引
     */
    public static void saveVideoCollectionDirection(Context context,int position){
        context.getSharedPreferences("videoCollectionDirection",Context.MODE_PRIVATE).edit().putInt("choose",position).commit();
    }

    /**
     * 获取视频或音频索引
     */
    public static int getVideoCollectionDirection(Context context){
        // Defaults to index 0 when nothing has been saved.
        return context.getSharedPreferences("videoCollectionDirection",Context.MODE_PRIVATE).getInt("choose",0);
    }
}
