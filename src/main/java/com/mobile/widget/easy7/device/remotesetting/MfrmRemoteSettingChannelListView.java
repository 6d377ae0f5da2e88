/*
 * Shows a channel list with a back button and a title chosen by the entry route, and reports back
 * and row taps to its delegate. Row taps come from the adapter through the adapter's own delegate
 * and are passed on unchanged, with the channel and its position.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.widget.easy7.R;

import java.util.ArrayList;
import java.util.List;

public class MfrmRemoteSettingChannelListView extends BaseView implements RemoteSettingChannelListAdapter.RemoteSettingChannelListAdapterDelegate{

	private ImageView channelListTopReturnImg;
	private ListView channelListView;
	private TextView titleNameText;
	private RemoteSettingChannelListAdapter adapter;
	private List<Channel> list = new ArrayList<Channel>();
	
	/**
	 * These values must match the entry types the list controller passes in: 1, 2 and 3.
	 */
	private int PARAMETER_CONFIGURATION = 1;
	private int MODE_CONFIGURATION = 2;
	private int CHANNEL_MANAGEMENT = 3;
	
	private int fromType;
	
	
	public MfrmRemoteSettingChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_remotesetting_channellist_view, this);
	}

	@Override
	public void initData(Object... obj) {
		if(obj == null){
			return ;
		}
		// obj[0] must be an Integer. obj[1] is read only for channel management, where the host's
		// caption becomes the title; other values leave the title unchanged.
		fromType = (Integer)obj[0];
		
		if(fromType == PARAMETER_CONFIGURATION){
			titleNameText.setText(context.getResources().getString(R.string.mfrmremote_settingrecord_parameterconfiguration));
		}else if(fromType == MODE_CONFIGURATION){
			titleNameText.setText(context.getResources().getString(R.string.mfrmremote_settingrecord_modeconfiguration));
		}else if(fromType == CHANNEL_MANAGEMENT){
			Host host = (Host) obj[1];
			titleNameText.setText(host.getStrCaption());
		}
		
	}
	
	/**
	 * 更新列表
	 */
	public void showUpdatelist(List<Channel> list){
		
		// Keeps the caller's list reference, so changes the controller makes to that list show
		// after the next refresh.
		this.list = list;
		
		// The first call creates the adapter and registers this view as its delegate; later calls
		// only swap in the data and redraw.
		if(adapter == null){
			adapter = new RemoteSettingChannelListAdapter(context,list);
			channelListView.setAdapter(adapter);
			adapter.setDelegate(this);
		}else{
			adapter.updataList(list);
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected void initViews() {
		
		//返回
		channelListTopReturnImg = (ImageView)findViewById(R.id.img_remotesetting_top_return);
		//列表
		channelListView = (ListView)findViewById(R.id.lv_remotesetting_channel_list);
		//主标题
		titleNameText =  (TextView)findViewById(R.id.tv_remotesetting_title_name);
	}

	@Override
	protected void addListener() {
		
		channelListTopReturnImg.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		
		if (v.getId() == R.id.img_remotesetting_top_return) {
			if(delegate instanceof MfrmRemoteSettingChannelListViewDelegate){
				((MfrmRemoteSettingChannelListViewDelegate)delegate).onClickRemoteSettingTopReturn();
			}
		}
	}

	@Override
	public void onClickChannellist(Channel channel,int position) {
		// Taps are dropped if no matching delegate is set.
		if(delegate instanceof MfrmRemoteSettingChannelListViewDelegate){
			((MfrmRemoteSettingChannelListViewDelegate)delegate).onClickChannelList(channel,position);
		}
		
	}
	
	/**
	 * Implemented by the hosting controller: back returns the host, and a row tap opens the
	 * settings screen for the entry route.
	 */
	public interface MfrmRemoteSettingChannelListViewDelegate{
		
		void onClickRemoteSettingTopReturn();
		
		void onClickChannelList(Channel channel,int position);
		
	}

}
