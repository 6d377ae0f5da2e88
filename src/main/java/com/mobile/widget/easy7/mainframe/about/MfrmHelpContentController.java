/*
 * Hosts the help content screen: it reads a numeric help type from the launching intent and passes
 * it to the content view. While the activity starts, it adds a watermark view when the watermark
 * setting returns true. Its message callbacks are empty.
 */
package com.mobile.widget.easy7.mainframe.about;

import android.os.Bundle;
import android.view.View;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

/**
 * 帮助内容控制器
 *
 */
public class MfrmHelpContentController extends BaseController {
	private MfrmHelpContenterView mfrmHelpContenterView;
	private String helpTypeTmp;
	/**
	 * Stays 0 when the "helpType" extra is missing.
	 */
	private int helpType;

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_helpcontent_controller);
		// 获取帮助及意见反馈视图
		mfrmHelpContenterView = (MfrmHelpContenterView) findViewById(R.id.mainframe_helpabout_helpcontenterview);
		mfrmHelpContenterView.setDelegate(this);
		initData();
	}

	@Override
	public void MessageNotify(int nSessionId, String tag, int param1, int param2) {

	}

	@Override
	public void MainNotifyFun(int nNotifyId, int param1, String param2, int param3,
			Object param4) {

	}

	@Override
	protected void getBundleData() {
		helpTypeTmp = getIntent().getStringExtra("helpType");
		if (helpTypeTmp == null) {
			L.e("helpTypeTmp == null");
			return;
		}
		// Integer.valueOf throws NumberFormatException if the extra is not a decimal number.
		helpType = Integer.valueOf(helpTypeTmp);
	}

	private void initData() {
		mfrmHelpContenterView.initData(helpType);
	}

	public void onClickBack(View v) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The watermark is checked in onStart, so it is re-evaluated each time the activity
		// becomes visible; 25 is passed through to addWaterMarkView.
		boolean flag = WaterMarkForModuleUtil.getWaterMaker(MfrmHelpContentController.this);
		if (flag) {
			WaterMakerUtil mWaterMakerUtil = new WaterMakerUtil(MfrmHelpContentController.this);
			mWaterMakerUtil.addWaterMarkView(MfrmHelpContentController.this, 25);
		}
	}


}
