/*
 * Loads a channel's time-based cloud recording schedule from a device, lets the user edit it
 * through pickers, and saves it back. getRecordModeInfo relies on getBundleData having set host,
 * channel and logonfd from the launch extras. Loads and saves run as BusinessController tasks
 * whose handles sit in getRecordModefd and saveRecordModefd. MessageNotify matches each reply to
 * one of them by handle, parses the JSON, and either fills the view or shows a result message. The
 * day, copy-to and storage-time pickers report back through onActivityResult, keyed only by result
 * code.
 */
package com.mobile.widget.easy7.cloud.cloud;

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

public class MfrmCloudRecordModeConfigurationController extends BaseController implements MfrmCloudRecordModeConfigurationView.MfrmCloudRecordModeConfigurationViewDalegate {
	private Channel channel;
	private Host host;
	private MfrmCloudRecordModeConfigurationView cloudRecordModeConfigurationViewMfrm;
	Intent intent;
	/**
	 * These are the result codes of the storage-time and copy-to pickers. Codes 11 to 17 mirror
	 * the day picker's values and must stay equal to them.
	 */
	private final int COPY_TO_SAVE = 30;
	private final int STRAGE_TIME = 20;
	private final int SELECT_WEEK_MONDAY = 11;
	private final int SELECT_WEEK_TUESDAY = 12;
	private final int SELECT_WEEK_WEDNESDAY = 13;
	private final int SELECT_WEEK_THURSDAY = 14;
	private final int SELECT_WEEK_FRIDAY = 15;
	private final int SELECT_WEEK_SATURDAY = 16;
	private final int SELECT_WEEK_SUNDAY = 17;
	/**
	 * -1 means no task. Otherwise the field holds a live task handle, so the task can be stopped
	 * and MessageNotify can tell the replies apart.
	 */
	private int saveRecordModefd = -1;
	private int getRecordModefd = -1;
	/**
	 * This stays -1 unless getBundleData finds a logon handle for the host, and both load and save
	 * refuse to run while it is -1.
	 */
	private int logonfd =-1;
	/**
	 * getJsonContent replaces this on every successful load reply.
	 */
	ServerTimeRecordEnable servertimeRecordEnable = null;
	CloudRecordTemplate template =new CloudRecordTemplate();
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cloud_record_mode_configuration_controller);
		cloudRecordModeConfigurationViewMfrm = (MfrmCloudRecordModeConfigurationView) findViewById(R.id.cloud_record_mode_configration_view);
		cloudRecordModeConfigurationViewMfrm.setDelegate(this);
		getRecordModeInfo();
	}

	/**
	 * Any earlier load task is stopped first, so only one load handle is live at a time. The
	 * request passes the channel index plus one, command 33 and type 2. If the task can't be
	 * created or started, the spinner is hidden, a failure message is shown and the screen closes.
	 */
	private void getRecordModeInfo()
	{
		if(logonfd == -1){
			T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
			onClickBack();
			return;
		}
		if(getRecordModefd != -1){
			BusinessController.getInstance().stopTask(getRecordModefd);
			getRecordModefd= -1;
		}

		cloudRecordModeConfigurationViewMfrm.circleProgressBarView.showProgressBar();
		ServerTimeRecordEnable topViewTime = new ServerTimeRecordEnable();
		topViewTime.setType(2);
		getRecordModefd = BusinessController.getInstance().sdkGetConfigEx(logonfd, channel.getiNum() + 1, 33, topViewTime, messageCallBack);
		if (getRecordModefd == -1){
			if (cloudRecordModeConfigurationViewMfrm.circleProgressBarView != null){
				cloudRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
			}
			T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
			onClickBack();
			return;
		}

		// When start fails, the handle is still stored, so onClickBack stops it and resets it to
		// -1.
		int ret = BusinessController.getInstance().startTask(getRecordModefd);
		if (0 != ret){
			if (cloudRecordModeConfigurationViewMfrm.circleProgressBarView != null){
				cloudRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
			}
			L.e("!startTask");
			T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
			onClickBack();
			return;
		}
	}

	@Override
	protected void getBundleData() {
		Bundle extras = getIntent().getExtras();
		// With no extras, logonfd stays -1. getRecordModeInfo then closes the screen before it
		// ever reads channel.
		if (extras == null){
			return;
		}

		int position = extras.getInt("position");
		host = (Host)extras.getSerializable("Host");
		channel = (Channel) host.getChannels().get(position);
		logonfd  = LogonController.getInstance().getLogonFd(host.getStrId());
	}

	@Override
	public void onClickDateWeek() {
		// All three pickers use request code 0, so onActivityResult can tell them apart only by
		// resultCode.
		intent = new Intent();
		intent.setClass(this, MfrmCloudRecordModeConfigrationWeekSelect.class);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onClickCopyTo() {
		intent = new Intent();
		intent.setClass(this, MfrmCloudRecordModeConfigrationCopyToSelect.class);
		startActivityForResult(intent, 0);
	}
    /**
     * This opens the storage-time picker. Its answer comes back with result code 20 and the
     * "StrageTime" extra.
     */
    @Override
    public void onClickStorageTime()
    {
        intent = new Intent();
        intent.setClass(this, MdlgCloudRecordModeStorageTime.class);
        startActivityForResult(intent, 0);
    }
    /**
     * This mirrors the load with command 34 and the edited object, and setType(2) mutates the
     * caller's object. On failure the spinner is hidden and a message shown, but the screen stays
     * open. The save outcome arrives later in MessageNotify.
     */
    @Override
    public void onClickSave(ServerTimeRecordEnable serverTimeRecordEnable)
    {
        //保存云存储配置
        if(logonfd == -1){
            T.showShort(this, getResources().getString(R.string.device_detail_cannotSet));
            return;
        }
        if(saveRecordModefd != -1){
            BusinessController.getInstance().stopTask(saveRecordModefd);
            saveRecordModefd = -1;
        }
        cloudRecordModeConfigurationViewMfrm.circleProgressBarView.showProgressBar();
        int chl =  channel.getiNum()+1;
        serverTimeRecordEnable.setType(2);
        saveRecordModefd = BusinessController.getInstance().sdkSetconfigEx(logonfd, chl, 34, serverTimeRecordEnable, messageCallBack);
        if (saveRecordModefd == -1){
            if (cloudRecordModeConfigurationViewMfrm.circleProgressBarView != null){
                cloudRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
                T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
            }
            return;
        }
        int ret = BusinessController.getInstance().startTask(saveRecordModefd);
        if (0 != ret){
            if (cloudRecordModeConfigurationViewMfrm.circleProgressBarView != null){
                cloudRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
                T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
            }
            L.e("!startTask");
            return;
        }
    }

    /**
     * Any task still pending is stopped, and its handle reset, before the activity finishes.
     * getRecordModeInfo and the load-failure paths also use this to close the screen.
     */
    @Override
    public void onClickBack() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The day picker's back result (code 1) carries no Intent and is dropped here.
        if (data == null) {
            L.e("data == null");
            return;
        }

        // Any code other than 20 or 30 lands here. For example, 13 calls setWeekTime with the
        // returned name and index 2, since 11 to 17 map to indices 0 to 6. Unknown codes hit the
        // default branch and do nothing.
        if (resultCode != STRAGE_TIME && resultCode != COPY_TO_SAVE) {

            switch (resultCode) {
                case SELECT_WEEK_MONDAY:
                    String mondayWeek = data.getStringExtra("Week");
                    cloudRecordModeConfigurationViewMfrm.setWeekTime(mondayWeek, 0);
                    break;
                case SELECT_WEEK_TUESDAY:
                    String tuesdayWeek = data.getStringExtra("Week");
                    cloudRecordModeConfigurationViewMfrm.setWeekTime(tuesdayWeek, 1);
                    break;
                case SELECT_WEEK_WEDNESDAY:
                    String wednesdayWeek = data.getStringExtra("Week");
                    cloudRecordModeConfigurationViewMfrm.setWeekTime(wednesdayWeek, 2);
                    break;
                case SELECT_WEEK_THURSDAY:
                    String thursdayWeek = data.getStringExtra("Week");
                    cloudRecordModeConfigurationViewMfrm.setWeekTime(thursdayWeek, 3);
                    break;
                case SELECT_WEEK_FRIDAY:
                    String fridayWeek = data.getStringExtra("Week");
                    cloudRecordModeConfigurationViewMfrm.setWeekTime(fridayWeek, 4);
                    break;
                case SELECT_WEEK_SATURDAY:
                    String saturdayWeek = data.getStringExtra("Week");
                    cloudRecordModeConfigurationViewMfrm.setWeekTime(saturdayWeek, 5);
                    break;
                case SELECT_WEEK_SUNDAY:
                    String sundayWeek = data.getStringExtra("Week");
                    cloudRecordModeConfigurationViewMfrm.setWeekTime(sundayWeek, 6);
                    break;
                default:
                    break;
            }
        } else if (resultCode == COPY_TO_SAVE) {

            List<String> copyToList = data.getStringArrayListExtra("CopyTo");
            ArrayList<Integer> copyToNumList = data.getIntegerArrayListExtra("CopyToNum");

            // Names are joined with no separator, so ["A","B"] becomes "AB". The matching numbers
            // go to the view unchanged. A missing "CopyTo" list would make size() throw.
            String copyToString = "";
            for (int i = 0; i < copyToList.size(); i++) {
                copyToString = copyToString + copyToList.get(i);
            }
            cloudRecordModeConfigurationViewMfrm.setCopyTo(copyToString);
            cloudRecordModeConfigurationViewMfrm.setCopyToNum(copyToNumList);
        } else if (resultCode == STRAGE_TIME) {
            // If the picker omits the extra, the storage time defaults to 1.
            int storageTime = data.getIntExtra("StrageTime", 1);
            cloudRecordModeConfigurationViewMfrm.setStorageTime(storageTime);
        }
    }


    @Override
    public void MainNotifyFun(int i, int i1, String s, int i2, Object o) {

    }
    /**
     * Builds a new ServerTimeRecordEnable from the reply content. storage_time is read first. Each
     * time_record entry then becomes a TaskSchedule in a 7-slot array, and each rule in rec_rule
     * fills a 4-slot RecRule array. An eighth day or fifth rule throws
     * ArrayIndexOutOfBoundsException, which this catch does not handle. It escapes to
     * MessageNotify, whose catch matches getRecordModefd and closes the screen. Days missing from
     * the reply leave null slots.
     */
    private  void getJsonContent(JSONObject jsonObject)
    {
        if(jsonObject == null || "".equals(jsonObject)){
            return ;
        }
        servertimeRecordEnable = new ServerTimeRecordEnable();
        try {
            servertimeRecordEnable.setStorage_time(jsonObject.getInt("storage_time"));
			JSONArray timeRecordArray =  (JSONArray) jsonObject.getJSONArray("time_record");
			TaskSchedule[]	taskSchedule_temp = new TaskSchedule[7];
			for(int i =0; i <timeRecordArray.length(); i++)
            {
                JSONObject tiemRecordObject = (JSONObject)timeRecordArray.get(i);
                JSONArray rescRuleArray = tiemRecordObject.getJSONArray("rec_rule");
                TaskSchedule taskSchedule = new TaskSchedule();
                RecRule[] recRule_temp = new RecRule[4];
                for (int j = 0; j < rescRuleArray.length(); j++) {
                    RecRule recRule = new RecRule();
                    JSONObject rescRuleObject = (JSONObject) rescRuleArray.get(j);
                    recRule.setEnable(rescRuleObject.getInt("enable"));
                    recRule.setMode(rescRuleObject.getInt("mode"));
                    recRule.setStart_time(rescRuleObject.getInt("start_time"));
                    recRule.setEnd_time(rescRuleObject.getInt("end_time"));
                    recRule_temp[j] = recRule;
                    // The same array is set again on every rule. A day with an empty rec_rule
                    // never reaches this call, so its schedule keeps TaskSchedule's default rules.
                    taskSchedule.setRec_rule(recRule_temp);
                }
                taskSchedule_temp[i] = taskSchedule;

                servertimeRecordEnable.setTime_record(taskSchedule_temp);
            }
            // The view is updated only after the whole content has parsed.
            cloudRecordModeConfigurationViewMfrm.updateRecordMode(servertimeRecordEnable);
        }
        catch(JSONException e )
        {
            // A missing or mistyped key stops parsing here, shows a message and closes the screen.
            e.printStackTrace();
            T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
            onClickBack();
        }
    }

    /**
     * Replies are routed by comparing fd with the two stored handles. A reply matching neither is
     * ignored. The spinner is hidden before buf is checked, so an empty reply still clears it.
     */
    @Override
    public void MessageNotify(int fd, String buf, int buflen, int result) {
        try {
            if (fd == saveRecordModefd) {
                if (cloudRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
                    cloudRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
                }
                if (buf == null || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }

                JSONObject jsonObject = new JSONObject(buf);
                // A "ret" of 0 means success. If "ret" is missing, getInt throws, and the catch
                // below reports a save failure.
                if (jsonObject.getInt("ret") == 0) {
                    T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_successed));
                } else {
                    T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
                }
            } else if (fd == getRecordModefd) {
                if (cloudRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
                    cloudRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
                }

                if (buf == null || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject jsonObject = new JSONObject(buf);
                // On success the "content" object goes to getJsonContent. Any other ret shows a
                // load failure and closes the screen.
                if (jsonObject.getInt("ret") == 0) {
                    JSONObject content = jsonObject.getJSONObject("content");

                    getJsonContent(content);

                } else {
                    T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
                    onClickBack();
                }

            }
        }catch (Exception ex)
        {
            // Any error in a reply shows the matching failure message, and a failed load closes the screen.
            ex.printStackTrace();
            if (fd == getRecordModefd) {
                T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
                onClickBack();
            } else if (fd == saveRecordModefd) {
                T.showShort(this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
            }
        }
    }
}
