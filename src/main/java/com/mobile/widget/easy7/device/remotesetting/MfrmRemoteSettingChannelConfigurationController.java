/*
 * Lets the user rename one channel of a host, or send a camera-flip setting to it, over the logon
 * session the host already has. The channel is taken from the host's channel list at the position
 * passed in. Each request is built as an SDK config task, and its handle is kept in a field. The
 * task is then started, and its reply is matched by that handle in MessageNotify, where the JSON
 * ret field decides success. A successful rename updates the channel object, the local channel
 * store and the view, and marks the change so that back returns the new caption and position.
 * Pending tasks are stopped when the screen is left or destroyed.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mobile.common.po.ConfigOsdInfo;
import com.mobile.common.po.ConfigVideoFlip;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum.ConnType;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 通道配置
 *
 */
public class MfrmRemoteSettingChannelConfigurationController extends BaseController implements MfrmRemoteSettingChannelConfigurationView.MfrmRemoteSettingChannelConfigurationViewDelegate{

	private MfrmRemoteSettingChannelConfigurationView mfrmRemoteSettingChannelConfigurationView;
	//通道对象
	private Channel channel;
	//主机
	private Host host;
	
	private Handler handler;
 	/**
 	 * Caption sent with the pending rename; it is kept until the reply comes, because the reply
 	 * carries only a result code.
 	 */
 	private String channelCaption;
	/**
	 * Handle of the pending rename task, -1 when there is none; a new rename stops the old task
	 * first, so only the latest reply matches.
	 */
	private int modifyChannelCaptionfd = -1;
	//当前用户登录返回的fd
	private int logonHostfd = -1;
	//设置摄像头翻转的fd
	private int setVideoFlipfd = -1;
	/**
	 * Index into the host's channel list, sent back to the list screen so it updates the same row.
	 */
	private int position;
	/**
	 * Decides between result -1 with caption and position, and a plain result 0, when the user
	 * goes back.
	 */
	private boolean isChannelNameChange = false;
	
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remote_setting_channel_configuration_controller);
		mfrmRemoteSettingChannelConfigurationView = (MfrmRemoteSettingChannelConfigurationView)findViewById(R.id.remote_setting_channel_configuration_view);
		mfrmRemoteSettingChannelConfigurationView.setDelegate(this);
		// Created on the thread that runs onCreateFunc, so messages sent from MessageNotify are
		// handled on that thread's looper.
		handler = new MyHandler();
		// channel stays null when no extras arrived; the view then keeps its layout defaults and
		// both actions return early.
		if (channel != null) {
			mfrmRemoteSettingChannelConfigurationView.initData(channel, host);
		}
	}

	@Override
	protected void getBundleData() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle == null){
			return;
		}
		position = bundle.getInt("position");
		host = (Host) bundle.getSerializable("Host");
		channel = host.getChannels().get(position);
		// -1 here blocks both settings; each click shows a cannot-set toast instead.
		logonHostfd = LogonController.getInstance().getLogonFd(host.getStrId());
		
	}

	@Override
	public void onClickModifyChannelName(String channelCaption) {
		
		if (TextUtils.isEmpty(channelCaption) || channel == null) {
			L.e("name == null || channel == null");
			return;
		}
		if (logonHostfd == -1) {
			T.showShort(this, getResources().getString(R.string.device_detail_cannotSet)); 
			return;
		}
		// Stops any unanswered rename so its late reply can no longer match the stored handle.
		if (modifyChannelCaptionfd != -1) {
			BusinessController.getInstance().stopTask(modifyChannelCaptionfd);
			modifyChannelCaptionfd = -1;
		}
		// Progress is hidden again by the reply in MessageNotify or by either failure branch
		// below.
		mfrmRemoteSettingChannelConfigurationView.circleProgressBarView.showProgressBar();
		this.channelCaption = channelCaption;
		// 设置通道名称
		ConfigOsdInfo configOsdInfo = new ConfigOsdInfo();
		try {
			//DDNS连接用gb2312编码，其他连接用UTF-8编码
			if(host.getiConnType() == ConnType.DDNS.getValue()){
				configOsdInfo.caption_byte = channelCaption.getBytes("gb2312");
			}else{
				configOsdInfo.caption_byte = channelCaption.getBytes("UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The SDK numbers channels from 1, so the channel at index 0 is sent as channel 1; 8 is
		// passed along with the caption payload.
		modifyChannelCaptionfd = BusinessController.getInstance().sdkSetconfigEx(logonHostfd, channel.getiNum() + 1, 8, configOsdInfo, messageCallBack);
		if(modifyChannelCaptionfd == -1){
			if(mfrmRemoteSettingChannelConfigurationView.circleProgressBarView!=null){
				mfrmRemoteSettingChannelConfigurationView.circleProgressBarView.hideProgressBar();
			}
			return;
		}
		// A non-zero start code means the task does not run, so no reply will come to hide the
		// progress bar; it is hidden here instead.
		if(BusinessController.getInstance().startTask(modifyChannelCaptionfd)!=0){
			if(mfrmRemoteSettingChannelConfigurationView.circleProgressBarView!=null){
				mfrmRemoteSettingChannelConfigurationView.circleProgressBarView.hideProgressBar();
			}
			L.e("!startTask");
			return;
		}
	}

	@Override
	public void onClickChannelFilp() {
		if (channel == null) {
			L.e("channel == null");
			return;
		}
		if (logonHostfd == -1) {
			T.showShort(this, getResources().getString(R.string.device_detail_cannotSet)); 
			return;
		}
		
		if (setVideoFlipfd != -1) {
			BusinessController.getInstance().stopTaskEx(setVideoFlipfd);
			setVideoFlipfd = -1;
		}
	    mfrmRemoteSettingChannelConfigurationView.circleProgressBarView.showProgressBar();
		// 设置通道镜像
		ConfigVideoFlip configVideoFlip = new ConfigVideoFlip();
		// The flip value is fixed, so every click sends the same setting.
		configVideoFlip.setFlip(2);
		int channelNum = channel.getiNum() + 1;
		if (setVideoFlipfd != -1) {
			BusinessController.getInstance().stopTask(setVideoFlipfd);
			setVideoFlipfd = -1;
		}
		// Same channel numbering as the rename: index plus one.
		setVideoFlipfd = BusinessController.getInstance().sdkSetconfigEx(logonHostfd, channelNum, 4, configVideoFlip, messageCallBack);

	  	if(setVideoFlipfd == -1){
	  		if(mfrmRemoteSettingChannelConfigurationView.circleProgressBarView!=null){
				mfrmRemoteSettingChannelConfigurationView.circleProgressBarView.hideProgressBar();
			}
	    	return;
	    }
	    if(BusinessController.getInstance().startTask(setVideoFlipfd)!=0){
	    	if(mfrmRemoteSettingChannelConfigurationView.circleProgressBarView!=null){
				mfrmRemoteSettingChannelConfigurationView.circleProgressBarView.hideProgressBar();
			}
	    	L.e("!startTask");
	    	return;
	    } 
	}

	@Override
	public void onClickBack() {
		// -1 is Activity.RESULT_OK; the list screen reads strCaption and position only for that
		// code.
		if (isChannelNameChange) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("strCaption", channel.getStrCaption());
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			setResult(-1, intent);
		}else {
			setResult(0);
		}
		// Clears both handles so that no pending task is left running after finish.
		if (modifyChannelCaptionfd != -1) {
			BusinessController.getInstance().stopTask(modifyChannelCaptionfd);
			modifyChannelCaptionfd = -1;
		}
		if (setVideoFlipfd != -1) {
			BusinessController.getInstance().stopTask(setVideoFlipfd);
			setVideoFlipfd = -1;
		}
		finish();
	}
	
	@Override
	public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {
		
	}

	@Override
	public void MessageNotify(int fd, String decode, int bufend, int bytes) {
		// Replies are routed by their handle, and replies for other handles are ignored. Any
		// exception, such as a body that is not JSON or a missing ret, is printed and dropped
		// after the progress bar has been hidden.
		try{
			
			
			if (modifyChannelCaptionfd == fd) {
    			if(mfrmRemoteSettingChannelConfigurationView.circleProgressBarView!=null){
    				mfrmRemoteSettingChannelConfigurationView.circleProgressBarView.hideProgressBar(); 
    			}
    			if(decode == null || "".equals(decode)){
    				L.e("MessageNotify buf == null");
    				return;
    			}
    			JSONObject json = new JSONObject(decode);
    			// ret 0 means the device accepted the caption; only then are the local copies
    			// changed.
    			if (json.getInt("ret") == 0) {
    				channel.setStrCaption(channelCaption);
    				// A failed update of the local store is only logged; it still counts as a
    				// rename for the result.
    				if (BusinessController.getInstance().modifyChannelCaption(channel.getStrId(), channelCaption)!= 0) {
    					L.e("modifyChannelCaption fail");
    				}
    				isChannelNameChange = true;
    				mfrmRemoteSettingChannelConfigurationView.updateChannelNameView(channelCaption);
    				Message msg = new Message();
    				msg.what = 1;
    				// Hands the channel refresh to MyHandler on its thread instead of making the
    				// call here.
    				handler.sendMessage(msg);
    			}else {
    				// A later failure keeps the flag from an earlier success, so back still
    				// reports the caption that was applied.
            	    T.showShort(MfrmRemoteSettingChannelConfigurationController.this, getResources().getString(R.string.remote_setting_channel_configuration_modify_channel_name_fail)); 
				}
    		}else if (setVideoFlipfd == fd) {
    			if(mfrmRemoteSettingChannelConfigurationView.circleProgressBarView!=null){
    				mfrmRemoteSettingChannelConfigurationView.circleProgressBarView.hideProgressBar(); 
    			}
    			if(decode == null || "".equals(decode)){
    				L.e("MessageNotify buf == null");
    				return;
    			}
    			JSONObject json = new JSONObject(decode);
    			// Flip replies change no state; the user only sees a success or failure toast.
    			if (json.getInt("ret") != 0) {
    				T.showShort(MfrmRemoteSettingChannelConfigurationController.this, getResources().getString(R.string.remote_setting_channel_configuration_filp_fail)); 
    			}else {
    				T.showShort(MfrmRemoteSettingChannelConfigurationController.this, getResources().getString(R.string.remote_setting_channel_configuration_filp_success)); 
				}
    		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same cleanup as back, for exits that do not go through onClickBack.
		if (setVideoFlipfd != -1) {
			BusinessController.getInstance().stopTask(setVideoFlipfd);
			setVideoFlipfd = -1;
		}
		if (modifyChannelCaptionfd != -1) {
			BusinessController.getInstance().stopTask(modifyChannelCaptionfd);
			modifyChannelCaptionfd = -1;
		}
	}
	
	/**
	 * Handles only message 1, sent after a successful rename; it switches the logon controller's
	 * loop type to 1.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				//设立通道刷新
				LogonController.getInstance().setThreadLoopType(1);
			}
		}
	}
}
