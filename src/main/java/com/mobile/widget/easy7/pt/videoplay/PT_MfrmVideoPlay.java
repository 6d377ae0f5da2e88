/*
 * Adapts the shared video-play screen for this variant. After the base views are built, it hides
 * the favorite-item, talk, host-selection and QR-code controls and shows the device-list and
 * favorite buttons along with a PT_MiddleMenuView. Clicks go through the base onClickListener
 * first. The three added buttons are then handled here and passed to the delegate, but only when
 * it is a MfrmVideoPlayDelegate. The favorite button asks the delegate for the favorites list and
 * opens the base class's favorites pop-up with it.
 */
package com.mobile.widget.easy7.pt.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.video.MfrmVideoPlay;

public class PT_MfrmVideoPlay extends MfrmVideoPlay implements PT_MiddleMenuView.PTMiddleMenuDelegate {
	private ImageView favoriteImgBtn;
	private LinearLayout videoPlayTalkLl;
	private ImageButton favorteItemImgBtn;
	private ImageButton ptDeviceList;
	private ImageButton ptFavorite;
	private ImageButton hostListImgBtn;
	private ImageView disconnectionAllImgBTn;
	private ImageView talkImgBtn;

	private ImageView ptDeviceListImgBtn;
	private TextView hostNameEdtTxt;
	private ImageButton qrCodeImgBtn;
	private LinearLayout qrCodeLl;
	private PT_MiddleMenuView pt_layoutVideoMiddleMenuLl;
	private RelativeLayout videoMiddlelistRl;

	private LinearLayout videoSelecthostLl;

	private LinearLayout videoMiddleChannelListLl;
	private LinearLayout videoMiddleMenuRightLl;
	public PT_MfrmVideoPlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate(){
		super.setInflate();
	}

	@Override
	protected void initViews(){
		// Runs after the base initViews, so the visibility and layout changes below override what
		// the base set up.
		super.initViews();
		// Looked up through the inflated view field, unlike the rest, which search this layout
		// directly.
		ptDeviceListImgBtn = (ImageView) view.findViewById(R.id.pt_img_video_devicelist);
		videoPlayTalkLl = (LinearLayout) findViewById(R.id.talk);
		favorteItemImgBtn = (ImageButton) findViewById(R.id.img_video_hor_favoriteitem);
		ptDeviceList = (ImageButton) findViewById(R.id.pt_img_video_hor_devicelist);
		ptFavorite = (ImageButton) findViewById(R.id.pt_img_video_hor_favorite);
		hostListImgBtn = (ImageButton) findViewById(R.id.img_video_hor_hostlist);
		disconnectionAllImgBTn = (ImageView) findViewById(R.id.img_disconnectionall);
		talkImgBtn = (ImageView) findViewById(R.id.pt_img_talk);
		favoriteImgBtn = (ImageView) findViewById(R.id.img_title_favoriteitem);
		hostNameEdtTxt = (TextView) findViewById(R.id.et_video_selecthost);
		qrCodeImgBtn = (ImageButton) findViewById(R.id.img_video_qrcode);
		qrCodeLl = (LinearLayout) findViewById(R.id.linearlayout_video_qrcode);
		pt_layoutVideoMiddleMenuLl = (PT_MiddleMenuView) findViewById(R.id.pt_layout_video_middle_menu);
		videoMiddlelistRl = (RelativeLayout) findViewById(R.id.rl_video_middlelist);
		videoSelecthostLl = (LinearLayout) findViewById(R.id.ll_video_selecthost);
		videoMiddleChannelListLl = (LinearLayout)findViewById(R.id.ll_video_moddle_channellist);
		videoMiddleMenuRightLl = (LinearLayout)findViewById(R.id.linearlayout_videoplay_middlemenu_right);
		ptDeviceListImgBtn.setVisibility(View.VISIBLE);
		favoriteImgBtn.setVisibility(View.GONE);
		videoPlayTalkLl.setVisibility(View.GONE);
		// Gives the right part of the middle menu the full width, with its height wrapping its
		// content.
		videoMiddleMenuRightLl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		favorteItemImgBtn.setVisibility(View.GONE);
		ptDeviceList.setVisibility(View.VISIBLE);
		ptFavorite.setVisibility(View.VISIBLE);
		hostListImgBtn.setVisibility(View.GONE);
		hostNameEdtTxt.setVisibility(View.GONE);
		qrCodeImgBtn .setVisibility(View.GONE);
		qrCodeLl.setVisibility(View.GONE);
		// Besides being hidden, the QR-code row is given zero width.
		qrCodeLl.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT));
		videoSelecthostLl.setVisibility(View.GONE);
		pt_layoutVideoMiddleMenuLl.setVisibility(View.VISIBLE);
		videoMiddlelistRl.setVisibility(View.VISIBLE);
		videoMiddleChannelListLl.setVisibility(View.GONE);
	}
	@Override
	protected void addListener(){
		// Base registrations run first; the three buttons added in this variant then report their
		// clicks to this view as well.
		super.addListener();
		ptDeviceListImgBtn.setOnClickListener(this);
		ptDeviceList.setOnClickListener(this);
		ptFavorite.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v){
		// The base handler sees every click first; the branches below only add handling for ids
		// that belong to this variant.
		super.onClickListener(v);
		int id = v.getId();
		if(id == R.id.pt_img_video_devicelist){
			// The delegate is checked by type because it is only cast to MfrmVideoPlayDelegate
			// here; with any other delegate the click does nothing.
			if(delegate instanceof MfrmVideoPlayDelegate) {
				((MfrmVideoPlayDelegate) delegate).onClickPTDeviceList();
			}
		}else if(id == R.id.pt_img_video_hor_devicelist){
			// The landscape device-list button triggers the same callback as the portrait one
			// above.
			if(delegate instanceof MfrmVideoPlayDelegate) {
				((MfrmVideoPlayDelegate) delegate).onClickPTDeviceList();
			}
		}else if(id == R.id.pt_img_video_hor_favorite){
			if(delegate instanceof MfrmVideoPlayDelegate) {
				try {
					// The list returned by the delegate is kept in the base list field and handed
					// to the pop-up. The pop-up also gets the screen height, one third of the
					// screen width and a -45 dp offset converted to pixels. On a 1080-pixel-wide
					// screen, for example, the width is 360.
					list = ((MfrmVideoPlayDelegate) delegate).onClickFavouriteBtn();
					mdlgFavoriteView.showPopWindow(videoplayHrBottomMenu, ScreenUtils.getScreenHeight(context),
							ScreenUtils.getScreenWidth(context) / 3, DensityUtil.dip2px(context, -45.0F), list);
				}catch (Exception e){
					// Any exception from the delegate or the pop-up is printed, and the click is
					// otherwise dropped.
					e.printStackTrace();
				}
			}
		}
	}

	public void changeRedPointState(boolean isShow){

	}
}
