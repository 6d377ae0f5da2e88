/*
 * Shows a host's channels in a list and sends a tapped channel to one of three settings screens,
 * chosen by the entry type passed in. The host and the entry type come from the launching intent's
 * extras. The host's channel list goes to the list view, which reports taps and the back button
 * through its delegate. Only the channel-management route waits for a result, so a renamed caption
 * can be written into the list and redrawn. On back, the list is put back into the host and the
 * host is returned to the caller.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.widget.easy7.R;

import java.util.List;

/**
 * 通道列表设置
 */
public class MfrmRemoteSettingChanneiListController extends BaseController implements MfrmRemoteSettingChannelListView.MfrmRemoteSettingChannelListViewDelegate{

	private MfrmRemoteSettingChannelListView channelListView;
	private Host host;//对象
	/**
	 * Same list object the view displays; captions returned by the management screen are changed
	 * on it in place and then redrawn.
	 */
	private List<Channel> list;
	/**
	 * Compared against the FROM_TYPE constants; any other value makes channel taps do nothing.
	 * Stays 0 when no extras arrive.
	 */
	private int fromType;//入口
	/**
	 * Request code for the channel-management screen; onActivityResult checks only the result
	 * code, not this value.
	 */
	private int REQUESTCODE = 0;//请求
	
	/**
	 * 参数配置/录像模式配置/通道管理
	 */
	private int FROM_TYPE_ONE = 1;
	private int FROM_TYPE_TWO = 2;
	private int FROM_TYPE_THREE = 3;
	
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remotesetting_channellist_controller);
		channelListView = (MfrmRemoteSettingChannelListView)findViewById(R.id.remotesetting_channellist_view);
		channelListView.setDelegate(this);
		getChannelListData();
		channelListView.initData(fromType,host);
	}
	
	/**
	 * 获取通道列表内容
	 */
	private void getChannelListData(){
		
		// If the host or its channel list is null, list stays null and is passed to the view as it
		// is.
		if(host!=null&&host.getChannels() != null){
			list = host.getChannels();
		}
		
		channelListView.showUpdatelist(list);
	}
	
	@Override
	protected void getBundleData() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle == null ||"".equals(bundle)){
			return;
		}
		// Defaults to 0 when the key is absent, which matches no entry route.
		fromType = bundle.getInt("fromType");
		//获取主机对象
		host = (Host)bundle.getSerializable("Host");
	}
	
	@Override
	public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {
		
	}
	
	@Override
	public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {
		
	}
	
	@Override
	public void onClickRemoteSettingTopReturn() {
		// Writes the list, with any renamed captions, back into the host before returning it with
		// result code 0.
		host.setChannels(list);//重新设置通道
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Host", host);
		intent.putExtras(bundle);
		setResult(0, intent);
		finish();
	}

	@Override
	public void onClickChannelList(Channel channel, int position) {
		//参数配置
		if(fromType == FROM_TYPE_ONE){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("position", position);
			bundle.putSerializable("Host", host);
			intent.putExtras(bundle);
			intent.setClass(this, MfrmRemoteSettingRecordParamConfigurationController.class);
			startActivity(intent);
			
		}else if(fromType == FROM_TYPE_TWO){	//录像模式配置
			Intent intent = new Intent(this,MfrmRemoteSettingRecordModeConfigurationController.class);
			Bundle b = new Bundle();
			b.putSerializable("Host", host);
			b.putInt("position", position);
			intent.putExtras(b);
			startActivity(intent);
			
		}else if(fromType == FROM_TYPE_THREE){	//通道管理
			
			Intent intent = new Intent(this,MfrmRemoteSettingChannelConfigurationController.class);
			Bundle b = new Bundle();
			b.putSerializable("Host", host);
			b.putInt("position", position);
			intent.putExtras(b);
			// Only this route waits for a result: the management screen returns the new caption
			// and the position when the name changed.
			startActivityForResult(intent,REQUESTCODE);
		
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(data == null){
			return;
		}
		switch (resultCode) {
		// -1 is Activity.RESULT_OK, which the management screen sets only after a successful
		// rename; the 0 from a plain back is ignored.
		case -1:
			Bundle bundle = data.getExtras();
			int position = bundle.getInt("position");
			String strCaption = bundle.getString("strCaption");
			// Guards the index that comes back from the other screen, e.g. position 3 with a
			// 2-channel list is dropped instead of throwing.
			if(position >=0 && position < list.size()){
				list.get(position).setStrCaption(strCaption);
				channelListView.showUpdatelist(list);
			}
			break;
		}
	}
}
