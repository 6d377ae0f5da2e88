package com.mobile.widget.easy7.mainframe.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.widget.easy7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏组的通道列表. 打开多选后每行显示选择框, 勾选记在通道的 select 上 (删除时据此取舍).
 */
public class FavoriteChannelListAdapter extends BaseAdapter {

	private Context context;
	private List<Channel> channelList;
	//多选是否打开
	private boolean checkIsOpen = false;
	public FavoriteChannelListAdapter(FavouriteGroup favouriteGroup, Context context) {
		this.context = context;
		setChannelList(favouriteGroup.getChannels());
	}

	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList == null ? new ArrayList<Channel>() : channelList;
		clearAllCheck();
	}

	public boolean isCheckIsOpen() {
		return checkIsOpen;
	}

	public void setCheckIsOpen(boolean checkIsOpen) {
		this.checkIsOpen = checkIsOpen;
	}

	/**
	 * 切换一行的勾选
	 */
	public void toggleCheckItem(int position) {
		if (position < 0 || position >= channelList.size()) {
			return;
		}
		Channel channel = channelList.get(position);
		channel.setSelect(!channel.isSelect());
		notifyDataSetChanged();
	}

	public void clearAllCheck() {
		for (Channel channel : channelList) {
			channel.setSelect(false);
		}
	}

	/**
	 * 所有勾选的通道
	 */
	public List<Channel> getAllCheckItemList() {
		List<Channel> list = new ArrayList<Channel>();
		for (Channel channel : channelList) {
			if (channel.isSelect()) {
				list.add(channel);
			}
		}
		return list;
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite_channel_list, null);
		}
		TextView nameTxt = (TextView) convertView.findViewById(R.id.txt_item_favorite_channel_list_name);
		ImageView checkImg = (ImageView) convertView.findViewById(R.id.img_item_favorite_channel_list_check);
		nameTxt.setText(channelList.get(position).getStrCaption());
		if (checkIsOpen) {
			checkImg.setVisibility(View.VISIBLE);
			checkImg.setBackgroundResource(channelList.get(position).isSelect() ? R.drawable.img_filemanage_selectall_press : R.drawable.img_filemanage_fileunselecte);
		} else {
			checkImg.setVisibility(View.GONE);
		}
		return convertView;
	}
}
