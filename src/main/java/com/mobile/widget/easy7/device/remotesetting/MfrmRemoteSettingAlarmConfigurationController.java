/*
 * Drives a screen that reads each channel's alarm enable flags from a logged-in device and sends
 * single-flag changes back. onCreateFunc first shows a default list built from the host's
 * channels. channelGetConfig then starts an asynchronous get task, and its reply reaches
 * MessageNotify, where the decoded list replaces channelinfo and is shown. The view forwards each
 * toggle to one of four set methods, each of which records the row position, restarts its own task
 * handle and sends the flag. A failed set reply makes MessageNotify toggle that row's flag and
 * redraw, and onDestroy stops every handle that is not -1.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.os.Bundle;
import android.util.Log;

import com.mobile.common.po.AlarmChannelInfo;
import com.mobile.common.po.AlarmEnable;
import com.mobile.common.po.ConfigAlarmEnable;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MfrmRemoteSettingAlarmConfigurationController extends
		BaseController implements
		MfrmRemoteSettingAlarmConfigurationView
				.MfrmRemoteSettingAlarmConfigurationDelegate
{

	/** view **/
	private MfrmRemoteSettingAlarmConfigurationView alarmConfigurationView;

	/** Host对象 **/
	private Host host;

	/**
	 * Channel rows shown on screen: first the host's own channels, then the list decoded from the
	 * get reply; groupPosition indexes into it.
	 */
	private List<Channel> channelinfo;

	/**
	 * Handle of the motion set task; -1 means no task is held, otherwise MessageNotify compares it
	 * with msg to route the reply. The other three set handles and the get handle follow the same
	 * rule.
	 */
	private int setMotionAlarmEnabledfd = -1;
	
	private int setLoseAlarmEnabledfd = -1;
	
	private int setCoverAlarmEnabledfd = -1;
	
	private int setSmartAlarmEnabledfd = -1;
	
	private int getChannelConfigFd = -1;
	
	/**
	 * Row of the most recent toggle request, shared by all four set methods; only the latest
	 * position is kept, and every failed set reply uses it to find the row to toggle.
	 */
	private int groupPosition;
	
	private int childPosition;

	@Override
	protected void getBundleData()
	{
		// Reads the Host serialized under the key "Host"; onCreateFunc uses host right away, so
		// this must have run before it.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null)
		{
			return;
		}
		host = (Host) bundle.getSerializable("Host");
	}

	@Override
	protected void onCreateFunc(Bundle onSavedInstanceState)
	{
		setContentView(R.layout.activity_mfrmremote_settingalarmconfig_controller);
		channelinfo = host.getChannels();
		alarmConfigurationView = (MfrmRemoteSettingAlarmConfigurationView) this
				.findViewById(R.id.remotesetting_alarm_view);
		alarmConfigurationView.setDelegate(this);

		// Shows a default list before the device answers, so the screen has rows while the get
		// task runs.
		alarmConfigurationView
				.showAlarmGroup(AlarmEnableDecodeUtils.defaultIt(this,channelinfo));
		
		// If the get task cannot be created or started, the screen closes; initData, which wires
		// the adapter delegate and sets the title, runs only on success.
		if(!channelGetConfig()){
			L.e("MfrmRemoteSettingAlarmConfigurationController");
			onClickBack();
			return;
		}else{
			alarmConfigurationView.initData(host);
		}
	}

	@Override
	public void onClickBack()
	{
		this.finish();
	}

	private boolean channelGetConfig(){
		// A logon handle of -1 means no session exists for this host id, so nothing can be sent.
		int iLogonFd = LogonController.getInstance().getLogonFd(this.host.getStrId());
		if(iLogonFd == -1){
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return false;
		}
		
		if(alarmConfigurationView.circleProgressBarView != null){
			alarmConfigurationView.circleProgressBarView.showProgressBar();
		}
		
		AlarmChannelInfo alarmChannelInfo = new AlarmChannelInfo();
		// The request buffer has one slot per channel currently in channelinfo.
		alarmChannelInfo.alarmEnabled = new int[channelinfo.size()];
		
		// Stops any earlier get task first so only one handle is tracked; MessageNotify calls this
		// method again when a reply is empty.
		if(getChannelConfigFd != -1){
			BusinessController.getInstance().stopTask(getChannelConfigFd);
			getChannelConfigFd = -1;
		}
		
		// The reply is matched in MessageNotify by comparing its msg with this handle.
		getChannelConfigFd = BusinessController.getInstance().sdkGetConfigEx(iLogonFd, 0, 40, alarmChannelInfo, messageCallBack);
		
		// Returning false here makes onCreateFunc close the screen.
		if(getChannelConfigFd == -1){
			T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_fail);
			
			alarmConfigurationView.circleProgressBarView.hideProgressBar();
			return false;
		}else{
			// A nonzero result from startTask counts as failure; the progress bar is hidden and
			// false is returned.
			if(BusinessController.getInstance().startTask(getChannelConfigFd) != 0){
				Log.e("MfrmRemoteSettingAlarmConfigurationController", "!startTask");
				alarmConfigurationView.circleProgressBarView.hideProgressBar();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The positions are stored before the null check, so even a rejected request replaces the row
	 * that a later failure reply will toggle.
	 */
	@Override
	public void changeMoveAlarmEnabled(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition)
	{
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		
		if(alarmEnable == null){
			L.e("alarmEnable == null");
			return;
		}
		
		int iLogonFd = LogonController.getInstance().getLogonFd(this.host.getStrId());
		if(iLogonFd == -1){
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		
		if(alarmConfigurationView.circleProgressBarView != null){
			alarmConfigurationView.circleProgressBarView.showProgressBar();
		}
		
		// The channel number is taken from the row at groupPosition and sent plus one, e.g. a row
		// whose getiNum() is 0 is sent as 1; all four set methods send it this way with the same
		// value 1.
		int iVideoChannel = channelinfo.get(groupPosition).getiNum();
		
		// Only one motion set task is held at a time; starting a new one stops the previous task,
		// so that task's reply is no longer matched.
		if(setMotionAlarmEnabledfd != -1){
			BusinessController.getInstance().stopTask(setMotionAlarmEnabledfd);
			setMotionAlarmEnabledfd = -1;
		}
		
		setMotionAlarmEnabledfd = BusinessController.getInstance().sdkSetconfigEx(iLogonFd, (iVideoChannel + 1), 1, alarmEnable, messageCallBack);
		
		if(setMotionAlarmEnabledfd == -1){
			T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_setmovealarmfail);
			
			alarmConfigurationView.circleProgressBarView.hideProgressBar();
		}else{
			if(BusinessController.getInstance().startTask(setMotionAlarmEnabledfd) != 0){
				Log.e("MfrmRemoteSettingAlarmConfigurationController", "!startTask");
				alarmConfigurationView.circleProgressBarView.hideProgressBar();
			}
		}
	}

	/**
	 * An IP camera is refused before the positions are stored, so the refusal leaves the previous
	 * row position unchanged.
	 */
	@Override
	public void changeLoseAlarmEnabled(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition)
	{
		if(host.getiDevTypeId() == com.mobile.widget.easy7.common.macro.Enum.DevType.IpCamera.getValue()){
			T.showShort(this, getResources().getString(R.string.remote_setting_alarm_configuation_ipc_no_support_setlosealarm));
			return;
		}
		
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		
		int iLogonFd = LogonController.getInstance().getLogonFd(this.host.getStrId());
		if(iLogonFd == -1){
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		
		if(alarmConfigurationView.circleProgressBarView != null){
			alarmConfigurationView.circleProgressBarView.showProgressBar();
		}
		
		int iVideoChannel = channelinfo.get(groupPosition).getiNum();
		
		if(setLoseAlarmEnabledfd != -1){
			BusinessController.getInstance().stopTask(setLoseAlarmEnabledfd);
			setLoseAlarmEnabledfd = -1;
		}
		
		// Same call as the motion path; only the handle kept and the failure message differ.
		setLoseAlarmEnabledfd = BusinessController.getInstance().sdkSetconfigEx(iLogonFd, (iVideoChannel + 1), 1, alarmEnable, messageCallBack);
		
		if(setLoseAlarmEnabledfd == -1){
			T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_setlosealarmfail);
			
			alarmConfigurationView.circleProgressBarView.hideProgressBar();
		}else{
			if(BusinessController.getInstance().startTask(setLoseAlarmEnabledfd) != 0){
				Log.e("MfrmRemoteSettingAlarmConfigurationController", "!startTask");
				alarmConfigurationView.circleProgressBarView.hideProgressBar();
			}
		}
	}

	@Override
	public void shelterAlarmEnabled(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition)
	{
		// Unlike the motion path, alarmEnable is not checked for null here.
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		
		int iLogonFd = LogonController.getInstance().getLogonFd(this.host.getStrId());
		if(iLogonFd == -1){
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		
		if(alarmConfigurationView.circleProgressBarView != null){
			alarmConfigurationView.circleProgressBarView.showProgressBar();
		}
		
		int iVideoChannel = channelinfo.get(groupPosition).getiNum();
		
		if(setCoverAlarmEnabledfd != -1){
			BusinessController.getInstance().stopTask(setCoverAlarmEnabledfd);
			setCoverAlarmEnabledfd = -1;
		}
		
		// Reply is routed to the cover branch of MessageNotify by this handle.
		setCoverAlarmEnabledfd = BusinessController.getInstance().sdkSetconfigEx(iLogonFd, (iVideoChannel + 1), 1, alarmEnable, messageCallBack);

		if(setCoverAlarmEnabledfd == -1){
			T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_setshelteralarmfail);
			
			alarmConfigurationView.circleProgressBarView.hideProgressBar();
		}else{
			if(BusinessController.getInstance().startTask(setCoverAlarmEnabledfd) != 0){
				Log.e("MfrmRemoteSettingAlarmConfigurationController", "!startTask");
				alarmConfigurationView.circleProgressBarView.hideProgressBar();
			}
		}
				
		
	}
	
	@Override
	public void intelligentAnalysis(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition)
	{
		// Same flow as the other set methods, using its own handle and its own failure message.
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		
		int iLogonFd = LogonController.getInstance().getLogonFd(this.host.getStrId());
		if(iLogonFd == -1){
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		
		if(alarmConfigurationView.circleProgressBarView != null){
			alarmConfigurationView.circleProgressBarView.showProgressBar();
		}
		
		int iVideoChannel = channelinfo.get(groupPosition).getiNum();
		
		if(setSmartAlarmEnabledfd != -1){
			BusinessController.getInstance().stopTask(setSmartAlarmEnabledfd);
			setSmartAlarmEnabledfd = -1;
		}
		
		setSmartAlarmEnabledfd = BusinessController.getInstance().sdkSetconfigEx(iLogonFd, (iVideoChannel + 1), 1, alarmEnable, messageCallBack);

		if(setSmartAlarmEnabledfd == -1){
			T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_setsmartanalyzealarmfail);
			
			alarmConfigurationView.circleProgressBarView.hideProgressBar();
		}else{
			if(BusinessController.getInstance().startTask(setSmartAlarmEnabledfd) != 0){
				Log.e("MfrmRemoteSettingAlarmConfigurationController", "!startTask");
				alarmConfigurationView.circleProgressBarView.hideProgressBar();
			}
		}
	}
	
	/**
	 * Routes a task reply by comparing msg with each stored handle in turn; the first match wins
	 * and unmatched messages are ignored. Any exception, such as unparsable JSON or a missing key,
	 * is printed and dropped, after the progress bar has already been hidden.
	 */
	@Override
	public void MessageNotify(int msg, String content, int result, int id)
	{
		try
		{
			if(getChannelConfigFd == msg){
				if(alarmConfigurationView.circleProgressBarView !=null){
					alarmConfigurationView.circleProgressBarView.hideProgressBar();
				}
				
				// An empty get reply starts a new get task, and each further empty reply starts
				// another one.
				if(content == null || "".equals(content)){
					Log.e("MfrmRemoteSettingAlarmConfigurationController", "MessageNotify buf == null");
					channelGetConfig();
					return;
				}
				
				JSONObject jsonObj = new JSONObject(content);
				int ret = jsonObj.getInt("ret");
				// A nonzero ret from the get closes the screen rather than leaving the default
				// rows.
				if(ret != 0){
					T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_fail);
					onClickBack();
				}else{
					// The decoded list becomes channelinfo and is shown, so the set-reply branches
					// below toggle the loaded rows and show them again.
					JSONArray array = jsonObj.getJSONObject("content").getJSONArray("alarm_enable");
					List<Channel> channelsList =AlarmEnableDecodeUtils.decode(this.host,getApplicationContext(),array);
					channelinfo = channelsList;
					alarmConfigurationView.showAlarmGroup(channelsList);
				}
			}else if(setMotionAlarmEnabledfd == msg){
				if(alarmConfigurationView.circleProgressBarView !=null){
					alarmConfigurationView.circleProgressBarView.hideProgressBar();
				}
				
				// An empty set reply returns without touching the row, so its flag stays as it is.
				if(content == null || "".equals(content)){
					Log.e("MfrmRemoteSettingAlarmConfigurationController", "MessageNotify buf == null");
					return;
				}
				
				JSONObject jsonObj = new JSONObject(content);
				int ret = jsonObj.getInt("ret");
				// ret -2 shows the not-supported message and any other nonzero value the generic
				// failure; ret 0 leaves the row untouched.
				if(ret != 0){
					if(ret == -2){
						T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_dose_not_support_the_movealarm);
					}else{
						T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_setmovealarmfail);
					}
					
					// Toggles the stored row's flag: 0 becomes 1 and any other value becomes 0,
					// e.g. enable 1 becomes 0. The row item must be an AlarmEnable or the cast
					// throws.
					if(((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).getEnable() == 0){
						((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).setEnable(1);
					}else{
						((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).setEnable(0);
					}
					
					// channelinfo is the same list object the adapter already holds, so
					// showAlarmGroup only refreshes instead of building a new adapter.
					alarmConfigurationView.showAlarmGroup(channelinfo);
				}
			}else if(setLoseAlarmEnabledfd == msg){
				if(alarmConfigurationView.circleProgressBarView !=null){
					alarmConfigurationView.circleProgressBarView.hideProgressBar();
				}
				
				if(content == null || "".equals(content)){
					Log.e("MfrmRemoteSettingAlarmConfigurationController", "MessageNotify buf == null");
					return;
				}
				
				JSONObject jsonObj = new JSONObject(content);
				int ret = jsonObj.getInt("ret");
				if(ret != 0){
					if(ret == -2){
						T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_dose_not_support_the_losealarm);
					}else{
						T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_setlosealarmfail);
					}
					if(((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).getEnable() == 0){
						((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).setEnable(1);
					}else{
						((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).setEnable(0);
					}
					
					alarmConfigurationView.showAlarmGroup(channelinfo);
				}
			}else if(setCoverAlarmEnabledfd == msg){
				if(alarmConfigurationView.circleProgressBarView !=null){
					alarmConfigurationView.circleProgressBarView.hideProgressBar();
				}
				
				if(content == null || "".equals(content)){
					Log.e("MfrmRemoteSettingAlarmConfigurationController", "MessageNotify buf == null");
					return;
				}
				
				JSONObject jsonObj = new JSONObject(content);
				int ret = jsonObj.getInt("ret");
				// The cover path has no -2 case; every nonzero ret shows the same failure message.
				if(ret != 0){
					T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_setshelteralarmfail);
					if(((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).getEnable() == 0){
						((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).setEnable(1);
					}else{
						((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).setEnable(0);
					}
					
					alarmConfigurationView.showAlarmGroup(channelinfo);
				}
			}else if(setSmartAlarmEnabledfd == msg){
				if(alarmConfigurationView.circleProgressBarView !=null){
					alarmConfigurationView.circleProgressBarView.hideProgressBar();
				}
				
				if(content == null || "".equals(content)){
					Log.e("MfrmRemoteSettingAlarmConfigurationController", "MessageNotify buf == null");
					return;
				}
				
				JSONObject jsonObj = new JSONObject(content);
				int ret = jsonObj.getInt("ret");
				if(ret != 0){
					if(ret == -2){
						T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_dose_not_support_the_smartanalyzealarmfail);
					}else{
						T.showShort(getApplicationContext(), R.string.remote_setting_alarm_configuation_setsmartanalyzealarmfail);
					}
					// Same toggle rule as the motion branch, applied to the row stored by the last
					// request.
					if(((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).getEnable() == 0){
						((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).setEnable(1);
					}else{
						((AlarmEnable) channelinfo.get(groupPosition).getLists().get(childPosition)).setEnable(0);
					}
					
					alarmConfigurationView.showAlarmGroup(channelinfo);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Stops each task still held so no reply arrives after the screen is gone; each handle is
	 * reset to -1.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(setLoseAlarmEnabledfd != -1){
			BusinessController.getInstance().stopTask(setLoseAlarmEnabledfd);
			setLoseAlarmEnabledfd = -1;
		}
		
		if(setMotionAlarmEnabledfd != -1){
			BusinessController.getInstance().stopTask(setMotionAlarmEnabledfd);
			setMotionAlarmEnabledfd = -1;
		}
		if(getChannelConfigFd != -1){
			BusinessController.getInstance().stopTask(getChannelConfigFd);
			getChannelConfigFd = -1;
		}
		if(setSmartAlarmEnabledfd != -1){
			BusinessController.getInstance().stopTask(setSmartAlarmEnabledfd);
			setSmartAlarmEnabledfd = -1;
		}
		if(setCoverAlarmEnabledfd != -1){
			BusinessController.getInstance().stopTask(setCoverAlarmEnabledfd);
			setCoverAlarmEnabledfd = -1;
		}
	}

	/**
	 * Left empty; this screen reacts to no main notifications.
	 */
	@Override
	public void MainNotifyFun(int what, int arg1, String text, int arg2, Object object)
	{
	}

}
