/*
 * Draws a ring that grows one degree per frame, with a percentage label at its centre. While the
 * view is not stopped, each onDraw queues the next frame itself, so the animation runs with no
 * outside timer. When the counter passes 360, the view sends an empty Message to the Handler given
 * through setHandeler and shows a fixed "100%".
 */
package com.mobile.widget.easy7.common.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarView extends View {
	/**
	 * Degrees drawn so far. It is public, so callers can read it or set it directly.
	 */
	public int i = 0;
	private int STROKE_WIDTH = 8;
	private int FONT_SIZE = 30;
	private boolean isStop = false;
	private Handler handler;
	public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ProgressBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = canvas.getHeight();
		int w = canvas.getWidth();

		/** 绘制同心圆圈 */
		Paint p = new Paint();

		/** 绘制进度圈 */
		if (i < 361) {
			p.setARGB(225, 85, 210, 63);
			p.setStyle(Paint.Style.STROKE);// 设置为空心
			p.setStrokeWidth(STROKE_WIDTH);// 边框宽度
			p.setAntiAlias(true);// 设置画笔抗锯齿的有效性
			// The counter rises before drawing, so the first frame shows 1 degree and a frame that
			// enters with 359 shows the full circle.
			i++;
			RectF oval = new RectF(STROKE_WIDTH, STROKE_WIDTH, w
					- STROKE_WIDTH, h - STROKE_WIDTH);// 设置个新的长方形,扫描测量
			canvas.drawArc(oval, -90, i, false, p);// 绘制进度圆弧
			// From 270 on, a second arc is drawn starting at 180 degrees with a sweep of i - 269;
			// for example, i = 300 gives 31 degrees, covering 180 to 211.
			if (i >= 270) {
				canvas.drawArc(oval, 180, i - 269, false, p);// 绘制进度圆弧
			}
			/** 绘制背景圆圈 */
			p.setARGB(100, 85, 210, 63);
			p.setStyle(Paint.Style.STROKE);// 设置为空心
			p.setStrokeWidth(STROKE_WIDTH);// 边框宽度
			p.setAntiAlias(true);// 设置画笔抗锯齿的有效性
			canvas.drawArc(new RectF(STROKE_WIDTH, STROKE_WIDTH, w
					- STROKE_WIDTH, h - STROKE_WIDTH), 0, 360, false, p);// 绘制圆圈
		}

		p.reset();
		p.setTextSize(FONT_SIZE);
		/** 绘制文字 */
		if (i <= 360) {
			// For example, i = 180 gives 50.0, which prints as "50%".
			double f = i / 360.0 * 100.0;
			String text = Math.round(f) + "%";
			// Text width is estimated as half of FONT_SIZE per character, so "50%" counts as 45 px
			// wide; the baseline sits FONT_SIZE / 4 below the vertical centre.
			canvas.drawText(text, (w - FONT_SIZE * text.length() / 2) / 2,
					(h + FONT_SIZE / 2) / 2, p);
			// Queues the next frame 277 ms on, only while running: 361 frames take about 100
			// seconds. When stopped, the decrement undoes this frame's increment, so the ring holds
			// its position.
			if (!isStop)
				postInvalidateDelayed(277);
			else
				i--;
		} else {
			// This branch runs on every draw once i passes 360, so each later redraw sends another
			// message.
			handler.sendMessage(new Message());
			canvas.drawText("100%", (w - FONT_SIZE * "100%".length() / 2) / 2,
					(h + FONT_SIZE / 2) / 2, p);
		}

	}
	
	/**
	 * postInvalidate lets this be called from any thread.
	 */
	public void restart()
	{
		i = 0;
		isStop = false;
		postInvalidate();
	}
	
	/**
	 * setStop(false) posts no redraw on its own; the animation resumes only when something else
	 * invalidates the view, for example restart().
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	/**
	 * This must be set before the ring completes, because the final frame sends to it.
	 */
	public void setHandeler(Handler handeler) {
		this.handler = handeler;
	}
	
}
