/*
 * Builds the local playback screen: a 16:9 video surface, a row of playback buttons, a timeline
 * and a capture-thumbnail popup. It turns button clicks and timeline drags into calls on a
 * delegate that implements MfrmLocalPlayViewDelegate. BaseView drives setup through setInflate,
 * initViews and addListener, and the last two rely on views the inflated layout supplies. The
 * play/pause click also flips the isPlayState field and restyles the buttons through
 * setVideoPlayState. Timeline drags only refresh the date and time labels, while the finger-up
 * position is forwarded; callers push playback progress and file lists back in through
 * updatePlayTime and refreshTimeShaft.
 */
package com.mobile.widget.easy7.mainframe.filemanage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.vo.HardPlayFile;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.video.MdlgShowCaptureView;
import com.mobile.wiget.util.L;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MfrmLocalPlayView extends BaseView implements LocalPlayTimeShaftView.LocalPlayTimeShaftViewDelegate, MdlgShowCaptureView.MdlgShowPictureViewDelegate {

	private LinearLayout videoViewLl;

	private LinearLayout localPlayBottomMenuLL;

	private RelativeLayout localPlayTitleMenuRL;

	private RelativeLayout localplayMiddleView;

	/**
	 * Video surface: initViews sizes it, and showCaptureThumbnaiView and showAnimation use it, so
	 * both of those need initViews to have run first.
	 */
	SurfaceView surfaceView;

	private TextView dateText;
	private TextView timeText;
	private AttributeSet attrs;
	private LocalPlayTimeShaftView timeShaft;
	private RelativeLayout layoutTimeShaftBox;
	private LinearLayout layoutTimeShaft;

	private ImageButton stepImgBtn;
	private ImageButton fastQuickImgBtn;
	private ImageButton fastForwardImgBtn;
	private ImageButton playPauseImgBtn;
	private ImageButton catchPicureImgBtn;
	/**
	 * Set by showCaptureThumbnaiView and cleared by hidePopupWindow, so it follows whether the
	 * capture popup was last shown or hidden through this class.
	 */
	private boolean isShowCapture = false;

	private MdlgShowCaptureView mdlgShowCaptureView;

	/**
	 * Starts true and is handed to onClickPlayPause as its isPause argument. setVideoPlayState
	 * stores the negation of its input, so successive play/pause clicks send true, false, true and
	 * so on.
	 */
	private boolean isPlayState = true;

	/**
	 * Callbacks the hosting controller implements. Every forward in this class first checks
	 * delegate with instanceof, so a delegate of any other type receives nothing.
	 */
	public interface MfrmLocalPlayViewDelegate {
		/**
		 * 点击单步播放
		 */
		void onClickStepping();

		/**
		 * 点击快退
		 */
		void onClickFastBackward();

		/**
		 * 点击快进
		 */
		void onClickFastForward();

		/**
		 * 点击播放/暂停
		 * @param isPause
		 */
		void onClickPlayPause(boolean isPause);

		/**
		 * 点击截屏
		 */
		void onClickCatchPicture();

		/**
		 * 时间轴发生变化(手指离开)
		 * @param timeShaft 当前播放时间
		 */
		void onMoveTimeShaftChange(Calendar timeShaft);

		/**
		 * 点击图片预览
		 */
		void onClickToShowImageView();
	}

	public MfrmLocalPlayView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.attrs = attrs;
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_filemanage_localplay, this);
	}

	@Override
	protected void initViews() {
		initPortraitLocalPlayView();
		initTimeShaftViews();
		mdlgShowCaptureView = new MdlgShowCaptureView(context);
		mdlgShowCaptureView.setDelegate(this);
		videoViewLl= (LinearLayout) findViewById(R.id.linearlayout_filemanage_localplayview);
		surfaceView = (SurfaceView) findViewById(R.id.filemanage_localplay_surfaceview);
		// Makes the surface as wide as the screen and 9/16 of that tall, in truncated integer
		// pixels: a 1080-pixel-wide screen gives 1080 by 607, since 9720/16 = 607.5.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context) * 9 / 16);
		surfaceView.setLayoutParams(layoutParams);
	}

	@Override
	protected void addListener() {
		stepImgBtn.setOnClickListener(this);
		fastQuickImgBtn.setOnClickListener(this);
		fastForwardImgBtn.setOnClickListener(this);
		playPauseImgBtn.setOnClickListener(this);
		catchPicureImgBtn.setOnClickListener(this);
	}

	@Override
	public void initData(Object... args) {
		if (args == null)
			return;
	}

	@Override
	protected void onClickListener(View v) {
		// Dispatches by view id to the delegate; a click from any id not listed here does nothing.
		switch (v.getId()) {
	    case R.id.img_remoteplay_singleframeremoteplay:
	    	if (delegate instanceof MfrmLocalPlayViewDelegate) {
				((MfrmLocalPlayViewDelegate) delegate).onClickStepping();
			}
	        break;
	    case R.id.img_remoteplay_rew:
	    	if (delegate instanceof MfrmLocalPlayViewDelegate) {
				((MfrmLocalPlayViewDelegate) delegate).onClickFastBackward();
			}
	        break;
	    case R.id.img_remoteplay_speed:
	    	if (delegate instanceof MfrmLocalPlayViewDelegate) {
				((MfrmLocalPlayViewDelegate) delegate).onClickFastForward();
			}
	        break;
	    // The current isPlayState is sent first and only then toggled by setVideoPlayState, so the
	    // delegate sees the value from before the click. With no matching delegate, the buttons
	    // keep their look and the flag stays as it is.
	    case R.id.img_remoteplay_videoplay:
	    	if (delegate instanceof MfrmLocalPlayViewDelegate) {
	    		((MfrmLocalPlayViewDelegate) delegate).onClickPlayPause(isPlayState);
	    		setVideoPlayState(isPlayState);
			}
	        break;
	    case R.id.img_bottom_localplay_partscreen:
	    	if (delegate instanceof MfrmLocalPlayViewDelegate) {
	    		((MfrmLocalPlayViewDelegate) delegate).onClickCatchPicture();
			}
	        break;

		}
	}


	/**
	 * Hands the bitmap path and the surface to the popup, along with 0 and a pixel value made of
	 * 50 dp, plus 3/16 of the screen width, plus twice the status-bar height. On a 1080-pixel-wide
	 * screen the middle term is 202, because 3240/16 = 202.5 is truncated.
	 */
	public void showCaptureThumbnaiView(String bmpPath){
		mdlgShowCaptureView.showCaptureView(bmpPath,surfaceView,0, DensityUtil.dip2px(context,50)+ (ScreenUtils.getScreenWidth(context)*3/16)+(ScreenUtils.getStatusHeight(context))*2);
		isShowCapture = true;
	}

	public void hidePopupWindow(){
		mdlgShowCaptureView.hidePopupWindow();
		isShowCapture = false;
	}

	public boolean isPlayState() {
		return isPlayState;
	}

	/**
	 * Fades the surface from fully opaque to transparent over 1000 ms at a linear rate. Fill-after
	 * is off, so the surface returns to full opacity once the fade ends.
	 */
	public void showAnimation(int type) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation disAppearAnimation ;
		disAppearAnimation = new AlphaAnimation(1.0f, 0.0f);
		disAppearAnimation.setDuration(1000);  //设置动画的持续时间
		disAppearAnimation.setFillAfter(false);

		disAppearAnimation.setInterpolator(new LinearInterpolator());
		animationSet.addAnimation(disAppearAnimation);
		surfaceView.startAnimation(animationSet);
	}
	@Override
	public void onClickToShowImageView() {
		if (delegate instanceof MfrmLocalPlayViewDelegate) {
			((MfrmLocalPlayViewDelegate) delegate).onClickToShowImageView();
		}
	}

	private void initPortraitLocalPlayView() {
		localPlayTitleMenuRL = (RelativeLayout) findViewById(R.id.relativelayout_filemanage_localplay_title_menu);
		localplayMiddleView = (RelativeLayout) findViewById(R.id.relativelayout_remoteplay_middle_view);
		stepImgBtn = (ImageButton) findViewById(R.id.img_remoteplay_singleframeremoteplay);
		fastQuickImgBtn = (ImageButton) findViewById(R.id.img_remoteplay_rew);
		fastForwardImgBtn = (ImageButton) findViewById(R.id.img_remoteplay_speed);
		playPauseImgBtn = (ImageButton) findViewById(R.id.img_remoteplay_videoplay);
		localPlayBottomMenuLL = (LinearLayout) findViewById(R.id.linearlayout_filemanage_localplay_bottommenu);
		catchPicureImgBtn = (ImageButton) findViewById(R.id.img_bottom_localplay_partscreen);
	}
	/**
	 * Restyles the controls and stores the opposite of playState in isPlayState. With true,
	 * play/pause gets the pressed drawable, fast reverse and fast forward become clickable, and
	 * single-frame is disabled; false does the reverse.
	 */
	public void setVideoPlayState(boolean playState) {
		if (playState) {//按钮变为暂停或者已暂停
			playPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_press);
			fastQuickImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse);
			fastQuickImgBtn.setClickable(true);
			fastForwardImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastforward);
			fastForwardImgBtn.setClickable(true);
			isPlayState = !playState;
			stepImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_singleframe_unable);
			stepImgBtn.setEnabled(false);
		} else{//变为播放或者已播放
			playPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_normal);
			fastQuickImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse_unable);
			fastQuickImgBtn.setClickable(false);
			fastForwardImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastforward_unable);
			fastForwardImgBtn.setClickable(false);
			isPlayState = !playState;
			stepImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_singleframe);
			stepImgBtn.setEnabled(true);
		}
	}

	/**
	 * Gives play/pause and the two fast buttons the same styling as setVideoPlayState. It leaves
	 * isPlayState and the single-frame button untouched, so the next play/pause click still sends
	 * the old value.
	 */
	public void setVideoPlayBtnState(boolean playState) {
		if (playState) {//按钮变为暂停或者已暂停
			playPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_press);
			fastQuickImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse);
			fastQuickImgBtn.setClickable(true);
			fastForwardImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastforward);
			fastForwardImgBtn.setClickable(true);
		} else{//变为播放或者已播放
			playPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_normal);
			fastQuickImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse_unable);
			fastQuickImgBtn.setClickable(false);
			fastForwardImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastforward_unable);
			fastForwardImgBtn.setClickable(false);
		}
	}

	/**
	 * true greys out the single-frame button and makes it unclickable; false restores its normal
	 * drawable and makes it clickable again.
	 */
	public void setSteppingState(boolean state){
		if (state){
			stepImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_singleframe_unable);
			stepImgBtn.setClickable(false);
		}else {
			stepImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_singleframe);
			stepImgBtn.setClickable(true);
		}
	}

	private void initTimeShaftViews() {
		timeShaft =  (LocalPlayTimeShaftView) findViewById(R.id.localplay_timeshaft);
		layoutTimeShaftBox = (RelativeLayout) findViewById(R.id.linear_localplay_timeshaft_frame_box);
		layoutTimeShaft = (LinearLayout) findViewById(R.id.linear_localplay_timeshaft_root);
		dateText = (TextView) findViewById(R.id.text_localplay_timeshaft_date);
		timeText = (TextView) findViewById(R.id.text_localplay_timeshaft_time);
		// Registers this view, so the timeline's move callbacks arrive at onMoveTimeShaftChange
		// and its finger-up callbacks at onMoveTimeShaftChangeUp.
		timeShaft.setDelegate(this);
		timeShaft.setScaleUnit(72*60);
	}
	@Override
	public void onMoveTimeShaftChangeUp(Calendar timeshaft) {
		if (delegate instanceof MfrmLocalPlayViewDelegate) {
    		((MfrmLocalPlayViewDelegate) delegate).onMoveTimeShaftChange(timeshaft);
		}
	}

	@Override
	public void onMoveTimeShaftChange(Calendar calendarTime) {
		date.setTime(calendarTime.getTimeInMillis());
		dateText.setText(date2DateStr(date));
		timeText.setText(date2timeStr(date));
	}

	/**
	 * One shared Date, reset with setTime on every timeline move instead of allocating a new one.
	 */
	private Date date = new Date();

	private String date2DateStr(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	private String date2timeStr(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * timeShaft is assigned only in initViews, so calls made before that are logged and dropped
	 * instead of throwing.
	 */
	public void updatePlayTime(Calendar calendarTime) {
		if (timeShaft == null) {
			L.e("timeShaft == null");
			return;
		}
		timeShaft.updatePlayTime(calendarTime);
	}

	/**
	 * Uses the same guard as updatePlayTime, then passes the files and the day straight to the
	 * timeline to redraw it.
	 */
	public void refreshTimeShaft(List<HardPlayFile> files,Calendar date) {
		if (timeShaft == null) {
			L.e("timeshaft == nul");
			return;
		}
		timeShaft.refreshTimeShaft(files,date);
	}

	private String[] dateTimeArray;

}
