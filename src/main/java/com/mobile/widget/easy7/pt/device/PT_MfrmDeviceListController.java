/*
 * Lets the user browse the platform's device tree and pick channels, then hands the picks back to
 * the screen named by the FROM extra. Every query is an asynchronous BusinessController task,
 * remembered by its handle. MessageNotify matches each reply to a handle and moves the flow on:
 * root node, then its children, drill-down levels, single channel details, or batches of area
 * channel lists followed by batches of channel details. A Timer posts to a Handler every ten
 * seconds to fetch offline status, and that reply then fetches online counts. The shown devices
 * are saved on destroy and restored on the next open unless incognito is set.
 */
package com.mobile.widget.easy7.pt.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.BusinessControllerEx;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.po.PT_Device;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayController;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;
import com.mobile.widget.easy7.mainframe.setting.MfrmEditFGChannelController;
import com.mobile.widget.easy7.pt.po.PT_DeviceDetails;
import com.mobile.widget.easy7.pt.po.PT_DeviceOnLine;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.widget.easy7.pt.utils.PT_SystemConfigUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台设备列表页面
 */
public class PT_MfrmDeviceListController extends BaseController implements PT_MfrmDeviceListView.PT_MfrmDeviceListViewDelegate {
    //收藏夹、播放、回放取消传入的标志
    public static final String FROM = "FROM";//上个页面传过来的需要标识当前界面的标志
    public static final String FROM_FAVORATE = "FROM_FAVORATE";//收藏夹
    public static final String FROM_VIDEOPLAY = "FROM_VIDEOPLAY";//视频播放
    public static final String FROM_REMOTEPLAY = "FROM_REMOTEPLAY";//远程回放
    public static final String FROM_ALARM = "FROM_ALARM";//报警

    /**
     * Further values of the FROM extra. For these two sources the picked channels go back to the
     * caller as a serializable "pt_device_list" extra with RESULT_OK, not through a player
     * controller.
     */
    public static final String IS_FROM_YL_FG_CHANNEL = "IS_FROM_YL_FG_CHANNEL";// 通道收藏夹
    public static final String IS_FROM_FACE_PERSON_TRACK = "IS_FROM_FACE_PERSON_TRACK";// 从人脸的跟踪控制来的

    private PT_MfrmDeviceListView mfrmDeviceListView;

    /**
     * Created in onCreateFunc and bound to that thread's looper. MyTask posts here so
     * initOfflineData runs on that thread and not on the Timer's own thread.
     */
    private Handler handler;

    /**
     * Request code for the search page, checked again in onActivityResult.
     */
    private static final int TO_SEARCH = 10;

    private PTUser user;

    /**
     * Task handles, one per kind of query; -1 means none is running. Each starter stops the
     * previous task of its kind before issuing a new one, so only the latest reply of each kind
     * matches in MessageNotify.
     */
    private int queryRootFd = -1;
    private int queryInitFd = -1;
    private int queryFd = -1;//下钻、点击返回时查询
    private int onlineFd = -1;
    private int offlineFd = -1;

    /**
     * Detail queries of the current play batch, keyed by the channel's index in the list passed to
     * getAllDeviceDetailsForPlay. stopAllTask sets a stopped entry to -1 instead of removing it.
     */
    private Map<Integer, Integer> queryAllDetailsFds;
    private int queryAllChannelFdCountFinal = 0;

    /**
     * Replies received so far in the current area batch. When it equals
     * queryAllChannelFdCountFinal, the batch is complete and both counters go back to zero.
     */
    private int queryAllChannelFdCount = 0;
    private int queryAllDetailsFdCountFinal = 0;

    /**
     * Channels waiting to be played or returned: those the user picked directly, with the channels
     * of each queried area appended in the order the replies arrive.
     */
    private List<PT_Device> channelsForWaitPlay;

    /**
     * Details gathered for the channels in channelsForWaitPlay. jumpToVideoView passes them to the
     * player controllers.
     */
    private List<PT_DeviceDetails> channelsDetailsWaitForPlay;

    /**
     * Latest online and offline status lists. They are applied again whenever the list is rebuilt,
     * so new rows get the last known status before the next refresh arrives.
     */
    private List<PT_DeviceOnLine> deviceOnLines;
    private List<PT_DeviceOnLine> deviceOffLines;
    /**
     * Offline entries parsed with the alternate format, used when the reply's content items are
     * not JSON objects.
     */
    private ArrayList deviceOffLinesNew ;

    /**
     * Children of each node already loaded, keyed by the parent's objId. onBackTo uses it to
     * redraw a level without querying again.
     */
    private Map<String, List<PT_Device>> map;
    private int queryAllDetailsFdCount = 0;
    private Map<String, Integer> queryAllChannelFds;
    /**
     * Handle of the detail query for one channel tapped in the list.
     */
    private int queryDetailsFd = -1;

    private final int WHAT_MSG_REFRESH_ONLINE_COUNT = 11;
    /**
     * Refresh period of the offline/online timer, 10 000 ms.
     */
    private final int TIMER_DELAY_MILLINSECONDS = 10 * 1000;

    private Timer timer;
    private TimerTask timerTask;

    // 查询的节点类型
    private final String NODE_TYPE = "100,5,6,7,44,57,313,79,50";
    /**
     * Stays null when the extra is missing or empty; onCreateFunc then applies no source-specific
     * view setup.
     */
    private String from = null;//收藏夹、播放、回放传入的区别标志

    /**
     * A single Toast is reused, so a new message replaces the text of the one showing instead of
     * queuing another toast.
     */
    private Toast toast = null;

    @Override
    protected void onStart() {
        super.onStart();
        // The watermark overlay is added on each start, but only when the module setting enables
        // it.
        if (WaterMarkForModuleUtil.getWaterMaker(this)) {
            new WaterMakerUtil(this);
            WaterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    @Override
    protected void getBundleData() {
        Intent intent = getIntent();

        // With no intent or an empty FROM extra, the field keeps its previous value (null on first
        // creation).
        if (null == intent) {
            return;
        }

        String from = intent.getStringExtra(FROM);
        if (from == null || "".equals(from)) {
            return;
        } else {
            this.from = from;
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // The user and all collections are set up before initDeviceList, because it may start a
        // query at once and the reply fills these collections.
        setContentView(R.layout.activity_pt_devicelist_controller);

        mfrmDeviceListView = (PT_MfrmDeviceListView) findViewById(R.id.pt_device_listview);
        mfrmDeviceListView.setDelegate(this);

        user = PT_LoginUtils.getUserInfo(this);

        queryAllChannelFds = new HashMap<>();
        channelsForWaitPlay = new ArrayList<>();

        map = new HashMap<>();
        deviceOnLines = new ArrayList<>();
        deviceOffLines = new ArrayList<>();
        queryAllDetailsFds = new HashMap<>();
        channelsDetailsWaitForPlay = new ArrayList<>();
        deviceOffLinesNew = new ArrayList();

        initDeviceList();
        // The handler must exist before MyTask first fires. initTimer is called from onResume and
        // from list replies, not before this point.
        handler = new MyHandler();

        // Without a source, the view keeps its default layout. Each known source switches the view
        // into its own mode.
        if (from == null || "".equals(from)) {
            return;
        }

        if (from.equals(FROM_ALARM)) {       //报警
            mfrmDeviceListView.initAlarmView();
        } else if (from.equals(FROM_FAVORATE)) {    // 收藏夹
            mfrmDeviceListView.initFavorateView();
        } else if (from.equals(FROM_REMOTEPLAY)) {  // 回放
            mfrmDeviceListView.initRemoteView();
        } else if (from.equals(FROM_VIDEOPLAY)) {   // 实况
            mfrmDeviceListView.initVideoView();
        } else if (from.equals(IS_FROM_FACE_PERSON_TRACK)) {// 从人脸的跟踪控制来的
            mfrmDeviceListView.initFaceTrackView();
        }
    }

    /**
     * When the platform's incognito setting is on, the cached list is not restored and the tree
     * always loads from the root.
     */
    private boolean getDeviceListIncognito()//如果此页面有隐私模式则使用此方法
    {
        return PT_SystemConfigUtils.getIncognito(this);
    }

    /**
     * Restores the list saved by onDestroy when allowed. Otherwise, or when the cache is empty, it
     * starts the root query.
     */
    private void initDeviceList() {
        if (!getDeviceListIncognito()) {
            List<PT_Device> devices = BusinessControllerEx.getInstance().getDeviceList();
            if (null != devices && devices.size() > 0) {
                int iCount = devices.size() ;
                // Every cached entry except the last is added as a row. The last one is the node
                // to show now, and it is reopened through onListItemClick. For an area type that
                // runs a drill-down query. For example, with 3 cached entries, entries 0 and 1
                // become rows and entry 2 is re-queried.
                for (int i = 0 ; i < iCount-1 ; i++){
                    mfrmDeviceListView.addItem(devices.get(i));
                }
                // 当前显示
                onListItemClick(devices.get(devices.size()-1));
                return;
            }
        }
        // No usable cache, so the tree is built from the root: root query, then its children.
        initRootNodeData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarting the timer on each resume sends a fresh offline/online query one second later.
        initTimer();

        // Picks the Chinese or English help image by locale country. It is placed at one third of
        // the screen width and two thirds of the height.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            addGuide(R.drawable.img_help_devicemanage_1, R.drawable.img_iknown,
                    ScreenUtils.getScreenWidth(this) / 3, ScreenUtils.getScreenHeight(this) * 2 / 3, true);
        } else {
            addGuide(R.drawable.img_help_devicemanage_1_en, R.drawable.img_iknown_en,
                    ScreenUtils.getScreenWidth(this) / 3, ScreenUtils.getScreenHeight(this) * 2 / 3, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer and all tasks stop before the devices are saved, so no later reply or tick
        // changes the view during teardown.
        stopTimer();
        stopAllTask();
        from = null;
        // Whatever the view holds now becomes the list that initDeviceList restores on the next
        // open.
        saveDevices(mfrmDeviceListView.getAllDevices());
    }

    private void initTimer() {
        // Cancelling the old timer first keeps a single periodic refresh. The first tick comes
        // after 1 s, then one every TIMER_DELAY_MILLINSECONDS.
        if (null != timer) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
        timer = new Timer();
        timerTask = new MyTask();
        timer.schedule(timerTask, 1000, TIMER_DELAY_MILLINSECONDS);
    }

    private void stopTimer() {
        if (null != timer) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
    }

    // 离线信息
    private void initOfflineData() {

        // Requests the user's device tree. The reply at offlineFd updates the offline marks and
        // then starts initOnlineData. If creating or starting the task fails, nothing is shown and
        // the next timer tick tries again.
        if (null == user) {
            return;
        }

        if (offlineFd != -1) {
            BusinessController.getInstance().stopTaskEx(offlineFd);
            offlineFd = -1;
        }

        offlineFd = BusinessController.getInstance().ptQueryDevTree(user.getUserId(), messageCallBack);
        if (offlineFd == -1) {
            // 错误
            return;
        }

        if (BusinessController.getInstance().startTask(offlineFd) != 0) {
            // 错误
            return;
        }
    }

    /**
     * Queries the top of the tree with path "/" and the NODE_TYPE filter. MessageNotify expects
     * exactly one root node and then loads that node's children through initListData.
     */
    private void initRootNodeData() {
        if (null == user) {
            return;
        }

        if (queryRootFd != -1) {
            BusinessController.getInstance().stopTaskEx(queryRootFd);
            queryRootFd = -1;
        }

        queryRootFd = BusinessController.getInstance().ptQueryObjByParentId(
                user.getUserId(),
                NODE_TYPE,
                "",
                System.currentTimeMillis(), "/", messageCallBack);
        // On failure the text is shown in place of the list. With no task running there is no
        // reply to hide a progress bar, so none is shown.
        if (queryRootFd == -1) {
            // 错误
            mfrmDeviceListView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
            return;
        }

        if (BusinessController.getInstance().startTask(queryRootFd) != 0) {
            // 错误
            mfrmDeviceListView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
            return;
        }
        // Hidden again when the reply at queryRootFd arrives.
        mfrmDeviceListView.circleProgressBarView.showProgressBar();
    }

    // 在线信息
    private void initOnlineData() {
        if (null == user) {
            return;
        }

        if (onlineFd != -1) {
            BusinessController.getInstance().stopTaskEx(onlineFd);
            onlineFd = -1;
        }

        // Fetches channel counts per area. This is only started from the offline reply, so online
        // counts refresh just after offline status on each tick.
        onlineFd = BusinessController.getInstance().ptQueryAreaChannelNum(user.getUserId(), messageCallBack);
        if (onlineFd == -1) {
            // 错误
            return;
        }

        if (BusinessController.getInstance().startTask(onlineFd) != 0) {
            // 错误
            return;
        }
    }

    /**
     * Loads the children of the root node. The path is "/" followed by the objId, for example
     * "/A1" for objId "A1". The reply arrives at queryInitFd.
     */
    private void initListData(String objId) {
        if (null == user) {
            return;
        }

        if (queryInitFd != -1) {
            BusinessController.getInstance().stopTaskEx(queryInitFd);
            queryInitFd = -1;
        }

        queryInitFd = BusinessController.getInstance().ptQueryObjByParentId(
                user.getUserId(),
                NODE_TYPE,
                "",
                System.currentTimeMillis(), "/" + objId, messageCallBack);
        if (queryInitFd == -1) {
            // 错误
            mfrmDeviceListView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
            return;
        }

        if (BusinessController.getInstance().startTask(queryInitFd) != 0) {
            // 错误
            mfrmDeviceListView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
            return;
        }
        mfrmDeviceListView.circleProgressBarView.showProgressBar();
    }

    private void saveDevices(List<PT_Device> devices) {
        // An empty or null list is not stored, so the previous cache stays in
        // BusinessControllerEx.
        if (null == devices || devices.size() < 1) {
            L.e("devices == null");
            return;
        }

        BusinessControllerEx.getInstance().setDeviceList(devices);
    }

    @Override
    public void MessageNotify(int fd, String buf, int buf_size, int type) {
        try {
            if (fd == queryRootFd) {
                // The bar is hidden before the buffer is checked, so an empty reply still stops
                // the spinner.
                mfrmDeviceListView.circleProgressBarView.hideProgressBar();

                if (buf == null || buf.equals("")) {
                    L.e("buf == null || buf.equals('')");
                    return;
                }
                JSONObject jsonObject = new JSONObject(buf);

                if (jsonObject.getInt("ret") == 0) {
                    // 数据正常
                    JSONArray contentArray = jsonObject.getJSONArray("content");
                    // Only a reply with exactly one root node continues to the child query. Any
                    // other count leaves the screen as it is.
                    if (null != contentArray && contentArray.length() == 1) {
                        List<PT_Device> parents = PT_DeviceFormatUtils.formatListFromJsonArray(contentArray);
                        if (parents.size() == 1) {
                            initListData(parents.get(0).getObjId());
                        }
                    }
                } else {
                    // 数据返回有误
                    mfrmDeviceListView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
                }
            } else if (fd == queryInitFd) {
                mfrmDeviceListView.circleProgressBarView.hideProgressBar();

                if (buf == null || buf.equals("")) {
                    L.e("buf == null || buf.equals('')");
                    return;
                }

                JSONObject jsonObject = new JSONObject(buf);
                // content[0] is the parent node itself. Its children sit under "items", and both
                // the row list and the header entity come from that same object.
                if (jsonObject.getInt("ret") == 0) {
                    // 数据正常
                    JSONArray contentArray = jsonObject.getJSONArray("content");
                    jsonObject = contentArray.getJSONObject(0);
                    List<PT_Device> devices = PT_DeviceFormatUtils.formatListFromJsonArray(jsonObject.getJSONArray("items"));
                    PT_Device parent = PT_DeviceFormatUtils.formatRootEntityFromJson(jsonObject);

                    // Restarting the timer makes the next status refresh come one second after the
                    // new level is shown.
                    initTimer();

                    mfrmDeviceListView.initListData(parent, devices);
                    // Applies the last known statuses to the new rows right away; the timer reply
                    // will replace them.
                    mfrmDeviceListView.updateOnlineCountStatus(deviceOnLines);
                    mfrmDeviceListView.updateOfflineDeviceStatus(deviceOffLines);
                    // Caches this level under the parent's objId so going back to it can skip the
                    // network.
                    map.put(parent.getObjId(), devices);

                    if (null == devices || devices.size() == 0) {
                        // 结果为空
                        mfrmDeviceListView.setTextOnScreen(getString(R.string.pt_device_search_null));
                    } else {
                        // 显示列表
                        mfrmDeviceListView.hideTextOnScreen();
                    }
                } else {
                    // 数据返回有误
                    mfrmDeviceListView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
                }
            } else if (fd == queryFd) {
                mfrmDeviceListView.circleProgressBarView.hideProgressBar();

                if (buf == null || buf.equals("")) {
                    L.e("buf == null || buf.equals('')");
                    return;
                }

                // Drill-down and back-navigation replies are handled exactly like the initial
                // child list. Only the handle differs.
                JSONObject jsonObject = new JSONObject(buf);
                if (jsonObject.getInt("ret") == 0) {
                    // 数据正常
                    JSONArray contentArray = jsonObject.getJSONArray("content");
                    jsonObject = contentArray.getJSONObject(0);
                    List<PT_Device> devices = PT_DeviceFormatUtils.formatListFromJsonArray(jsonObject.getJSONArray("items"));
                    PT_Device parent = PT_DeviceFormatUtils.formatRootEntityFromJson(jsonObject);

                    initTimer();

                    mfrmDeviceListView.initListData(parent, devices);
                    mfrmDeviceListView.updateOnlineCountStatus(deviceOnLines);
                    mfrmDeviceListView.updateOfflineDeviceStatus(deviceOffLines);
                    map.put(parent.getObjId(), devices);

                    if (null == devices || devices.size() == 0) {
                        // 结果为空
                        mfrmDeviceListView.setTextOnScreen(getString(R.string.pt_device_search_null));
                    } else {
                        // 显示列表
                        mfrmDeviceListView.hideTextOnScreen();
                    }
                } else {
                    // 数据返回有误
                    mfrmDeviceListView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
                }
            } else if (fd == onlineFd) {
                if (buf == null || buf.equals("")) {
                    L.e("buf == null || buf.equals('')");
                    return;
                }

                JSONObject jsonObject = new JSONObject(buf);
                // A reply without "ret" counts as an error. This is a background refresh, so
                // nothing is shown to the user.
                if (!jsonObject.has("ret") || jsonObject.getInt("ret") != 0) {
                    // 返回错误
                    return;
                }
                JSONArray contentArray = jsonObject.getJSONArray("content");
                // Replaces the whole online list rather than merging it with the old one.
                deviceOnLines = PT_DeviceOnLineFormatUtils.formatListFromJsonArray(contentArray);

                mfrmDeviceListView.updateOnlineCountStatus(deviceOnLines);
            } else if (fd == offlineFd) {
                if (buf == null || buf.equals("")) {
                    L.e("buf == null || buf.equals('')");
                    return;
                }

                JSONObject jsonObject = new JSONObject(buf);
                if (!jsonObject.has("ret") || jsonObject.getInt("ret") != 0) {
                    // 返回错误
                    return;
                }
                JSONArray contentArray = jsonObject.getJSONArray("content");
                try {
                    // 元素不是对象时抛出异常，改用新格式解析
                    for(int i=0; i<contentArray.length(); i++){
                        JSONObject json = contentArray.getJSONObject(i);
                    }
                    deviceOffLines = PT_DeviceOnLineFormatUtils.formatListFromJsonArray(contentArray);
                    mfrmDeviceListView.updateOfflineDeviceStatus(deviceOffLines);
                } catch (Exception e) {
                    deviceOffLinesNew = PT_DeviceOnLineFormatUtils.formatListFromJsonArrayNew(contentArray);
                    mfrmDeviceListView.updateOfflineDeviceStatusNew(deviceOffLinesNew);
                }

                // Online counts are requested only after offline status has been parsed, whichever
                // format was used.
                initOnlineData();
            } else if (fd == queryDetailsFd) {
                // Reply for one channel tapped in the list. Its details alone are passed to
                // jumpToVideoView.
                mfrmDeviceListView.circleProgressBarView.hideProgressBar();

                if (buf == null || buf.equals("")) {
                    L.e("buf == null || buf.equals('')");
                    return;
                }

                JSONObject jsonObject = new JSONObject(buf);
                if (!jsonObject.has("ret") || jsonObject.getInt("ret") != 0) {
                    // 返回错误
                    mfrmDeviceListView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
                    return;
                }
                JSONObject contentObject = jsonObject.getJSONObject("content");
                PT_DeviceDetails pt_DeviceDetails = PT_DeviceDetailsFormatUtils.formatDetailsFromJson(contentObject);
                // Cleared first so the jump carries only this channel, not leftovers from an
                // earlier batch.
                channelsDetailsWaitForPlay.clear();
                channelsDetailsWaitForPlay.add(pt_DeviceDetails);
                jumpToVideoView(channelsDetailsWaitForPlay);
            } else {
                // 处理所有通道
                for (int value : queryAllChannelFds.values()) {
                    // The handle belongs to an area-channel query. The matched value is removed
                    // and the method returns right after, so the loop never continues over the
                    // changed map.
                    if (value == fd) {
                        queryAllChannelFds.values().remove(value);
                        queryAllChannelFdCount++;

                        if (buf == null || buf.equals("")) {
                            L.e("buf == null || buf.equals('')");
                            // An empty reply becomes "{}" so it still counts toward the batch
                            // total. It has no "ret", so it adds no channels.
                            buf = "{}";
                        }

                        JSONObject jsonObject = new JSONObject(buf);
                        if (jsonObject.has("ret") && jsonObject.getInt("ret") == 0) {
                            JSONArray contentArray = jsonObject.getJSONArray("content");
                            // Each area's channels are sorted by name on their own, then appended.
                            // The final list is ordered area by area in reply order, not sorted
                            // overall.
                            List<PT_Device> devices = PT_DeviceFormatUtils.sortListByName(PT_DeviceFormatUtils.formatListFromJsonArray(contentArray));
                            channelsForWaitPlay.addAll(devices);
                        }
                        // For example, with 3 area tasks started, queryAllChannelFdCountFinal is
                        // 3. The third reply, whatever its content, reaches this branch and routes
                        // the collected channels.
                        if (queryAllChannelFdCount == queryAllChannelFdCountFinal) {
                            mfrmDeviceListView.circleProgressBarView.hideProgressBar();

                            queryAllChannelFdCount = 0;
                            queryAllChannelFdCountFinal = 0;
                            queryAllChannelFds.clear();

                            // Favourite, channel-favourite, face-track and live-video sources take
                            // the channel entities directly. Only the remaining sources need the
                            // detail queries below.
                            if (from.equals(FROM_FAVORATE)) {
                                MfrmEditFGChannelController.setDevices(channelsForWaitPlay);
                                finish();
                                return;
                            } else if (from.equals(IS_FROM_YL_FG_CHANNEL)) {// 通道收藏夹
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();

                                bundle.putSerializable("pt_device_list", (Serializable) channelsForWaitPlay);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                                return;
                            }else if (from.equals(IS_FROM_FACE_PERSON_TRACK)){ // 从人脸的跟踪控制来的
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();

                                bundle.putSerializable("pt_device_list", (Serializable) channelsForWaitPlay);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                                return;
                            } else if (from.equals(FROM_VIDEOPLAY)) {
                                if (null == channelsForWaitPlay || channelsForWaitPlay.size() < 1) {
                                    /**为空显示toast提示*/
                                    T.showShort(PT_MfrmDeviceListController.this, R.string.device_channel_delete_select);
                                    return;
                                }

                                MfrmVideoPlayController.getInstance().setPtDeviceList(4, channelsForWaitPlay);
                                finish();
                                return;
                            }

                            // 转到视频或者回放界面
                            if (null == channelsForWaitPlay || channelsForWaitPlay.size() < 1) {
                                /**为空显示toast提示*/
                                T.showShort(PT_MfrmDeviceListController.this, R.string.device_channel_delete_select);
                                return;
                            }

                            // Remote playback takes at most the first four channels. For example,
                            // 7 collected channels become the first 4.
                            if (from.equals(FROM_REMOTEPLAY) && channelsForWaitPlay.size() > 4) {
                                /** 最多4个
                                 * */
                                channelsForWaitPlay = channelsForWaitPlay.subList(0, 4);
                            }
                            // Second stage: detail queries for each remaining channel, completed
                            // in the detail-batch branch below.
                            getAllDeviceDetailsForPlay(channelsForWaitPlay);
                        }
                        return;
                    }
                }

                // 获取到了详情
                for (int value : queryAllDetailsFds.values()) {
                    // The handle belongs to a detail query of the current batch. It is counted
                    // whether or not its reply succeeds.
                    if (value == fd) {
                        queryAllDetailsFds.values().remove(value);
                        queryAllDetailsFdCount++;

                        if (buf == null || buf.equals("")) {
                            L.e("buf == null || buf.equals('')");
                            return;
                        }

                        JSONObject jsonObject = new JSONObject(buf);
                        if (!jsonObject.has("ret") || jsonObject.getInt("ret") != 0) {
                            // 返回错误

                            if (jsonObject.has("ret") && jsonObject.getInt("ret") == -50001) {
                                //非法的设备ID
                                if (queryAllDetailsFdCount == 1) {
                                    // Only when the invalid-id reply is the first one counted in
                                    // the batch does it end the batch with a toast and a reset.
                                    // Other failing replies are logged and skipped without adding
                                    // details.
                                    T.showShort(PT_MfrmDeviceListController.this, R.string.platform_no_id_channle);
                                    queryAllDetailsFdCount = 0;
                                    queryAllDetailsFdCountFinal = 0;
                                    queryAllDetailsFds.clear();
                                    return;
                                }
                            }

                            L.e("PT_MfrmDeviceListController>>>MessageNotify>>>queryAllDetailsFds>>>ret != 0");
                            return;
                        }
                        JSONObject contentObject = jsonObject.getJSONObject("content");
                        PT_DeviceDetails pt_DeviceDetails = PT_DeviceDetailsFormatUtils.formatDetailsFromJson(contentObject);
                        channelsDetailsWaitForPlay.add(pt_DeviceDetails);
                        // When the count reaches the number of tasks that started, the details
                        // collected so far are handed on in reply order.
                        if (queryAllDetailsFdCount == queryAllDetailsFdCountFinal) {
                            mfrmDeviceListView.circleProgressBarView.hideProgressBar();

                            queryAllDetailsFdCount = 0;
                            queryAllDetailsFdCountFinal = 0;
                            queryAllDetailsFds.clear();
                            jumpToVideoView(channelsDetailsWaitForPlay);
                            // Cleared after the jump, which is why the favourite branch of
                            // jumpToVideoView passes a copy.
                            channelsForWaitPlay.clear();
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            L.e("MessageNotify>>>Exception:" + e.getMessage());
        }
    }

    /**
     * Notifications on this path are ignored. All query results arrive through MessageNotify.
     */
    @Override
    public void MainNotifyFun(int nMsgID, int funId, String strJsonData,
                              int nLen, Object object) {
        return;
    }

    /**
     * Hands the picked channels to the screen named by from and closes this page. Live video and
     * remote playback get the detail list. Favourite, channel-favourite and face-track sources get
     * the channel entities in channelsForWaitPlay, and the parameter is not used for them.
     */
    private void jumpToVideoView(List<PT_DeviceDetails> channelsDetailsWaitForPlay) {
        Intent intent = new Intent();
        if (from.equals(FROM_VIDEOPLAY)) {
            MfrmVideoPlayController.getInstance().setPTDeviceInfoFromPTDeviceListUI(4, channelsDetailsWaitForPlay);
        } else if (from.equals(FROM_REMOTEPLAY)) {
            MfrmRemotePlayController.getInstance().setDevices(channelsDetailsWaitForPlay);
            // Result code 20 marks remote playback, as in onClickBack and onActivityResult.
            setResult(20, intent);
        } else if (from.equals(FROM_FAVORATE)) {
            // a copy: the list is cleared once this returns
            MfrmEditFGChannelController.setDevices(new ArrayList<PT_Device>(channelsForWaitPlay));
            finish();
            return;
        } else if (from.equals(IS_FROM_YL_FG_CHANNEL)) {
            Intent dataIntent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putSerializable("pt_device_list", (Serializable) channelsForWaitPlay);
            dataIntent.putExtras(bundle);
            setResult(RESULT_OK, dataIntent);
            finish();
            return;
        }else if (from.equals(IS_FROM_FACE_PERSON_TRACK)){// 从人脸的跟踪控制来的
            Intent dataIntent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putSerializable("pt_device_list", (Serializable) channelsForWaitPlay);
            dataIntent.putExtras(bundle);
            setResult(RESULT_OK, dataIntent);
            finish();
            return;
        }

        // Reached for live video, remote playback and any source not matched above.
        finish();
    }

    /**
     * Shows msg on the shared Toast, creating it on first use.
     */
    private void showTextToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * Starts one detail query per channel, clears the previous details, and sets the batch total
     * to the number of tasks that started. Channels whose task fails to create or start are
     * skipped and not counted.
     */
    private void getAllDeviceDetailsForPlay(List<PT_Device> devices) {
        if (null == user) {
            return;
        }

        if (null == devices || devices.size() < 1) {
            return;
        }

        channelsDetailsWaitForPlay.clear();

        int started = 0;
        for (int i = 0; i < devices.size(); i++) {
            PT_Device pt_Device = devices.get(i);
            // Entries are keyed by list index, so a task still running at the same index from an
            // earlier batch is stopped first.
            if (queryAllDetailsFds.get(i) != null && queryAllDetailsFds.get(i) != -1) {
                BusinessController.getInstance().stopTaskEx(queryAllDetailsFds.get(i));
                queryAllDetailsFds.put(i, -1);
            }

            // A channel without objId is queried by its id, and the id is written back into the
            // entity as its objId.
            if (pt_Device.getObjId() == null || "".equals(pt_Device.getObjId())) {
                pt_Device.setObjId(pt_Device.getId());
            }
            int fd = BusinessController.getInstance().ptGetItemByIdEx(user.getUserId(), pt_Device.getObjId(), messageCallBack);
            if (fd == -1) {
                continue;
            }

            if (BusinessController.getInstance().startTask(fd) != 0) {
                continue;
            }
            queryAllDetailsFds.put(i, fd);
            started++;
        }

        // The batch total counts only the entries whose task started.
        queryAllDetailsFdCountFinal = started;

        mfrmDeviceListView.circleProgressBarView.showProgressBar();
    }

    /**
     * Back closes the check mode first, then lets the view go up one level. Only at the top level
     * does it leave the page through onClickBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // All pending tasks stop on every back press, so replies for the level or batch being
            // left are no longer matched.
            stopAllTask();

            if (mfrmDeviceListView.isCheckOpen()) {
                mfrmDeviceListView.setViewCheckOpenShow(false);
                return true;
            }

            if (mfrmDeviceListView.onClickBack()) {
                //执行列表的返回上一个界面
                return true;
            }

            onClickBack();
        }
        // Also reached for keys other than back, and after onClickBack has already called finish.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops every running task and resets its handle to -1. Returns true if at least one task was
     * running, and always hides the progress bar.
     */
    private boolean stopAllTask() {
        boolean isClick = false;
        if (queryRootFd != -1) {
            BusinessController.getInstance().stopTaskEx(queryRootFd);
            queryRootFd = -1;
            isClick = true;
        }

        if (queryInitFd != -1) {
            BusinessController.getInstance().stopTaskEx(queryInitFd);
            queryInitFd = -1;
            isClick = true;
        }

        if (queryFd != -1) {
            BusinessController.getInstance().stopTaskEx(queryFd);
            queryFd = -1;
            isClick = true;
        }

        if (onlineFd != -1) {
            BusinessController.getInstance().stopTaskEx(onlineFd);
            onlineFd = -1;
            isClick = true;
        }

        if (offlineFd != -1) {
            BusinessController.getInstance().stopTaskEx(offlineFd);
            offlineFd = -1;
            isClick = true;
        }

        if (queryDetailsFd != -1) {
            BusinessController.getInstance().stopTaskEx(queryDetailsFd);
            queryDetailsFd = -1;
            isClick = true;
        }

        // Stopped entries are set to -1 and not removed, so the keys stay and a later batch
        // overwrites them.
        for (String key : queryAllChannelFds.keySet()) {
            int fd = queryAllChannelFds.get(key);
            if (fd != -1) {
                BusinessController.getInstance().stopTaskEx(fd);
                queryAllChannelFds.put(key, -1);
                isClick = true;
            }
        }

        for (int i : queryAllDetailsFds.keySet()) {
            int fd = queryAllDetailsFds.get(i);
            if (fd != -1) {
                BusinessController.getInstance().stopTaskEx(fd);
                queryAllDetailsFds.put(i, -1);
                isClick = true;
            }
        }
        mfrmDeviceListView.circleProgressBarView.hideProgressBar();
        return isClick;
    }

    @Override
    public void onClickBack() {
        if (FROM_VIDEOPLAY.equals(from)) {
            MfrmVideoPlayController.getInstance().setPtDeviceList(4, null);
        } else if (FROM_REMOTEPLAY.equals(from)) {
            setResult(20, null);
            MfrmRemotePlayController.getInstance().setDevices(null);
        }

        finish();
    }

    @Override
    public void onListItemClick(PT_Device pt_Device) {
        if (null == user) {
            return;
        }

        if (pt_Device.getTypeId() == 5) {
            // The favourite, channel-favourite and face-track sources return the single tapped
            // channel at once and close.
            if (FROM_FAVORATE.equals(from)) {
                List<PT_Device> devices = new ArrayList<PT_Device>();
                devices.add(pt_Device);
                MfrmEditFGChannelController.setDevices(devices);
                finish();
                return;
            } else if (IS_FROM_YL_FG_CHANNEL.equals(from)) {// 通道收藏夹
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                List<PT_Device> devices = new ArrayList<PT_Device>();
                devices.add(pt_Device);
                bundle.putSerializable("pt_device_list", (Serializable) devices);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                return;
            } else if (IS_FROM_FACE_PERSON_TRACK.equals(from)){// 从人脸的跟踪控制来的
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                List<PT_Device> devices = new ArrayList<PT_Device>();
                devices.add(pt_Device);

                bundle.putSerializable("pt_device_list", (Serializable) devices);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            // Live video takes the channel entity directly, without a detail query.
            if (FROM_VIDEOPLAY.equals(from)) {
                List<PT_Device> list = new ArrayList<>();
                list.add(pt_Device);
                MfrmVideoPlayController.getInstance().setPtDeviceList(4, list);
                finish();
                return;
            }

            // Other sources need details first. The reply at queryDetailsFd goes to
            // jumpToVideoView.
            if (queryDetailsFd != -1) {
                BusinessController.getInstance().stopTaskEx(queryDetailsFd);
                queryDetailsFd = -1;
            }
            queryDetailsFd = BusinessController.getInstance().ptGetItemByIdEx(user.getUserId(), pt_Device.getObjId(), messageCallBack);
            if (queryDetailsFd == -1) {
                return;
            }

            if (BusinessController.getInstance().startTask(queryDetailsFd) != 0) {
                return;
            }

            mfrmDeviceListView.circleProgressBarView.showProgressBar();
        } else if (pt_Device.getTypeId() == 56
                || pt_Device.getTypeId() == 100
                || pt_Device.getTypeId() == 57) {
            // Drill-down uses the same path form as initListData: "/" followed by the node's
            // objId.
            if (queryFd != -1) {
                BusinessController.getInstance().stopTaskEx(queryFd);
                queryFd = -1;
            }

            queryFd = BusinessController.getInstance().ptQueryObjByParentId(
                    user.getUserId(),
                    NODE_TYPE,
                    "",
                    System.currentTimeMillis(), "/" + pt_Device.getObjId(), messageCallBack);
            if (queryFd == -1) {
                // 错误
                mfrmDeviceListView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
                return;
            }

            if (BusinessController.getInstance().startTask(queryFd) != 0) {
                // 错误
                mfrmDeviceListView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
                return;
            }
            mfrmDeviceListView.circleProgressBarView.showProgressBar();
        }
    }

    @Override
    public void onBackTo(PT_Device origin) {
        List<PT_Device> pt_Devices = map.get(origin.getObjId());
        if (null == pt_Devices) {
            // 通知当前回退
            mfrmDeviceListView.onClickItemBack();
            onListItemClick(origin);
        } else {
            // 重刷列表
            mfrmDeviceListView.updateList(pt_Devices);
            mfrmDeviceListView.updateOnlineCountStatus(deviceOnLines);
        }
    }

    @Override
    public void onClickPlay(List<PT_Device> devices) {
        if (null == user) {
            return;
        }

        if (null == devices || devices.size() < 1) {
            // 未选择
            return;
        }

        // Reset so a new selection does not mix with the previous batch.
        channelsForWaitPlay.clear();

        for (PT_Device pt_Device : devices) {
            if (pt_Device.getTypeId() == 5) {
                channelsForWaitPlay.add(pt_Device);
            }
        }

        // 删除所有通道
        devices.removeAll(channelsForWaitPlay);

        // removeAll changes the caller's list, which now holds only the non-channel nodes. For
        // example, picking 2 channels and 3 areas leaves 3 entries here, so the area batch below
        // runs.
        if (devices.size() < 1) {
            // 转入视频播放界面
            if (from.equals(FROM_VIDEOPLAY)) {
                if (null == channelsForWaitPlay || channelsForWaitPlay.size() < 1) {
                    /**为空显示toast提示*/
                    T.showShort(PT_MfrmDeviceListController.this, R.string.device_channel_delete_select);
                    return;
                }

                MfrmVideoPlayController.getInstance().setPtDeviceList(4, channelsForWaitPlay);
                finish();
                return;
            }

            // 转入回放界面
            if (null == channelsForWaitPlay || channelsForWaitPlay.size() < 1) {
                /**为空显示toast提示*/
                T.showShort(PT_MfrmDeviceListController.this, R.string.device_channel_delete_select);
                return;
            }

            // Remote playback takes at most the first four picked channels.
            if (from.equals(FROM_REMOTEPLAY) && channelsForWaitPlay.size() > 4) {
                /** 最多4个
                 * */
                channelsForWaitPlay = channelsForWaitPlay.subList(0, 4);
            }

            getAllDeviceDetailsForPlay(channelsForWaitPlay);
            return;
        }

        // Starts one area-channel query per remaining node. The directly picked channels stay in
        // channelsForWaitPlay, and the area results are appended to them.
        int started = 0;
        for (PT_Device pt_Device : devices) {
            // A task still running for the same area objId is stopped and replaced.
            if (queryAllChannelFds.get(pt_Device.getObjId()) != null && queryAllChannelFds.get(pt_Device.getObjId()) != -1) {
                BusinessController.getInstance().stopTaskEx(queryAllChannelFds.get(pt_Device.getObjId()));
                queryAllChannelFds.put(pt_Device.getObjId(), -1);
            }

            int fd = BusinessController.getInstance().ptGetObjsByAreaId(user.getUserId(), pt_Device.getObjId(), messageCallBack);
            if (fd == -1) {
                continue;
            }

            if (BusinessController.getInstance().startTask(fd) != 0) {
                continue;
            }
            queryAllChannelFds.put(pt_Device.getObjId(), fd);
            started++;
        }

        // Completion in MessageNotify waits for this many replies, one per area whose task
        // started.
        queryAllChannelFdCountFinal = started;

        mfrmDeviceListView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onClickSearch() {
        // The source is passed on, so the search page can apply the same rules for what to return.
        Intent intent = new Intent(this, PT_MfrmDeviceSearchController.class);
        Bundle bundle = new Bundle();
        bundle.putString(FROM, from);
        intent.putExtras(bundle);
        startActivityForResult(intent, TO_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search page is acted on. Other request codes and cancelled
        // searches leave this page open.
        switch (requestCode) {
            case TO_SEARCH:
                if (resultCode == RESULT_OK) {
                    // A successful search closes this page too. For remote playback, result code
                    // 20 is passed on; the channels picked for the favourite or face-track
                    // sources are passed on as the search returned them.
                    if (from.equals(FROM_REMOTEPLAY)) {
                        setResult(20);
                    } else if (data != null) {
                        setResult(RESULT_OK, data);
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the Timer's thread and only posts a message, so the query itself starts on the
     * handler's thread.
     */
    private class MyTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(WHAT_MSG_REFRESH_ONLINE_COUNT);
        }
    }

    /**
     * Turns each timer tick into an offline-status query. The online count query follows from that
     * reply.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_MSG_REFRESH_ONLINE_COUNT:
                    initOfflineData();
                    break;
                default:
                    break;
            }
        }
    }
}
