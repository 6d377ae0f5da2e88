/*
 * Runs the start-up flow as a chain of screens opened for result: a splash, then a runtime
 * permission check, then either intro slides on first start or an automatic platform login with
 * the saved user, falling back to the login page. onActivityResult moves the chain on by request
 * code: 10 for the splash, 11 for the intro and 12 for the login page. The login task id ptLoginfd
 * is shared by doAutoLogin, loginFacePlatform, MessageNotify and onDestroy. MessageNotify acts
 * only on replies for that id. A successful reply updates and saves the user, then opens the main
 * frame.
 */
package com.mobile.Easy7;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.Easy7.login.PT_MfrmLoginController;
import com.mobile.Easy7.main.MainFrameActivity;
import com.mobile.Easy7.util.startupCountUtil;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.PermissionUtil;
import com.mobile.support.common.view.FlashActivity;
import com.mobile.support.common.view.IntroductionActivity;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 *  启动引导页面
 */
public class GuideActivity extends BaseController {
	/**
	 * Saved user loaded in doLoginCheck; MessageNotify and loginFacePlatform read and update it,
	 * so it must be set before a login reply arrives.
	 */
	private PTUser ptUser;
    private static final int LOGIN_RET_FACE_PLATFORM_PARAM_ERROR = -26; // 人脸接入 参数错误
	/**
	 * Runtime permissions needed before the login check; checkPermissions replaces this array with
	 * only the ones still missing, so it shrinks as grants come in.
	 */
	private String[] permissions = new String[] {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.CAMERA",
			"android.permission.RECORD_AUDIO",
			"android.permission.READ_PHONE_STATE",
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
        // 显示启动图
        Intent intent = new Intent(this, FlashActivity.class);
        intent.putExtra("resId", R.drawable.img_pt_welcome);
        // Request code 10 marks the splash; when it returns, onActivityResult starts the
        // permission check.
        startActivityForResult(intent, 10);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 取消登入
		if (ptLoginfd != -1) {
			// Stops a login still in progress when the screen goes away and clears the id.
			BusinessController.getInstance().stopTaskEx(ptLoginfd);
			ptLoginfd = -1;
		}
	}

	/**
	 * Chooses the next step from the stored start count. A count below 1 shows the intro under
	 * request 11, whose return raises the count and calls this again. Otherwise the saved user is
	 * tried, and a null or logged-out user, or an auto-login whose task could not start, opens the
	 * login page.
	 */
	private void doLoginCheck() {
		int count = startupCountUtil.startUpTimes(this);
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
			if (ptUser == null || ptUser.isLogOut()) {
				jump2LoginController(ptUser);
			} else {
				if (!doAutoLogin(ptUser)) {
					jump2LoginController(ptUser);
				}
			}
		}
	}

	/**
	 * Returns true only when a login task was both created and started; the outcome comes later
	 * through MessageNotify. Any earlier task is stopped first, so only one id is tracked.
	 */
	private boolean doAutoLogin(PTUser user) {
		if (ptLoginfd != -1) {
			BusinessController.getInstance().stopTask(ptLoginfd);
			ptLoginfd = -1;
		}

		String userName = user.getUserName();
		try {
			// The name is URL-encoded twice, so escapes are escaped again: "a b" becomes "a+b",
			// then "a%2Bb". If encoding throws, the name as encoded so far is sent.
			userName = URLEncoder.encode(userName,"UTF-8");
			userName = URLEncoder.encode(userName,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A return of -1 means no task was created.
		ptLoginfd = BusinessController.getInstance()
				.ptLogin(userName, user.getPassword(), "admin", 0, 0, 1,
						"sysType", "userMac", "computerName", user.getPtIp(), user.getPtPort(), "Easy7",
						messageCallBack);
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

	/**
	 * Opens the main frame and finishes this screen, so Back does not return to the start-up flow.
	 */
	private void jump2MainPreviewController(PTUser user) {
		Intent intent = new Intent(this, MainFrameActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens the login page under request 12 with the saved user, which may be null, under the key
	 * PTUser.
	 */
	private void jump2LoginController(PTUser user) {
		Intent intent = new Intent(this, PT_MfrmLoginController.class);
		intent.putExtra("PTUser", user);
		startActivityForResult(intent, 12);
	}

	/**
	 * If every permission is already held, the login check runs at once; otherwise the answer to
	 * the request arrives in onRequestPermissionsResult.
	 */
	private void checkPermissions() {
		permissions = PermissionUtil.checkFirst(this, permissions);
		if (permissions.length == 0) {
			doLoginCheck();
		} else {
			PermissionUtil.request(this, permissions);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 14 from any started screen ends this one before the request code is looked
		// at.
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
		// When dealResult reports notAskAgain, a toast is shown and the screen closes. If nothing
		// is still missing, the login check runs; otherwise the permissions are checked and
		// requested again.
		PermissionUtil.Result result = PermissionUtil.dealResult(this, permissions, grantResults);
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
     * If the task cannot be created or started, the login page opens. The reply comes back through MessageNotify, and another -26
     * calls this again.
     */
    private void loginFacePlatform() {
        if (ptLoginfd != -1) {
            BusinessController.getInstance().stopTask(ptLoginfd);
            ptLoginfd = -1;
        }

        String userName = ptUser.getUserName();
        try {
            userName = URLEncoder.encode(userName,"UTF-8");
            userName = URLEncoder.encode(userName,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The same call as in doAutoLogin, except that the fifth argument is 20 instead of 0.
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
		// Replies for other task ids are ignored, and an empty reply is logged and dropped, so the
		// screen keeps waiting.
		if (ptLoginfd == fd) {
			try {
				if (arg == null || "".equals(arg)) {
					L.e("MessageNotify buf == null");
					return;
				}
				JSONObject jsonObject = new JSONObject(arg);
				// A nonzero ret fails the login: -26 retries through loginFacePlatform, and any
				// other code opens the login page with the saved user.
				int ret = jsonObject.getInt("ret");
				if (ret != 0) {
                    if (ret == LOGIN_RET_FACE_PLATFORM_PARAM_ERROR) {
                        loginFacePlatform();
                    } else {
                        jump2LoginController(ptUser);
                    }
					return;
				}
				// On success, content holds the user id; the login time is stamped in yyyy-MM-dd
				// HH:mm:ss form.
				ptUser.setUserId(jsonObject.getString("content"));

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				String time = format.format(new Date());
				ptUser.setLastLoginTime(time);
				// 更新到内存中
				ptUser.setLogOut(false);

				// 获得是否为新平台
				if (jsonObject.has("platformId")) {
					// The optional keys overwrite the user only when present; absent keys keep the
					// stored values.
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

				// Saved before the main frame opens, so the next start finds the logged-in,
				// updated user.
				PT_LoginUtils.saveUserInfo(this, ptUser);
				jump2MainPreviewController(ptUser);
			} catch (Exception e) {
				// Any parse failure, such as a missing ret or content key, opens the login page
				// with no user.
				e.printStackTrace();
				jump2LoginController(null);
			}
		}
	}

	@Override
	public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {

	}
}
