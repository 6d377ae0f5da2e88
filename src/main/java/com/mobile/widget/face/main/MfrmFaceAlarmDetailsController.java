/*
 * Shows one face alarm's details and lets the user act on it. The alarm comes from intent extras.
 * When the extras mark it as pushed (ShowWhatAlarm 1 or 2), the payload they carry is shown
 * directly. Otherwise the details are queried from the platform server. onCreateFunc relies on
 * getBundleData having already filled alarm, formPush and the payload fields. Every HTTP call goes
 * through the one NoHttp queue under an integer tag. onSucceed and onFailed branch on that tag,
 * and onFinish hides the progress view that each sender showed. The user actions are: open
 * playback, dispatch the alarm to chosen police hosts, mark it handled, or upload a capture.
 */
package com.mobile.widget.face.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.mobile.common.po.Alarm;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.po.FaceAlarmInfo;
import com.mobile.support.common.po.FaceAlarmInfoData;
import com.mobile.support.common.po.FaceTemp;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.po.Police;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.support.common.util.T;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.face.R;
import com.mobile.widget.face.alarm.MfrmFaceAlarmPlayBackController;
import com.mobile.wiget.util.L;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view's delegate and as the listener for its own HTTP requests, so UI clicks and
 * server responses both arrive here on the same instance.
 */
public class MfrmFaceAlarmDetailsController extends BaseController implements MfrmFaceAlarmDetailsView.MfrmFaceAlarmDetailsViewDelegate,OnResponseListener<String> {
    private MfrmFaceAlarmDetailsView			mfrmFaceAlarmDetailsView;
    /**
     * Source of the alarm id, channel id, time and description used by every request and by the
     * playback and upload intents.
     */
    private Alarm                               alarm;
    /**
     * Request tags; onSucceed and onFailed tell responses apart only by these values, so they must
     * stay distinct.
     */
    private static final int WHAT_ALARM_DETAIL = 12;
    private static final int UPDATE_ALARM_STATE = 13;
    private static final int GET_POLICE_LIST = 14;
    private static final int SEND_THE_POLICE = 15;
    /**
     * Created in onCreateFunc; it is cancelled and stopped in onDestroy.
     */
    private RequestQueue queue;
    private Request<String> request;
    /**
     * A null value means no logged-in platform user; each request sender checks it and shows a
     * not-logged-in toast instead of sending.
     */
    private PTUser ptUser;
    /**
     * True when the extras carry ShowWhatAlarm 1 or 2; onCreateFunc then displays the passed
     * payload instead of querying the server.
     */
    private boolean formPush = false;
    /**
     * Chooses which payload updateView shows: faceAlarmInfo when true, faceTemp when false.
     */
    private boolean isHaveTargetData = false;
    private FaceAlarmInfo faceAlarmInfo = new FaceAlarmInfo();
    private FaceTemp faceTemp = new FaceTemp();
    /**
     * Request code for the capture upload screen, matched again in onActivityResult.
     */
    private final static int ADD_CAUGHT_REQ = 100;
    @Override
    protected void onStart() {
        super.onStart();
        // The watermark overlay is added only when the module's watermark setting is on.
        if(WaterMarkForModuleUtil.getWaterMaker(this)) {
            new WaterMakerUtil(this);
            WaterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    @Override
    protected void getBundleData() {// 上层activity通过bundle传进来的alarm对象
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // Mode 1 is a pushed alarm with target data (FaceAlarmInfo), mode 2 a pushed alarm without
        // it (FaceTemp), and any other value, including a missing key read as 0, means the details
        // must be fetched.
        int highAlarmFrom = extras.getInt("ShowWhatAlarm",0);
        alarm = (Alarm) extras.getSerializable("alarm");
        if (highAlarmFrom ==1){
            formPush = true;
            isHaveTargetData = true;
            faceAlarmInfo = (FaceAlarmInfo) extras.getSerializable("FaceAlarmInfo");
        }else if (highAlarmFrom ==2){
            formPush = true;
            isHaveTargetData = false;
            faceTemp = (FaceTemp) extras.getSerializable("FaceTemp");
        }else{
            formPush = false;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Unlike getBundleData, the new payload goes straight to the existing view and is not
        // stored in the fields, while alarm itself is replaced; mode 0 re-queries the server for
        // the new alarm.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        int highAlarmFrom = extras.getInt("ShowWhatAlarm",0);
        alarm = (Alarm) extras.getSerializable("alarm");
        if (highAlarmFrom ==1){
            formPush = true;
            FaceAlarmInfo faceAlarmInfo1 = (FaceAlarmInfo) extras.getSerializable("FaceAlarmInfo");
            mfrmFaceAlarmDetailsView.updateInfo(faceAlarmInfo1,true);
        }else if (highAlarmFrom ==2){
            formPush = true;
            FaceTemp faceTemp1 = (FaceTemp) extras.getSerializable("FaceTemp");
            mfrmFaceAlarmDetailsView.updateOtherInfo(faceTemp1,false);
        }else{
            formPush = false;
            getAlarmDetail(alarm);
        }

    }

    /**
     * Picks the query endpoint by whether the alarm has an id. Without one, it looks the log up by
     * channel id, time and an event type parsed from the channel caption. That caption must be
     * numeric text, e.g. "5" gives 5, or Integer.valueOf throws. With an id, it queries by id. The
     * reply is handled in onSucceed under WHAT_ALARM_DETAIL.
     */
    private void getAlarmDetail(Alarm alarm) {
        if (ptUser == null) {
            T.showShort(this, R.string.yl_not_login);
            return;
        }
        String id = alarm.getId();

        // Clears the previous content before the spinner appears, so a refresh never shows stale
        // details next to the new ones.
        mfrmFaceAlarmDetailsView.resetState();
        mfrmFaceAlarmDetailsView.showProgressView(true);
        if (id == null || "".equals(id)) {
            request = NoHttp.createStringRequest("http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort()
                    + "/Easy7/rest/log/queryInfoByparam");
            request.add("devId",alarm.getChannelId());
            request.add("time",alarm.getDtTime());
            request.add("eventType", Integer.valueOf(alarm.getChannelCaption()).intValue());
        } else {
            request = NoHttp.createStringRequest("http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort()
                    + "/Easy7/rest/log/queryLogById");
            request.add("id", id);
        }
        queue.add(WHAT_ALARM_DETAIL, request, this);
    }

    @Override
    protected void onCreateFunc(Bundle bundle) {
        // The order matters: the view and its delegate must exist before initData and any request,
        // and ptUser must be loaded before getAlarmDetail checks it.
        setContentView(R.layout.activity_face_alarmdetail_controller);
        mfrmFaceAlarmDetailsView = (MfrmFaceAlarmDetailsView) findViewById(R.id.device_face_alarm_alarmdetail_view);
        mfrmFaceAlarmDetailsView.setDelegate(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 防止横屏播放
        queue = NoHttp.newRequestQueue();
        ptUser = PT_LoginUtils.getUserInfo(this);
        mfrmFaceAlarmDetailsView.initData(alarm);
        if (formPush){ // 从push进入时直接使用传入的数据，不请求接口
            updateView(isHaveTargetData);
        }else{
            getAlarmDetail(alarm);
        }
    }

    /**
     * Shows the payload kept by getBundleData; the flag is passed on so the view knows whether
     * target data is present.
     */
    private void updateView(boolean isHaveTargetData) {
        if (isHaveTargetData){
            mfrmFaceAlarmDetailsView.updateInfo(faceAlarmInfo,isHaveTargetData);
        }else {
            mfrmFaceAlarmDetailsView.updateOtherInfo(faceTemp,isHaveTargetData);
        }
    }

    @Override
    public void MainNotifyFun(int type, int channel, String obj, int atta1, Object atta2) {

    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void setImgBackground(boolean Oriental) { // 横竖屏切换
        // True lets the sensor rotate the screen for landscape viewing; false locks the screen
        // back to portrait.
        mfrmFaceAlarmDetailsView.setImgBackground(Oriental);
        if (Oriental) { // 横屏播放
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else { // 竖屏播放
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClckAlarmRemotePlay() {
        // Playback is opened for the alarm's channel and time only.
        Intent intent = new Intent();
        intent.putExtra("strId", alarm.getChannelId());
        intent.putExtra("time", alarm.getDtTime());
        intent.setClass(this, MfrmFaceAlarmPlayBackController.class);
        startActivity(intent);
    }

    @Override
    public void onClickSendPoliceList() {
        if(this.ptUser == null) {
            T.showShort(this, R.string.yl_not_login);
            return;
        }
        // Asks the server for online hosts of type 6 for the current user. The reply is parsed,
        // split into rows of three and shown as a selection dialog in onSucceed.
        String url = "http://" + this.ptUser.getPtIp() + ":" + this.ptUser.getPtPort() + "/Easy7/rest/videoHostItsHost/queryOnlineHostByUserId";
        Request request= new StringRequest(url);
        request.add("currentUserId",ptUser.getUserId());
        request.add("typeId", 6);
        queue.add(GET_POLICE_LIST,request,this);
        mfrmFaceAlarmDetailsView.showProgressView(true);
    }

    @Override
    public void onClickSendPolice(List<Police> policeList) {
        // An empty or null selection is only logged; no request is sent and no progress is shown.
        if(policeList == null || policeList.size() <= 0) {
            L.e("policeList == null || policeList.size() <= 0");
            return;
        }

        if(this.ptUser == null) {
            T.showShort(this, R.string.yl_not_login);
            return;
        }

        // Joins the selected product ids with commas, e.g. products a, b and c give "a,b,c".
        String productIds = "";
        for(int i = 0; i < policeList.size(); i++) {
            Police police = policeList.get(i);
            if(i == 0) {
                productIds += police.getProductId();
            } else {
                productIds += "," + police.getProductId();
            }
        }

        String url = "http://" + this.ptUser.getPtIp() + ":" + this.ptUser.getPtPort() + "/Easy7/rest/app/disposedAlarm";
        Request request= new StringRequest(url);
        request.add("productIds",productIds);
        // A null date or description is sent as an empty string, so the parameter is still present
        // in the request.
        if (alarm.getDtTime() == null) {
            request.add("date","");
        } else {
            request.add("date",alarm.getDtTime());
        }

        if (alarm.getStrDescription() == null) {
            request.add("description","");
        } else {
            request.add("description",alarm.getStrDescription());
        }

        request.add("objTypeId", alarm.getObjTypeId());
        request.add("status",alarm.getiAlarmStatus());
        request.add("alarmType","40");
        request.add("alarmId",alarm.getId());

        queue.add(SEND_THE_POLICE,request,this);
        mfrmFaceAlarmDetailsView.showProgressView(true);
    }

    /**
     * 修改报警状态
     */
    @Override
    public void onClickUpdateFaceState() {
        // Sends status 2 for this alarm. On success, onSucceed sets the view's state to 2 and also
        // saves 2 as the local deal info.
        if(this.ptUser == null) {
            T.showShort(this, R.string.yl_not_login);
            return;
        }
        String url = "http://" + this.ptUser.getPtIp() + ":" + this.ptUser.getPtPort() + "/Easy7/rest/app/updateIntelligentAlarmStatus";
        Request request= new StringRequest(url);
        request.add("alarmId",alarm.getId());
        request.add("status",2);
        queue.add(UPDATE_ALARM_STATE,request,this);
        mfrmFaceAlarmDetailsView.showProgressView(true);
    }

    @Override
    public void onClickAddCaught(String targetId) {
        if(this.ptUser == null) {
            T.showShort(this, R.string.yl_not_login);
            return;
        }
        // The upload screen receives the alarm id, the chosen target id and the current user id;
        // its result comes back to onActivityResult under ADD_CAUGHT_REQ.
        Intent intent = new Intent(this, MfrmUploadCaptureController.class);
        Bundle bundle = new Bundle();
        bundle.putString("alarmId", alarm.getId());
        bundle.putString("targetId", targetId);
        bundle.putString("currentUserId", ptUser.getUserId());
        intent.putExtras(bundle);
        startActivityForResult(intent, ADD_CAUGHT_REQ);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) { // 配置改变（如横竖屏切换）
        super.onConfigurationChanged(newConfig);

        // Treated as landscape when the orientation equals 11 or is undefined, or when the
        // measured screen width exceeds its height. Below API 20 the window fullscreen flag is
        // used; otherwise the decor view's system UI flag is used. An explicit portrait
        // orientation makes the system UI visible again, and any other case leaves the window as
        // it is.
        if (newConfig.orientation == 11
                || newConfig.orientation == Configuration.ORIENTATION_UNDEFINED
                || ScreenUtils.getScreenWidth(this) > ScreenUtils.getScreenHeight(this)) {// 横屏
            if (Build.VERSION.SDK_INT < 20) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With null data this returns before the request code is checked, so the refresh below
        // needs both a cancelled result and a non-null intent.
        if (data == null) {
            L.e("data == null");
            return;
        }

        if (requestCode == ADD_CAUGHT_REQ && resultCode == RESULT_CANCELED) {
            // Reloads the details from the server after returning from the upload screen.
            getAlarmDetail(alarm);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending request before stopping the queue, so nothing new is dispatched
        // after the activity is gone.
        queue.cancelAll();
        queue.stop();
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        try {
            // Any exception from here on, including a missing key or bad JSON, reaches the catch
            // block. That block shows the same message per tag as onFailed, and for the detail
            // query it also finishes the activity.
            String json = response.get();
            JSONObject jsonObject = new JSONObject(json);
            if (what==WHAT_ALARM_DETAIL){
                // getInt throws when ret is missing, so a reply without ret is handled like a
                // non-zero ret: a failure toast and the screen closes.
                if (jsonObject.getInt("ret")==0){
                    boolean isHavaTargeData = false;
                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                    // An empty content array leaves the view as it was; onFinish still hides the
                    // spinner.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Only element 0 of content decides whether targetData is
                            // present, and only element 0 is converted below.
                            isHavaTargeData = jsonObject1.has("targetData");
                            break;
                        }
                        if (isHavaTargeData){
                            Gson gson = new Gson();
                            FaceAlarmInfo faceAlarmInfo = gson.fromJson(jsonArray.getJSONObject(0).toString(), FaceAlarmInfo.class);
                            PTUser ptUser = PT_LoginUtils.getUserInfo(this);
                            faceAlarmInfo.setBigpath("http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + faceAlarmInfo.getBigpath());
                            faceAlarmInfo.setPath("http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + faceAlarmInfo.getPath());
                            for (FaceAlarmInfoData faceAlarmInfoData : faceAlarmInfo.getTargetData()) {
                                faceAlarmInfoData.setRegistpath("http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + faceAlarmInfoData.getRegistpath());
                            }
                            //由于日期转化出了问题 这里单独处理一下
                            if (faceAlarmInfo.getConstructiondate().endsWith(".0")){
                                // Strips the trailing two characters, e.g. "12:30:45.0" becomes
                                // "12:30:45".
                                String constructiondate = faceAlarmInfo.getConstructiondate();
                                constructiondate = constructiondate.substring(0,constructiondate.length()-2);
                                faceAlarmInfo.setConstructiondate(constructiondate);
                            }

                            mfrmFaceAlarmDetailsView.updateInfo(faceAlarmInfo,isHavaTargeData);
                        }else{
                            Gson gson = new Gson();
                            FaceTemp faceTemp = gson.fromJson(jsonArray.getJSONObject(0).toString(),FaceTemp.class);
                            mfrmFaceAlarmDetailsView.updateOtherInfo(faceTemp,isHavaTargeData);
                        }

                    }

                }else{
                    T.showShort(this, R.string.get_alarm_details_failed);
                    finish();
                }
            }else if (what == GET_POLICE_LIST){
                // has plus optInt means a reply without ret counts as failure instead of throwing.
                if(jsonObject.has("ret") && jsonObject.optInt("ret") == 0) {
                    List<Police> policeList = analysisPoliceListJson(jsonObject);
                    // The parsed list can be null, and changePoliceList then returns null, which
                    // is passed on to the dialog unchanged.
                    mfrmFaceAlarmDetailsView.showSendThePoliceDialog(changePoliceList(policeList));
                } else {
                    T.showShort(this, R.string.yl_alarm_get_police_list_error);
                }
            }else if (what == SEND_THE_POLICE) {
                if(jsonObject.has("ret") && jsonObject.optInt("ret") == 0) {
                    T.showShort(this, R.string.yl_alarm_send_police_success);
                } else {
                    T.showShort(this, R.string.yl_alarm_send_police_failed);
                }
            }else if (what == UPDATE_ALARM_STATE){
                if(jsonObject.has("ret") && jsonObject.optInt("ret") == 0) {
                    mfrmFaceAlarmDetailsView.setAlarmState(2);
                    PT_LoginUtils.saveAlarmDealInfo(this, 2);
                } else {
                    T.showShort(this, R.string.yl_alarm_deal_update_failed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (what==WHAT_ALARM_DETAIL){
                T.showShort(this, R.string.get_alarm_details_failed);
                finish();
            }else if (what == GET_POLICE_LIST){
                T.showShort(this, R.string.yl_alarm_get_police_list_error);
            }else if (what == SEND_THE_POLICE) {
                T.showShort(this, R.string.yl_alarm_send_police_failed);
            }else if (what == UPDATE_ALARM_STATE){
                T.showShort(this, R.string.yl_alarm_deal_update_failed);
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Mirrors the catch branch of onSucceed: the same message per tag, and only a failed
        // detail query closes the screen.
        if (what==WHAT_ALARM_DETAIL){
            T.showShort(this, R.string.get_alarm_details_failed);
            finish();
        }else if (what == GET_POLICE_LIST){
            T.showShort(this, R.string.yl_alarm_get_police_list_error);
        }else if (what == SEND_THE_POLICE) {
            T.showShort(this, R.string.yl_alarm_send_police_failed);
        }else if (what == UPDATE_ALARM_STATE){
            T.showShort(this, R.string.yl_alarm_deal_update_failed);
        }
    }

    @Override
    public void onFinish(int what) {
        // Runs after either success or failure, so the spinner each sender turned on is hidden in
        // both cases.
        mfrmFaceAlarmDetailsView.showProgressView(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击返回键结束此Activity
        // While the view reports full-screen viewing, the first back press only leaves full
        // screen, locks portrait and consumes the event; the next back press goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mfrmFaceAlarmDetailsView.getOpenGroundState()) { // 退出全屏播放
                mfrmFaceAlarmDetailsView.setImgBackground(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 屏锁
                mfrmFaceAlarmDetailsView.setGroundState(false);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns null for a null object, a missing content key or a JSON error; otherwise it returns
     * one Police per array element in server order. Missing fields get optInt's 0 or optString's
     * empty string.
     */
    private List<Police> analysisPoliceListJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }
        try {
            // getJSONArray throws rather than returning null when content is not an array; the
            // catch below turns that into a null result.
            if(jsonObject.has("content")  && jsonObject.getJSONArray("content") != null) {
                List<Police> policeList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("content");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    Police police = new Police();
                    police.setAppType(json.optInt("appType"));
                    police.setCameraNum(json.optInt("cameraNum"));
                    police.setCaption(json.optString("caption"));
                    police.setCode(json.optString("code"));
                    police.setId(json.optString("id"));
                    police.setIp(json.optString("ip"));
                    police.setParentCaption(json.optString("parentCaption"));
                    police.setParentId(json.optString("parentId"));
                    police.setPassword(json.optString("password"));
                    police.setPort(json.optString("port"));
                    police.setProductId(json.optString("productId"));
                    police.setType(json.optString("type"));
                    police.setTypeId(json.optString("typeId"));
                    police.setUsername(json.optString("username"));
                    policeList.add(police);
                }
                return policeList;
            }else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 将列表按每组3个拆分
    private List<List<Police>> changePoliceList(List<Police> originList) {
        // Null or empty input gives null rather than an empty list.
        if(originList == null || originList.size() <= 0) {
            return null;
        }

        List<List<Police>> result = new ArrayList<>();
        // The group count is the size divided by three, rounded up, e.g. 7 items give 3 groups.
        int size = (originList.size() % 3 > 0)?(originList.size()/3 + 1):(originList.size()/3);
        for(int i = 0; i < size; i++) {
            List<Police> policeList = new ArrayList<>();

            // The index checks let the last group be short; with 7 items the groups are [0,1,2],
            // [3,4,5] and [6].
            if(i*3 < originList.size()) {
                policeList.add(originList.get(i*3));
            }

            if(i*3+1 < originList.size()) {
                policeList.add(originList.get(i*3+1));
            }

            if(i*3+2 < originList.size()) {
                policeList.add(originList.get(i*3+2));
            }


            result.add(policeList);
        }
        return result;
    }
}
