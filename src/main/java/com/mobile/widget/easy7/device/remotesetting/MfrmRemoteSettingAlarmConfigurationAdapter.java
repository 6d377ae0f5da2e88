/*
 * Shows each channel as an expandable group whose children are its AlarmEnable entries, one switch
 * row per entry. Tapping a switch image flips the enable flag in the shared channel list and swaps
 * the on/off drawable at once. It then packs the new state into a ConfigAlarmEnable and hands it
 * to the delegate method for that alarm type. Because the model changes before the delegate is
 * called, getChannelList already reflects the tap by then. update swaps the backing list, and
 * click handlers read through it at click time.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.common.po.AlarmEnable;
import com.mobile.common.po.ConfigAlarmEnable;
import com.mobile.common.vo.Channel;
import com.mobile.widget.easy7.R;

import java.util.List;

/**
 * 报警配置
 * 
 */
public class MfrmRemoteSettingAlarmConfigurationAdapter extends
		BaseExpandableListAdapter {
	private Context context;
	private List<Channel> groupArray;
	private MfrmRemoteSettingAlarmConfigurationAdapterDelegate delegate;
	
	/**
	 * These match the type indexes AlarmEnableDecodeUtils assigns from the bits: move, lose, cover
	 * and smart, in bit order.
	 */
	private static final int TYPE_MOTION_ALARM = 0;
	private static final int TYPE_LOST_ALARM = 1;
	private static final int TYPE_COVER_ALARM = 2;
	private static final int TYPE_INTEL_ALARM = 3;

	public MfrmRemoteSettingAlarmConfigurationAdapter(Context context,
			List<Channel> groupArray) {
		this.context = context;
		this.groupArray = groupArray;
	}

	/**
	 * Returns the live list, including any enable flags changed by taps.
	 */
	public List<Channel> getChannelList(){
		return groupArray;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every channel must have its list set, as decode and defaultIt do, before its group is
		// expanded.
		return groupArray.get(groupPosition).getLists().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupArray.get(groupPosition).getLists().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The channel is looked up by group position on every bind, so the row shows the current
		// list's state.
		final Channel channelCF = groupArray.get(groupPosition);
		ChildHolder childholder = new ChildHolder();
		if (channelCF == null) {
			Log.e("channel","channel = null");
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_remotesetting_alarmtype_childitem, null);
			childholder.childAlarmTypeText = (TextView) convertView
					.findViewById(R.id.txt_child_movealarm);
			childholder.childSwitchImg = (ImageView) convertView
					.findViewById(R.id.img_child_movealarm);
			convertView.setTag(childholder);
		} else {
			childholder = (ChildHolder) convertView.getTag();
		}
		// A fresh listener is bound each time because recycled child views change positions.
		childholder.childSwitchImg.setOnClickListener(new SwitchClick(
				channelCF, groupPosition, childPosition));
		// Enable 0 shows the off drawable; any other value shows on.
		if (channelCF.getLists().get(childPosition).getEnable() == 0) {
			childholder.childSwitchImg.setBackgroundResource(R.drawable.turn_off);
		} else {
			childholder.childSwitchImg.setBackgroundResource(R.drawable.turn_on);
		}
		try {
			childholder.childSwitchImg.setTag(childPosition);
			childholder.childAlarmTypeText.setText(groupArray.get(groupPosition)
					.getLists().get(childPosition).getAlarmType() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds positions rather than an entry, so each click looks the entry up in whatever list
	 * groupArray holds at that moment.
	 */
	class SwitchClick implements View.OnClickListener {
		Channel channel;
		int childPosition, groupPosition;

		public SwitchClick(Channel channel, int groupPosition,
				int childPosition) {
			this.channel = channel;
			this.childPosition = childPosition;
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			ConfigAlarmEnable config = new ConfigAlarmEnable();
			// The listener is only attached to this image, so the toggle branch runs on every
			// click bound in getChildView.
			if (v.getId() == R.id.img_child_movealarm) {
				if (groupArray.get(groupPosition).getLists()
						.get(childPosition).getEnable() == 1) {
					groupArray.get(groupPosition).getLists()
							.get(childPosition).setEnable(0);
					config.setEnable(0);
					// 图片
					v.setBackgroundResource(R.drawable.turn_off);
				} else {
					groupArray.get(groupPosition).getLists()
							.get(childPosition).setEnable(1);
					config.setEnable(1);
					// 图片
					v.setBackgroundResource(R.drawable.turn_on);
				}
			}
			// The device type code is the list type plus one; for example tapping an enabled cover
			// switch (type 2) sets enable 0, sends type 3 and calls shelterAlarmEnabled. Entries
			// with a type outside 0 to 3 are toggled locally but reported to no delegate method.
			if (groupArray.get(groupPosition).getLists()
					.get(childPosition).getType() == TYPE_MOTION_ALARM) {
				config.setType(TYPE_MOTION_ALARM + 1);
				delegate.changeMoveAlarmEnabled(config, groupPosition, childPosition);
			} else if (groupArray.get(groupPosition).getLists()
					.get(childPosition).getType() == TYPE_LOST_ALARM) {
				config.setType(TYPE_LOST_ALARM + 1);
				delegate.changeLoseAlarmEnabled(config, groupPosition, childPosition);
			} else if (groupArray.get(groupPosition).getLists()
					.get(childPosition).getType() == TYPE_COVER_ALARM) {
				config.setType(TYPE_COVER_ALARM + 1);
				delegate.shelterAlarmEnabled(config, groupPosition, childPosition);
			} else if (groupArray.get(groupPosition).getLists()
					.get(childPosition).getType() == TYPE_INTEL_ALARM) {
				config.setType(TYPE_INTEL_ALARM + 1);
				delegate.intelligentAnalysis(config, groupPosition, childPosition);
			}
		}
	}

	@Override
	public int getGroupCount() {
		// A null or empty list yields no groups.
		if (groupArray == null || groupArray.size() == 0) {
			return 0;
		} else {
			return groupArray.size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Like getChildView, the holder is taken from the view's tag when a recycled view is
		// passed in.
		GroupHolder holder = new GroupHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_remotesetting_alarmtype_groupitem, null);
			holder.groupImg = (ImageView) convertView
					.findViewById(R.id.img_indicator);
			holder.groupText = (TextView) convertView
					.findViewById(R.id.tv_group_text);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();

		}
		if (isExpanded) {
			// The arrow points down while the group is open.
			holder.groupImg
					.setBackgroundResource(R.drawable.img_alarm_moredetails_arrow_down);
		} else {
			holder.groupImg
					.setBackgroundResource(R.drawable.img_alarm_moredetails_arrow);
		}
		Channel channelGP = groupArray.get(groupPosition);
		holder.groupText.setText(channelGP.getStrCaption());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	public void setDelegate(MfrmRemoteSettingAlarmConfigurationAdapterDelegate delegate){
		this.delegate = delegate;
	}

	/*****************************************************
	 * 内部类
	 ******************************************************/
	private class ChildHolder {
		TextView childAlarmTypeText;
		ImageView childSwitchImg;
	}

	private class GroupHolder {
		ImageView groupImg;
		TextView groupText;
	}

	public void update(List<Channel> groupArray) {
		// Callers must call notifyDataSetChanged afterwards for the view to redraw.
		this.groupArray = groupArray;
	}
	
	/**
	 * The four alarm methods receive the new enable flag and the device type code, plus the group
	 * and child positions of the tapped switch.
	 */
	public interface MfrmRemoteSettingAlarmConfigurationAdapterDelegate{
		public void changeLoseAlarmEnabled(ConfigAlarmEnable config, int groupPosition, int childPosition);
		
		public void changeMoveAlarmEnabled(ConfigAlarmEnable config, int groupPosition, int childPosition);
		
		public void shelterAlarmEnabled(ConfigAlarmEnable config, int groupPosition, int childPosition);
		
		public void intelligentAnalysis(ConfigAlarmEnable config, int groupPosition, int childPosition);
		
		public void onClickAlarmSelectImg(int position);
		
	}

}
