/*
 * Lets the user fill two photo slots from the camera or the gallery, crops each picture, and sends
 * both to a face server to get a similarity score and per-face results. A slot tap in
 * MfrmFaceComparisonView calls showGetPicDialog, which records the slot in tag. The capture or
 * pick comes back through onActivityResult, which writes or copies the image to a per-slot temp
 * file and starts a crop on it; the crop result then stores that file as targetPic1Path or
 * targetPic2Path. onClickStartComparison checks both files and uploads them, and onSucceed chains
 * a second request with the server-side picture URLs before opening the result screen. The NoHttp
 * queue, cancelObject and count are shared by both requests.
 */
package com.mobile.widget.face.facecomparison;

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
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人脸比对
 *
 */
public class MfrmFaceComparisonController extends BaseFragmentController implements MfrmFaceComparisonView.MfrmFaceComparisonViewDelegate, OnResponseListener<String> {

    /**
     * 人脸比对view
     */
    private MfrmFaceComparisonView mfrmFaceComparisonView;

    /**
     * Request codes that route onActivityResult. The camera result and the gallery result both go
     * on to a crop that returns under ACTIVITY_REQUEST_CODE_CROP.
     */
    private static final int ACTIVITY_REQUEST_CODE_CAMERA = 100;//相机拍照
    private static final int FACE_REQUEST_GALLERY = 200;//相册选择
    private static final int ACTIVITY_REQUEST_CODE_CROP = 300;//裁剪

    /**
     * The "what" value queued with each request. onSucceed switches on it to tell the upload reply
     * from the attribute-query reply.
     */
    private static final int UPLOAD_PIC_WHAT = 20;//上传图片
    private static final int QUERY_PIC_ATTR_INFO_WHAT = 22;//查询图片属性

    /**
     * 人脸比对代理
     */
    private FaceComparisonFrameDelegate frameDelegate;
    /**
     * Slot being filled: 0 or 1 as set by showGetPicDialog, and -1 before any slot was tapped. It
     * picks the temp file name and which target path the crop result fills.
     */
    private int tag = -1;
    /**
     * Cancel sign attached to every request this controller queues, so onDestroy can cancel them
     * all at once.
     */
    private Object cancelObject = new Object();

    /**
     * Paths of the cropped pictures for slot 0 and slot 1. An empty value means the slot is not
     * filled, and resetData empties both after a successful comparison.
     */
    private String targetPic1Path = "";
    private String targetPic2Path = "";

    /**
     * Number of requests that have started but not yet finished. The progress bar is hidden only
     * when this falls back to zero.
     */
    private int count = 0;

    private RequestQueue queue;
    /**
     * Server-side picture URLs returned by the upload. They are joined with a comma and sent on to
     * the attribute query.
     */
    private String webBackPic1 = "";
    private String webBackPic2 = "";
    /**
     * URI of the current slot's temp file, shared by the capture, the crop launch and the crop
     * result.
     */
    private Uri photoUri = null;
    private String photoPath = "";
    private Camera mCamera;
    private final int CAMERA_PERMISSION_REQUEST = 11;


    /**
     * 设置外部lisenter
     *
     * @param frameDelegate 主页
     */
    public void setFrameDelegate(FaceComparisonFrameDelegate frameDelegate, boolean isShowScpsTitle) {
        this.frameDelegate = frameDelegate;
        // When true, the title shows the back icon in place of the menu icon.
        // mfrmFaceComparisonView is only set in onCreateViewFunc, so the view must already be
        // created.
        if (isShowScpsTitle) {
            mfrmFaceComparisonView.setScpsTitleView();
        }
    }

    /**
     * Single shared instance. getInstance creates one lazily, onCreateViewFunc replaces it with
     * whichever instance built its view, and onDestroy clears it only if it still points at the
     * instance being destroyed.
     */
    private static MfrmFaceComparisonController instance;

    public static MfrmFaceComparisonController getInstance() {
        if (instance == null) {
            instance = new MfrmFaceComparisonController();
        }
        return instance;
    }

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_face_comparison_controller, null);
        mfrmFaceComparisonView = (MfrmFaceComparisonView) view.findViewById(R.id.mfrmFaceComparisonView);
        mfrmFaceComparisonView.setDelegate(this);
        // The queue is created once and reused if the view is rebuilt.
        if (queue == null) {
            queue = NoHttp.newRequestQueue();
        }

        instance = this;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Function todo 截取图片
     *
     * @param fileUri uri
     */
    private void doCropPhoto(Uri fileUri, int cropCode) {
        // Input and output use the same URI, so the cropped 480x640 JPEG overwrites the temp file
        // it was read from. return-data false keeps the bitmap out of the result intent. On API 24
        // and up, read and write URI grants are added for the cropping app.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(fileUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 640);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("return-data", false);

        startActivityForResult(intent, cropCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_CAMERA://相机拍照
                if (resultCode == Activity.RESULT_OK) {
                    File photo = new File(getPhotopath(tag));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            photoUri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".FileProvider", photo);
                        }
                    } else {
                        photoUri = Uri.fromFile(photo);
                    }
                    if (photoUri != null) {
                        doCropPhoto(photoUri, ACTIVITY_REQUEST_CODE_CROP);//裁剪图片
                    }

                }

                break;
            case FACE_REQUEST_GALLERY://选择相册
                // A cancel, or a result with no data, ends here and leaves the slot untouched.
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    L.e("resultCode == RESULT_CANCELED || data == null");
                    return;
                }
                //裁剪图片
                Uri uri = data.getData();
                // The picked image is resolved to a file path, and its bytes are copied into
                // target_pictrue_<tag>.jpg under TEMP_PATH, so the crop works on the copy and not
                // on the gallery original. If the copy fails, the user is asked to choose a photo
                // again.
                photoPath = UriToPathUtil.getImageAbsolutePath(getActivity(), uri);
                File sourceFile = new File(photoPath);
                byte[] byte_fa = FileUtils.readFile(sourceFile);
                if (!FileUtils.saveFile(byte_fa, CommonMacro.TEMP_PATH, "target_pictrue_" + tag + ".jpg")) {
                    T.showShort(context, R.string.please_select_comparison_photo);
                    return;
                }

                File finaljpg = new File(getPhotopath(tag));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoUri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".FileProvider", finaljpg);
                    }
                } else {
                    photoUri = Uri.fromFile(finaljpg);
                }
                doCropPhoto(photoUri, ACTIVITY_REQUEST_CODE_CROP);// 裁剪头像事件

                break;
            case ACTIVITY_REQUEST_CODE_CROP://裁剪完成
                // Needs both a URI from the capture or pick step and RESULT_OK. A cancelled crop
                // leaves the slot as it was.
                if (photoUri != null && resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            photoPath = getPhotopath(tag);
                        }
                    } else {
                        photoPath = UriToPathUtil.getImageAbsolutePath(getActivity(), photoUri);
                    }
                    boolean isFile = FileUtils.isFileExists(photoPath);//判断是否存在
                    // Only an existing file is shown and stored. The stored path is rebuilt from
                    // TEMP_PATH and tag, which is the same file getPhotopath returns, and a tag
                    // other than 0 or 1 stores nothing.
                    if (isFile) {
                        mfrmFaceComparisonView.setImg(photoPath, tag);

                        if (tag == 0) {
                            targetPic1Path = CommonMacro.TEMP_PATH + "target_pictrue_" + tag + ".jpg";
                        } else if (tag == 1) {
                            targetPic2Path = CommonMacro.TEMP_PATH + "target_pictrue_" + tag + ".jpg";
                        }
                    } else {
                        photoPath = "";
                    }
                }
                break;
        }
    }

    @Override
    public void onClickStartComparison() {
        // The checks run in order and stop at the first failure with a message: logged in, both
        // paths set, both files exist and are non-empty, both sizes small enough, and both names
        // ending in .jpg, .jpeg or .png.
        final PTUser userInfo = PT_LoginUtils.getUserInfo(getActivity());
        if (userInfo == null) {
            T.showShort(getActivity(), R.string.pt_not_login);
            return;
        }
        if (targetPic1Path == null || "".equals(targetPic1Path)) {
            T.showShort(context, R.string.please_select_comparison_photo);
            return;
        }
        if (targetPic2Path == null || "".equals(targetPic2Path)) {
            T.showShort(context, R.string.please_select_comparison_photo);
            return;
        }
        final File targetPic1File = new File(targetPic1Path);
        if (!targetPic1File.exists()) {
            T.showShort(context, R.string.please_select_comparison_photo);
            return;
        }
        if (FileUtils.getFileSize(targetPic1File.getAbsolutePath()) < 1) {
            T.showShort(context, R.string.please_select_comparison_photo);
            return;
        }
        final File targetPic2File = new File(targetPic2Path);
        if (!targetPic2File.exists()) {
            T.showShort(context, R.string.please_select_comparison_photo);
            return;
        }
        if (FileUtils.getFileSize(targetPic2File.getAbsolutePath()) < 1) {
            T.showShort(context, R.string.please_select_comparison_photo);
            return;
        }
        // The size value is integer-divided by 1024 and rejected when the quotient is above 5. So
        // 6143 gives 5 and passes, while 6144 gives 6 and fails.
        if (FileUtils.getFileSize(targetPic1Path) / 1024 > 5) {
            T.showShort(context, R.string.comparison_photo_size);
            return;
        }
        if (FileUtils.getFileSize(targetPic2Path) / 1024 > 5) {
            T.showShort(context, R.string.comparison_photo_size);
            return;
        }
        if (!(targetPic1Path.toLowerCase().endsWith(".jpg") || targetPic1Path.toLowerCase().endsWith(".jpeg") || targetPic1Path.toLowerCase().endsWith(".png"))) {
            T.showShort(context, R.string.comparison_photo_format);
            return;
        }
        if (!(targetPic2Path.toLowerCase().endsWith(".jpg") || targetPic2Path.toLowerCase().endsWith(".jpeg") || targetPic2Path.toLowerCase().endsWith(".png"))) {
            T.showShort(context, R.string.comparison_photo_format);
            return;
        }
        try {
            // Multipart POST to the logged-in user's server. It sends both files as
            // oneToOnePicture_0 and oneToOnePicture_1, plus "text" holding the two local paths
            // joined by a comma and URL-encoded as UTF-8. The reply arrives in onSucceed with what
            // set to UPLOAD_PIC_WHAT.
            Request<String> stringRequest = NoHttp.createStringRequest("http://" + userInfo.getPtIp() + ":" + userInfo.getPtPort() + "/FACSServer/rest/file/uploadsMultiFile", RequestMethod.POST);
            String picPath = targetPic1Path + "," + targetPic2Path;
            stringRequest.add("text", URLEncoder.encode(picPath, "UTF-8"));
            stringRequest.add("oneToOnePicture_0", targetPic1File);
            stringRequest.add("oneToOnePicture_1", targetPic2File);
            stringRequest.setCancelSign(cancelObject);
            queue.add(UPLOAD_PIC_WHAT, stringRequest, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns TEMP_PATH with target_pictrue_<tag>.jpg appended directly, so tag 1 gives TEMP_PATH
     * followed by target_pictrue_1.jpg. The directory is created if needed, but the file itself is
     * not.
     */
    public static String getPhotopath(int tag) {
        String path = CommonMacro.TEMP_PATH;
        String fileName = "target_pictrue_" + tag + ".jpg";
        File fl = new File(path);
        fl.mkdirs();
        return path + fileName;
    }

    private void releaseCamera() {
        // The null check makes repeated calls harmless, and clearing the field keeps a released
        // camera from being used again.
        if (mCamera != null) {
            mCamera.stopPreview();// 停掉原来摄像头的预览
            mCamera.release();// 释放资源
            mCamera = null;// 取消原来摄像头
        }
    }

    /**
     * 判断相机是否可用
     *
     * @return true:可用 false:不可用
     */
    public boolean cameraIsCanUse() {
        // Probes the default camera by opening it and writing its own parameters back; any
        // exception marks it unusable. The probe camera is local and is released right away. A
        // release that throws still returns the result already found.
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
     * 请求相机权限
     *
     * @return false：没有权限
     */
    private boolean requestCameraPermission() {
        // The runtime check applies above API 22. When CAMERA is not granted, the request dialog
        // is shown and false is returned, so this call does not start the capture and the user has
        // to tap again once permission is given.
        if (Build.VERSION.SDK_INT > 22) {
            //判断有没有 摄像头权限
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //申请CAMERA权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Function todo 选择系统相机
     */
    private void selectPicFromSystemCamera() {
        //每次选择前都销毁
        releaseCamera();

        //判断相机权限
        if (!requestCameraPermission()) {
            return;
        }

        //判断相机是否可用
        if (!cameraIsCanUse()) {
            T.showShort(getActivity(), R.string.can_not_take_photo);
            return;
        }

        //1.启动系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //2.准备一份空白的文件，准备存照片
        File photo = new File(getPhotopath(tag));
        //添加权限 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= 24) {
                photoUri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".FileProvider", photo);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            }
        } else {
            photoUri = Uri.fromFile(photo);
        }

        //3.指定相机拍完照以后照片的存放位置
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The result comes back under ACTIVITY_REQUEST_CODE_CAMERA, and photoUri is kept for the
        // crop step.
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA);//3.响应intent，把照片给取回来

    }

    @Override
    public void showGetPicDialog(int tag) {
        // The slot is recorded first, so every later step (capture, pick and crop) writes to that
        // slot's file.
        this.tag = tag;
        final View layout = LayoutInflater.from(context).inflate(R.layout.dlg_select_photo, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // The dialog is shown before its window is styled. The content view, full-width bottom
        // layout, animation and transparent background are applied to the live window.
        alertDialog.show();

        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setContentView(layout);

        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        // 设置窗口弹出动画
        alertDialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView txtTakePic = (TextView) layout.findViewById(R.id.txt_take_picture);
        txtTakePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromSystemCamera();
                alertDialog.dismiss();
            }
        });
        TextView txtSelPic = (TextView) layout.findViewById(R.id.txt_select_picture);
        txtSelPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromSystemFile();
                alertDialog.dismiss();
            }
        });
        LinearLayout llCancel = (LinearLayout) layout.findViewById(R.id.ll_cancel);
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Function todo 从系统相册中选择
     */
    private void selectPicFromSystemFile() {
        // The gallery returns the picked image's URI in data.getData(), which is handled under
        // FACE_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, FACE_REQUEST_GALLERY);
    }

    @Override
    public void onClickMenu() {
        // Title icon taps are forwarded only if a delegate was set through setFrameDelegate.
        if (frameDelegate != null) {
            frameDelegate.onClickTitleLeftIcon();
        }
    }

    /**
     * 截取第一个 '{' 到最后一个 '}' 之间的内容
     */
    private String getWebBackResult(String jsonString) {
        // Scans from the front for the first '{' and from the back for the last '}', keeping both,
        // so abc{"ret":0}xyz gives {"ret":0}. Text that lacks either brace leads to an exception,
        // from substring or from the JSON parser, which onSucceed catches.
        int begin = 0;
        while (begin < jsonString.length() && jsonString.charAt(begin) != '{') {
            begin++;
        }
        int end = jsonString.length() - 1;
        while (end >= 0 && jsonString.charAt(end) != '}') {
            end--;
        }
        jsonString = jsonString.substring(begin, end + 1);
        return jsonString;
    }

    /**
     * Second step of a comparison: asks the server for the attributes of the two uploaded
     * pictures. arg holds the URL-encoded, comma-joined picture URLs. The request shares the
     * queue, cancel sign and progress count with the upload.
     */
    private void queryPicAttrInfo(String arg) {
        PTUser userInfo = PT_LoginUtils.getUserInfo(getActivity());
        if (userInfo == null) {
            T.showShort(getActivity(), R.string.pt_not_login);
            return;
        }
        Request<String> queryPicAttrInfoRequest = NoHttp.createStringRequest("http://" + userInfo.getPtIp()
                + ":" + userInfo.getPtPort() + "/FACSServer/rest/technicalFaces/queryPicAttrInfo");
        queryPicAttrInfoRequest.add("picPath", arg);
        queryPicAttrInfoRequest.setCancelSign(cancelObject);
        queue.add(QUERY_PIC_ATTR_INFO_WHAT, queryPicAttrInfoRequest, this);
    }

    @Override
    public void onStart(int what) {
        // Both the upload and the query pass through here, and each one raises the in-flight
        // count.
        count++;
        mfrmFaceComparisonView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        try {
            if (!response.isSucceed()) {
                T.showShort(getActivity(), R.string.failed_to_recognize);
                return;
            }
            // The body is trimmed to its outermost braces before parsing, so any text around the
            // JSON is ignored.
            JSONObject object = new JSONObject(getWebBackResult(response.get().toString()));
            switch (what) {
                case UPLOAD_PIC_WHAT://上传图片
                    // Upload reply: content must hold at least two objects, one per picture in
                    // upload order; a missing index throws and lands in the catch below. A reply
                    // whose ret is not 0, or that has no content, ends without a message.
                    if (object.has("ret") && object.getInt("ret") == 0) {
                        if (object.has("content")) {
                            JSONArray contentJson = object.getJSONArray("content");
                            if (contentJson.getJSONObject(0).has("picUrl")) {
                                webBackPic1 = contentJson.getJSONObject(0).getString("picUrl");
                            }
                            if (contentJson.getJSONObject(1).has("picUrl")) {
                                webBackPic2 = contentJson.getJSONObject(1).getString("picUrl");
                            }

                            //人脸比对的时候得到提街之后返回的图片地址去查询图片属性
                            queryPicAttrInfo(URLEncoder.encode(webBackPic1 + "," + webBackPic2, "UTF-8"));
                        }
                    }
                    break;
                case QUERY_PIC_ATTR_INFO_WHAT://查询图片属性
                    // Query reply: content[0] is the similarity score, and every later element is
                    // parsed with Gson into a ComparisonResult. The score is multiplied by 100 and
                    // formatted with two decimals, so 0.8734 becomes "87.34%". ret -190 gets the
                    // picture-format message, and any other non-zero ret gets the generic failure.
                    if (object.has("ret")) {
                        if (object.getInt("ret") == 0) {
                            if (object.has("content")) {
                                JSONArray contentJson = object.getJSONArray("content");
                                List<ComparisonResult> list = new ArrayList<ComparisonResult>();
                                String faceSimilarity = "";
                                double score = contentJson.getDouble(0);
                                DecimalFormat df = new DecimalFormat("0.00");
                                faceSimilarity = df.format(score * 100) + "%";
                                for (int i = 1; i < contentJson.length(); i++) {
                                    ComparisonResult ad = new Gson().fromJson(contentJson.getJSONObject(i).toString(), ComparisonResult.class);
                                    list.add(ad);
                                }

                                justFaceComparisonResult(list, faceSimilarity);
                            }
                        } else if (object.getInt("ret") == -190) {
                            T.showShort(getActivity(), R.string.identification_picture_format);
                        } else {
                            T.showShort(getActivity(), R.string.comparison_photo_failed);
                        }
                    }
                    break;
            }

        } catch (Exception ex) {
            // Any parsing or indexing error in either reply ends here with the recognition-failed
            // message.
            T.showShort(getActivity(), R.string.failed_to_recognize);
            ex.printStackTrace();
        }

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A transport failure only shows a message; onFinish still runs for the request and lowers
        // the count.
        T.showShort(getActivity(), R.string.comparison_photo_failed);

    }

    @Override
    public void onFinish(int what) {
        // The bar is hidden only when no started request is still unfinished.
        count--;
        if (count == 0) {
            mfrmFaceComparisonView.circleProgressBarView.hideProgressBar();
        }
    }

    /**
     * 跳转到人脸比对结果页面
     *
     * @param list 对比结果集合
     */
    private void justFaceComparisonResult(List<ComparisonResult> list, String faceSimilarity) {
        // Both slots are cleared before leaving, so a new comparison needs two new pictures. The
        // result list goes into the bundle as a Serializable under "list", and the formatted
        // percentage goes under "similarity".
        resetData();
        Intent intent = new Intent(getActivity(), FaceComparisonResultController.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        bundle.putString("similarity", faceSimilarity);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * 清除数据
     */
    private void resetData() {
        // Empty paths mark the slots as unfilled, so onClickStartComparison refuses to run until
        // both are cropped again. The view is then refreshed with the emptied paths.
        targetPic1Path = "";
        targetPic2Path = "";
        mfrmFaceComparisonView.setImg(targetPic1Path, 0);
        mfrmFaceComparisonView.setImg(targetPic2Path, 1);
    }

    @Override
    public void MessageNotify(int type, String info, int request, int id) {

    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request queued with cancelObject before stopping the queue, so pending
        // uploads or queries are dropped with the screen.
        queue.cancelBySign(cancelObject);
        queue.stop();
        // The static reference is cleared only if it still points at this object, so a newer
        // instance set by onCreateViewFunc is kept.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 与h主页通信接口
     */
    public interface FaceComparisonFrameDelegate {

        /**
         * Implemented by the host screen to handle a tap on either title icon.
         */
        void onClickTitleLeftIcon();
    }
}
