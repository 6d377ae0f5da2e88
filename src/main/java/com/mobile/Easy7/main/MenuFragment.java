/*
 * Builds the sliding side menu and turns each menu tap into the content screen that
 * MainFrameActivity shows. onResume reads the logged-in user's platform type and shows one of
 * three menus: the fixed Easy7 menu, the configurable face-platform list, or the Easy7 menu with
 * the face rows added. Taps on the fixed rows go to onClick and taps on list rows go to
 * onItemClick. Both map the tap to a BaseFragmentController, usually attach a delegate whose
 * title-left icon toggles the activity's sliding pane, hand the controller to switchContent and
 * then close the pane. Video collection first passes a camera check that also stores the preview
 * sizes chosen for three quality levels.
 */
package com.mobile.Easy7.main;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mobile.Easy7.R;
import com.mobile.Easy7.util.SlidingMenuUtil;
import com.mobile.common.po.Alarm;
import com.mobile.common.vo.Channel;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.device.alarm.MfrmAlarmManageController;
import com.mobile.widget.easy7.device.device.MfrmDeviceManageController;
import com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayController;
import com.mobile.widget.easy7.device.remotesetting.MfrmRemoteSettingController;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;
import com.mobile.widget.easy7.init.InitApplication;
import com.mobile.widget.easy7.mainframe.about.MfrmHelpAboutController;
import com.mobile.widget.easy7.mainframe.filemanage.MfrmFileManageController;
import com.mobile.widget.easy7.mainframe.setting.MfrmLocalSettingController;
import com.mobile.widget.easy7.pt.common.VideoCollectionCameraData;
import com.mobile.widget.easy7.pt.utils.PT_LoginUtils;
import com.mobile.widget.easy7.pt.utils.VC_DeviceUtils;
import com.mobile.widget.easy7.pt.videocollection.MfrmVideoCollectionController;
import com.mobile.widget.face.deployment.MfrmFaceDeploymentController;
import com.mobile.widget.face.facecomparison.MfrmFaceComparisonController;
import com.mobile.widget.face.main.MfrmFaceAlarmDetailsController;
import com.mobile.widget.face.main.MfrmFaceRecognitionController;
import com.mobile.widget.face.persontrack.MfrmPersonTrackViewController;

import java.util.List;

/**
 * 功能：左侧菜单列表
 */
public class MenuFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Shown while a device update is pending; only setDevUpdateFlag changes it.
     */
    private ImageView updateDevFlagImg;
    /**
     * Host activity set by setListener. onResume skips its work while this is null, but the click
     * handlers and closeMenu use it without a check.
     */
    private MainFrameActivity activity;
    /**
     * Its visibility is the only record of the app-update state: setAppUpdateFlag writes it and
     * isAppUpdate reads it back.
     */
    private ImageView updateAppFlagImg;
    private RelativeLayout faceRecognitionRl;//人脸采集
    private RelativeLayout faceComparisonRl;//人脸布控
    private RelativeLayout faceMenuRl;//人脸设备布控页
    private RelativeLayout faceDeploymentRl;//人脸布控
    private RelativeLayout devicemanageRL;//设备管理
    private RelativeLayout  remoteconfigRL;//远程设置
    /**
     * Container for the fixed Easy7 rows. onResume shows it for every platform type except the
     * face type.
     */
    private LinearLayout ease7MenuLl;
    public CircleProgressBarView circleProgressBarView;
    /**
     * Marker dot beside the sign row; changeSignStatus hides it on true and shows it on false.
     */
    private ImageView signPointImg;

    /**
     * Compared with PTUser.getPlatformType() in onResume. Any value other than these two gets the
     * combined menu.
     */
    private final int PLATFORM_TYPE_EASY7 = 0;
    private final int PLATFORM_TYPE_FACE = 1;
    public int currntType = SlidingMenuUtil.VIDEO_PLAY;

    /**
     * Must be called before the fragment handles any tap, because onClick, onItemClick and
     * closeMenu dereference the stored activity directly.
     */
    public void setListener(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the view is not attached here and its root layout
        // attributes are not resolved against a parent. The fragment framework attaches the
        // returned view.
        View view = inflater.inflate(
                R.layout.fragment_slidingpane_menu_layout, null);
        // All lookups must finish before returning, because onResume runs next and already touches
        // ease7MenuLl, faceMenuRl and the face rows.
        init(view);
        return view;
    }

    /**
     * Looks up every row once and registers this fragment as the click listener for the fixed
     * rows. The references kept in fields are the ones that onResume and the flag setters change
     * later.
     */
    private void init(View view) {
        // The list serves only the face-platform menu and its row taps go to onItemClick. Every
        // fixed row below routes to onClick.
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        ease7MenuLl = (LinearLayout) view.findViewById(R.id.ll_easy7_menu);
        faceMenuRl = (RelativeLayout) view.findViewById(R.id.rl_face_menu);
        view.findViewById(R.id.relativelay_videoplay).setOnClickListener(this);//慧云
        view.findViewById(R.id.relativelay_remoteplay).setOnClickListener(this);//远程回放
        faceRecognitionRl = (RelativeLayout) view.findViewById(R.id.relativelay_face_collection);//人脸采集
        faceRecognitionRl.setOnClickListener(this);
        faceComparisonRl = (RelativeLayout) view.findViewById(R.id.relativelay_face_comparison);//人脸布控
        faceComparisonRl.setOnClickListener(this);
        faceDeploymentRl = (RelativeLayout) view.findViewById(R.id.relativelay_face_deployment);//人脸部署
        faceDeploymentRl.setOnClickListener(this);
        devicemanageRL = (RelativeLayout) view.findViewById(R.id.relativelay_devicemanage);//设备管理
        devicemanageRL.setOnClickListener(this);
        view.findViewById(R.id.relativelay_alarmmanage).setOnClickListener(this);//报警管理
        view.findViewById(R.id.relativelay_filemanage).setOnClickListener(this);//文件管理
        remoteconfigRL = (RelativeLayout) view.findViewById(R.id.relativelay_remoteconfig);//远程设置
        remoteconfigRL.setOnClickListener(this);
        view.findViewById(R.id.relativelay_localconfig).setOnClickListener(this);//本地设置
        view.findViewById(R.id.relativelay_video_collection).setOnClickListener(this);//视频采集
        view.findViewById(R.id.relativelay_helpabout).setOnClickListener(this);//帮助关于
        // Both update markers keep the layout's initial visibility until their flag setter is
        // called.
        updateDevFlagImg = (ImageView) view.findViewById(R.id.img_devicemanage_flag);
        updateAppFlagImg = (ImageView) view.findViewById(R.id.img_helpabout_flag);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.circleProgressBarView);
        // The sign row and the menu-edit row are handled at the top of onClick and return before
        // any content switch or pane close.
        view.findViewById(R.id.rl_sign).setOnClickListener(this);
        signPointImg = (ImageView) view.findViewById(R.id.img_sign_point);
        view.findViewById(R.id.rl_menu_edit).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until setListener has run. With no stored user nothing changes either, so the
        // layout's default visibilities stay in place.
        if (activity != null){
            PTUser ptUser = PT_LoginUtils.getUserInfo(activity);
            if(ptUser != null){
                // Easy7 type: the remote setting and device manage rows are collapsed, the fixed
                // menu is shown and the three face rows are hidden.
                if(ptUser.getPlatformType() == PLATFORM_TYPE_EASY7) {
                    hideremoteconfigRL();
                    hideDeviceManageRL();
                    ease7MenuLl.setVisibility(View.VISIBLE);
                    faceMenuRl.setVisibility(View.GONE);
                    faceRecognitionRl.setVisibility(View.GONE);
                    faceComparisonRl.setVisibility(View.GONE);
                    faceDeploymentRl.setVisibility(View.GONE);
                }else if (ptUser.getPlatformType() == PLATFORM_TYPE_FACE){
                    ease7MenuLl.setVisibility(View.GONE);
                    faceMenuRl.setVisibility(View.VISIBLE);
                    // This is the only place integerList is assigned, so onItemClick depends on
                    // this branch having run.
                    integerList = SlidingMenuUtil.getLeftMenuShow(getActivity());
                    reloadLeftMenuListView(integerList);
                }else {
                    hideremoteconfigRL();
                    hideDeviceManageRL();
                    ease7MenuLl.setVisibility(View.VISIBLE);
                    faceMenuRl.setVisibility(View.GONE);
                    faceRecognitionRl.setVisibility(View.VISIBLE);
                    faceComparisonRl.setVisibility(View.VISIBLE);
                    faceDeploymentRl.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**
     * Collapses the row by setting its height and weight to zero instead of changing its
     * visibility. The cast requires the row's parent to be a LinearLayout; any other parent hands
     * back a different params type and the cast throws.
     */
    private void hideDeviceManageRL() {
        LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) devicemanageRL.getLayoutParams();
        layoutParams.height = 0;
        layoutParams.weight = 0;
        // Setting the params back is what asks for a new layout pass; changing the fields alone is
        // not applied on screen.
        devicemanageRL.setLayoutParams(layoutParams);
    }

    /**
     * Same collapse as hideDeviceManageRL, applied to the remote setting row.
     */
    private void hideremoteconfigRL() {
        LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) remoteconfigRL.getLayoutParams();
        layoutParams.height = 0;
        layoutParams.weight = 0;
        remoteconfigRL.setLayoutParams(layoutParams);
    }

    private ListView listView;
    /**
     * Maps list positions to SlidingMenuUtil menu types. onItemClick reads it by position, so it
     * must match the list the adapter shows.
     */
    private List<Integer> integerList;
    /**
     * Created on the first non-null list and reused after that.
     */
    private MenuAdapter menuAdapter;

    private void reloadLeftMenuListView(final List<Integer> integerList) {
        // A null list leaves the current adapter and its rows untouched.
        if(integerList==null){
            return;
        }
        // On the first call the adapter gets its data before it is attached, so the first layout
        // already has rows. Later calls only replace the data.
        if (menuAdapter == null){
            menuAdapter = new MenuAdapter(getActivity());
            menuAdapter.updateList(integerList);
            listView.setAdapter(menuAdapter);
        }else {
            menuAdapter.updateList(integerList);
        }
        // Runs on both paths so the list redraws with the new data.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Portrait is requested on every tap, including the sign and edit rows that return early
        // below.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The sign and edit rows return here, so neither switches content nor closes the pane.
        if(v.getId()==R.id.rl_sign){
            activity.onClickSign();
            return;
        }
        else if (v.getId() == R.id.rl_menu_edit) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MenuEditActivity.class);
            startActivity(intent);
            return;
        }


        // Stays null when the id matches no branch. switchFragment then ignores it, but closeMenu
        // still runs.
        BaseFragmentController fm = null;
        if (v.getId() == R.id.relativelay_videoplay) {//慧云
            // The video play controller comes from getInstance instead of being constructed, and
            // its delegate is replaced on each tap.
            fm = MfrmVideoPlayController.getInstance();
            ((MfrmVideoPlayController) fm)
                    .setFrameDelegate(new MfrmVideoPlayController.VideoPlayFrameDelegate() {

                        // Each delegate's title-left icon toggles the activity's sliding pane,
                        // closing it when it is open and opening it otherwise.
                        @Override
                        public void onClickTitleLeftIcon() {
                            if (activity.getSlidingPaneLayout().isOpen()) {
                                activity.getSlidingPaneLayout().closePane();
                            } else {
                                activity.getSlidingPaneLayout().openPane();
                            }
                        }

                        // Goes straight to the remote play controller. Its delegate is set first,
                        // then a non-null channel is played, then the activity shows it. With null
                        // data the screen opens without starting playback.
                        @Override
                        public void onClickRemotePlay(int actionFlag, Channel data) {
                            ((MfrmRemotePlayController) MfrmRemotePlayController
                                    .getInstance())
                                    .setFrameDelegate(
                                            false,
                                            new MfrmRemotePlayController.RemotePlayFrameDelegate() {

                                                @Override
                                                public void onClickTitleLeftIcon() {
                                                    if (activity
                                                            .getSlidingPaneLayout()
                                                            .isOpen()) {
                                                        activity.getSlidingPaneLayout()
                                                                .closePane();
                                                    } else {
                                                        activity.getSlidingPaneLayout()
                                                                .openPane();
                                                    }
                                                }
                                            }, false);
                            if (null != data) {
                                MfrmRemotePlayController.getInstance()
                                        .videoPlay(actionFlag, data);
                            }
                            activity.switchContent(MfrmRemotePlayController
                                    .getInstance());
                        }
                    }, false);
        } else if (v.getId() == R.id.relativelay_remoteplay) {//远程回放
            // Like video play, remote play reuses the getInstance controller; the other rows build
            // a new controller on each tap.
            fm = MfrmRemotePlayController.getInstance();
            ((MfrmRemotePlayController) fm)
                    .setFrameDelegate(false,
                            new MfrmRemotePlayController.RemotePlayFrameDelegate() {

                                @Override
                                public void onClickTitleLeftIcon() {
                                    if (activity.getSlidingPaneLayout()
                                            .isOpen()) {
                                        activity.getSlidingPaneLayout()
                                                .closePane();
                                    } else {
                                        activity.getSlidingPaneLayout()
                                                .openPane();
                                    }
                                }
                            }, false);
        } else if(v.getId()==R.id.relativelay_video_collection){//视频采集
            // Three checks run in order, and each failure returns before any switch or pane close:
            // a stored device id, then the camera, then the record-audio permission.
            String videoDeviceId = VC_DeviceUtils.getDeviceId(getActivity().getApplicationContext());
            if(videoDeviceId==null || "".equals(videoDeviceId)){
                T.showShort(getActivity().getApplicationContext(), R.string.yl_plese_input_device_id_first);
                return;
            }
            // cameraIsCanUse also refreshes the stored preview sizes, so that happens even when
            // the audio check that follows fails.
            if(!cameraIsCanUse()){
                T.showShort(getActivity().getApplicationContext(), R.string.can_not_take_photo);
                return;
            }
            if(!audioIsCanUse()){
                T.showShort(getActivity().getApplicationContext(), R.string.can_not_open_record);
                return;
            }
            // A collection controller is built only after all three checks pass.
            fm = new MfrmVideoCollectionController();
            ((MfrmVideoCollectionController) fm).setFrameDelegate(new MfrmVideoCollectionController.CollectionFrameDelegate() {
                @Override
                public void onClickTitleLeftIcon() {
                    if (activity.getSlidingPaneLayout().isOpen()) {
                        activity.getSlidingPaneLayout().closePane();
                    } else {
                        activity.getSlidingPaneLayout().openPane();
                    }
                }
            });

        }else if(v.getId()==R.id.relativelay_face_collection){//人脸采集
            fm = new MfrmFaceRecognitionController();
            ((MfrmFaceRecognitionController)fm).setFrameDelegate(new MfrmFaceRecognitionController.FaceRecognitionFrameDelegate() {
                @Override
                public void onClickTitleLeftIcon() {
                    if (activity.getSlidingPaneLayout().isOpen()) {
                        activity.getSlidingPaneLayout().closePane();
                    } else {
                        activity.getSlidingPaneLayout().openPane();
                    }
                }
            }, false);

        }else if(v.getId()==R.id.relativelay_face_comparison){//人脸布控
            fm = new MfrmFaceComparisonController();//人脸布控
            ((MfrmFaceComparisonController)fm).setFrameDelegate(new MfrmFaceComparisonController.FaceComparisonFrameDelegate() {
                @Override
                public void onClickTitleLeftIcon() {
                    if (activity.getSlidingPaneLayout().isOpen()) {
                        activity.getSlidingPaneLayout().closePane();
                    } else {
                        activity.getSlidingPaneLayout().openPane();
                    }
                }
            }, false);

        }else if(v.getId()==R.id.relativelay_face_deployment){//人脸部署
            // The face deployment, device manage and remote setting controllers get no delegate
            // here.
            fm = new MfrmFaceDeploymentController();

        } else if (v.getId() == R.id.relativelay_devicemanage) {//设备管理
            fm = new MfrmDeviceManageController();
        } else if (v.getId() == R.id.relativelay_alarmmanage) {//报警管理
            // Alarm management needs a stored user with a non-empty platform id. A missing user
            // and an empty id each show their own message and return without switching.
            PTUser ptUser = PT_LoginUtils.getUserInfo(activity);
            if(ptUser == null){
                T.show(activity,getResources().getString(R.string.alarm_user_not_found),
                        Toast.LENGTH_SHORT);
                return;
            }
            if(ptUser.getPlatformId() == null || "".equals(ptUser.getPlatformId())){
                T.show(activity,getResources().getString(R.string.alarm_platform_not_support),
                        Toast.LENGTH_SHORT);
                return;
            }
            // Built only after both checks pass. Its delegate also handles taps on single alarms.
            fm = new MfrmAlarmManageController();
            ((MfrmAlarmManageController)fm).setFrameDelegate(new MfrmAlarmManageController.AlarmFrameDelegate() {
                @Override
                public void onClickTitleLeftIcon() {
                    if (activity.getSlidingPaneLayout().isOpen()) {
                        activity.getSlidingPaneLayout().closePane();
                    } else {
                        activity.getSlidingPaneLayout().openPane();
                    }
                }

                @Override
                public void onClickAlarmDetall(Alarm item, int position) {
                    Intent intent = new Intent();
                    intent.setClass(MenuFragment.this.getActivity(),
                            MfrmFaceAlarmDetailsController.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarm", item);
                    intent.putExtras(bundle);
                    MenuFragment.this.startActivity(intent);
                }
            });
        } else if (v.getId() == R.id.relativelay_filemanage) {//文件管理
            fm = new MfrmFileManageController();
            ((MfrmFileManageController) fm)
                    .setFrameDelegate(
                            new MfrmFileManageController.FileManagerFrameDelegate() {

                                @Override
                                public void onClickTitleLeftIcon() {
                                    if (activity.getSlidingPaneLayout()
                                            .isOpen()) {
                                        activity.getSlidingPaneLayout()
                                                .closePane();
                                    } else {
                                        activity.getSlidingPaneLayout()
                                                .openPane();
                                    }
                                }
                            }, false);
        } else if (v.getId() == R.id.relativelay_remoteconfig) {//远程设置
            fm = new MfrmRemoteSettingController();
        } else if (v.getId() == R.id.relativelay_localconfig) {//本地设置
            // Besides toggling the pane, the local setting delegate forwards server registration
            // to the activity.
            fm = new MfrmLocalSettingController();
            ((MfrmLocalSettingController) fm)
                    .setFrameDelegate(new MfrmLocalSettingController.LocalSettingFrameDelegate() {

                        @Override
                        public void onClickTitleLeftIcon() {
                            if (activity.getSlidingPaneLayout().isOpen()) {
                                activity.getSlidingPaneLayout().closePane();
                            } else {
                                activity.getSlidingPaneLayout().openPane();
                            }
                        }

                        @Override
                        public void onRegistServer() {
                            //注册服务
                            if (activity.registServer()) {
                                // The GPS permission is checked only after registServer reports
                                // success.
                                activity.checkGPSPermission();
                            }
                        }

                    });
        } else if (v.getId() == R.id.relativelay_helpabout) {//帮助关于
            fm = new MfrmHelpAboutController();
            ((MfrmHelpAboutController) fm)
                    .setFrameDelegate(new MfrmHelpAboutController.HelpFrameDelegate() {

                        @Override
                        public void onClickTitleLeftIcon() {
                            if (activity.getSlidingPaneLayout().isOpen()) {
                                activity.getSlidingPaneLayout().closePane();
                            } else {
                                activity.getSlidingPaneLayout().openPane();
                            }
                        }
                    });
        }
        // switchFragment ignores the title. The pane is closed after the content switch.
        switchFragment(fm, "");
        closeMenu();
    }

    /**
     * 功能： 状态改变方法
     *
     * @param flag
     */
    public void changeSignStatus(boolean flag) {
        // true hides the marker dot and false shows it.
        if (flag)
            signPointImg.setVisibility(View.GONE);
        else
            signPointImg.setVisibility(View.VISIBLE);
    }

    /**
     * 保存获取到的摄像头的数据
     *
     * @param parameters
     */
    private void SaveVideoCameraData(Camera.Parameters parameters) {
        // 获取摄像头支持分辨率
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Each slot keeps the supported preview size whose pixel count is closest to its target:
        // 1280*720, 640*480 and 320*480. Because the comparison is <=, a tie goes to the later
        // size in the list.
        Camera.Size size_4l = null;
        Camera.Size size_vga = null;
        Camera.Size size_qvga = null;
        // Example with sizes 1920x1080, 1280x720, 640x480 and 320x240. For the 921600 target the
        // differences are 1152000, 0, 614400 and 844800, so 1280x720 wins. 640x480 matches 307200
        // exactly. For 153600, 640x480 differs by 153600 and 320x240 by 76800, so 320x240 wins.
        for (Camera.Size size : sizes) {
            // 找出各档最接近的分辨率
            if (size_4l == null) {
                size_4l = size;
            }
            if (size_vga == null) {
                size_vga = size;
            }
            if (size_qvga == null) {
                size_qvga = size;
            }

            if (Math.abs(size.width * size.height - 1280 * 720) <= Math.abs(size_4l.width * size_4l.height - 1280 * 720)) {
                size_4l = size;
            }
            if (Math.abs(size.width * size.height - 640 * 480) <= Math.abs(size_vga.width * size_vga.height - 640 * 480)) {
                size_vga = size;
            }
            if (Math.abs(size.width * size.height - 320 * 480) <= Math.abs(size_qvga.width * size_qvga.height - 320 * 480)) {
                size_qvga = size;
            }

        }
        // With an empty size list all three slots stay null and the reads below throw
        // NullPointerException. When called from cameraIsCanUse, that exception lands in its catch
        // block.
        VideoCollectionCameraData _4l = new VideoCollectionCameraData();
        VideoCollectionCameraData vga = new VideoCollectionCameraData();
        VideoCollectionCameraData qvga = new VideoCollectionCameraData();

        // Each record carries its level constant and is saved under that same constant, one entry
        // per level, through the application instance rather than this fragment's activity.
        _4l.setLevel(CommonMacro.VIDEO_COLLECTION_HD);
        _4l.setWidth(size_4l.width);
        _4l.setHeight(size_4l.height);

        vga.setLevel(CommonMacro.VIDEO_COLLECTION_SD);
        vga.setWidth(size_vga.width);
        vga.setHeight(size_vga.height);

        qvga.setLevel(CommonMacro.VIDEO_COLLECTION_FD);
        qvga.setWidth(size_qvga.width);
        qvga.setHeight(size_qvga.height);

        VC_DeviceUtils.saveVideoCollectionData(InitApplication.getInstance(), CommonMacro.VIDEO_COLLECTION_HD, _4l);
        VC_DeviceUtils.saveVideoCollectionData(InitApplication.getInstance(), CommonMacro.VIDEO_COLLECTION_SD, vga);
        VC_DeviceUtils.saveVideoCollectionData(InitApplication.getInstance(), CommonMacro.VIDEO_COLLECTION_FD, qvga);

    }

    /**
     * 功能： 判断录音权限是否可用
     *
     * @return
     */
    public boolean audioIsCanUse() {
        // Checked against the application context. Only PERMISSION_GRANTED returns true, so any
        // denied result, including an app-ops denial, returns false.
        int result = PermissionChecker.checkSelfPermission(InitApplication.getInstance(), Manifest.permission.RECORD_AUDIO);
        if (result == PermissionChecker.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 功能：判断摄像头是否可用
     *
     * @return
     */
    public boolean cameraIsCanUse() {
        // Opening the camera is the test. Any exception from opening it, reading or writing its
        // parameters, or saving the sizes counts as unusable.
        boolean isCanUse = true;
        Camera mCamera = null;

        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            // Writes the unchanged parameters back, so a camera that rejects a set call also fails
            // the test.
            mCamera.setParameters(mParameters);

            // Runs only when the camera opened, so each successful check refreshes the stored
            // sizes.
            SaveVideoCameraData(mParameters);
        } catch (Exception e) {
            // 视频采集页面不处理
            if (!(MainFrameActivity.contentFragment instanceof MfrmVideoCollectionController)) {
                // Only outside that case is the failure recorded; while video collection is the
                // current content the result stays true.
                isCanUse = false;
            }
        }

        // Released whenever open succeeded, so the camera is free for whatever opens it next. A
        // release error is printed and the result already computed is still returned.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    public void closeMenu() {
        // Closes the pane unconditionally; calling it before setListener throws.
        activity.getSlidingPaneLayout().closePane();
    }

    public void switchFragment(Fragment fragment, String title) {
        // A null fragment is ignored, which covers taps that built no controller.
        if (fragment == null)
            return;
        // 切换左边和中间的fragment
        activity.switchContent(fragment);
    }

    /**
     * 设备管理更新标记
     *
     * @param flag
     */
    public void setDevUpdateFlag(boolean flag) {
        // Visibility is the only state kept for this flag.
        if (flag) {
            updateDevFlagImg.setVisibility(View.VISIBLE);
        } else {
            updateDevFlagImg.setVisibility(View.GONE);
        }
    }

    /**
     * 软件是否更新标记
     *
     * @param flag
     */
    public void setAppUpdateFlag(boolean flag) {
        // isAppUpdate reads this same visibility back.
        if (flag) {
            updateAppFlagImg.setVisibility(View.VISIBLE);
        } else {
            updateAppFlagImg.setVisibility(View.GONE);
        }
    }

    /**
     * 功能：帮助与关于界面是否有更新
     *
     * @return
     */
    public boolean isAppUpdate() {
        // Returns the last value given to setAppUpdateFlag, or the layout's initial visibility if
        // it was never called.
        return updateAppFlagImg.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Does the same job as onClick for the face-platform list, and requests portrait before
        // anything else.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // integerList is filled only in onResume's face branch, and position must lie within it.
        int type = integerList.get(position);
        // Recorded before the checks below, so the activity keeps the chosen type even when alarm
        // management or video collection returns early.
        activity.setCurrentType(type);
        BaseFragmentController fm = null;
        // A type missing from this switch leaves fm null. switchFragment then does nothing, but
        // closeMenu still closes the pane.
        switch (type){
            case SlidingMenuUtil.VIDEO_PLAY://慧云
                fm = MfrmVideoPlayController.getInstance();
                ((MfrmVideoPlayController) fm)
                        .setFrameDelegate(new MfrmVideoPlayController.VideoPlayFrameDelegate() {

                            @Override
                            public void onClickTitleLeftIcon() {
                                if (activity.getSlidingPaneLayout().isOpen()) {
                                    activity.getSlidingPaneLayout().closePane();
                                } else {
                                    activity.getSlidingPaneLayout().openPane();
                                }
                            }

                            @Override
                            public void onClickRemotePlay(int actionFlag, Channel data) {
                                ((MfrmRemotePlayController) MfrmRemotePlayController
                                        .getInstance())
                                        .setFrameDelegate(
                                                false,
                                                new MfrmRemotePlayController.RemotePlayFrameDelegate() {

                                                    @Override
                                                    public void onClickTitleLeftIcon() {
                                                        if (activity
                                                                .getSlidingPaneLayout()
                                                                .isOpen()) {
                                                            activity.getSlidingPaneLayout()
                                                                    .closePane();
                                                        } else {
                                                            activity.getSlidingPaneLayout()
                                                                    .openPane();
                                                        }
                                                    }
                                                }, false);
                                if (null != data) {
                                    MfrmRemotePlayController.getInstance()
                                            .videoPlay(actionFlag, data);
                                }
                                activity.switchContent(MfrmRemotePlayController
                                        .getInstance());
                            }
                        }, false);
                break;
            // The face entries follow the same pattern as in onClick: a new controller per tap
            // with a pane-toggle delegate.
            case SlidingMenuUtil.FACE_RECOGNITION://人脸采集
                fm = new MfrmFaceRecognitionController();
                ((MfrmFaceRecognitionController)fm).setFrameDelegate(new MfrmFaceRecognitionController.FaceRecognitionFrameDelegate() {
                    @Override
                    public void onClickTitleLeftIcon() {
                        if (activity.getSlidingPaneLayout().isOpen()) {
                            activity.getSlidingPaneLayout().closePane();
                        } else {
                            activity.getSlidingPaneLayout().openPane();
                        }
                    }
                }, false);
                break;
            case SlidingMenuUtil.FACE_COMPARSION://人脸审核
                fm = new MfrmFaceComparisonController();
                ((MfrmFaceComparisonController)fm).setFrameDelegate(new MfrmFaceComparisonController.FaceComparisonFrameDelegate() {
                    @Override
                    public void onClickTitleLeftIcon() {
                        if (activity.getSlidingPaneLayout().isOpen()) {
                            activity.getSlidingPaneLayout().closePane();
                        } else {
                            activity.getSlidingPaneLayout().openPane();
                        }
                    }
                }, false);
                break;
            case SlidingMenuUtil.FACE_CONTROL://人脸部署
                fm = new MfrmFaceDeploymentController();
                break;
            // Same user and platform id checks as the fixed alarm row, each returning without a
            // switch.
            case SlidingMenuUtil.ALARM_MANAGER://报警管理
                PTUser ptUser = PT_LoginUtils.getUserInfo(activity);
                if(ptUser == null){
                    T.show(activity,getResources().getString(R.string.alarm_user_not_found),
                            Toast.LENGTH_SHORT);
                    return;
                }
                if(ptUser.getPlatformId() == null || "".equals(ptUser.getPlatformId())){
                    T.show(activity,getResources().getString(R.string.alarm_platform_not_support),
                            Toast.LENGTH_SHORT);
                    return;
                }
                fm = new MfrmAlarmManageController();
                ((MfrmAlarmManageController)fm).setFrameDelegate(new MfrmAlarmManageController.AlarmFrameDelegate() {
                    @Override
                    public void onClickTitleLeftIcon() {
                        if (activity.getSlidingPaneLayout().isOpen()) {
                            activity.getSlidingPaneLayout().closePane();
                        } else {
                            activity.getSlidingPaneLayout().openPane();
                        }
                    }

                    @Override
                    public void onClickAlarmDetall(Alarm item, int position) {
                        Intent intent = new Intent();
                        intent.setClass(MenuFragment.this.getActivity(),
                                MfrmFaceAlarmDetailsController.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("alarm", item);
                        intent.putExtras(bundle);
                        MenuFragment.this.startActivity(intent);
                    }
                });
                break;
            case SlidingMenuUtil.FILE_MANAGER://文件管理
                fm = new MfrmFileManageController();
                ((MfrmFileManageController) fm)
                        .setFrameDelegate(
                                new MfrmFileManageController.FileManagerFrameDelegate() {

                                    @Override
                                    public void onClickTitleLeftIcon() {
                                        if (activity.getSlidingPaneLayout()
                                                .isOpen()) {
                                            activity.getSlidingPaneLayout()
                                                    .closePane();
                                        } else {
                                            activity.getSlidingPaneLayout()
                                                    .openPane();
                                        }
                                    }
                                }, false);
                break;
            case SlidingMenuUtil.REMOTE_PLAY://远程回放
                fm = MfrmRemotePlayController.getInstance();
                ((MfrmRemotePlayController) fm)
                        .setFrameDelegate(false,
                                new MfrmRemotePlayController.RemotePlayFrameDelegate() {

                                    @Override
                                    public void onClickTitleLeftIcon() {
                                        if (activity.getSlidingPaneLayout()
                                                .isOpen()) {
                                            activity.getSlidingPaneLayout()
                                                    .closePane();
                                        } else {
                                            activity.getSlidingPaneLayout()
                                                    .openPane();
                                        }
                                    }
                                }, false);
                break;
            case SlidingMenuUtil.LOCAL_SETTING: //本地设置
                fm = new MfrmLocalSettingController();
                ((MfrmLocalSettingController) fm)
                        .setFrameDelegate(new MfrmLocalSettingController.LocalSettingFrameDelegate() {
                            @Override
                            public void onClickTitleLeftIcon() {
                                if (activity.getSlidingPaneLayout().isOpen()) {
                                    activity.getSlidingPaneLayout().closePane();
                                } else {
                                    activity.getSlidingPaneLayout().openPane();
                                }
                            }

                            @Override
                            public void onRegistServer() {
                                //注册服务
                                if (activity.registServer()) {
                                    activity.checkGPSPermission();
                                }
                            }

                        });
                break;
            // Same ordered checks as the fixed video collection row: device id, then camera with
            // its size refresh, then audio permission.
            case SlidingMenuUtil.VIDEO_COLLECTION://视频采集
                String videoDeviceId = VC_DeviceUtils.getDeviceId(getActivity().getApplicationContext());
                if(videoDeviceId==null || "".equals(videoDeviceId)){
                    T.showShort(getActivity().getApplicationContext(), R.string.yl_plese_input_device_id_first);
                    return;
                }
                if(!cameraIsCanUse()){
                    T.showShort(getActivity().getApplicationContext(), R.string.can_not_take_photo);
                    return;
                }
                if(!audioIsCanUse()){
                    T.showShort(getActivity().getApplicationContext(), R.string.can_not_open_record);
                    return;
                }
                fm = new MfrmVideoCollectionController();
                ((MfrmVideoCollectionController) fm).setFrameDelegate(new MfrmVideoCollectionController.CollectionFrameDelegate() {
                    @Override
                    public void onClickTitleLeftIcon() {
                        if (activity.getSlidingPaneLayout().isOpen()) {
                            activity.getSlidingPaneLayout().closePane();
                        } else {
                            activity.getSlidingPaneLayout().openPane();
                        }
                    }
                });
                break;
            case SlidingMenuUtil.HELP_ABOUT: //帮助关于
                fm = new MfrmHelpAboutController();
                ((MfrmHelpAboutController) fm)
                        .setFrameDelegate(new MfrmHelpAboutController.HelpFrameDelegate() {

                            @Override
                            public void onClickTitleLeftIcon() {
                                if (activity.getSlidingPaneLayout().isOpen()) {
                                    activity.getSlidingPaneLayout().closePane();
                                } else {
                                    activity.getSlidingPaneLayout().openPane();
                                }
                            }
                        });
                break;

            // Person track can be reached only from this list; onClick has no matching row.
            case SlidingMenuUtil.PERSON_TRACK://目标分析
                fm = new MfrmPersonTrackViewController();
                ((MfrmPersonTrackViewController)fm).setFrameDelegate(new MfrmPersonTrackViewController.PersonTrackViewControllerDelegate() {
                    @Override
                    public void onClickTitleLeftIcon() {
                        if (activity.getSlidingPaneLayout().isOpen()) {
                            activity.getSlidingPaneLayout().closePane();
                        } else {
                            activity.getSlidingPaneLayout().openPane();
                        }
                    }
                }, false);
                break;
        }
        switchFragment(fm, "");
        // The pane closes after every list tap that gets this far, whether or not a controller was
        // built.
        closeMenu();
    }
}
