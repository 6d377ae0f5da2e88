package com.mobile.widget.easy7.mainframe.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.common.vo.FavouriteGroup;
import com.mobile.widget.easy7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏组列表: 每行显示组名与通道数.
 */
public class FavoriteGroupListAdapter extends BaseAdapter {

	private Context context;
	private List<FavouriteGroup> favouriteGroups;

	public FavoriteGroupListAdapter(Context context, List<FavouriteGroup> favouriteGroups) {
		this.context = context;
		setFavouriteGroups(favouriteGroups);
	}

	/**
	 * Only swaps the list. The caller must call notifyDataSetChanged.
	 */
	public void setFavouriteGroups(List<FavouriteGroup> favouriteGroups) {
		this.favouriteGroups = favouriteGroups == null ? new ArrayList<FavouriteGroup>() : favouriteGroups;
	}

	/**
	 * 显示新的收藏组列表 (与 setFavouriteGroups 相同)
	 */
	public void showFavoriteGroup(List<FavouriteGroup> favouriteGroups) {
		setFavouriteGroups(favouriteGroups);
	}

	@Override
	public int getCount() {
		return favouriteGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return favouriteGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_setting_favoritegroup_item, null);
		}
		TextView nameTxt = (TextView) convertView.findViewById(R.id.txt_setting_favoritegroup_item_name);
		TextView countTxt = (TextView) convertView.findViewById(R.id.txt_setting_favoritegroup_item_count);
		FavouriteGroup group = favouriteGroups.get(position);
		nameTxt.setText(group.getGroupName());
		int count = group.getChannels() != null ? group.getChannels().size() : group.getChannelCount();
		countTxt.setText(String.valueOf(count));
		return convertView;
	}
}
