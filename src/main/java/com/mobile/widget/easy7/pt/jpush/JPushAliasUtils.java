/*
 * Builds a push alias from a user ID and a device ID: hyphens are removed, the user ID is cut to
 * its last 8 characters, and the result is capped at 40.
 */
package com.mobile.widget.easy7.pt.jpush;

public class JPushAliasUtils {

	public static String zipAlias(String userId, String devId) {
		userId = userId.replace("-", "");
		devId = devId.replace("-", "");
		String tempId = userId.length() >= 8 ? userId.substring(userId.length() - 8) : userId;
		String realAlias = tempId + devId;
		realAlias = realAlias.length() > 40 ? realAlias.substring(0, 40) : realAlias;// 设备标签不能超过40个字符
		return realAlias;
	}
}
