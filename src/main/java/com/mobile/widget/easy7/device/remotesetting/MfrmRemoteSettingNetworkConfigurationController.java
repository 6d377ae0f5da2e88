package com.mobile.widget.easy7.device.remotesetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mobile.common.vo.Host;
import com.mobile.common.vo.RemoteSettingNetwork;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 网络配置: 设备的 IP 白名单 (类型 2, 允许) 与黑名单 (类型 1, 禁止). 可添加、删除所选, 保存到设备.
 */
public class MfrmRemoteSettingNetworkConfigurationController extends BaseController implements View.OnClickListener {

	private static final int CMD_SET_NETWORK = 37;
	private static final int CMD_GET_NETWORK = 38;
	private static final int TYPE_DISABLED = 1;
	private static final int TYPE_ALLOW = 2;
	private static final Pattern IP_PATTERN = Pattern.compile(
			"^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

	private Host host;
	private int logonFd = -1;
	private int getNetworkFd = -1;
	private int setNetworkFd = -1;
	private List<RemoteSettingNetwork> list = new ArrayList<RemoteSettingNetwork>();
	private RemoteSettingNetworkListViewAdapter adapter;
	private ListView listView;
	private CircleProgressBarView circleProgressBarView;

	/**
	 * 发给设备的名单
	 */
	public static class NetworkListParam implements Serializable {
		public String[] ip;
		public int[] type;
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
		setContentView(R.layout.activity_remote_setting_network_configuration_controller);
		listView = (ListView) findViewById(R.id.lv_remote_setting_network_list);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		findViewById(R.id.img_remote_setting_network_configuration_back).setOnClickListener(this);
		findViewById(R.id.imgbtn_remote_setting_network_configuration_add).setOnClickListener(this);
		findViewById(R.id.imgbtn_remote_setting_network_configuration_delete).setOnClickListener(this);
		findViewById(R.id.relativelayout_remote_setting_network_configuration_save).setOnClickListener(this);
		adapter = new RemoteSettingNetworkListViewAdapter(this, list);
		listView.setAdapter(adapter);
		getNetworkList();
	}

	private void getNetworkList() {
		if (logonFd == -1) {
			T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
			finish();
			return;
		}
		circleProgressBarView.showProgressBar();
		getNetworkFd = BusinessController.getInstance().sdkGetConfigEx(logonFd, 0, CMD_GET_NETWORK, new NetworkListParam(), messageCallBack);
		if (getNetworkFd == -1 || BusinessController.getInstance().startTask(getNetworkFd) != 0) {
			getNetworkFd = -1;
			circleProgressBarView.hideProgressBar();
			T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
			finish();
		}
	}

	private void saveNetworkList() {
		if (logonFd == -1) {
			T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
			return;
		}
		boolean hasAllow = false;
		for (RemoteSettingNetwork network : list) {
			if (network.getType() == TYPE_ALLOW) {
				hasAllow = true;
			}
		}
		// 网络摄像机的白名单不能为空
		if (host.getiDevTypeId() == Enum.DevType.IpCamera.getValue() && !hasAllow && list.size() > 0) {
			T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_ipc_no_support_white_list_is_null));
			return;
		}
		NetworkListParam param = new NetworkListParam();
		param.ip = new String[list.size()];
		param.type = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			param.ip[i] = list.get(i).getIp();
			param.type[i] = list.get(i).getType();
		}
		if (setNetworkFd != -1) {
			BusinessController.getInstance().stopTask(setNetworkFd);
		}
		circleProgressBarView.showProgressBar();
		setNetworkFd = BusinessController.getInstance().sdkSetconfigEx(logonFd, 0, CMD_SET_NETWORK, param, messageCallBack);
		if (setNetworkFd == -1 || BusinessController.getInstance().startTask(setNetworkFd) != 0) {
			setNetworkFd = -1;
			circleProgressBarView.hideProgressBar();
			L.e("!startTask");
			T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
		}
	}

	private void showAddDialog() {
		View dlgView = LayoutInflater.from(this).inflate(R.layout.remote_setting_network_dialog_add, null);
		final EditText ipEdit = (EditText) dlgView.findViewById(R.id.edit_remote_setting_network_ip);
		final RadioGroup typeGroup = (RadioGroup) dlgView.findViewById(R.id.rg_remote_setting_network_type);
		new AlertDialog.Builder(this)
				.setTitle(R.string.remote_setting_network_configuration_add)
				.setView(dlgView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String ip = ipEdit.getText().toString().trim();
						if (!IP_PATTERN.matcher(ip).matches()) {
							T.showShort(MfrmRemoteSettingNetworkConfigurationController.this, getResources().getString(R.string.remote_setting_network_configuration_ip));
							return;
						}
						RemoteSettingNetwork network = new RemoteSettingNetwork();
						network.setIp(ip);
						network.setType(typeGroup.getCheckedRadioButtonId() == R.id.rb_remote_setting_network_allow ? TYPE_ALLOW : TYPE_DISABLED);
						network.setSelect(false);
						list.add(network);
						adapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void deleteSelected() {
		boolean any = false;
		for (RemoteSettingNetwork network : list) {
			any |= network.isSelect();
		}
		if (!any) {
			T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_no_ip_delete));
			return;
		}
		new AlertDialog.Builder(this)
				.setMessage(R.string.remote_setting_network_configuration_delete_title)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (Iterator<RemoteSettingNetwork> it = list.iterator(); it.hasNext(); ) {
							if (it.next().isSelect()) {
								it.remove();
							}
						}
						adapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_remote_setting_network_configuration_back) {
			finish();
		} else if (id == R.id.imgbtn_remote_setting_network_configuration_add) {
			showAddDialog();
		} else if (id == R.id.imgbtn_remote_setting_network_configuration_delete) {
			deleteSelected();
		} else if (id == R.id.relativelayout_remote_setting_network_configuration_save) {
			saveNetworkList();
		}
	}

	@Override
	public void MessageNotify(int fd, String pMsg, int nType, int nLen) {
		boolean reading = fd != -1 && fd == getNetworkFd;
		try {
			if (fd != -1 && fd == getNetworkFd) {
				getNetworkFd = -1;
				circleProgressBarView.hideProgressBar();
				if (pMsg == null || "".equals(pMsg)) {
					T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
					finish();
					return;
				}
				JSONObject result = new JSONObject(pMsg);
				if (result.getInt("ret") != 0) {
					// as when the read cannot start: a list not read is not saved over the device's
					T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
					finish();
					return;
				}
				JSONObject content = result.optJSONObject("content");
				JSONArray ips = content == null ? null : content.optJSONArray("ip");
				JSONArray types = content == null ? null : content.optJSONArray("type");
				list.clear();
				for (int i = 0; ips != null && i < ips.length(); i++) {
					RemoteSettingNetwork network = new RemoteSettingNetwork();
					network.setIp(ips.getString(i));
					network.setType(types != null && i < types.length() ? types.getInt(i) : TYPE_DISABLED);
					network.setSelect(false);
					list.add(network);
				}
				adapter.notifyDataSetChanged();
			} else if (fd != -1 && fd == setNetworkFd) {
				setNetworkFd = -1;
				circleProgressBarView.hideProgressBar();
				if (pMsg != null && !"".equals(pMsg) && new JSONObject(pMsg).getInt("ret") == 0) {
					T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_successed));
				} else {
					T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (reading) {
				T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getNetworkFd != -1) {
			BusinessController.getInstance().stopTask(getNetworkFd);
			getNetworkFd = -1;
		}
		if (setNetworkFd != -1) {
			BusinessController.getInstance().stopTask(setNetworkFd);
			setNetworkFd = -1;
		}
	}
}
