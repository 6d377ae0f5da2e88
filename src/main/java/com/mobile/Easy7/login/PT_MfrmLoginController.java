/*
 * Runs the platform login screen: it reads a PTUser from the launching intent, lets
 * PT_MfrmLoginView collect credentials, and drives a chain of steps that ends in
 * MainFrameActivity. A login task is started through BusinessController, and its JSON reply
 * arrives in MessageNotify, which compares the callback ID with ptLoginfd or ptGetUserLevelfd to
 * tell the steps apart. After a successful login the code stores the user fields, queries the user
 * level, and then sends an HTTP request for the current CMS server. That reply, handled in
 * onSucceed, fills in the CMS data, reads the system version and opens the main screen. The two
 * task handles, the host resolving timer and the pending HTTP requests are all torn down in
 * onDestroy.
 */
package com.mobile.Easy7.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mobile.Easy7.R;
import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.common.po.ConfigSystem;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.vo.SystemConfig;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.AppUtils;
import com.mobile.support.common.util.NetWorkServer;
import com.mobile.support.common.util.PT_PushUtils;
import com.mobile.widget.easy7.common.util.CheckInput;
import com.mobile.widget.easy7.common.util.NetUtils;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.init.InitApplication;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录平台
 */
public class PT_MfrmLoginController extends BaseController implements
        PT_MfrmLoginView.PT_MfrmLoginViewDelegate, OnResponseListener {
    public static final int JUMP_2_MAIN = 13;
    public static final String FROM = "FROM";
    public static final String FROM_GESTUREPASSWORD = "FROM_GESTUREPASSWORD";
    /**
     * Codes compared with the "ret" field of the login reply; -26 does not show an error but
     * starts a second login attempt through loginFacePlatform.
     */
    private static final int LOGIN_RET_USERNAME_ERROR = -11; // 用户名错误
    private static final int LOGIN_RET_PASSWORD_ERROR = -12; // 密码错误
    private static final int LOGIN_RET_FACE_PLATFORM_PARAM_ERROR = -26; // 人脸平台参数错误
    /**
     * Result code set when the user leaves with Back, so the launching screen can tell this exit
     * apart from others.
     */
    private static final int ONCLICKBACK = 14;
    /**
     * Handle of the running platform login task, -1 when none; MessageNotify matches each callback
     * ID against it, so it must hold the newest task's handle.
     */
    private int ptLoginfd = -1;
    /**
     * Handle of the user level query task, -1 when none; matched in MessageNotify the same way.
     */
    private int ptGetUserLevelfd = -1;
    private PT_MfrmLoginView pt_MfrmLoginView;
    private PTUser ptUser;

    /**
     * Cancel sign attached to every HTTP request sent here, so onDestroy can drop them all with
     * one cancelBySign call.
     */
    private Object cancelObject = new Object();
    /**
     * Request code of the CMS info request; onSucceed switches on it.
     */
    private final int GET_CMS_INFO = 0x02;
    /**
     * One-shot timer used only to resolve a host name off the UI thread; recreated on each
     * attempt.
     */
    private Timer inetAddressTimer;
    private TimerTask timerTask;
    /**
     * Set only from a non-empty FROM extra; the value FROM_GESTUREPASSWORD makes jumpToMainView
     * wipe the stored gesture pattern.
     */
    private String from = null;
    private int jumpFlag = 0;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pt_login_controller);

        // Registers this controller as the view's delegate so the login button reaches
        // onClickLogin, then prefills the form from ptUser; a null ptUser makes initData log and
        // leave the fields empty.
        pt_MfrmLoginView = (PT_MfrmLoginView) findViewById(R.id.pt_userlogin_pt_mfrmloginview);
        pt_MfrmLoginView.setDelegate(this);
        pt_MfrmLoginView.initData(ptUser);
        if (getIntent().hasExtra("jumpFlag")) {
            jumpFlag = getIntent().getIntExtra("jumpFlag", 0);
        }
    }

    @Override
    protected void getBundleData() {
        // Reads the PTUser extra under the key "PTUser" and the optional FROM marker; an intent
        // without extras leaves both fields unchanged.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        ptUser = (PTUser) bundle.getSerializable("PTUser");
        String f = intent.getStringExtra(FROM);
        if (null != f && !"".equals(f)) {
            from = f;
        }
    }

    /**
     * Reached only on ret == 0, where "content" carries the user ID. Optional keys are copied only
     * when present, so missing ones keep their earlier values, except platformType, which falls
     * back to -1.
     */
    private void saveUserInfo(JSONObject json) throws JSONException {
        ptUser.setUserId(json.getString("content"));
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());
        ptUser.setLastLoginTime(date);
        ptUser.setLogOut(false);
        if (json.has("platformId")) {
            ptUser.setPlatformId(json.getString("platformId"));
        }
        if (json.has("cms_id")) {
            ptUser.setCmsId(json.getString("cms_id"));
        }
        if (json.has("cms_port")) {
            ptUser.setCmsPort(json.getInt("cms_port"));
        }
        if (json.has("new_platform")) {
            ptUser.setPlatformVersion(json.getInt("new_platform"));
        }

        // 解析平台类型
        if (json.has("platformType")) {
            ptUser.setPlatformType(json.getInt("platformType"));
        } else {
            ptUser.setPlatformType(-1);
        }

        // The keep-alive server is started only when push is switched on.
        if (PT_PushUtils.getPushOpenStatus()) {
            AppUtils.startKeepAliveServer(InitApplication.getInstance());
        }

        // If the level query can't be created or started, the chain goes straight to the CMS
        // request so it can still reach the main screen; when it does start, the CMS request is
        // sent later from MessageNotify.
        if (!getUserLevel()) {
            getCMSInfo(ptUser.getUserId());
            return;
        }
    }

    private void getCMSInfo(String userId) {
        if (null == userId || "".equals(userId)) {
            L.e("userId == null");
            return;
        }
        String url = "http://" + ptUser.getPtIp() + ":"
                + ptUser.getPtPort() + "/Easy7/apps/WebService/GetCurrentCmsInfo.jsp";
        NetWorkServer instance = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);
        request.add("CurrentUserId", userId);
        instance.add(GET_CMS_INFO, request, PT_MfrmLoginController.this);
    }

    /**
     * 登录配置模块，返回登录句柄，失败返回-1
     *
     * @param ptUser
     */
    private int loginConfigModule(PTUser ptUser) {
        if (null == ptUser) {
            return -1;
        }
        // Builds logon parameters with fixed module and resource type values; the CMS id fills the
        // device and supervisor id fields together with the CMS IP and port. Without a CMS id
        // those fields keep their LogonParaMsInfo defaults. saveCMSInfo treats a returned -1 as
        // failure.
        LogonParaMsInfo pa = new LogonParaMsInfo();
        pa.module_s = 0x87;
        pa.res_type = 0x8009;
        if (null != ptUser.getCmsId()) {
            pa.dev_id = ptUser.getCmsId();
            pa.client_sup_id = ptUser.getCmsId();
            pa.dev_sup_id = ptUser.getCmsId();
            pa.client_sup_ip = ptUser.getCmsIp();
            pa.client_sup_port = ptUser.getCmsPort();
        }
        int module = BusinessController.getInstance().sdkLogonHostByType(
                pa.dev_id, 2, pa);
        return module;
    }

    private void startJPushBySysConfig() {
        SystemConfig sysConfig = BusinessController.getInstance()
                .getSystemConfig();
        if (null == sysConfig || "".equals(sysConfig)) {
            L.e("sysConfig == null");
            return;
        }
        // 判断是否开启
        if (sysConfig.getAlarm_push() == 0) {
            return;
        }
    }

    /**
     * Entry point from the view's login button. It checks the network and a non-null user, then
     * replaces ptUser with the object built by the view, so any earlier userId or CMS data is not
     * carried over.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onClickLogin(PTUser ptUser) {
        if (!NetUtils.isConnected(PT_MfrmLoginController.this)) {
            T.showShort(PT_MfrmLoginController.this, getResources()
                    .getString(R.string.pt_uesr_login_network_error));
            return;
        }
        if (null == ptUser) {
            L.e("ptUser == null");
            return;
        }
        this.ptUser = ptUser;
        // A host name that is not a dotted IP is resolved in the background and ptTrueIp is filled
        // later; the ptLogin call below still passes getPtIp().
        boolean isIp = CheckInput.CheckIP(ptUser.getPtIp());
        if (!isIp) {
            inetAddressTimer();
        } else {
            this.ptUser.setPtTrueIp(ptUser.getPtIp());
        }

        // Stops any earlier login task before a new one is created, so only one runs at a time.
        if (ptLoginfd != -1) {
            BusinessController.getInstance().stopTaskEx(ptLoginfd);
            ptLoginfd = -1;
        }
        pt_MfrmLoginView.circleProgressBarView.showProgressBar();
        // 用户名做两次URL编码
        String userName = ptUser.getUserName();
        // Double encoding turns "a b" into "a+b" and then "a%2Bb"; UTF-8 is always available in
        // Java, so the catch branch is not expected to run.
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // ptLogin returns a task handle or -1, and the task only runs once startTask returns 0;
        // its reply reaches MessageNotify through messageCallBack. A failure at either step hides
        // the progress bar and shows the generic login failed toast.
        ptLoginfd = BusinessController.getInstance().ptLogin(userName, ptUser.getPassword(), "admin", 0, 0, 1, "sysType", "userMac",
                "computerName", ptUser.getPtIp(), ptUser.getPtPort(), "Easy7",
                messageCallBack);
        if (ptLoginfd == -1) {
            if (pt_MfrmLoginView.circleProgressBarView != null) {
                pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
            }
            T.showShort(PT_MfrmLoginController.this, getResources()
                    .getString(R.string.pt_uesr_login_failed));
            return;
        }
        // 开始登录平台
        if (BusinessController.getInstance().startTask(ptLoginfd) != 0) {
            if (pt_MfrmLoginView.circleProgressBarView != null) {
                pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
            }
            T.showShort(PT_MfrmLoginController.this, getResources()
                    .getString(R.string.pt_uesr_login_failed));
            return;
        }

    }

    /**
     * Cancels any earlier resolver and then schedules a single run with zero delay on the Timer's
     * own thread, since Android does not allow a blocking DNS lookup on the main thread. An
     * unknown host only prints the stack trace and leaves ptTrueIp unset.
     */
    private void inetAddressTimer() {
        if (null != inetAddressTimer) {
            inetAddressTimer.cancel();
            inetAddressTimer = null;
            timerTask = null;
        }
        if (null == ptUser) {
            L.e("ptUser == null");
            return;
        }
        inetAddressTimer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                try {
                    String trueIp = InetAddress.getByName(ptUser.getPtIp())
                            .getHostAddress().toString();
                    ptUser.setPtTrueIp(trueIp);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        };
        inetAddressTimer.schedule(timerTask, 0);
    }

    /**
     * Starts the level query for ptUser's user ID, passed as both arguments, and reuses
     * messageCallBack so the reply also lands in MessageNotify. It returns true only when the task
     * was both created and started; the progress bar stays shown in that case and is hidden on
     * either failure. ptUser must already hold a user ID, which saveUserInfo sets first.
     */
    public boolean getUserLevel() {

        if (ptGetUserLevelfd != -1) {
            BusinessController.getInstance().stopTask(ptGetUserLevelfd);
            ptGetUserLevelfd = -1;
        }
        pt_MfrmLoginView.circleProgressBarView.showProgressBar();
        ptGetUserLevelfd = BusinessController.getInstance()
                .ptGetUserInfoByUserId(ptUser.getUserId(), ptUser.getUserId(),
                        messageCallBack);
        if (ptGetUserLevelfd == -1) {
            if (pt_MfrmLoginView.circleProgressBarView != null) {
                pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
            }
            return false;
        }

        if (BusinessController.getInstance().startTask(ptGetUserLevelfd) != 0) {
            if (pt_MfrmLoginView.circleProgressBarView != null) {
                pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
            }
            return false;
        }
        return true;

    }

    /**
     * Reads "level" into ptUser and persists the user. A null json opens the main screen directly;
     * a missing "level" key throws JSONException, which is printed and skips the save.
     */
    public void saveUserLevel(JSONObject json) {
        try {
            if (json == null) {
                jumpToMainView();
                return;
            }
            ptUser.setLevel(json.getInt("level"));
            PT_LoginUtils.saveUserInfo(PT_MfrmLoginController.this, ptUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the screen was opened from the gesture password flow, it clears the stored pattern and
     * shows a success tip first. SWITCH_FROM_TO_VIDEOPLAY is reset to 0 before MainFrameActivity
     * starts, and finish() removes this screen from the back stack.
     */
    public void jumpToMainView() {
        if (from != null && from.equals(FROM_GESTUREPASSWORD)) {
            // 清空手势密码
            clearGesturePassword();
            T.showShort(PT_MfrmLoginController.this, getResources()
                    .getString(R.string.setting_login_device_login_success_tip));
        }
        Intent intent = new Intent(PT_MfrmLoginController.this,
                MainFrameActivity.class);
        MainFrameActivity.SWITCH_FROM_TO_VIDEOPLAY = 0;
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns ONCLICKBACK to the caller instead of the default result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(ONCLICKBACK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清空手势密码
     */
    private void clearGesturePassword() {
        // Removes every key in the "pattern" preferences file; commit writes synchronously.
        SharedPreferences sp = this.getSharedPreferences("pattern",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.commit();
    }

    @Override
    protected void onDestroy() {
        // Tears everything down so no SDK callback or HTTP reply reaches this activity once it is
        // gone; each task is stopped with the same call used when it is restarted (stopTaskEx for
        // login, stopTask for the level query).
        super.onDestroy();
        if (ptLoginfd != -1) {
            BusinessController.getInstance().stopTaskEx(ptLoginfd);
            ptLoginfd = -1;
        }
        if (ptGetUserLevelfd != -1) {
            BusinessController.getInstance().stopTask(ptGetUserLevelfd);
            ptGetUserLevelfd = -1;
        }
        if (null != inetAddressTimer) {
            inetAddressTimer.cancel();
            inetAddressTimer = null;
            timerTask = null;
        }

        // 取消本页面发起的请求
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    /**
     * Shared callback for both SDK tasks; iD tells which one replied. Any exception, such as a
     * reply that is not valid JSON or has no "ret", is caught and printed without a toast.
     */
    @Override
    public void MessageNotify(int iD, String content, int infotype, int errType) {
        try {
            if (ptLoginfd == iD) {
                // An empty login reply only hides the progress bar and shows no message.
                if (content == null || "".equals(content)) {
                    if (pt_MfrmLoginView.circleProgressBarView != null) {
                        pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
                    }
                    return;
                }

                // Routing by ret, e.g. -12 shows the password error, 5 shows the generic failure,
                // and 0 goes to saveUserInfo, which continues the chain.
                JSONObject json = new JSONObject(content);
                int ret = json.getInt("ret");
                if (ret == 0) {
                    if (pt_MfrmLoginView.circleProgressBarView != null) {
                        pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
                    }
                    saveUserInfo(json);
                } else if (ret == LOGIN_RET_USERNAME_ERROR) {
                    if (pt_MfrmLoginView.circleProgressBarView != null) {
                        pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
                    }
                    T.showShort(PT_MfrmLoginController.this, getResources()
                            .getString(R.string.pt_user_login_username_error));
                } else if (ret == LOGIN_RET_PASSWORD_ERROR) {
                    if (pt_MfrmLoginView.circleProgressBarView != null) {
                        pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
                    }
                    T.showShort(PT_MfrmLoginController.this, getResources()
                            .getString(R.string.pt_user_login_password_error));
                } else if (ret == LOGIN_RET_FACE_PLATFORM_PARAM_ERROR) {
                    // The progress bar is not hidden here because the face platform retry is still
                    // running.
                    loginFacePlatform();
                } else {
                    if (pt_MfrmLoginView.circleProgressBarView != null) {
                        pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
                    }
                    T.showShort(PT_MfrmLoginController.this, getResources()
                            .getString(R.string.pt_uesr_login_failed));
                }
            }

            // The progress bar is hidden before parsing, and the CMS request is sent whether or
            // not the reply had content, so the level is not needed to reach the main screen.
            if (ptGetUserLevelfd == iD) {
                if (pt_MfrmLoginView.circleProgressBarView != null) {
                    pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
                }
                if (content == null || "".equals(content)) {
                    L.e("MessageNotify buf == null");
                    getCMSInfo(ptUser.getUserId());
                    return;
                }
                JSONObject json = new JSONObject(content);
                saveUserLevel(json);
                getCMSInfo(ptUser.getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry used when the first login returns -26. It repeats the onClickLogin steps but passes 20
     * instead of 0 as the fifth ptLogin argument, stops the old task with stopTask, and does not
     * show the progress bar again because it was never hidden.
     */
    private void loginFacePlatform() {
        if (!NetUtils.isConnected(PT_MfrmLoginController.this)) {
            T.showShort(PT_MfrmLoginController.this, getResources()
                    .getString(R.string.pt_uesr_login_network_error));
            return;
        }
        if (null == ptUser) {
            L.e("ptUser == null");
            return;
        }
        boolean isIp = CheckInput.CheckIP(ptUser.getPtIp());
        if (!isIp) {
            inetAddressTimer();
        } else {
            ptUser.setPtTrueIp(ptUser.getPtIp());
        }

        if (ptLoginfd != -1) {
            BusinessController.getInstance().stopTask(ptLoginfd);
            ptLoginfd = -1;
        }
        // 用户名做两次URL编码
        String userName = ptUser.getUserName();
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ptLoginfd = BusinessController.getInstance().ptLogin(userName, ptUser.getPassword(), "admin", 0, 20, 1, "sysType", "userMac",
                "computerName", ptUser.getPtIp(), ptUser.getPtPort(), "Easy7",
                messageCallBack);
        if (ptLoginfd == -1) {
            if (pt_MfrmLoginView.circleProgressBarView != null) {
                pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
            }
            T.showShort(PT_MfrmLoginController.this, getResources()
                    .getString(R.string.pt_uesr_login_failed));
            return;
        }
        // 开始登录平台
        if (BusinessController.getInstance().startTask(ptLoginfd) != 0) {
            if (pt_MfrmLoginView.circleProgressBarView != null) {
                pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
            }
            T.showShort(PT_MfrmLoginController.this, getResources()
                    .getString(R.string.pt_uesr_login_failed));
            return;
        }
    }

    @Override
    public void MainNotifyFun(int ID, int wParam, String buf, int lParam,
                              Object msgobj) {
    }

    /**
     * NoHttp request lifecycle: onStart shows the progress bar, and onFinish hides it after both
     * success and failure.
     */
    @Override
    public void onStart(int what) {
        if (pt_MfrmLoginView.circleProgressBarView != null) {
            pt_MfrmLoginView.circleProgressBarView.showProgressBar();
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        // The main screen opens even when the CMS data could not be saved, with only a toast to
        // show the failure; an empty body returns early, so in that case no jump happens.
        switch (what) {
            case GET_CMS_INFO:
                String result = (String) response.get();
                if (null == result || "".equals(result)) {
                    L.e("result == null");
                    T.showShort(PT_MfrmLoginController.this,
                            getString(R.string.pt_uesr_login_failed));
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    int ret = -1;
                    ret = saveCMSInfo(obj);
                    if (ret != 0) {
                        T.showShort(PT_MfrmLoginController.this,
                                getString(R.string.pt_uesr_login_failed));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(PT_MfrmLoginController.this,
                            getString(R.string.pt_uesr_login_failed));
                }
                jumpToMainView();
                break;
        }
    }

    /**
     * Needs "id", "port" and "ip", in that order; the first missing key returns -1, leaving the
     * keys already read in ptUser but nothing persisted. The temporary SDK session exists only to
     * read the version string from the system config and is logged off right after. Returns 0 once
     * the user has been saved.
     */
    private int saveCMSInfo(JSONObject obj) {
        if (null == obj) {
            L.e("result == null");
            return -1;
        }
        try {
            if (!obj.has("id")) {
                return -1;
            } else {
                ptUser.setCmsId(obj.getString("id"));
            }
            if (!obj.has("port")) {
                return -1;
            } else {
                ptUser.setCmsPort(obj.getInt("port"));
            }
            if (!obj.has("ip")) {
                return -1;
            } else {
                ptUser.setCmsIp(obj.getString("ip"));
            }
            ConfigSystem configSystem = new ConfigSystem();
            int sdkHandle = loginConfigModule(ptUser);
            if (sdkHandle != -1) {
                BusinessController.getInstance().getSystemConfig(sdkHandle,
                        configSystem);
                ptUser.setVersion(configSystem.getVersionInfo());
            }
            BusinessController.getInstance().sdkLogoffHost(sdkHandle);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        // 保存用户信息
        PT_LoginUtils.saveUserInfo(PT_MfrmLoginController.this, ptUser);
        return 0;
    }

    /**
     * Any HTTP failure only shows a toast; the user stays on this screen and can retry.
     */
    @Override
    public void onFailed(int what, Response response) {
        T.showShort(PT_MfrmLoginController.this,
                getString(R.string.pt_uesr_login_failed));
    }

    @Override
    public void onFinish(int what) {
        if (pt_MfrmLoginView.circleProgressBarView != null) {
            pt_MfrmLoginView.circleProgressBarView.hideProgressBar();
        }
    }
}
