package com.mobile.widget.easy7.mainframe.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.widget.easy7.R;

/**
 * 选择连续抓图张数. 选 n 张 (1 到 4) 以结果码 n 返回, 显示文字放在 "screenshotsOne" 到
 * "screenshotsFour" 中.
 */
public class MfrmNumberOfScreenshotsController extends Activity implements View.OnClickListener {

	private static final int[] ROW_IDS = {
			R.id.ll_number_of_screenshots_one,
			R.id.ll_number_of_screenshots_two,
			R.id.ll_number_of_screenshots_three,
			R.id.ll_number_of_screenshots_four};
	private static final int[] TEXT_IDS = {
			R.id.txt_number_of_screenshots_one,
			R.id.txt_number_of_screenshots_two,
			R.id.txt_number_of_screenshots_three,
			R.id.txt_number_of_screenshots_four};
	private static final String[] KEYS = {"screenshotsOne", "screenshotsTwo", "screenshotsThree", "screenshotsFour"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number_of_screenshots_controller);
		for (int id : ROW_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.img_number_of_screenshots_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_number_of_screenshots_back) {
			finish();
			return;
		}
		for (int i = 0; i < ROW_IDS.length; i++) {
			if (v.getId() == ROW_IDS[i]) {
				String text = ((TextView) findViewById(TEXT_IDS[i])).getText().toString();
				Intent intent = new Intent();
				intent.putExtra(KEYS[i], text);
				setResult(i + 1, intent);
				finish();
				return;
			}
		}
	}
}
