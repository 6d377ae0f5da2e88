/*
 * Builds the remote playback screen: it inflates one layout, wires its buttons, the split-screen
 * playback area, the time shaft with a 30-day date wheel, and the host/channel list. User actions
 * are forwarded to a MfrmRemotePlayViewDelegate, usually along with the number of the selected
 * screen. Child views report back through the delegate interfaces this class implements, and each
 * callback becomes either a delegate call or a layout change here. The play, sound, record, cloud
 * and list-open flags live in fields and are flipped before the delegate is told, so the button
 * images depend on those flags staying in step. toLandView and toPortView move the time shaft, its
 * header and the date wheel between the portrait containers and the landscape control frame.
 */
package com.mobile.widget.easy7.device.remoteplay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.HardPlayFile;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.DatePickWheelViewUtil;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.device.video.MdlgShowCaptureView;
import com.mobile.wiget.util.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Most handlers cast the inherited delegate to MfrmRemotePlayViewDelegate. Some of them check
 * instanceof first and some do not, so every path that casts directly needs that delegate type set
 * before it runs.
 */
public class MfrmRemotePlayView extends BaseView implements TimeShaftView.TimeShaftViewDelegate,
PlaybackScreenView.PlaybackScreenViewDelegate, HostChannelSelectView.HostChannelSelectViewDelegate, DatePickWheelViewUtil.OnWheelScrollListener, HorRemotePlayView.HorRemotePlayViewDelegate, MdlgRemoteSettingStreamView.MfrmRemoteSettingStreamViewDelegate, MdlgShowCaptureView.MdlgShowPictureViewDelegate {

	/**
	 * Mirrors the sound button. Clicks flip it before onClickSound is sent, and setSoundViewState
	 * overwrites it with the state the caller reports.
	 */
	private boolean isSoundState = false;
	/**
	 * Flipped on each landscape record tap and passed to onClickRecord. Nothing here rolls it
	 * back.
	 */
	private boolean isRecordState = false;
	/**
	 * After a successful play/pause exchange, true means the paused look is shown. The value is
	 * handed to onClickPlayPause on the next tap; see showRemotePlayVideoPlay for the trace.
	 */
	private boolean isPlayState = false;

	/**
	 * Tracks whether the host/channel list is open. The device-list button uses it to choose
	 * between hide and show, and several methods flip it rather than set it.
	 */
	protected boolean isDeviceLayoutState;
	protected boolean isStorageTypeLayoutState;

	protected ImageButton stepImgBtn;
	protected ImageButton fastQuickImgBtn;
	protected ImageButton fastForwardImgBtn;
	protected ImageButton playPauseImgBtn;
	protected LinearLayout replayDeviceListLL;
	protected ImageButton hostChannelListImgBtn;
	protected LinearLayout hostChannelListBtnLl;
	protected ImageButton soundImgBtn;
	protected ImageButton catchPicureImgBtn;
	protected ImageButton cloudImgBtn;
	protected ImageView foldImg;
	protected LinearLayout layoutTimeShaft;
	protected RelativeLayout layoutTimeShaftBox;
	protected PlaybackScreenView playbackScreenView;
	protected StorageTypeSelectView storageTypeSelectView;
	protected HostChannelSelectView hostChannelSelectView;
	protected TimeShaftView timeShaft;
	protected AttributeSet attrs;
	protected LinearLayout remotePlayHorRightLL;
	protected HorRemotePlayCtrlFrame horCtrlFrame;
	protected RelativeLayout remotePlayHorButtoLayout;
	protected HorRemotePlayView horRemotePlayView;
	/**
	 * The frame's right suspend view. initHorRemotePlayCtrlFrame gives it an id so that
	 * onClickListener can route its clicks to picture capture.
	 */
	protected ImageView imageView;
	public CircleProgressBarView circleProgressBarView;

	private RelativeLayout remotePlayTitleMenuRL;
	private LinearLayout remotePlayBottomMenuLL;
	private RelativeLayout remoteplayMiddleView;

	private ImageButton imgOnePartscreen;
	private ImageButton imgFourPartscreen;
	private TextView titleTxt;
	private RelativeLayout deleteChennalRL;

	protected DatePickWheelViewUtil dateViewPickWheel;
	private DatePickWheelViewUtil.ArrayWheelAdapter<String> dateViewAdapter;
	/**
	 * Thirty "year-month-day" strings without zero padding, newest first. onScrollingFinished
	 * reads the entry at the wheel's current index from here.
	 */
	private String[] dateTimeArray;
	private RelativeLayout dateViewPickWheelBoxRl;

	private MdlgRemoteSettingStreamView mdlgRemoteSettingStreamView;
	private MdlgShowCaptureView mdlgShowCaptureView;

	private TextView dateText;
	private TextView timeText;
	/**
	 * Reused holder for the time shaft position on every drag update, so no new Date is made per
	 * update.
	 */
	private Date date=new Date();

	private List<Host> hosts;
	private ImageView backComeImg;
	private ImageView backImg;

	/**
	 * False gives local playback, true gives cloud playback. It becomes the cloudstatus value 1 or
	 * 0 sent with onClickStartPlay, and it picks the title and icon in initPlaybackType.
	 */
	private boolean isCloudPlayback;
	/**
	 * True while the capture thumbnail popup is shown. setCaptureView only repositions the popup
	 * when this is set.
	 */
	private boolean isShowCapture = false;

	/**
	 * Codes accepted by setMiddleRemotePlayView. Any other value leaves the buttons untouched.
	 */
	private final int  playVideo = 1;
	private final int  stopVideo = 2;
	private final int  noVideo = 0;

	public MfrmRemotePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
	}

	@Override
	protected void setInflate() {
		// Inflates with this view as the root, so the findViewById calls in initViews search the
		// inflated layout.
		this.view = LayoutInflater.from(context).inflate(R.layout.activity_remoteplay,
				this);
	}

	/**
	 * A null list is logged and ignored, so the previously stored hosts and the channel view stay
	 * as they were.
	 */
	public void initHostData(List<Host> hosts) {
		if (hosts == null) {
			L.e("hosts == null");
			return;
		}
		this.hosts = hosts;
		this.hostChannelSelectView.initHostData(hosts);
	}


	/**
	 * Swaps the two title icons so that only backImg is shown. Both icons end up calling
	 * onClickMenu through onClickListener.
	 */
	public void setScpsTitleView() {
		this.backComeImg.setVisibility(GONE);
		this.backImg.setVisibility(VISIBLE);
	}

	/**
	 * Order matters here: isCloudPlayback is reset before initBottomRemotePlayView copies it, and
	 * initPlaybackType needs the horRemotePlayView created in initHorRemotePlayCtrlFrame.
	 * addListener also dereferences fields set here, so it only works after this method has run.
	 */
	@Override
	protected void initViews() {
		this.isCloudPlayback = false;
		this.imgOnePartscreen = (ImageButton)findViewById(R.id.img_relativelay_title_onepartscreen);
		this.imgFourPartscreen = (ImageButton)findViewById(R.id.img_relativelay_title_fourpartscreen);
		this.cloudImgBtn = (ImageButton)findViewById(R.id.imgbtn_relativelay_title_cloud);
		this.titleTxt = (TextView)findViewById(R.id.txt_relativelay_title_menu);
		this.deleteChennalRL = (RelativeLayout)findViewById(R.id.title);
		this.backComeImg = (ImageView) findViewById(R.id.img_relativelay_title_menu);
		this.backImg = (ImageView) findViewById(R.id.img_relativelay_title_back);
		this.circleProgressBarView = (CircleProgressBarView)findViewById(R.id.circleProgressBarView);
		initMiddleRemotePlayView();
		initBottomRemotePlayView();
		initPlaybackScreenView();
		initTimeShaftViews();
		initHorRemotePlayCtrlFrame();
		initPlaybackType();
		this.remotePlayTitleMenuRL = (RelativeLayout) findViewById(R.id.relativelayout_title_menu);
		this.remotePlayBottomMenuLL = (LinearLayout) findViewById(
				R.id.linearlayout_include_remoteplay_bottommenu);
		this.remoteplayMiddleView = (RelativeLayout) findViewById(
				R.id.relativelayout_remoteplay_middle_view);
		// Both popups are created at the end. toLandView, toPortView and the capture methods rely
		// on them being non-null.
		mdlgRemoteSettingStreamView = new MdlgRemoteSettingStreamView(context);
		mdlgRemoteSettingStreamView.setDelegate(this);
		this.mdlgShowCaptureView = new MdlgShowCaptureView(context);
		mdlgShowCaptureView.setDelegate(this);
	}

	/**
	 * Reflects isCloudPlayback in three places at once: the title text, the cloud button icon and
	 * the landscape panel. onClickCloudStatus calls it after each flip.
	 */
	private void initPlaybackType() {
		if(isCloudPlayback){
			this.titleTxt.setText(getResources().getString(R.string.device_remoteplay_cloud_storage_playback_title));
			this.cloudImgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_cloud_playback));
		}else{
			this.titleTxt.setText(getResources().getString(R.string.device_remoteplay_title));
			this.cloudImgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_local_playback));
		}
		this.horRemotePlayView.setCloudImageStatus(isCloudPlayback);
	}

	protected void initHorRemotePlayCtrlFrame() {
		this.horCtrlFrame = (HorRemotePlayCtrlFrame) findViewById(R.id.layout_hor_frame);
		this.replayDeviceListLL = (LinearLayout) findViewById(R.id.linearLayout_remoteplay_deviceview);
		this.horRemotePlayView = new HorRemotePlayView(context);
		// The frame displays horRemotePlayView. That view reports landscape button taps back here
		// through HorRemotePlayViewDelegate.
		this.horCtrlFrame.setAdapter(horRemotePlayView);
		this.horRemotePlayView.setHorRemotePlayViewDelegate(this);
		// Raised so the landscape control frame draws above its sibling views.
		this.horCtrlFrame.bringToFront();
		this.remotePlayHorRightLL = (LinearLayout) findViewById(R.id.linear_remoteplay_hor_right);
		this.imageView = horCtrlFrame.getRightSuspendView();
		imageView.setId(R.id.remote_play_imgview_id);
		imageView.setBackgroundResource(R.drawable.videoplay_hor_catpicture_selector);
		this.remotePlayHorButtoLayout = (RelativeLayout) findViewById(R.id.relativelayout_remoteplay_hor_bottom_view);
	}

	public void showAnimation(int index){
		// Indexes outside 0 to 15 are dropped silently; 16 is the largest split this range allows
		// for.
		if((index>=0)&&(index<16)){
			this.playbackScreenView.showAnimation(index);
		}
	}

	/**
	 * Portrait is taken to mean screen width below screen height. Portrait places the popup at x 0
	 * and y = dip2px(50) + width*3/16 + 2*statusHeight; with a width of 1080 the middle term is
	 * 3240/16 = 202 in integer math. Landscape uses x = dip2px(70) and y = height/4 +
	 * statusHeight, so a height of 1080 gives 270 plus the status bar.
	 */
	public void showCaptureThumbnaiView(String capturePath){
		if (ScreenUtils.getScreenWidth(context) < ScreenUtils
				.getScreenHeight(context)) { 
			mdlgShowCaptureView.showCaptureView(capturePath,
					this.playbackScreenView, 0,
					(DensityUtil.dip2px(context, 50))
					+ ScreenUtils.getScreenWidth(context) * 3 / 16
					+ ScreenUtils.getStatusHeight(context) * 2);
		} else {
			mdlgShowCaptureView.showCaptureView(capturePath,
					this.playbackScreenView,
					DensityUtil.dip2px(context, 70),
					ScreenUtils.getScreenHeight(context) / 4
					+ ScreenUtils.getStatusHeight(context));
		}
		isShowCapture = true;
	}
	
	/**
	 * Repeats the placement math of showCaptureThumbnaiView, but only while the popup is shown.
	 * Both orientation switches call it, so the thumbnail follows a rotation.
	 */
	public void setCaptureView(){
		if(isShowCapture){
			if (ScreenUtils.getScreenWidth(context) < ScreenUtils
					.getScreenHeight(context))  {
				mdlgShowCaptureView.setCaptureSize(this.playbackScreenView,0,(DensityUtil.dip2px(context, 50))
						+ ScreenUtils.getScreenWidth(context) * 3 / 16
						+ ScreenUtils.getStatusHeight(context) * 2);
			} else {
				mdlgShowCaptureView.setCaptureSize(this.playbackScreenView, DensityUtil.dip2px(context, 70), ScreenUtils
						.getScreenHeight(context) / 4
						+ ScreenUtils.getStatusHeight(context));
			}
		}
	}

	/**
	 * Clears isShowCapture so that later rotations no longer try to reposition a closed popup.
	 */
	public void hidePopupWindow(){
		mdlgShowCaptureView.hidePopupWindow();
		isShowCapture = false;
	}

	@Override
	protected void addListener() {
		// Every listener here goes to onClickListener. setAlarmRemotePlayView and
		// setRemotePlayView later replace the one on backComeImg.
		this.backComeImg.setOnClickListener(this);
		this.backImg.setOnClickListener(this);
		this.stepImgBtn.setOnClickListener(this);
		this.fastQuickImgBtn.setOnClickListener(this);
		this.fastForwardImgBtn.setOnClickListener(this);
		this.playPauseImgBtn.setOnClickListener(this);
		this.hostChannelListImgBtn.setOnClickListener(this);
		this.catchPicureImgBtn.setOnClickListener(this);
		this.soundImgBtn.setOnClickListener(this);
		this.imgOnePartscreen.setOnClickListener(this);
		this.imgFourPartscreen.setOnClickListener(this);
		this.cloudImgBtn.setOnClickListener(this);
		this.layoutTimeShaft.setOnClickListener(this);
		this.imageView.setOnClickListener(this);
	}

	/**
	 * Only the drawable differs between the branches. Both sync the landscape panel and store the
	 * reported state, so the next tap toggles from this state.
	 */
	public void setSoundViewState(boolean task) {
		if(task){
			this.soundImgBtn.setBackgroundResource(R.drawable.video_img_sound_press);
			horRemotePlayView.setSoundState(task);
			isSoundState = task;
		}else{
			this.soundImgBtn.setBackgroundResource(R.drawable.video_img_sound_normal);
			horRemotePlayView.setSoundState(task);
			isSoundState = task;
		}
	}

	public void setIsControlTimeShaft(boolean is){
		this.timeShaft.setIsOpen(is);
	}

	public void setTimeShaftScaleUnit(int unit){
		this.timeShaft.setScaleUnit(unit);
	}

	private void initTimeShaftViews() {
		this.timeShaft = (TimeShaftView) findViewById(R.id.timeshaft);
		this.layoutTimeShaftBox = (RelativeLayout) findViewById(R.id.linear_remoteplay_timeshaft_frame_box);
		this.layoutTimeShaft = (LinearLayout) findViewById(R.id.linear_remoteplay_timeshaft_root);
		this.foldImg = (ImageView) findViewById(R.id.img_remoteplay_timeshaft_fold);
		this.dateText = (TextView)findViewById(R.id.text_remoteplay_timeshaft_date);
		this.timeText = (TextView)findViewById(R.id.text_remoteplay_timeshaft_time);
		this.timeShaft.setDelegate(this);
		this.dateViewPickWheelBoxRl = (RelativeLayout)findViewById(R.id.layout_dateview_remoteplay_timeshaft_box);
		this.dateViewPickWheel = (DatePickWheelViewUtil)findViewById(R.id.dateview_remoteplay_timeshaft_pick);
		Calendar calendar = Calendar.getInstance();
		// Item 0 is today and item 29 is 29 days earlier. Calendar.add steps back across month and
		// year ends correctly, and MONTH gets +1 because Calendar counts months from 0.
		dateTimeArray = new String[30];
		for(int i=0;i<30;i++){
			dateTimeArray[i]=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE);
			calendar.add(Calendar.DATE, -1);
		}
		// ArrayWheelAdapter is an inner class of the wheel, so it is built with the wheel instance
		// as its outer object.
		dateViewAdapter = dateViewPickWheel.new ArrayWheelAdapter<String>(context,dateTimeArray);
		this.dateViewPickWheel.setViewAdapter(dateViewAdapter);
		setDefaultItem();
		// The wheel starts hidden. A tap on the time shaft header shows or hides it, and this
		// object listens for the end of a scroll.
		this.dateViewPickWheel.setVisibility(View.GONE);
		this.dateViewPickWheel.addScrollingListener(this);
	}

	/**
	 * Selects today's entry. The setting is public so callers can reset the wheel after a change.
	 */
	public void setDefaultItem(){
		this.dateViewPickWheel.setCurrentItem(0);
	}

	private void initMiddleRemotePlayView() {
		this.stepImgBtn = (ImageButton) findViewById(R.id.img_remoteplay_singleframeremoteplay);
		this.fastQuickImgBtn = (ImageButton) findViewById(R.id.img_remoteplay_rew);
		this.fastForwardImgBtn = (ImageButton) findViewById(R.id.img_remoteplay_speed);
		this.playPauseImgBtn = (ImageButton) findViewById(R.id.img_remoteplay_videoplay);
	}

	/**
	 * 0 greys out the controls, 1 enables them for playback, and 2 shows the paused state through
	 * setVideoPlayState(false).
	 */
	public void setMiddleRemotePlayView(int playStatus){
		switch(playStatus){
		case noVideo:
			setButtonBackgroundStatusClose();
			break;
		case playVideo:
			setButtonBackgroundStatusOpen();
			break;
		case stopVideo:
			setVideoPlayState(false);
			break;
		}
	}

	private void initBottomRemotePlayView() {
		// This list view is not part of the inflated layout. showDeviceListView or
		// showRomotePlayHorRightMenu attach it to one container at a time.
		this.hostChannelSelectView = new HostChannelSelectView(context, attrs);
		this.hostChannelSelectView.setDelegate(this);
		this.hostChannelSelectView.setCloudPlayback(isCloudPlayback);
		this.hostChannelListBtnLl = (LinearLayout) findViewById(R.id.ll_bottom_remoteplay_devicelist);
		this.hostChannelListImgBtn = (ImageButton) findViewById(R.id.img_bottom_remoteplay_devicelist);
		this.catchPicureImgBtn = (ImageButton) findViewById(R.id.img_bottom_remoteplay_partscreen);
		this.soundImgBtn = (ImageButton) findViewById(R.id.img_bottom_remoteplay_sound);
	}

	public void initPlaybackScreenView() {
		this.playbackScreenView = (PlaybackScreenView) findViewById(R.id.devie_remote_playscreen);
		// Portrait playback area is 4:3 at full width. A width of 1080 gives 1080 by 810.
		this.playbackScreenView.setScreenViewLayout(
				ScreenUtils.getScreenWidth(context),
				ScreenUtils.getScreenWidth(context)*3/4);
		this.playbackScreenView.setDelegate(this);
	}

	/**
	 * The device list is hidden and its flag cleared because landscape shows the list in the
	 * right-side container instead.
	 */
	public void toLandView(){
		this.replayDeviceListLL.setVisibility(View.GONE);
		this.isDeviceLayoutState = false;
		this.horCtrlFrame.setVisibility(View.VISIBLE);
		this.horCtrlFrame.onUse();
		this.remotePlayTitleMenuRL.setVisibility(View.GONE);
		this.remotePlayBottomMenuLL.setVisibility(View.GONE);
		this.remoteplayMiddleView.setVisibility(View.GONE);
		this.timeShaft.setVisibility(View.VISIBLE);
		// Each moved view is removed from its portrait parent before the frame receives it,
		// because an Android view can only have one parent.
		this.layoutTimeShaftBox.removeView(this.layoutTimeShaft);
		this.remoteplayMiddleView.removeView(this.timeShaft);
		this.dateViewPickWheelBoxRl.removeView(this.dateViewPickWheel);
		this.horCtrlFrame.clearTimeShaftLeftView();
		this.horCtrlFrame.clearTimeShaftRightView();
		this.horCtrlFrame.clearDatePickLeftView();
		this.horCtrlFrame.resetTimeShaftLeftView(layoutTimeShaft);
		this.horCtrlFrame.resetTimeShaftRightView(timeShaft);
		this.horCtrlFrame.resetDatePickLeftView(this.dateViewPickWheel);
		// Landscape lets the playback area take the whole screen.
		this.playbackScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
		this.playbackScreenView.changeFullScreenLevitation(false);
		mdlgRemoteSettingStreamView.dissMissStream();
		setCaptureView();
	}

	/**
	 * The timeShaft is hidden when the device list is anything other than GONE, since the list
	 * takes its place in portrait.
	 */
	public void toPortView(){
		this.remotePlayHorRightLL.setVisibility(View.GONE);
		this.horCtrlFrame.setVisibility(View.GONE);
		horCtrlFrame.setFrameUnlock();
		this.remotePlayTitleMenuRL.setVisibility(View.VISIBLE);
		this.remotePlayBottomMenuLL.setVisibility(View.VISIBLE);
		this.remoteplayMiddleView.setVisibility(View.VISIBLE);
		if(this.replayDeviceListLL.getVisibility()!= View.GONE){
			this.timeShaft.setVisibility(View.GONE);
		}
		this.playbackScreenView.setScreenViewLayout(
				ScreenUtils.getScreenWidth(context),
				ScreenUtils.getScreenWidth(context)*3/4);
		// Upright the full-screen button shows again (landscape hides it with the side list closed).
		this.playbackScreenView.changeFullScreenLevitation(true);
		// Remove-then-add for each view puts it back in its portrait parent exactly once.
		// removeView does nothing for a view that is not a child, and addView would throw if the
		// view still had a parent.
		this.horCtrlFrame.clearTimeShaftLeftView();
		this.horCtrlFrame.clearTimeShaftRightView();
		this.horCtrlFrame.clearDatePickLeftView();
		this.layoutTimeShaftBox.removeView(this.layoutTimeShaft);
		this.layoutTimeShaftBox.addView(this.layoutTimeShaft);
		layoutTimeShaftBox.setVisibility(View.VISIBLE);
		this.remoteplayMiddleView.removeView(this.timeShaft);
		this.remoteplayMiddleView.addView(this.timeShaft);
		this.dateViewPickWheelBoxRl.removeView(this.dateViewPickWheel);
		this.dateViewPickWheelBoxRl.addView(this.dateViewPickWheel);
		// Any open stream popup is closed on rotation in both directions, and the capture popup is
		// moved to the new geometry.
		mdlgRemoteSettingStreamView.dissMissStream();
		setCaptureView();
	}

	@Override
	protected void onClickListener(View v) {
		if (v.getId() == R.id.img_remoteplay_singleframeremoteplay) {
			this.onClickStep();
		} else if (v.getId() == R.id.img_remoteplay_rew) {
			this.onClickFastBack();
		} else if (v.getId() == R.id.img_remoteplay_speed) {
			this.onClickFastForward();
		} else if (v.getId() == R.id.img_remoteplay_videoplay) {
			if(this.delegate instanceof MfrmRemotePlayViewDelegate){
				this.showRemotePlayVideoPlay();
			}
		} else if (v.getId() == R.id.img_bottom_remoteplay_devicelist) {
			if(this.isDeviceLayoutState){
				this.hideDeviceListView();
			}else{
				this.showDeviceListView();
			}
		} else if (v.getId() == R.id.img_bottom_remoteplay_partscreen) {
			if(this.delegate instanceof MfrmRemotePlayViewDelegate){
				((MfrmRemotePlayViewDelegate) this.delegate).onClickCatchPicture(this.playbackScreenView.getCurSelectScreenNum());
			}
		} else if (v.getId() == R.id.img_bottom_remoteplay_sound) {
			// The flag is flipped first and the new value is sent. The icon changes only when the
			// caller answers through setSoundViewState.
			isSoundState = (isSoundState?false:true);
			if (this.delegate instanceof MfrmRemotePlayViewDelegate){
				((MfrmRemotePlayViewDelegate) this.delegate).onClickSound(isSoundState,this.playbackScreenView.getCurSelectScreenNum());
			}
		}else if(v.getId() == R.id.img_relativelay_title_onepartscreen){
			// A one-screen tap while one screen is already shown does nothing, so the delegate is
			// not told twice.
			if(this.playbackScreenView.getScreenCount() != 1){
				this.playbackScreenView.setScreenNum(1);
				this.onDoubleClickScreenView(1, this.playbackScreenView.getCurSelectScreenNum());
			}
		}else if(v.getId() == R.id.img_relativelay_title_fourpartscreen){
			if(this.playbackScreenView.getScreenCount() == 4)	return;
			if(((MfrmRemotePlayViewDelegate)this.delegate).isAlarmPlay()){
				return;
			}
			this.playbackScreenView.setScreenNum(4);
			this.onDoubleClickScreenView(4, this.playbackScreenView.getCurSelectScreenNum());
		}else if(v.getId() == R.id.linear_remoteplay_timeshaft_root){
			// The fold image shows light while the wheel is hidden and deep while it is shown,
			// matching hideDeviceListView, which resets it to light.
			if(this.dateViewPickWheel.getVisibility() == View.VISIBLE){
				this.dateViewPickWheel.setVisibility(View.GONE);
				this.foldImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.remoteplay_timeshaft_light_bg));
			}else{
				this.foldImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.remoteplay_timeshaft_deep_bg));
				this.dateViewPickWheel.setVisibility(View.VISIBLE);
			}
		}else if (v.getId() == R.id.remote_play_imgview_id) {
			if (this.delegate instanceof MfrmRemotePlayViewDelegate) {
				((MfrmRemotePlayViewDelegate) this.delegate).onClickCatchPicture(this.playbackScreenView.getCurSelectScreenNum());
			}
		}else if(v.getId() == R.id.imgbtn_relativelay_title_cloud){
			onClickCloudStatus();
		}else if(v.getId() == R.id.img_relativelay_title_menu){
			if(this.delegate instanceof MfrmRemotePlayViewDelegate){
				((MfrmRemotePlayViewDelegate) this.delegate).onClickMenu();
			}
		}else if (v.getId() == R.id.img_relativelay_title_back) {
			if(this.delegate instanceof MfrmRemotePlayViewDelegate){
				((MfrmRemotePlayViewDelegate) this.delegate).onClickMenu();
			}
		}
	}

	@Override
	public void onDoubleClickScreenView(int screenCount, int screenNum) {
		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			((MfrmRemotePlayViewDelegate) this.delegate).onDoubleClickScreenView(screenCount, screenNum);
		}
	}

	/**
	 * Passes the selected screen. The boolean the delegate returns is not used here; the same
	 * holds for the two fast-play helpers.
	 */
	private void onClickStep(){
		((MfrmRemotePlayViewDelegate) this.delegate).onClickStepping(this.playbackScreenView.getCurSelectScreenNum());
	}

	private void onClickFastBack(){
		((MfrmRemotePlayViewDelegate) this.delegate).onClickFastBack(this.playbackScreenView.getCurSelectScreenNum());
	}

	@Override
	public void onClickHostItem(Host host) {
		// A null host is logged and not forwarded.
		if(host == null){
			L.e("host == null");
			return;
		}
		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			((MfrmRemotePlayViewDelegate) this.delegate).onClickHostItem(host);
		}
	}

	public void onClickFastForward(){
		((MfrmRemotePlayViewDelegate) this.delegate).onClickFastForward(this.playbackScreenView.getCurSelectScreenNum());
	}

	/**
	 * Starts true so that the first opening of the list shows its default content.
	 * initChannelListView clears it so the default does not replace a host chosen by the caller.
	 */
	private boolean isFirstSelectHost = true;
	public void showDeviceListView(){
		// Alarm playback cannot switch video, so a toast is shown and the list stays closed.
		if(((MfrmRemotePlayViewDelegate)this.delegate).isAlarmPlay()){
			T.showShort(context, R.string.device_videoplay_nonsupport_alarm_change_video);
			return;
		}
		// Both containers are emptied so that hostChannelSelectView has no parent when it is
		// added.
		this.replayDeviceListLL.removeAllViews();
		this.remotePlayHorRightLL.removeAllViews();
		this.replayDeviceListLL.addView(this.hostChannelSelectView);
		if(isFirstSelectHost){
			isFirstSelectHost = false;
			hostChannelSelectView.showDefault();
		}

		// Flips rather than sets the flag. The device-list button only calls this while the flag
		// is false, so that path leaves it true.
		this.isDeviceLayoutState = (this.isDeviceLayoutState?false:true);
		this.isStorageTypeLayoutState = (this.isStorageTypeLayoutState?false:true);
		this.replayDeviceListLL.setVisibility(View.VISIBLE);
		this.timeShaft.setVisibility(View.GONE);
		this.dateViewPickWheel.setVisibility(View.GONE);
		this.layoutTimeShaftBox.setVisibility(View.GONE);
		this.hostChannelListImgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.remoteplay_btn_hostlist_press));
		this.hostChannelSelectView.setUpdate(true);
	}

	@Override
	public void onClickItemsChannelName(Host host, Channel entity) {
		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			int cloudstatus = isCloudPlayback?1:0;
			Calendar calendar = Calendar.getInstance();
			((MfrmRemotePlayViewDelegate)this.delegate).onClickStartPlay(this.playbackScreenView.getCurSelectScreenNum(), host, entity,
					this.playbackScreenView.getCurSurfaceView(),cloudstatus, calendar,0);
		}
	}

	@Override
	public void hideDeviceListView(){
		if (ScreenUtils.getScreenWidth(context) > ScreenUtils
				.getScreenHeight(context)) {
			this.remotePlayHorRightLL.removeAllViews();
			this.remotePlayHorRightLL.setVisibility(View.GONE);
			this.isDeviceLayoutState = false;
			playbackScreenView.changeFullScreenLevitation(false);
			this.horCtrlFrame.setFrameUnlock();
			this.playbackScreenView.setScreenViewLayout(
					ScreenUtils.getScreenWidth(context),
					ScreenUtils.getScreenHeight(context));
		}else{
			this.replayDeviceListLL.removeAllViews();
			this.replayDeviceListLL.setVisibility(View.GONE);
			this.isDeviceLayoutState = (this.isDeviceLayoutState?false:true);
			this.timeShaft.setVisibility(View.VISIBLE);
			this.layoutTimeShaft.setVisibility(View.VISIBLE);
			this.layoutTimeShaftBox.setVisibility(View.VISIBLE);
			this.hostChannelListImgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_btn_hostlist_press));
			this.foldImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.remoteplay_timeshaft_light_bg));
		}
	}

	public void setChannelViewState(Channel entity,boolean task) {
		if (hostChannelSelectView != null && entity != null) {
			hostChannelSelectView.setChannelViewState(entity,task);
		}
	}

	public void setPlayStatus(int screenNum,int status,String channelName) {
		if(this.playbackScreenView!=null){
			this.playbackScreenView.setPlayStatus(screenNum,status,channelName);
		}
	}

	public void setPlayChannelText(int screenNum,String channelName) {
		if(this.playbackScreenView!=null){
			this.playbackScreenView.setPlayChannelText(screenNum,channelName);
		}
	}

	/**
	 * Unlike the setters above, this has no null guard, so it requires initViews to have run.
	 */
	public int getPlayStatus(int screenNum) {
		return this.playbackScreenView.getPlayStatus(screenNum);
	}

	@Override
	public void updateChannelLayout() {
		this.hostChannelSelectView.updateChannelLayout();
	}

	/**
	 * Marks the first-open default as done so that a later showDeviceListView keeps this host's
	 * channels.
	 */
	public void initChannelListView(Host host){
		this.isFirstSelectHost = false;
		this.hostChannelSelectView.initChannelListView(host);
	}

	@Override
	public void showRomotePlayHorRightMenu() {
		if(((MfrmRemotePlayViewDelegate)this.delegate).isAlarmPlay()){
			T.showShort(context, R.string.device_videoplay_nonsupport_alarm_change_video);
			return;
		}
		horCtrlFrame.setFrameLockOnHide();
		this.replayDeviceListLL.removeAllViews();
		this.remotePlayHorRightLL.removeAllViews();
		this.remotePlayHorRightLL.addView(hostChannelSelectView);
		if(isFirstSelectHost){
			isFirstSelectHost = false;
			hostChannelSelectView.showDefault();

		}
		this.isDeviceLayoutState = (this.isDeviceLayoutState?false:true);
		this.remotePlayHorRightLL.setVisibility(View.VISIBLE);
		this.playbackScreenView.setScreenViewLayout(
				ScreenUtils.getScreenWidth(context)*2/3,
				ScreenUtils.getScreenHeight(context));
		this.playbackScreenView.changeFullScreenLevitation(true);
		horRemotePlayView.setUpdate(true);
	}

	@Override
	public void OnClickSetStream() {
		// The date wheel is hidden first so it does not sit over the stream popup.
		dateViewPickWheel.setVisibility(View.GONE);
		// The popup only opens when getVideoplayOnline() is non-zero. With a width of 1920 the
		// arguments are 640 and 1280, and the last one is the negative height of the bottom bar.
		if(playbackScreenView.getVideoplayOnline() != 0){
			mdlgRemoteSettingStreamView.showStream(this.remotePlayHorButtoLayout, ScreenUtils.getScreenHeight(context),ScreenUtils.getScreenWidth(context)/3,
					ScreenUtils.getScreenWidth(context)*2/3,-this.remotePlayHorButtoLayout.getHeight());
			mdlgRemoteSettingStreamView.setTextHighlighting(((MfrmRemotePlayViewDelegate) this.delegate).getCurrentIndexStreamType(this.playbackScreenView.getCurSelectScreenNum()));
		}
	}

	/**
	 * Both time shaft methods log and return if called before initViews has found the time shaft.
	 */
	public void updatePlayTime(Calendar calendar){
		if(timeShaft == null){
			L.e("timeShaft == null");
			return;
		}
		timeShaft.updatePlayTime(calendar);
	}

	public void refreshTimeShaft(List<HardPlayFile> entity, Calendar calendar){
		if(timeShaft == null){
			L.e("timeshaft == nul");
			return;
		}
		timeShaft.refreshTimeShaft(entity, calendar);
	}

	public void setButtonBackgroundStatusOpen(){
		// playing: the next tap of play/pause pauses
		isPlayState = false;
		this.stepImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_singleframe_normal);
		this.stepImgBtn.setEnabled(true);
		this.fastQuickImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse_normal);
		this.fastQuickImgBtn.setEnabled(true);
		this.fastForwardImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastforward_normal);
		this.fastForwardImgBtn.setEnabled(true);
		this.playPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_press);
		horRemotePlayView.setButtonBackgroundStatusOpen();
	}

	/**
	 * Shows every control with its unable drawable and mirrors this on the landscape panel.
	 * isPlayState is left as it was.
	 */
	public void setButtonBackgroundStatusClose(){
		this.stepImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_singleframe_unable);
		this.stepImgBtn.setEnabled(true);
		this.fastQuickImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse_unable);
		this.fastQuickImgBtn.setEnabled(true);
		this.fastForwardImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastforward_unable);
		this.fastForwardImgBtn.setEnabled(true);
		this.playPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_unable);
		horRemotePlayView.setButtonBackgroundStatusClose();
	}

	/**
	 * After a single-frame step the state always ends up paused: the flag is true, fast reverse
	 * and fast forward are disabled, and play shows its normal image.
	 */
	public void onClickStepSetVideoPlayState(){
		if(!isPlayState){
			isPlayState = (isPlayState?false:true);
		}
		this.fastQuickImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse_unable);
		this.fastQuickImgBtn.setEnabled(false);
		this.fastForwardImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastforward_unable);
		this.fastForwardImgBtn.setEnabled(false);
		this.playPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_normal);
	}

	/**
	 * The flag is stored inverted: task true shows the playing look and sets isPlayState to false,
	 * so the next tap sends true. Paused keeps the step button enabled but disables both fast
	 * buttons.
	 */
	public void setVideoPlayState(boolean task){
		isPlayState = !(task);
		if(task){
			this.playPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_press);
			horRemotePlayView.setVideoPlayState(task);
			this.fastQuickImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse);
			this.fastQuickImgBtn.setEnabled(true);
			this.fastForwardImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastforward);
			this.fastForwardImgBtn.setEnabled(true);
			this.stepImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_singleframe_normal);
			this.stepImgBtn.setEnabled(true);
		}else{
			this.playPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_normal);
			horRemotePlayView.setVideoPlayState(task);
			this.fastQuickImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastreverse_unable);
			this.fastQuickImgBtn.setEnabled(false);
			this.fastForwardImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_fastforward_unable);
			this.fastForwardImgBtn.setEnabled(false);
			this.stepImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_singleframe);
			this.stepImgBtn.setEnabled(true);
		}
	}

	@Override
	public void showRemotePlayHorHardwarDecode() {

	}

	public SurfaceView getCurSurfaceView(){
		return this.playbackScreenView.getCurSurfaceView();
	}

	public SurfaceView getCurSurfaceView(int screenNum){
		return this.playbackScreenView.getCurSurfaceView(screenNum);
	}


	/**
	 * Callbacks the hosting controller implements. onClickPlayPause's return value decides whether
	 * the new play state is kept here. The other boolean returns are not read by this class.
	 */
	public static interface MfrmRemotePlayViewDelegate{

		public int getCurrentIndexStreamType(int curIndex);
		
		public void onClickBack();
		public boolean onClickStepping(int screenNum);
		public boolean onClickFastBack(int screenNum);
		public boolean onClickFastForward(int screenNum);
		public void onClickHostItem(Host host);
		public void onClickHostChannelSelect();
		public int[] getHostChannelsCloudEnable(Host host);
		public void onClickStartPlay(int screenNum,Host host,Channel entity,SurfaceView surfaceView,int cloudstatus,Calendar calendar,int streamType);
		public void onClickScreenView(int screenNum);
		public void onClickRecord(boolean task,int screenNum);
		public boolean onClickPlayPause(boolean task,int screenNum);
		public void onClickDatePickWheelView(Calendar calendar,int screenNum);
		public void onDoubleClickScreenView(int screenCount, int screenNum);
		public void onClickSound(boolean task,int screenNum);
		public boolean isAlarmPlay();
		public void onMoveUpDestroy(int screenNum);
		public void onMoveChangeScreenView(int lastScreenNum,int screenNum);
		public void onClickRemotePlayHorBack();
		public void onMoveTimeShaftChange(Calendar calendar,int screenNum);
		public void onClickFullScreen();
		public void onClickSplitScreen(int screenCount);
		public void onClickSettingStream(int screenNum,SurfaceView plackSurfaceView,int type);
		//MENU按钮回调
		public void onClickChangeToVideoPlay();
		public void onClickMenu();
		public void onClickCatchPicture(int screenNum);

		public void onClickToShowImageView();
		public void setStorageType(int storageType);
	}

	@Override
	public void onScrollingStarted(DatePickWheelViewUtil wheel) {

	}

	@Override
	public void onMoveUpDestroy(int lastScreenNum,int screenNum) {
		switch (lastScreenNum) {
		case 0:
			this.deleteChennalRL.setVisibility(View.VISIBLE);
			this.deleteChennalRL.bringToFront();
			this.deleteChennalRL.setBackgroundColor(getResources().getColor(R.color.device_videoplay_title_head));
			break;						
		case 1:
			this.deleteChennalRL.setVisibility(View.VISIBLE);
			this.deleteChennalRL.bringToFront();
			this.deleteChennalRL.setBackgroundColor(Color.RED);
			break;						
		case 2:
			this.deleteChennalRL.setVisibility(View.GONE);
			break;						
		case 3:
			this.deleteChennalRL.setVisibility(View.GONE);
			if(this.delegate instanceof MfrmRemotePlayViewDelegate){
				((MfrmRemotePlayViewDelegate) this.delegate).onMoveUpDestroy(screenNum);
				// Reset only after the delegate has been told, and only when the delegate is of
				// the expected type.
				timeShaft.resetTimeShaft();
			}
			break;						
		}
	}

	@Override
	public void onMoveTimeShaftChange(Calendar calendar) {
		// Updates only the two labels. The delegate hears the position when the drag ends, through
		// onMoveTimeShaftChangeUp.
		date.setTime(calendar.getTimeInMillis());
		this.dateText.setText(date2DateStr(date));
		this.timeText.setText(date2timeStr(date));
	}

	/**
	 * 将日期按照指定格式转换成字符串
	 * 
	 * @param date
	 *            日期
	 * @return 转换成的日期字符串
	 */
	private String date2DateStr(Date date) {
		// A fresh formatter per call, since SimpleDateFormat instances carry mutable state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	private String date2timeStr(Date date) {	
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(date);
	}

	@Override
	public void onScrollingFinished(DatePickWheelViewUtil wheel) {
		try {
			// The wheel entry is built without zero padding, with month 3 and day 5 written as "3"
			// and "5". The lenient default parsing of SimpleDateFormat still accepts it. The time
			// part comes from timeText, which onMoveTimeShaftChange fills from the time shaft.
			Date tempDate = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").parse(dateTimeArray[wheel.getCurrentItem()]+"-"+timeText.getText().toString().trim());
			Calendar rightNow = Calendar.getInstance();  
			rightNow.setTime(tempDate); 
			((MfrmRemotePlayViewDelegate) this.delegate).onClickDatePickWheelView(rightNow,this.playbackScreenView.getCurSelectScreenNum());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClickFullScreen() {
		((MfrmRemotePlayViewDelegate) this.delegate).onClickFullScreen();
	}

	@Override
	public void onClickSetDefinition() {
		// The stream popup uses the height of the middle control area and is anchored to the
		// playback screen. These are the portrait arguments, compared with the landscape ones in
		// OnClickSetStream.
		int height = remoteplayMiddleView.getHeight();
		mdlgRemoteSettingStreamView.showStream(this.playbackScreenView, height, -1, 0,0);
		mdlgRemoteSettingStreamView.setTextHighlighting(((MfrmRemotePlayViewDelegate) this.delegate).getCurrentIndexStreamType(this.playbackScreenView.getCurSelectScreenNum()));
	}

	@Override
	public void onClickScreenView(int screenNum) {
		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			((MfrmRemotePlayViewDelegate) this.delegate).onClickScreenView(screenNum);
		}
	}

	@Override
	public void onClickSettingStream(int type) {
		// The chosen stream type is sent along with the selected screen's number and its surface.
		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			((MfrmRemotePlayViewDelegate) this.delegate).onClickSettingStream(this.playbackScreenView.getCurSelectScreenNum(), playbackScreenView.getCurSurfaceView(), type);
		}
	}


	@Override
	public void onMoveChangeScreenView(int startScreenNum, int screenNum) {
		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			((MfrmRemotePlayViewDelegate) this.delegate).onMoveChangeScreenView(startScreenNum, screenNum);
		}
	}

	@Override
	public void remotePlayHorBack() {
		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			((MfrmRemotePlayViewDelegate) this.delegate).onClickRemotePlayHorBack();
		}
	}

	@Override
	public void remotePlayHorSetpartScreen(int partScreen) {
		// During alarm playback the landscape split buttons do nothing. Otherwise the split
		// changes directly, without onDoubleClickScreenView being sent.
		if(((MfrmRemotePlayViewDelegate)this.delegate).isAlarmPlay()){
			return;
		}
		this.playbackScreenView.setScreenNum(partScreen);
	}

	@Override
	public void showRemotePlayHorRecord() {
		// Toggled before the call, with no answer checked.
		isRecordState = (isRecordState?false:true);
		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			((MfrmRemotePlayViewDelegate) this.delegate).onClickRecord(isRecordState,this.playbackScreenView.getCurSelectScreenNum());
		}
	}

	@Override
	public void showRemotePlayHorSound() {
		isSoundState = (isSoundState?false:true);
		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			((MfrmRemotePlayViewDelegate) this.delegate).onClickSound(isSoundState, this.playbackScreenView.getCurSelectScreenNum());
		}
	}

	@Override
	public void showRemotePlayHorStep() {
		this.onClickStep();
	}

	@Override
	public void showRemotePlayHorFastQuick() {
		this.onClickFastBack();
	}

	@Override
	public void showRemotePlayHorFastForward() {
		this.onClickFastForward();
	}

	@Override
	public void showRemotePlayVideoPlay() {
		// Flips the flag and asks the delegate. On success, setVideoPlayState gets the opposite
		// value, which leaves the flipped flag in place; on failure the flip is undone. From
		// playing (false) a tap sends true, and a true answer shows the paused look with the flag
		// kept true.
		isPlayState = (isPlayState?false:true);
		if(((MfrmRemotePlayViewDelegate) this.delegate).onClickPlayPause(isPlayState, this.playbackScreenView.getCurSelectScreenNum())){
			setVideoPlayState(isPlayState?false:true);
		}else{
			isPlayState = !isPlayState;
		}
	}

	/**
	 * 获取多画面数量
	 * @return 可用值，出错返回-1
	 */
	public int getScreenCount(){
		// The Javadoc's -1 covers only the case where the playback view is missing.
		if(this.playbackScreenView == null){
			return -1;
		}
		return this.playbackScreenView.getiScreenNum();
	}

	/**
	 * 获取聚集的屏幕
	 * @return 可用值，出错返回-1
	 */
	public int getScreenFocusIndex(){
		if(this.playbackScreenView == null){
			return -1;
		}
		return this.playbackScreenView.getiIndexNum();
	}

	public void unLockFrm(){
		horCtrlFrame.setFrameUnlock();
	}

	@Override
	public void onClickCloudStatus() {
		if(isCloudPlayback){
			isCloudPlayback = false;
		}else{
			isCloudPlayback = true;
		}
		initPlaybackType();

		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			hostChannelSelectView.setCloudPlayback(isCloudPlayback);
			int[] bundle = ((MfrmRemotePlayViewDelegate) this.delegate).getHostChannelsCloudEnable(hostChannelSelectView.getHost());
			hostChannelSelectView.setCloudChannelsViewState(bundle,isCloudPlayback);
		}
	}

	@Override
	public void onClickChangeLevitationView() {
		horCtrlFrame.onClickChangeLevitationView();
	}

	@Override
	public void initData(Object... data) {
		// Only a null check is made; the data passed in is otherwise not used.
		if(data == null){
			return;
		}

	}

	@Override
	public void onClickHostChannelSelect() {
		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			((MfrmRemotePlayViewDelegate) this.delegate).onClickHostChannelSelect();
		}
	}

	@Override
	public void onMoveTimeShaftChangeUp(Calendar calendar) {
		if(this.delegate instanceof MfrmRemotePlayViewDelegate){
			((MfrmRemotePlayViewDelegate) this.delegate).onMoveTimeShaftChange(calendar, this.playbackScreenView.getCurSelectScreenNum());
		}
	}

	@Override
	public void onClickHardwareDecode() {

	}

	@Override
	public void onClickToShowImageView() {
		((MfrmRemotePlayViewDelegate) this.delegate).onClickToShowImageView();
	}

	/**
	 * Safe to call before initViews, because of the null guard.
	 */
	public void closeMdlgHostListView(){
		if(hostChannelSelectView != null){
			hostChannelSelectView.closeMdlgHostListView();
		}
	}

	/**
	 * Replaces the click listener of backComeImg, so after this call that icon calls onClickBack
	 * instead of going through onClickListener. The title changes in both orientations.
	 */
	public void setAlarmRemotePlayView(){
		this.backComeImg.setImageResource(R.drawable.video_btn_hor_back_selector);
		titleTxt.setText(getResources().getString(R.string.device_alarm_remoteplay_title));
		horRemotePlayView.setTitleTextView(R.string.device_alarm_remoteplay_title);
		this.backComeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MfrmRemotePlayViewDelegate) delegate).onClickBack();
			}
		});
	}

	/**
	 * Also replaces the listener of backComeImg: a tap then asks the delegate to switch to live
	 * video instead of opening the menu.
	 */
	public void setRemotePlayView(){
		this.backComeImg.setImageResource(R.drawable.video_btn_hor_back_selector);
		this.backComeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MfrmRemotePlayViewDelegate) delegate).onClickChangeToVideoPlay();
			}
		});
	}

	@Override
	public boolean isAlarmPlayForDoubleClick(){
		return ((MfrmRemotePlayViewDelegate)this.delegate).isAlarmPlay();
	}

	/**
	 * Reads the position currently shown on the time shaft, as opposed to the text in the date and
	 * time labels.
	 */
	public Calendar getCurTimeShaftTime() {
		return timeShaft.getCurTimeShaftTime();
	}

}
