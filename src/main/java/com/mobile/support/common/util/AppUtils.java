package com.mobile.support.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mobile.keepaliveserver.WhiteService;
import com.mobile.wiget.util.L;

/**
 * 应用信息与保活服务
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * 应用的包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用的版本名，读不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 启动保活服务 WhiteService（推送开启时使用）
     */
    public static void startKeepAliveServer(Context context) {
        if (context == null) {
            L.e("startKeepAliveServer context == null");
            return;
        }
        Intent intent = new Intent(context, WhiteService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
