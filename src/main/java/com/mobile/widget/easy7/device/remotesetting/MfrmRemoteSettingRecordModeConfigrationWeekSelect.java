package com.mobile.widget.easy7.device.remotesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mobile.widget.easy7.R;

/**
 * 选择星期: 以结果码 11 (周一) 到 17 (周日) 返回, "Week" 中是星期的显示文字.
 * 点到选项以外的地方以结果码 1 返回, 不带数据.
 */
public class MfrmRemoteSettingRecordModeConfigrationWeekSelect extends Activity implements View.OnClickListener {

	//与控制器的 SELECT_WEEK_* 一致
	private static final int SELECT_WEEK_MONDAY = 11;
	private static final int CLICK_BACK = 1;

	private static final int[] ROW_IDS = {
			R.id.ll_remote_setting_record_mode_monday,
			R.id.ll_remote_setting_record_mode_tuesday,
			R.id.ll_remote_setting_record_mode_wednesday,
			R.id.ll_remote_setting_record_mode_thursday,
			R.id.ll_remote_setting_record_mode_friday,
			R.id.ll_remote_setting_record_mode_saturday,
			R.id.ll_remote_setting_record_mode_sunday};

	private static final int[] WEEK_NAMES = {
			R.string.remote_setting_record_mode_configration_week_monday,
			R.string.remote_setting_record_mode_configration_week_tuesday,
			R.string.remote_setting_record_mode_configration_week_wednesday,
			R.string.remote_setting_record_mode_configration_week_thursday,
			R.string.remote_setting_record_mode_configration_week_friday,
			R.string.remote_setting_record_mode_configration_week_saturday,
			R.string.remote_setting_record_mode_configration_week_sunday};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_setting_record_mode_select_week);
		for (int id : ROW_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ROW_IDS.length; i++) {
			if (v.getId() == ROW_IDS[i]) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("Week", getResources().getString(WEEK_NAMES[i]));
				intent.putExtras(bundle);
				setResult(SELECT_WEEK_MONDAY + i, intent);
				finish();
				return;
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
