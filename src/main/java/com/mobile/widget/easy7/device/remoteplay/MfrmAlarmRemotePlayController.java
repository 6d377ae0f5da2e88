/*
 * Screen for alarm playback that hosts the shared MfrmRemotePlayController fragment. onCreateFunc
 * sets the layout and puts that fragment into the alarm_remote_play container. getAlarm passes an
 * alarm and index through to the fragment. On destroy the alarm is cleared with null and -1, and
 * orientation changes are passed on to the fragment as toLand or toPort.
 */
package com.mobile.widget.easy7.device.remoteplay;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mobile.common.po.Alarm;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.widget.easy7.R;

/**
 * 告警云录
 */
public class MfrmAlarmRemotePlayController extends BaseController {
    private static MfrmAlarmRemotePlayController instance = null;

    /**
     * Set in onCreateFunc and read in onConfigurationChanged, which casts it to
     * BaseFragmentController.
     */
    public static Fragment contentFragment;

    public MfrmAlarmRemotePlayController() {
    }

    @Override
    protected void onCreateFunc(Bundle arg0) {
        this.setContentView(R.layout.activity_alarm_remote_play);
        contentFragment = MfrmRemotePlayController.getInstance();

        MfrmRemotePlayController mfrmRemotePlayController = MfrmRemotePlayController
                .getInstance();
        // The same shared fragment instance is placed into the container each time this screen is
        // created.
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.alarm_remote_play,
                mfrmRemotePlayController);
        fragmentTransaction.commit();
    }

    @Override
    protected void getBundleData() {

    }

    /**
     * Creates one shared instance lazily on the first call and returns it afterwards.
     */
    public static MfrmAlarmRemotePlayController getInstance() {
        if (null == instance) {
            instance = new MfrmAlarmRemotePlayController();
        }
        return instance;
    }

    @Override
    public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {

    }

    public void getAlarm(Alarm alarm, int index) {
        MfrmRemotePlayController.getInstance().getAlarm(alarm, index);
    }

    @Override
    public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 告警回放结束，远程回放回到普通回放
        getAlarm(null, -1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, is treated as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((BaseFragmentController) contentFragment).toLand();

        } else {
            ((BaseFragmentController) contentFragment).toPort();
        }
    }
}
