package com.mobile.widget.easy7.device.remotesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.widget.easy7.R;

import java.util.ArrayList;

/**
 * 选择把当前一天的时间段复制到哪几天. 确定后以结果码 30 返回: "CopyTo" 为所选星期的显示文字,
 * "CopyToNum" 为其序号 (0 为周一). 点到外部则不带数据返回.
 */
public class MfrmRemoteSettingRecordModeConfigrationCopyToSelect extends Activity implements View.OnClickListener {

	private static final int COPY_TO_SAVE = 30;
	private static final int CLICK_BACK = 1;

	private boolean[] selected = new boolean[7];
	private View[] rows = new View[7];

	/**
	 * 布局, 七行的 id (周一到周日) 与星期名, 确定按钮的 id; 云存储的选择界面换成自己的
	 */
	protected int getLayoutId() {
		return R.layout.activity_remote_setting_record_mode_select_copyto;
	}

	protected int[] getRowIds() {
		return new int[]{
				R.id.rl_remote_setting_record_mode_copyto_monday,
				R.id.rl_remote_setting_record_mode_copyto_tuesday,
				R.id.rl_remote_setting_record_mode_copyto_wednesday,
				R.id.rl_remote_setting_record_mode_copyto_thursday,
				R.id.rl_remote_setting_record_mode_copyto_friday,
				R.id.rl_remote_setting_record_mode_copyto_saturday,
				R.id.rl_remote_setting_record_mode_copyto_sunday};
	}

	protected int[] getWeekNames() {
		return new int[]{
				R.string.remote_setting_record_mode_configration_week_monday,
				R.string.remote_setting_record_mode_configration_week_tuesday,
				R.string.remote_setting_record_mode_configration_week_wednesday,
				R.string.remote_setting_record_mode_configration_week_thursday,
				R.string.remote_setting_record_mode_configration_week_friday,
				R.string.remote_setting_record_mode_configration_week_saturday,
				R.string.remote_setting_record_mode_configration_week_sunday};
	}

	protected int getOkId() {
		return R.id.txt_remote_setting_record_mode_configration_copy_tittle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		int[] ids = getRowIds();
		for (int i = 0; i < ids.length; i++) {
			rows[i] = findViewById(ids[i]);
			rows[i].setOnClickListener(this);
		}
		findViewById(getOkId()).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getOkId()) {
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<Integer> nums = new ArrayList<Integer>();
			int[] weekNames = getWeekNames();
			for (int i = 0; i < selected.length; i++) {
				if (selected[i]) {
					names.add(getResources().getString(weekNames[i]));
					nums.add(i);
				}
			}
			Intent intent = new Intent();
			intent.putStringArrayListExtra("CopyTo", names);
			intent.putIntegerArrayListExtra("CopyToNum", nums);
			setResult(COPY_TO_SAVE, intent);
			finish();
			return;
		}
		for (int i = 0; i < rows.length; i++) {
			if (v == rows[i]) {
				selected[i] = !selected[i];
				v.setSelected(selected[i]);
				if (v instanceof TextView) {
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, selected[i] ? R.drawable.cloud_recordstartegy_checked : 0, 0);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setResult(CLICK_BACK);
		finish();
		return true;
	}
}
