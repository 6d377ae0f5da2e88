package com.mobile.widget.easy7.mainframe.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.widget.easy7.R;

import java.util.List;

/**
 * 收藏分组编辑列表: 每组一个父项 (组名, 改名按钮, 选择框), 组内每个通道一个子项 (通道名, 选择框).
 * 选择状态存在 FavouriteGroup 与 Channel 里; 选中一组时组内通道一起选中.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<FavouriteGroup> groups;
	private ExpandableListViewAdapterDelegate delegate;

	public ExpandableListViewAdapter(Context context, List<FavouriteGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	/**
	 * Only swaps the list. The caller must call notifyDataSetChanged.
	 */
	public void update(List<FavouriteGroup> groups) {
		this.groups = groups;
	}

	public void setDelegate(ExpandableListViewAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Channel> channels = groups.get(groupPosition).getChannels();
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChannels().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_setting_favoritegroup_parent_name, null);
		}
		TextView nameTxt = (TextView) convertView.findViewById(R.id.txt_favoritegroup_parent_name);
		ImageView editImg = (ImageView) convertView.findViewById(R.id.img_favoritegroup_edit_name);
		ImageView selectImg = (ImageView) convertView.findViewById(R.id.img_favoritegroup_select_parent);
		final FavouriteGroup group = groups.get(groupPosition);
		nameTxt.setText(group.getGroupName());
		selectImg.setBackgroundResource(group.isSelect() ? R.drawable.img_filemanage_selectall_press : R.drawable.img_filemanage_fileunselecte);
		editImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delegate != null) {
					delegate.onclickEditGroupName(group.getGroupId());
				}
			}
		});
		selectImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean select = !group.isSelect();
				group.setSelect(select);
				if (group.getChannels() != null) {
					for (Channel channel : group.getChannels()) {
						channel.setSelect(select);
					}
				}
				if (delegate != null) {
					delegate.onClickChangeStatue();
				}
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_favoritegroup_children_name, null);
		}
		TextView nameTxt = (TextView) convertView.findViewById(R.id.txt_favoritegroup_children_name);
		ImageView selectImg = (ImageView) convertView.findViewById(R.id.img_favoritegroup_select_children);
		final FavouriteGroup group = groups.get(groupPosition);
		final Channel channel = group.getChannels().get(childPosition);
		nameTxt.setText(channel.getStrCaption());
		selectImg.setBackgroundResource(channel.isSelect() ? R.drawable.img_filemanage_selectall_press : R.drawable.img_filemanage_fileunselecte);
		selectImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				channel.setSelect(!channel.isSelect());
				// 组内通道不再全选时, 组也不再选中
				if (!channel.isSelect()) {
					group.setSelect(false);
				}
				if (delegate != null) {
					delegate.onClickChangeStatue();
				}
			}
		});
		return convertView;
	}

	public interface ExpandableListViewAdapterDelegate {
		void onclickEditGroupName(String groupId);

		void onClickChangeStatue();
	}
}
