/*
 * Runs the live video preview screen: it inflates the layout, wires the portrait and landscape
 * buttons, and creates the popup views for split screen, stream settings, favourites, talk type,
 * capture preview and video parameters, acting as delegate for each of them. Clicks and child
 * callbacks become calls on the host's MfrmVideoPlayDelegate, and most of these carry the selected
 * screen index read from VideoScreenView. The host calls back through the public setters to update
 * record, sound and talk icons, play status, flow text and video parameters. On rotation, toLand
 * and toPort, together with setHorView and setNomalView, move the single MiddleMenuView between
 * the portrait middle container and the landscape right panel. In landscape the floating top and
 * bottom bars are toggled, and a Timer task that posts to the UI thread hides them again after ten
 * seconds. addListener dereferences buttons assigned in initViews, so it has to run after
 * initViews.
 */
package com.mobile.widget.easy7.device.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.common.po.VideoParam;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.pt.videoplay.PT_HorVideoParamSettingView;
import com.mobile.widget.easy7.pt.videoplay.PT_VideoParamSettingView;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements every delegate interface of the child views it creates, so each child's callback
 * lands in one of the overrides below; most overrides only add the current screen index and
 * forward to MfrmVideoPlayDelegate.
 */
public class MfrmVideoPlay extends BaseView implements VideoScreenView.VideoScreenViewDelegate
																							, MiddleMenuView.MiddleMenuDelegate
																							, MdlgSplitScreenView.MdlgSplitScreenViewDelegate
																							, MdlgSettingStreamView.MdlgSettingStreamViewDelegate
																							, MdlgFavoriteView.MdlgFavoriteViewDelegate
																							, VideoParamSettingView.VideoParamSettingViewDelegate
																							, MdlgCustomStreamView.MdlgCustomStreamViewDelegate
																							, HorVideoParamSettingView.HorVideoParamSettingViewDelegate
																							, MdlgHorSplitScreenView.HorMdlgSplitScreenViewDelegate
																							, MdlgTalkTypeView.MdlgTalkTypeViewDelegate
																							, MdlgHorTalkTypeView.MdlgHorTalkTypeViewDelegate
																							, MdlgShowCaptureView.MdlgShowPictureViewDelegate{

	/**
	 * Delay in milliseconds before changeLevitationView's timer hides the landscape floating bars
	 * if they are still showing.
	 */
	private static final int TIME_HOR_LEVITATION = 10000; // 横屏浮动时间
	
	private TextView 						textTV;									// 标题
	protected RelativeLayout 					videoplayHrBottomMenu;					// 横屏模式下底部菜单
	private LinearLayout 						horMiddleLL;							// 横屏模式下中间部分
	private ImageView 						videoPlayMenuImgBtn;						// 标题界面菜单图片
	private ImageButton 						horCatchpictureImg;						// 横屏模式下截图
	
	private ImageView 						videoPlayBackImgBtn;						// 标题界面onvif设备回放图片
	protected VideoScreenView 					videoScreenView;						// 视频播放界面和云台控制视图

	protected MdlgFavoriteView 					mdlgFavoriteView;						// 视频模式收藏夹视图
	/**
	 * Favourite groups shown in the favourites popup; initFavoriteCollection seeds ten placeholder
	 * groups, and each time the popup opens the list is replaced by the one the delegate returns.
	 */
	protected List<FavouriteGroup> 				list;
	
	private LinearLayout 						layoutMiddleMenuLl;						// 整个页面中间菜单视图
	/**
	 * Looked up with the same id as videoMiddleParamSettingLl, so both fields refer to one
	 * container.
	 */
	private LinearLayout 						layoutMiddleParamSetting;
	private ImageView 						partScreenImg;							// 分屏图片视图
	private ImageView 						catchpictureImg;							// 截图图片视图
	private ImageView 						recordImg;								// 录像图片视图
	private ImageView 						soundImg;								// 声音图片视图
	private ImageView 						talkImg;									// 对讲图片视图
	private RelativeLayout 					bottomMenuRL;							// 底部菜单视图
	private RelativeLayout 					titleMenuRL;								// 标题菜单视图
	private MiddleMenuView 					middleMenuView;							// 中间菜单视图(包括主机列表和主机实际通道列表)
	private LinearLayout 						videoPlayTalkLl;							// 对讲图片视图背景视图
	private LinearLayout 						linearlayout;							// 整个页面布局
	/**
	 * Drop zone shown above the video while a screen is dragged; onMoveUpDestroy shows it,
	 * recolours it and hides it again.
	 */
	private RelativeLayout 					deleteChennalRL;							// 移动图片时删除图片拖动到的位置的视图
	private ImageView 						deleteChennalIV;							// 删除通道图片
	private ImageView 						favoriteImgBtn;							// 收藏夹图片视图
	private LinearLayout 						videoMiddleParamSettingLl;				// 视频参数设置数据包含视图
	private RelativeLayout 					horbottomRL;								// 横屏底部视图
	private RelativeLayout 					horheadRL;								// 浮动视图
	private ImageButton 						hostListImgBtn;							// 主机列表图片
	private ImageButton 						partScreenImgBtn;						// 分屏图片
	private ImageButton 						recordImgBtn;							// 录像图片
	private ImageButton 						soundImgBtn;								// 声音图片
	private ImageButton 						talkImgBtn;								// 对讲图片
	private ImageButton 						clarityImgBtn;							// 清晰图片
	private ImageButton 						colorImgBtn;								// 颜色图片
	private ImageButton 						ptzImgBtn;								// 摇杆图片
	private ImageButton 						playBackImgBtn;							// 透传回放
	private ImageView 						backImg;									// 退出全屏图片
	private ImageButton 						favorteItemImgBtn;						// 收藏夹视图
	private LinearLayout 						horRightLL;								// 横屏模式下右边视图
	private MdlgCustomStreamView 				dlgCustomStreamView;					// 显示和设置窗口流类型视图
	private MdlgSplitScreenView 				dlgSplitScreenView;					// 竖屏模式下分屏列表视图
	private MdlgHorSplitScreenView 				horDlgSplitScreenView;					// 横屏模式下分屏列表视图
	private MdlgSettingStreamView 				dlgSettingStreamView;					// 设置当前窗口码流类型
	private MdlgTalkTypeView 					dlgTalkTypeView;							// 竖屏模式下对讲类型列表视图
	private MdlgHorTalkTypeView 				dlgHorTalkTypeView;						// 横屏模式下对讲类型列表视图
	/**
	 * Public so other code can reach the progress view directly; it is looked up at the end of
	 * initViews.
	 */
	public CircleProgressBarView 				circleProgressBarView;					// 保存设置数据时圆圈刷新框中间小正方形视图
	private ImageView 						updateFlagImg;							// 软件更新的标志图片
	/**
	 * Assigned only in showHorVideoParamSetting, so the landscape branches of setVideoParam and
	 * setVideoParamCircleProgressBarViews rely on that method having run first.
	 */
	private HorVideoParamSettingView 			horVideoParamSettingView;				// 横屏模式下视频参数视图(只显示参数)
	private VideoParamSettingView 				videoParamSettingView;					// 横/竖屏模式下视频参数设置视图
	private VideoParamSettingView 				dlgShowVideoParamView;					// 横/竖屏模式下视频参数数据视图
	
	/**
	 * Flipped on every portrait or landscape record tap before it is forwarded, and overwritten by
	 * setRecordState with the state the host reports.
	 */
	private boolean 							isRecordState;							// 当前模式(录像或停止录像模式)
	/**
	 * Shared by the portrait and landscape sound buttons; it is toggled on an accepted tap and set
	 * by setSoundViewState.
	 */
	private boolean 							isSoundState = false;					// 当前声音模式(开或关)		
	/**
	 * setTalkViewState stores the opposite of the state it displays, so this is false while talk
	 * is shown as on; the talk clicks pass it to onClickTalk unchanged.
	 */
	private boolean								isTalkState = true;						// 当前对讲的类型(开或关)
	private boolean 							isOpen;									// 用来判断视频参数视图是否显示
	private boolean							isShowVideoParam = false;				// 用来判断竖屏是否显示视频参数(主要用来判断当初竖屏状态)
	/**
	 * Set by toLand and toPort; the global layout listener consumes it once to refresh the channel
	 * layout on the next layout pass.
	 */
	private boolean 							isUpdate = false;						// 用来判断二级菜单列表设备主机和通道对应的状态
	private MdlgShowCaptureView 				dlgShowCaptureView;					// 截图预览视图
	/**
	 * True from showCaptureThumbnaiView until hidePopupWindow; while it is true, setCaptureView
	 * repositions the preview after a rotation.
	 */
	private boolean							isShowCapture = false;

	private RelativeLayout						layoutTitleMenu;						// 整个标题视图

	/**
	 * Kept because initViews passes these attributes on to the MiddleMenuView it builds.
	 */
	protected AttributeSet attrs;													// 当前视图包含属性
	private List<Host> hosts;														// 主机列表
	private TextView 							hostNameTextView;						// 长按主机名称移动过程中显示主机名称视图 
	private final static long THE_SOUND_STATUS_TIMES = 500;							// 间隔500毫秒专门控制声音按钮的点击
	/**
	 * Starts at -1, so the first sound tap always passes the 500 ms check, because any current
	 * time minus -1 exceeds 500.
	 */
	private long lastTimeOfTheSound = -1;											// 上一次声音按钮点击的时间
	/**
	 * Non-null only while a hide of the floating bars is pending; changeLevitationView cancels and
	 * clears it before it schedules a new one.
	 */
	private Timer levitationBtnTimer;												// 横屏底部视图和顶部视图显示10秒钟的计时器
	
	public MfrmVideoPlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
	}

	@Override
	protected void setInflate() {
		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			// The layout is inflated into this view itself; a failure is only printed.
			view = inflater.inflate(R.layout.fragment_videoplay, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 监听方向切换
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
		
		    @Override  
		    public void onGlobalLayout() {  
		    	// The listener runs on every layout pass, so the isUpdate flag limits the channel
		    	// layout refresh to the first pass after toLand or toPort.
		    	if(isUpdate){
		    		middleMenuView.updateChannelLayout();
		    		// Cleared right away so that later layout passes do not rebuild the channel
		    		// layout again.
		    		isUpdate = false;
		    	}
		    }  
		});  
	}

	@Override
	protected void initViews() {
		list = new ArrayList<FavouriteGroup>();

		textTV = (TextView) view.findViewById(R.id.txt_title_menu);
		textTV.setText(R.string.mainframe_main_livePreview);

		favoriteImgBtn = (ImageView) findViewById(R.id.img_title_favoriteitem);
		deleteChennalRL = (RelativeLayout) findViewById(R.id.title);
		deleteChennalIV = (ImageView) findViewById(R.id.img_videoplay_delete);
		deleteChennalRL.setVisibility(View.GONE);
		
		linearlayout = (LinearLayout) findViewById(R.id.linear_videoplay);
		videoMiddleParamSettingLl = (LinearLayout) findViewById(R.id.layout_video_middle_paramsetting);
		videoplayHrBottomMenu = (RelativeLayout) findViewById(R.id.device_videoplay_hor_bottommenu);
		horMiddleLL = (LinearLayout) findViewById(R.id.linear_hor_middle);
		horCatchpictureImg = (ImageButton) findViewById(R.id.img_hor_catchpicture);

		videoPlayMenuImgBtn = (ImageView) findViewById(R.id.img_title_menu);
		videoPlayBackImgBtn = (ImageView) findViewById(R.id.img_title_back);
		layoutTitleMenu = (RelativeLayout) findViewById(R.id.layout_title_menu);
		
		// 视频播放界面和云台控制视图
		videoScreenView = (VideoScreenView) view.findViewById(R.id.device_video_videoscreenview);
		// Portrait video area is full width with a 4:3 height, e.g. a width of 1080 gives 1080*3/4
		// = 810 pixels.
		videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context)*3/4);
		videoScreenView.setDelegate(this);
		
		// Popup helpers are built in code rather than taken from the layout, and each gets this
		// view as its delegate so its events reach the overrides below.
		dlgSplitScreenView = new MdlgSplitScreenView(context);
		dlgSplitScreenView.setDelegate(this);	
		
		horDlgSplitScreenView = new MdlgHorSplitScreenView(context);
		horDlgSplitScreenView.setDelegate(this);
		
		partScreenImg = (ImageView) findViewById(R.id.img_partscreen);

		layoutMiddleMenuLl = (LinearLayout) findViewById(R.id.layout_video_middle_menu);
		layoutMiddleParamSetting = (LinearLayout) findViewById(R.id.layout_video_middle_paramsetting);
		catchpictureImg = (ImageView) findViewById(R.id.img_catchpicture);
		recordImg = (ImageView) findViewById(R.id.img_record);
		soundImg = (ImageView) findViewById(R.id.img_sound);
		talkImg = (ImageView) findViewById(R.id.img_talk);
		videoPlayTalkLl = (LinearLayout) findViewById(R.id.talk);
		
		// The middle menu is not part of the inflated layout; it is added to layoutMiddleMenuLl in
		// portrait or to horRightLL in landscape, and each placing method removes it from the
		// other container first.
		middleMenuView = new MiddleMenuView(context, attrs);
		middleMenuView.setDelegate(this);

		hostNameTextView = (TextView) findViewById(R.id.host_name_textview);
		hostNameTextView.setVisibility(View.GONE);		
		
		dlgTalkTypeView = new MdlgTalkTypeView(context);
		dlgTalkTypeView.setDelegate(this);
		
		dlgHorTalkTypeView = new MdlgHorTalkTypeView(context);
		dlgHorTalkTypeView.setDelegate(this);
		
		dlgShowCaptureView = new MdlgShowCaptureView(context);
		dlgShowCaptureView.setDelegate(this);
		
		// 初始化中间视图(中间视图主要指竖屏中间菜单视图)
		showMiddleMenuViews();
		
		// 初始化视频播放码流菜单列表
		initSetStreamView();
		
		// 初始视频参数设置视图
		initSetVideoParam();
		
		// 初始化收藏夹列表视图
		initFavoriteCollection();	
		
		// 初始化横屏菜单视图
		initHorMenuViews();
		// These lookups come after initHorMenuViews, and showMiddleMenuViews has already run
		// earlier in this method, which is why that method null-checks the views created later.
		titleMenuRL = (RelativeLayout) findViewById(R.id.relativelay_title_menu);
		bottomMenuRL = (RelativeLayout) findViewById(R.id.layout_bottom);
		updateFlagImg = (ImageView) findViewById(R.id.img_update_flag);
		
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
	}
	
	/**<pre>
	 * 设置SCPS模式下的标题视图:隐藏菜单图片,显示返回图片
	 * </pre>*/
	public void setScpsTitleView(){
		// Swaps the title's menu icon for the back icon; nothing in this view reverses it.
		videoPlayMenuImgBtn.setVisibility(View.GONE);
		videoPlayBackImgBtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void addListener() {
		// Every button is given this view as its listener, and onClickListener tells them apart by
		// view id.
		favoriteImgBtn.setOnClickListener(this);
		partScreenImg.setOnClickListener(this);
		catchpictureImg.setOnClickListener(this);
		recordImg.setOnClickListener(this);
		soundImg.setOnClickListener(this);
		talkImg.setOnClickListener(this);
		
		hostListImgBtn.setOnClickListener(this);
		partScreenImgBtn.setOnClickListener(this);
		recordImgBtn.setOnClickListener(this);
		soundImgBtn.setOnClickListener(this);
		talkImgBtn.setOnClickListener(this);
		
		clarityImgBtn.setOnClickListener(this);
		colorImgBtn.setOnClickListener(this);
		ptzImgBtn.setOnClickListener(this);
		playBackImgBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
		favorteItemImgBtn.setOnClickListener(this);
		horCatchpictureImg.setOnClickListener(this);
		videoPlayMenuImgBtn.setOnClickListener(this);
		
		// The whole title layout is registered as well, so a tap anywhere on it opens the menu
		// just like the menu icon.
		layoutTitleMenu.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View view) {
		int id = view.getId();
		// The landscape capture button sends the same capture request for the selected screen as
		// the portrait one.
		if (id == R.id.img_hor_catchpicture) {
			if(delegate instanceof MfrmVideoPlayDelegate) {
				((MfrmVideoPlayDelegate) delegate).onClickCatchPicture(videoScreenView.getCurSelectScreenNum());
			}
		} else if (id == R.id.img_title_favoriteitem) {
			// 显示collection
			int height1 = layoutMiddleMenuLl.getHeight();
			
			// The list the delegate returns replaces the field before the popup opens below the
			// video, with the middle menu's height, full screen width and x offset 0.
			if(delegate instanceof MfrmVideoPlayDelegate) {
				list = ((MfrmVideoPlayDelegate) delegate).onClickFavouriteBtn();
				mdlgFavoriteView.showPopWindow(videoScreenView,height1, ScreenUtils.getScreenWidth(context), 0,list);	
			}
		} else if (id == R.id.img_partscreen) {
			// The split screen popup takes the height of the middle menu container so it covers
			// that area under the video.
			int height = layoutMiddleMenuLl.getHeight();
			
			dlgSplitScreenView.showPartScreen(videoScreenView,height);
		} else if (id == R.id.img_catchpicture) {
			if(delegate instanceof MfrmVideoPlayDelegate) {
				((MfrmVideoPlayDelegate) delegate).onClickCatchPicture(videoScreenView.getCurSelectScreenNum());
			}
		} else if (id == R.id.img_record) {
			// The state is flipped before forwarding, so the delegate receives the requested new
			// state; setRecordState later writes back the state the host reports.
			isRecordState = !isRecordState;
			if(delegate instanceof MfrmVideoPlayDelegate) {
				((MfrmVideoPlayDelegate) delegate).onClickRecord(isRecordState,videoScreenView.getCurSelectScreenNum());
			}
		} else if (id == R.id.img_sound) {
			// A sound tap within 500 ms of the previous tap returns here and is not forwarded to
			// the delegate; the sound state is left as it was.
			if (!checkTimeOfTheSoundClick()) {
				return;
			}
			// Reached only when the 500 ms check passed, so the state flips once per accepted tap.
			isSoundState = !isSoundState;
			if(delegate instanceof MfrmVideoPlayDelegate) {
				// 这里判断声音图片是否被按下
				((MfrmVideoPlayDelegate) delegate).onClickSound(isSoundState,videoScreenView.getCurSelectScreenNum());
			}
		} else if (id == R.id.img_talk) {
			// The talk state is passed through without being flipped here; only setTalkViewState
			// changes it.
			if(delegate instanceof MfrmVideoPlayDelegate) {
				((MfrmVideoPlayDelegate) delegate).onClickTalk(videoScreenView.getCurSelectScreenNum(),isTalkState);
			}
		} else if (id == R.id.img_video_qrcode) {
			if(delegate instanceof MfrmVideoPlayDelegate) {
				((MfrmVideoPlayDelegate) delegate).onClickQrcode();
			}
		} else if (id == R.id.img_video_remoteplay) {
			if(delegate instanceof MfrmVideoPlayDelegate) {
				((MfrmVideoPlayDelegate) delegate).onClickRemotePlay();
			}
		} else if (id == R.id.img_video_turn_previous || id == R.id.img_video_turn_next) {
			// 上一个/下一个按钮不做处理
		} else if (id == R.id.img_video_hor_hostlist) {
			// Moves the host list into the right panel, then shows that panel, which narrows the
			// video to two thirds of the width.
			showHorRightMenuViews();
			showHorRightView();
			middleMenuView.setUpdate(true);
		} else if (id == R.id.img_video_hor_partscreen) {
			// setHorView first restores the full-screen landscape layout and closes the portrait
			// popups, then the bars are toggled and the split popup is anchored to the bottom menu
			// with screen height and one third of the width.
			setHorView();
			
			changeLevitationView();
			horDlgSplitScreenView.showHorPartScreen(videoplayHrBottomMenu,ScreenUtils.getScreenHeight(context),ScreenUtils.getScreenWidth(context)/3);
		} else if (id == R.id.img_video_hor_record) {
			isRecordState = !isRecordState;
			if(delegate instanceof MfrmVideoPlayDelegate) {
				((MfrmVideoPlayDelegate) delegate).onClickRecord(isRecordState,videoScreenView.getCurSelectScreenNum());
			}
		} else if (id == R.id.img_video_hor_sound) {
			if (!checkTimeOfTheSoundClick()) {
				return;
			}
			isSoundState = !isSoundState;
			if(delegate instanceof MfrmVideoPlayDelegate) {
				((MfrmVideoPlayDelegate) delegate).onClickSound(isSoundState,videoScreenView.getCurSelectScreenNum());
			}
		} else if (id == R.id.img_video_hor_talk) {
			if(delegate instanceof MfrmVideoPlayDelegate) {
				((MfrmVideoPlayDelegate) delegate).onClickTalk(videoScreenView.getCurSelectScreenNum(),isTalkState);
			}
		} else if (id == R.id.img_video_hor_clarity) {
			// Definition is forwarded only when getVideoplayOnline returns 2; this branch casts
			// the delegate without an instanceof check, so the delegate must be an
			// MfrmVideoPlayDelegate.
			if(videoScreenView.getVideoplayOnline() == 2){
				((MfrmVideoPlayDelegate) delegate).onClickSetDefinition(videoScreenView.getCurSelectScreenNum());
			}
		} else if (id == R.id.img_video_hor_color) {
  			// Under the same condition, builds a fresh landscape parameter panel, opens the right
  			// panel, marks colour adjusting on and tells the delegate the parameter view is open;
  			// toPort turns colour adjusting off again.
  			if(videoScreenView.getVideoplayOnline() == 2){
  				showHorVideoParamSetting();
  				showHorRightView();
  				videoScreenView.setColorAdjustStatus(true);
  				((MfrmVideoPlayDelegate) delegate).setIsOpenVideoParam(true);
  			}
		} else if (id == R.id.img_video_hor_ptz) {
			// PTZ is entered only when getVideoplayOnline returns 2 and exactly one screen is
			// shown; the split-screen handlers leave PTZ before they change the screen count.
			if(videoScreenView.getVideoplayOnline() == 2 
					&& videoScreenView.getScreenCount() == 1){
				videoScreenView.PTZControl();
				changeLevitationView();
				((MfrmVideoPlayDelegate) delegate).setPTZIsOpen(true);
				// Called after the bars are toggled; onClickChangeLevitationView makes the same
				// call for taps while PTZ is open.
				videoScreenView.showLivitationNoClose();
			}
		} else if (id == R.id.img_video_hor_playback) {
			((MfrmVideoPlayDelegate) delegate).onHorClickRemotePlay();
		} else if (id == R.id.img_video_hor_back) {
			((MfrmVideoPlayDelegate) delegate).onClickExitFullScreen();
		} else if (id == R.id.img_video_hor_favoriteitem) {
			// 显示collection
			if(delegate instanceof MfrmVideoPlayDelegate) {
				list = ((MfrmVideoPlayDelegate) delegate).onClickFavouriteBtn();
				// In landscape the favourites popup is anchored to the bottom menu, using the
				// screen height, one third of the width and a y offset of -45dp.
				mdlgFavoriteView.showPopWindow(videoplayHrBottomMenu,ScreenUtils.getScreenHeight(context), ScreenUtils.getScreenWidth(context)/3, DensityUtil.dip2px(context, -45),list);	
			}
		} else if (id == R.id.img_title_menu || id == R.id.layout_title_menu) {
			if(delegate instanceof MfrmVideoPlayDelegate){
				((MfrmVideoPlayDelegate) delegate).onClickMenuIcon();
			}
		}
	}
	
    /**<pre>
     * 检测声音图标按钮(或竖屏或者横屏)的点击,如果检测点击时间大于某个值(500毫秒),则返回真
     * 用次方式避免连续快速的点击声音图标按钮
     * </pre>
     * @return 根据点击的时间距离判断,是否执行声音点击事件
     */
    private boolean checkTimeOfTheSoundClick() {
		// A tap is accepted only if more than 500 ms passed since the previous tap, whether or not
		// that tap was accepted.
		long current = System.currentTimeMillis();
		if(current - lastTimeOfTheSound > THE_SOUND_STATUS_TIMES){
			lastTimeOfTheSound = current;
			return true;
		}
		// Rejected taps also move the timestamp, so taps at 1000, 1300 and 1700 ms give true,
		// false and false (gaps of 300 and 400); a tap passes only after a 500 ms pause.
		lastTimeOfTheSound = current;
		return false;
	}

	public int GetVideoPlayMiddleScrenViewHeight(){
    	// Height of the portrait middle container, which the portrait popups use as their height.
    	return layoutMiddleMenuLl.getHeight();
    }
	
	/**<pre>
	 * 判断是否打开声音
	 * </pre>
	 * @return
	 */
	public boolean isSoundOpen(){
		return isSoundState;
	}
	
	/**<pre>
	 * 显示横屏视频参数控制视图
	 * </pre>*/
	public void showHorVideoParamSetting(){
		// A new panel is created on every call and replaces whatever the right panel held.
		horVideoParamSettingView = new PT_HorVideoParamSettingView(context);
		horVideoParamSettingView.setDelegate(this);
		
		horRightLL.removeAllViews();
		horRightLL.addView(horVideoParamSettingView);
		
		((MfrmVideoPlayDelegate) delegate).getVideoParam(videoScreenView.getCurSelectScreenNum());
	}

	/**
	 * Marks the middle menu for an update without giving new host data.
	 */
	public void setUpdate(){
		middleMenuView.setUpdate(true);
	}
	/**<pre>
	 * 设置横屏模式视图全屏幕大小(包括非直播正常模式)
	 * </pre>*/
	public void setHorView(){
		// Hides all portrait chrome and the right panel; the floating bars are toggled, but if PTZ
		// is open they are hidden through the screen view instead.
		titleMenuRL.setVisibility(View.GONE);
		bottomMenuRL.setVisibility(View.GONE);
		horRightLL.setVisibility(View.GONE);
		if(!videoScreenView.getIsPTZOpen()){
			changeLevitationView();
		} else {
			videoScreenView.hideLevitation();
		}
		
		layoutMiddleMenuLl.setVisibility(View.GONE);
		// In landscape the video covers the full screen width and height.
		videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context),ScreenUtils.getScreenHeight(context));
		videoScreenView.changeFullScreenLevitation(false);
		
		// Portrait popups and the capture preview are closed so none of them stays anchored to the
		// old layout.
		mdlgFavoriteView.hidePopWindow();
		dlgSplitScreenView.hidePartScreen();
		
		dlgShowCaptureView.hidePopupWindow();
		
		showHorMiddleMenuViews();
	}
	
	/**<pre>
	 * 显示双击屏幕通道的动画
	 * </pre>
	 * @param index 屏幕的索引
	 */
	public void showAnimation(int index){
		// Indexes outside 0 to 15, the slots of the largest 16-screen split, are ignored without
		// an animation.
		if(index >= 0 && index < 16)
			videoScreenView.showAnimation(index);
	}

	/**<pre>
	 * 显示当前预览或者回放图片视图
	 * </pre>
	 * @param path 截图存储路径
	 */
	public void showCaptureThumbnaiView(String path) {
		// Portrait y offset is 50dp + width*3/16 + 2*status bar, e.g. 150 + 202 + 144 = 496 pixels
		// for width 1080, density 3 and a 72-pixel status bar; landscape uses 70dp for x and
		// height/4 + 2*status bar for y.
		if(ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)){
			dlgShowCaptureView.showCaptureView(path,videoScreenView,0, DensityUtil.dip2px(context, 50)+ ScreenUtils.getScreenWidth(context)*3/16 + ScreenUtils.getStatusHeight(context)*2);
		} else{
			dlgShowCaptureView.showCaptureView(path,videoScreenView,DensityUtil.dip2px(context, 70),ScreenUtils.getScreenHeight(context)/4+ ScreenUtils.getStatusHeight(context)*2);
		}
		isShowCapture = true;
	}
	
	public void setCaptureView() {
		// Repositions the preview only while it is showing, using the same offsets as
		// showCaptureThumbnaiView for the current orientation.
		if (isShowCapture) {
			if(ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)){
				dlgShowCaptureView.setCaptureSize(videoScreenView,0, DensityUtil.dip2px(context, 50)+ ScreenUtils.getScreenWidth(context)*3/16 + ScreenUtils.getStatusHeight(context)*2);
			} else{
				dlgShowCaptureView.setCaptureSize(videoScreenView,DensityUtil.dip2px(context, 70),ScreenUtils.getScreenHeight(context)/4+ ScreenUtils.getStatusHeight(context)*2);
			}
		}
	}
	
	public void hidePopupWindow() {
		dlgShowCaptureView.hidePopupWindow();
		// Clearing the flag stops setCaptureView from moving a preview that is no longer shown.
		isShowCapture = false;
	}
	
	/**<pre>
	 * 设置竖屏模式下全屏时正常模式视图
	 * </pre>*/
	public void setNomalView(){
		// Restores the portrait chrome, hides all landscape overlays and the right panel, goes
		// back to the 4:3 video size, and then puts the middle menu back into its portrait
		// container.
		titleMenuRL.setVisibility(View.VISIBLE);
		bottomMenuRL.setVisibility(View.VISIBLE);
		
		layoutMiddleMenuLl.setVisibility(View.VISIBLE);
		
		horheadRL.setVisibility(View.GONE);
		horbottomRL.setVisibility(View.GONE);
		horCatchpictureImg.setVisibility(View.GONE);
		horRightLL.setVisibility(View.GONE);
		
		videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context),ScreenUtils.getScreenWidth(context)*3/4);
		
		showMiddleMenuViews();
	}
	
	/**<pre>
	 * 显示水平方向右边设置视频参数数据视图
	 * </pre>*/
	private void showHorRightView() {
		// Toggles the floating bars, then raises the right panel above the video and shrinks the
		// video to two thirds of the width, e.g. 2340 gives 1560 pixels.
		changeLevitationView();
		horRightLL.setVisibility(View.VISIBLE);
		horRightLL.bringToFront();
		videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context)*2/3,ScreenUtils.getScreenHeight(context));
		videoScreenView.changeFullScreenLevitation(true);
	}
	
	/**<pre>
	 * 隐藏水平方向右边设置视频参数数据视图
	 * </pre>*/
	public void hideHorRightView(){
		((MfrmVideoPlayDelegate) delegate).setIsOpenVideoParam(false);
		// The delegate is told the parameter view closed; the bars are toggled and the video
		// returns to full screen width.
		changeLevitationView();
		horRightLL.setVisibility(View.GONE);
		videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context),ScreenUtils.getScreenHeight(context));
		videoScreenView.changeFullScreenLevitation(false);
	}
	
	/**<pre>
	 * 隐藏热度调节视图
	 * </pre>*/
	public void hidePopWindowTrolley() {
		// Delegates hiding to the custom stream popup.
		dlgCustomStreamView.hidePopWindowTrolley();
	}
	
	@Override
	public void onClickChangeLevitationView() {
		// While PTZ is open a tap keeps the PTZ overlay shown and never toggles the bars.
		if(videoScreenView.getIsPTZOpen()) {
			videoScreenView.showLivitationNoClose();
			return;
		}
		
		// While the right panel is open, taps on the video leave the bars as they are.
		if(horRightLL.getVisibility() != View.VISIBLE){
			changeLevitationView();
		} 
	}
	/**<pre>
	 * 改变横屏底部和顶部浮动视图
	 * 其中底部横屏视图显示监听10秒,如果底部横屏视图是显示状态就即时取消底部视图显示监听
	 * </pre>*/
	private void changeLevitationView() {
		// The visibility of the bottom bar is the toggle state: if it is visible all four floating
		// views are hidden, otherwise they are shown and a hide is scheduled.
		if(horbottomRL.getVisibility() == View.VISIBLE){
			hideLevitationView();
			levitationBtnTimer.cancel();
			levitationBtnTimer = null;
		} else {
			showLevitationView();
			// Any pending hide is cancelled before a new one is scheduled, so only one timer can
			// fire at a time.
			if(levitationBtnTimer != null){
				levitationBtnTimer.cancel();
				levitationBtnTimer = null;
			}
			// The task runs on the Timer's own thread and posts the hide to the UI thread, because
			// views must be changed there; this needs the context to be an Activity.
			levitationBtnTimer = new Timer();
			levitationBtnTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					((Activity)context).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Checks visibility again because the bars may already have been
							// hidden by a tap before the timer fired.
							if(horbottomRL.getVisibility() == View.VISIBLE){
								hideLevitationView();
								levitationBtnTimer.cancel();
								levitationBtnTimer = null;
							}
						}
					});
				}
			}, TIME_HOR_LEVITATION);
		}
	}

	private void showLevitationView (){
		// The capture button, both bars and the middle strip are always shown or hidden together,
		// with hideLevitationView as the mirror.
		horCatchpictureImg.setVisibility(View.VISIBLE);
		horbottomRL.setVisibility(View.VISIBLE);
		horheadRL.setVisibility(View.VISIBLE);
		horMiddleLL.setVisibility(View.VISIBLE);
	}
	
	private void hideLevitationView (){
		horCatchpictureImg.setVisibility(View.GONE);
		horbottomRL.setVisibility(View.GONE);
		horheadRL.setVisibility(View.GONE);
		horMiddleLL.setVisibility(View.GONE);
	}
	

	@Override
	public void onClickShowCustomStreamView() {
		((MfrmVideoPlayDelegate) delegate).onClickShowCustomStreamView(videoScreenView.getCurSelectScreenNum());
	}
	
	/**<pre>
	 * 显示自定义码流(横屏和竖屏)
	 * </pre>
	 * @param streamType 当前视频播放码流类型
	 */
	public void showCustomStream(int streamType) {
		// Landscape anchors the popup to the bottom bar at half width, offset by half the width
		// and lifted by the bar's height; portrait places it under the video with the middle menu
		// height and -1 as width.
		int height1 = layoutMiddleMenuLl.getHeight();
		if(ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)){
			dlgCustomStreamView.showStreamView(horbottomRL,ScreenUtils.getScreenHeight(context),ScreenUtils.getScreenWidth(context)/2, ScreenUtils.getScreenWidth(context)/2,-horbottomRL.getHeight(), streamType);
		} else {
			dlgCustomStreamView.showStreamView(videoScreenView,height1,-1, 0, 0, streamType);
		}
	}
	
	/**<pre>
	 * 初始化主机列表
	 * </pre>
	 * @param hosts 主机列表
	 */
	public void initHostData(List<Host> hosts){
		// A null list is logged and ignored, and neither the menu nor the stored hosts change.
		if(hosts == null){
			L.e("hosts == null");
			return;
		}
		middleMenuView.setUpdate(true);
		this.hosts = hosts;
		middleMenuView.initHostData(hosts);
	}
	
	
	/**<pre>
	 * 获取当前选中的屏幕索引
	 * </pre>
	 * @return 当前选中的屏幕索引
	 */
	public int getCurSelectScreenNum(){
		return videoScreenView.getCurSelectScreenNum();
	}
	
	/**<pre>
	 * 初始化默认的主机和通道
	 * </pre>
	 * @param host 主机
	 */
	public void initDefaultHostChannel(Host host){
		if(host == null){
			L.e("host == null");
			return;
		}
		// Selects the host in the middle menu as if it had been tapped, with no channel and the
		// flag true.
		middleMenuView.onClickHostItem(host, null, true);
	}

	/**<pre>
	 * 删除当前选中的主机数据(主要为了主机列表里面主机和通道的对应背景)
	 * </pre>
	 */
	public void clearHostInfo(){
		middleMenuView.clearHostChannelTextInfo();
	}
	
	/**<pre>
	 * 根据指定的索引显示主机类型和通道名称数据
	 * </pre>
	 * @param index 指定的屏幕索引
	 * @param flag 刷新的类型(包括成功,失败,播放和停止播放)
	 * @param text 通道名称
	 */
	public void setPlayStatus(int index,int flag,String text){
		// These forwarders do nothing while videoScreenView has not yet been looked up.
		if(videoScreenView != null){
			videoScreenView.setPlayStatus(index, flag, text);
		}
	}
	
	/**<pre>
	 * 显示指定的屏幕索引通道名称
	 * </pre>
	 * @param index 屏幕索引
	 * @param text 通道名称
	 */
	public void setPlayChannelText(int index,String text){
		if(videoScreenView != null){
			videoScreenView.setChannelText(index, text);
		}
	}
	
	/**<pre>
	 * 显示指定的通道的速度
	 * </pre>
	 * @param index 屏幕索引
	 * @param flow 流量速度
	 */
	public void showFlow(int index,String flow){
		if(videoScreenView!= null){
			videoScreenView.showFlow(index, flow);
		}
	}
	
	/**<pre>
	 * 根据指定的屏幕索引设置录像状态
	 * </pre>
	 * @param flag 录像状态
	 * @param index 屏幕索引
	 */
	public void setRecordState(boolean flag,int index){
		// Both the portrait and landscape icons and the per-screen record marker follow the
		// reported flag, and the field is synced so the next tap toggles from this state.
		if(flag){
			recordImg.setBackgroundResource(R.drawable.video_img_record_press);
			recordImgBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_img_record_press));
			videoScreenView.setRecordStatus(flag,index);
		} else {
			recordImgBtn.setBackgroundResource(R.drawable.video_img_hor_record_normal);
			recordImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_img_record_normal));
			videoScreenView.setRecordStatus(flag,index);
		}
		isRecordState = flag;
	}
	
	@Override
	public void onMoveUpDestroy(int state,int flag) {
		// States 0 and 1 show the drop zone above other views with two different colours, 2 hides
		// it, and 3 hides it and forwards the flag to the delegate; any other state changes
		// nothing.
		switch (state) {
		case 0:
			deleteChennalRL.setVisibility(View.VISIBLE);
			deleteChennalRL.bringToFront();
			deleteChennalRL.setBackgroundColor(getResources().getColor(R.color.device_videoplay_title_head));
			break;
		case 1:
			deleteChennalRL.setVisibility(View.VISIBLE);
			deleteChennalRL.bringToFront();
			deleteChennalRL.setBackgroundColor(getResources().getColor(R.color.device_videoplay_delete_bg));
			break;
		case 2:
			deleteChennalRL.setVisibility(View.GONE);
			break;
		case 3:
			deleteChennalRL.setVisibility(View.GONE);
			if(delegate instanceof MfrmVideoPlayDelegate){
				((MfrmVideoPlayDelegate) delegate).onMoveUpDestroy(flag);
			}
			break;
		}
	}
	
	/**
	 * 显示竖屏模式下中间对应视图
	 */
	private void showMiddleMenuViews() {
		// Null on the first call from initViews, because initHorMenuViews assigns horRightLL
		// later.
		if(horRightLL != null)
			horRightLL.removeAllViews();

		// Removes the menu from its current parent before adding it, since a view can be in only
		// one container.
		layoutMiddleMenuLl.removeAllViews();
		layoutMiddleMenuLl.addView(middleMenuView);
		middleMenuView.setQRandPBViewState();
		
		middleMenuView.resetChannelList();
		
		middleMenuView.dissHostList();
		
		// On the first call from initViews these popups do not exist yet, because they are created
		// after this method runs.
		if(dlgCustomStreamView != null)
			dlgCustomStreamView.hideCustomStreamPopupWindow();
		if(dlgSettingStreamView != null)
			dlgSettingStreamView.hidenStreamParamView();
		if(mdlgFavoriteView != null)
			mdlgFavoriteView.hidePopWindow();
		
		if(horDlgSplitScreenView != null)
			horDlgSplitScreenView.hideHorPartScreen();
	}
	
	/**<pre>
	 * 显示横屏模式下在全屏幕情况下中间菜单视图
	 * </pre>*/
	private void showHorMiddleMenuViews() {
		// Unlike showMiddleMenuViews, this leaves the menu where it is and only resets its lists
		// and closes the portrait popups.
		middleMenuView.resetChannelList();
		middleMenuView.dissHostList();
		if(dlgSettingStreamView != null)
			dlgSettingStreamView.hidenStreamParamView();
		if(mdlgFavoriteView != null)
			mdlgFavoriteView.hidePopWindow();
		if(dlgSplitScreenView != null)
			dlgSplitScreenView.hidePartScreen();
		if(dlgShowVideoParamView != null)
			dlgShowVideoParamView.hideVideoParamSettingView();
		if(dlgCustomStreamView != null)
			dlgCustomStreamView.hidePopWindowTrolley();
	}
	
	/**<pre>
	 * 显示横屏模式下设置在右边主机列表视图
	 * </pre>*/
	private void showHorRightMenuViews() {
		// The portrait container is emptied first so the shared menu can move into the right
		// panel.
		layoutMiddleMenuLl.removeAllViews();
		horRightLL.removeAllViews();
		horRightLL.addView(middleMenuView);
		middleMenuView.setQRandPBViewState();
	}
	
	/**<pre>
	 * 设置当前分屏幕数
	 * </pre>
	 * @param num 分屏幕数
	 */
	public void onClickNumScreen(int num){
		// Passes the requested count straight to the screen view.
		videoScreenView.onClickNumSreccn(num);
	}
	
	/**<pre>
	 * 初始化设置当前窗口码流类型视图,并且初始化设置自定义码流视图的数据
	 * </pre>
	 */
	private void initSetStreamView() {
		// Builds the setting popup and the custom stream popup with this view as delegate, then
		// hides the custom item in the setting popup.
		dlgSettingStreamView = new MdlgSettingStreamView(context);
		dlgSettingStreamView.setDelegate(this);
		
		dlgCustomStreamView = new MdlgCustomStreamView(context);
		dlgCustomStreamView.setDelegate(this);
		dlgSettingStreamView.hideCustomItem();
	}

	/**<pre>
	 * 初始化视频参数设置视图
	 * </pre>*/
	private void initSetVideoParam(){
		// The field's declared type is VideoParamSettingView, so this PT_ instance is used through
		// that type by the portrait parameter methods.
		dlgShowVideoParamView = new PT_VideoParamSettingView(context);
		dlgShowVideoParamView.setDelegate(this);
	}

	/**<pre>
	 * 初始化横屏模式下视频播放界面的菜单
	 * </pre>
	 */
	private void initHorMenuViews() {
		hostListImgBtn = (ImageButton) findViewById(R.id.img_video_hor_hostlist);
		partScreenImgBtn = (ImageButton) findViewById(R.id.img_video_hor_partscreen);
		recordImgBtn = (ImageButton) findViewById(R.id.img_video_hor_record);
		soundImgBtn = (ImageButton) findViewById(R.id.img_video_hor_sound);
		talkImgBtn = (ImageButton) findViewById(R.id.img_video_hor_talk);
		clarityImgBtn = (ImageButton) findViewById(R.id.img_video_hor_clarity);
		colorImgBtn = (ImageButton) findViewById(R.id.img_video_hor_color);
		ptzImgBtn = (ImageButton) findViewById(R.id.img_video_hor_ptz);
		playBackImgBtn = (ImageButton) findViewById(R.id.img_video_hor_playback);
		backImg = (ImageView) findViewById(R.id.img_video_hor_back);
		favorteItemImgBtn = (ImageButton) findViewById(R.id.img_video_hor_favoriteitem);
		
		horheadRL = (RelativeLayout) findViewById(R.id.device_videoplay_hor_head);
		// 拦截点击,避免穿透到下层视图
		horheadRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		horbottomRL = (RelativeLayout) findViewById(R.id.device_videoplay_hor_bottommenu);
		horbottomRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		horRightLL = (LinearLayout) findViewById(R.id.linear_hor_right);
	}

	/**<pre>
	 * 初始化收藏夹视图列表以及数据
	 * </pre>
	 */
	private void initFavoriteCollection() {
		// Seeds ten placeholder groups, indexes 0 to 9, each with a channel count equal to its
		// index; onClickFavouriteBtn replaces them with the delegate's list.
		for (int i = 0; i < 10; i++) {
			FavouriteGroup fg = new FavouriteGroup();
			fg.setGroupName("循环栏" + i);
			fg.setChannelCount(i);
			list.add(fg);
		}

		mdlgFavoriteView = new MdlgFavoriteView(context);
		mdlgFavoriteView.setDelegate(this);
	}
	
	/**<pre>
	 * 设置对应的主机和通道的视图状态
	 * </pre>
	 * @param host
	 * @param index
	 * @param isShow
	 */
	public void setChannelViewState(Host host, int index, boolean isShow){
		 // Forwards straight to the middle menu.
		 middleMenuView.setChannelViewState(host, index, isShow);
	}
	
	/**<pre>
	 * 根据当前状态设置上设备声音图片区别状态
	 * </pre>
	 * @param flag 当前声音图片的状态
	 */
	public void setSoundViewState(boolean flag){
		// Both sound icons and the stored state follow the flag, so the next accepted tap toggles
		// from the state the host reported.
		if(flag){
			soundImg.setBackgroundResource(R.drawable.video_img_sound_press);
			soundImgBtn.setBackgroundResource(R.drawable.video_img_sound_press);
			isSoundState = flag;
		} else {
			soundImg.setBackgroundResource(R.drawable.video_img_sound_normal);
			soundImgBtn.setBackgroundResource(R.drawable.video_img_hor_sound_normal);
			isSoundState = flag;
		}
	}
	
	/**<pre>
	 * 根据对讲功能设置上设备对讲的图片
	 * </pre>
	 * @param flag
	 */
	public void setTalkViewState(boolean flag){
		// Example: true shows the pressed talk icons, tells the menu talk is open and sets
		// isTalkState to false; false does the reverse and sets it to true.
		if(flag){
			talkImg.setBackgroundResource(R.drawable.video_img_speak_press);
			talkImgBtn.setBackgroundResource(R.drawable.video_img_hor_speak_press);
			middleMenuView.setPtTalkStateOPen();
			isTalkState = !flag;
		} else{
			talkImg.setBackgroundResource(R.drawable.video_img_speak_normal);
			talkImgBtn.setBackgroundResource(R.drawable.video_img_hor_speak_normal);
			middleMenuView.setPtTalkStateClose();
			isTalkState = !flag;
		}
	}
	
	/**<pre>
	 * 显示视频参数设置视图
	 * </pre>
	 */
	private void showVideoParamSettingView(){
		// Clears the container before adding, so the parameter view never sits in it twice.
		videoMiddleParamSettingLl.removeAllViews();
		videoMiddleParamSettingLl.addView(dlgShowVideoParamView);
		
		videoMiddleParamSettingLl.setVisibility(View.VISIBLE);
	}

	/**<pre>
	 * 隐藏视频参数设置视图
	 * </pre>
	 */
	private void hiddenVideoParamSettingView(){
		// Empties the container before hiding it.
		videoMiddleParamSettingLl.removeAllViews();
		videoMiddleParamSettingLl.setVisibility(View.GONE);
	}
	
	@Override
	public void onClickFullScreen() {
		((MfrmVideoPlayDelegate) delegate).onClickFullScreen();
	}
	
	@Override
	public void onClickSetDefinition() {
		((MfrmVideoPlayDelegate) delegate).onClickSetDefinition(videoScreenView.getCurSelectScreenNum());
	}
	
	/**<pre>
	 * 设置码流参数中的码流类型
	 * </pre>
	 * @param streamType 码流类型
	 */
	public void showStreamParam(int streamType){
		// Portrait or landscape is decided by comparing screen width and height; landscape uses
		// one third of the width at x = two thirds, e.g. 780 wide at 1560 for 2340, lifted by the
		// bottom bar's height.
		if(ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)){
			int height2 = layoutMiddleMenuLl.getHeight();
			dlgSettingStreamView.showStreamParamView(videoScreenView,height2, -1, 0, 0, streamType);
		} else{
			dlgSettingStreamView.showStreamParamView(horbottomRL,ScreenUtils.getScreenHeight(context),ScreenUtils.getScreenWidth(context)/3, ScreenUtils.getScreenWidth(context)*2/3,-horbottomRL.getHeight(), streamType);
		}
	}
	
	@Override
	public void onClickVideoParamSetting() {
		// 显示视频参数视图
		int height2 = layoutMiddleMenuLl.getHeight();
		// Opens the portrait parameter popup, then asks the delegate for the selected screen's
		// values, which come back through setVideoParam.
		dlgShowVideoParamView.showStreamView(videoScreenView,height2, -1, 0, 0);
		
		((MfrmVideoPlayDelegate) delegate).getVideoParam(videoScreenView.getCurSelectScreenNum());
	}
	
	@Override
	public void onClickHardwareDecode(boolean flag) {
		// Passes the selected screen and its surface so the host can switch decoding for that
		// screen.
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onClickHardwareDecode(videoScreenView.getCurSelectScreenNum(), videoScreenView.getCurSurfaceView(), flag);
		}
	}

	@Override
	public void onMoveEventPTZ(int cmd,int type, int param) {
		
		// PTZ moves are passed on unchanged.
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onMoveEventPTZ(cmd, type, param);
		}
	}
	
	@Override
	public void onClickHostNameEdit() {
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onClickHostNameEdit();
		}
	}

	@Override
	public void onClickItemsChannelName(Host host, Channel channel) {
		if(delegate instanceof MfrmVideoPlayDelegate) {
			// The chosen channel is played on the selected screen's surface, and the flag value 1
			// is passed on.
			SurfaceView surfaceView = videoScreenView.getCurSurfaceView();
			((MfrmVideoPlayDelegate) delegate).onClickStartPlay(videoScreenView.getCurSelectScreenNum(), host, channel, surfaceView,1);
		}
	}

	@Override
	public void onClick1SplitScreen() {
		// Each split handler returns early if the count is already shown, leaves PTZ before
		// switching, and then notifies the delegate.
		if(videoScreenView.getScreenCount() == 1){
			return;
		}
		
		if(videoScreenView.getIsPTZOpen()){
			videoScreenView.PTZControl();
		}
		videoScreenView.setScreenNum(1);
		
		// The single-screen switch reports through onDoubleClickScreenView with the selected
		// index, while 4, 9 and 16 use onClickSplitScreen.
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onDoubleClickScreenView(1, videoScreenView.getCurSelectScreenNum());
		}
	}

	@Override
	public void onClick4SplitScreen() {
		if(videoScreenView.getScreenCount() == 4){
			return;
		}
		if(videoScreenView.getIsPTZOpen()){
			videoScreenView.PTZControl();
		}
		videoScreenView.setScreenNum(4);
		// Zoom is closed only when switching to several screens.
		videoScreenView.closeZoomBig();
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onClickSplitScreen(4);
		}
	}

	@Override
	public void onClick9SplitScreen() {
		if(videoScreenView.getScreenCount() == 9){
			return;
		}
		if(videoScreenView.getIsPTZOpen()){
			videoScreenView.PTZControl();
		}
		videoScreenView.setScreenNum(9);
		videoScreenView.closeZoomBig();
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onClickSplitScreen(9);
		}
	}

	@Override
	public void onClick16SplitScreen() {
		if(videoScreenView.getScreenCount() == 16){
			return;
		}
		if(videoScreenView.getIsPTZOpen()){
			videoScreenView.PTZControl();
		}
		videoScreenView.setScreenNum(16);
		videoScreenView.closeZoomBig();
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onClickSplitScreen(16);
		}
	}

	@Override
	public void onClickSettingStream(int type) {
		if(delegate instanceof MfrmVideoPlayDelegate) {
			// Stream changes apply to the selected screen and its surface.
			SurfaceView surfaceView = videoScreenView.getCurSurfaceView();
			((MfrmVideoPlayDelegate) delegate).onClickSettingStream(videoScreenView.getCurSelectScreenNum(),surfaceView,type);
		}
	}

	@Override
	public void onClickScreenView(int index) {
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onClickScreenView(index);
		}
	}

	@Override
	public void onClickSaveVideoParamSetting(VideoParam param) {

		// The saved parameters always target the selected screen.
		int index = videoScreenView.getCurSelectScreenNum();
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onClickSaveVideoParamSetting(index, param);
		}
	}
	
	@Override
	public void onClickHorSettingParamSave(VideoParam param) {
		// The landscape panel saves through the same delegate method as the portrait one.
		int index = videoScreenView.getCurSelectScreenNum();
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onClickSaveVideoParamSetting(index, param);
		}
	}

	@Override
	public void onClickQrCode() {
		((MfrmVideoPlayDelegate) delegate).onClickQrcode();
	}

	@Override
	public void onClickRemotePlay() {
		((MfrmVideoPlayDelegate) delegate).onClickRemotePlay();
	}

	@Override
	public void onClickStartPlayFavoutite(List<Channel> channels) {
		// An empty or null list is logged and nothing is played.
		if(channels == null || channels.size() == 0){
			L.e("channels == null || channels.size() == 0");
			return;
		}
		
		int size = channels.size();
		// The layout is the smallest split that fits: 1 → 1, 2–4 → 4, 5–9 → 9 and more than 9 →
		// 16, e.g. 6 channels give 9 screens and 20 give 16.
		if(size == 1){
			videoScreenView.setScreenNum(1);
		}
		if(size > 1 && size <= 4){
			videoScreenView.setScreenNum(4);
		}
		if(size > 4 && size <= 9){
			videoScreenView.setScreenNum(9);
		}
		if(size > 9){
			videoScreenView.setScreenNum(16);
		}
		
		// The source index is the selected screen only in single-screen layout, and otherwise 0,
		// so several channels fill from the first slot.
		int selected = 0;
		if(videoScreenView.getScreenCount() == 1){
			selected = videoScreenView.getCurSelectScreenNum();
		}
		
		((MfrmVideoPlayDelegate) delegate).onClickStartPlayFavoutite(channels,selected, videoScreenView.getCurSelectScreenNum(), videoScreenView.getShowScreenSurfaceView());
	}
	
	/**<pre>
	 * 获取指定索引的SurfaceView
	 * </pre>
	 * @param index 指定的索引
	 * @return SurfaceView
	 */
	public SurfaceView getShowScreenSurfaceView(int index){
		// Returns the surface of one screen slot by index.
		return videoScreenView.getScreenSurfaceView(index);
	}
	/**<pre>
	 * 更新收藏夹的列表视图
	 * </pre>
	 * @param list 收藏夹列表
	 */
	public void updateFavouriteView(List<FavouriteGroup> list){
		// A null list is logged and the popup is left unchanged.
		if(list == null){
			L.e("list == null");
			return;
		}
		mdlgFavoriteView.updateFavouriteView(list);
	}

	@Override
	public void onClickAddFavoriteGroupChannel(FavouriteGroup fg) {
		// Adds to the group using the selected screen.
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onClickAddFavoriteGroupChannel(fg,videoScreenView.getCurSelectScreenNum());
		}
	}

	@Override
	public void onClickFavoriteBtn() {
		// Asks for a group name in a dialog whose positive button validates it and saves it with
		// the selected screen index.
		View vv = View.inflate(context, R.layout.dlg_videoplay_addcollection_textview, null);
		
		new AlertDialog.Builder(context)
		.setTitle(context.getResources().getString(R.string.device_videoplay_favoritecolection_pleaseinput))
		.setView(vv)
		.setPositiveButton(context.getResources().getString(R.string.device_delete_dialog_sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText et = (EditText) vv.findViewById(R.id.edit_device_dialog_collection);
				String text = et.getText().toString().trim();
				if(text != null || "".equals(text)){
					text.replaceAll(" ", "");
				}
				// An empty name and a name longer than 15 characters each show their own toast and
				// skip the save; the dialog's buttons close it either way.
				if(text.length() == 0){
					Toast.makeText(context,context.getResources().getString(R.string.device_videoplay_favoritecolection_groupname), Toast.LENGTH_SHORT).show();
					return;
				} else if(text.length() > 15 || text.length() <= 0){
					Toast.makeText(context,context.getResources().getString(R.string.device_videoplay_favoritecolection_pleaseinputname), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The soft keyboard is hidden before the name goes to the delegate.
				InputMethodManager im = (InputMethodManager) context  
				        .getSystemService(Context.INPUT_METHOD_SERVICE);  
				        if(im.isActive()){  
				            im.hideSoftInputFromWindow(vv.getApplicationWindowToken(), 0);  
				        }
				((MfrmVideoPlayDelegate) delegate).onClickSaveGroupName(text,videoScreenView.getCurSelectScreenNum());
			}
		})
		.setNegativeButton(context.getResources().getString(R.string.device_delete_dialog_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	@Override
	public void onClickFavoriteViewBtn() {
		// Same name dialog as onClickFavoriteBtn, but the name is saved through
		// onClickSaveGroupViewName without a screen index.
		View vv = View.inflate(context, R.layout.dlg_videoplay_addcollection_textview, null);
		
		new AlertDialog.Builder(context)
		.setTitle(context.getResources().getString(R.string.device_videoplay_favoritecolection_pleaseinput))
		.setView(vv)
		.setPositiveButton(context.getResources().getString(R.string.device_delete_dialog_sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText et = (EditText) vv.findViewById(R.id.edit_device_dialog_collection);
				String text = et.getText().toString().trim();
				if(text != null || "".equals(text)){
					text.replaceAll(" ", "");
				}
				if(text.length() == 0){
					Toast.makeText(context,context.getResources().getString(R.string.device_videoplay_favoritecolection_groupname), Toast.LENGTH_SHORT).show();
					return;
				} else if(text.length() > 15 || text.length() <= 0){
					Toast.makeText(context,context.getResources().getString(R.string.device_videoplay_favoritecolection_pleaseinputname), Toast.LENGTH_SHORT).show();
					return;
				}
				
				InputMethodManager im = (InputMethodManager) context  
				        .getSystemService(Context.INPUT_METHOD_SERVICE);  
				        if(im.isActive()){  
				            im.hideSoftInputFromWindow(vv.getApplicationWindowToken(), 0);  
				        }
				((MfrmVideoPlayDelegate) delegate).onClickSaveGroupViewName(text);
			}
		})
		.setNegativeButton(context.getResources().getString(R.string.device_delete_dialog_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	public SurfaceView getCurSurfaceView(){
		// Surface of the selected screen.
		return videoScreenView.getCurSurfaceView();
	}
	
	/**<pre>
	 * 设置分屏的屏幕数
	 * </pre>
	 * @param num
	 */
	public void setScreenNum(int num){
		// Changes the screen count without the early return and PTZ handling of the split
		// handlers.
		videoScreenView.setScreenNum(num);
	}

	@Override
	public void onClickHostItem(Host host, boolean isAdd) {
		// A null host is logged and not forwarded.
		if(host == null){
			L.e("host == null");
			return;
		}
		
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onClickHostItem(host, isAdd);
		}
	}

	/**<pre>
	 * 设置正在显示多屏幕流量的通道的状态
	 * </pre>
	 * @param channels
	 */
	public void updateChannelStatus(List<Channel> channels){
		// An empty or null list is logged and the menu's channel states stay as they were.
		if(channels == null || channels.size() == 0){
			L.e("channels == null || channels.size() == 0");
			return;
		}
		
		middleMenuView.setAllChannelStatus(channels);
	}

	@Override
	public void onCustomStreamFinish(int curScreen,int multiStreamLevel,int multiStreamType) {
		((MfrmVideoPlayDelegate) delegate).onCustomStreamFinish(videoScreenView.getCurSelectScreenNum(), curScreen, multiStreamLevel, multiStreamType);
	}

	@Override
	public void onMoveChangeScreenView(int src, int dst) {
		// Screen swaps after a drag are passed on as source and destination indexes.
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onMoveChangeScreenView(src, dst);
		}
	}
	
	/**<pre>
	 * 向左或者向右播放流数据
	 * </pre>
	 * @param flag 视图左右滑动标识
	 */
	@Override
	public void onMoveToLeftOrRightScreen(int flag) {
		
		// A swipe always reports a screen count of 1, and uses the host currently held by the
		// middle menu.
		Host host = middleMenuView.getHost();
		((MfrmVideoPlayDelegate) delegate).onClickLeftRightScreen(videoScreenView.getCurSelectScreenNum(),1, flag, host,videoScreenView.getShowScreenSurfaceView());
	}

	@Override
	public void onClickLeftRightScreen(Host host, int flag) {
		int index;
		// In single-screen mode the selected screen is the target; otherwise paging starts at
		// index 0, and PTZ is closed before paging.
		if(videoScreenView.getScreenCount() == 1){
			index = videoScreenView.getCurSelectScreenNum();
		} else {
			index = 0;
		}
		
		if(videoScreenView.getIsPTZOpen()){
			videoScreenView.PTZControl();
		}
		
		((MfrmVideoPlayDelegate) delegate).onClickLeftRightScreen(index,videoScreenView.getScreenCount(), flag, host,videoScreenView.getShowScreenSurfaceView());
	}	
	
	@Override
	public void onDoubleClickScreenView(int ss, int curSelectIndex) {
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onDoubleClickScreenView(ss, curSelectIndex);
		}
	}

	/**<pre>
	 * 获取分屏的屏幕数
	 * </pre>
	 * @return
	 */
	public int getScreenCount(){
		return videoScreenView.getScreenCount();
	}
	
	/**<pre>
	 * 获取当前选中的分屏幕索引
	 * </pre>
	 * @return
	 */
	public int getCurScreenIndex(){
		return videoScreenView.getCurSelectScreenNum();
	}
	
	/**<pre>
	 * 根据条件,显示或者隐藏视频参数视图的圆圈进度条
	 * </pre>
	 * @param flag
	 */
	public void setVideoParamCircleProgressBarViews(boolean flag) {
		// Picks the portrait or landscape parameter view by comparing screen width and height; the
		// landscape branch needs horVideoParamSettingView to exist.
		if(ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)){
			if(flag){
				dlgShowVideoParamView.circleProgressBarView.showProgressBar();
			} else {
				dlgShowVideoParamView.circleProgressBarView.hideProgressBar();
			}
		} else{
			if(flag){
				horVideoParamSettingView.circleProgressBarView.showProgressBar();
			} else {
				horVideoParamSettingView.circleProgressBarView.hideProgressBar();
			}
		}
	}

	/**
	 * <pre>
	 * 转到横屏状态
	 * </pre>
	 */
	public void toLand() {
		// isUpdate is set so the layout listener refreshes the channel layout once the landscape
		// layout has been laid out.
		isUpdate = true;
		this.showHorMiddleMenuViews();
		videoScreenView.changeFullScreenImg(false);
		if(videoScreenView.getIsPTZOpen()){
			videoScreenView.showLivitationNoClose();
		}
		// Zoom is reset and the capture preview repositioned for the new screen size.
		videoScreenView.closeZoomBig();
		setCaptureView();
	}

	/**
	 * <pre>
	 * 转到竖屏状态
	 * </pre>
	 */
	public void toPort() {
		// Mirrors toLand for portrait, and also turns off colour adjusting, which the landscape
		// colour button turned on.
		isUpdate = true;
		showMiddleMenuViews();
		videoScreenView.changeFullScreenImg(true);
		if(videoScreenView.getIsPTZOpen()){
			videoScreenView.showLivitationNoClose();
		}
		videoScreenView.closeZoomBig();
		setCaptureView();
		videoScreenView.setColorAdjustStatus(false);
	}
	
	@Override
	public boolean keepOnLine(){
		// Asks the delegate about the selected screen.
		return ((MfrmVideoPlayDelegate) delegate).keepOnLine(videoScreenView.getCurSelectScreenNum());
	}

	/**
	 * <pre>
	 * 配置视频参数(竖屏和横屏都执行)
	 * </pre>
	 * @param param
	 */
	public void setVideoParam(VideoParam param) {
		// Values go to whichever parameter view matches the current orientation.
		if(ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)){
			dlgShowVideoParamView.setVideoParam(param);
		} else {
			horVideoParamSettingView.setVideoParam(param);
		}
	}

	/**
	 * <pre>
	 * 设置ptz是否处于打开的状态
	 * </pre>
	 * @param b
	 */
	@Override
	public void setPTZIsOpen(boolean b) {
		((MfrmVideoPlayDelegate) delegate).setPTZIsOpen(b);
	}

	/**
	 * <pre>
	 * 长按主机名称移动事件
	 * </pre>
	 * @param x
	 * @param y
	 */
	@Override
	public void onMoveHostName(Float x, Float y) {
		// The floating label follows the finger, with the status bar height taken off the y
		// coordinate.
		hostNameTextView.setVisibility(View.VISIBLE);
		hostNameTextView.setX(x);
		hostNameTextView.setY(y-ScreenUtils.getStatusHeight(context));
	}

	/**<pre>
	 * 手指按在通道名称上并开始移动主机名称视图,此时isReleaseScreen为真,否则为假
	 * </pre>
	 * @param host 当前移动的主机
	 * @param isReleaseScreen 当前这个视图是否在视频显示界面内抬起
	 */
	@Override
	public void onMoveUpHostName(Host host,boolean isReleaseScreen) {
		// The label is always hidden; the host is forwarded only if the finger was lifted over the
		// video area.
		hostNameTextView.setVisibility(View.GONE);
		if(isReleaseScreen){
			((MfrmVideoPlayDelegate) delegate).onMoveUpHostName(host);
		}
	}

	/**
	 * <pre>
	 * 长按后移动对应的主机名称
	 * </pre>
	 * @param hostName
	 */
	@Override
	public void onMoveLongPressHostName(String hostName) {
		// Sets the label text and raises it above the other views before the drag moves it.
		hostNameTextView.setText(hostName);
		hostNameTextView.bringToFront();
	}
	
	@Override
	public void OnClickDisconnection() {
		// The disconnection is forwarded first, and PTZ is closed afterwards in every case.
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).OnClickDisconnection();
		}
		closedPtz();
	}
	
	/**<pre>
	 * 关闭ptz
	 * </pre>
	 */
	public void closedPtz() {
		// Calls the screen view's closedPtz, whereas closePTZ below calls PTZControl; both act
		// only while PTZ is open.
		if(videoScreenView.getIsPTZOpen()){
			videoScreenView.closedPtz();
		}
	}

	/**<pre>
	 * 对讲点击事件
	 * </pre>
	 */
	@Override
	public void onClickTalk() {
		if(delegate instanceof MfrmVideoPlayDelegate) {
			((MfrmVideoPlayDelegate) delegate).onClickTalk(videoScreenView.getCurSelectScreenNum(), isTalkState);
		}
	}

	@Override
	public void onClickFavouriteBtn() {
		// Same favourites flow as the portrait title button: the delegate's list replaces the
		// field and the popup opens under the video.
		int height1 = layoutMiddleMenuLl.getHeight();
		
		if(delegate instanceof MfrmVideoPlayDelegate) {
			list = ((MfrmVideoPlayDelegate) delegate).onClickFavouriteBtn();
			mdlgFavoriteView.showPopWindow(videoScreenView,height1, ScreenUtils.getScreenWidth(context),0,list);
		}
	}
	
	@Override
	public boolean getPTZAuth(int num){
		return ((MfrmVideoPlayDelegate) delegate).getPTZAuth(num);
	}

	/**
	 * <pre>
	 * 关闭删除通道的背景视图
	 * </pre>
	 */
	public void closeDeleteChennalRL() {
		// Hides the drop zone if a drag left it visible.
		if(deleteChennalRL.getVisibility() != View.GONE){
			deleteChennalRL.setVisibility(View.GONE);
		}
	}

	/**<pre>
	 * 关闭预览界面
	 * </pre>
	 */
	public void closeViedoScreen() {
		videoScreenView.closeViedoScreen();
	}
	
	/**<pre>
	 * 显示对讲类型视图
	 * </pre>
	 */
	public void showTalkType() {
		// Portrait shows the talk popup under the video; landscape anchors it to the bottom menu
		// at one third width, x at two thirds, y -50dp.
		if(ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)){
			int height2 = layoutMiddleMenuLl.getHeight();
			dlgTalkTypeView.showTalkTypeView(videoScreenView, height2, -1, 0, 0);
		} else {
			dlgHorTalkTypeView.showTalkTypeView(videoplayHrBottomMenu,ScreenUtils.getScreenHeight(context),ScreenUtils.getScreenWidth(context)/3, ScreenUtils.getScreenWidth(context)*2/3,DensityUtil.dip2px(context, -50));
		}
	}
	
	@Override
	public void onClickTalkType(int type) {
		((MfrmVideoPlayDelegate) delegate).onClickTalkType(videoScreenView.getCurSelectScreenNum(), type);
	}

	@Override
	public void onClickHorTalkType(int type) {
		((MfrmVideoPlayDelegate) delegate).onClickTalkType(videoScreenView.getCurSelectScreenNum(), type);
	}
	
	public void hideTalkTypeView(){
		// Hides both talk popups, whatever the orientation.
		dlgTalkTypeView.hidePopupWindow();
		dlgHorTalkTypeView.hidePopupWindow();
	}

	@Override
	public void onClickToShowImageView() {
		((MfrmVideoPlayDelegate) delegate).onClickToShowImageView();
	}

	/**<pre>
	 * 判断软件是否有更新标志(true为有,false为没有)
	 * </pre>
	 * @param bo
	 */
	public void setUpdateFlag(boolean bo) {
		// Shows or hides the update badge on the title.
		if(bo){
			updateFlagImg.setVisibility(View.VISIBLE);
		} else {
			updateFlagImg.setVisibility(View.GONE);
		}
	}

	/**<pre>
	 * 判断当前视频播放是否处于打开云台的状态
	 * </pre>
	 * @return
	 */
	public boolean isPtzOpen(){
		return videoScreenView.getIsPTZOpen();
	}
	
	public void closePTZ() {
		if (isPtzOpen()) {
			videoScreenView.PTZControl();
		}
	}

	@Override
	public void initData(Object... msg) {
		// Ignores its arguments; a null array simply returns.
		if (msg == null) {
			return;
		}
	
	}
	
	/**
	 * Host-side callbacks for this view; most take the index of the selected screen, and
	 * onClickFavouriteBtn must return the groups that the favourites popup will show.
	 */
	public interface MfrmVideoPlayDelegate {

		public void onClickExitFullScreen();
		public void onClickFullScreen();
		public void onClickCatchPicture(int curSelectScreenNum);
		
		public void onClickMenuIcon();
		public void onClickRecord(boolean isRecordState,int index);
		public void onClickSound(boolean isSoundState,int index);
		public void onClickTalk(int index, boolean isTalkState);
		public void onClickTalkType(int index, int type);

		public void onClickHostNameEdit();
		public void onClickPTDeviceList();
		public void onClickQrcode();
		public void onClickRemotePlay();
		public void onHorClickRemotePlay();

		public void onClickSettingStream(int curSelectIndex,SurfaceView surfaceView,int streamType);
		public void onClickHardwareDecode(int curSelectIndex,SurfaceView surfaceView,boolean useHardwareDecode);
		public void onClickSplitScreen(int num);

		public void onClickItemsHostName(String hostName);
		public void onClickStartPlay(int curSelectIndex,Host host,Channel channel,SurfaceView surfaceView,int flag);
		public void onMoveUpHostName(Host host);
		public void onClickHostItem(Host host, boolean isAdd);

		public void onClickScreenView(int index);
		public void onClickSetDefinition(int index);

		public void onClickSaveGroupName(String groupName,int index);
		public void onClickSaveGroupViewName(String groupName);
		public void onCustomStreamFinish(int curSelectIndex,int curScreen,int multiStreamLevel,int multiStreamType);

		public void onClickShowCustomStreamView(int index);

		public void onClickSaveVideoParamSetting(int curSelectIndex,VideoParam param);

		/**
		 * srcIndex is the slot where filling starts and selectIndex the selected screen;
		 * surfaceViews holds the surfaces of the visible screens.
		 */
		public void onClickStartPlayFavoutite(List<Channel> channels,int srcIndex, int selectIndex,SurfaceView[] surfaceViews);
		public void onClickAddFavoriteGroupChannel(FavouriteGroup group, int selectIndex);
		public List<FavouriteGroup> onClickFavouriteBtn();
		
		/**
		 * screenCount is 1 for swipes and the current split count for menu paging; direction is
		 * the flag from the caller.
		 */
		public void onClickLeftRightScreen(int selectIndex,int screenCount,int direction,Host host,SurfaceView[] surfaceView);
		public void onDoubleClickScreenView(int ss,int curSelectIndex);
		public void onMoveUpDestroy(int index);
		public void onMoveChangeScreenView(int src, int dst);
		

		public void OnClickDisconnection();
		public void onMoveEventPTZ(int cmd,int type, int param);
		public void setPTZIsOpen(boolean b);
		public boolean getPTZAuth(int selectIndex);
		public void getVideoParam(int selectIndex);
		public void setIsOpenVideoParam(boolean bo);
		public boolean keepOnLine(int curSelectScreenNum);
		public void onClickToShowImageView();

	}

}
