/*
 * Drives the device version screen through a chain of asynchronous tasks. Each task is identified
 * by an int handle that BusinessController returns, and a handle of -1 means no task is running.
 * onCreateFunc reads the device's current version, and its reply in MessageNotify starts the
 * latest-version query. That reply fills newVersion and the view. Confirming an update sends
 * newVersion to the device, that reply starts modifyDeviceVersionEx, and its success closes the
 * screen. MessageNotify tells replies apart only by matching fd against the four handle fields.
 */
package com.mobile.widget.easy7.device.device;

import android.os.Bundle;
import android.view.KeyEvent;

import com.mobile.common.po.DeviceVersion;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <P>功能描述:设备版本控制器实现</P>
 */

public class MfrmDeviceVersionController extends BaseController implements MfrmDeviceVersionView.MfrmDeviceVersionDelegate {
    
    /**
     * Device passed in the "Host" extra; its id selects the logon handle for every request and its
     * caption becomes devName.
     */
    private Host host;
    /**
     * Handles of the four task kinds, each -1 when none; a handle is replaced when its request is
     * issued again and cleared by onClickBack and onDestroy.
     */
    private int getDeviceVersionfd;
    private int updatefd;
    private int modifyDeviceVersionfd;
    private int getLatestVersionfd;
    private String devName;
    private MfrmDeviceVersionView mfrmDeviceVersion;
    private DeviceVersion curVersion=new DeviceVersion();//当前的设备版本信息
    /**
     * Filled only from the latest-version reply; until that reply arrives it is the default
     * DeviceVersion, and that is what an update would send.
     */
    private DeviceVersion newVersion=new DeviceVersion();//更新包的设备版本信息
    
    public MfrmDeviceVersionController() {
        getDeviceVersionfd = -1;
        updatefd=-1;
        modifyDeviceVersionfd=-1;
        getLatestVersionfd=-1;
    }
    
    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_update_controller);
        mfrmDeviceVersion = (MfrmDeviceVersionView) findViewById(R.id.deviceVersionMfrm);
        mfrmDeviceVersion.setDelegate(this);
        // Starts the chain at once; if the device has no logon handle, this call finishes the
        // screen.
        getDeviceVersionInfo();
    }
    
    @Override
    protected void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            L.e("bundle == null");
            return;
        }
        // With no extras the method returns early, leaving host and devName null.
        host = (Host) (bundle.getSerializable("Host"));
        devName = host.getStrCaption();
    }
    
    @Override
    public void MainNotifyFun(int MainType, int FunType, String buf, int Size, Object Arg) {
        
    }
    
    /**
     * 获取设备版本信息
     */
    private void getDeviceVersionInfo() {
        // A -1 logon handle means there is no session with the device, so nothing can be read and
        // the screen closes via onClickBack.
        int fd = LogonController.getInstance().getLogonFd(host.getStrId());
        if (fd == -1) {
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_detail_cannot_get_info));
            onClickBack();
            return;
        }
        
        // Stops the earlier read, if any, before its handle is overwritten; otherwise it would
        // keep running with no field left to stop it.
        if (getDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTask(getDeviceVersionfd);
            getDeviceVersionfd = -1;
        }
        
        mfrmDeviceVersion.circleProgressBarView.showProgressBar();
        // The 0 and 12 arguments are passed through unchanged; the reply arrives later in
        // MessageNotify under this handle, and that reply or a failure path below hides the
        // progress bar shown just before.
        getDeviceVersionfd = BusinessController.getInstance().sdkGetConfigEx(fd, 0, 12, curVersion, messageCallBack);
        if (getDeviceVersionfd == -1) {
            if (mfrmDeviceVersion.circleProgressBarView != null) {
                mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
            }
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_get_device_version_fail));
            return;
        }
        
        // Any non-zero result from startTask counts as failure, though the handle stays stored
        // until the next request or cleanup.
        if (BusinessController.getInstance().startTask(getDeviceVersionfd) != 0) {
            if (mfrmDeviceVersion.circleProgressBarView != null) {
                mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
            }
            L.e("!startTask");
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_get_device_version_fail));
            return;
        }
    }
    
    /**
     * 获取可更新的最新版本信息
     */
    private void getNewVersion(JSONObject jsonContent) {
        // Called only from MessageNotify after a successful read, with that reply's content
        // object.
        if(getLatestVersionfd != -1)
        {
            BusinessController.getInstance().stopTask(getLatestVersionfd);
            getLatestVersionfd = -1;
        }
        
        // Copies the current types and the version and wg_version strings into curVersion for
        // later display, while ie_version and ui_version are only forwarded to haveNewVersion. A
        // missing key throws before haveNewVersion runs, so getLatestVersionfd stays -1 and the
        // failure message below is shown.
        try {
            curVersion.setDev_type(jsonContent.getInt("devtype"));
            curVersion.setIeType(jsonContent.getInt("ietype"));
            curVersion.setWgType(jsonContent.getInt("wgtype"));
            curVersion.setUiType(jsonContent.getInt("uitype"));
            
            curVersion.setVersion(jsonContent.getString("version"));
            curVersion.setWgVersion(jsonContent.getString("wg_version"));
            getLatestVersionfd=BusinessController.getInstance().haveNewVersion(jsonContent.getInt("devtype"), jsonContent.getString("version"), jsonContent.getInt("ietype"), jsonContent.getString("ie_version"), jsonContent.getInt("wgtype"), jsonContent.getString("wg_version"), jsonContent.getInt("uitype"), jsonContent.getString("ui_version"), messageCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if(getLatestVersionfd == -1)
        {
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_get_version_fail));
            return;
        }
        
        // A start failure is only logged; the user sees no message.
        if (BusinessController.getInstance().startTask(getLatestVersionfd) != 0) {
            L.e("!startTask");
            return;
        }
    }

    @Override
    public void onClickBack() {
        // Stops every outstanding task and clears its handle before finishing, so onDestroy finds
        // nothing left to stop.
        if (getDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getDeviceVersionfd);
            getDeviceVersionfd = -1;
        }
        if (updatefd != -1) {
            BusinessController.getInstance().stopTaskEx(updatefd);
            updatefd = -1;
        }
        if (modifyDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(modifyDeviceVersionfd);
            modifyDeviceVersionfd = -1;
        }
        if(getLatestVersionfd != -1)
        {
            BusinessController.getInstance().stopTaskEx(getLatestVersionfd);
            getLatestVersionfd = -1;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key routes through onClickBack so the tasks are
        // stopped; held-key repeats and other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickUpdate() {
        updateDeviceVersion();
    }
    
    /**
     * 更新设备版本信息
     */
    private void updateDeviceVersion() {
        int fd = LogonController.getInstance().getLogonFd(host.getStrId());
        if (fd == -1) {
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_detail_cannot_get_info));
            onClickBack();
            return;
        }
        if (updatefd != -1) {
            BusinessController.getInstance().stopTask(updatefd);
            updatefd = -1;
        }

        mfrmDeviceVersion.circleProgressBarView.showProgressBar();
        // Sends newVersion with the 0 and 13 arguments; a zero ret in the reply leads on to
        // modifyDeviceVersionEx in MessageNotify.
        updatefd = BusinessController.getInstance().sdkSetconfigEx(fd, 0, 13, newVersion, messageCallBack);
        if (updatefd == -1) {
            if (mfrmDeviceVersion.circleProgressBarView != null) {
                mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
            }
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_update_failed));
            return;
        }

        if (BusinessController.getInstance().startTask(updatefd) != 0) {
            if (mfrmDeviceVersion.circleProgressBarView != null) {
                mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
            }
            L.e("!startTask");
            T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_update_failed));
            return;
        }
    }

    @Override
    public void MessageNotify(int fd, String buf, int type, int size) {
        try {
            // The first handle field equal to fd picks the branch, and a fd matching none is
            // ignored.
            int result = -1;
            if (getDeviceVersionfd == fd) {
                if (mfrmDeviceVersion.circleProgressBarView != null) {
                    mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
                }
                // A null or empty body stops the chain here, with the progress bar already hidden.
                if (buf == null || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject json = new JSONObject(buf);
                result = json.getInt("ret");
                if (result == 0) {
                    JSONObject jsonContent = (JSONObject) json.get("content");
                    if (jsonContent.getInt("ietype") == -1 || jsonContent.getInt("wgtype") == -1 || jsonContent.getInt("uitype") == -1) {// 说明不支持版本更新
                        T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_get_device_version_fail));
                        return;
                    }
                    getNewVersion(jsonContent);
                    
                } else {
                    T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_get_device_version_fail));
                }
            } else if (updatefd == fd) {
                if (mfrmDeviceVersion.circleProgressBarView != null) {
                    mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
                }
                if (buf == null || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject json = new JSONObject(buf);
                result = json.getInt("ret");
                if (result == 0) {
                    // The device accepted the update, so the same newVersion values go with the
                    // host id to a second task; the progress bar hidden above is not shown again
                    // for it.
                    modifyDeviceVersionfd=BusinessController.getInstance().modifyDeviceVersionEx(host.getStrId(), newVersion.getDev_type(), newVersion.getVersion(), newVersion.getIeType(), newVersion.getIeVersion(), newVersion.getWgType(), newVersion.getWgVersion(), newVersion.getUiType(), newVersion.getUiVersion(), messageCallBack);
                    if(modifyDeviceVersionfd == -1)
                    {
                        T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_get_device_version_fail));
                        return;
                    }
                    
                    if (BusinessController.getInstance().startTask(modifyDeviceVersionfd) != 0) {
                        L.e("!startTask");
                        return;
                    }
                } else {
                    T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_update_failed));
                }
            } else if(modifyDeviceVersionfd == fd) {
                if (mfrmDeviceVersion.circleProgressBarView != null) {
                    mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
                }
                if (buf == null || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject json = new JSONObject(buf);
                result = json.getInt("ret");
                if(result == 0) {
                    T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_update_start));
                    // Success closes the screen through onClickBack, which also stops any task
                    // still held.
                    onClickBack();
                } else {
                    T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_update_failed));
                }
            } else if(getLatestVersionfd == fd) {
                if (mfrmDeviceVersion.circleProgressBarView != null) {
                    mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
                }
                if (buf == null || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject json = new JSONObject(buf);
                result = json.getInt("ret");
                // A non-zero ret here is dropped without a message, leaving the view unchanged.
                if(result == 0) {
                    JSONObject jsonContent = (JSONObject) json.get("content");
                    // The reply names the main version and device type kernel_version and
                    // kernel_type; these go into the same setVersion and setDev_type fields that
                    // curVersion fills from version and devtype.
                    newVersion.setVersion(jsonContent.getString("kernel_version"));
                    newVersion.setWgVersion(jsonContent.getString("wg_version"));
                    newVersion.setIeVersion(jsonContent.getString("ie_version"));
                    newVersion.setUiVersion(jsonContent.getString("ui_version"));
                    
                    newVersion.setIeType(jsonContent.getInt("ie_type"));
                    newVersion.setWgType(jsonContent.getInt("wg_type"));
                    newVersion.setUiType(jsonContent.getInt("ui_type"));
                    newVersion.setDev_type(jsonContent.getInt("kernel_type"));
                    // The kernel description wins over the wg one, and both are stored with
                    // setWgDescription. The replace turns a literal backslash-n into a real line
                    // break, so "a\nb" as text becomes two lines. A missing description key reads
                    // as empty, so showVersionInfo still runs.
                    if (!"".equals(jsonContent.optString("kernel_description"))) {
                        newVersion.setWgDescription(jsonContent.optString("kernel_description").replaceAll("\\\\n", "\\\n"));
                    } else if (!"".equals(jsonContent.optString("wg_description"))) {
                        newVersion.setWgDescription(jsonContent.optString("wg_description").replaceAll("\\\\n", "\\\n"));
                    }
                    // Both halves are shown together only now, since curVersion was filled earlier
                    // in getNewVersion.
                    mfrmDeviceVersion.showVersionInfo(devName, curVersion, newVersion);
                    
                }
            }
        } catch (Exception e) {
            // Malformed JSON, a missing key or a content value that is not an object all end here,
            // with no message shown.
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Covers destruction that did not pass through onClickBack, stopping any task whose handle
        // is still set.
        super.onDestroy();
        if (getDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getDeviceVersionfd);
            getDeviceVersionfd = -1;
        }
        if (updatefd != -1) {
            BusinessController.getInstance().stopTaskEx(updatefd);
            updatefd = -1;
        }
        if (modifyDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(modifyDeviceVersionfd);
            modifyDeviceVersionfd = -1;
        }
        if(getLatestVersionfd != -1)
        {
            BusinessController.getInstance().stopTaskEx(getLatestVersionfd);
            getLatestVersionfd = -1;
        }
    }

}
