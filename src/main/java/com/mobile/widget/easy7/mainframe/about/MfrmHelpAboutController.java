/*
 * Drives the About screen: on creation it shows the app version, builds a download QR code and
 * sets the new-version marker, then answers the view's clicks for help, feedback and version
 * check. Two asynchronous BusinessController tasks, one for the QR download link and one for the
 * latest version, are tracked by session ids that MessageNotify matches to route each reply. A
 * version reply is saved as AppVersionInfo and, when it is newer, opens a dialog whose confirm
 * button hands the package URL to the system DownloadManager. The static
 * CommonMacro.IS_FIRST_ENTER flag links these steps and decides whether the marker comes from the
 * saved record or is forced on.
 */
package com.mobile.widget.easy7.mainframe.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.util.AppUtils;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.AppVersionInfoUtils;
import com.mobile.widget.easy7.common.util.NetUtils;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.mainframe.version.AppVersionInfo;
import com.mobile.widget.easy7.pt.about.PT_MfrmHelpAboutView;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.io.File;

import org.json.JSONObject;

/**
 * 关于界面控制器
 *
 */
public class MfrmHelpAboutController extends BaseFragmentController implements
		MfrmHelpAboutView.MfrmHelpAboutViewDelegate {

	private String TAG = "MfrmHelpAboutController";
	private PT_MfrmHelpAboutView pt_mfrmHelpAboutView;
	private MfrmHelpAboutView mfrmHelpAboutView;
	/**
	 * Session ids of the two running tasks; -1 means no task is active, and MessageNotify compares
	 * incoming ids against these to route replies.
	 */
	private int mfrmVersionCheckfd = -1;
	private int getDeviceQRCodefd = -1;

	/**
	 * Values from the latest version reply; newVersion goes into the dialog text and filePath is
	 * the package URL the confirm button downloads.
	 */
	private String versionName;
	private String newVersion;
	private String oldVersion;
	private String filePath;
	/**
	 * Local path of the generated QR image, or null when generation failed.
	 */
	private String codePathStr;

	/**
	 * Last version record, either loaded from storage in getSysData or created by the first
	 * successful version reply.
	 */
	private AppVersionInfo appVersionInfo = null;

	private HelpFrameDelegate frameDelegate;

	public interface HelpFrameDelegate {
		/**
		 * 点击标题栏左侧图标
		 */
		void onClickTitleLeftIcon();
	}

	/**
	 * 设置委托实例
	 */
	public void setFrameDelegate(HelpFrameDelegate frameDelegate) {
		this.frameDelegate = frameDelegate;
	}

	@Override
	protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup group,
			Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_pt_helpabout_controller,
				null);
		// 关于视图
		pt_mfrmHelpAboutView = (PT_MfrmHelpAboutView) view
				.findViewById(R.id.mainframe_pt_helpabout_helpaboutview);
		mfrmHelpAboutView = pt_mfrmHelpAboutView;
		mfrmHelpAboutView.setDelegate(this);
		getSysData();
		return view;
	}

	/**
	 * Runs once per view creation; the QR and version steps come first so they still happen when
	 * the saved record is missing and the method returns early.
	 */
	private void getSysData() {
		getQRCodePic();
		getSoftwareVersion();
		// When the flag is set, the marker follows the saved record, so a saved current "1.2.0"
		// with new "1.3.0" shows it; when the flag is cleared, as MessageNotify does after finding
		// a newer version, the marker is shown without reading storage.
		if (CommonMacro.IS_FIRST_ENTER) {
			appVersionInfo = AppVersionInfoUtils
					.getAppVersionInfo((Activity) getActivity());
			if (appVersionInfo == null) {
				L.e("appVersionInfo == null");
				return;
			} else {
				if (isNewVersion(appVersionInfo.getCurrentVersion(),
						appVersionInfo.getNewVersion())) {
					mfrmHelpAboutView.getSoftwareNewVersion(true);
				} else {
					mfrmHelpAboutView.getSoftwareNewVersion(false);
				}
			}
		} else {
			mfrmHelpAboutView.getSoftwareNewVersion(true);
		}
	}

	/**
	 * Offline, the QR code is built at once from a fixed link; online, the link is requested from
	 * the server and the image is produced later in MessageNotify.
	 */
	private void getQRCodePic() {
		if (!NetUtils.isConnected(getActivity())) {
			codePathStr = setQrCode("http://downloads.example:7000/wsp2p/download/android_easylive.jsp");
			mfrmHelpAboutView.getQRCodePic(codePathStr);
		} else {
			// Any earlier link request is stopped first so only one reply can match
			// getDeviceQRCodefd.
			if (getDeviceQRCodefd != -1) {
				BusinessController.getInstance().stopTask(getDeviceQRCodefd);
				getDeviceQRCodefd = -1;
			}
			mfrmHelpAboutView.circleProgressBarView.showProgressBar();
			getDeviceQRCodefd = BusinessController.getInstance().getDownLoadurl(0, 0,
					messageCallBack);
			// A task id of -1 means the request could not be created, so the spinner shown above
			// is hidden and a failure toast appears.
			if (getDeviceQRCodefd == -1) {
				if (mfrmHelpAboutView.circleProgressBarView != null) {
					mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
				}
				T.showShort(
						context,
						getActivity()
								.getResources()
								.getString(
										R.string.mainframe_helpabout_versioncheckfail));
				return;
			} else {
				// A nonzero result from startTask means the task did not start; the spinner is
				// hidden but no toast is shown.
				int iRet = BusinessController.getInstance().startTask(getDeviceQRCodefd);
				if (iRet != 0) {
					if (mfrmHelpAboutView.circleProgressBarView != null) {
						mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
					}
					Log.e(TAG, "starTask != 0");
					return;
				}
			}
		}
	}

	private void getSoftwareVersion() {
		versionName = AppUtils.getVersionName(getActivity());
		mfrmHelpAboutView.initData(versionName);
	}

	@Override
	public void MainNotifyFun(int nNotifyId, int param1, String param2,
			int param3, Object param4) {
	}

	@Override
	protected void getBundleData() {

	}

	/**
	 * Compares dotted versions segment by segment from the left and stops at the first difference:
	 * "1.2.3" vs "1.3.0" is equal at 1, then 3 > 2 gives true; "1.4" vs "1.3" stops at 3 < 4 and
	 * gives false; equal versions give false. A non-numeric segment makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private boolean isNewVersion(String current, String immediate) {
		if (current == null || immediate == null) {
			return false;
		}
		boolean result = false;
		// 将得到的新版本号和目前版本号进行比较
		String[] arr1 = current.split("\\.");
		String[] arr2 = immediate.split("\\.");
		// Versions with a different number of segments, such as "1.2" vs "1.2.1", are never
		// reported as newer.
		if (arr1.length != arr2.length) {// 格式出错或者版本号更新比较大，大的跨越 我们不更新
			return false;
		}
		for (int i = 0; i < arr2.length; i++) {
			if (Integer.parseInt(arr2[i]) > Integer.parseInt(arr1[i])) {
				result = true;
				break;
			} else if(Integer.parseInt(arr2[i]) < Integer.parseInt(arr1[i])){
				break;
			}
		}
		return result;
	}

	/**
	 * Shows the update prompt built from a custom layout, with the new version number and the
	 * update notes from param; both buttons share one listener that tells them apart by view id.
	 */
	private void alertDialog(String param, String filePath2) {
		LayoutInflater factory = ((Activity) context).getLayoutInflater();// 获取LayoutInflater对象
		final View versioncheckView = factory.inflate(
				R.layout.alertdialog_versioncheck_content, null);
		TextView params = (TextView) versioncheckView
				.findViewById(R.id.txt_helpabout_versioncheck_params);
		params.setText(getResources().getText(
				R.string.mainframe_helpabout_sure_update_versions)
				+ "(" + newVersion + ")\n" + param);
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(versioncheckView);
		TextView yes = (TextView) versioncheckView
				.findViewById(R.id.rl_helpabout_versioncheck_yes);
		TextView no = (TextView) versioncheckView
				.findViewById(R.id.rl_helpabout_versioncheck_no);
		DialogOnClickListener dialogOnClickListener = new DialogOnClickListener(
				alertDialog);
		yes.setOnClickListener(dialogOnClickListener);
		no.setOnClickListener(dialogOnClickListener);
		// The dialog width is fixed at 286dp converted to pixels for this screen; the height wraps
		// its content.
		int width = DensityUtil.dip2px(context, 286);
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	// 版本更新对话框的按钮监听，确认时下载新版本安装包
	private class DialogOnClickListener implements android.view.View.OnClickListener {
		private AlertDialog dialog;

		public DialogOnClickListener(AlertDialog alertDialog) {
			dialog = alertDialog;
		}

		@Override
		public void onClick(View v) {
			// Confirming hides the marker and sets IS_FIRST_ENTER back to true so later screens
			// read the saved record again.
			if (v.getId() == R.id.rl_helpabout_versioncheck_yes) {
				mfrmHelpAboutView.getSoftwareNewVersion(false);
				CommonMacro.IS_FIRST_ENTER = true;
				DownloadManager downloadManager = (DownloadManager) getActivity()
						.getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(filePath);
				DownloadManager.Request request = new DownloadManager.Request(uri);
				File path = new File("download");
				if (!path.exists() || !path.isDirectory()) {
					path.mkdirs();
				}
				// The saved file takes the last path segment of the URL, so ".../pkg/app.apk" is
				// stored as "app.apk" in the public Downloads folder.
				String[] name = filePath.split("/");
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
						name[name.length - 1]);
				request.setDescription(""
						+ getActivity()
								.getResources()
								.getString(
										R.string.mainframe_helpabout_new_versions_download));
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setMimeType("application/vnd.android.package-archive");
				request.allowScanningByMediaScanner();
				request.setVisibleInDownloadsUi(true);
				PackageManager pm = getActivity().getPackageManager();
				// If the system download provider is disabled, a toast is shown and the method
				// returns before enqueueing, leaving the dialog open.
				int state = pm
						.getApplicationEnabledSetting("com.android.providers.downloads");
				if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
						|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
						|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
					T.showShort(context, getActivity().getResources().getString(R.string.mainframe_helpabout_auto_update));
					return;
				}
				// The id returned by enqueue is stored in the "downloadcomplete" preferences under
				// the key "refernece" so other code can find this download later.
				long reference = downloadManager.enqueue(request);
				SharedPreferences sPreferences = getActivity()
						.getSharedPreferences("downloadcomplete",
								Context.MODE_PRIVATE);
				sPreferences.edit().putLong("refernece", reference).commit();
				dialog.dismiss();
			} else if (v.getId() == R.id.rl_helpabout_versioncheck_no) {
				// Declining leaves the marker visible because the newer version is still
				// available.
				mfrmHelpAboutView.getSoftwareNewVersion(true);
				dialog.dismiss();
			}
		}
	};

	/**
	 * 生成二维码图片，返回图片路径
	 */
	private String setQrCode(String code) {
		// Returns the image path on success, or null for empty input or a nonzero result from the
		// SDK; callers pass the null on to the view.
		if (code == null || "".equals(code)) {
			L.e("qrcode == null");
			return null;
		}
		// The file name is fixed, so each call overwrites the previous QR image.
		String filepath = CommonMacro.QRCODE_IMAGE_PATH + "qrcode.bmp";
		int iRet = BusinessController.getInstance().sdkMakeQrcodePicture(code, filepath);
		if (iRet != 0) {
			L.e("sdkMakeQrcodePicture iRet != 0");
			return null;
		}
		return filepath;

	}

	/**
	 * 相关回调接口
	 */

	@Override
	public void onClickFeedBack() {
		// 意见反馈
		Intent intent = new Intent();
		intent.setClass(context, MfrmFeedBackController.class);
		startActivity(intent);
	}

	@Override
	public void onClickNewVersion() {
		// Follows the same stop, create, start steps as getQRCodePic, but for the latest-version
		// task; the reply arrives in MessageNotify.
		if (!NetUtils.isConnected(getActivity())) {
			T.showLong(getActivity(),
					R.string.mainframe_helpabout_versioncheckfail);
		} else {
			if (mfrmVersionCheckfd != -1) {
				BusinessController.getInstance().stopTask(mfrmVersionCheckfd);
				mfrmVersionCheckfd = -1;
			}
			mfrmHelpAboutView.circleProgressBarView.showProgressBar();
			mfrmVersionCheckfd = BusinessController.getInstance().getLastestVersion(0, messageCallBack);
			if (mfrmVersionCheckfd == -1) {
				if (mfrmHelpAboutView.circleProgressBarView != null) {
					mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
				}
				T.showShort(context, getActivity().getResources().getString(R.string.mainframe_helpabout_versioncheckfail));
				return;
			} else {
				int iRet = BusinessController.getInstance().startTask(
						mfrmVersionCheckfd);
				if (iRet != 0) {
					if (mfrmHelpAboutView.circleProgressBarView != null) {
						mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
					}
					Log.e(TAG, "starTask != 0");
					return;
				}
			}
		}

	}

	@Override
	public void onClickGetHelpContent() {
		// 获取帮助内容
		Intent intent = new Intent();
		intent.setClass(context, ManualActivity.class);
		startActivity(intent);
	}

	/**
	 * Routes a task reply by session id; for either task the spinner is hidden first, and an empty
	 * buffer then ends handling. Any JSON or parse error is caught and only printed.
	 */
	@Override
	public void MessageNotify(int nSessionId, String buf, int param1, int param2) {
		try {
			if (mfrmVersionCheckfd == nSessionId) {
				if (mfrmHelpAboutView.circleProgressBarView != null) {
					mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
				}
				if (buf == null || buf.equals("")) {
					L.e("buf == null ");
					return;
				}
				JSONObject json = new JSONObject(buf);
				int ret = json.getInt("ret");
				if (ret == 0) {
					String content = json.getString("content");
					// A content value equal to the text "null" means the server has no version
					// info, and nothing further is shown.
					if (!content.equals("null")) {
						JSONObject contentObject = new JSONObject(content);
						// nothing saved yet (the first check): this answer starts the record
						if (appVersionInfo == null) {
							// Nothing saved yet (the first check): this answer starts the record.
							appVersionInfo = new AppVersionInfo();
						}
						newVersion = contentObject.getString("version");
						appVersionInfo.setNewVersion(newVersion);
						filePath = contentObject.getString("filePath");
						appVersionInfo.setFilePath(filePath);
						oldVersion = AppUtils.getVersionName(context);
						appVersionInfo.setCurrentVersion(oldVersion);
						String param = contentObject.getString("param");
						appVersionInfo.setUpdateContent(param);
						// The record is saved before comparing so that getSysData can set the
						// marker from it on the next visit.
						AppVersionInfoUtils.saveAppVersionInfo(
								(Activity) getActivity(), appVersionInfo);
						// A newer version clears IS_FIRST_ENTER, which makes getSysData force the
						// marker on, and then opens the update dialog; otherwise a toast reports
						// the version is current.
						if (isNewVersion(oldVersion, newVersion)) {
							CommonMacro.IS_FIRST_ENTER = false;
							alertDialog(param, filePath);
						} else {
							T.showShort(
									context,
									getActivity()
											.getResources()
											.getString(
													R.string.mainframe_helpabout_setting_dialogToast));
						}
					}
				} else {
					T.showShort(
							context,
							getActivity()
									.getResources()
									.getString(
											R.string.mainframe_helpabout_setting_dialogToast));
				}
			} else if (getDeviceQRCodefd == nSessionId) {
				if (mfrmHelpAboutView.circleProgressBarView != null) {
					mfrmHelpAboutView.circleProgressBarView.hideProgressBar();
				}
				if (buf == null || buf.equals("")) {
					L.e("buf == null ");
					return;
				}
				JSONObject json = new JSONObject(buf);
				int ret = json.getInt("ret");
				if (ret == 0) {
					String content = json.getString("content");
					// The server's content string is encoded into the QR image; on a nonzero ret
					// the fixed fallback link is used instead.
					codePathStr = setQrCode(content);
					mfrmHelpAboutView.getQRCodePic(codePathStr);
				} else {
					codePathStr = setQrCode("http://downloads.example:7000/wsp2p/download/android_easylive.jsp");
					mfrmHelpAboutView.getQRCodePic(codePathStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops any task still running with stopTaskEx and resets its id so late replies no longer
	 * match.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (getDeviceQRCodefd != -1) {
			BusinessController.getInstance().stopTaskEx(getDeviceQRCodefd);
			getDeviceQRCodefd = -1;
		}
		if (mfrmVersionCheckfd != -1) {
			BusinessController.getInstance().stopTaskEx(mfrmVersionCheckfd);
			mfrmVersionCheckfd = -1;
		}
	}

	/**
	 * Passes the red dot state straight to the platform-specific view.
	 */
	public void changeRedPointState(boolean bShowRedPoint) {
		pt_mfrmHelpAboutView.changeRedPointState(bShowRedPoint);
	}
}
