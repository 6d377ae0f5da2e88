/*
 * Runs a small dialog-style screen where the user either takes a photo or picks one from the
 * gallery. The screen then shrinks the image and saves it under CommonMacro.TEMP_PATH, using the
 * file name built from the "tag" extra. MfrmPhotoSelectionView reports taps through the delegate
 * interface. Taking a photo first checks camera permission; on API above 22 that check may defer
 * the capture to onRequestPermissionsResult. Both paths end in onActivityResult, which checks
 * gallery picks, scales the bitmap, sets a result code and finishes. getBundleData must have set
 * imgPath before a result is saved.
 */
package com.mobile.widget.face.facecomparison;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.util.BitmapUtil;
import com.mobile.support.common.util.CameraUtil;
import com.mobile.support.common.util.FileUtils;
import com.mobile.support.common.util.T;
import com.mobile.support.common.util.UriToPathUtil;
import com.mobile.widget.face.R;
import com.mobile.wiget.util.L;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MfrmPhotoSelectionController extends BaseController implements MfrmPhotoSelectionView.MfrmPhotoSelectionViewDalegate {

    private MfrmPhotoSelectionView  mfrmPhotoSelectionView;  //照片选择界面
    /**
     * Also used as the success result code for a camera photo, so the caller sees 1 for camera and
     * 2 for gallery.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 照相
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private Camera mCamera;
    /**
     * Request code matched in onRequestPermissionsResult to tell the camera request apart from
     * others.
     */
    private final int CAMERA_PERMISSION_REQUEST = 11;
    /**
     * Stays null when the "tag" extra is missing; it is passed as the file name to
     * BitmapUtil.saveBitmap.
     */
    private String imgPath=null;    //图片路径

    @Override
    protected void getBundleData() {
       int tag= getIntent().getIntExtra("tag",-1);
       if(tag!=-1){
           // For example, tag 3 gives "target_pictrue_3.jpg".
           imgPath="target_pictrue_"+tag+".jpg";
       }

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_selection_controller);
        mfrmPhotoSelectionView=(MfrmPhotoSelectionView)findViewById(R.id.mfrmPhotoSelectionView);
        mfrmPhotoSelectionView.setDelegate(this);
        setViewStyle();
        // Asks for permission as soon as the screen opens; if the user grants it,
        // onRequestPermissionsResult starts a capture right away.
        requestCameraPermission();
    }

    /**
     * 设置样式
     */
    private void setViewStyle() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The factor 1.0 keeps the full display width, so the window is stretched to the screen
        // width.
        lp.width = (int) (display.getWidth() * 1.0);
        this.getWindow().setAttributes(lp);
    }

    /**
     * 取消
     *
     */
    @Override
    public void onClickCancel() {
        finish();
    }

    @Override
    public void onClickTakePicture() {
        releaseCamera();
        // A false return means a permission request is now pending, and the capture continues in
        // onRequestPermissionsResult once it is granted.
        if(requestCameraPermission()){
            // The probe fails when the camera cannot be opened, for example while another app
            // holds it; the screen then closes with a toast.
            if(!cameraIsCanUse()){
                T.showShort(MfrmPhotoSelectionController.this,R.string.can_not_take_photo);
                finish();
                return;
            }
            CameraUtil.takePhoto(this);
        }
    }

    /**
     *  获取摄像头权限
     */
    private boolean requestCameraPermission() {
        // Runtime permissions apply from API 23; on older versions the permission is granted at
        // install time, so true is returned.
        if (Build.VERSION.SDK_INT > 22) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (checkSelfPermission("android.permission.CAMERA") != 0) {
                String[] permissions = {"android.permission.CAMERA"};
                requestPermissions(permissions, CAMERA_PERMISSION_REQUEST);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty grantResults, which happens when the request is interrupted, is treated as
            // a denial.
            if(grantResults.length > 0 && grantResults[0] == 0){
                CameraUtil.takePhoto(this);
            }else{
                T.showShort(MfrmPhotoSelectionController.this,R.string.inspection_permission_camera_request);
            }
        }else {
            T.showShort(MfrmPhotoSelectionController.this,R.string.get_permission_failed);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 是否能打开相机
     * @return 可以打开返回true，否则返回false
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera camera = null;
        try {
            // Camera.open() returns null when there is no back-facing camera; the getParameters
            // call then throws, and the catch turns that into false.
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            isCanUse = false;
        }
        // Releases the camera even when setParameters failed, so the probe does not leave it
        // locked for the real capture.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    @Override
    public void onClickSelectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image comes back in onActivityResult under PHOTO_REQUEST_GALLERY.
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public void MainNotifyFun(int sourceMajorId, int arrivalSubId, String arrivalLabel, int arrivalMajorId, Object arrivalObject) {
    }

    @Override
    public void MessageNotify(int messageId, String messageLabel, int sourceMajorId, int sourceSubId) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself, rather than a child view, closes the screen.
        finish();
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY: // 从相册中选择
                // On cancel, the screen finishes without calling setResult.
                if (resultCode == RESULT_CANCELED || data == null) {
                    L.e("resultCode == RESULT_CANCELED || data == null");
                    T.showShort(MfrmPhotoSelectionController.this, R.string.comparison_photo_cancel);
                    finish();
                    return;
                }
                ContentResolver resolver = this.getContentResolver();
                Uri originalUri = data.getData(); // 获得图片的uri
                String path = UriToPathUtil.getImageAbsolutePath(this, originalUri);
                //判断文件大小
                long size = FileUtils.getFileSize(path);
                // getFileSize gives whole KiB, so files of 6 MiB (6144 KiB) or more are rejected
                // with errorCode 20.
                if (size / 1024 > 5) {
                    // The error uses result code 2, the same as gallery success, so the caller
                    // must read the "errorCode" extra to tell them apart.
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("errorCode", 20);
                    resultIntent.putExtras(bundle);
                    this.setResult(2, resultIntent);
                    finish();
                    return;
                }
                //判断文件格式
                if (!(path.toLowerCase().endsWith(".jpg")
                        || path.toLowerCase().endsWith(".jpeg")
                        || path.toLowerCase().endsWith(".png"))) {
                    // errorCode 21 means the path does not end in .jpg, .jpeg or .png; the check
                    // ignores case.
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("errorCode", 21);
                    resultIntent.putExtras(bundle);
                    this.setResult(2, resultIntent);
                    finish();
                    return;
                }
                try {
                    // Decodes from the content URI rather than the resolved path.
                    InputStream inputStream = resolver.openInputStream(originalUri);
                    Bitmap originalBitmap;
                    try {
                        originalBitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    // An unreadable image finishes the screen without a result.
                    if (originalBitmap == null) {
                        L.e("decodeStream returned null");
                        finish();
                        break;
                    }
                    // Both sides are divided by the same factor using integer division; for
                    // example, a factor of 3 turns 1440x2400 into 480x800.
                    int inSampleSize = BitmapUtil.reckonThumbnail(originalBitmap.getWidth(), originalBitmap.getHeight(), 480, 800);
                    Bitmap lastBitmap = BitmapUtil.PicZoom(originalBitmap, originalBitmap.getWidth()/inSampleSize,
                            originalBitmap.getHeight()/inSampleSize);
                    BitmapUtil.saveBitmap(CommonMacro.TEMP_PATH, imgPath, true, lastBitmap);
                    // Success sets result code 2 with no data intent; the caller finds the image
                    // by its known file name.
                    setResult(PHOTO_REQUEST_GALLERY);
                    finish();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    finish();
                }
                break;
            // Camera capture return; if resultCode is not RESULT_OK, the screen only finishes and
            // no image is saved.
            case 12: // 拍照返回
                if (resultCode == RESULT_OK) {
                    Bitmap originalBitmap = BitmapFactory.decodeFile(CameraUtil.getPhotopath());
                    if (originalBitmap == null) {
                        L.e("decodeFile returned null");
                        finish();
                        break;
                    }
                    int inSampleSize = BitmapUtil.reckonThumbnail(originalBitmap.getWidth(), originalBitmap.getHeight(), 480, 800);
                    Bitmap lastBitmap = BitmapUtil.PicZoom(originalBitmap, originalBitmap.getWidth()/inSampleSize,
                            originalBitmap.getHeight()/inSampleSize);
                    BitmapUtil.saveBitmap(CommonMacro.TEMP_PATH, imgPath, true, lastBitmap);
                    setResult(PHOTO_REQUEST_CAMERA);
                }
                finish();
                break;
            default:
                break;
        }
    }
}
