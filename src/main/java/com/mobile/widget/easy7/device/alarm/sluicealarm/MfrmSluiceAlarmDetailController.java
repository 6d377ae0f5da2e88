/*
 * Shows the detail of one barrier-gate pass record, fetched from the platform server by the record
 * id of the Alarm received in the intent. onCreateFunc sets up the view, a NoHttp request queue
 * and the logged-in user, then requests the detail; onNewIntent repeats the request for a new
 * alarm. The response callbacks show and hide a progress circle, parse the JSON into SluiceAlarm
 * objects and show the first one, or show a failure message and close the screen. The view's
 * delegate callbacks close the screen or open playback for the alarm's channel. The queue is
 * cancelled and stopped in onDestroy.
 */
package com.mobile.widget.easy7.device.alarm.sluicealarm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mobile.common.po.Alarm;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.router.TRouter;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.T;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 道闸记录详情界面
 */

public class MfrmSluiceAlarmDetailController extends BaseController implements MfrmSluiceAlarmDetailView.MfrmSluiceAlarmDetailViewDelegate, OnResponseListener<String> {
    private MfrmSluiceAlarmDetailView mfrmSluiceAlarmDetailView;
    /**
     * Request code passed to the queue and returned as what in every callback, so responses for
     * this request can be recognised.
     */
    private static final int SLUICE_ALARM_DETAIL_URL = 10;
    private Alarm alarm;
    private int detailsFd = -1;
    private Request<String> request;
    private RequestQueue queue;
    private PTUser user;

    @Override
    public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3,
                                 Object arg4) {

    }

    @Override
    public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Adds a watermark overlay only when the module setting asks for one.
        boolean needWaterMaker = WaterMarkForModuleUtil.getWaterMaker(MfrmSluiceAlarmDetailController.this);
        if (needWaterMaker) {
            new WaterMakerUtil(MfrmSluiceAlarmDetailController.this);
            WaterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            L.e("intent == null");
            return;
        }
        // Left null when there are no extras, and getAlarmDetailInfo then logs and does nothing.
        alarm = (Alarm) bundle.getSerializable("alarm");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        alarm = (Alarm) intent.getSerializableExtra("alarm");
        getAlarmDetailInfo(alarm);
    }

    /**
     * 请求道闸报警详情
     *
     * @param alarm
     */

    private void getAlarmDetailInfo(Alarm alarm) {
        // Needs the user loaded in onCreateFunc for the server address; without it a not-logged-in
        // hint is shown.
        if (user == null) {
            T.showShort(MfrmSluiceAlarmDetailController.this, R.string.yl_not_login);
            return;
        }
        if (alarm == null) {
            L.e("alarm == null");
            return;
        }
        String id = alarm.getId();
        String url = "http://" + user.getPtIp() + ":" + user.getPtPort() + "/Easy7/rest/jsBrake/queryPassRecordDetail";
        request = NoHttp.createStringRequest(url);
        request.add("recordId", id);
        queue.add(SLUICE_ALARM_DETAIL_URL, request, this);
    }

    @Override
    protected void onCreateFunc(Bundle arg0) {
        setContentView(R.layout.activity_sluice_alarmdetail_controller);
        mfrmSluiceAlarmDetailView = (MfrmSluiceAlarmDetailView) findViewById(R.id.mfrmSluiceAlarmDetailView);
        mfrmSluiceAlarmDetailView.setDelegate(this);
        // Queue with three worker threads, created before the first request, since
        // getAlarmDetailInfo below adds to it.
        queue = NoHttp.newRequestQueue(3);
        user = PT_LoginUtils.getUserInfo(this);
        getAlarmDetailInfo(alarm);
    }


    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickAlarmPlay() {

        // Playback needs a channel id; without one a hint is shown and nothing is opened.
        if (TextUtils.isEmpty(alarm.getChannelId())) {
            T.showShort(this, R.string.face_nvr_alarm_no_remote_play);
            return;
        }
        Intent intent = TRouter.getIntent(this, "facealarm_playback");
        intent.putExtra("strId", alarm.getChannelId());
        intent.putExtra("time", alarm.getDtTime());
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onStart(int what) {
        // Shown when the request starts and hidden in onFinish, which runs after success or
        // failure.
        mfrmSluiceAlarmDetailView.sluiceAlarmCircle.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        String json;
        JSONObject jsonObject;
        try {
            json = response.get();
            jsonObject = new JSONObject(json);
            if (what == SLUICE_ALARM_DETAIL_URL) {
                // A ret of 0 means success; only the first parsed record is shown, and an empty
                // list leaves the view unchanged.
                if (jsonObject.optInt("ret") == 0) {
                    List<SluiceAlarm> data = analyzeSluiceAlarmDetailsInfo(jsonObject);
                    if (data != null && data.size() > 0)
                        mfrmSluiceAlarmDetailView.initData(data.get(0));
                } else {
                    T.showShort(MfrmSluiceAlarmDetailController.this, R.string.get_alarm_details_failed);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (what == SLUICE_ALARM_DETAIL_URL) {
                T.showShort(MfrmSluiceAlarmDetailController.this, R.string.get_alarm_details_failed);
                finish();
            }
        }

    }

    private List<SluiceAlarm> analyzeSluiceAlarmDetailsInfo(JSONObject jsonObject) {
        List<SluiceAlarm> liset = new ArrayList<>();
        if (jsonObject == null) {
            return liset;
        }
        try {
            // Each entry in content becomes one SluiceAlarm; IRecordType is read with getInt, so
            // an entry without it throws and the list returned holds only the entries parsed
            // before it.
            JSONArray array = jsonObject.optJSONArray("content");
            for (int i = 0; i < array.length(); i++) {
                SluiceAlarm sluiceAlarm = new SluiceAlarm();
                JSONObject object = array.optJSONObject(i);
                sluiceAlarm.setsPicUrl2(object.optString("SPicUrl2"));
                sluiceAlarm.setsPicUrl1(object.optString("SPicUrl1"));
                sluiceAlarm.setsPlateColor(object.optString("SPlateColor"));
                sluiceAlarm.setsPlateNumber(object.optString("SPlateNumber"));
                sluiceAlarm.setsDeviceName(object.optString("SDeviceName"));
                sluiceAlarm.setsDeviceId(object.optString("SDeviceId"));
                sluiceAlarm.setDtPassTime(object.optString("dtPassTime"));
                sluiceAlarm.setsParkId(object.optString("SParkId"));
                sluiceAlarm.setiRecordType(object.getInt("IRecordType"));
                sluiceAlarm.setsId(object.optString("SId"));
                sluiceAlarm.setiType(object.optInt("IType"));
                sluiceAlarm.setsRecordId(object.optString("SRecordId"));
                // SParam holds a nested JSON string with the matching entry record, parsed only
                // when non-empty.
                if (!TextUtils.isEmpty(object.optString("SParam"))) {
                    JSONObject sParm = new JSONObject(object.optString("SParam"));
                    sluiceAlarm.setInRecordId(sParm.optString("inrecord_id"));
                    sluiceAlarm.setInDeviceId(sParm.optString("device_id"));
                    sluiceAlarm.setInDeviceName(sParm.optString("device_name"));
                    sluiceAlarm.setInPassTime(sParm.optString("pass_time"));
                }

                liset.add(sluiceAlarm);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liset;
    }

    //监听物理back事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the enlarged picture layer is visible, back hides it instead of leaving
                // the screen.
                if (mfrmSluiceAlarmDetailView.getPicBgRl().getVisibility() == View.VISIBLE) {
                    mfrmSluiceAlarmDetailView.getPicBgRl().setVisibility(View.GONE);
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (what == SLUICE_ALARM_DETAIL_URL) {
            T.showShort(MfrmSluiceAlarmDetailController.this, R.string.get_alarm_details_failed);
            finish();
        }
    }

    @Override
    public void onFinish(int what) {
        mfrmSluiceAlarmDetailView.sluiceAlarmCircle.hideProgressBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests and stops the queue so no callback reaches the destroyed view.
        queue.cancelAll();
        queue.stop();
    }
}
