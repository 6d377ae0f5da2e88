/*
 * Lets the user supply a face picture for deployment by taking a photo or picking one from the
 * gallery, shown as a full-width window. MfrmChoosePicView reports taps through its delegate
 * interface; this controller checks camera permission and availability, then starts the capture or
 * pick activity. onActivityResult decodes the returned image, scales it down and saves it as
 * deploy_pic.jpg under CommonMacro.FACE_DEPLOMENT_PIC_PATH, setting result 1 for camera or 2 for
 * gallery. Cancelling, touching outside the controls or a failed decode closes the screen without
 * that result.
 */
package com.mobile.widget.face.deployment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.mobile.support.common.util.T;
import com.mobile.widget.face.R;
import com.mobile.wiget.util.L;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MfrmChoosePicController extends BaseController implements MfrmChoosePicView.MfrmChoosePicViewViewDalegate {
    private final int CAMERA_PERMISSION_REQUEST = 11;
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Output file name shared by the gallery and camera branches, so both write to the same file.
     */
    private String imgPath = null;
    private Camera mCamera;
    private MfrmChoosePicView mfrmChoosePicView;

    public MfrmChoosePicController() {
    }

    @Override
    protected void getBundleData() {
        // No extras are read; the output name is always deploy_pic.jpg.
        imgPath = "deploy_pic.jpg";
    }


    @Override
    protected void onCreateFunc(Bundle arg0) {
        setContentView(R.layout.activity_choose_pic_controller);
        mfrmChoosePicView = (MfrmChoosePicView) findViewById(R.id.mfrmChoosePicView);
        mfrmChoosePicView.setDelegate(this);
        setViewStyle();
        // The permission prompt appears as soon as the screen opens; if the user grants it,
        // onRequestPermissionsResult starts the capture straight away.
        requestCameraPermission();
    }

    private void setViewStyle() {

        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // A factor of 1.0 gives the full display width; the height is left unchanged.
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
        getWindow().setAttributes(p); // 设置生效
    }


    @Override
    public void MessageNotify(int key, String message, int arg1, int arg2) {

    }

    @Override
    public void MainNotifyFun(int key, int arg1, String arg2, int arg3, Object arg4) {

    }

    @Override
    public void onClickCancel() {
        finish();
    }

    @Override
    public void onClickTakePicture() {
        // Frees any camera this screen holds so the probe below and the capture app can open it.
        releaseCamera();
        // When the permission is missing this only raises the system prompt; the photo is then
        // started from onRequestPermissionsResult.
        if (requestCameraPermission()) {
            if (!cameraIsCanUse()) {
                T.showShort(this, R.string.can_not_take_photo);
                finish();
                return;
            }
            CameraUtil.takePhoto(this);
        }
    }

    /**
     * True when the camera may be used now: always below API 23, otherwise only if CAMERA is
     * already granted. A false return means a request was just issued and the answer arrives
     * asynchronously.
     */
    private boolean requestCameraPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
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
            // Received permission result for camera permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CameraUtil.takePhoto(this);
            } else {
                T.showShort(this, R.string.inspection_permission_camera_request);
            }
        } else {
            // Any other request code is reported as a general permission failure before reaching
            // the superclass.
            T.showShort(this, R.string.get_permission_failed);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Probes the default camera by opening it and re-applying its own parameters; any exception,
     * such as the camera being in use elsewhere, yields false. The local instance shadows the
     * field and is released so the capture activity can open the camera.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            isCanUse = false;
        }
        if (mCamera != null)
            try {
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return isCanUse;
    }

    @Override
    public void onClickSelectPicture() {
        // The picked image comes back in onActivityResult under PHOTO_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by the child controls, such as taps outside them, dismiss the
        // screen.
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY://相册
                // An IOException other than FileNotFoundException is not caught here, apart from
                // one on closing the stream; a missing file or an undecodable image closes the
                // screen with no result set.
                if (resultCode != (RESULT_CANCELED) && data != null) {//是否选择，没选择就不会继续
                    try {
                        Uri uri = data.getData();
                        InputStream in = getContentResolver().openInputStream(uri);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (bitmap == null) {
                            L.e("decodeStream returned null");
                            finish();
                            break;
                        }
                        // Integer divisor applied to both sides; for example a scale of 2 turns a
                        // 1920x1080 image into 960x540.
                        int scale = BitmapUtil.reckonThumbnail(bitmap.getWidth(), bitmap.getHeight(),
                                480, 800);
                        bitmap = BitmapUtil.PicZoom(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale);

                        BitmapUtil.saveBitmap(CommonMacro.FACE_DEPLOMENT_PIC_PATH, imgPath, true, bitmap);
                        setResult(PHOTO_REQUEST_GALLERY);
                        finish();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        finish();
                    }

                } else {
                    L.e("resultCode == RESULT_CANCELED || data == null");
                    T.showShort(this, R.string.comparison_photo_cancel);
                    finish();
                }
                break;

            // Any result other than RESULT_OK, including cancel, just closes the screen without
            // setting a result.
            case 12:// 拍照
                if (resultCode == RESULT_OK) {
                    // Reads the photo written to CameraUtil.getPhotopath(), then shrinks and saves
                    // it like the gallery branch.
                    Bitmap bitmap = BitmapFactory.decodeFile(CameraUtil.getPhotopath());
                    if (bitmap == null) {
                        L.e("decodeFile returned null");
                        finish();
                        break;
                    }
                    int scale = BitmapUtil.reckonThumbnail(bitmap.getWidth(), bitmap.getHeight(),
                            480, 800);
                    bitmap = BitmapUtil.PicZoom(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale);
                    BitmapUtil.saveBitmap(CommonMacro.FACE_DEPLOMENT_PIC_PATH, imgPath, true, bitmap);
                    setResult(PHOTO_REQUEST_CAMERA);
                }
                finish();
                break;

            default:
                break;
        }
    }
}
