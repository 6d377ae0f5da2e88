/*
 * Fragment that lists the hosts that are online and opens the settings menu for the host the user
 * picks. On creation it inflates its layout and makes itself the list view's delegate. It then
 * fills the view from the logon controller's online host list. When a host is selected, it starts
 * the menu activity with that Host stored as a serializable extra.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;

import java.util.List;

public class MfrmRemoteSettingController extends BaseFragmentController implements MfrmRemoteSettingView.MfrmRemoteSettingViewDelegate{
	private MfrmRemoteSettingView mfrmRemoteSettingView;
	private List<Host> hosts;
	@Override
	protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_remotesetting_setting_controller, null);
		mfrmRemoteSettingView = (MfrmRemoteSettingView) view.findViewById(R.id.remotesetting_settingview);
		// The delegate is set before the list is filled so that taps on the rows already reach
		// this controller.
		mfrmRemoteSettingView.setDelegate(this);
		initData();
		return view;
	}
	private void initData(){
		hosts = LogonController.getInstance().getOnlineHostList();
		mfrmRemoteSettingView.showHosts(hosts);
	}
	@Override
	protected void getBundleData() {
		
	}

	@Override
	public void MessageNotify(int fd, String pszMsg, int nLen, int nIndex) {
		
		
	}
	@Override
	public void skipToHostDetail(Host host) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The key "Host" must match the one MfrmRemoteSettingMenuController.getBundleData reads;
		// with any other key its host stays null and onCreateFunc runs neither setup branch.
		bundle.putSerializable("Host", host);
		intent.putExtras(bundle);
		intent.setClass(context, MfrmRemoteSettingMenuController.class);
		startActivity(intent);
		
	}

	
}
