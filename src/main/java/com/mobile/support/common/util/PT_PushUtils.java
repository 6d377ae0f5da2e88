/*
 * Chooses and toggles the push channel: a flag saved in the "localNetwork" preferences selects a
 * RabbitMQ consumer thread when it is 1, and JPush for any other value. startJPushBySysConfig
 * combines that flag with alarm_push from BusinessController's SystemConfig. It stops the chosen
 * channel when the config is missing or alarm_push is 0, and starts or resumes it otherwise.
 * checkLocalNetWorkPush starts the RabbitMQ thread only in local mode, for a logged-in user with
 * push on. That thread is one shared instance, started only while still in state NEW, and the
 * queue name is created once and then reused.
 */
package com.mobile.support.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.mobile.common.vo.SystemConfig;
import com.mobile.rabbitmq.RabbitMQThread;
import com.mobile.support.common.po.PTUser;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

public class PT_PushUtils {

	/**
	 * 判断是否是本地服务器，然后接收推送(JPush还是RabbitMQ)
	 * 
	 * @return 1：本地服务器 其它：极光推送
	 */
	public static int getPushLocalStatus(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("localNetwork", Context.MODE_PRIVATE);
		// Returns 0 when nothing was saved, so JPush is used until setPushLocalStatus stores 1.
		return sharedPreferences.getInt("pt_local_network", 0);
	}

	/**
	 * 保存是否是本地服务器
	 * 
	 * @param context
	 * @param pushLocalStatus
	 *            1：本地服务器 其它：极光推送
	 */
	public static void setPushLocalStatus(Context context, int pushLocalStatus) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("localNetwork", Context.MODE_PRIVATE);
		// apply writes to disk in the background, but later reads through getPushLocalStatus
		// already see the new value.
		sharedPreferences.edit().putInt("pt_local_network", pushLocalStatus).apply();
	}

	/**
	 * 获取自定义的本地服务器接收推送的通道名称
	 * 
	 * @param context
	 */
	public static String getRabbitMQQueueName(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("queueName", Context.MODE_PRIVATE);
		String queueName = sharedPreferences.getString("rabbitmq_queuename",
			"");
		// The first call finds no stored name, builds one from "Android-" plus
		// CommonUtil.getUUID() and saves it, so every later call returns that same name.
		if ("".equals(queueName)) {
			queueName = "Android-" + CommonUtil.getUUID();
			setRabbitMQQueueName(context, queueName);
		}
		return queueName;
	}

	/**
	 * 设置自定义的本地服务器接收推送的通道名称
	 * 
	 * @param context
	 * @param queueName
	 */
	public static void setRabbitMQQueueName(Context context, String queueName) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("queueName", Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("rabbitmq_queuename", queueName).apply();
	}

	/**
	 * 根据系统设置是否打开推送功能
	 * 
	 * @param context
	 */
	public static void startJPushBySysConfig(Context context) {
		int pushLocalStatus = getPushLocalStatus(context);
		SystemConfig sysConfig = BusinessController.getInstance()
				.getSystemConfig();
		if (null == sysConfig) {
			L.e("sysConfig == null");
			if (pushLocalStatus == 1) {
				unRegistRabbitMQPush();
			} else {
				JPushInterface.stopPush(context);
			}
			return;
		}
		int alarmPush = sysConfig.getAlarm_push();
		// Any non-zero alarm_push counts as on; for example, alarm_push 1 with local status 1
		// starts the RabbitMQ thread.
		if (0 == alarmPush) {
			if (pushLocalStatus == 1) {
				unRegistRabbitMQPush();
			} else {
				JPushInterface.stopPush(context);
			}
		} else {
			if (pushLocalStatus == 1) {
				registRabbitMQPush(context);
			} else {
				JPushInterface.resumePush(context);
			}
		}
	}

	/**
	 * 获取是否开启推送的布尔值,没有系统设置时为关闭
	 */
	public static boolean getPushOpenStatus() {
		boolean b = false;
		SystemConfig sysConfig = BusinessController.getInstance()
				.getSystemConfig();
		if (null == sysConfig) {
		} else {
			if (sysConfig.getAlarm_push() != 0) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 在本地服务器下，已登录且开启推送时，若推送线程还未启动则启动它
	 * 
	 * @param context
	 */
	public static void checkLocalNetWorkPush(Context context) {
		int pushLocalStatus = getPushLocalStatus(context);
		if (pushLocalStatus != 1) {
			return;
		}
		final String name = getRabbitMQQueueName(context);
		if (null == name || "".equals(name)) {
			return;
		}
		PTUser mUser = PT_LoginUtils.getUserInfo(context);
		if (mUser == null || mUser.isLogOut()) {// 未登录
			return;
		}
		if (getPushOpenStatus()) {// 接收推送
			// A Java thread can be started only once, so the NEW check keeps a second start from
			// throwing IllegalThreadStateException; setContext comes first so the thread has its
			// context when it runs.
			if (Thread.State.NEW == RabbitMQThread.getInstance().getState()) {// 还是新的
				RabbitMQThread.getInstance().setContext(context);
				RabbitMQThread.getInstance().start();
			}
		} else {
			return;
		}
	}

	/**
	 * 注册RabbitMQ服务
	 * 
	 * @param context
	 */
	public static void registRabbitMQPush(Context context) {
		// 开启推送线程
		if (Thread.State.NEW == RabbitMQThread.getInstance().getState()) {// 还是新的
			RabbitMQThread.getInstance().setContext(context);
			RabbitMQThread.getInstance().start();
		}
	}

	/**
	 * 注销RabbitMQ
	 */
	public static void unRegistRabbitMQPush() {
		RabbitMQThread.getInstance().cancel();
	}
}
