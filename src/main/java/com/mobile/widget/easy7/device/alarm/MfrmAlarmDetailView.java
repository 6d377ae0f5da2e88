/*
 * Shows one alarm's details in a custom view: its picture, type name, time, device name, channel
 * and composed description, plus buttons whose clicks are forwarded to a delegate. initData takes
 * the alarm and a bitmap and fills the fields that initViews located. The send-police dialog is
 * built the first time it is shown and reused afterwards with a refreshed list; its confirm button
 * hands the selected police to the delegate. Every forward first checks that the delegate
 * implements MfrmAlarmDetailViewDelegate, so with a missing or different delegate the clicks do
 * nothing.
 */
package com.mobile.widget.easy7.device.alarm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.po.Alarm;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.alarm.AlarmDetailPoliceAdapter;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.po.Police;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.support.common.util.T;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.business.BusinessController;

import java.util.List;

public class MfrmAlarmDetailView extends BaseView {
	/**
	 * Callbacks for the buttons of this view; the view itself only forwards the clicks.
	 */
	public interface MfrmAlarmDetailViewDelegate {
		void onClickBack();
		
		void onClickRemotePlay();
		void onClickVidioPlay();
		
		void onClickDownAlarmPicture();
		
		//更新智能报警的处理状态
		public void onClickUpdateIntelligentAlarmStatus();
		
		//获取警员列表
		public void onClickGetPoliceList();
		
		/**
		 * Receives only a non-empty selection, and only after the dialog has been hidden.
		 */
		public void onClickSendPolice(List<Police> listPolice);

	}

	protected RelativeLayout alarmRemotePlayRL;
	protected RelativeLayout alarmVidioPlayRL;

	private ImageView alarmBackImg;
	protected TextView alarmTypeText;
	protected TextView alarmTimeText;
	protected TextView alarmDeviceNameText;
	protected TextView alarmChannelText;
	protected TextView alarmDescriptiopnText;
	protected RelativeLayout alarmPictureRL;
	protected RelativeLayout alarmDeviceNameRL;
	protected TextView alarmDetailTopTxt;
	
	protected RelativeLayout alarmDealStateRl; 
	protected TextView alarmDealStateTxt;
	public	   ImageView alarmDealImg;
	
	protected RelativeLayout alarmSendPoliceRl;
	private ImageView alarmPicture;
	/**
	 * Set by initData and read by showAlarmInfo; when it is null the fields keep their previous
	 * text.
	 */
	protected Alarm alarm;
	private Bitmap bitmap;
	//加载报警小圈圈
	public CircleProgressBarView circleProgressBarView;
	
	public ImageView alarmSendPoliceImg;
	
	public MfrmAlarmDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void setInflate() {
		// Inflating with this view as the root attaches the layout's content directly to it.
		this.view = LayoutInflater.from(context).inflate(
				R.layout.activity_easy7_alarmdetail_view, this);
	}

	@Override
	public void initData(Object... params) {
		// params must hold the Alarm at index 0 and the Bitmap at index 1; with null params
		// nothing changes.
		if (params == null) {
			return;
		}
		alarm = (Alarm) params[0];
		bitmap = (Bitmap) params[1];

		showAlarmInfo();
	}

	protected void showAlarmInfo() {
		if (alarm == null) {
			return;
		}
		//设置报警图片
		alarmPicture.setImageBitmap(bitmap);
		
		// The type name comes from the numeric type id through AlarmTypeUtils, so codes outside 1
		// to 11 read as unknown.
		alarmTypeText.setText(AlarmTypeUtils.getAlarmTypeName(getContext(), alarm.getiAlarmTypeId()));
		alarmTimeText.setText(""+alarm.getDtTime()); 
		
		
		// The host is looked up by the alarm's host id; if none is found, the device name, channel
		// and description keep their previous text.
		Host temHost = BusinessController.getInstance().getHostById(alarm.getStrHostId());
		if(temHost != null){
			alarmDeviceNameText.setText(temHost.getStrCaption());
			
			// Channel and description are filled only when the channel number is a valid index
			// from 0 to size minus 1; for example, with 4 channels the number 4 leaves them
			// untouched.
			if(alarm.getiChannelNum() < temHost.getChannels().size() && alarm.getiChannelNum() >= 0){
				
				Channel channel = (Channel) temHost.getChannels().get(alarm.getiChannelNum());
				
				alarmChannelText.setText(((Channel) temHost.getChannels().get(alarm.getiChannelNum())).getStrCaption());
				alarmDescriptiopnText.setText(AlarmTypeUtils.montageAlarmDescription(context, alarm, temHost));
				
			}
			
			
			
		}
		
		
	}

	@Override
	protected void initViews() {
		alarmPicture = (ImageView) findViewById(R.id.alarm_alarmpicture);
		
		alarmBackImg = (ImageView) findViewById(R.id.img_alarmpicture_top_return);
		
		alarmRemotePlayRL = (RelativeLayout) findViewById(R.id.relativelayout_alarmpicture_bottom_left);
		alarmVidioPlayRL = (RelativeLayout) findViewById(R.id.relativelayout_alarmpicture_bottom_right);
		alarmTypeText = (TextView) findViewById(R.id.tv_alarmpicture_bottom_alarmname);
		alarmTimeText = (TextView) findViewById(R.id.tv_alarmpicture_bottom_alarmtime);
		alarmDeviceNameText = (TextView) findViewById(R.id.tv_alarmpicture_bottom_devicename);
		alarmChannelText = (TextView) findViewById(R.id.tv_alarmpicture_bottom_alarmchannel);
		alarmDescriptiopnText = (TextView) findViewById(R.id.tv_alarmpicture_bottom_alarmstate);
		
		circleProgressBarView = (CircleProgressBarView)findViewById(R.id.circleProgressBarView);

		alarmPictureRL = (RelativeLayout)findViewById(R.id.relativeLayout_alarmpicture);
		alarmDeviceNameRL = (RelativeLayout)findViewById(R.id.relativeLayout_alarm_device_name);
		alarmDetailTopTxt = (TextView)findViewById(R.id.txt_alarmdetail_top);
		
		alarmDealStateRl = (RelativeLayout)findViewById(R.id.rl_alarm_deal_state);
		alarmDealStateTxt = (TextView)findViewById(R.id.txt_alarm_detail_state);
		alarmDealImg      = (ImageView)findViewById(R.id.img_easy7_deal_alarm);
		
		alarmSendPoliceRl = (RelativeLayout)findViewById(R.id.rl_easy7_alarm_send_police);
		alarmSendPoliceImg= (ImageView)findViewById(R.id.img_eas7_alarm_send_police);
		// Must run after alarmPictureRL is found above, because it reads that view's layout
		// params.
		setAlarmPictureSize();
	}

	private void setAlarmPictureSize(){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alarmPictureRL.getLayoutParams();
		// The height is four fifths of the screen width, so a width of 1080 px gives 864; the cast
		// requires the picture layout to sit inside a LinearLayout.
		params.height = (ScreenUtils.getScreenWidth(context)*4)/5;
		alarmPictureRL.setLayoutParams(params);
	}
	
	@Override
	protected void addListener() {
		alarmBackImg.setOnClickListener(this);
		alarmRemotePlayRL.setOnClickListener(this);
		alarmVidioPlayRL.setOnClickListener(this);
		alarmPicture.setOnClickListener(this);
		alarmDealImg.setOnClickListener(this);
		alarmSendPoliceRl.setOnClickListener(this);
	}

	
	@Override
	protected void onClickListener(View v) {
		// Dispatches on view id; the cancel and confirm ids belong to the send-police dialog,
		// whose buttons use this view as their click listener.
		int id = v.getId();
		if (id == R.id.img_alarmpicture_top_return) {
			if ((delegate instanceof MfrmAlarmDetailViewDelegate)) {
				((MfrmAlarmDetailViewDelegate) delegate).onClickBack();
			}
		}else if(id == R.id.relativelayout_alarmpicture_bottom_left){
			if ((delegate instanceof MfrmAlarmDetailViewDelegate)) {
				((MfrmAlarmDetailViewDelegate) delegate).onClickRemotePlay();
			}
		}else if(id == R.id.relativelayout_alarmpicture_bottom_right){
			if ((delegate instanceof MfrmAlarmDetailViewDelegate)) {
				((MfrmAlarmDetailViewDelegate) delegate).onClickVidioPlay();
			}
		}else if(id == R.id.alarm_alarmpicture){
			if ((delegate instanceof MfrmAlarmDetailViewDelegate)) {
				((MfrmAlarmDetailViewDelegate) delegate).onClickDownAlarmPicture();
			}
		}else if(id == R.id.img_easy7_deal_alarm){
			if((delegate instanceof MfrmAlarmDetailViewDelegate)){
				((MfrmAlarmDetailViewDelegate) delegate).onClickUpdateIntelligentAlarmStatus();
			}
		}else if(id == R.id.rl_easy7_alarm_send_police){
			if((delegate instanceof MfrmAlarmDetailViewDelegate)){
				((MfrmAlarmDetailViewDelegate) delegate).onClickGetPoliceList();
			}
		}else if(id == R.id.txt_send_the_police_cancel){
			this.dismissSendThePoliceDialog();
		}else if(id == R.id.txt_send_the_police_sure){
			// alarmDetailPoliceAdapter exists here because the confirm button can only be reached
			// after showSendThePoliceDialog has created it.
			List<Police> listPolice = alarmDetailPoliceAdapter.getSelectPolice();
			// An empty or null selection shows a prompt and leaves the dialog open.
			if((listPolice == null) || (listPolice.size() <= 0)){
				
				T.showShort(context,R.string.yl_alarm_please_select_send_police);
				
				return;
			}
			// Without a matching delegate the dialog stays open and nothing is sent.
			if((delegate == null) || (!(delegate instanceof MfrmAlarmDetailViewDelegate))){
				return;
			}
			
			//隐藏窗口
			this.dismissSendThePoliceDialog();
			
			((MfrmAlarmDetailViewDelegate) delegate).onClickSendPolice(listPolice);
		}
	}
	 /**
	  * Created together on the first showSendThePoliceDialog call and kept for later calls.
	  */
	 private ListView pliceListView;
	 private AlarmDetailPoliceAdapter alarmDetailPoliceAdapter;
	 private Dialog sendThePoliceDlg;
	 
	 /**
	  * Takes the police grouped as lists. The first call builds the dialog, the list and the
	  * button listeners, and later calls pass the new list to the existing adapter and refresh it;
	  * both paths then show the dialog.
	  */
	 public void showSendThePoliceDialog(List<List<Police>> listPolice) {
		 if(sendThePoliceDlg == null){
			 
			 sendThePoliceDlg = new Dialog(context, R.style.dialog);
			 sendThePoliceDlg.setContentView(R.layout.dialog_alarm_details_send_the_police);
			 pliceListView = (ListView)sendThePoliceDlg.findViewById(R.id.lv_send_the_police);
			 
			 this.alarmDetailPoliceAdapter = new AlarmDetailPoliceAdapter(context, listPolice);
			 this.pliceListView.setAdapter(alarmDetailPoliceAdapter);
			 
			 TextView cancelBtn = (TextView)sendThePoliceDlg.findViewById(R.id.txt_send_the_police_cancel);
			 TextView sureBtn   = (TextView)sendThePoliceDlg.findViewById(R.id.txt_send_the_police_sure);
			 
			 cancelBtn.setOnClickListener(this);
			 sureBtn.setOnClickListener(this);
		 }else{
			 this.alarmDetailPoliceAdapter.updataList(listPolice);
			 this.alarmDetailPoliceAdapter.notifyDataSetChanged();
		 }
		 sendThePoliceDlg.show();
	}
	 
	public void dismissSendThePoliceDialog(){
		// Does nothing when the dialog was never created or is already hidden.
		if((sendThePoliceDlg != null) && (sendThePoliceDlg.isShowing())){
			sendThePoliceDlg.dismiss();
		}
		
	}
}
