/*
 * Wraps the private preferences file "msg" with one Editor shared by all writes. The overloads
 * without a key use "msg" as both file name and key. Every write commits synchronously.
 */
package com.mobile.widget.easy7.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存临时数据
 *
 */
@SuppressLint("CommitPrefEdits")
public class SaveMessage {
	
	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;

	private String KEY = "msg";
	
	@SuppressWarnings("static-access")
	public SaveMessage(Context context){
		sp = context.getSharedPreferences(KEY, context.MODE_PRIVATE);
		// A single editor is reused, so each commit also saves any other pending edits made
		// through it.
		editor = sp.edit();
	}
	
	/*
	 * 保存字符串
	 */
	public void saveMsg(String msg){
		this.saveMsg(KEY, msg);
	}
	
	public void saveMsg(String key, String msg){
		editor.putString(key, msg);
		editor.commit();
	}
	/*
	 * 清除字符串
	 */
	public void cleanMsg(){
		this.cleanMsg(KEY);
	}
	
	public void cleanMsg(String key){
		// Clearing stores "" instead of removing the key, so getMsg returns "" both after a clear
		// and when nothing was ever saved.
		editor.putString(key, "");
		editor.commit();
	}
	
	/*
	 * 获取字符串
	 */
	public String getMsg(){
		return this.getMsg(KEY);
	}
	
	public String getMsg(String key){
		String strRet = sp.getString(key, "");
		return (strRet!=null)?strRet:"";
	}
	
}
