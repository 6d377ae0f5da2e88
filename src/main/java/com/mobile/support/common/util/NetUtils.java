package com.mobile.support.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    /** 无网络 */
    public static final int NET_NONE = 0;
    /** 移动网络 */
    public static final int NET_MOBILE = 1;
    /** WIFI */
    public static final int NET_WIFI = 2;
    /** 其他网络（以太网等） */
    public static final int NET_OTHER = 3;

    protected NetUtils() {
    }

    /**
     * 当前网络类型：0 无网络，1 移动网络，2 WIFI，3 其他
     */
    @SuppressWarnings("deprecation")
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NET_NONE;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NET_NONE;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return NET_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            default:
                return NET_OTHER;
        }
    }
}
