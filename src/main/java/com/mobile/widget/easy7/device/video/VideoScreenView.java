package com.mobile.widget.easy7.device.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.support.common.util.T;
import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

/**
 * 视频播放的多画面视图(1/4/9/16分屏)。
 * 每个画面有一个SurfaceView(解码输出)、通道名称、码流速度、录像标志、播放状态文字和等待圈。
 * 手势: 单击选中画面; 双击在单画面和多画面之间切换; 长按拖动画面,拖到另一个画面上交换,
 * 拖到视图上方(删除区域)关闭该画面; 单画面时左右滑动切换上一组/下一组通道,两指缩放放大画面;
 * 云台打开时拖动控制云台方向。竖屏时单击显示浮动按钮(全屏、清晰度、视频参数、硬解码)。
 */
public class VideoScreenView extends RelativeLayout implements View.OnClickListener {

	public static final int MAX_SCREEN_NUM = 16;				// 最大画面数
	private static final long LEVITATION_HIDE_DELAY = 5000;	// 浮动按钮自动隐藏时间(毫秒)
	private static final float MAX_ZOOM = 4f;					// 电子放大最大倍数
	private static final int SELECT_BORDER_COLOR = Color.rgb(255, 120, 0);

	/** 播放状态: 0空闲 1连接中 2播放中 3失败 4不在线 5重连 6搜索中 */
	protected static final int STATUS_IDLE = 0;
	protected static final int STATUS_PLAYING = 2;

	/** 云台命令(与控制器onMoveEventPTZ的方向一致) */
	private static final int PTZ_STOP = 9;
	private static final int PTZ_FOCUS_ON = 105;
	private static final int PTZ_FOCUS_OUT = 106;
	private static final int PTZ_ZOOM_IN = 107;
	private static final int PTZ_ZOOM_OUT = 108;

	protected Context context;
	private VideoScreenViewDelegate delegate;
	private FrameLayout windowLayout;							// 所有画面的容器
	private LinearLayout levitationLl;							// 浮动按钮
	private LinearLayout ptzLl;								// 云台按钮
	protected TextView fullScreenTxt;
	protected TextView definitionTxt;
	protected TextView videoParamTxt;
	protected TextView hardwareDecodeTxt;

	protected final Pane[] panes = new Pane[MAX_SCREEN_NUM];	// 下标就是画面索引
	private int screenNum = 4;									// 当前分屏数
	private int lastMultiScreenNum = 4;						// 双击回到的多画面数
	private int curSelectScreenNum = 0;						// 当前选中的画面
	private int viewWidth;
	private int viewHeight;

	private boolean isPTZOpen = false;
	private boolean isColorAdjust = false;
	private boolean isHardwareDecode = false;
	private boolean isLevitationShow = false;
	private float zoomScale = 1f;

	private final Runnable hideLevitationRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isPTZOpen) {
				hideLevitation();
			}
		}
	};

	public VideoScreenView(Context context) {
		super(context);
		init(context);
	}

	public VideoScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.include_videoplay_videoscreen_view, this, true);
		setBackgroundColor(Color.BLACK);
		windowLayout = (FrameLayout) findViewById(R.id.absolutelay_videowindown);
		levitationLl = (LinearLayout) findViewById(R.id.ll_videoscreen_levitation);
		ptzLl = (LinearLayout) findViewById(R.id.ll_videoscreen_ptz);
		fullScreenTxt = (TextView) findViewById(R.id.txt_videoscreen_fullscreen);
		definitionTxt = (TextView) findViewById(R.id.txt_videoscreen_definition);
		videoParamTxt = (TextView) findViewById(R.id.txt_videoscreen_videoparam);
		hardwareDecodeTxt = (TextView) findViewById(R.id.txt_videoscreen_hardwaredecode);
		fullScreenTxt.setOnClickListener(this);
		definitionTxt.setOnClickListener(this);
		videoParamTxt.setOnClickListener(this);
		hardwareDecodeTxt.setOnClickListener(this);
		findViewById(R.id.txt_videoscreen_ptz_close).setOnClickListener(this);
		setPtzButton(R.id.txt_videoscreen_ptz_zoom_in, PTZ_ZOOM_IN);
		setPtzButton(R.id.txt_videoscreen_ptz_zoom_out, PTZ_ZOOM_OUT);
		setPtzButton(R.id.txt_videoscreen_ptz_focus_on, PTZ_FOCUS_ON);
		setPtzButton(R.id.txt_videoscreen_ptz_focus_out, PTZ_FOCUS_OUT);

		for (int i = 0; i < MAX_SCREEN_NUM; i++) {
			panes[i] = new Pane(context);
			windowLayout.addView(panes[i].root);
		}
		levitationLl.setVisibility(View.GONE);
		ptzLl.setVisibility(View.GONE);
		layoutPanes();
	}

	public void setDelegate(VideoScreenViewDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 设置视图大小并重新排列画面
	 */
	public void setScreenViewLayout(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			setLayoutParams(lp);
		}
		layoutPanes();
	}

	/**
	 * 设置分屏数(1,4,9,16),选中画面不在新布局中时选中第一个
	 */
	public void setScreenNum(int num) {
		if (num != 1 && num != 4 && num != 9 && num != 16) {
			L.e("screen num error: " + num);
			return;
		}
		if (num > 1) {
			lastMultiScreenNum = num;
			if (curSelectScreenNum >= num) {
				curSelectScreenNum = 0;
			}
		}
		if (num != screenNum) {
			// a zoom belongs to the one pane shown alone
			closeZoomBig();
			closedPtz();
		}
		screenNum = num;
		layoutPanes();
	}

	/**
	 * 选中指定的画面(与单击画面相同,通知代理),单画面时显示该画面
	 * @param index 画面索引
	 */
	public void onClickNumSreccn(int index) {
		if (index < 0 || index >= MAX_SCREEN_NUM) {
			L.e("index error: " + index);
			return;
		}
		if (screenNum > 1 && index >= screenNum) {
			L.e("index not shown: " + index);
			return;
		}
		if (index != curSelectScreenNum) {
			closeZoomBig();
		}
		curSelectScreenNum = index;
		layoutPanes();
		if (delegate != null) {
			delegate.onClickScreenView(index);
		}
	}

	public int getScreenCount() {
		return screenNum;
	}

	public int getCurSelectScreenNum() {
		return curSelectScreenNum;
	}

	public SurfaceView getCurSurfaceView() {
		return panes[curSelectScreenNum].surface;
	}

	/**
	 * 获取指定画面的SurfaceView,索引错误返回null
	 */
	public SurfaceView getScreenSurfaceView(int index) {
		if (index < 0 || index >= MAX_SCREEN_NUM) {
			L.e("index error: " + index);
			return null;
		}
		return panes[index].surface;
	}

	/**
	 * 获取正在显示的画面的SurfaceView: 单画面时只有选中画面,多画面时按索引顺序
	 */
	public SurfaceView[] getShowScreenSurfaceView() {
		if (screenNum == 1) {
			return new SurfaceView[]{panes[curSelectScreenNum].surface};
		}
		SurfaceView[] surfaces = new SurfaceView[screenNum];
		for (int i = 0; i < screenNum; i++) {
			surfaces[i] = panes[i].surface;
		}
		return surfaces;
	}

	/**
	 * 当前选中画面的播放状态(2表示正在播放)
	 */
	public int getVideoplayOnline() {
		return panes[curSelectScreenNum].status;
	}

	/**
	 * 设置画面的播放状态
	 * @param index 画面索引
	 * @param flag 0空闲 1连接中 2播放中 3失败 4不在线 5重连 6搜索中
	 * @param text 提示文字
	 */
	public void setPlayStatus(int index, int flag, String text) {
		if (index < 0 || index >= MAX_SCREEN_NUM) {
			L.e("index error: " + index);
			return;
		}
		Pane pane = panes[index];
		pane.status = flag;
		applyStatus(pane, flag, text);
	}

	/**
	 * 按状态显示等待圈和提示文字
	 */
	protected void applyStatus(Pane pane, int flag, String text) {
		switch (flag) {
		case STATUS_IDLE:
		case STATUS_PLAYING:
			pane.progressBar.setVisibility(View.GONE);
			pane.statusTxt.setVisibility(View.GONE);
			break;
		case 1:
		case 5:
		case 6:
			pane.progressBar.setVisibility(View.VISIBLE);
			pane.statusTxt.setVisibility(View.VISIBLE);
			break;
		default:
			pane.progressBar.setVisibility(View.GONE);
			pane.statusTxt.setVisibility(View.VISIBLE);
			break;
		}
		pane.statusTxt.setText(text == null ? "" : text);
		if (flag == STATUS_IDLE) {
			pane.recordTxt.setVisibility(View.GONE);
		}
	}

	public void setChannelText(int index, String text) {
		if (index < 0 || index >= MAX_SCREEN_NUM) {
			L.e("index error: " + index);
			return;
		}
		panes[index].channelTxt.setText(text == null ? "" : text);
	}

	public void showFlow(int index, String flow) {
		if (index < 0 || index >= MAX_SCREEN_NUM) {
			L.e("index error: " + index);
			return;
		}
		panes[index].flowTxt.setText(flow == null ? "" : flow);
	}

	/**
	 * 显示或隐藏画面的录像标志
	 */
	public void setRecordStatus(boolean flag, int index) {
		if (index < 0 || index >= MAX_SCREEN_NUM) {
			L.e("index error: " + index);
			return;
		}
		panes[index].recordTxt.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	/**
	 * 画面开始播放时的缩放动画
	 */
	public void showAnimation(int index) {
		if (index < 0 || index >= MAX_SCREEN_NUM) {
			return;
		}
		ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		panes[index].root.startAnimation(animation);
	}

	/**
	 * 竖屏显示全屏和视频参数按钮,横屏隐藏
	 * @param isPortrait 是否竖屏
	 */
	public void changeFullScreenImg(boolean isPortrait) {
		fullScreenTxt.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
		// 横屏的视频参数在右边菜单(其视图只在那里创建)
		videoParamTxt.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
	}

	/**
	 * 横屏时右边菜单打开则显示全屏按钮(点击收起右边菜单),关闭则隐藏
	 * @param isRightOpen 右边菜单是否打开
	 */
	public void changeFullScreenLevitation(boolean isRightOpen) {
		fullScreenTxt.setVisibility(isRightOpen ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示浮动按钮,不自动隐藏(云台打开时同时显示云台按钮)
	 */
	public void showLivitationNoClose() {
		removeCallbacks(hideLevitationRunnable);
		isLevitationShow = true;
		levitationLl.setVisibility(View.VISIBLE);
		levitationLl.bringToFront();
		ptzLl.setVisibility(isPTZOpen ? View.VISIBLE : View.GONE);
		if (isPTZOpen) {
			ptzLl.bringToFront();
		}
	}

	/**
	 * 显示浮动按钮,一段时间后自动隐藏
	 */
	private void showLevitation() {
		showLivitationNoClose();
		postDelayed(hideLevitationRunnable, LEVITATION_HIDE_DELAY);
	}

	public void hideLevitation() {
		removeCallbacks(hideLevitationRunnable);
		isLevitationShow = false;
		levitationLl.setVisibility(View.GONE);
		ptzLl.setVisibility(View.GONE);
	}

	public boolean getIsPTZOpen() {
		return isPTZOpen;
	}

	/**
	 * 打开或关闭云台(只在单画面并且有云台权限时能打开)
	 */
	public void PTZControl() {
		if (isPTZOpen) {
			closedPtz();
			return;
		}
		if (!isPtzSupported() || screenNum != 1) {
			return;
		}
		if (delegate == null || !delegate.getPTZAuth(curSelectScreenNum)) {
			T.showShort(context, R.string.no_authority);
			return;
		}
		closeZoomBig();
		isPTZOpen = true;
		delegate.setPTZIsOpen(true);
		showLivitationNoClose();
	}

	/**
	 * 关闭云台
	 */
	public void closedPtz() {
		if (!isPTZOpen) {
			return;
		}
		isPTZOpen = false;
		ptzLl.setVisibility(View.GONE);
		if (delegate != null) {
			delegate.onMoveEventPTZ(curSelectScreenNum, PTZ_STOP, 0);
			delegate.setPTZIsOpen(false);
		}
		if (isLevitationShow) {
			showLevitation();
		}
	}

	/**
	 * 颜色调节状态,调节时不响应左右滑动切换通道
	 */
	public void setColorAdjustStatus(boolean status) {
		this.isColorAdjust = status;
	}

	/**
	 * 取消电子放大
	 */
	public void closeZoomBig() {
		zoomScale = 1f;
		for (Pane pane : panes) {
			pane.surface.setScaleX(1f);
			pane.surface.setScaleY(1f);
		}
	}

	/**
	 * 关闭预览: 清除所有画面的状态,关闭云台和浮动按钮
	 */
	public void closeViedoScreen() {
		closedPtz();
		hideLevitation();
		closeZoomBig();
		for (int i = 0; i < MAX_SCREEN_NUM; i++) {
			setPlayStatus(i, STATUS_IDLE, "");
			setChannelText(i, "");
			showFlow(i, "");
			setRecordStatus(false, i);
		}
	}

	/**
	 * 是否支持云台和左右滑动切换通道(回放画面不支持)
	 */
	protected boolean isPtzSupported() {
		return true;
	}

	/**
	 * 是否允许双击切换分屏
	 */
	protected boolean canDoubleClick() {
		return true;
	}

	/**
	 * 按分屏数排列画面
	 */
	private void layoutPanes() {
		int width = viewWidth > 0 ? viewWidth : getWidth();
		int height = viewHeight > 0 ? viewHeight : getHeight();
		int cols = (int) Math.sqrt(screenNum);
		int paneWidth = width / cols;
		int paneHeight = height / cols;
		for (int i = 0; i < MAX_SCREEN_NUM; i++) {
			Pane pane = panes[i];
			boolean visible = (screenNum == 1) ? (i == curSelectScreenNum) : (i < screenNum);
			if (!visible) {
				pane.root.setVisibility(View.GONE);
				continue;
			}
			int pos = (screenNum == 1) ? 0 : i;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					paneWidth > 0 ? paneWidth : ViewGroup.LayoutParams.MATCH_PARENT,
					paneHeight > 0 ? paneHeight : ViewGroup.LayoutParams.MATCH_PARENT);
			lp.leftMargin = (pos % cols) * paneWidth;
			lp.topMargin = (pos / cols) * paneHeight;
			pane.root.setLayoutParams(lp);
			pane.root.setVisibility(View.VISIBLE);
		}
		updateSelectBorder();
	}

	private void updateSelectBorder() {
		for (int i = 0; i < MAX_SCREEN_NUM; i++) {
			panes[i].borderView.setVisibility((screenNum > 1 && i == curSelectScreenNum) ? View.VISIBLE : View.GONE);
		}
	}

	private int indexOf(Pane pane) {
		for (int i = 0; i < MAX_SCREEN_NUM; i++) {
			if (panes[i] == pane) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 屏幕坐标下的画面索引,不在任何显示的画面上返回-1
	 */
	private int findPaneAt(float rawX, float rawY) {
		int[] location = new int[2];
		for (int i = 0; i < MAX_SCREEN_NUM; i++) {
			View root = panes[i].root;
			if (root.getVisibility() != View.VISIBLE) {
				continue;
			}
			root.getLocationOnScreen(location);
			if (rawX >= location[0] && rawX < location[0] + root.getWidth()
					&& rawY >= location[1] && rawY < location[1] + root.getHeight()) {
				return i;
			}
		}
		return -1;
	}

	private void selectPane(int index) {
		if (index < 0 || index >= MAX_SCREEN_NUM) {
			return;
		}
		curSelectScreenNum = index;
		updateSelectBorder();
	}

	private void onSingleTap(int index) {
		selectPane(index);
		if (delegate != null) {
			delegate.onClickScreenView(index);
		}
		boolean isLand = getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels;
		if (isLand) {
			if (delegate != null) {
				delegate.onClickChangeLevitationView();
			}
			// with the right menu open, its full-screen button (which folds the menu) is shown
			if (fullScreenTxt.getVisibility() == View.VISIBLE) {
				showLevitation();
			}
		} else if (isLevitationShow && !isPTZOpen) {
			hideLevitation();
		} else {
			showLevitation();
		}
	}

	private void onDoubleTap(int index) {
		if (!canDoubleClick()) {
			return;
		}
		closedPtz();
		closeZoomBig();
		if (screenNum > 1) {
			lastMultiScreenNum = screenNum;
			// 双击的画面也是选中的画面(单击不会先到)
			if (index != curSelectScreenNum && delegate != null) {
				delegate.onClickScreenView(index);
			}
			curSelectScreenNum = index;
			setScreenNum(1);
			if (delegate != null) {
				delegate.onDoubleClickScreenView(1, index);
			}
		} else {
			setScreenNum(lastMultiScreenNum);
			if (delegate != null) {
				delegate.onDoubleClickScreenView(lastMultiScreenNum, curSelectScreenNum);
			}
		}
	}

	/**
	 * 交换两个画面的位置(画面连同它的SurfaceView一起移动)
	 */
	private void swapPane(int src, int dst) {
		Pane tmp = panes[src];
		panes[src] = panes[dst];
		panes[dst] = tmp;
		curSelectScreenNum = dst;
		layoutPanes();
	}

	/**
	 * 手指方向转为云台方向: 1左 2上 3右 4下 5左上 6右上 7右下 8左下
	 */
	private int ptzOrientation(float dx, float dy) {
		double angle = Math.toDegrees(Math.atan2(-dy, dx));	// 向右0度,向上90度
		if (angle < 0) {
			angle += 360;
		}
		if (angle < 22.5 || angle >= 337.5) {
			return 3;
		} else if (angle < 67.5) {
			return 6;
		} else if (angle < 112.5) {
			return 2;
		} else if (angle < 157.5) {
			return 5;
		} else if (angle < 202.5) {
			return 1;
		} else if (angle < 247.5) {
			return 8;
		} else if (angle < 292.5) {
			return 4;
		}
		return 7;
	}

	private void setPtzButton(int id, final int cmd) {
		findViewById(id).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (delegate == null || !isPTZOpen) {
					return false;
				}
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					delegate.onMoveEventPTZ(curSelectScreenNum, cmd, 0);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					delegate.onMoveEventPTZ(curSelectScreenNum, PTZ_STOP, 0);
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (delegate == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.txt_videoscreen_fullscreen) {
			delegate.onClickFullScreen();
		} else if (id == R.id.txt_videoscreen_definition) {
			delegate.onClickSetDefinition();
		} else if (id == R.id.txt_videoscreen_videoparam) {
			delegate.onClickVideoParamSetting();
		} else if (id == R.id.txt_videoscreen_hardwaredecode) {
			isHardwareDecode = !isHardwareDecode;
			hardwareDecodeTxt.setSelected(isHardwareDecode);
			delegate.onClickHardwareDecode(isHardwareDecode);
		} else if (id == R.id.txt_videoscreen_ptz_close) {
			PTZControl();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(hideLevitationRunnable);
		super.onDetachedFromWindow();
	}

	/**
	 * 一个画面
	 */
	protected class Pane implements View.OnTouchListener {
		public final FrameLayout root;
		public final SurfaceView surface;
		public final TextView channelTxt;
		public final TextView flowTxt;
		public final TextView recordTxt;
		public final TextView statusTxt;
		public final ProgressBar progressBar;
		public final View borderView;
		public int status = STATUS_IDLE;

		private final GestureDetector gestureDetector;
		private final ScaleGestureDetector scaleDetector;
		private boolean isDragging = false;
		private int dragState = -1;			// 拖动时删除区域的状态(0不在,1在)
		private float downRawX;
		private float downRawY;
		private int lastPtzOrientation = -1;

		Pane(Context context) {
			root = new FrameLayout(context);
			root.setBackgroundColor(Color.rgb(20, 20, 20));
			root.setPadding(1, 1, 1, 1);

			surface = new SurfaceView(context);
			root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			borderView = new View(context);
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.TRANSPARENT);
			border.setStroke(3, SELECT_BORDER_COLOR);
			borderView.setBackgroundDrawable(border);
			borderView.setVisibility(View.GONE);
			root.addView(borderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			channelTxt = newText(context, Gravity.TOP | Gravity.LEFT);
			flowTxt = newText(context, Gravity.TOP | Gravity.RIGHT);
			recordTxt = newText(context, Gravity.BOTTOM | Gravity.RIGHT);
			recordTxt.setText(R.string.media_rec);
			recordTxt.setTextColor(Color.RED);
			recordTxt.setVisibility(View.GONE);

			LinearLayout center = new LinearLayout(context);
			center.setOrientation(LinearLayout.VERTICAL);
			center.setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context);
			progressBar.setVisibility(View.GONE);
			center.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			statusTxt = new TextView(context);
			statusTxt.setTextColor(Color.WHITE);
			statusTxt.setGravity(Gravity.CENTER);
			statusTxt.setVisibility(View.GONE);
			center.addView(statusTxt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			FrameLayout.LayoutParams centerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			centerLp.gravity = Gravity.CENTER;
			root.addView(center, centerLp);

			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					int index = indexOf(Pane.this);
					if (index >= 0) {
						onSingleTap(index);
					}
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					int index = indexOf(Pane.this);
					if (index >= 0) {
						VideoScreenView.this.onDoubleTap(index);
					}
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					int index = indexOf(Pane.this);
					if (index < 0 || isPTZOpen || status == STATUS_IDLE || zoomScale > 1f) {
						return;
					}
					// 长按的画面也成为选中的画面(同单击)
					if (index != curSelectScreenNum && delegate != null) {
						delegate.onClickScreenView(index);
					}
					selectPane(index);
					isDragging = true;
					dragState = 0;
					root.bringToFront();
					if (delegate != null) {
						delegate.onMoveUpDestroy(0, index);
					}
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					if (e1 == null || e2 == null || isDragging || isPTZOpen || isColorAdjust || zoomScale > 1f
							|| screenNum != 1 || !isPtzSupported()) {
						return false;
					}
					float dx = e2.getX() - e1.getX();
					float dy = e2.getY() - e1.getY();
					if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > root.getWidth() / 4f && delegate != null) {
						// 向右滑动看上一组(0),向左滑动看下一组(1)
						delegate.onMoveToLeftOrRightScreen(dx > 0 ? 0 : 1);
						return true;
					}
					return false;
				}
			});

			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					if (screenNum != 1 || isPTZOpen) {
						return false;
					}
					zoomScale = Math.max(1f, Math.min(MAX_ZOOM, zoomScale * detector.getScaleFactor()));
					surface.setScaleX(zoomScale);
					surface.setScaleY(zoomScale);
					return true;
				}
			});
			root.setOnTouchListener(this);
		}

		private TextView newText(Context context, int gravity) {
			TextView textView = new TextView(context);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(12);
			textView.setPadding(6, 4, 6, 4);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = gravity;
			root.addView(textView, lp);
			return textView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			scaleDetector.onTouchEvent(event);
			gestureDetector.onTouchEvent(event);
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				lastPtzOrientation = -1;
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (action == MotionEvent.ACTION_MOVE) {
				float dx = event.getRawX() - downRawX;
				float dy = event.getRawY() - downRawY;
				if (isDragging) {
					root.setTranslationX(dx);
					root.setTranslationY(dy);
					int[] location = new int[2];
					VideoScreenView.this.getLocationOnScreen(location);
					// 删除区: 画面上方, 或屏幕顶部 48dp 的删除条(横屏时画面在它下面)
					int state = event.getRawY() < Math.max(location[1], 48 * getResources().getDisplayMetrics().density) ? 1 : 0;
					if (state != dragState) {
						dragState = state;
						if (delegate != null) {
							delegate.onMoveUpDestroy(state, indexOf(Pane.this));
						}
					}
				} else if (isPTZOpen && event.getPointerCount() == 1) {
					float distance = (float) Math.sqrt(dx * dx + dy * dy);
					if (distance > 30 && delegate != null) {
						int orientation = ptzOrientation(dx, dy);
						if (orientation != lastPtzOrientation) {
							lastPtzOrientation = orientation;
							int step = Math.max(1, root.getWidth() / 8);
							int speed = Math.min(7, 1 + (int) (distance / step));
							delegate.onMoveEventPTZ(curSelectScreenNum, orientation, speed);
						}
					}
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				getParent().requestDisallowInterceptTouchEvent(false);
				if (isDragging) {
					isDragging = false;
					root.setTranslationX(0);
					root.setTranslationY(0);
					int src = indexOf(Pane.this);
					if (dragState == 1 && action == MotionEvent.ACTION_UP) {
						if (delegate != null) {
							delegate.onMoveUpDestroy(3, src);
						}
					} else {
						if (delegate != null) {
							delegate.onMoveUpDestroy(2, src);
						}
						int dst = findPaneAt(event.getRawX(), event.getRawY());
						if (action == MotionEvent.ACTION_UP && dst >= 0 && dst != src && screenNum > 1) {
							swapPane(src, dst);
							if (delegate != null) {
								delegate.onMoveChangeScreenView(src, dst);
							}
						}
					}
					dragState = -1;
					layoutPanes();
				} else if (isPTZOpen && lastPtzOrientation != -1) {
					lastPtzOrientation = -1;
					if (delegate != null) {
						delegate.onMoveEventPTZ(curSelectScreenNum, PTZ_STOP, 0);
					}
				}
			}
			return true;
		}
	}

	public interface VideoScreenViewDelegate {
		/** 横屏时单击画面,切换浮动菜单 */
		void onClickChangeLevitationView();

		/**
		 * 拖动画面到删除区域
		 * @param state 0拖动中不在删除区域 1在删除区域 2松开未删除 3松开并删除
		 * @param flag 画面索引
		 */
		void onMoveUpDestroy(int state, int flag);

		void onClickFullScreen();

		void onClickSetDefinition();

		void onClickVideoParamSetting();

		void onClickHardwareDecode(boolean flag);

		/**
		 * 云台控制
		 * @param cmd 画面索引
		 * @param type 方向(0-8),9停止,105-108聚焦和变倍
		 * @param param 速度
		 */
		void onMoveEventPTZ(int cmd, int type, int param);

		void onClickScreenView(int index);

		void onMoveChangeScreenView(int src, int dst);

		/** @param flag 0上一组 1下一组 */
		void onMoveToLeftOrRightScreen(int flag);

		void onDoubleClickScreenView(int ss, int curSelectIndex);

		void setPTZIsOpen(boolean b);

		boolean getPTZAuth(int num);
	}
}
