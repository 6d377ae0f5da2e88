/*
 * Shows one device's details and, for non-DDNS hosts, asks the device about its auto time sync
 * state and firmware version through asynchronous SDK tasks. It then chains a newer-version check
 * off the version reply. The Host comes from the intent and must be stored before onCreateFunc
 * runs, because getConnType dereferences it at once. Each request keeps its task handle in a
 * field, where -1 means none pending. MessageNotify matches an incoming fd against those handles
 * to decide which reply it holds. Starting a request stops any earlier task of the same kind, and
 * both leaving and destroying the screen stop them all.
 */
package com.mobile.widget.easy7.device.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.mobile.common.po.ConfigDevTime;
import com.mobile.common.po.DeviceVersion;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.macro.Enum.ConnType;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmDeviceDetailsController extends BaseController implements MfrmDeviceDetailsView.MfrmDeviceDetailsDelegate {

    public static final String BUNDLE_KEY = "channel";
    public static final String CODE = "basics";
    private String TAG = "MfrmDeviceDetails";

    /**
     * The detail view, which sends its clicks back here through the delegate interface.
     */
    private MfrmDeviceDetailsView deviceDetailsViewMfrm;

    List<Channel> channels = new ArrayList<>();
    List<TextView> texts = new ArrayList<>();

    /**
     * Last auto time state the device reported. onClickAutoTimeImgBtn sends the opposite value,
     * and MessageNotify flips this flag only after a successful set reply.
     */
    private boolean autoDvrTimeEnabled = false;
    private boolean isChannelNameOrHostChange = false;

    private  Host host = null;

    /**
     * Task handles for the four requests. MessageNotify compares each reply's fd against these in
     * order, so a handle is reset to -1 whenever its task is stopped.
     */
    private int getDvrTimeEnabledfd = -1;
    private int getDeviceVersionfd = -1;
    private int getLatestVersionfd = -1;
    private int setDvrTimeEnabledfd = -1;

    /**
     * Stays true until a version check reply carries update == 1. It decides whether
     * onClickDeviceVersion opens the version screen or only shows a toast.
     */
    private boolean isLatestVersion = true;


    /**
     * Collects the type fields in getLatestVersion and the version strings from the check reply.
     */
    private DeviceVersion latestVersion = null;


    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(com.mobile.widget.easy7.R.layout.activity_device_details_controller);

        deviceDetailsViewMfrm = (MfrmDeviceDetailsView) findViewById(com.mobile.widget.easy7.R.id.deviceDetailsViewMfrm);
        // Registers this controller so the view's back, auto time and version clicks reach it.
        deviceDetailsViewMfrm.setDelegate(this);

        BusinessController.getInstance().setMainNotifyListener(this);

        // Fills the name, product ID and connection type text from the host read in getBundleData.
        deviceDetailsViewMfrm.setHost(host);

        // Created before getConnType, because the version check chained from it writes into this
        // object.
        latestVersion = new DeviceVersion();

        // Chooses DDNS or device queries. This dereferences host, so a missing "Host" extra fails
        // here.
        getConnType();

    }

    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        if (intent == null) {
            L.e("intent == null");
            return;
        }
        // Stays null when the extra is absent.
        host = (Host) intent.getSerializableExtra("Host");
    }


    @Override
    public void onClickBack() {
        // Stops every pending task and clears its handle before the screen closes.
        if (getDvrTimeEnabledfd != -1) {
            BusinessController.getInstance().stopTaskEx(getDvrTimeEnabledfd);
            getDvrTimeEnabledfd = -1;
        }
        if (getDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getDeviceVersionfd);
            getDeviceVersionfd = -1;
        }
        if (getLatestVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getLatestVersionfd);
            getLatestVersionfd = -1;
        }
        if (setDvrTimeEnabledfd != -1) {
            BusinessController.getInstance().stopTaskEx(setDvrTimeEnabledfd);
            setDvrTimeEnabledfd = -1;
        }
        if (isChannelNameOrHostChange) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClickDeviceName() {
        // Hands the current host and a Mainframe flag of 1 to the modify screen, waiting for a
        // result under request code 1.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Host",  host);

        bundle.putInt("Mainframe", 1);

        Intent intent = new Intent(this, MfrmModifyDeviceController.class);
        intent.putExtras(bundle);

        startActivityForResult(intent, 1);
    }

    /**
     * 获取直连类型分别进行操作
     */
    private void getConnType() {
        // DDNS hosts get their ID, auto time and version-check rows hidden and only show the
        // cached kernel version. Every other connection type queries the device directly.
        if (host.getiConnType() == ConnType.DDNS.getValue()) {
            deviceDetailsViewMfrm.setDDNSDisaper();
            getDDNSDeviceType();
        } else {
            getAutoTime();
            getP2PDeviceType();
        }

    }

    /**
     * 获取自动校时状态
     */
    private void getAutoTime() {
        // A logon fd of -1 means the host has no active session, so nothing is requested.
        int fd = LogonController.getInstance().getLogonFd(host.getStrId());
        if (fd == -1) {
            T.showShort(this, getResources().getText(com.mobile.widget.easy7.R.string.device_detail_cannot_get_info));
            return;
        }
        // Drops an earlier read so that only the newest reply is routed by getDvrTimeEnabledfd.
        if (getDvrTimeEnabledfd != -1) {
            BusinessController.getInstance().stopTaskEx(getDvrTimeEnabledfd);
            getDvrTimeEnabledfd = -1;
        }
        deviceDetailsViewMfrm.circleProgressBarView.showProgressBar();
        ConfigDevTime dvrTime = new ConfigDevTime();
        // Creates the read task. Its JSON reply is handled in the getDvrTimeEnabledfd branch of
        // MessageNotify.
        getDvrTimeEnabledfd = BusinessController.getInstance().sdkGetConfigEx(fd, 0, 7, dvrTime,
                messageCallBack);
        // A handle of -1 means the task could not be created, so the progress bar shown above is
        // hidden again.
        if (getDvrTimeEnabledfd == -1) {
            if (deviceDetailsViewMfrm.circleProgressBarView != null) {
                deviceDetailsViewMfrm.circleProgressBarView.hideProgressBar();
            }
            T.showShort(this, getResources().getString(com.mobile.widget.easy7.R.string.device_get_auto_time_fail));
            return;
        }
        // A non-zero result means the task did not start. The handle is left set in that case.
        if (BusinessController.getInstance().startTask(getDvrTimeEnabledfd) != 0) {
            if (deviceDetailsViewMfrm.circleProgressBarView != null) {
                deviceDetailsViewMfrm.circleProgressBarView.hideProgressBar();
            }
            L.e("!startTask");
            T.showShort(this, getResources().getString(com.mobile.widget.easy7.R.string.device_get_auto_time_fail));
            return;
        }
    }

    @Override
    public void onClickAutoTimeImgBtn() {
        // Without a logon session the toggle cannot be sent.
        int fd = LogonController.getInstance().getLogonFd(host.getStrId());
        if (fd == -1) {
            T.showShort(this, getResources().getText(com.mobile.widget.easy7.R.string.device_detail_cannotSet));
            return;
        }
        ConfigDevTime dvrTime = new ConfigDevTime();
        // Requests the opposite of the known state. For example, autoDvrTimeEnabled false sends
        // enable 1. The local flag is only flipped once the device confirms.
        if (!autoDvrTimeEnabled) {
            dvrTime.setEnable(1);
        } else {
            dvrTime.setEnable(0);
        }
        deviceDetailsViewMfrm.circleProgressBarView.showProgressBar();

        // Replaces any set request still in flight, so a late reply to it no longer matches a
        // handle.
        if (setDvrTimeEnabledfd != -1) {
            BusinessController.getInstance().stopTaskEx(setDvrTimeEnabledfd);
            setDvrTimeEnabledfd = -1;
        }
        setDvrTimeEnabledfd = BusinessController.getInstance().sdkSetconfigEx(fd, 0, 6, dvrTime,
                messageCallBack);
        if (setDvrTimeEnabledfd == -1) {
            if (deviceDetailsViewMfrm.circleProgressBarView != null) {
                deviceDetailsViewMfrm.circleProgressBarView.hideProgressBar();
            }
            T.showShort(this, getResources().getString(com.mobile.widget.easy7.R.string.device_get_auto_time_fail));
            return;
        }

        if (BusinessController.getInstance().startTask(setDvrTimeEnabledfd) != 0) {
            if (deviceDetailsViewMfrm.circleProgressBarView != null) {
                deviceDetailsViewMfrm.circleProgressBarView.hideProgressBar();
            }
            L.e("!startTask");
            T.showShort(this, getResources().getString(com.mobile.widget.easy7.R.string.device_set_auto_time_fail));
            return;
        }
    }

    @Override
    public void onClickDeviceVersion() {
        // isLatestVersion starts true, and DDNS hosts never run a check, so for them this branch
        // only ever shows a toast.
        if (isLatestVersion) {
            T.showShort(this, getResources().getString(com.mobile.widget.easy7.R.string.device_detail_already_latest_version));
        } else {
            int fd = LogonController.getInstance().getLogonFd(host.getStrId());
            if (fd == -1) {
                T.showShort(this, getResources().getText(com.mobile.widget.easy7.R.string.device_detail_cannot_get_info));
            } else {
                // Opens the version screen for this host with request code 1, but only while a
                // logon session exists.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("Host", host);
                intent.putExtras(bundle);
                intent.setClass(deviceDetailsViewMfrm.getContext(), MfrmDeviceVersionController.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Called from MessageNotify with the device's version content. It copies the type fields into
     * latestVersion and starts a task that compares each type/version pair against newer releases.
     */
    public void getLatestVersion(JSONObject rethJson) {
        int fd = LogonController.getInstance().getLogonFd(host.getStrId());
        if (fd == -1) {
            T.showShort(this, getResources().getString(com.mobile.widget.easy7.R.string.device_detail_login_failed));
            // Losing the session here closes the whole screen rather than just skipping the check.
            onClickBack();
            return;
        }
        if (getLatestVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getLatestVersionfd);
            getLatestVersionfd = -1;
        }

        // A missing JSON key jumps to the catch, which leaves getLatestVersionfd at -1 so the
        // failure toast below appears.
        try {
            latestVersion.setDev_type(rethJson.getInt("devtype"));
            latestVersion.setIeType(rethJson.getInt("ietype"));
            latestVersion.setWgType(rethJson.getInt("wgtype"));
            latestVersion.setUiType(rethJson.getInt("uitype"));
            getLatestVersionfd = BusinessController.getInstance().haveNewVersion(rethJson.getInt("devtype"),
                    rethJson.getString("version"), rethJson.getInt("ietype"), rethJson.getString("ie_version"),
                    rethJson.getInt("wgtype"), rethJson.getString("wg_version"), rethJson.getInt("uitype"),
                    rethJson.getString("ui_version"), messageCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getLatestVersionfd == -1) {
            T.showShort(this, getResources().getText(com.mobile.widget.easy7.R.string.device_get_version_fail));
            return;
        }

        // A start failure is only logged, because the progress bar was already hidden when the
        // version reply arrived.
        if (BusinessController.getInstance().startTask(getLatestVersionfd) != 0) {
            Log.e(TAG, "!startTask");
        }
    }

    /**
     * 获取P2P设备版本号
     */
    private void getP2PDeviceType() {
        // Used for every non-DDNS connection type. When no session exists it closes the screen,
        // unlike getAutoTime, which only shows a toast.
        int fd = LogonController.getInstance().getLogonFd(host.getStrId());
        if (fd == -1) {
            T.showShort(this, getResources().getText(com.mobile.widget.easy7.R.string.device_detail_cannot_get_info));
            onClickBack();
            return;
        }
        if (getDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getDeviceVersionfd);
            getDeviceVersionfd = -1;
        }
        deviceDetailsViewMfrm.circleProgressBarView.showProgressBar();
        DeviceVersion param = new DeviceVersion();
        // Reads the device version. A successful reply both shows the version and triggers
        // getLatestVersion.
        getDeviceVersionfd = BusinessController.getInstance().sdkGetConfigEx(fd, 0, 12, param,
                messageCallBack);
        if (getDeviceVersionfd == -1) {
            if (deviceDetailsViewMfrm.circleProgressBarView != null) {
                deviceDetailsViewMfrm.circleProgressBarView.hideProgressBar();
            }
            T.showShort(this, getResources().getString(com.mobile.widget.easy7.R.string.device_get_version_fail));
            return;
        }

        if (BusinessController.getInstance().startTask(getDeviceVersionfd) != 0) {
            if (deviceDetailsViewMfrm.circleProgressBarView != null) {
                deviceDetailsViewMfrm.circleProgressBarView.hideProgressBar();
            }
            L.e("!startTask");
            T.showShort(this, getResources().getString(com.mobile.widget.easy7.R.string.device_get_version_fail));
            return;
        }
    }

    /**
     * 获取DDNS版本号直连类型
     */
    private void getDDNSDeviceType() {
        // Reads the kernel version from the host that LogonController holds under the same id, not
        // from the intent copy. Each missing piece only logs, leaving the version text unchanged.
        if (host == null) {
            L.e("this.host == null");
            return;
        }
        Host hostTem = LogonController.getInstance().getHostById(host.getStrId());
        if (hostTem == null) {
            L.e("hostTem == null");
            return;
        }
        String ddnsVersion = hostTem.getStrKernelVersion();
        if (ddnsVersion == null) {
            L.e("ddnsVersion == null");
            return;
        }

        deviceDetailsViewMfrm.setDeviceInfo(ddnsVersion);

    }

    /**
     * Routes a task reply by comparing fd with each stored handle. Every branch first hides the
     * progress bar and ignores null or empty JSON. A "ret" of 0 means success and puts the result
     * under "content". A missing key throws JSONException, which is printed and otherwise ignored.
     */
    @Override
    public void MessageNotify(int fd, String json, int cmdType, int errorId) {
        JSONObject jsonobject = null;
        try {
            if (getDeviceVersionfd == fd) {
                if (deviceDetailsViewMfrm.circleProgressBarView != null) {
                    deviceDetailsViewMfrm.circleProgressBarView.hideProgressBar();
                }
                if (json == null || "".equals(json)) {
                    Log.e(TAG, "MessageNotify buf == null");
                    return;
                }

                jsonobject = new JSONObject(json);
                int ret = jsonobject.getInt("ret");
                if (ret == 0) {
                    JSONObject content = (JSONObject) jsonobject.get("content");
                    // The device version appears as soon as it is known, even if the newer-version
                    // check is skipped or fails.
                    deviceDetailsViewMfrm.setDeviceInfo(content.getString("version"));
                    // A type of -1 for any of the three parts skips the newer-version check
                    // entirely.
                    if (content.getInt("ietype") == -1 || content.getInt("wgtype") == -1 || content.getInt("uitype") == -1) {
                        return;
                    }
                    getLatestVersion(content);
                }
            } else if (getLatestVersionfd == fd) {
                if (deviceDetailsViewMfrm.circleProgressBarView != null) {
                    deviceDetailsViewMfrm.circleProgressBarView.hideProgressBar();
                }
                if (json == null || "".equals(json)) {
                    Log.e(TAG, "MessageNotify buf == null");
                    return;
                }
                jsonobject = new JSONObject(json);
                int ret = jsonobject.getInt("ret");
                if (ret == 0) {
                    JSONObject content = (JSONObject) jsonobject.get("content");
                    int update = content.getInt("update");
                    // Only update == 1 counts as a newer release. Any other value is treated as
                    // already latest and keeps the version screen closed.
                    if (update == 1) {
                        latestVersion.setUpdate(true);
                        isLatestVersion = false;
                        deviceDetailsViewMfrm.setDeviceUpdateTrue();
                    } else {
                        latestVersion.setUpdate(false);
                        isLatestVersion = true;
                        deviceDetailsViewMfrm.setDeviceUpdateFalse();
                    }
                    // These keys are read after the flag and view are updated. If one is missing,
                    // the update state still shows but the later version strings are not stored.
                    latestVersion.setVersion(content.getString("kernel_version"));
                    latestVersion.setIeVersion(content.getString("ie_version"));
                    latestVersion.setWgVersion(content.getString("wg_version"));
                    latestVersion.setUiVersion(content.getString("ui_version"));
                }
            } else if (getDvrTimeEnabledfd == fd) {
                if (deviceDetailsViewMfrm.circleProgressBarView != null) {
                    deviceDetailsViewMfrm.circleProgressBarView.hideProgressBar();
                }
                if (json == null || "".equals(json)) {
                    L.e("MessageNotify buf == null");
                    return;
                }

                jsonobject = new JSONObject(json);
                int ret = jsonobject.getInt("ret");
                if (ret == 0) {
                    JSONObject content = (JSONObject) jsonobject.get("content");
                    // Only 1 means enabled. Any other value shows the off drawable.
                    int autoTimeEnabled = content.getInt("enabled");
                    if (autoTimeEnabled == 1) {
                        autoDvrTimeEnabled = true;
                        deviceDetailsViewMfrm.setAutoTimeImgBtn(autoDvrTimeEnabled);
                    } else {
                        autoDvrTimeEnabled = false;
                        deviceDetailsViewMfrm.setAutoTimeImgBtn(autoDvrTimeEnabled);
                    }

                } else {
                    // A failed read closes the screen, whereas a failed set below only shows a
                    // toast.
                    T.showShort(this, getResources().getString(com.mobile.widget.easy7.R.string.device_get_auto_time_fail));
                    L.e("feedback ret !=0");
                    onClickBack();
                }
            } else if (setDvrTimeEnabledfd == fd) {
                if (deviceDetailsViewMfrm.circleProgressBarView != null) {
                    deviceDetailsViewMfrm.circleProgressBarView.hideProgressBar();
                }
                if (json == null || "".equals(json)) {
                    Log.e(TAG, "MessageNotify buf == null");
                    return;
                }

                jsonobject = new JSONObject(json);
                int ret = jsonobject.getInt("ret");
                if (ret == 0) {
                    // The request sent the opposite value, so success flips the flag. For example,
                    // false sent enable 1, and a ret of 0 makes it true.
                    autoDvrTimeEnabled = !autoDvrTimeEnabled;
                    deviceDetailsViewMfrm.setAutoTimeImgBtn(autoDvrTimeEnabled);
                } else {
                    T.showShort(this, getResources().getText(com.mobile.widget.easy7.R.string.device_set_auto_time_fail));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Repeats the cleanup from onClickBack for exits that bypass the back button.
        super.onDestroy();
        if (getDvrTimeEnabledfd != -1) {
            BusinessController.getInstance().stopTaskEx(getDvrTimeEnabledfd);
            getDvrTimeEnabledfd = -1;
        }
        if (getDeviceVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getDeviceVersionfd);
            getDeviceVersionfd = -1;
        }
        if (getLatestVersionfd != -1) {
            BusinessController.getInstance().stopTaskEx(getLatestVersionfd);
            getLatestVersionfd = -1;
        }
        if (setDvrTimeEnabledfd != -1) {
            BusinessController.getInstance().stopTaskEx(setDvrTimeEnabledfd);
            setDvrTimeEnabledfd = -1;
        }
    }

    /**
     * Main notifications are registered in onCreateFunc but nothing is done with them.
     */
    @Override
    public void MainNotifyFun(int msgType, int arg1, String content, int arg2, Object msgContent) {
    }
}
