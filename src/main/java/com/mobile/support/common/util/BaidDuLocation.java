package com.mobile.support.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.mobile.wiget.util.L;

import java.util.List;

/**
 * 手机的定位：读取系统定位服务最后一次的位置
 * 没有位置（或没有定位权限）时经纬度为 0
 */
public class BaidDuLocation {

    private static BaidDuLocation instance;
    private static Context appContext;

    private double latitude = 0;
    private double longitude = 0;

    private BaidDuLocation() {
    }

    /**
     * 在 Application 里调用一次，保存 ApplicationContext
     */
    public static void initContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BaidDuLocation getInstance() {
        if (instance == null) {
            instance = new BaidDuLocation();
        }
        return instance;
    }

    /**
     * 纬度，没有位置时为 0
     */
    public double getLatitude() {
        updateLastKnownLocation();
        return latitude;
    }

    /**
     * 经度，没有位置时为 0
     */
    public double getLongitude() {
        updateLastKnownLocation();
        return longitude;
    }

    /**
     * 从各个定位源中取最新的一次位置
     */
    private void updateLastKnownLocation() {
        if (appContext == null) {
            L.e("BaidDuLocation initContext not called");
            return;
        }
        LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        try {
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            L.e("no location permission");
            return;
        }
        latitude = best != null ? best.getLatitude() : 0;
        longitude = best != null ? best.getLongitude() : 0;
    }
}
