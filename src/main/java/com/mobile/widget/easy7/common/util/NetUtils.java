package com.mobile.widget.easy7.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：网络类型 getAPNType 同 support.common 的 NetUtils
 */
public class NetUtils extends com.mobile.support.common.util.NetUtils {

	private NetUtils() {
	}

	/**
	 * 是否有可用的网络连接
	 */
	@SuppressWarnings("deprecation")
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
