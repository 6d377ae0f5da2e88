/*
 * Runs a face-control application form: it loads target types on creation, lets the user shoot or
 * pick a main face photo and extra archive photos, crops each with the system cropper, and submits
 * everything through a chain of HTTP requests. The chain is addDraft, then uploadFile for the main
 * photo, then uploadApplicationProllFiles when archive photos exist, then addControlTarget, then
 * submitControl. Each step is started from onSucceed of the one before, keyed by its what code,
 * and a failure after the draft exists sends deleteControl with the draft id. Fields carry results
 * between steps: applicationId, uploadImgObject, description and status. CHOOSE_TYPE, index and
 * photoNumber carry which photo slot is being filled across the camera, gallery and crop activity
 * round trips.
 */
package com.mobile.widget.face.deployment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.AppUtils;
import com.mobile.support.common.util.FileUtils;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.T;
import com.mobile.support.common.util.UriToPathUtil;
import com.mobile.widget.face.R;
import com.mobile.wiget.util.L;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view's delegate and as the single response listener for every NoHttp request it
 * queues, so all callbacks tell requests apart by their what code.
 */
public class MfrmFaceDeploymentController extends BaseFragmentController
        implements MfrmFaceDeploymentView.MfrmFaceDeploymentViewDelegate, OnResponseListener<String> {

    /**
     * Bound in onCreateViewFunc; all UI updates, toasts aside, go through this view.
     */
    private MfrmFaceDeploymentView faceDeploymentView;
    /**
     * Created per view in onCreateViewFunc and cancelled and stopped in onDestroyView.
     */
    private RequestQueue queue;
    /**
     * Host and port of every URL come from this login info; each request builder returns early
     * when it is null, so without a login nothing is sent.
     */
    private PTUser user;
    private final int requestPhotoCode = 10;

    /**
     * What codes 11 to 17 identify each step in onStart, onSucceed, onFailed and onFinish, so they
     * must stay distinct from one another.
     */
    private final int REQ_WHAT_REQUEST_TARGET_TYPE = 11;
    private final int REQ_WHAT_ADD_DRAFT = 12;
    private final int REQ_WHAT_UPLOAD_IMG = 13;
    private final int REQ_WHAT_ADD_CONTROL_TARGET = 14;
    private final int REQ_WHAT_SUBMIT_CONTROL = 15;
    private final int REQ_WHAT_DELETE_CONTROL = 16;
    private final int REQ_WHAT_UPLOAD_APPLICATION_PROLL_IMG = 17;
    /**
     * Draft id from the addDraft response; it is sent as libraryId for the photo upload, controlId
     * for addControlTarget and applyId for submitControl, and deleteControl uses it to remove the
     * draft.
     */
    private String applicationId;
    /**
     * Read from content.status of the addControlTarget response and sent back unchanged by
     * submitControl.
     */
    private int status;
    private int flag = 0;//正在进行的请求数

    /**
     * Arrays from the archive-photo upload response, paired by position when description is built.
     */
    private JsonArray picCompressUrlList, picUrlList;
    /**
     * Content object of the main-photo upload response; addControlTarget adds "background" to it
     * and sends it as the only element of picInfo.
     */
    private JsonObject uploadImgObject;
    /**
     * Form data captured on the submit click and read later by addControlTarget and submitControl.
     */
    private DeploymentInfo deploymentInfo;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on FACE_REQUEST_GALLERY,
     * ACTIVITY_REQUEST_CODE_CAMERA and ACTIVITY_REQUEST_CODE_CROP.
     */
    private static final int FACE_REQUEST_GALLERY = 4;
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int ACTIVITY_REQUEST_CODE_CROP = 5;
    private static final int ACTIVITY_REQUEST_CODE_CAMERA = 3;

    private static final int TYPE_FACE_CHOOSE = 100;//点击布控时的头像
    private static final int TYPE_APPLICATION_PROLL_CHOOSE = 101;//申请档案时的头像

    /**
     * Archive photo paths handed to the view's grid; a crop result replaces the entry at index,
     * "000000" entries are skipped on upload, and a list holding only "000000" counts as having no
     * archive photos.
     */
    private ArrayList<String> picPaths = new ArrayList<>();
    private int index;//被点击申请档案头像的位置
    /** The number of the attachment photo's own file: the slots move up when a photo is deleted */
    private int photoNumber;
    /**
     * Path of the cropped main photo; it stays null until a crop for the main photo succeeds, and
     * uploadFile then removes the draft instead of uploading.
     */
    private String deployPicPath;
    /**
     * Static so the static getPhotopath can read it; set on every showGetPicDialog call.
     */
    private static int CHOOSE_TYPE = -1;//用于标记从哪个头像被点击，有可能是布控头像，也有可能是申请档案头像

    @Override
    protected void getBundleData() {

    }

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_face_deployment_controller, null);
        faceDeploymentView = (MfrmFaceDeploymentView) contentView.findViewById(R.id.mfrmFaceDeploymentView);
        faceDeploymentView.setDelegate(this);
        queue = NoHttp.newRequestQueue();
        user = PT_LoginUtils.getUserInfo(getActivity());
        requestTargetTypes();
        // The same list object is later changed in onActivityResult just before updateGriview is
        // called.
        faceDeploymentView.initGriview(picPaths);
        return contentView;
    }

    /**
     * Fetches page 1 of the target-type table without a total count; onSucceed turns the content
     * array into caption and id pairs for the type list.
     */
    private void requestTargetTypes() {
        if (user == null)  return ;
        Request<String> request = NoHttp.createStringRequest("http://" + user.getPtIp() + ":" + user.getPtPort()
                + "/Easy7/rest/workbook/queryDataByTypeEx?currentPage=1&needCount=false&tabname=TAB_FACE_CONTROL_TARGET_TYPE");
        queue.add(REQ_WHAT_REQUEST_TARGET_TYPE, request, this);
    }

    @Override
    public void onSubmitClicked(DeploymentInfo info) {
        //将得到的信息传入
        this.deploymentInfo = info;
        //首先发送add_draft请求
        addDraft();
    }

    /**
     * First step of the chain: on success the response content is the new applicationId. Failures
     * here never call deleteControl, since no draft id exists yet.
     */
    private void addDraft() {
        if (user == null)  return ;
        Request<String> request = NoHttp.createStringRequest("http://" + user.getPtIp() + ":" + user.getPtPort()
                + "/FACSServer/rest/faceControl/addDraft");
        request.add("currentUserId", user.getUserId());
        queue.add(REQ_WHAT_ADD_DRAFT, request, this);
    }

    @Override
    public void showGetPicDialog(int position, int type) {
        CHOOSE_TYPE = type;
        if (type == TYPE_APPLICATION_PROLL_CHOOSE) {
            index = position;
            photoNumber++;
        }

        View imgChooseView = LayoutInflater.from(context).inflate(R.layout.dlg_select_photo, null);

        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is set, so setContentView replaces the
        // layout that AlertDialog builds when shown.
        dlg.show();
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setContentView(imgChooseView);
        // Full width, content height, bottom gravity and a transparent background make the chooser
        // sit at the bottom with only the layout's own background drawn.
        dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView txt_take_picture = (TextView) imgChooseView.findViewById(R.id.txt_take_picture);
        TextView txt_select_picture = (TextView) imgChooseView.findViewById(R.id.txt_select_picture);
        LinearLayout ll_cancel = (LinearLayout) imgChooseView.findViewById(R.id.ll_cancel);

        //拍摄照片
        txt_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the capture flow; the dialog is closed right after, whether or not the
                // camera actually opens.
                selectPicFromSystemCamera();
                dlg.dismiss();
            }
        });

        //手机相册
        txt_select_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromSystemFile();
                dlg.dismiss();
            }
        });

        //取消按钮点击事件
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // Closing the dialog without a choice leaves CHOOSE_TYPE, index and photoNumber already
        // changed by this call.
        dlg.setCanceledOnTouchOutside(true);
    }

    /**
     * Opens the system image picker for any image type; the pick returns under
     * FACE_REQUEST_GALLERY.
     */
    private void selectPicFromSystemFile() {
        Intent choose_intent = new Intent(Intent.ACTION_PICK);
        choose_intent.setType("image/*");
        startActivityForResult(choose_intent, FACE_REQUEST_GALLERY);


    }

    /**
     * Releases any held camera, checks the permission, probes the camera, then launches capture
     * with EXTRA_OUTPUT pointing at getPhotopath(photoNumber). From API 24 a file URI cannot be
     * handed to another app, so a FileProvider content URI with the package name plus
     * ".FileProvider" authority and read and write grants is used instead.
     */
    private void selectPicFromSystemCamera() {
        releaseCamera();

        // When the permission is missing the request is fired and this call ends; nothing here
        // resumes the capture, so the user must tap again after granting.
        if (!requestCameraPermission()) return;

        if (!cameraIsCanUse()) {
            T.showShort(getActivity(), R.string.can_not_take_photo);
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(getPhotopath(photoNumber));
        if (Build.VERSION.SDK_INT >= 24) {
            photoUri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            photoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA);
    }

    /**
     * Builds the working photo path inside FACE_PICTURE_PATH, creating the directory first. The
     * name depends on the static CHOOSE_TYPE: applicationProll plus the given index for archive
     * photos, deploy_pic otherwise, where index is ignored. The camera, gallery and crop steps
     * each recompute this path, so CHOOSE_TYPE and photoNumber must not change between a launch
     * and its result.
     */
    public static String getPhotopath(int index) {
        String photopath = CommonMacro.FACE_PICTURE_PATH;
        String fileName = (CHOOSE_TYPE == TYPE_APPLICATION_PROLL_CHOOSE ? "applicationProll" + index : "deploy_pic") + ".jpg";
        new File(photopath).mkdirs();// 创建目录
        photopath = photopath + fileName;

        return photopath;
    }

    /**
     * Request code passed with the camera permission request.
     */
    private final int CAMERA_PERMISSION_REQUEST = 11;

    /**
     * Runtime permission checks exist only from API 23, so older versions return true; returns
     * false whenever it had to ask.
     */
    private boolean requestCameraPermission() {
        //判断当前版本是否不低于23，因为android6才有该功能
        if (Build.VERSION.SDK_INT > 22) {
            //检查是否存在相机权限
            int permission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            //判断是否有权限
            if (permission != PackageManager.PERMISSION_GRANTED) {
                //没有权限，去申请权限。
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Opens the camera through the old Camera API and sets its own parameters back; any exception
     * makes the result false. The camera is released afterwards so the capture app can open it.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        android.hardware.Camera mCamera = null;
        try {
            mCamera = android.hardware.Camera.open();
            android.hardware.Camera.Parameters mParameters = mCamera.getParameters();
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

    private android.hardware.Camera mCamera;

    /**
     * Stops the preview and frees the held camera, if any, before capture is handed to another
     * app.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            /* 停止预览 */
            mCamera.stopPreview();
            /* 释放相机 */
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void doCropPhoto(Uri uri, int ACTIVITY_REQUEST_CODE_CROP) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 开启一个新的activity，去进行系统自带裁剪图片
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        // 开启裁剪：九宫格
        intent.putExtra("crop", "true");
        // 去黑边
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // 设置输出图片的宽高
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 640);
        // 设置图片的输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // 是否将数据保留在Bitmap中返回
        intent.putExtra("output", uri);
        intent.putExtra("return-data", false);
        // 跳转到截图界面
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CROP);
    }

    /**
     * URI of the current working photo, shared by the capture launch, the crop launch and the crop
     * result.
     */
    private Uri photoUri = null;
    private String photoPath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case ACTIVITY_REQUEST_CODE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The URI is rebuilt from the known path rather than read from data, since the
                    // capture wrote to EXTRA_OUTPUT.
                    File file = new File(getPhotopath(photoNumber));
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoUri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".FileProvider", file);;
                    } else {
                        photoUri = Uri.fromFile(file);
                    }
                    // 返回结果resultCode == RESULT_OK 处理(如保存数据到数据库或File)  注意:intent==null 但是uri !=null
                    if (photoUri != null) {
                        doCropPhoto(photoUri, ACTIVITY_REQUEST_CODE_CROP);// 运行裁剪方法
                    }
                }
                break;

            case ACTIVITY_REQUEST_CODE_CROP:
                if (photoUri != null && resultCode == Activity.RESULT_OK) {
                    // From API 24 photoUri is a content URI, so the known file path is used; below
                    // that it is a file URI resolved back to a path.
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoPath = getPhotopath(photoNumber);
                    } else {
                        photoPath = UriToPathUtil.getImageAbsolutePath(getActivity(), photoUri);
                    }

                    // The view changes only when the cropped file is really there; a missing file
                    // leaves it unchanged without a message.
                    if (FileUtils.isFileExists(photoPath)) {
                        if (CHOOSE_TYPE == TYPE_APPLICATION_PROLL_CHOOSE) {
                            // Replaces the tapped slot, so index must be a valid position in
                            // picPaths.
                            picPaths.set(index, photoPath);
                            faceDeploymentView.updateGriview();
                        } else {
                            deployPicPath = photoPath;
                            faceDeploymentView.setImg(photoPath);
                        }
                    }
                }
                break;

            case FACE_REQUEST_GALLERY:
                // A cancelled pick or missing intent ends here before any copy.
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    L.e("resultCode == RESULT_CANCELED || data == null");
                    return;
                }
                Uri uri = data.getData();
                // The picked image is copied into the app's photo directory under the same naming
                // rule as getPhotopath, so the crop overwrites that copy and not the gallery
                // original.
                photoPath = UriToPathUtil.getImageAbsolutePath(getActivity(), uri);

                //复制文件到指定的目录
                File file = new File(photoPath);

                String fileName = (CHOOSE_TYPE == TYPE_APPLICATION_PROLL_CHOOSE ? "applicationProll" + photoNumber : "deploy_pic") + ".jpg";
                // If reading or saving the copy fails, a prompt to choose a photo is shown and no
                // crop starts.
                if (!FileUtils.saveFile(FileUtils.readFile(file), CommonMacro.FACE_PICTURE_PATH, fileName)) {
                    T.showShort(context, R.string.please_select_photo);
                    return;
                }

                File file1 = new File(getPhotopath(photoNumber));
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".FileProvider", file1);
                } else {
                    photoUri = Uri.fromFile(file1);
                }
                // Crops the copy; its result arrives as ACTIVITY_REQUEST_CODE_CROP like the camera
                // flow.
                doCropPhoto(photoUri, ACTIVITY_REQUEST_CODE_CROP);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.cancelAll();
        queue.stop();
    }

    @Override
    public void onStart(int what) {
        flag++;
        if (flag > 0) {
            faceDeploymentView.showProgressView(true);
        }
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        try {
            if (what == REQ_WHAT_REQUEST_TARGET_TYPE) {
                JsonParser parser = new JsonParser();
                // For target types, content is an array of objects each with caption and id.
                JsonObject jsonObject = parser.parse(response.get()).getAsJsonObject();
                if (jsonObject.get("ret").getAsInt() == 0) {
                    JsonArray array = jsonObject.get("content").getAsJsonArray();
                    List<Entity_TargetType> list = new ArrayList<>();
                    for (JsonElement json : array) {
                        list.add(
                                new Entity_TargetType(json.getAsJsonObject().get("caption").getAsString(),
                                        json.getAsJsonObject().get("id").getAsInt()));
                    }
                    faceDeploymentView.initTypeList(list);
                } else {
                    T.showShort(getActivity(), R.string.face_get_target_type_failed);
                }
            } else if (what == REQ_WHAT_ADD_DRAFT) {//向后台申请，返回的再传递applicationId
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(response.get()).getAsJsonObject();
                if (jsonObject.get("ret").getAsInt() == 0) {
                    // For addDraft, content is the draft id as a string.
                    applicationId = jsonObject.get("content").getAsString();
                    //拿到了draft的申请id，开始上传文件，参数包括文件和applicationId
                    uploadFile(applicationId, deployPicPath);

                } else {
                    T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
                }
            } else if (what == REQ_WHAT_UPLOAD_IMG) {
                JsonParser parser = new JsonParser();
                // Upload responses are parsed after getWebBackResult trims them to the span from
                // the first '{' to the last '}'.
                JsonObject jsonObject = parser.parse(getWebBackResult(response.get().toString())).getAsJsonObject();
                if (jsonObject.get("ret").getAsInt() == 0) {
                    //上传文件成功后保存返回的图片信息，用来做布控信息的传递
                    uploadImgObject = jsonObject.getAsJsonObject("content");

                    //获取到头像，如果头像为默认头像，则不再上传
                    if (null == picPaths || (picPaths.size() == 1 && picPaths.get(0).equals("000000"))) {
                        // none of an earlier application's attachments
                        description = new org.json.JSONArray();
                        // With no archive photos description is reset to empty and the flow goes
                        // straight to addControlTarget.
                        addControlTarget(uploadImgObject, deploymentInfo);
                    } else {
                        // Otherwise the archive photos are uploaded first, and addControlTarget
                        // runs from that response.
                        uploadApplicationProllFiles();
                    }

                } else {
                    T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
                    deleteControl();
                }
            } else if (what == REQ_WHAT_UPLOAD_APPLICATION_PROLL_IMG) {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(getWebBackResult(response.get().toString())).getAsJsonObject();
                if (jsonObject.get("ret").getAsInt() == 0) {
                    JsonObject content = jsonObject.getAsJsonObject("content");
                    picCompressUrlList = content.getAsJsonArray("picCompressUrlList");
                    picUrlList = content.getAsJsonArray("picUrlList");
                    // Both arrays are required; if either is missing the draft is removed.
                    if (picCompressUrlList == null || picUrlList == null) {
                        T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
                        deleteControl();
                        return;
                    }
                    description = new org.json.JSONArray();
                    // Pairs entries by position, driven by the compressed list: with 3 compressed
                    // URLs and 2 full ones the third object gets an empty picUrl. Each object is
                    // marked isAdd 1.
                    for (int i = 0; i < picCompressUrlList.size(); i++) {
                        org.json.JSONObject fileObject = new org.json.JSONObject();
                        fileObject.put("picUrl", picUrlList.size() > i ? picUrlList.get(i).getAsString() : "");
                        fileObject.put("picCompressUrl", picCompressUrlList.get(i).getAsString());
                        fileObject.put("isAdd", 1);
                        description.put(fileObject);
                    }
                    addControlTarget(uploadImgObject, deploymentInfo);
                } else {
                    T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
                    deleteControl();
                }
            } else if (what == REQ_WHAT_ADD_CONTROL_TARGET) {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(response.get()).getAsJsonObject();
                if (jsonObject.get("ret").getAsInt() == 0) {
                    // Status from content is kept for submitControl.
                    status = jsonObject.getAsJsonObject("content").get("status").getAsInt();

                    submitControl(deploymentInfo);
                } else {
                    T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
                    deleteControl();
                }
            } else if (what == REQ_WHAT_SUBMIT_CONTROL) {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(response.get()).getAsJsonObject();
                if (jsonObject.get("ret").getAsInt() == 0) {
                    T.showShort(getActivity(), R.string.face_success_to_apply_for_control);
                    // Success of the final step ends the chain and clears the form.
                    faceDeploymentView.ClearDeploymentInfo();
                } else {
                    T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
                    deleteControl();
                }
            } else if (what == REQ_WHAT_DELETE_CONTROL) {
                JsonParser parser = new JsonParser();
                // The delete response is parsed only; its result starts nothing more.
                parser.parse(response.get()).getAsJsonObject().get("ret").getAsInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (what == REQ_WHAT_REQUEST_TARGET_TYPE) {
                T.showShort(getActivity(), R.string.face_get_target_type_failed);
            } else if (what != REQ_WHAT_DELETE_CONTROL) {
                T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
                if (what != REQ_WHAT_ADD_DRAFT) {
                    deleteControl();
                }
            }
        }
    }

    /**
     * Removes the draft by applicationId; used whenever a step after addDraft fails.
     */
    private void deleteControl() {
        if (user == null)  return ;
        Request<String> request = NoHttp.createStringRequest("http://" + user.getPtIp() + ":" + user.getPtPort()
                + "/FACSServer/rest/faceControl/deleteControl");
        request.add("applicationId", applicationId);
        queue.add(REQ_WHAT_DELETE_CONTROL, request, this);
    }

    /**
     * Last step: sends the draft id, target type, current user name, contact number, applicant,
     * the description array as JSON text and the status from addControlTarget.
     */
    private void submitControl(DeploymentInfo info) {
        if (user == null)  return ;
        Request<String> request = NoHttp.createStringRequest("http://" + user.getPtIp() + ":" + user.getPtPort()
                + "/FACSServer/rest/faceControl/submitControl");
        request.add("applyId", applicationId);
        request.add("targetType", info.getTargetType());
        request.add("currentUser", user.getUserName());
        request.add("ContactInformation", info.getPolicePhoneNum());
        request.add("applicant", info.getResponsiblePolice());
        request.add("description", description.toString());
        request.add("status", status);

        queue.add(REQ_WHAT_SUBMIT_CONTROL, request, this);
    }


    /**
     * Archive photo URL pairs built in onSucceed; reset to empty when there are no archive photos,
     * and sent as text by submitControl.
     */
    private org.json.JSONArray description = new org.json.JSONArray();

    //截取返回内容中第一个'{'到最后一个'}'之间的部分
    private String getWebBackResult(String s) {
        int begin = 0;
        while (begin < s.length() && s.charAt(begin) != '{') {
            begin++;
        }
        int end = s.length() - 1;
        while (end >= 0 && s.charAt(end) != '}') {
            end--;
        }
        end++;
        return s.substring(begin, end);
    }

    /**
     * Marks the uploaded main photo with background 1, wraps it as a single-element JSON array for
     * picInfo, and sends the form fields with controlId set to the draft id.
     */
    private void addControlTarget(JsonObject uploadImgObject, DeploymentInfo info) {
        if (user == null)  return ;
        uploadImgObject.addProperty("background", 1);//表示图片来源是后台
        JsonArray picInfos = new JsonArray();
        picInfos.add(uploadImgObject);
        Request<String> request = NoHttp.createStringRequest("http://" + user.getPtIp() + ":" + user.getPtPort()
                + "/FACSServer/rest/faceControl/addControlTarget");
        request.add("caption", info.getTargetCaption());
        request.add("sex", info.getSex());
        request.add("birthday", info.getTargetBirthDate());
        request.add("nativePlace", info.getTargetNativePlace());
        request.add("cardId", info.getTargetID());
        request.add("nation", info.getTargetNation());
        request.add("description", info.getDescription());
        request.add("controlId", applicationId);
        request.add("caseNum", info.getCaseNum());
        request.add("targetAddress", info.getTargetAddress());
        request.add("responsiblePolice", info.getResponsiblePolice());
        request.add("policePhoneNum", info.getPolicePhoneNum());
        request.add("timeType", info.getTimeType());
        request.add("controlUnit", info.getControlUnit());
        // Start and end times are sent only when timeType is 1.
        if (info.getTimeType() == 1) {
            request.add("startTime", info.getStartTime());
            request.add("endTime", info.getEndTime());
        }
        request.add("picInfo", picInfos.toString());

        queue.add(REQ_WHAT_ADD_CONTROL_TARGET, request, this);
    }

    /**
     * An empty draft id stops silently, as nothing can be removed. An empty path, a missing file
     * or a size under 1 shows a prompt and removes the draft. Otherwise it POSTs the file with the
     * draft id as libraryId.
     */
    private void uploadFile(String applicationId, String imgUrl) {
        if (applicationId == null || "".equals(applicationId)) return;
        if (imgUrl == null || "".equals(imgUrl)) {
            T.showShort(context, R.string.please_select_photo);
            deleteControl();
            return;
        }
        if (user == null)  return ;
        File file = new File(imgUrl);
        if (!file.exists() || FileUtils.getFileSize(file.getAbsolutePath()) < 1) {
            T.showShort(context, R.string.please_select_photo);
            deleteControl();
            return;
        }

        Request<String> request = NoHttp.createStringRequest("http://" + user.getPtIp() + ":" + user.getPtPort()
                + "/FACSServer/rest/file/uploadFile", RequestMethod.POST);

        request.add("libraryId", applicationId);
        request.add("file", file);
        queue.add(REQ_WHAT_UPLOAD_IMG, request, this);

    }

    /**
     * Sends all archive photos in one POST with isCompress=true, each under the repeated "file"
     * key; a missing or empty file aborts the whole upload and removes the draft. An empty list
     * returns without continuing the chain.
     */
    private void uploadApplicationProllFiles() {
        if (null == picPaths || picPaths.size() == 0) return;
        if (user == null)  return ;
        Request<String> request = NoHttp.createStringRequest("http://" + user.getPtIp() + ":" + user.getPtPort()
                + "/FACSServer/rest/faceControl/uploadFile?isCompress=true", RequestMethod.POST);
        for (String url : picPaths) {
            // Entries marked "000000" are skipped.
            if (url.equals("000000")) continue;//默认头像
            File file = new File(url);
            if (!file.exists() || FileUtils.getFileSize(file.getAbsolutePath()) < 1) {
                T.showShort(context, R.string.please_select_photo);
                deleteControl();
                return;
            }
            request.add("file", file);
        }
        queue.add(REQ_WHAT_UPLOAD_APPLICATION_PROLL_IMG, request, this);
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (what == REQ_WHAT_REQUEST_TARGET_TYPE) {
            T.showShort(getActivity(), R.string.face_get_target_type_failed);
        } else if (what == REQ_WHAT_ADD_DRAFT) {
            T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
        } else if (what == REQ_WHAT_UPLOAD_IMG) {
            T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
            deleteControl();
        } else if (what == REQ_WHAT_ADD_CONTROL_TARGET) {
            T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
            deleteControl();
        } else if (what == REQ_WHAT_SUBMIT_CONTROL) {
            T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
            deleteControl();
        } else if (what == REQ_WHAT_DELETE_CONTROL) {
            T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
        } else if (what == REQ_WHAT_UPLOAD_APPLICATION_PROLL_IMG) {
            T.showShort(getActivity(), R.string.face_failed_to_apply_for_control);
            deleteControl();
        }
    }

    @Override
    public void onFinish(int what) {
        flag--;
        if (flag == 0) {
            faceDeploymentView.showProgressView(false);
        }
    }

    @Override
    public void MessageNotify(int what, String message, int arg1, int arg2) {

    }

    /**
     * Caption and id pair for one target type, built from the type lookup response and passed to
     * initTypeList.
     */
    protected class Entity_TargetType {
        String caption;
        int id;

        public Entity_TargetType(String caption, int id) {
            this.caption = caption;
            this.id = id;
        }
    }

}
