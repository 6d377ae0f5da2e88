package com.mobile.widget.easy7.mainframe.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.widget.easy7.R;

/**
 * 选择磁盘预留空间. 选第 n 项 (50M, 100M, 200M, 500M, 1G) 以结果码 4 + n (5 到 9) 返回,
 * 显示文字放在 "diskReservedPaceOne" 到 "diskReservedPaceFive" 中.
 */
public class MfrmSettingDiskReservedSpaceController extends Activity implements View.OnClickListener {

	private static final int[] ROW_IDS = {
			R.id.ll_setting_disk_reserved_pace_one,
			R.id.ll_setting_disk_reserved_pace_two,
			R.id.ll_setting_disk_reserved_pace_three,
			R.id.ll_setting_disk_reserved_pace_four,
			R.id.ll_setting_disk_reserved_pace_five};
	private static final int[] TEXT_IDS = {
			R.id.txt_setting_disk_reserved_pace_one,
			R.id.txt_setting_disk_reserved_pace_two,
			R.id.txt_setting_disk_reserved_pace_three,
			R.id.txt_setting_disk_reserved_pace_four,
			R.id.txt_setting_disk_reserved_pace_five};
	private static final String[] KEYS = {"diskReservedPaceOne", "diskReservedPaceTwo",
			"diskReservedPaceThree", "diskReservedPaceFour", "diskReservedPaceFive"};
	//第一项的结果码
	private static final int FIRST_RESULT = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_disk_reserved_space_controller);
		for (int id : ROW_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.img_setting_disk_reserved_space_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_setting_disk_reserved_space_back) {
			finish();
			return;
		}
		for (int i = 0; i < ROW_IDS.length; i++) {
			if (v.getId() == ROW_IDS[i]) {
				String text = ((TextView) findViewById(TEXT_IDS[i])).getText().toString();
				Intent intent = new Intent();
				intent.putExtra(KEYS[i], text);
				setResult(FIRST_RESULT + i, intent);
				finish();
				return;
			}
		}
	}
}
