/*
 * Runs the update prompt as an activity: it loads the stored AppVersionInfo, hands it to
 * MfrmAppUpdateView, and receives the view's three button callbacks through
 * MfrmAppUpdateViewDelegate. Confirm queues the package download with the system DownloadManager
 * and cancel just closes. The ignore control flips ignoreState, which confirm and cancel both read
 * to decide whether to save the new version as ignored before finishing.
 */
package com.mobile.widget.easy7.mainframe.main;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.AppVersionInfoUtils;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.mainframe.version.AppVersionInfo;
import com.mobile.wiget.util.L;

import java.io.File;

/***
 * 应用更新对话框
 */
public class MfrmAppUpdateController extends BaseController implements MfrmAppUpdateView.MfrmAppUpdateViewDelegate {

    private MfrmAppUpdateView mfrmAppUpdateView;
    private AppVersionInfo appVersionInfo = null;
    /**
     * Starts false on each launch and changes only through onClickIngore; confirm and cancel read
     * it before closing.
     */
    private boolean ignoreState = false;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_update_controller);
        mfrmAppUpdateView = (MfrmAppUpdateView) findViewById(R.id.mfrm_app_update_view);
        mfrmAppUpdateView.setDelegate(this);
        //获取版本更新信息 AppVersionInfo
        appVersionInfo = AppVersionInfoUtils.getAppVersionInfo(this);
        mfrmAppUpdateView.initData(appVersionInfo);
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void MessageNotify(int what, String pGId, int wParam, int lParam) {

    }

    @Override
    public void MainNotifyFun(int wParam, int lParam, String pGId, int notifyType, Object pNotifyValue) {

    }

    /**
     * 点击确定下载
     */
    @Override
    public void onClickConfirm() {
        if (appVersionInfo == null) {
            L.e("appVersionInfo == null");
            return;
        }

        CommonMacro.IS_FIRST_ENTER = true;
        //启动下载管理器进行apk下载
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(appVersionInfo.getFilePath());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //设置存放的下载文件的路径
        File out = new File("download");
        if (!(out.exists() && out.isDirectory())) {
            out.mkdirs();
        }
        // The saved file name is the last slash-separated segment of the path, so a path ending in
        // files/app-3.apk gives app-3.apk; split drops trailing empty pieces, so a path ending in
        // a slash uses the segment before it.
        String[] _str = appVersionInfo.getFilePath().split("/");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, _str[_str.length - 1]);

        request.setDescription("" + getResources().getString(R.string.mainframe_helpabout_new_versions_download));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        //设置可以在下载UI显示
        request.setVisibleInDownloadsUi(true);
        //判断是否下载
        int appDownloadEnabledSetting = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        // When the system download provider is disabled in any of these three ways, only a toast
        // is shown and the activity stays open; default and enabled states fall through to the
        // download.
        if (appDownloadEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || appDownloadEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                || appDownloadEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)
            T.showShort(this, getResources().getString(R.string.mainframe_helpabout_auto_update));
        else {
            long id = downloadManager.enqueue(request);
            // Keeps the id returned by enqueue in the downloadcomplete preferences under the key
            // refernece, so it can be read back after this activity has finished.
            getSharedPreferences("downloadcomplete", 0).edit().putLong("refernece", id).commit();
            //跳过此版本
            if (ignoreState) {
                // The ignored version is saved before finish so that it outlives this activity.
                appVersionInfo.setIgnoreUpdateVersion(appVersionInfo.getNewVersion());
                AppVersionInfoUtils.saveAppVersionInfo(MfrmAppUpdateController.this, appVersionInfo);
            }
            finish();
        }
    }

    /**
     * 暂不升级
     */
    @Override
    public void onClickCancel() {
        if (appVersionInfo == null) {
            L.e("appVersionInfo == null");
            return;
        }
        //跳过此版本
        if (ignoreState) {
            appVersionInfo.setIgnoreUpdateVersion(appVersionInfo.getNewVersion());
            AppVersionInfoUtils.saveAppVersionInfo(MfrmAppUpdateController.this, appVersionInfo);
        }
        finish();
    }

    /**
     * 点击忽略此版本
     */
    @Override
    public void onClickIngore() {
        //跳过此版本状态
        if (ignoreState) {
            //取消忽略下载
            ignoreState = false;
            // Each click flips the flag and pushes the new value to the view, so the checkbox
            // image matches what confirm and cancel will act on.
            mfrmAppUpdateView.setIgnoreUpdateState(ignoreState);
        } else {
            //跳过此版本下载
            ignoreState = true;
            mfrmAppUpdateView.setIgnoreUpdateState(ignoreState);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-press event closes the activity and is consumed; repeats and all
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
