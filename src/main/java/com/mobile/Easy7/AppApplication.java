/*
 * Sets up the application at start-up: the base framework from a raw configuration resource,
 * location, the map SDK, a push check each time the app returns to the foreground, a keep-alive
 * service when push is on, and route names for four screens. Everything runs once in onCreate,
 * after the parent class's own setup.
 */
package com.mobile.Easy7;

import com.baidu.mapapi.SDKInitializer;
import com.mobile.Easy7.login.PT_MfrmLoginController;
import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.Easy7.util.AppFrontBackHelper;
import com.mobile.support.common.router.TRouter;
import com.mobile.support.common.util.AppUtils;
import com.mobile.support.common.util.BaidDuLocation;
import com.mobile.support.common.util.PT_PushUtils;
import com.mobile.widget.easy7.init.InitApplication;
import com.mobile.widget.face.alarm.MfrmFaceAlarmPlayBackController;
import com.mobile.widget.face.main.MfrmFaceAlarmDetailsController;

public class AppApplication extends InitApplication {
	@Override
	public void onCreate() {
		super.onCreate();
        super.doInit(this, R.raw.easycloud);//初始化 Easy7 框架

        BaidDuLocation.initContext(this);
        SDKInitializer.initialize(getApplicationContext());

        // Each return to the foreground rechecks local-network push; going to the background does
        // nothing.
        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                PT_PushUtils.checkLocalNetWorkPush(getApplicationContext());//检查并开启极光推送功能 - 本地网络
            }

            @Override
            public void onBack() {

            }
        });

        // 判断是否开启极光
        if (PT_PushUtils.getPushOpenStatus()) {
            // Started only when the stored push status is on; otherwise no keep-alive service
            // runs.
            AppUtils.startKeepAliveServer(InitApplication.getInstance());
        }

        // 注册 4 个 Controller 页面 !!!
        TRouter.register("login", PT_MfrmLoginController.class);
        TRouter.register("main_view", MainFrameActivity.class);
        TRouter.register("facealarm_detail", MfrmFaceAlarmDetailsController.class);
        TRouter.register("facealarm_playback", MfrmFaceAlarmPlayBackController.class);
	}
}
