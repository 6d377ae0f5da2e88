/*
 * Decides for each touch whether the side pane may be dragged, based on orientation, whether the
 * pane is open, where the touch falls and the select flag of the current menu entry.
 * onInterceptTouchEvent passes SlidingPaneLayout either the real event or a cancel copy, and the
 * copy keeps the base class from taking the gesture. Screen sizes are cached on the first
 * intercept and read again after onSizeChanged. setActivity must be called before any touch, since
 * the sizes and orientation come from that activity.
 */
package com.mobile.Easy7.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mobile.Easy7.util.Menu;
import com.mobile.Easy7.util.SlidingMenuUtil;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayController;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;

import java.util.List;

public class SlidingPaneFramework extends SlidingPaneLayout {

    /**
     * True once the pixel sizes below have been read; cleared in onSizeChanged.
     */
    private boolean isDipos = false;
    private int statusBar;
    private int titleBar;
    private int screenHeight;
    private int remoteScreenHeight;
    private int bottomHeight;
    private int timeShaftHeight;  // 远程时间轴
    private Activity activity;

    public SlidingPaneFramework(Context context) {
        super(context);
    }


    public SlidingPaneFramework(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingPaneFramework(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drags are dropped while fragmentIsHidden is false. Other actions still reach the pane.
        int action = MotionEventCompat.getActionMasked(ev);
        if (action == MotionEvent.ACTION_MOVE) {
            if (!fragmentIsHidden()) {
                return false;
            } else {
                return super.onTouchEvent(ev);
            }
        } else {
            return super.onTouchEvent(ev);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Makes the next intercept recompute the sizes for the new dimensions.
        isDipos = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Sizes are read once and cached until the layout size changes, e.g. on rotation. Example: a
        // 1080 px wide screen gives a player height of 1080 * 3 / 4 = 810.
        if (!isDipos) {
            statusBar = ScreenUtils.getStatusHeight(activity);
            titleBar = DensityUtil.dip2px(activity, 50f);
            screenHeight = ScreenUtils.getScreenWidth(activity) * 3 / 4;  // 播放器的高度 取屏幕宽度的3/4
            remoteScreenHeight = ScreenUtils.getScreenHeight(activity); // 屏幕高度
            bottomHeight = DensityUtil.dip2px(activity, 60.0f);  // 底部控制Panel的高度
            timeShaftHeight = DensityUtil.dip2px(activity, 100.0f);
            isDipos = true;
        }

        // A copy marked ACTION_CANCEL; handing it to super makes the pane decline the gesture and
        // drop any drag it had begun. It is recycled in finally on every return path.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        try {
            // In fixed landscape the pane only handles gestures while it is already open.
            if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                if(isOpen()){
                    return super.onInterceptTouchEvent(event);
                }else{
                    return super.onInterceptTouchEvent(cancel);
                }
            }else if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR){
                // With sensor rotation the current display decides: wider than tall is treated as
                // landscape, anything else as portrait.
                if(activity.getWindow().getWindowManager().getDefaultDisplay().getWidth() > activity.getWindow().getWindowManager().getDefaultDisplay().getHeight()){ // 当前屏幕为横屏
                    if(isOpen()){
                        return super.onInterceptTouchEvent(event);
                    }else{
                        return super.onInterceptTouchEvent(cancel);
                    }
                }else{
                    if (fragmentIsHidden() && !touchInVideoScreen(event.getY()) && !touchInTimeShaft(event.getY())) {
                        if(CommonMacro.IS_INTERCEPT_TOUCH) {
                            return super.onInterceptTouchEvent(event);
                        }else{
                            return super.onInterceptTouchEvent(cancel);
                        }
                    } else {
                        return super.onInterceptTouchEvent(cancel);
                    }
                }
            }else{
                // The real event goes to the pane only when fragmentIsHidden is true, the touch is
                // outside the player and time shaft, and CommonMacro.IS_INTERCEPT_TOUCH is set;
                // any other case sends the cancel copy.
                if (fragmentIsHidden() && !touchInVideoScreen(event.getY()) && !touchInTimeShaft(event.getY())) {
                    if(CommonMacro.IS_INTERCEPT_TOUCH) {
                        return super.onInterceptTouchEvent(event);
                    }else{
                        return super.onInterceptTouchEvent(cancel);
                    }
                } else {
                    return super.onInterceptTouchEvent(cancel);
                }
            }
        } catch (Exception e) {
            // Any exception while deciding makes this view claim the gesture.
            return true;
        } finally {
            cancel.recycle();
        }
    }

    /**
     * 触屏点在视频区域
     *
     * @param y
     */
    private boolean touchInVideoScreen(float y) {
        // Only a video or remote play fragment, or no fragment, has a player area, which runs from
        // the top to the bottom of the player. Example: 60 + 150 + 810 gives a hit for y < 1020.
        if ((MainFrameActivity.contentFragment != null) && !(MainFrameActivity.contentFragment instanceof MfrmVideoPlayController) && !(MainFrameActivity.contentFragment instanceof MfrmRemotePlayController)) {
            return false;
        }
        return y < statusBar + titleBar + screenHeight;
    }

    /**
     * 触屏点在远程回放时间轴区域
     *
     * @param y
     */
    private boolean touchInTimeShaft(float y) {
        // Only a remote play fragment, or no fragment, has a time shaft: the band just above the
        // bottom panel, with both ends excluded. Example: a 1920 px screen with a 180 px panel and
        // a 300 px shaft gives 1440 < y < 1740.
        if ((MainFrameActivity.contentFragment != null) && !(MainFrameActivity.contentFragment instanceof MfrmRemotePlayController)) {
            return false;
        }
        if (y < (remoteScreenHeight - bottomHeight) && y > (remoteScreenHeight - bottomHeight - timeShaftHeight)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean fragmentIsHidden() {
        // The list is fetched again on every call. The result is false only when the entry for
        // MainFrameActivity.currentType is present and not selected; a null or empty list, or a
        // type missing from it, gives true.
        List<Menu> menuList = SlidingMenuUtil.getLeftMenuAllItems(activity);
        int type = MainFrameActivity.currentType;
        if (menuList != null && menuList.size() > 0) {
            for (Menu menu : menuList) {
                if (menu.getType() == type && !menu.isSelect()) {
                    return false;
                }
            }
        }
        return true;
    }
}
