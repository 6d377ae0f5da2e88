package com.mobile.support.common.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class GPSUtil {
	/**
	 * 打开或关闭gps
	 * 
	 * @param context
	 */
	public static boolean openGPS(Context context) {
		// Sends a broadcast to the Settings widget provider to toggle GPS. Returns true once it is
		// sent, whether or not the setting changed, and false only if the PendingIntent was
		// cancelled.
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory("android.intent.category.ALTERNATIVE");
		intent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, intent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 判断系统是否有gps
	 * 
	 * @param context
	 * @return true 有 false 否
	 */
	public static boolean hasGPSDevice(Context context) {
		final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (mgr == null)
			return false;
		final List<String> providers = mgr.getAllProviders();
		if (providers == null)
			return false;
		return providers.contains(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Set by checkGPSPermission. getGPSConfi uses it, so checkGPSPermission must run first.
	 */
	public static LocationManager lm;
	private static String locationProvider;
	/**
	 * Shared static result holding [latitude, longitude]. Every caller gets the same array, which
	 * later calls overwrite. It holds 0, 0 until a fix is read.
	 */
	private static double[] gpsInfo=new double[2];
	private LocationListener locationListener;
	
	public static boolean checkGPSPermission(Context context){
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);	
		String []p={Manifest.permission.ACCESS_COARSE_LOCATION};
		 // lm is stored before any check, whatever is returned. On API 22 and lower, this always
		 // returns false.
		 if (Build.VERSION.SDK_INT > 22) {
	            int coarse = ContextCompat.checkSelfPermission(context, p[0]);
	            if (coarse != PackageManager.PERMISSION_GRANTED ) {
	            	return false;
	            }
	            return true;
	        }
		 return false;
	}
	/** 获取GPS信息 **/
	public static double[] getGPSConfi(Context context) {
		// Uses the best GPS-capable provider for getCriteria() when GPS is enabled, otherwise the
		// network provider. With none of GPS, network or passive enabled, returns null.
		List<String> providerList = lm.getProviders(true);
		if (providerList.contains(LocationManager.GPS_PROVIDER)) {
			locationProvider = lm.getBestProvider(getCriteria(), true);
		} else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else if (providerList.contains(LocationManager.PASSIVE_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			return null;
		}
		
		// Needs fine or coarse location. Without either, returns null.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
		// an earlier failed network lookup may have cleared the cache
		if (gpsInfo == null) {
			gpsInfo = new double[2];
		}
		// With no last fix, the previous values are kept, unless GPS was enabled. In that case the
		// network fix is tried, and if that also has none, gpsInfo becomes null and null is
		// returned.
		Location location = lm.getLastKnownLocation(locationProvider);
		if (location != null) {
			gpsInfo[0]=location.getLatitude();
			gpsInfo[1]=location.getLongitude();
		}else{
			if(providerList.contains(LocationManager.GPS_PROVIDER)){
				locationProvider=LocationManager.NETWORK_PROVIDER;
				gpsInfo=getPositionToNetWork();
			}
		}
		return gpsInfo;
	}

	/**
	 * Writes into the shared array and leaves locationProvider set to the network provider.
	 */
	private static double[] getPositionToNetWork() {
		locationProvider=LocationManager.NETWORK_PROVIDER;
		Location location = lm.getLastKnownLocation(locationProvider);
		if(location!=null&&gpsInfo!=null){
			gpsInfo[0]=location.getLatitude();
			gpsInfo[1]=location.getLongitude();
			return gpsInfo;
		}else{
			return null;
		}
	}

	/**
	 * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
	 *
	 * @param context
	 * @return true 表示开启
	 */
	public static final boolean isGPSOPen(final Context context) {
		LocationManager locationManager = (LocationManager)context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置（AGPS）
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either GPS or network location being enabled counts as on.
		if (gps || network) {
			return true;
		}

		return false;
	}

	/**
	 * Criteria for choosing the GPS-branch provider: fine accuracy, low power, no cost, and no
	 * speed, bearing or altitude.
	 */
	public static Criteria getCriteria() {
		Criteria criteria = new Criteria();
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置是否需要方位信息
		criteria.setBearingRequired(false);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

}
