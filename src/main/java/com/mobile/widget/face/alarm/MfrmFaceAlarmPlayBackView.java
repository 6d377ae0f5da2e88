/*
 * Builds the alarm playback screen. It inflates the playback layout and finds the video surface,
 * loading splash, status label, time labels and bottom controls. It then stretches the play area
 * to the screen width at a 4:3 ratio. Taps on the registered controls are matched by view id in
 * onClickListener and passed on to the inherited delegate as FaceAlarmPlayBackViewDelegate calls,
 * while the owner pushes state back in through setters for play time, sound, play/pause and status
 * text. The splash and capture views report back through the two delegate interfaces this class
 * implements, and every setter reads fields filled in initViews, so none may be called before it
 * runs.
 */
package com.mobile.widget.face.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.support.common.widget.MdlgShowCaptureView;
import com.mobile.support.common.widget.SplashView;
import com.mobile.widget.face.R;

public class MfrmFaceAlarmPlayBackView extends BaseView implements

         SplashView.MdlgSplashViewDelegate, MdlgShowCaptureView.MdlgShowPictureViewDelegate {

    /** 抓拍图片 */
    private MdlgShowCaptureView mdlgShowCaptureView;

    private TextView showFlowInfoLeft;
    private TextView showFlowInfoRight;
    
    private SplashView splashView;//显示加载动画的view
    protected ImageView catchPicureImgBtn;
    protected ImageView playPauseImgBtn;
    protected ImageView soundImgBtn;
    protected ImageView stepImgBtn;
    
    private RelativeLayout alarmPlayContentRl;//播放区域
    private LinearLayout alarmTimeTextRl;
    private LinearLayout stepLl;
    private LinearLayout playPauseLl;
    private LinearLayout catchPicureLl;
    private LinearLayout soundLl;
    private TextView playbackStatus;
    private ImageView backImg;
    
    /**
     * Handed out unchanged by getSurface and also registered for clicks in addListener.
     */
    private SurfaceView surfaceView;
    

    public MfrmFaceAlarmPlayBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void setInflate() {
        // Inflates with this view as the root, so the layout's children are attached here and the
        // later findViewById calls on this view can reach them.
        view = LayoutInflater.from(context).inflate(R.layout.activity_pt_playback_view, this);
    }

    @Override
    protected void initViews() {
    	surfaceView = (SurfaceView) findViewById(R.id.alarm_play_surfaceview);
        alarmPlayContentRl = (RelativeLayout) findViewById(R.id.layout_alarm_play_content);
        splashView = (SplashView) findViewById(R.id.view_alarm_play_flash);
        
        alarmTimeTextRl=(LinearLayout)findViewById(R.id.rl_alarm_show_time);
        stepLl=(LinearLayout)findViewById(R.id.ll_bottom_alarm_play_singleframe);
        playPauseLl=(LinearLayout)findViewById(R.id.ll_bottom_alarm_play_play_andpause);
        catchPicureLl=(LinearLayout)findViewById(R.id.ll_bottom_alarm_play_capture);
        soundLl=(LinearLayout)findViewById(R.id.ll_bottom_alarm_play_sound);
        showFlowInfoLeft=(TextView)findViewById(R.id.tv_alarm_remoteplay_time_left);
        showFlowInfoRight=(TextView)findViewById(R.id.tv_alarm_remoteplay_time_right);
        
        playbackStatus=(TextView)findViewById(R.id.text_face_alarm_playback_status);
        backImg=(ImageView)findViewById(R.id.backImgBtn);
        

        

        //上面初始化控件属性、下面设置控件属性

      splashView.setDelegate(this);

        // The capture view is built in code rather than found in the layout, and only its delegate
        // is set here; its image taps come back through onClickToShowImageView.
        mdlgShowCaptureView = new MdlgShowCaptureView(context);
        mdlgShowCaptureView.setDelegate(this);
        
        // Button images are looked up here so the state setters such as setSoundViewState have
        // them, and initPlayView relies on alarmPlayContentRl having been found above.
        initBottomRemotePlayView();
        
        initPlayView();
    }
    
    /**
     * The splash is made visible before its animation starts; onSetAnimationEnd hides it again
     * once the splash reports the end.
     */
    public void showAnimation(int type) {
        if (null != splashView) {
            splashView.setVisibility(VISIBLE);
            splashView.showAnimation(type);
        }
    }
    
    /**
     * The label is made visible on every call, so an earlier hidePlaybackStatus is undone by the
     * next status update.
     */
    public void setPlaybackStatus(String type){
    	playbackStatus.setVisibility(VISIBLE);
    	playbackStatus.setText(type);
    }
    
    public void hidePlaybackStatus(){
    	playbackStatus.setVisibility(GONE);
    }
    
    //设置播放窗口
	private void initPlayView(){
		//播放窗口设置
    	android.widget.RelativeLayout.LayoutParams rl=(android.widget.RelativeLayout.LayoutParams) alarmPlayContentRl.getLayoutParams();
    	// Width is the full screen width and height three quarters of it, a 4:3 area: a
    	// 1080-pixel-wide screen gives 810 pixels, and integer division drops fractions, so 1081
    	// also gives 810. The cast needs the parent to be a RelativeLayout.
    	rl.width=ScreenUtils.getScreenWidth(context);
    	rl.height=ScreenUtils.getScreenWidth(context)*3/4;
    	rl.topMargin=DensityUtil.dip2px(context, 0);
    	alarmPlayContentRl.setLayoutParams(rl);
	}
    
    //设置底部按钮
    private void initBottomRemotePlayView(){
    	stepImgBtn=(ImageView)findViewById(R.id.imgbtn_bottom_alarm_play_singleframe);
    	playPauseImgBtn=(ImageView)findViewById(R.id.imgbtn_bottom_alarm_play_play_andpause);
    	catchPicureImgBtn=(ImageView)findViewById(R.id.img_bottom_alarm_play_capture);
    	soundImgBtn=(ImageView)findViewById(R.id.img_bottom_alarm_play_sound);


    }

    @Override
    protected void addListener() {
       // All six views share this view as their listener, so every tap arrives in onClickListener
       // and is told apart by id.
       surfaceView.setOnClickListener(this);
       stepLl.setOnClickListener(this);
       playPauseLl.setOnClickListener(this);
       catchPicureLl.setOnClickListener(this);
       soundLl.setOnClickListener(this);
       backImg.setOnClickListener(this);
    }
    
    public void setSoundViewState(boolean isOpen) {
        // true shows the pressed sound icon and false the normal one; only the icon changes here.
        if (isOpen) {
            soundImgBtn.setBackgroundResource(R.drawable.video_img_sound_press);
        } else {
            soundImgBtn.setBackgroundResource(R.drawable.video_img_sound_normal);
        }
    }
    
    
    /** 根据视频播放状态设置播放图片 */
    public void setVideoPlayState(boolean videoState) {
        // Only the button background is swapped; which playback state true stands for is up to the
        // caller.
        if (videoState) {
            playPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_press);
        } else {
            playPauseImgBtn.setBackgroundResource(R.drawable.remoteplay_btn_play_normal);
        }
    }

    @Override
    protected void onClickListener(View v) {
    	
    	// Ids are compared in turn and at most one delegate call is made per tap; an id with no
    	// branch, such as the surface's, leads to no call.
    	int viewId = v.getId();
		if (viewId == R.id.ll_bottom_alarm_play_singleframe) {
			  ((FaceAlarmPlayBackViewDelegate)delegate).onClickStepping();
		} else if (viewId == R.id.ll_bottom_alarm_play_play_andpause) {
			if (this.delegate instanceof FaceAlarmPlayBackViewDelegate) {
                ((FaceAlarmPlayBackViewDelegate) delegate).onClickPlayPause();
            }
		} else if (viewId == R.id.ll_bottom_alarm_play_sound) {
			 if (this.delegate instanceof FaceAlarmPlayBackViewDelegate) {
                 ((FaceAlarmPlayBackViewDelegate) delegate).onClickSound();
             }
		} else if (viewId == R.id.ll_bottom_alarm_play_capture) {
			// The capture tap always reports a count of 0 to onClickCatchPicture.
			if (this.delegate instanceof FaceAlarmPlayBackViewDelegate) {
                ((FaceAlarmPlayBackViewDelegate) delegate).onClickCatchPicture(0);
            }
		} else if (viewId == R.id.backImgBtn) {
          if (this.delegate instanceof FaceAlarmPlayBackViewDelegate) {
              ((FaceAlarmPlayBackViewDelegate) delegate).onClickBack();
          }          
		}
        
    }

    

    @Override
    public void initData(Object... obj) {

    }

    

    @Override
    public void onSetAnimationEnd(int type) {
       // Hides the splash for any animation type; the type is not looked at.
       splashView.setVisibility(View.GONE);
    }

    

    @Override
    public void onClickToShowImageView() {
       ((FaceAlarmPlayBackViewDelegate)delegate).onClickToShowImageView();
    }

    /**
     * Callbacks the owner implements; the owner must be the object in the inherited delegate field
     * for taps to reach it.
     */
    public interface FaceAlarmPlayBackViewDelegate {
         void onClickPlayPause();
         void onClickSound();
         void onClickCatchPicture(int count);
         void onClickStepping();
         void onClickBack();
         void onClickToShowImageView();
    }

    public SurfaceView getSurface() {
        return surfaceView;
    }

	public void setPlayTime(int playTime) {
		// Zero or negative time shows "00:00" and returns early, and only the left label is
		// written here. Minutes are not folded into hours, so 3600 seconds shows as "60:00".
		if(playTime<=0){
			showFlowInfoLeft.setText("00:00");
			return;
		}
		 // The time is split into minutes and seconds, each padded to two digits, so 5 shows as
		 // "00:05" and 65 shows as "01:05".
		 showFlowInfoLeft.setText(String.format(Locale.US, "%02d:%02d", playTime / 60, playTime % 60));
	}

	

}
