package com.mobile.support.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.mobile.support.common.common.CommonMacro;

import java.io.File;

/**
 * 手机拍照
 * 
 */
public class CameraUtil {

    /**
     * Request code passed to startActivityForResult. Match it in onActivityResult.
     */
    public static final int ACTIVITY_REQUEST_CODE_CAMERA = 12;

    /**
     * 拍照
     * 
     * @param activity
     * @return ACTIVITY_REQUEST_CODE_CAMERA
     */
    public static int takePhoto(Activity activity) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        File imgFile = new File(getPhotopath());

        Uri uri ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, AppUtils.getPackageName(activity)+".FileProvider", imgFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(imgFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA);
        return ACTIVITY_REQUEST_CODE_CAMERA;
    }

    /**
     * Always returns the same file, so each capture replaces the last one. The path is joined
     * without a separator, so PICTURE_PATH must end with one.
     */
    public static String getPhotopath() {
        // 照片全路径
        String fileName = "";
        // 照片文件夹路径
        String pathUrl = CommonMacro.PICTURE_PATH;
        String imageName = "imageUpload.jpg";
        File path = new File(pathUrl);
        path.mkdirs();
        fileName = pathUrl + imageName;
        return fileName;
    }

    /**
     * 手机拍照，并且保存在指定位置
     * 
     * @param act
     * @param desPath
     * @return
     */
    public static int takePhotoAndSave(Activity act,String desPath){
        // The camera app writes the photo to desPath. Read it once the result for
        // ACTIVITY_REQUEST_CODE_CAMERA arrives.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imgFile = new File(desPath);
        Uri uri ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(act, AppUtils.getPackageName(act)+".FileProvider", imgFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(imgFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        act.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA);
        return ACTIVITY_REQUEST_CODE_CAMERA;
    }

}
