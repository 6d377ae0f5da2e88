package com.mobile.widget.easy7.device.remotesetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 系统配置: 把手机的时间或时区同步到设备, 选择时区, 设备自检与重启.
 * 每个请求有一个任务句柄, -1 表示没有进行中的任务, MessageNotify 按句柄区分应答.
 */
public class MfrmRemoteSettingSystemConfigurationController extends BaseController implements MfrmRemoteSettingSystemConfigurationView.MfrmRemoteSettingSystemConfigurationViewDelegate {

	/**
	 * 设备配置命令: 设置时间/时区, 系统控制 (自检, 重启)
	 */
	private static final int CMD_SET_SYSTEM_TIME = 10;
	private static final int CMD_SYSTEM_CONTROL = 11;
	/**
	 * onClickSynchronize 的类型: 1 同步时间, 2 同步时区
	 */
	private static final int SYNC_TIME = 1;
	private static final int SYNC_TIME_ZONE = 2;
	private static final int CONTROL_SELF_TEST = 1;
	private static final int CONTROL_RESTART = 2;

	private MfrmRemoteSettingSystemConfigurationView systemConfigurationView;
	private Host host;
	private int logonFd = -1;
	private int synchronizeFd = -1;
	private int selfTestFd = -1;
	private int restartFd = -1;
	private int syncType;
	//选择的时区 (相对 GMT 的小时数)
	private int timeZone;

	/**
	 * 时间与时区配置, 发给设备
	 */
	public static class SystemTimeParam implements Serializable {
		public int type;
		public String time;
		public int timeZone;
	}

	/**
	 * 系统控制, 发给设备
	 */
	public static class SystemControlParam implements Serializable {
		public int control;
	}

	@Override
	protected void getBundleData() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		host = (Host) extras.getSerializable("Host");
		if (host != null) {
			logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remote_setting_system_configuration_controller);
		systemConfigurationView = (MfrmRemoteSettingSystemConfigurationView) findViewById(R.id.remote_setting_system_configration_view);
		systemConfigurationView.setDelegate(this);
		// 自检只有录像机支持
		systemConfigurationView.iSHideByiCoonType(host != null && host.getiDevTypeId() != Enum.DevType.IpCamera.getValue());
		timeZone = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
		systemConfigurationView.setSystemTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
		systemConfigurationView.setTimeZone(timeZoneText(timeZone));
	}

	private String timeZoneText(int zone) {
		String[] names = getResources().getStringArray(R.array.remote_setting_time_zone_list);
		int[] numbers = getResources().getIntArray(R.array.remote_setting_time_zone_list_number);
		for (int i = 0; i < numbers.length && i < names.length; i++) {
			if (numbers[i] == zone) {
				return names[i];
			}
		}
		return "GMT" + (zone >= 0 ? "+" : "") + zone;
	}

	@Override
	public void onClickTimeZone() {
		final int[] numbers = getResources().getIntArray(R.array.remote_setting_time_zone_list_number);
		new AlertDialog.Builder(this)
				.setTitle(R.string.remote_setting_time_zone_tittle)
				.setItems(R.array.remote_setting_time_zone_list, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						timeZone = numbers[which];
						systemConfigurationView.setTimeZone(timeZoneText(timeZone));
					}
				})
				.show();
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickSelfTest() {
		SystemControlParam param = new SystemControlParam();
		param.control = CONTROL_SELF_TEST;
		selfTestFd = startSetTask(selfTestFd, CMD_SYSTEM_CONTROL, param, R.string.remote_setting_system_configuration_selftest_failed);
	}

	@Override
	public void onClickRestart() {
		SystemControlParam param = new SystemControlParam();
		param.control = CONTROL_RESTART;
		restartFd = startSetTask(restartFd, CMD_SYSTEM_CONTROL, param, R.string.remote_setting_system_configuration_restart_failed);
	}

	@Override
	public void onClickSynchronize(int type) {
		syncType = type;
		SystemTimeParam param = new SystemTimeParam();
		param.type = type;
		param.timeZone = timeZone;
		Date now = new Date();
		param.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
		if (type == SYNC_TIME) {
			systemConfigurationView.setSystemTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now));
		}
		synchronizeFd = startSetTask(synchronizeFd, CMD_SET_SYSTEM_TIME, param, R.string.remote_setting_system_configuration_synchronize_failed);
	}

	/**
	 * 发起一个设置任务, 返回句柄; 失败时提示并返回 -1
	 */
	private int startSetTask(int oldFd, int cmd, Object param, int failedRes) {
		if (logonFd == -1) {
			T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
			return -1;
		}
		if (oldFd != -1) {
			BusinessController.getInstance().stopTask(oldFd);
		}
		systemConfigurationView.circleProgressBarView.showProgressBar();
		int fd = BusinessController.getInstance().sdkSetconfigEx(logonFd, 0, cmd, param, messageCallBack);
		if (fd == -1) {
			systemConfigurationView.circleProgressBarView.hideProgressBar();
			T.showShort(this, getResources().getString(failedRes));
			return -1;
		}
		if (BusinessController.getInstance().startTask(fd) != 0) {
			systemConfigurationView.circleProgressBarView.hideProgressBar();
			L.e("!startTask");
			T.showShort(this, getResources().getString(failedRes));
			return -1;
		}
		return fd;
	}

	@Override
	public void MessageNotify(int fd, String pMsg, int nType, int nLen) {
		int success;
		int failed;
		if (fd == synchronizeFd && fd != -1) {
			synchronizeFd = -1;
			success = R.string.remote_setting_system_configuration_synchronize_successed;
			failed = R.string.remote_setting_system_configuration_synchronize_failed;
		} else if (fd == selfTestFd && fd != -1) {
			selfTestFd = -1;
			success = R.string.remote_setting_system_configuration_selftest_successed;
			failed = R.string.remote_setting_system_configuration_selftest_failed;
		} else if (fd == restartFd && fd != -1) {
			restartFd = -1;
			success = R.string.remote_setting_system_configuration_restart_successed;
			failed = R.string.remote_setting_system_configuration_restart_failed;
		} else {
			return;
		}
		if (systemConfigurationView.circleProgressBarView != null) {
			systemConfigurationView.circleProgressBarView.hideProgressBar();
		}
		int ret = -1;
		try {
			if (pMsg != null && !"".equals(pMsg)) {
				ret = new JSONObject(pMsg).getInt("ret");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		T.showShort(this, getResources().getString(ret == 0 ? success : failed));
		if (ret == 0 && syncType == SYNC_TIME_ZONE) {
			systemConfigurationView.setTimeZone(timeZoneText(timeZone));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		int[] fds = {synchronizeFd, selfTestFd, restartFd};
		for (int fd : fds) {
			if (fd != -1) {
				BusinessController.getInstance().stopTask(fd);
			}
		}
		synchronizeFd = selfTestFd = restartFd = -1;
	}
}
