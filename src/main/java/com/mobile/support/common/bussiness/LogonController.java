/*
 * Keeps a local copy of the host list taken from BusinessController, logs each host on through the
 * SDK, and tracks one LogonStatus per host id. A background thread started by startUp reads
 * threadLoopType on each pass to sync the list, log hosts on, re-log them on every few passes, or
 * log them off. SDK events reach MainNotifyFun and are matched to a status by logon descriptor;
 * results of asynchronous tasks reach MessageNotify and are matched by task descriptor. A
 * host-info result fills in host fields and channels, then starts a version check and, for
 * firmware dated recently enough, a channel-name fetch. An inner looper thread downloads alarm
 * snapshots one at a time, moving on each time MessageNotify receives a picture result. The loop
 * thread, SDK callbacks, timer threads and the download thread all share hosts, logonStatusMap and
 * faildAlarms.
 */
package com.mobile.support.common.bussiness;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.common.po.Alarm;
import com.mobile.common.po.ChannelAuthority;
import com.mobile.common.po.ChannelCaption;
import com.mobile.common.po.ChannelNum;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.DDNSPortNum;
import com.mobile.common.po.DeviceVersion;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.ExternalDeviceInfo;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.LogonStatus;
import com.mobile.common.vo.SystemConfig;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.util.AblitySplitUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.MessageCallBackController;
import com.mobile.wiget.util.CommonUtil;
import com.mobile.wiget.util.EnumUtil;
import com.mobile.wiget.util.L;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应界面操作， SDK回调返回数据响应，并且响应数据流程
 */
public class LogonController implements MessageCallBackController.MessageCallBackControllerListener,
        BusinessController.MainNotifyListener {

    /**
     * Pause in milliseconds between loop passes. With THREAD_LOOP_CHECK_MAX_COUNT at 10, the
     * periodic re-logon in state 4 fires on every 11th pass, about every 11 seconds plus the time
     * the work takes.
     */
    private final static int THREAD_LOOP_TIME = 1000;

    /**
     * Created lazily by getInstance and reused by every later call.
     */
    private static LogonController instance = null; /**< 本类静态实例 */

    /**
     * The controller's own host list, built by cloneHostsList and then patched in place by
     * updateHostsInfo. The lookup methods below search it linearly by id. The loop thread changes
     * it and public getters read it.
     */
    private List<Host> hosts = new ArrayList<>();

    // The logon thread adds and removes statuses while MessageNotify walks them on the main thread.
    private Map<String, LogonStatus> logonStatusMap = new java.util.concurrent.ConcurrentHashMap<String, LogonStatus>();

    /**
     * Stops startUp from starting a second loop. cleanUp clears it, and the loop then ends at its
     * next check, after the current sleep.
     */
    private boolean isOpenThread = false;

    /**
     * The loop exits as soon as this no longer points at its own thread. If startUp runs again
     * after cleanUp, the older thread, possibly still sleeping, ends on its next check.
     */
    private volatile Thread loopThread;

    /**
     * Starts at 1, so the first pass after startUp syncs the list and logs on every host.
     */
    private int threadLoopType = 1; // 0 空闲，1 拉取服务器设备列表，2 登录，3 登出，4 定期重新登录

    /**
     * getAddress treats an all-digit, dot-free address of exactly this length as a product id and
     * resolves it to an IP through BusinessController.
     */
    private int DEV_PRODUCT_ID_LENGTH = 22;

    /**
     * Passed as the listener for every asynchronous task started here: host info, version check,
     * alarm list and picture download. startUp registers this controller on it, so their results
     * arrive in MessageNotify.
     */
    private MessageCallBackController messageCallBack = new MessageCallBackController();

    private final static int CHECK_USERNAME_PASSWORD = 5;

    /**
     * Number of state-4 passes counted before the periodic re-logon. The post-increment compares
     * the old value, so the count reaches 10 on the 11th pass.
     */
    private final static int THREAD_LOOP_CHECK_MAX_COUNT = 10;;

    /**
     * Incremented only while threadLoopType is 4, because && short-circuits before it, and reset
     * to 0 after each periodic re-logon.
     */
    private static int loopCount = 0;

    /**
     * Alarms whose snapshot download failed, keyed by alarm strId. next() skips them, so one
     * failing alarm does not stall the batch. Starting a new batch or cancelling clears the map.
     */
    private Map<String, Alarm> faildAlarms = new HashMap<String, Alarm>();

    /**
     * Task descriptor of the latest alarm-list request, compared with fResult in MessageNotify. It
     * stays -1 until getAlarmList obtains one.
     */
    private int getAlarmsFd = -1;

    /**
     * Created with the controller and started in the constructor, so its looper thread lives as
     * long as this object.
     */
    private DownloadImageTask downloadImageTask = new DownloadImageTask();

    /**
     * The download thread creates its Handler inside run(). A startTask or cancelTask call made
     * before that point sees a null handler and is dropped.
     */
    public LogonController() {
        downloadImageTask.start();
    }

    /**
     * 获取singleton的实例
     * 
     * @return
     */
    public static LogonController getInstance() {
        // The first call builds the instance and every later call returns that same object. The
        // check and the assignment are not synchronized.
        return instance == null ? instance = new LogonController() : instance;
    }

    /**
     * 设置线程循环类型 0 空闲，1更新列表 2登录设备 3登出
     * 
     * @param threadLoopType
     */
    public void setThreadLoopType(int threadLoopType) {
        // The loop thread picks up the new value on its next pass, within about THREAD_LOOP_TIME.
        this.threadLoopType = threadLoopType;
        L.i("this.threadLoopType = " + this.threadLoopType);
    }

    /**
     * 启动线程以及监听数据信息
     */
    public void startUp() {

        // A repeated call while the loop is running returns before registering listeners or
        // creating another thread.
        if (isOpenThread) {
            return;
        }

        // Both listeners are registered before the thread starts, so events for logons that the
        // first pass begins are delivered to this instance.
        messageCallBack.setOnRefreshListenerFromLogonController(this);

        BusinessController.getInstance().setMainNotifyListenerFromLogonController(this);
        // Reads BusinessController's host list, not hosts, because on the first start the local
        // list is still empty at this point.
        getAlarmList();
        isOpenThread = true;

        loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // These checks run one after another in a single pass. Setting type 1 therefore
                // syncs the list, logs on every host and arms the periodic re-logon (type 4), all
                // in the same pass. Type 3 drops to 0 and stays idle until another type is set.
                // Each type is moved on before its work, so a type set during that work is kept.
                while (isOpenThread && loopThread == Thread.currentThread()) {
                    // Log-off is checked first, so a pending type 3 is handled before any sync or
                    // logon in the same pass. Example: after setThreadLoopType(1), one pass goes 1
                    // to 2 (sync), 2 to 4 (logon), then compares loopCount 0 with 10.
                    if (threadLoopType == 3) {
                        threadLoopType = 0;
                        logoffAllHost();
                    }

                    if (threadLoopType == 1) {
                        threadLoopType = 2;
                        updateHostList();
                        // Host tags are registered again after every list sync, so they follow
                        // additions and removals.
                        BusinessControllerEx.getInstance().registJPushHostsTags(); // 上传当前用户设备标签
                    }

                    if (threadLoopType == 2) {
                        threadLoopType = 4;
                        logonAllHost();
                    }

                    // 定期重新登录所有主机
                    if (threadLoopType == 4 && (loopCount++) >= THREAD_LOOP_CHECK_MAX_COUNT) {
                        logonAllHost();
                        loopCount = 0;
                    }

                    // An interrupt only cuts the sleep short. The exception is printed and the
                    // loop continues, so only isOpenThread or a newer loopThread ends it.
                    try {
                        Thread.sleep(THREAD_LOOP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        loopThread.start();
    }

    /**
     * 停止轮询线程
     */
    public void cleanUp() {
        // Only clears the flag. Listeners stay registered and logged-on hosts stay logged on; the
        // thread stops after its current pass.
        isOpenThread = false;
    }

    /**
     * 更新列表
     */
    private void updateHostList() {
        L.i("");
        // Merges the server list into hosts; see checkHostsInfo for the three cases.
        checkHostsInfo(BusinessController.getInstance().getAllHosts());

        // This check only logs; the method returns the same way whether or not hosts is empty.
        if (hosts == null || hosts.size() == 0) {
            L.e("hosts == null || hosts.size() == 0");
            return;
        }
    }

    /***
     * 根据服务器设备列表同步当前设备列表
     */
    private void checkHostsInfo(List<Host> hostList) {
        // Three cases. An empty or null server list logs off and clears everything. An empty local
        // list is filled with copies. Two non-empty lists are merged host by host.
        if (hostList != null && hostList.size() > 0) {
            if (hosts != null && hosts.size() > 0) {
                updateHostsInfo(hostList);
            } else {
                cloneHostsList(hostList);
            }
        } else {
            clearCurHosts();
        }
    }

    /***
     * 登出并清空当前设备列表
     */
    private void clearCurHosts() {
        // Logs off before clearing, because logoffAllHost finds statuses by walking hosts.
        // Clearing the list first would leave the SDK sessions open.
        if (hosts != null && hosts.size() > 0) {
            logoffAllHost();
            hosts.clear();
            logonStatusMap.clear();
        }
    }

    /***
     * 复制设备列表到当前设备列表
     * 
     * @param src
     */
    private void cloneHostsList(List<Host> src) {
        // Each server host is rebuilt into a new Host through cloneHost, with Channel and
        // ExternalDeviceInfo entries built as new objects rather than taken from src.
        for (int j = 0; j < src.size(); j++) {
            Host host = new Host();
            cloneHost(host, src.get(j));
            hosts.add(host);
        }
    }

    /***
     * 
     * @param dest 当前服务器列表中的设备
     * @param src 复制内容
     */
    private void cloneHost(Host dest, Host src) {
        // Overwrites dest's scalar fields from src. Permission fields are then carried over from
        // dest's current channels by position, so permissions set earlier by getChannelAuth
        // survive a list refresh. src.getChannels() is dereferenced, so src must carry a channel
        // list.
        dest.setStrId(src.getStrId());
        dest.setStrCaption(src.getStrCaption());
        dest.setStrQrcode(src.getStrQrcode());
        dest.setStrDevTypeCaption(src.getStrDevTypeCaption());
        dest.setStrProductId(src.getStrProductId());
        dest.setStrFuncList(src.getStrFuncList());
        dest.setiAlarmInCount(src.getiAlarmInCount());
        dest.setStrKernelVersion(src.getStrKernelVersion());
        dest.setStrAblity(src.getStrAblity());
        dest.setPublicStatus(src.isPublic());

        dest.setStrOwnerId(src.getStrOwnerId());
        dest.setIsOnline(src.getIsOnline());
        dest.setiConnType(src.getiConnType());
        dest.setiSubConnType(src.getiSubConnType());
        dest.setAddress(src.getAddress());
        dest.setServerUsername(src.getServerUsername());
        dest.setServerPassword(src.getServerPassword());
        dest.setUsername(src.getUsername());
        dest.setPassword(src.getPassword());
        dest.setiPort(src.getiPort());
        dest.setWgVersion(src.getWgVersion());
        dest.setNeedUpdate(src.isNeedUpdate());
        dest.setVcEnable(src.isVcEnable());
        dest.setTalkEnable(src.isTalkEnable());

        // Built fresh and swapped in at the end. dest's old channel list is still readable until
        // setChannels below, and the permission copy depends on that.
        List<Channel> channels = new ArrayList<Channel>();
        // Both branches copy the same five fields and the same six permission fields; only the
        // order of the setters differs.
        if (dest.getiConnType() == EnumUtil.ConnType.DDNS.getValue()) {
            for (int i = 0; i < src.getChannels().size(); i++) {
                Channel channel = new Channel();
                Channel srcChannel = src.getChannels().get(i);
                channel.setStrId(srcChannel.getStrId());
                channel.setStrCaption(srcChannel.getStrCaption());
                channel.setStrThumbnailPath(srcChannel.getStrThumbnailPath());
                channel.setIndex(srcChannel.getIndex());
                channel.setiNum(srcChannel.getiNum());

                // Channels are matched by position, not id. Example: dest had 4 channels and src
                // has 6. Channels 0 to 3 take dest's permissions; 4 and 5 keep whatever a new
                // Channel holds. A new Host with no channels copies none.
                if (dest.getChannels() != null && dest.getChannels().size() > 0) {
                    if (i >= dest.getChannels().size()) {
                        channels.add(channel);
                        continue;
                    }

                    Channel dstChannel = dest.getChannels().get(i);
                    channel.setRmtVCAuth(dstChannel.getRmtVCAuth());
                    channel.setRmtHardplayAuth(dstChannel.getRmtHardplayAuth());
                    channel.setRmtPtzcontrolAuth(dstChannel.getRmtPtzcontrolAuth());
                    channel.setRmtRealplayAuth(dstChannel.getRmtRealplayAuth());
                    channel.setRmtTalkAuth(dstChannel.getRmtTalkAuth());
                    channel.setRmtFrontTalkAuth(dstChannel.getRmtFrontTalkAuth());
                }

                channels.add(channel);
            }
        } else {
            for (int i = 0; i < src.getChannels().size(); i++) {
                Channel newChannel = new Channel();
                Channel oldChannel = src.getChannels().get(i);
                newChannel.setIndex(oldChannel.getIndex());
                newChannel.setStrId(oldChannel.getStrId());
                newChannel.setStrCaption(oldChannel.getStrCaption());
                newChannel.setStrThumbnailPath(oldChannel.getStrThumbnailPath());
                newChannel.setiNum(oldChannel.getiNum());

                if (dest.getChannels() != null && dest.getChannels().size() > 0) {
                    if (i >= dest.getChannels().size()) {
                        channels.add(newChannel);
                        continue;
                    }

                    Channel originalChannel = dest.getChannels().get(i);
                    newChannel.setRmtVCAuth(originalChannel.getRmtVCAuth());
                    newChannel.setRmtHardplayAuth(originalChannel.getRmtHardplayAuth());
                    newChannel.setRmtPtzcontrolAuth(originalChannel.getRmtPtzcontrolAuth());
                    newChannel.setRmtRealplayAuth(originalChannel.getRmtRealplayAuth());
                    newChannel.setRmtTalkAuth(originalChannel.getRmtTalkAuth());
                    newChannel.setRmtFrontTalkAuth(originalChannel.getRmtFrontTalkAuth());
                }
                channels.add(newChannel);
            }
        }
        // Replaces the old list only after every permission has been read from it.
        dest.setChannels(channels);

        List<ExternalDeviceInfo> externalDeviceInfos = new ArrayList<ExternalDeviceInfo>();

        // dest's external-device list is replaced only when src has entries. A null or empty src
        // list leaves dest's previous entries in place.
        if (src.getExtDevInfos() != null && src.getExtDevInfos().size() > 0) {
            for (int i = 0; i < src.getExtDevInfos().size(); i++) {
                ExternalDeviceInfo externalDeviceInfo = new ExternalDeviceInfo();
                ExternalDeviceInfo srcExternalDeviceInfo = src.getExtDevInfos().get(i);

                externalDeviceInfo.setStrId(srcExternalDeviceInfo.getStrId());
                externalDeviceInfo.setiNum(srcExternalDeviceInfo.getiNum());
                externalDeviceInfo.setStrCaption(srcExternalDeviceInfo.getStrCaption());
                externalDeviceInfo.setIsDefault(srcExternalDeviceInfo.getIsDefault());
                externalDeviceInfo.setiModel(srcExternalDeviceInfo.getiModel());
                externalDeviceInfo.setiType(srcExternalDeviceInfo.getiType());

                externalDeviceInfos.add(externalDeviceInfo);
            }
            dest.setExtDevInfos(externalDeviceInfos);
        }
    }

    /***
     * 根据最新设备列表更新当前设备列表：更新已有设备，移除已删除设备，加入新增设备
     *
     * @param newHosts 服务器最新设备列表
     */
    private void updateHostsInfo(List<Host> newHosts) {
        // Hosts are matched by strId. index counts positions in the inner loop, so a host that
        // reaches the last server entry without a match is queued for removal. Trace: local [A,B],
        // server [A,C]. A matches and is updated. B fails on A at index 1, then fails on C at
        // index 2, which equals the size, so B is removed.
        List<Host> tempNewHostList = new ArrayList<>();
        List<Host> tempOldHostList = new ArrayList<>();

        for (Host h : hosts) { // 遍历服务器设备列表，判断是否有改动之处
            int index = 1;
            for (Host newHost : newHosts) {
                if (h.getStrId().equals(newHost.getStrId())) {
                    // A change of product id, username or password counts as a new login and not
                    // just a field update.
                    if (h.getStrProductId().equals(newHost.getStrProductId()) && h.getUsername().equals(newHost.getUsername())
                            && h.getPassword().equals(newHost.getPassword())) {
                        cloneHost(h, newHost);// 更新设备信息
                    } else {
                        cloneHost(h, newHost);
                        // Logs off the old session and drops its status. The next logonAllHost
                        // pass then finds no status and logs on again with the new credentials.
                        deleteCurHostStatus(h);
                    }
                    break;
                } else if (index == newHosts.size()) {
                    tempOldHostList.add(h);
                    break;
                }
                index++;
            }
        }

        // Removals wait until the scan ends, because removing from hosts inside its own for-each
        // would throw ConcurrentModificationException.
        for (Host h : tempOldHostList) { // hosts 移除删除设备
            deleteCurHost(h);
        }

        // Same last-element test, run against the list after removals. New hosts are added as the
        // server's own objects, not as clones. When every old host was removed, all are new.
        for (Host newHost : newHosts) { // 遍历服务器设备列表，判断是否新加设备
            int index = 1;
            // On an empty list the inner loop body never runs, so the last-element test could not
            // fire. This check adds the host instead.
            if (hosts.isEmpty()) {
                tempNewHostList.add(newHost);
            }
            for (Host h : hosts) {
                if (h.getStrId().equals(newHost.getStrId())) {
                    break;
                } else if (index == hosts.size()) {
                    tempNewHostList.add(newHost);
                    break;
                }
                index++;
            }
        }

        // Additions also wait until the loops end, because the second scan iterates hosts and
        // adding to it there would throw ConcurrentModificationException.
        for (Host h : tempNewHostList) { // 把新增的设备加入当前服务器设备列表
            hosts.add(h);
        }
    }

    /***
     * 
     * @param h 移除当前服务器列表中的某个设备
     */
    private void deleteCurHost(Host h) {
        // Does not stop at the first match. Every entry with the id is removed, and the status
        // lookup runs once per match.
        Iterator<Host> it = hosts.iterator();
        while (it.hasNext()) {
            if (it.next().getStrId().equals(h.getStrId())) {
                it.remove();
                deleteCurHostStatus(h);
            }
        }
    }

    /***
     * 
     * @param h 登出设备并移除其登录状态
     */
    private void deleteCurHostStatus(Host h) {
        // Keys are host ids, so at most one entry matches. The stored descriptor is passed to
        // sdkLogoffHost even if the logon-success event never arrived. Removing through the
        // iterator is supported by the concurrent map.
        Iterator<Map.Entry<String, LogonStatus>> it = logonStatusMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LogonStatus> entry = it.next();
            String key = entry.getKey();
            LogonStatus value = entry.getValue();
            if (h.getStrId().equals(key)) {
                L.i("logonByP2P sdkLogoffHost hostId=" + key);
                int logonFd = value.getLogonFd();
                BusinessController.getInstance().sdkLogoffHost(logonFd);
                it.remove();
            }
        }
    }

    /**
     * 获取主机的登录描述符
     * 
     * @return
     */
    public int getLogonFd(String hostId) {
        // Returns -1 for a null id, for a host with no status, and for a status that exists but
        // has not yet had its logon-success event. Only confirmed logons expose their descriptor.
        if (hostId == null) {
            L.e("hostId == null");
            return -1;
        }

        LogonStatus logonStatus = logonStatusMap.get(hostId);
        if (logonStatus != null && logonStatus.isLogon()) { // 登录成功
            return logonStatus.getLogonFd();
        }
        return -1;
    }

    /***
     * 获取在线设备（登录成功）列表
     * 
     * @return
     */
    public List<Host> getOnlineHostList() {
        // Walks statuses rather than hosts, so the order follows the map. A status whose host id
        // is no longer in hosts adds nothing.
        List<Host> onlineHostList = new ArrayList<>();
        Iterator<String> iterator = logonStatusMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();

            LogonStatus logonStatus = logonStatusMap.get(key);
            if (logonStatus.isLogon()) { // 登录成功的设备
                Host host = getHostById(key);
                if (host != null) {
                    onlineHostList.add(host);
                }
            }
        }
        return onlineHostList;
    }

    /**
     * True only after event 47 marked the status. When a logoff or deletion removes the entry,
     * this returns false again.
     */
    public boolean isPwdError(String hostId) {
        if (hostId == null) {
            L.e("hostId == null");
            return false;
        }

        LogonStatus logonStatus = logonStatusMap.get(hostId);
        if (logonStatus == null) {
            return false;
        }
        return logonStatus.isPwdError();
    }

    /**
     * 根据hostid获取host
     * 
     * @param hostId
     * @return
     */
    public Host getHostById(String hostId) {
        // Linear scan by id that returns the first match. Null when the list is empty or the id is
        // absent.
        if (hosts == null || hosts.size() == 0) {
            L.e("hosts == null || hosts.size() == 0");
            return null;
        }

        for (int i = 0; i < hosts.size(); i++) {
            if (hosts.get(i).getStrId().equals(hostId)) {
                return hosts.get(i);
            }
        }
        return null;
    }

    /***
     * 根据channel的id获取Host对象
     * 
     * @param channeId
     * @return
     */
    public Host getHostByChannelId(String channeId) {
        // Returns the first host whose channel list holds the id. Every host's channel list is
        // dereferenced, so each must be non-null.
        if (hosts == null || hosts.size() == 0) {
            L.e("hosts == null || hosts.size() == 0");
            return null;
        }

        for (Host host : hosts) {
            List<Channel> channels = host.getChannels();
            for (Channel channel : channels) {
                if (channel.getStrId().equals(channeId)) {
                    return host;
                }
            }
        }

        return null;
    }

    /**
     * 根据channelId获取Channel对象
     * 
     * @param channelId
     * @return
     */
    public Channel getChannelByChannelId(String channelId) {
        // Same scan as getHostByChannelId, but returns the matching channel itself.
        if (hosts == null || hosts.size() == 0) {
            L.e("hosts == null || hosts.size() == 0");
            return null;
        }

        for (Host host : hosts) {
            List<Channel> channels = host.getChannels();
            for (Channel chanel : channels) {
                if (chanel.getStrId().equals(channelId)) {
                    return chanel;
                }
            }
        }
        return null;
    }

    /**
     * 登录所有的主机
     */
    private void logonAllHost() {
        // Used for the first logon and the periodic re-logon alike. The per-host methods skip
        // hosts that already have a status, so repeats mainly retry hosts with no entry. A status
        // marked not logged on by a disconnect event stays in the map, so these passes start no
        // new session for that host.
        L.i("logonAllHost threadLoopType =" + threadLoopType);
        if (hosts == null || hosts.size() == 0) {
            L.e("hosts == null || hosts.size() == 0");
            return;
        }

        if (logonStatusMap == null) {
            L.e("logonInfoMap == null ");
            return;
        }

        for (int i = 0; i < hosts.size(); i++) {
            Host host = hosts.get(i);
            if (host == null) {
                continue;
            }

            // DDNS hosts go to logonByDDNS and every other connection type goes to logonByP2P.
            if (host.getiConnType() == EnumUtil.ConnType.DDNS.getValue()) {
                logonByDDNS(host);
            } else {
                logonByP2P(host);
            }
        }
    }

    /**
     * 登出所有host登录
     */
    public void logoffAllHost() {

        // Logs off each host that has a status and removes the status; hosts itself is left
        // unchanged. Called from the loop thread for type 3 and from clearCurHosts.
        L.d("");
        if (hosts == null || hosts.size() == 0) {
            L.e("hosts == null || hosts.size() == 0");
            return;
        }

        if (logonStatusMap == null) {
            L.e("logonInfoMap == null ");
            return;
        }

        for (int i = 0; i < hosts.size(); i++) {
            Host host = hosts.get(i);

            if (host == null) {
                continue;
            }

            String hostId = host.getStrId();
            if (hostId == null || "".equals(hostId)) {
                continue;
            }

            LogonStatus logonStatus = logonStatusMap.get(hostId);

            if (logonStatus == null) {
                continue;
            }

            int logonFd = logonStatus.getLogonFd();

            BusinessController.getInstance().sdkLogoffHost(logonFd);
            // The status is reset before removal, so any code still holding this LogonStatus sees
            // it as logged off with no descriptor.
            logonStatus.setLogon(false);
            logonStatus.setLogonFd(-1);

            logonStatusMap.remove(hostId);

        }
    }

    /***
     * 获取P2P通道
     */
    private void getP2PChannels(int fclient, Host host) {
        if (host == null || "".equals(host)) {
            L.e("host == null");
            return;
        }

        // The SDK fills num[0] with the channel count and valuestring with captions; valuestring
        // has room for 256. Missing captions fall back to "Channel1", "Channel2" and so on, and
        // ids are fresh UUIDs on every call.
        int config_index = 0;
        int[] num = new int[1];
        int[] valueint = new int[1];
        String[] valuestring = new String[256];

        int ret = BusinessController.getInstance().sdkGetChannelConfig(fclient, config_index, num, valueint, valuestring);
        if (ret == 0) {
            // The array is registered with addChannels and the list is stored on the host. The
            // host's channels change only when that registration returns 0.
            Channel[] channels = new Channel[num[0]];
            List<Channel> channelList = new ArrayList<Channel>();

            for (int i = 0; i < num[0]; i++) {
                Channel channel = new Channel();
                channel.setStrId(CommonUtil.getUUID());
                if (valuestring[i] != null) {
                    channel.setStrCaption(valuestring[i]);
                } else {
                    channel.setStrCaption("Channel" + (i + 1));
                }

                channel.setiNum(i);
                channel.setIndex(i);
                channelList.add(channel);
                channels[i] = channel;
            }

            // A count of zero keeps the host's existing channels.
            if (channelList.size() == 0) {
                return;
            }

            if (BusinessController.getInstance().addChannels(host.getStrId(), channels) == 0) {
                host.setChannels(channelList);
            }
        }
    }

    /***
     * 获取DDNS通道
     */
    private void getDDNSChannels(int fclient, Host host) {
        if (host == null || "".equals(host)) {
            L.e("host == null");
            return;
        }

        // The return value of this call is not checked; the count is read from channelNum.num
        // whatever the call returned.
        ChannelNum channelNum = new ChannelNum();
        BusinessController.getInstance().sdkGetConfig(fclient, 0, 15, channelNum);

        List<Channel> channelList = new ArrayList<Channel>();
        Channel[] channels = new Channel[channelNum.num];

        for (int i = 0; i < channels.length; i++) {
            Channel channel = new Channel();
            channel.setStrCaption("Channel" + (i + 1)); // 默认名称，稍后由设备通道名替换
            // Ids are the host id plus the position, for example "H0" and "H1" for host "H". They
            // repeat across logons, so thumbnail paths such as IMAGE_PATH + "H0-c.jpg" stay the
            // same.
            channel.setStrId(host.getStrId() + i);
            channel.setiNum(i);
            channel.setIndex(i);

            channel.setStrThumbnailPath(CommonMacro.IMAGE_PATH + channel.getStrId() + "-c.jpg");

            channelList.add(channel);
            channels[i] = channel;
        }
        // Unlike the P2P path there is no empty check, so a count of zero registers an empty array
        // and stores an empty list.
        if (BusinessController.getInstance().addChannels(host.getStrId(), channels) == 0) {
            host.setChannels(channelList);
        }
    }

    /***
     * 设置DDNS通道名称
     */
    private void setDDNSChannelName(int fclient, Host host) {
        // 延迟获取通道名称
        java.util.Timer timer2 = new java.util.Timer();
        // Runs on a new Timer thread 100 ms later, after getDDNSChannels has already stored the
        // channel list on the callback thread. Captions are requested with a 1-based channel
        // index, i + 1, while the channels use 0-based index and number.
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                if (host == null || "".equals(host)) {
                    L.e("host == null");
                    return;
                }

                List<Channel> channels = host.getChannels();

                Channel[] channelsvo = new Channel[channels.size()];
                for (int i = 0; i < channels.size(); i++) {
                    Channel channel = channels.get(i);
                    ChannelCaption channelCaption = new ChannelCaption();

                    int ret = BusinessController.getInstance().sdkGetConfig(fclient, i + 1, 9, channelCaption);

                    if (channelCaption.getCaptionByte() != null && ret == 0) {

                        try {
                            String newname = "";
                            // P2P hosts are decoded as UTF-8 and all others as GB2312; surrounding
                            // whitespace is trimmed.
                            if (host.getiConnType() == EnumUtil.ConnType.P2P.getValue()) {
                                newname = new String(channelCaption.getCaptionByte(), "UTF-8").trim();
                            } else {
                                newname = new String(channelCaption.getCaptionByte(), "GB2312").trim();
                            }

                            // A blank caption keeps the default name and leaves channelsvo[i] null
                            // in the array passed to addChannels.
                            if (newname.equals("")) {
                                continue;
                            }
                            channel.setStrCaption(newname);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                        }

                        // If decoding throws, the channel keeps its old name but is still placed
                        // in channelsvo.
                        channels.set(i, channel);

                        channelsvo[i] = channel;
                    }

                }
                host.setChannels(channels);
                BusinessController.getInstance().addChannels(host.getStrId(), channelsvo);
            }
        }, 100);
    }

    /***
     * 根据设备能力获取通道权限
     */
    private void getChannelAuth(final Host host, final int fclient) {
        // Runs on a new Timer thread 10 ms later. Each position in the ability array sets one
        // permission on every channel: 1 grants it and any other value clears it. Positions the
        // array lacks leave that permission unchanged. Example: {1,0,1} grants video, clears talk,
        // queries per-channel rights and leaves front talk untouched.
        java.util.Timer timer2 = new java.util.Timer();
        timer2.schedule(new TimerTask() {

            @Override
            public void run() {
                try {
                    List<Channel> channels = host.getChannels();
                    int[] ablity = AblitySplitUtils.getAblity(host.getStrAblity());
                    if (ablity.length > 0) {
                        if (ablity[0] == 1) {
                            for (Channel channel : channels) {
                                channel.setRmtVCAuth(1);
                            }
                        } else {
                            for (Channel channel : channels) {
                                channel.setRmtVCAuth(0);
                            }
                        }
                    }

                    if (ablity.length > 1) {
                        if (ablity[1] == 1) {
                            for (Channel channel : channels) {
                                channel.setRmtTalkAuth(1);
                            }
                        } else {
                            for (Channel channel : channels) {
                                channel.setRmtTalkAuth(0);
                            }
                        }
                    }

                    if (ablity.length > 2) {
                        // Per-channel rights come from the device only when flag 2 is 1. If the
                        // query fails, or the flag is anything other than 1, every channel gets
                        // all three rights.
                        if (ablity[2] == 1) {

                            ChannelAuthority channelAuthority = new ChannelAuthority();
                            channelAuthority.setUserName(host.getUsername());
                            int ret = BusinessController.getInstance().sdkGetConfig(fclient, 0, 50, channelAuthority);

                            if (ret == 0) {
                                int i = 0;
                                for (Channel channel : channels) {

                                    // Rights are matched by position. Channels beyond the length
                                    // of the device's realplay array stop the loop and keep their
                                    // current values.
                                    if (channelAuthority.getRmtRealplayAuth().length <= i) {
                                        break;
                                    }

                                    // admin 用户拥有全部通道权限
                                    if (host.getUsername().toLowerCase().trim().equals("admin")) {
                                        channel.setRmtRealplayAuth(1);
                                        channel.setRmtHardplayAuth(1);
                                        channel.setRmtPtzcontrolAuth(1);
                                    } else {
                                        channel.setRmtRealplayAuth(channelAuthority.getRmtRealplayAuth()[i]);
                                        channel.setRmtHardplayAuth(channelAuthority.getRmtHardplayAuth()[i]);
                                        channel.setRmtPtzcontrolAuth(channelAuthority.getRmtPtzcontrolAuth()[i]);
                                    }
                                    i++;
                                }
                            } else {
                                for (Channel channel : channels) {
                                    channel.setRmtRealplayAuth(1);
                                    channel.setRmtHardplayAuth(1);
                                    channel.setRmtPtzcontrolAuth(1);
                                }
                            }
                        } else {

                            for (Channel channel : channels) {

                                channel.setRmtRealplayAuth(1);
                                channel.setRmtHardplayAuth(1);
                                channel.setRmtPtzcontrolAuth(1);
                            }
                        }
                    }

                    if (ablity.length > 3) {
                        if (ablity[3] == 1) {
                            for (Channel channel : channels) {
                                channel.setRmtFrontTalkAuth(1);
                            }
                        } else {
                            for (Channel channel : channels) {
                                channel.setRmtFrontTalkAuth(0);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the task after the permissions already set, for example
                    // when the host has no channel list yet.
                    L.d("LogonController>>>getChannelAuth>>>Timer>>>Catch" + e.getMessage());
                }
            }
        }, 10);

    }

    /***
     * 设置P2P通道名称
     */
    private void setP2PChannelName(int fclient, Host host) {
        // Same flow as the DDNS version, but always UTF-8 with no trim or blank check, so an empty
        // caption overwrites the channel name. MessageNotify calls it after host info only for
        // firmware dated on or after 20161215.
        java.util.Timer timer2 = new java.util.Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                if (host == null || "".equals(host)) {
                    L.e("host == null");
                    return;
                }
                List<Channel> channels = host.getChannels();

                Channel[] channelsvo = new Channel[channels.size()];
                for (int i = 0; i < channels.size(); i++) {
                    Channel channel = channels.get(i);
                    ChannelCaption channelCaption = new ChannelCaption();
                    int ret = BusinessController.getInstance().sdkGetConfig(fclient, i + 1, 9, channelCaption);

                    if (channelCaption.getCaptionByte() != null && ret == 0) {

                        try {
                            channel.setStrCaption(new String(channelCaption.getCaptionByte(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                        }

                        channels.set(i, channel);

                        channelsvo[i] = channel;
                    }

                }
                host.setChannels(channels);
                BusinessController.getInstance().addChannels(host.getStrId(), channelsvo);
            }
        }, 100);
    }

    /**
     * P2P登录主机
     * 
     * @param host
     */
    private void logonByP2P(Host host) {
        // Logs on by product id with a fixed type, where DDNS uses host id and connection type. A
        // host with an empty id or product id never gets a status and is skipped on every pass.
        if (host == null) {
            return;
        }

        LogonHostInfo logonInfo = new LogonHostInfo();
        logonInfo.type = host.getiSubConnType();
        logonInfo.username = host.getUsername();
        logonInfo.password = host.getPassword();

        String hostId = host.getStrId();
        if (hostId == null || "".equals(hostId)) {
            return;
        }
        L.i("logonByP2P logonInfo.username=" + logonInfo.username);

        String productId = host.getStrProductId();
        if (productId == null || "".equals(productId)) {
            return;
        }

        LogonStatus logonStatus = logonStatusMap.get(hostId);
        if (logonStatus == null) {
            int type = 5;
            L.i("logonByP2P sdkLogonHostByType productId=" + productId);
            // A descriptor other than -1 creates a status with isLogon still false. MainNotifyFun
            // sets it true when the success event for this descriptor arrives. On -1 no status is
            // kept, so the next logonAllHost pass tries again.
            int fChannel = BusinessController.getInstance().sdkLogonHostByType(productId, type, logonInfo);

            if (fChannel != -1) {
                logonStatus = new LogonStatus();
                logonStatus.setLogonFd(fChannel);
                logonStatus.setHost(host);
                logonStatusMap.put(hostId, logonStatus);
            }
        } else {
            // A host that is logged on but whose host-info fetch has not yet succeeded asks again.
            // Periodic passes therefore retry a failed or unanswered fetch.
            if (logonStatus.isLogon() && !logonStatus.isGetHostInfoSucess()) {

                getP2PHostInfo(host, logonStatus.getLogonFd());
            }
        }

        if (logonStatus != null) {
            L.d("p2p LogonStstus hostId=" + hostId + " isLogon=" + logonStatus.isLogon() + " logonFd=" + logonStatus.getLogonFd()
                    + " chSize=" + host.getChannels().size());
        } else {
            L.d("p2p LogonStstus hostId=" + hostId + ", logon failed");
        }

    }

    /***
     * 获取登录地址，如果为qrcode，则需要通过qrcode获取 IP地址
     */
    private String getAddress(Host host) {
        // Example: a 22-digit address with no dot is resolved through getIpByHostId; an address
        // containing a dot is returned unchanged.
        String address = host.getAddress();
        if (TextUtils.isDigitsOnly(address) && !address.contains(".") && address.length() == DEV_PRODUCT_ID_LENGTH) {// 通过qrcode获取IP地址
            address = BusinessController.getInstance().getIpByHostId(address);
        }
        return address;
    }

    /**
     * DDNS主机登录
     * 
     * @param host
     */
    private void logonByDDNS(Host host) {
        // The port is used for both the DNS-server port and the device port. The address is
        // resolved before the id check, so resolution also runs for a host that is then skipped.
        if (host == null) {
            return;
        }

        LogonHostInfo logonInfo = new LogonHostInfo();
        logonInfo.type = host.getiSubConnType();
        logonInfo.account_name = host.getServerUsername();
        logonInfo.account_passwd = host.getServerPassword();
        logonInfo.dns_server_port = host.getiPort();
        logonInfo.port = host.getiPort();
        logonInfo.nvs_ip = getAddress(host);
        logonInfo.username = host.getUsername();
        logonInfo.password = host.getPassword();

        String hostId = host.getStrId();
        if (hostId == null || "".equals(hostId)) {
            return;
        }

        // Unlike the P2P path, an existing status triggers nothing here, so a DDNS host already in
        // the map is only logged.
        LogonStatus logonStatus = logonStatusMap.get(hostId);
        if (logonStatus == null) {
            int fChannel = BusinessController.getInstance().sdkLogonHostByType(host.getStrId(), host.getiConnType(), logonInfo);
            if (fChannel != -1) {
                logonStatus = new LogonStatus();
                logonStatus.setLogonFd(fChannel);
                logonStatus.setHost(host);
                logonStatusMap.put(hostId, logonStatus);
            }
        }

        if (logonStatus != null) {
            L.d("ddns LogonStstus hostId=" + hostId + " isLogon=" + logonStatus.isLogon() + " logonFd=" + logonStatus.getLogonFd()
                    + " chSize=" + host.getChannels().size());
        } else {
            L.d("ddns LogonStstus hostId=" + hostId + ", logon failed");
        }
    }

    /**
     * Linear scan by descriptor that returns the first match. -1 is rejected first, so statuses
     * reset to -1 by a logoff are never matched.
     */
    private LogonStatus getLogonStatus(int logonFd) {

        if (logonFd == -1) {
            L.e("logonFd == -1");
            return null;
        }

        LogonStatus logonStatus = null;
        Iterator<String> iterator = logonStatusMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            LogonStatus tempStatus = logonStatusMap.get(key);
            if (logonFd == tempStatus.getLogonFd()) {
                logonStatus = tempStatus;
                break;
            }
        }
        return logonStatus;
    }

    /**
     * Per-host form of the logoffAllHost step. Does nothing for a host with no status, and leaves
     * hosts unchanged.
     */
    public void logoffHost(String hostId) {
        if (hostId == null || "".equals(hostId)) {
            L.e("hostId == null");
            return;
        }

        if (logonStatusMap == null || logonStatusMap.size() == 0) {
            return;
        }

        LogonStatus logonStatus = logonStatusMap.get(hostId);

        if (logonStatus == null || "".equals(logonStatus)) {
            return;
        }

        int logonFd = logonStatus.getLogonFd();

        BusinessController.getInstance().sdkLogoffHost(logonFd);
        logonStatus.setLogon(false);
        logonStatus.setLogonFd(-1);

        logonStatusMap.remove(hostId);

    }

    /**
     * Looks the status up by logon descriptor. Any earlier host-info task is stopped so that only
     * the newest descriptor is stored for MessageNotify to match. If the new request or its start
     * fails, the stored descriptor is left as it was.
     */
    private void getP2PHostInfo(Host host, int fclient2) {
        LogonStatus logonStatus = getLogonStatus(fclient2);
        if (logonStatus == null) {
            L.e("logonStatus == null");
            return;
        }

        if (logonStatus.getGetHostInfoFd() != -1) {
            BusinessController.getInstance().stopTask(logonStatus.getGetHostInfoFd());
        }

        int fResult = BusinessController.getInstance().getHostinfo(host.getStrProductId(), messageCallBack);

        if (fResult == -1)
            return;

        if (BusinessController.getInstance().startTask(fResult) != 0)
            return;

        logonStatus.setGetHostInfoFd(fResult);
    }

    /**
     * Finds the status whose host-info descriptor equals fresult, copies the device fields onto
     * its host and saves it through modifyLocalP2PHostEx. A failed save is only logged. Returns
     * null when no status matches.
     */
    private LogonStatus saveHostInfo(JSONObject content, int fresult) {

        if (content == null || "".equals(content)) {
            return null;
        }

        LogonStatus logonStatus = null;
        Host host = null;
        Iterator<String> iterator = logonStatusMap.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();

            logonStatus = logonStatusMap.get(key);
            if (fresult == logonStatus.getGetHostInfoFd()) {
                host = logonStatus.getHost();
                break;
            }
        }
        if (host == null) {
            return null;
        }

        // getInt and getString throw when a key is missing. Fields set before that key stay set,
        // the rest of the method is skipped, and the status is still returned.
        try {
            host.setiDevTypeId(content.getInt("devTypeId"));
            host.setStrKernelVersion(content.getString("kernelVersion"));
            host.setWgVersion(content.getString("wgVersion"));
            host.setiAlarmInCount(content.getInt("alarmInCount"));
            host.setStrAblity(content.getString("ability"));
            host.setDevPMValue(content.getInt("devPMValue"));
            host.setStrIeVersion(content.getString("ieVersion"));
            host.setIeType(content.getInt("ieType"));
            host.setStrUIVersion(content.getString("uiVersion"));
            host.setUiType(content.getInt("uiType"));
            host.setWgType(content.getInt("wgType"));
            host.setStrKernelVersion(content.getString("kernelVersion"));

            int ret = BusinessController.getInstance().modifyLocalP2PHostEx(host);
            if (ret != 0) {
                L.e("modifyLocalP2PHost === failed");
            }

            int channelCount = content.getInt("channelCount");
            // When the count is unchanged, the existing channels keep their ids and permissions,
            // and getChannelAuth is not run again.
            if (host.getChannels().size() == channelCount) {
                return logonStatus;
            }

            host.setiChannelCount(channelCount);

            Channel[] channels = new Channel[host.getiChannelCount()];
            List<Channel> channelList = new ArrayList<Channel>();

            // Example: a host with 4 channels that reports 8 gets 8 new channels, "Channel1" to
            // "Channel8", with fresh UUIDs. They replace the old 4 only if addChannels returns 0.
            for (int i = 0; i < host.getiChannelCount(); i++) {
                Channel channel = new Channel();
                channel.setStrId(CommonUtil.getUUID());
                channel.setStrCaption("Channel" + (i + 1));
                channel.setiNum(i);
                channel.setIndex(i);
                channelList.add(channel);
                channels[i] = channel;
            }

            // A channelCount of 0 returns the status here, after the count has already been stored on
            // the host.
            if (channelList.size() == 0) {
                return logonStatus;
            }

            if (BusinessController.getInstance().addChannels(host.getStrId(), channels) == 0) {
                host.setChannels(channelList);
            }

            // Permissions are fetched for the rebuilt channels using the logon descriptor, not the
            // host-info task descriptor.
            getChannelAuth(host, logonStatus.getLogonFd());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return logonStatus;
    }

    /***
     * 获取DDNS设备的报警输入数量
     * 
     * @param fclient
     * @param hostInfo
     */
    private void getDDNSPortAlarmNum(int fclient, Host hostInfo) {

        // The alarm input count is updated only when the config call returns 0; otherwise the
        // previous value stays.
        DDNSPortNum ddnsPortNum = new DDNSPortNum();

        int ret = BusinessController.getInstance().sdkGetConfig(fclient, 0, 49, ddnsPortNum);
        if (ret == 0) {
            hostInfo.setiAlarmInCount(ddnsPortNum.getPortNum());
        }
    }

    @Override
    public void MainNotifyFun(int fclient, int type, String strValue, int multiUse, Object userData) {
        // Events are matched to a status by fclient. Events for descriptors with no status are
        // ignored apart from logging. Type 3 completes a logon, types 4 and 5 mark the status
        // logged off, and type 47 also flags a password error.
        switch (type) {
            case 0: {
                L.i("EVENT_SIP_REG_SUCCESS");
            } break;

            case 1:
            case 2: {
                L.i("EVENT_SIP_REG_FAILED");
            } break;

            case 3: {
                L.i("EVENT_LOGIN_SUCCESS");

                LogonStatus logonStatus = getLogonStatus(fclient);

                if (logonStatus == null) {
                    L.e("logonStatus == null");
                    return;
                }

                Host host = logonStatus.getHost();
                if (host == null) {
                    L.e("host == null");
                    return;
                }

                // getLogonStatus matched on fclient, so fChannel equals fclient here. Channels are
                // fetched on this callback thread first. Caption names (100 ms) and permissions
                // (10 ms) then run on timer threads against the list just stored.
                if (host.getiConnType() == EnumUtil.ConnType.DDNS.getValue()) {
                    int fChannel = logonStatus.getLogonFd();
                    if (fChannel != -1) {

                        getDDNSChannels(fChannel, host);
                    }

                    getDDNSPortAlarmNum(fclient, host);
                    setDDNSChannelName(fChannel, host);

                    // A fixed ability string is stored before getChannelAuth, so DDNS permissions
                    // are derived from that string rather than from device data.
                    host.setStrAblity("1:1:1:1");
                    getChannelAuth(host, fChannel);

                    getDDNSType(host, strValue);

                } else {
                    // Permissions are refreshed now only when the host already has channels, for
                    // example from a list sync. saveHostInfo rebuilds the channels and fetches
                    // permissions again when the reported count differs.
                    if (host.getChannels().size() > 0) {
                        getChannelAuth(host, fclient);
                    }
                    getP2PHostInfo(host, fclient);
                }

                // Set last, so getLogonFd and getOnlineHostList report the host only after the
                // setup calls above have been issued.
                logonStatus.setLogon(true);
            }
            break;

            case 5: {
                L.i(" jdy EVENT_LOGIN_DISCONNECT");
                LogonStatus logonStatus = getLogonStatus(fclient);
                if (logonStatus != null) {
                    logonStatus.setLogon(false);
                }

                checkIsAllNewVersion();
            }
            break;

            case 4: {

                LogonStatus logonStatus = getLogonStatus(fclient);
                if (logonStatus != null) {
                    logonStatus.setLogon(false);
                }
            }
                break;

            case 47: { // 登录失败，标记密码错误
                LogonStatus logonStatus = getLogonStatus(fclient);
                if (logonStatus != null) {
                    logonStatus.setLogon(false);
                    // The status stays in the map, so isPwdError reports true and periodic passes
                    // do not log this host on again.
                    logonStatus.setPwdError(true);
                }
            }
                break;

        }
    }

    private void checkIsAllNewVersion() {
        List<Host> onlineHostList = getOnlineHostList();
        if (onlineHostList == null || onlineHostList.size() == 0) {
            return;
        }

        for (int i = 0; i < onlineHostList.size(); i++) {
            Host host = onlineHostList.get(i);
            if (!host.isLatestVersion()) {
                return;
            }
        }
    }

    /**
     * Each key is optional, and only the keys present are copied. A parse failure is printed, and
     * values read before it stay set.
     */
    private void getDDNSType(Host host, String strValue) {
        try {
            if (strValue == null) {
                return;
            }

            JSONObject jsonInfo = new JSONObject(strValue);
            if (jsonInfo.has("product_type")) {
                host.setiDevTypeId(jsonInfo.getInt("product_type"));
            }
            if (jsonInfo.has("light_enable")) {
                host.setLightEnable(jsonInfo.getInt("light_enable"));
            }
            if (jsonInfo.has("kernel_version")) {
                host.setStrKernelVersion(jsonInfo.getString("kernel_version"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Results are routed by task descriptor: picture download, then alarm list, then each status's
     * host-info or version task. The lock is the same object the download handler locks, so
     * downloadFd and faildAlarms do not change while a picture result is handled.
     */
    @Override
    public void MessageNotify(int fResult, String strData, int error_ret, int controlCmd) {
        synchronized (downloadImageTask) {
        // After a failed picture, the in-flight alarm is recorded in faildAlarms and next() starts
        // the next alarm without an image file. Example: batch [a1,a2,a3] where a1's file exists
        // and a2 fails, so next() picks a3. An empty payload returns before next(), so no further
        // download starts from that result.
        if (fResult == downloadImageTask.downloadFd) {
            try {
                if (strData == null || strData.equals("")) {
                    Log.e("MessageNotify", "buf == null || buf.equals('')");
                    return;
                }
                JSONObject json = new JSONObject(strData);
                int ret = json.getInt("ret");
                if (ret == 0) {
                    JSONObject param = json.getJSONObject("content");
                    String picPath = param.getString("pic_path");// 服务器下载图片地址,可忽略该数据

                } else {
                    faildAlarms.put(downloadImageTask.getLastAlarm().getStrId(), downloadImageTask.getLastAlarm());
                    Log.d("MessageNotify", "faild");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadImageTask.next();
            return;
        }
        }

        // A ret of 0 sends the parsed alarms to the download thread. There is no return
        // afterwards, so the call goes on to the status loop below.
        if (fResult == getAlarmsFd) {
            try {
                if (strData == null || strData.equals("")) {
                    Log.e("MessageNotify", "buf == null || buf.equals('')");
                    return;
                }

                JSONObject json = new JSONObject(strData);

                int ret = json.getInt("ret");
                if (ret == 0) {

                    List<Alarm> alarms = analyzeJsonToAlarms(strData);
                    getDownloadImageTask().startTask(alarms);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // At most one status handles a result; the loop returns at the first descriptor that
        // matches.
        Iterator<String> iterator = logonStatusMap.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            LogonStatus logonStatus = logonStatusMap.get(key);
            if (fResult == logonStatus.getGetHostInfoFd()) {
                if (strData == null || "".equals(strData)) {
                    L.e("buf == null ");
                    return;
                }

                try {
                    JSONObject json;
                    json = new JSONObject(strData);

                    int ret = json.getInt("ret");
                    if (ret == 0) {
                        JSONObject content = json.getJSONObject("content");
                        // Stores the host data and starts the version check. Setting the success
                        // flag keeps logonByP2P from requesting host info again on later passes.
                        getNewVersion(saveHostInfo(content, fResult));
                        logonStatus.setGetHostInfoSucess(true);

                        // Compares the date at the end of the firmware version with the fixed
                        // date; firmware from that day or later gets its channel captions fetched.
                        if (isP2PNewVersion(logonStatus.getHost(), "20161215")) {
                            setP2PChannelName(logonStatus.getLogonFd(), logonStatus.getHost());
                        }
                    }
                } catch (JSONException e) {
                    L.e("JSONException e error ");
                    e.printStackTrace();
                }

                return;
            }

            if (fResult == logonStatus.getLatestVersionfd()) {
                if (strData == null || "".equals(strData)) {
                    L.e("buf == null ");
                    return;
                }

                try {
                    JSONObject json;
                    json = new JSONObject(strData);

                    int ret = json.getInt("ret");
                    if (ret == 0) {
                        JSONObject content = json.getJSONObject("content");
                        analysisVersion(content, logonStatus);

                    }
                } catch (JSONException e) {
                    L.e("JSONException e error ");
                    e.printStackTrace();
                }

                return;
            }
        }

    }

    /***
     * 分析版本信息
     * 
     * @param content
     */
    private void analysisVersion(JSONObject content, LogonStatus logonStatus) {
        // update == 1 marks the host as not latest and any other value marks it latest. Content
        // without the key changes nothing.
        if (content == null || "".equals(content)) {
            return;
        }
        try {
            if (content.has("update")) {
                int update = content.getInt("update");
                if (update == 1) {
                    logonStatus.getHost().setLatestVersion(false);
                } else {
                    logonStatus.getHost().setLatestVersion(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取是否是最新版本信息
     */
    private void getNewVersion(LogonStatus logonStatus) {
        // Stops and forgets any earlier version task, so a late reply to it no longer matches in
        // MessageNotify.
        if (logonStatus.getLatestVersionfd() != -1) {
            BusinessController.getInstance().stopTask(logonStatus.getLatestVersionfd());
            logonStatus.setLatestVersionfd(-1);
        }

        DeviceVersion deviceVersion = new DeviceVersion();
        Host host = logonStatus.getHost();

        int ret = BusinessController.getInstance().haveNewVersion(host.getDevPMValue(), host.getStrKernelVersion(),
                host.getIeType(), host.getStrIeVersion(), host.getWgType(), host.getWgVersion(), host.getUiType(),
                host.getStrUIVersion(), messageCallBack);

        // The descriptor is stored even when it is -1 or its start fails, and a -1 never matches
        // because MessageNotify receives real descriptors.
        logonStatus.setLatestVersionfd(ret);
        if (ret != -1) {
            ret = BusinessController.getInstance().startTask(ret);
            if (ret != 0) {
                L.e("!startTask");
                return;
            }
        }
    }

    /***
     * 判断设备固件版本末尾的日期是否不早于指定日期
     * 
     * @param host
     * @param dateStr
     * @return
     */
    private boolean isP2PNewVersion(Host host, String dateStr) {
        // Reads the last 8 characters of the firmware version as yyyyMMdd. A null or empty version
        // falls back to 20160101, which is earlier than the 20161215 MessageNotify passes and so
        // gives false. Example: a version ending 20170301 gives a positive difference and returns
        // true. A parse failure returns false.
        String time = "20160101";
        String oriVersion = host.getWgVersion();
        if (oriVersion != null && !"".equals(oriVersion)) {
            time = oriVersion.substring(oriVersion.length() - 8, oriVersion.length());
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        try {
            long wgDate = df.parse(time).getTime();
            long date = df.parse(dateStr).getTime();
            long diff = wgDate - date;

            if (diff >= 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 把报警信息的数据格式转换成列表
     * 
     * @param strData
     * @return
     */
    private List<Alarm> analyzeJsonToAlarms(String strData) {
        // Reads the "content" array, skipping entries that are not objects. A missing key throws
        // JSONException, which ends parsing and returns the alarms finished so far; the entry in
        // progress is dropped.
        List<Alarm> alarms = new ArrayList<Alarm>();

        if (strData == null) {
            return alarms;
        }

        try {
            JSONObject json = new JSONObject(strData);

            JSONArray jsonArray = json.getJSONArray("content");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);

                if (jsonObject != null) {
                    Alarm alarm = new Alarm();
                    alarm.setiAlarmStatus(jsonObject.getInt("alarmStatus"));
                    alarm.setStrId(jsonObject.getString("sid"));

                    alarm.setId(jsonObject.getString("id"));

                    alarm.setStrHostId(jsonObject.getString("hostId"));
                    alarm.setiHaveRead(jsonObject.getInt("haveRead"));
                    alarm.setStrAlarmType(jsonObject.getString("alarmType"));
                    alarm.setiAlarmTypeId(jsonObject.getInt("alarmTypeId"));
                    alarm.setStrDescription(jsonObject.getString("description"));
                    alarm.setStrParam(jsonObject.getString("param"));
                    alarm.setiChannelNum(jsonObject.getInt("channel"));

                    alarm.setRetryTime(jsonObject.getInt("retryTime"));
                    alarm.setDtTime(jsonObject.getString("dtTime"));
                    alarm.setChannelCaption(jsonObject.getString("channelCaption"));

                    alarm.setChannelId(jsonObject.getString("channelId"));
                    alarm.setHostCaption(jsonObject.getString("hostCaption"));

                    // The same path download() writes to and isExist checks, so an alarm already
                    // on disk is not fetched again.
                    alarm.setStrImage(CommonMacro.IMAGE_PATH + alarm.getStrId() + "-a.jpg");

                    alarms.add(alarm);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return alarms;
    }

    // 获取当前人的最新报警信息，20个
    private void getAlarmList() {

        // The request uses BusinessController's full host list and asks for page 0 with 20
        // entries. The descriptor is stored before startTask, so it stays set even if the start
        // fails.
        List<Host> hostList = BusinessController.getInstance().getAllHosts();
        if (hostList == null || hostList.size() < 1) {
            return;
        }

        getAlarmsFd = BusinessController.getInstance().getAlarmInfoByHostList(hostList, 0, 20, messageCallBack);
        if (getAlarmsFd == -1) {
            return;
        }

        if (BusinessController.getInstance().startTask(getAlarmsFd) != 0) {
            return;
        }
    }

    public DownloadImageTask getDownloadImageTask() {
        return downloadImageTask;
    }

    /**
     * A looper thread that downloads alarm snapshots one at a time. Message 12 starts a batch and
     * message 11 cancels. At most one download descriptor is active, and each picture result in
     * MessageNotify moves the batch on through next().
     */
    public class DownloadImageTask extends Thread {

        /**
         * Created inside run() on this thread and null until then, so messages posted before it
         * exists are dropped.
         */
        private Handler handler;

        /**
         * The current batch, replaced whole by each start message and kept by a cancel.
         */
        private List<Alarm> tempAlarms = new ArrayList<Alarm>();

        /**
         * Public so MessageNotify can match picture results against it; -1 when no download is
         * running.
         */
        public int downloadFd = -1;

        /**
         * The alarm whose download is in flight. MessageNotify records it in faildAlarms when the
         * result reports an error.
         */
        private Alarm lastAlarm;

        @Override
        public void run() {
            super.run();
            // The Looper must be prepared on this thread before the Handler is created, so the
            // Handler binds to this thread's queue.
            Looper.prepare();
            handler = new InnerHandler();
            Looper.loop();
        }

        public Alarm getLastAlarm() {
            return lastAlarm;
        }

        private class InnerHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Locks the same object MessageNotify locks around picture results, so cancel,
                // batch start and result handling do not interleave.
                synchronized (DownloadImageTask.this) {
                switch (msg.what) {
                    case 11:
                        // Cancel clears failures and stops the running download but keeps
                        // tempAlarms; a later next() call would resume with the same batch.
                        faildAlarms.clear();
                        if (downloadFd != -1) {
                            BusinessController.getInstance().stopTask(downloadFd);
                            downloadFd = -1;
                        }
                        break;
                    case 12:
                        List<Alarm> alarms = (List<Alarm>) msg.obj;
                        // 如果设置为不获取报警截图，则不进行截图功能
                        SystemConfig systemConfig = BusinessController.getInstance().getSystemConfig();
                        // With picture download turned off, the batch is dropped before tempAlarms
                        // is replaced. A null config allows downloading.
                        if (systemConfig != null && systemConfig.getDownload_picture() == 0) {
                            return;
                        }
                        tempAlarms = alarms;
                        // Clearing failures lets alarms that failed in an earlier batch be tried
                        // again.
                        faildAlarms.clear();
                        next();
                        break;
                }
                }
            }
        }

        /**
         * Posts to the looper thread; does nothing before the handler exists.
         */
        public void cancelTask() {
            if (handler != null) {
                handler.sendEmptyMessage(11);
            }
        }

        /**
         * The list is handed over through Message.obj, and the handler makes it the current batch.
         */
        public void startTask(List<Alarm> alarms) {
            if (handler != null) {
                Message message = Message.obtain();
                message.what = 12;
                message.obj = alarms;
                handler.sendMessage(message);
            }
        }

        /**
         * Stops the current download, then starts the first alarm that has no image file and is
         * not in faildAlarms. When none is left, nothing starts and the batch ends. Called both
         * from the handler and from MessageNotify, under the same lock.
         */
        void next() {
            if (downloadFd != -1) {
                BusinessController.getInstance().stopTask(downloadFd);
                downloadFd = -1;
            }
            for (Alarm alarm : tempAlarms) {
                if (!isExist(alarm)) {
                    if (faildAlarms.get(alarm.getStrId()) == null) {
                        lastAlarm = alarm;
                        download(alarm);
                        break;
                    }
                }
            }
        }

        private boolean isExist(Alarm alarm) {
            File f = new File(CommonMacro.IMAGE_PATH + alarm.getStrId() + "-a.jpg");
            // Counts only an existing regular file at the alarm's image path.
            if (f == null || !f.exists() || !f.isFile()) {
                return false;
            }
            return true;
        }

        private void download(Alarm alarm) {
            if (downloadFd != -1) {
                BusinessController.getInstance().stopTaskEx(downloadFd);
                downloadFd = -1;
            }
            // Each failure path records the alarm and returns without starting another, so the
            // next call to next() skips this alarm.
            if (alarm.getDtTime() == null) {
                faildAlarms.put(alarm.getStrId(), alarm);
                return;
            }
            Client_DVR_TIME dvrTime = new Client_DVR_TIME(alarm.getDtTime());
            String path = CommonMacro.IMAGE_PATH + alarm.getStrId() + "-a.jpg";
            // The stored channel number is 0-based and is passed here as 1-based. The image path
            // matches the one analyzeJsonToAlarms stored.
            downloadFd = BusinessController.getInstance().sdkGetPicture(path, alarm.getStrHostId(),
                    alarm.getiChannelNum() + 1, alarm.getiAlarmTypeId(), dvrTime, 20, messageCallBack);
            if (downloadFd == -1) {
                faildAlarms.put(alarm.getStrId(), alarm);
                return;
            }

            if (BusinessController.getInstance().startTask(downloadFd) != 0) {
                faildAlarms.put(alarm.getStrId(), alarm);
                return;
            }
        }
    }

}
