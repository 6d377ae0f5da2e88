/*
 * Drives a two-level list in which each group is a Host and each child is one of its Channels,
 * with a check image on each row for choosing channels. A running count of chosen channels is
 * seeded by the caller, shared by both click handlers and capped at 16. Choosing a whole host
 * through its group image, or a single channel, changes the Channel and Host flags in place,
 * updates the count and then calls the delegate so the screen can refresh its totals. Channels
 * already marked favourite are drawn as chosen, and neither click handler changes their select
 * flag.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.util.L;

import java.util.List;

public class HostChannelExpandableListViewAdapter extends BaseExpandableListAdapter{

	
	private Context context;
	
	private List<Host> hosts;
	
	/**
	 * Number of channels chosen so far across all hosts. It starts at the constructor value and
	 * only the two click handlers change it; they refuse new selections once it reaches 16.
	 */
	private int selectChannelNum;
	
	private HostChannelExpandableListViewAdapterDelegate delegate;

	public HostChannelExpandableListViewAdapter(	Context context, List<Host> hosts,int selectChannelNum) {
		this.context = context;
		this.hosts = hosts;
		this.selectChannelNum = selectChannelNum;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return hosts.get(groupPosition).getChannels().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so a child id is unique only within its group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
		ViewHolderChild viewHolderChild;
		// Rows are recycled: a new row is inflated and its subviews cached in a holder stored as
		// the tag, and a reused row gets its holder back from the tag.
		if (convertView == null) {
			viewHolderChild = new ViewHolderChild();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_settting_host_channel_children_name, null);
			viewHolderChild.channelNameText  = (TextView) convertView.findViewById(R.id.txt_host_channel_channelname);
			viewHolderChild.selectChannelNameImg = (ImageView) convertView.findViewById(R.id.img_host_channel_select_children_channel_name);
			convertView.setTag(viewHolderChild);
		}else {
			viewHolderChild = (ViewHolderChild) convertView.getTag();
		}
		String nameStr;
		nameStr = ((Channel) hosts.get(groupPosition).getChannels().get(childPosition)).getStrCaption();
		viewHolderChild.channelNameText.setText( nameStr);
		Channel channel = (Channel) hosts.get(groupPosition).getChannels().get(childPosition);
		// Favourite channels always show the chosen image and get no selection listener. Other
		// channels show their select flag and get a listener bound to this host and child
		// position.
		if (channel.isFavourite()) {
			viewHolderChild.selectChannelNameImg.setBackgroundResource(R.drawable.img_filemanage_selectall_press);
			viewHolderChild.selectChannelNameImg.setClickable(false);;
		}else {
			if (channel.isSelect()) {
				viewHolderChild.selectChannelNameImg.setBackgroundResource(R.drawable.img_filemanage_selectall_press);
			}else {
				viewHolderChild.selectChannelNameImg.setBackgroundResource(R.drawable.img_filemanage_fileunselecte);
			}
			
			Host host = hosts.get(groupPosition);
			viewHolderChild.selectChannelNameImg.setOnClickListener(new OnSelectChildChannel(host, childPosition));
		}
		
		return convertView;
	}
	
	

	@Override
	public int getChildrenCount(int groupPosition) {
		return hosts.get(groupPosition).getChannels().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return hosts.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return hosts.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
		// An out-of-range position, and a null host below, is logged and returns null instead of a
		// row.
		if (hosts == null || hosts.size() <= groupPosition) {
			L.e("hosts == null || hosts.size() <= groupPosition");
			return null;
		}
		ViewHolderGroup viewHolderGroup;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_setting_host_channel_parent_name, null);
			viewHolderGroup = new ViewHolderGroup();
			viewHolderGroup.groupNameText = (TextView) convertView.findViewById(R.id.txt_parent_group_name);
			viewHolderGroup.groupNameImg = (ImageView) convertView.findViewById(R.id.img_group_name);
			viewHolderGroup.selectGroupNameImg = (ImageView) convertView .findViewById(R.id.img_select_parent_group_name);
			convertView.setTag(viewHolderGroup);
		}else {
			viewHolderGroup = (ViewHolderGroup) convertView.getTag();
		}
		Host host = hosts.get(groupPosition);
		if (host==null) {
			L.e("host == null");
			return null;
		}
		viewHolderGroup.groupNameText.setText(host.getStrCaption());
		// The group image follows the host's favouriteChoose flag, which the click handlers keep
		// in step with its channels.
		if (host.isFavouriteChoose()) {
			viewHolderGroup.selectGroupNameImg.setBackgroundResource(R.drawable.img_filemanage_selectall_press);
		}else {
			viewHolderGroup.selectGroupNameImg.setBackgroundResource(R.drawable.img_filemanage_fileunselecte);
		}
		// The arrow image tracks the expanded state the list passes in.
		if (isExpanded) {
			viewHolderGroup.groupNameImg.setBackgroundResource(R.drawable.img_alarm_moredetails_arrow_down);
		}else {
			viewHolderGroup.groupNameImg.setBackgroundResource(R.drawable.img_alarm_moredetails_arrow);
		}
		
		viewHolderGroup.selectGroupNameImg.setOnClickListener(new OnSelectGroupNameClick(host, groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	
	public void setDelegate(HostChannelExpandableListViewAdapterDelegate delegate) {
		this.delegate = delegate;
	}



	/**
	 * Receives a call after each group click and each child click that changes a selection. Both
	 * handlers call it without checking for null, so it has to be set before the list can be
	 * clicked.
	 */
	public interface HostChannelExpandableListViewAdapterDelegate{
		/**
		 * 点击父节点或者子节点时，已选择的个数更改
		 */
		void onClickChangeStatue();
	}
	
	
	
	/**
	 * Toggles a whole host. Deselecting clears select on every non-favourite channel and lowers
	 * the count once for each of them. Selecting marks unselected non-favourite channels one by
	 * one while the count is under 16. For example, with 14 chosen and four free channels, two are
	 * marked; the third then finds the count at 16, so the limit message shows, the host flag is
	 * reset and the loop stops.
	 */
	private class OnSelectGroupNameClick implements View.OnClickListener{
		
		private Host host;
		private int position;
		
		public OnSelectGroupNameClick(Host host,int position) {
			this.host = host;
			this.position = position;
		}
		

		@Override
		public void onClick(View v) {
			ImageView selectImg = (ImageView) v;
			if (host.isFavouriteChoose()) {
				host.setFavouriteChoose(false);
				selectImg.setBackgroundResource(R.drawable.img_filemanage_fileunselecte);
				for (int i = 0; i < host.getChannels().size(); i++) {
					Channel channel = (Channel) host.getChannels().get(i);
					if (!channel.isFavourite()) {
						channel.setSelect(false);
						selectChannelNum--;
					}
				}
			}else {
				host.setFavouriteChoose(true);
				selectImg.setBackgroundResource(R.drawable.img_filemanage_selectall_press);

				for (int i = 0; i < host.getChannels().size(); i++) {
					Channel channel = (Channel) host.getChannels().get(i);
					if (!channel.isFavourite() && selectChannelNum < 16 && !channel.isSelect()) {
						channel.setSelect(true);
						selectChannelNum++;
					}else if (selectChannelNum >= 16) {
						T.showShort(context, R.string.device_videoplay_favoritecolection_max_16);
						host.setFavouriteChoose(false);
						break;
					}
				}
			}
			delegate.onClickChangeStatue();
		}
		
	}
	
	/**
	 * Toggles one channel. Deselecting always succeeds. Selecting is refused with the limit
	 * message, and without calling the delegate, when 16 are already chosen.
	 */
	private class OnSelectChildChannel implements View.OnClickListener{
		Host host;
		int childPosition;
		
		public OnSelectChildChannel(Host host, int childPosition) {
			this.host = host;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			ImageView selectChannelImg = (ImageView) v;
			Channel channel = (Channel) host.getChannels().get(childPosition);
			
			if (channel.isSelect()) {
				channel.setSelect(false);
				selectChannelNum--;
				selectChannelImg.setBackgroundResource(R.drawable.img_filemanage_fileunselecte);
			}else {
				if (selectChannelNum >= 16) {
					T.showShort(context, R.string.device_videoplay_favoritecolection_max_16);
					return;
				}
				channel.setSelect(true);
				selectChannelNum++;
				selectChannelImg.setBackgroundResource(R.drawable.img_filemanage_selectall_press);
				
			}
			/**校验是否全部子节点为true**/
			boolean checkState = true;
			for (int i = 0; i < host.getChannels().size(); i++) {
				if (!((Channel) host.getChannels().get(i)).isSelect())
					checkState = false;
			}
			if (checkState) {
				host.setFavouriteChoose(true);
			}else {
				host.setFavouriteChoose(false);
			}
			delegate.onClickChangeStatue();
		}
		
	}
	
	/**
	 * Cached subviews of a group row, kept in the row's tag so that recycled rows skip
	 * findViewById.
	 */
	private class ViewHolderGroup{
		TextView groupNameText;
		ImageView groupNameImg;
		ImageView selectGroupNameImg;
		
	}

	private class ViewHolderChild{
		TextView channelNameText;
		ImageView selectChannelNameImg;
	}
	
}
