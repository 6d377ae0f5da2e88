package com.mobile.widget.easy7.pt.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.po.PT_Device;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayController;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;
import com.mobile.widget.easy7.mainframe.setting.MfrmEditFGChannelController;
import com.mobile.widget.easy7.pt.po.PT_DeviceDetails;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台设备搜索页面: 按名称搜索设备树, 可下钻区域, 选择通道后与设备列表页面一样交给
 * 视频播放、远程回放、收藏夹或人脸跟踪. 完成时以 RESULT_OK 返回, 设备列表页面随之关闭.
 * 每个查询一个任务句柄, -1 表示没有进行中的任务, MessageNotify 按句柄区分.
 */
public class PT_MfrmDeviceSearchController extends BaseController implements PT_MfrmDeviceSearchView.PT_MfrmDeviceSearchViewDelegate {

    // 查询的节点类型, 与设备列表页面相同
    private static final String NODE_TYPE = "100,5,6,7,44,57,313,79,50";
    private static final int TYPE_CHANNEL = 5;
    // 远程回放最多 4 个通道
    private static final int MAX_REMOTEPLAY_CHANNELS = 4;

    private PT_MfrmDeviceSearchView searchView;
    private PTUser user;
    private String from = "";

    private int searchFd = -1;
    private int queryFd = -1;
    private PT_Device queryParent;
    private boolean queryIsBack;
    private int detailsFd = -1;
    // 区域 objId -> 查询其通道的任务
    private Map<String, Integer> areaFds = new HashMap<String, Integer>();
    private int areaReplyCount = 0;
    private int areaCountFinal = 0;
    // 任务 -> 通道详情查询
    private List<Integer> detailFds = new ArrayList<Integer>();
    private int detailReplyCount = 0;

    private List<PT_Device> channelsForWaitPlay = new ArrayList<PT_Device>();
    private List<PT_DeviceDetails> detailsForWaitPlay = new ArrayList<PT_DeviceDetails>();

    @Override
    protected void onStart() {
        super.onStart();
        // 与设备列表页面一样, 平台开启水印时加上水印
        if (WaterMarkForModuleUtil.getWaterMaker(this)) {
            new WaterMakerUtil(this);
            WaterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String from = intent.getStringExtra(PT_MfrmDeviceListController.FROM);
        if (from != null) {
            this.from = from;
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pt_device_search_controller);
        searchView = (PT_MfrmDeviceSearchView) findViewById(R.id.pt_device_search_view);
        searchView.setDelegate(this);
        user = PT_LoginUtils.getUserInfo(this);
        if (PT_MfrmDeviceListController.FROM_FAVORATE.equals(from)) {
            searchView.initFavorateView();
        } else if (PT_MfrmDeviceListController.FROM_REMOTEPLAY.equals(from)) {
            // 回放: 按钮文字与设备列表页面相同
            ((TextView) findViewById(R.id.txt_pt_device_video_play)).setText(R.string.pt_device_list_link_hard_play);
        } else if (PT_MfrmDeviceListController.IS_FROM_FACE_PERSON_TRACK.equals(from)) {
            ((TextView) findViewById(R.id.txt_pt_device_video_play)).setText(R.string.face_track_select);
        }
    }

    @Override
    public void OnClickBack() {
        stopAllTask();
        searchView.closeSoft();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAllTask();
            if (searchView.isCheckOpen()) {
                searchView.cancelLongClick();
                return true;
            }
            if (searchView.onClickBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按名称搜索; 空文字清空列表
     */
    @Override
    public void onTextChange(String strSearch) {
        if (searchFd != -1) {
            BusinessController.getInstance().stopTaskEx(searchFd);
            searchFd = -1;
        }
        if (strSearch == null || "".equals(strSearch.trim()) || user == null) {
            searchView.circleProgressBarView.hideProgressBar();
            searchView.clearList();
            searchView.hideTextOnScreen();
            return;
        }
        // 第三个参数是名称关键字, 路径 "/" 表示在整棵树里找
        searchFd = BusinessController.getInstance().ptQueryObjByParentId(user.getUserId(), NODE_TYPE,
                strSearch.trim(), System.currentTimeMillis(), "/", messageCallBack);
        if (searchFd == -1 || BusinessController.getInstance().startTask(searchFd) != 0) {
            searchFd = -1;
            searchView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
            return;
        }
        searchView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onListItemClick(PT_Device device) {
        if (user == null || device == null) {
            return;
        }
        if (device.getTypeId() == TYPE_CHANNEL) {
            List<PT_Device> devices = new ArrayList<PT_Device>();
            devices.add(device);
            onClickPlay(devices);
        } else if (device.getTypeId() == 56 || device.getTypeId() == 100 || device.getTypeId() == 57) {
            queryChildren(device, false);
        }
    }

    @Override
    public void onBackTo(PT_Device device) {
        if (device == null) {
            return;
        }
        queryChildren(device, true);
    }

    /**
     * 查询一个节点的下一级; isBack 为真时是面包屑回退, 只刷新列表
     */
    private void queryChildren(PT_Device device, boolean isBack) {
        if (queryFd != -1) {
            BusinessController.getInstance().stopTaskEx(queryFd);
            queryFd = -1;
        }
        queryParent = device;
        queryIsBack = isBack;
        queryFd = BusinessController.getInstance().ptQueryObjByParentId(user.getUserId(), NODE_TYPE, "",
                System.currentTimeMillis(), "/" + device.getObjId(), messageCallBack);
        if (queryFd == -1 || BusinessController.getInstance().startTask(queryFd) != 0) {
            queryFd = -1;
            searchView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
            return;
        }
        searchView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onClickPlay(List<PT_Device> devices) {
        if (user == null || devices == null || devices.size() < 1) {
            return;
        }
        List<PT_Device> areas = new ArrayList<PT_Device>();
        channelsForWaitPlay = new ArrayList<PT_Device>();
        for (PT_Device device : devices) {
            if (device.getTypeId() == TYPE_CHANNEL) {
                channelsForWaitPlay.add(device);
            } else {
                areas.add(device);
            }
        }
        if (areas.size() == 0) {
            onChannelsReady();
            return;
        }
        // 区域先查出其通道
        stopAreaTasks();
        areaCountFinal = areas.size();
        for (PT_Device area : areas) {
            int fd = BusinessController.getInstance().ptGetObjsByAreaId(user.getUserId(), area.getObjId(), messageCallBack);
            if (fd == -1 || BusinessController.getInstance().startTask(fd) != 0) {
                areaCountFinal--;
                continue;
            }
            areaFds.put(area.getObjId(), fd);
        }
        if (areaCountFinal <= 0) {
            onChannelsReady();
            return;
        }
        searchView.circleProgressBarView.showProgressBar();
    }

    private boolean isWaitingToPlay(PT_Device channel) {
        for (PT_Device device : channelsForWaitPlay) {
            if (device.getObjId() != null && device.getObjId().equals(channel.getObjId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通道已收齐: 按来源交出通道, 或先查详情再交给视频/回放
     */
    private void onChannelsReady() {
        if (channelsForWaitPlay.size() < 1) {
            T.showShort(this, R.string.device_channel_delete_select);
            return;
        }
        if (PT_MfrmDeviceListController.FROM_FAVORATE.equals(from)) {
            MfrmEditFGChannelController.setDevices(channelsForWaitPlay);
            finishWithResult(null);
            return;
        }
        if (PT_MfrmDeviceListController.IS_FROM_YL_FG_CHANNEL.equals(from)
                || PT_MfrmDeviceListController.IS_FROM_FACE_PERSON_TRACK.equals(from)) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("pt_device_list", (Serializable) new ArrayList<PT_Device>(channelsForWaitPlay));
            data.putExtras(bundle);
            finishWithResult(data);
            return;
        }
        if (PT_MfrmDeviceListController.FROM_VIDEOPLAY.equals(from)) {
            MfrmVideoPlayController.getInstance().setPtDeviceList(4, channelsForWaitPlay);
            finishWithResult(null);
            return;
        }
        if (PT_MfrmDeviceListController.FROM_REMOTEPLAY.equals(from) && channelsForWaitPlay.size() > MAX_REMOTEPLAY_CHANNELS) {
            channelsForWaitPlay = new ArrayList<PT_Device>(channelsForWaitPlay.subList(0, MAX_REMOTEPLAY_CHANNELS));
        }
        getAllDetails();
    }

    private void getAllDetails() {
        stopDetailTasks();
        detailsForWaitPlay.clear();
        for (PT_Device device : channelsForWaitPlay) {
            String objId = device.getObjId();
            if (objId == null || "".equals(objId)) {
                objId = device.getId();
            }
            int fd = BusinessController.getInstance().ptGetItemByIdEx(user.getUserId(), objId, messageCallBack);
            if (fd == -1 || BusinessController.getInstance().startTask(fd) != 0) {
                continue;
            }
            detailFds.add(fd);
        }
        if (detailFds.size() == 0) {
            T.showShort(this, R.string.device_remoteplay_query_failed);
            return;
        }
        detailReplyCount = 0;
        searchView.circleProgressBarView.showProgressBar();
    }

    private void onDetailsReady() {
        if (detailsForWaitPlay.size() == 0) {
            T.showShort(this, R.string.platform_no_id_channle);
            return;
        }
        if (PT_MfrmDeviceListController.FROM_REMOTEPLAY.equals(from)) {
            MfrmRemotePlayController.getInstance().setDevices(detailsForWaitPlay);
        } else {
            MfrmVideoPlayController.getInstance().setPTDeviceInfoFromPTDeviceListUI(4, detailsForWaitPlay);
        }
        finishWithResult(null);
    }

    private void finishWithResult(Intent data) {
        searchView.closeSoft();
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 设备树应答: content 为节点数组; 只有一个节点且带 "items" 时取其下一级
     */
    private List<PT_Device> parseNodes(JSONObject jsonObject) throws Exception {
        JSONArray content = jsonObject.getJSONArray("content");
        if (content.length() == 1 && content.getJSONObject(0).has("items")) {
            return PT_DeviceFormatUtils.formatListFromJsonArray(content.getJSONObject(0).getJSONArray("items"));
        }
        return PT_DeviceFormatUtils.formatListFromJsonArray(content);
    }

    @Override
    public void MessageNotify(int fd, String buf, int bufSize, int type) {
        try {
            if (fd == -1) {
                return;
            }
            if (fd == searchFd) {
                searchFd = -1;
                searchView.circleProgressBarView.hideProgressBar();
                JSONObject jsonObject = parseReply(buf);
                if (jsonObject == null) {
                    searchView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
                    return;
                }
                List<PT_Device> devices = parseNodes(jsonObject);
                searchView.updataDatas(devices);
                if (devices.size() == 0) {
                    searchView.setTextOnScreen(getString(R.string.pt_device_search_null));
                } else {
                    searchView.hideTextOnScreen();
                }
            } else if (fd == queryFd) {
                queryFd = -1;
                searchView.circleProgressBarView.hideProgressBar();
                JSONObject jsonObject = parseReply(buf);
                if (jsonObject == null) {
                    searchView.setTextOnScreen(getString(R.string.device_remoteplay_query_failed));
                    return;
                }
                List<PT_Device> devices = parseNodes(jsonObject);
                if (queryIsBack) {
                    searchView.updateList(devices);
                } else {
                    searchView.addListData(queryParent, devices);
                }
                if (devices.size() == 0) {
                    searchView.setTextOnScreen(getString(R.string.pt_device_search_null));
                } else {
                    searchView.hideTextOnScreen();
                }
            } else if (areaFds.containsValue(fd)) {
                areaFds.values().remove(fd);
                areaReplyCount++;
                try {
                    JSONObject jsonObject = parseReply(buf);
                    if (jsonObject != null) {
                        // 搜索结果里区域和它的通道可能同时勾选: 同一通道只交出一次
                        for (PT_Device channel : PT_DeviceFormatUtils.sortListByName(
                                PT_DeviceFormatUtils.formatListFromJsonArray(jsonObject.getJSONArray("content")))) {
                            if (!isWaitingToPlay(channel)) {
                                channelsForWaitPlay.add(channel);
                            }
                        }
                    }
                } catch (Exception e) {
                    L.e("MessageNotify>>>Exception:" + e.getMessage());
                }
                if (areaReplyCount >= areaCountFinal) {
                    areaReplyCount = 0;
                    areaCountFinal = 0;
                    areaFds.clear();
                    searchView.circleProgressBarView.hideProgressBar();
                    onChannelsReady();
                }
            } else if (detailFds.contains(fd)) {
                detailFds.remove(Integer.valueOf(fd));
                detailReplyCount++;
                try {
                    JSONObject jsonObject = parseReply(buf);
                    if (jsonObject != null) {
                        detailsForWaitPlay.add(PT_DeviceDetailsFormatUtils.formatDetailsFromJson(jsonObject.getJSONObject("content")));
                    }
                } catch (Exception e) {
                    L.e("MessageNotify>>>Exception:" + e.getMessage());
                }
                if (detailFds.size() == 0) {
                    searchView.circleProgressBarView.hideProgressBar();
                    onDetailsReady();
                }
            }
        } catch (Exception e) {
            L.e("MessageNotify>>>Exception:" + e.getMessage());
        }
    }

    /**
     * 返回 ret 为 0 的应答, 否则 null
     */
    private JSONObject parseReply(String buf) throws Exception {
        if (buf == null || "".equals(buf)) {
            L.e("buf == null || buf.equals('')");
            return null;
        }
        JSONObject jsonObject = new JSONObject(buf);
        if (!jsonObject.has("ret") || jsonObject.getInt("ret") != 0) {
            return null;
        }
        return jsonObject;
    }

    private void stopAreaTasks() {
        for (int fd : areaFds.values()) {
            BusinessController.getInstance().stopTaskEx(fd);
        }
        areaFds.clear();
        areaReplyCount = 0;
    }

    private void stopDetailTasks() {
        for (int fd : detailFds) {
            BusinessController.getInstance().stopTaskEx(fd);
        }
        detailFds.clear();
        detailReplyCount = 0;
    }

    private void stopAllTask() {
        if (searchFd != -1) {
            BusinessController.getInstance().stopTaskEx(searchFd);
            searchFd = -1;
        }
        if (queryFd != -1) {
            BusinessController.getInstance().stopTaskEx(queryFd);
            queryFd = -1;
        }
        stopAreaTasks();
        stopDetailTasks();
        searchView.circleProgressBarView.hideProgressBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAllTask();
    }
}
