/*
 * A day picker that closes as soon as the user taps one of seven rows. Each tap returns that day's
 * localized name under the "Week" extra, with a result code from 11 (Monday) to 17 (Sunday).
 * onCreate inflates the layout, finds the rows, registers this activity as their click listener,
 * and then widens the window. A touch the rows don't handle reaches onTouchEvent, which ends the
 * picker with result code 1 and no data.
 */
package com.mobile.widget.easy7.cloud.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mobile.widget.easy7.R;

public class MfrmCloudRecordModeConfigrationWeekSelect extends Activity
		implements View.OnClickListener {

	private LinearLayout llCloudRecordModeMonday;
	private LinearLayout llCloudRecordModeTuesday;
	private LinearLayout llCloudRecordModeWednesday;
	private LinearLayout llCloudRecordModeThursday;
	private LinearLayout llCloudRecordModeFriday;
	private LinearLayout llCloudRecordModeSaturday;
	private LinearLayout llCloudRecordModeSunday;
	private Intent intent;
	private Bundle bundle;
	/**
	 * Codes 11 to 17 map Monday to Sunday in order. The caller compares against its own copies of
	 * these values, so both sets must change together.
	 */
	private int SELECT_WEEK_MONDAY = 11;
	private int SELECT_WEEK_TUESDAY = 12;
	private int SELECT_WEEK_WEDNESDAY = 13;
	private int SELECT_WEEK_THURSDAY = 14;
	private int SELECT_WEEK_FRIDAY = 15;
	private int SELECT_WEEK_SATURDAY = 16;
	private int SELECT_WEEK_SUNDAY = 17;
	/**
	 * This code is sent without an Intent, so a caller that drops null data ignores it.
	 */
	private int CLICK_BACK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_record_mode_select_week);
		initViews();
		addLinstener();
		setViewStyle();
	}

	/**
	 * Multiplying by 1.00 makes the window exactly as wide as the display. Only the width is
	 * changed, and height stays as the window attributes already hold it.
	 */
	private void setViewStyle() {
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 1.00); // 设置宽度
		getWindow().setAttributes(lp);
	}

	/**
	 * This must run before addLinstener, because the listener calls go through these fields and
	 * would fail on null otherwise.
	 */
	private void initViews() {
		llCloudRecordModeMonday = (LinearLayout) this.findViewById(R.id.ll_cloud_record_mode_monday);
		llCloudRecordModeTuesday = (LinearLayout) this.findViewById(R.id.ll_cloud_record_mode_tuesday);
		llCloudRecordModeWednesday = (LinearLayout) this.findViewById(R.id.ll_cloud_record_mode_wednesday);
		llCloudRecordModeThursday = (LinearLayout) this.findViewById(R.id.ll_cloud_record_mode_thursday);
		llCloudRecordModeFriday = (LinearLayout) this.findViewById(R.id.ll_cloud_record_mode_friday);
		llCloudRecordModeSaturday = (LinearLayout) this.findViewById(R.id.ll_cloud_record_mode_saturday);
		llCloudRecordModeSunday = (LinearLayout) this.findViewById(R.id.ll_cloud_record_mode_sunday);
	}

	private void addLinstener() {
		llCloudRecordModeMonday.setOnClickListener(this);
		llCloudRecordModeTuesday.setOnClickListener(this);
		llCloudRecordModeWednesday.setOnClickListener(this);
		llCloudRecordModeThursday.setOnClickListener(this);
		llCloudRecordModeFriday.setOnClickListener(this);
		llCloudRecordModeSaturday.setOnClickListener(this);
		llCloudRecordModeSunday.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// For example, tapping the Wednesday row puts the Wednesday string under "Week", sets
		// result 13 and finishes. The caller maps 13 to index 2. An id matching no row falls
		// through all branches, and nothing happens.
		int id = v.getId();

		if (id == R.id.ll_cloud_record_mode_monday) {
			// Each branch builds a fresh Intent and Bundle. The fields are only read within the
			// same call.
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week",
					getResources()
							.getString(
									R.string.cloud_record_mode_configration_week_monday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_MONDAY, intent);
			finish();
		} else if (id == R.id.ll_cloud_record_mode_tuesday) {
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week",
					getResources()
							.getString(
									R.string.cloud_record_mode_configration_week_tuesday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_TUESDAY, intent);
			finish();
		} else if (id == R.id.ll_cloud_record_mode_wednesday) {
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week",
					getResources()
							.getString(
									R.string.cloud_record_mode_configration_week_wednesday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_WEDNESDAY, intent);
			finish();
		} else if (id == R.id.ll_cloud_record_mode_thursday) {
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week",
					getResources()
							.getString(
									R.string.cloud_record_mode_configration_week_thursday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_THURSDAY, intent);
			finish();
		} else if (id == R.id.ll_cloud_record_mode_friday) {
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week",
					getResources()
							.getString(
									R.string.cloud_record_mode_configration_week_friday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_FRIDAY, intent);
			finish();
		} else if (id == R.id.ll_cloud_record_mode_saturday) {
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week",
					getResources()
							.getString(
									R.string.cloud_record_mode_configration_week_saturday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_SATURDAY, intent);
			finish();
		} else if (id == R.id.ll_cloud_record_mode_sunday) {
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week",
					getResources()
							.getString(
									R.string.cloud_record_mode_configration_week_sunday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_SUNDAY, intent);
			finish();
		}
	}

	/**
	 * Returning true consumes the event, so the first such event (usually the press-down) already
	 * finishes the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setResult(CLICK_BACK);
		finish();
		return true;
	}
}
