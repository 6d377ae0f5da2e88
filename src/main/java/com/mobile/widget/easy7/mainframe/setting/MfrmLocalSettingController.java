/*
 * Drives the local settings screen: the view reports clicks and toggles through its delegate
 * callbacks, and this controller persists each choice and pushes the result back into the view.
 * Most options are fields of one shared SystemConfig, loaded once by getSysData and then edited in
 * place and written back whole through BusinessController, where a return of -1 means the save
 * failed. Choices made on sub-screens come back through onActivityResult, keyed by request code 0
 * (screenshot count), 1 (disk reserve) and 3 (video collection level). Logging out tears down
 * push, GPS and device connections before handing the user to the login route.
 */
package com.mobile.widget.easy7.mainframe.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import com.mobile.common.gpssdkjni.GpsSendThread;
import com.mobile.common.gpssdkjni.NetDeviceAPI;
import com.mobile.common.vo.SystemConfig;
import com.mobile.keepaliveserver.WhiteService;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.router.TRouter;
import com.mobile.support.common.util.AppUtils;
import com.mobile.support.common.util.PT_PushUtils;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.init.InitApplication;
import com.mobile.widget.easy7.pt.common.VideoCollectionCameraData;
import com.mobile.widget.easy7.pt.jpush.PT_JPushController;
import com.mobile.widget.easy7.pt.setting.PT_MfrmLocalSettingView;
import com.mobile.widget.easy7.pt.setting.PT_MfrmVideoCollectionSelectController;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.widget.easy7.pt.utils.PT_SystemConfigUtils;
import com.mobile.widget.easy7.pt.utils.VC_DeviceUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

/**
 * Serves both the base settings view and the PT view through one instance; the PT view is also
 * assigned to the base-typed field, so both fields refer to the same widget.
 */
public class MfrmLocalSettingController extends BaseFragmentController implements MfrmLocalSettingView.MfrmLocalSettingViewDelegate,
        PT_MfrmLocalSettingView.PT_MfrmLocalSettingViewDelegate {

    /**
     * Last values read from SystemConfig in getSysData; screenshotsNumber and diskReservedSpace
     * stay 0 if the config was unavailable.
     */
    private int screenshotsNumber;
    private int diskReservedSpace;
    private int alarm_push;
    private int splitSnap;
    /**
     * Reused by every navigation callback; each click builds a fresh Intent and overwrites it.
     */
    private Intent intent;
    private MfrmLocalSettingView mainFarmSettingView;
    private int downLoadPicture;
    /**
     * Host frame callback, set from outside; saveDeviceId checks it for null before use.
     */
    private LocalSettingFrameDelegate frameDelegate;
    public void setFrameDelegate(LocalSettingFrameDelegate frameDelegate) {
        this.frameDelegate = frameDelegate;
    }

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The PT layout is inflated, so every control used below comes from the PT setting view.
        View view = inflater.inflate(R.layout.pt_fragment_localsetting, null);
        ptMainFarmSettingView = view.findViewById(R.id.pt_mfrm_local_setting_view);
        ptMainFarmSettingView.setDelegate(this);
        // The device id label is filled only for a stored non-empty id; otherwise the view keeps
        // its own text.
        String device_id = VC_DeviceUtils.getDeviceId(getActivity().getApplicationContext());
        if (device_id != null && !"".equals(device_id)) {
            ptMainFarmSettingView.setDeviceIdTxt(device_id);
        }
        mainFarmSettingView = ptMainFarmSettingView;
        // ptUser must be loaded before setPTJPushViewGone, which reads its platform id.
        getPTUserInfo();
        setPTJPushViewGone();
        // Reads the stored collection level and saves it again, which also sets the level label.
        saveSelectData(VC_DeviceUtils.getVideoCollectionSelect(InitApplication.getInstance()));
        int direction = VC_DeviceUtils.getVideoCollectionDirection(InitApplication.getInstance());
        ptMainFarmSettingView.setVideoCollectionDirectionTxt(direction);
        // Password state is set here for the first draw and set again in onResume.
        if (passwordIsSetting()) {
            mainFarmSettingView.initData(CommonMacro.HAS_PASSWORD);
        } else {
            mainFarmSettingView.initData(CommonMacro.NO_PASSWORD);
        }
        // getSysData needs ptMainFarmSettingView already bound, since it writes switch states into
        // it.
        getSysData();
        return view;
    }

    /**
     * Hides the push row when the user has no platform id, whether null or empty.
     */
    private void setPTJPushViewGone() {
        if (ptUser.getPlatformId() == null || "".equals(ptUser.getPlatformId())) {
            mainFarmSettingView.setPTJpushViewGone();
        }
    }

    SharedPreferences sharedPreferences;

    /**
     * A gesture password counts as set when the "pattern" preferences file holds a non-empty
     * "pattern" string; the preferences handle is also kept in the field.
     */
    private boolean passwordIsSetting() {
        sharedPreferences = getActivity().getSharedPreferences("pattern", Context.MODE_PRIVATE);
        String pattern = sharedPreferences.getString("pattern", "");
        if (pattern == null || "".equals(pattern)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClickDiskReservedSpace() {
        intent = new Intent();
        intent.setClass(context, MfrmSettingDiskReservedSpaceController.class);
        // Request code 1 routes the answer to the disk reserve branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClickNumberOfScreenshots() {
        intent = new Intent();
        intent.setClass(context, MfrmNumberOfScreenshotsController.class);
        // Request code 0 routes the answer to the screenshot branch of onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClickLocalsettingPasswordButton() {
        // With a password already set, the menu screen opens; otherwise the screen for drawing a
        // new one. Both return on request code 0.
        if (passwordIsSetting()) {
            intent = new Intent();
            intent.setClass(getActivity(), MfrmGesturePasswordLockMenuActivity.class);
            startActivityForResult(intent, 0);
        } else {
            intent = new Intent();
            intent.setClass(context, MfrmGesturePasswordLockPictureActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (passwordIsSetting()) {
            mainFarmSettingView.initData(CommonMacro.HAS_PASSWORD);
        } else {
            mainFarmSettingView.initData(CommonMacro.NO_PASSWORD);
        }
        mainFarmSettingView.updateAreaSet();
    }

    @Override
    public void onClickEditFavoriteGroup() {
        intent = new Intent(context, MfrmAdvEditFavoriteGroupController.class);
        startActivity(intent);
    }

    @Override
    public void onClickAreaSet() {
        intent = new Intent(context, MfrmAreaSet.class);
        startActivity(intent);
    }

    @Override
    public void onClickExitLogin() {
        // Local push status 1 selects the RabbitMQ channel; any other value means JPush, so only
        // the active channel is unregistered.
        if (PT_PushUtils.getPushLocalStatus(context) == 1) {
            PT_PushUtils.unRegistRabbitMQPush();
            PT_PushUtils.setPushLocalStatus(context, 0);
        } else {
            PT_JPushController.getInstance(context).unregisterJPush();
        }

        // The GPS sender is stopped before the device SDK cleanup below.
        GpsSendThread.getInstance().cancel();
        // 释放连接
        NetDeviceAPI.GetInstance().NetDevice_CleanUp();


        // The watermark is switched off so the login screen does not carry it.
        WaterMarkForModuleUtil.setWaterMaker(getActivity(), false);

        Intent intent = TRouter.getIntent(getActivity(), "login");
        // The user is marked logged out and saved before the intent is built, so the login screen
        // receives the updated PTUser in the bundle.
        if (ptUser != null) {
            ptUser.setLogOut(true);
            PT_LoginUtils.saveUserInfo(context, ptUser);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PTUser", ptUser);
            intent.putExtras(bundle);
        }
        // jumpFlag 13 tells the login route where the request came from; the settings activity is
        // then finished, leaving login in its place.
        intent.putExtra("jumpFlag", 13);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    public void MessageNotify(int msgType, String content, int param1, int param2) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen returns no Intent, so nothing is changed.
        if (data == null) {
            L.e("data == null");
            return;
        }
        // Result codes 1 to 4 are stored as the screenshot count itself, while the label uses the
        // string extra sent back by the picker.
        if (requestCode == 0) {
            switch (resultCode) {
                case 1:
                    String screenshotsOne = data.getStringExtra("screenshotsOne");
                    // The label is updated even when setScreenshotsData reports a failed save.
                    setScreenshotsData(1);
                    mainFarmSettingView.setScreenshotsNmber(screenshotsOne);
                    break;
                case 2:
                    String screenshotsTwo = data.getStringExtra("screenshotsTwo");
                    setScreenshotsData(2);
                    mainFarmSettingView.setScreenshotsNmber(screenshotsTwo);
                    break;
                case 3:
                    String screenshotsThree = data.getStringExtra("screenshotsThree");
                    setScreenshotsData(3);
                    mainFarmSettingView.setScreenshotsNmber(screenshotsThree);
                    break;
                case 4:
                    String screenshotsFour = data.getStringExtra("screenshotsFour");
                    setScreenshotsData(4);
                    mainFarmSettingView.setScreenshotsNmber(screenshotsFour);
                    break;
            }
        }
        // Result codes 5 to 9 map to reserves of 50, 100, 200, 500 and 1024; any other code is
        // ignored.
        if (requestCode == 1) {
            switch (resultCode) {
                case 5:
                    String diskReservedPaceOne = data.getStringExtra("diskReservedPaceOne");
                    setDiskReservedSpaceData(50);
                    mainFarmSettingView.setDiskReservedSpace(diskReservedPaceOne);
                    break;
                case 6:
                    String diskReservedPaceTwo = data.getStringExtra("diskReservedPaceTwo");
                    setDiskReservedSpaceData(100);
                    mainFarmSettingView.setDiskReservedSpace(diskReservedPaceTwo);
                    break;
                case 7:
                    String diskReservedPaceThree = data.getStringExtra("diskReservedPaceThree");
                    setDiskReservedSpaceData(200);
                    mainFarmSettingView.setDiskReservedSpace(diskReservedPaceThree);
                    break;
                case 8:
                    String diskReservedPaceFour = data.getStringExtra("diskReservedPaceFour");
                    setDiskReservedSpaceData(500);
                    mainFarmSettingView.setDiskReservedSpace(diskReservedPaceFour);
                    break;
                case 9:
                    String diskReservedPaceFive = data.getStringExtra("diskReservedPaceFive");
                    setDiskReservedSpaceData(1024);
                    mainFarmSettingView.setDiskReservedSpace(diskReservedPaceFive);
                    break;
            }
        }
        // Each level reads its own extra key and falls back to its own constant when the extra is
        // absent.
        if (requestCode == 3) {
            switch (resultCode) {
                case CommonMacro.VIDEO_COLLECTION_HD:
                    int levelHD = data.getIntExtra("VideoCollectionHD", CommonMacro.VIDEO_COLLECTION_HD);
                    saveVideoCollectionData(levelHD);
                    break;
                case CommonMacro.VIDEO_COLLECTION_SD:
                    int levelSD = data.getIntExtra("VideoCollectionSD", CommonMacro.VIDEO_COLLECTION_SD);

                    saveVideoCollectionData(levelSD);
                    break;
                case CommonMacro.VIDEO_COLLECTION_FD:
                    int levelFD = data.getIntExtra("VideoCollectionFD", CommonMacro.VIDEO_COLLECTION_FD);

                    saveVideoCollectionData(levelFD);
                    break;
            }
        }

    }

    /**
     * Only the three known collection levels are saved and shown; any other value leaves storage
     * and label untouched.
     */
    private void saveVideoCollectionData(int level) {
        if ((level == CommonMacro.VIDEO_COLLECTION_FD) ||
                (level == CommonMacro.VIDEO_COLLECTION_SD) ||
                (level == CommonMacro.VIDEO_COLLECTION_HD)) {
            VC_DeviceUtils.saveVideoCollectionSelect(InitApplication.getInstance(), level);
            ptMainFarmSettingView.setVideoCollectionSelectTxt(level);
        }
    }

    /**
     * Shared, mutable config object; every setter below changes a field on it and writes the whole
     * object back.
     */
    private SystemConfig sysConfig = null;

    private void getSysData() {
        // The config comes from BusinessController; when none is returned the view keeps its
        // defaults and sysConfig stays null, which makes every later save show a failure toast.
        sysConfig = BusinessController.getInstance().getSystemConfig();
        if (sysConfig == null || "".equals(sysConfig)) {
            L.e("sysConfig == null");
            return;
        }
        diskReservedSpace = sysConfig.getDisk_reserved_space();
        screenshotsNumber = sysConfig.getScreenshots_number();
        alarm_push = sysConfig.getAlarm_push();
        splitSnap = sysConfig.getSplit_snap();
        downLoadPicture = sysConfig.getDownload_picture();
        // A zero count or reserve is treated as not set and leaves the view's default text.
        if (screenshotsNumber != 0) {
            mainFarmSettingView.setScreenshotsNmber(screenshotsNumber + "");
        }
        if (diskReservedSpace != 0) {
            mainFarmSettingView.setDiskReservedSpace(diskReservedSpace + "");
        }

        // Any non-zero flag counts as enabled, for push, split snap and picture download alike.
        if (alarm_push == 0) {
            mainFarmSettingView.setAlarmMessageEnable(false);
        } else {
            mainFarmSettingView.setAlarmMessageEnable(true);
        }

        if (splitSnap == 0) {
            mainFarmSettingView.setSplitSnapEnable(false);
        } else {
            mainFarmSettingView.setSplitSnapEnable(true);
        }
        // The download picture switch is both checked and made enabled from the same flag, so a 0
        // also disables the control.
        if (downLoadPicture == 0) {
            mainFarmSettingView.setDownLoadPictureState(false);
            mainFarmSettingView.setDownLoadPictureEnable(false);
        } else {
            mainFarmSettingView.setDownLoadPictureState(true);
            mainFarmSettingView.setDownLoadPictureEnable(true);
        }

        // The traceless flag is a separate local preference, not part of SystemConfig.
        deviceListIncognito = PT_SystemConfigUtils.getIncognito(getActivity());
        if (!deviceListIncognito) {
            ptMainFarmSettingView.setDevTracelessState(false);
        } else {
            ptMainFarmSettingView.setDevTracelessState(true);
        }
    }

    /**
     * Results of the last setSystemConfig calls; -1 is the failure value and also the initial
     * value.
     */
    private int setScreenshots = -1;
    private int setdiskReservedSpace = -1;
    private int setSplitSnap = -1;

    /**
     * The parameter shadows the field of the same name; the new count is written into sysConfig
     * and the whole config is saved.
     */
    public void setScreenshotsData(int screenshotsNumber) {
        if (sysConfig == null) {
            T.showShort(context, getResources().getString(R.string.cloud_account_management_save_failed));
            return;
        }
        sysConfig.setScreenshots_number(screenshotsNumber);
        setScreenshots = BusinessController.getInstance().setSystemConfig(sysConfig);

        if (setScreenshots == -1) {
            T.showShort(context, getResources().getString(R.string.cloud_account_management_save_failed));
        }
    }

    /**
     * The reserve is stored as given, for example 1024 for result code 9.
     */
    public void setDiskReservedSpaceData(int diskReservedSpace) {
        if (sysConfig == null) {
            T.showShort(context, getResources().getString(R.string.cloud_account_management_save_failed));
            return;
        }
        sysConfig.setDisk_reserved_space(diskReservedSpace);
        setdiskReservedSpace = BusinessController.getInstance().setSystemConfig(sysConfig);

        if (setdiskReservedSpace == -1) {
            T.showShort(context, getResources().getString(R.string.cloud_account_management_save_failed));
        }
    }

    PT_MfrmLocalSettingView ptMainFarmSettingView;
    PTUser ptUser;
    private boolean deviceListIncognito;

    private void getPTUserInfo() {
        // May return null; later push and device id code checks ptUser before using it.
        ptUser = PT_LoginUtils.getUserInfo(getActivity());
    }

    @Override
    public void onClickAlarmMessageSwitch(Boolean state) {
        // The switch state is saved first; push registration below runs whether or not that save
        // succeeded.
        int iEnable = state ? 1 : 0;
        if (sysConfig == null) {
            T.showShort(context, getResources().getString(R.string.cloud_account_management_save_failed));
            return;
        }
        sysConfig.setAlarm_push(iEnable);
        setScreenshots = BusinessController.getInstance().setSystemConfig(sysConfig);
        if (setScreenshots == -1) {
            T.showShort(context, getResources().getString(R.string.cloud_account_management_save_failed));
        }

        if (state) {
            // Enabling uses whichever channel the local status selects: RabbitMQ for 1, otherwise
            // resume JPush and start the keep-alive server.
            if (PT_PushUtils.getPushLocalStatus(context) == 1) {
                PT_PushUtils.registRabbitMQPush(getActivity().getApplicationContext());
            } else {
                JPushInterface.resumePush(context);
                // The alias is set as the main frame sets it after login, which skips it while push is off.
                if (ptUser != null && ptUser.getPlatformId() != null && ptUser.getUserId() != null) {
                    PT_JPushController.getInstance(context).registerJPush(ptUser.getPlatformId(), ptUser.getUserId());
                }
                AppUtils.startKeepAliveServer(InitApplication.getInstance());
            }
        } else {
            // Disabling with status 1 only unregisters RabbitMQ; the JPush branch also stops push
            // and tells WhiteService to close keep-alive.
            if (PT_PushUtils.getPushLocalStatus(context) == 1) {
                PT_PushUtils.unRegistRabbitMQPush();
            } else {
                JPushInterface.stopPush(InitApplication.getInstance());
                Intent i = new Intent(InitApplication.getInstance(), WhiteService.class);
                i.putExtra("isCloseSaveAlive", true);
                // Android 8.0 (API 26) and later require startForegroundService for a service
                // started from the background.
                if (Build.VERSION.SDK_INT >= 26) {
                    InitApplication.getInstance().startForegroundService(i);
                } else {
                    InitApplication.getInstance().startService(i);
                }

                NotificationManager mNotificationManager = (NotificationManager) InitApplication.getInstance().
                        getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification id 1000 is cancelled along with keep-alive; it is the only id
                // cleared here.
                mNotificationManager.cancel(1000);
            }
        }
    }

    @Override
    public boolean onClickSplitSnap(Boolean state) {
        int iEnable = state ? 1 : 0;
        if (sysConfig == null) {
            T.showShort(context, getResources().getString(R.string.cloud_account_management_save_failed));
            return false;
        }
        sysConfig.setSplit_snap(iEnable);
        setSplitSnap = BusinessController.getInstance().setSystemConfig(sysConfig);
        if (setSplitSnap == -1) {
            T.showShort(context, getResources().getString(R.string.cloud_account_management_save_failed));
            return false;
        }
        return true;
    }

    @Override
    public void onClickDownLoadPicture(Boolean enable) {
        // This path uses a different failure message from the other setters.
        if (sysConfig == null) {
            T.showShort(context, getResources().getString(R.string.device_vodeoplay_videoparamset_fail));
            return;
        }
        // The field downLoadPicture now holds the save result rather than the flag; on failure the
        // switch is put back to its previous state, for example enabling that fails shows it off
        // again.
        if (enable) {
            sysConfig.setDownload_picture(1);
            downLoadPicture = BusinessController.getInstance().setSystemConfig(sysConfig);
            if (downLoadPicture == -1) {
                T.showShort(context, getResources().getString(R.string.device_vodeoplay_videoparamset_fail));
                mainFarmSettingView.setDownLoadPictureState(false);
            } else {
                mainFarmSettingView.setDownLoadPictureState(true);
            }
        } else {
            sysConfig.setDownload_picture(0);
            downLoadPicture = BusinessController.getInstance().setSystemConfig(sysConfig);

            if (downLoadPicture == -1) {
                T.showShort(context, getResources().getString(R.string.device_vodeoplay_videoparamset_fail));
                mainFarmSettingView.setDownLoadPictureState(true);
            } else {
                mainFarmSettingView.setDownLoadPictureState(false);
            }
        }
    }

    /**
     * Held only while SaveVideoCameraData runs; it is released and set back to null at the end.
     */
    public Camera m_camera;

    // Picks the preview sizes closest to each collection level's pixel count and stores them
    private void SaveVideoCameraData() {

        // Camera.open with no argument opens the first back-facing camera, so the sizes below are
        // that camera's preview sizes.
        m_camera = Camera.open();
        Camera.Parameters parms = m_camera.getParameters();

        List<Camera.Size> sizes = parms.getSupportedPreviewSizes();
        VideoCollectionCameraData hdData = new VideoCollectionCameraData();
        VideoCollectionCameraData sdData = new VideoCollectionCameraData();
        VideoCollectionCameraData fdData = new VideoCollectionCameraData();

        Camera.Size fullSize = null;
        Camera.Size mediumSize = null;
        Camera.Size smallSize = null;
        // Each target is the pixel count of a reference frame: 960*960 = 921600, 640*480 = 307200,
        // 320*480 = 153600. Every size is compared by absolute difference, and because the test is
        // <=, a later size wins a tie. Example: 1280x720 gives 921600, a difference of 0, so it
        // becomes the HD size.
        for (Camera.Size size : sizes) {
            // The first size seeds all three picks so the comparisons below never see null.
            if (fullSize == null) {
                fullSize = size;
            }
            if (mediumSize == null) {
                mediumSize = size;
            }
            if (smallSize == null) {
                smallSize = size;
            }

            if (Math.abs(size.width * size.height - (960 * 960)) <= Math.abs((fullSize.width) * fullSize.height - (960 * 960))) {
                fullSize = size;
            }
            if (Math.abs(size.width * size.height - (640 * 480)) <= Math.abs((mediumSize.width) * mediumSize.height - (640 * 480))) {
                mediumSize = size;
            }
            if (Math.abs(size.width * size.height - (320 * 480)) <= Math.abs((smallSize.width) * smallSize.height - (320 * 480))) {
                smallSize = size;
            }
        }

        hdData.setLevel(CommonMacro.VIDEO_COLLECTION_HD);
        hdData.setWidth(fullSize.width);
        hdData.setHeight(fullSize.height);

        sdData.setLevel(CommonMacro.VIDEO_COLLECTION_SD);
        sdData.setWidth(mediumSize.width);
        sdData.setHeight(mediumSize.height);

        fdData.setLevel(CommonMacro.VIDEO_COLLECTION_FD);
        fdData.setWidth(smallSize.width);
        fdData.setHeight(smallSize.height);

        // One record is saved for each level, keyed by its level constant.
        VC_DeviceUtils.saveVideoCollectionData(InitApplication.getInstance(), CommonMacro.VIDEO_COLLECTION_HD, hdData);
        VC_DeviceUtils.saveVideoCollectionData(InitApplication.getInstance(), CommonMacro.VIDEO_COLLECTION_SD, sdData);
        VC_DeviceUtils.saveVideoCollectionData(InitApplication.getInstance(), CommonMacro.VIDEO_COLLECTION_FD, fdData);
        // The camera is released here so other code can open it; preview is stopped before
        // release.
        if (m_camera != null) {
            m_camera.stopPreview();
            m_camera.release();
            m_camera = null;
        }

    }

    /**
     * Saves the level and updates its label in one step, with none of the validation that
     * saveVideoCollectionData applies.
     */
    private void saveSelectData(int level) {
        VC_DeviceUtils.saveVideoCollectionSelect(InitApplication.getInstance(), level);
        ptMainFarmSettingView.setVideoCollectionSelectTxt(level);
    }

    @Override
    public void onClickVideoCollectionSelect() {
        intent = new Intent();
        intent.setClass(context, PT_MfrmVideoCollectionSelectController.class);
        // Request code 3 routes the chosen level to the video collection branch of
        // onActivityResult.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onClickVideoCollectionDirectionSelect(int direction) {
        // The direction is saved and shown without checking its value.
        VC_DeviceUtils.saveVideoCollectionDirection(InitApplication.getInstance(), direction);
        ptMainFarmSettingView.setVideoCollectionDirectionTxt(direction);
    }

    @Override
    public boolean saveDeviceId(String deviceId) {
        // Refuses an empty id, and refuses any id while there is no user with a platform id; false
        // tells the view nothing was saved.
        if (deviceId == null || "".equals(deviceId) || ptUser == null || ptUser.getPlatformId() == null || "".equals(ptUser.getPlatformId())) {
            return false;
        }

        // The id is saved before the frame is asked to register with the server, so registration
        // can read it back. It returns true even when no frame delegate is set.
        VC_DeviceUtils.saveDeviceId(getActivity().getApplicationContext(), deviceId);
        if (frameDelegate != null) {
            frameDelegate.onRegistServer();
        }
        return true;
    }

    @Override
    public void onClickSetDevTracelessSwitch(boolean state) {
        // Both branches save the state and mirror it on the switch; they differ only in the
        // literal passed to the view.
        if (state) {
            PT_SystemConfigUtils.setIncognito(context, state);
            ptMainFarmSettingView.setDevTracelessState(true);
        } else {
            PT_SystemConfigUtils.setIncognito(context, state);
            ptMainFarmSettingView.setDevTracelessState(false);
        }
    }

    public void changeRedPointState(boolean state) {
        // May be called before onCreateViewFunc has bound the view, so the call is skipped while
        // it is null.
        if (ptMainFarmSettingView != null) {
            ptMainFarmSettingView.changeRedPointState(state);
        }

    }

    @Override
    public void MainNotifyFun(int nMainId, int nSubId, String content, int iLen, Object param) {

    }

    /**
     * Callbacks to the hosting frame; onRegistServer is called after a device id is saved.
     */
    public interface LocalSettingFrameDelegate {
        void onClickTitleLeftIcon();
        void onRegistServer();
    }

}
