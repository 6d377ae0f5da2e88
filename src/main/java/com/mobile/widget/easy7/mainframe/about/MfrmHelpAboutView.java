/*
 * Shows the About screen: version text, a marker for a newer version, a QR code image and three
 * tappable rows. Taps on the help, feedback and version rows are forwarded to a delegate that
 * implements MfrmHelpAboutViewDelegate; other delegates are ignored. The controller pushes data in
 * through initData, getSoftwareNewVersion and getQRCodePic. A long press on the QR image opens a
 * share dialog for the last image path given.
 */
package com.mobile.widget.easy7.mainframe.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.device.MDlgShareToOtherApplicationView;

/**
 * 关于视图
 *
 */
public class MfrmHelpAboutView extends BaseView {

	private String versionName;
	/**
	 * Path of the QR image last passed to getQRCodePic; it is kept even when null, and the long
	 * press checks it.
	 */
	private String imageStr;
	/**
	 * Public so the controller can show and hide this spinner around its network tasks.
	 */
	public CircleProgressBarView circleProgressBarView;
	protected RelativeLayout feedbackRL;
	private RelativeLayout helpRL;
	protected RelativeLayout  versioncheckRL;
	private TextView versionText;
	private ImageView versionUpdata;
	protected ImageView downloadQRCode;
	private MDlgShareToOtherApplicationView dlgShareToOtherApplicationView;

	public MfrmHelpAboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(
				R.layout.fragment_helpabout, this);
	}

	@Override
	public void initData(Object... params) {
		if (params == null) {
			return;
		}
		versionName = (String) params[0];
		if (versionName != null) {
			initVersion();
		}
	}

	@Override
	protected void addListener() {
		helpRL.setOnClickListener(this);
		feedbackRL.setOnClickListener(this);
		versioncheckRL.setOnClickListener(this);
		downloadQRCode.setOnLongClickListener(new onLongClick());
	}

	@Override
	protected void onClickListener(View v) {
		switch (v.getId()) {
		// 帮助
		case R.id.relativelayout_helpabout_help:
			// The instanceof check means a delegate without this interface receives no callbacks.
			if (delegate instanceof MfrmHelpAboutViewDelegate) {
				((MfrmHelpAboutViewDelegate) delegate).onClickGetHelpContent();
			}
			break;
		// 反馈
		case R.id.relativelayout_helpabout_feedback:
			if (delegate instanceof MfrmHelpAboutViewDelegate) {
				((MfrmHelpAboutViewDelegate) delegate).onClickFeedBack();
			}
			break;
		// 版本更新
		case R.id.relativelayout_helpabout_versioncheck:
			if (delegate instanceof MfrmHelpAboutViewDelegate) {
				((MfrmHelpAboutViewDelegate) delegate).onClickNewVersion();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		downloadQRCode = (ImageView) findViewById(R.id.img_qrcodepic);
		versionText = (TextView) findViewById(R.id.txt_helpabout_version);
		helpRL = (RelativeLayout) findViewById(R.id.relativelayout_helpabout_help);
		feedbackRL = (RelativeLayout) findViewById(R.id.relativelayout_helpabout_feedback);
		versioncheckRL = (RelativeLayout) findViewById(R.id.relativelayout_helpabout_versioncheck);
		versionUpdata = (ImageView)findViewById(R.id.img_helpabout_updata);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.helpabout_circleProgressBarView);
	}

	/**
	 * 用于判断是否有新版本
	 * @param bHasNewVersion
	 */
	public void getSoftwareNewVersion(boolean bHasNewVersion){
		if(bHasNewVersion){
			versionUpdata.setVisibility(View.VISIBLE);
		}else{
			versionUpdata.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化显示内容
	 */
	private void initVersion() {
		versionText.setText("Easy7 Pro" + versionName);
		versionText.setText("" + versionName);
	}

	/**
	 * 显示二维码的图片
	 */
	public void getQRCodePic(String codePath){
		imageStr = codePath;
		if (codePath != null) {
			downloadQRCode.setImageBitmap(android.graphics.BitmapFactory.decodeFile(codePath));
		}
	}

	/**
	 * 相关操作的回调接口
	 */
	public interface MfrmHelpAboutViewDelegate {
		/**
		 * 获取帮助
		 */
		void onClickGetHelpContent();

		/**
		 * 意见反馈
		 */
		void onClickFeedBack();

		/**
		 * 检查新版本
		 */
		void onClickNewVersion();

	}

	private class onLongClick implements OnLongClickListener{

		@Override
		public boolean onLongClick(View v) {
			if(imageStr == null){
				return false;
			}
			dlgShareToOtherApplicationView = new MDlgShareToOtherApplicationView(context);
			dlgShareToOtherApplicationView.setShareFilePath(imageStr);
			dlgShareToOtherApplicationView.show();
			return true;
		}

	}
}
