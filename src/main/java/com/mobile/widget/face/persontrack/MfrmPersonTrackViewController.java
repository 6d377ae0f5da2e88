/*
 * Drives a fragment where a logged-in user picks or photographs a face image, crops it, and sets a
 * time range, similarity and optional devices before asking the server for that face's trajectory.
 * The view reports user actions through delegate callbacks, which store the time range, similarity
 * and device list in fields that onClickSearch reads back. With no device chosen, a first request
 * fetches the user's device ids, and its reply sends the track query, so the two requests run one
 * after the other on one NoHttp queue. Replies reach onSucceed and onFailed keyed by their what
 * code. A non-empty grouped result is posted as a sticky EventBus event before the map screen
 * opens.
 */
package com.mobile.widget.face.persontrack;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.AppUtils;
import com.mobile.support.common.util.FileUtils;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.T;
import com.mobile.support.common.util.UriToPathUtil;
import com.mobile.widget.face.R;
import com.mobile.widget.face.persontrack.device.FaceArea;
import com.mobile.widget.face.persontrack.device.MfrmCrossSelectController;
import com.mobile.widget.face.util.SoftKeyboardUtils;
import com.mobile.wiget.util.L;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the view's delegate and the listener for every queued request, so one instance
 * gets UI events and network replies; the what codes tell the two replies apart, and they share a
 * number space separate from the activity request codes.
 */
public class MfrmPersonTrackViewController extends BaseFragmentController implements MfrmPersonTrackView.MfrmPersonTrackDelegate, OnResponseListener<String> {

    /**
     * 相机权限请求码
     */
    private final int CAMERA_PERMISSION_REQUEST = 11;
    /**
     * 相机请求码CODE
     */
    private static final int ACTIVITY_REQUEST_CODE_CAMERA = 1;

    /**
     * 裁剪
     */
    private static final int ACTIVITY_REQUEST_CODE_CROP = 3;

    /**
     * 启动系统相册
     */
    private static final int FACE_REQUEST_GALLERY = 2;


    /**
     * Set in onCreateViewFunc; delegate and network callbacks all read it, so none of them may run
     * before the view has been created.
     */
    private MfrmPersonTrackView mfrmPersonTrackView;
    /**
     * Only freed through releaseCamera; cameraIsCanUse opens and releases its own local camera
     * instead of this field.
     */
    private Camera mCamera;
    /**
     * Optional host callback for the title's left icon; while it is null, onClickMenu does
     * nothing.
     */
    private PersonTrackViewControllerDelegate frameDelegate;
    /**
     * 设备选择界面请求码
     */
    private static final int IS_FROM_FACE_PERSON_TRACK = 2001;

    /**
     * system camera uri
     */
    private Uri photoUri = null;

    /**
     * photo path
     */
    private String photoPath = "";

    /**
     * 查询轨迹
     */
    private static final int QUERY_PCI_FOR_APP_WHAT = 0;
    /**
     * 查询全部设备ID
     */
    private static final int QUERY_FACEROAD_WHAT = 1;

    /**
     * cancel to http request
     */
    private Object cancelObject = new Object();
    /**
     * http request queue
     */
    private RequestQueue queue;

    /**
     * Devices chosen on the selection screen, merged without duplicate ids in onActivityResult;
     * when it is empty, a search first fetches every device of the user instead.
     */
    private List<FaceArea> listDevice = new ArrayList<FaceArea>();

    /**
     * Comma-separated device ids sent as crossIdList, rebuilt on every search either from
     * listDevice or from the server's device list.
     */
    private String strIdList = "";
    /**
     * Count of ids in strIdList, sent as returnCameraNum; "7,9,12" goes with 3.
     */
    private int idListSize;
    /**
     * Set only through updateTime and sent unchanged as beginTime and endTime; null until
     * updateTime has run.
     */
    private String startTime;
    private String endTime;
    /**
     * Similarity percentage from updateLiteracy; the search sends it times 0.01, so 80 goes out as
     * about 0.8.
     */
    private int literacy;

    public interface PersonTrackViewControllerDelegate {
        public void onClickTitleLeftIcon();
    }

    public MfrmPersonTrackViewController() {
    }


    /**
     * Stores the host callback that onClickMenu forwards to; a later call replaces it.
     */
    public void setFrameDelegate(PersonTrackViewControllerDelegate pDelegate,
                                 boolean flag) {
        frameDelegate = pDelegate;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Selects the first time and similarity options once the view exists.
        mfrmPersonTrackView.clickTime(0);
        mfrmPersonTrackView.clickLiteracy(0);
    }

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_person_track_controller, null);
        mfrmPersonTrackView = (MfrmPersonTrackView) root.findViewById(R.id.mfrm_person_track_view);
        // The delegate and the request queue are set up here, so both exist before any click can
        // reach onClickSearch.
        mfrmPersonTrackView.setDelegate(this);
        queue = NoHttp.newRequestQueue();
        // Asks for camera permission up front; the returned flag is ignored, and
        // selectPicFromSystemCamera checks again before it launches the camera.
        requestCameraPermission();
        return root;
    }

    @Override
    public void MessageNotify(int Id, String strAction, int InParam, int OutParam) {

    }

    @Override
    public void MainNotifyFun(int nNotifyID, int Param1, String strParam1, int Param2, Object strParam2) {

    }

    private void selectPicFromSystemFile() {
        // The chosen image comes back in onActivityResult under FACE_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, FACE_REQUEST_GALLERY);
    }

    /**
     * Bottom dialog with take-photo, choose-from-album and cancel; each choice closes it, and a
     * touch outside cancels it too.
     */
    private void showGetPicDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_select_photo, null);
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // Shown first, then its window content is swapped for the custom layout and resized to
        // full width at the bottom.
        dlg.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard work with this dialog window.
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setContentView(view);
        dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView camera = (TextView) view.findViewById(R.id.txt_take_picture);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes even when the camera path returns early for a missing
                // permission or an unusable camera.
                selectPicFromSystemCamera();
                dlg.dismiss();
            }
        });
        TextView gallery = (TextView) view.findViewById(R.id.txt_select_picture);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromSystemFile();
                dlg.dismiss();
            }
        });
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setCanceledOnTouchOutside(true);
    }

    @Override
    public void setImgBackground(boolean isImgBackground) {
        mfrmPersonTrackView.setImgBackground(isImgBackground);
    }

    @Override
    public void onClickSystemCamera() {
        // When isFlag is true, no picker dialog appears.
        if (mfrmPersonTrackView.isFlag()) {
            return;
        }

        showGetPicDialog();
    }

    /**
     * 执行相机拍照  需要 相机权限和文件写入权限
     */
    private void selectPicFromSystemCamera() {
        // 释放相机资源
        releaseCamera();
        // 权限检测
        if (!requestCameraPermission()) {
            // The permission prompt has already been raised and nothing launches; after granting,
            // the user must choose take-photo again.
            return;
        }
        // 是否支持系统相机
        if (!cameraIsCanUse()) {
            T.showShort(getActivity(), R.string.can_not_take_photo);
            return;
        }
        // 启动系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight to the fixed track_face.jpg path, replacing any earlier
        // capture.
        File file = new File(getPhotopath());

        if (Build.VERSION.SDK_INT>=24){
            photoUri = FileProvider.getUriForFile(context,
                    AppUtils.getPackageName(context)+".FileProvider",
                    file);//通过FileProvider创建一个content类型的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else {
            photoUri = Uri.fromFile(file);
        }
        // EXTRA_OUTPUT makes the camera save the full image to photoUri rather than return a
        // thumbnail; the camera result branch then crops that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA);
    }

    /**
     * Creates the picture directory when absent and returns the one fixed image path shared by the
     * camera, the gallery copy and the crop; the directory constant is joined directly to the file
     * name, so it must end with a separator.
     */
    public static String getPhotopath() {
        String imgPath = CommonMacro.FACE_PICTURE_PATH;
        // new file dirs
        new File(imgPath).mkdirs();
        // 拍照后的图片相对路径 包含文件名
        return imgPath + "track_face.jpg";
    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        // Stops and frees the held camera and clears the field, so a second call does nothing.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Probes the camera by opening it and writing its own parameters back; any exception there
     * means it cannot be used. The probe is released before returning so the camera app can open
     * the device, and a failing release still returns the probe result.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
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

    /**
     * Returns true when the camera permission is held or the device runs API 22 or lower, where
     * permissions come at install; otherwise it raises the system prompt and returns false without
     * waiting for the answer.
     */
    private boolean requestCameraPermission() {
        // android6.0以后动态需要权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST);
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public void onClickSearch() {
        // Login is checked before the photo, so a logged-out user sees only the login hint.
        if (null == PT_LoginUtils.getUserInfo(getActivity())) {
            T.showShort(getActivity(), R.string.pt_not_login);
            return;
        }

        if (photoPath == null || "".equals(photoPath)) {
            T.showShort(context, R.string.please_select_photo);
            return;
        }

        //首先判断设备是否添加，如果未添加，则直接查询全部，如果不为空，则走地图划线
        if (listDevice != null && listDevice.size() > 0) {
            if(listDevice.size() == 1) {
                strIdList = listDevice.get(0).getId();
            } else {
                // Example: ids 7, 9 and 12 give "7,9,12", with no comma after the last one.
                String ids = "";
                for (int i = 0; i < listDevice.size(); i++) {
                    if(i == listDevice.size() - 1) {
                        ids += listDevice.get(i).getId();
                    } else {
                        ids = ids + listDevice.get(i).getId() + ",";
                    }
                }
                strIdList = ids;
            }
            idListSize = listDevice.size();
            //查询轨迹
            searchForMap();
        } else {
            //查询全部设备
            getAllListDeviceId();
        }
    }

    /**
     * Repeats the login and photo checks because it also runs later, from the device-list reply.
     */
    private void searchForMap() {
        PTUser ptUser = PT_LoginUtils.getUserInfo(getActivity());
        if (null == ptUser) {
            T.showShort(getActivity(), R.string.pt_not_login);
            return;
        }

        if (photoPath == null || "".equals(photoPath)) {
            T.showShort(context, R.string.please_select_photo);
            return;
        }
        File faceFile = new File(photoPath);
        // A missing file, or one whose reported size is below 1, stops the query with the
        // select-photo hint.
        if (!faceFile.exists() || FileUtils.getFileSize(faceFile.getAbsolutePath()) < 1) {//文件过小不查询
            T.showShort(context, R.string.please_select_photo);
            return;
        }

        try {
            // One random UUID with its dashes removed serves as both taskId and uuid for this
            // query.
            String sessionId = UUID.randomUUID().toString().replaceAll("-", "");
            //属性赋值
            String strUrl = "http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() +
                    "/FACSServer/rest/technicalFaces/queryPicForAPP";
            Request<String> request = NoHttp.createStringRequest(strUrl, RequestMethod.POST);
            request.add("similar", 0.01 * literacy);
            request.add("returnCameraNum", idListSize);
            request.add("taskId", sessionId);
            request.add("uuid", sessionId);
            request.add("beginTime", startTime);
            request.add("endTime", endTime);
            request.add("crossIdList", strIdList);
            // The face image goes as a file part, which is why multipart form mode is switched on
            // below.
            request.add("imaget", faceFile);
            // 3 * 60 * 1000 = 180000 ms, so the server has three minutes to answer before onFailed
            // runs.
            request.setReadTimeout(3 * 60 * 1000);
            request.setMultipartFormEnable(true);
            // Tagging with cancelObject lets onDestroyView and onDestroy cancel every request of
            // this screen in one call.
            request.setCancelSign(cancelObject);
            // The reply arrives in onSucceed or onFailed with what QUERY_PCI_FOR_APP_WHAT, and
            // onStart and onFinish show and hide the progress bar around it.
            queue.add(QUERY_PCI_FOR_APP_WHAT, request, this);
        } catch (Exception e) {
            e.printStackTrace();
            T.showShort(context, R.string.face_person_track_failed);
        }
    }


    /**
     * 获取全部设备ID
     */
    private void getAllListDeviceId() {
        PTUser ptUser = PT_LoginUtils.getUserInfo(getActivity());
        if (null == ptUser) {
            T.showShort(getActivity(), R.string.pt_not_login);
            return;
        }
        try {
            String strUrl = "http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() +
                    "/Easy7/rest/faceCross/getFaceRoadInfoByUserId";
            // Created without a method, unlike the POST track query, with userId as its only
            // parameter.
            Request<String> request = NoHttp.createStringRequest(strUrl);
            request.add("userId", ptUser.getUserId());
            request.setCancelSign(cancelObject);
            queue.add(QUERY_FACEROAD_WHAT, request, this);
        } catch (Exception e) {
            e.printStackTrace();
            T.showShort(context, R.string.face_person_track_failed);
        }
    }


    /**
     * 跳转界面
     *
     * @param resultPersonTrackList
     * @param personTrackList
     */
    private void JumpToMapView(List<TrajectoryInfo> resultPersonTrackList, List<GroupsInfo> personTrackList) {
        // An empty group list shows the no-result hint instead of opening the map.
        if (personTrackList.size() == 0) {
            T.showShort(getActivity(), R.string.identification_result_is_null);
            return;
        }
        // The lists travel in a sticky EventBus event, which stays available to subscribers that
        // register after the post, so the map screen can pick them up once it starts.
        EventBus.getDefault().postSticky(new MessageEvent(
                100, resultPersonTrackList, personTrackList));
        Intent intent = new Intent();
        intent.setClass(getActivity(), MfrmMapTrajectoryPlayController.class);
        startActivity(intent);
    }

    /**
     * 本地清空缓存照片数据
     */
    @Override
    public void onClickClearPhoto() {
        // Clears the stored path and hides the preview, so the next search stops at the
        // select-photo check; the image file stays on disk.
        if (photoPath != "") {
            photoPath = "";
            mfrmPersonTrackView.setImg(photoPath);
            mfrmPersonTrackView.setVisibility(false);
        }
    }

    @Override
    public void onClickMenu() {
        // Forwards the title icon tap to the host only when one has been set.
        if (frameDelegate != null) {
            frameDelegate.onClickTitleLeftIcon();
        }
    }

    /**
     * 点击"+"进入设备列表
     */
    @Override
    public void onClickAdd() {
        // The selection screen must answer with result code 2001 and a Devices extra for its
        // choice to be merged.
        Intent intent = new Intent();
        intent.setClass(context, MfrmCrossSelectController.class);
        intent.putExtra("FROM", "IS_FROM_FACE_PERSON_TRACK");
        startActivityForResult(intent, IS_FROM_FACE_PERSON_TRACK);
    }

    @Override
    public void onClickDelete(FaceArea deviceInfo, int index) {
        //删除对象
        listDevice.remove(deviceInfo);
        // The view is handed the same list object, so it shows the device list after the removal.
        updateDeviceList(listDevice);
    }

    /**
     * 相似度变化时更新
     *
     * @param literacy
     */
    @Override
    public void updateLiteracy(int literacy) {
        // Only stored; the value takes effect on the next search.
        this.literacy = literacy;
    }

    /**
     * 时间变化时更新
     *
     * @param startTime
     * @param endTime
     */
    @Override
    public void updateTime(String startTime, String endTime) {
        // Only stored; both strings are sent as they are on the next search.
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * 更新view设备列表
     *
     * @param listDevice
     */
    private void updateDeviceList(List<FaceArea> listDevice) {
        mfrmPersonTrackView.updateDeviceList(listDevice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case IS_FROM_FACE_PERSON_TRACK:
                // The selection screen signals success by returning the request code itself as
                // result code; any other result changes nothing.
                if (resultCode == IS_FROM_FACE_PERSON_TRACK) {
                    if (data.getSerializableExtra("Devices") == null) {
                        return;
                    }
                    //获得返回的对象集合
                    List<FaceArea> listTemp = (List<FaceArea>) data.getSerializableExtra("Devices");
                    // Duplicates are removed from a copy so listTemp is not changed while it is
                    // iterated. Example: held ids A, B and returned A, C leave only C in the copy,
                    // and the list becomes A, B, C.
                    List<FaceArea> listCopy = new ArrayList<>(listTemp);
                    for (FaceArea trackDevice : listTemp) {
                        for (FaceArea faceArea : listDevice) {
                            if(trackDevice.getId().equals(faceArea.getId())) {
                                listCopy.remove(trackDevice);
                            }
                        }
                    }
                    listDevice.addAll(listCopy);
                    updateDeviceList(listDevice);
                }
                break;
            case ACTIVITY_REQUEST_CODE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // 相机图片
                    File f = new File(getPhotopath());
                    if (Build.VERSION.SDK_INT>=24){
                        photoUri = FileProvider.getUriForFile(context,
                                AppUtils.getPackageName(context)+".FileProvider",
                                f);//通过FileProvider创建一个content类型的Uri
                    }else {
                        photoUri = Uri.fromFile(f);
                    }
                    if (null != photoUri) {
                        doCropPhoto(photoUri, ACTIVITY_REQUEST_CODE_CROP);
                    }
                }
                break;
            case FACE_REQUEST_GALLERY: {
                // 相册图片
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    L.e("resultCode == RESULT_CANCELED || data == null");
                    return;
                }
                Uri media_uri = data.getData();
                // The picked image is resolved to a path, read and saved as track_face.jpg, so the
                // crop tool works on that copy and writes its output there, not to the gallery
                // file.
                photoPath = UriToPathUtil.getImageAbsolutePath(getActivity(), media_uri);

                byte[] out = FileUtils.readFile(new File(photoPath));
                // A failed copy stops here with the select-photo hint and no crop is started.
                if (!FileUtils.saveFile(out, CommonMacro.FACE_PICTURE_PATH, "track_face.jpg")) {
                    T.showShort(context, R.string.please_select_photo);
                    return;
                }
                File f = new File(getPhotopath());
                if (Build.VERSION.SDK_INT>=24){
                    photoUri = FileProvider.getUriForFile(context,
                            AppUtils.getPackageName(context)+".FileProvider",
                            f);//通过FileProvider创建一个content类型的Uri
                }else {
                    photoUri = Uri.fromFile(f);
                }
                if (null != photoUri) {
                    doCropPhoto(photoUri, ACTIVITY_REQUEST_CODE_CROP);
                }
            }
            break;

            case ACTIVITY_REQUEST_CODE_CROP: {
                // A cancelled or failed crop clears the path and hides the preview, so no photo
                // stays selected.
                if (resultCode != Activity.RESULT_OK) {
                    photoPath = "";
                    mfrmPersonTrackView.setImg(photoPath);
                    mfrmPersonTrackView.setVisibility(false);
                    return;
                }
                if (photoUri == null) {
                    return;
                }
                // On API 24 and up photoUri is a content Uri, so the known fixed path is used
                // directly; older versions resolve the file Uri back to a path.
                if (Build.VERSION.SDK_INT >= 24) {
                    photoPath = getPhotopath();
                }else {
                    photoPath = UriToPathUtil.getImageAbsolutePath(getActivity(), photoUri);
                }
                // Only a file that really exists becomes the selected photo; otherwise the path is
                // cleared and the preview hidden.
                if (FileUtils.isFileExists(photoPath)) {
                    mfrmPersonTrackView.setImg(photoPath);
                } else {
                    mfrmPersonTrackView.setVisibility(false);
                    photoPath = "";
                }
            }
            break;

            default:
                break;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the fragment pauses, only if it is showing.
        if (SoftKeyboardUtils.isSoftShowing(getActivity())) {
            SoftKeyboardUtils.hideSoftKeyboard(getActivity());
        }
    }

    /**
     * 相机拍照后裁剪
     *
     * @param pUri
     * @param pCode
     */
    private void doCropPhoto(Uri pUri, int pCode) {
        // Starts the platform crop action on pUri with a 480 by 640 JPEG output written back to
        // the same Uri; the result is later read from that file, not from the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // The crop app needs the same Uri grants the camera got, because from API 24 pUri is a
            // content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(pUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // pic size
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 640);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        intent.putExtra(MediaStore.EXTRA_OUTPUT, pUri);
        // With return-data false the bitmap is not packed into the result intent; the cropped
        // image is only in the output file.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, pCode);
    }

    /**
     * Expects ret 0 with a content object that also has ret 0 plus a list array and a groups
     * object; each missing key or non-zero ret shows its own hint, and only a non-empty list can
     * lead to the map.
     */
    private void dealSearchResponse(JSONObject json) {
        try {
            if (json.has("ret")) {
                int ret = json.getInt("ret");
                if(ret == 0) {
                    if (json.has("content")) {
                        JSONObject jsonContent = json.getJSONObject("content");
                        if (jsonContent.has("ret")) {
                            int retContent = jsonContent.getInt("ret");
                            if(retContent == 0) {
                                if (jsonContent.has("list") && jsonContent.has("groups")) {
                                    List<TrajectoryInfo> trajectoryInfoList = new ArrayList<>();
                                    trajectoryInfoList = analysisTraListData(jsonContent.getJSONArray("list"));
                                    if (trajectoryInfoList.size() > 0) {
                                        List<GroupsInfo> userTrackList = new ArrayList<>();
                                        userTrackList = analysisGroupsListData(jsonContent.getJSONObject("groups"), trajectoryInfoList);
                                        // A null group list, from a parse error, ends quietly
                                        // without a hint.
                                        if (userTrackList != null) {
                                            JumpToMapView(trajectoryInfoList, userTrackList);
                                        }
                                    } else {
                                        T.showShort(getActivity(), R.string.face_person_track_no_data);
                                        return;
                                    }
                                } else {
                                    T.showShort(getActivity(), R.string.face_person_track_no_data);
                                    return;
                                }
                            } else {
                                T.showShort(getActivity(), R.string.face_person_track_server_error);
                                return;
                            }
                        } else {
                            T.showShort(getActivity(), R.string.face_person_track_failed);
                            return;
                        }
                    } else {
                        T.showShort(getActivity(), R.string.face_person_track_failed);
                        return;
                    }
                } else {
                    // -564 and -601 get the post-failed hint; any other non-zero code gets the
                    // generic failure.
                    if(ret == -564 || ret == -601) {
                        T.showShort(getActivity(), R.string.face_person_track_post_failed);
                    } else {
                        T.showShort(getActivity(), R.string.face_person_track_failed);
                    }
                    return;
                }
            } else {
                T.showShort(getActivity(), R.string.face_person_track_failed);
                return;
            }
        } catch (JSONException e) {
            T.showShort(getActivity(), R.string.face_person_track_failed);
            e.printStackTrace();
        }
    }

    /**
     * Joins the ids of the returned devices and sends the track query with them; entries whose id
     * is missing or empty are skipped so the count matches the joined ids, e.g. ids 5, empty, 8
     * give "5,8" with count 2. An empty content array still sends the query, with no ids and count
     * 0.
     */
    private void dealGetAllDeviceIdResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("ret")) {
                int ret = jsonObject.getInt("ret");
                if(ret == 0) {
                    if (jsonObject.has("content")) {
                        JSONArray deviceInfoList = jsonObject.getJSONArray("content");
                        String ids = "";
                        int count = 0;
                        for (int i = 0; i < deviceInfoList.length(); i++) {
                            JSONObject deviceInfo = (JSONObject) deviceInfoList.get(i);
                            String deviceId = deviceInfo.optString("id");
                            if(null == deviceId || "".equals(deviceId))
                                continue;

                            if (!"".equals(ids)) {
                                ids += ",";
                            }
                            ids += deviceId;
                            count++;
                        }
                        strIdList = ids;
                        idListSize = count;
                        //查询轨迹
                        searchForMap();
                        return;
                    }
                }
            }
            // Reached when ret is absent or non-zero, or content is missing.
            T.showShort(getActivity(), R.string.face_person_track_no_device_list);
        } catch (JSONException e) {
            T.showShort(getActivity(), R.string.face_person_track_failed);
            e.printStackTrace();
        }
    }

    /**
     * 解析轨迹列表一般信息
     *
     * @param jsonArray
     * @return
     */
    private List<TrajectoryInfo> analysisTraListData(JSONArray jsonArray) {
        // Builds one TrajectoryInfo per array entry in array order, so an entry's index is the
        // number that groups refer to.
        if (jsonArray == null) {
            return null;
        }

        List<TrajectoryInfo> trajectoryInfoList = new ArrayList<>();
        try {

            for (int j = 0; j < jsonArray.length(); j++) {
                TrajectoryInfo info = new TrajectoryInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                info.setRoadCaption(jsonObject.optString("roadCaption"));
                // Rounds the score to two decimals: 0.87654 gives round(87.654) = 88, and 88 / 100
                // = 0.88.
                info.setScore(Math.round(jsonObject.optDouble("score")*100)/(double)100);
                info.setPath(jsonObject.optString("path"));
                info.setCrossCode(jsonObject.optString("crossCode"));
                info.setCapTime(jsonObject.optString("captime"));
                double latitude = jsonObject.optDouble("flatitude");
                double longitude = jsonObject.optDouble("flongitude");
                // Missing coordinates come back from optDouble as NaN and still go through the
                // conversion below; each point gets its own converter.
                LatLng sourceLatLng = new LatLng(latitude, longitude);
                //将GPS设备采集的原始GPS坐标转换成百度坐标
                CoordinateConverter converter = new CoordinateConverter();
                // source
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(sourceLatLng);
                //dest
                LatLng desLatLng = converter.convert();
                info.setLatitude(desLatLng.latitude);
                info.setLongitude(desLatLng.longitude);
                info.setBigPic(jsonObject.optString("bigPic"));
                info.setId(jsonObject.optString("id"));
                trajectoryInfoList.add(info);
            }
        } catch (JSONException e) {
            // Any parse error drops the whole list and returns null rather than a partial list.
            L.e(e.getMessage());
            return null;
        }
        return trajectoryInfoList;
    }

    /**
     * 整合Groups数据
     *
     * @param groupsData
     * @param trajectoryInfoList
     * @return
     */
    private List<GroupsInfo> analysisGroupsListData(JSONObject groupsData, List<TrajectoryInfo> trajectoryInfoList) {
        // Each key of groups becomes one group named by that key; its array holds indices into the
        // parsed list, and indices at or past the list's end are skipped. The group takes its
        // cross code, position and caption from its last kept member, e.g. [0, 4, 2] over a list
        // of 4 keeps items 0 and 2 and sits at item 2.
        if(groupsData == null) {
            return null;
        }
        if(trajectoryInfoList.size() <= 0) {
            return null;
        }

        List<GroupsInfo> groupsInfoList = new ArrayList<>();
        try {
            Iterator<String> iterator = groupsData.keys();
            while (iterator.hasNext()) {
                GroupsInfo groupsInfo = new GroupsInfo();
                String key = iterator.next();
                groupsInfo.setGroupsName(key);
                JSONArray keyJsonArray = (JSONArray) groupsData.get(key);
                List<TrajectoryInfo> GroupsTrajectoryInfoList = new ArrayList<>();
                for (int i = 0; i < keyJsonArray.length(); i++) {
                    int sequence = (int) keyJsonArray.get(i);
                    if(sequence < trajectoryInfoList.size()) {
                        GroupsTrajectoryInfoList.add(trajectoryInfoList.get(sequence));
                    }
                }
                groupsInfo.setTrajectoryInfoList(GroupsTrajectoryInfoList);
                // A group with no valid index is still added, carrying only its name and an empty
                // list.
                if (GroupsTrajectoryInfoList.size() > 0
                        && GroupsTrajectoryInfoList.get(GroupsTrajectoryInfoList.size() - 1) != null) {
                    TrajectoryInfo LastTrajectoryInfo = GroupsTrajectoryInfoList.get(GroupsTrajectoryInfoList.size() - 1);
                    groupsInfo.setCrossCode(LastTrajectoryInfo.getCrossCode());
                    groupsInfo.setGroupCapNum(GroupsTrajectoryInfoList.size());
                    groupsInfo.setLatitude(LastTrajectoryInfo.getLatitude());
                    groupsInfo.setLongitude(LastTrajectoryInfo.getLongitude());
                    groupsInfo.setRoadCaption(LastTrajectoryInfo.getRoadCaption());
                }
                // Groups come out in the order the JSON object yields its keys.
                groupsInfoList.add(groupsInfo);
            }
        } catch (JSONException e) {
            L.e(e.getMessage());
            return null;
        }

        return groupsInfoList;
    }

    @Override
    public void onStart(int what) {
        // Both requests show the same progress bar, which onFinish hides.
        switch (what) {
            case QUERY_PCI_FOR_APP_WHAT:
                mfrmPersonTrackView.circleProgressBarView.showProgressBar();
                break;

            case QUERY_FACEROAD_WHAT:
                mfrmPersonTrackView.circleProgressBarView.showProgressBar();
                break;
        }
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        try {
            // A reply the library marks unsuccessful gets the generic failure hint and is not
            // parsed.
            if(!response.isSucceed()) {
                T.showShort(getActivity(), R.string.face_person_track_failed);
                return;
            }
            switch (what) {
                case QUERY_PCI_FOR_APP_WHAT:
                    dealSearchResponse(new JSONObject(response.get()));
                    break;
                case QUERY_FACEROAD_WHAT:
                    dealGetAllDeviceIdResponse(new JSONObject(response.get()));
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            // For a body that is not JSON only the track query shows a hint; a bad device-list
            // body shows none.
            if (what == QUERY_PCI_FOR_APP_WHAT) {
                T.showShort(getActivity(), R.string.face_person_track_failed);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Known network errors get a specific hint whatever the request; anything else falls back
        // to a per-request message, time-out for the track query and no-device-list for the device
        // fetch.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {
            T.showShort(getActivity(), R.string.network_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(getActivity(), R.string.network_socket_timeout_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(getActivity(), R.string.network_unknown_host_error);
        } else if (exception instanceof ConnectException) {
            T.showShort(getActivity(), R.string.network_error);
        } else {
            switch (what) {
                case QUERY_PCI_FOR_APP_WHAT:
                    T.showShort(getActivity(), R.string.face_person_track_time_out);
                    break;

                case QUERY_FACEROAD_WHAT:
                    T.showShort(getActivity(), R.string.face_person_track_no_device_list);
                    break;
            }
        }
    }

    @Override
    public void onFinish(int what) {
        // Runs after success or failure, so the progress bar is always hidden at the end of each
        // request.
        mfrmPersonTrackView.circleProgressBarView.hideProgressBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests and stops the queue when the view goes; onCreateViewFunc builds
        // a new queue if the view is created again.
        queue.cancelBySign(cancelObject);
        queue.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by the same sign once more when the fragment itself is destroyed.
        queue.cancelBySign(cancelObject);
    }
}
