/*
 * Customizes the base help/about screen for this product. After the base class builds its views,
 * initViews looks up extra layouts by id and then runs five steps in order. Those steps hide the
 * feedback and version-check rows, write the product label and version into the about text, and
 * push the version block down while hiding its row. The last step swaps the QR code area for a
 * logo. Every step uses fields filled at the top of initViews, so none of them may run before that
 * lookup.
 */
package com.mobile.widget.easy7.pt.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.util.AppUtils;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.mainframe.about.MfrmHelpAboutView;

public class PT_MfrmHelpAboutView extends MfrmHelpAboutView {

	private RelativeLayout feedBackRL;
	private ImageView helpSplitLineImg;
	private RelativeLayout imgLogoRL;
	private RelativeLayout imgRl;
	private RelativeLayout relativelayout_helpabout_qrcode;
	private RelativeLayout versionAllRL;
	private RelativeLayout versionCheckRL;
	private RelativeLayout versionRL;
	private TextView versionText;
	
	public PT_MfrmHelpAboutView(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}
	
	@Override
	protected void setInflate() {
		super.setInflate();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		versionText = (TextView)findViewById(R.id.txt_helpabout_aboutus);
		versionRL = (RelativeLayout)findViewById(R.id.relativelayout_helpabout_version);
		versionAllRL = (RelativeLayout)findViewById(R.id.relativelayout_helpabout_version_all);
		feedBackRL = (RelativeLayout)findViewById(R.id.relativelayout_helpabout_feedback_all);
		versionCheckRL = (RelativeLayout)findViewById(R.id.relativelayout_helpabout_versioncheck_all);
		helpSplitLineImg = (ImageView)findViewById(R.id.img_helpabout_help_split_line);
		// This and the qrcode field below both hold the view found by the same id, so they refer
		// to one layout.
		imgLogoRL = (RelativeLayout) findViewById(R.id.relativelayout_helpabout_qrcode);
		imgRl = (RelativeLayout) findViewById(R.id.imgRl);
		relativelayout_helpabout_qrcode=(RelativeLayout) findViewById(R.id.relativelayout_helpabout_qrcode);
		
		hideFeedback();
		hideVersionCheck();
		addNewVersion();
		hideVersion();
		setImgLogo();
	}	

	public void hideFeedback(){
		// 8 is the value of View.GONE, so the row takes no space in the layout.
		feedBackRL.setVisibility(8);
	}
	
	public void hideVersionCheck(){
		versionCheckRL.setVisibility(8);
		helpSplitLineImg.setVisibility(8);
	}
	
	public void addNewVersion(){
		versionText.setText("Easy7 Pro   "+ AppUtils.getVersionName(context));
		versionText.setGravity(Gravity.CENTER);
	}
	
	public void hideVersion(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// The margins are raw pixels rather than dp, so the 175 offset looks different on each
		// screen density.
		params.setMargins(0, 175, 0, 0);
		versionAllRL.setLayoutParams(params);
		// INVISIBLE keeps the row's space in the layout, unlike the GONE calls used above.
		versionRL.setVisibility(View.INVISIBLE);
	}
	
	public void setImgLogo() {
		//此处修改为PT提供的Logo
		imgLogoRL.removeAllViews();
		imgRl.removeAllViews();
		relativelayout_helpabout_qrcode.removeAllViews();
		
		// Only the logo container gets a white background; imgRl is emptied but left as it is.
		imgLogoRL.setBackgroundColor(getResources().getColor(R.color.white));
		// The logo is 60dp square, converted to pixels, but its 200 top margin is in raw pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 60),DensityUtil.dip2px(context, 60));
		params.setMargins(0, 200, 0, 0);
		// The inherited QR code image view is reused to show the logo drawable.
		this.downloadQRCode.setImageResource(R.drawable.pt_logo);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Android's addView throws if the child already has a parent; clearing the containers
		// above detaches whatever children they held.
		relativelayout_helpabout_qrcode.addView(downloadQRCode,params);
	}

	/**
	 * Does nothing, so calls to it leave this screen unchanged.
	 */
	public void changeRedPointState(boolean bShow) {
	}

}
