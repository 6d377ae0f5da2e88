package com.mobile.widget.easy7.device.remoteplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.common.vo.HardPlayFile;
import com.mobile.wiget.util.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 回放时间轴。
 * 中间的竖线是当前时间,左右拖动改变时间(拖动中回调onMoveTimeShaftChange,抬起回调onMoveTimeShaftChangeUp),
 * 有录像的时间段画成色块。scaleUnit是整个视图宽度代表的秒数。
 */
public class TimeShaftView extends View {

	private static final int DEFAULT_SCALE_UNIT = 2 * 60;			// 默认视图宽度代表2分钟
	private static final int TICK_COUNT = 6;						// 一屏的大刻度数
	private static final int COLOR_BG = Color.rgb(40, 40, 40);
	private static final int COLOR_RECORD = Color.rgb(60, 140, 220);
	private static final int COLOR_SCALE = Color.rgb(200, 200, 200);
	private static final int COLOR_CENTER = Color.rgb(255, 120, 0);

	private TimeShaftViewDelegate delegate;
	private final List<long[]> recordPeriods = new ArrayList<long[]>();	// 录像时间段(开始毫秒,结束毫秒)
	private long curTimeMillis = System.currentTimeMillis();			// 中间竖线对应的时间
	private int scaleUnit = DEFAULT_SCALE_UNIT;
	private boolean isOpen = true;										// 是否允许拖动
	private boolean isMoving = false;
	private float lastX;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimeShaftView(Context context) {
		super(context);
	}

	public TimeShaftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDelegate(TimeShaftViewDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 显示时告诉代理时间轴当前的时间
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (delegate != null) {
			delegate.onMoveTimeShaftChange(getCurTimeShaftTime());
		}
	}

	/**
	 * 是否允许拖动时间轴
	 */
	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * 设置视图宽度代表的秒数
	 */
	public void setScaleUnit(int unit) {
		if (unit <= 0) {
			L.e("unit <= 0");
			return;
		}
		this.scaleUnit = unit;
		invalidate();
	}

	/**
	 * 播放进度更新,拖动中不更新
	 */
	public void updatePlayTime(Calendar calendar) {
		if (calendar == null || isMoving) {
			return;
		}
		curTimeMillis = calendar.getTimeInMillis();
		if (delegate != null) {
			delegate.onMoveTimeShaftChange(getCurTimeShaftTime());
		}
		invalidate();
	}

	/**
	 * 刷新录像文件时间段
	 * @param files 录像文件,null表示清空
	 * @param calendar 当前时间,null表示不变
	 */
	public void refreshTimeShaft(List<HardPlayFile> files, Calendar calendar) {
		recordPeriods.clear();
		if (files != null) {
			for (HardPlayFile file : files) {
				if (file == null) {
					continue;
				}
				long start = parseTime(file.m_strStartDate, file.m_strStartTime);
				long stop = parseTime(file.m_strStopDate, file.m_strStopTime);
				if (start < 0 || stop < 0 || stop < start) {
					L.e("bad file time");
					continue;
				}
				recordPeriods.add(new long[]{start, stop});
			}
		}
		if (calendar != null) {
			curTimeMillis = calendar.getTimeInMillis();
			if (delegate != null) {
				delegate.onMoveTimeShaftChange(getCurTimeShaftTime());
			}
		}
		invalidate();
	}

	/**
	 * 清空录像时间段,时间回到现在
	 */
	public void resetTimeShaft() {
		recordPeriods.clear();
		curTimeMillis = System.currentTimeMillis();
		if (delegate != null) {
			delegate.onMoveTimeShaftChange(getCurTimeShaftTime());
		}
		invalidate();
	}

	/**
	 * 获取时间轴当前时间
	 */
	public Calendar getCurTimeShaftTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(curTimeMillis);
		return calendar;
	}

	/**
	 * 把 "2017-3-5" 和 "9:5:7" 或 "09:05:07:000" 解析成毫秒,失败返回-1
	 */
	private long parseTime(String date, String time) {
		if (date == null || time == null) {
			return -1;
		}
		try {
			String[] d = date.trim().split("[-/]");
			String[] t = time.trim().split("[:.]");
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]),
					Integer.parseInt(t[0]), Integer.parseInt(t[1]), t.length > 2 ? Integer.parseInt(t[2]) : 0);
			if (t.length > 3) {
				calendar.set(Calendar.MILLISECOND, Integer.parseInt(t[3]));
			}
			return calendar.getTimeInMillis();
		} catch (Exception e) {
			L.e("parseTime failed: " + date + " " + time);
			return -1;
		}
	}

	/**
	 * 每像素代表的毫秒数
	 */
	private float millisPerPixel() {
		int width = getWidth() > 0 ? getWidth() : 1;
		return scaleUnit * 1000f / width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		float mpp = millisPerPixel();
		float centerX = width / 2f;
		// the half width in milliseconds is taken whole first: an epoch time in float arithmetic is only exact to 131 s
		long halfMillis = (long) (centerX * mpp);
		long leftMillis = curTimeMillis - halfMillis;
		long rightMillis = curTimeMillis + halfMillis;

		canvas.drawColor(COLOR_BG);

		// 录像时间段
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(COLOR_RECORD);
		for (long[] period : recordPeriods) {
			if (period[1] < leftMillis || period[0] > rightMillis) {
				continue;
			}
			float left = Math.max(0, (period[0] - leftMillis) / mpp);
			float right = Math.min(width, (period[1] - leftMillis) / mpp);
			canvas.drawRect(left, height / 2f, right, height, paint);
		}

		// 刻度和时间
		paint.setColor(COLOR_SCALE);
		paint.setStrokeWidth(1);
		paint.setTextSize(height / 4f);
		long tickMillis = Math.max(1000L, scaleUnit * 1000L / TICK_COUNT);
		long firstTick = (leftMillis / tickMillis) * tickMillis;
		Calendar calendar = Calendar.getInstance();
		float textEnd = 0;
		for (long tick = firstTick; tick <= rightMillis; tick += tickMillis) {
			float x = (tick - leftMillis) / mpp;
			if (x < 0) {
				continue;
			}
			canvas.drawLine(x, height * 3 / 4f, x, height, paint);
			calendar.setTimeInMillis(tick);
			String text = tickMillis >= 60 * 1000L
					? String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
					: String.format(Locale.US, "%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
			// a tick whose time would run into the one before keeps its mark only
			if (x + 2 >= textEnd) {
				canvas.drawText(text, x + 2, height * 2 / 5f, paint);
				textEnd = x + 2 + paint.measureText(text) + 4;
			}
		}

		// 当前时间竖线
		paint.setColor(COLOR_CENTER);
		paint.setStrokeWidth(3);
		canvas.drawLine(centerX, 0, centerX, height, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isOpen) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMoving = true;
			lastX = event.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			lastX = event.getX();
			// 向右拖动时间往回走
			curTimeMillis -= (long) (dx * millisPerPixel());
			if (curTimeMillis > System.currentTimeMillis()) {
				curTimeMillis = System.currentTimeMillis();
			}
			if (delegate != null) {
				delegate.onMoveTimeShaftChange(getCurTimeShaftTime());
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isMoving = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			if (delegate != null) {
				delegate.onMoveTimeShaftChangeUp(getCurTimeShaftTime());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface TimeShaftViewDelegate {
		/** 拖动中时间改变(也用于播放进度更新) */
		void onMoveTimeShaftChange(Calendar calendar);

		/** 拖动结束 */
		void onMoveTimeShaftChangeUp(Calendar calendar);
	}
}
