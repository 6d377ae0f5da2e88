/*
 * Custom view for the remote settings menu. It inflates the layout, looks up each menu row, and
 * registers itself as click listener on the rows, the back image and the alarm push image. Each
 * click is forwarded to the delegate only if the delegate implements
 * MfrmRemoteSettingMenuViewDelegate. The view also keeps the alarm push switch. Its field stores
 * the value to request on the next tap, which is always the opposite of the image shown, so the
 * controller never has to compute the toggle itself.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum;

public class MfrmRemoteSettingMenuView extends BaseView{
	private RelativeLayout systemConfigurationRl;
	private RelativeLayout recordConfigurationRl;
	private RelativeLayout networkmConfigurationRl;
	private RelativeLayout accountConfigurationRl;
	private RelativeLayout alarmConfigurationRl;
	private RelativeLayout channelConfigurationRl;
	private RelativeLayout portAlarmConfigurationRl ;
	private RelativeLayout alarmPushRl;
	private TextView remotesettingMenuTitleTxt;
	private ImageView backImg;
	private ImageView alarmPushImgView;
	/**
	 * Public so that the controller can show and hide the spinner directly; the controller checks
	 * it for null in some paths.
	 */
	public CircleProgressBarView circleProgressBarView;
	/**
	 * Value to send on the next tap of the switch, not the current state. It starts at 0 until
	 * setAlarmPushEnableStatus runs.
	 */
	private int alarmPushEnable;
	public MfrmRemoteSettingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_remote_setting_menu_view, this);
		
	}

	@Override
	public void initData(Object... datas) {
		// datas[0] is the Host. datas[1] is the switch value, and it is read only for hosts that
		// are not DDNS, so callers may pass just the host for a DDNS host.
		if (datas[0] != null) {
			Host host = (Host) datas[0];
			remotesettingMenuTitleTxt.setText(host.getStrCaption());
			// DDNS hosts lose the alarm configuration, port alarm and alarm push rows.
			if (host.getiConnType() == Enum.ConnType.DDNS.getValue()) {
				alarmConfigurationRl.setVisibility(View.GONE);
				portAlarmConfigurationRl.setVisibility(View.GONE);
				alarmPushRl.setVisibility(View.GONE);
			} else {
				if (datas[1] != null) {
					// The value arrives as an Integer and is unboxed; setAlarmPushEnableStatus
					// then replaces it with its opposite.
					alarmPushEnable = (Integer) datas[1];
					setAlarmPushEnableStatus(alarmPushEnable);
				}
			}
		}

	}

	//主机标题
	public void remotesettingMenuTxt(Host host) {
		if (host == null) {
			return;
		}
		remotesettingMenuTitleTxt.setText(host.getStrCaption());
	}
	
	@Override
	protected void initViews() {
		systemConfigurationRl = (RelativeLayout) findViewById(R.id.rl_system_configuration);
		recordConfigurationRl = (RelativeLayout)findViewById(R.id.rl_record_configuration);
		networkmConfigurationRl = (RelativeLayout) findViewById(R.id.rl_network_configuration);
		accountConfigurationRl = (RelativeLayout) findViewById(R.id.rl_account_configuration);
		alarmConfigurationRl = (RelativeLayout) findViewById(R.id.rl_alarm_configuration);
		channelConfigurationRl = (RelativeLayout) findViewById(R.id.rl_channel_configuration);
		portAlarmConfigurationRl = (RelativeLayout) findViewById(R.id.rl_port_alarm_configuration);
		alarmPushRl = (RelativeLayout) findViewById(R.id.rl_alarm_push);
		backImg = (ImageView) findViewById(R.id.img_remote_setting_menu_back);
		alarmPushImgView = (ImageView)findViewById(R.id.imgview_alarm_push);
		remotesettingMenuTitleTxt = (TextView) findViewById(R.id.txt_remote_setting_menu_title);
		circleProgressBarView = (CircleProgressBarView)findViewById(R.id.circleProgressBarView);
	}

	@Override
	protected void addListener() {
		systemConfigurationRl.setOnClickListener(this);
		recordConfigurationRl.setOnClickListener(this);
		networkmConfigurationRl.setOnClickListener(this);
		accountConfigurationRl.setOnClickListener(this);
		alarmConfigurationRl.setOnClickListener(this);
		channelConfigurationRl.setOnClickListener(this);
		portAlarmConfigurationRl.setOnClickListener(this);
		backImg.setOnClickListener(this);
		// The click listener is on the switch image rather than the alarm push row, so tapping
		// elsewhere on the row does nothing.
		alarmPushImgView.setOnClickListener(this);
	
	}
	
	public interface MfrmRemoteSettingMenuViewDelegate {
		void onClickSystemConfiguration();
		void onClickRecordConfiguration();
		void onClickNetworkConfiguration();
		void onClickAccountConfiguration();
		void onClickAlarmConfiguration();
		void onClickChannelConfiguration();
		void onClickPortAlarmConfiguration();
		void onClickBack();
		void onClickAlarmPushEnable(int flag);
	}

	@Override
	protected void onClickListener(View v) {
		// Each id maps to one delegate call. An id without a branch, or a delegate of another
		// type, is ignored.
		int id = v.getId();
		if (id == R.id.rl_system_configuration) {
			//系统配置
			if (delegate instanceof MfrmRemoteSettingMenuViewDelegate) {
				((MfrmRemoteSettingMenuViewDelegate) delegate).onClickSystemConfiguration();
			}
		}else if (id == R.id.rl_record_configuration) {
			//录像配置
			if (delegate instanceof MfrmRemoteSettingMenuViewDelegate) {
				((MfrmRemoteSettingMenuViewDelegate) delegate).onClickRecordConfiguration();
			}
		}else if (id == R.id.rl_network_configuration) {
			//网络配置
			if (delegate instanceof MfrmRemoteSettingMenuViewDelegate) {
				((MfrmRemoteSettingMenuViewDelegate) delegate).onClickNetworkConfiguration();
			}
		}else if (id == R.id.rl_account_configuration) {
			//账户配置
			if (delegate instanceof MfrmRemoteSettingMenuViewDelegate) {
				((MfrmRemoteSettingMenuViewDelegate) delegate).onClickAccountConfiguration();
			}
		}else if (id == R.id.rl_alarm_configuration) {
			//告警配置
			if (delegate instanceof MfrmRemoteSettingMenuViewDelegate) {
				((MfrmRemoteSettingMenuViewDelegate) delegate).onClickAlarmConfiguration();
			}
		}else if (id == R.id.rl_channel_configuration) {
			//通道配置
			if (delegate instanceof MfrmRemoteSettingMenuViewDelegate) {
				((MfrmRemoteSettingMenuViewDelegate) delegate).onClickChannelConfiguration();
			}
		} else if (id == R.id.img_remote_setting_menu_back) {
			// 标题后退
			if (delegate instanceof MfrmRemoteSettingMenuViewDelegate) {
				((MfrmRemoteSettingMenuViewDelegate) delegate).onClickBack();
			}
		}else if (id == R.id.rl_port_alarm_configuration) {
			if (delegate instanceof MfrmRemoteSettingMenuViewDelegate) {
				((MfrmRemoteSettingMenuViewDelegate) delegate).onClickPortAlarmConfiguration();
			}
		}else if (id == R.id.imgview_alarm_push) {
			if (delegate instanceof MfrmRemoteSettingMenuViewDelegate) {
				((MfrmRemoteSettingMenuViewDelegate) delegate).onClickAlarmPushEnable(alarmPushEnable);
			}
		}
	}

	/**
	 * If enable is 0, the view shows turn_off and stores 1. Any other value shows turn_on and
	 * stores 0, so the next tap asks for the opposite of what is displayed.
	 */
	public void setAlarmPushEnableStatus(int enable){
		if (enable == 0) {
			this.alarmPushEnable = 1;
			alarmPushImgView.setBackgroundResource(R.drawable.turn_off);
		} else {
			this.alarmPushEnable = 0;
			alarmPushImgView.setBackgroundResource(R.drawable.turn_on);
		}
	}

}
