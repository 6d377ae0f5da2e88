package com.mobile.widget.easy7.mainframe.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.widget.easy7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录设备界面"我的设备"弹出列表: 每行一个设备名.
 */
public class MyDeviceAdapter extends BaseAdapter {

	private Context context;
	private List<Host> hostlist;

	public MyDeviceAdapter(Context context, List<Host> hostlist) {
		this.context = context;
		updataList(hostlist);
	}

	/**
	 * Only swaps the list. The caller must call notifyDataSetChanged.
	 */
	public void updataList(List<Host> hostlist) {
		this.hostlist = hostlist == null ? new ArrayList<Host>() : hostlist;
	}

	@Override
	public int getCount() {
		return hostlist.size();
	}

	@Override
	public Object getItem(int position) {
		return hostlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.include_setting_login_my_deviceview, null);
		}
		TextView captionTxt = (TextView) convertView.findViewById(R.id.tv_setting_my_device_caption);
		captionTxt.setText(hostlist.get(position).getStrCaption());
		return convertView;
	}
}
