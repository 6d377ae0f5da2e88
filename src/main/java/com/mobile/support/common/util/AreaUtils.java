package com.mobile.support.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.support.common.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The area code, the notice flag and the start-up count are all kept in the "AREA" preferences
 * file.
 */
public class AreaUtils {

    /**
     * The codes are distinct bits 1, 2 and 4. -1 means unknown.
     */
    public static final int AREA_CHINA = 1;//用户区域是中华区
    public static final int AREA_AMARICA = 2;//用户区域美洲区
    public static final int AREA_EUROPE = 4;//用户是欧洲区
    public static final int MSG_WHAT_NOTICE = 21;//区域提示
    public static final int MSG_WHAT_FINISH = 22;//区域结束
    public static final String SERVER_ADDRESS_CHINA = "cn.cloud.example";//中华
    public static final String SERVER_ADDRESS_PUBLISH = "publish.cloud.example";//发布版地址
    public static final String SERVER_ADDRESS_AMARICA = "us.cloud.example";//美洲区
    public static final String SERVER_ADDRESS_EUROPE = "eu.cloud.example";//欧洲区

    /**
     * 获取本地缓存中地区代码，
     * @param mContext
     * @return -1表示未知
     */
    public static int getArea(Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        return preferences.getInt("CODE", -1);
    }

    /**
     * 设置本地缓存中地区代码，
     * @param mContext
     * @param areaCode
     * @return
     */
    public static boolean setArea(Context mContext ,int areaCode){
        // Negative codes, including the -1 "unknown" value, are rejected and nothing is stored.
        if (areaCode < 0){
            return false;
        }
        SharedPreferences preferences = mContext.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("CODE", areaCode);
        editor.commit();
        return true;
    }

    /**
     *  获取用户区域
     * @param mContext
     * @return -1表示未知
     */
    public static int getAreaByNet(Context mContext){
        // Performs four blocking DNS lookups, so call it off the main thread.
        int type = -1;
        String publishAddress = getInetAddress(SERVER_ADDRESS_PUBLISH);
        publishAddress = publishAddress.trim();
        String currServerAddressChina = getInetAddress(SERVER_ADDRESS_CHINA);
        currServerAddressChina = currServerAddressChina.trim();
        String currServerAddressAmarica = getInetAddress(SERVER_ADDRESS_AMARICA);
        currServerAddressAmarica = currServerAddressAmarica.trim();
        String serverAddressEurope = getInetAddress(SERVER_ADDRESS_EUROPE);
        serverAddressEurope = serverAddressEurope.trim();
        // If the publish host does not resolve, the result is -1. Otherwise the area is the
        // regional host whose address equals the publish host's, checked in the order America,
        // Europe, China; the first match wins. With no match, the result stays -1.
        if ("".equals(publishAddress)){
            return -1;
        }
        if (publishAddress.equals(currServerAddressAmarica)){
            type = AREA_AMARICA;
        }
        else if (publishAddress.equals(serverAddressEurope)){
            type = AREA_EUROPE;
        } else if (publishAddress.equals(currServerAddressChina)){
            type = AREA_CHINA;
        }
        return type;
    }

    /**
     * 根据域名或主机名获取该主机地址
     * @param name 域名
     * @return 主机地址，失败时为空字符串
     */
    public static String getInetAddress(String name) {
        // Returns "" on failure instead of null, so callers can trim() the result directly.
        String ip = "";
        try {
            InetAddress ia = InetAddress.getByName(name);
            ip = ia.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 是否提示
     * @param mContext
     * @return true 提示
     */
    public static boolean shouldNotice(Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        // A missing value or -1 means show the notice. closeNotice stores 0 to hide it, and
        // openNotice stores -1 again.
        return preferences.getInt("NOTICE", -1)  == -1;
    }

    /**
     * 关闭提示
     * @param mContext
     */
    public static void closeNotice(Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("NOTICE", 0);
        editor.commit();
    }

    /**
     * 打开提示
     * @param mContext
     */
    public static void openNotice(Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("NOTICE", -1);
        editor.commit();
    }


    /**
     * Returns "" for any code other than 1, 2 or 4, including -1.
     */
    public static String getNameCNByAreaCode(Context mContext, int areaCode) {
        String areaStr = "";
        switch (areaCode) {
            case AREA_CHINA:
                areaStr = mContext.getResources().getString(R.string.area_notice_area_china);
                break;
            case AREA_AMARICA:
                areaStr = mContext.getResources().getString(R.string.area_notice_area_amarica);
                break;
            case AREA_EUROPE:
                areaStr = mContext.getResources().getString(R.string.area_notice_area_europe);
                break;
        }
        return areaStr;
    }

    /**
     * 程序启动的次数
     * @param mContext
     * @return
     */
    public static int startUpTimes(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        return preferences.getInt("TIMES", 0);
    }

    /**
     * 记录程序启动的次数
     * @param mContext
     */
    public static void startUpTimesAdd(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The count reads as 0 when never recorded, so the first call stores 1.
        int size = AreaUtils.startUpTimes(mContext);
        editor.putInt("TIMES", size + 1);
        editor.commit();
    }
}
