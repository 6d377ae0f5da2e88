/*
 * Activity that syncs a device account. MfrmDeviceSyncView passes in a number and password,
 * onClickSync starts a getAllDeiviceForSync task and shows the loading spinner, and MessageNotify
 * handles the reply for that task's handle. A ret of 0 shows a success toast, sets result 10 and
 * finishes, which the device-management controller uses to reset its logon loop. A ret of -11 and
 * all other failures only show a toast and leave the screen open.
 */
package com.mobile.widget.easy7.device.device;

import android.os.Bundle;

import com.mobile.support.common.base.BaseController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import org.json.JSONObject;

public class MfrmDeviceSyncController extends BaseController implements MfrmDeviceSyncView.MfrmDeviceSyncViewDelegate{
    
    private static final int ACTIVITY_RESULT_SUCCESS = 10;
    private MfrmDeviceSyncView mfrmDeviceSyncView;
    
    private int syncFd = -1;
    
    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_sync_controller);
        mfrmDeviceSyncView = (MfrmDeviceSyncView) findViewById(R.id.device_device_mfrmDevicesyncview);
        mfrmDeviceSyncView.setDelegate(this);
    }

    @Override
    protected void getBundleData() {
        
    }

    @Override
    public void MainNotifyFun(int mainSerialName, int arg1, String str,
            int arg2, Object wParam) {
        
    }

    @Override
    public void MessageNotify(int handle, String msg,  int arg1, int arg2) {
        // Replies for other handles are ignored; any reply for this one hides the spinner first,
        // whether it succeeded or not.
        if(syncFd == handle){
            mfrmDeviceSyncView.showLoadingView(false);
            if(msg == null || "".equals(msg)){
                L.e("MessageNotify buf == null");
                T.showShort(this, R.string.device_sync_failed);
            }else{
                try {
                    JSONObject json = new JSONObject(msg);
                    int ret = json.getInt("ret");
                    switch (ret) {
                    case 0:
                        T.showShort(this, R.string.device_sync_success);
                        setResult(ACTIVITY_RESULT_SUCCESS);
                        finish();
                        break;
                        
                   // Shows the login-failure message; the activity stays open so the input can be
                   // corrected.
                   case -11:
                       T.showShort(this, R.string.device_sync_loginfail);
                       break;

                    default:
                        //failed
                        T.showShort(this, R.string.device_sync_failed);
                        break;
                    }
                } catch (Exception e) {
                    //json parse exception
                    T.showShort(this, R.string.device_sync_failed);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClickSync(String num, String password) {
        // A previous sync that is still running is stopped, so only the new task's reply is
        // handled.
        if (syncFd != -1) {
            BusinessController.getInstance().stopTask(syncFd);
            syncFd = -1;
        }
        syncFd = BusinessController.getInstance().getAllDeiviceForSync(num, password, messageCallBack);
        // -1 from task creation or a non-zero startTask result means the request never started, so
        // the spinner is not shown.
        if (syncFd == -1) {
            T.showShort(this, R.string.device_sync_failed);
            return ;
        }

        int ret = BusinessController.getInstance().startTask(syncFd);
        if (ret != 0) {
            T.showShort(this, R.string.device_sync_failed);
            return ;
        }
        mfrmDeviceSyncView.showLoadingView(true);
    }

    @Override
    public void onClickBack() {
        finish();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mfrmDeviceSyncView.closeSoftKB();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the last sync task if one was created.
        if (syncFd != -1) {
            BusinessController.getInstance().stopTask(syncFd);
        }
    }

}
