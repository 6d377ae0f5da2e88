/*
 * Screen controller for a channel's pre-record and delay-record settings on a logged-on device. On
 * create it reads the current values with an asynchronous task. MessageNotify fills the view from
 * the JSON reply, and the edited AlarmRule is written back when the view asks to save. Times are
 * picked in MfrmSelectTimeActivity: request code 0 means pre-record, 1 means delay-record, and the
 * result code names the extra that holds the chosen time. Task handles use -1 for none, are
 * stopped before a new request of the same kind, and are stopped in onDestroy.
 */
package com.mobile.widget.easy7.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.common.po.AlarmRule;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmRemoteSettingRecordParamConfigurationController extends BaseController implements MfrmRemoteSettingRecordParamConfigurationView.MfrmRemoteSettingChannelConfigurationViewDelegate {

    private MfrmRemoteSettingRecordParamConfigurationView mfrmRemoteSettingRecordParamConfigurationView;

    private Host host;

    private Channel channel;

    /**
     * Last time returned by a picker. It is kept between results, so a result code outside 1 to 6
     * applies the previous value again (0 at first).
     */
    private int time;

    /**
     * Logon handle from getBundleData, plus the read and save task handles; -1 means none.
     * MessageNotify tells replies apart by comparing them with the two task handles.
     */
    private int logonHostfd = -1;

    private int settingRecordParamfd = -1;

    private int gettingRecordParamfd = -1;

    private int position = -1;

    /**
     * Picker result codes 1 to 5 select which extra key holds the time; 6 means the old value was
     * kept.
     */
    private final int ONE = 1;

    private final int TWO = 2;

    private final int THREE = 3;

    private final int FOUR = 4;

    private final int FIVE = 5;

    private final int NO_CHANGE = 6;

    /**
     * Passed to the picker as its type extra to say which time is being edited.
     */
    private final int PRE_RECORD = 0;

    private final int DELAY_RECORD = 1;

    /**
     * The read depends on logonHostfd and channel from getBundleData; while logonHostfd is -1, the
     * screen closes with a message.
     */
    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mfrmremote_setting_param_config_controller);
        mfrmRemoteSettingRecordParamConfigurationView = (MfrmRemoteSettingRecordParamConfigurationView) findViewById(R.id.remotesetting_param_configview);
        mfrmRemoteSettingRecordParamConfigurationView.setDelegate(this);
        setTittle();
        getSettingAlarmParam();
    }

    private void setTittle() {
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        String strCaption = channel.getStrCaption();
        mfrmRemoteSettingRecordParamConfigurationView.setTittle(strCaption);
    }

    /**
     * Reads the recording parameters with config code 31, passing an empty AlarmRule and channel
     * number iNum plus one. An earlier read task is stopped first. If the task cannot be created
     * or started, the screen closes.
     */
    private void getSettingAlarmParam() {
        if (logonHostfd == -1) {
            T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
            onClickBackChannel();
            return;
        }
        if (gettingRecordParamfd != -1) {
            BusinessController.getInstance().stopTask(gettingRecordParamfd);
            gettingRecordParamfd = -1;
        }
        mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView.showProgressBar();
        AlarmRule alarmRule = new AlarmRule();
        gettingRecordParamfd = BusinessController.getInstance().sdkGetConfigEx(logonHostfd, channel.getiNum() + 1, 31, alarmRule,messageCallBack);
        if (gettingRecordParamfd == -1) {
            if (mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView != null) {
                mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView.hideProgressBar();
            }
            T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
            onClickBackChannel();
            return;
        }
        if (BusinessController.getInstance().startTask(gettingRecordParamfd) != 0) {
            if (mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView != null) {
                mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView.hideProgressBar();
            }
            L.e("!startTask");
            T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
            onClickBackChannel();
            return;
        }
    }

    @Override
    protected void getBundleData() {
        // position is read as a Serializable and unboxed, so it has to be stored as an Integer.
        // Without extras, logonHostfd stays -1.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        position = (Integer) bundle.getSerializable("position");
        host = (Host) bundle.getSerializable("Host");
        channel = host.getChannels().get(position);
        logonHostfd = LogonController.getInstance().getLogonFd(host.getStrId());
    }

    @Override
    public void onClickBackChannel() {
        // Only finishes the activity; running tasks are stopped in onDestroy.
        finish();
    }

    @Override
    public void onClickPreRecordTime() {
        // Request code 0 marks a pre-record pick, and onActivityResult uses it to choose the view
        // field; the host's device type id is passed along.
        Intent intent = new Intent();
        intent.setClass(this, MfrmSelectTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", PRE_RECORD);
        bundle.putInt("devType", host.getiDevTypeId());
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClickDelayRecordTime() {
        Intent intent = new Intent();
        intent.setClass(this, MfrmSelectTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", DELAY_RECORD);
        bundle.putInt("devType", host.getiDevTypeId());
        intent.putExtras(bundle);
        // Request code 1 marks a delay-record pick; onActivityResult treats any request code other
        // than 0 the same way.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClickSave(AlarmRule alarmRule) {
        // A save cannot start without a rule and a channel. If the task cannot be created or
        // started, the progress bar is hidden and the screen stays open with no message.
        if (alarmRule == null || channel == null) {
            L.e("alarmRule == null || channel == null");
            return;
        }
        if (logonHostfd == -1) {
            T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
            return;
        }
        if (settingRecordParamfd != -1) {
            BusinessController.getInstance().stopTask(settingRecordParamfd);
            settingRecordParamfd = -1;
        }
        mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView.showProgressBar();
        // The rule is changed in place so it names only this channel, as channel number iNum plus
        // one, before config code 32 sends it.
        alarmRule.setChannal(new int[]{channel.getiNum() + 1});
        settingRecordParamfd = BusinessController.getInstance().sdkSetconfigEx(logonHostfd, channel.getiNum() + 1, 32, alarmRule, messageCallBack);
        if (settingRecordParamfd == -1) {
            if (mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView != null) {
                mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView.hideProgressBar();
            }
            return;
        }
        if (BusinessController.getInstance().startTask(settingRecordParamfd) != 0) {
            if (mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView != null) {
                mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView.hideProgressBar();
            }
            L.e("!startTask");
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // NO_CHANGE returns before anything is read, so the view keeps its value. For codes 1 to 5
        // the time comes from the matching key, so result 3 reads THREEQUANTUM. Then request code
        // 0 updates the pre-record view, and any other request code updates the delay view.
        if (NO_CHANGE == resultCode) {
            return;
        }
        if (ONE == resultCode) {
            time = data.getExtras().getInt("ONEQUANTUM");
        }
        if (TWO == resultCode) {
            time = data.getExtras().getInt("TWOQUANTUM");
        }
        if (THREE == resultCode) {
            time = data.getExtras().getInt("THREEQUANTUM");
        }
        if (FOUR == resultCode) {
            time = data.getExtras().getInt("FOURQUANTUM");
        }
        if (FIVE == resultCode) {
            time = data.getExtras().getInt("FIVEQUANTUM");
        }
        if (requestCode == 0) {
            mfrmRemoteSettingRecordParamConfigurationView.setPreRecordTimeView(time);
        } else {
            mfrmRemoteSettingRecordParamConfigurationView.setDelayRecordTimeView(time);
        }
    }

    /**
     * Replies are matched to the save or read handle. An empty reply only hides the progress bar
     * for either request, so the screen stays open. A successful read builds an AlarmRule for this
     * channel from preEnable, delayTime and preTime. A non-zero ret or a JSON error closes the
     * screen on a read, but only shows the failure message on a save.
     */
    @Override
    public void MessageNotify(int nSrcId, String pMsg, int nType, int nLen) {
        try {
            if (settingRecordParamfd == nSrcId) {
                if (mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView != null) {
                    mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView.hideProgressBar();
                }
                if (pMsg == null || "".equals(pMsg)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject jsonObj = new JSONObject(pMsg);
                int ret = jsonObj.getInt("ret");
                if (ret == 0) {
                    T.showShort(this, getResources().getString(R.string.mfrmremote_settingprerecord_param_success));
                } else {
                    T.showShort(this, getResources().getString(R.string.mfrmremote_settingprerecord_param_failed));
                }
            } else if (gettingRecordParamfd == nSrcId) {
                if (mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView != null) {
                    mfrmRemoteSettingRecordParamConfigurationView.circleProgressBarView.hideProgressBar();
                }
                if (pMsg == null || "".equals(pMsg)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject jsonObj = new JSONObject(pMsg);
                int ret = jsonObj.getInt("ret");
                if (ret == 0) {
                    JSONObject json = jsonObj.getJSONObject("content");
                    AlarmRule alarmRule = new AlarmRule();
                    alarmRule.setChannal(new int[]{channel.getiNum() + 1});
                    alarmRule.setPre_enable(json.getInt("preEnable"));
                    alarmRule.setDelay_time(json.getInt("delayTime"));
                    alarmRule.setPre_time(json.getInt("preTime"));
                    mfrmRemoteSettingRecordParamConfigurationView.initData(alarmRule);
                } else {
                    T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
                    onClickBackChannel();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (settingRecordParamfd == nSrcId) {
                T.showShort(this, getResources().getString(R.string.mfrmremote_settingprerecord_param_failed));
            } else if (gettingRecordParamfd == nSrcId) {
                T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
                onClickBackChannel();
            }
        }
    }

    @Override
    public void MainNotifyFun(int nMsgType, int nErrorType, String pMsg, int nLen, Object pUser) {

    }

    /**
     * Stops read and save tasks that are still open when the screen goes away, including after
     * onClickBackChannel, which does not stop them itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gettingRecordParamfd != -1) {
            BusinessController.getInstance().stopTask(gettingRecordParamfd);
            gettingRecordParamfd = -1;
        }
        if (settingRecordParamfd != -1) {
            BusinessController.getInstance().stopTask(settingRecordParamfd);
            settingRecordParamfd = -1;

        }
    }
}
