/*
 * Lets the user pick a device by walking an area tree fetched over HTTP, then returns the choice
 * to the caller as a serializable list under "Devices" with result code 2001. A root request (what
 * 0) must yield exactly one node, and that node's children are then fetched (what 1). Each child
 * list is filtered to type ids 100 and 20015, cached by the parent's objId and handed to
 * MfrmCrossSelectView, which calls back through the delegate methods to drill down, go back or
 * select. Choosing a leaf of type 20015, picking a list, or a result relayed from the search
 * screen finishes the activity. Separately, a Timer posts to the main-thread handler every ten
 * seconds, and the handler restarts a device-tree query task through BusinessController; onDestroy
 * tears down the requests, the timer, pending messages and that task.
 */
package com.mobile.widget.face.persontrack.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.PT_DeviceTypeFilterUtils;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.PT_SystemConfigUtils;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.widget.face.R;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MfrmCrossSelectController extends BaseController implements MfrmCrossSelectView.YL_MfrmCrossSelectDelegate, OnResponseListener<String> {

    /**
     * Created in onCreateFunc on the main thread; MyTask posts to it from the timer thread, so
     * initOfflineData runs on the main thread.
     */
    private Handler handler;
    private RequestQueue queue;
    private PTUser user;
    private Timer timer;
    private TimerTask timerTask;

    private MfrmCrossSelectView mfrmDeviceListView;

    /**
     * Handle of the running device-tree query task; -1 means none, and every path that stops the
     * task resets it to -1.
     */
    private int offlineFd = -1;

    private final int WHAT_MSG_REFRESH_ONLINE_COUNT = 11;
    /**
     * Period between timer ticks; the first tick fires after 1000 ms, so ticks land at about 1 s,
     * 11 s and 21 s after each onResume.
     */
    private final int TIMER_DELAY_MILLINSECONDS = 10000;

    /**
     * Sent as the type parameter in both area requests; the same number marks a selectable leaf in
     * onListItemClick and is one of the two types kept from response 1.
     */
    private final String NODE_TYPE = "20015";

    /**按区域保存过滤列表结果*/
    private Map<String, List<FaceArea>> map;

    /**
     * Shared cancel sign for every request, so onDestroy can cancel all pending ones with a single
     * call.
     */
    private Object cancelObject = new Object();

    /**
     * Last filtered child list from response 1; initDeviceList reads it to rebuild a level instead
     * of starting from the root.
     */
    private  List<FaceArea> crossAreaList = new ArrayList<>();

    @Override
    protected void onStart() {
        super.onStart();
        WaterMakerUtil waterMakerUtil = new WaterMakerUtil(this);
        WaterMakerUtil.addWaterMarkView(this, 12);
    }

    @Override
    protected void getBundleData(){
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crossselect_controller);

        mfrmDeviceListView = findViewById(R.id.pt_device_listview);
        // The delegate must be set before initDeviceList, which can call view methods and
        // onListItemClick straight away.
        mfrmDeviceListView.setDelegate(this);
        // May be null; initRootNodeData, onListItemClick and initOfflineData then return without
        // doing anything.
        user = PT_LoginUtils.getUserInfo(this);
        map = new HashMap<String, List<FaceArea>>();

        //初始化http请求队列
        queue = NoHttp.newRequestQueue();
        // handler is assigned only after this call; it is first needed when the timer starts in
        // onResume, which runs after this method.
        initDeviceList();

        handler = new MyHandler();
    }

    private boolean getDeviceListIncognito() {
        // 隐秘模式
       return	PT_SystemConfigUtils.getIncognito(this);
    }

    private void initDeviceList() {

        // With incognito off and a non-empty cached list, every item except the last is added to
        // the view and the last is opened as if clicked. For cached areas A, B and C, the view
        // gets A and B, while C triggers a fetch or a selection. Otherwise the tree loads from the
        // root.
        if (!getDeviceListIncognito() && crossAreaList != null && crossAreaList.size() > 0) {

            int size = crossAreaList.size();

            for (int i = 0; i < size - 1; i++) {
                mfrmDeviceListView.addItem(crossAreaList.get(i));
            }

            onListItemClick(crossAreaList.get(crossAreaList.size() - 1));
        } else {
            initRootNodeData();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // initTimer cancels any earlier timer, so resuming again does not leave two timers
        // ticking.
        initTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all requests tagged with cancelObject before stopping the queue.
        queue.cancelBySign(cancelObject);
        queue.stop();
        stopTimer();
        // Pending messages are removed after the timer stops, so a tick already queued cannot
        // start a new query task; the task is then stopped and its handle cleared.
        handler.removeMessages(WHAT_MSG_REFRESH_ONLINE_COUNT);
        if (offlineFd != -1) {
            BusinessController.getInstance().stopTaskEx(offlineFd);
            offlineFd = -1;
        }
    }
    
    private void initTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = null;
        timerTask = null;
        timer = new Timer();
        timerTask = new MyTask();
        timer.schedule(timerTask, 1000, TIMER_DELAY_MILLINSECONDS);
    }

    private void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = null;
        timerTask = null;
    }

    /**
     * Stops any earlier task before creating a new one for the user with messageCallBack, and
     * starts it only if creation did not return -1. A non-zero startTask result returns early but
     * leaves offlineFd set, so onDestroy still stops that task.
     */
    private void initOfflineData() {

        if (user == null) {
            return;
        }

        //得先停止设备树的查询任务
        if (offlineFd != -1) {
            BusinessController.getInstance().stopTaskEx(offlineFd);
            offlineFd = -1;
        }

        offlineFd = BusinessController.getInstance().ptQueryDevTree(user.getUserId(), messageCallBack);
        if (offlineFd == -1) {
            return;
        }

        int result = BusinessController.getInstance().startTask(offlineFd);
        if (result != 0) {
            return;
        }
    }

    private void initRootNodeData() {

        if (user == null) {
            return;
        }

        // An empty parentId asks for the top level. The request is queued with what 0, so
        // onSucceed parses the reply as an array; the fixed rootId and the timestamp t are sent
        // as-is with both requests.
        Request<String> request = NoHttp.createStringRequest("http://" + user.getPtIp() + ":" + user.getPtPort() + "/Easy7/rest/obj/getAreaObj");
        request.add("currentUserId", user.getUserId());
        request.add("type", NODE_TYPE);
        request.add("areaType", "");
        request.add("rootId", "25387a42-d3d1-478e-9df2-fe40cfa8aca5");
        request.add("t", System.currentTimeMillis());
        request.add("parentId", "");
        request.setCancelSign(cancelObject);
        queue.add(0, request, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        // Back is handled in three steps: close the open check panel, then let the view step back,
        // then finish. Only the first two consume the key; after finish the event still goes on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mfrmDeviceListView.isCheckOpen()) {

                mfrmDeviceListView.setViewCheckOpenShow(false);
                result = true;
                return result;
            }

            result = mfrmDeviceListView.onClickBack();
            if (result) {
                return result;
            }
            onClickBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onBackTo(FaceArea faceArea) {

        // map is keyed by the parent's objId from response 1, so a level seen before is redrawn
        // from the cache without a request.
        List<FaceArea> currentDevice = map.get(faceArea.getObjId());

        if (currentDevice == null) {

            // On a cache miss the view steps back and the area is reloaded through
            // onListItemClick, which queries children by getId rather than getObjId.
            mfrmDeviceListView.onClickItemBack();
            onListItemClick(faceArea);


        } else {
            mfrmDeviceListView.updateList(currentDevice);
            mfrmDeviceListView.hideTextOnScreen();
        }
    }

    @Override
    public void onClickSelect(List<FaceArea> devices) {
        selectFinish(devices);
    }

    @Override
    public void onClickCrossInput() {
        // Opens the search screen with an empty bundle; its result comes back in onActivityResult
        // under request code 2001.
        Intent intent = new Intent(MfrmCrossSelectController.this, MfrmCrossSearchController.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivityForResult(intent, 2001);
    }
    /**
     * Reuses the launching intent to return the list; the Serializable cast needs a serializable
     * list implementation, such as the ArrayList built in onListItemClick.
     */
    private void selectFinish(List<FaceArea> devices) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Devices", (Serializable) devices);
        intent.putExtras(bundle);
        setResult(2001, intent);
        finish();
    }

    @Override
    public void onListItemClick(FaceArea faceArea) {

        if (user == null) {
            return;
        }

        // Nodes that PT_DeviceTypeFilterUtils reports as organisation nodes are expanded by
        // requesting their children. Among other types, only 20015 ends the screen with a one-item
        // selection; the rest are ignored.
        boolean canOpenNext = PT_DeviceTypeFilterUtils.isOrgnazationNodes(faceArea.getTypeId());

        if (canOpenNext) {

            getCrossDate(faceArea.getId());

        } else {

            if (faceArea.getTypeId() == 20015) {
                List<FaceArea> devices = new ArrayList<>();
                devices.add(faceArea);
                selectFinish(devices);
            }

        }

    }

    @Override
    public void MainNotifyFun(int iFuncNo, int lParam, String strParam, int iMsgType, Object obj) {

    }

    @Override
    public void MessageNotify(int iMsgID, String strMsg, int iRet, int iCompleted) {
    }

    @Override
    public void onStart(int what) {
        // NoHttp callback for a request starting, separate from the lifecycle onStart(); it shows
        // the spinner that onFinish hides.
        mfrmDeviceListView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {

        // what 0 is the root request; what 1 is a child request from getCrossDate.
        switch (what) {
            case 0:

                try {

                    if (!response.isSucceed()) {
                        mfrmDeviceListView.setTextOnScreen(getResources().getString(R.string.face_person_track_no_device_list));
                        return;
                    }

                    // The root reply must be a JSON array; any parse or cast error falls to the
                    // catch and shows the empty-list text.
                    JSONArray jsonArray = new JSONArray(response.get().toString());
                    if (jsonArray.length() < 1) {
                        L.e("jsonArray == null");
                        mfrmDeviceListView.setTextOnScreen(getResources().getString(R.string.face_person_track_no_device_list));
                        return;
                    }

                    List<FaceArea> devices = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        FaceArea faceArea = new FaceArea();
                        faceArea.setId(jsonObject.optString("id"));
                        faceArea.setParentId(jsonObject.optString("parentId"));
                        faceArea.setDomainId(jsonObject.optString("domainId"));
                        faceArea.setGaysId(jsonObject.optString("gaysId"));
                        faceArea.setDeptId(jsonObject.optString("deptId"));
                        faceArea.setCameraType(jsonObject.optString("cameraType"));
                        faceArea.setTypeId(jsonObject.optInt("typeId"));
                        faceArea.setCaption(jsonObject.optString("caption"));
                        faceArea.setObjId(jsonObject.optString("objId"));
                        devices.add(faceArea);
                    }

                    // Only a single root node is accepted, and its children are fetched by objId.
                    // Zero nodes are handled above; two or more also show the empty-list text.
                    if (devices.size() == 1) {
                        getCrossDate(devices.get(0).getObjId());

                    } else {
                        mfrmDeviceListView.setTextOnScreen(getResources().getString(R.string.face_person_track_no_device_list));
                    }


                } catch (Exception e) {
                    mfrmDeviceListView.setTextOnScreen(getResources().getString(R.string.face_person_track_no_device_list));
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    if (!response.isSucceed()) {
                        mfrmDeviceListView.setTextOnScreen(getResources().getString(R.string.face_person_track_no_device_list));
                        return;
                    }

                    // The child reply is one object describing the parent plus an "items" array;
                    // getJSONArray throws if "items" is absent, and the catch turns that into the
                    // empty-list text.
                    JSONObject jsonObjectAllItem = new JSONObject(response.get().toString());
                    if (jsonObjectAllItem.length() < 1) {
                        L.e("jsonArray == null");
                        mfrmDeviceListView.setTextOnScreen(getResources().getString(R.string.face_person_track_no_device_list));
                        return;
                    }
                    FaceArea faceAllArea = new FaceArea();
                    faceAllArea.setId(jsonObjectAllItem.optString("id"));
                    faceAllArea.setParentId(jsonObjectAllItem.optString("parentId"));
                    faceAllArea.setDomainId(jsonObjectAllItem.optString("domainId"));
                    faceAllArea.setGaysId(jsonObjectAllItem.optString("gaysId"));
                    faceAllArea.setDeptId(jsonObjectAllItem.optString("deptId"));
                    faceAllArea.setCameraType(jsonObjectAllItem.optString("cameraType"));
                    faceAllArea.setTypeId(jsonObjectAllItem.optInt("typeId"));
                    faceAllArea.setCaption(jsonObjectAllItem.optString("caption"));
                    faceAllArea.setObjId(jsonObjectAllItem.optString("objId"));

                    List<FaceArea> faceAreaList = new ArrayList<>();
                    JSONArray jsonArray = jsonObjectAllItem.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FaceArea faceArea = new FaceArea();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        faceArea.setId(jsonObject.optString("id"));
                        faceArea.setParentId(jsonObject.optString("parentId"));
                        faceArea.setDomainId(jsonObject.optString("domainId"));
                        faceArea.setGaysId(jsonObject.optString("gaysId"));
                        faceArea.setDeptId(jsonObject.optString("deptId"));
                        faceArea.setCameraType(jsonObject.optString("cameraType"));
                        int typeId = jsonObject.optInt("typeId");
                        // Only items of type 100 or 20015 are kept, and only these get their type,
                        // caption and objId filled in. For example, items with types 100, 5 and
                        // 20015 yield a two-item list.
                        if (typeId == 100 || typeId == 20015) {
                            faceArea.setTypeId(jsonObject.optInt("typeId"));
                            faceArea.setCaption(jsonObject.optString("caption"));
                            faceArea.setObjId(jsonObject.optString("objId"));
                            faceAreaList.add(faceArea);
                        }
                    }
                    // Cached even when empty, so onBackTo later shows the empty level without a
                    // new request.
                    map.put(faceAllArea.getObjId(),faceAreaList);
                    if(faceAreaList.size() == 0) {
                        mfrmDeviceListView.setTextOnScreen(getString(R.string.pt_device_search_null));
                    } else {
                        mfrmDeviceListView.hideTextOnScreen();
                    }
                    crossAreaList = faceAreaList;
                    mfrmDeviceListView.initListData(faceAllArea,faceAreaList);

                } catch (Exception e) {
                    mfrmDeviceListView.setTextOnScreen(getResources().getString(R.string.face_person_track_no_device_list));
                    e.printStackTrace();
                }
                break;

        }

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failure for either what ends in the same empty-list text; onFinish still hides the
        // spinner afterwards.
        mfrmDeviceListView.setTextOnScreen(getResources().getString(R.string.face_person_track_no_device_list));
    }

    @Override
    public void onFinish(int what) {
        mfrmDeviceListView.circleProgressBarView.hideProgressBar();
    }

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

    /**
     * 掉线区域（上下线统计）定时任务
     */
    private class MyTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message; the query itself runs in
            // MyHandler on the main thread.
            handler.sendEmptyMessage(WHAT_MSG_REFRESH_ONLINE_COUNT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Relays the search screen's selection, re-wrapping its "Devices" list into this
        // activity's result with the same code 2001.
        if (requestCode == 2001 && resultCode == 2001) {

            List<FaceArea> devices = (List<FaceArea>) data.getSerializableExtra("Devices");
            Intent mIntent = getIntent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("Devices", (Serializable) devices);
            mIntent.putExtras(mBundle);
            setResult(2001, mIntent);
            finish();
        }
    }

    /**
     * 获取卡口区域数据
     * @param rootId  父区域id
     */
    private void getCrossDate(String rootId) {

        // Same endpoint and parameters as the root request except parentId, which names the area
        // whose children are listed; sent with what 1. Requires a non-null user, and both callers
        // reach it only after user has been checked.
        Request<String> request = NoHttp.createStringRequest("http://" + user.getPtIp() + ":" + user.getPtPort() + "/Easy7/rest/obj/getAreaObj");
        request.add("currentUserId", user.getUserId());
        request.add("type", NODE_TYPE);
        request.add("areaType", "");
        request.add("rootId", "25387a42-d3d1-478e-9df2-fe40cfa8aca5");
        request.add("t", System.currentTimeMillis());
        request.add("parentId", rootId);
        request.setCancelSign(cancelObject);
        queue.add(1, request, this);

    }
}
