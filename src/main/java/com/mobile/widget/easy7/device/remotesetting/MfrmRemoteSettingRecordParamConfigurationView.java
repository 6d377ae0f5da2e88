package com.mobile.widget.easy7.device.remotesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.po.AlarmRule;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;

/**
 * 录像参数配置: 预录时间与延时录像时间 (秒)
 */
public class MfrmRemoteSettingRecordParamConfigurationView extends BaseView {

	private ImageView backImg;
	private TextView titleTxt;
	private RelativeLayout preRecordRl;
	private TextView preRecordTxt;
	private ImageButton preRecordImgBtn;
	private RelativeLayout delayRecordRl;
	private TextView delayRecordTxt;
	private Button saveBtn;
	//进度条布局对象
	public CircleProgressBarView circleProgressBarView;

	//读到的配置, 保存时在其上修改
	private AlarmRule alarmRule;
	private int preTime = 0;
	private int delayTime = 0;

	public MfrmRemoteSettingRecordParamConfigurationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_mfrmremote_setting_param_config_view, this);
	}

	@Override
	protected void initViews() {
		backImg = (ImageView) findViewById(R.id.img_setting_channleparameter_back);
		titleTxt = (TextView) findViewById(R.id.txt_remote_setting_param_tittle);
		preRecordRl = (RelativeLayout) findViewById(R.id.rl_pre_recordtime);
		preRecordTxt = (TextView) findViewById(R.id.txt_pre_recordtime);
		preRecordImgBtn = (ImageButton) findViewById(R.id.imgbtn_pre_recordtime);
		delayRecordRl = (RelativeLayout) findViewById(R.id.rl_delay_recordtime);
		delayRecordTxt = (TextView) findViewById(R.id.txt_delay_recordtime);
		saveBtn = (Button) findViewById(R.id.btn_delay_recordtime_save);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
	}

	@Override
	protected void addListener() {
		backImg.setOnClickListener(this);
		preRecordRl.setOnClickListener(this);
		preRecordImgBtn.setOnClickListener(this);
		delayRecordRl.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	/**
	 * 显示读到的录像参数
	 */
	@Override
	public void initData(Object... objects) {
		if (objects == null || objects.length == 0 || !(objects[0] instanceof AlarmRule)) {
			return;
		}
		alarmRule = (AlarmRule) objects[0];
		setPreRecordTimeView(alarmRule.getPre_time());
		setDelayRecordTimeView(alarmRule.getDelay_time());
	}

	public void setTittle(String title) {
		titleTxt.setText(title);
	}

	public void setPreRecordTimeView(int time) {
		preTime = time;
		preRecordTxt.setText(time + "s");
	}

	public void setDelayRecordTimeView(int time) {
		delayTime = time;
		delayRecordTxt.setText(time + "s");
	}

	@Override
	protected void onClickListener(View v) {
		if (!(delegate instanceof MfrmRemoteSettingChannelConfigurationViewDelegate)) {
			return;
		}
		MfrmRemoteSettingChannelConfigurationViewDelegate d = (MfrmRemoteSettingChannelConfigurationViewDelegate) delegate;
		int id = v.getId();
		if (id == R.id.img_setting_channleparameter_back) {
			d.onClickBackChannel();
		} else if (id == R.id.rl_pre_recordtime || id == R.id.imgbtn_pre_recordtime) {
			d.onClickPreRecordTime();
		} else if (id == R.id.rl_delay_recordtime) {
			d.onClickDelayRecordTime();
		} else if (id == R.id.btn_delay_recordtime_save) {
			AlarmRule rule = alarmRule == null ? new AlarmRule() : alarmRule;
			// 预录时间大于 0 即开启预录
			rule.setPre_enable(preTime > 0 ? 1 : 0);
			rule.setPre_time(preTime);
			rule.setDelay_time(delayTime);
			d.onClickSave(rule);
		}
	}

	public interface MfrmRemoteSettingChannelConfigurationViewDelegate {
		void onClickBackChannel();

		void onClickPreRecordTime();

		void onClickDelayRecordTime();

		void onClickSave(AlarmRule alarmRule);
	}
}
