/*
 * Shows one help topic as a title and a stack of full-screen images, chosen by a numeric help type
 * from 1 to 7. initData reads the type from its first argument and picks the Chinese or English
 * image set from the locale's country. disPlayHelp and disPlayEnglishHelp then set the title and
 * pass an array of drawable ids to setDisplayImgs, which adds one ImageView per id to the
 * container. Both display paths use the views bound in initViews, so those lookups must have run
 * before initData is called.
 */
package com.mobile.widget.easy7.mainframe.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.util.BitmapZipUtils;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;

public class MfrmHelpContenterView extends BaseView {

	/**
	 * Title of the current topic; both language branches set it from the same string resources, so
	 * its language follows the app's resources, not the image set.
	 */
	private TextView helpContentTetile;
	/**
	 * Container that setDisplayImgs appends to; nothing here removes its children, so each
	 * initData call adds its images after any already present.
	 */
	private LinearLayout disPlayImgsLL;

	/**
	 * Last type given to initData; only 1 to 7 are matched, and any other value leaves the title
	 * and images unchanged.
	 */
	private int helpType;
	
	public MfrmHelpContenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Passing this as root attaches the inflated layout directly to this view, so findViewById
		// in initViews searches it.
		view = LayoutInflater.from(context).inflate(R.layout.fragment_helpcontent, this);
	}

	@Override
	public void initData(Object... objs) {
		
		// Callers must pass the help type as a boxed Integer in the first argument, or the cast
		// below throws ClassCastException.
		if (objs == null) {
			return;
		}
		helpType = (Integer) objs[0];
		
		// Only a country code of exactly "CN" selects the Chinese images; a zh_TW locale has
		// country "TW" and therefore gets the English set.
		if(getResources().getConfiguration().locale.getCountry().equals("CN"))
		{
			disPlayHelp(helpType);
		}else
		{
			disPlayEnglishHelp(helpType);
		}
		
	}

	@Override
	protected void initViews() {

		// These fields are what the display methods write to, so a null here would surface as a
		// NullPointerException in initData.
		helpContentTetile = (TextView) findViewById(R.id.txt_helpcontent_title);
		disPlayImgsLL = (LinearLayout) findViewById(R.id.linearlayout_helpcontent_imgs);
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void onClickListener(View v) {

	}
	
	/**
	 * Maps a type to a title and the Chinese image set: 1 live preview (3 images), 2 remote
	 * playback (1), 3 device manager (1), 4 file manager (1), 5 remote configuration (5), 6 local
	 * configuration (2), 7 alarm (1).
	 */
	private void disPlayHelp(int type)
	{
		switch (type) {
		case 1:
			helpContentTetile.setText(R.string.mainframe_main_livePreview);
			int[] helpVideoPlay_Imgs = new int[]{R.drawable.img_help_videohelp_1,R.drawable.img_help_videohelp_2,R.drawable.img_help_videohelp_3};
			setDisplayImgs(helpVideoPlay_Imgs);
			
			break;

		case 2:
			
			helpContentTetile.setText(R.string.device_remoteplay_title);
			int[] helpRemotePlay_Imgs = new int[]{R.drawable.img_help_remoteplay_1};
			setDisplayImgs(helpRemotePlay_Imgs);
			break;
			
		case 3:
			
			helpContentTetile.setText(R.string.mainframe_main_deviceManager);
			int[] helpDeviceManage_Imgs = new int[]{R.drawable.img_help_devicemanage_1};
			setDisplayImgs(helpDeviceManage_Imgs);
			break;
			
		case 4:
			helpContentTetile.setText(R.string.mainframe_main_fileManager);
			int[] helpFileManage_Imgs = new int[]{R.drawable.img_help_filemanage_1};
			setDisplayImgs(helpFileManage_Imgs);
			break;
			
		case 5:
			helpContentTetile.setText(R.string.mainframe_main_remoteConfiguration);
			int[] helpRemoteSetting_Imgs = new int[]{R.drawable.img_help_remotesetting_1,R.drawable.img_help_remotesetting_2,R.drawable.img_help_remotesetting_3,R.drawable.img_help_remotesetting_4,R.drawable.img_help_remotesetting_5};
			setDisplayImgs(helpRemoteSetting_Imgs);
			break;
			
		case 6:
			helpContentTetile.setText(R.string.mainframe_main_localConfiguration);
			int[] helpLocalSetting_Imgs = new int[]{R.drawable.img_help_localsetting_1,R.drawable.img_help_localsetting_2};
			setDisplayImgs(helpLocalSetting_Imgs);
			break;
			
		case 7:
			helpContentTetile.setText(R.string.device_alarm_title);
			int[] helpAlarmManage_Imgs = new int[]{R.drawable.img_help_alarmmanage_1};
			setDisplayImgs(helpAlarmManage_Imgs);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Same type-to-title mapping and image counts as disPlayHelp, but with the _en drawables; a
	 * new topic must be added to both switches.
	 */
	private void disPlayEnglishHelp(int type)
	{
		switch (type) {
		case 1:
			helpContentTetile.setText(R.string.mainframe_main_livePreview);
			int[] helpVideoPlay_Imgs = new int[]{R.drawable.img_help_videohelp_1_en,R.drawable.img_help_videohelp_2_en,R.drawable.img_help_videohelp_3_en};
			setDisplayImgs(helpVideoPlay_Imgs);
			
			break;

		case 2:
			
			helpContentTetile.setText(R.string.device_remoteplay_title);
			int[] helpRemotePlay_Imgs = new int[]{R.drawable.img_help_remoteplay_1_en};
			setDisplayImgs(helpRemotePlay_Imgs);
			break;
			
		case 3:
			
			helpContentTetile.setText(R.string.mainframe_main_deviceManager);
			int[] helpDeviceManage_Imgs = new int[]{R.drawable.img_help_devicemanage_1_en};
			setDisplayImgs(helpDeviceManage_Imgs);
			break;
			
		case 4:
			helpContentTetile.setText(R.string.mainframe_main_fileManager);
			int[] helpFileManage_Imgs = new int[]{R.drawable.img_help_filemanage_1_en};
			setDisplayImgs(helpFileManage_Imgs);
			break;
			
		case 5:
			helpContentTetile.setText(R.string.mainframe_main_remoteConfiguration);
			int[] helpRemoteSetting_Imgs = new int[]{R.drawable.img_help_remotesetting_1_en,R.drawable.img_help_remotesetting_2_en,R.drawable.img_help_remotesetting_3_en,R.drawable.img_help_remotesetting_4_en,R.drawable.img_help_remotesetting_5_en};
			setDisplayImgs(helpRemoteSetting_Imgs);
			break;
			
		case 6:
			helpContentTetile.setText(R.string.mainframe_main_localConfiguration);
			int[] helpLocalSetting_Imgs = new int[]{R.drawable.img_help_localsetting_1_en,R.drawable.img_help_localsetting_2_en};
			setDisplayImgs(helpLocalSetting_Imgs);
			break;
			
		case 7:
			helpContentTetile.setText(R.string.device_alarm_title);
			int[] helpAlarmManage_Imgs = new int[]{R.drawable.img_help_alarmmanage_1_en};
			setDisplayImgs(helpAlarmManage_Imgs);
			break;

		default:
			break;
		}
	}

	/**
	 * For each id, builds an ImageView from the bitmap returned by BitmapZipUtils.zip and appends
	 * it in array order, so the first id appears first.
	 */
	@SuppressWarnings("deprecation")
	private void setDisplayImgs(int[] imgIDs)
	{
		for (int i = 0; i < imgIDs.length; i++) {
			int id = imgIDs[i];
			
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(BitmapZipUtils.zip(context, id));
			// Each image is given the full screen width and height, so type 5 produces five
			// screen-sized images plus 5 × (5 + 5) = 50 dp of margins.
			LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context),ScreenUtils.getScreenHeight(context));
			lLayoutParams.setMargins(0,DensityUtil.dip2px(context, 5.0F),0,DensityUtil.dip2px(context, 5.0F));
			imageView.setLayoutParams(lLayoutParams);
			// FIT_XY stretches the bitmap to the screen-sized box without keeping its aspect
			// ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			disPlayImgsLL.addView(imageView);
		}
		
	}
	
}
