package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.common.po.ConfigAlarmEnable;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import org.json.JSONObject;

/**
 * 端口告警: 列出主机的每个告警输入端口及其告警开关, 点击开关设置设备.
 * 读取每个端口一个任务, 设置一次一个任务; MessageNotify 按句柄区分.
 */
public class MfrmRemoteSettingPortAlarmConfigurationController extends BaseController implements View.OnClickListener {

	/**
	 * 告警开关的类型: 端口(告警输入)告警
	 */
	private static final int PORT_ALARM_TYPE = CommonMacro.TYPE_ALARMPORT_ALARM;
	private static final int CMD_SET_ALARM_ENABLE = 1;
	private static final int CMD_GET_ALARM_ENABLE = 2;

	private Host host;
	private int logonFd = -1;
	private int portCount;
	private int[] enables = new int[0];
	//读取任务句柄 -> 端口序号
	private SparseIntArray getFds = new SparseIntArray();
	private int setFd = -1;
	private int setPort = -1;
	private int setEnable;
	private ListView listView;
	private PortAlarmAdapter adapter;
	private CircleProgressBarView circleProgressBarView;

	@Override
	protected void getBundleData() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		host = (Host) extras.getSerializable("Host");
		if (host != null) {
			logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
			portCount = Math.max(0, host.getiAlarmInCount());
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remotesetting_device_port_alarm_controller);
		listView = (ListView) findViewById(R.id.lv_remotesetting_device_port_alarm_list);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		findViewById(R.id.img_remotesetting_device_top_return).setOnClickListener(this);
		enables = new int[portCount];
		adapter = new PortAlarmAdapter(this);
		listView.setAdapter(adapter);
		getPortAlarmEnable();
	}

	private void getPortAlarmEnable() {
		if (logonFd == -1) {
			T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
			finish();
			return;
		}
		for (int i = 0; i < portCount; i++) {
			ConfigAlarmEnable param = new ConfigAlarmEnable();
			param.setType(PORT_ALARM_TYPE);
			int fd = BusinessController.getInstance().sdkGetConfigEx(logonFd, i + 1, CMD_GET_ALARM_ENABLE, param, messageCallBack);
			if (fd == -1) {
				T.showShort(this, getResources().getString(R.string.remote_setting_menu_get_port_alarm_failed));
				continue;
			}
			if (BusinessController.getInstance().startTask(fd) != 0) {
				L.e("!startTask");
				T.showShort(this, getResources().getString(R.string.remote_setting_menu_get_port_alarm_failed));
				continue;
			}
			getFds.put(fd, i);
		}
		if (getFds.size() > 0) {
			circleProgressBarView.showProgressBar();
		}
	}

	private void setPortAlarmEnable(int port, int enable) {
		if (logonFd == -1) {
			T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
			return;
		}
		if (setFd != -1) {
			BusinessController.getInstance().stopTask(setFd);
			setFd = -1;
		}
		ConfigAlarmEnable param = new ConfigAlarmEnable();
		param.setType(PORT_ALARM_TYPE);
		param.setEnable(enable);
		setPort = port;
		setEnable = enable;
		circleProgressBarView.showProgressBar();
		setFd = BusinessController.getInstance().sdkSetconfigEx(logonFd, port + 1, CMD_SET_ALARM_ENABLE, param, messageCallBack);
		if (setFd == -1 || BusinessController.getInstance().startTask(setFd) != 0) {
			setFd = -1;
			circleProgressBarView.hideProgressBar();
			T.showShort(this, getResources().getString(R.string.remote_setting_menu_set_port_alarm_failed));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_remotesetting_device_top_return) {
			finish();
		} else if (v.getTag() instanceof Integer) {
			int port = (Integer) v.getTag();
			setPortAlarmEnable(port, enables[port] == 1 ? 0 : 1);
		}
	}

	@Override
	public void MessageNotify(int fd, String pMsg, int nType, int nLen) {
		try {
			if (fd != -1 && fd == setFd) {
				setFd = -1;
				circleProgressBarView.hideProgressBar();
				if (pMsg != null && !"".equals(pMsg) && new JSONObject(pMsg).getInt("ret") == 0) {
					enables[setPort] = setEnable;
					adapter.notifyDataSetChanged();
					T.showShort(this, getResources().getString(R.string.remote_setting_menu_set_port_alarm_successed));
				} else {
					T.showShort(this, getResources().getString(R.string.remote_setting_menu_set_port_alarm_failed));
				}
			} else if (getFds.indexOfKey(fd) >= 0) {
				int port = getFds.get(fd);
				getFds.delete(fd);
				if (getFds.size() == 0) {
					circleProgressBarView.hideProgressBar();
				}
				if (pMsg == null || "".equals(pMsg)) {
					return;
				}
				JSONObject result = new JSONObject(pMsg);
				if (result.getInt("ret") != 0) {
					T.showShort(this, getResources().getString(R.string.remote_setting_menu_get_port_alarm_failed));
					return;
				}
				JSONObject content = result.optJSONObject("content");
				enables[port] = content == null ? 0 : content.optInt("enabled", content.optInt("enable", 0));
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < getFds.size(); i++) {
			BusinessController.getInstance().stopTask(getFds.keyAt(i));
		}
		getFds.clear();
		if (setFd != -1) {
			BusinessController.getInstance().stopTask(setFd);
			setFd = -1;
		}
	}

	/**
	 * 端口列表: 端口名与告警开关
	 */
	private class PortAlarmAdapter extends BaseAdapter {
		private Context context;

		PortAlarmAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return portCount;
		}

		@Override
		public Object getItem(int position) {
			return enables[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.activity_remotesetting_device_port_alarm_item, null);
			}
			TextView name = (TextView) view.findViewById(R.id.tv_remotesetting_device_port_alarm_itemname);
			ImageButton enable = (ImageButton) view.findViewById(R.id.imgbtn_remotesetting_port_alarm_enable);
			name.setText(context.getResources().getString(R.string.remote_setting_menu_port) + (position + 1));
			enable.setImageResource(enables[position] == 1 ? R.drawable.turn_on : R.drawable.turn_off);
			enable.setTag(position);
			enable.setOnClickListener(MfrmRemoteSettingPortAlarmConfigurationController.this);
			return view;
		}
	}
}
