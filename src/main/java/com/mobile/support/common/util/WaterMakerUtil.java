/*
 * Shows or hides a text watermark over an activity's content view, using the activity held in a
 * static field that the constructor sets. An instance must therefore be created before either
 * static method, and both act on the last activity passed. Each method adds the watermark layout
 * to android.R.id.content only if its ImageView is not there yet. addWaterMarkView then sets a
 * WaterMarkBg with the login label and user name at the given alpha, while clearWaterMarkView sets
 * the view to GONE.
 */
package com.mobile.support.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.support.common.R;
import com.mobile.support.common.po.PTUser;

public class WaterMakerUtil {

	private static Activity number;

	public WaterMakerUtil(Activity number2) {
		number = number2;
	}

	// 添加水印
	public static void addWaterMarkView(Context context, int wAlpha) {
		ViewGroup decorView = getRootView(number);
		// The layout is inflated and attached only when it is not already in the tree. findViewById returns the
		// first matching view in the tree.
		if (decorView.findViewById(R.id.water_mark_username) == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.activity_rotate_fragment_layout, null);
			decorView.addView(view);
		}
		ImageView imageView = (ImageView) decorView.findViewById(R.id.water_mark_username);
		PTUser userInfo = PT_LoginUtils.getUserInfo(context);
		imageView.setVisibility(View.VISIBLE);
		imageView.setFocusable(false);
		// With no stored user the view is still made visible but keeps its previous background.
		if(userInfo!=null){
			imageView.setBackground(new WaterMarkBg(number.getResources().getString(R.string.setting_login_device_user)+userInfo.getUserName(), wAlpha));
		}
	}

	// 隐藏水印
	public static void clearWaterMarkView(Context context) {
		ViewGroup decorView = getRootView(number);
		if (decorView.findViewById(R.id.water_mark_username) == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.activity_rotate_fragment_layout, null);
			decorView.addView(view);
		}
		ImageView imageView = (ImageView) decorView.findViewById(R.id.water_mark_username);
		imageView.setVisibility(View.GONE);
	}

	protected static ViewGroup getRootView(Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content));
	}
}
