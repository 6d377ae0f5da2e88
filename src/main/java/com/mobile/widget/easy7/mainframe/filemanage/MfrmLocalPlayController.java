/*
 * Plays one locally saved recording, passed in as a serialized extra, through the
 * BusinessController SDK onto the view's surface. It lets the user pause, step, fast-forward,
 * rewind, seek on a time shaft and capture frames. A one-second Timer polls the SDK for position
 * and elapsed time and turns that into clock time from the recording's start. It hands the result
 * to a Handler, which updates the view or pauses once the end is reached. The handle playFd is the
 * shared state: controls check it against -1, and stopPlay closes it and cancels the timer.
 */
package com.mobile.widget.easy7.mainframe.filemanage;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.PlayInfo;
import com.mobile.common.vo.HardPlayFile;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.common.vo.SystemConfig;
import com.mobile.common.vo.TimeShow;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.PictureWaterMarker;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.CommonUtil;
import com.mobile.widget.easy7.common.util.FileUtils;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MfrmLocalPlayController extends BaseController implements MfrmLocalPlayView.MfrmLocalPlayViewDelegate{
	/**
	 * Period of the progress timer in milliseconds, also used as its initial delay.
	 */
	private static final int TIMER_SECOND = 1000;
	private ArrayList<RecodeFile> recodeFileList;
	private MfrmLocalPlayView mfrmLoaclPlayView;
	private RecodeFile recodeFile;
	private Timer timer;
	private Handler handler;
	private Calendar currentStartTime;
	/**
	 * Short capture sound; created in onCreateFunc and released in onDestroy.
	 */
	MediaPlayer mediaAudioPlayer = null;
	/**
	 * SDK playback handle, -1 while nothing is open; set by sdkStartPlay and reset to -1 by
	 * stopPlay.
	 */
	private int playFd = -1;
	/**
	 * Fast-forward level: 0 is normal, 1 to 3 give speed 2^level; play, pause and rewind reset it
	 * to 0.
	 */
	private int playSpeed = 0;
	public static final int MESS_UPDATE_PLAY_TIME = 0;
	/**
	 * True while rewinding; blocks another rewind request until fast-forward, play or pause clears
	 * it.
	 */
	private boolean isPlayBackward = false;
	/**
	 * Set only in onPause, so onResume does not try to resume on the first resume after creation.
	 */
	private boolean isRestart = false;
	
	/**
	 * Last percent from sdkPlayGetPos, written on the timer thread and read by the handler.
	 */
	private int pos;
	/**
	 * Path of the most recent capture, used for the thumbnail and the image viewer.
	 */
	private String pic_path;
	private String capturetime;
	
	private boolean hasWaterMark=false;//是否添加现场水印
	
	@Override
	protected void onStart() {
		super.onStart();
		// Re-read on every start so a changed watermark setting takes effect when the screen
		// returns.
		hasWaterMark=WaterMarkForModuleUtil.getWaterMaker(this);
		if(hasWaterMark){
			WaterMakerUtil watermarkUtil = new WaterMakerUtil(this);
			watermarkUtil.addWaterMarkView(this, 25);
		}
	}
	
	@Override
	protected void onCreateFunc(Bundle parm1) {
		setContentView(R.layout.activity_filemanage_localplay_controller);

		// The view must be bound before startPlay, because sdkStartPlay draws onto its
		// surfaceView.
		this.mfrmLoaclPlayView = (MfrmLocalPlayView) this.findViewById(R.id.filemanage_localplay_view);
		this.mfrmLoaclPlayView.setDelegate(this);
		// MediaPlayer.create returns null on failure; playCatchPictureSound checks for null before
		// use.
		mediaAudioPlayer = MediaPlayer.create(this.getApplicationContext(), com.mobile.widget.easy7.R.raw.zhuatu);		
		
		// Created on the main thread, so ticks sent from the timer thread are handled on the UI
		// thread.
		handler = new MyHandler();
		startPlay();
	}
	
	private class MyHandler extends Handler{
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case MESS_UPDATE_PLAY_TIME:
				L.i("currentStartTime="+CommonUtil.CalendarToString(currentStartTime)+" pos="+pos);
				Calendar stopTime = CommonUtil.calendarFromString(recodeFile.getStrEndDate()+" "+recodeFile.getStrEndTime());
				// Either 100 percent or a clock time at or past the recording's end pauses
				// playback; e.g. end 10:05:00 and current 10:05:01 pauses instead of updating the
				// label.
				if(pos >=100){
					onClickPlayPause(false);
					mfrmLoaclPlayView.setVideoPlayState(false);
				}
				if(currentStartTime.equals(stopTime) || currentStartTime.after(stopTime)){
					onClickPlayPause(false);
					mfrmLoaclPlayView.setVideoPlayState(false);
				}else{
					mfrmLoaclPlayView.updatePlayTime(currentStartTime);
				}
				break;
			}
    	}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only after an earlier onPause and only while the view still reports play state.
		if(isRestart && mfrmLoaclPlayView != null && mfrmLoaclPlayView.isPlayState()){
			onClickPlayPause(true);
			mfrmLoaclPlayView.setVideoPlayState(true);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isRestart = true;
		if(mfrmLoaclPlayView != null){
			onClickPlayPause(false);
			mfrmLoaclPlayView.setVideoPlayState(false);
		}
	}
	
	@Override
	protected void getBundleData() {
		// Reads the recording sent under "bundleRecord"; when it is absent the method only logs.
		recodeFile = (RecodeFile)this.getIntent().getSerializableExtra("bundleRecord");
		if(recodeFile == null){
			L.e("listRecodeFile == null");
			return;
		}
	}
	
	public void onClickBack(View v) {
		// Closes the SDK handle before the activity finishes.
		stopPlay();
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Stops only when a handle is still open; onClickBack has already reset it to -1.
		if (playFd != -1) {
			stopPlay();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mediaAudioPlayer != null) {
			mediaAudioPlayer.release();
			mediaAudioPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void MessageNotify(int m, String p, int p0, int p1) {
	}

	@Override
	public void MainNotifyFun(int iType, int iPara1, String strValue,
			int iPara2, Object objValue) {
	}

	
	@Override
	public void onClickStepping() {
		if (playFd == -1) {
			L.e("playFd == -1");
			return;
		}
		// Advances one frame; a -1 result is only logged.
		int iRet = BusinessController.getInstance().sdkPlayStep(playFd);
		if (iRet == -1) {
			L.e("iRet == -1");
		}
	}

	@Override
	// 快退
	public void onClickFastBackward() {

		if (playFd == -1) {
			L.e("playFd == -1");
			return;
		}
		if(isPlayBackward){
			T.showShort(this, getResources().getString(R.string.filemanage_localplay_backward_already));
			return ;
		}
		
		// The flag is set before the SDK call, so a second tap shows the toast even if this call
		// failed; playSpeed is cleared so the next fast-forward starts again at 2x.
		isPlayBackward  = true;
		int iRet = BusinessController.getInstance().sdkPlayFastbackward(playFd);
		if (iRet == -1) {
			L.e("iRet == -1");
		}
		playSpeed = 0;
	}

	@Override
	// 快进
	public void onClickFastForward() {
		if (playFd == -1) {
			L.e("playFd == -1");
			return;
		}
		
		// Caps the level at 3: taps show X2.0, X4.0 and X8.0 (Math.pow returns a double), and a
		// fourth tap only shows the error toast.
		if(playSpeed + 1 > 3){
			T.showToast(this, getResources().getString(R.string.filemanage_localplay_fast_error), 500L);
			return ;
		}
		
		playSpeed++;
		T.showToast(this, "X"+Math.pow(2, playSpeed), 500L);
		int iRet = BusinessController.getInstance().sdkPlayFast(playFd, playSpeed);
		if (iRet == -1) {
			L.e("iRet == -1");
		}
		
		isPlayBackward = false;
	}

	@Override
	public void onClickPlayPause(boolean isPlay) {

		if (playFd == -1) {
			L.d("playFd == -1");
			return;
		}
		int iRet = 0;
		// Both branches pass the same flag to the stepping control, so its state follows play or
		// pause.
		if (isPlay) {
			iRet = BusinessController.getInstance().sdkPlayPlay(playFd);
			mfrmLoaclPlayView.setSteppingState(isPlay);
		} else {
			iRet = BusinessController.getInstance().sdkPlayPause(playFd);
			mfrmLoaclPlayView.setSteppingState(isPlay);
		}

		if (iRet != 0) {
			L.d("iRet != 0");
		}
		
		// Play or pause always returns to normal speed and ends rewind mode.
		playSpeed = 0;
		isPlayBackward = false;
	}

	private int sdkStartPlay(SurfaceView surface, RecodeFile rf) {
		// Describes the whole surface from the origin and registers it under the view id, which is
		// also used as Hwnd when opening the file.
		SurfaceViewEx info = new SurfaceViewEx();
		info.setSurfaceView(surface);
		info.setX(0);
		info.setY(0);
		info.setWidth(surface.getWidth());
		info.setHeight(surface.getHeight());
		
		BusinessController.getInstance().setSurfaceView(surface.getId(), info);
		
		PlayInfo playInfo = new PlayInfo();
		playInfo.Hwnd = surface.getId();
		String savePath = rf.getStrSavePath();
		// The handle is stored before playback starts; the audio result is only logged, and the
		// method returns the sdkPlayPlay result, so -1 makes startPlay stop.
		playFd = BusinessController.getInstance().sdkPlayOpenFile(1, playInfo, savePath);
		
		int iRet = BusinessController.getInstance().sdkPlayPlay(playFd);
		
		int voiceFd = BusinessController.getInstance().sdkPlayOpenAudio(playFd);
		if (voiceFd != 0) {
			L.e("voiceFd != 0");
		}
		return iRet;
	}

	private boolean startPlay() {
		// Restarting closes any previous handle first, so only one file is open at a time.
		if (playFd != -1) {
			L.e("playFd != -1");
			stopPlay();
		}
		int iRet = sdkStartPlay(mfrmLoaclPlayView.surfaceView, recodeFile);
		if (iRet == -1) {
			L.e("iRet == -1");
			stopPlay();
			return false;
		}
		this.startUpdateProgressTimer();
		this.mfrmLoaclPlayView.setVideoPlayState(true);
		
		// The time shaft gets a single segment from the recording's start to its end, positioned
		// at the start.
		Calendar startTime = CommonUtil.calendarFromString(recodeFile.getStrStartDate()+" "+recodeFile.getStrStartTime());
		ArrayList<HardPlayFile> list=new ArrayList<HardPlayFile>();
		HardPlayFile hardPlayFile=new HardPlayFile();
		hardPlayFile.m_strStartDate=recodeFile.getStrStartDate();
		hardPlayFile.m_strStartTime=recodeFile.getStrStartTime();
		hardPlayFile.m_strStopDate=recodeFile.getStrEndDate();
		hardPlayFile.m_strStopTime=recodeFile.getStrEndTime();
		list.add(hardPlayFile);
		this.mfrmLoaclPlayView.refreshTimeShaft(list,startTime);
		return true;

	}
	private Timer showCaptureTimer;
	public void showCaptureThumbnaiView(final String imagePath){
		mfrmLoaclPlayView.showCaptureThumbnaiView(imagePath);
		// Cancels a pending hide so each new capture keeps its thumbnail for the full three
		// seconds.
		if(showCaptureTimer!=null){
			showCaptureTimer.cancel();
			showCaptureTimer=null;
		}
		// 3秒后隐藏截图缩略图
		showCaptureTimer=new Timer();
		TimerTask showCaptureTask=new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on a timer thread, so hiding the popup is posted to the
						// UI handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								mfrmLoaclPlayView.hidePopupWindow();
							}
						});
					}
				};
				showCaptureTimer.schedule(showCaptureTask, 3000);
	}
	
	private void startUpdateProgressTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		timer = new Timer();

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// 当前百分比
				pos = BusinessController.getInstance().sdkPlayGetPos(playFd);
				// 当前时间
				long currentPlayTime = BusinessController.getInstance().sdkPlayGetPlayTime(playFd);
				// Clock time is start plus elapsed milliseconds; e.g. start 10:00:00 plus 65000 ms
				// gives 10:01:05.
				Calendar startTime = CommonUtil.calendarFromString(recodeFile.getStrStartDate()+" "+recodeFile.getStrStartTime());
				
				currentPlayTime += startTime.getTimeInMillis();
				Calendar calendar = Calendar.getInstance();
				Date date = new Date();
				date.setTime(currentPlayTime);
				calendar.setTime(date);
				currentStartTime = calendar;
				Message msg = new Message();
				msg.what = MESS_UPDATE_PLAY_TIME;
				if(handler!=null){
					handler.sendMessage(msg);
				}else{
					L.e("handler = null");
				}
				
			}
		};

		// First tick after one second, then one tick every second until cancelled.
		timer.schedule(task, TIMER_SECOND,TIMER_SECOND);
	}
		
	private void stopPlay() {

		if(playFd != -1){
			L.e("playFd != -1");			
		}
		// Stops playback, closes audio, then closes the file; each result is only logged before
		// the handle is reset and the timer cancelled.
		int iRet = BusinessController.getInstance().sdkPlayStop(playFd);
		int voiceRet = BusinessController.getInstance().sdkPlayCloseAudio(playFd);
		if(voiceRet != 0){
			L.e("voiceFd != 0");			
		}
		
		if (iRet == -1) {
			L.e("iRet == -1");
		}

		int iRetClose = BusinessController.getInstance().sdkPlayCloseFile(playFd);
		if (iRetClose != 0) {
			L.e("iRet != 0 ");
		}
		playFd = -1;
		// 停止计时
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		this.mfrmLoaclPlayView.setVideoPlayState(false);
	}

	@Override
	public void onClickCatchPicture() {

		if(playFd == -1){
			L.e("playFd == -1");
			T.showShort(this, R.string.device_videoplay_nostartplay);
			return ;
		}
		SystemConfig sysConfig = BusinessController.getInstance().getSystemConfig();
		if(sysConfig == null){
			L.e("sysConfig == null");
			return ;
		}
		// Captures repeat as many times as configured; each call overwrites pic_path, so only the
		// last path is kept, and the thumbnail appears only for a single capture.
		int count = sysConfig.getScreenshots_number();
		for (int i = 0; i < count; i++) {
			this.catchPicture();
		}
		// 抓图成功显示图片
		if(count==1){
			this.showCaptureThumbnaiView(pic_path);
		}
		// 提示抓图成功
		mfrmLoaclPlayView.showAnimation(0);
		// 播放声音
		playCatchPictureSound();
		// 震动
		FileUtils.setVibrator(this);
	}

	
	public void catchPicture(){
		
		// The device's current time is used as both start and end time of the stored entry.
		Client_DVR_TIME currentTime=getCurrentTime();
		pic_path = this.getPictureName();
		if(pic_path.isEmpty())
			return ;
		
		// Display name is the recording name plus padded time; e.g. 9:05:30 gives "(09:05:30)".
		String fileName=getFileName()+"("+intFormat(currentTime.hour)+":"+intFormat(currentTime.minute)+":"+intFormat(currentTime.second)+")";
		
		int iRet = BusinessController.getInstance().sdkPlayCapturePic(this.playFd, 0, pic_path);
		
		// A non-zero result is treated as failure, so nothing is registered.
		if(iRet != 0){
			L.e("catch picture failed");
			return ;
		}
		
		if(!FileUtils.isFileExists(pic_path)){
			L.e("!isFileExists(pic_path)");
			return ;
		}
		
		int fileSize=FileUtils.getFileSize(pic_path);
		// Registers the image with its size and the recording's channel id so it appears among
		// stored files.
		BusinessController.getInstance().addRecordFile(fileName,pic_path,currentTime,currentTime,fileSize,recodeFile.getStrChannelId(), 1,pic_path);
		
		PTUser user =PT_LoginUtils.getUserInfo(this);
		//加水印
		if(user!=null && hasWaterMark){
			String theSN =user.getUserName();
			PictureWaterMarker.createWaterMaker(pic_path, this.getResources().getString(R.string.setting_login_device_user)+theSN);
		}
		// Tells the media scanner about the new file so it shows up in the gallery.
		Intent intent= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(pic_path));
		intent.setData(uri);
		this.sendBroadcast(intent);

	}
	
	private String intFormat(int number){
		// Pads single digits: 7 gives "07", 12 gives "12".
		return (number>9?"":"0")+number ;
	}
	
	private String getPictureName() {
		String fileName = getFileName();
		Date date = new Date();
		// with milliseconds: the captures of a burst fall in one second
		SimpleDateFormat sim = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		capturetime = sim.format(date);
		// Path is PICTURE_PATH + recording name + "-" + yyyyMMddHHmmssSSS + "-l.jpg".
		return CommonMacro.PICTURE_PATH + fileName + "-" + capturetime + "-l.jpg";// 完整路径
	}
	
	private String getFileName(){
		// Recording name taken from its saved path; see splitFileName.
		return splitFileName(0, recodeFile.getStrSavePath());
	}
	
	/**
	 * Strips the directory prefix, splits on '-', drops the last segment (tag 0) or the last two
	 * (tag 1) and rejoins; e.g. tag 0 with "front-door-123.mp4" gives "front-door".
	 */
	private String splitFileName(int tag,String filename){
		if(filename == null || filename.equals("")){
			L.e("filename == null || filename.equals");
			return "";
		}
		String str = "";
		if(tag == 1){
			String strs[] = filename.substring(CommonMacro.PICTURE_PATH.length(), filename.length()).split("\\-");
			for (int i = 0; i < strs.length-2; i++) {
				str+=strs[i].toString()+"-";
			}
		}else if(tag == 0){
			String strs[] = filename.substring(CommonMacro.RECORDFILE_PATH.length(), filename.length()).split("\\-");
			for (int i = 0; i < strs.length-1; i++) {
				str+=strs[i].toString()+"-";
			}
		}
		
		// Removes the trailing '-' that the loop appends after each kept segment.
		return str.substring(0, str.length()-1);
	}
	
	private void playCatchPictureSound() {
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Sound plays only when system volume is above 0; if it is already playing it is rewound
		// instead of started again.
		int ringvolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		if (mediaAudioPlayer != null && ringvolume > 0) {
			if (mediaAudioPlayer.isPlaying()) // 正在播放
				mediaAudioPlayer.seekTo(0);
			else
				mediaAudioPlayer.start();
		}
	}
		
	
	private Client_DVR_TIME getCurrentTime(){
		TimeShow tShow=new TimeShow();
		Client_DVR_TIME currentTime=new Client_DVR_TIME();
		currentTime.day=tShow.getDay();
		// The month from TimeShow is offset by one before it is stored.
		currentTime.month=tShow.getMonth()+1;
		currentTime.year=tShow.getYear();
		currentTime.hour=tShow.getHour();
		currentTime.minute=tShow.getMinute();
		currentTime.second=tShow.getSecond();
		return currentTime;
	}
	
	
	@Override
	public void onMoveTimeShaftChange(Calendar timeOfDay) {
		Calendar calendarStart = CommonUtil.calendarFromString(recodeFile.getStrStartDate()+" "+recodeFile.getStrStartTime());
		Calendar calendarStop = CommonUtil.calendarFromString(recodeFile.getStrEndDate()+" "+recodeFile.getStrEndTime());
		long start =calendarStart.getTimeInMillis();
		long stop =calendarStop.getTimeInMillis();
		long nowTime = timeOfDay.getTimeInMillis();
		// Long arithmetic truncates before conversion to float; e.g. start 10:00:00, stop
		// 10:10:00, dragged to 10:02:30 gives 150000*100/600000 = 25, which is then clamped to the
		// range 0 to 100.
		float percent = (nowTime-start)*100/(stop-start);
		
		if(percent <= 0){
			percent = 0;
		}else if(percent >=100){
			percent = 100;
		}
		if(playFd != -1){
			int iRet = BusinessController.getInstance().sdkPlaySetPos(this.playFd, (int) percent);
			if (iRet != 0) {
				L.e("iRet != 0");
			}
		}
		// After a seek the play button and the stepping control are both set to the playing state.
		mfrmLoaclPlayView.setVideoPlayBtnState(true);
		mfrmLoaclPlayView.setSteppingState(true);

	}

	@Override
	public void onClickToShowImageView() {
		// The viewer gets a one-item list holding the last capture as a type-1 file, opened at
		// index 0.
		recodeFileList = new ArrayList<>();
		RecodeFile rf = new RecodeFile();
		rf.setStrImage(pic_path);
		rf.setiFileType(1);
		recodeFileList.add(rf);
		
		Intent intent = new Intent(); 
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", recodeFileList);
		bundle.putInt("index", 0);
		bundle.putInt("tag",0);
		intent.putExtras(bundle);
		intent.setClass(MfrmLocalPlayController.this, MfrmShowImageController.class);
		this.startActivity(intent);
	}


}
