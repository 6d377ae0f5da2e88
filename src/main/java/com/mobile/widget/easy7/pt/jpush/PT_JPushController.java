/*
 * Sets and clears the JPush alias for this app. registerJPush resumes push if it was stopped,
 * builds the alias with JPushAliasUtils.zipAlias and posts it to mHandler, whose handleMessage
 * calls JPushInterface.setAlias with the shared Callback. Callback logs success, reposts the same
 * alias after 60 seconds on code 6002, ignores 6012 and logs any other code. unregisterJPush sets
 * an empty alias through the same Callback.
 */
package com.mobile.widget.easy7.pt.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mobile.wiget.util.L;

import java.util.Set;

public class PT_JPushController {

	/**
	 * Shared instance, created on the first getInstance call and then reused, so the Context from
	 * that first call is the one every later JPush call uses.
	 */
	public static PT_JPushController instace;

	private Context context;
	private Callback callback;

	/** 注册别名消息ID */
	private static final int MSG_SET_ALIAS = 1001;
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAlias(context, (String) msg.obj, callback);
				break;

			default:
				break;
			}
		}
	};

	private PT_JPushController(Context context) {
		this.context = context;
		callback = new Callback();
	}

	/**
	 * Not synchronized; once the instance exists, the context argument of later calls is ignored.
	 */
	public static PT_JPushController getInstance(Context context) {
		if (instace == null) {
			instace = new PT_JPushController(context);
		}
		return instace;
	}

	public void registerJPush(String userId, String devId) {
		// Push must be resumed before setAlias, and notifications from the stopped period are
		// cleared at the same time.
		if (JPushInterface.isPushStopped(context)) {
			JPushInterface.resumePush(context);
			JPushInterface.clearAllNotifications(context);
		}
		String pushAlias = JPushAliasUtils.zipAlias(userId, devId);
		L.d("registerJPush>>>alias=" + pushAlias);
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, pushAlias));
	}

	public void unregisterJPush() {
		// Drops any pending alias retry, then calls setAlias straight away rather than through
		// mHandler.
		mHandler.removeMessages(MSG_SET_ALIAS);
		JPushInterface.setAlias(context, "", callback);
	}

	private class Callback implements TagAliasCallback {
		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			switch (responseCode) {
			case 0:
				L.d("JPushController>>>TagAliasCallback>>>gotResult>>>responseCode==0,register success!");
				break;
			case 6002:
				// 60 * 1000 ms is one minute; the retried alias passes through handleMessage
				// again, so each further 6002 queues another retry.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 60 * 1000);
				break;
			case 6012:
				break;
			default:
				L.d("JPushController>>>TagAliasCallback>>>gotResult>>>responseCode=" + responseCode);
				break;
			}
		}
	}
}
