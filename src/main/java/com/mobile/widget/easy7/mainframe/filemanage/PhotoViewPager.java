package com.mobile.widget.easy7.mainframe.filemanage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mobile.wiget.util.L;

/**
 * 图片浏览用的ViewPager。
 * PhotoView缩放时多点触控会让ViewPager抛出IllegalArgumentException(pointerIndex out of range),
 * 这里捕获这些异常,避免程序崩溃。图片放大时可以锁定(setLocked),拖动只移动图片,不翻页。
 */
public class PhotoViewPager extends ViewPager {

	private boolean isLocked = false;	// 锁定时不翻页

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			L.e("onInterceptTouchEvent: " + e.getMessage());
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			L.e("onInterceptTouchEvent: " + e.getMessage());
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			L.e("onTouchEvent: " + e.getMessage());
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			L.e("onTouchEvent: " + e.getMessage());
			return false;
		}
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
