/*
 * Screen controller that reads a channel's scheduled-recording configuration from a logged-on
 * device, shows it in its view, and writes the edited version back. On create it makes itself the
 * view's delegate, sets the title from the channel caption and starts an asynchronous read task.
 * Replies arrive in MessageNotify, which matches the task handle against getRecordModefd or
 * saveRecordModefd, then parses the JSON and either fills the view or reports the save result. The
 * week, copy-to and storage-time pickers are all started with request code 0, and onActivityResult
 * routes their answers by result code. Both task handles use -1 for none and are stopped before a
 * new request, on back and on destroy.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.common.po.RecRule;
import com.mobile.common.po.ServerTimeRecordEnable;
import com.mobile.common.po.TaskSchedule;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.CloudRecordTemplate;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MfrmRemoteSettingRecordModeConfigurationController extends
        BaseController implements
        MfrmRemoteSettingRecordModeConfigurationView.MfrmRemoteSettingRecordModeConfigurationViewDalegate {
    private MfrmRemoteSettingRecordModeConfigurationView remoteSettingRecordModeConfigurationViewMfrm;
    /**
     * Channel and host come from getBundleData; channel.getiNum() plus one is the channel number
     * sent with each request, so iNum 0 is sent as 1.
     */
    private Channel channel;
    private Host host;
    Intent intent;
    /**
     * Result codes returned by the picker screens. Every picker is started with request code 0, so
     * onActivityResult tells them apart only by these values.
     */
    private final int COPY_TO_SAVE = 30;
    private final int STRAGE_TIME = 20;
    /**
     * Day result codes 11 to 17 map to view day indices 0 to 6 in onActivityResult, so Wednesday
     * (13) updates index 2.
     */
    private final int SELECT_WEEK_MONDAY = 11;
    private final int SELECT_WEEK_TUESDAY = 12;
    private final int SELECT_WEEK_WEDNESDAY = 13;
    private final int SELECT_WEEK_THURSDAY = 14;
    private final int SELECT_WEEK_FRIDAY = 15;
    private final int SELECT_WEEK_SATURDAY = 16;
    private final int SELECT_WEEK_SUNDAY = 17;
    /**
     * Task handles from BusinessController; -1 means no task is running or creating one failed.
     * MessageNotify uses them to tell which request a reply belongs to. logonfd is the host's
     * logon handle, and -1 blocks both reading and saving.
     */
    private int saveRecordModefd = -1;
    private int getRecordModefd = -1;
    private int logonfd = -1;
    /**
     * Last configuration parsed by getJsonContent; onClickSave takes a parameter of the same name,
     * so a save sends the object from the view and not this field.
     */
    ServerTimeRecordEnable servertimeRecordEnable = null;
    CloudRecordTemplate template = new CloudRecordTemplate();

    /**
     * Order matters here: the delegate is set before the read starts, and the read relies on
     * logonfd and channel from getBundleData. While logonfd is still -1, the screen closes with a
     * message.
     */
    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_setting_record_mode_configuration_controller);
        remoteSettingRecordModeConfigurationViewMfrm = (MfrmRemoteSettingRecordModeConfigurationView) findViewById(R.id.remote_setting_record_mode_configration_view);
        remoteSettingRecordModeConfigurationViewMfrm.setDelegate(this);
        setTittle();
        getRecordModeInfo();
    }

    public void onclwo() {
    }

    /**
     * 设置标题
     */
    public void setTittle() {
        // Without a channel the title is left unchanged and only an error is logged.
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        String title = channel.getStrCaption();
        remoteSettingRecordModeConfigurationViewMfrm.setTittle(title);
    }

    /**
     * Starts the asynchronous read of the recording schedule. Any earlier read task is stopped
     * first, so only one reply is matched. The progress bar stays up until MessageNotify or a
     * failure here hides it. If the task cannot be created or started, the screen closes, because
     * there is nothing to edit.
     */
    private void getRecordModeInfo() {
        if (logonfd == -1) {
            T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
            onClickBack();
            return;
        }
        if (getRecordModefd != -1) {
            BusinessController.getInstance().stopTask(getRecordModefd);
            getRecordModefd = -1;
        }
        remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.showProgressBar();
        ServerTimeRecordEnable param = new ServerTimeRecordEnable();
        // The request parameter is an empty ServerTimeRecordEnable with type 1, and config code 33
        // is used for the read; the reply is expected later in MessageNotify, keyed by the
        // returned handle.
        param.setType(1);
        getRecordModefd = BusinessController.getInstance().sdkGetConfigEx(logonfd, channel.getiNum() + 1, 33, param, messageCallBack);
        if (getRecordModefd == -1) {
            if (remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
                remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
            }
            T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
            onClickBack();
            return;
        }
        // A handle can be created and still fail to start; any non-zero status is treated the same
        // way as a failed create.
        if (BusinessController.getInstance().startTask(getRecordModefd) != 0) {
            if (remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
                remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
            }
            L.e("!startTask");
            T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
            onClickBack();
            return;
        }
    }

    @Override
    protected void getBundleData() {
        // With no extras the fields keep their defaults and logonfd stays -1, which makes
        // getRecordModeInfo close the screen. position defaults to 0 when absent and indexes the
        // host's channel list.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        int position = bundle.getInt("position");
        host = (Host) bundle.getSerializable("Host");
        channel = host.getChannels().get(position);
        logonfd = LogonController.getInstance().getLogonFd(host.getStrId());
    }

    /**
     * 选择日期周
     */
    @Override
    public void onClickDateWeek() {
        intent = new Intent();
        intent.setClass(this, MfrmRemoteSettingRecordModeConfigrationWeekSelect.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 复制到
     */
    @Override
    public void onClickCopyTo() {
        intent = new Intent();
        intent.setClass(this, MfrmRemoteSettingRecordModeConfigrationCopyToSelect.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 存储时长
     */
    @Override
    public void onClickStorageTime() {
        intent = new Intent();
        intent.setClass(this, MdlgRemoteSettingRecordModeStorageTime.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 保存录像模式修改
     */
    @Override
    public void onClickSave(ServerTimeRecordEnable servertimeRecordEnable) {
        // Unlike a failed read, a failed save leaves the screen open so the user can try again.
        // Any previous save task is stopped first, so only the newest save's reply is matched in
        // MessageNotify.
        if (logonfd == -1) {
            T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
            return;
        }
        if (saveRecordModefd != -1) {
            BusinessController.getInstance().stopTask(saveRecordModefd);
            saveRecordModefd = -1;
        }
        remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.showProgressBar();
        // Config code 34 writes the schedule for channel number iNum plus one.
        int channelNum = channel.getiNum();
        // This changes the caller's object in place before sending: every save forces type to 1;
        // storage_time is the one picked on the screen.
        servertimeRecordEnable.setType(1);
        saveRecordModefd = BusinessController.getInstance().sdkSetconfigEx(logonfd, channelNum + 1, 34, servertimeRecordEnable, messageCallBack);
        if (saveRecordModefd == -1) {
            if (remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
                remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
                T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
            }
            return;
        }
        if (BusinessController.getInstance().startTask(saveRecordModefd) != 0) {
            if (remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
                remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
                T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
            }
            L.e("!startTask");
            return;
        }
    }

    /**
     * 后退
     */
    @Override
    public void onClickBack() {
        // Both tasks are stopped and their handles reset before finishing, so a late reply matches
        // no handle, and onDestroy then has nothing left to stop.
        if (saveRecordModefd != -1) {
            BusinessController.getInstance().stopTask(saveRecordModefd);
            saveRecordModefd = -1;
        }
        if (getRecordModefd != -1) {
            BusinessController.getInstance().stopTask(getRecordModefd);
            getRecordModefd = -1;
        }
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without returning an intent changes nothing.
        if (data == null) {
            L.e("data == null");
            return;
        }
        switch (resultCode) {
            /**
             * 显示存储时长
             */
            case STRAGE_TIME:
                // Falls back to 1 when the picker sent no StrageTime extra.
                int time = data.getIntExtra("StrageTime", 1);
                remoteSettingRecordModeConfigurationViewMfrm.setStorageTime(time);
                break;
            /**
             * 显示复制到
             */
            case COPY_TO_SAVE:
                List<String> WeekList = data.getStringArrayListExtra("CopyTo");
                ArrayList<Integer> iListWeek = data.getIntegerArrayListExtra("CopyToNum");
                // Names are joined with no separator, so ["A", "B"] is shown as "AB"; the numeric
                // list is handed to the view unchanged.
                String s = "";
                for (int i = 0; i < WeekList.size(); i++) {
                    s += WeekList.get(i);
                }
                remoteSettingRecordModeConfigurationViewMfrm.setCopyTo(s);
                remoteSettingRecordModeConfigurationViewMfrm.setCopyToNum(iListWeek);
                break;
            // Each day code selects a fixed index, Monday 0 through Sunday 6, and the chosen time
            // text for that day is passed to the view.
            case SELECT_WEEK_MONDAY:
                String sweek = data.getStringExtra("Week");
                remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(sweek, 0);
                break;
            case SELECT_WEEK_TUESDAY:
                String tweek = data.getStringExtra("Week");
                remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(tweek, 1);
                break;
            case SELECT_WEEK_WEDNESDAY:
                String wweek = data.getStringExtra("Week");
                remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(wweek, 2);
                break;
            case SELECT_WEEK_THURSDAY:
                String thweek = data.getStringExtra("Week");
                remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(thweek, 3);
                break;
            case SELECT_WEEK_FRIDAY:
                String fweek = data.getStringExtra("Week");
                remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(fweek, 4);
                break;
            case SELECT_WEEK_SATURDAY:
                String saweek = data.getStringExtra("Week");
                remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(saweek, 5);
                break;
            case SELECT_WEEK_SUNDAY:
                String suweek = data.getStringExtra("Week");
                remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(suweek, 6);
                break;
            default:
                break;
        }
    }

    /**
     * Turns the device's read reply into a ServerTimeRecordEnable and passes it to the view. The
     * fixed array sizes allow at most 7 day entries and 4 rules per day, and slots the reply does
     * not fill stay null. A JSON error stops parsing before the view is updated, shows a message
     * and closes the screen.
     */
    private void getJsonContent(JSONObject json) {
        if (json == null || "".equals(json)) return;
        // A new object is built for each reply, so values from an earlier read do not carry over.
        servertimeRecordEnable = new ServerTimeRecordEnable();
        try {
            servertimeRecordEnable.setStorage_time(json.getInt("storage_time"));
            JSONArray time_record = json.getJSONArray("time_record");
            // Day i of time_record goes into slot i. A reply with more than 7 days throws
            // ArrayIndexOutOfBoundsException; that is not a JSONException, so MessageNotify's
            // catch handles it and closes the screen.
            TaskSchedule[] taskSchedule = new TaskSchedule[7];
            for (int i = 0; i < time_record.length(); i++) {
                JSONObject jtask = (JSONObject) time_record.get(i);
                JSONArray rec_rule = jtask.getJSONArray("rec_rule");
                TaskSchedule task = new TaskSchedule();
                RecRule[] rules = new RecRule[4];
                for (int j = 0; j < rec_rule.length(); j++) {
                    RecRule rule = new RecRule();
                    JSONObject jrule = (JSONObject) rec_rule.get(j);
                    rule.setEnable(jrule.getInt("enable"));
                    rule.setMode(jrule.getInt("mode"));
                    rule.setStart_time(jrule.getInt("start_time"));
                    rule.setEnd_time(jrule.getInt("end_time"));
                    rules[j] = rule;
                    // setRec_rule and setTime_record run inside the loops. A day with an empty
                    // rec_rule array therefore never has its rules set, and an empty time_record
                    // leaves the schedule unset while storage_time is still filled.
                    task.setRec_rule(rules);
                }
                taskSchedule[i] = task;
                servertimeRecordEnable.setTime_record(taskSchedule);
            }

            // The view is updated only after every entry has parsed, so a half-read schedule is
            // never shown.
            remoteSettingRecordModeConfigurationViewMfrm.updateRecordMode(servertimeRecordEnable);
        } catch (JSONException e) {
            e.printStackTrace();
            T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
            onClickBack();
        }
    }

    /**
     * Replies are routed by comparing nSrcId with the stored handles, so a reply from a stopped or
     * replaced task matches neither and is ignored. A failed read closes the screen; a failed save
     * only shows a message. An empty save reply just hides the progress bar. Any exception,
     * including a missing ret or content key, is reported according to which handle matched.
     */
    @Override
    public void MessageNotify(int nSrcId, String pMsg, int nType, int nLen) {
        try {
            if (nSrcId == saveRecordModefd) {
                if (remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
                    remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
                }
                if (pMsg == null || "".equals(pMsg)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject jobject = new JSONObject(pMsg);
                int ret = jobject.getInt("ret");
                if (ret == 0) {
                    T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_successed));
                } else {
                    T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
                }
            } else if (nSrcId == getRecordModefd) {
                if (remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
                    remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
                }
                if (pMsg == null || "".equals(pMsg)) {
                    L.e("MessageNotify buf == null");
                    T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
                    onClickBack();
                    return;
                }
                JSONObject jsonObj = new JSONObject(pMsg);
                int ret = jsonObj.getInt("ret");
                if (ret == 0) {
                    JSONObject json = jsonObj.getJSONObject("content");
                    getJsonContent(json);
                } else {
                    T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
                    onClickBack();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (nSrcId == getRecordModefd) {
                T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
                onClickBack();
            } else if (nSrcId == saveRecordModefd) {
                T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
            }
        }
    }

    @Override
    public void MainNotifyFun(int nMsgType, int nErrorType, String pMsg, int nLen, Object pUser) {

    }


    /**
     * Stops tasks still running when the activity is destroyed without going through onClickBack,
     * so they are not left running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getRecordModefd != -1) {
            BusinessController.getInstance().stopTask(getRecordModefd);
            getRecordModefd = -1;
        }
        if (saveRecordModefd != -1) {
            BusinessController.getInstance().stopTask(saveRecordModefd);
            saveRecordModefd = -1;
        }

    }


}
