/*
 * Puts a username watermark over an activity's content. The constructor stores the activity in a
 * static field. addWaterMarkView then finds or inflates an overlay in that activity's content view
 * and gives its image a WaterMarkBg background built from the logged-in user's name.
 */
package com.mobile.widget.face.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.widget.face.R;

public class WaterMakerUtil {

    /**
     * Shared by every call; the constructor must run before addWaterMarkView, which reads this for
     * the root view and the string resources.
     */
    private static Activity activity;

    public WaterMakerUtil(Activity m_activity) {
        activity=m_activity;
    }

    /**
     * 添加不可获取焦点图片水印
     */
    public static void addWaterMarkView(Context context,int alpha) {
        ViewGroup contentView = getRootView(activity);
        // The overlay is inflated and attached only when the content view has none yet.
        View v=contentView.findViewById(R.id.water_mark_username);
        if (v == null) {
            View   mWaterMarkView= LayoutInflater.from(context).inflate(R.layout.activity_rotate_fragment_layout, null);
            contentView.addView(mWaterMarkView);
            v=mWaterMarkView.findViewById(R.id.water_mark_username);
        }

        PTUser user = PT_LoginUtils.getUserInfo(context);

        // The view with this id must be an ImageView, or the cast throws.
        ImageView hid_view= (ImageView) v;
        hid_view.setFocusable(false);
        // With no logged-in user the overlay stays in place but gets no new background.
        if(null!=user) {
            String str=activity.getResources().getString(R.string.setting_login_device_user)+user.getUserName();
            hid_view.setBackground(new WaterMarkBg(str,alpha));
        }

    }

    protected static ViewGroup getRootView(Activity context) {
        return (ViewGroup) context.findViewById(android.R.id.content);
    }
}
