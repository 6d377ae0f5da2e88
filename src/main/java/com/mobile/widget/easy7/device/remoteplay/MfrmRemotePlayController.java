/*
 * Drives a remote-playback page: it finds recorded video for up to sixteen screen slots, plays it
 * on each slot's SurfaceView and keeps the view's time shaft on the focused slot. Per-slot state
 * sits in playStatusMap, keyed by slot index. Each query or stream is a task fd from
 * BusinessController, and MessageNotify and MainNotifyFun map that fd back to its slot. The usual
 * path is a record-template query, its answer, a file search around the play time, that answer,
 * then startHardPlay and startUpdateProgressTimer. FROM_WHERE_SWITCH tells onResume how the page
 * was entered. Alarm play instead plays a short clip around the alarm time.
 */
package com.mobile.widget.easy7.device.remoteplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.CloudAccount;
import com.mobile.common.vo.FileInfo;
import com.mobile.common.vo.HardPlayFile;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SearchFileTime;
import com.mobile.common.vo.SystemConfig;
import com.mobile.common.vo.TimeShow;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.PictureWaterMarker;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum.ConnType;
import com.mobile.widget.easy7.common.util.CommonUtil;
import com.mobile.widget.easy7.common.util.FileUtils;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;
import com.mobile.widget.easy7.mainframe.filemanage.MfrmShowImageController;
import com.mobile.support.common.bussiness.PT_LogonController;
import com.mobile.widget.easy7.pt.device.PT_DeviceDetailsFormatUtils;
import com.mobile.widget.easy7.pt.device.PT_MfrmDeviceListController;
import com.mobile.widget.easy7.pt.po.PT_DeviceDetails;
import com.mobile.widget.easy7.pt.remoteplay.PT_MfrmRemotePlayView;
import com.mobile.widget.easy7.pt.utils.PT_AuthUtils;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.widget.easy7.pt.utils.PT_LogonFormatUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the delegate of both remote-play views. onCreateViewFunc assigns the same PT view object
 * to both view fields, so mfrmRemotePlayView and mfrmPtRemotePlayView always drive one widget.
 */
public class MfrmRemotePlayController extends BaseFragmentController implements MfrmRemotePlayView.MfrmRemotePlayViewDelegate,
        PT_MfrmRemotePlayView.PT_MfrmRemotePlayViewDelegate {

    /**
     * Set by the constructor as well as by getInstance. getInstance therefore returns the most
     * recently constructed controller, and creates one only when none has been constructed yet.
     */
    private static MfrmRemotePlayController instance;

    /**
     * Stores the title-bar delegate that onClickMenu calls outside alarm mode. showScpsTitle only
     * switches the view's title on, never off. The view must exist first, so onCreateViewFunc has
     * to have run.
     */
    public void setFrameDelegate(boolean isFromAlarm, RemotePlayFrameDelegate frameDelegate, boolean showScpsTitle) {
        this.frameDelegate = frameDelegate;
        this.isFromAlarm = isFromAlarm;
        if (showScpsTitle) {
            mfrmRemotePlayView.setScpsTitleView();
        }
    }

    /**
     * Enters alarm playback from outside. The arguments are stored, and resumeFromPTAlarm turns
     * alarmType into the FROM_WHERE_SWITCH mark and moves currentTime one minute before the alarm.
     * onResume is then called directly, so the new mark is acted on at once instead of at the next
     * lifecycle resume.
     */
    public void setAlarmPlayDelegate(Calendar calenda, PT_DeviceDetails details,
                                     int alarmType, int alarmFromPlayBack,
                                     boolean isFromAlarm, RemoteAlarmPlayFrameDelegate delegate) {
        alarmPlayFrameDelegate = delegate;

        this.calenda = calenda;
        this.details = details;
        this.alarmType = alarmType;
        this.alarmFromPlayBack = alarmFromPlayBack;

        this.isFromAlarm = isFromAlarm;

        resumeFromPTAlarm(details, alarmType, calenda);

        onResume();
    }

    public static MfrmRemotePlayController getInstance() {
        if (instance == null) {
            instance = new MfrmRemotePlayController();
        }
        return instance;
    }

    public interface RemotePlayFrameDelegate {
        void onClickTitleLeftIcon();
    }

    public interface RemoteAlarmPlayFrameDelegate {
        void onClickAlarmTitleLeftIcon();
    }

    private PT_DeviceDetails details;
    private int alarmType;
    private int alarmFromPlayBack;
    private Calendar calenda;
    private RemotePlayFrameDelegate frameDelegate;
    private RemoteAlarmPlayFrameDelegate alarmPlayFrameDelegate;
    private boolean isFromAlarm;

    /**
     * Ticks counted by initDefaultHostChannelTimer while it waits for slot hosts to come back
     * online. It is reset to 0 both when that timer gives up and when it succeeds.
     */
    private int initHostTimerCount = 0;
    private boolean isOpenSound = false;
    /**
     * Earliest file start found after the stored position on the progress timer's first sample.
     * When needResetCompare is true, the next found start replaces this value instead of being
     * compared with it.
     */
    private Calendar compareStartTime;
    /**
     * One PlayStatus per screen slot, keyed by slot index 0..15. Timer threads iterate it while UI
     * methods put and remove entries. As a ConcurrentHashMap, its iterators do not throw
     * ConcurrentModificationException, and since it holds no null values, a missing slot reads
     * back as null.
     */
    private Map<Integer, PlayStatus> playStatusMap = new ConcurrentHashMap<Integer, PlayStatus>();
    /**
     * Message codes handled by MyHandler on the UI thread. Timer tasks post these codes instead of
     * touching views from their own threads.
     */
    private static final int MESS_UPDATE_PLAY_TIME = 0;
    private static final int MESS_REST_CONNECT_HOST_CHANNEL = 1;
    private static final int MESS_DELAYED_TIME = 3;
    private static final int MESS_ALARM_PLAYBACK_SUCCESS = 4;
    private static final int MESS_ALARM_PLAYBACK_FAIL = 5;
    /**
     * Period in milliseconds of both the progress timer and the alarm-start poll.
     */
    private static final int TIMER_SECOND = 1000;
    /**
     * The slot whose stream position the progress timer reads, and whose file answers redraw the
     * time shaft. It is set on view creation, on focus change and on slot swap.
     */
    private int curScreenIndex = 0;
    private boolean needResetCompare = true;
    MediaPlayer mediaAudioPlayer = null;
    private List<Host> hosts;

    private MfrmRemotePlayView mfrmRemotePlayView;
    private PT_MfrmRemotePlayView mfrmPtRemotePlayView;
    /**
     * Pending delay timer of onMoveTimeShaftChange. Each new seek cancels the one still waiting.
     */
    private Timer tmrOnMoveUpInterval;
    /**
     * Becomes true after a pause or a speed change. onClickStepping then restores normal speed and
     * play before stepping, and clears this flag.
     */
    private boolean stepState;
    private Handler handler;
    /**
     * 更新回放时间线定时器
     */
    private Timer timer;
    private Host currentHost = null;
    private Alarm alarm = null;
    private Channel currentChannel = null;
    private ArrayList<RecodeFile> recodeFileList;
    private Timer initHostTimer;
    int oneScreenView = 1;
    private int fromType;

    /**
     * When this is 1 (CLOUD_PLAY_BACK), startHardPlayFromAlarm logs on through the cloud; -1 makes
     * it reuse the host's existing logon. Written by onClickStartPlay and by the alarm-start poll.
     */
    private int remotePlayType = -1;
    /**
     * Logon fd of the last cloud logon made for alarm play.
     */
    private int cloudLogonfd = -1;

    /**
     * First position reading of the current stream, taken by the progress timer. 0 means no
     * reading yet, so the next reading becomes the baseline. Seeks and new progress timers reset
     * it to 0.
     */
    private int lastTimeInterval;

    private static final int CLOUD_PLAY_BACK = 1;
    private static final int OLD_PLATFORM = 0;
    private static final int PLAYBACK_TYPE_TIME = 1;
    private Timer changeOrientationTimer;
    /**
     * Path of the last picture CatchPicture named. The thumbnail popup and the image viewer both
     * show this path.
     */
    private String pic_path;
    private Timer showCaptureTimer;
    public static final int FROM_ALARM = 1;

    private boolean isCloudPlayback;

    /**
     * Speed steps by index; a PlayStatus stores the index, not the value. Index 4 (value 0) is
     * normal play. Indexes below 4 are reached by onClickFastBack and above 4 by
     * onClickFastForward, and the value is sent as the PLAYER_FAST argument. For example, index 3
     * sends -1 and index 6 sends 2.
     */
    private int[] playRateArray = new int[]{
            -4, -3, -2, -1, 0, 1, 2, 3, 4
    };

    /**
     * Labels for the speed toast, index for index with playRateArray. Index 4 is never shown,
     * because reaching normal speed shows its own message.
     */
    private String[] ptPlayRateShowShortArray = new String[]{
            "1/16", "1/8", "1/4", "1/2", "0", "2", "4", "8", "16"
    };

    /**
     * Builds the view and registers this controller as its delegate and as BusinessController's
     * main notify listener. It also prepares the capture sound, the handler, keep-screen-on and
     * the watermark flag. The handler is created here, so timer tasks that post to it depend on
     * the view having been created. Alarm entries keep the view's default time-shaft scale; others
     * set it to 5 * 60.
     */
    @Override
    protected View onCreateViewFunc(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pt_remoteplay_controller, null);

        mfrmPtRemotePlayView = (PT_MfrmRemotePlayView) view.findViewById(R.id.device_pt_remoteplay_view);
        mfrmPtRemotePlayView.setDelegate(this);
        // a new view shows the storage this page still plays from, and its chosen pane is the current one
        mfrmPtRemotePlayView.storageTypeSelectView.setStorageLocation(ptStorageModle);
        // Seeds curScreenIndex from the view, so the progress timer reads the focused slot before
        // any focus change happens.
        curScreenIndex = mfrmPtRemotePlayView.getScreenFocusIndex();

        mfrmRemotePlayView = mfrmPtRemotePlayView;
        mfrmPtRemotePlayView.setIsPtVersion(true);

        // 抓图提示音
        mediaAudioPlayer = MediaPlayer.create(getActivity(), R.raw.zhuatu);
        BusinessController.getInstance().setMainNotifyListener(this);

        handler = new MyHandler();

        //屏幕常亮
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (fromType != MfrmRemotePlayController.FROM_ALARM) {
            mfrmRemotePlayView.setTimeShaftScaleUnit(5 * 60);
        }

        // Starting value of compareStartTime: the creation time. The progress timer falls back to
        // it when it has found no later file start since needResetCompare was last set.
        compareStartTime = Calendar.getInstance();

        getWaterMakerForModule();

        return view;
    }

    /**
     * Registers each new instance as the one getInstance returns.
     */
    public MfrmRemotePlayController() {
        instance = this;
    }

    /**
     * Read once at view creation. CatchPicture stamps the user name on captures only when this is
     * true and a platform user is logged in.
     */
    private boolean hasWaterMark = false;

    private void getWaterMakerForModule() {
        hasWaterMark = WaterMarkForModuleUtil.getWaterMaker(getActivity());
    }

    /**
     * Entry from another page with one channel. The channel is put at the front of ptChannels,
     * where getItemDetailFromSmartPlatform and getRecTemplate read it as the first channel, and
     * the storage mode goes back to 0. A null channel still records beforePage and resets the
     * mode.
     */
    public void videoPlay(int beforePage, Channel channel) {
        FROM_WHERE_SWITCH = beforePage;
        if (channel == null) {
            L.e("channel == null");
        } else {
            if (ptChannels == null) {
                ptChannels = new ArrayList<Channel>();
            }

            ptChannels.add(0, channel);
        }

        ptStorageModle = 0;
    }

    /**
     * Mark of how the page was entered, read by onResume and onPause. The SWITCH_FROM_* constants
     * near the end name values 3 to 6, and -1 means no special path. Written by entry methods,
     * onPause, onActivityResult, onClickSelectTreeChannel and seeks.
     */
    private int FROM_WHERE_SWITCH = -1;
    // 可以播放
    private final int playVideo = 1;
    // 主动停止
    private final int stopVideo = 2;
    // 无通道情况
    private final int noVideo = 0;

    private final int TIMER = 2000;

    /**
     * Channels to play, in slot order. Index 0 goes to slot 0, or to the focused slot when there
     * is only one channel. Entry methods prepend to this list; onResume and onActivityResult
     * replace it from device details.
     */
    private List<Channel> ptChannels = null;
    /**
     * Filled only by resumeFromPTAlarm, with the single alarm device. The alarm branch of onResume
     * turns it into ptChannels.
     */
    private List<PT_DeviceDetails> pt_ChannelsList = new ArrayList<PT_DeviceDetails>();//目录树传递过来的值

    /**
     * Task fd of the pending device-detail query, or -1 when none is pending. MessageNotify
     * recognises the answer by comparing the incoming fd with this value.
     */
    private int getItemDetailFromSmartFd = -1;

    /**
     * Alarm start point. resumeFromPTAlarm sets it one minute before the alarm, and the alarm
     * branch of onResume searches and plays from it.
     */
    private Calendar currentTime = Calendar.getInstance();


    /**
     * Needs the host and channel that videoPlayView stores. When either is missing, it only posts
     * MESS_DELAYED_TIME after 30 ms, whose handler shows the device list or the right menu
     * depending on orientation. When both are present, it loads the host's channels into the view
     * and selects the channel as if it had been clicked.
     */
    private void videoPlay() {
        if (playBackHost == null || playBackChannel == null) {
            handler.sendEmptyMessageDelayed(MESS_DELAYED_TIME, 30);
            return;
        }

        curScreenIndex = mfrmRemotePlayView.getScreenFocusIndex();
        mfrmRemotePlayView.initChannelListView(playBackHost);
        mfrmRemotePlayView.onClickItemsChannelName(playBackHost, playBackChannel);
    }

    /**
     * Asks the platform for the details of the first channel in ptChannels. A query still pending
     * is stopped first, so only the newest answer matches getItemDetailFromSmartFd. The answer
     * lands in MessageNotify, which builds a channel from it, puts that channel at the front of
     * ptChannels and starts a template query for today. That handler also hides the progress bar
     * shown here. A task that cannot be created or started shows the query-failed message instead.
     */
    public void getItemDetailFromSmartPlatform() {
        if (getItemDetailFromSmartFd != -1) {
            BusinessController.getInstance().stopTaskEx(getItemDetailFromSmartFd);
            getItemDetailFromSmartFd = -1;
        }

        if (ptChannels == null || ptChannels.size() <= 0) {
            L.e("ptChannels == null");
            return;
        }

        Channel channel = ptChannels.get(0);
        if (channel == null) {
            L.e("channel == null");
            return;
        }

        PTUser user = PT_LoginUtils.getUserInfo(context);

        if (user == null) {
            L.e("user == null");
            return;
        }

        getItemDetailFromSmartFd = BusinessController.getInstance().ptGetItemByIdEx(user.getUserId(), channel.getStrId(), messageCallBack);

        if (getItemDetailFromSmartFd == -1) {
            T.showShort(context, R.string.device_remoteplay_query_failed);
            return;
        }

        if (BusinessController.getInstance().startTask(getItemDetailFromSmartFd) != 0) {
            T.showShort(context, R.string.device_remoteplay_query_failed);
            return;
        }
        mfrmRemotePlayView.circleProgressBarView.showProgressBar();
    }

    /**
     * Portrait screens (narrower than tall) show the device list; landscape screens show the
     * right-hand menu.
     */
    private void isLandOrPort() {
        if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
            mfrmRemotePlayView.showDeviceListView();
        } else {
            mfrmRemotePlayView.showRomotePlayHorRightMenu();
        }
    }

    private void changeOneScreen() {
        mfrmRemotePlayView.remotePlayHorSetpartScreen(oneScreenView);
    }

    /**
     * Stores the alarm and the entry type. With fromType FROM_ALARM, the next onResume plays that
     * alarm's clip through startAlarmPlayBack.
     */
    public void getAlarm(Alarm alarm, int fromType) {
        this.fromType = fromType;
        this.alarm = alarm;
    }

    /**
     * Non-alarm entries handle the Channel extra the same way videoPlay(int, Channel) does. Alarm
     * entries take the Alarm extra, which startAlarmPlay later plays.
     */
    @Override
    protected void getBundleData() {
        // the extras are the alarm player's; the main frame's own start extras are not for this page
        if (!(getActivity() instanceof MfrmAlarmRemotePlayController)) {
            return;
        }

        @SuppressWarnings("deprecation")
        Bundle bundle = getActivity().getIntent().getExtras();

        if (bundle == null) {
            L.e("bundle == null");
            return;
        }

        this.fromType = bundle.getInt("fromType");

        if (this.fromType != MfrmRemotePlayController.FROM_ALARM) {
            FROM_WHERE_SWITCH = this.fromType;
            Channel channel = (Channel) bundle.getSerializable("Channel");

            if (channel == null) {
                L.e("channel == null");
            } else {
                if (ptChannels == null) {
                    ptChannels = new ArrayList<Channel>();
                }

                ptChannels.add(0, channel);
            }

            ptStorageModle = 0;
        } else {
            alarm = (Alarm) bundle.getSerializable("Alarm");
        }
    }

    /**
     * Sets CommonMacro.IS_INTERCEPT_TOUCH while the page is away; onResume clears it again.
     * Outside the device-list case, resetStoptPlayAllVideo stops every stream but keeps each
     * slot's position. The mark 3 then sends the next onResume to resetStarttPlayAllVideo, which
     * restarts the slots from there. The host-list dialog is closed in every case.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonMacro.IS_INTERCEPT_TOUCH = true;

        if (ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)) {
            island = 1;
        } else {
            island = 2;
        }
        isfirst = 1;

        // When leaving for the device list, play is not stopped here and the mark is kept, because
        // onActivityResult tears down and reloads the slots, and onResume leaves them as they are.
        if (FROM_WHERE_SWITCH != 4) {
            resetStoptPlayAllVideo();
            FROM_WHERE_SWITCH = 3;
        }

        if (mfrmRemotePlayView != null) {
            mfrmRemotePlayView.closeMdlgHostListView();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        T.showShort(context, R.string.device_memory_insufficient);
    }

    private int isfirst = -1;
    private int island = -1;

    /**
     * Re-registers for notifications and schedules a return to sensor orientation after two
     * seconds. It shows the help overlay at a third of the screen width and half its height, using
     * Chinese images for a CN locale and English ones otherwise. After the path that
     * FROM_WHERE_SWITCH selects, the layout follows the current screen shape.
     */
    @Override
    public void onResume() {
        super.onResume();

        BusinessController.getInstance().setMainNotifyListener(this);

        changeOrientationSet();

        Activity activity = getActivity();

        if (activity != null
                && activity.getResources().getConfiguration().locale
                .getCountry().equals("CN")) {
            addGuide(R.drawable.img_help_remoteplay_1,
                    R.drawable.img_iknown, ScreenUtils.getScreenWidth(context) / 3,
                    ScreenUtils.getScreenHeight(context) / 2, true);
        } else {
            addGuide(R.drawable.img_help_remoteplay_1_en,
                    R.drawable.img_iknown_en,
                    ScreenUtils.getScreenWidth(context) / 3,
                    ScreenUtils.getScreenHeight(context) / 2, true);
        }

        CommonMacro.IS_INTERCEPT_TOUCH = false;

        mfrmPtRemotePlayView.hideDateSelectBox();

        // FROM_WHERE_SWITCH selects the resume path. 4 is the device list (onActivityResult has
        // already done the work), 5 is an alarm, 6 is a return from live video, and anything else
        // restarts the saved slots. Alarm play (FROM_ALARM) goes its own way.
        if (isAlarmPlay()) {
            startAlarmPlayBack();
        } else if (FROM_WHERE_SWITCH == 4) {
            FROM_WHERE_SWITCH = -1;
        } else if (FROM_WHERE_SWITCH == 5) {

            PT_LogonFormatUtils.setContext(activity);

            // Several alarm devices switch the view to four screens. Each device then gets one
            // slot, in order.
            ptChannels = PT_LogonFormatUtils.formatDetailsToChannels(getActivity(), pt_ChannelsList);

            if (ptChannels.size() > 1) {
                mfrmRemotePlayView.remotePlayHorSetpartScreen(4);
            }

            if (ptChannels == null || ptChannels.size() < 1) {
                L.e("ptChannels == null || ptChannels.size() < 1");
                return;
            }

            // Clears every visible slot, so no earlier stream or query can answer into the new
            // channels.
            for (int i = 0; i < mfrmRemotePlayView.getScreenCount(); i++) {
                onMoveUpDestroy(i);
            }

            // Storage modes 0 and 1 go through a record-template query of the alarm day. Because
            // the mark is still 5 here, getRecTemplate keeps currentTime itself as the play time
            // instead of moving it back an hour.
            if (ptStorageModle == 0 || ptStorageModle == 1) {
                if (FROM_WHERE_SWITCH == 5) {
                    getRecTemplate(currentTime);
                } else {
                    getRecTemplate(Calendar.getInstance());
                }
                return;
            }

            // Other storage modes search files directly; mode 2 sets storage type 1 on each slot
            // first. One channel plays in slot 0; several take slots 0, 1 and so on, up to the
            // screen count.
            for (int i = 0; i < mfrmRemotePlayView.getScreenCount() && i < ptChannels.size(); i++) {
                PlayStatus playStatus = playStatusMap.get(i);
                if (playStatus == null) {
                    playStatus = new PlayStatus();
                    playStatusMap.put(i, playStatus);
                }
                if (ptStorageModle == 2) {
                    playStatus.setPtStorageType(1);
                }
                playStatus.setCurrentPlayTime(currentTime);
                if (ptChannels.size() == 1) {
                    searchPlaybackFileList(0,
                            ptChannels.get(0).getHost(),
                            ptChannels.get(0),
                            mfrmRemotePlayView.getCurSurfaceView(0),
                            playStatus.getCurrentPlayTime(),
                            0);
                } else {
                    searchPlaybackFileList(i,
                            ptChannels.get(i).getHost(),
                            ptChannels.get(i),
                            mfrmRemotePlayView.getCurSurfaceView(i),
                            playStatus.getCurrentPlayTime(),
                            0);
                }
            }
        } else if (FROM_WHERE_SWITCH == 6) {//视频播放界面返回的时候
            // Returning from live video re-queries the details of the first channel. Its answer in
            // MessageNotify starts a template query for today.
            if (this.ptChannels != null) {
                this.getItemDetailFromSmartPlatform();
            }
            FROM_WHERE_SWITCH = -1;

        } else {
            resetStarttPlayAllVideo();
        }

        if (ScreenUtils.getScreenWidth(activity) < ScreenUtils.getScreenHeight(activity)) {
            mfrmRemotePlayView.toLandView();//退出的时候，保持之前的状态
            toPort();
        } else {
            toLand();
        }

    }

    /**
     * Switches the view to the landscape layout and hides the status bar through FLAG_FULLSCREEN.
     * toPort reverses both.
     */
    @Override
    public void toLand() {
        mfrmRemotePlayView.toLandView();
        toggleFullscreen(true);
    }

    @Override
    public void toPort() {
        mfrmRemotePlayView.toPortView();
        toggleFullscreen(false);
    }

    @Override
    public void continueGuide(boolean flag) {
        if (flag)
            changeOrientationSet();
    }

    /**
     * Calls onClickPlayPause with flag for each of slots 0..3 that is playing. true pauses those
     * slots and false resumes them.
     */
    private void startplay(boolean flag) {
        for (int i = 0; i < 4; i++) {
            PlayStatus playStatus = playStatusMap.get(i);
            if (playStatus != null && playStatus.isPlay()) {
                onClickPlayPause(flag, i);
            }
        }
    }

    /**
     * Draws the alarm clip on the time shaft as a single file running from time to one minute
     * later, the same window that startHardPlayFromAlarm plays. Fields are written without zero
     * padding, and milliseconds follow a third colon. For example, 9:05:03.250 gives start
     * "9:5:3:250" and stop "9:6:3:250". The copy into startCalen keeps the caller's Calendar
     * unchanged when the minute is added.
     */
    private void refreshAlarmFileTimeShaft(Calendar time) {
        Calendar startCalen = Calendar.getInstance();
        startCalen.setTimeInMillis(time.getTimeInMillis());
        List<HardPlayFile> hardPlayFileList = new ArrayList<HardPlayFile>();
        HardPlayFile hardPlayFile = new HardPlayFile();
        hardPlayFile.m_strStartDate = startCalen.get(Calendar.YEAR) + "-" + (startCalen.get(Calendar.MONTH) + 1) + "-"
                + startCalen.get(Calendar.DAY_OF_MONTH);
        hardPlayFile.m_strStartTime = startCalen.get(Calendar.HOUR_OF_DAY) + ":" + startCalen.get(Calendar.MINUTE)
                + ":" + startCalen.get(Calendar.SECOND) + ":" + startCalen.get(Calendar.MILLISECOND);
        startCalen.add(Calendar.MINUTE, 1);
        hardPlayFile.m_strStopDate = startCalen.get(Calendar.YEAR) + "-" + (startCalen.get(Calendar.MONTH) + 1) + "-"
                + startCalen.get(Calendar.DAY_OF_MONTH);
        hardPlayFile.m_strStopTime = startCalen.get(Calendar.HOUR_OF_DAY) + ":" + startCalen.get(Calendar.MINUTE)
                + ":" + startCalen.get(Calendar.SECOND) + ":" + startCalen.get(Calendar.MILLISECOND);
        hardPlayFileList.add(hardPlayFile);
        mfrmRemotePlayView.refreshTimeShaft(hardPlayFileList, time);
    }

    /**
     * Edits the window's attribute flags and writes them back with setAttributes, which is what
     * makes the change reach the window. Does nothing when the fragment is detached.
     */
    private void toggleFullscreen(boolean fullscreen) {
        if (getActivity() != null) {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            if (fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 当FLAG_FULLSCREEN设置时，隐藏状态栏。
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            getActivity().getWindow().setAttributes(attrs);
        }
    }

    /**
     * Returns true when the configuration orientation equals ORIENTATION_LANDSCAPE.
     */
    public boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void cancelTimer() {
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }
    }

    /**
     * Two seconds after the last call, hands orientation back to the sensor; a call within that
     * time replaces the pending task. onClickFullScreen and onClickRemotePlayHorBack force an
     * orientation and then call this, so the forced orientation holds only until the task runs.
     * The task runs on the Timer thread and checks getActivity(), because the fragment may have
     * been detached by then.
     */
    @Override
    public void changeOrientationSet() {
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }
        changeOrientationTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                if (changeOrientationTimer != null) {
                    changeOrientationTimer.cancel();
                    changeOrientationTimer = null;
                }
            }
        };
        changeOrientationTimer.schedule(task, 2000);
    }

    /**
     * Starts a device file search over two hours each side of playTime. It stores in the slot's
     * PlayStatus everything the answer needs: the task fd, host, channel, surface, stream type,
     * play time and window bounds. MessageNotify finds the slot by that fd, adds the window to the
     * searched list and starts play at the stored time. For example, a playTime of 10:00 searches
     * 08:00 to 12:00. The bounds are computed in milliseconds, so they cross midnight when needed.
     */
    private void searchPlaybackFileList(int screenStatus, Host host, Channel channel, SurfaceView surface, Calendar playTime, int streamType) {

        mfrmRemotePlayView.setButtonBackgroundStatusClose();
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        if (host == null) {
            L.e("host == null");
            return;
        }
        if (surface == null) {
            L.e("surface == null");
            return;
        }

        Client_DVR_TIME startTime = new Client_DVR_TIME();
        Client_DVR_TIME stopTime = new Client_DVR_TIME();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(playTime.getTimeInMillis() - 2 * 60 * 60 * 1000);
        startTime.day = calendar.get(Calendar.DAY_OF_MONTH);
        startTime.month = calendar.get(Calendar.MONTH) + 1;
        startTime.year = calendar.get(Calendar.YEAR);
        startTime.hour = calendar.get(Calendar.HOUR_OF_DAY);
        startTime.minute = calendar.get(Calendar.MINUTE);
        startTime.second = calendar.get(Calendar.SECOND);
        calendar.setTimeInMillis(playTime.getTimeInMillis() + 2 * 60 * 60 * 1000);
        stopTime.day = calendar.get(Calendar.DAY_OF_MONTH);
        stopTime.month = calendar.get(Calendar.MONTH) + 1;
        stopTime.year = calendar.get(Calendar.YEAR);
        stopTime.hour = calendar.get(Calendar.HOUR_OF_DAY);
        stopTime.minute = calendar.get(Calendar.MINUTE);
        stopTime.second = calendar.get(Calendar.SECOND);

        // Shows the search text on the slot and marks the channel as in use before the query
        // starts. A failed start removes the mark again.
        mfrmRemotePlayView.setPlayStatus(screenStatus, 5, getResources().getString(R.string.device_videoplay_player_search_file));
        mfrmRemotePlayView.setPlayChannelText(screenStatus, host.getStrCaption() + "-" + channel.getStrCaption());
        mfrmRemotePlayView.setChannelViewState(channel, true);

        int fd;

        fd = getPlaybackFileList(screenStatus, startTime, stopTime, host, channel, streamType);

        if (fd == -1) {
            L.e("fd == -1 getPlaybackFileList failed");
            mfrmRemotePlayView.setPlayStatus(screenStatus, 5, getResources()
                    .getString(R.string.device_remoteplay_query_failed));
            mfrmRemotePlayView.setChannelViewState(channel, false);
            return;
        }

        PlayStatus playStatus = playStatusMap.get(screenStatus);

        if (playStatus == null) {
            playStatus = new PlayStatus();
            playStatusMap.put(screenStatus, playStatus);
        }

        // These window bounds are kept until the answer arrives. MessageNotify then appends them
        // to searchFileTimeList, the list that checkTimeFileList and judgeTimes test.
        playStatus.setFileStartTimeTem(CommonUtil.calendarFromString(startTime.client_DVR_TIME_To_String()));
        playStatus.setFileEndTimeTem(CommonUtil.calendarFromString(stopTime.client_DVR_TIME_To_String()));
        playStatus.setGetHardPlayFileListfd(fd);
        playStatus.setHost(host);
        playStatus.setChannel(channel);
        playStatus.setIndex(screenStatus);
        playStatus.setSurface(surface);
        playStatus.setStreamType(streamType);
        playStatus.setCurrentPlayTime(playTime);
    }

    /**
     * Stops the slot's previous file search, if any, so at most one answer per slot is pending,
     * then builds and starts the search request. Returns the started task's fd, or -1 when the
     * host is null or the task cannot be created or started. The request names the channel as
     * getiNum() + 1, the same numbering sdkHardplayStart uses. module_s takes the slot's storage
     * type, or a new PlayStatus's default when the slot has none.
     */
    private int getPlaybackFileList(int index, Client_DVR_TIME st, Client_DVR_TIME sp, Host h, Channel c, int stream_type) {
        if (h == null) {
            L.e("host == null");
            return -1;
        }

        int fd = -1;
        int oldfd = -1;
        PlayStatus playStatus = playStatusMap.get(index);

        if (playStatus != null) {
            oldfd = playStatus.getGetHardPlayFileListfd();
            if (oldfd != -1) {
                BusinessController.getInstance().stopTaskEx(oldfd);
                playStatus.setGetHardPlayFileListfd(-1);
            }
        }

        int ch = c.getiNum();
        L.i("buss_sdk_find_file start_time=" + st.client_DVR_TIME_To_String()
                + " stop_time=" + sp.client_DVR_TIME_To_String());

        FileInfo pRTFileInfo = new FileInfo();
        pRTFileInfo.startTime = st;
        pRTFileInfo.endTime = sp;
        pRTFileInfo.ch = c.getiNum() + 1;
        pRTFileInfo.dataType = 0;
        pRTFileInfo.fileType = 0;
        pRTFileInfo.size = 0;
        pRTFileInfo.cardNum = "";
        pRTFileInfo.devId = h.getStrId();
        pRTFileInfo.fileName = "";

        LogonParaMsInfo logonParaMsInfo = PT_LogonFormatUtils.formatParaMsFromDetailsList(PT_LoginUtils.getUserInfo(context), c);

        // MessageNotify sets storage type 132 together with the channel's getNvrId value, taken
        // from the template answer. With that type, the request goes to that id instead of the
        // device's own.
        if (playStatus != null && playStatus.getPtStorageType() == 132) {
            logonParaMsInfo.dev_id = c.getNvrId();
            logonParaMsInfo.dev_sup_id = c.getNvrId();
        }
        logonParaMsInfo.module_s = (playStatus != null ? playStatus : new PlayStatus()).getPtStorageType();
        logonParaMsInfo.res_type = 1;

        fd = BusinessController.getInstance().ptSdkFindFileEx(0, pRTFileInfo, logonParaMsInfo, messageCallBack);

        if (fd == -1) {
            return -1;
        }

        if (BusinessController.getInstance().startTask(fd) != 0) {
            L.e("startTask ! 0");
            return -1;
        }
        return fd;
    }

    /**
     * 获取播放句柄
     */
    private int getPlayFd(int index) {
        // Returns the slot's play fd, or -1 when the slot has no PlayStatus. Callers treat -1 as
        // not playing.
        int fd = -1;
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            return fd;
        }
        return playStatus.getPlayFd();
    }


    /**
     * Scans every slot for the one whose play fd equals playfd. Returns null for -1 or when
     * nothing matches. MainNotifyFun and the progress timer use it to map an SDK fd back to a
     * slot.
     */
    private PlayStatus getPlayStatus(int playfd) {
        PlayStatus playStatus = null;
        if (playfd == -1) {
            L.e("playFd == -1");
            return playStatus;
        }

        for (Integer key : playStatusMap.keySet()) {
            playStatus = playStatusMap.get(key);
            if (playfd == playStatus.getPlayFd()) {
                break;
            } else {
                playStatus = null;
            }
        }

        return playStatus;
    }

    /**
     * Same scan as getPlayStatus, but matched on the pending file-search fd. This is how
     * MessageNotify ties a file answer to its slot.
     */
    private PlayStatus getPlayStatusByGetFileListFd(int getHardPlayFileListfd) {
        PlayStatus playStatus = null;

        if (getHardPlayFileListfd == -1) {
            L.e("getHardPlayFileListfd == -1");
            return playStatus;
        }

        for (Integer key : playStatusMap.keySet()) {
            playStatus = playStatusMap.get(key);
            if (getHardPlayFileListfd == playStatus.getGetHardPlayFileListfd()) {
                break;
            } else {
                playStatus = null;
            }
        }

        return playStatus;
    }

    /**
     * Builds PICTURE_PATH + hostId-channelId-timestamp-h.jpg. The timestamp is the year followed
     * by two-digit fields, so 9:05:03 contributes "090503". Milliseconds also go through
     * intFormat, so 250 stays "250" and 7 becomes "07".
     */
    private String getPictureName(Client_DVR_TIME capturet, String hostId, String channleId) {

        String time = capturet.year + intFormat(capturet.month) + intFormat(capturet.day) + intFormat(capturet.hour) + intFormat(capturet.minute) + intFormat(capturet.second) + intFormat(capturet.millisecond);

        return CommonMacro.PICTURE_PATH + hostId + "-" + channleId + "-" + time
                + "-h.jpg";
    }

    /**
     * Pads with a leading zero below 10: 7 gives "07", 12 gives "12" and 123 gives "123".
     */
    private String intFormat(int value) {
        return value > 9 ? "" + value : "0" + value;
    }

    /**
     * Runs timer results on the thread that created it, the UI thread of onCreateViewFunc. It
     * handles time-shaft updates, a restart of all slots, the side-panel layout, and the success
     * or failure of the alarm-start poll.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESS_UPDATE_PLAY_TIME) {
                Calendar calendar = (Calendar) msg.obj;
                mfrmRemotePlayView.updatePlayTime(calendar);
            } else if (msg.what == MESS_REST_CONNECT_HOST_CHANNEL) {
                L.i("msg.what == MESS_REST_CONNECT_HOST_CHANNEL");
                resetStarttPlayAllVideo();
            } else if (msg.what == MESS_DELAYED_TIME) {
                isLandOrPort();
            } else if (msg.what == MESS_ALARM_PLAYBACK_SUCCESS) {
                startAlarmPlay();
            } else if (msg.what == MESS_ALARM_PLAYBACK_FAIL) {
                // The alarm device did not come online during the poll, so the focused slot shows
                // the offline text.
                mfrmRemotePlayView.setPlayStatus(mfrmRemotePlayView.getScreenFocusIndex(), 4, getResources()
                        .getString(R.string.device_videoplay_player_unline));
            }
        }
    }

    /**
     * Current wall time from TimeShow as a Client_DVR_TIME. One is added to TimeShow's month, as
     * this file also does with Calendar.MONTH.
     */
    private Client_DVR_TIME getCurrentTime() {
        Client_DVR_TIME time = new Client_DVR_TIME();
        TimeShow timeShow = new TimeShow();
        time.day = timeShow.getDay();
        time.month = timeShow.getMonth() + 1;
        time.year = timeShow.getYear();
        time.hour = timeShow.getHour();
        time.minute = timeShow.getMinute();
        time.second = timeShow.getSecond();
        time.millisecond = timeShow.getMilliSecond();
        return time;
    }

    /**
     * Fills a HardPlayInfo for time-based play from startTime to stopTime and starts it on the
     * given logon. Returns the play fd, or -1. The times pass through "yyyy-MM-dd HH:mm:ss" text
     * into Client_DVR_TIME, so milliseconds are dropped. The device id is empty when the channel's
     * host or that host's id is missing.
     */
    private int sdkHardplayStart(int index, int logonFd, Channel channel, int stream_type, Calendar startTime, Calendar stopTime, SurfaceView surface) {

        int playfd = -1;
        if (surface == null) {
            L.e("surface == null");
            return playfd;
        }
        if (startTime == null) {
            Log.e("TAG", "startTime == null");
            return playfd;
        }
        if (stopTime == null) {
            Log.e("TAG", "endTime == null");
            return playfd;
        }

        HardPlayInfo hardPlayInfo = new HardPlayInfo();
        hardPlayInfo.filename = "";
        hardPlayInfo.factory_index = 1;
        hardPlayInfo.m_iChannel = channel.getiNum() + 1;
        hardPlayInfo.m_iDecodeType = 1;
        SimpleDateFormat simpDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String start = simpDate.format(startTime.getTime());
        String stop = simpDate.format(stopTime.getTime());
        Client_DVR_TIME startt = new Client_DVR_TIME(start);
        Client_DVR_TIME stopt = new Client_DVR_TIME(stop);
        hardPlayInfo.m_iStarttime = startt;
        hardPlayInfo.m_iStoptime = stopt;
        hardPlayInfo.m_iType = 1;
        hardPlayInfo.m_iAlarmType = 0;
        hardPlayInfo.m_iVideoQuality = 0;
        hardPlayInfo.m_iRetransmit = 0;
        hardPlayInfo.m_iStreamType = stream_type;

        if (channel.getHost() != null && channel.getHost().getStrId() != null) {
            hardPlayInfo.deviceId = channel.getHost().getStrId();

        } else {
            hardPlayInfo.deviceId = "";
        }

        L.i("starTime=" + startt.client_DVR_TIME_To_String() + " stopTime=" + stopt.client_DVR_TIME_To_String());
        playfd = BusinessController.getInstance().sdkHardplayStart(logonFd, hardPlayInfo, surface);
        return playfd;
    }

    /**
     * 停止播放的方法
     */
    private int sdkHardplayStop(int playfd) {
        // Returns -1 without calling the SDK when playfd is -1. Otherwise it passes on the SDK's
        // result, which onMoveUpDestroy treats as success only when it is 0.
        if (playfd == -1) {
            L.e("playfd == -1");
            return -1;
        }
        return BusinessController.getInstance().sdkHardplayStop(playfd);
    }

    /**
     * Checks the user's right on the channel, logs on to the device for the slot's storage type,
     * and starts four hours of play from playTime (10:00 plays to 14:00). Returns true only when a
     * play fd came back; the PlayStatus is updated either way, so a failure leaves play fd -1.
     * Playing is not marked here: MainNotifyFun sets isPlay when message 41 arrives for the fd.
     * The speed index goes back to 4. The slot must already have a PlayStatus.
     */
    private boolean startHardPlay(int index, Host host, Channel channel, Calendar playTime, SurfaceView surface, int stream_type) {
        L.i("");
        int logonFd = -1;
        int playfd = -1;
        if (host == null) {
            L.e("host == null");
            return false;
        }
        if (channel == null) {
            L.e("channel == null");
            return false;
        }

        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            L.e("playStatus == null");
            return false;
        }

        // Without the right, the slot shows the no-authority text and no logon is attempted.
        if (PT_AuthUtils.isHaveAuthority(channel, 6) == false) {
            mfrmRemotePlayView.setPlayStatus(index, 2, getResources().getString(R.string.no_authority));
            mfrmRemotePlayView.setPlayChannelText(index, host.getStrCaption() + "-" + channel.getStrCaption());
            return false;
        }

        logonFd = PT_LogonController.getInstance().logonDevice(this.getActivity().getApplication(), channel, playStatus.getPtStorageType());

        if (logonFd == -1) {
            L.e("logonFd == -1");
            mfrmRemotePlayView.setPlayStatus(index, 4, getResources()
                    .getString(R.string.device_videoplay_player_unline));
            return false;
        }

        Calendar stopTime = Calendar.getInstance();
        stopTime.setTimeInMillis(playTime.getTimeInMillis() + 4 * 60 * 60 * 1000);
        L.i("sdkHardplayStart index=" + index + " logonFd=" + logonFd + " ch=" + channel.getiNum() + " streamType=" + stream_type);
        playfd = sdkHardplayStart(index, logonFd, channel, stream_type, playTime, stopTime, surface);
        boolean ret = false;
        if (playfd == -1) {
            L.e("sdkHardplayStart playFd == -1");
            mfrmRemotePlayView.setPlayStatus(index, 3, getResources()
                    .getString(R.string.device_remoteplay_start_playback_failed));
        } else {
            mfrmRemotePlayView.setPlayStatus(index, 1, getResources().getString(
                    R.string.device_remoteplay_start_playback));
            mfrmRemotePlayView.setPlayChannelText(index, host.getStrCaption() + "-" + channel.getStrCaption());
            ret = true;
        }

        mfrmRemotePlayView.setChannelViewState(channel, true);
        playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            playStatus = new PlayStatus();
            playStatus.setPlayFd(playfd);
            playStatus.setHost(host);
            playStatus.setChannel(channel);
            playStatus.setIndex(index);
            playStatus.setSurface(surface);
            playStatusMap.put(index, playStatus);
            playStatus.setPlayRate(4);
        } else {
            playStatus.setPlayFd(playfd);
            playStatus.setHost(host);
            playStatus.setChannel(channel);
            playStatus.setIndex(index);
            playStatus.setSurface(surface);
            playStatus.setPlayRate(4);
        }
        return ret;
    }

    /**
     * Alarm variant of startHardPlay. It logs on through the cloud when remotePlayType is 1, or
     * reuses the host's existing logon, and plays one minute from playTime. startAlarmPlay passes
     * a time 30 seconds before the alarm, so the clip runs from 30 s before to 30 s after it.
     * Unlike startHardPlay, it creates a missing PlayStatus, stores playTime as the position for
     * the progress timer, and leaves the speed index alone.
     */
    private boolean startHardPlayFromAlarm(int index, Host host, Channel channel, Calendar playTime, SurfaceView surface, int stream_type) {
        L.i("");
        int logonFd = -1;
        int playfd = -1;
        if (host == null) {
            L.e("host == null");
            return false;
        }
        if (channel == null) {
            L.e("channel == null");
            return false;
        }

        Calendar stopTime = Calendar.getInstance();
        if (remotePlayType == 1) {
            LogonHostInfo loginfo = new LogonHostInfo();
            loginfo.type = 3;
            loginfo.username = "";
            loginfo.password = "";
            loginfo.proxy_ip = "";
            loginfo.nvs_ip = "";
            loginfo.account_name = "";
            loginfo.account_passwd = "";
            loginfo.url = "11";
            loginfo.host_id = host.getStrProductId();
            loginfo.token = "token";
            loginfo.refresh_base_url = "http://127.0.0.1";
            loginfo.type = 3;
            loginfo.cloudname = "baidu";
            loginfo.ca_path = CommonMacro.CLOUD_CA_PATH;
            logonFd = BusinessController.getInstance().sdkLogonHostByType(host.getStrProductId(), 1, loginfo);
            cloudLogonfd = logonFd;
        } else
            logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
        if (logonFd == -1) {
            L.e("logonFd == -1");
            mfrmRemotePlayView.setPlayStatus(index, 4, getResources()
                    .getString(R.string.device_videoplay_player_unline));
            return false;
        }

        stopTime.setTimeInMillis(playTime.getTimeInMillis() + 1 * 60 * 1000);
        L.i("sdkHardplayStart index=" + index + " logonFd=" + logonFd + " ch=" + channel.getiNum() + " streamType=" + stream_type);
        playfd = sdkHardplayStart(index, logonFd, channel, stream_type, playTime, stopTime, surface);
        boolean ret = false;
        if (playfd == -1) {
            L.e("sdkHardplayStart playFd == -1");
            mfrmRemotePlayView.setPlayStatus(index, 3, getResources()
                    .getString(R.string.device_remoteplay_start_playback_failed));
        } else {
            mfrmRemotePlayView.setPlayStatus(index, 1, getResources().getString(
                    R.string.device_remoteplay_start_playback));
            ret = true;
        }

        mfrmRemotePlayView.setPlayChannelText(index, host.getStrCaption() + "-" + channel.getStrCaption());
        mfrmRemotePlayView.setChannelViewState(channel, true);
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            playStatus = new PlayStatus();
            playStatus.setPlayFd(playfd);
            playStatus.setHost(host);
            playStatus.setChannel(channel);
            playStatus.setIndex(index);
            playStatus.setSurface(surface);
            playStatusMap.put(index, playStatus);
            playStatus.setCurrentPlayTime(playTime);
        } else {
            playStatus.setPlayFd(playfd);
            playStatus.setHost(host);
            playStatus.setChannel(channel);
            playStatus.setIndex(index);
            playStatus.setSurface(surface);
            playStatus.setCurrentPlayTime(playTime);
        }
        return ret;
    }


    /**
     * 解析json数组，转换格式为HardPlayFile集合
     */
    private List<HardPlayFile> parseJsonToHardPlayFileList(JSONArray ray, PlayStatus playStatus) {
        // Adds each answer entry to the list getAllHardPlayFiles returns, skipping files under 50
        // * 1024 = 51200 bytes. "starttime" and "endtime" are split at the space into date and
        // time parts. The list keeps files from earlier searches until selectRemotePlayOfModuleREC
        // or selectRemotePlayOfModuleVS clears it. A malformed entry ends the loop in the catch,
        // and entries added before it stay. The list is then sorted newest start first. Returns
        // null only when playStatus is null.
        if (playStatus == null) {
            L.e("playStatus == null");
            return null;
        }
        List<HardPlayFile> hardPlayFileList = playStatus.getAllHardPlayFiles();
        try {

            for (int i = 0; i < ray.length(); i++) {
                HardPlayFile hardPlayFile = new HardPlayFile();
                JSONObject jsonObject = ray.optJSONObject(i);
                hardPlayFile.setM_iSize(jsonObject.getInt("size"));

                // Entries below 51200 bytes are dropped before any other field is read.
                if (hardPlayFile.getM_iSize() < (50 * 1024)) {
                    continue;
                }

                hardPlayFile.setM_strfilename(jsonObject.getString("filename"));
                hardPlayFile.setM_iType(jsonObject.getInt("filetype"));
                hardPlayFile.setM_iChannel(jsonObject.getInt("ch"));

                String start = jsonObject.getString("starttime").toString();
                String[] starttime = start.split("\\ ");
                hardPlayFile.setM_strStartDate(starttime[0]);
                hardPlayFile.setM_strStartTime(starttime[1]);

                String stop = jsonObject.getString("endtime").toString();
                String[] stoptime = stop.split("\\ ");
                hardPlayFile.setM_strStopDate(stoptime[0]);
                hardPlayFile.setM_strStopTime(stoptime[1]);

                hardPlayFileList.add(hardPlayFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(playStatus.getAllHardPlayFiles(), new Comparator<HardPlayFile>() {
            @Override
            public int compare(HardPlayFile t1, HardPlayFile t2) {
                String tt1 = t1.m_strStartDate + " " + t1.m_strStartTime;
                String tt2 = t2.m_strStartDate + " " + t2.m_strStartTime;
                Timestamp t11 = Timestamp.valueOf(tt1);
                Timestamp t22 = Timestamp.valueOf(tt2);
                return t22.compareTo(t11);
            }
        });

        return hardPlayFileList;
    }

    /**
     * 播放更新
     */
    private void startUpdateProgressTimer() {
        // Restarts the once-a-second task that reads the focused slot's stream position and posts
        // the derived time to the time shaft. There is only one such timer, and it reads
        // curScreenIndex on every tick, so a focus change needs no new timer. The first reading
        // after a start or a seek is the baseline and adds 1 second. Later ticks add the
        // difference from the baseline to the stored position: baseline 5000 and reading 5012 put
        // the shaft 12 seconds past it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // a new stream: its first sample is the new baseline, as after a seek
        lastTimeInterval = 0;
        needResetCompare = true;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                int playfd = getPlayFd(curScreenIndex);
                if (playfd == -1) {
                    L.e("playfd == -1");
                    return;
                }
                int[] value = new int[1];
                int ret = BusinessController.getInstance().sdkHardplayControl(playfd, SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX,
                        null, 0, value);
                // A failed read or a zero reading skips the tick. A stream that is not yet
                // delivering therefore leaves the baseline unset.
                if (ret == -1 || value[0] == 0) {
                    L.e("error ret = " + ret + " outValue=" + value[0]);
                    return;
                }
                // 首个值是未知的，只有后续一个更新时间间隔的变化才是具体形式。
                int intervalSecond = 1;
                if (lastTimeInterval == 0) {
                    lastTimeInterval = value[0];
                    PlayStatus playStatus = getPlayStatus(playfd);
                    if (playStatus == null)
                        return;

                    // When the stored position lies in no returned file, it is moved to the
                    // earliest file start that comes after it. needResetCompare makes the first
                    // such start replace the old compareStartTime; later ones replace it only if
                    // they are earlier. If no file starts later, compareStartTime keeps whatever
                    // value it had before. Alarm play searches no files: its clip is the window it plays.
                    boolean isHas = isAlarmPlay() || isHasSearchFile(playStatus.getCurrentPlayTime(), playStatus.getFileResultTimeList());
                    if (!isHas) {
                        for (SearchFileTime searchFileTime : playStatus.getFileResultTimeList()) {
                            if (searchFileTime != null && searchFileTime.getStartTime() != null && searchFileTime.getEndTime() != null) {
                                if (playStatus.getCurrentPlayTime().before(searchFileTime.getStartTime())) {
                                    if (needResetCompare) {
                                        compareStartTime = searchFileTime.getStartTime();
                                        needResetCompare = false;
                                    } else if (compareStartTime.after(searchFileTime.getStartTime())) {
                                        compareStartTime = searchFileTime.getStartTime();
                                    }
                                }
                            }
                        }
                        playStatus.setCurrentPlayTime(compareStartTime);
                    }
                } else {
                    intervalSecond = value[0] - lastTimeInterval;
                }
                PlayStatus playStatus = getPlayStatus(playfd);
                if (playStatus == null)
                    return;
                // Seconds since the epoch of the stored position plus the elapsed seconds. The int
                // holds seconds, and 1000l widens it to long before multiplying back to
                // milliseconds.
                int handlerUpdateTine = (int) (((playStatus.getCurrentPlayTime().getTime()).getTime() / 1000) + intervalSecond);
                Calendar currentTime = Calendar.getInstance();
                Date dat = new Date();
                dat.setTime(handlerUpdateTine * 1000l);
                currentTime.setTime(dat);
                // The Calendar travels to the UI thread in a Message, so the view is updated there
                // instead of on the Timer thread.
                Message msg = new Message();
                msg.what = MESS_UPDATE_PLAY_TIME;
                msg.obj = currentTime;
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    L.e("handler = null");
                }
            }
        };
        timer.schedule(task, TIMER_SECOND, TIMER_SECOND);
    }

    /**
     * 判断要播放时间是否包含在文件结果集中时间(拖动时间轴，回调上来的)
     */
    private boolean isHasSearchFile(Calendar curTime, List<SearchFileTime> searchFileTimeList) {
        // Returns true when curTime lies inside any entry, both ends included. A null or empty
        // list, and entries missing either bound, give no match. The progress timer passes the
        // actual file list here; checkTimeFileList passes the list of searched windows.
        boolean isHas = false;
        SearchFileTime searchFileTime;
        if (searchFileTimeList == null || searchFileTimeList.size() <= 0)
            return isHas;
        for (int i = 0; i < searchFileTimeList.size(); i++) {
            searchFileTime = searchFileTimeList.get(i);
            if (searchFileTime != null
                    && searchFileTime.getStartTime() != null
                    && searchFileTime.getEndTime() != null) {
                L.d("searchFileTime curTime" + CommonUtil.CalendarToString(curTime)
                        + " getStartTime=" + CommonUtil.CalendarToString(searchFileTime.getStartTime())
                        + " getEndTime=" + CommonUtil.CalendarToString(searchFileTime.getEndTime()));
                if (curTime.getTimeInMillis() <= searchFileTime.getEndTime().getTimeInMillis()
                        && curTime.getTimeInMillis() >= searchFileTime.getStartTime().getTimeInMillis()) {
                    isHas = true;
                    break;
                }
            }
        }

        L.d("isHas====" + isHas);
        return isHas;
    }

    /**
     * 判断我要播放的时间是否在查询的文件里面
     */
    private boolean checkTimeFileList(int index, Calendar time) {
        // Decides how a seek is served. A time outside every searched window starts a template
        // query for that day through selectRemotePlayOfModuleREC, whose answer leads to a new file
        // search. A time inside one plays at once, and the progress timer restarts when play
        // started. Returns false only when the slot has no PlayStatus.
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            L.e("playStatus == null");
            return false;
        }
        boolean isHas = isHasSearchFile(time, playStatus.getSearchFileTimeList());
        if (!isHas) {
            selectRemotePlayOfModuleREC(index);
            return true;
        }
        if (startHardPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), time, playStatus.getSurface(), playStatus.getStreamType())) {
            startUpdateProgressTimer();
        }
        return true;
    }

    /**
     * 拍摄图片之后，播放声音
     */
    private void playCatchPictureSound() {
        // Plays the capture sound only when the system stream volume is above 0. A sound that is
        // still playing is rewound to the start instead of started again.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        int ringerMode = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        if (mediaAudioPlayer != null && ringerMode > 0) {
            if (mediaAudioPlayer.isPlaying()) {
                mediaAudioPlayer.seekTo(0);
            } else {
                mediaAudioPlayer.start();
            }
        }
    }

    private void setSoundViewState(boolean on) {
        mfrmRemotePlayView.setSoundViewState(on);
    }


    /**
     * Ends the slot's recording and closes its sound while the play fd is still valid. Both calls
     * use that fd, so onMoveUpDestroy and the seek path call this before stopping the stream. Does
     * nothing for an empty slot.
     */
    private void resetViewBtnStatus(int index) {
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            L.e("playStatus == null");
            return;
        }
        if (playStatus.isRecordStatus()) {
            onClickRecord(false, index);
        }
        if (playStatus.isOpenSound()) {
            onClickSound(false, index);
        }

    }

    /**
     * 去往指定的时间点播放录像
     */
    @Override
    public void onMoveTimeShaftChange(final Calendar time, final int index) {
        // Seeks a slot. After a one-second delay on the UI thread, any stream on the slot is
        // stopped together with its record and sound, the new position is stored, and
        // checkTimeFileList either plays at once or queries again. Clearing FROM_WHERE_SWITCH
        // makes later template queries start one hour before their time. Alarm play ignores seeks.
        FROM_WHERE_SWITCH = -1;
        if (this.fromType == FROM_ALARM) {
            return;
        }
        if (time == null) {
            L.e("time == null");
            return;
        }

        lastTimeInterval = 0;
        needResetCompare = true;

        PlayStatus playStatus = playStatusMap.get(index);
        // The progress timer is stopped only when this slot was playing, and its speed index goes
        // back to 4, normal.
        if (timer != null && playStatus != null && playStatus.isPlay()) {
            timer.cancel();
            timer = null;
            playStatus.setPlayRate(4);
        }
        if (tmrOnMoveUpInterval != null) {
            tmrOnMoveUpInterval.cancel();
            tmrOnMoveUpInterval = null;
        }
        final Activity a = getActivity();
        // 在该定时器间隔之前，连续的改变会取消之前的定时器
        tmrOnMoveUpInterval = new Timer();
        tmrOnMoveUpInterval.schedule(new TimerTask() {

            @Override
            public void run() {
                a.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PlayStatus playStatus = playStatusMap.get(index);
                        if (playStatus == null) {
                            L.i("playStatus == null");
                            return;
                        }
                        int playfd = getPlayFd(index);
                        if (playfd != -1) {
                            // 先停止该画面的远程播放，暂不清空状态,清空button状态
                            resetViewBtnStatus(index);
                            sdkHardplayStop(playfd);
                            playStatus.setStopPlay(0);
                            playStatus.setPlayFd(-1);
                            playStatus.setPlay(false);
                            mfrmRemotePlayView.setPlayStatus(index, 0, "");
                        }
                        // 更新焦点时间轴时间
                        playStatus.setCurrentPlayTime(time);
                        if (fromType != FROM_ALARM) {
                            // 判断时间点是否在文件列表中
                            checkTimeFileList(index, time);
                        }
                    }
                });
            }
        }, 1000);
    }


    @Override
    public boolean onClickStepping(int index) {
        // Steps one frame on a playing slot. After a pause or a speed change (stepState), it first
        // sends speed argument 1 and PLAYER_PLAY, then clears stepState, so later steps go
        // straight to PLAYER_STEP. Returns false, with a message, when the slot is not playing or
        // a control call fails.
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()) {
            L.e("playStatus == null || !playStatus.isPlay() ");
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return false;
        }

        int playfd = getPlayFd(index);

        if (playfd == -1) {
            return false;
        }

        mfrmRemotePlayView.setVideoPlayState(false);
        if (stepState) {
            // 把速率先设置为正常
            BusinessController.getInstance().sdkHardplayControl(
                    playfd, SDKMacro.PLAYER_FAST, String.valueOf(1), 0, null);
            if (BusinessController.getInstance().sdkHardplayControl(
                    playfd, SDKMacro.PLAYER_PLAY, null, 0, null) != 0) {
                T.showShort(context, getResources().getString(R.string.device_remoteplay_player_step_error));
                return false;
            }
            mfrmRemotePlayView.onClickStepSetVideoPlayState();

            stepState = !stepState;
        }
        if (BusinessController.getInstance().sdkHardplayControl(playfd,
                SDKMacro.PLAYER_STEP, null, 0, null) != 0) {
            T.showShort(context, getResources().getString(R.string.device_remoteplay_player_step_error));
            return false;
        }
        // a step leaves the stream standing, as a pause does
        playStatus.setStopPlay(2);
        return true;
    }

    @Override
    public boolean onClickFastBack(int index) {
        // Moves the slot's speed index one step down and sends the playRateArray value at the new
        // index. Reaching index 4 (value 0) restores normal play instead, setting speed 1 first on
        // P2P hosts. Refused in alarm play, on a slot not playing and on DDNS hosts. At index 0 it
        // only repeats the lowest label. For example, from 4 it goes to 3, sends -1 and shows
        // "1/2". The index is stored only when the call returns 0.
        if (this.fromType == FROM_ALARM) {
            T.showShort(context, R.string.device_videoplay_nonsupport_alarm_fast_back);
            return false;
        }
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()) {
            L.e("playStatus == null || !playStatus.isPlay() ");
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return false;
        }

        if (playStatus.getHost().getiConnType() == ConnType.DDNS.getValue()) {
            T.showShort(context, R.string.device_videoplay_nonsupport_ddns);
            return false;
        }

        int playRate = playStatus.getPlayRate();
        if (playRate == 0) {
            T.showShort(context, "" + this.ptPlayRateShowShortArray[playRate] + getResources().getString(R.string.device_remoteplay_player_fast_mulriple));
            return true;
        }
        int playfd = getPlayFd(index);
        if (playfd == -1) {
            return false;
        }

        int ret = -1;

        if (playRate > 0) {
            playRate -= 1;
        }
        int realPlayRate = this.playRateArray[playRate];
        if (realPlayRate == 0) {
            // 恢复正常速率播放；P2P方式播放时需先把速率设置为正常
            if (playStatus.getHost().getiConnType() == ConnType.P2P.getValue()) {
                BusinessController.getInstance().sdkHardplayControl(
                        playfd, SDKMacro.PLAYER_FAST, String.valueOf(1), 0, null);
            }
            ret = BusinessController.getInstance().sdkHardplayControl(
                    playfd, SDKMacro.PLAYER_PLAY, null, 0, null);
        } else {
            ret = BusinessController.getInstance().sdkHardplayControl(
                    playfd, SDKMacro.PLAYER_FAST, String.valueOf(realPlayRate), 0, null);
            stepState = true;
        }
        if (ret == 0) {

            playStatus.setPlayRate(playRate);
            if (playRate != 4) {
                T.showShort(context, "" + this.ptPlayRateShowShortArray[playRate] + getResources().getString(R.string.device_remoteplay_player_fast_mulriple));
            } else {
                T.showShort(context, getResources().getString(R.string.device_remoteplay_player_normal));
            }
            return true;
        } else {
            T.showShort(context,
                    getResources().getString(
                            R.string.device_remoteplay_player_slow_error));
        }
        return false;
    }

    @Override
    public boolean onClickFastForward(int index) {
        // Mirror of onClickFastBack in the upward direction. Index 8 is the top and only repeats
        // its label. Otherwise the index rises one step: 4 to 5 sends 1 and shows "2", and 3 to 4
        // returns to normal play. DDNS hosts are not refused here. A fast step sets stepState, so
        // a later frame step first restores play.
        if (this.fromType == FROM_ALARM) {
            T.showShort(context, R.string.device_videoplay_nonsupport_alarm_fast_forward);
            return false;
        }
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()) {
            L.e("playStatus == null || !playStatus.isPlay() ");
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return false;
        }

        int playfd = getPlayFd(index);
        if (playfd == -1) {
            return false;
        }

        int playRate = playStatus.getPlayRate();
        if (playRate == 8) {
            // 已是最大速率
            T.showShort(context, "" + this.ptPlayRateShowShortArray[playRate] + this.getResources().getString(R.string.device_remoteplay_player_fast_mulriple));
            return true;

        }
        int ret = -1;

        playRate = playStatus.getPlayRate();
        if (playRate < 8) {
            playRate += 1;
        }
        int realplayRate = this.playRateArray[playRate];
        if (realplayRate == 0) {
            // 由其他速率到remotePlayRate=0时，恢复播放
            // P2P方式播放时需先把速率设置为正常
            if (playStatus.getHost().getiConnType() == ConnType.P2P.getValue()) {
                BusinessController.getInstance().sdkHardplayControl(
                        playfd, SDKMacro.PLAYER_FAST, String.valueOf(1), 0, null);
            }
            ret = BusinessController.getInstance().sdkHardplayControl(
                    playfd, SDKMacro.PLAYER_PLAY, null, 0, null);
        } else {
            ret = BusinessController.getInstance().sdkHardplayControl(
                    playfd, SDKMacro.PLAYER_FAST, String.valueOf(realplayRate),
                    0, null);
            stepState = true;
        }

        if (ret == 0) {

            playStatus.setPlayRate(playRate);
            if (playRate != 4) {
                T.showShort(context, "" + this.ptPlayRateShowShortArray[playRate] + getResources().getString(R.string.device_remoteplay_player_fast_mulriple));
            } else {
                T.showShort(context, getResources().getString(R.string.device_remoteplay_player_normal));
            }
            return true;

        } else {
            T.showShort(context,
                    getResources().getString(
                            R.string.device_remoteplay_player_fast_error));
        }
        return false;
    }

    @Override
    public boolean onClickPlayPause(boolean isOpen, int index) {

        // isOpen true pauses the slot's stream and false resumes it. Either way the speed index
        // goes back to 4. stopPlay becomes 2 on a pause and 1 on a resume; onDoubleClickScreenView
        // and setMiddleRemotePlayView read these values. A pause also sets stepState, so the next
        // frame step first restores play.
        L.i("isOpen=" + isOpen + " index=" + index);
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()) {
            L.e("playStatus == null || !playStatus.isPlay() ");
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return false;
        }

        int playfd = getPlayFd(index);
        if (playfd == -1) {
            L.e("playFd == -1");
            return false;
        }

        if (isOpen) {

            int ret = BusinessController.getInstance().sdkHardplayControl(
                    playfd, SDKMacro.PLAYER_PAUSE, null, 0, null);
            if (ret != 0) {
                T.showShort(context,
                        getResources()
                                .getString(
                                        R.string.device_remoteplay_player_pause_error));
                return false;
            }
            stepState = true;
            playStatus.setStopPlay(2);
            playStatus.setPlayRate(4);
        } else {
            int ret = BusinessController.getInstance().sdkHardplayControl(
                    playfd, SDKMacro.PLAYER_PLAY, null, 0, null);
            if (ret != 0) {
                T.showShort(context, getResources().getString(R.string.device_videoplay_play_video_failed));
                return false;
            }
            playStatus.setStopPlay(1);
            playStatus.setPlayRate(4);
        }
        return true;
    }

    /*
     * description:调用sdk捕获图片功能
     */
    public void CatchPicture(int index) {
        // Captures one frame of a slot's stream to a file under PICTURE_PATH and registers it in
        // the local file list with type 1. It stamps the user name on the picture when
        // hasWaterMark is set, then asks the media scanner to index the file. It stops early,
        // leaving pic_path set, when the capture call fails or the file is missing or empty. A
        // valid play fd means getPlayFd found a PlayStatus, so the status read below is present.
        int playfd = getPlayFd(index);
        if (playfd == -1) {
            L.e("playFd == -1");
            return;
        }

        PlayStatus playStatus = playStatusMap.get(index);

        Client_DVR_TIME cap_time = getCurrentTime();

        pic_path = getPictureName(getCurrentTime(), playStatus.getHost().getStrId()
                , playStatus.getChannel().getStrId());

        if (pic_path.isEmpty())
            return;

        String fileName = playStatus.getHost().getStrCaption() + "-" + playStatus.getChannel().getStrCaption() + "("
                + intFormat(cap_time.hour) + ":" + intFormat(cap_time.minute) + ":" + intFormat(cap_time.second) + ")";

        if (0 != BusinessController.getInstance().sdkHardplayCapturePic(playfd, 0, pic_path)) {
            T.showShort(context, R.string.device_videoplay_catchpicture_fail);
            return;
        }
        if (!FileUtils.isFileExists(pic_path)) {
            L.e("!isFileExists(pic_path)");
            return;
        }
        int file_size = FileUtils.getFileSize(pic_path);
        if (file_size <= 0)
            return;

        BusinessController.getInstance().addRecordFile(fileName, pic_path, cap_time, cap_time, file_size,
                playStatus.getChannel().getStrId(), 1, pic_path);

        PTUser ptUser = PT_LoginUtils.getUserInfo(context);
        if (ptUser != null && hasWaterMark) {
            String account = ptUser.getUserName();
            String accountStr = getResources().getString(R.string.setting_login_device_user) + account;

            PictureWaterMarker.createWaterMaker(pic_path, accountStr);
        }

        // 通知系统扫描该图片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(pic_path)));
        context.sendBroadcast(intent);
    }

    /*
     * description:根据分屏模式处理捕获图片操作
     */
    @Override
    public void onClickCatchPicture(int index) {
        // With split_snap 1, a multi-screen layout captures every playing slot once, and the
        // thumbnail shows only when exactly one slot was captured; a single screen captures the
        // given slot. Otherwise the given slot is captured getScreenshots_number() times, and the
        // thumbnail shows only when that count is 1. The thumbnail receives pic_path, the name of
        // the last capture. When no slot is playing, a message is shown and the sound and
        // vibration are skipped.
        SystemConfig sysConfig = BusinessController.getInstance().getSystemConfig();
        if (sysConfig == null || "".equals(sysConfig)) {
            L.e("sysConfig == null");
            return;
        }

        if (sysConfig.split_snap == 1) {// 抓拍时，分屏，一次拍摄所有画面
            if (mfrmRemotePlayView.getScreenCount() == 1) {
                PlayStatus playStatus = playStatusMap.get(index);
                if (playStatus == null || !playStatus.isPlay()) {
                    L.e("playStatus == null || !playStatus.isPlay()");
                    T.showShort(context, R.string.device_videoplay_nostartplay);
                    return;
                }
                CatchPicture(index);
                // 显示封面图
                showCaptureThumbnaiView(pic_path);

                // 显示抓拍动画
                mfrmRemotePlayView.showAnimation(index);
            } else {
                int count = 0;
                for (int i = 0; i < mfrmRemotePlayView.getScreenCount(); i++) {
                    PlayStatus playStatus = playStatusMap.get(i);
                    if (playStatus == null || !playStatus.isPlay()) {
                        L.e("playStatus == null || !playStatus.isPlay()");
                        continue;
                    } else {
                        count++;
                        CatchPicture(i);
                        // 显示动画效果
                        mfrmRemotePlayView.showAnimation(i);
                    }
                }

                if (count == 1) {// 只有一个窗口有效时，封面图数据更新
                    showCaptureThumbnaiView(pic_path);
                }
                if (count == 0) {
                    T.showShort(context, R.string.device_videoplay_nostartplay);
                    return;
                }

            }
        } else { // 单画面
            PlayStatus playStatus = playStatusMap.get(index);
            if (playStatus == null || !playStatus.isPlay()) {
                L.e("playStatus == null || !playStatus.isPlay()");
                T.showShort(context, R.string.device_videoplay_nostartplay);
                return;
            }

            // 拍多张照片
            int capture_time_number = sysConfig.getScreenshots_number();
            for (int i = 0; i < capture_time_number; i++) {
                CatchPicture(index);
            }

            // 显示封面图
            if (capture_time_number == 1) {
                showCaptureThumbnaiView(pic_path);
            }

            // 动画效果
            mfrmRemotePlayView.showAnimation(index);
        }


        playCatchPictureSound();

        Context mContext = context;
        FileUtils.setVibrator(mContext);// 抓拍时，增加抓拍震动效果
    }

    /*
     * description:显示捕获的图片数据
     */
    public void showCaptureThumbnaiView(String filepic) {
        // Shows the thumbnail and hides it 3000 ms later on the handler's thread. A new capture in
        // that time cancels the old hide, so the newer thumbnail gets its full three seconds.
        mfrmRemotePlayView.showCaptureThumbnaiView(filepic);
        if (showCaptureTimer != null) {
            showCaptureTimer.cancel();
            showCaptureTimer = null;
        }
        showCaptureTimer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mfrmRemotePlayView.hidePopupWindow();
                    }
                });
            }
        };
        showCaptureTimer.schedule(task, 3000);
    }

    /**
     * Stops recording on the slot's play fd. On success it registers the record with the start
     * time kept on the channel, the current time as end, the file size and the cover path, named
     * host-channel(hh:mm:ss) from the start time. On failure the slot stays marked as recording,
     * so the next onClickRecord calls this again. Returns false only when the slot has no play fd.
     */
    private boolean stopRecord(int index) {
        int playfd = getPlayFd(index);
        if (playfd == -1) {
            L.e("playFd == -1");
            return false;
        }
        PlayStatus playStatus = playStatusMap.get(index);
        Channel c = playStatus.getChannel();
        if (c == null) {
            L.e("channel == null");
        } else {
            String path = c.getImagePath();
            String recordFileName = c.getRecordFileName();
            String strId = c.getStrId();
            Client_DVR_TIME recordStartTime = c.getRecordStartTime();
        }
        int ret = BusinessController.getInstance().sdkStopRecord(playfd);

        if (ret != 0) {
            L.e("sdkStopRecord failed index=" + index);
            T.showLong(context,
                    getResources()
                            .getString(
                                    R.string.device_videoplay_stop_record_failed));
            playStatus.setRecordStatus(true);

        } else {
            playStatus.setRecordStatus(false);
            Client_DVR_TIME start = c == null ? null : c.getRecordStartTime();
            if (start != null) {
                BusinessController.getInstance().addRecordFile(playStatus.getHost().getStrCaption() + "-" + c.getStrCaption()
                        + "(" + intFormat(start.hour) + ":" + intFormat(start.minute) + ":" + intFormat(start.second) + ")",
                        c.getRecordFileName(), start, getCurrentTime(), FileUtils.getFileSize(c.getRecordFileName()), c.getStrId(), 0, c.getImagePath());
            }
        }
        return true;
    }

    /**
     * Builds RECORDFILE_PATH + hostId-channelId-yyyyMMddHHmmss.sdv from startTime. The Date
     * constructor takes year - 1900 and a zero-based month, which is why both offsets are applied.
     */
    private String getRecordFileName(Client_DVR_TIME startTime,
                                     String hostId, String channleId) {
        Date date = new Date(startTime.year - 1900, startTime.month - 1,
                startTime.day, startTime.hour, startTime.minute,
                startTime.second);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String strTime = format.format(date);
        return CommonMacro.RECORDFILE_PATH + hostId + "-" + channleId + "-"
                + strTime + ".sdv";
    }

    /**
     * Cover image path under IMAGE_PATH. It follows the record file's naming but uses the clock at
     * call time and ends in -r.jpg.
     */
    private String getRecordFileImageName(String hostId, String channleId) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String strTime = format.format(date);
        return CommonMacro.IMAGE_PATH + hostId + "-" + channleId + "-"
                + strTime + "-r.jpg";
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onClickRecord(boolean isOpen, int index) {
        // Starting a record writes to the name from getRecordFileName and then captures a cover
        // picture. The cover path, the record file name and the start time are kept on the Channel
        // for stopRecord. A failed start leaves the slot not recording.
        PlayStatus playStatus = playStatusMap.get(index);
        // the screen's own record decides, not the button's flag: a seek or a restart ends a record
        // without the view knowing
        if (playStatus != null && playStatus.isRecordStatus()) {
            stopRecord(index);
            return;
        }
        if (playStatus == null || !playStatus.isPlay()) {
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return;
        }
        // 录像文件名和封面图,停止录像时登记到本地文件
        Channel c = playStatus.getChannel();
        Client_DVR_TIME startTime = getCurrentTime();
        String fileName = getRecordFileName(startTime, playStatus.getHost().getStrId(), c.getStrId());
        if (BusinessController.getInstance().sdkStartRecord(playStatus.getPlayFd(), fileName) != 0) {
            T.showLong(context, R.string.device_videoplay_record_failed);
            return;
        }
        String imagePath = getRecordFileImageName(playStatus.getHost().getStrId(), c.getStrId());
        // An empty image path is stored when the cover capture fails, and stopRecord passes that
        // path on unchanged.
        c.setImagePath(BusinessController.getInstance().sdkHardplayCapturePic(playStatus.getPlayFd(), 0, imagePath) == 0 ? imagePath : "");
        c.setRecordFileName(fileName);
        c.setRecordStartTime(startTime);
        playStatus.setRecordStatus(true);
    }

    @Override
    public void onClickSound(boolean isOpen, int index) {
        // Opening sound first closes it on every playing slot, then opens it on this one; the
        // view's sound button follows the result. A failed close keeps the slot marked as
        // sounding. Refused on a slot that is not playing.
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()) {
            L.e("playStatus == null || !playStatus.isPlay() ");
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return;
        }

        int playfd = getPlayFd(index);
        if (playfd == -1) {
            L.e("playFd == -1");
            return;
        }

        int ret = -1;
        if (isOpen) {
            // 其他画面关闭音频
            for (Integer key : playStatusMap.keySet()) {
                PlayStatus ps = playStatusMap.get(key);
                if (ps != null && ps.isPlay()) {
                    BusinessController.getInstance().sdkRealplayCloseSound(ps.getPlayFd());
                }

            }

            ret = BusinessController.getInstance().sdkHardplayControl(
                    playfd, SDKMacro.PLAYER_OPEN_AUDIO, null, 0, null);
            if (ret == 0) {
                setSoundViewState(true);
                playStatus.setOpenSound(true);
            } else {
                L.e("audio open failed");
                setSoundViewState(false);
                playStatus.setOpenSound(false);
            }
        } else {
            ret = BusinessController.getInstance().sdkHardplayControl(playfd,
                    SDKMacro.PLAYER_CLOSE_AUDIO, null, 0, null);
            if (ret != 0) {
                L.e("audio close failed");
                playStatus.setOpenSound(true);
            } else {
                setSoundViewState(false);
                playStatus.setOpenSound(false);
            }
        }
    }

    @Override
    public void onClickStartPlay(int screenStatus, Host host, Channel channel, SurfaceView surface, int remotePlayType, Calendar time, int streamType) {

        // Starts a channel chosen in the view on a slot. Host and channel are compared by
        // reference against every slot. A slot already holding them with a play fd, or already
        // playing, makes this a no-op; an idle one is destroyed first. The target slot is then
        // destroyed and a file search starts one hour before time. time is the caller's Calendar
        // and is moved in place. remotePlayType is kept for alarm play.
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        if (host == null) {
            L.e("host == null");
            return;
        }
        if (surface == null) {
            L.e("surface == null");
            return;
        }

        this.remotePlayType = remotePlayType;

        for (Integer key : playStatusMap.keySet()) {
            PlayStatus playStatus = playStatusMap.get(key);
            if (host == playStatus.getHost()) {
                if (channel == playStatus.getChannel()) {
                    if (playStatus.getPlayFd() != -1 || playStatus.isPlay()) {
                        L.i("host channel has played in current screen");
                        return;
                    } else {
                        L.d("host channel has played backgroud, onMoveUpDestroy");
                        onMoveUpDestroy(playStatus.getIndex());
                        break;
                    }
                }
            }
        }

        int playfd = getPlayFd(screenStatus);
        onMoveUpDestroy(screenStatus);
        time.setTimeInMillis(time.getTimeInMillis() - 60 * 60 * 1000);
        searchPlaybackFileList(screenStatus, host, channel, surface, time, streamType);
    }

    @Override
    public void onMoveUpDestroy(int index) {
        // Clears a slot in 0..15 completely. It ends record and sound, stops pending file and
        // template queries, stops the stream, resets the view's text and channel mark, and removes
        // the PlayStatus. Callers that need the status afterwards keep a reference and put it
        // back, as reStartRemotePlay and onClickSettingStream do. The progress timer stops once no
        // slot is left, and the time shaft is cleared on every call.
        if (index < 0 || index >= 16) {
            L.e("index < 0 || index >= CommonMacro.MAX_VIDEO_SCREEN_NUM index=" + index);
            return;
        }
        resetViewBtnStatus(index);

        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus != null) {
            int oldfd = playStatus.getGetHardPlayFileListfd();
            if (oldfd != -1) {
                BusinessController.getInstance().stopTaskEx(oldfd);
                playStatus.setGetHardPlayFileListfd(-1);
            }

            int oldfdGetRecTemplate = playStatus.getPtGetRecTemplateFd();
            if (oldfdGetRecTemplate != -1) {
                BusinessController.getInstance().stopTaskEx(oldfdGetRecTemplate);
                playStatus.setPtGetRecTemplateFd(-1);
            }

            if (playStatus.getPlayFd() != -1) {
                if (0 != sdkHardplayStop(playStatus.getPlayFd())) {
                    // A stop failure is reported unless the view already shows status 3 for the
                    // slot, the status that start failures and message 14 set.
                    if (mfrmRemotePlayView.getPlayStatus(index) != 3) {// 播放失败提示信息的时间，不再提示
                        L.e("sdkRealplayStop failed");
                        T.showLong(context,
                                getResources().getString(R.string.device_remoteplay_stop_playback_failed));
                    }

                }
            }
            playStatus.setStopPlay(0);
            playStatus.setPlay(false);
            playStatus.setPlayFd(-1);
            mfrmRemotePlayView.setMiddleRemotePlayView(playStatus.getStopPlay());
            mfrmRemotePlayView.setChannelViewState(playStatus.getChannel(), false);
        }
        mfrmRemotePlayView.setPlayStatus(index, 0, "");
        mfrmRemotePlayView.setPlayChannelText(index, "");
        playStatusMap.remove(index);
        if (playStatusMap.size() <= 0 && timer != null) {
            timer.cancel();
            timer = null;
        }

        mfrmRemotePlayView.refreshTimeShaft(null, null);

    }

    @Override
    public void onClickHostChannelSelect() {
        // Fills the host picker with the hosts LogonController reports as online. Nothing is shown
        // when that list is null.
        hosts = LogonController.getInstance().getOnlineHostList();
        if (hosts == null) {
            L.e("hosts == null");
            return;
        }

        mfrmRemotePlayView.initHostData(hosts);

    }

    @Override
    public void onClickFullScreen() {
        // In portrait, forces landscape; in landscape, hides the device list. Either way the
        // sensor takes orientation back two seconds later through changeOrientationSet.
        if (ScreenUtils.getScreenWidth(context)
                < ScreenUtils.getScreenHeight(context)) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mfrmRemotePlayView.hideDeviceListView();
        }
        changeOrientationSet();
    }

    @Override
    public void onClickSplitScreen(int iScreenNum) {
        // Stops the stream of every slot that has a status. It then restarts statuses in map
        // iteration order, each at its stored position or at one hour ago when it has none, until
        // iScreenNum of them have been started. Statuses past that count stay stopped. Ignored in
        // alarm play.
        if (fromType == MfrmRemotePlayController.FROM_ALARM) {
            return;
        }
        //1 １分屏<br>4 　４分屏<br>6 　６分屏<br>8 　８分屏<br>9　９分屏<br>16    １６分屏
        if (iScreenNum < 0 || iScreenNum > 16) {
            L.e("iScreenNum < 0 || iScreenNum > CommonMacro.MAX_VIDEO_SCREEN_NUM");
            return;
        }
        for (int i = 0; i < 16; i++) {
            PlayStatus playStatus = playStatusMap.get(i);
            if (playStatus != null) {
                sdkHardplayStop(playStatus.getPlayFd());
                playStatus.setPlayFd(-1);
                playStatus.setPlay(false);
            }
        }

        int status = 0;
        for (Integer key : playStatusMap.keySet()) {
            PlayStatus playStatus = playStatusMap.get(key);
            if (playStatus != null) {
                Calendar time = Calendar.getInstance();
                if (playStatus.getCurrentPlayTime() != null) {
                    time = playStatus.getCurrentPlayTime();
                } else {
                    // 停留在当前时间向前一个小时的位置
                    time.setTimeInMillis(time.getTimeInMillis() - 60 * 60 * 1000);
                }

                startHardPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), time,
                        playStatus.getSurface(), playStatus.getStreamType());
                status++;
                if (status >= iScreenNum) {
                    break;
                }
            }
        }
    }

    @Override
    public void onClickScreenView(int iScreenNum) {
        // Moves focus to slot iScreenNum. The time shaft and middle buttons show the new slot's
        // files and state, the progress timer starts if none is running, and audio closes on every
        // playing slot. A slot that is not playing restarts at the time under the shaft through
        // onMoveTimeShaftChange, with storage type 132 for mode 1 or 1 for mode 2. A playing slot
        // gets its own sound setting back. Choosing the current focus again does nothing.
        if (iScreenNum < 0 || iScreenNum > 16) {
            L.e("iScreenNum < 0 || iScreenNum > CommonMacro.MAX_VIDEO_SCREEN_NUM");
            return;
        } else {
            if (fromType == MfrmRemotePlayController.FROM_ALARM) {
                return;
            }
        }
        if (curScreenIndex == iScreenNum) {
            return;
        }

        curScreenIndex = iScreenNum;

        PlayStatus playStatus = playStatusMap.get(iScreenNum);
        if (playStatus != null) {
            mfrmRemotePlayView.refreshTimeShaft(playStatus.getAllHardPlayFiles(), null);
        } else {
            mfrmRemotePlayView.refreshTimeShaft(null, null);
        }
        if (playStatus != null) {
            mfrmRemotePlayView.setMiddleRemotePlayView(playStatus.getStopPlay());
        } else {
            mfrmRemotePlayView.setButtonBackgroundStatusClose();
        }

        if (playStatus != null && playStatus.isPlay()) {
            if (timer == null) {
                startUpdateProgressTimer();
            }
        }

        for (Integer key : playStatusMap.keySet()) {
            PlayStatus ps = playStatusMap.get(key);
            if (ps != null && ps.isPlay()) {
                // Audio closes on every playing slot here; the else branch below reopens it only
                // for the new focus, and only when its setting says so.
                BusinessController.getInstance().sdkHardplayControl(ps.getPlayFd(), SDKMacro.PLAYER_CLOSE_AUDIO, null, 0, null);
            }
        }

        // getPlayFd returns -1 for an empty slot, so isPlay() is reached only when playStatus is
        // present.
        if (getPlayFd(iScreenNum) == -1 || !playStatus.isPlay()) {
            setSoundViewState(false);

            if (playStatus == null)
                return;

            if (ptStorageModle == 1) {
                playStatus.setPtStorageType(132);
            } else if (ptStorageModle == 2) {
                playStatus.setPtStorageType(1);
            }

            onMoveTimeShaftChange(mfrmRemotePlayView.getCurTimeShaftTime(), iScreenNum);
        } else {
            // 设置声音播放
            onClickSound(playStatus.isOpenSound(), iScreenNum);
        }
    }

    @Override
    public void onMoveChangeScreenView(int iSrcNum, int iDstNum) {
        // Swaps the PlayStatus entries of two slots after a drag. Each entry's index is rewritten,
        // so fd lookups report the new slot; an empty side just lets the other move. No stream is
        // stopped or restarted, and focus follows to iDstNum.
        if (iSrcNum < 0 || iSrcNum > 16 || iDstNum < 0
                || iDstNum > 16) {
            L.e("srcIndex < 0 || srcIndex > CommonMacro.MAX_VIDEO_SCREEN_NUM || dstIndex < 0 || dstIndex > CommonMacro.MAX_VIDEO_SCREEN_NUM");
            return;
        }

        PlayStatus srcPlayStatus = playStatusMap.get(iSrcNum);
        PlayStatus dstPlayStatus = playStatusMap.get(iDstNum);
        if (srcPlayStatus != null) {
            playStatusMap.remove(iSrcNum);
        }
        if (dstPlayStatus != null) {
            playStatusMap.remove(iDstNum);
        }

        if (srcPlayStatus != null) {
            srcPlayStatus.setIndex(iDstNum);
            playStatusMap.put(iDstNum, srcPlayStatus);

        }
        if (dstPlayStatus != null) {
            dstPlayStatus.setIndex(iSrcNum);
            playStatusMap.put(iSrcNum, dstPlayStatus);
        }

        this.curScreenIndex = iDstNum;
    }

    @Override
    public void onClickDatePickWheelView(Calendar playTime, int index) {
        // A date picked on the wheel seeks the slot the same way a drag on the shaft does, and the
        // picked time is shown. Ignored in alarm play.
        if (fromType == MfrmRemotePlayController.FROM_ALARM) {
            return;
        }
        onMoveTimeShaftChange(playTime, index);
        // 更新回放时间页面年月日时分秒的选择显示
        mfrmRemotePlayView.updatePlayTime(playTime);
    }

    @Override
    public int getCurrentIndexStreamType(int index) {
        // Returns the slot's stream type, or -1 when the slot is empty.
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            L.e("playStatus == null");
            return -1;
        }
        return playStatus.getStreamType();
    }

    @Override
    public void onClickSettingStream(int index, SurfaceView surface, int stream_type) {
        // Needs a slot with a host and a channel. A DDNS host may not switch to stream type 1.
        Host host = null;
        Channel channel = null;
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus != null) {
            host = playStatus.getHost();
            channel = playStatus.getChannel();
        }
        if (host == null || channel == null) {
            return;
        }

        if (playStatus.getHost().getiConnType() == ConnType.DDNS.getValue() && stream_type == 1) {// DDNS方式播放子码流时，提示不支持
            T.showShort(context, R.string.device_not_support);
            return;
        }

        // The same stream type does nothing. Otherwise the slot is torn down and searched again
        // from the time under the shaft with the new type.
        if (stream_type == playStatus.getStreamType()) {
            return;
        }
        playStatus.setCurrentPlayTime(mfrmRemotePlayView.getCurTimeShaftTime());
        onMoveUpDestroy(index);
        if (surface == null) {
            return;
        }
        // onMoveUpDestroy removed the status from the map; the file query reads its storage type
        playStatusMap.put(index, playStatus);
        searchPlaybackFileList(index, host, channel, surface, playStatus.getCurrentPlayTime(), stream_type);
    }

    /**
     * Storage mode 0, 1 or 2 used for new searches. Modes 0 and 1 start with a record-template
     * query; mode 2 searches the device directly with storage type 1. setStorageType changes it
     * and restarts the focused slot.
     */
    private int ptStorageModle = 0;

    @Override
    public void onClickRemotePlayHorBack() {
        // Forces portrait unless portrait is already requested. The sensor takes over two seconds
        // later.
        if (getActivity().getRequestedOrientation()
                != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        changeOrientationSet();
    }

    @Override
    public int[] getHostChannelsCloudEnable(Host host) {

        // Returns the host's per-channel cloud flags from its cloud account, or null when the host
        // or the account is missing. startAlarmPlayBack reads the same flags, where 1 at the alarm
        // channel selects cloud play.
        if (host == null) {
            return null;
        }

        CloudAccount cloudAccount = BusinessController.getInstance().getHostCloudInfo(host.getStrProductId());
        if (cloudAccount == null) {
            return null;
        }

        return cloudAccount.getChannelsEnable();
    }

    @Override
    public boolean isAlarmPlay() {
        return (this.fromType == MfrmRemotePlayController.FROM_ALARM);
    }

    @Override
    public void onClickBack() {

        // Cancels the pending orientation task and the alarm poll before finishing the activity,
        // so neither runs after the page closes.
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }

        if (startAlarmPlayBackTimer != null) {
            startAlarmPlayBackTimer.cancel();
            startAlarmPlayBackTimer = null;
        }

        getActivity().finish();
    }

    @Override
    public void onClickChangeToVideoPlay() {
        MfrmVideoPlayController.getInstance();
    }

    private Timer getChannelStatustimer = null;

    @Override
    public void onClickHostItem(Host host) {
        // Makes host the current one, and in the view marks each of its channels that some slot is
        // streaming, matched by channel id.
        if (host == null) {
            L.e("host == null");
            return;
        }

        currentHost = host;
        if (getChannelStatustimer != null) {
            getChannelStatustimer.cancel();
            getChannelStatustimer = null;
            getChannelStatustimer = new Timer();
        } else {
            getChannelStatustimer = new Timer();
        }

        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                int logonFd = LogonController.getInstance().getLogonFd(currentHost.getStrId());
                if (logonFd == -1) {
                    L.e("logonFd == -1");
                    return;
                }
            }

        };
        getChannelStatustimer.schedule(task, 0);

        for (Integer key : playStatusMap.keySet()) {
            PlayStatus playStatus = playStatusMap.get(key);
            for (int i = 0; i < host.getChannels().size(); i++) {
                Channel channel = (Channel) host.getChannels().get(i);
                if (channel != null && channel.getStrId().equals(playStatus.getChannel().getStrId())
                        && playStatus.getPlayFd() != -1) {
                    mfrmRemotePlayView.setChannelViewState(channel, true);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Stops the progress and host timers and clears slots 0..3 through onMoveUpDestroy. It
        // then stops queries left on any remaining slot, stops the device-detail query and
        // releases the capture sound player.
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (initHostTimer != null) {
            initHostTimer.cancel();
            initHostTimer = null;
        }

        for (int i = 0; i < 4; i++) {
            onMoveUpDestroy(i);
        }

        for (Integer key : playStatusMap.keySet()) {
            PlayStatus playStatus = playStatusMap.get(key);
            if (playStatus != null || playStatus.getGetHardPlayFileListfd() != -1) {
                BusinessController.getInstance().stopTaskEx(playStatus.getGetHardPlayFileListfd());
                playStatus.setGetHardPlayFileListfd(-1);
            }

            if (playStatus != null && playStatus.getPtGetRecTemplateFd() != -1) {
                BusinessController.getInstance().stopTaskEx(playStatus.getPtGetRecTemplateFd());
                playStatus.setPtGetRecTemplateFd(-1);
            }
        }

        if (getItemDetailFromSmartFd != -1) {
            BusinessController.getInstance().stopTaskEx(getItemDetailFromSmartFd);
            getItemDetailFromSmartFd = -1;
        }

        if (mediaAudioPlayer != null) {
            mediaAudioPlayer.release();
            mediaAudioPlayer = null;
        }

    }

    /**
     * description: 进入画面时，重置所有窗体播放
     */
    private void resetStarttPlayAllVideo() {
        // Restarts the slots that resetStoptPlayAllVideo saved. Each slot needs a host, channel,
        // position and surface, and its speed index goes back to normal. When a searched window
        // lies near the position (judgeTimes), play starts at once; otherwise
        // selectRemotePlayOfModuleREC queries again and its answer plays. The one-screen path
        // restarts the progress timer only when play started; the four-screen path restarts it in
        // every case.
        L.i("");
        mfrmRemotePlayView.setButtonBackgroundStatusClose();

        if (playStatusMap == null) {
            L.e("playStatusMap == null");
            return;
        }

        if (mfrmRemotePlayView == null) {
            L.e("mfrmRemotePlayView == null");
            return;
        }

        int screenNum = mfrmRemotePlayView.getScreenCount();
        int screenIndex = mfrmRemotePlayView.getScreenFocusIndex();
        if (screenNum <= 0) {
            L.e("screenNum <= 0 screenNum=" + screenNum);
            return;
        }
        // Only 1- and 4-screen layouts are restarted; any other count does nothing.
        if (screenNum == 1) {

            if (screenIndex < 0) {
                return;
            }

            PlayStatus playStatus = playStatusMap.get(screenIndex);
            // A slot missing any of these has nothing to resume from and is skipped.
            if (playStatus == null || playStatus.getHost() == null
                    || playStatus.getChannel() == null
                    || playStatus.getCurrentPlayTime() == null
                    || playStatus.getSurface() == null) {
                return;
            }
            playStatus.setPlayRate(4);

            boolean rs = judgeTimes(playStatus.getCurrentPlayTime(), playStatus.getSearchFileTimeList());
            if (!rs) {
                selectRemotePlayOfModuleREC(playStatus.getIndex());
            } else {
                if (startHardPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), playStatus.getCurrentPlayTime(),
                        playStatus.getSurface(), playStatus.getStreamType())) {
                    startUpdateProgressTimer();
                }
            }


        } else if (screenNum == 4) {
            for (int i = 0; i < screenNum; i++) {
                PlayStatus playStatus = playStatusMap.get(i);
                if (playStatus == null || playStatus.getHost() == null
                        || playStatus.getChannel() == null
                        || playStatus.getCurrentPlayTime() == null
                        || playStatus.getSurface() == null) {
                    continue;
                }
                playStatus.setPlayRate(4);

                boolean rs = judgeTimes(playStatus.getCurrentPlayTime(), playStatus.getSearchFileTimeList());
                if (!rs) {
                    selectRemotePlayOfModuleREC(playStatus.getIndex());
                } else {
                    startHardPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), playStatus.getCurrentPlayTime(),
                            playStatus.getSurface(), playStatus.getStreamType());
                }
            }
            // the focused screen's time runs again on the time shaft
            startUpdateProgressTimer();
        }
    }

    /**
     * 判断重置播放时间是否包含在结果集文件时间里
     */
    private boolean judgeTimes(Calendar compareTime, List<SearchFileTime> searchFileTimeList) {
        // Returns true when any searched window starts or ends within two hours either side of
        // compareTime, ends included. For 10:00 the range is 08:00 to 12:00: a window of 07:00 to
        // 11:00 matches by its end, and 11:30 to 15:30 by its start. Null entries are skipped, and
        // a null or empty list gives false.
        boolean flag = false;

        if (searchFileTimeList == null || searchFileTimeList.size() <= 0) {
            return flag;
        }

        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        startTime.setTimeInMillis(compareTime.getTimeInMillis() - (2 * 60 * 60 * 1000));
        endTime.setTimeInMillis(compareTime.getTimeInMillis() + (2 * 60 * 60 * 1000));
        SearchFileTime searchFileTime;
        for (int i = 0; i < searchFileTimeList.size(); i++) {
            searchFileTime = searchFileTimeList.get(i);
            if (searchFileTime == null) {
                continue;
            }
            if ((searchFileTime.getStartTime().getTimeInMillis() >= startTime.getTimeInMillis()
                    && searchFileTime.getStartTime().getTimeInMillis() <= endTime.getTimeInMillis())
                    || (searchFileTime.getEndTime().getTimeInMillis() >= startTime.getTimeInMillis()
                    && searchFileTime.getEndTime().getTimeInMillis() <= endTime.getTimeInMillis())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * description: 退出画面时，重置所有窗体播放
     */
    private void resetStoptPlayAllVideo() {
        // Stops slots 0..3 when the page is left but keeps their PlayStatus, storing where each
        // one stopped so resetStarttPlayAllVideo can resume there. A slot without a stream takes
        // the time under the shaft instead. Both timers stop first, so no tick reads a stream
        // while it is being stopped.
        L.d("");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (initHostTimer != null) {
            initHostTimer.cancel();
            initHostTimer = null;
        }

        if (playStatusMap == null) {
            L.e("playStatusMap == null");
            return;
        }

        for (int i = 0; i < 4; i++) {
            PlayStatus playStatus = playStatusMap.get(i);
            if (playStatus != null) {
                if (playStatus.getPlayFd() == -1) {
                    L.e("playStatus.getPlayFd() == -1");
                    Calendar calendar = Calendar.getInstance();
                    calendar = mfrmRemotePlayView.getCurTimeShaftTime();
                    playStatus.setCurrentPlayTime(calendar);
                    continue;
                }
                // the slot's own position, read while its stream still answers, is where it starts again
                int value[] = new int[1];
                int ret = BusinessController.getInstance().sdkHardplayControl(playStatus.getPlayFd(), SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX,
                        null, 0, value);
                resetViewBtnStatus(i);
                sdkHardplayStop(playStatus.getPlayFd());
                mfrmRemotePlayView.setPlayStatus(i, 0, "");
                mfrmRemotePlayView.setPlayChannelText(i, "");
                Calendar calendar = Calendar.getInstance();
                // The reading becomes epoch seconds by subtracting the local zone's offset from
                // GMT. At UTC+8 the offset is 28800000 ms, so clientOffset is 28800 and a reading
                // R gives R - 28800 seconds. A failed or zero reading falls back to the shaft's
                // time.
                if (ret == -1 || value[0] == 0) {
                    calendar = mfrmRemotePlayView.getCurTimeShaftTime();
                } else {
                    Date dat = new Date();//实例化一个Date对象
                    TimeZone zone = TimeZone.getDefault();
                    int localZoneTimeRaw = zone.getOffset(dat.getTime());//获取本地时区
                    TimeZone LondonTimeZone = TimeZone.getTimeZone("GMT0");
                    int LondonTimeOffset = LondonTimeZone.getOffset(dat.getTime());//获取伦敦时区
                    int clientOffset = (localZoneTimeRaw - LondonTimeOffset) / 1000;
                    int time = (value[0] - clientOffset);
                    Date dat2 = new Date();
                    dat2.setTime(time * 1000l);
                    calendar.setTime(dat2);
                }
                playStatus.setCurrentPlayTime(calendar);

                playStatus.setPlayFd(-1);
                playStatus.setPlay(false);
                playStatus.setStopPlay(0);
                playStatus.setPlayRate(4);
                mfrmRemotePlayView.setMiddleRemotePlayView(playStatus.getStopPlay());
                mfrmRemotePlayView.setChannelViewState(playStatus.getChannel(), false);
            }


        }
    }

    /**
     * description:双击放大/恢复画面
     */
    @Override
    public void onDoubleClickScreenView(int iScreenNum, int curIndexNum) {
        // Double-tapping into one screen pauses the other slots; double-tapping back to several
        // screens restores them. Going back to several screens, any slot whose searched windows
        // miss its position is queried again. A playing slot with stopPlay 1 resumes, and a slot
        // that is not playing restarts at its stored position. Ignored in alarm play.
        if (fromType == MfrmRemotePlayController.FROM_ALARM) {
            return;
        }

        L.i("screenNum=" + iScreenNum + " curIndexNum=" + curIndexNum);

        if (iScreenNum == 1) {// 进入单窗口模式时，其他画面暂停播放（还原时，保持之前的状态）
            for (int i = 0; i < 16; i++) {
                if (i != curIndexNum) {
                    PlayStatus playStatus = playStatusMap.get(i);
                    if (playStatus != null && playStatus.isPlay()) {
                        if (playStatus.getStopPlay() == 1) {// 正常播放时，暂停
                            onClickPlayPause(true, i);
                            // Put back to 1 after the pause has set 2, so the multi-screen branch
                            // later sees this slot as one to resume.
                            playStatus.setStopPlay(1);
                        }
                    }
                }

            }
            if (playStatusMap.get(curIndexNum) != null && playStatusMap.get(curIndexNum).isPlay()) {
                onClickSound(playStatusMap.get(curIndexNum).isOpenSound(), curIndexNum);
            }

        } else {// 进入多窗口模式时，之前暂停的画面重新设置为播放状态
            for (int i = 0; i < iScreenNum; i++) {
                PlayStatus playStatus = playStatusMap.get(i);
                if (playStatus != null) {
                    boolean rs = judgeTimes(playStatus.getCurrentPlayTime(), playStatus.getSearchFileTimeList());
                    if (!rs) {
                        selectRemotePlayOfModuleREC(playStatus.getIndex());
                        continue;
                    }

                    if (playStatus.isPlay() && playStatus.getStopPlay() == 1) {
                        onClickPlayPause(false, i);
                    } else if (!playStatus.isPlay()) {
                        if (playStatus.getPlayFd() != -1) {
                            sdkHardplayStop(playStatus.getPlayFd());
                            playStatus.setPlayFd(-1);
                        }

                        startHardPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), playStatus.getCurrentPlayTime(), playStatus.getSurface(),
                                playStatus.getStreamType());
                    }
                }

            }

        }
    }

    @Override
    public void MessageNotify(final int fd, String buff, int arg1, int arg2) {
        // Receives every query answer and routes it by fd: the device-detail answer, a slot's
        // file-search answer or a slot's record-template answer. An empty answer only clears
        // isRemotePlay. A parse error shows the query-failed text on the slot whose file search it
        // belonged to.
        try {
            if (buff == null || buff.equals("")) {
                L.e("MessageNotify buf == null");
                isRemotePlay = false;
                return;
            }

            if (getItemDetailFromSmartFd == fd) {//返回到更换设备页面，定位的时候，再次查询当前的设备的详细信息
                mfrmRemotePlayView.circleProgressBarView.hideProgressBar();
                Object object = new JSONTokener(buff).nextValue();

                if (object instanceof JSONObject) {
                    JSONObject jsReader = (JSONObject) object;
                    // ret 0 carries the device under "content". The device becomes a channel at
                    // the front of ptChannels, followed by a template query for today.
                    int ret = jsReader.getInt("ret");
                    if (ret == 0) {
                        // 解析数据--查询设备详情
                        JSONObject deviceJson = jsReader.getJSONObject("content");
                        PT_DeviceDetails ptDevice = PT_DeviceDetailsFormatUtils.formatDetailsFromJson(deviceJson);
                        if (ptDevice == null) {
                            L.i("details == null");
                            T.showShort(context, R.string.device_remoteplay_query_failed);
                            return;
                        }

                        Channel channel = PT_LogonFormatUtils.formatDetailToChannel(context, ptDevice);

                        if (channel == null) {
                            T.showShort(context, R.string.device_remoteplay_query_failed);
                            return;
                        }

                        if (ptChannels == null) {
                            ptChannels = new ArrayList<Channel>();
                        }

                        ptChannels.add(0, channel);

                        getRecTemplate(Calendar.getInstance());

                    } else if (ret == -50001) {//设备不存在
                        T.showShort(context, R.string.platform_no_id_channle);
                    } else {
                        T.showShort(context, R.string.device_remoteplay_query_failed);
                    }
                }
            }

            // A file-search answer. A JSON object carries only an error ret, of which -2 shows the
            // query-later text; a JSON array lists the files.
            PlayStatus playStatus = getPlayStatusByGetFileListFd(fd);


            if (playStatus != null) {

                isRemotePlay = true;
                Object object = new JSONTokener(buff).nextValue();
                if (object instanceof JSONObject) {
                    JSONObject jsReader = (JSONObject) object;
                    int ret = jsReader.getInt("ret");
                    //查询回放文件错误码处理
                    if (ret == -2) {
                        mfrmRemotePlayView.setPlayStatus(playStatus.getIndex(), 5, getResources().getString(R.string.device_remoteplay_query_later));
                        return;
                    }
                    return;
                }

                JSONArray jsonArray = new JSONArray(buff);
                if (jsonArray.length() == 0) {
                    isRemotePlay = false;
                    mfrmRemotePlayView.setPlayStatus(playStatus.getIndex(), 5, getResources().getString(R.string.device_remoteplay_query_null));
                    return;
                }
                List<HardPlayFile> hardPlayFileList = parseJsonToHardPlayFileList(jsonArray, playStatus);

                if (hardPlayFileList == null || hardPlayFileList.size() == 0) {
                    mfrmRemotePlayView.setPlayStatus(playStatus.getIndex(), 5, getResources().getString(R.string.device_remoteplay_query_null));
                    return;
                }

                // Only the focused slot redraws the time shaft. Other slots keep their files until
                // onClickScreenView shows them.
                if (playStatus.getIndex() == curScreenIndex) {
                    L.i("refreshTimeShaft currentStartTime=" + CommonUtil.CalendarToString(playStatus.getCurrentPlayTime()));
                    mfrmRemotePlayView.refreshTimeShaft(hardPlayFileList, playStatus.getCurrentPlayTime());
                }

                // fileResultTimeList is rebuilt from the slot's file list for the progress timer's
                // file check. The searched window is appended to searchFileTimeList, which keeps
                // growing until a new template query clears it.
                if (playStatus.getFileResultTimeList().size() != 0) {
                    playStatus.getFileResultTimeList().clear();
                }

                for (HardPlayFile hardPlayFile : hardPlayFileList) {
                    SearchFileTime searchFileTime = new SearchFileTime();
                    searchFileTime.setStartTime(CommonUtil.calendarFromString(hardPlayFile.getM_strStartDate() + " " + hardPlayFile.getM_strStartTime()));
                    searchFileTime.setEndTime(CommonUtil.calendarFromString(hardPlayFile.getM_strStopDate() + " " + hardPlayFile.getM_strStopTime()));
                    playStatus.getFileResultTimeList().add(searchFileTime);
                }

                SearchFileTime searchFileTime = new SearchFileTime();
                searchFileTime.setStartTime(playStatus.getFileStartTimeTem());
                searchFileTime.setEndTime(playStatus.getFileEndTimeTem());
                playStatus.getSearchFileTimeList().add(searchFileTime);

                // A stream left from an earlier search is stopped before play restarts at the
                // stored position; startHardPlay then overwrites the play fd.
                if (playStatus.getPlayFd() != -1) {
                    sdkHardplayStop(playStatus.getPlayFd());

                }
                if (startHardPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), playStatus.getCurrentPlayTime(), playStatus.getSurface(),
                        playStatus.getStreamType())) {
                    startUpdateProgressTimer();
                }
                return;
            }

            playStatus = null;
            // A record-template answer decides where the files are searched.
            playStatus = getPlayStatusPtGetRecTemplateFd(fd);

            if (playStatus != null) {

                // 返回null时，按录像源改查其他接口
                if ("[null]".equals(buff.trim()) || "null".equals(buff.trim())) {
                    // A null answer in mode 1 sets storage type 132, clears the file lists and
                    // shows the no-template text. In mode 0 it sets storage type 1 and searches
                    // the device's own files instead.
                    if (ptStorageModle == 1) {

                        playStatus.setPtStorageType(132);

                        if (playStatus.getAllHardPlayFiles() != null) {
                            playStatus.getAllHardPlayFiles().clear();
                        }

                        if (playStatus.getSearchFileTimeList() != null) {
                            playStatus.getSearchFileTimeList().clear();
                        }
                        mfrmRemotePlayView.setPlayStatus(playStatus.getIndex(), 5, getResources().getString(R.string.pt_device_remoteplay_null_video_template));
                        return;
                    } else if (ptStorageModle == 0) {

                        playStatus.setPtStorageType(1);

                        if (playStatus.getAllHardPlayFiles() != null) {
                            playStatus.getAllHardPlayFiles().clear();
                        }

                        if (playStatus.getSearchFileTimeList() != null) {
                            playStatus.getSearchFileTimeList().clear();
                        }
                        searchPlaybackFileList(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), mfrmRemotePlayView.getCurSurfaceView(playStatus.getIndex()), playStatus.getCurrentPlayTime(), 0);
                        return;
                    }
                }

                JSONArray jsonArray = new JSONArray(buff);
                // An empty array is handled the same way as a null answer, mode by mode.
                if (jsonArray.length() == 0) {

                    if (ptStorageModle == 1) {

                        playStatus.setPtStorageType(132);

                        if (playStatus.getAllHardPlayFiles() != null) {
                            playStatus.getAllHardPlayFiles().clear();
                        }

                        if (playStatus.getSearchFileTimeList() != null) {
                            playStatus.getSearchFileTimeList().clear();
                        }
                        mfrmRemotePlayView.setPlayStatus(playStatus.getIndex(), 5, getResources().getString(R.string.pt_device_remoteplay_null_video_template));

                    } else if (ptStorageModle == 0) {

                        playStatus.setPtStorageType(1);

                        if (playStatus.getAllHardPlayFiles() != null) {
                            playStatus.getAllHardPlayFiles().clear();
                        }

                        if (playStatus.getSearchFileTimeList() != null) {
                            playStatus.getSearchFileTimeList().clear();
                        }

                        searchPlaybackFileList(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), mfrmRemotePlayView.getCurSurfaceView(playStatus.getIndex()), playStatus.getCurrentPlayTime(), 0);
                        return;
                    }
                } else {
                    // A template exists. Storage type 132, together with the first entry's dev_id
                    // stored through setNvrId, makes the next search go to that id (see
                    // getPlaybackFileList). The file lists are cleared first, so the new answer
                    // starts fresh.
                    playStatus.setPtStorageType(132);

                    if (playStatus.getAllHardPlayFiles() != null) {
                        playStatus.getAllHardPlayFiles().clear();
                    }

                    if (playStatus.getSearchFileTimeList() != null) {
                        playStatus.getSearchFileTimeList().clear();
                    }

                    JSONObject obj = jsonArray.optJSONObject(0);

                    String nvrId = obj.getString("dev_id");
                    playStatus.getChannel().setNvrId(nvrId);

                    searchPlaybackFileList(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), mfrmRemotePlayView.getCurSurfaceView(playStatus.getIndex()), playStatus.getCurrentPlayTime(), 0);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            PlayStatus playStatus = getPlayStatusByGetFileListFd(fd);
            if (playStatus != null) {
                mfrmRemotePlayView.setPlayStatus(playStatus.getIndex(), 5, getResources().getString(R.string.device_remoteplay_query_failed));
            }
        }
    }

    /**
     * Becomes true when a file answer arrives, and false on an empty answer or an empty file list.
     */
    private boolean isRemotePlay = false;
    /**
     * Host and channel handed in by videoPlayView for videoPlay().
     */
    private Host playBackHost = null;
    private Channel playBackChannel = null;

    private void initDefaultHostChannelTimer() {

        // Every second, while the mark is SWITCH_FROM_ONPAUSE, checks whether each slot's host id
        // is in the online list; when all are, it posts MESS_REST_CONNECT_HOST_CHANNEL to restart
        // the slots. Ticks are counted up to 10, and on the tick after that the restart is posted
        // anyway, about eleven seconds at most. Either way the count resets to 0, the mark becomes
        // -1 and the timer stops.
        if (initHostTimer != null) {
            initHostTimer.cancel();
            initHostTimer = null;
        }
        initHostTimer = new Timer();

        TimerTask task = new TimerTask() {

            @Override
            public void run() {

                hosts = LogonController.getInstance().getOnlineHostList();
                if (FROM_WHERE_SWITCH == SWITCH_FROM_ONPAUSE) {

                    if (initHostTimerCount < 10) {
                        initHostTimerCount++;
                    } else if (initHostTimerCount >= 10) {// 重试10次仍未找到退出时连接的设备
                        L.i(" initHostTimerCount >= 10");
                        if (initHostTimer != null) {
                            initHostTimer.cancel();
                            initHostTimer = null;
                        }

                        Message msg = new Message();
                        msg.what = MESS_REST_CONNECT_HOST_CHANNEL;
                        handler.sendMessage(msg);

                        initHostTimerCount = 0;
                        FROM_WHERE_SWITCH = -1;
                        return;
                    } else {
                        return;
                    }

                    if (hosts == null || hosts.size() <= 0) {
                        L.e("hosts == null ||  hosts.size() <= 0");
                        return;
                    }

                    // 所有画面的设备都已在线时，重新开始播放
                    int disHostFlag = 0;
                    for (Integer key : playStatusMap.keySet()) {
                        PlayStatus playStatus = playStatusMap.get(key);
                        Host playFdHost = playStatus.getHost();

                        for (Host host : hosts) {
                            if (host.getStrId().equals(playFdHost.getStrId())) {
                                disHostFlag += 1;
                                break;
                            }
                        }

                    }

                    if (disHostFlag == playStatusMap.size()) {
                        if (initHostTimer != null) {
                            initHostTimer.cancel();
                            initHostTimer = null;
                        }

                        Message msg = new Message();
                        msg.what = MESS_REST_CONNECT_HOST_CHANNEL;
                        handler.sendMessage(msg);

                        initHostTimerCount = 0;
                        FROM_WHERE_SWITCH = -1;
                    }
                }
            }
        };
        initHostTimer.schedule(task, 1000, 1000);
    }


    @Override
    public void onClickSelectTreeChannel() {
        // Opens the device list for a result with request code 1. The mark SWITCH_FROM_DEVICELIST
        // keeps onPause from stopping play, and onActivityResult loads the picked devices when the
        // result code is 20.
        Intent intent = new Intent();

        FROM_WHERE_SWITCH = SWITCH_FROM_DEVICELIST;
        intent.setClass(context, PT_MfrmDeviceListController.class);
        intent.putExtra("FROM", "FROM_REMOTEPLAY");
        startActivityForResult(intent, 1);
    }

    /**
     * 视频平台版
     */
    private int ptGetRecTemplate(Channel channel, String start_time,
                                 String end_time, String user_id, int module) {
        // Starts a record-template query for the channel over start_time to end_time and returns
        // its fd. Returns -1 on empty input or when the task cannot be created or started. For a
        // user on platform version OLD_PLATFORM, only the text after the first space is sent, so
        // "A B" sends "B". A channel with platform port 0 uses the plain call; any other port also
        // sends getSmartClientSupIp() and that port.
        if (channel == null) {
            L.e("channel == null");
            return -1;
        }

        if (start_time == null || start_time.equals("")) {
            L.e("start_time == null");
            return -1;
        }

        if (end_time == null || end_time.equals("")) {
            L.e("end_time == null");
            return -1;
        }

        if (user_id == null || user_id.equals("")) {
            L.e("current_user_id == null");
            return -1;
        }

        PTUser user = PT_LoginUtils.getUserInfo(context);

        if (user == null) {
            return 0;
        }

        if (user.getPlatformVersion() == OLD_PLATFORM) {
            start_time = start_time.split(" ")[1].toString();
            end_time = end_time.split(" ")[1].toString();
        }

        int fd = -1;

        if (channel.getSmartPlatformPort() == 0) {
            fd = BusinessController.getInstance().ptGetRecTemplate(channel.getStrId(), start_time, end_time, user_id, module, messageCallBack);
        } else {
            fd = BusinessController.getInstance().ptGetRecTemplateEx(channel.getStrId(), start_time, end_time, user_id, module, channel.getSmartClientSupIp(), channel.getSmartPlatformPort(), messageCallBack);
        }
        if (fd == -1) {
            return -1;
        }

        if (BusinessController.getInstance().startTask(fd) != 0) {
            L.e("startTask ! 0");
            return -1;
        }

        return fd;
    }

    private void getRecTemplate(Calendar time) {
        // Starts a record-template query for each channel in ptChannels, up to the screen count,
        // covering the whole day of time from 00:00:00 to 23:59:59. One channel uses the focused
        // slot; several use slots 0, 1 and so on, in order. Each slot receives the channel, host,
        // new fd and play position. A failed start shows query-failed on that slot and moves on to
        // the next. The answers arrive in MessageNotify.
        mfrmRemotePlayView.setButtonBackgroundStatusClose();
        for (int i = 0; i < mfrmRemotePlayView.getScreenCount() && i < ptChannels.size(); i++) {
            Channel channel = ptChannels.get(i);
            if (channel == null) {
                L.e("channel == null");
                continue;
            }

            // A single channel writes its text and status to the focused slot, whatever that
            // slot's index is.
            if (ptChannels.size() == 1) {
                mfrmRemotePlayView.setPlayStatus(mfrmRemotePlayView.getScreenFocusIndex(), 5, getResources().getString(R.string.device_videoplay_player_search_file));
                mfrmRemotePlayView.setPlayChannelText(mfrmRemotePlayView.getScreenFocusIndex(), channel.getHost().getStrCaption() + "-"
                        + channel.getStrCaption());
            } else {
                mfrmRemotePlayView.setPlayStatus(i, 5, getResources().getString(R.string.device_videoplay_player_search_file));
                mfrmRemotePlayView.setPlayChannelText(i, channel.getHost().getStrCaption() + "-"
                        + channel.getStrCaption());
            }

            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(time.getTimeInMillis());
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.SECOND, 0);
            startTime.set(Calendar.MINUTE, 0);

            Calendar stopTime = Calendar.getInstance();
            stopTime.setTimeInMillis(time.getTimeInMillis());
            stopTime.set(Calendar.HOUR_OF_DAY, 23);
            stopTime.set(Calendar.SECOND, 59);
            stopTime.set(Calendar.MINUTE, 59);

            String start_time = CommonUtil.CalendarToStringEx(startTime);
            String end_time = CommonUtil.CalendarToStringEx(stopTime);

            String userId = PT_LoginUtils.getUserInfo(context)
                    .getUserId();

            PlayStatus playStatus;
            if (ptChannels.size() == 1) {
                playStatus = playStatusMap.get(mfrmRemotePlayView.getScreenFocusIndex());
                if (playStatus == null) {
                    playStatus = new PlayStatus();
                    playStatus.setGetHardPlayFileListfd(-1);
                    playStatus.setPtGetRecTemplateFd(-1);
                    playStatusMap.put(mfrmRemotePlayView.getScreenFocusIndex(), playStatus);
                }
                playStatus.setIndex(mfrmRemotePlayView.getScreenFocusIndex());
            } else {
                playStatus = playStatusMap.get(i);
                if (playStatus == null) {
                    playStatus = new PlayStatus();
                    playStatus.setGetHardPlayFileListfd(-1);
                    playStatus.setPtGetRecTemplateFd(-1);
                    playStatusMap.put(i, playStatus);
                }
                playStatus.setIndex(i);
            }

            // Stops an older template query on the slot, so its answer can no longer match the
            // slot.
            if (playStatus != null && playStatus.getPtGetRecTemplateFd() != -1) {
                BusinessController.getInstance().stopTaskEx(playStatus.getPtGetRecTemplateFd());
                playStatus.setPtGetRecTemplateFd(-1);
            }


            int ptGetRecTemplate_id = ptGetRecTemplate(channel, start_time, end_time, userId, 1);

            if (ptGetRecTemplate_id == -1) {
                L.e("ptGetRecTemplate fd == -1");
                mfrmRemotePlayView.setPlayStatus(playStatus.getIndex(), 5, getResources()
                        .getString(R.string.device_remoteplay_query_failed));
                continue;
            }


            playStatus.setPtGetRecTemplateFd(ptGetRecTemplate_id);
            playStatus.setChannel(channel);
            playStatus.setHost(channel.getHost());
            // Outside the alarm path, play starts one hour before time. Each slot keeps its own
            // copy, so the next channel starts from the same time.
            Calendar playTime = (Calendar) time.clone();
            if (FROM_WHERE_SWITCH != 5) {
                playTime.setTimeInMillis(playTime.getTimeInMillis() - 60 * 60 * 1000);
            }
            playStatus.setCurrentPlayTime(playTime);
        }

    }

    private PlayStatus getPlayStatusPtGetRecTemplateFd(int ptGetRecTemplateFd) {
        // Finds the slot whose pending template query has this fd. Returns null for -1 or when
        // nothing matches.
        PlayStatus playStatus = null;

        if (ptGetRecTemplateFd == -1) {
            L.e("ptGetRecTemplateFd == -1");
            return playStatus;
        }

        for (Integer key : playStatusMap.keySet()) {
            playStatus = playStatusMap.get(key);
            if (ptGetRecTemplateFd == playStatus.getPtGetRecTemplateFd()) {
                break;
            } else {
                playStatus = null;
            }
        }

        return playStatus;
    }


    /**
     * 设备列表
     */
    List<PT_DeviceDetails> deviceDetails = new ArrayList<PT_DeviceDetails>();

    /**
     * 设置设备列表
     */
    public void setDevices(List<PT_DeviceDetails> deviceDetails) {
        // Keeps the caller's list reference. onActivityResult reads it when the device list
        // returns.
        this.deviceDetails = deviceDetails;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 loads the devices given through setDevices. The mark becomes
        // SWITCH_FROM_DEVICELIST, so the following onResume leaves the slots alone. The layout
        // follows the screen shape, and more than one device switches to four screens. The target
        // slots are cleared and the shaft moves to now. Modes 0 and 1 then start template queries
        // for today, while mode 2 searches each slot directly from one hour ago.
        if (resultCode == 20) {
            FROM_WHERE_SWITCH = MfrmRemotePlayController.SWITCH_FROM_DEVICELIST;
            if (deviceDetails == null || deviceDetails.size() == 0) {
                L.e("deviceDetails == null");
                return;
            }

            if (ScreenUtils.getScreenWidth(context)
                    < ScreenUtils.getScreenHeight(context)) {
                toPort();
            } else {
                toLand();
            }

            changeOrientationSet();

            PT_LogonFormatUtils.setContext(getActivity());
            ptChannels = PT_LogonFormatUtils.formatDetailsToChannels(getActivity(), deviceDetails);

            if (ptChannels == null || ptChannels.size() < 1) {
                L.e("ptChannels == null || ptChannels.size() < 1");
                return;
            }

            if (ptChannels.size() > 1) {
                mfrmRemotePlayView.remotePlayHorSetpartScreen(4);
            }

            // One device replaces only the focused slot; several devices clear every visible slot.
            if (ptChannels.size() == 1) {
                onMoveUpDestroy(mfrmRemotePlayView.getScreenFocusIndex());
            } else {
                for (int i = 0; i < mfrmRemotePlayView.getScreenCount(); i++) {
                    onMoveUpDestroy(i);
                }
            }

            mfrmRemotePlayView.updatePlayTime(Calendar.getInstance());
            mfrmRemotePlayView.setDefaultItem();

            if (ptStorageModle == 0 || ptStorageModle == 1) {

                if (FROM_WHERE_SWITCH == MfrmRemotePlayController.SWITCH_FROM_ALARM) {
                    getRecTemplate(currentTime);
                } else {
                    getRecTemplate(Calendar.getInstance());
                }

                return;
            }

            if (ptChannels.size() == 1) {
                PlayStatus playStatus = playStatusMap.get(mfrmRemotePlayView.getScreenFocusIndex());
                if (playStatus == null) {
                    playStatus = new PlayStatus();
                    playStatusMap.put(mfrmRemotePlayView.getScreenFocusIndex(), playStatus);
                }
                if (ptStorageModle == 2) {
                    playStatus.setPtStorageType(1);
                }
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(time.getTimeInMillis() - 60 * 60 * 1000);
                playStatus.setCurrentPlayTime(time);
                searchPlaybackFileList(mfrmRemotePlayView.getScreenFocusIndex(), ptChannels.get(0).getHost(), ptChannels.get(0), mfrmRemotePlayView
                        .getCurSurfaceView(mfrmRemotePlayView
                                .getScreenFocusIndex()), playStatus.getCurrentPlayTime(), 0);
            } else {
                for (int i = 0; i < mfrmRemotePlayView.getScreenCount() && i < ptChannels.size(); i++) {
                    PlayStatus playStatus = playStatusMap.get(i);
                    if (playStatus == null) {
                        playStatus = new PlayStatus();
                        playStatusMap.put(i, playStatus);
                    }
                    if (ptStorageModle == 2) {
                        playStatus.setPtStorageType(1);
                    }

                    Calendar time = Calendar.getInstance();
                    time.setTimeInMillis(time.getTimeInMillis() - 60 * 60 * 1000);
                    playStatus.setCurrentPlayTime(time);

                    searchPlaybackFileList(i, ptChannels.get(i).getHost(), ptChannels.get(i), mfrmRemotePlayView.getCurSurfaceView(i), playStatus
                            .getCurrentPlayTime(), 0);
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Values of FROM_WHERE_SWITCH; onResume chooses its path by them.
     */
    private static final int SWITCH_FROM_DEVICELIST = 4;
    private static final int SWITCH_FROM_ONPAUSE = 3;
    public static final int SWITCH_FROM_VIDEOPLAY = 6;
    public static final int SWITCH_FROM_ALARM = 5;
    private Timer startAlarmPlayBackTimer = null;

    /**
     * 通知消息的处理回调
     */
    @Override
    public void MainNotifyFun(int fd, int msgid, String msg, int extra, Object obj) {
        // Handles stream events by play fd. Message 14 shows the stop text, closes the middle
        // buttons and marks the slot as not playing with the playback-failed text; in alarm play
        // it also clears the shaft. Message 30 shows the connect-full text. Message 41 marks the
        // slot playing with stopPlay 1 and opens its buttons when it has focus. It also opens the
        // slot's sound, closing the others, and in alarm play draws the one-minute clip. Other ids
        // are ignored.
        switch (msgid) {
            case 14: {
                T.showShort(context, R.string.device_remoteplay_player_stop);
                mfrmRemotePlayView.setButtonBackgroundStatusClose();
                PlayStatus playStatus = getPlayStatus(fd);
                if (playStatus != null) {
                    playStatus.setPlay(false);
                    mfrmRemotePlayView.setPlayStatus(playStatus.getIndex(), 3, getResources()
                            .getString(R.string.device_remoteplay_playback_failed));
                    if (fromType == MfrmRemotePlayController.FROM_ALARM) {
                        mfrmRemotePlayView.refreshTimeShaft(null, null);
                    }
                }
            }
            break;
            case 30:
                if (context != null)
                    T.showShort(context, R.string.device_remoteplay_connect_full);
                break;
            case 41: {
                PlayStatus playStatus = getPlayStatus(fd);
                if (playStatus != null) {
                    playStatus.setPlay(true);
                    playStatus.setStopPlay(1);
                    if (playStatus.getIndex() == mfrmRemotePlayView.getScreenFocusIndex()) {
                        mfrmRemotePlayView.setButtonBackgroundStatusOpen();
                    }
                    mfrmRemotePlayView.setPlayStatus(playStatus.getIndex(), 2, "");

                    onClickSound(true, playStatus.getIndex());

                    if (fromType == MfrmRemotePlayController.FROM_ALARM) {
                        refreshAlarmFileTimeShaft(playStatus.getCurrentPlayTime());
                    }
                }
            }
            break;
            default:
                break;
        }

    }

    private int getIndex(int logonfd) {
        // Returns the first slot among keys 0 to size - 1 whose logon fd matches logonfd, or -1
        // when none does.
        int index = -1;
        for (int i = 0; i < playStatusMap.size(); i++) {
            if (this.playStatusMap.get(i).getPtLogonFd() == logonfd) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 告警回放：告警设备有云存储账号且该通道开启云存储时从云端回放（CLOUD_PLAY_BACK），否则每秒查一次，
     * 设备登录成功后从设备回放；10秒内未登录则提示设备不在线
     */
    private void startAlarmPlayBack() {
        // The poll starts at once and repeats every TIMER_SECOND; a poll still pending is
        // cancelled first. Its result reaches MyHandler, so startAlarmPlay runs on the UI thread.
        // When the fragment is no longer added, the poll ends without posting anything.
        mfrmRemotePlayView.setAlarmRemotePlayView();
        if (startAlarmPlayBackTimer != null) {
            startAlarmPlayBackTimer.cancel();
        }
        startAlarmPlayBackTimer = new Timer();
        startAlarmPlayBackTimer.schedule(new TimerTask() {
            private int count = 0;

            @Override
            public void run() {
                // 画面已关闭
                if (!isAdded()) {
                    cancel();
                    return;
                }
                // The host and its cloud account are looked up again on every tick, so a host that
                // logs on during the ten tries is picked up on the next one.
                Host host = (alarm == null) ? null : LogonController.getInstance().getHostById(alarm.getStrHostId());
                CloudAccount cloudAccount = (host == null) ? null : BusinessController.getInstance().getHostCloudInfo(host.getStrProductId());
                int[] channelsEnable = (cloudAccount == null) ? null : cloudAccount.getChannelsEnable();
                // Cloud play needs the alarm channel to lie inside the flags array with its flag
                // equal to 1. Otherwise the host must already have a logon fd.
                boolean isCloud = channelsEnable != null && alarm.getiChannelNum() >= 0
                        && alarm.getiChannelNum() < channelsEnable.length && channelsEnable[alarm.getiChannelNum()] == 1;
                if (isCloud || (host != null && LogonController.getInstance().getLogonFd(host.getStrId()) != -1)) {
                    remotePlayType = isCloud ? CLOUD_PLAY_BACK : -1;
                    cancel();
                    handler.sendEmptyMessage(MESS_ALARM_PLAYBACK_SUCCESS);
                } else if (++count >= 10) {
                    cancel();
                    handler.sendEmptyMessage(MESS_ALARM_PLAYBACK_FAIL);
                }
            }
        }, 0, TIMER_SECOND);
    }

    private void startAlarmPlay() {

        // Plays the alarm clip in the focused slot, using the alarm's host and the channel at the
        // alarm's index. Play starts 30 seconds before the alarm time, which is parsed as
        // "yyyy-MM-dd HH:mm:ss". Any exception along the way, such as an unknown host or an
        // unparsable time, is caught, and nothing plays.
        if (alarm == null) {
            return;
        }

        try {
            currentHost = LogonController.getInstance().getHostById(alarm.getStrHostId());
            currentChannel = (Channel) currentHost.getChannels().get((alarm.getiChannelNum()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(alarm.getDtTime()));
            calendar.add(Calendar.SECOND, -30);
            if (startHardPlayFromAlarm(curScreenIndex, currentHost, currentChannel, calendar, mfrmRemotePlayView.getCurSurfaceView(), 0)) {
                startUpdateProgressTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setStorageType(int ptStorageModle) {
        // Ignores a mode that is already set. Otherwise it stores the new mode and restarts the
        // focused slot when that slot has a status.
        if (this.ptStorageModle == ptStorageModle) {
            return;
        }
        this.ptStorageModle = ptStorageModle;
        if (playStatusMap.get(mfrmRemotePlayView.getScreenFocusIndex()) != null) {
            reStartRemotePlay();
        }
    }

    @Override
    public void onClickMenu() {
        // Sends the title's left icon to the alarm delegate when one is set and the page is in
        // alarm mode, otherwise to the frame delegate.
        if (alarmPlayFrameDelegate != null && isFromAlarm) {
            alarmPlayFrameDelegate.onClickAlarmTitleLeftIcon();
        } else if (frameDelegate != null) {
            frameDelegate.onClickTitleLeftIcon();
        }
    }

    /**
     * 切换录像源后，重新播放当前焦点画面
     */
    private void reStartRemotePlay() {
        // Restarts the focused slot after a storage-mode change; mode 0 leaves it untouched. The
        // slot is cleared with onMoveUpDestroy and its PlayStatus put back, so host, channel and
        // play time survive into the new query. Mode 1 goes through a template query; mode 2
        // searches the device with storage type 1.
        if (ptChannels == null || ptChannels.size() < 1) {
            L.e("ptChannels == null || ptChannels.size() < 1");
            return;
        }
        if (ptStorageModle == 0) {
            return;
        }
        PlayStatus playStatus = playStatusMap.get(mfrmRemotePlayView.getScreenFocusIndex());
        onMoveUpDestroy(mfrmRemotePlayView.getScreenFocusIndex());
        if (playStatus == null) {
            L.e("playStatus == null");
            return;
        }
        playStatusMap.put(mfrmRemotePlayView.getScreenFocusIndex(), playStatus);
        if (ptStorageModle == 1) {
            // the template query plays on from the time under the shaft, as selectRemotePlayOfModuleVS does
            playStatus.setCurrentPlayTime(mfrmRemotePlayView.getCurTimeShaftTime());
            selectRemotePlayOfModuleREC(mfrmRemotePlayView.getScreenFocusIndex());
            return;
        }
        selectRemotePlayOfModuleVS(mfrmRemotePlayView.getScreenFocusIndex());
    }

    public void resumeFromPTAlarm(PT_DeviceDetails details, int switch_from_ptalarm, Calendar alarmTime) {

        // Prepares the alarm path of onResume, whose branch runs only when switch_from_ptalarm
        // equals SWITCH_FROM_ALARM. currentTime moves one minute before alarmTime, so 10:00:00
        // gives 09:59:00, and pt_ChannelsList ends up holding only details.
        FROM_WHERE_SWITCH = switch_from_ptalarm;

        if (currentTime != null && alarmTime != null) {
            currentTime.setTimeInMillis(alarmTime.getTimeInMillis() - (60 * 1000));
        }
        pt_ChannelsList.clear();
        pt_ChannelsList.add(details);
    }

    private void selectRemotePlayOfModuleVS(int index) {
        // Searches the device directly for a slot, starting from the time under the shaft. An
        // existing PlayStatus is kept, but its file lists are cleared so old files do not mix into
        // the new answer. Mode 2 sets storage type 1.
        PlayStatus ps = playStatusMap.get(index);
        if (ps == null) {
            ps = new PlayStatus();
            playStatusMap.put(index, ps);
        }else{
            ps.getAllHardPlayFiles().clear();
            ps.getSearchFileTimeList().clear();
        }
        if (ptStorageModle == 2) {
            ps.setPtStorageType(1);
        }
        ps.setCurrentPlayTime(mfrmRemotePlayView.getCurTimeShaftTime());
        searchPlaybackFileList(index, ps
                .getHost(), ps.getChannel(), mfrmRemotePlayView
                .getCurSurfaceView(index), ps
                .getCurrentPlayTime(), 0);
    }

    private void selectRemotePlayOfModuleREC(int index) {
        // Re-runs the record-template query for one slot over the whole day of its stored
        // position. The file and searched-window lists are cleared first, so the answers start
        // fresh. The answer goes through MessageNotify, which picks the storage type and searches
        // files. A failed start shows the query-failed text. The slot needs a channel and a
        // position.
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            L.e("playStatus == null");
            return;
        }
        playStatus.getAllHardPlayFiles().clear();
        playStatus.getSearchFileTimeList().clear();
        mfrmRemotePlayView.setPlayStatus(index, 5, getResources().getString(R.string.device_videoplay_player_search_file));
        mfrmRemotePlayView.setPlayChannelText(index, playStatus.getChannel().getHost().getStrCaption() + "-" + playStatus.getChannel().getStrCaption());
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(playStatus.getCurrentPlayTime().getTimeInMillis());
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MINUTE, 0);

        Calendar stopTime = Calendar.getInstance();
        stopTime.setTimeInMillis(playStatus.getCurrentPlayTime().getTimeInMillis());
        stopTime.set(Calendar.HOUR_OF_DAY, 23);
        stopTime.set(Calendar.SECOND, 59);
        stopTime.set(Calendar.MINUTE, 59);

        String start_time = CommonUtil.CalendarToStringEx(startTime);
        String end_time = CommonUtil.CalendarToStringEx(stopTime);

        String userId = PT_LoginUtils.getUserInfo(context).getUserId();
        int ptGetRecTemplate_id = ptGetRecTemplate(playStatus.getChannel(), start_time, end_time, userId, 1);
        if (ptGetRecTemplate_id == -1) {
            L.e("ptGetRecTemplate fd == -1");
            mfrmRemotePlayView.setPlayStatus(index, 5, getResources().getString(R.string.device_remoteplay_query_failed));

            return;
        }
        playStatus.setIndex(index);
        playStatus.setPtGetRecTemplateFd(ptGetRecTemplate_id);
        playStatus.setChannel(playStatus.getChannel());
        playStatus.setHost(playStatus.getChannel().getHost());
        playStatus.setCurrentPlayTime(playStatus.getCurrentPlayTime());
    }

    /**
     * 页面跳转逻辑
     *
     * @param beforePage 上一界面标识
     */
    public void videoPlayView(int beforePage, Host hosts, Channel ptChannel) {
        // Stores the page entered from, plus the host and channel that videoPlay() plays. Setting
        // fromType to -1 takes the page out of alarm mode.
        FROM_WHERE_SWITCH = beforePage;
        this.fromType = -1;
        if (hosts != null) {
            playBackHost = hosts;
        } else {
            playBackHost = null;
        }

        if (ptChannel != null) {
            playBackChannel = ptChannel;
        } else {
            playBackChannel = null;
        }

    }

    @Override
    public void onClickToShowImageView() {
        // Opens the image viewer on the last captured picture. It is passed as a one-item list of
        // RecodeFile with file type 1 and start index 0.
        recodeFileList = new ArrayList<RecodeFile>();
        RecodeFile drawFile = new RecodeFile();

        drawFile.setStrImage(pic_path);
        drawFile.setiFileType(1);
        recodeFileList.add(drawFile);

        Intent intent = new Intent();
        Bundle localBundle = new Bundle();
        localBundle.putSerializable("list", recodeFileList);
        localBundle.putInt("index", 0);
        localBundle.putInt("tag", 0);
        intent.putExtras(localBundle);
        intent.setClass(context, MfrmShowImageController.class);
        startActivity(intent);
    }

    /**
     * 改变截图的红点状态
     */
    public void changeRedPointState(boolean isOpen) {
        // Passes the red-point state through to the PT view.
        mfrmPtRemotePlayView.changeRedPointState(isOpen);
    }

}
