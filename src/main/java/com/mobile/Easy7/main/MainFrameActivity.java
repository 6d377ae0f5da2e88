/*
 * Runs the app's main screen: a sliding pane whose menu side holds a MenuFragment and whose
 * content side holds one module fragment at a time. onCreate builds the first module from
 * SlidingMenuUtil.getLeftMenuShow and starts the business layer and login loop. If the device
 * registers with the platform's register server, it continues through the GPS permission and GPS
 * sending steps, then asks the platform for its watermark configuration. Every NoHttp request goes
 * through one queue with this activity as listener, and the callbacks branch on the request's
 * "what" code. The static fields contentFragment, currentType, isFromMenuEdit and
 * SWITCH_FROM_TO_VIDEOPLAY carry state between lifecycle calls; onResume reads them to reopen the
 * menu, resume live video or jump to remote playback. switchContent swaps modules, and pressing
 * back twice within two seconds shuts the app down.
 */
package com.mobile.Easy7.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobile.Easy7.R;
import com.mobile.Easy7.util.Menu;
import com.mobile.Easy7.util.MenuRightView;
import com.mobile.Easy7.util.SlidingMenuUtil;
import com.mobile.common.gpssdkjni.GpsSendThread;
import com.mobile.common.gpssdkjni.NetDeviceAPI;
import com.mobile.common.po.Alarm;
import com.mobile.common.vo.Channel;
import com.mobile.keepaliveserver.WhiteService;
import com.mobile.support.common.base.BaseFragmentController;
import com.mobile.support.common.base.MyPreferences;
import com.mobile.support.common.bussiness.BusinessControllerEx;
import com.mobile.support.common.bussiness.LogonController;
import com.mobile.support.common.common.CommonMacro;
import com.mobile.support.common.po.PTUser;
import com.mobile.support.common.util.GPSUtil;
import com.mobile.support.common.util.PT_LoginUtils;
import com.mobile.support.common.util.PT_PushUtils;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.support.common.util.T;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.device.alarm.MfrmAlarmManageController;
import com.mobile.widget.easy7.device.remoteplay.MfrmRemotePlayController;
import com.mobile.widget.easy7.device.video.MfrmVideoPlayController;
import com.mobile.widget.easy7.init.InitApplication;
import com.mobile.widget.easy7.mainframe.about.MfrmHelpAboutController;
import com.mobile.widget.easy7.mainframe.filemanage.MfrmFileManageController;
import com.mobile.widget.easy7.mainframe.setting.MfrmLocalSettingController;
import com.mobile.widget.easy7.pt.jpush.PT_JPushController;
import com.mobile.widget.easy7.pt.utils.VC_DeviceUtils;
import com.mobile.widget.easy7.pt.videocollection.MfrmVideoCollectionController;
import com.mobile.widget.face.deployment.MfrmFaceDeploymentController;
import com.mobile.widget.face.facecomparison.MfrmFaceComparisonController;
import com.mobile.widget.face.main.MfrmFaceAlarmDetailsController;
import com.mobile.widget.face.main.MfrmFaceRecognitionController;
import com.mobile.widget.face.persontrack.MfrmPersonTrackViewController;
import com.mobile.widget.face.util.SoftKeyboardUtils;
import com.mobile.wiget.util.L;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the OnResponseListener for every request on its queue, so onStart(int),
 * onSucceed, onFailed and onFinish all tell requests apart by the "what" code passed to queue.add.
 */
public class MainFrameActivity extends Activity implements OnResponseListener<String> {

	/**
	 * Fragment shown in the content pane; switchContent keeps it current, and the panel listener
	 * and lifecycle methods test its type to pause, resume or rotate the matching player.
	 */
	public static Fragment contentFragment;
	/**
	 * Menu type of the current module; fragmentIsHidden looks it up in the full left-menu list.
	 */
	public static int currentType;
	/**
	 * When true, the next onResume opens the menu pane and then clears the flag.
	 */
	public static boolean isFromMenuEdit;
	/**21：表示跳转到远程回放，0、1、2、4：表示跳转到视频执行页*/
	public static int SWITCH_FROM_TO_VIDEOPLAY=-1;
	private MenuFragment menuFragment;
	/**
	 * Declared as SlidingPaneFramework, yet getSlidingPaneLayout returns it as a
	 * SlidingPaneLayout, so the framework class extends it.
	 */
	private SlidingPaneFramework slidingPaneLayout;
	private FrameLayout frameLayout;
	/**
	 * Made visible by fragmentIsHidden when the current module's menu entry is not selected, and
	 * hidden again by every switchContent that changes the fragment.
	 */
	private MenuRightView menuRightView;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private int maxMargin = 0;
	/**
	 * Makes the one-time work in onPanelSlide run once per drag; both onPanelOpened and
	 * onPanelClosed reset it.
	 */
	private boolean firstTag = false;
	public static boolean slidOpen = false;
	private AudioManager audioManager;
	private Timer timer;
	/**
	 * Request codes shared by the four NoHttp callbacks; sign-in and sign-state share the progress
	 * bar and most of the response handling.
	 */
	private final int SIGN = 2;//签到
	private final int QUERY_SIGN_STATE = 1;//查询是否签到
	private double latitude;//纬度
	private double longitude;//经度
	private MyTimerTask task;
	/**
	 * Holds the live-view singleton only after initFragment builds the VIDEO_PLAY module;
	 * switchContent compares fragments against it and hides that module instead of removing it.
	 */
	private Fragment mfrmVideoPlayFragment;

	private Handler maictivyHandler;
	/**
	 * Request code for the platform's system-info query, whose answer configures the watermark,
	 * push and face platform type.
	 */
	private final static int GET_PALTFORM_WATER_MARK = 3;
	private LinearLayout llRight;
	/**
	 * Created in onCreate before getWaterMaskState enqueues on it, and stopped in onDestroy.
	 */
	private RequestQueue queue;
	private static boolean isActive;

	/**
	 * Starts at 0, so the first back press always falls outside the double-press window and only
	 * shows the toast.
	 */
	private long lastCall_ACTION_BACT_Time = 0;//上次调用ACTION_BACT的毫秒数
	private final long DOUBLE_CLICK_TIME_DELAY = 2000;//双击时间间隔
	private MyReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The metrics are read before layout so that maxMargin below can use the screen height.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		setContentView(R.layout.activity_main_frame);

		slidingPaneLayout = (SlidingPaneFramework) findViewById(R.id.slidingpanellayout);
		slidingPaneLayout.setActivity(this);
		frameLayout = (FrameLayout) findViewById(R.id.slidingpane_content);

		menuRightView = (MenuRightView) findViewById(R.id.menu_view);

		menuFragment = new MenuFragment();
		// Gives the menu fragment a reference to this activity; the menu later calls back into it,
		// for example to switch fragments.
		menuFragment.setListener(this);

		maictivyHandler = new MaictivyHandler();
		// 本地设备: 初始化业务层并启动登录循环 (同步主机列表, 登录, 定期重登); 退出时置 3 登出
		BusinessControllerEx.getInstance().init(getApplicationContext(), CommonMacro.DATABASE_PATH + "easycloud.db",
				CommonMacro.APP_PATH, CommonMacro.CRASH_MESSAGE_BUSSINESS_PATH, CommonMacro.COUNTRY_AREA_VERSION);
		LogonController.getInstance().setThreadLoopType(1);

		// With a null or empty list, neither currentType nor contentFragment is assigned here, so
		// both keep their previous static values.
		List<Integer> userAccessibleMenuTypes = SlidingMenuUtil.getLeftMenuShow(this);
		if (userAccessibleMenuTypes == null || userAccessibleMenuTypes.size() <= 0) {
		} else {
			currentType = userAccessibleMenuTypes.get(0);
			initFragment(userAccessibleMenuTypes.get(0));
		}
		// The menu and content fragments go in together in one transaction.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.slidingpane_menu, menuFragment);
		fragmentTransaction.replace(R.id.slidingpane_content, contentFragment);
		fragmentTransaction.commit();

		// One tenth of the screen height, e.g. a 1920-pixel-high display gives 192.
		maxMargin = displayMetrics.heightPixels / 10;

		slidingPaneLayout.setPanelSlideListener(new MyPanelSlideListener());
		// The screen starts locked to portrait; onPanelClosed switches live view, and remote play
		// once its guide has been seen, to sensor orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// The GPS steps run only when registServer returns true, which needs both a device id and
		// a platform IP.
		if(registServer()){
			checkGPSPermission();
		}

		// The queue must exist before getWaterMaskState, because that method adds its request to
		// it.
		queue = NoHttp.newRequestQueue();
		getWaterMaskState();

		// 监听推送广播
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Each broadcast with this action restarts push according to the system configuration,
		// through MyReceiver.
		intentFilter.addAction("com.mobile.common.keepaliveserver.WhiteService");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-applies the watermark overlay from the stored flag on every start; onFinish does the
		// same once a fresh configuration has arrived.
		boolean result = WaterMarkForModuleUtil.getWaterMaker(this);
		if (result) {
			new WaterMakerUtil(this);
			WaterMakerUtil.addWaterMarkView(this, 25);
		}
	}

	/**
	 * Builds the content fragment for a menu type and wires its delegate; almost every delegate's
	 * title-left click toggles the menu pane. A type with no case leaves contentFragment as it
	 * was.
	 */
	private void initFragment(int type) {
		switch (type) {
			case SlidingMenuUtil.VIDEO_PLAY:
				//视频执行
				contentFragment = MfrmVideoPlayController.getInstance();
				((MfrmVideoPlayController) contentFragment).setFrameDelegate(new MfrmVideoPlayController.VideoPlayFrameDelegate() {
					@Override
					public void onClickTitleLeftIcon() {
						if (slidingPaneLayout.isOpen())
							slidingPaneLayout.closePane();
						else
							slidingPaneLayout.openPane();
					}

					@Override
					public void onClickRemotePlay(int devInfoId, Channel channel) {
						MfrmRemotePlayController remotePlayController = MfrmRemotePlayController.getInstance();
						remotePlayController.setFrameDelegate(false, new MfrmRemotePlayController.RemotePlayFrameDelegate() {
							@Override
							public void onClickTitleLeftIcon() {
								if (slidingPaneLayout.isOpen())
									slidingPaneLayout.closePane();
								else
									slidingPaneLayout.openPane();
							}
						},false);//是否是从视频实时页面跳转过来的主动传递参数给远程回放页面
						if(channel!=null){
							MfrmRemotePlayController.getInstance().videoPlay(devInfoId, channel);
						}
						MainFrameActivity.this.switchContent(remotePlayController);
					}
				},false);
				// Keeping this reference is what makes switchContent hide the live view rather
				// than remove it.
				mfrmVideoPlayFragment = MfrmVideoPlayController.getInstance();
				break;
			case SlidingMenuUtil.FACE_RECOGNITION:
				contentFragment = new MfrmFaceRecognitionController();
				((MfrmFaceRecognitionController) contentFragment).setFrameDelegate(new MfrmFaceRecognitionController.FaceRecognitionFrameDelegate() {
					@Override
					public void onClickTitleLeftIcon() {
						if (getSlidingPaneLayout().isOpen())
							getSlidingPaneLayout().closePane();
						else
							getSlidingPaneLayout().openPane();
					}
				},false);
				break;
        		case SlidingMenuUtil.FACE_COMPARSION:
				contentFragment = new MfrmFaceComparisonController();
				((MfrmFaceComparisonController) contentFragment).setFrameDelegate(new MfrmFaceComparisonController.FaceComparisonFrameDelegate() {
			        	@Override
				        public void onClickTitleLeftIcon() {
				            if (getSlidingPaneLayout().isOpen())
					            getSlidingPaneLayout().closePane();
				            else
					            getSlidingPaneLayout().openPane();
			            }
		            },false);
				break;
			case SlidingMenuUtil.FACE_CONTROL:
				// Face deployment gets no frame delegate here, unlike the other modules.
				contentFragment = new MfrmFaceDeploymentController();
				break;
			case SlidingMenuUtil.ALARM_MANAGER:
				contentFragment = new MfrmAlarmManageController();
				((MfrmAlarmManageController) contentFragment).setFrameDelegate(new MfrmAlarmManageController.AlarmFrameDelegate() {
					@Override
					public void onClickTitleLeftIcon() {
						if (getSlidingPaneLayout().isOpen())
							getSlidingPaneLayout().closePane();
						else
							getSlidingPaneLayout().openPane();
					}

					@Override
					public void onClickAlarmDetall(Alarm alarm, int currentItem) {
						Intent intent = new Intent();
						intent.setClass(MainFrameActivity.this, MfrmFaceAlarmDetailsController.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("alarm", alarm);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				});
				// The alarm module has already been assigned; the checks below only show a toast
				// when there is no user or platform id, and each branch still keeps the alarm
				// fragment as content.
				PTUser ptUser = PT_LoginUtils.getUserInfo(this);
				if(ptUser==null){
					T.show(this,getResources().getString(R.string.alarm_user_not_found),0);
					break;
				}
				if(null==ptUser.getPlatformId()||"".equals(ptUser.getPlatformId())){
					T.show(this,getResources().getString(R.string.alarm_platform_not_support),0);
					break;
				}
				break;
			case SlidingMenuUtil.FILE_MANAGER:
				//文件管理
				contentFragment = new MfrmFileManageController();
				((MfrmFileManageController) contentFragment).setFrameDelegate( new MfrmFileManageController.FileManagerFrameDelegate() {
					@Override
					public void onClickTitleLeftIcon() {
						if (getSlidingPaneLayout().isOpen())
							getSlidingPaneLayout().closePane();
						else
							getSlidingPaneLayout().openPane();
					}
				},false);
				break;
			case SlidingMenuUtil.REMOTE_PLAY:
				//远程回放
				contentFragment = MfrmRemotePlayController.getInstance();
				((MfrmRemotePlayController) contentFragment).setFrameDelegate(false, new MfrmRemotePlayController.RemotePlayFrameDelegate() {
					@Override
					public void onClickTitleLeftIcon() {
						if (getSlidingPaneLayout().isOpen())
							getSlidingPaneLayout().closePane();
						else
							getSlidingPaneLayout().openPane();
					}
				},false);
				break;
			case SlidingMenuUtil.LOCAL_SETTING:
				//本地设置
				contentFragment = new MfrmLocalSettingController();
				((MfrmLocalSettingController) contentFragment).setFrameDelegate(new MfrmLocalSettingController.LocalSettingFrameDelegate() {
					@Override
					public void onClickTitleLeftIcon() {
						if (getSlidingPaneLayout().isOpen())
							getSlidingPaneLayout().closePane();
						else
							getSlidingPaneLayout().openPane();
					}

					@Override
					public void onRegistServer() {
						if(registServer()){
							checkGPSPermission();
						}
					}
				});
				break;
			case SlidingMenuUtil.VIDEO_COLLECTION:
				//视频采集
				contentFragment = new MfrmVideoCollectionController();
				((MfrmVideoCollectionController) contentFragment).setFrameDelegate(new MfrmVideoCollectionController.CollectionFrameDelegate() {
					@Override
					public void onClickTitleLeftIcon() {
						if (getSlidingPaneLayout().isOpen())
							getSlidingPaneLayout().closePane();
						else
							getSlidingPaneLayout().openPane();
					}
				});
				// The checks run in order (device id, then camera, then microphone), and the first
				// failure shows its toast and skips the rest; the collection fragment stays
				// assigned either way.
				String deviceId = VC_DeviceUtils.getDeviceId(getApplicationContext());
				if (null == deviceId || "".equals(deviceId)) {
					T.showShort(getApplicationContext(), R.string.yl_plese_input_device_id_first);
					break;
				}

				//检测摄像头是否能使用
				if(!menuFragment.cameraIsCanUse()){
					T.showShort(MainFrameActivity.this,R.string.can_not_take_photo);
					break;
				}

				//检测录音是否能使用
				if(!menuFragment.audioIsCanUse()){
					T.showShort(getApplicationContext(),R.string.can_not_open_record);
					break;
				}
				break;
			case SlidingMenuUtil.HELP_ABOUT:
				contentFragment = new MfrmHelpAboutController();
				((MfrmHelpAboutController) contentFragment).setFrameDelegate(new MfrmHelpAboutController.HelpFrameDelegate() {
					@Override
					public void onClickTitleLeftIcon() {
						if (getSlidingPaneLayout().isOpen())
							getSlidingPaneLayout().closePane();
						else
							getSlidingPaneLayout().openPane();
					}
				});
				break;
			case SlidingMenuUtil.PERSON_TRACK:
				contentFragment = new MfrmPersonTrackViewController();
				((MfrmPersonTrackViewController) contentFragment).setFrameDelegate(new MfrmPersonTrackViewController.PersonTrackViewControllerDelegate() {
					@Override
					public void onClickTitleLeftIcon() {
						if (getSlidingPaneLayout().isOpen())
							getSlidingPaneLayout().closePane();
						else
							getSlidingPaneLayout().openPane();
					}
				},false);
				break;
			default:
				break;
		}

	}

	/**
	 * Posts the system-info query for the watermark configuration to the logged-in user's platform
	 * IP and port. With no stored user nothing is sent, so on this path neither the watermark flag
	 * nor push registration is updated.
	 */
	private void getWaterMaskState() {

		PTUser ptUser = PT_LoginUtils.getUserInfo(this);

		if (ptUser == null) {
			L.e("ptUser == null");
			return;
		}

		String serviceUrlForGetWaterMask = "http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + "/Easy7/rest/systemInfo/getSystemInfo";
		Request<String> stringRequest = NoHttp.createStringRequest(serviceUrlForGetWaterMask);
		stringRequest.add("systemId", "app_water_mark_config");
		queue.add(GET_PALTFORM_WATER_MARK, stringRequest, this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Bundle.getInt returns 0 for a missing key, so an intent that has extras but no
		// "fromType" sets 0, which onResume treats as a jump to live view.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int fromType = bundle.getInt("fromType");
			SWITCH_FROM_TO_VIDEOPLAY = fromType;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		/** 如果是横竖屏切换 */
		if ((contentFragment instanceof MfrmVideoPlayController) || (contentFragment instanceof MfrmRemotePlayController)) {

			// 横屏切换
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((BaseFragmentController) contentFragment).toLand();
			} else { // 竖屏
				((BaseFragmentController) contentFragment).toPort();
			}
		}
	}

	/**
	 * 查询是否签到
	 */
	public void getSignState() {
		// Queries whether the user is signed in; onSucceed stores the answer in
		// CommonMacro.SIGN_QUERY_BYSERVER. A missing user shows a toast, while a missing device id
		// is only logged.
		PTUser ptUser = PT_LoginUtils.getUserInfo(this);
		if (ptUser == null) {
			T.showShort(this, R.string.pt_not_login);
			return;
		}

		String deviceId = VC_DeviceUtils.getDeviceId(this);
		if (null == deviceId || "".equals(deviceId)) {
			L.e("getSignState >>>> deviceId == null");
			return;
		}

		String url = "http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + "/Easy7/rest/sign/queryTimingSignInfo";
		Request<String> request = NoHttp.createStringRequest(url);
		request.add("signUser", ptUser.getUserName());
		request.add("longtitude", longitude);
		request.add("latitude", latitude);
		request.add("appId", deviceId);
		queue.add(QUERY_SIGN_STATE, request, this);
	}

	/**
	 * Returns true only when a device id exists, the user has a platform IP, and
	 * NetDevice_SetRegistServer returns 0. Of the failures, only a missing device id shows a
	 * toast.
	 */
	public boolean registServer() {

		String deviceId = VC_DeviceUtils.getDeviceId(this);
		PTUser ptUser = PT_LoginUtils.getUserInfo(this);
		if (null == deviceId || "".equals(deviceId)) {
			T.showShort(this, R.string.yl_plese_input_device_id_first);
			return false;
		}

		if (ptUser == null || ptUser.getPtIp() == null || "".equals(ptUser.getPtIp())) {
			L.e("null == ptUser || null == ptUser.getPtIp()");
			return false;
		}

		// The device SDK is started before the register server is set, using the platform IP, port
		// 6004 and the device id.
		NetDeviceAPI.GetInstance().NetDevice_StartUp();

		int ret = NetDeviceAPI.GetInstance().NetDevice_SetRegistServer(ptUser.getPtIp(), 6004, deviceId, "QQQQ", "QQ");
		if (ret != 0) {
			L.e("NetDevice_SetRegistServer ret != 0");
			return false;
		}

		return true;
	}

	/**
	 * island records the orientation at the last pause: 1 for landscape, 2 for portrait, and -1
	 * before any pause.
	 */
	int island = -1,isfirst = -1;
	@Override
	protected void onPause() {
		super.onPause();
		// For example, a 1920x1080 window at pause gives 1, and onResume then asks for landscape
		// again if live view is still the content.
		if (ScreenUtils.getScreenWidth(getApplicationContext())>ScreenUtils.getScreenHeight(getApplicationContext())){
			island = 1;
		}else {
			island = 2;
		}
		isfirst = 1;
		// Live video is stopped when the activity leaves the foreground; onResume restarts it on
		// its live-view paths.
		if (contentFragment instanceof MfrmVideoPlayController) {
			MfrmVideoPlayController.getInstance().onPauseEx();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// fragmentIsHidden also shows menuRightView when it returns true.
		boolean isHidden = fragmentIsHidden();
		if (isHidden || isFromMenuEdit) {
			slidingPaneLayout.openPane();
			// Back from the menu editor, a live view that is still shown plays on (onPause stopped it).
			if (!isHidden && contentFragment instanceof MfrmVideoPlayController) {
				MfrmVideoPlayController.getInstance().onResumeEx();
			}
			isFromMenuEdit = false;
		}else{
			// On the normal return path the menu is closed, then any pending jump is applied.
			menuFragment.closeMenu();
			//如果传递的要跳转到远程回放，则切换到远程回放
			if (SWITCH_FROM_TO_VIDEOPLAY==21) {
				MfrmRemotePlayController instance = MfrmRemotePlayController.getInstance();
				instance.setFrameDelegate(false, new MfrmRemotePlayController.RemotePlayFrameDelegate() {
					@Override
					public void onClickTitleLeftIcon() {
						if (slidingPaneLayout.isOpen())
							slidingPaneLayout.closePane();
						else
							slidingPaneLayout.openPane();
					}
				},false);
				switchContent(instance);
				SWITCH_FROM_TO_VIDEOPLAY = -1;
			} else {
				// Live view gets back the orientation recorded in onPause; an island of -1 leaves
				// the orientation unchanged.
				if (contentFragment instanceof MfrmVideoPlayController) {
					if (island==1) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else if (island==2) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					MfrmVideoPlayController.getInstance().onResumeEx();
					SWITCH_FROM_TO_VIDEOPLAY = -1;
				} else {
					//是否有视频执行模块的权限
					List<Integer> accessibleMenuTypes = SlidingMenuUtil.getLeftMenuShow(this);
					boolean isAccessible = false;
					if (accessibleMenuTypes != null && accessibleMenuTypes.size() > 0) {
						for (int i : accessibleMenuTypes) {
							if (i == SlidingMenuUtil.VIDEO_PLAY) {
								isAccessible = true;
								break;
							}
						}
					}
					//有权限时按传递的值跳转到视频执行页面
					if (isAccessible) {
						// Cases 0, 1, 2 and 4 act the same way: they switch to the live-view
						// singleton through the menu and close the pane. Any other value, e.g. 3,
						// changes nothing but is still cleared below.
						switch (SWITCH_FROM_TO_VIDEOPLAY) {
							case 0:
							case 1:
								MfrmVideoPlayController videoPlayController = MfrmVideoPlayController.getInstance();
								menuFragment.switchFragment(videoPlayController, "");
								slidingPaneLayout.closePane();
								break;
							case 2:
								MfrmVideoPlayController video = MfrmVideoPlayController.getInstance();
								menuFragment.switchFragment(video, "");
								slidingPaneLayout.closePane();
								break;
							case 4:
								MfrmVideoPlayController videoPlay = MfrmVideoPlayController.getInstance();
								menuFragment.switchFragment(videoPlay, "");
								slidingPaneLayout.closePane();
								break;
							default:
								break;
						}
					}
					SWITCH_FROM_TO_VIDEOPLAY = -1;
				}
			}
		}
	}

	/**
	 * 检查GPS权限
	 */
	public void checkGPSPermission() {
		// On API 23 and later a missing permission is requested with code 1, which
		// onRequestPermissionsResult checks. Older versions have no runtime permissions, so they
		// go straight on.
		boolean isHasPermission = GPSUtil.checkGPSPermission(this);
		if (isHasPermission) { // 有权限
			disposeGPSRequest();
		} else { // API>22 如果没有权限，去请求权限
			if (Build.VERSION.SDK_INT > 22) {
				requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
			} else {
				disposeGPSRequest();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 1: the location asked for by checkGPSPermission; once granted, GPS sending starts
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			disposeGPSRequest();
		}
	}

	/**
	 * 处理GPS请求
	 */
	private void disposeGPSRequest() {
		// Devices without GPS hardware stop here, so no GPS thread is started.
		boolean isHasGPSDevice = GPSUtil.hasGPSDevice(this);
		if (!isHasGPSDevice) // 没有GPS设备
			return;

		boolean isGPSOpened = GPSUtil.isGPSOPen(this);
		if (isGPSOpened) { // GPS(位置)服务开启
			startGpsServer();
		} else { // GPS(位置)服务未开启
			// On API 23 and later the location settings screen is opened with request code 0, and
			// startGpsServer is not called on this path; sending starts only when a later call
			// finds GPS on.
			if (Build.VERSION.SDK_INT >= 23) { // 直接打开系统的位置设置界面
				if (!GPSUtil.lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(settingsIntent, 0);
				}
			} else {
				// Below API 23 GPSUtil tries to switch GPS on itself, and sending starts only if
				// that succeeds.
				boolean isOpen = GPSUtil.openGPS(this);
				if (isOpen) // 开启GPS(位置)服务
					startGpsServer();
			}
		}
	}

	/**
	 * 开启后台服务发送GPS信息
	 */
	public void startGpsServer() {
		// Cancelling first means each call, from onCreate or from the settings re-registration,
		// restarts the shared thread with this activity as its context.
		GpsSendThread.getInstance().cancel();// 停止
		GpsSendThread.getInstance().setContext(this);// 设置上下文
		GpsSendThread.getInstance().start();// 启动(发送GPS信息)
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer and task are cleared together, so only timer is checked.
		if (timer != null) {
			timer.cancel();
			task.cancel();
			task = null;
			timer = null;
		}
		queue.stop();
	}

	/**
	 * Registers push with the platform id and user id. It needs a stored user, push switched on in
	 * PT_PushUtils, and non-null ids; if any is missing it returns quietly.
	 */
	private void registJPush() {
		PTUser ptUser = PT_LoginUtils.getUserInfo(this);

		if (ptUser == null) {
			L.e("ptUser == null");
			return;
		}

		boolean pushOpenStatus = PT_PushUtils.getPushOpenStatus();
		if (!pushOpenStatus) {
			return;
		}
		if (ptUser.getPlatformId() == null || ptUser.getUserId() == null) {
			return;
		}
		PT_JPushController.getInstance(this).registerJPush(ptUser.getPlatformId(), ptUser.getUserId());

	}

	/**
	 * This is NoHttp's start callback, not the lifecycle onStart(): it shows the menu's progress
	 * bar for sign requests only.
	 */
	@Override
	public void onStart(int what) {

		switch (what) {
			case QUERY_SIGN_STATE:
			case SIGN: //使用滚动进度条
				if (menuFragment != null) {
					menuFragment.circleProgressBarView.showProgressBar();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		JSONObject jsonObject;
		switch (what) {
			case QUERY_SIGN_STATE:
			case SIGN: // 查询是否签到与签到(共用返回代码)
				try {
					// For both sign codes, a failed HTTP result shows the query-failed toast and
					// leaves the flag untouched.
					if (!response.isSucceed()) {
						T.showShort(this, R.string.pt_getsignin_failed);
						break;
					}
					jsonObject = new JSONObject(response.get().toString());
					// A missing or nonzero "ret" counts as failure and clears the sign flag, e.g.
					// {"ret":1} gives the sign-in-failed toast.
					if (!jsonObject.has("ret") || 0 != jsonObject.getInt("ret")) {
						T.showShort(this, R.string.pt_signin_failed);
						CommonMacro.SIGN_QUERY_BYSERVER = false;
						break;
					}
					switch (what) {
						case QUERY_SIGN_STATE: // 查询是否签到
							JSONObject content = jsonObject.getJSONObject("content");
							// For example, {"ret":0,"content":{"signStatus":1}} sets the flag
							// true, and a signStatus of 0 sets it false.
							int signState = content.getInt("signStatus");

							if (1 == signState) {
								CommonMacro.SIGN_QUERY_BYSERVER = true;
							} else {
								CommonMacro.SIGN_QUERY_BYSERVER = false;
							}

							break;
						case SIGN: // 签到
							// onClickSign already set the flag to true, so a successful sign-in
							// only shows the toast.
							T.showShort(this, R.string.pt_signin_success);
							break;
						default:
							break;
					}
				} catch (JSONException e) {
					// A malformed body, or one missing content or signStatus, lands here: the
					// toast matches the request and the flag is cleared.
					if (what == QUERY_SIGN_STATE) {
						T.showShort(this, R.string.pt_getsignin_failed);
					} else if(what == SIGN){
						T.showShort(this, R.string.pt_signin_failed);
					}
					CommonMacro.SIGN_QUERY_BYSERVER = false;
					e.printStackTrace();
				}
				break;
			case GET_PALTFORM_WATER_MARK:
				try {
					// A 404 turns the watermark off and still registers push; a response code
					// other than 200 or 404 updates nothing and calls no registJPush.
					if(response.responseCode()==404){
						WaterMarkForModuleUtil.setWaterMaker(this, false);
						registJPush();
						break;
					}
					if (response.responseCode()==200) {
						JSONObject object = new JSONObject(response.get());
						// optInt returns 0 for a missing key, so a body without "ret" is handled
						// like success.
						if (object.optInt("ret") == 0) {
							JSONObject object2 = object.optJSONObject("content");
							if (object2 == null) {
								L.e("content == null");
								WaterMarkForModuleUtil.setWaterMaker(this, false);
								registJPush();
								break;
							}
							String paramStr = object2.optString("sParam");
							if (paramStr == null) {
								L.e("param == null");
								WaterMarkForModuleUtil.setWaterMaker(this, false);
								registJPush();
								break;
							}
							// sParam holds JSON as a string; optString returns "" for a missing
							// key, and parsing "" throws, which the catch turns into watermark off
							// plus push registration.
							JSONObject jsParam = new JSONObject(paramStr);
							// A missing "watermark" reads as 0 and turns it off, while values
							// other than 0 and 1 leave the stored flag as it was.
							int state = jsParam.optInt("watermark");
							if (state == 0) {  //关闭
								WaterMarkForModuleUtil.setWaterMaker(this, false);
							} else if( state == 1){ //打开
								WaterMarkForModuleUtil.setWaterMaker(this, true);
							}

							//获取平台是否打开内网
							int localNetwork = jsParam.optInt("localNetwork", 0);
							PT_PushUtils.setPushLocalStatus(getApplicationContext(), localNetwork);
							registJPush();

							PT_PushUtils.startJPushBySysConfig(getApplicationContext());
							//存储平台类型
							if(jsParam.has("platFormType")){
								CommonMacro.FACE_PLAT_FORM_TYPE =  jsParam.getInt("platFormType");
							}else{
								CommonMacro.FACE_PLAT_FORM_TYPE =  -1;
							}
						} else {
							WaterMarkForModuleUtil.setWaterMaker(this, false);
							registJPush();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					WaterMarkForModuleUtil.setWaterMaker(this, false);
					registJPush();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// Network failures end like failed responses: the sign flag is cleared, or for the
		// watermark query push is registered and the watermark turned off.
		if (what == QUERY_SIGN_STATE) {
			// 查询是否签到失败
			T.showShort(this, R.string.pt_getsignin_failed);
			CommonMacro.SIGN_QUERY_BYSERVER = false;
		} else if (what == SIGN) {
			T.showShort(this,R.string.pt_signin_failed);
			CommonMacro.SIGN_QUERY_BYSERVER = false;
		} else if(what == GET_PALTFORM_WATER_MARK) {
			registJPush();
			WaterMarkForModuleUtil.setWaterMaker(this, false);
		}
	}

	@Override
	public void onFinish(int what) {
		// NoHttp calls this after onSucceed or onFailed, so for the watermark query the overlay is
		// drawn from the flag those callbacks just stored.
		switch (what) {
			case QUERY_SIGN_STATE:
			case SIGN:
				if (menuFragment != null) {
					menuFragment.circleProgressBarView.hideProgressBar();
				}
				break;
			case GET_PALTFORM_WATER_MARK:
				boolean result = WaterMarkForModuleUtil.getWaterMaker(this);
				if (result) {
					new WaterMakerUtil(this);
					WaterMakerUtil.addWaterMarkView(this, 25);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Writes the static field through an instance method, so the value is shared by every
	 * instance.
	 */
	public void setCurrentType(int faceRecognition) {
		this.currentType = faceRecognition;
	}

	/**
	 * The pane is returned as a SlidingPaneLayout, which the module delegates use to open or close
	 * the menu.
	 */
	public SlidingPaneLayout getSlidingPaneLayout() {
		return this.slidingPaneLayout;
	}

	/**
	 * Returns true only when the current type has an entry in the full menu list and that entry is
	 * not selected; as a side effect it then shows menuRightView. For example, currentType 3 with
	 * an unselected type-3 entry gives true, while a missing entry gives false.
	 */
	private boolean fragmentIsHidden() {
		List<Menu> Menus = SlidingMenuUtil.getLeftMenuAllItems(this);
		int temp = currentType;
		if (Menus != null && Menus.size() > 0) {
			for (Menu menu : Menus) {
				if (menu.getType() == temp) {
					if (!menu.isSelect()) {
						menuRightView.setVisibility(View.VISIBLE);
						return true;
					}

				}
			}
		}
		return false;
	}

	/**
	 * Asking for the fragment already shown does nothing. Leaving live view pauses it, and
	 * returning to a live view that is still added resumes it before the transaction runs.
	 */
	public void switchContent(Fragment to) {
		if (contentFragment == to) {
			L.e("contentFragment == to");
			return;
		}
		menuRightView.setVisibility(View.GONE);
		if(contentFragment instanceof MfrmVideoPlayController){
			MfrmVideoPlayController.getInstance().onPauseEx();
		}else{
			if( (to instanceof MfrmVideoPlayController) && (to.isAdded()) ){
				MfrmVideoPlayController.getInstance().onResumeEx();
			}
		}

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Switching to live view shows it again if it is still added and removes the current
		// fragment. If it is not added, it is added without removing the current one.
		if (mfrmVideoPlayFragment == to) {
			if (to.isAdded()) {
				fragmentTransaction.remove(contentFragment);
				fragmentTransaction.show(to);
				fragmentTransaction.commit();
			} else {
				fragmentTransaction.add(R.id.slidingpane_content, to);
				fragmentTransaction.commit();
			}
		} else {
			// Leaving live view only hides it, so its state survives; every other outgoing
			// fragment is removed.
			if (contentFragment == mfrmVideoPlayFragment) {
				fragmentTransaction.hide(contentFragment);
				fragmentTransaction.add(R.id.slidingpane_content, to);
				fragmentTransaction.commit();
			} else {
				fragmentTransaction.remove(contentFragment);
				fragmentTransaction.add(R.id.slidingpane_content, to);
				fragmentTransaction.commit();
			}

		}
		// The static field is updated only after the transaction has been committed.
		contentFragment = to;
	}

	/**
	 * Takes a View so it can serve as a click handler; it toggles the pane the same way as the
	 * module delegates.
	 */
	public void toggleMenu(View view) {
		if (slidingPaneLayout.isOpen()) {
			slidingPaneLayout.closePane();
		} else {
			slidingPaneLayout.openPane();
		}
	}

	/**
	 * Coordinates the sliding pane with the current module: it stops players' timers when a drag
	 * starts, sets orientation on close, and tells the content fragment about every open or close.
	 */
	private class MyPanelSlideListener implements SlidingPaneLayout.PanelSlideListener {

		@Override
		public void onPanelClosed(View panel) {
			firstTag = false;
			if (contentFragment instanceof MfrmVideoPlayController) {
				// Only once the menu is closed may live view rotate with the sensor; remote play
				// also needs its guide to have been seen, according to MyPreferences.
				MainFrameActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			if (contentFragment instanceof MfrmRemotePlayController) {
				if (MyPreferences.activityIsGuided(MfrmRemotePlayController.getInstance().getActivity().getBaseContext(),
						"com.mobile.device.remoteplay.MfrmRemotePlayController")) {
					MainFrameActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
			((BaseFragmentController) MainFrameActivity.contentFragment).onSliding();
			slidOpen = false;
		}

		@Override
		public void onPanelOpened(View panel) {
			if(SoftKeyboardUtils.isSoftShowing(MainFrameActivity.this)){
				SoftKeyboardUtils.hideSoftKeyboard(MainFrameActivity.this);
			}
			firstTag = false;
			if (contentFragment!=null){
				BaseFragmentController currentframentController = (BaseFragmentController) contentFragment;
				if (currentframentController != null) {
					currentframentController.onSliding();
				}
			}
			slidOpen = true;
		}

		@Override
		public void onPanelSlide(View panel, float slideOffset) {
			// Runs once at the start of each drag: timers of live view or remote play are
			// cancelled and the screen is forced to portrait.
			if (!firstTag) {
				if (contentFragment instanceof MfrmVideoPlayController) {
					((MfrmVideoPlayController) contentFragment).cancelTimer();
				}
				if (contentFragment instanceof MfrmRemotePlayController) {
					((MfrmRemotePlayController) contentFragment).cancelTimer();
				}
				MainFrameActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				firstTag = true;
			}
			// The content panel shrinks as the menu opens, toward the middle of its left edge:
			// offset 0 gives scale 1.0, 0.5 gives 0.9, and 1 gives 0.8.
			float scaleFactor = 1 - slideOffset * 0.2f;
			panel.setPivotX(0f);
			panel.setPivotY(panel.getHeight() / 2f);
			panel.setScaleX(scaleFactor);
			panel.setScaleY(scaleFactor);
		}

	}

	/**
	 * Posts a sign-in log entry for the logged-in user, with the user id in three fields and the
	 * user name plus a localized sign text as description. The flag is set true before the answer
	 * arrives, and failures clear it again.
	 */
	public void onClickSign() {
		PTUser ptUser = PT_LoginUtils.getUserInfo(this);
		if (ptUser == null) {
			T.showShort(this, R.string.pt_not_login);
			return;
		}
		CommonMacro.SIGN_QUERY_BYSERVER =true;

		String url = "http://" + ptUser.getPtIp() + ":" + ptUser.getPtPort() + "/Easy7/apps/WebService/AddLog.jsp";
		Request<String> request = NoHttp.createStringRequest(url);
		request.add("CurrentUserId", ptUser.getUserId());
		request.add("UserId", ptUser.getUserId());
		request.add("ObjId", ptUser.getUserId());
		request.add("Type", 402);
		request.add("Description", ptUser.getUserName() + " " + getResources().getString(R.string.pt_sign));
		queue.add(SIGN, request, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/*
		 * 判断双击,即两次点击返回按钮退出程序
		 */
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Auto-repeat events are skipped, so holding the key down cannot count as a second
				// press.
				if (event.getRepeatCount() == 0) {
					long currentTime =  System.currentTimeMillis();
					// Example: a press at 10000 ms shows the toast, a press at 11500 ms (1500 ≤
					// 2000) exits, while a press at 12500 instead (2500) shows the toast again and
					// restarts the window.
					if ( currentTime - lastCall_ACTION_BACT_Time <= DOUBLE_CLICK_TIME_DELAY) {
						// Shutdown order: close all activities, stop live view if added, set the
						// login loop to type 3, start WhiteService with isCloseSaveAlive, cancel
						// notification 1000, and schedule the process kill.
						InitApplication.getInstance().removeALLActivity();
						// the live view keeps what it plays only when it is a page of this frame
						if (MfrmVideoPlayController.getInstance().isAdded()) {
							MfrmVideoPlayController.getInstance().setonKeyDownFlag(22);
							MfrmVideoPlayController.getInstance().onResumeEx();
						}
						LogonController.getInstance().setThreadLoopType(3);
						Intent intent = new Intent(InitApplication.getInstance(), WhiteService.class);
						intent.putExtra("isCloseSaveAlive", true);
						// From Android O on, a background app must use startForegroundService to
						// start a service.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							InitApplication.getInstance().startForegroundService(intent);
						} else {
							InitApplication.getInstance().startService(intent);
						}
						NotificationManager manager = (NotificationManager) InitApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
						if(manager != null){
							manager.cancel(1000);
						}
						this.ExitApp();
						return false;
					}else {
						Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.mainframe_whethertoquit),Toast.LENGTH_SHORT).show();
						lastCall_ACTION_BACT_Time = currentTime;
						return true;
					}
				}
				break;
			// Both volume keys adjust the music stream with sound and the system volume UI, and
			// consume the event.
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The kill runs on a Timer thread 500 ms later, so onKeyDown returns and the service start is
	 * issued first.
	 */
	private void ExitApp() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 500);

	}
	/*
	 * 判断当前程序是否处于前台
	 */
	public boolean isAppOnForeground() {
		// True only when a running process named after this package has foreground importance; a
		// null process list gives false.
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// isActive is cleared only when no process of this package is in the foreground after the
		// stop.
		if(!isAppOnForeground()){
			L.d("isActive false");
			isActive = false;
		}
	}

	/**
	 * Runs getSignState on the Timer's thread whenever the task fires.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			getSignState();
		}
	}

	private class MaictivyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A "version yes" message sets the update flag on the menu and on live view; "version
			// no" clears the menu flag, and clears live view's flag only when the menu reports no
			// pending app update.
			if (msg.what == CommonMacro.MAINACTIVY_MESSAGE_VERSION_YES) {
				menuFragment.setDevUpdateFlag(true);
				if (mfrmVideoPlayFragment instanceof MfrmVideoPlayController) {
					((MfrmVideoPlayController) mfrmVideoPlayFragment).setUpdateFlag(true);
				}
			} else if (msg.what == CommonMacro.MAINACTIVY_MESSAGE_VERSION_N0) {
				menuFragment.setDevUpdateFlag(false);
				if (mfrmVideoPlayFragment instanceof MfrmVideoPlayController) {
					if (!menuFragment.isAppUpdate()) {
						((MfrmVideoPlayController) mfrmVideoPlayFragment).setUpdateFlag(false);
					}
				}
			}
		}
	}


	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every matching broadcast restarts push from the system configuration; the intent's
			// content is not read.
			PT_PushUtils.startJPushBySysConfig(getApplicationContext());
		}
	}


}
