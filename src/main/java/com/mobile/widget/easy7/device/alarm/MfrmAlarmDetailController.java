/*
 * Drives the alarm detail screen. It takes an Alarm from the intent extras, shows it in the
 * platform detail view and handles that view's delegate callbacks. Native work (picture download,
 * mark-as-read, channel lookup) runs as BusinessController tasks identified by integer fds. Their
 * replies come back through MessageNotify and are matched against the stored fd fields, where -1
 * means no task. Platform HTTP calls (status update, police list, dispatch) go through a NoHttp
 * queue, are keyed by the what constants and are answered in onSucceed, onFailed and onFinish.
 * Lifecycle methods stop any live tasks and the queue.
 */
package com.mobile.widget.easy7.device.alarm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.mobile.common.po.Alarm;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.po.Police;
import com.mobile.support.common.router.TRouter;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.CommonUtil;
import com.mobile.widget.easy7.common.util.ImageLoader;
import com.mobile.widget.easy7.common.util.NetUtils;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayController;
import com.mobile.widget.easy7.pt.alarm.PT_MfrmAlarmDetailView;
import com.mobile.widget.easy7.pt.device.PT_DeviceDetailsFormatUtils;
import com.mobile.widget.easy7.pt.po.PT_DeviceDetails;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view's delegate and as the listener for every queued request, so one set of NoHttp
 * callbacks handles all three platform calls, told apart by the what code.
 */
public class MfrmAlarmDetailController extends BaseController implements MfrmAlarmDetailView.MfrmAlarmDetailViewDelegate, OnResponseListener<String> {
	private MfrmAlarmDetailView alarmPictureView;
	/**
	 * Fd of the running picture download, or -1. downloadImage stops any earlier download first,
	 * so only one download is tracked at a time.
	 */
	private int imageDownloadfd = -1;
	private int position;// 报警在列表中的位置
	/**
	 * Local path from a successful download. It is returned to the caller as picturePath, and
	 * stays null if no download succeeded on this screen.
	 */
	private String picturePath = null;
	/**
	 * Last picture resolved by refreshPictrue. It is null until a download completes, so the first
	 * initData calls receive null.
	 */
	private Bitmap bitmap = null;
	private boolean isDownloadImageFinishing = false;// 图片是否正在下载
	private Host host = null;
	private Channel firstScreenPlayChannel = null;
	private Alarm alarm = null;// 报警信息
	private int fd_readAlarm = -1;// 标记已读Fd
	private int detailsFd = -1;// 获取所查询的设备或通道详情fd
	private boolean isASPS = false;// 是否是ASPS
	private RequestQueue queue;//PT请求队列
	private PTUser user;//PTuser对象
	/**
	 * Request codes passed as what to queue.add and echoed back to the listener so replies can be
	 * routed.
	 */
	private static final int UPDATE_ALARM_STATE = 101;// 更新平台报警状态
	private static final int GET_POLICE_LIST= 102;//获取平台的派警列表
	private static final int SEND_THE_POLICE= 103;//派警

	private PT_MfrmAlarmDetailView pt_MfrmAlarmDetailView;//平台显示类
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
			setContentView(R.layout.activity_pt_alarmdetail_controller);
			pt_MfrmAlarmDetailView = (PT_MfrmAlarmDetailView) findViewById(R.id.device_pt_alarm_alarmdetail_view);
			pt_MfrmAlarmDetailView.setDelegate(this);
			alarmPictureView = pt_MfrmAlarmDetailView;
			pt_MfrmAlarmDetailView.initPtView();
			// Allows up to three concurrent requests; the queue is stopped in onDestroy.
			queue = NoHttp.newRequestQueue(3);//创建请求队列
			user = PT_LoginUtils.getUserInfo(this);
			// bitmap is still null here, because only a finished download sets it. initData is
			// skipped when no alarm extra was supplied.
			if (alarm != null) {
				alarmPictureView.initData(alarm,bitmap);
			}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Adds the watermark overlay on every start while the module setting enables it.
		if (WaterMarkForModuleUtil.getWaterMaker(this)) {
			WaterMakerUtil uitl = new WaterMakerUtil(this);
			uitl.addWaterMarkView(this,25);
		}
	}

	/**
	 * Reuses this instance for a newly delivered alarm. It rereads alarm and position, resets the
	 * view and redraws with whichever bitmap is currently held. isAsps is not reread here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bundles = intent.getExtras();
		// With no extras the previous alarm stays on screen.
		if (bundles == null)
			return;

		alarm = (Alarm) bundles.getSerializable("alarm");
		// Bundle.getInt yields 0 when the extra is absent, so position falls back to 0.
		position = bundles.getInt("position");
		pt_MfrmAlarmDetailView.initPtView();
		if (alarm != null) {
			alarmPictureView.initData(alarm,bitmap);
		}
	}

	@Override
	protected void getBundleData() {
		Bundle bundles = getIntent().getExtras();
		if (bundles == null)
			return;
		alarm = (Alarm) bundles.getSerializable("alarm");
		position = bundles.getInt("position");
		isASPS = bundles.getBoolean("isAsps");
	}

	/**
	 * Resolves the current alarm's picture into the bitmap field and returns it. An existing file
	 * at alarm.getStrImage() is decoded once and then cached under its path. A missing file or an
	 * empty path falls back to the alarmpicture drawable, cached under one fixed string key. Any
	 * exception is printed and the field is returned as it stands.
	 */
	private Bitmap refreshPictrue() {
		try {
			String pictureLocalPath = alarm.getStrImage();
			if (pictureLocalPath != null && !pictureLocalPath.equals("")) {
				File myCaptureFile = new File(pictureLocalPath);
				if (myCaptureFile.exists() && myCaptureFile.isFile()) {
					// The cache is keyed by file path, so a redownload to the same path only shows
					// new pixels after the key is evicted, which a forced downloadImage does.
					bitmap = (Bitmap) ImageLoader.getInstance().getBitmapFromMemCache(pictureLocalPath);
					if(bitmap == null){
						// If the file cannot be opened or decoded, bitmap is null from here on.
						bitmap =getLoacalBitmap(pictureLocalPath);
						ImageLoader.getInstance().addBitmapToMemoryCache(pictureLocalPath, bitmap);
					}
				} else {
					// A fixed string key lets every alarm without a picture share one cached
					// default bitmap.
					bitmap = (Bitmap) ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.alarmpicture");
					if (bitmap == null) {
						bitmap = ((BitmapDrawable) this.getResources().getDrawable(
								R.drawable.alarmpicture)).getBitmap();
						ImageLoader.getInstance().addBitmapToMemoryCache(
								"R.drawable.alarmpicture", bitmap);
					}
				}
			}else{
				// A null or empty path, which MessageNotify sets after a failed download, also
				// takes the default picture.
				bitmap = (Bitmap) ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.alarmpicture");
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) this.getResources().getDrawable(
							R.drawable.alarmpicture)).getBitmap();
					ImageLoader.getInstance().addBitmapToMemoryCache(
							"R.drawable.alarmpicture", bitmap);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Cancels any pending mark-read task, then creates and starts one for sId; the reply arrives
	 * in MessageNotify under fd_readAlarm. A -1 fd and a non-zero start code show the same toast.
	 * After a start failure the created fd stays stored and is stopped on the next call or in
	 * onDestroy.
	 */
	public void onMarkRead(String sId) {
		if (fd_readAlarm != -1) {
			BusinessController.getInstance().stopTaskEx(fd_readAlarm);
			fd_readAlarm = -1;
		}

		fd_readAlarm = BusinessController.getInstance().signAlarmsAsReaded(sId, messageCallBack);
		if(fd_readAlarm == -1){
			T.show(this, getResources().getString(R.string.device_alarm_signread_fail), Toast.LENGTH_SHORT);
			return;
		}
		int ret = BusinessController.getInstance().startTask(fd_readAlarm);
		if(ret != 0){
			T.show(this, getResources().getString(R.string.device_alarm_signread_fail), Toast.LENGTH_SHORT);
			return;
		}
	}

	/**
	 * Decodes a file into a Bitmap. It returns null when the file cannot be opened or
	 * BitmapFactory cannot decode it, and closes the stream in finally on every path.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starts a native picture fetch for the alarm. It stops any earlier download, requires a time,
	 * derives the file name, optionally purges the cache and file, then creates and starts the
	 * task. Both failure points hide the bar, show a toast and clear the fd and busy flag. Success
	 * is reported later in MessageNotify.
	 */
	private void downloadImage(Alarm alarm, boolean isForceDown) {
		if (alarm == null) {
			L.e("alarm == null");
			return;
		}
		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTaskEx(imageDownloadfd);
			imageDownloadfd = -1;
		}

		// Without a time the method returns silently, after the previous download has already been
		// stopped.
		if (alarm.getDtTime() == null)
			return;
		Client_DVR_TIME time = new Client_DVR_TIME(alarm.getDtTime());
		// Set before the task exists; both failure branches below clear it again.
		isDownloadImageFinishing = true;
		String imageName = getMessageImageName(alarm);
		// A forced fetch evicts the cached bitmap and deletes the file. Both are keyed by the same
		// name, so refreshPictrue cannot reuse stale data.
		if (isForceDown) {
			ImageLoader.getInstance().removeBitmap(imageName);
			deleteFiles(imageName);
		}
		// The SDK gets the channel number plus one, e.g. 0 becomes 1. onClickVidioPlay indexes the
		// host's channel list with the raw value, so the stored number is a list index.
		imageDownloadfd = BusinessController.getInstance().sdkGetPicture(imageName, alarm.getStrHostId(),
				alarm.getiChannelNum() + 1, alarm.getiAlarmTypeId(), time, 20, messageCallBack);
		if (imageDownloadfd == -1) {
			if (alarmPictureView.circleProgressBarView != null) {// 隐藏进度条
				alarmPictureView.circleProgressBarView.hideProgressBar();
			}

			T.showShort(this, getResources().getString(R.string.device_alarm_download_fail));
			imageDownloadfd = -1;
			isDownloadImageFinishing = false;
			return;
		}
		int ret = BusinessController.getInstance().startTask(imageDownloadfd);
		if (ret != 0) {
			if (alarmPictureView.circleProgressBarView != null) {// 隐藏进度条
				alarmPictureView.circleProgressBarView.hideProgressBar();
			}

			T.showShort(this, getResources().getString(R.string.device_alarm_download_fail));
			imageDownloadfd = -1;
			isDownloadImageFinishing = false;
			return;
		}
	}

	/**
	 * Returns true only when path names an existing regular file. The boolean from delete() is not
	 * checked, so true means deletion was attempted.
	 */
	private boolean deleteFiles(String path) {
		if (path == null || path.equals("")) {
			return false;
		}
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * 获取报警图片名称
	 */
	private String getMessageImageName(Alarm alarm) {
		if (alarm == null)
			return null;
		// The name depends only on the alarm id, e.g. id 7 gives IMAGE_PATH + "7-a.jpg", so each
		// alarm has one fixed file and cache key.
		return CommonMacro.IMAGE_PATH + alarm.getStrId() + "-a.jpg";
	}

	/**
	 * Also clears the busy flag, which the other stop sites leave set.
	 */
	private void stopCurrentTask() {
		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTaskEx(imageDownloadfd);
			imageDownloadfd = -1;
			isDownloadImageFinishing = false;
		}
	}

	@Override
	public void onClickBack() {
		// Stops the download before returning the result and finishing.
		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTaskEx(imageDownloadfd);
			imageDownloadfd = -1;
		}
		Intent intent = new Intent();
		// 通过Intent对象返回结果
		Bundle bundle = new Bundle();
		// Returns position, picturePath and IsDealOk=true under RESULT_CANCELED, so the caller
		// receives the downloaded path even with a cancel result code.
		bundle.putInt("position", position);
		bundle.putString("picturePath", picturePath);
		bundle.putBoolean("IsDealOk", true);
		intent.putExtras(bundle);
		setResult(RESULT_CANCELED, intent);
		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTaskEx(imageDownloadfd);
			imageDownloadfd = -1;
		}
		finish();
	}

	@Override
	public void onClickRemotePlay() {
		// Requires network and a logged-in user; a null user returns with no message.
		if(!NetUtils.isConnected(this)){
			T.showShort(this, this.getResources().getString(R.string.pt_uesr_login_network_error));
			return ;
		}
		user = PT_LoginUtils.getUserInfo(this);
		if(user==null){
			return;
		}
		// 只有通道类型(5)的报警支持远程回放
		if (alarm.getObjTypeId() != 5) {
			T.showShort(this, this.getResources().getString(R.string.alarm_platform_no_remoteplay));
			return;
		}

		// Only the latest detail lookup is tracked; an earlier one is stopped first.
		if (detailsFd != -1) {
			BusinessController.getInstance().stopTask(detailsFd);
			detailsFd = -1;
		}
		// The reply comes through MessageNotify under detailsFd, which hands off to remote
		// playback on success.
		detailsFd = BusinessController.getInstance().ptGetItemByIdEx(user.getUserId(), alarm.getChannelId(), messageCallBack);
		// A failure to create or start the task returns without any toast.
		if (detailsFd == -1) {
			return;
		}
        int nRet = BusinessController.getInstance().startTask(detailsFd);
		if(nRet != 0){
			return;
		}
	}

	@Override
	public void onClickVidioPlay() {
		// Checks in turn that the alarm's host is logged on and known, that the alarm's channel
		// index is in range and that the channel has remote real-play permission. Each failed
		// check shows a toast.
		if (alarm == null) {
			L.e("MfrmAlarmDetailController>onClickVidioPlay>alarm == null");
			return;
		}
		int logonFd = LogonController.getInstance().getLogonFd(alarm.getStrHostId());
		if (logonFd == -1) {
			T.showShort(this, R.string.device_alarm_device_not_online);
			return;
		}

		Host hostById = LogonController.getInstance().getHostById(alarm.getStrHostId());
		if (hostById == null) {
			T.showShort(this, R.string.device_remoteplay_no_auth);
			return;
		}
		// Index guard: for example, a host with 4 channels admits indices 0 to 3.
		if (alarm.getiChannelNum() >= hostById.getChannels().size()) {
			T.showShort(this, R.string.device_remoteplay_no_auth);
			return;
		}

		Channel channel = (Channel) hostById.getChannels().get(alarm.getiChannelNum());

		if (hostById == null || channel == null
				|| channel.getRmtRealplayAuth() != 1) {
			T.showShort(this, R.string.device_remoteplay_no_auth);
			return;
		}
	}

	// 更新平台报警状态
	@Override
	public void onClickUpdateIntelligentAlarmStatus() {
		// Sends status 2 for this alarm to the platform at the user's address and port. The bar
		// shown here is hidden in onFinish, and onSucceed writes the same 2 into the view and the
		// saved deal info.
		user = PT_LoginUtils.getUserInfo(this);
		if(user==null){
			T.showShort(this, R.string.yl_not_login);
			return;
		}
		String url = "http://" + user.getPtIp() + ":" + user.getPtPort() + "/Easy7/rest/app/updateIntelligentAlarmStatus";
		Request<String> request = new StringRequest(url);
		request.add("alarmId", alarm.getId());
		request.add("status", 2);
		queue.add(UPDATE_ALARM_STATE, request, this);
		if (alarmPictureView.circleProgressBarView != null) {
			alarmPictureView.circleProgressBarView.showProgressBar();
		}
	}

	//获取平台的派警列表
	@Override
	public void onClickGetPoliceList() {
		// Asks for online hosts with typeId 6 for the current user. onSucceed turns them into rows
		// of Police entries and opens the dispatch dialog.
		user = PT_LoginUtils.getUserInfo(this);
		if(user==null){
			com.mobile.support.common.util.T.showShort(this, R.string.yl_not_login);
			return;
		}
		Request<String> servicerequest = new StringRequest("http://"+user.getPtIp()+":"+user.getPtPort()+"/Easy7/rest/videoHostItsHost/queryOnlineHostByUserId");
		servicerequest.add("currentUserId", user.getUserId());//用户ID
		servicerequest.add("typeId", 6);
		queue.add(GET_POLICE_LIST, servicerequest, this);
		if (alarmPictureView.circleProgressBarView != null) {
			alarmPictureView.circleProgressBarView.showProgressBar();
		}
	}

	//发送警情
	@Override
	public void onClickSendPolice(List<Police> policeList) {
		// A null or empty selection is logged and dropped before the login check.
		if(policeList == null || policeList.size() <= 0){
			L.e("policeList == null || policeList.size() <= 0");
			return;
		}
		user = PT_LoginUtils.getUserInfo(this);
		if(user==null){
			T.showShort(this, R.string.yl_not_login);
			return;
		}

		// Joins product ids with commas and no trailing separator, e.g. A, B and C give "A,B,C".
		String productIds = "";
		for(int i = 0; i < policeList.size(); i++){
			Police p = policeList.get(i);
			if(i == 0){
				productIds += p.getProductId();
			}else{
				productIds += "," + p.getProductId();
			}
		}

		// Sends the alarm's fields plus the joined ids; the reply is routed by SEND_THE_POLICE.
		Request<String> request = new StringRequest("http://"+user.getPtIp()+":"+user.getPtPort()+"/Easy7/rest/app/disposedAlarm");
		request.add("productIds", productIds);
		request.add("date", alarm.getDtTime());
		request.add("description", alarm.getStrDescription());
		request.add("eventType", "");
		request.add("objId", alarm.getChannelId());
		request.add("status", alarm.getiAlarmStatus());
		request.add("alarmType", "10");
		request.add("objCaption", alarm.getChannelCaption());
		request.add("logTypeCaption", alarm.getStrAlarmType());
		request.add("objTypeId", String.valueOf(alarm.getObjTypeId()));
		request.add("alarmId", alarm.getId());
		queue.add(SEND_THE_POLICE, request, this);
		if (alarmPictureView.circleProgressBarView != null) {
			alarmPictureView.circleProgressBarView.showProgressBar();
		}
	}
	@Override
	public void onClickDownAlarmPicture() {
		// Passes false, so neither the cached bitmap nor the local file is purged before the
		// fetch.
		downloadImage(alarm, false);
	}

	@Override
	protected void onStop() {
		// Only the picture download is cancelled when the screen leaves view; mark-read and detail
		// tasks run until onDestroy.
		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTaskEx(imageDownloadfd);
			imageDownloadfd = -1;
		}
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key builds the same result as onClickBack, then still passes the event on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击返回按钮退出的操作
			if (imageDownloadfd != -1) {
				BusinessController.getInstance().stopTaskEx(imageDownloadfd);
				imageDownloadfd = -1;
			}
			Intent intent = new Intent();
			// 通过Intent对象返回结果
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("picturePath", picturePath);
			bundle.putBoolean("IsDealOk", true);
			intent.putExtras(bundle);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void MessageNotify(int fd, String buf, int type, int result) {
		JSONObject jsonCode;
		try {
			if (imageDownloadfd == fd) {
				// The bar is hidden first so it disappears on every outcome, including an empty
				// buf.
				if (alarmPictureView.circleProgressBarView != null) {// 隐藏进度条
					alarmPictureView.circleProgressBarView.hideProgressBar();
				}
				if (buf == null || buf.equals("")) {
					L.e("buf == null || buf.equals('')");
					return;
				}
				jsonCode = new JSONObject(buf);
				int ret = jsonCode.getInt("ret");
				// On ret 0, content.pic_path goes into both picturePath and the alarm, then
				// refreshPictrue loads it and the view redraws.
				if (ret == 0) {
					JSONObject jsonContent = jsonCode.getJSONObject("content");
					picturePath = jsonContent.getString("pic_path");
					alarm.setStrImage(picturePath);
					refreshPictrue();
					alarmPictureView.initData(alarm,bitmap);
					isDownloadImageFinishing = false;
				} else {
					// If content is absent this throws into the catch, and the clearing and toast
					// below are skipped. Otherwise the cleared path makes a later refreshPictrue
					// use the default picture.
					jsonCode.getJSONObject("content");
					alarm.setStrImage("");
					isDownloadImageFinishing = false;
					T.showShort(this, getResources().getString(R.string.device_alarm_download_fail));
				}
			} else if (fd == fd_readAlarm) {
				if (buf == null || "".equals(buf)){
					return;
				}
				JSONObject jsonObject = new JSONObject(buf);
				// ret is read but not acted on; a missing key throws into the catch.
				jsonObject.getInt("ret");
			} else if(fd == detailsFd){
				// A null buf makes this constructor throw, which the catch below absorbs.
				JSONObject jsonObject = new JSONObject(buf);
				int ret = jsonObject.getInt("ret");
				if (ret == 0) {
					PT_DeviceDetails details = PT_DeviceDetailsFormatUtils.formatDetailsFromJson(jsonObject.getJSONObject("content"));
					if (alarm == null) {
						T.showShort(this, this.getResources().getString(R.string.device_alarm_get_detail_failed));
						return;
					}
					// Passes the channel details, the literal 5 and the alarm time to the remote
					// play controller. It then opens the main_view route with fromType 21 and
					// closes this screen.
					MfrmRemotePlayController.getInstance().resumeFromPTAlarm(details, 5, CommonUtil.calendarFromString(alarm.getDtTime()));
					Intent intent = TRouter.getIntent(this, "main_view");
					Bundle bundle = new Bundle();
					bundle.putInt("fromType", 21);
					intent.putExtras(bundle);
					this.startActivity(intent);
					finish();
				}else if(jsonObject.optInt("ret")==-50001){
					T.showShort(this, this.getResources().getString(R.string.platform_no_id_channle));

				}else {
					T.showShort(this, this.getResources().getString(R.string.device_alarm_get_detail_failed));
					return;
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {
		// Releases everything started here: each tracked native task and the HTTP queue.
		super.onDestroy();
		if (fd_readAlarm != -1) {
			BusinessController.getInstance().stopTaskEx(fd_readAlarm);
			fd_readAlarm = -1;
		}

		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTaskEx(imageDownloadfd);
			imageDownloadfd = -1;
		}

		if (detailsFd != -1) {
			BusinessController.getInstance().stopTaskEx(detailsFd);
			detailsFd = -1;
		}
		queue.stop();
	}

	@Override
	public void MainNotifyFun(int fd, int what, String json, int para1, Object para2) {

	}

	@Override
	public void onStart(int what) {

	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		if (!response.isSucceed()) {
			if(what==UPDATE_ALARM_STATE){
				T.show(this, getResources().getString(R.string.alarm_update_state_fail), Toast.LENGTH_SHORT);
			}else if(what==GET_POLICE_LIST){
				T.show(this, getResources().getString(R.string.alarm_get_police_list_error), Toast.LENGTH_SHORT);
			}else if(what==SEND_THE_POLICE){
				T.show(this, getResources().getString(R.string.alarm_send_police_failed), Toast.LENGTH_SHORT);
			}
			return;
		}
		try {
			JSONObject obj = new JSONObject(response.get().toString());
			if (what == UPDATE_ALARM_STATE) {
				if (obj.has("ret") && obj.optInt("ret") == 0) {
					//上传成功
					pt_MfrmAlarmDetailView.setAlarmState(2);
					PT_LoginUtils.saveAlarmDealInfo(this, 2);
					PT_LoginUtils.setDetail(this, true);
				} else {
					T.showShort(this, R.string.alarm_update_state_fail);
				}
			} else if (what == GET_POLICE_LIST) {
				if (obj.has("ret") && obj.optInt("ret") == 0) {
					List<Police>policeList=analysisPoliceListJson(obj);
					// A null or empty parse result gives null here, which is passed as is to
					// showSendThePoliceDialog.
					List<List<Police>> divPoliceList=changePoliceList(policeList);
					alarmPictureView.showSendThePoliceDialog(divPoliceList);
				}else{
					T.showShort(this, R.string.alarm_get_police_list_error);
				}
			}else if (what == SEND_THE_POLICE) {
				if (obj.has("ret") && obj.optInt("ret") == 0) {
					T.showShort(this, R.string.alarm_send_police_success);
				}else{
					T.showShort(this, this.getResources().getString(R.string.alarm_send_police_failed));
				}
			}
		} catch (JSONException e) {
			if(what==UPDATE_ALARM_STATE){
				T.show(this, getResources().getString(R.string.alarm_update_state_fail), Toast.LENGTH_SHORT);
			}else if(what==GET_POLICE_LIST){
				T.show(this, getResources().getString(R.string.alarm_get_police_list_error), Toast.LENGTH_SHORT);
			}else if(what==SEND_THE_POLICE){
				T.show(this, getResources().getString(R.string.alarm_send_police_failed), Toast.LENGTH_SHORT);
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// Exceptions of a network type get a network toast whatever the request; only other
		// exceptions get the request-specific message.
		Exception exception = response.getException();
		if (exception instanceof NetworkError) {
			com.mobile.support.common.util.T.showShort(getApplicationContext(), R.string.network_error);
		} else if (exception instanceof SocketTimeoutException) {
			com.mobile.support.common.util.T.showShort(getApplicationContext(), R.string.network_socket_timeout_error);
		} else if (exception instanceof UnKnownHostError) {
			com.mobile.support.common.util.T.showShort(getApplicationContext(), R.string.network_unknown_host_error);
		} else if (exception instanceof ConnectException) {
			com.mobile.support.common.util.T.showShort(getApplicationContext(), R.string.network_error);
		} else {
			if(what==UPDATE_ALARM_STATE){
				T.show(this, getResources().getString(R.string.alarm_update_state_fail), Toast.LENGTH_SHORT);
			}else if(what==GET_POLICE_LIST){
				T.show(this, getResources().getString(R.string.alarm_get_police_list_error), Toast.LENGTH_SHORT);
			}else if(what==SEND_THE_POLICE){
				T.show(this, getResources().getString(R.string.alarm_send_police_failed), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onFinish(int what) {
		// Runs after success and after failure, so this one hide covers the bar shown by all three
		// requests.
		if (alarmPictureView.circleProgressBarView != null) {// 隐藏进度条
			alarmPictureView.circleProgressBarView.hideProgressBar();
		}
	}


	/**
	 * 获取平台警情列表
	 */
	private List<Police> analysisPoliceListJson(final JSONObject obj) {
		// Builds Police objects from the content array with opt getters, so missing fields become
		// 0 or an empty string. Returns null for a null obj, a missing or non-array content, or a
		// JSON error; an empty array gives an empty list.
		if (obj == null) {
			return null;
		}
		try {
			if (obj.has("content") && obj.getJSONArray("content")!=null) {
				List<Police> policeList=new ArrayList<Police>();
				final JSONArray jSONArray=obj.getJSONArray("content");
				for (int i=0;i<jSONArray.length();i++){
					JSONObject jsonObject=jSONArray.getJSONObject(i);
					Police police=new Police();
					police.setAppType(jsonObject.optInt("appType"));
					police.setCameraNum(jsonObject.optInt("cameraNum"));
					police.setCaption(jsonObject.optString("caption"));
					police.setCode(jsonObject.optString("code"));
					police.setId(jsonObject.optString("id"));
					police.setIp(jsonObject.optString("ip"));
					police.setParentCaption(jsonObject.optString("parentCaption"));
					police.setParentId(jsonObject.optString("parentId"));
					police.setPassword(jsonObject.optString("password"));
					police.setPort(jsonObject.optString("port"));
					police.setProductId(jsonObject.optString("productId"));
					police.setType(jsonObject.optString("type"));
					police.setTypeId(jsonObject.optString("typeId"));
					police.setUsername(jsonObject.optString("username"));
					policeList.add(police);
				}
				return policeList;
			}else{
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * 拆分派警数据
	 */
	private List<List<Police>> changePoliceList(List<Police> policeList) {
		// Splits the list, in order, into rows of three, with the last row holding the remainder.
		// For example, 7 items give rows of 3, 3 and 1. Null or empty input returns null.
		if (policeList != null && policeList.size() > 0) {
			List<List<Police>> listPolice = new ArrayList<>();
			int lineNum = 0;
			// Ceiling division: 7 gives 7/3+1 = 3 rows, 6 gives exactly 2.
			if(policeList.size() % 3 >0){
				lineNum = policeList.size() / 3 + 1;
			}else{
				lineNum = policeList.size() / 3;
			}

			for(int i = 0; i < lineNum; i++){
				List<Police> pl = new ArrayList<Police>();
				int one = i * 3;
				// The bounds checks only drop entries in the last row, past the end of the list.
				if(one < policeList.size()){
					pl.add(policeList.get(one));
				}
				int two = one +1;
				if(two < policeList.size()){
					pl.add(policeList.get(two));
				}
				int three = one +2;
				if(three < policeList.size()){
					pl.add(policeList.get(three));
				}

				listPolice.add(pl);
			}
			return listPolice;
		}
		return null;
	}
}
