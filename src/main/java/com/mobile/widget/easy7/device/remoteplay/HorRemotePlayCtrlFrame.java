package com.mobile.widget.easy7.device.remoteplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.widget.easy7.R;
import com.mobile.wiget.util.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 横屏远程回放的浮动控制框,盖在回放画面上。
 * 上方是适配器(HorRemotePlayView)的标题栏,下方是时间轴和适配器的按钮栏,左边放日期选择,
 * 右边是截图按钮。单击画面显示/隐藏,显示后一段时间自动隐藏;右边列表打开时锁定为隐藏。
 */
public class HorRemotePlayCtrlFrame extends RelativeLayout {

	private static final long AUTO_HIDE_DELAY = 8000;		// 自动隐藏时间(毫秒)

	private LinearLayout titleLl;				// 标题栏
	private LinearLayout bottomLl;				// 底部(时间轴+按钮)
	private LinearLayout timeShaftLeftLl;		// 时间轴左边(日期和时间)
	private LinearLayout timeShaftRightLl;		// 时间轴
	private LinearLayout bottomBtnLl;			// 按钮栏
	private LinearLayout leftLl;				// 左边
	private LinearLayout datePickLeftLl;		// 左边日期选择
	private LinearLayout rightLl;				// 右边
	private ImageView rightSuspendImg;			// 右边截图按钮

	private HorRemotePlayView adapter;
	// 放进框里之前的布局参数,清除时还给视图,竖屏时它回到原来的父视图还是原来的位置
	private final Map<View, ViewGroup.LayoutParams> originalParams = new HashMap<View, ViewGroup.LayoutParams>();
	private boolean isShow = false;
	private boolean isLock = false;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hideFrame();
		}
	};

	public HorRemotePlayCtrlFrame(Context context) {
		super(context);
		init(context);
	}

	public HorRemotePlayCtrlFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.widget_hor_remoteplay_frame, this, true);
		titleLl = (LinearLayout) findViewById(R.id.layout_widget_hor_play_frame_title);
		bottomLl = (LinearLayout) findViewById(R.id.layout_widget_hor_play_frame_bottom1);
		timeShaftLeftLl = (LinearLayout) findViewById(R.id.layout_widget_hor_play_frame_timeshaft_left);
		timeShaftRightLl = (LinearLayout) findViewById(R.id.layout_widget_hor_play_frame_timeshaft_right);
		bottomBtnLl = (LinearLayout) findViewById(R.id.layout_widget_hor_play_frame_bottom2);
		leftLl = (LinearLayout) findViewById(R.id.layout_widget_hor_play_frame_left);
		datePickLeftLl = (LinearLayout) findViewById(R.id.layout_widget_hor_play_frame_left_center_box);
		rightLl = (LinearLayout) findViewById(R.id.layout_widget_hor_play_frame_right);
		rightSuspendImg = (ImageView) findViewById(R.id.img_widget_hor_play_frame_right);
		// 栏目拦截点击,避免穿透到下层画面(与预览的横屏栏一样)
		titleLl.setClickable(true);
		bottomLl.setClickable(true);
		bottomBtnLl.setClickable(true);
		hideFrame();
	}

	/**
	 * 设置适配器: 标题栏和按钮栏来自适配器
	 */
	public void setAdapter(HorRemotePlayView adapter) {
		this.adapter = adapter;
		titleLl.removeAllViews();
		bottomBtnLl.removeAllViews();
		if (adapter == null) {
			return;
		}
		addChild(titleLl, adapter.getTitleView());
		addChild(bottomBtnLl, adapter.getBottomView());
	}

	/**
	 * 切换到横屏时调用: 显示浮动框并开始自动隐藏计时
	 */
	public void onUse() {
		isLock = false;
		showFrame();
	}

	/**
	 * 单击画面: 显示或隐藏浮动框
	 */
	public void onClickChangeLevitationView() {
		if (isLock) {
			return;
		}
		if (isShow) {
			hideFrame();
		} else {
			showFrame();
		}
	}

	/**
	 * 隐藏并锁定(右边列表打开时)
	 */
	public void setFrameLockOnHide() {
		hideFrame();
		isLock = true;
	}

	public void setFrameUnlock() {
		isLock = false;
	}

	public ImageView getRightSuspendView() {
		return rightSuspendImg;
	}

	public void clearTimeShaftLeftView() {
		clearChildren(timeShaftLeftLl);
	}

	public void clearTimeShaftRightView() {
		clearChildren(timeShaftRightLl);
	}

	public void clearDatePickLeftView() {
		clearChildren(datePickLeftLl);
	}

	private void clearChildren(LinearLayout parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			ViewGroup.LayoutParams params = originalParams.remove(child);
			if (params != null) {
				child.setLayoutParams(params);
			}
		}
		parent.removeAllViews();
	}

	public void resetTimeShaftLeftView(View view) {
		addChild(timeShaftLeftLl, view);
	}

	public void resetTimeShaftRightView(View view) {
		addChild(timeShaftRightLl, view);
	}

	public void resetDatePickLeftView(View view) {
		addChild(datePickLeftLl, view);
	}

	/**
	 * 加入子视图,子视图还在别的父视图里时先移出
	 */
	private void addChild(LinearLayout parent, View child) {
		if (child == null) {
			L.e("child == null");
			return;
		}
		if (child.getParent() instanceof ViewGroup) {
			((ViewGroup) child.getParent()).removeView(child);
		}
		if (child.getLayoutParams() != null && !originalParams.containsKey(child)) {
			originalParams.put(child, child.getLayoutParams());
		}
		parent.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void showFrame() {
		removeCallbacks(hideRunnable);
		isShow = true;
		titleLl.setVisibility(View.VISIBLE);
		bottomLl.setVisibility(View.VISIBLE);
		bottomBtnLl.setVisibility(View.VISIBLE);
		leftLl.setVisibility(View.VISIBLE);
		rightLl.setVisibility(View.VISIBLE);
		postDelayed(hideRunnable, AUTO_HIDE_DELAY);
	}

	private void hideFrame() {
		removeCallbacks(hideRunnable);
		isShow = false;
		titleLl.setVisibility(View.GONE);
		bottomLl.setVisibility(View.GONE);
		bottomBtnLl.setVisibility(View.GONE);
		leftLl.setVisibility(View.GONE);
		rightLl.setVisibility(View.GONE);
	}

	/**
	 * 手指按在显示中的框上(拖时间轴、滚日期、按按钮)时不自动隐藏,抬起后重新计时
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (isShow) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				removeCallbacks(hideRunnable);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				removeCallbacks(hideRunnable);
				postDelayed(hideRunnable, AUTO_HIDE_DELAY);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(hideRunnable);
		super.onDetachedFromWindow();
	}
}
