/*
 * Binds this device to the JPush push service with an alias and tags, retries requests that time
 * out, stops the service, and registers a receiver that logs custom message broadcasts. The setter
 * methods store the caller's context in the con field and post messages to mHandler. The handler
 * calls JPushInterface.setAliasAndTags with con, and the result comes back to mAliasCallback or
 * mTagsCallback. On a 6002 result with a live network, a callback posts the same message again, so
 * the handler and the callbacks form a retry loop.
 */
package com.mobile.support.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

public class JPushRegister {
	
	private static final String TAG = "JPush"; 
	/*
	 * 接收的Action
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.mobile.TiandyLink.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    
    //保持alias、tag参数的连贯性
    private Context con = null;
    private String tag;
    /*
     * 后台接收Aciont
     */
    private MessageReceiver mMessageReceiver;
    private Context mReceiverContext;
    
    
    /*
     * 启动方法
     */
    public void registerMessageReceiver(Context context) {  
        if (mMessageReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered on that context; catching it lets registration go on.
                // mReceiverContext is kept so this call uses the same context the receiver was
                // registered on.
                mReceiverContext.unregisterReceiver(mMessageReceiver);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "Receiver not registered");
            }
        }
        // Each call unregisters the receiver of the previous call, then registers a new instance.
        mMessageReceiver = new MessageReceiver();  
        IntentFilter filter = new IntentFilter();  
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);  
        filter.addAction(MESSAGE_RECEIVED_ACTION);  
        context.registerReceiver(mMessageReceiver, filter);
        mReceiverContext = context;
    }
    
    /*
     * 停止服务
     */
    public void stopPush(Context context){
        // jpushRegTimer is static, so cancelling it here affects every instance that shares it.
        if(jpushRegTimer != null){
            jpushRegTimer.cancel();
            jpushRegTimer = null;
        }
        // Drops queued alias attempts, including any pending 30 s retries, before the alias is
        // cleared below; the timer and handler cleanup runs even when context is null.
        mHandler.removeMessages(MSG_SET_ALIAS);
    	if(context == null) return;
        //清除别名
    	JPushInterface.setAliasAndTags(context, "", null, mAliasCallback);
    	if(!JPushInterface.isPushStopped(context)){
    		JPushInterface.stopPush(context);
    	}
    }
    
	/**
	 * 告知推送服务，绑定别名和标签
	 */
	public boolean setJPushAliasAndTags(Context con, String tag) {
		if(con == null) return false;
		// A stopped service, for example after stopPush, is resumed and its old notifications are
		// cleared before binding again.
		if(JPushInterface.isPushStopped(con)){
			JPushInterface.resumePush(con);
			JPushInterface.clearAllNotifications(con);
		}
		// con must be set before posting, because the handler and both callbacks read the context
		// from this field, not from the message.
		this.con = con;
		this.tag = tag;
		// The empty set is posted after the alias message, and the handler runs the two in that
		// order, each with its own callback.
		Set<String> set = new HashSet<String>();
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, tag));
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, set));
		return true;
	}
	
	/**
	 * 告知推送服务，绑定标签
	 */
	public boolean setJPushHostsTags(Context con, Set<String> tags) {
		if(con == null) return false;
		this.con = con;
		if(JPushInterface.isPushStopped(con)){
			JPushInterface.resumePush(con);
			JPushInterface.clearAllNotifications(con);
		}
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));
		return true;
	}
	
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set alias success";
				Log.i(TAG, logs);
				break;
			// A 6002 result is logged as a timeout and reposted after 1000 * 30 = 30000 ms, only
			// when con is set and a network is active. Each further 6002 result posts another
			// retry.
			case 6002:
				logs = "Failed to set alias due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (con != null && isConnected(con)) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 30);
				} else {
					Log.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

			showToast(logs, con);
		}
		
	};
	
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// Reposts the same tag set the callback received, 30000 ms later, while a network
				// is active.
				if (isConnected(con)) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 30);
				} else {
					Log.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

			showToast(logs, con);
		}
		
	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this instance, so it
	 * must be built on a thread with a Looper, and the messages run there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(con, (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				// The cast relies on every MSG_SET_TAGS message carrying a Set<String> in obj, as
				// each post in this class does.
				JPushInterface.setAliasAndTags(con, null, (Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	
	/**
	 * context must not be null; returns false when there is no active network or it is not
	 * connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();

		return (info != null && info.isConnected());
	}

	public void showToast(final String toast,final Context context) {
	}
	
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled, and its message and extras strings are just logged.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				Log.d(TAG, "KEY_MESSAGE: " + intent.getStringExtra(KEY_MESSAGE)
						+ " " + "KEY_EXTRAS: "
						+ intent.getStringExtra(KEY_EXTRAS));
			}
		}
	}
	
	/**
	 * Public and static, so it is shared by all instances; this class only cancels and clears it
	 * in stopPush.
	 */
	public static Timer jpushRegTimer;
	

}
