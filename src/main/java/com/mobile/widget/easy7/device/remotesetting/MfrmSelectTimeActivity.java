package com.mobile.widget.easy7.device.remotesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.widget.easy7.R;

/**
 * 选择预录(type 0)或延时录像(type 1)时间. 选第 n 项时以结果码 n (1 到 5) 返回, 时间(秒)放在
 * "ONEQUANTUM" 到 "FIVEQUANTUM" 中; 返回键或点外部以 NO_CHANGE (6) 返回.
 */
public class MfrmSelectTimeActivity extends Activity implements View.OnClickListener {

	private static final int PRE_RECORD = 0;
	private static final int NO_CHANGE = 6;
	private static final String[] KEYS = {"ONEQUANTUM", "TWOQUANTUM", "THREEQUANTUM", "FOURQUANTUM", "FIVEQUANTUM"};
	//预录时间 (秒)
	private static final int[] PRE_RECORD_TIMES = {1, 2, 3, 4, 5};
	//延时录像时间 (秒)
	private static final int[] DELAY_RECORD_TIMES = {10, 30, 60, 120, 300};

	private TextView[] timeTxts = new TextView[5];
	private int[] times = DELAY_RECORD_TIMES;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dlg_select_param_time);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getInt("type", PRE_RECORD) == PRE_RECORD) {
			times = PRE_RECORD_TIMES;
		}
		timeTxts[0] = (TextView) findViewById(R.id.txt_select_time_one);
		timeTxts[1] = (TextView) findViewById(R.id.txt_select_time_two);
		timeTxts[2] = (TextView) findViewById(R.id.txt_select_time_three);
		timeTxts[3] = (TextView) findViewById(R.id.txt_select_time_four);
		timeTxts[4] = (TextView) findViewById(R.id.txt_select_time_five);
		for (int i = 0; i < timeTxts.length; i++) {
			timeTxts[i].setText(times[i] + "s");
			timeTxts[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < timeTxts.length; i++) {
			if (v == timeTxts[i]) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt(KEYS[i], times[i]);
				intent.putExtras(bundle);
				setResult(i + 1, intent);
				finish();
				return;
			}
		}
	}

	@Override
	public void onBackPressed() {
		setResult(NO_CHANGE);
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setResult(NO_CHANGE);
			finish();
		}
		return true;
	}
}
