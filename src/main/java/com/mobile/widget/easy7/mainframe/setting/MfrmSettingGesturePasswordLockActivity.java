package com.mobile.widget.easy7.mainframe.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.mobile.widget.easy7.R;

/**
 * 设置手势密码: 与修改手势密码相同, 画两次一致后存为 "pattern" 并关闭 (结果码 0,
 * 手势密码说明界面据此一起关闭).
 */
public class MfrmSettingGesturePasswordLockActivity extends MfrmModifyGesturePasswordActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tip = (TextView) findViewById(R.id.tv_modify_gesturepassword_tip);
		if (tip != null) {
			tip.setText(getResources().getString(R.string.setting_set_gesture_password));
		}
	}
}
