package com.mobile.widget.easy7.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期滚轮：在 WheelView 上增加拖动开始与结束的通知
 * （远程回放按日期选择时，松手后才按选中的日期去查询）
 */
public class DatePickWheelViewUtil extends WheelView {

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public DatePickWheelViewUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (!handled) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后选中项已对齐，此时再通知
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 滚动开始与结束的监听
	 */
	public interface OnWheelScrollListener {
		void onScrollingStarted(DatePickWheelViewUtil wheel);

		void onScrollingFinished(DatePickWheelViewUtil wheel);
	}
}
