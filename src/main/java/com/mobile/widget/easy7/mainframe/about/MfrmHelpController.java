/*
 * Drives the help menu screen: it loads the layout, takes the PT_MfrmHelpView from it, calls that
 * view's hide methods for three topics and registers itself as the view's delegate. Each delegate
 * callback turns its topic into a number from 1 to 7, the same numbering MfrmHelpContenterView
 * switches on. The number is sent to MfrmHelpContentController in a "helpType" extra. onStart adds
 * a watermark view when WaterMarkForModuleUtil reports it should.
 */
package com.mobile.widget.easy7.mainframe.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.pt.about.PT_MfrmHelpView;

public class MfrmHelpController extends BaseController implements MfrmHelpView.MfrmHelpViewDelegate {
	
	private MfrmHelpView mfrmHelpView;
	private PT_MfrmHelpView ptmfrmHelpView;
	
	@Override
	protected void getBundleData() {
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The watermark is added on every onStart that passes this check, not just once at
		// creation.
		if(WaterMarkForModuleUtil.getWaterMaker(this))
		{
			new WaterMakerUtil(this);
			WaterMakerUtil.addWaterMarkView(this, 25);
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {

		setContentView(R.layout.pt_fragment_help_controller);
		
		ptmfrmHelpView = (PT_MfrmHelpView) findViewById(R.id.pt_mainframe_helpabout_helpview);
		ptmfrmHelpView.hideDeviceManageRl();
		ptmfrmHelpView.hideLocalSettingRl();
		ptmfrmHelpView.hideRemoteSettingRl();
		
		// The assignment compiles only because PT_MfrmHelpView is a MfrmHelpView, so setDelegate
		// and the click dispatch come from that base view.
		mfrmHelpView = ptmfrmHelpView;
		mfrmHelpView.setDelegate(this);
	}
	
	public void onClickBack(View v)
	{
		// Closes this screen and returns to whichever screen started it.
		finish();
	}

	
	public void onClickVideoPlayHelp() {

		startHelpContent(1);
	}

	@Override
	public void MainNotifyFun(int what, int arg1, String msg, int arg2, Object obj) {
		
	}
	
	@Override
	public void MessageNotify(int what, String msg, int arg1, int arg2) {
		
	}	

	public void onClickRemotePlayHelp() {

		startHelpContent(2);
	}

	public void onClickDeviceManageHelp() {

		startHelpContent(3);
	}

	public void onClickFileManageHelp() {
		startHelpContent(4);
	}

	public void onClickRemoteSettingHelp() {
		startHelpContent(5);
	}

	public void onClickLocalSettingHelp() {
		startHelpContent(6);
	}

	public void onClickAlarmManageHelp() {
		startHelpContent(7);
	}

    /**
     * 开启帮助页面
     */
    private void startHelpContent(int helpType) {
        Intent intent = new Intent();
        intent.setClass(this, MfrmHelpContentController.class);
        // The type is sent as a String, not an int, so the receiver must read it with
        // getStringExtra and parse it; topic 5 arrives as "5".
        intent.putExtra("helpType", String.valueOf(helpType));
        startActivity(intent);
    }
	
}
