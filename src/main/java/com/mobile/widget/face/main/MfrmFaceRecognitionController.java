/*
 * Lets the user pick a face photo, choose target libraries and a similarity threshold, then sends
 * a recognition request to the logged-in user's server and opens a result screen. A photo comes
 * from the camera or the gallery, is always placed in the single face.jpg file from getPhotopath,
 * and is cropped in place. onActivityResult chains these steps by request code: camera or gallery,
 * then crop, then photoPath. The view delegate callbacks fill targetLibraries and start the
 * upload. NoHttp then reports back through the OnResponseListener methods using the what code
 * QUERY_PCI_FOR_APP_WHAT. The request queue is created in onCreateViewFunc and cancelled and
 * stopped in onDestroy.
 */
package com.mobile.widget.face.main;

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
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the delegate for MfrmFaceRecognitionView's clicks and as the listener for its own
 * NoHttp requests, so the same object starts a request and handles its callbacks.
 */
public class MfrmFaceRecognitionController extends BaseFragmentController implements MfrmFaceRecognitionView.MfrmFaceRecognitionDelegate, OnResponseListener<String> {

    private MfrmFaceRecognitionView mfrmFaceRecognitionView;
    /**
     * Host that receives title-bar menu taps; may be null, which onClickMenu tolerates.
     */
    private FaceRecognitionFrameDelegate frameDelegate;
    /**
     * Request code passed to requestPermissions when the camera permission is asked for.
     */
    private final int CAMERA_PERMISSION_REQUEST = 11;
    /**
     * Request codes 1, 3, 0 and 2 are the keys that onActivityResult switches on; CROP must stay 3
     * because doCropPhoto is called with the literal 3.
     */
    private static final int ACTIVITY_REQUEST_CODE_CAMERA = 1;
    private static final int ACTIVITY_REQUEST_CODE_CROP = 3;
    private static final int ACTIVITY_RESULT_CODE_TO_LIBRARY = 0;
    private static final int FACE_REQUEST_GALLERY = 2;
    /**
     * NoHttp what code for the recognition query; it belongs to a different namespace from the
     * activity request codes, so sharing the value 0 with the library code does not clash.
     */
    private static final int QUERY_PCI_FOR_APP_WHAT = 0;
    /**
     * Released and cleared by releaseCamera before the capture flow probes the camera.
     */
    private Camera mCamera;
    /**
     * Uri of face.jpg: a FileProvider content Uri on API 24 and above, a file Uri below; the crop
     * result branch needs it to be non-null.
     */
    private Uri photoUri = null;
    /**
     * Empty string means no usable photo; onClickRecognition refuses to send while it is empty or
     * names a missing or empty file.
     */
    private String photoPath="";
    private RequestQueue queue;
    /**
     * Tag set on every request so onDestroy can cancel all of them at once with cancelBySign.
     */
    private Object cancelObject;
    /**
     * Null until the library screen first opens or returns; replaced wholesale by the list that
     * screen returns.
     */
    private List<TargetLibrary> targetLibraries=null;

    public MfrmFaceRecognitionController(){
        super();
        cancelObject = new Object();
    }

    /**
     * Must be called after onCreateViewFunc when isSCPS is true, because mfrmFaceRecognitionView
     * is assigned only there.
     */
    public void setFrameDelegate(FaceRecognitionFrameDelegate delegate,boolean isSCPS){
        frameDelegate=delegate;
        if (isSCPS){
            mfrmFaceRecognitionView.setScpsTitleView();
        }
    }

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_face_recognition_controller,null);
        mfrmFaceRecognitionView=(MfrmFaceRecognitionView)view.findViewById(R.id.device_face_recognition_view);
        mfrmFaceRecognitionView.setDelegate(this);
        // The queue is created once and kept if the view is recreated, so pending requests stay on
        // the same queue and onDestroy can stop it.
        if (queue == null) {
            queue = NoHttp.newRequestQueue();
        }
        // Asks for the camera permission up front; the boolean result is not needed here.
        requestCameraPermission();
        return  view;
    }

    /**
     * description:选择本地图片
     */
    private void selectPicFromSystemFile(){
        // The picked image's Uri comes back in data under FACE_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, FACE_REQUEST_GALLERY);
    }

    /**
     * Builds a bottom-anchored, full-width picker with camera, gallery and cancel rows. The window
     * is configured after show(), so the custom layout replaces the dialog's default content. Each
     * row dismisses the dialog after starting its action.
     */
    private void showGetPicDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_select_photo,null);
        final AlertDialog dialog =new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txtTakePicture=(TextView)view.findViewById(R.id.txt_take_picture);
        txtTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPicFromSystemCamera();
                dialog.dismiss();
            }
        });

        TextView txtSelectPicture=(TextView)view.findViewById(R.id.txt_select_picture);
        txtSelectPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPicFromSystemFile();
                dialog.dismiss();
            }
        });

        LinearLayout llCancel=(LinearLayout)view.findViewById(R.id.ll_cancel);
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
    }

    /*作用:唤起Android系统的照相机实现：抓拍一张照片*/
    @Override
    public void onClickSystemCamera() {
        // While the view's flag is set, taps are ignored and no picker is shown.
        if (mfrmFaceRecognitionView.isFlag()){
            return;
        }
        showGetPicDialog();
    }

    /**
     * Frees this controller's own camera first so cameraIsCanUse can open it. When
     * requestCameraPermission returns false it has only just asked for the permission, so nothing
     * is launched and the user must tap again after granting.
     */
    private void selectPicFromSystemCamera(){
        releaseCamera();
        boolean flag=requestCameraPermission();
        if (flag && !cameraIsCanUse()){
           T.showShort(getActivity(), R.string.can_not_take_photo);
            return;
        }
        if (flag){
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The camera app writes the full image straight into the shared face.jpg through
            // EXTRA_OUTPUT.
            File out = new File(getPhotopath());
            // 判断是否是AndroidN以及更高的版本
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24, passing a file Uri to another app throws FileUriExposedException,
                // so a content Uri is made. The authority must match a FileProvider the app
                // declares, and the grant flags let the camera app write to it.
                photoUri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".FileProvider", out);
                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                photoUri = Uri.fromFile(out);
            }
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent1, ACTIVITY_REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Creates the directory on each call, ignoring whether mkdirs succeeds, and joins by plain
     * concatenation. The directory constant therefore has to end with a separator: a value of the
     * form dir/ yields dir/face.jpg.
     */
    public static String getPhotopath() {
        String dirPath = CommonMacro.FACE_PICTURE_PATH;
        String fileName = "face.jpg";
        File file_dir = new File(dirPath);
        file_dir.mkdirs();
        return dirPath + fileName;
    }

    private void releaseCamera(){
        if(mCamera != null){
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
    /**
     * Probes the default camera by opening it and writing its own parameters back; any exception
     * in that step means it cannot be used. The local mCamera shadows the field and is always
     * released, so the capture app can open the camera afterwards.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while releasing does not change the answer; the probe result is still
                // returned.
                return isCanUse;
            }
        }
        return isCanUse;
    }

    /**
     * Runtime permission checks apply only above API 22; earlier versions grant CAMERA at install
     * time, so true is returned. A false result means an asynchronous request was just issued, not
     * that it was refused.
     */
    private boolean requestCameraPermission(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                return false;
            }
        }
        return true;
    }

    /*作用:跳转到目标选择界面*/
    @Override
    public void onClickTargetLibrary() {
        // The current selection, or an empty list if none, is passed so the selection screen can
        // start from it; the answer returns under request code 0 as the "list" extra.
        Intent intent = new Intent(getActivity(), MfrmTargetLibrarySelectionController.class);
        Bundle bundle=new Bundle();
        if (targetLibraries==null){
            targetLibraries=new ArrayList<>();
        }
        bundle.putSerializable("targetLibraries",(Serializable) targetLibraries);
        intent.putExtras(bundle);
        startActivityForResult(intent,ACTIVITY_RESULT_CODE_TO_LIBRARY);
    }

    @Override
    public void onClickRecognition(String string) {
        PTUser user= PT_LoginUtils.getUserInfo(getActivity());
        if (user==null){
            T.showShort(getActivity(), R.string.pt_not_login);
            return;
        }
        if (photoPath==null || "".equals(photoPath)){
            T.showShort(context,R.string.please_select_photo);
            return;
        }
        File file=new File(photoPath);
        if (!file.exists() || FileUtils.getFileSize(file.getAbsolutePath())<1){
            T.showShort(context,R.string.please_select_photo);
            return;
        }
        if (targetLibraries==null || targetLibraries.size()<=0){
            T.showShort(getActivity(), R.string.please_select_targetlibrary);
            return;
        }
        if (string==null|| "".equals(string)){
            T.showShort(getActivity(), R.string.please_input_simility);
            return;
        }
        // A lone "." is rejected before Double.valueOf runs, because Double.valueOf(".") throws
        // NumberFormatException and these checks sit outside the try block.
        if (string.equals(".")){
            T.showShort(context, R.string.input_simility_range);
            return;
        }
        if (Double.valueOf(string)>100){
            T.showShort(context, R.string.input_simility_range);
            return;
        }
        if (Double.valueOf(string)<50){
            T.showShort(context, R.string.input_simility_range);
            return;
        }

        try{
            // A random UUID with its dashes removed gives a 32-character hex id for the request.
            String requestTime = UUID.randomUUID().toString().replaceAll("-", "");
            String libraryIds=getlibraryId(targetLibraries);
            // The endpoint is built from the logged-in user's platform IP and port.
            Request<String> request = NoHttp.createStringRequest("http://"+ user.getPtIp()+":"+user.getPtPort()+"/FACSServer/rest/technicalFaces/queryPicForAPP", RequestMethod.POST);
            request.add("libraryId", libraryIds);
            request.add("uuid",requestTime);
            request.add("file",file);
            // The percentage is sent as a fraction: 85 becomes 0.85.
            request.add("similar",Double.valueOf(string)*0.01);
            request.setCancelSign(cancelObject);
            // Runs asynchronously; the results arrive in onStart, onSucceed or onFailed, and then
            // onFinish, each with what equal to 0.
            queue.add(QUERY_PCI_FOR_APP_WHAT, request, this);
        }catch(Exception e){
            e.printStackTrace();
            T.showShort(context,R.string.failed_to_recognize);
        }

    }

    /**
     * Joins library ids with commas and no trailing separator: ids 3 and 7 give "3,7", an empty
     * list gives "".
     */
    private String getlibraryId(List<TargetLibrary> list){
        if (list==null){
            return "";
        }
        StringBuilder sb=new StringBuilder("");
        for (int i=0;i<list.size();i++){
            if (i != 0){
                sb.append(",");
            }
            sb.append(list.get(i).getId());
        }
        return sb.toString();
    }

    @Override
    public void onClickClearPhoto() {
        // Clears the selection and hides the preview, so a later recognition attempt asks for a
        // photo again.
        if(photoPath!=""){
            photoPath="";
            mfrmFaceRecognitionView.setImg(photoPath);
            mfrmFaceRecognitionView.setVisibility(false);
        }
    }

    @Override
    public void onClickMenu() {
        if (frameDelegate!=null){
            frameDelegate.onClickTitleLeftIcon();
        }
    }

    /**
     * Camera and gallery results both lead to a crop of face.jpg, and only the crop result sets
     * the final photoPath and preview. The library result updates the selection and its label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ACTIVITY_REQUEST_CODE_CAMERA:
                if (resultCode==Activity.RESULT_OK) {
                    // The Uri is rebuilt from the fixed path instead of being read from data,
                    // because with EXTRA_OUTPUT the photo is already in that file.
                    File out = new File(getPhotopath());
                    //判断是否是AndroidN以及更高的版本
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoUri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".FileProvider", out);
                    } else {
                        photoUri = Uri.fromFile(out);
                    }
                    if (photoUri != null) {
                        doCropPhoto(photoUri, 3);
                    }
                }
                break;
            case ACTIVITY_RESULT_CODE_TO_LIBRARY:
                if (resultCode==Activity.RESULT_OK){
                    // A missing extra leaves the previous selection unchanged.
                    if (data.getSerializableExtra("list")==null){
                        break;
                    }
                    targetLibraries= (List<TargetLibrary>) data.getSerializableExtra("list");
                    String strLibrary=getTargetLibrariesStr(targetLibraries);
                    mfrmFaceRecognitionView.setText(strLibrary);
                }
                break;
            case FACE_REQUEST_GALLERY:
                // Returning here skips the crop; nothing runs after the switch, so it behaves like
                // break.
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    L.e("resultCode == RESULT_CANCELED || data == null");
                    return;
                }
                Uri uri=data.getData();
                // The picked image is copied into face.jpg before cropping. doCropPhoto writes its
                // output over its input Uri, so working on the copy leaves the user's gallery file
                // untouched.
                photoPath= UriToPathUtil.getImageAbsolutePath(getActivity(), uri);
                byte[] buffer= FileUtils.readFile(new File(photoPath));
                // If the copy fails the crop is skipped, but photoPath still holds the gallery
                // path assigned above.
                if (!FileUtils.saveFile(buffer, CommonMacro.FACE_PICTURE_PATH,"face.jpg")) {
                    T.showShort(context, R.string.please_select_photo);
                    return;
                }
                File out = new File(getPhotopath());
                //判断是否是AndroidN以及更高的版本
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".FileProvider", out);
                } else {
                    photoUri = Uri.fromFile(out);
                }
                doCropPhoto(photoUri, 3);
                break;
            case ACTIVITY_REQUEST_CODE_CROP:
                // On API 24 and above photoUri is a content Uri that points at the fixed file, so
                // that path is used directly. Below 24 the file Uri is resolved to a path.
                if (photoUri!=null && resultCode==Activity.RESULT_OK){
                    if(Build.VERSION.SDK_INT >= 24) {
                        photoPath =getPhotopath();
                    }else {
                        photoPath= UriToPathUtil.getImageAbsolutePath(getActivity(), photoUri);
                    }
                    // A missing crop output hides the preview and empties photoPath, so
                    // recognition will refuse to run.
                    boolean flag= FileUtils.isFileExists(photoPath);
                    if (flag){
                        mfrmFaceRecognitionView.setImg(photoPath);
                    } else {
                        mfrmFaceRecognitionView.setVisibility(false);
                        photoPath="";
                    }
                }
                break;
        }

    }

    /**
     * Joins captions with commas for display; for captions A and B the label is "A,B".
     */
    private String getTargetLibrariesStr(List<TargetLibrary> list){
        if (list==null){
            return "";
        }
        StringBuilder sb=new StringBuilder("");
        for (int i=0;i<list.size();i++){
            if (i != 0){
                sb.append(",");
            }
            sb.append(list.get(i).getStrCaption());
        }
        return sb.toString();
    }

    /**
     * Asks a crop activity for a 480×640 JPEG written back to the same Uri. With return-data false
     * no bitmap travels in the result Intent. The grant flags are needed on API 24 and above
     * because the Uri is a content Uri. type is used as the request code.
     */
    private void doCropPhoto(Uri uri,int type) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if(Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 640);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, type);
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onStart(int what) {
        if (what==QUERY_PCI_FOR_APP_WHAT){
            mfrmFaceRecognitionView.circleProgressBarView.showProgressBar();
        }
    }

    /**
     * The body is read as JSON whose "ret" field decides the outcome. A ret of 0 with "content"
     * leads to the result list, -190 gets its own message, and any other value gets a generic
     * failure. A body without "ret" shows nothing. Malformed JSON is caught and reported as a
     * failure.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        try{
            if (!response.isSucceed()){
                T.showShort(getActivity(), R.string.failed_to_recognize);
                return;
            }
            String strReslut = response.get().toString();
            JSONObject jsonObject=new JSONObject(strReslut);

            if (jsonObject.has("ret")){
                if(jsonObject.getInt("ret")==0){//成功
                    if (what==QUERY_PCI_FOR_APP_WHAT){
                        if (jsonObject.has("content")){
                            List<RecognitionResult> list =analysisRecognitionResultData(jsonObject.getJSONArray("content"));
                            JumpToRecognitionResultView(list);
                        }
                    }
                }else if (jsonObject.getInt("ret")==-190) {//图片无法识别人脸
                    T.showShort(getActivity(), R.string.identification_picture_format);
                }else {//其他错误
                    T.showShort(getActivity(), R.string.failed_to_recognize);
                }
            }

        }catch (JSONException e){
            if (what==QUERY_PCI_FOR_APP_WHAT){
                T.showShort(getActivity(), R.string.failed_to_recognize);
            }
            e.printStackTrace();
        }
    }

    /**
     * An empty result list only shows a message and no screen is opened; otherwise the list
     * travels to the result screen as the "list" extra.
     */
    private void JumpToRecognitionResultView(List<RecognitionResult> list){
        if (list.size()==0){
            T.showShort(getActivity(),R.string.identification_result_is_null);
            return;
        }

        Intent intent = new Intent(getActivity(), MfrmRecognitionResultController.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("list",(Serializable) list);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private List<RecognitionResult> analysisRecognitionResultData(JSONArray jsonArray){
        if (jsonArray==null){
            return null;
        }
        List<RecognitionResult> lists=new ArrayList<>();
        // The user is read again here to supply the IP and port for relative image paths.
        PTUser user=PT_LoginUtils.getUserInfo(getActivity());
        try {
            for (int i=0; i<jsonArray.length();i++){
                RecognitionResult recognitionResult=new RecognitionResult();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                if (jsonObject.has("id")){
                    recognitionResult.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("path")){
                    if (jsonObject.getString("path").indexOf("http")!=-1){
                        recognitionResult.setPath(jsonObject.getString("path"));
                    }else {
                        String path="http://"+user.getPtIp()+":"+user.getPtPort()+jsonObject.getString("path");
                        recognitionResult.setPath(path);
                    }
                }
                if (jsonObject.has("sCaption")){
                    recognitionResult.setName(jsonObject.getString("sCaption"));
                }
                if (jsonObject.has("age")){
                    recognitionResult.setAge(jsonObject.getString("age"));
                }
                if (jsonObject.has("sCardId")){
                    recognitionResult.setCardId(jsonObject.getString("sCardId"));
                }
                if (jsonObject.has("birthday")){
                    recognitionResult.setBirthDay(jsonObject.getString("birthday"));
                }
                if (jsonObject.has("belongArea")){
                    recognitionResult.setAreaCaption(jsonObject.getString("belongArea"));
                }
                if (jsonObject.has("nativePlace")){
                    recognitionResult.setNativePlace(jsonObject.getString("nativePlace"));
                }
                if (jsonObject.has("score")){
                    recognitionResult.setsSimilar(jsonObject.getString("score"));
                }
                if (jsonObject.has("libCaption")){
                    recognitionResult.setLibCaption(jsonObject.getString("libCaption"));
                }
                if (jsonObject.has("libId")){
                    recognitionResult.setLibId(jsonObject.getString("libId"));
                }
                lists.add(recognitionResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * Maps transport exceptions to messages. Network errors and refused connections share one
     * message, while timeouts and unknown hosts each have their own. Any other failure is reported
     * only for the recognition query.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        Exception e=response.getException();
        if (e instanceof NetworkError) {//网络不好
            T.showShort(getActivity(), R.string.network_error);
        } else if (e instanceof SocketTimeoutException) {//超时
            T.showShort(getActivity(), R.string.network_socket_timeout_error);
        } else if (e instanceof UnKnownHostError) {
            T.showShort(getActivity(), R.string.network_unknown_host_error);
        } else if (e instanceof ConnectException) {//连接无法打开
            T.showShort(getActivity(), R.string.network_error);
        } else {
            if (what==QUERY_PCI_FOR_APP_WHAT){
                T.showShort(getActivity(), R.string.failed_to_recognize);
            }
        }
    }

    @Override
    public void onFinish(int what) {
        // Hides the progress bar after every request, whether it succeeded or failed.
        mfrmFaceRecognitionView.circleProgressBarView.hideProgressBar();
    }

    @Override
    public void MainNotifyFun(int what, int id, String func, int param1, Object param2) {

    }

    @Override
    public void MessageNotify(int what, String from, int user, int param) {

    }

    /**
     * Implemented by the hosting screen to react to the title bar's left icon, which onClickMenu
     * forwards.
     */
    public interface FaceRecognitionFrameDelegate{
        void onClickTitleLeftIcon();
    }

    /**
     * Cancels every request tagged with cancelObject and then stops the queue. The queue is
     * non-null only if onCreateViewFunc has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        queue.cancelBySign(cancelObject);
        queue.stop();
    }

}
