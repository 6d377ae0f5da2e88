package com.mobile.Easy7.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用前后台切换的监听：数启动着的 Activity，从 0 变 1 时为回到前台，从 1 变 0 时为进入后台
 */
public class AppFrontBackHelper {

    private OnAppStatusListener mOnAppStatusListener;
    private Application application;
    /** 处于 started 状态的 Activity 数 */
    private int activityStartCount = 0;

    public AppFrontBackHelper() {
    }

    /**
     * 注册监听
     */
    public void register(Application application, OnAppStatusListener listener) {
        this.application = application;
        mOnAppStatusListener = listener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * 注销监听
     */
    public void unRegister() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            application = null;
        }
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            // 数值从 0 变到 1 说明是从后台切到前台
            if (activityStartCount == 1 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onFront();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            // 数值从 1 变到 0 说明是从前台切到后台
            if (activityStartCount == 0 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }
}
