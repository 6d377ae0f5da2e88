/*
 * Shows a full-screen welcome image, and after 1.5 seconds a timer tick, passed through a handler,
 * starts the runtime permission check. With every permission held, a saved gesture pattern opens
 * the unlock screen. Without one, a first start shows intro slides and later starts try an
 * automatic platform login with the saved user, falling back to the login page. onActivityResult
 * moves the chain on by request code, and the login task id ptLoginfd links doAutoLogin,
 * loginFacePlatform, MessageNotify and onDestroy. A successful reply updates and saves the user,
 * may start the keep-alive service, and opens the main frame.
 */
package com.mobile.Easy7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.Easy7.login.PT_MfrmLoginController;
import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.Easy7.util.startupCountUtil;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.AppUtils;
import com.mobile.support.common.util.PT_PushUtils;
import com.mobile.support.common.util.PermissionUtil;
import com.mobile.support.common.view.IntroductionActivity;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.init.InitApplication;
import com.mobile.widget.easy7.mainframe.setting.MfrmGesturePasswordUnLockActivity;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelcomeController extends BaseController {
    private ImageView imgWelcome;
    /**
     * Saved user loaded in doLoginCheck; MessageNotify and loginFacePlatform read and update it,
     * so it must be set before a reply arrives.
     */
    private PTUser ptUser;
    /**
     * Passes the timer's tick from the Timer thread to the looper of the thread that built the
     * handler in onCreateFunc.
     */
    private MyHandler myHandler;
    private MyTimerTask task;
    /**
     * Runs the single delayed task and is cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Store named pattern, read only in getGesturePassword.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Container of the welcome image, resized in setBackgroundImg.
     */
    private LinearLayout welcomeViewRL;
    private static final int LOGIN_RET_FACE_PLATFORM_PARAM_ERROR = -26; // 人脸接入 参数错误
    /**
     * Runtime permissions needed before the login check; checkPermissions replaces this array with
     * only the missing ones, so it shrinks as grants come in.
     */
    private String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.INTERNET",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    @Override
    protected void getBundleData() {

    }

    /**
     * Id of the login task in progress, or -1 when there is none.
     */
    private int ptLoginfd = -1;

    @Override
    protected void onCreateFunc(Bundle savedInstance) {
        // The window feature is requested before setContentView, which Android requires for it to
        // take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pt_welcome);

        // 控制到引导图界面需要的布局资源
        welcomeViewRL = (LinearLayout) findViewById(R.id.rl_pt_welcomeview);
        imgWelcome = (ImageView) findViewById(R.id.img_pt_welcome);

        setBackgroundImg();
        myHandler = new MyHandler();
        timer = new Timer();
        task = new MyTimerTask();
        // One tick after 1500 ms; the handler then runs checkPermissions.
        timer.schedule(task, 1500);
    }

    private void setBackgroundImg() {
        // A locale country of CN picks the Chinese image; any other country gets the English one.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            imgWelcome.setBackgroundResource(R.drawable.img_pt_welcome);
        } else {
            imgWelcome.setBackgroundResource(R.drawable.img_pt_welcome_en);
        }

        // The container is made as tall as the whole display, in pixels, and centred in its
        // parent.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, wm.getDefaultDisplay()
                .getHeight());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        welcomeViewRL.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the timer and removing pending WHAT messages keeps a late tick from starting
        // the permission check on a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        if (myHandler != null) {
            myHandler.removeMessages(WHAT);
        }

        // 取消登入
        if (ptLoginfd != -1) {
            // Stops a login still in progress and clears the id.
            BusinessController.getInstance().stopTaskEx(ptLoginfd);
            ptLoginfd = -1;
        }
    }

    /**
     * 通过获取SharedPreferences里pattern的值判断是否要进行手势密码解锁界面操作
     */
    private boolean getGesturePassword() {
        // Returns true only for a non-empty stored pattern; a missing key reads as empty and gives
        // false.
        sharedPreferences = getSharedPreferences("pattern", MODE_PRIVATE);
        String mSavePattern = sharedPreferences.getString("pattern", "");
        if (TextUtils.isEmpty(mSavePattern)) {
            return false;
        }
        return true;
    }

    private void doLoginCheck() {
        // A saved gesture pattern takes priority: the unlock screen opens and this screen
        // finishes, skipping both the intro and the auto-login.
        if (!getGesturePassword()) {
            int count = startupCountUtil.startUpTimes(this);
            // A count below 1 shows the intro under request 11; its return raises the count and
            // calls this method again.
            if (count < 1) {

                // 跳转到引导图页面
                Intent intent = new Intent(this, IntroductionActivity.class);
                int[] resIds = {
                        R.drawable.help_bg1,
                        R.drawable.help_bg2,
                        R.drawable.help_bg3,
                        R.drawable.help_bg4
                };
                intent.putExtra("resIds", resIds);
                startActivityForResult(intent, 11);
            } else {

                // 自动登入，失败则跳转到登入页面
                ptUser = PT_LoginUtils.getUserInfo(this);
                // A null or logged-out user, or an auto-login that could not start, opens the
                // login page.
                if (ptUser == null || ptUser.isLogOut()) {
                    jump2LoginController(ptUser);
                } else {
                    if (!doAutoLogin(ptUser)) {
                        jump2LoginController(ptUser);
                    }
                }
            }
        } else {
            Intent intent = new Intent(WelcomeController.this, MfrmGesturePasswordUnLockActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns true only when a login task was created and started; the result comes later through
     * MessageNotify. Any earlier task is stopped first.
     */
    private boolean doAutoLogin(PTUser user) {
        if (ptLoginfd != -1) {
            BusinessController.getInstance().stopTask(ptLoginfd);
            ptLoginfd = -1;
        }

        String userName = user.getUserName();
        try {
            // Double URL encoding escapes the escapes: "张" becomes "%E5%BC%A0", then
            // "%25E5%25BC%25A0". If encoding throws, the name as encoded so far is used.
            userName = URLEncoder.encode(userName, "UTF-8");
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ptLoginfd = BusinessController.getInstance()
                .ptLogin(userName, user.getPassword(), "admin", 0, 0, 1,
                        "sysType", "userMac", "computerName", user.getPtIp(), user.getPtPort(),
                        "Easy7", messageCallBack);
        // ptLogin returns -1 when no task was created.
        if (ptLoginfd == -1) {
            L.e("ptLoginfd == -1");
            return false;
        }
        int ret = BusinessController.getInstance().startTask(ptLoginfd);
        if (ret != 0) {
            L.e("!startTask");
            return false;
        }
        return true;
    }

    private void jump2MainPreviewController(PTUser user) {
        Intent intent = new Intent(this, MainFrameActivity.class);
        startActivity(intent);
        // Finishing here removes the welcome screen, so Back from the main frame does not return
        // to it.
        finish();
    }

    private void jump2LoginController(PTUser user) {
        Intent intent = new Intent(this, PT_MfrmLoginController.class);
        intent.putExtra("PTUser", user);
        // Request 12; the saved user, possibly null, is passed under the key PTUser.
        startActivityForResult(intent, 12);
    }

    private void checkPermissions() {
        permissions = PermissionUtil.checkFirst(this, permissions);
        // All permissions already held leads straight to the login check; otherwise the answer
        // arrives in onRequestPermissionsResult.
        if (permissions.length == 0) {
            doLoginCheck();
        } else {
            PermissionUtil.request(this, permissions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 14 from any started screen ends this one, whatever the request code.
        if (resultCode == 14) {
            finish();
        } else if (requestCode == 10) {
            checkPermissions();
        } else if (requestCode == 11) {
            startupCountUtil.startUpTimesAdd(this); // 每进入一次计数加 1
            doLoginCheck();
        } else if (requestCode == 12) {
            // A login page closed without data has opened the main frame itself: this screen
            // closes under it.
            if (data == null) {
                finish();
                return;
            }
            // The user handed back by the login page is kept, then the main frame opens.
            ptUser = (PTUser) data.getSerializableExtra("user");
            jump2MainPreviewController(ptUser);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.Result result = PermissionUtil.dealResult(this, permissions, grantResults);
        // notAskAgain from dealResult shows a toast and closes the screen. An empty remaining list
        // runs the login check; otherwise permissions are checked and requested again.
        if (result.notAskAgain) {
            T.showShort(this, "请放行必要的权限");
            finish();
        } else if (result.permissions.length == 0) {
            doLoginCheck();
        } else {
            checkPermissions();
        }
    }


    /**
     * Errors are logged here and open the login page. The reply comes back through MessageNotify, and another -26
     * calls this again.
     */
    private void loginFacePlatform() {
        if (ptLoginfd != -1) {
            BusinessController.getInstance().stopTask(ptLoginfd);
            ptLoginfd = -1;
        }

        String userName = ptUser.getUserName();
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The same call as in doAutoLogin, but the fifth argument is 20 instead of 0.
        ptLoginfd = BusinessController.getInstance()
                .ptLogin(userName, ptUser.getPassword(), "admin", 0, 20, 1,
                        "sysType", "userMac", "computerName", ptUser.getPtIp(), ptUser.getPtPort(), "Easy7", messageCallBack);
        if (ptLoginfd == -1) {
            L.e("ptLoginfd == -1");
            jump2LoginController(ptUser);
            return;
        }
        int ret = BusinessController.getInstance().startTask(ptLoginfd);
        if (ret != 0) {
            L.e("!startTask");
            jump2LoginController(ptUser);
            return;
        }
    }

    @Override
    public void MessageNotify(int fd, String arg, int arg1, int arg2) {
        // Only replies for the current task id count; an empty reply is logged and dropped, so the
        // screen keeps waiting.
        if (ptLoginfd == fd) {
            try {
                if (arg == null || "".equals(arg)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject jsonObject = new JSONObject(arg);
                int ret = jsonObject.getInt("ret");
                if (ret != 0) {
                    // Code -26 retries through loginFacePlatform; any other nonzero code opens the
                    // login page with the saved user.
                    if (ret == LOGIN_RET_FACE_PLATFORM_PARAM_ERROR) {
                        loginFacePlatform();
                    } else {
                        jump2LoginController(ptUser);
                    }
                    return;
                }
                // On success, content holds the user id, and the login time is stamped in
                // yyyy-MM-dd HH:mm:ss form.
                ptUser.setUserId(jsonObject.getString("content"));

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String time = format.format(new Date());
                ptUser.setLastLoginTime(time);
                // 更新到内存中
                ptUser.setLogOut(false);

                // 获得是否为新平台
                if (jsonObject.has("platformId")) {
                    // platformId, cms_id, cms_port and new_platform overwrite the user only when
                    // present.
                    ptUser.setPlatformId(jsonObject.getString("platformId"));

                }

                if (jsonObject.has("cms_id")) {
                    ptUser.setCmsId((jsonObject.getString("cms_id")));

                }

                if (jsonObject.has("cms_port")) {
                    ptUser.setCmsPort(jsonObject.getInt("cms_port"));
                }

                if (jsonObject.has("new_platform"))
                    ptUser.setPlatformVersion(jsonObject.getInt("new_platform"));

                // platformType is reset to -1 when absent, unlike the keys above, which keep their
                // old values.
                if (jsonObject.has("platformType"))
                    ptUser.setPlatformType(jsonObject.getInt("platformType"));
                else
                    ptUser.setPlatformType(-1);

                // Saved before navigating, so the next start reads the logged-in, updated user.
                PT_LoginUtils.saveUserInfo(this, ptUser);

				// 判断是否开启极光
				if (PT_PushUtils.getPushOpenStatus()) {
					// Started only after a successful login, and only while push is switched on.
					AppUtils.startKeepAliveServer(InitApplication.getInstance());
				}

                jump2MainPreviewController(ptUser);
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure, such as a missing ret or content key, opens the login page
                // with no user.
                jump2LoginController(null);
            }
        }
    }

    @Override
    public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {

    }

    /**
     * Runs on the Timer thread, so it only posts a message and leaves the UI work to the handler.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            myHandler.sendEmptyMessage(WHAT);
        }
    }

    /**
     * Message code shared by the timer task, the handler and onDestroy; as an instance field
     * initializer it is set at construction, before onCreateFunc runs.
     */
    private int WHAT = 1;

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the WHAT tick starts the permission check; other messages do nothing.
            if (msg.what == WHAT) {
                checkPermissions();
            }
        }
    }
}
