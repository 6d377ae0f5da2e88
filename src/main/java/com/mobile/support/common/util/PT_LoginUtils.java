/*
 * Keeps login values in three private SharedPreferences files: the user as Gson JSON under
 * user_login, an int alarm state under state, and a boolean detail flag under isDetail. Each save
 * uses commit, which writes before it returns.
 */
package com.mobile.support.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.support.common.po.PTUser;

public class PT_LoginUtils {
    
    private static Gson gson = new Gson();
    
    public static PTUser getUserInfo(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences("user_login", Context.MODE_PRIVATE);
        // With nothing saved, the default text is empty and Gson.fromJson returns null for it, so
        // callers get null rather than an empty user.
        String ptuser = sp.getString("user_info", "");
        return gson.fromJson(ptuser, PTUser.class);
    }
    
    public static void saveUserInfo(Context ctx, PTUser ptuser){
        SharedPreferences sp = ctx.getSharedPreferences("user_login", Context.MODE_PRIVATE);
        sp.edit().putString("user_info", gson.toJson(ptuser)).commit();
    }
    public static void saveAlarmDealInfo(Context ctx, int state){
        SharedPreferences sp = ctx.getSharedPreferences("state", Context.MODE_PRIVATE);
        sp.edit().putInt("state", state).commit();
    }
    public static int getAlarmState(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences("state", Context.MODE_PRIVATE);
        // Returns 0 when no state has been saved; isEasyDetail likewise defaults to false.
        int state = sp.getInt("state", 0);
        return state;
        
    }
    public static boolean isEasyDetail(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences("isDetail", Context.MODE_PRIVATE);
        boolean isDetail = sp.getBoolean("isDetail", false);
        return isDetail;
    }
    public static void setDetail(Context ctx,boolean isDetail){
        SharedPreferences sp = ctx.getSharedPreferences("isDetail", Context.MODE_PRIVATE);
        sp.edit().putBoolean("isDetail", isDetail).commit();
    }
}
