package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.widget.easy7.R;

import java.util.List;

/**
 * 远程设置的通道列表, 点击一行把通道及其位置交给代理.
 */
public class RemoteSettingChannelListAdapter extends BaseAdapter {

	private Context context;
	private List<Channel> list;
	private RemoteSettingChannelListAdapterDelegate delegate;

	public RemoteSettingChannelListAdapter(Context context, List<Channel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only swaps the list. The caller must call notifyDataSetChanged.
	 */
	public void updataList(List<Channel> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_remotesetting_channellist_item, null);
			holder = new Holder();
			holder.itemRl = (RelativeLayout) view.findViewById(R.id.rl_remotesetting_channellist_item);
			holder.nameTxt = (TextView) view.findViewById(R.id.tv_remotesetting_channellist_itemname);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		final Channel channel = list.get(position);
		holder.nameTxt.setText(channel.getStrCaption());
		holder.itemRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delegate != null) {
					delegate.onClickChannellist(channel, position);
				}
			}
		});
		return view;
	}

	public void setDelegate(RemoteSettingChannelListAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public interface RemoteSettingChannelListAdapterDelegate {
		void onClickChannellist(Channel channel, int position);
	}

	static class Holder {
		RelativeLayout itemRl;
		TextView nameTxt;
	}
}
