package com.mobile.wiget.business;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.ConfigSystem;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.po.PlayInfo;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.po.TalkInfo;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.CloudAccount;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.FileInfo;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.common.vo.SystemConfig;
import com.mobile.common.macro.SDKMacro;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.wiget.util.CommonUtil;
import com.mobile.wiget.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 业务层接口：本地数据库、平台请求、设备操作
 * 任务类接口返回任务句柄 fd（失败 -1），startTask(fd) 后在工作线程执行，
 * 结果 JSON 经 MessageCallBackController 在主线程回调 MessageNotify(fd, json, ...)；
 * stopTask/stopTaskEx 取消任务后不再回调。
 */
public class BusinessController {

    /**
     * SDK 事件通知（设备登录、播放开始、对讲等）
     */
    public interface MainNotifyListener {
        void MainNotifyFun(int fd, int type, String buf, int err, Object data);
    }

    /** 任务执行体，返回结果 JSON */
    private interface Job {
        String run() throws Exception;
    }

    private static class Task implements MessageCallBackController.Deliverable {
        final int fd;
        final Job job;
        final MessageCallBackController callBack;
        volatile boolean cancelled;
        volatile boolean started;
        Future<?> future;

        Task(int fd, Job job, MessageCallBackController callBack) {
            this.fd = fd;
            this.job = job;
            this.callBack = callBack;
        }

        @Override
        public boolean isAlive() {
            return !cancelled;
        }
    }

    /** 设备系统配置（版本信息）的读取命令 */
    private static final int CONFIG_SYSTEM = 100;
    /** 设备通道配置（通道数、通道名）的读取命令 */
    private static final int CONFIG_CHANNELS = 101;
    /** 码流参数（分辨率、帧率、码率）的设置命令 */
    private static final int CONFIG_VIDEO_QUALITY = 103;

    private static BusinessController instance;

    private final BusinessJNIAPI sdk = BusinessJNIAPI.GetInstance();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newCachedThreadPool();
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<Integer, Task>();
    private final AtomicInteger nextFd = new AtomicInteger(1);
    private final Map<Integer, SurfaceViewEx> surfaces = new ConcurrentHashMap<Integer, SurfaceViewEx>();
    /** 远程回放的起始时间（毫秒），按播放句柄 */
    private final Map<Integer, Long> hardplayStart = new ConcurrentHashMap<Integer, Long>();
    private volatile MainNotifyListener mainNotifyListener;
    private volatile MainNotifyListener logonNotifyListener;

    private BusinessController() {
        sdk.buss_set_notify_callback(new BusinessJNIAPI.NotifyCallback() {
            @Override
            public void onNotify(final int fd, final int type, final String buf, final int err) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchNotify(fd, type, buf, err);
                    }
                });
            }
        });
    }

    public static synchronized BusinessController getInstance() {
        if (instance == null) {
            instance = new BusinessController();
        }
        return instance;
    }

    private void dispatchNotify(int fd, int type, String buf, int err) {
        MainNotifyListener logon = logonNotifyListener;
        MainNotifyListener main = mainNotifyListener;
        if (logon != null) {
            logon.MainNotifyFun(fd, type, buf, err, null);
        }
        if (main != null && main != logon) {
            main.MainNotifyFun(fd, type, buf, err, null);
        }
    }

    public void setMainNotifyListener(MainNotifyListener listener) {
        this.mainNotifyListener = listener;
    }

    /**
     * 用户模块(LogonController)的监听，与界面监听并存
     */
    public void setMainNotifyListenerFromLogonController(MainNotifyListener listener) {
        this.logonNotifyListener = listener;
    }

    ///////////////////////////////////////////////// 任务 /////////////////////////////////////////////////

    private int createTask(Job job, MessageCallBackController callBack) {
        if (callBack == null) {
            L.e("callBack == null");
            return -1;
        }
        int fd = nextFd.getAndIncrement();
        tasks.put(fd, new Task(fd, job, callBack));
        return fd;
    }

    /**
     * 开始执行任务
     * @return 0 成功，-1 句柄无效或已开始
     */
    public int startTask(int fd) {
        final Task task = tasks.get(fd);
        if (task == null || task.started) {
            L.e("startTask invalid fd=" + fd);
            return -1;
        }
        task.started = true;
        task.future = worker.submit(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = task.job.run();
                } catch (Exception e) {
                    L.e("task " + task.fd + " failed: " + e);
                    result = null;
                }
                tasks.remove(task.fd);
                if (!task.cancelled) {
                    task.callBack.post(task.fd, result, 0, 0, task);
                }
            }
        });
        return 0;
    }

    /**
     * 停止任务，之后不再回调结果
     */
    public int stopTask(int fd) {
        Task task = tasks.remove(fd);
        if (task == null) {
            return -1;
        }
        task.cancelled = true;
        return 0;
    }

    /**
     * 停止任务并中断正在执行的请求
     */
    public int stopTaskEx(int fd) {
        Task task = tasks.remove(fd);
        if (task == null) {
            return -1;
        }
        task.cancelled = true;
        if (task.future != null) {
            task.future.cancel(true);
        }
        return 0;
    }

    ///////////////////////////////////////////////// 初始化 /////////////////////////////////////////////////

    public int init(String dbPath, String appPath, String crashPath, String deviceId, int areaVersion) {
        return sdk.buss_init(dbPath, appPath, crashPath, deviceId, areaVersion);
    }

    public int ptInit(String dbPath, String appPath, String crashPath) {
        return sdk.buss_pt_init(dbPath, appPath, crashPath);
    }

    /**
     * 网络变化后重新注册（SIP），结果以事件 0（成功）或 1（失败）通知
     */
    public void sipReRegTimer() {
        sdk.buss_sip_re_reg_timer();
    }

    ///////////////////////////////////////////////// 本地配置 /////////////////////////////////////////////////

    public SystemConfig getSystemConfig() {
        String json = sdk.buss_db_get_system_config();
        if (json == null) {
            SystemConfig config = new SystemConfig();
            sdk.buss_db_set_system_config(gson.toJson(config));
            return config;
        }
        return gson.fromJson(json, SystemConfig.class);
    }

    public int setSystemConfig(SystemConfig config) {
        if (config == null) {
            return -1;
        }
        return sdk.buss_db_set_system_config(gson.toJson(config));
    }

    /**
     * 读取已登录模块（CMS配置模块）的系统配置
     */
    public int getSystemConfig(int logonFd, ConfigSystem configSystem) {
        if (logonFd == -1 || configSystem == null) {
            return -1;
        }
        return sdkGetConfig(logonFd, 0, CONFIG_SYSTEM, configSystem);
    }

    ///////////////////////////////////////////////// 主机 /////////////////////////////////////////////////

    public ArrayList<Host> getAllHosts() {
        ArrayList<Host> hosts = new ArrayList<Host>();
        try {
            JSONArray array = new JSONArray(sdk.buss_db_get_all_hosts());
            for (int i = 0; i < array.length(); i++) {
                Host host = toHost(array.getString(i));
                if (host != null) {
                    hosts.add(host);
                }
            }
        } catch (JSONException e) {
            L.e("getAllHosts " + e);
        }
        return hosts;
    }

    public Host getHostById(String hostId) {
        return toHost(sdk.buss_db_get_host(hostId));
    }

    private Host toHost(String json) {
        if (json == null) {
            return null;
        }
        Host host = gson.fromJson(json, Host.class);
        // 数据库的序列号一栏对地址 (DDNS) 主机为空串, 不是 null
        if (host.getStrProductId() == null) {
            host.setStrProductId("");
        }
        host.setChannels(loadChannels(host.getStrId()));
        return host;
    }

    private String hostJson(Host host) {
        // 通道单独存放在通道表
        JsonObject tree = gson.toJsonTree(host).getAsJsonObject();
        tree.remove("channels");
        return tree.toString();
    }

    private int saveNewHost(Host host) {
        if (host == null) {
            return -1;
        }
        if (host.getStrId() == null || "".equals(host.getStrId())) {
            host.setStrId(CommonUtil.getUUID());
        }
        int ret = sdk.buss_db_add_host(host.getStrId(), host.getStrProductId(), hostJson(host));
        if (ret == 0 && host.getChannels() != null && host.getChannels().size() > 0) {
            addChannels(host.getStrId(), host.getChannels().toArray(new Channel[0]));
        }
        return ret;
    }

    private int saveHost(Host host) {
        if (host == null || host.getStrId() == null) {
            return -1;
        }
        return sdk.buss_db_modify_host(host.getStrId(), host.getStrProductId(), hostJson(host));
    }

    public int addLocalP2PHost(Host host) {
        return saveNewHost(host);
    }

    public int modifyLocalP2PHost(Host host) {
        return saveHost(host);
    }

    public int modifyLocalP2PHostEx(Host host) {
        return saveHost(host);
    }

    public int addDDNSHost(final Host host, MessageCallBackController callBack) {
        return createTask(new Job() {
            @Override
            public String run() {
                return result(saveNewHost(host));
            }
        }, callBack);
    }

    public int modifyDDNSHost(final Host host, MessageCallBackController callBack) {
        return createTask(new Job() {
            @Override
            public String run() {
                return result(saveHost(host));
            }
        }, callBack);
    }

    public int deleteHost(final String hostId, MessageCallBackController callBack) {
        return createTask(new Job() {
            @Override
            public String run() {
                return result(sdk.buss_db_delete_host(hostId));
            }
        }, callBack);
    }

    public int modifyHostCaptionex(final String hostId, final String caption, MessageCallBackController callBack) {
        return createTask(new Job() {
            @Override
            public String run() {
                Host host = getHostById(hostId);
                if (host == null) {
                    return result(-1);
                }
                host.setStrCaption(caption);
                return result(saveHost(host));
            }
        }, callBack);
    }

    /**
     * 升级后保存主机的新版本号（平台记录），并返回结果
     */
    public int modifyDeviceVersionEx(final String hostId, final int devType, final String version, final int ieType,
                                     final String ieVersion, final int wgType, final String wgVersion, final int uiType,
                                     final String uiVersion, MessageCallBackController callBack) {
        return ptTask("modifyDeviceVersion", args("hostId", hostId, "devtype", devType, "version", version,
                "ietype", ieType, "ie_version", ieVersion, "wgtype", wgType, "wg_version", wgVersion,
                "uitype", uiType, "ui_version", uiVersion), callBack);
    }

    /**
     * 云存储账号，主机没有时返回null
     */
    public CloudAccount getHostCloudInfo(String productId) {
        JSONObject content = content(sdk.buss_pt_call("getHostCloudInfo", args("productId", productId)));
        if (content == null) {
            return null;
        }
        return gson.fromJson(content.toString(), CloudAccount.class);
    }

    public int getHostinfo(String productId, MessageCallBackController callBack) {
        return ptTask("getHostInfo", args("productId", productId), callBack);
    }

    public String getIpByHostId(String productId) {
        return sdk.buss_get_ip_by_host_id(productId);
    }

    ///////////////////////////////////////////////// 通道 /////////////////////////////////////////////////

    private List<Channel> loadChannels(String hostId) {
        List<Channel> channels = new ArrayList<Channel>();
        if (hostId == null) {
            return channels;
        }
        try {
            JSONArray array = new JSONArray(sdk.buss_db_get_channels(hostId));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Channel channel = gson.fromJson(o.getString("data"), Channel.class);
                channel.setStrCaption(o.optString("caption", channel.getStrCaption()));
                channels.add(channel);
            }
        } catch (JSONException e) {
            L.e("loadChannels " + e);
        }
        return channels;
    }

    /**
     * 保存主机的通道（替换原有通道）
     */
    public int addChannels(String hostId, Channel[] channels) {
        if (hostId == null || channels == null) {
            return -1;
        }
        String[] ids = new String[channels.length];
        int[] nums = new int[channels.length];
        String[] captions = new String[channels.length];
        String[] datas = new String[channels.length];
        for (int i = 0; i < channels.length; i++) {
            Channel channel = channels[i];
            if (channel == null) {
                return -1;
            }
            ids[i] = channel.getStrId();
            nums[i] = channel.getiNum();
            captions[i] = channel.getStrCaption();
            datas[i] = gson.toJson(channel);
        }
        return sdk.buss_db_set_channels(hostId, ids, nums, captions, datas);
    }

    public Channel getChannelId(String hostId, String channelId) {
        if (hostId == null || channelId == null) {
            return null;
        }
        for (Channel channel : loadChannels(hostId)) {
            if (channelId.equals(channel.getStrId())) {
                return channel;
            }
        }
        return null;
    }

    public int modifyChannelCaption(String channelId, String caption) {
        return sdk.buss_db_modify_channel_caption(channelId, caption);
    }

    ///////////////////////////////////////////////// 收藏夹 /////////////////////////////////////////////////

    /**
     * @param ex false 只取本地主机的通道，true 取所有收藏的通道（平台通道只有id和名称）
     */
    private ArrayList<FavouriteGroup> loadGroups(String groupId, boolean ex) {
        ArrayList<FavouriteGroup> groups = new ArrayList<FavouriteGroup>();
        try {
            JSONArray array = new JSONArray(sdk.buss_db_get_favorite_groups(groupId));
            for (int i = 0; i < array.length(); i++) {
                JSONObject g = array.getJSONObject(i);
                FavouriteGroup group = new FavouriteGroup();
                group.setGroupId(g.getString("id"));
                group.setGroupName(g.getString("name"));
                List<Channel> channels = new ArrayList<Channel>();
                JSONArray chs = g.getJSONArray("channels");
                for (int j = 0; j < chs.length(); j++) {
                    JSONObject ch = chs.getJSONObject(j);
                    Channel channel;
                    if (!ch.isNull("data")) {
                        channel = gson.fromJson(ch.getString("data"), Channel.class);
                        // a rename (remote settings) writes the caption column, as loadChannels reads it
                        channel.setStrCaption(ch.optString("channelCaption", channel.getStrCaption()));
                    } else if (ex) {
                        channel = new Channel();
                        channel.setStrId(ch.getString("channelId"));
                        channel.setStrCaption(ch.optString("caption"));
                    } else {
                        continue;
                    }
                    channels.add(channel);
                }
                group.setChannels(channels);
                group.setChannelCount(channels.size());
                groups.add(group);
            }
        } catch (JSONException e) {
            L.e("loadGroups " + e);
        }
        return groups;
    }

    public ArrayList<FavouriteGroup> getAllFavoriteGroup() {
        return loadGroups(null, false);
    }

    public ArrayList<FavouriteGroup> getAllFavoriteGroupEx() {
        return loadGroups(null, true);
    }

    public FavouriteGroup getFavoriteGroupByGroupId(String groupId) {
        List<FavouriteGroup> groups = loadGroups(groupId, false);
        return groups.isEmpty() ? null : groups.get(0);
    }

    public FavouriteGroup getFavoriteGroupByGroupIdEx(String groupId) {
        List<FavouriteGroup> groups = loadGroups(groupId, true);
        return groups.isEmpty() ? null : groups.get(0);
    }

    /**
     * 新建收藏夹，channelId 不为空时同时加入该通道
     * @return 0 成功，-30 名称已存在，-1 失败
     */
    public int addFavoriteGroup(String groupName, String channelId) {
        return addGroup(groupName, channelId, null);
    }

    /**
     * 新建收藏夹并加入通道
     * @param channels 通道列表 JSON：{"channel_ids":[...], "channel_captions":[...]}，可为空
     */
    public int addFavoriteGroupEx(String groupName, String channels) {
        if (channels == null || "".equals(channels)) {
            return addGroup(groupName, null, null);
        }
        try {
            JSONObject json = new JSONObject(channels);
            JSONArray ids = json.getJSONArray("channel_ids");
            JSONArray captions = json.optJSONArray("channel_captions");
            int ret = addGroup(groupName, ids.length() > 0 ? ids.getString(0) : null,
                    captions != null ? captions.optString(0, null) : null);
            if (ret != 0 || ids.length() < 2) {
                return ret;
            }
            String groupId = null;
            for (FavouriteGroup group : getAllFavoriteGroupEx()) {
                if (groupName.equals(group.getGroupName())) {
                    groupId = group.getGroupId();
                }
            }
            for (int i = 1; i < ids.length() && groupId != null; i++) {
                sdk.buss_db_add_favorite_group_channel(groupId, ids.getString(i), captions != null ? captions.optString(i, null) : null);
            }
            return ret;
        } catch (JSONException e) {
            L.e("addFavoriteGroupEx " + e);
            return -1;
        }
    }

    private int addGroup(String groupName, String channelId, String caption) {
        if (groupName == null || "".equals(groupName.trim())) {
            return -1;
        }
        String groupId = CommonUtil.getUUID();
        int ret = sdk.buss_db_add_favorite_group(groupId, groupName);
        if (ret == 0 && channelId != null && !"".equals(channelId)) {
            ret = sdk.buss_db_add_favorite_group_channel(groupId, channelId, caption);
        }
        return ret;
    }

    public int modifyFavoriteGroup(String groupId, String groupName) {
        return sdk.buss_db_modify_favorite_group(groupId, groupName);
    }

    public int deleteFavoriteGroup(String groupId) {
        return sdk.buss_db_delete_favorite_group(groupId);
    }

    public int addFavoriteGroupChannel(String groupId, String channelId) {
        return sdk.buss_db_add_favorite_group_channel(groupId, channelId, null);
    }

    public int addFavoriteGroupChannelEx(String groupId, String channelId, String caption) {
        return sdk.buss_db_add_favorite_group_channel(groupId, channelId, caption);
    }

    public int deleteFavoriteGroupChannel(String groupId, String channelId) {
        return sdk.buss_db_delete_favorite_group_channel(groupId, channelId);
    }

    ///////////////////////////////////////////////// 录像/抓图文件 /////////////////////////////////////////////////

    /**
     * @param type 0 录像，1 抓图
     * @return 0 成功，-1 失败
     */
    public int addRecordFile(String name, String path, Client_DVR_TIME startTime, Client_DVR_TIME endTime, int size,
                             String channelId, int type, String imagePath) {
        if (path == null || startTime == null || endTime == null) {
            return -1;
        }
        int id = sdk.buss_db_add_record_file(name, path, startTime.client_DVR_TIME_To_String(),
                endTime.client_DVR_TIME_To_String(), size, channelId, type, imagePath);
        return id == -1 ? -1 : 0;
    }

    public ArrayList<RecodeFile> getAllRecordFiles() {
        ArrayList<RecodeFile> files = new ArrayList<RecodeFile>();
        try {
            JSONArray array = new JSONArray(sdk.buss_db_get_record_files());
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                RecodeFile file = new RecodeFile();
                file.setStrId(String.valueOf(o.getInt("id")));
                file.setStrFileName(o.optString("name"));
                file.setStrSavePath(o.optString("path"));
                String[] start = o.optString("startTime").split(" ");
                String[] end = o.optString("endTime").split(" ");
                file.setStrStartDate(start[0]);
                file.setStrStartTime(start.length > 1 ? start[1] : "");
                file.setStrEndDate(end[0]);
                file.setStrEndTime(end.length > 1 ? end[1] : "");
                file.setStrChannelId(o.optString("channelId"));
                file.setiFileType(o.optInt("type"));
                file.setStrImage(o.optString("image"));
                files.add(file);
            }
        } catch (JSONException e) {
            L.e("getAllRecordFiles " + e);
        }
        return files;
    }

    public int deleteRecordFile(int id) {
        return sdk.buss_db_delete_record_file(id);
    }

    public int deleteRecordFileByPath(String path) {
        return sdk.buss_db_delete_record_file_by_path(path);
    }

    ///////////////////////////////////////////////// 平台 /////////////////////////////////////////////////

    /**
     * 登录平台
     * @param loginType 登录类型，20 为人脸平台
     */
    public int ptLogin(final String userName, final String password, final String userMode, final int clientType,
                       final int loginType, final int loginMode, final String sysType, final String userMac,
                       final String computerName, final String ip, final int port, final String dmSn,
                       MessageCallBackController callBack) {
        if (ip == null || "".equals(ip) || port <= 0) {
            L.e("ip or port error");
            return -1;
        }
        return createTask(new Job() {
            @Override
            public String run() {
                String answer = sdk.buss_pt_login(ip, port, args("userName", userName, "password", password,
                        "userMode", userMode, "clientType", clientType, "loginType", loginType, "loginMode", loginMode,
                        "sysType", sysType, "userMac", userMac, "computerName", computerName, "dmSn", dmSn));
                // a platform that does not answer is a failed login
                return answer == null ? result(-1) : answer;
            }
        }, callBack);
    }

    private int ptTask(final String call, final String json, MessageCallBackController callBack) {
        return createTask(new Job() {
            @Override
            public String run() {
                return sdk.buss_pt_call(call, json);
            }
        }, callBack);
    }

    public int ptGetUserInfoByUserId(String currentUserId, String userId, MessageCallBackController callBack) {
        return ptTask("ptGetUserInfoByUserId", args("currentUserId", currentUserId, "userId", userId), callBack);
    }

    public int ptQueryDevTree(String userId, MessageCallBackController callBack) {
        return ptTask("ptQueryDevTree", args("userId", userId), callBack);
    }

    public int ptQueryAreaChannelNum(String userId, MessageCallBackController callBack) {
        return ptTask("ptQueryAreaChannelNum", args("userId", userId), callBack);
    }

    public int ptQueryObjByParentId(String userId, String nodeType, String caption, long time, String path,
                                    MessageCallBackController callBack) {
        return ptTask("ptQueryObjByParentId", args("userId", userId, "nodeType", nodeType, "caption", caption,
                "time", time, "path", path), callBack);
    }

    public int ptGetItemById(String userId, String id, MessageCallBackController callBack) {
        return ptTask("ptGetItemById", args("userId", userId, "id", id), callBack);
    }

    public int ptGetItemByIdEx(String userId, String id, MessageCallBackController callBack) {
        return ptTask("ptGetItemByIdEx", args("userId", userId, "id", id), callBack);
    }

    public int ptGetObjsByAreaId(String userId, String areaId, MessageCallBackController callBack) {
        return ptTask("ptGetObjsByAreaId", args("userId", userId, "areaId", areaId), callBack);
    }

    public int ptGetRecTemplate(String devId, String startTime, String endTime, String userId, int module,
                                MessageCallBackController callBack) {
        return ptTask("ptGetRecTemplate", args("devId", devId, "startTime", startTime, "endTime", endTime,
                "userId", userId, "module", module), callBack);
    }

    /**
     * 录像查询，经指定的智能平台地址
     */
    public int ptGetRecTemplateEx(String devId, String startTime, String endTime, String userId, int module,
                                  String supIp, int supPort, MessageCallBackController callBack) {
        return ptTask("ptGetRecTemplate", args("devId", devId, "startTime", startTime, "endTime", endTime,
                "userId", userId, "module", module, "supIp", supIp, "supPort", supPort), callBack);
    }

    public int ptQueryLogBySourceObj(String userId, String startTime, String endTime, int count, int page,
                                     MessageCallBackController callBack) {
        return ptTask("ptQueryLogBySourceObj", args("userId", userId, "startTime", startTime, "endTime", endTime,
                "count", count, "page", page), callBack);
    }

    /**
     * 查询设备录像文件
     */
    public int ptSdkFindFileEx(final int logonFd, final FileInfo fileInfo, final LogonParaMsInfo msInfo,
                               MessageCallBackController callBack) {
        if (fileInfo == null) {
            return -1;
        }
        return createTask(new Job() {
            @Override
            public String run() {
                JsonObject in = gson.toJsonTree(fileInfo).getAsJsonObject();
                if (msInfo != null) {
                    in.add("msInfo", gson.toJsonTree(msInfo));
                }
                return sdk.buss_sdk_find_file(in.toString());
            }
        }, callBack);
    }

    ///////////////////////////////////////////////// 云服务（报警、版本、反馈） /////////////////////////////////////////////////

    public int getAlarmInfoByHostList(List<Host> hosts, int offset, int count, MessageCallBackController callBack) {
        if (hosts == null) {
            return -1;
        }
        JSONArray ids = new JSONArray();
        for (Host host : hosts) {
            ids.put(host.getStrId());
        }
        return ptTask("getAlarmInfoByHostList", args("hostIds", ids, "offset", offset, "count", count), callBack);
    }

    public int getAlarmInfoByAlarmId(String alarmId, MessageCallBackController callBack) {
        return ptTask("getAlarmInfoByAlarmId", args("id", alarmId), callBack);
    }

    public int signAlarmsAsReaded(String ids, MessageCallBackController callBack) {
        return ptTask("signAlarmsAsReaded", args("ids", ids), callBack);
    }

    public int signAllAlarmsAsReaded(String ids, MessageCallBackController callBack) {
        return ptTask("signAllAlarmsAsReaded", args("ids", ids), callBack);
    }

    public int deleteAlarms(String ids, MessageCallBackController callBack) {
        return ptTask("deleteAlarms", args("ids", ids), callBack);
    }

    public int addFeedback(String text, MessageCallBackController callBack) {
        return ptTask("addFeedback", args("text", text), callBack);
    }

    public int getLastestVersion(int appType, MessageCallBackController callBack) {
        return ptTask("getLastestVersion", args("appType", appType), callBack);
    }

    public int getDownLoadurl(int appType, int urlType, MessageCallBackController callBack) {
        return ptTask("getDownLoadurl", args("appType", appType, "urlType", urlType), callBack);
    }

    public int haveNewVersion(int devType, String version, int ieType, String ieVersion, int wgType, String wgVersion,
                              int uiType, String uiVersion, MessageCallBackController callBack) {
        return ptTask("haveNewVersion", args("devtype", devType, "version", version, "ietype", ieType,
                "ie_version", ieVersion, "wgtype", wgType, "wg_version", wgVersion, "uitype", uiType,
                "ui_version", uiVersion), callBack);
    }

    /**
     * 同步设备账号下的全部设备: 平台给出设备列表, 本地没有的 (按序列号) 作为 P2P 主机存入数据库; 结果 {"ret":0}
     */
    public int getAllDeiviceForSync(final String account, final String password, MessageCallBackController callBack) {
        return createTask(new Job() {
            @Override
            public String run() throws JSONException {
                String answer = sdk.buss_pt_call("getAllDeviceForSync", args("account", account, "password", password));
                JSONObject out = new JSONObject(answer == null ? "{\"ret\":-1}" : answer);
                JSONArray devices = out.optJSONArray("content");
                if (out.optInt("ret", -1) != 0 || devices == null) {
                    return result(out.optInt("ret", -1));
                }
                List<Host> stored = getAllHosts();
                for (int i = 0; i < devices.length(); i++) {
                    JSONObject d = devices.getJSONObject(i);
                    boolean have = false;
                    for (Host h : stored) {
                        have |= d.optString("productId").equals(h.getStrProductId());
                    }
                    if (have) {
                        continue;
                    }
                    Host host = new Host();
                    host.setStrProductId(d.optString("productId"));
                    host.setStrCaption(d.optString("caption"));
                    host.setUsername(d.optString("username"));
                    host.setPassword(d.optString("password"));
                    host.setiChannelCount(d.optInt("channelCount"));
                    host.setiConnType(0);
                    if (saveNewHost(host) != 0) {
                        return result(-1);
                    }
                }
                return result(0);
            }
        }, callBack);
    }

    ///////////////////////////////////////////////// 设备 /////////////////////////////////////////////////

    /**
     * 登录设备（平台资源），成功后以事件 3 通知
     * @return 登录句柄，-1 失败
     */
    public int sdkLogonHostByType(String devId, int type, LogonParaMsInfo info) {
        if (info == null) {
            return -1;
        }
        return sdk.buss_sdk_logon_host(devId, type, gson.toJson(info));
    }

    /**
     * 登录设备（P2P/DDNS 主机），成功后以事件 3 通知
     */
    public int sdkLogonHostByType(String hostId, int type, LogonHostInfo info) {
        if (info == null) {
            return -1;
        }
        return sdk.buss_sdk_logon_host(hostId, type, gson.toJson(info));
    }

    public int sdkLogoffHost(int logonFd) {
        return sdk.buss_sdk_logoff_host(logonFd);
    }

    /**
     * 同步读取设备配置到 param
     */
    public int sdkGetConfig(int logonFd, int channel, int cmd, Object param) {
        String json = sdk.buss_sdk_get_config(logonFd, channel, cmd);
        if (json == null || param == null) {
            return -1;
        }
        try {
            fill(param, new JSONObject(json));
        } catch (JSONException e) {
            return -1;
        }
        return 0;
    }

    /**
     * 读取设备配置，结果 {"ret":0,"content":{...}}
     */
    public int sdkGetConfigEx(final int logonFd, final int channel, final int cmd, Object param,
                              MessageCallBackController callBack) {
        // 请求参数 (如录像计划的类型: 1 设备录像, 2 云存储) 随命令交给设备
        final String in = param == null ? null : gson.toJson(param);
        return createTask(new Job() {
            @Override
            public String run() throws JSONException {
                String json = sdk.buss_sdk_get_config(logonFd, channel, cmd, in);
                JSONObject out = new JSONObject();
                out.put("ret", json == null ? -1 : 0);
                if (json != null) {
                    out.put("content", new JSONObject(json));
                }
                return out.toString();
            }
        }, callBack);
    }

    /**
     * 设置设备配置，结果 {"ret":0}
     */
    public int sdkSetconfigEx(final int logonFd, final int channel, final int cmd, Object param,
                              MessageCallBackController callBack) {
        if (param == null) {
            return -1;
        }
        final String json = gson.toJson(param);
        return createTask(new Job() {
            @Override
            public String run() {
                return result(sdk.buss_sdk_set_config(logonFd, channel, cmd, json));
            }
        }, callBack);
    }

    /**
     * P2P 主机的通道数与通道名
     */
    public int sdkGetChannelConfig(int logonFd, int configIndex, int[] num, int[] valueInt, String[] valueString) {
        String json = sdk.buss_sdk_get_config(logonFd, configIndex, CONFIG_CHANNELS);
        if (json == null || num == null || num.length == 0) {
            return -1;
        }
        try {
            JSONObject o = new JSONObject(json);
            JSONArray names = o.optJSONArray("channels");
            num[0] = names == null ? o.optInt("channel_count", 0) : names.length();
            if (valueInt != null && valueInt.length > 0) {
                valueInt[0] = o.optInt("value", 0);
            }
            for (int i = 0; names != null && valueString != null && i < names.length() && i < valueString.length; i++) {
                valueString[i] = names.optString(i);
            }
        } catch (JSONException e) {
            return -1;
        }
        return 0;
    }

    public int setVideoQualityEx(int logonFd, int channel, int streamType, int reserve, int resolution,
                                 int frameRate, int bitRate, int iFrameInterval) {
        String json = args("streamType", streamType, "resolution", resolution, "frameRate", frameRate,
                "bitRate", bitRate, "iFrameInterval", iFrameInterval);
        return sdk.buss_sdk_set_config(logonFd, channel, CONFIG_VIDEO_QUALITY, json);
    }

    /**
     * 下载报警图片到 path，结果 {"ret":0,"content":{"pic_path":...}}
     */
    public int sdkGetPicture(final String path, final String hostId, final int channel, final int alarmType,
                             final Client_DVR_TIME time, int overTime, MessageCallBackController callBack) {
        if (path == null || time == null) {
            return -1;
        }
        return createTask(new Job() {
            @Override
            public String run() throws JSONException {
                int ret = sdk.buss_sdk_get_picture(path, hostId, channel, alarmType, time.client_DVR_TIME_To_String());
                JSONObject content = new JSONObject();
                content.put("pic_path", path);
                JSONObject out = new JSONObject();
                out.put("ret", ret);
                out.put("content", content);
                return out.toString();
            }
        }, callBack);
    }

    private int intField(Object o, String name) {
        JsonElement e = gson.toJsonTree(o).getAsJsonObject().get(name);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsInt();
    }

    /**
     * 实时预览，开始后以事件 40 通知
     */
    public int sdkRealplayStart(int logonFd, RealPlayInfo info, SurfaceView surface) {
        if (info == null) {
            return -1;
        }
        return sdk.buss_sdk_realplay_start(logonFd, intField(info, "m_iChannel"), intField(info, "m_iStream_type"),
                intField(info, "m_iDecode_type"));
    }

    public int sdkRealplayStop(int playFd) {
        return sdk.buss_sdk_stop_play(playFd);
    }

    public int sdkRealplayOpenSound(int playFd) {
        return sdk.buss_sdk_control(playFd, SDKMacro.PLAYER_OPEN_AUDIO, 0);
    }

    public int sdkRealplayCloseSound(int playFd) {
        return sdk.buss_sdk_control(playFd, SDKMacro.PLAYER_CLOSE_AUDIO, 0);
    }

    public int sdkRealplayCapturePic(int playFd, int type, String path) {
        return sdk.buss_sdk_capture(playFd, path);
    }

    public int sdkStartRecord(int playFd, String path) {
        return sdk.buss_sdk_start_record(playFd, path);
    }

    public int sdkStopRecord(int playFd) {
        return sdk.buss_sdk_stop_record(playFd);
    }

    /**
     * 开始对讲，建立后以事件 17 通知
     */
    public int sdkStartTalk(int logonFd, TalkInfo info, int type, Object userData) {
        if (info == null) {
            return -1;
        }
        return sdk.buss_sdk_start_talk(logonFd);
    }

    public int sdkStopTalk(int talkFd) {
        return sdk.buss_sdk_stop_play(talkFd);
    }

    public int sdkTalkControl(int talkFd, int cmd, int value) {
        return sdk.buss_sdk_control(talkFd, cmd, value);
    }

    public int sdkPTZControlEx2(int playFd, Client_PTZ_Command command, int userLevel) {
        if (command == null) {
            return -1;
        }
        return sdk.buss_sdk_ptz_control(playFd, gson.toJson(command), userLevel);
    }

    /**
     * 远程回放，开始后以事件 41 通知
     */
    public int sdkHardplayStart(int logonFd, HardPlayInfo info, SurfaceView surface) {
        if (info == null) {
            return -1;
        }
        int playFd = sdk.buss_sdk_hardplay_start(logonFd, gson.toJson(info));
        if (playFd != -1 && info.m_iStarttime != null) {
            java.util.Calendar start = CommonUtil.calendarFromString(info.m_iStarttime.client_DVR_TIME_To_String());
            if (start != null) {
                hardplayStart.put(playFd, start.getTimeInMillis());
            }
        }
        return playFd;
    }

    public int sdkHardplayStop(int playFd) {
        hardplayStart.remove(playFd);
        return sdk.buss_sdk_stop_play(playFd);
    }

    /**
     * 回放控制
     * @param value HARD_PLAYER_BY_TIME_PLAY_TIME_EX 时写入当前播放位置：UTC 秒数加本地时区偏移（秒）
     */
    public int sdkHardplayControl(int playFd, int cmd, String inValue, int inLen, int[] value) {
        if (!sdk.buss_sdk_is_playing(playFd)) {
            return -1;
        }
        switch (cmd) {
            case SDKMacro.PLAYER_PLAY:
                return sdk.buss_sdk_play_pause(playFd, false);
            case SDKMacro.PLAYER_PAUSE:
                return sdk.buss_sdk_play_pause(playFd, true);
            case SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX:
                if (value == null || value.length == 0) {
                    return -1;
                }
                Long start = hardplayStart.get(playFd);
                if (start == null) {
                    return -1;
                }
                long position = start + sdk.buss_sdk_play_get_time(playFd);
                value[0] = (int) ((position + java.util.TimeZone.getDefault().getOffset(position)) / 1000);
                return 0;
            case SDKMacro.PLAYER_FAST:
                // inValue: the rate n, 2^n times normal speed (n < 0 slower)
                try {
                    return sdk.buss_sdk_hardplay_speed(playFd, Integer.parseInt(inValue));
                } catch (NumberFormatException e) {
                    return -1;
                }
            default:
                return sdk.buss_sdk_control(playFd, cmd, 0);
        }
    }

    public int sdkHardplayCapturePic(int playFd, int type, String path) {
        return sdk.buss_sdk_capture(playFd, path);
    }

    ///////////////////////////////////////////////// 本地文件播放 /////////////////////////////////////////////////

    /**
     * 打开本地录像文件（打开后暂停，sdkPlayPlay 开始），时长取自本地库中该文件的起止时间
     */
    public int sdkPlayOpenFile(int port, PlayInfo info, String path) {
        int playFd = sdk.buss_sdk_play_open_file(path);
        if (playFd == -1) {
            return -1;
        }
        for (RecodeFile file : getAllRecordFiles()) {
            if (path.equals(file.getStrSavePath())) {
                java.util.Calendar start = CommonUtil.calendarFromString(file.getStrStartDate() + " " + file.getStrStartTime());
                java.util.Calendar end = CommonUtil.calendarFromString(file.getStrEndDate() + " " + file.getStrEndTime());
                if (start != null && end != null) {
                    sdk.buss_sdk_play_set_duration(playFd, end.getTimeInMillis() - start.getTimeInMillis());
                }
                break;
            }
        }
        return playFd;
    }

    public int sdkPlayPlay(int playFd) {
        return sdk.buss_sdk_play_pause(playFd, false);
    }

    public int sdkPlayPause(int playFd) {
        return sdk.buss_sdk_play_pause(playFd, true);
    }

    public int sdkPlayStop(int playFd) {
        return sdk.buss_sdk_play_pause(playFd, true);
    }

    public int sdkPlayCloseFile(int playFd) {
        return sdk.buss_sdk_stop_play(playFd);
    }

    public int sdkPlayOpenAudio(int playFd) {
        return sdk.buss_sdk_control(playFd, SDKMacro.PLAYER_OPEN_AUDIO, 0);
    }

    public int sdkPlayCloseAudio(int playFd) {
        return sdk.buss_sdk_control(playFd, SDKMacro.PLAYER_CLOSE_AUDIO, 0);
    }

    public int sdkPlayStep(int playFd) {
        return sdk.buss_sdk_control(playFd, SDKMacro.PLAYER_STEP, 0);
    }

    public int sdkPlayFastbackward(int playFd) {
        return sdk.buss_sdk_control(playFd, SDKMacro.PLAYER_FAST, -1);
    }

    public int sdkPlayFast(int playFd, int speed) {
        return sdk.buss_sdk_control(playFd, SDKMacro.PLAYER_FAST, speed);
    }

    /** 播放进度（百分比） */
    public int sdkPlayGetPos(int playFd) {
        return sdk.buss_sdk_play_get_pos(playFd);
    }

    public int sdkPlaySetPos(int playFd, int percent) {
        return sdk.buss_sdk_play_set_pos(playFd, percent);
    }

    /** 已播放时间（毫秒） */
    public long sdkPlayGetPlayTime(int playFd) {
        return sdk.buss_sdk_play_get_time(playFd);
    }

    public int sdkPlayCapturePic(int playFd, int type, String path) {
        return sdk.buss_sdk_capture(playFd, path);
    }

    public int sdkMakeQrcodePicture(String text, String path) {
        return sdk.buss_make_qrcode_picture(text, path);
    }

    /**
     * 登记播放窗口，SDK 按 id 取回
     */
    public void setSurfaceView(int id, SurfaceViewEx surfaceViewEx) {
        if (surfaceViewEx == null) {
            surfaces.remove(id);
        } else {
            surfaces.put(id, surfaceViewEx);
        }
    }

    public SurfaceViewEx getSurfaceViewEx(int id) {
        return surfaces.get(id);
    }

    ///////////////////////////////////////////////// 工具 /////////////////////////////////////////////////

    /** 键值对组成 JSON 文本 */
    private static String args(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            L.e("args " + e);
        }
        return o.toString();
    }

    private static String result(int ret) {
        return "{\"ret\":" + ret + "}";
    }

    /** 平台应答中 ret 为 0 时的 content 对象 */
    private static JSONObject content(String answer) {
        if (answer == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(answer);
            return o.optInt("ret", -1) == 0 ? o.optJSONObject("content") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** 按字段名把 JSON 的值写入对象（同名的基本类型和字符串字段） */
    private static void fill(Object target, JSONObject src) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !src.has(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    String n = f.getName();
                    if (t == int.class) {
                        f.setInt(target, src.getInt(n));
                    } else if (t == long.class) {
                        f.setLong(target, src.getLong(n));
                    } else if (t == boolean.class) {
                        f.setBoolean(target, src.getBoolean(n));
                    } else if (t == String.class) {
                        f.set(target, src.getString(n));
                    } else if (t == byte[].class && src.get(n) instanceof JSONArray) {
                        // 设备原样给出的字节 (如 GB2312 编码的名称)
                        JSONArray a = src.getJSONArray(n);
                        byte[] v = new byte[a.length()];
                        for (int i = 0; i < v.length; i++) {
                            v[i] = (byte) a.getInt(i);
                        }
                        f.set(target, v);
                    } else if (t == byte[].class) {
                        f.set(target, src.getString(n).getBytes("UTF-8"));
                    } else if (t == int[].class) {
                        JSONArray a = src.getJSONArray(n);
                        int[] v = new int[a.length()];
                        for (int i = 0; i < v.length; i++) {
                            v[i] = a.getInt(i);
                        }
                        f.set(target, v);
                    }
                } catch (Exception e) {
                    L.e("fill " + f.getName() + " " + e);
                }
            }
        }
    }
}
