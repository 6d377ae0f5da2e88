/*
 * Opens the gesture unlock screen when the app resumes more than ten minutes after its last pause,
 * but only when a gesture pattern is stored. onPause records the time, and onResume compares
 * against it and then resets it to -1.
 */
package com.mobile.support.common.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mobile.support.common.router.TRouter;

import java.util.Date;

/**
 * 10分钟应用不使用就加上手势锁
 */
public class RegeisterUnlockBridge {
    private  Activity baseActivity;
    /**
     * Static, so the pause time is shared by every activity using this bridge; -1 means no pause
     * is pending.
     */
    private static long pauseTime = -1;

    public RegeisterUnlockBridge(Activity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void onPause() {
        pauseTime = (new Date()).getTime();
    }

    public void onResume() {
        // With no stored pattern this returns before the reset, so the recorded pause time is
        // kept.
        if(!setGesturePassword())
            return ;
        if (pauseTime != -1) {
            // For example, a pause at time t followed by a resume at t+600001 ms opens the unlock
            // screen, while a resume at exactly t+600000 ms does not.
            if (((new Date()).getTime() - pauseTime) > 600000L) {
                pauseTime = -1;

                //轨迹锁
                Intent unlcokGesturePasswordStart = TRouter.getIntent(baseActivity, "unlock_gesture_password");
                unlcokGesturePasswordStart.putExtra("from", "RegeisterUnlockBridge");
                baseActivity.startActivity(unlcokGesturePasswordStart);
            } else {
                pauseTime = -1;
            }
        }
    }

    /**
     * 手势密码
     *
     * @return 是否已设置手势密码
     */
    private boolean setGesturePassword() {
        // A pattern counts as set when the "pattern" key in the "pattern" preferences holds a
        // non-empty string.
        return !TextUtils.isEmpty(baseActivity.getSharedPreferences("pattern", Activity.MODE_PRIVATE).getString("pattern", ""));

    }

}
