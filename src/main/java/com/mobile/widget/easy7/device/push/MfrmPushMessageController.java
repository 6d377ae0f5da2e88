/*
 * Shows one alarm opened from a notification: the alarm id in the intent starts an asynchronous
 * alarm-info request through BusinessController, and MessageNotify parses the JSON reply into an
 * Alarm, fills the views, starts a picture download and resolves the host and channel. The two
 * task handles, alarmFd and imageDownloadfd, tell MessageNotify which request a reply belongs to.
 * -1 means no task is running, a running task is stopped before it is replaced, and onDestroy
 * stops both. The playback button opens MfrmAlarmRemotePlayController once alarm, host and channel
 * are all set, and tapping the picture downloads it again.
 */
package com.mobile.widget.easy7.device.push;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.po.Alarm;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseController;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.common.util.ImageLoader;
import com.mobile.widget.easy7.common.util.T;
import com.mobile.widget.easy7.device.alarm.AlarmTypeUtils;
import com.mobile.widget.easy7.device.remoteplay.MfrmAlarmRemotePlayController;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 点击提醒的报警信息，进入此界面，进行图像显示或硬回放和直播
 */
public class MfrmPushMessageController extends BaseController 
							implements View.OnClickListener{
	private final String TAG = "MfrmPushMessageController";
	/**
	 * Handle of the running picture-download task, matched against iTaskID in MessageNotify; -1
	 * when none is running.
	 */
	private int imageDownloadfd = -1;
	
	
	private ImageView img_push_message;//图片信息
	private TextView text_push_message_type;//类型
	private TextView text_push_message_time;//时间
	private TextView text_push_message_device_name;//设备名称
	private TextView text_push_message_channel;//通道
	private TextView text_push_message_desc;//描述
	private RelativeLayout layout_push_hardplay;//硬回放
	private RelativeLayout layout_push_liveplay;//直播
	
	private String picturePath;
	private Alarm alarm;
	private Host host;//设备
	private Channel channel;//设备的通道
	
	private RelativeLayout alarmPictureRL;//报警信息的图片
	
	private ImageButton pushMessageBackBtn;

	
	/**
	 * Handle of the running alarm-info request, matched against iTaskID in MessageNotify; -1 when
	 * none is running.
	 */
	private int alarmFd = -1;

	@Override
	public void MainNotifyFun(int iTaskID, int iCurrentCount, String result,
			int iType, Object object) {
		
	}

	/**
	 * Replies are routed by task id. A missing JSON key throws, and the catch below only prints
	 * it, so the screen keeps whatever it already showed.
	 */
	@Override
	public void MessageNotify(int iTaskID, String result,
			int iCurrentCount, int iType) {
		try {
			if (alarmFd == iTaskID) {
				if (result == null || result.equals("")) {
					L.e(TAG, "MessageNotify buf == null");
					return;
				}
				JSONObject object = new JSONObject(result);
				// A "ret" of 0 means success; the alarm fields are then read from the nested
				// "content" object.
				if (object.getInt("ret") == 0) {
					object = object.getJSONObject("content");
					alarm = new Alarm();
					alarm.setiAlarmStatus(object.getInt("alarmStatus"));
					alarm.setStrId(object.getString("id"));
					alarm.setStrHostId(object.getString("hostId"));
					alarm.setiHaveRead(object.getInt("haveRead"));
					alarm.setStrAlarmType(object.getString("alarmType"));
					alarm.setiAlarmTypeId(object.getInt("alarmTypeId"));
					alarm.setStrDescription(object.getString("description"));
					alarm.setStrParam(object.getString("param"));
					alarm.setiChannelNum(object.getInt("channel"));
					alarm.setRetryTime(object.getInt("retryTime"));
					String time = object.getString("dtTime");
					alarm.setDtTime(time);
					alarm.setChannelCaption(object.getString("channelCaption"));
					alarm.setChannelId(object.getString("channelId"));
					alarm.setHostCaption(object.getString("hostCaption"));
					
					// resetView fills the views and starts the picture download; getHostAndChannel
					// then sets the host and channel fields that the playback click handlers
					// require.
					resetView();
					getHostAndChannel();
				}else {
					T.showShort(getApplicationContext(), getApplicationContext().getResources().getString(R.string.device_alarm_getList_fail));
				}
			} else if (imageDownloadfd == iTaskID) {
				if (result == null || result.equals("")) {
					L.e("buf == null || buf.equals('')");
					return;
				}
				JSONObject object = new JSONObject(result);
				if (object.getInt("ret") == 0) {//下载正常
					object = object.getJSONObject("content");
					// The downloaded file path is stored on the alarm, and refreshPictrue reads it
					// back from there.
					picturePath = object.getString("pic_path");
					
					alarm.setStrImage(picturePath);
					Bitmap bitmap = refreshPictrue();
					if (bitmap != null) {
						img_push_message.setImageBitmap(bitmap);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the download target from the alarm id; for example id "42" gives IMAGE_PATH +
	 * "42-a.jpg". A null or empty id gives null.
	 */
	private String getImagePathById(String id) {
		if (id != null && !"".equals(id)) {
			return CommonMacro.IMAGE_PATH + id + "-a.jpg";
		}
		return null;
	}
	
	/**
	 * Stores host and channel in fields; the hard-playback click acts only when both are non-null.
	 */
	private void getHostAndChannel() {
		host = BusinessController.getInstance().getHostById(alarm.getStrHostId());
		channel = BusinessController.getInstance().getChannelId(alarm.getStrHostId(), alarm.getChannelId());
	}
	
	
	/**
	 * The local host hides the field of the same name, so this method does not set the field used
	 * by onClick.
	 */
	private void resetView() {
		text_push_message_type.setText(AlarmTypeUtils.getAlarmTypeName(this, alarm.getiAlarmTypeId()));
		text_push_message_time.setText(alarm.getDtTime() + "");
		Host host = BusinessController.getInstance().getHostById(alarm.getStrHostId());// 获取设备id和设备名称
		
		downloadImage(alarm);
		
		if (host != null) {
			text_push_message_device_name.setText(host.getStrCaption());// 设置设备名称
			// An out-of-range channel number leaves the channel and description text unchanged,
			// but the download started above still runs.
			if (alarm.getiChannelNum() >= host.getChannels().size() || alarm.getiChannelNum() < 0) {
				return;
			}
			Channel channel = (Channel) host.getChannels().get(alarm.getiChannelNum());
			text_push_message_channel.setText(channel.getStrCaption());
			// 获取报警描述
			String strDescription = AlarmTypeUtils.montageAlarmDescription(this, alarm, host);
			text_push_message_desc.setText(strDescription);
		}
	}
	
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pushmessage);
		init();
		addListener();
		initData();
	}
	
	/**
	 * Handles a new notification delivered to a running instance. The previous alarm request is
	 * stopped so that only the newest reply matches alarmFd.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			String id = intent.getStringExtra("id");
			if (id != null && !"".equals(id)) {
				if (alarmFd != -1) {
					BusinessController.getInstance().stopTask(alarmFd);
				}
				alarmFd = -1;
				alarmFd = BusinessController.getInstance().getAlarmInfoByAlarmId(id, messageCallBack);
				// -1 means the request could not be created, so nothing is started.
				if (alarmFd == -1) {
					T.show(getApplicationContext(), getApplicationContext().getResources().getString(R.string.device_alarm_getList_fail), 0);
					return;
				}
				// On a start failure the error is only logged and alarmFd keeps the handle. On
				// either early return super.onNewIntent is not reached.
				int taskRet = BusinessController.getInstance().startTask(alarmFd);
				if (taskRet != 0) {
					L.e(TAG, "startTask ! 0");
					return;
				}
			}
		}
		super.onNewIntent(intent);
	}
	
	private void init() {
		img_push_message = (ImageView) findViewById(R.id.img_push_message);
		text_push_message_type = (TextView) findViewById(R.id.text_push_message_type);
		text_push_message_time = (TextView) findViewById(R.id.text_push_message_time);
		text_push_message_device_name = (TextView) findViewById(R.id.text_push_message_device_name);
		text_push_message_channel = (TextView) findViewById(R.id.text_push_message_channel);
		text_push_message_desc = (TextView) findViewById(R.id.text_push_message_desc);
		
		layout_push_hardplay = (RelativeLayout) findViewById(R.id.layout_push_hardplay);
		layout_push_liveplay = (RelativeLayout) findViewById(R.id.layout_push_liveplay);
		
		alarmPictureRL = (RelativeLayout) findViewById(R.id.relativeLayout_alarmpicture);
		pushMessageBackBtn = (ImageButton) findViewById(R.id.btn_pushmessage_alarmpicture_top_return);
		
		// Runs after the lookups above, because it needs alarmPictureRL.
		setAlarmPictureSize();
	}
	
	private void addListener() {
		layout_push_hardplay.setOnClickListener(this);
		layout_push_liveplay.setOnClickListener(this);
		img_push_message.setOnClickListener(this);
		pushMessageBackBtn.setOnClickListener(this);
	}
	
	private void setAlarmPictureSize(){
		LinearLayout.LayoutParams layoutImage = (LinearLayout.LayoutParams) alarmPictureRL.getLayoutParams();
		// The height is 4/5 of the screen width in pixels, multiplied before dividing; for example
		// 1080 * 4 / 5 = 864. The cast assumes the parent is a LinearLayout.
		layoutImage.height = ScreenUtils.getScreenWidth(this) * 4 / 5;// 取确定值，像素px
		alarmPictureRL.setLayoutParams(layoutImage);
	}
	
	/**
	 * Same request flow as onNewIntent, but it reads the intent that started the activity.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			String id = intent.getStringExtra("id");
			if (id != null && !"".equals(id)) {
				if (alarmFd != -1) {
					BusinessController.getInstance().stopTask(alarmFd);
				}
				alarmFd = -1;
				alarmFd = BusinessController.getInstance().getAlarmInfoByAlarmId(id, messageCallBack);
				if (alarmFd == -1) {
					T.show(getApplicationContext(), getApplicationContext().getResources().getString(R.string.device_alarm_getList_fail), 0);
					return;
				}
				int taskRet = BusinessController.getInstance().startTask(alarmFd);
				if (taskRet != 0) {
					L.e(TAG, "startTask ! 0");
					return;
				}
			}
		} 
	}
	
	@Override
	protected void getBundleData() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		
		// Hard playback needs alarm, host and channel, all filled by the alarm-info reply; it
		// passes them as serializable extras with fromType 1.
		if (view.getId() == R.id.layout_push_hardplay) {//点击硬回放
			if (alarm == null || host == null || channel == null) {
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("Host", host);
				bundle.putSerializable("Alarm", alarm);
				bundle.putSerializable("Channel", channel);
				bundle.putInt("fromType", 1);
				
				intent.putExtras(bundle);
				intent.setClass(this, MfrmAlarmRemotePlayController.class);
				
				startActivity(intent);
			}
		} else if (view.getId() == R.id.layout_push_liveplay) {//点击直播
			if (alarm == null || host == null || channel == null) {
			} else {
				if (alarm == null) {
					L.e("MfrmPushMessageController>onClick>layout_push_liveplay>alarm == null");
					return;
				}//报警信息为空
				// Live view first requires a logon handle for the alarm's host; -1 is reported as
				// the device not being online.
				int logonFd = LogonController.getInstance().getLogonFd(alarm.getStrHostId());
				if (logonFd == -1) {
					T.showShort(this, R.string.device_alarm_device_not_online);
					return;
				}
				Host host = LogonController.getInstance().getHostById(alarm.getStrHostId());
				if (host == null) {
					T.showShort(this, R.string.device_remoteplay_no_auth);
					return;
				}
				// The channel number is an index into the host's channel list, so it must be
				// within 0 and size - 1.
				if (alarm.getiChannelNum() >= host.getChannels().size() || alarm.getiChannelNum() < 0) {
					T.showShort(this, R.string.device_remoteplay_no_auth);
					return;
				}
				Channel tmp = (Channel) host.getChannels().get(alarm.getiChannelNum());
				// Real-time playback permission must equal 1, otherwise a no-permission toast is
				// shown.
				if (host == null || tmp == null
						|| tmp.getRmtRealplayAuth() != 1) {
					T.showShort(this, R.string.device_remoteplay_no_auth);
					return;
				}
				
			}
			if (view.getId() == R.id.layout_push_hardplay) {
				
			}
		} else if (view.getId() == R.id.img_push_message) {//点击图片
			downloadImage(alarm);
		} else if (view.getId() == R.id.btn_pushmessage_alarmpicture_top_return){//点击返回按钮
			finish();
		}
	}
	
	/**
	 * Stops any running download before starting a new one, so only the latest request can match
	 * imageDownloadfd.
	 */
	private void downloadImage(Alarm alarm) {
		if (alarm == null) {
			L.e("alarm == null");
			return;
		}
		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTask(imageDownloadfd);
			imageDownloadfd = -1;
		}
		// * @param dtTime 时间
		String strDtTime = alarm.getDtTime();
		if (strDtTime == null) {
			return;
		}
		Client_DVR_TIME dtTime = new Client_DVR_TIME(strDtTime);
		// * @param path 图片路径
		String imagePath = getImagePathById(alarm.getStrId());
		// * @param deviceId 设备id
		String hostId = alarm.getStrHostId();
		// * @param channel 通道
		int channel = alarm.getiChannelNum() + 1;
		// * @param alarmSrc 报警类型
		int alarmSrc = alarm.getiAlarmTypeId(); 
		// * @param time 超时时间
		int overTime = 20;
		imageDownloadfd = BusinessController.getInstance()
				.sdkGetPicture(imagePath, hostId, channel, alarmSrc, dtTime, overTime, messageCallBack);
		// -1 means the task was not created, so no task is started.
		if (imageDownloadfd == -1) {
			T.showShort(this, getResources().getString(R.string.device_alarm_download_fail));
			imageDownloadfd = -1;
			return;
		}
		int taskRet = BusinessController.getInstance().startTask(imageDownloadfd);
		// On a start failure the handle is reset, so a later stop call skips it.
		if (taskRet != 0) {
			T.showShort(this, getResources().getString(R.string.device_alarm_download_fail));
			imageDownloadfd = -1;
			return;
		}
	}
	
	/**
	 * Returns the downloaded picture when its path names an existing file, decoding it once and
	 * caching it under that path. Otherwise it returns the default drawable, cached under a fixed
	 * key. If an exception is caught, whatever bitmap was set so far, possibly null, is returned.
	 */
	private Bitmap refreshPictrue() {
		Bitmap bitmap = null;
		try {
			String path = alarm.getStrImage();
			if (path == null || path.equals("")) {
				bitmap = ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.img_defult_2");
				if (bitmap != null) {
					return bitmap;
				} else {
					bitmap = (((BitmapDrawable) getResources().getDrawable(R.drawable.img_defult_2)).getBitmap());
					ImageLoader.getInstance().addBitmapToMemoryCache(
							"R.drawable.img_defult_2", bitmap);
					return bitmap;
				}
			}
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				Bitmap bitMap = ImageLoader.getInstance()
						.getBitmapFromMemCache(path);
				if (bitMap == null) {
					bitMap = getLoacalBitmap(path);
					ImageLoader.getInstance()
							.addBitmapToMemoryCache(path, bitMap);
				}
				return bitMap;
			} else {
				bitmap = ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.img_defult_2");
				if (bitmap != null) {
					return bitmap;
				} else {
					bitmap = (((BitmapDrawable) getResources().getDrawable(R.drawable.img_defult_2)).getBitmap());
					ImageLoader.getInstance().addBitmapToMemoryCache(
							"R.drawable.img_defult_2", bitmap);
					return bitmap;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Decodes the file through a stream that is closed in finally whether decoding succeeds or
	 * not; a missing file gives null.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis);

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
	
	@Override
	protected void onDestroy() {
		// Stopping both tasks and resetting their handles means replies that arrive late no longer
		// match either handle.
		super.onDestroy();
		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTask(imageDownloadfd);
			imageDownloadfd = -1;
		}
		if (alarmFd != -1) {
			BusinessController.getInstance().stopTaskEx(alarmFd);
			alarmFd = -1;
		}
	}
}
