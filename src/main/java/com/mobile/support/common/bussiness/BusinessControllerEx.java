/*
 * Sets up the underlying business layer and, on a background thread, picks the country area that
 * setup should use. `checkAreaSet` tries a network lookup limited to one second and falls back to
 * the stored area, or to 1 when none is stored. It then calls `init` and posts what=22 to the
 * caller's handler, or posts what=21 with the detected area when the area changed and a notice is
 * due. `init` also creates the main-thread handler. Through that handler, `registJPushHostsTags`
 * turns every host's product id into a JPush tag set and then resumes or stops push according to
 * the alarm setting.
 */
package com.mobile.support.common.bussiness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.mobile.common.vo.Host;
import com.mobile.common.vo.SystemConfig;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PT_Device;
import com.mobile.support.common.util.AreaUtils;
import com.mobile.support.common.util.JPushRegister;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 业务层对外服务接口
 */
@SuppressLint("UseSparseArrays")
public class BusinessControllerEx {
	
	/**
	 * Created on the first getInstance call and reused for every later one.
	 */
	private static BusinessControllerEx uniqueInstance = null;
	/**
	 * Kept for the JPush calls made later on the main thread by MyHandler.
	 */
	private Context context;
	/**
	 * Bound to the main looper, so tag registration and push toggling run on the UI thread
	 * whichever thread asks for them.
	 */
	private Handler handler = null;
	private List<PT_Device> devices;//设备列表

	/**
	 * MyHandler ignores every other message code.
	 */
	private final static int MESSAGE_REGIST_JPUSH = 2;


	static public BusinessControllerEx getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new BusinessControllerEx();
		}
		
		return uniqueInstance;
	}
	
	private class MyHandler extends Handler {
		public MyHandler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MESSAGE_REGIST_JPUSH) {
				JPushRegister register = new JPushRegister();
				List<Host> allHosts = BusinessController.getInstance().getAllHosts();
				if(allHosts != null && allHosts.size() > 0)
				{
					// The LinkedHashSet drops repeated product ids but keeps host order; hosts
					// with ids A, B, A give the tags {A, B}.
					Set<String> set = new LinkedHashSet<String>();
					for(Host host : allHosts) {
						set.add(host.getStrProductId());
					}
					register.setJPushHostsTags(context,set);
				}
				else
				{
					L.i("jpush ProductId=null");
					// With no hosts an empty set is still passed, rather than the call being
					// skipped.
					LinkedHashSet<String> set = new LinkedHashSet<String>();
					register.setJPushHostsTags(context,set);
				}
				// Push is resumed or stopped again after each tag registration.
				checkAlarmPushIsOpen(context);
			}
		}
	}
	
	///////////////////////////////////////public//////////////////////////////////////////////////
	/**
	 * 校验路径参数后，使用CommonMacro中的路径和区域版本初始化底层业务
	 * @param context
	 * @param db_path 数据库路径，不能为空
	 * @param rec_path 录像文件路径，不能为空
	 * @param dump_path  dump文件路径，不能为空
	 * @param areaVersion 区域版本
	 * @return 初始化结果，参数为空时返回-1
	 */
	public int init(Context context, String db_path, String rec_path, String dump_path, int areaVersion) {
		// Stored before the path checks, so it is kept even when init returns -1.
		this.context = context;
		if (db_path == null || db_path.equals("")) {
			L.e("db_path == null || db_path.equals('')");
			return -1;
		}

		if (rec_path == null || rec_path.equals("")) {
			L.e("rec_path == null || rec_path.equals('')");
			return -1;
		}
		
		if (dump_path == null || dump_path.equals("")) {
			L.e("dump_path == null || dump_path.equals('')");
			return -1;
		}
		
		// Any "IMEI:" prefix is removed from the device id before it is passed to the business
		// layer.
		// A phone without an id, or a system that refuses it (Android 10+), gives "".
		String deviceId = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// A null id becomes "", so the contains check below never sees null.
			deviceId = tm.getDeviceId() == null ? "" : tm.getDeviceId();
		} catch (SecurityException e) {
			L.e("getDeviceId: " + e.getMessage());
		}
		if(deviceId.contains("IMEI:"))
			deviceId = deviceId.replace("IMEI:", "");

		// The area comes from the static COUNTRY_AREA_VERSION, which checkAreaSet sets just before
		// each of its init calls.
		int re = com.mobile.wiget.business.BusinessController.getInstance().init(CommonMacro.DATABASE_PATH + "easycloud.db", CommonMacro.APP_PATH, CommonMacro.CRASH_MESSAGE_BUSSINESS_PATH, deviceId, CommonMacro.COUNTRY_AREA_VERSION);
		
		// The handler exists only after init, so registJPushHostsTags needs init to have run
		// first; the logon loop started below calls it on its first pass.
		handler = new MyHandler(Looper.getMainLooper());

		//初始化用户模块
		LogonController.getInstance().startUp();
		// The handler and the logon start-up happen whatever value the business layer returned.
		return re;
	}
	
	/**
	 * 通过网络检测当前区域，与保存的区域比较：
	 * 区域发生改变且需要提示时通知用户重新选择，
	 * 否则按区域重新初始化后通知界面检测完成
	 */
	public void checkAreaSet(final Context context, final Handler handler) {
		// The lookup and init run off the caller's thread, and the caller learns the outcome only
		// through its handler.
		new Thread() {
			public void run() {
				//检查超时
				ExecutorService exec= Executors.newSingleThreadExecutor();  
		        Callable<Integer> call=new Callable<Integer>(){  
		            public Integer call() throws Exception {  
		            	return AreaUtils.getAreaByNet(context);
		            }  
		        };  
		        Future<Integer> future=exec.submit(call);
		        int area = -1;
		        try {  
		        	// A timeout, an interruption or an exception thrown by getAreaByNet all lead
		        	// to area -1, and cancel(true) interrupts a lookup still running; a lookup
		        	// that itself returns -1 is treated the same way.
		        	area = future.get(1000 * 1, TimeUnit.MILLISECONDS); //任务处理超时时间设为 1 秒  
				} catch (Exception e) {
					future.cancel(true);
					exec.shutdown();
					area = -1;
				}  
				
				// A second shutdown after the catch has no further effect.
				exec.shutdown();
				if(area == -1) {
					//网络检测失败或超时
					if(AreaUtils.getArea(context) < 0) {
						//从没设置过区域，使用默认区域
						CommonMacro.COUNTRY_AREA_VERSION = 1;
						// The default is saved, so the next start takes the stored-area path.
						AreaUtils.setArea(context, CommonMacro.COUNTRY_AREA_VERSION);
						BusinessControllerEx.getInstance().init(context, CommonMacro.DATABASE_PATH + "easycloud.db", CommonMacro.APP_PATH
								, CommonMacro.CRASH_MESSAGE_BUSSINESS_PATH,CommonMacro.COUNTRY_AREA_VERSION);
						sendToFinishView(handler);
					} else {
						CommonMacro.COUNTRY_AREA_VERSION = AreaUtils.getArea(context);
						BusinessControllerEx.getInstance().init(context, CommonMacro.DATABASE_PATH + "easycloud.db", CommonMacro.APP_PATH
								, CommonMacro.CRASH_MESSAGE_BUSSINESS_PATH,CommonMacro.COUNTRY_AREA_VERSION);
						sendToFinishView(handler);
					}
				} else {
					if(AreaUtils.getArea(context) < 0) {
						CommonMacro.COUNTRY_AREA_VERSION = area;
						// On a first run the network area becomes the stored area.
						AreaUtils.setArea(context, CommonMacro.COUNTRY_AREA_VERSION);
						BusinessControllerEx.getInstance().init(context, CommonMacro.DATABASE_PATH + "easycloud.db", CommonMacro.APP_PATH
								, CommonMacro.CRASH_MESSAGE_BUSSINESS_PATH,CommonMacro.COUNTRY_AREA_VERSION);
						sendToFinishView(handler);
					} else {
						//区域和上次不一致情况下alert
						if(!(AreaUtils.getArea(context) == area)) {
							//判断是否需要提示
							if(AreaUtils.shouldNotice(context)) {
								//提示用户当前区域发生改变
								Message msg = Message.obtain();
								// This branch neither calls init nor sends 22; arg1 carries the
								// newly detected area to the caller.
								msg.what = 21;
								msg.arg1 = area;
								handler.sendMessage(msg);
							} else {
								// Without a notice the stored area wins: stored 2 and detected 3
								// with shouldNotice false gives init with area 2.
								CommonMacro.COUNTRY_AREA_VERSION = AreaUtils.getArea(context);
								BusinessControllerEx.getInstance().init(context, CommonMacro.DATABASE_PATH + "easycloud.db", CommonMacro.APP_PATH
										, CommonMacro.CRASH_MESSAGE_BUSSINESS_PATH,CommonMacro.COUNTRY_AREA_VERSION);
								sendToFinishView(handler);
							}
						} else {
							CommonMacro.COUNTRY_AREA_VERSION = AreaUtils.getArea(context);
							BusinessControllerEx.getInstance().init(context, CommonMacro.DATABASE_PATH + "easycloud.db", CommonMacro.APP_PATH
									, CommonMacro.CRASH_MESSAGE_BUSSINESS_PATH,CommonMacro.COUNTRY_AREA_VERSION);
							sendToFinishView(handler);
						}
					}
				}
			}
			
			// Message 22 tells the caller that the area check and init have finished.
			public void sendToFinishView(Handler handler) {
				Message msg = Message.obtain();
				msg.what = 22;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * alarm_push 1 resumes push and any other value stops it; a missing config leaves push as it
	 * was.
	 */
	private void checkAlarmPushIsOpen(Context context) {
		SystemConfig sysConfig = BusinessController.getInstance().getSystemConfig();
		if(sysConfig == null)
		{
			L.e("sysConfig == null");
			return;
		}
		//是否接受推送
		if(sysConfig.getAlarm_push() == 1) {
			JPushInterface.resumePush(context);
		} else {
			JPushInterface.stopPush(context);
		}
	}
	
	public void registJPushHostsTags() {
		// Only posts the message; the tags are set later on the main thread, after this returns.
		Message msg = new Message();
		msg.what = MESSAGE_REGIST_JPUSH;
		handler.sendMessage(msg);
	}
	
	/**
	 * May be null until setDeviceList is called.
	 */
	public List<PT_Device> getDeviceList(){
		return devices;
	}
	
	public void setDeviceList(List<PT_Device> devices){
		if(this.devices == null){
			this.devices = new ArrayList<PT_Device>();
		}
		// Stores the caller's own list, so changes the caller makes later are seen here.
		this.devices = devices;
	}
	
	
}
