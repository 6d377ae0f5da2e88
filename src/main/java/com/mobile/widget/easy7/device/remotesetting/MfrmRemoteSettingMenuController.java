/*
 * Activity that shows the remote settings menu for one host, which it receives under the extra
 * "Host". For a host whose connection type is not DDNS, it shows the title and asks the device for
 * its alarm push switch through an asynchronous SDK task. For a DDNS host, the view hides the
 * alarm rows instead. Toggling the switch starts a second task. MessageNotify tells the two
 * replies apart by comparing the callback fd with the two handle fields, which hold -1 while no
 * task is held. Each handle is stopped before it is reused and again in onDestroy. The menu
 * entries open sub-screens with the same host, and the channel entry returns an updated host.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.common.po.ConfigAlarmEnable;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;

import org.json.JSONObject;

public class MfrmRemoteSettingMenuController extends BaseController implements MfrmRemoteSettingMenuView.MfrmRemoteSettingMenuViewDelegate{
	private MfrmRemoteSettingMenuView mfrmRemoteSettingMenuView;
	private Host host;
	/**
	 * Handle of the pending read task, or -1; MessageNotify routes a reply here only when its fd
	 * equals this value.
	 */
	private int getAlarmPushEnablefd = -1;
	private int setAlarmPushEnablefd = -1;
	/**
	 * Flag sent with the last set request, kept so that a successful reply can hand it to the
	 * view.
	 */
	private int alarmPushEnable;
	@Override
	protected void getBundleData() {
		Bundle extras = getIntent().getExtras();
		// Without extras, host stays null and onCreateFunc shows nothing host-specific.
		if (extras == null) {
			return;
		}
		host = (Host) extras.getSerializable("Host");
	}


	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remote_setting_menu_controller);
		mfrmRemoteSettingMenuView =( MfrmRemoteSettingMenuView) findViewById(R.id.remote_setting_menu_view);
		mfrmRemoteSettingMenuView.setDelegate(this);
		// The view's initData is given only the host in the DDNS branch; that is enough because
		// the view reads datas[1] only for hosts that are not DDNS.
		if (host != null && host.getiConnType() != Enum.ConnType.DDNS.getValue()) {
			mfrmRemoteSettingMenuView.remotesettingMenuTxt(host);
			//获取主机告警开关
			getAlarmPushEnable();
		} else if (host != null && host.getiConnType() == Enum.ConnType.DDNS.getValue()) {
			mfrmRemoteSettingMenuView.initData(host);
		}
	}


	/**
	 * 获取主机告警开关
	 */
	private void getAlarmPushEnable(){
		// A logon fd of -1 means there is no session for this host, so the user gets the
		// cannot_set message and no request is made.
		int fd = LogonController.getInstance().getLogonFd(host.getStrId());
		if (fd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		if (mfrmRemoteSettingMenuView.circleProgressBarView != null) {
			mfrmRemoteSettingMenuView.circleProgressBarView.showProgressBar();
		}
		// Any earlier read task is stopped first, so that replies carrying the old handle no
		// longer match the field in MessageNotify.
		if (getAlarmPushEnablefd != -1) {
			BusinessController.getInstance().stopTask(getAlarmPushEnablefd);
			getAlarmPushEnablefd = -1;
		}
		ConfigAlarmEnable   mPo = new ConfigAlarmEnable();
		mPo.setType(0);
		// 获取告警开关
		getAlarmPushEnablefd = BusinessController.getInstance().sdkGetConfigEx(fd, 0, 2, mPo, messageCallBack);
		// sdkGetConfigEx only creates the task, and -1 means creation failed. Otherwise startTask
		// must run it, and a nonzero result means it did not start. Both failures hide the spinner
		// and show the read-failed toast; success waits for MessageNotify.
		if(getAlarmPushEnablefd == -1){
			T.showShort(getApplicationContext(), R.string.remote_setting_menu_get_alarm_push_failed);
			mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
		}else{
			int iResult = BusinessController.getInstance().startTask(getAlarmPushEnablefd);
			if (iResult != 0) {
				mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				T.showShort(getApplicationContext(), R.string.remote_setting_menu_get_alarm_push_failed);
			}
		}
	}
	
	@Override
	public void onClickAlarmPushEnable(int flag) {
		int fd = LogonController.getInstance().getLogonFd(host.getStrId());
		if (fd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		if (mfrmRemoteSettingMenuView.circleProgressBarView != null) {
			mfrmRemoteSettingMenuView.circleProgressBarView.showProgressBar();
		}
		if (setAlarmPushEnablefd != -1) {
			BusinessController.getInstance().stopTask(setAlarmPushEnablefd);
			setAlarmPushEnablefd = -1;
		}
		// Saved before sending, so that MessageNotify can show the requested state once the device
		// confirms it.
		alarmPushEnable = flag;
		ConfigAlarmEnable params = new ConfigAlarmEnable();
		params.setType(0);
		params.setEnable(flag);
		// 设置告警开关
		setAlarmPushEnablefd = BusinessController.getInstance().sdkSetconfigEx(fd, 0, 1, params, messageCallBack);
		// The task is created, then started, just as in the read path; a failure at either step
		// hides the spinner and shows the set-failed toast.
		if(setAlarmPushEnablefd == -1){
			T.showShort(getApplicationContext(), R.string.remote_setting_menu_set_alarm_push_failed);
			mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
		}else{
			int iResult = BusinessController.getInstance().startTask(setAlarmPushEnablefd);
			if (iResult != 0) {
				T.showShort(getApplicationContext(), R.string.remote_setting_menu_set_alarm_push_failed);
				mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
			}
		}
	}

	/**
	 * 系统配置
	 * 
	 */
	@Override
	public void onClickSystemConfiguration() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		intent.putExtras(bundle);
		intent.setClass(this, MfrmRemoteSettingSystemConfigurationController.class);
		startActivity(intent);
	}
	
	/**
	 * 录像配置
	 * 
	 */
	@Override
	public void onClickRecordConfiguration() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		intent.putExtras(bundle);
		intent.setClass(this, MfrmRemoteSettingRecordConfigurationController.class);
		startActivity(intent);
	}
	
	/**
	 * 网络配置
	 * 
	 */
	@Override
	public void onClickNetworkConfiguration() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		intent.putExtras(bundle);
		intent.setClass(this, MfrmRemoteSettingNetworkConfigurationController.class);
		startActivity(intent);
	}

	/**
	 * 账号配置
	 * 
	 */
	@Override
	public void onClickAccountConfiguration() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		intent.putExtras(bundle);
		intent.setClass(this, MfrmRemoteSettingUsersManageController.class);
		startActivity(intent);
	}
	

	/**
	 * 告警配置
	 * 
	 */
	@Override
	public void onClickAlarmConfiguration() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		intent.putExtras(bundle);
		intent.setClass(this, MfrmRemoteSettingAlarmConfigurationController.class);
		startActivity(intent);
	}

	@Override
	public void onClickPortAlarmConfiguration() {
		// The port alarm screen opens only when the host reports at least one alarm input; a count
		// of zero or less shows the offline-or-unsupported toast instead.
		if (host.getiAlarmInCount() <= 0) {
			T.showShort(this,
					getResources().getString(R.string.remote_setting_menu_device_is_offline_or_no_suppotr));
			return;
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		intent.putExtras(bundle);
		intent.setClass(this, MfrmRemoteSettingPortAlarmConfigurationController.class);
		startActivity(intent);
	}

	@Override
	public void onClickChannelConfiguration() {
		Intent intentList = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		bundle.putInt("fromType", 3);
		intentList.putExtras(bundle);
		intentList.setClass(this, MfrmRemoteSettingChanneiListController.class);
		// Opened for a result so that onActivityResult can take back a host that the channel
		// screen may have changed.
		this.startActivityForResult(intentList, 0);
	}

	@Override
	public void MainNotifyFun(int nMsg, int nParam1, String pszMsg, int nLen, Object pParam) {
	}
	
	@Override
	public void onClickBack() {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// A resultCode of 0 is the value of Activity.RESULT_CANCELED. Only with that code and
		// non-null data does the returned "Host" replace the current host; requestCode is not
		// checked.
		if (resultCode == 0) {
			Bundle extras = data.getExtras();
			host = (Host) extras.getSerializable("Host");
		}
	}
	
	@Override
	public void MessageNotify(int fd, String msgStr, int msgId, int param) {
		// Any JSON error is caught and printed. Because the spinner is hidden before parsing
		// starts, a malformed reply still clears the spinner.
		try {
			if(fd == getAlarmPushEnablefd){
				if (mfrmRemoteSettingMenuView.circleProgressBarView != null) {
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				}
				// An empty or null reply ends the handling with the spinner hidden and the switch
				// unchanged.
				if (msgStr == null || "".equals(msgStr)) {
					return;
				}
				JSONObject result = new JSONObject(msgStr);
				int ret = result.getInt("ret");
				if (ret != 0) {
					T.showShort(getApplicationContext(), R.string.remote_setting_menu_get_alarm_push_failed);
					return;
				}else{
					JSONObject content = result.getJSONObject("content");
					int enable = content.getInt("enabled");
					// For example, the reply {"ret":0,"content":{"enabled":1}} gives
					// initData(host, 1). The view then shows the on image and stores 0 as the next
					// flag.
					mfrmRemoteSettingMenuView.initData(host,enable);
				}
			}else if(fd == setAlarmPushEnablefd){
				if (mfrmRemoteSettingMenuView.circleProgressBarView != null) {
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				}
				if (msgStr == null || "".equals(msgStr)) {
					return;
				}
				JSONObject result = new JSONObject(msgStr);
				int ret = result.getInt("ret");
				if (ret != 0) {
					T.showShort(getApplicationContext(), R.string.remote_setting_menu_set_alarm_push_failed);
				}else{
					// On success the view shows the flag that was sent and stores its opposite for
					// the next click; on failure the switch keeps its previous image.
					mfrmRemoteSettingMenuView.setAlarmPushEnableStatus(alarmPushEnable);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any task still held is stopped, and its handle is reset to -1 so that no later reply
		// matches it.
		if(getAlarmPushEnablefd != -1){
			BusinessController.getInstance().stopTask(getAlarmPushEnablefd);
			getAlarmPushEnablefd = -1;
		}
		if(setAlarmPushEnablefd != -1){
			BusinessController.getInstance().stopTask(setAlarmPushEnablefd);
			setAlarmPushEnablefd = -1;
		}
	}
	
}
