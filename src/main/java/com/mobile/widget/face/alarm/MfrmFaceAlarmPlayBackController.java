/*
 * Plays back the recorded video around a face-alarm time for one device, shown on the view's
 * surface. On creation it asks the platform for the device details by devId; the callback in
 * MessageNotify turns them into a Channel and then queries for alarm recordings over the whole day
 * of deTime. That second callback picks a playback type (1 or 132) and startplay logs on to the
 * device and opens a hardware-decoded stream starting 30 seconds before the alarm. MainNotifyFun
 * reports the first frame, which enables the controls, opens audio and starts a timer that polls
 * the play time. The handler counts down 60 seconds of playback, then stops the stream and lets
 * the play button start it again.
 */
package com.mobile.widget.face.alarm;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.TimeShow;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.PT_LogonController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.po.PT_DeviceDetails;
import com.mobile.support.common.router.TRouter;
import com.mobile.support.common.util.CommonUtil;
import com.mobile.support.common.util.FileUtils;
import com.mobile.support.common.util.PT_DeviceDetailsFormatUtils;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.PT_LogonFormatUtils;
import com.mobile.support.common.util.PictureWaterMarker;
import com.mobile.support.common.util.T;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.face.R;
import com.mobile.widget.face.util.WaterMakerUtil;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.EnumUtil;
import com.mobile.wiget.util.L;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MfrmFaceAlarmPlayBackController extends BaseController implements MfrmFaceAlarmPlayBackView.FaceAlarmPlayBackViewDelegate {

    /**
     * View that owns the video surface, status text, countdown and buttons; it calls back into
     * this controller through the delegate set in onCreateFunc.
     */
    private MfrmFaceAlarmPlayBackView faceAlarmPlayBackView;

    /**
     * Device id from the "strId" extra; deTime is the alarm time from the "time" extra and must
     * parse as "yyyy-MM-dd HH:mm:ss" for the day query and the start offset to work.
     */
    private String devId;
    private String deTime;

    /**
     * Handles of pending platform tasks; -1 means no task is open, and each is stopped before
     * being replaced or on destroy.
     */
    private int queryDetailsFd = -1;
    private int ptGetRecTemplateFd = -1;

    /**
     * Handle of the open hardware playback, -1 when none; every SDK play control, the timer poll
     * and capture use it.
     */
    private int playFd = -1;
    private Channel channel;

    private final int WHAT_UPDATE_TIME = 12;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Both in milliseconds, from the SDK's play time in seconds times 1000: startTime is the first
     * sample of a session and currentTime the latest, so their difference is the elapsed playback.
     */
    private long startTime = 0;
    private long currentTime = 0;

    /**
     * isSteping marks single-frame mode, so a play/pause press resumes play instead of pausing.
     */
    private boolean isPlaying = false;
    private boolean isSteping = false;
    private boolean isSoundOpen = false;

    private MediaPlayer mediaAudioPlayer = null;
    private String pic_path;

    /**
     * Set only when the first frame arrives (message 41); stepping, sound, capture and pause/play
     * are refused until then.
     */
    private boolean frameHasBack = false;
    private boolean hasWaterMark = false;
    private Handler handler;

    /**
     * True after the countdown stopped the stream successfully; the play button then starts a new
     * playback instead of sending play to a closed handle.
     */
    private boolean isStoping = false;


    /**
     * Playback type chosen from the recording query (1 or 132), kept so a restart after the
     * countdown reuses it.
     */
    private int VIDEO_TYPE = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // When the watermark setting is on, a watermark view is laid over the screen and captured
        // pictures get the user name stamped on them.
        hasWaterMark = WaterMarkForModuleUtil.getWaterMaker(this);
        if (hasWaterMark) {
            WaterMakerUtil waterMakerUtil = new WaterMakerUtil(this);
            waterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    @Override
    protected void getBundleData() {
        // On a missing intent or an empty devId the screen closes at once, since every later step
        // needs the device id.
        Intent intent = getIntent();
        if (intent == null) {
            T.showShort(this, R.string.face_alarmplay_get_channelinfo_failed);
            this.finish();
            return;
        }

        devId = intent.getStringExtra("strId");
        deTime = intent.getStringExtra("time");
        if (devId == null || devId.trim().length() == 0) {
            T.showShort(this, R.string.face_alarmplay_get_channelinfo_failed);
            this.finish();
            return;
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pt_playback_controller);
        faceAlarmPlayBackView = (MfrmFaceAlarmPlayBackView) findViewById(R.id.mfrmPtPlayBackView);
        faceAlarmPlayBackView.setDelegate(this);
        // Short sound played on each capture; MediaPlayer.create returns null on failure, which
        // playCatchPictureSound checks.
        mediaAudioPlayer = MediaPlayer.create(this, R.raw.zhuatu);
        handler = new InnerHandler();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers for SDK player events, delivered to MainNotifyFun.
        BusinessController.getInstance().setMainNotifyListener(this);

        // Starts the chain: details query, then recording query, then playback; nothing plays
        // until both callbacks arrive.
        getDevDetailInfo(devId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetStarttPlayAllVideo();
    }

    /**
     * 启动视频播放.
     */
    private void resetStarttPlayAllVideo() {
        // Before playback exists (the first resume after creation) playFd is -1 and nothing
        // happens; later it resumes a paused stream and restarts the time polling.
        if (playFd != -1) {
            initTimer();

            if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_PLAY, null, 0, null) != 0) {
                L.e("sdkHardplayControl_play_fail");
            } else {
                isSteping = false;
                isPlaying = true;
                faceAlarmPlayBackView.setVideoPlayState(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resetStoptPlayAllVideo();
    }

    /**
     * 停止视频播放.
     */
    private void resetStoptPlayAllVideo() {
        // The timer is stopped first so the countdown does not advance while the screen is hidden.
        stopTimer();

        if (playFd != -1) {
            if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_PAUSE, null, 0, null) != 0) {
                L.e("sdkHardplayControl_pause_fail");
            } else {
                isPlaying = false;
                faceAlarmPlayBackView.setVideoPlayState(false);
            }
        }
    }

    private void getDevDetailInfo(String id) {
        // Any earlier details query is stopped so its late reply cannot match queryDetailsFd.
        if (queryDetailsFd != -1) {
            BusinessController.getInstance().stopTaskEx(queryDetailsFd);
            queryDetailsFd = -1;
        }

        // The reply arrives in MessageNotify with this fd; a failure to create or start the task
        // closes the screen.
        queryDetailsFd = BusinessController.getInstance().ptGetItemByIdEx(PT_LoginUtils.getUserInfo(this).getUserId(), id, messageCallBack);
        if (queryDetailsFd == -1) {
            T.showShort(this, R.string.face_alarmplay_get_channelinfo_failed);
            this.finish();
            return;
        }

        int startTaskResult = BusinessController.getInstance().startTask(queryDetailsFd);
        if (startTaskResult != 0) {
            T.showShort(this, R.string.face_alarmplay_get_channelinfo_failed);
            this.finish();
            return;
        }

        faceAlarmPlayBackView.setPlaybackStatus(this.getResources().getString(R.string.face_alarmplay_get_start_check));
    }

    /**
     * 查询报警录像是否存在.
     */
    private boolean ptGetRecTemplate(Channel channel, String deTime) {
        if (channel == null) {
            L.e("channel == null");
            return false;
        }

        // If deTime fails to parse, both ends of the range stay equal to deTime itself.
        String startTime = deTime;
        String endTime = deTime;

        try {
            // Widens the alarm time to its whole day: an alarm at 14:25:10 gives a range from
            // 00:00:00 to 23:59:59 of that same day.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long time = format.parse(deTime).getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            startTime = CommonUtil.CalendarToStringEx(calendar);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MINUTE, 59);
            endTime = CommonUtil.CalendarToStringEx(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (ptGetRecTemplateFd != -1) {
            BusinessController.getInstance().stopTask(ptGetRecTemplateFd);
            ptGetRecTemplateFd = -1;
        }

        PTUser user = PT_LoginUtils.getUserInfo(this);
        String cms_id = user.getUserId();
        String sub_id = channel.getStrId();
        int startIndex = 1;
        // A channel without a smart platform port is queried by devId; otherwise by the channel's
        // own id through the smart client address and port.
        if (channel.getSmartPlatformPort() == 0) {
            ptGetRecTemplateFd = BusinessController.getInstance().ptGetRecTemplate(
                    devId,
                    startTime,
                    endTime,
                    cms_id,
                    startIndex,
                    messageCallBack);
        } else {
            ptGetRecTemplateFd = BusinessController.getInstance().ptGetRecTemplateEx(sub_id, startTime, endTime,
                    cms_id, startIndex, channel.getSmartClientSupIp(), channel.getSmartPlatformPort(), messageCallBack);
        }
        // False means no reply will come, so playback is not started on this path.
        if (ptGetRecTemplateFd == -1) {
            return false;
        }
        int startTaskResult = BusinessController.getInstance().startTask(ptGetRecTemplateFd);
        if (startTaskResult != 0) {
            return false;
        }
        return true;
    }

    /**
     * 开启硬解码录像回放播放.
     */
    private boolean startHardPlay(int factoryIndex, Host host, Channel channel, Calendar mTime, SurfaceView surface, int streamType) {
        L.i("");
        if (host == null) {
            L.e("host == null");
            return false;
        }
        if (channel == null) {
            L.e("channel == null");
            return false;
        }

        // factoryIndex here is the playback type (1 or 132) chosen from the recording query; the
        // returned logon handle is what the play call needs.
        int logonFd = PT_LogonController.getInstance().logonDevice(this, channel, factoryIndex);
        if (logonFd == -1) {
            L.e("logonFd == -1");
            return false;
        }

        // The requested window is two minutes long: a start of 14:24:40 ends at 14:26:40, while
        // the countdown stops playback after 60 seconds.
        Calendar eTime = Calendar.getInstance();
        eTime.setTimeInMillis(mTime.getTimeInMillis() + 120000);
        // playFd is written directly here, so a failed start leaves it -1 and the play controls
        // stay inert.
        playFd = sdkHardplayStart(logonFd, channel, streamType, mTime, eTime, surface);
        if (playFd == -1) {
            L.e("sdkHardplayStart playFd == -1");
            return false;
        }
        return true;
    }

    /**
     * 开始硬解码播放.
     */
    private int sdkHardplayStart(int logonFd, Channel channel, int iRealPlaywnd, Calendar startTime, Calendar endTime, SurfaceView surface) {
        // Any missing surface or time returns -1, the same value the caller treats as a failed
        // start.
        if (surface == null) {
            L.e("surface == null");
            return -1;
        }
        if (startTime == null) {
            Log.e("TAG", "startTime == null");
            return -1;
        }
        if (endTime == null) {
            Log.e("TAG", "endTime == null");
            return -1;
        }
        HardPlayInfo info = new HardPlayInfo();
        info.filename = "";
        info.factory_index = 1;// sdk 原厂家索引
        // The SDK receives iNum + 1, so a channel with iNum 0 is sent as 1.
        info.m_iChannel = channel.getiNum() + 1;
        info.m_iDecodeType = 1;
        // Both ends are formatted to text and parsed by Client_DVR_TIME, so they must use this
        // pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String start = format.format(startTime.getTime());
        String stop = format.format(endTime.getTime());
        Client_DVR_TIME s_time = new Client_DVR_TIME(start);
        Client_DVR_TIME e_time = new Client_DVR_TIME(stop);
        info.m_iStarttime = s_time;
        info.m_iStoptime = e_time;
        info.m_iType = 1;
        info.m_iAlarmType = 0;
        info.m_iVideoQuality = 0;
        info.m_iRetransmit = 0;
        info.m_iStreamType = iRealPlaywnd;
        // A host without an id yields an empty device id rather than null.
        if (channel.getHost() != null && channel.getHost().getStrId() != null) {
            info.deviceId = channel.getHost().getStrId();
        } else {
            info.deviceId = "";
        }
        L.i("starTime=" + s_time.client_DVR_TIME_To_String() + " stopTime=" + e_time.client_DVR_TIME_To_String());
        return BusinessController.getInstance().sdkHardplayStart(logonFd, info, surface);
    }

    /**
     * 停止硬解码播放.
     */
    private int sdkHardplayStop(int playfd) {
        if (playfd == -1) {
            L.e("playfd == -1");
            return -1;
        }
        // Whatever the SDK returns, playFd and all play flags are reset and the sound button shows
        // off, so the UI always treats the stream as closed.
        int result = BusinessController.getInstance().sdkHardplayStop(playfd);
        playFd = -1;
        isPlaying = false;
        isSteping = false;
        isSoundOpen = false;
        frameHasBack = false;
        faceAlarmPlayBackView.setSoundViewState(false);
        return result;
    }

    @Override
    public void MainNotifyFun(int iWnd, int iMsgTypeId, String substart, int Msglen, Object obj) {
        switch (iMsgTypeId) {
            // First frame arrived: isSoundOpen is cleared first so that onClickSound toggles audio
            // to open, then polling starts for the countdown.
            case 41:
                faceAlarmPlayBackView.hidePlaybackStatus();
                frameHasBack = true;
                isPlaying = true;
                isSoundOpen = false;
                onClickSound();
                isSteping = false;
                initTimer();
                faceAlarmPlayBackView.setVideoPlayState(true);
                break;
            // Message 16 resets the play flags and the controls but leaves playFd as it is.
            case 16:
                isPlaying = false;
                isSoundOpen = false;
                faceAlarmPlayBackView.setSoundViewState(false);
                isSteping = false;
                frameHasBack = false;
                faceAlarmPlayBackView.setVideoPlayState(false);
                break;
        }
    }

    @Override
    public void MessageNotify(int fd, String json, int param1, int param3) {
        // Replies are matched by task handle; a reply for neither pending task is ignored.
        if (fd == queryDetailsFd) {
            try {
                if (json == null || json.trim().length() == 0) {
                    T.showShort(this, R.string.face_alarmplay_get_channelinfo_failed);
                    this.finish();
                    return;
                }

                JSONObject jsonObject = new JSONObject(json);
                int ret = jsonObject.optInt("ret", -1);
                // Any ret other than 0, or a missing "content", closes the screen because no
                // channel can be built.
                if (ret != 0) {
                    T.showShort(this, R.string.face_alarmplay_get_channelinfo_failed);
                    this.finish();
                } else {
                    JSONObject temp = jsonObject.getJSONObject("content");
                    PT_DeviceDetails details = PT_DeviceDetailsFormatUtils.formatDetailsFromJson(temp);
                    channel = PT_LogonFormatUtils.formatDetailToChannel(this, details);
                    // The recording query is started only once the channel exists, since it needs
                    // the channel's ids and smart platform settings.
                    ptGetRecTemplate(channel, deTime);
                }

            } catch (Exception e) {
                e.printStackTrace();
                T.showShort(this, R.string.face_alarmplay_get_channelinfo_failed);
                this.finish();
            }
        } else if (fd == ptGetRecTemplateFd) {
            try {
                // A "null" or "[null]" reply, or an empty array, means no alarm recording was
                // found and playback uses type 1.
                if ("[null]".equals(json.trim()) || "null".equals(json.trim())) {
                    VIDEO_TYPE = 1;
                    startplay(1);
                    return;
                }
                JSONArray jsonArray = new JSONArray(json);
                if (jsonArray.length() == 0) {
                    VIDEO_TYPE = 1;
                    startplay(1);
                } else {
                    // When recordings exist, the first entry's dev_id becomes the channel's
                    // devSupId and type 132 is used.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String dev_id = jsonObject.getString("dev_id");
                    channel.setDevSupId(dev_id);
                    VIDEO_TYPE = 132;
                    startplay(132);
                }
            } catch (Exception e) {
                e.printStackTrace();
                startplay(1);
            }
        }

    }

    private void startplay(int mssageType) {
        isStoping = false;
        long Time = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Starts 30 seconds before the alarm: an alarm at 14:25:10 starts at 14:24:40; if
            // deTime fails to parse, Time stays 0.
            Time = sdf.parse(deTime).getTime() - (30 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // While a session has recorded progress, the start moves forward by the elapsed time;
        // after 20 seconds played, the new start is 10 seconds before the alarm.
        if (currentTime != 0) {
            Time += (currentTime - startTime);
        }

        // This local Calendar hides the startTime field for the rest of the method.
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(Time);


        boolean result = startHardPlay(mssageType, channel.getHost(), channel, startTime, faceAlarmPlayBackView.getSurface(), 0);
        if (result) {
            faceAlarmPlayBackView.setPlaybackStatus(this.getResources().getString(R.string.face_alarmplay_get_start_playback));
        } else {
            faceAlarmPlayBackView.setPlaybackStatus(this.getResources().getString(R.string.face_alarmplay_get_start_playback_failed));
        }
    }

    /**
     * 暂停 开始 计时 timer.
     */
    private void initTimer() {
        // Cancels any running timer first, so repeated calls from resume, first frame or play
        // never leave two pollers.
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread every 500 ms after a 10 ms delay and asks the SDK for
                // the current play time in seconds.
                int[] time = new int[1];
                int result = BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX, null, 0, time);
                // Samples of 0 or a -1 result are skipped, so the countdown only moves on real
                // play time.
                if (result != -1 && time[0] != 0) {
                    // The first valid sample of a session becomes the baseline; the handler resets
                    // currentTime to 0 when a session ends so the next one rebaselines.
                    if (currentTime == 0) {
                        startTime = time[0] * 1000L;
                    }
                    currentTime = time[0] * 1000L;
                    // The view is updated through the handler, which was created on the main
                    // thread in onCreateFunc.
                    handler.sendEmptyMessage(WHAT_UPDATE_TIME);
                }
            }
        };
        timer.schedule(timerTask, 10, 500);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }


    private Channel formatChannelDetails(PT_DeviceDetails detail) {
        // Builds a platform Channel from device details; clientSupId is first set from the
        // detail's sub id and then overwritten with the logged-in user's CMS id.
        Channel channel = new Channel();
        Host host = new Host();
        host.setStrId(detail.getHost_Id());
        host.setStrCaption(detail.getHost_Caption());
        host.setiConnType(EnumUtil.ConnType.PLATFORM.getValue());
        channel.setHost(host);
        channel.setStrCaption(detail.getCaption());
        channel.setiNum(detail.getCh());
        channel.setStrId(detail.getId());
        channel.setClientSupId(detail.getSub_Id());
        PTUser ptUser = PT_LoginUtils.getUserInfo(this);
        channel.setClientSupId(ptUser.getCmsId());
        channel.setClientSupIp(ptUser.getPtTrueIp());
        channel.setClientSupPort(detail.getSub_Port());
        channel.setDevSupId(detail.getHost_ParentId());
        channel.setAuthority(detail.getAuthority());
        return channel;
    }


    @Override
    public void onClickStepping() {
        if (!frameHasBack) {
            T.showShort(this, R.string.device_videoplay_nostartplay);
            return;
        }
        // Stepping shows the paused state; isSteping stays set until play resumes or the stream
        // ends.
        isSteping = true;
        faceAlarmPlayBackView.setVideoPlayState(false);
        if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_STEP, null, 0, null) != 0) {
            T.showShort(this, this.getResources().getString(R.string.device_remoteplay_player_step_error));
        }
    }

    @Override
    public void onClickPlayPause() {
        // After the countdown stop, playFd is -1, so a press restarts playback with the stored
        // type instead of controlling the SDK.
        if (isStoping) {
            startplay(VIDEO_TYPE);
        } else {
            if (!frameHasBack) {
                T.showShort(this, R.string.device_videoplay_nostartplay);
                return;
            }
            // Pauses only while truly playing; from paused or stepping it sends play and clears
            // stepping.
            if (isPlaying && !isSteping) {
                if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_PAUSE, null, 0, null) != 0) {
                    T.showShort(this, this.getResources().getString(R.string.device_remoteplay_player_pause_error));
                } else {
                    isPlaying = false;
                    faceAlarmPlayBackView.setVideoPlayState(false);
                }
            } else {
                if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_PLAY, null, 0, null) != 0) {
                    T.showShort(this, this.getResources().getString(R.string.device_videoplay_play_video_failed));
                } else {
                    isSteping = false;
                    isPlaying = true;
                    faceAlarmPlayBackView.setVideoPlayState(true);
                }
            }
        }

    }

    @Override
    public void onClickSound() {
        if (!frameHasBack) {
            T.showShort(this, R.string.device_videoplay_nostartplay);
            return;
        }
        // Flags and the button change only when the SDK call returns 0, so a failed toggle leaves
        // the visible state unchanged.
        if (isSoundOpen) {
            if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_CLOSE_AUDIO, null, 0, null) == 0) {
                isSoundOpen = false;
                faceAlarmPlayBackView.setSoundViewState(false);
            }
        } else {
            if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_OPEN_AUDIO, null, 0, null) == 0) {
                isSoundOpen = true;
                faceAlarmPlayBackView.setSoundViewState(true);
            }
        }
    }

    @Override
    public void onClickCatchPicture(int location) {
        if (!frameHasBack) {
            T.showShort(this, R.string.device_videoplay_nostartplay);
            return;
        }
        // The flash animation, sound and vibration run after the capture attempt, whether or not
        // the picture was saved.
        CatchPicture();
        faceAlarmPlayBackView.showAnimation(location);
        playCatchPictureSound();
        FileUtils.setVibrator(this);
    }

    /**
     * 抓图的声音.
     */
    private void playCatchPictureSound() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int Streamvolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // Stays silent when the system stream volume is 0; a press during playback restarts the
        // clip from the start.
        if (mediaAudioPlayer != null && Streamvolume > 0) {
            if (mediaAudioPlayer.isPlaying()) {
                mediaAudioPlayer.seekTo(0);
            } else {
                mediaAudioPlayer.start();
            }
        }
    }

    public void CatchPicture() {

        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }

        // Names and times the picture by the phone's clock, not by the playback time.
        Client_DVR_TIME currentTime = getCurrentTime();
        pic_path = getPictureName(getCurrentTime(), channel.getHost().getStrId(),
                channel.getStrId());
        if (pic_path.isEmpty()) {
            return;
        }

        // Display name like "HostCaption-ChannelCaption(09:05:03)", stored with the record.
        String name = channel.getHost().getStrCaption() + "-" + channel.getStrCaption() + "("
                + intFormat(currentTime.hour) + ":"
                + intFormat(currentTime.minute) + ":"
                + intFormat(currentTime.second) + ")";

        int sdkHardplayCapturePic = BusinessController.getInstance()
                .sdkHardplayCapturePic(playFd, 0, pic_path);
        // Stops at the first failed check (SDK capture, file exists, size above zero), so only a
        // real file is registered.
        if (sdkHardplayCapturePic != 0) {
            T.showShort(this, R.string.device_videoplay_catchpicture_fail);
            return;
        }
        if (!FileUtils.isFileExists(pic_path)) {
            L.e("!isFileExists(pic_path)");
            return;
        }
        int fileSize = FileUtils.getFileSize(pic_path);
        if (fileSize <= 0) {
            return;
        }
        // The same time is passed as both start and end, and the path as both file and image.
        BusinessController.getInstance().addRecordFile(name, pic_path, currentTime,
                currentTime, fileSize, channel.getStrId(), 1, pic_path);

        PTUser user = PT_LoginUtils.getUserInfo(this);
        if (user != null) {
            if (hasWaterMark) {
                String userName = user.getUserName();
                String str = getResources().getString(R.string.setting_login_device_user);
                // The watermark text is written into the saved file after it is registered.
                PictureWaterMarker.createWaterMaker(pic_path, str + userName);
            }
        }
        // Asks the media scanner to index the new file so gallery apps can see it.
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri localUri = Uri.fromFile(new File(pic_path));
        localIntent.setData(localUri);
        this.sendBroadcast(localIntent);
    }

    private Client_DVR_TIME getCurrentTime() {

        TimeShow timeShow = new TimeShow();
        Client_DVR_TIME nowtime = new Client_DVR_TIME();
        nowtime.day = timeShow.getDay();
        // Client_DVR_TIME holds the month one higher than TimeShow reports.
        nowtime.month = timeShow.getMonth() + 1;
        nowtime.year = timeShow.getYear();
        nowtime.hour = timeShow.getHour();
        nowtime.minute = timeShow.getMinute();
        nowtime.second = timeShow.getSecond();
        nowtime.millisecond = timeShow.getMilliSecond();

        return nowtime;
    }

    private String getPictureName(Client_DVR_TIME nowtime, String deviceName,
                                  String channelName) {
        // Concatenates year and two-digit fields, then "-h.jpg"; millisecond 5 becomes "05" while
        // 123 stays "123", so the stamp length can vary.
        String savename = Integer.toString(nowtime.year)
                + intFormat(nowtime.month) + intFormat(nowtime.day)
                + intFormat(nowtime.hour) + intFormat(nowtime.minute)
                + intFormat(nowtime.second) + intFormat(nowtime.millisecond);
        return CommonMacro.PICTURE_PATH + deviceName + "-" + channelName + "-"
                + savename + "-h.jpg";
    }

    private String intFormat(int i) {
        String result = "";
        // Pads values below 10 with one zero: 7 gives "07", 12 gives "12".
        result = i > 9 ? "" + i : "0" + i;
        return result;
    }

    @Override
    public void onClickBack() {
        this.finish();
    }

    /**
     * 打开图片浏览界面.
     */
    @Override
    public void onClickToShowImageView() {
        // Opens the last captured picture only; pic_path is whatever the latest capture set, or
        // null if none was taken.
        List<RecodeFile> list = new ArrayList<>();
        RecodeFile recodeFile = new RecodeFile();
        recodeFile.setStrImage(pic_path);
        recodeFile.setiFileType(1);
        list.add(recodeFile);
        Intent intent = TRouter.getIntent(this, "show_image");
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        bundle.putInt("index", 0);
        bundle.putInt("tag", 0);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the timer, both pending tasks, the open stream and the capture sound, so no
        // callback or poll outlives the screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (queryDetailsFd != -1) {
            BusinessController.getInstance().stopTaskEx(queryDetailsFd);
            queryDetailsFd = -1;
        }

        if (ptGetRecTemplateFd != -1) {
            BusinessController.getInstance().stopTask(ptGetRecTemplateFd);
            ptGetRecTemplateFd = -1;
        }

        if (playFd != -1) {
            sdkHardplayStop(playFd);
        }

        if (mediaAudioPlayer != null) {
            mediaAudioPlayer.release();
            mediaAudioPlayer = null;
        }
    }

    private class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_UPDATE_TIME:
                    // Seconds left out of 60: with startTime 1000000 ms and currentTime 1045000
                    // ms, 60 - 45 = 15 is shown.
                    int playTime = 60 - (int) ((currentTime - startTime) / 1000);
                    faceAlarmPlayBackView.setPlayTime(playTime);
                    // At 0 or below, polling stops and the stream is closed; isStoping is set only
                    // if the stop succeeded, which routes the next play press to startplay.
                    if (playTime <= 0) {
                        stopTimer();
                        int result = sdkHardplayStop(playFd);
                        if (result == 0) {
                            isStoping = true;
                        }
                        // Clears the progress so startplay begins again 30 seconds before the
                        // alarm and the next timer takes a new baseline.
                        currentTime = 0;
                        faceAlarmPlayBackView.setVideoPlayState(false);
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
