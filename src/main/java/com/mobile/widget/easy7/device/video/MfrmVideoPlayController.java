/*
 * Runs the live-video preview page. For each screen pane index, playStatusMap keeps a PlayStatus
 * holding the stream's play fd, host, channel, surface, stream and decoder types, and its record,
 * talk and sound flags. The view's delegate callbacks start, stop, swap and restart these streams
 * through BusinessController. A platform channel first has its details fetched with ptGetItemById:
 * MessageNotify gets the answer, logs the channel on through PT_LogonController, keeps that logon
 * fd in fdMaps and starts the stream, while MainNotifyFun receives the SDK's stream events.
 * FROM_WHERE_SWITCH records which page control came from, and onResumeEx acts on it; several
 * java.util.Timer tasks run on their own threads and mostly hand view work to MyHandler.
 */
package com.mobile.widget.easy7.device.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.ChannelStatus;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.po.TalkInfo;
import com.mobile.common.po.VideoParam;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SystemConfig;
import com.mobile.common.vo.TimeShow;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.base.MyPreferences;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.po.PT_Device;
import com.mobile.support.common.util.PictureWaterMarker;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.FileUtils;
import com.mobile.widget.easy7.common.util.SortComparatorUtil;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.device.device.MfrmQRCode;
import com.mobile.widget.easy7.mainframe.filemanage.MfrmShowImageController;
import com.mobile.support.common.bussiness.PT_LogonController;
import com.mobile.widget.easy7.pt.device.PT_DeviceDetailsFormatUtils;
import com.mobile.widget.easy7.pt.device.PT_MfrmDeviceListController;
import com.mobile.widget.easy7.pt.po.PT_DeviceDetails;
import com.mobile.widget.easy7.pt.utils.PT_AuthUtils;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.widget.easy7.pt.utils.PT_LogonFormatUtils;
import com.mobile.widget.easy7.pt.videoplay.PT_MfrmVideoPlay;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate {
    /**
     * Set by getInstance and also by the constructor, so it refers to whichever instance was
     * created last, including one the framework creates for the fragment.
     */
    private static MfrmVideoPlayController instance;

    /**
     * Called by the hosting frame. isFromScps decides whether the fragment's own onResume and
     * onPause forward to onResumeEx and onPauseEx. When it is true, videoPlayView must already
     * exist, because the title layout is switched at once.
     */
    public void setFrameDelegate(VideoPlayFrameDelegate frameDelegate, boolean isFromScps) {
        this.frameDelegate = frameDelegate;
        this.isFromScps = isFromScps;
        if (isFromScps) {
            videoPlayView.setScpsTitleView();
        }
    }

    public static MfrmVideoPlayController getInstance() {
        if (instance == null) {
            instance = new MfrmVideoPlayController();
        }
        return instance;
    }

    /**
     * The same object as ptVideoPlayView, held under its base type so the shared delegate calls go
     * through it.
     */
    private MfrmVideoPlay videoPlayView;
    private PT_MfrmVideoPlay ptVideoPlayView;
    /**
     * Host handed over by setHostInfoFromAddDevideUI. The init timer replaces it with the matching
     * online host object, or sets it to null after five tries.
     */
    private Host priviewHost;

    private static final int GETTING_AUTHORITY = -1;
    /*监听用户权限返回码*/
    private static final int HAVE_AUTHORITY = 1;
    private static final int HAVE_NO_AUTHORITY = 0;
    /**
     * Default value that getLastHostStatus returns when nothing was saved; getLastHostStatusData
     * reads it as "no saved state".
     */
    private static String GET_LAST_HOST_STATUS_JSON = "Get";
    /**
     * Speed used for the non-direction PTZ commands in onMoveEventPTZ: focus, zoom, gesture 9 and
     * unknown gesture codes.
     */
    private final int PTZ_SPEED = 2;
    /**
     * Keyed by screen pane index, and each value's own index is kept equal to its key;
     * onMoveChangeScreenView rewrites both when panes swap. A missing key means the pane holds
     * nothing. A value whose playFd is -1 is a channel kept for the pane while its stream is
     * stopped, so the resume and split paths can start it again.
     */
    private Map<Integer, PlayStatus> playStatusMap;
    /* 获取通道状态的时间 （每隔20秒）*/
    private static final int GET_CHANNEL_STATUS_TIMES = 20 * 1000; //20秒
    /*执行获取状态的标志*/
    private static final int START_GET_CHANNEL_STATUS_TIMES = 0;
    /**
     * Message codes read by MyHandler; each one names the work a timer thread or an SDK callback
     * hands over to the handler's thread.
     */
    private static final int HANDLE_GET_CHANNEL_STATUS = 1;
    /* 流量信息获取的 Timer */
    private Timer timerFlow;
    /* 流量值获取的 Handler 标志 */
    private static final int HANDLE_GET_FLOW = 2;
    /* 获取流量信息的时间（每隔1秒） */
    private static final int GET_FLOW_STATUS_TIMES = 1000;
    /* 语音状态对讲  */
    private int talkFd = -1;
    private static final int HANDLE_INIT_DEFAULT_HOST_CHANNEL = 3;
    private static final int HANDLE_OPEN_SOUND = 4;
    private static final int HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL = 5;

    /* 获取设备状态的timer */
    private Timer timer;
    private static final int HANDLE_REST_CONNECT_HOST_CHANNEL = 6;
    private static final int HANDLE_REST_CONNECT_PT_CHANNEL = 7;
    private static final int HANDLE_CLEAR_HOST_CHANNEL = 8;

    /**
     * Shutter sound created in onCreateViewFunc, played by playCatchPictureSound and released in
     * onDestroyView.
     */
    MediaPlayer mediaAudioPlayer = null;

    /**
     * isOpenSound records whether startTalkSDK left device sound on. soundState keeps its earlier
     * value so a talk that fails to start can put sound back as it was.
     */
    private boolean isOpenSound = false;
    private boolean soundState = false;

    /**
     * Path of the most recent picture from catchPicture; the thumbnail and onClickToShowImageView
     * read it.
     */
    private String pic_path;

    //用于控制云台的flag
    private boolean sendPtzCmd;
    //每隔200毫秒允许发送一次云台控制命令
    private Timer tmrPTZInterval;

    /*正在设置参数*/
    private boolean isParamSetting;
    /*执行获取视频参数的标志*/
    private boolean getVideoParamFlag;

    /**
     * Task fds of the pending image-parameter set and get. MessageNotify compares every incoming
     * fd against them, and -1 means no such task is held.
     */
    private int videoParamSettingFd = -1;
    private int videoParamGettingfd = -1;
    /*  分辨率  */
    private int[] videoResoRatios = {2, 3, 4, 9, 10, 12};
    /*  帧率  */
    private int[] videoFrameRates = {10, 15, 20, 25, 30};
    /*  码率  */
    private int[] videoCodeRates = {64, 128, 256, 512, 1024, 2048};

    /**
     * Next guide page that continueGuide shows. It starts at 2 because onResumeEx shows page 1,
     * and it counts past 4 so that later calls show nothing.
     */
    private int helpImgState = 2;
    private Timer showCaptureTimer;
    /**
     * Ticks of resetStartPlayAllVideoTimer so far; at 10 the restart is sent whether or not every
     * pane's host was found.
     */
    private int resetConnectCount = 0;
    private Timer resetStartPlayAllVideoTimer;

    /**
     * Host picked in the host list by onClickHostItem. resetStartPlayAllVideo, leftRightScreen,
     * setChannelStatus and the channel-state timer all work on it.
     */
    private Host currentHost;
    /**
     * Online host list as last read by initHostTimer or onClickHostNameEdit;
     * HANDLE_INIT_DEFAULT_HOST_CHANNEL shows its first entry.
     */
    private List<Host> hosts;
    /**
     * Ticks of initHostTimer; it is reset to 0 whenever the timer ends, so a later start gets five
     * fresh tries.
     */
    private int getPriviewHostCount;
    /**
     * Polls for a host to show at start-up; onClickHostNameEdit and onDestroyView cancel it.
     */
    private Timer initHostTimer;
    private Alarm alarmInfo = null;

    private PTUser user;
    private Timer changeOrientationTimer;

    /**
     * 从哪个界面切换过来 默认值-1 0报警 1添加设备预览 3暂停后返回 4PTDeviceList
     */
    private int FROM_WHERE_SWITCH = -1;

    /**
     * Platform channels in pane order. Each channel's index is its position in this list:
     * MessageNotify uses it to put a fetched channel back in its slot, and ptLeftRightScreen uses
     * it to page.
     */
    private List<Channel> ptChannels = null;
    /**
     * Period in ms of initHostTimer after its first tick.
     */
    private static final int TIMER = 2 * 1000;

    private Handler handler;
    /**
     * Set when notify 44 reports that a higher-level user holds the PTZ. PTZControl sends nothing
     * while it is set, and a stop command from onMoveEventPTZ clears it.
     */
    private boolean isHaveHigherLevelUser;
    public boolean isOpenVideoParam = false;
    /**
     * Per-channel logon fds of platform channels, from PT_LogonController.logonDeviceForVideo. The
     * start, talk and parameter calls prefer them over the host's logon fd; onMoveUpDestroy logs
     * the channel off and drops its entry.
     */
    private Map<Channel, Integer> fdMaps = new HashMap<>();
    /**
     * Pending channel-detail queries, keyed by the pane their answer will play on.
     */
    private Map<Integer, PtChannelDetail> queryDetailsFds = new HashMap<>();
    /**
     * Pending host-detail queries, keyed by pane; their answer only copies the host's authority.
     */
    private Map<Integer, PtHostDetail> queryHostDetailsFds = new HashMap<>();
    /**
     * Read once in onCreateViewFunc. When set, saved pictures and record covers get the user name
     * drawn on them.
     */
    private boolean hasWaterMark = false;
    private VideoPlayFrameDelegate frameDelegate;
    /**
     * Bundle value that tells the QR-code page it was opened from here.
     */
    private static final int isFormVideoPlay = 1;
    /**
     * Number of devices in the last selection. The value 1 makes getPtChannelDetails fetch only
     * the current pane's channel; any other value fetches one channel per visible pane.
     */
    private int selectDeviceNumber;
    /**
     * Position in ptChannels of the single selected channel, used when selectDeviceNumber is 1.
     */
    private int selectDeviceIndex;
    private boolean isFromScps = false;

    /**
     * Also sets the static instance, so a framework-created fragment becomes the one getInstance
     * returns.
     */
    public MfrmVideoPlayController() {
        playStatusMap = new HashMap<>();
        instance = this;
    }

    /**
     * Nothing is read from arguments; the pages that hand over data call the set... methods before
     * the resume.
     */
    @Override
    protected void getBundleData() {

    }

    /**
     * Builds the view and registers as the main notify listener, so that MainNotifyFun receives
     * stream events. It keeps the screen on and loads the shutter sound. It then either replays
     * the saved panes or, when nothing usable was saved, starts initHostTimer to choose a default
     * host. MyHandler is created here, so any timer that posts to it must start after this point.
     */
    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_pt_videoplay_controller, null);
        ptVideoPlayView = (PT_MfrmVideoPlay) view.findViewById(R.id.device_video_ptvideoplayview);
        videoPlayView = ptVideoPlayView;
        videoPlayView.setDelegate(MfrmVideoPlayController.this);
        user = PT_LoginUtils.getUserInfo(getActivity());
        BusinessController.getInstance().setMainNotifyListener(MfrmVideoPlayController.this);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mediaAudioPlayer = MediaPlayer.create(getActivity(), R.raw.zhuatu);
        handler = new MyHandler();
        // getLastHostStatusData returns true only when saved panes were found and their detail
        // queries were started.
        if (!getLastHostStatusData()) {
            initDefaultHostChannelTimer();
        }
        getWaterMakerForModule();
        return view;
    }

    private void getWaterMakerForModule() {
        hasWaterMark = WaterMarkForModuleUtil.getWaterMaker(getActivity());
    }

    /**
     * An absent preference gives the default string, and text that does not parse also gives
     * false; either way the caller falls back to the default-host timer.
     */
    private boolean getLastHostStatusData() {
        if (!getLastHostStatus(getActivity()).equals(GET_LAST_HOST_STATUS_JSON)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(getLastHostStatus(getActivity()));
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return startPlayLastHost(jsonObject);
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the saved panes from the JSON that saveLastHostStatus writes. A missing key makes
     * get or getJSONArray throw JSONException, which ends in false just like the explicit empty
     * checks. The shown host is put in the host list before any channel is fetched.
     */
    private boolean startPlayLastHost(JSONObject json) {
        try {
            JSONObject showHostJson = (JSONObject) json.get("LastShowHost");
            JSONArray jsonArray = json.getJSONArray("PlayStatusMapArray");
            Map<Integer, PlayStatus> lastPlayStatusMap = new HashMap<Integer, PlayStatus>();
            if (showHostJson == null || "".equals(showHostJson)) {
                return false;
            }
            if (jsonArray == null || jsonArray.length() <= 0) {
                return false;
            }

            Host showHost = new Host();
            showHost.setStrId(showHostJson.getString("strId"));
            showHost.setStrCaption(showHostJson.getString("strCaption"));
            showHost.setStrProductId(showHostJson.optString("strProductId"));
            // iDevTypeId is saved as a number. Android's JSONObject.getString coerces it to text,
            // and Integer.valueOf parses it back.
            showHost.setiDevTypeId(Integer.valueOf(showHostJson.getString("iDevTypeId")));
            videoPlayView.initDefaultHostChannel(showHost);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is read back through its string form and parsed again into an
                // object.
                JSONObject item = new JSONObject(jsonArray.getString(i));
                PlayStatus ps = new PlayStatus();
                ps.setPlayFd(item.getInt("playFd"));
                ps.setPlay(item.getBoolean("isPlay"));
                ps.setIndex(item.getInt("index"));
                ps.setStreamType(item.getInt("streamType"));
                JSONObject channelJson = item.getJSONObject("channel");
                Channel channel = new Channel();
                channel.setIndex(channelJson.getInt("index"));
                channel.setiNum(channelJson.getInt("iNum"));
                channel.setStrId(channelJson.getString("strId"));
                channel.setStrCaption(channelJson.getString("strCaption"));
                ps.setChannel(channel);
                ps.setHost(showHost);
                // Keys are array positions, not the saved pane indexes; from here on only the
                // order counts.
                lastPlayStatusMap.put(i, ps);
            }

            // A saved count of 0 keeps the view's current layout.
            int lastScreenNum = (Integer) json.get("LastScreenCount");
            if (lastScreenNum != 0) {
                videoPlayView.setScreenNum(lastScreenNum);
            }

            // The channels are platform channels: they are logged on from their details, as the device
            // tree's are (getPtChannelDetails), and go on the screens from 0 in their saved order.
            ptChannels = new ArrayList<>();
            for (Map.Entry<Integer, PlayStatus> map : lastPlayStatusMap.entrySet()) {
                PlayStatus playStatus = map.getValue();
                // Only panes that had a stream (playFd not -1) are kept, and each gets a new index
                // equal to its position. For example, saved panes with fds 7, -1 and 9 give two
                // channels with indexes 0 and 1.
                if (playStatus.getPlayFd() != -1) {
                    playStatus.getChannel().setIndex(ptChannels.size());
                    ptChannels.add(playStatus.getChannel());
                }
            }
            if (ptChannels.isEmpty()) {
                // none was playing (the app was left from another page): the start goes on as with nothing kept
                return false;
            }
            // A count other than 1 makes getPtChannelDetails place channel i on pane i for every
            // visible pane. A single kept channel goes to the current pane only.
            selectDeviceNumber = ptChannels.size();
            selectDeviceIndex = 0;
            getPtChannelDetails();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes the layout count and every entry of playStatusMap, stopped or not, to preferences.
     * Any exception is caught and printed, including the one raised when no host can be found for
     * LastShowHost, and in that case nothing is written.
     */
    private void saveLastHostStatus() {
        try {
            // Platform channels bring their own host (currentHost comes only from the host list): a
            // playing one's stands for it then.
            Host currentHost = this.currentHost;
            // When nothing was picked in the host list, the first host met in the map's iteration
            // order is used.
            for (PlayStatus ps : playStatusMap.values()) {
                if (currentHost != null) {
                    break;
                }
                currentHost = ps.getHost();
            }
            JSONObject saveLastStatusJson = new JSONObject();

            int lastScreenNum = videoPlayView.getScreenCount();
            saveLastStatusJson.put("LastScreenCount", lastScreenNum);

            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<Integer, PlayStatus> map : playStatusMap.entrySet()) {
                JSONObject item = new JSONObject();
                // The fd is stored only so that the restore can tell a pane that had a stream (not
                // -1) from a stopped one.
                item.put("playFd", map.getValue().getPlayFd());
                item.put("isPlay", map.getValue().isPlay());
                item.put("index", map.getValue().getIndex());
                item.put("streamType", map.getValue().getStreamType());

                JSONObject channelJson = new JSONObject();
                channelJson.put("index", map.getValue().getChannel().getIndex());
                channelJson.put("iNum", map.getValue().getChannel().getiNum());
                channelJson.put("strId", map.getValue().getChannel().getStrId());
                channelJson.put("strCaption", map.getValue().getChannel().getStrCaption());
                item.put("channel", channelJson);
                jsonArray.put(item);
            }
            saveLastStatusJson.put("PlayStatusMapArray", jsonArray);

            JSONObject showJson = new JSONObject();
            showJson.put("strCaption", currentHost.getStrCaption());
            showJson.put("strId", currentHost.getStrId());
            showJson.put("strProductId", currentHost.getStrProductId());
            showJson.put("iDevTypeId", currentHost.getiDevTypeId());

            saveLastStatusJson.put("LastShowHost", showJson);

            setLastHostStatus(getActivity(), saveLastStatusJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows guide pages 2, 3 and 4, one per call, each as the Chinese or the English picture
     * according to the locale's country. Once helpImgState is past 4, nothing is added. Positions
     * are fractions of the screen: for example, on a 1080 x 1920 screen page 2 sits at 720 by
     * 1472.
     */
    @Override
    public void continueGuide(boolean showOke) {
        // showOke starts the two-second delay before rotation follows the sensor again.
        if (showOke)
            changeOrientationSet();
        switch (helpImgState) {
            case 2:
                if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                    addGuide(R.drawable.img_help_videohelp_2, R.drawable.img_iknown, ScreenUtils.getScreenWidth(context) * 2 / 3, ScreenUtils.getScreenHeight(context) * 23 / 30, false);
                } else {
                    addGuide(R.drawable.img_help_videohelp_2_en, R.drawable.img_iknown_en, ScreenUtils.getScreenWidth(context) * 2 / 3, ScreenUtils.getScreenHeight(context) * 23 / 30, false);
                }
                helpImgState++;
                break;
            case 3:
                if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                    addGuide(R.drawable.img_help_videohelp_3, R.drawable.img_iknown, ScreenUtils.getScreenWidth(context) * 2 / 3, ScreenUtils.getScreenHeight(context) * 23 / 30, true);
                } else {
                    addGuide(R.drawable.img_help_videohelp_3_en, R.drawable.img_iknown_en, ScreenUtils.getScreenWidth(context) * 2 / 3, ScreenUtils.getScreenHeight(context) * 23 / 30, true);
                }
                helpImgState++;
                break;
            case 4:
                if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                    addGuide(R.drawable.img_help_videohelp_4, R.drawable.img_iknown, ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenHeight(context) * 4 / 5, true);
                } else {
                    addGuide(R.drawable.img_help_videohelp_4_en, R.drawable.img_iknown_en, ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenHeight(context) * 4 / 5, true);
                }
                helpImgState++;
                break;
        }
        super.continueGuide(showOke);
    }

    /**
     * The fragment's own lifecycle drives onResumeEx only when isFromScps is set; otherwise the
     * owning frame must call it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFromScps) {
            onResumeEx();
        }
    }

    /**
     * Registers as the notify listener again, since another page may have taken it. It shows guide
     * page 1, sets the layout for the current orientation and then acts on FROM_WHERE_SWITCH.
     */
    public void onResumeEx() {
        L.i("this.FROM_WHERE_SWITCH=" + FROM_WHERE_SWITCH);
        BusinessController.getInstance().setMainNotifyListener(MfrmVideoPlayController.this);
        //未完成引导时固定竖屏
        if (!MyPreferences.activityIsGuided(context, MfrmVideoPlayController.this.getClass().getName())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            addGuide(R.drawable.img_help_videohelp_1, R.drawable.img_iknown, ScreenUtils.getScreenWidth(context) * 2 / 3, ScreenUtils.getScreenHeight(context) * 11 / 15, false);
        } else {
            addGuide(R.drawable.img_help_videohelp_1_en, R.drawable.img_iknown_en, ScreenUtils.getScreenWidth(context) * 2 / 3, ScreenUtils.getScreenHeight(context) * 11 / 15, false);
        }

        // Coming from the platform device list (4) or leaving the app (22), the layout is left as
        // it is.
        if (FROM_WHERE_SWITCH != 4 && FROM_WHERE_SWITCH != 22) {
            if (ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)) {
                toLand();
            } else {
                toPort();
            }
        }

        switch (FROM_WHERE_SWITCH) {
            // From the add-device page: the timer waits for priviewHost to come online and then
            // plays its first channel on pane 0.
            case 1:
                videoPlayView.circleProgressBarView.showProgressBar();
                initDefaultHostChannelTimer();
                break;
            // Back after onPauseEx stopped every stream. The entries are still held with fd -1 and
            // play false, so each pane shows its state from that flag. resetPtStartPlayAllVideo
            // then logs the channels on again and restarts them.
            case 3:
                if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                    toPort();
                } else {
                    toLand();
                }
                if (playStatusMap != null && playStatusMap.size() > 0)
                    for (Integer index : playStatusMap.keySet()) {
                        PlayStatus ps = playStatusMap.get(index);
                        if (ps != null) {
                            if (ps.isPlay()) {
                                videoPlayView.setPlayStatus(ps.getIndex(), 5, "");
                            } else {
                                videoPlayView.setPlayStatus(ps.getIndex(), 5, getResources().getString(R.string.device_videoplay_is_reconnect));
                            }
                        }
                    }
                resetPtStartPlayAllVideo();
                break;
            // From an alarm: the current pane is cleared and plays the alarm's channel in a
            // one-pane layout.
            case 0:
                if (videoPlayView != null) {
                    int index = videoPlayView.getCurScreenIndex();
                    if (index > -1) {
                        onMoveUpDestroy(index);
                        startPlayFromAlarmUI(index);
                    }
                }
                break;
            case 22:
                // Leaving the app: the ones playing are kept for the next start (none when another page is shown).
                saveLastHostStatus();
                break;
            // From the platform device list after setPtDeviceList. A single device clears only the
            // selected pane, and more than one clears every visible pane; then the details for the
            // new channels are fetched. Each early exit resets the switch to -1, so the next
            // resume does nothing special.
            case 4:
                user = PT_LoginUtils.getUserInfo(getActivity());
                if (user == null) {
                    this.FROM_WHERE_SWITCH = -1;
                    break;
                }
                if (ptChannels == null || ptChannels.size() < 1) {
                    this.FROM_WHERE_SWITCH = -1;
                    break;
                }
                if (selectDeviceNumber == 1) {
                    onMoveUpDestroy(videoPlayView.getCurSelectScreenNum());
                } else {
                    if (selectDeviceNumber <= 0) {
                        this.FROM_WHERE_SWITCH = -1;
                        break;
                    }
                    for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
                        onMoveUpDestroy(i);
                    }

                }
                getPtChannelDetails();
                this.FROM_WHERE_SWITCH = -1;
                break;
            default:
                break;
        }
        if (MyPreferences.activityIsGuided(context, MfrmVideoPlayController.this.getClass().getName())) {
            changeOrientationSet();
        }
    }

    /**
     * Starts one ptGetItemById detail query per channel to play, after stopping any query still
     * pending, and marks each target pane as searching. The answer arrives in MessageNotify, keyed
     * by that pane. With selectDeviceNumber 1, ptChannels[selectDeviceIndex] goes to the current
     * pane; otherwise ptChannels[i] goes to pane i, so three channels in a four-pane layout fill
     * panes 0 to 2. Needs user and ptChannels set.
     */
    public void getPtChannelDetails() {
        if (queryDetailsFds == null) {
            L.e("queryDetailsFds == null");
            return;
        }
        for (Integer index : queryDetailsFds.keySet()) {
            PtChannelDetail pcd = queryDetailsFds.get(index);
            if (pcd.queryDetailFd != -1)
                BusinessController.getInstance().stopTask(pcd.queryDetailFd);
        }
        // The map is emptied before new queries go in, so an answer to a stopped query finds no
        // entry and is ignored.
        queryDetailsFds.clear();
        int fd = -1;
        int index = 0;
        if (selectDeviceNumber == 1) {
            if (ptChannels.size() <= 0) {
                return;
            }
            Channel ptChannel = ptChannels.get(selectDeviceIndex);
            if (ptChannel == null) {
                return;
            }
            fd = BusinessController.getInstance().ptGetItemById(user.getUserId(), ptChannel.getStrId(), MfrmVideoPlayController.this.messageCallBack);
            // A query that cannot be created or started leaves the pane as it was, with no search
            // state.
            if (fd == -1) {
                return;
            }
            if (BusinessController.getInstance().startTask(fd) != 0) {
                return;
            }
            PtChannelDetail pcd = new PtChannelDetail();
            pcd.channel = ptChannel;
            pcd.queryDetailFd = fd;
            index = videoPlayView.getCurScreenIndex();
            pcd.screenIndex = index;
            queryDetailsFds.put(videoPlayView.getCurScreenIndex(), pcd);
            videoPlayView.setPlayStatus(videoPlayView.getCurScreenIndex(), 6, getResources().getString(R.string.device_videoplay_pt_search));
            index = videoPlayView.getCurScreenIndex();
        } else {
            for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
                if (ptChannels.size() <= i) {
                    continue;
                }
                Channel ptChannel = ptChannels.get(i);
                if (ptChannel == null) {
                    continue;
                }
                fd = BusinessController.getInstance().ptGetItemById(user.getUserId(), ptChannel.getStrId(), MfrmVideoPlayController.this.messageCallBack);
                if (fd == -1) {
                    continue;
                }
                if (BusinessController.getInstance().startTask(fd) != 0) {
                    continue;
                }
                PtChannelDetail pcd = new PtChannelDetail();
                pcd.channel = ptChannel;
                pcd.queryDetailFd = fd;
                pcd.screenIndex = i;
                queryDetailsFds.put(i, pcd);
                videoPlayView.setPlayStatus(i, 6, getResources().getString(R.string.device_videoplay_pt_search));
                index = i;
            }
        }
        // Focus moves to the last pane that got a query, or to pane 0 when none did in the split
        // case.
        videoPlayView.onClickNumScreen(index);
    }

    /**
     * Asks for the host's details so the answer can copy its authority onto this host object. An
     * earlier query for the same pane is stopped and its fd set to -1 first, so only the newest
     * answer for each pane is applied.
     */
    private void getHostDetails(Host host, int index) {
        if (queryHostDetailsFds == null) {
            L.e("queryDetailsFds == null");
            return;
        }
        PtHostDetail ph = queryHostDetailsFds.get(index);
        if (ph != null && ph.queryHostDetailFd != -1) {
            BusinessController.getInstance().stopTask(ph.queryHostDetailFd);
            ph.queryHostDetailFd = -1;
        }


        int fd = BusinessController.getInstance().ptGetItemById(user.getUserId(), host.getStrId(), MfrmVideoPlayController.this.messageCallBack);
        if (fd == -1) {
            return;
        }
        if (BusinessController.getInstance().startTask(fd) != 0) {
            return;
        }

        PtHostDetail pcd = new PtHostDetail();
        pcd.queryHostDetailFd = fd;
        pcd.host = host;
        queryHostDetailsFds.put(index, pcd);
    }

    /**
     * Drops every pane whose host id is no longer in BusinessController's host list, and stops the
     * flow timer.
     */
    public void resetplayStatusMap() {
        if (timerFlow != null) {
            timerFlow.cancel();
            timerFlow = null;
        }

        // Entries are removed through the iterator; removing them through the map during the walk
        // would throw ConcurrentModificationException.
        for (Iterator<Integer> it = playStatusMap.keySet().iterator(); it.hasNext(); ) {
            int index = it.next();
            boolean hasHost = false;
            for (Host host : BusinessController.getInstance().getAllHosts()) {
                if (null != host) {
                    if (host.getStrId().equals(playStatusMap.get(index).getHost().getStrId())) {
                        hasHost = true;
                        break;
                    }
                }
            }
            if (!hasHost) {
                it.remove();
            }
        }
    }

    /**
     * Stops every stream but keeps the entries with fd -1, so the resume can restart them under
     * switch 3. When leaving for the platform device list (4), the streams keep running. The
     * switch is 3 afterwards in both cases.
     */
    public void onPauseEx() {
        if (FROM_WHERE_SWITCH != 4) {
            resetStoptPtPlayAllVideo();
            videoPlayView.closedPtz();
        }
        this.FROM_WHERE_SWITCH = 3;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFromScps) {
            onPauseEx();
        }
    }

    public boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Restarts host-based streams. It drops panes whose host left the host list, and shows
     * currentHost in the host list or, if that host left too, the first online host. In a one-pane
     * layout only the focused pane restarts, on its saved stream type; in a split layout every
     * stopped pane restarts on stream type 1. Returns at once when no host was picked.
     */
    private void resetStartPlayAllVideo() {
        L.d("");
        if (playStatusMap == null) {
            L.e("playStatusMap == null");
            return;
        }

        if (currentHost == null) {
            return;
        }

        List<Host> hosts = BusinessController.getInstance().getAllHosts();


        for (Iterator<Integer> it = playStatusMap.keySet().iterator(); it.hasNext(); ) {
            int index = it.next();
            boolean hasHost = false;
            for (int i = 0; i < hosts.size(); i++) {
                if (playStatusMap.get(index) != null) {
                    if (playStatusMap.get(index).getHost() != null) {
                        if (playStatusMap.get(index).getHost().getStrId().equals(hosts.get(i).getStrId())) {
                            hasHost = true;
                            break;
                        }
                    }
                }
            }
            if (!hasHost) {
                it.remove();
            }
        }

        boolean isHaveHost = false;
        for (int i = 0; i < hosts.size(); i++) {
            if (currentHost == null) {
                isHaveHost = true;
                break;
            }
            if (hosts.get(i).getStrId().equals(currentHost.getStrId())) {
                isHaveHost = true;
                break;
            }
        }

        if (!isHaveHost || currentHost == null) {

            List<Host> onlineHosts = LogonController.getInstance().getOnlineHostList();
            if (onlineHosts == null || onlineHosts.size() == 0) {
                videoPlayView.clearHostInfo();
            } else {
                if (onlineHosts.get(0) == null) {
                    videoPlayView.clearHostInfo();
                } else {
                    videoPlayView.initDefaultHostChannel(onlineHosts.get(0));
                }
            }
        } else {
            videoPlayView.initDefaultHostChannel(currentHost);
        }

        if (videoPlayView.getScreenCount() == 1) {
            int focusIndex = videoPlayView.getCurScreenIndex();
            PlayStatus value = playStatusMap.get(focusIndex);
            if (value == null) {
                return;
            }
            if (value.getPlayFd() != -1) {
                return;
            }
            onMoveUpDestroy(value.getIndex());
            startPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), value.getStreamType(), value.getDecoderType());
        } else {
            for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
                PlayStatus value = playStatusMap.get(i);
                if (value == null) {
                    continue;
                }
                if (value.getPlayFd() != -1) {
                    continue;
                }
                onMoveUpDestroy(value.getIndex());
                startPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), 1, value.getDecoderType());
            }
        }
    }

    /**
     * Platform-channel form of the restart. Each pane held with fd -1 is released, its channel is
     * logged on again through PT_LogonController with the new fd put in fdMaps, and its stream
     * starts on type 1. The local value outlives onMoveUpDestroy, which removes the entry and logs
     * the channel off, and the start writes a new entry.
     */
    private void resetPtStartPlayAllVideo() {
        if (playStatusMap == null) {
            L.e("playStatusMap == null");
            return;
        }
        int screenNum = videoPlayView.getScreenCount();
        int focusIndex = videoPlayView.getCurSelectScreenNum();
        if (screenNum <= 0) {
            L.e("screenNum <= 0 screenNum=" + screenNum);
            return;
        }
        int index = 0;
        if (screenNum == 1) {
            // getCurSelectScreenNum below 0 means no pane is selected.
            if (focusIndex < 0) {
                L.e("focusIndex <= 0 focusIndex=" + focusIndex);
                return;
            }
            PlayStatus value = playStatusMap.get(focusIndex);
            if (value == null) {
                L.e("value == null ");
                return;
            }
            if (value.getPlayFd() != -1) {
                L.e("value.getPlayFd() != -1");
                return;
            }
            onMoveUpDestroy(value.getIndex());
            Channel channel = value.getChannel();
            int fd = PT_LogonController.getInstance().logonDeviceForVideo(getActivity().getApplication(), channel);
            if (fd == -1) {
                L.e("fd == -1");
                return;
            }
            fdMaps.put(channel, fd);
            onClickStartPlay(value.getIndex(), channel.getHost(), channel, value.getSurface(), 1);
        } else {
            for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
                PlayStatus value = playStatusMap.get(i);
                if (value == null) {
                    continue;
                }
                if (value.getPlayFd() != -1) {
                    continue;
                }
                onMoveUpDestroy(value.getIndex());
                Channel channel = value.getChannel();
                int fd = PT_LogonController.getInstance().logonDeviceForVideo(getActivity().getApplication(), channel);
                if (fd == -1) {
                    continue;
                }
                fdMaps.put(channel, fd);
                onClickStartPlay(value.getIndex(), channel.getHost(), channel, value.getSurface(), 1);
                index = value.getIndex();
            }
            // In a split layout, focus goes to the last pane restarted, or to pane 0 if none was.
            videoPlayView.onClickNumScreen(index);
        }
    }

    /**
     * Stops every stream and cancels the reconnect, flow and channel-state timers. Each entry is
     * kept with fd -1 and play false, so a later restart still knows which channel each pane held.
     */
    private void resetStoptPlayAllVideo() {
        L.d("");
        if (resetStartPlayAllVideoTimer != null) {
            resetStartPlayAllVideoTimer.cancel();
            resetStartPlayAllVideoTimer = null;
        }

        if (timerFlow != null) {
            timerFlow.cancel();
            timerFlow = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }


        if (playStatusMap == null) {
            L.e("playStatusMap == null");
            return;
        }
        PlayStatus value = null;
        // 16 covers every pane index the page uses; indexes without an entry are skipped.
        for (int index = 0; index < 16; index++) {
            value = playStatusMap.get(index);
            if (value == null) {
                continue;
            }

            // resetViewBtnStatus runs first, so recording, talk and sound end while the play fd is
            // still valid.
            resetViewBtnStatus(index);
            videoPlayView.setChannelViewState(value.getHost(), value.getChannel().getiNum(), false);

            sdkRealplayStop(value.getPlayFd());

            value.setPlayFd(-1);
            value.setPlay(false);

            videoPlayView.setPlayStatus(index, 0, "");
            videoPlayView.setPlayChannelText(index, "");
            videoPlayView.showFlow(index, "");
        }
        videoPlayView.closeViedoScreen();


    }

    /**
     * Like resetStoptPlayAllVideo, except that only the flow timer is stopped and the per-channel
     * logons in fdMaps are left in place.
     */
    private void resetStoptPtPlayAllVideo() {
        if (timerFlow != null) {
            timerFlow.cancel();
            timerFlow = null;
        }

        if (playStatusMap == null) {
            L.e("playStatusMap == null");
            return;
        }
        PlayStatus value = null;
        for (int index = 0; index < 16; index++) {
            value = playStatusMap.get(index);
            if (value == null) {
                continue;
            }
            resetViewBtnStatus(index);
            videoPlayView.setChannelViewState(value.getHost(), value.getChannel().getiNum(), false);
            sdkRealplayStop(value.getPlayFd());

            value.setPlayFd(-1);
            value.setPlay(false);

            videoPlayView.setPlayStatus(index, 0, "");
            videoPlayView.setPlayChannelText(index, "");
            videoPlayView.showFlow(index, "");
        }
        videoPlayView.closeViedoScreen();


    }

    /**
     * Sets the switch directly; for example, 22 before the app is left makes the next onResumeEx
     * save the panes.
     */
    public void setonKeyDownFlag(int flag) {
        this.FROM_WHERE_SWITCH = flag;
    }

    //从PTDeviceListController回调的通讯方法
    public void setPTDeviceInfoFromPTDeviceListUI(int FROM_WHERE_SWITCH, List<PT_DeviceDetails> deviceDetails) {
        if (deviceDetails == null || deviceDetails.size() < 1) {
            L.e("deviceDetails == null");
            return;
        }
        this.FROM_WHERE_SWITCH = FROM_WHERE_SWITCH;
        PT_LogonFormatUtils.setContext(getActivity());
        ptChannels = PT_LogonFormatUtils.formatDetailsToChannels(getActivity(), deviceDetails);
    }

    /**
     * Logs off every per-channel logon, then logs on ptChannels[i] and plays it on pane i for as
     * many panes as are visible. A channel with no host or no logon is skipped. Focus goes to the
     * last pane started, and the switch returns to -1.
     */
    private void startPlayFromPTDeviceListUI() {
        if (ptChannels == null || ptChannels.size() < 1) {
            L.e("ptChannels == null || ptChannels.size() < 1");
            return;
        }
        if (videoPlayView == null) {
            L.e("videoPlayView == null");
            return;
        }
        for (Channel channel : fdMaps.keySet()) {
            PT_LogonController.getInstance().logoffDeviceForVideo(getActivity().getApplication(), channel);
        }

        // Emptied after the loop; logoffDeviceForVideo does not touch fdMaps, so iterating its
        // keys is fine.
        fdMaps.clear();
        int index = 0;
        for (int i = 0; i < ptChannels.size(); i++) {

            if (i >= videoPlayView.getScreenCount()) {
                break;
            }
            Channel ptChannel = ptChannels.get(i);
            if (ptChannel == null) {
                L.e("ptChannel==null");
                continue;
            }
            Host host = ptChannel.getHost();
            if (host == null) {
                L.e("host == null");
                continue;
            }
            int fd = PT_LogonController.getInstance().logonDeviceForVideo(getActivity().getApplication(), ptChannel);
            if (fd == -1) {
                continue;
            }
            fdMaps.put(ptChannel, fd);
            onClickStartPlay(i, host, ptChannel, videoPlayView.getShowScreenSurfaceView(i), 1);
            index = i;
        }
        videoPlayView.onClickNumScreen(index);
        FROM_WHERE_SWITCH = -1;
    }

    //从AlarmUI中回调的通讯方法
    public void setAlarmInfoFromAlarmUI(int FROM_WHERE_SWITCH, Alarm alarm) {
        if (alarm == null) {
            L.e("alarm == null");
            return;
        }
        this.FROM_WHERE_SWITCH = FROM_WHERE_SWITCH;
        alarmInfo = alarm;
    }

    /**
     * Switches to one pane and plays the alarm's channel from the host found by id. The alarm's
     * channel number is used as a position in the host's channel list, so it must be between 0 and
     * size-1. It uses stream type 1 and decoder 1, then clears the alarm and the switch.
     */
    private void startPlayFromAlarmUI(int index) {
        if (alarmInfo == null) {
            L.e("alarm == null");
            return;
        }
        videoPlayView.setScreenNum(1);

        Host tmpHost = LogonController.getInstance().getHostById(alarmInfo.getStrHostId());
        if (tmpHost == null) {
            L.e("host == null");
            return;
        }
        int ch = alarmInfo.getiChannelNum();
        if ((ch < 0) || (ch >= tmpHost.getChannels().size())) {
            return;
        }
        Channel channel = tmpHost.getChannels().get(ch);
        videoPlayView.initDefaultHostChannel(tmpHost);
        startPlay(index, tmpHost, channel, videoPlayView.getShowScreenSurfaceView(index), 1, 1);
        alarmInfo = null;
        this.FROM_WHERE_SWITCH = -1;
    }

    //AddOrEditHostUI回调的通讯方法
    public void setHostInfoFromAddDevideUI(int FROM_WHERE_SWITCH, Host host) {
        if (host == null) {
            L.e("host == null");
            return;
        }
        this.FROM_WHERE_SWITCH = FROM_WHERE_SWITCH;
        priviewHost = host;
    }

    /* 暂停返回后，等待所有预览设备上线再重新开流，最多等待10次 */
    private void resetStartPlayAllVideoTimer() {
        // Each tick, 1 s after the start and every second after that, counts the panes whose host
        // id matches an entry of hosts. When all match, or after ten ticks, it cancels itself,
        // sends HANDLE_REST_CONNECT_HOST_CHANNEL and sets the switch to -1. A tick does nothing
        // once the switch is no longer 3.
        if (resetStartPlayAllVideoTimer != null) {
            resetStartPlayAllVideoTimer.cancel();
            resetStartPlayAllVideoTimer = null;
        }
        resetStartPlayAllVideoTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                List<Host> onlineHosts = LogonController.getInstance().getOnlineHostList();
                if (FROM_WHERE_SWITCH != 3) {
                    return;
                }
                if (resetConnectCount < 10) {
                    resetConnectCount++;
                    if (onlineHosts == null || onlineHosts.size() <= 0) {
                        return;
                    }
                    int onlineCount = 0;
                    for (Integer index : playStatusMap.keySet()) {
                        Host host = playStatusMap.get(index).getHost();
                        for (Host onlineHost : hosts) {
                            if (onlineHost.getStrId().equals(host.getStrId())) {
                                onlineCount++;
                                break;
                            }
                        }
                    }
                    if (onlineCount == playStatusMap.size()) {
                        if (resetStartPlayAllVideoTimer != null) {
                            resetStartPlayAllVideoTimer.cancel();
                            resetStartPlayAllVideoTimer = null;
                        }
                        Message msg = new Message();
                        msg.what = HANDLE_REST_CONNECT_HOST_CHANNEL;
                        handler.sendMessage(msg);
                        resetConnectCount = 0;
                        FROM_WHERE_SWITCH = -1;
                    }
                } else {
                    if (resetStartPlayAllVideoTimer != null) {
                        resetStartPlayAllVideoTimer.cancel();
                        resetStartPlayAllVideoTimer = null;
                    }
                    Message msg = new Message();
                    msg.what = HANDLE_REST_CONNECT_HOST_CHANNEL;
                    handler.sendMessage(msg);
                    resetConnectCount = 0;
                    FROM_WHERE_SWITCH = -1;
                }
            }
        };
        resetStartPlayAllVideoTimer.schedule(task, 1000, 1000);
    }

    /**
     * Polls the online host list 1 s after the start and then every TIMER ms, storing it in hosts.
     * With switch 1 it waits up to five ticks for priviewHost and then has the handler play it, or
     * gives up with priviewHost null. With switch -1 or 3 it waits for a first host that has
     * channels and has it shown, or after five ticks has the host info cleared. Any other switch
     * value leaves the timer ticking with no effect.
     */
    private void initDefaultHostChannelTimer() {
        if (initHostTimer != null) {
            initHostTimer.cancel();
            initHostTimer = null;
        }
        initHostTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                hosts = LogonController.getInstance().getOnlineHostList();
                if (FROM_WHERE_SWITCH == 1) {
                    // For example, if the host comes online only by the third tick, ticks one and
                    // two count up and the third, about 5 s after the start, finds it and stops
                    // the timer.
                    if (getPriviewHostCount < 5) {
                        getPriviewHostCount++;
                        boolean isHavePriviewHost = isHavePriViewHost(hosts);
                        if (isHavePriviewHost) {
                            if (initHostTimer != null) {
                                initHostTimer.cancel();
                                initHostTimer = null;
                            }
                            Message msg = new Message();
                            msg.what = HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL;
                            handler.sendMessage(msg);
                            getPriviewHostCount = 0;
                            FROM_WHERE_SWITCH = -1;
                        }
                    } else if (getPriviewHostCount >= 5) {
                        if (initHostTimer != null) {
                            initHostTimer.cancel();
                            initHostTimer = null;
                        }
                        priviewHost = null;
                        Message msg = new Message();
                        msg.what = HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL;
                        handler.sendMessage(msg);
                        getPriviewHostCount = 0;
                        FROM_WHERE_SWITCH = -1;
                    }
                } else if (FROM_WHERE_SWITCH == -1 || FROM_WHERE_SWITCH == 3) {
                    if (getPriviewHostCount < 5) {
                        getPriviewHostCount++;
                        if (hosts == null || hosts.size() <= 0) {
                            return;
                        }
                        if (hosts.get(0) == null) {
                            return;
                        }
                        if (hosts.get(0).getChannels().size() <= 0) {
                            return;
                        }
                        if (initHostTimer != null) {
                            initHostTimer.cancel();
                            initHostTimer = null;
                        }
                        L.i("HANDLE_INIT_DEFAULT_HOST_CHANNEL start");
                        Message msg = new Message();
                        msg.what = HANDLE_INIT_DEFAULT_HOST_CHANNEL;
                        handler.sendMessage(msg);
                        getPriviewHostCount = 0;

                    } else if (getPriviewHostCount >= 5) {
                        if (initHostTimer != null) {
                            initHostTimer.cancel();
                            initHostTimer = null;
                        }
                        getPriviewHostCount = 0;
                        Message msg = new Message();
                        msg.what = HANDLE_CLEAR_HOST_CHANNEL;
                        handler.sendMessage(msg);
                    }
                }
            }
        };
        initHostTimer.schedule(task, 1000, TIMER);
    }

    /**
     * True only when a host with priviewHost's id is in the list and has at least one channel. In
     * that case priviewHost is replaced by the list's object, so the channels read later are the
     * online host's. Needs priviewHost and the list to be non-null.
     */
    private boolean isHavePriViewHost(List<Host> hosts) {
        for (Host host : hosts) {
            if (host.getStrId().equals(priviewHost.getStrId())) {
                if (host.getChannels().size() > 0) {
                    priviewHost = host;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * -1 when the pane has no entry or its stream is stopped; most actions check this before
     * calling the SDK.
     */
    private int getPlayFd(int index) {
        PlayStatus value = playStatusMap.get(index);
        if (value == null) {
            return -1;
        }
        int fd = value.getPlayFd();
        return fd;
    }


    /**
     * Maps a play fd back to its pane's entry by scanning the map; it returns null for -1 or for
     * an fd that no pane holds. MainNotifyFun uses it to route SDK events to panes.
     */
    private PlayStatus getPlayStatus(int playFd) {
        if (playFd == -1) {
            L.e("playFd == -1");
            return null;
        }

        PlayStatus ps = null;
        PlayStatus value = null;
        for (int index : playStatusMap.keySet()) {
            value = playStatusMap.get(index);
            if (playFd == value.getPlayFd()) {
                ps = value;
                break;
            }
        }
        return ps;
    }


    /**
     * Builds PICTURE_PATH + hostId-channelId-stamp-v.jpg. Every field after the year goes through
     * intFormat, so 5 ms gives "05" and 500 ms gives "500"; the stamp length can vary.
     */
    private String getPictureName(Client_DVR_TIME current, String strHostId, String strChannelId) {
        String date = "" + current.year + intFormat(current.month) + intFormat(current.day) + intFormat(current.hour) + intFormat(current.minute) + intFormat(current.second) + intFormat(current.millisecond);
        return CommonMacro.PICTURE_PATH + strHostId + "-" + strChannelId + "-" + date + "-v.jpg";
    }

    /**
     * Copies TimeShow's fields into the SDK time struct, with the month being TimeShow's value
     * plus one.
     */
    private Client_DVR_TIME getCurrentTime() {
        TimeShow date = new TimeShow();
        Client_DVR_TIME current = new Client_DVR_TIME();

        current.day = date.getDay();
        current.month = date.getMonth() + 1;
        current.year = date.getYear();
        current.hour = date.getHour();
        current.minute = date.getMinute();
        current.second = date.getSecond();
        current.millisecond = date.getMilliSecond();
        return current;
    }


    /**
     * Pads only with one leading zero: 7 gives "07" and 12 gives "12"; a negative number also gets
     * one, so -3 gives "0-3".
     */
    private String intFormat(int num) {
        return (num > 9 ? "" : "0") + num;
    }

    /**
     * Turns the struct back into a Date through the deprecated Date(year - 1900, month - 1, ...)
     * constructor and formats it as yyyyMMddHHmmss. The result is RECORDFILE_PATH +
     * host-channel-stamp.sdv.
     */
    private String getRecordFileName(Client_DVR_TIME rct, String strHostId, String strChannelId) {
        Date data = new Date((rct.year - 1900), (rct.month - 1), rct.day, rct.hour, rct.minute, rct.second);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        String date = df.format(data);
        return CommonMacro.RECORDFILE_PATH + strHostId + "-" + strChannelId + "-" + date + ".sdv";
    }

    /**
     * Stamped with the current clock rather than a struct; the "-r.jpg" ending marks a record's
     * cover picture.
     */
    private String getRecordFileImageName(String strHostId, String strChannelId) {
        Date tmpDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        String date = df.format(tmpDate);

        return CommonMacro.IMAGE_PATH + strHostId + "-" + strChannelId + "-" + date + "-r.jpg";
    }


    /**
     * Starts an SDK recording into a time-stamped file and sets the pane's flag and button from
     * the result. It then grabs a cover picture from the live stream and stores the cover path,
     * file name and start time on the channel for stopRecord to read. A failed capture leaves an
     * empty cover path, but the recording keeps running.
     */
    private boolean startRecord(int index) {
        boolean ret = false;

        int playFd = getPlayFd(index);
        if (playFd == -1) {
            L.e("playFd == -1");
            return ret;
        }


        PlayStatus playStatus = playStatusMap.get(index);
        //生成文件名
        Client_DVR_TIME recordStartTime = getCurrentTime();
        String recordFileName = getRecordFileName(getCurrentTime(), playStatus.getHost().getStrId(), playStatus.getChannel().getStrId());
        int ret1 = BusinessController.getInstance().sdkStartRecord(playFd, recordFileName);
        if (ret1 == -1) {
            T.showLong(context, getResources().getString(R.string.device_videoplay_record_failed));
            playStatus.setRecordStatus(false);
            videoPlayView.setRecordState(false, index);
            return ret;
        } else {
            ret = true;
            playStatus.setRecordStatus(true);
            videoPlayView.setRecordState(true, index);
        }


        String imagePath = getRecordFileImageName(playStatus.getHost().getStrId(), playStatus.getChannel().getStrId());
        ret1 = BusinessController.getInstance().sdkRealplayCapturePic(playFd, 0, imagePath);
        if (ret1 != 0) {
            L.e("sdkRealplayCapturePic failed");
            imagePath = "";
        }

        //保存录像记录文件
        Channel channel = playStatus.getChannel();
        if (channel != null) {
            channel.setImagePath(imagePath);
            channel.setRecordFileName(recordFileName);
            channel.setRecordStartTime(recordStartTime);
        }
        return ret;
    }

    /**
     * Stops the recording, then uses what startRecord left on the channel. A file of 40 bytes or
     * less is deleted together with its cover; otherwise it is added to the local database and the
     * cover gets the watermark. It returns false if the SDK stop fails or the channel holds no
     * start time, and true otherwise.
     */
    private boolean stopRecord(int index) {
        boolean ret = false;
        int playFd = getPlayFd(index);
        if (playFd == -1) {
            L.e("playFd == -1");
            return ret;
        }


        int ret1 = -1;
        PlayStatus playStatus = playStatusMap.get(index);


        ret1 = BusinessController.getInstance().sdkStopRecord(playFd);
        // On failure the flag and button stay at recording, matching the SDK, which still records.
        if (ret1 != 0) {
            L.e("sdkStopRecord failed index=" + index);
            T.showLong(context, getResources().getString(R.string.device_videoplay_stop_record_failed));
            playStatus.setRecordStatus(true);
            videoPlayView.setRecordState(true, index);
            return ret;
        } else {
            ret = true;
            playStatus.setRecordStatus(false);
            videoPlayView.setRecordState(false, index);
        }


        String imagePath = "";
        String recordFileName = "";
        Client_DVR_TIME recordStartTime = null;
        String name = "";
        String strHostId = "";
        Channel channel = playStatus.getChannel();
        if (channel == null) {
            L.e("channel == null");
        } else {
            imagePath = channel.getImagePath();
            recordFileName = channel.getRecordFileName();
            // strHostId holds the channel's id, and that is the id the record is filed under.
            strHostId = channel.getStrId();
            recordStartTime = channel.getRecordStartTime();
            if (recordStartTime == null) {
                L.e("recordStartTime == null");
                return false;
            }
            String recordStartTimeStr = intFormat(recordStartTime.hour) + ":" + intFormat(recordStartTime.minute) + ":" + intFormat(recordStartTime.second);
            name = playStatus.getHost().getStrCaption() + "-" + playStatus.getChannel().getStrCaption() + "(" + recordStartTimeStr + ")";
        }


        Client_DVR_TIME recordStopTime = getCurrentTime();

        if (!FileUtils.isFileExists(imagePath)) {
            L.e("!isFileExists(imagePath)");
        }

        int size = FileUtils.getFileSize(recordFileName);
        // For example, stopping right after a start leaves a file this small; it is removed with
        // its cover and never listed.
        if (size <= 40) {
            FileUtils.deleteFiles(recordFileName);
            FileUtils.deleteFiles(imagePath);
            return ret;
        }

        //添加到本地数据库
        if (strHostId != null && !"".equals(strHostId)) {
            ret1 = BusinessController.getInstance().addRecordFile(name, recordFileName, recordStartTime, recordStopTime, size, strHostId, 0, imagePath);
        }

        if (user != null && hasWaterMark) {
            String userName = user.getUserName();
            PictureWaterMarker.createWaterMaker(imagePath, getResources().getString(R.string.setting_login_device_user) + userName);
        }

        if (ret1 != 0) {
            L.e("addRecordFile failed");
        }

        return true;
    }

    /**
     * Fills RealPlayInfo. The same codec value goes into factory_index and the decode type, the
     * window handle is the surface's view id, and channelNum is already 1-based. Returns the SDK's
     * play fd, or -1 when there is no surface or logon fd.
     */
    private int sdkRealplayStart(int index, int fd, int channelNum, int streamType, SurfaceView surface, int hardwareCodec) {
        if (surface == null) {
            L.e("surface == null");
            return -1;
        }
        if (fd == -1) {
            L.e("logonFd == -1");
            return -1;
        }

        RealPlayInfo realPlayInfo = new RealPlayInfo();
        realPlayInfo.factory_index = hardwareCodec;
        realPlayInfo.m_iDecode_type = hardwareCodec;
        realPlayInfo.m_iStream_type = streamType;
        realPlayInfo.m_lHwnd = surface.getId();
        realPlayInfo.m_iChannel = channelNum;
        realPlayInfo.m_count = 0;
        int playFd = BusinessController.getInstance().sdkRealplayStart(fd, realPlayInfo, surface);
        return playFd;
    }

    /**
     * Returns -1 without calling the SDK when there is no stream to stop.
     */
    private int sdkRealplayStop(int playFd) {
        if (playFd == -1) {
            L.e("playFd == -1");
            return -1;
        }
        int ret = BusinessController.getInstance().sdkRealplayStop(playFd);
        return ret;
    }

    /**
     * Throttles PTZ. tmrPTZInterval sets sendPtzCmd every 200 ms and each call clears it, so a
     * move command passes at most once per tick while a stop always passes. For hosts with
     * connection type 0, speeds 5 and 7 become 3 and 4. Nothing is sent while a higher-level user
     * holds control, and the user's level goes with each command.
     */
    private boolean PTZControl(int playFd, int iChannelID, int iCmd, int iSpeed, int iParam) {
        //屏蔽了频繁的操作，间隔了200毫秒发送一次
        if (!sendPtzCmd) {
            // For example, two moves 50 ms apart in one tick: the first is sent and the second
            // returns false.
            if (iCmd != SDKMacro.PTZ_CMD_STOP) {
                return false;
            }
        }
        sendPtzCmd = false;
        if (playFd == -1) {
            L.e("playFd == -1");
            return false;
        }

        Client_PTZ_Command ptzCommand = new Client_PTZ_Command();
        ptzCommand.cmd = iCmd;

        PlayStatus ps = getPlayStatus(playFd);
        if (ps != null) {
            Host tmpHost = ps.getHost();
            if (tmpHost != null) {
                if (0 == tmpHost.getiConnType()) {
                    if (iSpeed == 5) {
                        iSpeed = 3;
                    } else if (iSpeed == 7) {
                        iSpeed = 4;
                    }
                }
            }
        }
        ptzCommand.speed = iSpeed;
        ptzCommand.param = iParam;
        int retcode = 0;

        int userLevel = PT_LoginUtils.getUserInfo(context).getLevel();
        if (isHaveHigherLevelUser) {
            return false;
        }
        retcode = BusinessController.getInstance().sdkPTZControlEx2(playFd, ptzCommand, userLevel);
        if (retcode != 0) {
            L.e("sdkPTZControl return -1");
            return false;
        }
        return true;
    }

    /**
     * Capture and playback are both on. It returns the SDK talk fd, and startTalkSDK counts only a
     * value above 0 as a started talk.
     */
    private int sdkStartTalk(int fd, int callbackIdentifier) {
        if (fd == -1) {
            L.e("logonFd == -1");
            return -1;
        }
        TalkInfo ti = new TalkInfo();
        ti.factory_index = 1;
        ti.m_blCapture = 1;
        ti.m_blPlay = 1;
        int talkId = BusinessController.getInstance().sdkStartTalk(fd, ti, 0, null);

        return talkId;
    }

    private int sdkStopTalk(int talkFd) {
        if (talkFd == -1) {
            L.e("talkFd == -1");
            return -1;
        }
        int ret = BusinessController.getInstance().sdkStopTalk(talkFd);
        return ret;
    }


    /**
     * Plays the shutter sound only when the system stream volume is above 0; a sound still playing
     * is rewound rather than started again.
     */
    private void playCatchPictureSound() {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mronmal = manager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        if (mediaAudioPlayer != null && mronmal > 0) {
            if (mediaAudioPlayer.isPlaying()) {
                mediaAudioPlayer.seekTo(0);
            } else {
                mediaAudioPlayer.start();
            }
        }
    }


    private void setSoundViewState(boolean open) {
        videoPlayView.setSoundViewState(open);
    }

    private void setTalkViewState(boolean start) {
        videoPlayView.setTalkViewState(start);
    }

    /**
     * Ends the pane's recording, talk and sound through the same handlers the buttons use, so
     * files and SDK state are closed before a stream stops. A pane without an entry has nothing to
     * end.
     */
    private void resetViewBtnStatus(int index) {
        PlayStatus palyStatus = playStatusMap.get(index);
        if (palyStatus == null) {
            L.e("palyStatus == null");
            return;
        }
        if (palyStatus.isRecordStatus()) {
            onClickRecord(false, index);
        }

        if (palyStatus.isTalk()) {
            onClickTalk(index, false);
        }

        if (palyStatus.isOpenSound()) {
            onClickSound(false, index);
        }

    }

    /**
     * Captures one JPEG from the pane's stream to a time-stamped path and files it in the local
     * database under the channel id as type 1. It adds the watermark when enabled and asks the
     * media scanner to index the file. All of this is skipped when the capture fails or leaves no
     * file or an empty one.
     */
    public void catchPicture(int index) {
        int playFd = getPlayFd(index);
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }
        PlayStatus playStatus = playStatusMap.get(index);
        Client_DVR_TIME current = getCurrentTime();
        pic_path = getPictureName(current, playStatus.getHost().getStrId(), playStatus.getChannel().getStrId());
        if (pic_path.isEmpty()) {
            return;
        }

        String recordStartTimeStr = intFormat(current.hour) + ":" + intFormat(current.minute) + ":" + intFormat(current.second);
        String name = playStatus.getHost().getStrCaption() + "-" + playStatus.getChannel().getStrCaption() + "(" + recordStartTimeStr + ")";

        int ret = BusinessController.getInstance().sdkRealplayCapturePic(playFd, 0, pic_path);
        if (ret != 0) {
            T.showShort(context, R.string.device_videoplay_catchpicture_fail);
            L.e("sdkRealplayCapturePic failed");
            return;
        } else {
            if (!FileUtils.isFileExists(pic_path)) {
                L.e("!isFileExists(pic_path)");
                return;
            }

            int size = FileUtils.getFileSize(pic_path);
            if (size <= 0) {
                return;
            }
            //添加到本地数据库
            BusinessController.getInstance().addRecordFile(name, pic_path, current, current, size, playStatus.getChannel().getStrId(), 1, pic_path);
        }
        if (user != null && hasWaterMark) {
            String userName = user.getUserName();
            PictureWaterMarker.createWaterMaker(pic_path, getResources().getString(R.string.setting_login_device_user) + userName);
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(pic_path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * With split_snap 1, a one-pane layout captures the given pane, while a split layout captures
     * every playing pane and shows a thumbnail only when exactly one was taken. Otherwise the
     * given pane is captured screenshots_number times: a value of 3 gives three files, stamped to
     * the millisecond, and no thumbnail. The sound and vibration follow every path that does not
     * return early.
     */
    @Override
    public void onClickCatchPicture(int index) {
        SystemConfig systemConfig = BusinessController.getInstance().getSystemConfig();
        if (systemConfig == null || "".equals(systemConfig)) {
            L.e("sysConfig == null");
            return;
        }
        //多屏预览抓拍
        if (systemConfig.split_snap == 1) {
            if (videoPlayView.getScreenCount() == 1) {
                //单屏预览抓拍
                PlayStatus playStatus = playStatusMap.get(index);
                if (playStatus == null || !playStatus.isPlay()) {
                    L.e("playStatus == null || !playStatus.isPlay()");
                    T.showShort(context, R.string.device_videoplay_nostartplay);
                    return;
                }
                catchPicture(index);
                showCaptureThumbnaiView(pic_path);
                videoPlayView.showAnimation(index);
            } else {
                //预览分割抓拍
                boolean hasStartplay = false;
                int count = 0;
                PlayStatus playStatus = null;
                for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
                    playStatus = playStatusMap.get(i);
                    if (playStatus == null || !playStatus.isPlay()) {
                        L.e("playStatus == null || !playStatus.isPlay()");
                        continue;
                    }
                    count++;
                    hasStartplay = true;
                    catchPicture(i);
                    videoPlayView.showAnimation(i);
                }
                if (count == 1) {//如果只有抓拍一个就显示缩略图
                    showCaptureThumbnaiView(pic_path);
                }
                if (!hasStartplay) {
                    T.showShort(context, R.string.device_videoplay_nostartplay);
                    return;
                }
            }
        } else {
            //多张抓拍
            PlayStatus playStatus = playStatusMap.get(index);
            if (playStatus == null || !playStatus.isPlay()) {
                L.e("playStatus == null || !playStatus.isPlay()");
                T.showShort(context, R.string.device_videoplay_nostartplay);
                return;
            }
            int number = systemConfig.getScreenshots_number();
            for (int i = 0; i < number; i++) {
                catchPicture(index);
            }
            if (number == 1) {
                showCaptureThumbnaiView(pic_path);
            }
            videoPlayView.showAnimation(index);
        }
        playCatchPictureSound();
        FileUtils.setVibrator(context);
    }

    //显示抓拍缩略图，3秒后隐藏
    public void showCaptureThumbnaiView(String pic_path) {
        videoPlayView.showCaptureThumbnaiView(pic_path);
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
                        videoPlayView.hidePopupWindow();
                    }
                });

            }
        };
        showCaptureTimer.schedule(task, 3000);
    }

    @Override
    public void onClickRecord(boolean start, int index) {

        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()) {
            L.e("playStatus == null || !playStatus.isPlay() ");
            T.showShort(context, R.string.device_videoplay_nostartplay);
            // the view flipped its flag for the tap: it gets the pane's real state back
            videoPlayView.setRecordState(playStatus != null && playStatus.isRecordStatus(), index);
            return;
        }
        int playFd = getPlayFd(index);
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }

        if (start) {
            startRecord(index);
        } else {
            stopRecord(index);
        }
    }

    /**
     * Shared start path. It checks view authority 4 on the channel, picks the logon fd and starts
     * the SDK stream on the 1-based channel. The entry is written even when the start fails, with
     * playFd -1, so the pane keeps its channel for a later restart. The play flag is set only by
     * the SDK's start event in MainNotifyFun. Without authority or a logon fd, nothing is written.
     */
    private void startPlay(int index, Host host, Channel channel, SurfaceView surface, int streamType, int hardwareCodec) {
        if (host == null) {
            L.e("host == null");
            return;
        }

        if (channel == null) {
            L.e("channel == null");
            return;
        }

        if (surface == null) {
            L.e("surface == null");
            return;
        }

        boolean isHaveAuthority = PT_AuthUtils.isHaveAuthority(channel, 4);
        if (!isHaveAuthority) {
            videoPlayView.setPlayStatus(index, 3, getResources().getString(R.string.no_authority));
            videoPlayView.setPlayChannelText(index, host.getStrCaption() + "-" + channel.getStrCaption());
            return;
        }
        // Channels logged on per channel use their fd in fdMaps; any other channel uses its host's
        // logon fd.
        int fd = fdMaps.containsKey(channel) ? fdMaps.get(channel) : LogonController.getInstance().getLogonFd(host.getStrId());
        if (fd == -1) {
            L.e("logonFd == -1");
            videoPlayView.setPlayStatus(index, 4, getResources().getString(R.string.device_videoplay_player_unline));
            return;
        }

        L.i("logonFd=" + fd + " index=" + index + " ch=" + channel.getiNum() + " streamType=" + streamType + " surface=" + surface.getId());
        // For example, a channel with iNum 0 is requested as channel 1.
        int playFd = sdkRealplayStart(index, fd, channel.getiNum() + 1, streamType, surface, hardwareCodec);
        if (playFd == -1) {
            L.e("playFd == -1 ");
            videoPlayView.setChannelViewState(host, channel.getiNum(), false);
            videoPlayView.setPlayStatus(index, 3, getResources().getString(R.string.device_videoplay_content_video_failed));
        } else {
            videoPlayView.setChannelViewState(host, channel.getiNum(), true);
            videoPlayView.setPlayStatus(index, 1, getResources().getString(R.string.device_videoplay_start_play));
            videoPlayView.setPlayChannelText(index, host.getStrCaption() + "-" + channel.getStrCaption());
            // Restarts the flow timer so the rate is shown for the new stream as well.
            setFlowValue();
        }


        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            playStatus = new PlayStatus();
            playStatus.setPlayFd(playFd);
            playStatus.setHost(host);
            playStatus.setChannel(channel);
            playStatus.setIndex(index);
            playStatus.setSurface(surface);
            playStatus.setStreamType(streamType);
            playStatusMap.put(index, playStatus);
        } else {
            playStatus.setPlayFd(playFd);
            playStatus.setHost(host);
            playStatus.setChannel(channel);
            playStatus.setIndex(index);
            playStatus.setSurface(surface);
            playStatus.setStreamType(streamType);
        }
        // the decoder the stream runs on (0 hardware, 1 software), which onClickHardwareDecode compares
        playStatus.setDecoderType(hardwareCodec);

    }

    /**
     * Entry point from the view and from the platform paths once a channel is logged on. Decoder
     * type 1 is always chosen here.
     */
    @Override
    public void onClickStartPlay(int index, Host host, Channel channel, SurfaceView surface, int streamType) {
        L.i("");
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

        boolean isHaveAuthority = PT_AuthUtils.isHaveAuthority(channel, 4);
        if (!isHaveAuthority) {
            videoPlayView.setPlayStatus(index, 3, getResources().getString(R.string.no_authority));
            videoPlayView.setPlayChannelText(index, host.getStrCaption() + "-" + channel.getStrCaption());
            return;
        }
        startPlay(index, host, channel, surface, streamType, 1);
    }

    /**
     * Opening needs a playing pane and, for users other than "admin", host authority 11; it then
     * hands over to startTalkSDK with talk type -1. Closing stops the talk fd, puts audio back in
     * normal mode with the speaker off, and clears every pane's talk flag.
     */
    @Override
    public void onClickTalk(int index, boolean open) {

        if (open) {
            PlayStatus playStatus = playStatusMap.get(index);
            if (playStatus == null || !playStatus.isPlay()) {
                L.e("playStatus == null || !playStatus.isPlay()");
                T.showShort(context, R.string.device_videoplay_nostartplay);
                return;
            }
            PTUser user = PT_LoginUtils.getUserInfo(context);
            if (!user.getUserName().equals("admin")) {
                if (!PT_AuthUtils.isHostAuthority(playStatus.getHost(), 11)) {
                    T.showShort(context, getResources().getString(R.string.current_user) + getResources().getString(R.string.no_authority));
                    return;
                }
            }
            if (playStatus.getPlayFd() == -1) {
                L.e("playFd == -1 index=" + index);
                return;
            }
            if (playStatus.getHost() == null) {
                L.e("host == null");
                return;
            }

            startTalkSDK(index, -1);
        } else {

            sdkStopTalk(talkFd);
            talkFd = -1;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            setTalkViewState(false);
            closeTalkPlayStatus();
        }
    }

    /**
     * Clears the talk flag of every screen, also of one kept out of sight (one talk runs at a time).
     */
    private void closeTalkPlayStatus() {
        for (PlayStatus palyStatus : playStatusMap.values()) {
            if (palyStatus == null) {
                continue;
            }
            if (palyStatus.isTalk()) {
                palyStatus.setTalk(false);
            }
        }
    }

    /**
     * Run on notify 18. It undoes what startTalkSDK set up, for whichever pane the talk was on.
     */
    public void startTalkFailed() {
        closeTalkPlayStatus();
        setTalkViewState(false);
        sdkStopTalk(talkFd);
        talkFd = -1;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }


    /**
     * Puts audio in call mode. If the speaker was off, it turns it on at the call stream's maximum
     * volume. Errors from the audio service are printed and then ignored.
     */
    public void OpenSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*释放channel 资源 包括 录像 声音 语言 状态*/
    @Override
    public void onMoveUpDestroy(int screenIndex) {
        L.i("onMoveUpDestroy index=" + screenIndex);
        resetViewBtnStatus(screenIndex);

        int playFd = getPlayFd(screenIndex);

        if (playFd != -1) {
            int ret = sdkRealplayStop(playFd);
            if (ret != 0) {
                L.e("sdkRealplayStop failed");
                T.showLong(context, getResources().getString(R.string.device_videoplay_stop_play_failed));
            }
        }

        videoPlayView.setPlayStatus(screenIndex, 0, "");
        videoPlayView.setPlayChannelText(screenIndex, "");
        videoPlayView.showFlow(screenIndex, "");

        PlayStatus ps = playStatusMap.get(screenIndex);
        if (null != ps) {
            videoPlayView.setChannelViewState(ps.getHost(), ps.getChannel().getiNum(), false);
            PT_LogonController.getInstance().logoffDeviceForVideo(getActivity().getApplication(), ps.getChannel());
            fdMaps.remove(ps.getChannel());
        }

        playStatusMap.remove(screenIndex);

        if (timerFlow != null) {
            timerFlow.cancel();
            timerFlow = null;
        }
    }

    /**
     * Starts the flow timer again: it posts HANDLE_GET_FLOW at once and then every 2 s
     * (GET_FLOW_STATUS_TIMES * 2). The old timer is cancelled first, so only one runs.
     */
    private void setFlowValue() {
        if (timerFlow != null) {
            timerFlow.cancel();
            timerFlow = null;
            timerFlow = new Timer();
        } else {
            timerFlow = new Timer();
        }
        TimerTask ptimerFlow = new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = HANDLE_GET_FLOW;
                handler.sendMessage(msg);
            }
        };
        timerFlow.schedule(ptimerFlow, 0, GET_FLOW_STATUS_TIMES * 2);
    }

    /**
     * Created in onCreateViewFunc on the UI thread, so view work posted here from timer threads
     * and SDK callbacks runs there.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLE_GET_CHANNEL_STATUS) {//获取通道状态
                L.i("msg.what == HANDLE_GET_CHANNEL_STATUS");
                ChannelStatus channelStatus = (ChannelStatus) msg.obj;
                setChannelStatus(channelStatus);
            } else if (msg.what == HANDLE_GET_FLOW) {
                // Reads the received bytes per second of each stream that has a fd and shows them
                // in KB; for example, 262144 B/s shows as 256 k/s. A -1 from the SDK skips the
                // pane.
                BusinessJNIAPI sdk = BusinessJNIAPI.GetInstance();
                for (int index : playStatusMap.keySet()) {
                    PlayStatus ps = playStatusMap.get(index);
                    if (ps == null) {
                        continue;
                    }
                    int playFd = ps.getPlayFd();
                    if (playFd == -1) {
                        continue;
                    }
                    int rate = sdk.buss_sdk_realplay_get_rx_bytes_per_sec(playFd);
                    if (rate == -1) {
                        continue;
                    }
                    rate = rate / 1024;

                    videoPlayView.showFlow(ps.getIndex(), rate + "k/s");
                }

            } else if (msg.what == HANDLE_INIT_DEFAULT_HOST_CHANNEL) {
                // Shows hosts[0]; the timer thread filled hosts just before it posted.
                if (hosts == null || hosts.size() <= 0) {
                    L.e("HANDLE_INIT_DEFAULT_HOST_CHANNEL hosts == null || hosts.size() <= 0");
                    return;
                }
                L.i("videoPlayView.initDefaultHostChannel hostName=" + hosts.get(0).getStrCaption());
                videoPlayView.initDefaultHostChannel(hosts.get(0));
            } else if (msg.what == HANDLE_OPEN_SOUND) {
                onClickSound(true, msg.arg1);
            } else if (msg.what == HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL) {
                // Hides the progress bar shown for switch 1, then plays the preview host's first
                // channel on pane 0. A null priviewHost means the timer gave up.
                videoPlayView.circleProgressBarView.hideProgressBar();
                if (priviewHost == null) {
                    L.e("HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL priviewHost == null");
                    return;
                }
                if (priviewHost.getChannels().size() <= 0) {
                    L.e("HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL priviewHost.getChannels().size() <= 0");
                    return;
                }
                Channel channel = priviewHost.getChannels().get(0);
                videoPlayView.initDefaultHostChannel(priviewHost);
                onClickStartPlay(0, priviewHost, channel, videoPlayView.getShowScreenSurfaceView(0), 1);
            } else if (msg.what == HANDLE_REST_CONNECT_HOST_CHANNEL) {
                L.i("msg.what == HANDLE_REST_CONNECT_HOST_CHANNEL");
                resetStartPlayAllVideo();
            } else if (msg.what == HANDLE_REST_CONNECT_PT_CHANNEL) {
                resetPtStartPlayAllVideo();
            } else if (msg.what == HANDLE_CLEAR_HOST_CHANNEL) {
                L.i("msg.what == HANDLE_CLEAR_HOST_CHANNEL");
                videoPlayView.clearHostInfo();
            }
        }
    }

    /**
     * One pending detail query: the channel it was for, the query's task fd and the pane the
     * answer will play on.
     */
    class PtChannelDetail {
        public Channel channel;
        public int queryDetailFd;
        public int screenIndex;
    }

    /**
     * One pending host query; its answer sets the host's authority.
     */
    class PtHostDetail {
        public Host host;
        public int queryHostDetailFd;
    }

    /**
     * Stops the default-host timer so it cannot replace hosts while the list is open, then fills
     * the list with the online hosts.
     */
    @Override
    public void onClickHostNameEdit() {
        if (initHostTimer!=null)
        {
            initHostTimer.cancel();
            initHostTimer = null;
        }
        hosts = LogonController.getInstance().getOnlineHostList();
        if (hosts == null) {
            L.e("hosts == null");
            return;
        }
        videoPlayView.initHostData(hosts);
    }

    /* 打开二维码扫一扫 */
    @Override
    public void onClickQrcode() {
        Intent intent = new Intent(context, MfrmQRCode.class);
        Bundle bundle = new Bundle();
        bundle.putInt("isFormVideoPlay", isFormVideoPlay);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClickItemsHostName(String channelId) {

    }

    /**
     * 进入缩略图进入图片展示 *
     */
    private ArrayList<RecodeFile> recodeFileList;

    /**
     * Opens the image viewer on a one-item list holding the last captured picture as file type 1.
     */
    @Override
    public void onClickToShowImageView() {
        recodeFileList = new ArrayList<RecodeFile>();
        RecodeFile recodeFile = new RecodeFile();
        recodeFile.setStrImage(pic_path);
        recodeFile.setiFileType(1);
        recodeFileList.add(recodeFile);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", recodeFileList);
        bundle.putInt("index", 0);
        bundle.putInt("tag", 0);
        intent.putExtras(bundle);
        intent.setClass(context, MfrmShowImageController.class);
        startActivity(intent);
    }

    /**
     * Implemented by the hosting frame: one call for the title's left icon, one for the jump to
     * remote playback, which gets source code 6 from here and the current pane's channel or null.
     */
    public interface VideoPlayFrameDelegate {
        void onClickTitleLeftIcon();

        void onClickRemotePlay(int where, Channel channel);
    }

    @Override
    public void onClickRemotePlay() {
        if (frameDelegate != null) {
            if (playStatusMap.get(videoPlayView.getCurScreenIndex()) != null) {
                frameDelegate.onClickRemotePlay(6, playStatusMap.get(videoPlayView.getCurScreenIndex()).getChannel());
            } else {
                frameDelegate.onClickRemotePlay(6, null);
            }
        }
    }

    /**
     * These three read the current pane's entry; the first two need one to exist, and
     * currentIsPlay checks only that it exists, not that it plays.
     */
    private Host getCurrentHost() {
        return playStatusMap.get(videoPlayView.getCurScreenIndex()).getHost();
    }

    private Channel getCurrentChannel() {
        return playStatusMap.get(videoPlayView.getCurScreenIndex()).getChannel();
    }

    private boolean currentIsPlay() {
        return playStatusMap.get(videoPlayView.getCurScreenIndex()) != null;
    }

    /**
     * Sound plays on one pane at a time: opening it first closes sound on every playing pane, then
     * opens it on this pane's fd. The pane's flag and the sound button follow the SDK result, and
     * a failed close leaves the flag on.
     */
    @Override
    public void onClickSound(boolean open, int index) {
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            L.e("playStatus == null || !playStatus.isPlay()");
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return;
        }
        int playFd = getPlayFd(index);
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }


        if (open) {
            for (int i : playStatusMap.keySet()) {
                PlayStatus ps = playStatusMap.get(i);
                if (ps == null) {
                    continue;
                }
                if (!ps.isPlay()) {
                    continue;
                }
                BusinessController.getInstance().sdkRealplayCloseSound(ps.getPlayFd());
            }

            int ret = BusinessController.getInstance().sdkRealplayOpenSound(playFd);
            if (ret != 0) {
                L.e("audio open failed");
                setSoundViewState(false);
                playStatus.setOpenSound(false);
            } else {
                setSoundViewState(true);
                playStatus.setOpenSound(true);
            }
        } else {
            int ret = BusinessController.getInstance().sdkRealplayCloseSound(playFd);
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
    public void onMoveEventPTZ(int index, int orientation, int motion) {
        L.i("index=" + index + " oritation=" + orientation);
        int playFd = getPlayFd(index);
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }

        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus.getChannel() == null) {
            L.e("channel == null");
            return;
        }

        int cmd = SDKMacro.PTZ_CMD_STOP;
        // 方向命令使用传入的速度，其余命令使用默认速度
        int speed = motion;
        switch (orientation) {
            case 0:
                cmd = SDKMacro.PTZ_CMD_STOP;
                break;
            case 1:
                cmd = SDKMacro.PTZ_CMD_MOVE_LEFT;
                break;
            case 2:
                cmd = SDKMacro.PTZ_CMD_MOVE_UP;
                break;
            case 3:
                cmd = SDKMacro.PTZ_CMD_MOVE_RIGHT;
                break;
            case 4:
                cmd = SDKMacro.PTZ_CMD_MOVE_DOWN;
                break;
            case 5:
                cmd = SDKMacro.PTZ_CMD_MOVE_UPLEFT;
                break;
            case 6:
                cmd = SDKMacro.PTZ_CMD_MOVE_UPRIGHT;
                break;
            case 7:
                cmd = SDKMacro.PTZ_CMD_MOVE_DOWNRIGHT;
                break;
            case 8:
                cmd = SDKMacro.PTZ_CMD_MOVE_DOWNLEFT;
                break;
            case 9:
                speed = PTZ_SPEED;
                break;
            case 10:
                return;
            default:
                switch (orientation) {
                    case 105:
                        cmd = SDKMacro.PTZ_CMD_FOCUS_ON;
                        break;
                    case 106:
                        cmd = SDKMacro.PTZ_CMD_FOCUS_OUT;
                        break;
                    case 107:
                        cmd = SDKMacro.PTZ_CMD_ZOOM_IN;
                        break;
                    case 108:
                        cmd = SDKMacro.PTZ_CMD_ZOOM_OUT;
                        break;
                    default:
                        break;
                }
                speed = PTZ_SPEED;
                break;
        }


        boolean ret = PTZControl(playFd, playStatus.getChannel().getiNum() + 1, cmd, speed, 0);
        // A stop clears the higher-level-user flag, so the next move can try again.
        if (cmd == SDKMacro.PTZ_CMD_STOP) {
            isHaveHigherLevelUser = false;
        }


    }

    @Override
    public void onClickScreenView(int index) {
        if (index < 0 || index > 16) {
            L.e("iScreenNum < 0 || iScreenNum > CommonMacro.MAX_VIDEO_SCREEN_NUM");
            return;
        }
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus != null) {
            videoPlayView.setRecordState(playStatus.isRecordStatus(), index);
        } else {
            videoPlayView.setRecordState(false, index);
        }
        if (playStatus != null && isOpenVideoParam && playStatus.isPlay()) {
            videoPlayView.showHorVideoParamSetting();
        }
        for (int i : playStatusMap.keySet()) {
            PlayStatus ps = playStatusMap.get(i);
            if (ps == null) {
                continue;
            }
            if (!ps.isPlay()) {
                continue;
            }
            BusinessController.getInstance().sdkRealplayCloseSound(ps.getPlayFd());
        }
        if (getPlayFd(index) != -1) {
            // playStatus is non-null here because getPlayFd found a real fd.
            onClickSound(playStatus.isOpenSound(), index);
        } else {
            setSoundViewState(false);
        }
    }

    @Override
    public boolean keepOnLine(int index) {
        int playFd = getPlayFd(index);
        if (playFd == -1) {
            L.e("playFd == -1");
            return false;
        }
        return true;
    }

    @Override
    public void setPTZIsOpen(boolean open) {
        if (open) {
            if (tmrPTZInterval != null) {
                tmrPTZInterval.cancel();
                tmrPTZInterval = null;
            }
            tmrPTZInterval = new Timer();
            tmrPTZInterval.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendPtzCmd = true;
                }
            }, 100, 200);
        } else {
            if (tmrPTZInterval != null) {
                tmrPTZInterval.cancel();
                tmrPTZInterval = null;
            }
        }
    }

    @Override
    public void onClickShowCustomStreamView(int index) {
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            L.e("playStatus == null");
            return;
        }
        videoPlayView.showCustomStream(playStatus.getStreamType());
    }

    /**
     * Cancels the pending return to sensor orientation.
     */
    public void cancelTimer() {
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }
    }

    @Override
    public void onDoubleClickScreenView(int screenNum, int index) {
        if (screenNum == 1) {
            for (int i = 0; i < 16; i++) {
                PlayStatus playStatus = playStatusMap.get(i);
                if (i == index) {
                    continue;
                }
                if (playStatus == null) {
                    continue;
                }
                resetViewBtnStatus(i);
                videoPlayView.setChannelViewState(playStatus.getHost(), playStatus.getChannel().getiNum(), false);
                sdkRealplayStop(playStatus.getPlayFd());

                playStatus.setPlayFd(-1);
                playStatus.setPlay(false);
            }

            if (playStatusMap.get(index) != null) {
                if (playStatusMap.get(index).isRecordStatus()) {
                    // its stream and recording run on: only the button is set again
                    videoPlayView.setRecordState(true, index);
                }
                onClickSound(playStatusMap.get(index).isOpenSound(), index);
            }
        } else {
            for (int i = 0; i < screenNum; i++) {
                PlayStatus ps = playStatusMap.get(i);
                if (null == ps) {
                    continue;
                }
                if (ps.getPlayFd() != -1) {
                    //高清
                    if (ps.getStreamType() != 0) {
                        continue;
                    }
                    resetViewBtnStatus(i);
                    videoPlayView.setChannelViewState(ps.getHost(), ps.getChannel().getiNum(), false);
                    sdkRealplayStop(ps.getPlayFd());

                    ps.setPlayFd(-1);
                    ps.setPlay(false);
                }
                startPlay(ps.getIndex(), ps.getHost(), ps.getChannel(), ps.getSurface(), 1, 1);
            }
        }
    }

    @Override
    public void onClickSplitScreen(int screenNum) {

        if (screenNum < 0 || screenNum > 16) {
            L.e("iScreenNum < 0 || iScreenNum > CommonMacro.MAX_VIDEO_SCREEN_NUM");
            return;
        }
        for (int i = 0; i < 16; i++) {
            PlayStatus ps = playStatusMap.get(i);
            if (null != ps) {
                resetViewBtnStatus(i);
                videoPlayView.setChannelViewState(ps.getHost(), ps.getChannel().getiNum(), false);
                sdkRealplayStop(ps.getPlayFd());

                ps.setPlayFd(-1);
                ps.setPlay(false);

            }
        }
        int index = -1;
        for (int i = 0; i < screenNum; i++) {
            PlayStatus ps = playStatusMap.get(i);
            if (ps != null) {
                startPlay(ps.getIndex(), ps.getHost(), ps.getChannel(), ps.getSurface(), 1, 1);
                index = i;
            }
        }

        PlayStatus ps = playStatusMap.get(videoPlayView.getCurScreenIndex());
        if (ps == null) {
            setSoundViewState(false);
            return;
        }
        if (index != -1) {

            onClickSound(ps.isOpenSound(), videoPlayView.getCurScreenIndex());
        }
    }

    /* 对码流设置界面的点击 */
    @Override
    public void onClickSettingStream(int index, SurfaceView surface, int menuType) {
        int streamType = 1;
        switch (menuType) {
            case 2:
                streamType = 0;
                break;
            default:
                streamType = 1;
                break;
        }
        Host host = null;
        Channel channel = null;

        PlayStatus value = playStatusMap.get(index);
        if (value != null) {
            host = value.getHost();
            channel = value.getChannel();
        }

        if (host == null || channel == null) {
            return;
        }

        if (streamType == value.getStreamType()) {
            return;
        }
        // value stays in a local variable after onMoveUpDestroy removes it from the map, and its
        // decoder type is read below.
        onMoveUpDestroy(index);
        //重新登录
        int fd = PT_LogonController.getInstance().logonDeviceForVideo(getActivity().getApplication(), channel);
        if (fd == -1) {
            L.e("fd == -1");
            return;
        }
        fdMaps.put(channel, fd);
        startPlay(index, host, channel, surface, streamType, value.getDecoderType());
    }

    @Override
    public void onClickStartPlayFavoutite(List<Channel> channels, int begin, int screenNum, SurfaceView[] surfaces) {
        if (channels == null || channels.size() == 0) {
            L.e("channels == null || channels.size() == 0");
            return;
        }
        for (int index = 0; index < 16; index++) {
            onMoveUpDestroy(index);
        }
        this.ptChannels = channels;
        // each channel's place in the list, as the device tree's channels carry theirs
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).setIndex(i);
        }
        ptStartPlayFavouriteGroup(channels, begin, screenNum, surfaces);
    }

    /**
     * Host-based form. It plays the group's channels from pane begin onward, looking each one up
     * by id in LogonController, and stops at the first channel not found there. surfaces must have
     * an element for each channel.
     */
    private void startPlayFavouriteGroup(List<Channel> channels, int begin, int screenNum, SurfaceView[] surfaces) {
        if (channels == null || channels.size() == 0) {
            L.e("channels == null || channels.size() == 0");
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = LogonController.getInstance().getChannelByChannelId(channels.get(i).getStrId());
            if (channel == null) {
                return;
            }
            onClickStartPlay(i + begin, LogonController.getInstance().getHostByChannelId(channel.getStrId()), channel, surfaces[i], 1);
            Host host = LogonController.getInstance().getHostByChannelId(channels.get(0).getStrId());
            videoPlayView.initDefaultHostChannel(host);
        }
    }

    /**
     * 开启收藏夹的流
     *
     * @param channels
     * @param begin
     * @param screenNum
     * @param surfaces
     */
    private void ptStartPlayFavouriteGroup(List<Channel> channels,
                                           int begin, int screenNum, SurfaceView[] surfaces) {
        if (channels == null || channels.size() == 0) {
            L.e("channels == null || channels.size() == 0");
            return;
        }
        // Any value other than 1 makes getPtChannelDetails put one channel on each visible pane.
        selectDeviceNumber = 2;
        getPtChannelDetails();
    }

    @Override
    public List<FavouriteGroup> onClickFavouriteBtn() {
        return BusinessController.getInstance().getAllFavoriteGroupEx();
    }

    public boolean getPlayState(int index) {
        int playFd = getPlayFd(index);
        if (playFd == -1) {
            L.e("playFd == -1 index=" + index);
            return false;
        }
        return true;
    }

    public void updateFavouriteView() {
        List<FavouriteGroup> list = BusinessController.getInstance().getAllFavoriteGroupEx();
        if (list == null) {
            L.e("list == null");
            return;
        }
        videoPlayView.updateFavouriteView(list);
    }

    @Override
    public void onClickAddFavoriteGroupChannel(FavouriteGroup fg, int index) {
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || fg == null) {
            L.e("playStatus == null || !playStatus.isPlay()");
            return;
        }
        boolean isExisted = ChannelIsExists(fg.getChannels(), playStatus.getChannel());
        if (isExisted) {
            T.showShort(context, getResources().getString(R.string.device_videoplay_favoritecolection_add_channel_is_existed));
            return;
        }
        int ret = BusinessController.getInstance().addFavoriteGroupChannelEx(fg.getGroupId(), playStatus.getChannel().getStrId(), playStatus.getChannel().getStrCaption());
        if (ret == 0) {
            updateFavouriteView();
            T.showShort(context, context.getResources().getString(R.string.device_videoplay_favoritecolection_add_channel_successed));
        }
    }

    /**
     * Matches by id only.
     */
    private boolean ChannelIsExists(List<Channel> channels, Channel fg) {
        for (Channel channel : channels) {
            if (channel.getStrId().equals(fg.getStrId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClickSaveGroupName(String name, int index) {
        if (getPlayState(index)) {
            PlayStatus playStatus = playStatusMap.get(index);
            if (playStatus == null || TextUtils.isEmpty(name)) {
                L.e("playStatus == null || !playStatus.isPlay() || TextUtils.isEmpty(name)");
                return;
            }
            String channelId = getCurrentChannel(playStatus);
            int ret = BusinessController.getInstance().addFavoriteGroupEx(name, channelId);
            if (ret == 0) {
                updateFavouriteView();
            }
            if (ret == -30) {
                T.showShort(context, context.getResources().getString(R.string.device_videoplay_favoritecolection_group_name_is_existed));
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.device_videoplay_favoritecolection_keepopen), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickSaveGroupViewName(String name) {
        String channelId = getChannelIDArr();
        if (name != null && !"".equals(name)) {
            if (channelId != null && !"".equals(channelId)) {
                int ret = BusinessController.getInstance().addFavoriteGroupEx(name, channelId);
                if (ret == 0) {
                    updateFavouriteView();
                }
                if (ret == -30) {
                    T.showShort(context, context.getResources().getString(R.string.device_videoplay_favoritecolection_group_name_is_existed));
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.device_videoplay_favoritecolection_keepopen), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.device_videoplay_favoritecolection_pleaseinputname), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns {channel_ids:[...]} with every pane's channel id in the map's order, or null when
     * there are no panes.
     */
    private String getChnnelId() {
        String jsonStr = null;
        try {
            if (playStatusMap == null) {
                return null;
            }
            JSONObject json = new JSONObject();
            JSONArray arrayId = new JSONArray();
            for (int i : playStatusMap.keySet()) {
                PlayStatus ps = playStatusMap.get(i);
                arrayId.put(ps.getChannel().getStrId());
            }
            if (arrayId.length() == 0) {
                return null;
            }
            json.put("channel_ids", arrayId);
            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Returns {channel_captions, channel_ids} with one element per pane, the captions and ids at
     * matching positions. It returns null when no pane has an entry or a JSONException occurs.
     */
    private String getChannelIDArr() {
        String jsonStr = null;
        try {
            if (playStatusMap == null) {
                return null;
            }
            JSONObject json = new JSONObject();
            JSONArray arrayId = new JSONArray();
            JSONArray arrayCaption = new JSONArray();
            for (int i : playStatusMap.keySet()) {
                PlayStatus ps = playStatusMap.get(i);
                String id = ps.getChannel().getStrId();
                String caption = ps.getChannel().getStrCaption();
                arrayId.put(id);
                arrayCaption.put(caption);
            }
            if (arrayId.length() == 0) {
                return null;
            }
            if (arrayCaption.length() == 0) {
                return null;
            }
            json.put("channel_captions", arrayCaption);
            json.put("channel_ids", arrayId);
            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Same shape as getChannelIDArr, for a single pane's channel.
     */
    private String getCurrentChannel(PlayStatus stauts) {
        String jsonStr = null;
        try {
            if (playStatusMap == null) {
                return null;
            }
            JSONObject json = new JSONObject();
            JSONArray arrayId = new JSONArray();
            JSONArray arrayCaption = new JSONArray();
            String id = stauts.getChannel().getStrId();
            String caption = stauts.getChannel().getStrCaption();
            arrayId.put(id);
            arrayCaption.put(caption);
            if (arrayId.length() == 0) {
                return null;
            }
            if (arrayCaption.length() == 0) {
                return null;
            }
            json.put("channel_captions", arrayCaption);
            json.put("channel_ids", arrayId);
            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    @Override
    public void onClickLeftRightScreen(int value, int screenNum, int left, Host host, SurfaceView[] surfaces) {
        ptLeftRightScreen(value, screenNum, left, host, surfaces);
    }

    /**
     * Host-based paging over currentHost's channels. Panes outside [value, value + screenNum) are
     * forgotten, and the rest give the edge channel: the lowest-numbered one for left (0), the
     * highest for right (1). Up to screenNum usable channels beyond that edge are collected,
     * topped up from the other side and sorted. Then every pane is released and the channels play
     * from pane value onward. Needs currentHost.
     */
    public void leftRightScreen(int value, int screenNum, int left, Host host,
                                SurfaceView[] surfaces) {
        L.i("");
        PlayStatus ps = null;
        for (int i = 0; i < 16; i++) {
            ps = playStatusMap.get(i);
            if (null != ps) {
                L.i("playStatus.getIndex()=" + ps.getIndex() + " index=" + value + " screenNum=" + screenNum);
                // For example, value 4 and screenNum 4 keep panes 4 to 7 and forget the others.
                if (ps.getIndex() < value || ps.getIndex() >= (value + screenNum)) {
                    playStatusMap.remove(i);
                }
            }
        }

        if (null == host) {
            L.e("host == null");
            return;
        }

        if (null == surfaces || surfaces.length < 1) {
            L.e("surface == null");
            return;
        }

        List<Channel> chnls = currentHost.getChannels();
        List<Channel> validChns = new ArrayList<Channel>();
        for (int i = 0; i < chnls.size(); i++) {
            if (chnls.get(i).getStatus() == 1) {
                validChns.add(chnls.get(i));
            }
        }
        // Sorted list positions of the online channels; the first and last tell when paging has
        // reached an end.
        int[] chns = new int[validChns.size()];
        for (int i = 0; i < chns.length; i++) {
            chns[i] = validChns.get(i).getIndex();
        }
        Arrays.sort(chns);

        if (null == chnls || chnls.size() < 1) {
            L.e("channels == null && channels.size() < 1");
            return;
        }
        if (left == 0) {
            List<Channel> lefts = new ArrayList<Channel>();
            Channel midChn = null;
            int max = host.getiChannelCount();
            for (int i = 0; i < 16; i++) {
                ps = playStatusMap.get(i);
                if (null != ps) {
                    if (ps.getHost().getStrId().equals(currentHost.getStrId())) {
                        if (ps.getChannel().getiNum() <= max && ps.getChannel().getStatus() == 1) {
                            max = ps.getChannel().getiNum();
                            midChn = ps.getChannel();
                        }
                    } else {
                        break;
                    }
                }
            }

            if (null != midChn) {
                if (midChn.getIndex() <= chns[0]) {
                    T.showToast(getActivity(), context.getResources().getString(R.string.device_movetofirst), 1000);
                    return;
                }
                // Walks down from the edge so the nearest channels come first; with the edge at
                // position 5 and screenNum 4, it takes 4, 3, 2 and 1 when all qualify.
                for (int i = midChn.getIndex() - 1; i >= 0; i--) {
                    Channel ch = chnls.get(i);
                    if (null == ch) {
                        continue;
                    }
                    if (lefts.size() >= screenNum) {
                        break;
                    }
                    if (ch.getStatus() == 1 && ch.getRmtRealplayAuth() == 1) {
                        lefts.add(ch);
                    }
                }
                if (lefts.size() < screenNum) {
                    for (int i = midChn.getIndex(); i < chnls.size(); i++) {
                        Channel ch = chnls.get(i);
                        if (null == ch) {
                            continue;
                        }
                        if (lefts.size() >= screenNum) {
                            break;
                        }
                        if (ch.getStatus() == 1 && ch.getRmtRealplayAuth() == 1) {
                            lefts.add(ch);
                        }
                    }
                }
            } else {
                for (int i = 0; i < host.getChannels().size(); i++) {
                    Channel ch = chnls.get(i);
                    if (null == ch) {
                        continue;
                    }
                    if (lefts.size() >= screenNum) {
                        break;
                    }
                    if (ch.getStatus() == 1) {
                        lefts.add(ch);
                    }
                }
            }

            Collections.sort(lefts, new SortComparatorUtil());

            for (int i = 0; i < 16; i++) {
                onMoveUpDestroy(i);
            }
            for (int i = 0; i < lefts.size(); i++) {
                Channel ch = lefts.get(i);
                if (null == ch) {
                    continue;
                }
                onClickStartPlay(value + i, host, ch, surfaces[i], 1);
            }
        } else if (left == 1) {
            List<Channel> rights = new ArrayList<Channel>();
            Channel midChn = null;
            int min = 0;
            for (int i = 0; i < 16; i++) {
                ps = playStatusMap.get(i);
                if (null != ps) {
                    if (ps.getHost().getStrId().equals(currentHost.getStrId())) {
                        if (ps.getChannel().getiNum() >= min) {
                            min = ps.getChannel().getiNum();
                            if (ps.getChannel().getStatus() == 1) {
                                midChn = ps.getChannel();
                            }
                        }
                    } else {
                        break;
                    }
                }
            }

            if (null != midChn) {
                L.i("curRightChannel index=" + midChn.getIndex() + " iNum=" + midChn.getiNum());
                if (midChn.getIndex() >= chns[validChns.size() - 1]) {
                    T.showToast(getActivity(), context.getResources().getString(R.string.device_movetolast), 1000);

                    return;
                }
                Channel temp = null;
                for (int i = midChn.getIndex() + 1; i < chnls.size(); i++) {
                    temp = chnls.get(i);
                    if (null == temp) {
                        continue;
                    }
                    if (rights.size() >= screenNum) {
                        break;
                    }
                    if (temp.getStatus() == 1 && temp.getRmtRealplayAuth() == 1) {
                        rights.add(temp);
                    }
                }
                L.i("midChannel index=" + temp.getIndex() + " iNum=" + temp.getiNum());
                if (rights.size() < screenNum) {
                    for (int i = midChn.getIndex(); i >= 0; i--) {
                        Channel ch = chnls.get(i);
                        if (null == ch) {
                            continue;
                        }
                        if (rights.size() >= screenNum) {
                            break;
                        }
                        if (ch.getStatus() == 1 && ch.getRmtRealplayAuth() == 1) {
                            rights.add(ch);
                        }
                    }
                }
            } else {
                for (int i = 0; i < host.getChannels().size(); i++) {
                    Channel ch = chnls.get(i);
                    if (null == ch) {
                        continue;
                    }
                    if (rights.size() >= screenNum) {
                        break;
                    }
                    if (ch.getStatus() == 1 && ch.getRmtRealplayAuth() == 1) {
                        rights.add(ch);
                    }
                    L.i("else midChannel index=" + ch.getIndex() + " iNum=" + ch.getiNum());
                }
            }

            Collections.sort(rights, new SortComparatorUtil());


            for (int i = 0; i < 16; i++) {
                onMoveUpDestroy(i);
            }
            for (int i = 0; i < rights.size(); i++) {
                Channel ch = rights.get(i);
                if (null == ch) {
                    continue;
                }
                onClickStartPlay(value + i, host, ch, surfaces[i], 1);
            }
        }
    }

    /**
     * 滑动切换屏幕
     *
     * @param value
     * @param screenNum
     * @param left
     * @param host
     * @param surfaces
     */
    public void ptLeftRightScreen(int value, int screenNum, int left, Host host,
                                  SurfaceView[] surfaces) {
        if (ptChannels == null || ptChannels.size() < 1) {
            L.e("ptChannels == null && ptChannels.size() < 1");
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return;
        }

        if (null == surfaces || surfaces.length < 1) {
            L.e("surface == null");
            return;
        }

        if (videoPlayView == null) {
            L.e("videoPlayView == null");
            return;
        }
        PlayStatus ps = null;
        for (int i = 0; i < 16; i++) {
            ps = playStatusMap.get(i);
            if (null != ps) {
                if (ps.getIndex() < value || ps.getIndex() >= (value + screenNum)) {
                    playStatusMap.remove(i);
                    videoPlayView.setPlayStatus(i, 0, "");
                    videoPlayView.setPlayChannelText(i, "");
                    videoPlayView.showFlow(i, "");
                }
            }
        }


        if (left == 0) {
            List<Channel> lefts = new ArrayList<Channel>();
            Channel midChn = null;
            int max = ptChannels.size();
            for (int i = 0; i < 16; i++) {
                ps = playStatusMap.get(i);
                if (null != ps) {
                    // Finds the lowest index still on screen; panes showing indexes 4 to 7 give
                    // midChn index 4.
                    if (ps.getChannel().getIndex() <= max) {
                        max = ps.getChannel().getIndex();
                        midChn = ps.getChannel();
                    }
                }
            }

            if (null != midChn) {
                // Index 0 already on screen means the start of the list has been reached.
                if (midChn.getIndex() <= 0) {
                    T.showToast(getActivity(), context.getResources().getString(R.string.device_movetofirst), 1000);
                    return;
                }
                for (int i = midChn.getIndex() - 1; i >= 0; i--) {
                    Channel ch = ptChannels.get(i);
                    if (null == ch) {
                        continue;
                    }
                    if (lefts.size() >= screenNum) {
                        break;
                    }
                    lefts.add(ch);
                }
                if (lefts.size() < screenNum) {
                    for (int i = midChn.getIndex(); i < ptChannels.size(); i++) {
                        Channel ch = ptChannels.get(i);
                        if (null == ch) {
                            continue;
                        }
                        if (lefts.size() >= screenNum) {
                            break;
                        }
                        lefts.add(ch);
                    }
                }
            } else {
                for (int i = 0; i < ptChannels.size(); i++) {
                    Channel ch = ptChannels.get(i);
                    if (null == ch) {
                        continue;
                    }
                    if (lefts.size() >= screenNum) {
                        break;
                    }
                    lefts.add(ch);
                }
            }

            for (int i = 0; i < 16; i++) {
                onMoveUpDestroy(i);
            }
            // Gathered downward from the edge and reversed, so the panes show ascending order:
            // edge 4 with screenNum 4 gathers 3, 2, 1, 0 and plays 0, 1, 2, 3.
            Collections.reverse(lefts);
            user = PT_LoginUtils.getUserInfo(getActivity());
            if (user == null) {
                return;
            }
            if (lefts.size() < 1) {
                return;
            }

            for (int fd : queryDetailsFds.keySet()) {
                PtChannelDetail pcd = queryDetailsFds.get(fd);
                if (pcd.queryDetailFd != -1)
                    BusinessController.getInstance().stopTask(pcd.queryDetailFd);
            }
            queryDetailsFds.clear();
            int fd = -1;
            // Returns at the first pane with no channel left, so fewer channels than panes leave
            // the later panes empty.
            for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
                if (lefts.size() <= i) {
                    return;
                }
                Channel ptChannel = lefts.get(i);
                if (ptChannel == null) {
                    continue;
                }
                fd = BusinessController.getInstance().ptGetItemById(user.getUserId(), ptChannel.getStrId(), MfrmVideoPlayController.this.messageCallBack);
                if (fd == -1) {
                    continue;
                }
                if (BusinessController.getInstance().startTask(fd) != 0) {
                    continue;
                }
                int index = i + value;
                PtChannelDetail pcd = new PtChannelDetail();
                pcd.channel = ptChannel;
                pcd.queryDetailFd = fd;
                pcd.screenIndex = index;
                queryDetailsFds.put(index, pcd);
                videoPlayView.setPlayStatus(index, 6, getResources().getString(R.string.device_videoplay_pt_search));
            }


        } else if (left == 1) {
            List<Channel> rights = new ArrayList<Channel>();
            Channel midChn = null;
            int min = 0;
            for (int i = 0; i < 16; i++) {
                ps = playStatusMap.get(i);
                if (null != ps) {

                    if (ps.getChannel().getIndex() >= min) {
                        min = ps.getChannel().getIndex();
                        midChn = ps.getChannel();
                    }
                }
            }

            if (null != midChn) {
                // The last index, size - 1, already on screen means the end has been reached.
                if (midChn.getIndex() >= (ptChannels.size() - 1)) {
                    T.showToast(getActivity(), context.getResources().getString(R.string.device_movetolast), 1000);

                    return;
                }
                // Not sorted afterwards: with 10 channels, edge 7 and screenNum 4, it takes 8 and
                // 9 and then tops up from 7 downward with 7 and 6, giving panes in the order 8, 9,
                // 7, 6.
                for (int i = midChn.getIndex() + 1; i < ptChannels.size(); i++) {
                    Channel temp = ptChannels.get(i);
                    if (null == temp) {
                        continue;
                    }
                    if (rights.size() >= screenNum) {
                        break;
                    }
                    rights.add(temp);
                }
                if (rights.size() < screenNum) {
                    for (int i = midChn.getIndex(); i >= 0; i--) {
                        Channel ch = ptChannels.get(i);
                        if (null == ch) {
                            continue;
                        }
                        if (rights.size() >= screenNum) {
                            break;
                        }
                        rights.add(ch);
                    }
                }
            } else {
                for (int i = 0; i < ptChannels.size(); i++) {
                    Channel ch = ptChannels.get(i);
                    if (null == ch) {
                        continue;
                    }
                    if (rights.size() >= screenNum) {
                        break;
                    }
                    rights.add(ch);
                }
            }


            for (int i = 0; i < 16; i++) {
                onMoveUpDestroy(i);
            }
            user = PT_LoginUtils.getUserInfo(getActivity());
            if (user == null) {
                return;
            }
            if (rights.size() < 1) {
                return;
            }

            for (int fd : queryDetailsFds.keySet()) {
                PtChannelDetail pcd = queryDetailsFds.get(fd);
                if (pcd.queryDetailFd != -1)
                    BusinessController.getInstance().stopTask(pcd.queryDetailFd);
            }
            queryDetailsFds.clear();
            int fd = -1;
            for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
                if (rights.size() <= i) {
                    return;
                }
                Channel ptChannel = rights.get(i);
                if (ptChannel == null) {
                    continue;
                }
                fd = BusinessController.getInstance().ptGetItemById(user.getUserId(), ptChannel.getStrId(), MfrmVideoPlayController.this.messageCallBack);
                if (fd == -1) {
                    continue;
                }
                if (BusinessController.getInstance().startTask(fd) != 0) {
                    continue;
                }
                int index = i + value;
                PtChannelDetail pcd = new PtChannelDetail();
                pcd.channel = ptChannel;
                pcd.queryDetailFd = fd;
                pcd.screenIndex = index;
                queryDetailsFds.put(index, pcd);
                videoPlayView.setPlayStatus(index, 6, getResources().getString(R.string.device_videoplay_pt_search));
            }
        }
    }

    @Override
    public void onClickSaveVideoParamSetting(int screenIndex, final VideoParam videoParam) {
        if (this.isParamSetting) {
            return;
        }
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        if (playStatus == null || !playStatus.isPlay()) {
            L.e("playStatus == null || !playStatus.isPlay() ");
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return;
        }

        if (videoParam == null) {
            L.e("param == null");
            return;
        }

        if (playStatus == null) {
            L.e("playStatus == null");
            return;
        }

        if (playStatus.getHost() == null) {
            L.e("host == null");
            return;
        }

        // The per-channel logon is preferred, as in startPlay.
        int logonFd = fdMaps.containsKey(playStatus.getChannel()) ? fdMaps.get(playStatus.getChannel()) : LogonController.getInstance().getLogonFd(playStatus.getHost().getStrId());
        if (logonFd == -1) {
            L.e("logonFd == -1");
            return;
        }
        Channel channel = playStatus.getChannel();
        if (channel == null) {
            L.e("channel =  null");
            return;
        }
        if (videoParamSettingFd != -1) {
            BusinessController.getInstance().stopTask(videoParamSettingFd);
            videoParamSettingFd = -1;
        }
        isParamSetting = true;
        videoParamSettingFd = BusinessController.getInstance().sdkSetconfigEx(logonFd, channel.getiNum() + 1, 29, videoParam, messageCallBack);
        if (videoParamSettingFd == -1) {
            L.e("videoParamSettingFd == -1");
            isParamSetting = false;
        } else {
            if (BusinessController.getInstance().startTask(videoParamSettingFd) != 0) {
                L.e("!startTask");
                isParamSetting = false;
            }
        }
    }

    @Override
    public void onClickFullScreen() {
        if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            videoPlayView.hideHorRightView();
        }
        changeOrientationSet();
    }

    @Override
    public void setIsOpenVideoParam(boolean isOpenVideoParam) {
        this.isOpenVideoParam = isOpenVideoParam;
    }

    @Override
    public void onClickMenuIcon() {
        if (frameDelegate != null) {
            frameDelegate.onClickTitleLeftIcon();
        }
    }

    @Override
    public void onClickExitFullScreen() {
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        changeOrientationSet();
    }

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
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        };
        changeOrientationTimer.schedule(task, 2 * 1000);
    }

    /**
     * Sets or clears FLAG_FULLSCREEN in the window's attributes and applies them again, which
     * hides or shows the status bar.
     */
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getActivity().getWindow().setAttributes(attrs);
    }

    @Override
    public void onCustomStreamFinish(int screenIndex, int progress1, int progress2, int progress3) {
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        Host host = playStatus.getHost();
        // Only device users named "admin" may change quality here; others get the not-supported
        // message. A platform channel's host has no device user: the platform user logged it on.
        if (!"admin".equals(host.getUsername() != null ? host.getUsername() : user.getUserName())) {
            T.showShort(context, R.string.device_not_support);
            return;
        }

        int logonFd = LogonController.getInstance().getLogonFd(host.getStrId());

        Channel channel = playStatus.getChannel();
        // platform channels are logged on per channel (fdMaps), as for the image parameters
        if (fdMaps.containsKey(channel)) {
            logonFd = fdMaps.get(channel);
        }
        if (playStatus.getStreamType() == 1) {
            this.videoResoRatios = new int[]{2, 3, 4};
        } else if (playStatus.getStreamType() == 0) {
            this.videoResoRatios = new int[]{4, 9, 10, 12};
        }
        int ret = BusinessController.getInstance().setVideoQualityEx(logonFd, channel.getiNum() + 1, playStatus.getStreamType(), 0, videoResoRatios[progress1], videoFrameRates[progress2], videoCodeRates[progress3], videoFrameRates[progress2]);
        if (ret == -1) {
            L.d("setVideoQuality ERROR");
        }
    }

    @Override
    public void onMoveChangeScreenView(int srcIndex, int dstIndex) {
        if (srcIndex < 0 || srcIndex > 16 || dstIndex < 0 || dstIndex > 16) {
            L.e("srcIndex < 0 || srcIndex > CommonMacro.MAX_VIDEO_SCREEN_NUM || dstIndex < 0 || dstIndex > CommonMacro.MAX_VIDEO_SCREEN_NUM");
            return;
        }
        L.i("srcIndex=" + srcIndex + " dstIndex=" + dstIndex);
        PlayStatus preSrc = playStatusMap.get(srcIndex);
        PlayStatus preDst = playStatusMap.get(dstIndex);

        if (preSrc != null) {
            playStatusMap.remove(srcIndex);
        }
        if (preDst != null) {
            playStatusMap.remove(dstIndex);
        }

        if (preSrc != null) {
            preSrc.setIndex(dstIndex);
            playStatusMap.put(dstIndex, preSrc);
        }

        if (preDst != null) {
            preDst.setIndex(srcIndex);
            playStatusMap.put(srcIndex, preDst);
        }
    }

    @Override
    public void onClickHostItem(Host host, boolean isClear) {
        if (host == null) {
            L.e("host == null");
            return;
        }

        for (Iterator<Integer> it = playStatusMap.keySet().iterator(); it.hasNext(); ) {
            PlayStatus ps = playStatusMap.get(it.next());
            for (int i = 0; i < host.getChannels().size(); i++) {
                Channel c = host.getChannels().get(i);
                if (null == c) {
                    continue;
                }
                if (c.getStrId().equals(ps.getChannel().getStrId())) {
                    if (ps.getPlayFd() != -1) {
                        videoPlayView.setChannelViewState(ps.getHost(), c.getiNum(), true);
                    }
                }
            }
        }
        this.currentHost = host;
        if (this.currentHost.getiDevTypeId() == com.mobile.widget.easy7.common.macro.Enum.DevType.IpCamera.getValue()) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            List<Channel> channels = this.currentHost.getChannels();
            if (channels == null || channels.size() < 1) {
                return;
            }
            onClickStartPlay(videoPlayView.getCurScreenIndex(), this.currentHost, this.currentHost.getChannels().get(0), videoPlayView.getCurSurfaceView(), 1);
            return;
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
                timer = new Timer();
            } else {
                timer = new Timer();
            }

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    int logonFd = LogonController.getInstance().getLogonFd(currentHost.getStrId());
                    if (logonFd == -1) {
                        L.e("logonFd == -1");
                        return;
                    }
                    ChannelStatus status = new ChannelStatus();
                    int ret = BusinessController.getInstance().sdkGetConfig(logonFd, 0, 30, status);
                    if (ret == 0) {
                        Message msg = new Message();
                        msg.what = HANDLE_GET_CHANNEL_STATUS;
                        msg.obj = status;
                        handler.sendMessage(msg);
                    }
                }
            };

            timer.schedule(task, START_GET_CHANNEL_STATUS_TIMES, GET_CHANNEL_STATUS_TIMES);
        }
    }

    /**
     * Copies the state array into currentHost's channels by position, so the array needs at least
     * as many elements as the host has channels.
     */
    public void setChannelStatus(ChannelStatus channelStatus) {
        if (channelStatus == null) {
            L.e("channelStatus == null");
            return;
        }
        for (int i = 0; i < currentHost.getChannels().size(); i++) {
            currentHost.getChannels().get(i).setStatus(channelStatus.getChnState()[i]);
        }
        videoPlayView.updateChannelStatus(currentHost.getChannels());
    }

    @Override
    public void onHorClickRemotePlay() {
        onClickRemotePlay();
    }

    /* 读取/保存最后一次打开的Host的状态 */
    public static String getLastHostStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LastHostStatus", Context.MODE_PRIVATE);
        return preferences.getString("LastHostStatus", GET_LAST_HOST_STATUS_JSON);
    }

    /**
     * A null or empty string is not written; commit writes synchronously.
     */
    public static boolean setLastHostStatus(Context context, String nowDateString) {
        if (nowDateString == null || "".equals(nowDateString)) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("LastHostStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LastHostStatus", nowDateString);
        editor.commit();
        return true;
    }

    /**
     * Opens the stream-quality panel on the pane's current stream type.
     */
    @Override
    public void onClickSetDefinition(int index) {
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {
            L.e("playStatus == null");
            return;
        }
        videoPlayView.showStreamParam(playStatus.getStreamType());
    }

    @Override
    public void MessageNotify(int fd, String buf, int type, int subtype) {
        if (buf == null || "".equals(buf)) {
            L.e("MessageNotify buf == null");
            return;
        }
        try {
            if (this.videoParamSettingFd == fd) {
                this.isParamSetting = false;
                JSONObject json = new JSONObject(buf);
                int ret = json.getInt("ret");
                if (ret == 0) {
                    T.showToast(getActivity(), getString(R.string.device_vodeoplay_videoparamset_success), 500);
                } else {
                    T.showToast(getActivity(), getString(R.string.device_vodeoplay_videoparamset_fail), 500);
                    L.e("videoParamSetting ret !=0");
                }
            } else if (this.videoParamGettingfd == fd) {
                getVideoParamFlag = false;
                videoPlayView.setVideoParamCircleProgressBarViews(false);
                if (buf == null || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject json = new JSONObject(buf);
                int ret = json.getInt("ret");
                if (ret != 0) {
                    T.showShort(context, getResources().getString(R.string.device_vodeoplay_videoparamget_fail));
                    getVideoParamFlag = false;
                    return;
                } else {
                    //获取视频参数
                    VideoParam param = new VideoParam();
                    JSONObject content = json.getJSONObject("content");
                    if (content == null) {
                        return;
                    }
                    if (content.getInt("brightness") == 0 && content.getInt("chroma") == 0 && content.getInt("contrast") == 0 && content.getInt("saturability") == 0) {
                        return;
                    }
                    param.setiVideoBrightness(content.getInt("brightness"));
                    param.setiVideoChroma(content.getInt("chroma"));
                    param.setiVideoConrtas(content.getInt("contrast"));
                    param.setiVideoSaturability(content.getInt("saturability"));
                    videoPlayView.setVideoParam(param);
                    return;
                }
            } else {
                // A matching answer with ret 0 rebuilds the channel, puts it back at its index in
                // ptChannels and starts the host query. It then clears the pane, logs the channel
                // on per channel and plays it there.
                for (Integer key : queryDetailsFds.keySet()) {
                    PtChannelDetail pcd = queryDetailsFds.get(key);
                    if (pcd.queryDetailFd == fd) {
                        if ((buf == null || buf.equals(""))) {
                            L.e("buf == null || buf.equals('')");
                            return;
                        }
                        JSONObject json = new JSONObject(buf);
                        if (json.has("ret")) {
                            int ret = json.getInt("ret");
                            if (ret == 0) {
                                PT_DeviceDetails deviceDetails = PT_DeviceDetailsFormatUtils.formatDetailsFromJson(json.getJSONObject("content"));
                                Channel ptChannel = PT_LogonFormatUtils.formatDetailToChannel(getActivity(), deviceDetails);
                                if (ptChannel == null) {
                                    L.e("ptChannel==null");
                                    continue;
                                }
                                ptChannel.setIndex(pcd.channel.getIndex());
                                // The index came from the channel this query was made for, so it
                                // must still be a position in the current list.
                                ptChannels.set(ptChannel.getIndex(), ptChannel);
                                Host host = ptChannel.getHost();
                                if (host == null) {
                                    L.e("host == null");
                                    continue;
                                }
                                getHostDetails(host, key);
                                onMoveUpDestroy(key);
                                int retFd = PT_LogonController.getInstance().logonDeviceForVideo(getActivity().getApplication(), ptChannel);
                                // The fd is stored even when it is -1; startPlay then takes that
                                // -1 from fdMaps and shows the pane as offline.
                                fdMaps.put(ptChannel, retFd);
                                if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                                    toPort();
                                } else {
                                    toLand();
                                }
                                // Rotation is handed to the sensor here directly, without the 2 s
                                // wait.
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                                onClickStartPlay(key, host, ptChannel, videoPlayView.getShowScreenSurfaceView(key), 1);
                            }
                        }
                        return;
                    }
                }

                for (Integer key : queryHostDetailsFds.keySet()) {
                    PtHostDetail ph = queryHostDetailsFds.get(key);
                    if (ph.queryHostDetailFd == fd) {
                        if ((buf == null || buf.equals(""))) {
                            L.e("buf == null || buf.equals('')");
                            return;
                        }
                        JSONObject json = new JSONObject(buf);
                        if (json.has("ret")) {
                            int ret = json.getInt("ret");
                            if (ret == 0) {
                                PT_DeviceDetails deviceDetails = PT_DeviceDetailsFormatUtils.formatDetailsFromJson(json.getJSONObject("content"));
                                ph.host.setAuthority(deviceDetails.getAuthority());
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void MainNotifyFun(int fd, int notify_type, String buf, int err, Object userData) {
        PlayStatus playStatus = null;
        switch (notify_type) {
            case 14:
                playStatus = getPlayStatus(fd);
                if (playStatus != null) {
                    playStatus.setPlay(false);
                    videoPlayView.setPlayStatus(playStatus.getIndex(), 3, getResources().getString(R.string.device_videoplay_play_video_failed));
                }
                break;
            case 21:
                playStatus = getPlayStatus(fd);
                if (playStatus != null) {
                    playStatus.setPlay(false);
                    videoPlayView.setPlayStatus(playStatus.getIndex(), 3, getResources().getString(R.string.device_videoplay_no_video_signal));
                }
                break;
            case 40:
                playStatus = getPlayStatus(fd);
                if (playStatus != null) {
                    playStatus.setPlay(true);
                    videoPlayView.setPlayStatus(playStatus.getIndex(), 2, "");
                    setFlowValue();
                    // Only the current pane opens sound now, since it plays on one pane at a time;
                    // other panes only get the flag, which onClickScreenView applies when they are
                    // selected.
                    if (playStatus.getIndex() == videoPlayView.getCurScreenIndex()) {
                        onClickSound(true, videoPlayView.getCurScreenIndex());
                    } else {
                        playStatus.setOpenSound(true);
                    }
                }
                break;
            case 17:
                int index = BusinessController.getInstance().sdkTalkControl(talkFd, 1, 1);
                break;
            case 18:
                T.showShort(context, getResources().getString(R.string.device_videoplay_talk_failed));
                startTalkFailed();
                break;


            case 22:
                T.showShort(context, getResources().getString(R.string.device_remoteplay_connect_full));
                break;
            case 44:
                if (!isHaveHigherLevelUser) {
                    T.showShort(context, getResources().getString(R.string.device_videoplay_ptz_lower));
                    isHaveHigherLevelUser = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClickHardwareDecode(int index, SurfaceView surface, boolean hardwareCodec) {
        int hardware = hardwareCodec ? 0 : 1;
        PlayStatus value = playStatusMap.get(index);
        Host host = null;
        Channel channel = null;

        if (value != null) {
            host = value.getHost();
            channel = value.getChannel();
        }
        if (host == null || channel == null) {
            return;
        }
        if (hardware == value.getDecoderType()) {
            return;
        }
        // the stream's record, talk and sound end with it, as on the other restarts
        resetViewBtnStatus(index);
        sdkRealplayStop(value.getPlayFd());
        startPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), value.getStreamType(), hardware);
        value.setDecoderType(hardware);
    }

    @Override
    public void getVideoParam(int screenIndex) {
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        if (getVideoParamFlag) {
            return;
        }
        if (playStatus == null) {
            L.e("playStatus == null");
            return;
        }
        Channel channel = playStatus.getChannel();
        if (channel == null) {
            L.e("channel == null");
            return;
        }

        if (videoParamGettingfd != -1) {
            BusinessController.getInstance().stopTask(videoParamGettingfd);
            videoParamGettingfd = -1;
        }
        VideoParam param = new VideoParam();
        if (playStatus.getHost() == null) {
            L.e("host == null");
            return;
        }


        int logonFd = fdMaps.containsKey(playStatus.getChannel()) ? fdMaps.get(playStatus.getChannel()) : LogonController.getInstance().getLogonFd(playStatus.getHost().getStrId());
        if (logonFd == -1) {
            L.e("logonFd == -1");
            return;
        }
        videoParamGettingfd = BusinessController.getInstance().sdkGetConfigEx(logonFd, channel.getiNum() + 1, 48, param, messageCallBack);

        videoPlayView.setVideoParamCircleProgressBarViews(true);
        if (videoParamGettingfd == -1) {
            videoPlayView.setVideoParamCircleProgressBarViews(false);
            T.showLong(context, getString(R.string.device_vodeoplay_videoparamget_fail));
        } else {
            int videoParamfd = BusinessController.getInstance().startTask(videoParamGettingfd);
            if (videoParamfd != 0) {
                L.e("videoParamfd != 0");
                videoPlayView.setVideoParamCircleProgressBarViews(false);
                return;
            }
            // set only for a request that runs: its answer clears it
            getVideoParamFlag = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (int index = 0; index < 16; index++) {
            onMoveUpDestroy(index);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerFlow != null) {
            timerFlow.cancel();
            timerFlow = null;
        }
        if (resetStartPlayAllVideoTimer != null) {
            resetStartPlayAllVideoTimer.cancel();
            resetStartPlayAllVideoTimer = null;
        }
        if (initHostTimer != null) {
            initHostTimer.cancel();
            initHostTimer = null;
        }
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }
        if (mediaAudioPlayer != null) {
            mediaAudioPlayer.release();
            mediaAudioPlayer = null;
        }
    }

    @Override
    public void toLand() {
        videoPlayView.setHorView();
        videoPlayView.toLand();
        videoPlayView.hideTalkTypeView();
        toggleFullscreen(true);
    }

    @Override
    public void toPort() {
        videoPlayView.setNomalView();
        videoPlayView.toPort();
        videoPlayView.hidePopWindowTrolley();
        videoPlayView.hideTalkTypeView();
        this.isOpenVideoParam = false;
        toggleFullscreen(false);
    }

    @Override
    public void onMoveUpHostName(Host host) {
        for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
            onMoveUpDestroy(i);
        }
        videoPlayView.onClickLeftRightScreen(host,0);
    }

    @Override
    public void onClickPTDeviceList() {
        Intent intent = new Intent();
        this.FROM_WHERE_SWITCH = 4;
        intent.setClass(context, PT_MfrmDeviceListController.class);
        intent.putExtra("FROM", "FROM_VIDEOPLAY");
        startActivity(intent);
    }

    @Override
    public void OnClickDisconnection() {
        int screenNum = videoPlayView.getScreenCount();
        if (videoPlayView.getScreenCount() == 1) {
            int focusIndex = videoPlayView.getCurSelectScreenNum();
            onMoveUpDestroy(focusIndex);
        } else {
            for (int i = 0; i < screenNum; i++) {
                PlayStatus value = playStatusMap.get(i);
                if (value == null) {
                    continue;
                }
                onMoveUpDestroy(value.getIndex());
            }
        }
        videoPlayView.closeDeleteChennalRL();
    }

    /**
     * Stores the device list's choice for onResumeEx case 4. With one device and a playing current
     * pane, the ptChannels entry matching that pane's channel id and index is replaced at the same
     * position, and selectDeviceIndex points there; if nothing matches, the list stays as it was.
     * With no playing pane, the device is appended. With several devices, ptChannels is rebuilt.
     * New channels carry only id, caption and index until their details arrive.
     */
    public void setPtDeviceList(int iSwitch, List<PT_Device> list) {
        this.FROM_WHERE_SWITCH = iSwitch;
        if (ptChannels == null) {
            ptChannels = new ArrayList<>();
        }
        if (null == list || list.size() <= 0) {
            this.selectDeviceNumber = 0;
            L.e("list == null");
            return;
        }
        this.selectDeviceNumber = list.size();

        // For example, with ptChannels A(0), B(1), C(2) and the current pane playing B, the device
        // replaces B at position 1 with index 1.
        if (this.selectDeviceNumber == 1) {
            if (playStatusMap.get(videoPlayView.getCurScreenIndex()) != null) {//已经开启流    向已有的channel列表中替换添加的数据
                for (int i = 0; i < ptChannels.size(); i++) {
                    Channel channel = ptChannels.get(i);
                    Channel channel1 = playStatusMap.get(videoPlayView.getCurScreenIndex()).getChannel();
                    if (channel.getStrId().equals(channel1.getStrId()) && channel.getIndex() == channel1.getIndex()) {
                        ptChannels.remove(i);
                        PT_Device pt_device = list.get(0);
                        Channel channels = new Channel();
                        channels.setStrCaption(pt_device.getCaption());
                        channels.setStrId(pt_device.getObjId());
                        channels.setIndex(i);
                        this.selectDeviceIndex = i;
                        ptChannels.add(selectDeviceIndex, channels);
                        break;
                    }
                }
            } else {
                PT_Device pt_device = list.get(0);
                Channel channel = new Channel();
                channel.setStrCaption(pt_device.getCaption());
                channel.setStrId(pt_device.getObjId());
                channel.setIndex(ptChannels.size());
                this.selectDeviceIndex = ptChannels.size();
                ptChannels.add(this.selectDeviceIndex, channel);
            }
        } else {
            ptChannels.clear();
            ptChannels = PT_LogonFormatUtils.formatDevices(list);
        }
    }

    @Override
    public boolean getPTZAuth(int index) {
        if (playStatusMap == null) {
            return false;
        }
        if (index < 0 || index > 16) {
            return false;
        }
        PlayStatus ps = playStatusMap.get(index);
        if (ps == null) {
            return false;
        }
        boolean isHaveAuthority = PT_AuthUtils.isHaveAuthority(ps.getChannel(), 5);
        if (!isHaveAuthority) {
            return false;
        }
        return true;
    }

    /**
     * Opens the talk on the pane's logon fd, per-channel when there is one, and switches audio to
     * communication mode with the speaker on. Device sound is then on for IP cameras or talk type
     * 2, and off otherwise. soundState keeps the earlier isOpenSound, so a start that returns 0 or
     * less puts sound back as it was and resets audio.
     */
    public void startTalkSDK(int index, int talkType) {
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()) {
            L.e("playStatus == null || !playStatus.isPlay() ");
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return;
        }
        Host host = playStatus.getHost();
        if (host == null) {
            L.e("host == null");
            return;
        }
        if (playStatus.getChannel() == null) {
            L.e("channel == null");
            return;
        }
        int logonFd = fdMaps.containsKey(playStatus.getChannel()) ? fdMaps.get(playStatus.getChannel()) : LogonController.getInstance().getLogonFd(playStatus.getHost().getStrId());
        if (logonFd == -1) {
            L.e("logonFd == -1");
            return;
        }
        talkFd = sdkStartTalk(logonFd, -1);
        soundState = isOpenSound;
        if (talkFd > 0) {
            L.e("talkFd > 0");
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
            setTalkViewState(true);
            playStatus.setTalk(true);
            if (host.getiDevTypeId() == com.mobile.widget.easy7.common.macro.Enum.DevType.IpCamera.getValue()) {
                soundState = isOpenSound;
                onClickSound(true, index);
                isOpenSound = true;
            } else if (talkType == 2) {
                soundState = isOpenSound;
                onClickSound(true, index);
                isOpenSound = true;
            } else {
                onClickSound(false, index);
                isOpenSound = false;
            }
        } else {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            onClickSound(soundState, index);
            isOpenSound = soundState;
            setTalkViewState(false);
            playStatus.setTalk(false);
        }
    }

    @Override
    public void onClickTalkType(int screenIndex, int talkType) {
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        Channel chn = playStatus.getChannel();
        if (talkType == 2) {
            if (chn.getRmtFrontTalkAuth() != 1) {
                T.showShort(this.getActivity(), R.string.device_not_support);
                return;
            }
        } else if (talkType == 1) {
            if (chn.getRmtTalkAuth() != 1) {
                T.showShort(this.getActivity(), R.string.device_not_support);
                return;
            }
        }
        startTalkSDK(screenIndex, talkType);
    }

    public void setUpdateFlag(boolean isUpdata) {
        videoPlayView.setUpdateFlag(isUpdata);
    }

    public void changeRedPointState(boolean state) {
        ptVideoPlayView.changeRedPointState(state);
    }
}
