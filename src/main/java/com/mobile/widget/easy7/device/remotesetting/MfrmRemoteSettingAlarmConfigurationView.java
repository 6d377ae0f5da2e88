/*
 * Custom view that shows channels as expandable groups of alarm rows, with a title, a back button
 * and a circular progress bar that the controller shows and hides directly. The adapter reports
 * row toggles to this view, which passes each one to the controller delegate only when the
 * delegate implements MfrmRemoteSettingAlarmConfigurationDelegate. showAlarmGroup builds a new
 * adapter only when it gets a different list object; otherwise it refreshes the existing one.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.common.po.ConfigAlarmEnable;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.List;

public class MfrmRemoteSettingAlarmConfigurationView extends BaseView implements
		MfrmRemoteSettingAlarmConfigurationAdapter.
				MfrmRemoteSettingAlarmConfigurationAdapterDelegate
{

	/** 标题 **/
	private TextView titleNameText;

	/** 返回 **/
	private ImageView backImg;
	
	private ExpandableListView expandableListView;
	
	/** adapter **/
	private MfrmRemoteSettingAlarmConfigurationAdapter alarmConfigurationAdapter;
	
	/** 加载进度条 **/
	public CircleProgressBarView circleProgressBarView;

	/**
	 * Last list passed to showAlarmGroup; it is compared by reference with the adapter's list.
	 */
	private List<Channel> groupArray;

	public MfrmRemoteSettingAlarmConfigurationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 初始化布局
	 */
	@Override
	protected void setInflate()
	{
		// Inflates the layout into this view, so the ids that initViews looks up belong to this
		// view's children.
		view = LayoutInflater.from(context).inflate(R.layout.activity_remotesettingconfig_alarm_view, this);
	}

	@Override
	public void initData(Object... data)
	{
		// Uses the adapter, so showAlarmGroup must already have run with a non-null list; data[0]
		// must be a Host.
		alarmConfigurationAdapter.setDelegate(this);
		Host host = (Host) data[0];
		titleNameText.setText(host.getStrCaption());
	}

	@Override
	protected void initViews()
	{
		expandableListView = (ExpandableListView) findViewById(R.id.remotesetting_expandablelistview);
		// A null indicator hides the list's default expand arrow.
		expandableListView.setGroupIndicator(null);
		backImg = (ImageView) findViewById(R.id.img_title_back);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		titleNameText = (TextView) findViewById(R.id.txt_title_alarm);
	}
	
	public void showAlarmGroup(List<Channel> channelLists){
		if(channelLists == null){
			L.e("channelLists == null");
			return;
		}
		
		// The comparison below checks object identity, not contents: the list decoded from the get
		// reply gets a new adapter, while the same list object only triggers notifyDataSetChanged.
		groupArray = channelLists;
		
		/** 设置adapter **/
		if(alarmConfigurationAdapter == null || alarmConfigurationAdapter.getChannelList() != groupArray){
			alarmConfigurationAdapter = new MfrmRemoteSettingAlarmConfigurationAdapter(context, groupArray);
			expandableListView.setAdapter(alarmConfigurationAdapter);
			alarmConfigurationAdapter.setDelegate(this);
			/** 默认展开第一个 **/
			for (int i = 0; i < 1; i++)
			{
				// The loop runs once and expands only group 0, every time a new adapter is set.
				expandableListView.expandGroup(i);
			}
		}else{
			alarmConfigurationAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Throws if no adapter has been created yet by showAlarmGroup.
	 */
	public int getChannelCount(){
		return alarmConfigurationAdapter.getGroupCount();
	}
	
	public List<Channel> getChannelList(){
		return alarmConfigurationAdapter.getChannelList();
	}
	
	/**
	 * 点击组
	 * @param position
	 */
	@Override
	public void onClickAlarmSelectImg(int position)
	{
		// Only expands the group; it never collapses one.
		expandableListView.expandGroup(position);
	}

	/**
	 * 给布局中的控件添加监听器
	 */
	@Override
	protected void addListener()
	{
		backImg.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v)
	{
		if(v.getId() == R.id.img_title_back)
		{
			// If the delegate does not implement the interface, the back click does nothing.
			if(delegate instanceof MfrmRemoteSettingAlarmConfigurationDelegate)
			{
				((MfrmRemoteSettingAlarmConfigurationDelegate) delegate).onClickBack();
			}
		}
	}
	
	@Override
	public void changeMoveAlarmEnabled(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition)
	{
		// Passes the toggle through unchanged; the controller records the positions and sends the
		// request.
		if(delegate instanceof MfrmRemoteSettingAlarmConfigurationDelegate)
		{
			((MfrmRemoteSettingAlarmConfigurationDelegate) delegate).changeMoveAlarmEnabled(alarmEnable,groupPosition,childPosition);
		}
	}

	@Override
	public void changeLoseAlarmEnabled(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition)
	{
		if(delegate instanceof MfrmRemoteSettingAlarmConfigurationDelegate)
		{
			((MfrmRemoteSettingAlarmConfigurationDelegate) delegate).changeLoseAlarmEnabled(alarmEnable,groupPosition,childPosition);
		}
	}

	@Override
	public void shelterAlarmEnabled(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition)
	{
		if(delegate instanceof MfrmRemoteSettingAlarmConfigurationDelegate)
		{
			((MfrmRemoteSettingAlarmConfigurationDelegate) delegate).shelterAlarmEnabled(alarmEnable,groupPosition,childPosition);
		}
	}
	
	@Override
	public void intelligentAnalysis(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition)
	{
		if(delegate instanceof MfrmRemoteSettingAlarmConfigurationDelegate)
		{
			((MfrmRemoteSettingAlarmConfigurationDelegate) delegate).intelligentAnalysis(alarmEnable,groupPosition,childPosition);
		}
	}
	
	/**
	 * 点击事件委托
	 */
	public interface MfrmRemoteSettingAlarmConfigurationDelegate
	{

		/**
		 * 点击返回
		 */
		abstract void onClickBack();
		
		/**
		 * 设置移动侦测
		 */
		abstract void changeMoveAlarmEnabled(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition);

		/**
		 * 设置视频丢失
		 */
		abstract void changeLoseAlarmEnabled(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition);

		/**
		 * 设置遮盖
		 */
		abstract void shelterAlarmEnabled(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition);
		
		/**
		 * 设置智能分析
		 */
		abstract void intelligentAnalysis(ConfigAlarmEnable alarmEnable, int groupPosition, int childPosition);
	}
}
