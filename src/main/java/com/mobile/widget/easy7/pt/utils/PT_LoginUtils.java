/*
 * Keeps the logged-in PTUser as a single JSON string under key user_info in the private user_login
 * preferences, written by saveUserInfo and read back by getUserInfo.
 */
package com.mobile.widget.easy7.pt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.support.common.po.PTUser;

public class PT_LoginUtils {
	private static Gson gson = new Gson();
	
	/**
	 * 保存用户信息
	 * @param context
	 * @param ptUser
	 */
	public static void saveUserInfo(Context context, PTUser ptUser) {
		SharedPreferences sp = context.getSharedPreferences("user_login",Context.MODE_PRIVATE);
		sp.edit().putString("user_info", gson.toJson(ptUser)).commit();
	}
	
	/**
	 * 获取用户信息
	 * @param context
	 * @return
	 */
	public static PTUser getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user_login", Context.MODE_PRIVATE);
		String userJsonStr = sp.getString("user_info", "");
		// With nothing saved, the empty default reaches Gson, which yields null rather than a
		// user.
		return gson.fromJson(userJsonStr, PTUser.class);
	}
}
