/*
 * Unlocks the app with a drawn gesture and then signs the stored user back in. LockView reports
 * each finished gesture to onFinish, which checks it against the pattern kept in the "pattern"
 * preferences file. On a match, getPTUserInfo either sends the user to the login screen or starts
 * an asynchronous platform login through BusinessController. The login reply comes back on
 * MessageNotify, matched by the task handle held in ptLoginfd. It leads to the main view, a second
 * login attempt, or the login screen. Pause and resume are forwarded to a RegeisterUnlockBridge
 * built with the activity.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.support.common.base.RegeisterUnlockBridge;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.router.TRouter;
import com.mobile.support.common.util.AppUtils;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.PT_PushUtils;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.init.InitApplication;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.MessageCallBackController;
import com.mobile.wiget.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * The activity serves as the LockView callback, the click listener for the forget link, and the
 * listener handed to MessageCallBackController for login replies.
 */
public class MfrmGesturePasswordUnLockActivity extends Activity implements LockView.CallBack, View.OnClickListener,
        MessageCallBackController.MessageCallBackControllerListener {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor mEditor;

    private LockView lockView;
    private TextView tvSettingGestureText;
    private TextView tvSettingGestureForget;
    /**
     * Reloaded from preferences on every finished gesture, so a pattern saved elsewhere is seen on
     * the next attempt.
     */
    private String savedPattern;

    /**
     * Login reply code that makes MessageNotify retry through loginFacePlatform instead of falling
     * back to the login screen.
     */
    private static final int LOGIN_RET_FACE_PLATFORM_PARAM_ERROR = -26;

    /**
     * Points to the most recently created instance; set in onCreate.
     */
    public static Activity instance;

    // 是否延时使背景恢复的时间
    private int unLockStart = 0;
    /**
     * Delay in milliseconds before onFinish resets the lock view; unLockStart above is only the
     * message code sent to that handler.
     */
    private long unLockEnd = 200;

    PTUser ptUser;

    MessageCallBackController messageCallBack;
    /**
     * Handle of the running login task, -1 when none. MessageNotify ignores replies whose fd
     * differs, and each login attempt stops the previous task before starting its own.
     */
    private int ptLoginfd = -1;

    /**
     * True only when the intent's "from" extra equals "RegeisterUnlockBridge"; the forget link is
     * then hidden.
     */
    private boolean isFromUnlockBridge = false;

    private RegeisterUnlockBridge bridge;

    /**
     * Built in the constructor so the bridge exists before onResume and onPause forward to it.
     */
    public MfrmGesturePasswordUnLockActivity() {
        bridge= new RegeisterUnlockBridge(this);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The watermark overlay is added only when WaterMarkForModuleUtil reports it enabled for
        // this activity.
        if (WaterMarkForModuleUtil.getWaterMaker(this)) {
            WaterMakerUtil waterMakerUtil = new WaterMakerUtil(this);
            WaterMakerUtil.addWaterMarkView(this, 25);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password_unlock);
        // A missing extra, or any other value, leaves isFromUnlockBridge false.
        String from = getIntent().getStringExtra("from");
        isFromUnlockBridge = false;
        if (from != null) {
            if ("RegeisterUnlockBridge".equals(from)) {
                isFromUnlockBridge = true;
            }
        }
        // initVew reads isFromUnlockBridge, so the flag must be set before it runs.
        instance = this;
        initVew();
        initOnClickListener();

        // Must exist before goToLogin passes it to ptLogin; replies for tasks started here reach
        // MessageNotify of this activity through it.
        messageCallBack = new MessageCallBackController(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
        bridge.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.onResume();
    }

    private void initOnClickListener() {
        lockView.setCallBack(this);
        tvSettingGestureForget.setOnClickListener(this);
    }

    private void initVew() {

        sharedPreferences = getSharedPreferences("pattern", MODE_PRIVATE);
        mEditor = sharedPreferences.edit();

        lockView = (LockView) findViewById(R.id.lock_view);
        tvSettingGestureText = (TextView) findViewById(R.id.tv_setting_gesture_text);
        tvSettingGestureForget = (TextView) findViewById(R.id.tv_setting_gesture_forget);
        if (isFromUnlockBridge) {
            tvSettingGestureForget.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses what follows a correct gesture. With no stored user, the login screen opens empty. A
     * user flagged as logged out is passed to the login screen. Otherwise the stored credentials
     * drive an automatic login, and the activity stays open until the reply arrives.
     */
    private void getPTUserInfo() {
        ptUser = PT_LoginUtils.getUserInfo(this);
        Intent intent = TRouter.getIntent(this, "login");
        if (null != ptUser) {
            if (ptUser.isLogOut()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("PTUser", ptUser);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                goToLogin(ptUser);
            }
        } else {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts the platform login with the stored user's name, password and server address, passing
     * 0 as the fifth argument of ptLogin. An earlier task is stopped first, so only one reply is
     * awaited. If the task cannot be created (-1) or started (non-zero return), the login screen
     * opens at once. Otherwise the result is left to MessageNotify.
     */
    private void goToLogin(PTUser ptUser) {

        if (ptLoginfd != -1) {
            BusinessController.getInstance().stopTask(ptLoginfd);
            ptLoginfd = -1;
        }

        String userName = ptUser.getUserName();
        try {
            // The name is URL-encoded twice: "a b" becomes "a+b" and then "a%2Bb".
            userName = URLEncoder.encode(userName, "UTF-8");
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String sysType = "sysType";
        String userMac = "userMac";

        String computerName = "computerName";
        String userPassword = ptUser.getPassword();
        String userMode = "admin";

        String connnectIp = ptUser.getPtIp();
        int connnectPort = ptUser.getPtPort();
        String dmSn = "Easy7";

        // 请求登录
        ptLoginfd = BusinessController.getInstance().ptLogin(userName, userPassword, userMode,
                0, 0, 1, sysType,
                userMac, computerName, connnectIp, connnectPort, dmSn, messageCallBack);
        if (ptLoginfd == -1) {
            L.e("ptLoginfd == -1");
            goToLoginPage(ptUser);
            return;
        }
        int returnValue = BusinessController.getInstance().startTask(ptLoginfd);
        if (returnValue != 0) {
            L.e("!startTask");
            goToLoginPage(ptUser);
            return;
        }
    }

    /**
     * Opens the login screen with the user attached under "PTUser" and closes the unlock screen.
     */
    private void goToLoginPage(PTUser ptUser) {
        Intent intent = TRouter.getIntent(this, "login");
        Bundle bundle = new Bundle();
        bundle.putSerializable("PTUser", ptUser);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Same steps as goToLogin, except that ptLogin gets 20 instead of 0 as its fifth argument.
     * MessageNotify calls it when a reply carries LOGIN_RET_FACE_PLATFORM_PARAM_ERROR.
     */
    private void loginFacePlatform(PTUser ptUser) {

        if (ptLoginfd != -1) {
            BusinessController.getInstance().stopTask(ptLoginfd);
            ptLoginfd = -1;
        }
        String userName = ptUser.getUserName();
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String sysType = "sysType";
        String userMac = "userMac";

        String computerName = "computerName";
        String userPassword = ptUser.getPassword();
        String userMode = "admin";

        String connnectIp = ptUser.getPtIp();
        int connnectPort = ptUser.getPtPort();
        String dmSn = "Easy7";

        // 请求人脸平台登录
        ptLoginfd = BusinessController.getInstance().ptLogin(userName, userPassword, userMode,
                0, 20, 1, sysType,
                userMac, computerName, connnectIp, connnectPort, dmSn, messageCallBack);
        if (ptLoginfd == -1) {
            L.e("ptLoginfd == -1");
            goToLoginPage(ptUser);
            return;
        }
        int returnValue = BusinessController.getInstance().startTask(ptLoginfd);
        if (returnValue != 0) {
            L.e("!startTask");
            goToLoginPage(ptUser);
            return;
        }
    }

    @Override
    public void onFinish(String input) {

        // Null means no pattern has been saved, which leads to the last branch.
        savedPattern = sharedPreferences.getString("pattern", null);

        // Inputs shorter than three characters are rejected before any comparison.
        if (input.length() < 3) {
            lockView.setError();
            Toast.makeText(MfrmGesturePasswordUnLockActivity.this,
                    getResources().getString(R.string.setting_gesture_password_toasttip), Toast.LENGTH_SHORT).show();
        }
        else if (null != savedPattern) {
            if (MfrmModifyGesturePasswordActivity.matchesPattern(savedPattern, input)) {
                if (savedPattern.indexOf(':') < 0) {
                    // saved as drawn by an earlier version: kept hashed from now on
                    sharedPreferences.edit().putString("pattern", MfrmModifyGesturePasswordActivity.hashPattern(input)).commit();
                }
                getPTUserInfo();
            } else {
                tvSettingGestureText.setTextColor(getResources().getColor(R.color.setting_gesture_rederror));
                Toast.makeText(
                        MfrmGesturePasswordUnLockActivity.this,
                        getResources().getString(
                                R.string.setting_gesture_password_erropasswordtip),
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(MfrmGesturePasswordUnLockActivity.this,
                    getResources().getString(R.string.setting_gesture_password_ussetpassword), Toast.LENGTH_SHORT).show();
        }

        // Every branch, including success, schedules a reset of the lock view after unLockEnd
        // milliseconds (200), clearing the drawn path or error state.
        Handler unLockHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                lockView.resetView();
                return false;
            }
        });
        unLockHandler.sendEmptyMessageDelayed(unLockStart, unLockEnd);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The forget link opens the login screen marked FROM_GESTUREPASSWORD and closes this
        // activity.
        if (v.getId() == R.id.tv_setting_gesture_forget) {
            intent = TRouter.getIntent(this, "login");
            intent.putExtra("FROM", "FROM_GESTUREPASSWORD");
            finish();
        }
        startActivity(intent);

    }

    /**
     * Only replies whose fd matches ptLoginfd are handled; an empty body is logged and dropped. On
     * ret 0, the user gets the id from "content", the current time as yyyy-MM-dd HH:mm:ss, the
     * logged-in state, and any platform id and type (type -1 when absent). The user is then saved,
     * the keep-alive service starts if push is on, and the main view opens with fromType 0. A
     * parse failure is only printed, leaving this screen open.
     */
    @Override
    public void MessageNotify(int fd, String buf, int bufLen, int flags) {
        try {
            if (ptLoginfd == fd) {
                if (buf == null || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject jsonObject = new JSONObject(buf);
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {// 登录
                    ptUser.setUserId(jsonObject.getString("content"));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    String lastLoginTime = sdf.format(date);
                    ptUser.setLastLoginTime(lastLoginTime);
                    ptUser.setLogOut(false);
                    if (jsonObject.has("platformId")) {
                        ptUser.setPlatformId(jsonObject.getString("platformId"));
                    }
                    if (jsonObject.has("platformType")) {
                        ptUser.setPlatformType(jsonObject.getInt("platformType"));
                    } else {
                        ptUser.setPlatformType(-1);
                    }
                    PT_LoginUtils.saveUserInfo(this, ptUser);
                    if (PT_PushUtils.getPushOpenStatus()) {
                        AppUtils.startKeepAliveServer(InitApplication.getInstance());
                    }
                    Intent intent = TRouter.getIntent(this, "main_view");
                    Bundle bundle = new Bundle();
                    bundle.putInt("fromType", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if (ret == LOGIN_RET_FACE_PLATFORM_PARAM_ERROR) {// 人脸登录
                    loginFacePlatform(ptUser);
                } else {
                    goToLoginPage(ptUser);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 屏蔽所有按键，包括返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
