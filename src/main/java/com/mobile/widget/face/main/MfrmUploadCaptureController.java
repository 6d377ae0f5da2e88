/*
 * Lets a user attach an optional photo and report details for a capture, then posts them to a
 * server in up to two chained HTTP steps. A photo comes from the system camera or the gallery. It
 * is written or copied to one fixed JPEG file and passed through the system crop activity before
 * its path is stored in photoPath and shown in the view. On save, the form values are checked and
 * cached in fields. With a photo, uploadCapturePic posts the file first and onSucceed feeds the
 * returned picUrl into addCaptureInfo; otherwise addCaptureInfo runs at once with an empty URL.
 * Both requests share one NoHttp queue and cancel sign, and the what codes route responses in the
 * listener callbacks.
 */
package com.mobile.widget.face.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.AppUtils;
import com.mobile.support.common.util.FileUtils;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.UriToPathUtil;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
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
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

/**
 * Acts as its view's delegate for clicks and as the listener for both requests it queues, so view
 * events, activity results and network callbacks all meet in this one activity.
 */
public class MfrmUploadCaptureController extends BaseController implements MfrmUploadCaptureView.MfrmUploadCaptureDelegate, OnResponseListener {

	//动态权限申请的请求码
	private final int CAMERA_PERMISSION_REQUEST = 11;

	/**
	 * Set up in onCreateFunc; its progress bar is shown and hidden across the request callbacks,
	 * so it must exist before any request is queued.
	 */
	private MfrmUploadCaptureView mfrmUploadCaptureView;
	/**
	 * Assigned in onCreateFunc, but the upload and save methods each fetch a fresh user into a
	 * local instead of reading this field.
	 */
	private PTUser ptUser;
	private Camera mCamera;
	//请求网络队列
	private RequestQueue queue;
	/**
	 * Passed as the what code to queue.add and compared in onStart, onSucceed, onFailed and
	 * onFinish to tell the upload response from the capture-info response.
	 */
	private final static int QUERY_UPLOAD_PIC	= 100;
	private final static int QUERY_ADD_CAPTURE_INFO	= 200;

	//数据
	private String alarmId;//布控ID
	/**
	 * Filled from the intent extras in getBundleData and sent with the capture info without a null
	 * check, unlike alarmId and currentUserId.
	 */
	private String targetId;//目标ID
	private String currentUserId;//用户ID

	/**
	 * These four hold the validated form values from onClickSave, so addCaptureInfo can still read
	 * them after the asynchronous upload finishes.
	 */
	private String strPersonName;//报案人
	private String strCapTime;//抓拍时间
	private String strUnit;//单位
	private String strArea;//地区

	//照相需要的参数
	private Uri photoUri = null;
	/**
	 * The empty string means no photo is selected; onClickSave, uploadCapturePic and
	 * onClickClearPhoto all test for that value.
	 */
	private String photoPath = "";

	//网络相关的
	private Object cancelObject = new Object();

	/**
	 * Each time the activity starts, adds a watermark overlay when WaterMarkForModuleUtil reports
	 * it enabled.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		boolean flag = WaterMarkForModuleUtil.getWaterMaker(MfrmUploadCaptureController.this);
		if (flag){
			WaterMakerUtil mWaterMakerUtil = new WaterMakerUtil(MfrmUploadCaptureController.this);
			mWaterMakerUtil.addWaterMarkView(MfrmUploadCaptureController.this, 25);
		}
	}

	//控制器初始化
	@Override
	protected void onCreateFunc(Bundle p_arg0) {
		setContentView(R.layout.activity_upload_capture_controller);
		mfrmUploadCaptureView = (MfrmUploadCaptureView) findViewById(R.id.device_upload_capture_view);
		// Registers this activity so the view can call back into the delegate methods below.
		mfrmUploadCaptureView.setDelegate(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//网络请求队列
		queue = NoHttp.newRequestQueue();
		//用户信息
		ptUser = PT_LoginUtils.getUserInfo(this);
		//动态权限申请
		requestCameraPermission();
	}

	@Override
	protected void getBundleData() {
		// With no extras the three IDs stay null; onClickSave later rejects a null alarmId or
		// currentUserId.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null){
			return;
		}
		alarmId = bundle.getString("alarmId");
		targetId = bundle.getString("targetId");
		currentUserId = bundle.getString("currentUserId");
	}

	//在finish的时候，将未完成的请求取消掉，避免多次回调。
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy. Cancelling by the shared sign drops both pending request
		// types at once, and stop then shuts down the queue built in onCreateFunc.
		queue.cancelBySign(cancelObject);
		queue.stop();
	}

	/**
	 * 释放摄像头
	 */
	private void releaseCamera() {
		// Stops the preview and releases the held camera, then clears the field so a second call
		// does nothing.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	//判断摄像头是否可用
	public boolean cameraIsCanUse() {
		boolean isCanUse = true;
		Camera mCamera = null;
		// Probes the default camera by opening it and writing back its own parameters. Any
		// exception here yields false.
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			isCanUse = false;
		}
		// The probe handle is released whether or not the probe failed, so the camera is free for
		// the camera app. A failed release still returns the probe result.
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

	//请求CAMERA权限
	private boolean requestCameraPermission(){
		// Runtime permission checks apply only above API 22; older versions return true directly.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
				requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
				// Returns false after posting the request, so the caller launches nothing on this
				// call.
				return false;
			}
			return true;
		}
		return true;
	}

	/*
	 * 从系统相机选取图片
	 */
	private void selectPicFromSystemCamera() {
		//判断是否能拍照
		releaseCamera();
		//动态申请摄像头权限
		if (requestCameraPermission()){
			// Probed only after permission is granted, so a false result is not caused by the
			// missing CAMERA permission.
			if (!cameraIsCanUse()){
				com.mobile.support.common.util.T.showShort(this,R.string.can_not_take_photo);
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes straight to the fixed upload_capture.jpg path, overwriting any
			// earlier capture.
			File photo = new File(getPhotopath());
			//判断版本
			if (Build.VERSION.SDK_INT >= 24){
				photoUri = FileProvider.getUriForFile(MfrmUploadCaptureController.this, AppUtils.getPackageName(this) + ".FileProvider", photo);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}else{
				photoUri = Uri.fromFile(photo);
			}
			// 保存拍摄的图片到指定URI
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// The result arrives in onActivityResult under ACTIVITY_REQUEST_CODE_CAMERA.
			startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA);
		}
	}

	/*
	 * 从系统图库选取图片
	 */
	private void selectPicFromSystemFile() {
		// The picked image returns in onActivityResult under FACE_REQUEST_GALLERY, as a URI in
		// data.
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*"); 
		startActivityForResult(i, FACE_REQUEST_GALLERY);
	}

	/**
	 * 显示获取选择照片的对话框
	 */
	private void showGetPicDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		View inflate = factory.inflate(R.layout.dlg_select_photo, null);
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setContentView(inflate);
		// Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the screen
		// width and is pinned to the bottom by the next line.
		dlg.getWindow().setLayout(-1, -2);
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		TextView txt_take_picture = (TextView) inflate.findViewById(R.id.txt_take_picture);
		TextView txt_select_picture = (TextView) inflate.findViewById(R.id.txt_select_picture);
		LinearLayout ll_cancel = (LinearLayout) inflate.findViewById(R.id.ll_cancel);
		txt_take_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each choice closes the dialog after starting its flow; cancel and touches
				// outside only close it.
				selectPicFromSystemCamera();
				dlg.dismiss();
			}
		});
		txt_select_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicFromSystemFile();
				dlg.dismiss();
			}
		});
		ll_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.setCanceledOnTouchOutside(true);
	}

	//控制器的回调
	/**
	 * 系统相机事件  按住控制
	 */
	@Override
	public void onClickSystemCamera() {
		//点击过于快速，禁止
		if (mfrmUploadCaptureView.isFlag()){
			return;
		}
		showGetPicDialog();
	}

	//清楚照片的事件
	@Override
	public void onClickClearPhoto() {
		if (photoPath != ""){
			photoPath = "";
			// Passing the empty path to the view and hiding it means the next save has no photo,
			// so only the capture info is posted.
			mfrmUploadCaptureView.setImg(photoPath);
			mfrmUploadCaptureView.setVisibility(false);
		}
	}

	//退出当前界面的事件
	@Override
	public void onClickBack() {
		finish();
	}

	//添加成功之后返回
	private void backForSuccess(){
		Intent result = new Intent();
		setResult(RESULT_CANCELED, result);
		finish();
	}

	//上传抓拍照片到服务器
	private void uploadCapturePic(){
		//用户已登录判断
		PTUser ptUser = PT_LoginUtils.getUserInfo(MfrmUploadCaptureController.this);
		// Re-reads the login user instead of using the field, so the server address comes from the
		// current login.
		if (ptUser == null){
			com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this,R.string.pt_not_login);
			return;
		}
		//已选择上传的照片
		if (photoPath == null || "".equals(photoPath)){
			com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this, R.string.please_select_photo);
			return;
		}
		File picFile = new File(photoPath);
		//判断文件是否存在
		if (!picFile.exists() || FileUtils.getFileSize(picFile.getAbsolutePath()) < 1) {
			com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this, R.string.please_select_photo);
			return;
		}
		//先判断照片大小
		if (FileUtils.getFileSize(photoPath)/1024 > 5){
			com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this, R.string.comparison_photo_size);
			return;
		}
		//直接请求网络
		try {
			//网络请求参数的配置
			Request<String> request = NoHttp.createStringRequest("http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + "/FACSServer/rest/file/uploadCapturePic", RequestMethod.POST);
			request.add("uploadPic", picFile);
			request.setMultipartFormEnable(true);
			request.setCancelSign(cancelObject);
			//网络队列
			queue.add(QUERY_UPLOAD_PIC, request, MfrmUploadCaptureController.this);
		} catch (Exception e) {
			// Only errors raised while building the request land here; transport errors arrive in
			// onFailed instead.
			e.printStackTrace();
			com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this, R.string.face_alarm_upload_pic_failed);
		}
	}

	//添加抓拍信息
	private void addCaptureInfo(String picUrl, boolean picResult){
		//用户信息不存在
		PTUser ptUser = PT_LoginUtils.getUserInfo(MfrmUploadCaptureController.this);
		// The early returns hide the progress bar because both callers leave it visible:
		// onClickSave shows it, or the upload left it on.
		if (ptUser == null){
			com.mobile.support.common.util.T.showShort(this,R.string.pt_not_login);
			mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
			return;
		}
		// picResult separates the two callers. An empty URL is accepted from the photo-less save
		// path (false) but treated as a failed upload when it came from the upload response
		// (true).
		if ("".equals(picUrl) && picResult){
			com.mobile.support.common.util.T.showShort(this, R.string.face_alarm_upload_pic_failed);
			mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
			return;
		}
		try {
			// Created without a method argument, so NoHttp's default method applies. Every value
			// is added as a request parameter, and picUrl is sent as an empty string when there is
			// no photo.
			Request<String> request = NoHttp.createStringRequest("http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + "/FACSServer/rest/capture/addCaptureInfo");
			//装载参数
			request.add("targetId", targetId);
			request.add("alarmId", alarmId);
			request.add("userId", currentUserId);

			request.add("capturePolise",strPersonName);
			request.add("captureDate",strCapTime);
			request.add("captureUnit",strUnit);
			request.add("capturePlace",strArea);
			request.add("capturePicPath",picUrl);

			request.setCancelSign(cancelObject);
			//加入请求队列
			queue.add(QUERY_ADD_CAPTURE_INFO, request, MfrmUploadCaptureController.this);
		}catch (Exception e){
			e.printStackTrace();
			com.mobile.support.common.util.T.showShort(this, R.string.face_alarm_add_capture_info_failed);
			mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
		}
	}

	//保存抓拍信息的点击事件
	@Override
	public void onClickSave(String personName, String unit, String area, String captureTime) {
		//用户已登录判断
		PTUser ptUser = PT_LoginUtils.getUserInfo(MfrmUploadCaptureController.this);
		if (ptUser == null){
			com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this,R.string.pt_not_login);
			return;
		}

		// The four fields are checked in order, and the first empty one stops the save before any
		// state changes.
		if ("".equals(personName)){
			com.mobile.support.common.util.T.showShort(this, getResources().getString(R.string.face_alarm_please_input_person));
			return;
		}
		if ("".equals(unit)){
			com.mobile.support.common.util.T.showShort(this, getResources().getString(R.string.face_alarm_please_input_person));
			return;
		}
		if ("".equals(area)){
			com.mobile.support.common.util.T.showShort(this, getResources().getString(R.string.face_alarm_please_input_person));
			return;
		}
		if ("".equals(captureTime)){
			com.mobile.support.common.util.T.showShort(this, getResources().getString(R.string.face_alarm_please_input_person));
			return;
		}

		//判断布控ID状态
		if (alarmId == null || "".equals(alarmId)){
			com.mobile.support.common.util.T.showShort(this, getResources().getString(R.string.face_alarm_add_capture_info_alarm_id_error));
			return;
		}

		//判断操作用户
		if (currentUserId == null || "".equals(currentUserId)){
			com.mobile.support.common.util.T.showShort(this, R.string.pt_not_login);
			return;
		}

		// Values are stored only after every check passes, so a rejected save leaves the previous
		// values in place.
		strPersonName = personName;
		// The time gains a seconds field, so 10:15 becomes 10:15:00.
		strCapTime = captureTime + ":00";
		strUnit = unit;
		strArea = area;

		//1.照片判断--如果是空的话，直接上传抓拍信息
		if (photoPath == null || "".equals(photoPath)){
			// With no photo the progress bar is shown here, because onStart(int) shows it only for
			// the upload request.
			mfrmUploadCaptureView.circleProgressBarView.showProgressBar();
			addCaptureInfo("", false);
			return;
		}
		//2.如果照片不为空继续判断
		uploadCapturePic();
	}

	//获取照片的存储路径
	public static String getPhotopath(){
		//照片全路径
		String fileName = CommonMacro.FACE_PICTURE_PATH;
		File file  = new File(fileName);
		// Called on every call so the folder exists before the camera, the gallery copy or the
		// crop writes into it; it returns false without harm when the folder already exists.
		file.mkdirs();// 创建文件夹
		// Every photo source shares this one file name, so each new photo replaces the last.
		fileName += "upload_capture.jpg";
		return fileName;
	}

	/**
	 * Request codes that route onActivityResult; the camera and gallery cases both lead on to the
	 * crop code.
	 */
	private static final int ACTIVITY_REQUEST_CODE_CAMERA = 1;
	private static final int FACE_REQUEST_GALLERY = 2;
	private static final int ACTIVITY_REQUEST_CODE_CROP = 3;

	/**
	 * 调用系统的裁剪功能
	 *
	 * @param photoUri 要裁剪的图片URI，裁剪结果也输出到此
	 * @param cropRequestCode 剪切时候的请求码
	 */
	private void doCropPhoto(Uri photoUri, int cropRequestCode) {
		// The same URI is both the crop input and its output, so the crop overwrites the fixed
		// photo file in place.
		Intent intent = new Intent("com.android.camera.action.CROP");
		//7.0以上需要授予URI的读写权限
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");// 才能出剪切的小方框，不然没有剪切功能，只能选取图片
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// 裁剪后图片的大小
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 640);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		intent.putExtra("output", photoUri); //设置裁剪完的图片要输出到的文件
		//不返回原始图片数据
		intent.putExtra("return-data", false);
		startActivityForResult(intent, cropRequestCode);
	}

	/*
	 * 对图片进行剪切后返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			//系统相机
			case ACTIVITY_REQUEST_CODE_CAMERA:
				//选择了照片
				if (resultCode == RESULT_OK) {
					// Rebuilds the URI from the fixed path, the same file the camera was told to
					// write to, before cropping it.
					File photo = new File(getPhotopath());
					if (Build.VERSION.SDK_INT >= 24){
						photoUri = FileProvider.getUriForFile(this, AppUtils.getPackageName(this) + ".FileProvider", photo);
					}else{
						photoUri = Uri.fromFile(photo);
					}
					if (photoUri != null){
						//拍照--系统相机拍摄照片--直接调用系统裁剪功能
						doCropPhoto(photoUri, ACTIVITY_REQUEST_CODE_CROP);
					}
				}
				break;
			//系统图库
			case FACE_REQUEST_GALLERY:
				//未选择照片或者取消
				if (resultCode == RESULT_CANCELED || data == null){
					// A cancelled pick or missing data leaves photoPath and photoUri unchanged.
					L.e("resultCode == RESULT_CANCELED || data == null");
				}else{
					//照片选择成功后
					photoPath = UriToPathUtil.getImageAbsolutePath(this, data.getData());

					// Copies the picked image into the fixed upload file so the crop works on the
					// app's own copy; if the copy fails the flow stops with a prompt.
					if (!FileUtils.saveFile(FileUtils.readFile(new File(photoPath)), CommonMacro.FACE_PICTURE_PATH, "upload_capture.jpg")) {//缓存获取到的图片
						com.mobile.support.common.util.T.showShort(this, R.string.please_select_photo);
						break;
					}
					File photo = new File(getPhotopath());

					if (Build.VERSION.SDK_INT >= 24){
						photoUri = FileProvider.getUriForFile(this, AppUtils.getPackageName(this) + ".FileProvider", photo);
					}else{
						photoUri = Uri.fromFile(photo);
					}

					if (photoUri != null){
						//图库选取的照片--直接调用系统裁剪功能
						doCropPhoto(photoUri, ACTIVITY_REQUEST_CODE_CROP);
					}
				}
				break;
			//裁剪后回调
			case ACTIVITY_REQUEST_CODE_CROP:
				// On a cancelled or failed crop nothing here changes.
				if (resultCode == RESULT_OK && photoUri != null){
					//7.0的URI转文件路径
					if (Build.VERSION.SDK_INT >= 24){
						// From API 24 the fixed path the crop wrote to is used directly, instead
						// of converting the FileProvider URI back to a path.
						photoPath = getPhotopath();
					}else{
						photoPath = UriToPathUtil.getImageAbsolutePath(MfrmUploadCaptureController.this, photoUri);
					}
					//判断本地图片是否存在
					if (FileUtils.isFileExists(photoPath)) {
						mfrmUploadCaptureView.setImg(photoPath);
					}else{//图片不存在
						mfrmUploadCaptureView.setVisibility(false);
						photoPath = "";
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onStart(int what) {
		// Only the upload shows the progress bar on start; the capture-info request relies on the
		// bar already being visible.
		if (what == QUERY_UPLOAD_PIC){
			mfrmUploadCaptureView.circleProgressBarView.showProgressBar();
		}
	}

	//将网络返回的结果解析获取正确的Json格式
	private String getWebBackResult(String content){
		// Trims any text around the JSON object by cutting from the first { through the last }, so
		// x({"ret":0})y becomes {"ret":0}. With no { the substring or the JSON parse throws, and
		// onSucceed's catch turns that into a failure message.
		int index = 0;
		for (; index < content.length(); index++) {
			if (content.charAt(index) == '{'){
				break;
			}
		}
		int lastIndex = content.length()-1;
		for (; lastIndex >= 0; lastIndex--){
			if (content.charAt(lastIndex) == '}'){
				break;
			}
		}
		// Makes the end index exclusive for substring, so the closing brace is kept.
		lastIndex = lastIndex + 1;

		String jsonStr = content.substring(index,lastIndex);
		return jsonStr;
	}

	//网络请求成功回调
	@Override
	public void onSucceed(int what, Response response) {
		try {
			//1.请求是否成功
			boolean requestResult = response.isSucceed();
			// A response that reports isSucceed false counts as a failure for either request.
			if (!requestResult){
				com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this, R.string.face_alarm_add_capture_info_failed);
				mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
				return;
			}
			//2.拿到返回的报文
			String dateforweb = response.get().toString();
			//3.全路径的Json串
			String webBackStr = getWebBackResult(dateforweb);
			//4.真正的Json串
			JSONObject jsonforweb = new JSONObject(webBackStr);
			switch (what){
				case QUERY_UPLOAD_PIC:
					//返回的结果中存在“ret”判断状态
					if (jsonforweb.has("ret")){
						//状态值判断
						int retvalue = jsonforweb.getInt("ret");
						//正常返回
						if (retvalue == 0){
							if (jsonforweb.has("content")){
								JSONObject content = jsonforweb.getJSONObject("content");
								// On success the progress bar stays visible while the returned
								// picUrl is handed to the second request.
								if (content.has("picUrl")){
									//添加抓拍信息
									addCaptureInfo(content.optString("picUrl"), true);
								}else{//失败
									com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this, R.string.face_alarm_upload_pic_failed);
									mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
								}
							}else{//失败
								com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this, R.string.face_alarm_upload_pic_failed);
								mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
							}
						}else{//失败
							com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this, R.string.face_alarm_upload_pic_failed);
							mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
						}
					}else{//失败
						com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this, R.string.face_alarm_upload_pic_failed);
						mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
					}
					break;
				case QUERY_ADD_CAPTURE_INFO:
					//返回的结果中存在“ret”判断状态
					if (jsonforweb.has("ret")){
						//状态值判断
						int retvalue = jsonforweb.getInt("ret");
						if (retvalue == 0){
							com.mobile.support.common.util.T.showShort(this, R.string.face_alarm_add_capture_info_success);
							mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
							backForSuccess();
						}else{
							com.mobile.support.common.util.T.showShort(this, R.string.face_alarm_add_capture_info_failed);
							mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
						}
					}
					// When ret is missing, no message appears, and onFinish hides the progress
					// bar.
					break;
			}
		}catch (Exception e){
			com.mobile.support.common.util.T.showShort(this, R.string.face_alarm_add_capture_info_failed);
			mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
			e.printStackTrace();
		}
	}

	//网络请求失败回调
	@Override
	public void onFailed(int what, Response response) {
		// Hides the bar for either request. Connection errors get general network messages, and
		// only other errors are reported per request.
		mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
		Exception exception = response.getException();
		if(exception instanceof NetworkError) {//网络不好或没有连接网络
			com.mobile.support.common.util.T.showShort(this,R.string.network_error);

		} else if(exception instanceof SocketTimeoutException) {//请求服务器超时

			com.mobile.support.common.util.T.showShort(this,R.string.network_socket_timeout_error);

		} else if(exception instanceof UnKnownHostError) {//找不到服务器

			com.mobile.support.common.util.T.showShort(this,R.string.network_unknown_host_error);

		} else if(exception instanceof ConnectException) {//连接服务器失败

			com.mobile.support.common.util.T.showShort(this,R.string.network_error);

		} else {//url错误或其它未知错误

			switch (what){
				case QUERY_UPLOAD_PIC:
					com.mobile.support.common.util.T.showShort(MfrmUploadCaptureController.this, R.string.face_alarm_upload_pic_failed);
					break;
				case QUERY_ADD_CAPTURE_INFO:
					com.mobile.support.common.util.T.showShort(this, R.string.face_alarm_add_capture_info_failed);
					break;
			}
		}
	}

	@Override
	public void onFinish(int what) {
		// Only the capture-info request hides the bar here. The upload's bar must stay visible
		// into the chained request, so the upload's success and failure branches hide it
		// themselves.
		if (what == QUERY_ADD_CAPTURE_INFO){
			mfrmUploadCaptureView.circleProgressBarView.hideProgressBar();
		}
	}

	/**
	 * Has no body, so these notifications are ignored by this screen.
	 */
	@Override
	public void MainNotifyFun(int line, int errCode, String errMsg, int moduleId, Object arg) {

	}

	/**
	 * Also has no body; module messages do not affect this screen.
	 */
	@Override
	public void MessageNotify(int moduleId, String StrMsg, int param, int event) {

	}
}
