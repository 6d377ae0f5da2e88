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
 * 收藏组的通道列表. 打开多选后每行显示选择框, 勾选的行按位置记录.
 */
public class FavoriteChannelListAdapter extends BaseAdapter {

	private Context context;
	private List<Channel> channelList;
	//多选是否打开
	private boolean checkIsOpen = false;
	//勾选的行
	private List<Integer> checkedPositions = new ArrayList<Integer>();

	public FavoriteChannelListAdapter(FavouriteGroup favouriteGroup, Context context) {
		this.context = context;
		this.channelList = favouriteGroup.getChannels() == null ? new ArrayList<Channel>() : favouriteGroup.getChannels();
	}

	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList == null ? new ArrayList<Channel>() : channelList;
		checkedPositions.clear();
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
		Integer p = position;
		if (checkedPositions.contains(p)) {
			checkedPositions.remove(p);
		} else {
			checkedPositions.add(p);
		}
		notifyDataSetChanged();
	}

	public void clearAllCheck() {
		checkedPositions.clear();
	}

	/**
	 * 所有勾选的通道
	 */
	public List<Channel> getAllCheckItemList() {
		List<Channel> list = new ArrayList<Channel>();
		for (int i = 0; i < channelList.size(); i++) {
			if (checkedPositions.contains(i)) {
				list.add(channelList.get(i));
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
			checkImg.setBackgroundResource(checkedPositions.contains(position) ? R.drawable.img_filemanage_selectall_press : R.drawable.img_filemanage_fileunselecte);
		} else {
			checkImg.setVisibility(View.GONE);
		}
		return convertView;
	}
}
