package com.mobile.widget.easy7.cloud.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.widget.easy7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 云存储管理: 列出主机的通道, 点击通道进入该通道的云存储录像计划配置.
 */
public class MfrmCloudManageController extends BaseController implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Host host;
	private List<Channel> channels = new ArrayList<Channel>();

	@Override
	protected void getBundleData() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		host = (Host) extras.getSerializable("Host");
		if (host != null && host.getChannels() != null) {
			channels = host.getChannels();
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cloud_controller);
		TextView title = (TextView) findViewById(R.id.txt_cloud_titlemenu);
		if (host != null) {
			title.setText(host.getStrCaption());
		}
		findViewById(R.id.imgbtn_relativelay_title_cloud).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.lv_cloud_channel_list);
		listView.setAdapter(new ChannelAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgbtn_relativelay_title_cloud) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 录像计划配置按 "position" 在主机的通道列表里取通道
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		intent.setClass(this, MfrmCloudRecordModeConfigurationController.class);
		startActivity(intent);
	}

	@Override
	public void MessageNotify(int fd, String json, int param1, int param2) {
	}

	private class ChannelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Object getItem(int position) {
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(MfrmCloudManageController.this).inflate(R.layout.cloudmanage_channelitem_layout, null);
			}
			TextView name = (TextView) view.findViewById(R.id.tv_cloud_channellist_itemname);
			name.setText(channels.get(position).getStrCaption());
			return view;
		}
	}
}
