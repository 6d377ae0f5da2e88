package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程设置: 在线设备列表, 点击设备进入其设置菜单.
 */
public class MfrmRemoteSettingView extends BaseView implements HostListViewAdapter.HostListViewAdapterDelegate {

	private ListView hostListView;
	private TextView noDataTxt;
	private HostListViewAdapter adapter;

	public MfrmRemoteSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.fragment_remotesetting_setting_view, this);
	}

	@Override
	protected void initViews() {
		hostListView = (ListView) findViewById(R.id.remotesetting_expandablelistview);
		noDataTxt = (TextView) findViewById(R.id.txt_remotesetting_no_host);
	}

	@Override
	protected void addListener() {
	}

	@Override
	public void initData(Object... objects) {
	}

	@Override
	protected void onClickListener(View view) {
	}

	/**
	 * 显示在线设备
	 */
	public void showHosts(List<Host> hosts) {
		if (hosts == null) {
			hosts = new ArrayList<Host>();
		}
		noDataTxt.setVisibility(hosts.size() == 0 ? View.VISIBLE : View.GONE);
		if (adapter == null) {
			adapter = new HostListViewAdapter(context, hosts);
			adapter.setDelegate(this);
			hostListView.setAdapter(adapter);
		} else {
			adapter.updateHosts(hosts);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void skipToHostDetail(Host host) {
		if (delegate instanceof MfrmRemoteSettingViewDelegate) {
			((MfrmRemoteSettingViewDelegate) delegate).skipToHostDetail(host);
		}
	}

	public interface MfrmRemoteSettingViewDelegate {
		void skipToHostDetail(Host host);
	}
}
