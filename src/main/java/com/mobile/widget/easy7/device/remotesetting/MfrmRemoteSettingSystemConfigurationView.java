/*
 * Shows a device's system configuration screen, with the current system time and time zone and
 * rows for changing the time zone, synchronizing time or time zone, running a self-test and
 * restarting. The views are looked up in initViews, and addListener then registers this view as
 * the click listener for each of them, so the lookups must come first. Every click reaches
 * onClickListener, which passes it on to the delegate held by BaseView when that delegate
 * implements the nested interface. Callers push text back in through setTimeZone and
 * setSystemTime, and can collapse the self-test row with iSHideByiCoonType.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;

public class MfrmRemoteSettingSystemConfigurationView extends BaseView {
	/**
	 * Declared separately from the delegate inherited from BaseView; the click handlers below read
	 * the inherited one through super.
	 */
	MfrmRemoteSettingSystemConfigurationViewDelegate delegate;

	private TextView txtRemoteSettingSystemTime;
	private ImageButton imgbtnRemoteSettingTimeZone;
	private RelativeLayout rlRemoteSettingSynchronizeTime;
	private RelativeLayout rlRemoteSettingSynchronizeTimeZone;
	private RelativeLayout rlRemoteSettingSelfTest;
	private RelativeLayout rlRemoteSettingRestart;
	private RelativeLayout rlRemoteSettingTimeZone;
	private TextView txtRemoteSettingTimeZone;
	/**
	 * Public so code outside this view can show or hide the progress indicator directly.
	 */
	public CircleProgressBarView circleProgressBarView;
	private ImageView imgRemoteSettingSystemConfigurationBack;
	/**
	 * Holds the self-test row's layout params from before its first collapse so they can be
	 * restored; null until the row is first hidden.
	 */
	private ViewGroup.LayoutParams selfTestRowParams;

	public MfrmRemoteSettingSystemConfigurationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Passing this as the root attaches the inflated layout to this view, so findViewById in
		// initViews finds its children.
		view = LayoutInflater.from(context).inflate(R.layout.activity_remote_setting_system_configuration_view, this);
	}

	@Override
	protected void initViews() {
		// These lookups must succeed before addListener runs, since it calls setOnClickListener on
		// these fields without null checks.
		txtRemoteSettingSystemTime = (TextView) findViewById(R.id.txt_remote_setting_system_time);
		rlRemoteSettingTimeZone = (RelativeLayout) findViewById(R.id.rl_remote_setting_time_zone);
		txtRemoteSettingTimeZone = (TextView) findViewById(R.id.txt_remote_setting_time_zone);
		imgbtnRemoteSettingTimeZone = (ImageButton) findViewById(R.id.imgbtn_remote_setting_time_zone);
		rlRemoteSettingSynchronizeTime = (RelativeLayout) findViewById(R.id.rl_remote_setting_synchronize_time);
		rlRemoteSettingSynchronizeTimeZone = (RelativeLayout) findViewById(R.id.rl_remote_setting_synchronize_time_zone);
		rlRemoteSettingSelfTest = (RelativeLayout) findViewById(R.id.rl_remote_setting_self_test);
		rlRemoteSettingRestart = (RelativeLayout) findViewById(R.id.rl_remote_setting_restart);
		imgRemoteSettingSystemConfigurationBack = (ImageView) findViewById(R.id.img_remote_setting_system_configuration_back);

		circleProgressBarView = (CircleProgressBarView)findViewById(R.id.circleProgressBarView);
	}

	@Override
	protected void addListener() {
		rlRemoteSettingTimeZone.setOnClickListener(this);
		rlRemoteSettingSynchronizeTime.setOnClickListener(this);
		rlRemoteSettingSynchronizeTimeZone.setOnClickListener(this);
		rlRemoteSettingSelfTest.setOnClickListener(this);
		rlRemoteSettingRestart.setOnClickListener(this);
		imgbtnRemoteSettingTimeZone.setOnClickListener(this);
		imgRemoteSettingSystemConfigurationBack.setOnClickListener(this);
	}
	@Override
	public void initData(Object... params) {
	}

	/**
	 * When the flag is false, the self-test row is hidden and its height is set to zero so it
	 * takes no space. Passing true later restores visibility and the row's original layout params.
	 */
	public void iSHideByiCoonType(boolean iSshow) {
		// Example: hide, hide, show. The first hide saves the original params. The second finds
		// them already saved and keeps them rather than the zero-height ones. Show then restores
		// the originals.
		if(iSshow) {
			rlRemoteSettingSelfTest.setVisibility(View.VISIBLE);
			if (selfTestRowParams != null) {
				rlRemoteSettingSelfTest.setLayoutParams(selfTestRowParams);
			}
		}else{
			// INVISIBLE alone still reserves the row's space, so the zero-height params below are
			// what collapse it.
			rlRemoteSettingSelfTest.setVisibility(View.INVISIBLE);
			if (selfTestRowParams == null) {
				selfTestRowParams = rlRemoteSettingSelfTest.getLayoutParams();
			}

			LinearLayout.LayoutParams paramsAdd = new LinearLayout.LayoutParams(
					ScreenUtils.getScreenWidth(context), 0);
			rlRemoteSettingSelfTest.setLayoutParams(paramsAdd);
		}
	}

	@Override
	protected void onClickListener(View v) {
		// A click is ignored when its id matches no branch, or when the inherited delegate is null
		// or does not implement the nested interface, because of the instanceof checks.
		int id = v.getId();
		if(id == R.id.imgbtn_remote_setting_time_zone || id == R.id.rl_remote_setting_time_zone){
			if (super.delegate instanceof MfrmRemoteSettingSystemConfigurationViewDelegate) {
				((MfrmRemoteSettingSystemConfigurationViewDelegate) super.delegate).onClickTimeZone();
			}
		}else if(id == R.id.img_remote_setting_system_configuration_back){
			if (super.delegate instanceof MfrmRemoteSettingSystemConfigurationViewDelegate) {
				((MfrmRemoteSettingSystemConfigurationViewDelegate) super.delegate).onClickBack();
			}
		}else if(id == R.id.rl_remote_setting_self_test) {
			// Self-test and restart are not sent straight away: the delegate is called only from
			// the positive button, and the negative button's null listener just dismisses the
			// dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getResources().getString(R.string.remote_setting_whether_to_self_test));
			builder.setPositiveButton(context.getResources().getString(R.string.normal_sure), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Qualified super access from the anonymous listener reads the delegate held
					// by BaseView, the same one the other branches use.
					if (MfrmRemoteSettingSystemConfigurationView.super.delegate instanceof MfrmRemoteSettingSystemConfigurationViewDelegate) {
						((MfrmRemoteSettingSystemConfigurationViewDelegate) MfrmRemoteSettingSystemConfigurationView.super.delegate).onClickSelfTest();
					}
				}
			});
			builder.setNegativeButton(context.getResources().getString(R.string.normal_cancel), null);
			builder.show();
		}else if(id == R.id.rl_remote_setting_restart) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getResources().getString(R.string.remote_setting_whether_to_restart));
			builder.setPositiveButton(context.getResources().getString(R.string.normal_sure), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (MfrmRemoteSettingSystemConfigurationView.super.delegate instanceof MfrmRemoteSettingSystemConfigurationViewDelegate) {
						((MfrmRemoteSettingSystemConfigurationViewDelegate) MfrmRemoteSettingSystemConfigurationView.super.delegate).onClickRestart();
					}
				}
			});
			builder.setNegativeButton(context.getResources().getString(R.string.normal_cancel), null);
			builder.show();
		}else if(id == R.id.rl_remote_setting_synchronize_time) {
			// The argument tells the delegate which synchronization was chosen: 1 for the time
			// row, 2 for the time zone row below.
			if (super.delegate instanceof MfrmRemoteSettingSystemConfigurationViewDelegate) {
				((MfrmRemoteSettingSystemConfigurationViewDelegate) super.delegate).onClickSynchronize(1);
			}
		}else if(id == R.id.rl_remote_setting_synchronize_time_zone) {
			if (super.delegate instanceof MfrmRemoteSettingSystemConfigurationViewDelegate) {
				((MfrmRemoteSettingSystemConfigurationViewDelegate) super.delegate).onClickSynchronize(2);
			}
		}
	}

	public void setTimeZone(String timeZone){
		txtRemoteSettingTimeZone.setText(timeZone);
	}

	public void setSystemTime(String text){
		txtRemoteSettingSystemTime.setText(text);
	}

	/**
	 * Each method matches one click action in onClickListener. These methods fire only when the
	 * implementation is the delegate held by BaseView.
	 */
	public interface MfrmRemoteSettingSystemConfigurationViewDelegate {
		public void onClickTimeZone();
		public void onClickBack();
		public void onClickSelfTest();
		public void onClickRestart();
		public void onClickSynchronize(int type);
	}

}
