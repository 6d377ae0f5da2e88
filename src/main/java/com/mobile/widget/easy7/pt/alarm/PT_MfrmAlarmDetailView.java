/*
 * Adapts the base alarm detail view. It can hide media and device rows, and after the base fills
 * in the alarm it overwrites the type, channel, description and title texts. It then shows the
 * handling state and the send-police row, both driven by the alarm's status and position.
 */
package com.mobile.widget.easy7.pt.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.alarm.MfrmAlarmDetailView;

public class PT_MfrmAlarmDetailView extends MfrmAlarmDetailView {
	
	public PT_MfrmAlarmDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initPtView() {
		alarmVidioPlayRL.setVisibility(View.GONE);
		alarmPictureRL.setVisibility(View.GONE);
		alarmDeviceNameRL.setVisibility(View.GONE);
	}

	@Override
	protected void showAlarmInfo() {
		// The base fills the fields first; the lines below replace some of them. Concatenating
		// with the empty string turns each value into text.
		super.showAlarmInfo();
		alarmTypeText.setText(""+alarm.getStrAlarmType());
		alarmChannelText.setText(""+alarm.getChannelCaption());
		alarmDescriptiopnText.setText(""+alarm.getStrDescription());
		alarmDetailTopTxt.setText(getResources().getString(R.string.device_alarm_details));
		
		setAlarmState(alarm.getiAlarmStatus());
	}

	/**
	 * State 3 (pushed) leaves the send-police row as position chose it and enables the deal image.
	 * State 2 (handled) disables the deal image and clears the row's click listener. Any other
	 * state hides both rows, so position 1 with state 5 still ends hidden.
	 */
	public void setAlarmState(int state){
		if(alarm.getPosition() == 1){
			alarmSendPoliceRl.setVisibility(View.VISIBLE);
		}else{
			alarmSendPoliceRl.setVisibility(View.GONE);
		}
		
		if(state == 3){
			//已推送
			alarmDealStateRl.setVisibility(View.VISIBLE);
			alarmDealImg.setImageResource(R.drawable.alarm_deal_enable);
			alarmDealImg.setEnabled(true);
			alarmDealStateTxt.setText(R.string.alarm_has_push);
			alarmSendPoliceImg.setImageResource(R.drawable.yl_alarm_send_the_police);
		}else if(state == 2){
			//已处理
			alarmDealStateRl.setVisibility(View.VISIBLE);
			alarmDealImg.setImageResource(R.drawable.alarm_deal_unable);
			alarmDealImg.setEnabled(false);
			alarmDealStateTxt.setText(R.string.alarm_has_deal);
			alarmSendPoliceRl.setOnClickListener(null);
			alarmSendPoliceImg.setImageResource(R.drawable.yl_alarm_send_police_enable);
		}else{
			//其他状态，不显示处理状态
			alarmDealStateRl.setVisibility(View.GONE);
			alarmSendPoliceRl.setVisibility(View.GONE);
		}
		
	}

}
