package com.mobile.widget.easy7.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.widget.easy7.R;
import com.mobile.support.common.base.BaseController;

/**
 * 录像配置: 选择参数配置或录像模式配置, 再进入主机的通道列表.
 */
public class MfrmRemoteSettingRecordConfigurationController extends BaseController implements View.OnClickListener {

	/**
	 * fromType 与通道列表的 FROM_TYPE_ONE (参数配置) 和 FROM_TYPE_TWO (录像模式) 一致
	 */
	private static final int FROM_TYPE_PARAMETER = 1;
	private static final int FROM_TYPE_MODE = 2;

	private Host host;

	@Override
	protected void getBundleData() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		host = (Host) extras.getSerializable("Host");
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mfrmremote_settingrecordconfig_controller);
		if (host != null) {
			((TextView) findViewById(R.id.txt_remote_setting_record_config_title)).setText(host.getStrCaption());
		}
		findViewById(R.id.img_remote_setting_config_back).setOnClickListener(this);
		findViewById(R.id.rl_parameterconfiguration).setOnClickListener(this);
		findViewById(R.id.rl_modeconfiguration).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_remote_setting_config_back) {
			finish();
		} else if (id == R.id.rl_parameterconfiguration) {
			showChannelList(FROM_TYPE_PARAMETER);
		} else if (id == R.id.rl_modeconfiguration) {
			showChannelList(FROM_TYPE_MODE);
		}
	}

	private void showChannelList(int fromType) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		bundle.putInt("fromType", fromType);
		intent.putExtras(bundle);
		intent.setClass(this, MfrmRemoteSettingChanneiListController.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 通道列表返回时带回主机
		if (data != null && resultCode == 0 && data.getExtras() != null) {
			host = (Host) data.getExtras().getSerializable("Host");
		}
	}

	@Override
	public void MessageNotify(int fd, String json, int param1, int param2) {
	}
}
