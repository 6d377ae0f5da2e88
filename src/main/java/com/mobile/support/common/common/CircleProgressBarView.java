package com.mobile.support.common.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.support.common.R;

/**
 * 加载中的提示框：居中的圆角底板上一个转动的图（或圆弧）和一行文字
 * 属性见 attrs.xml 的 customLoader；默认隐藏，showProgressBar 显示，hideProgressBar 隐藏
 * 显示时吃掉触摸，加载过程中下面的界面不能点
 */
public class CircleProgressBarView extends View {

    private int backgroundColor;
    private float cornerRadius;
    /** 转一圈的毫秒数 */
    private int cycle;
    private Drawable image;
    private float imageHeight;
    private float padLeft, padTop, padRight, padBottom;
    private float spacing;
    private String text;
    private int textColor;
    private float textSize;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private long startTime;

    public CircleProgressBarView(Context context) {
        this(context, null);
    }

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customLoader, defStyleAttr, 0);
        backgroundColor = a.getColor(R.styleable.customLoader_backgroundColor, 0xB0000000);
        cornerRadius = a.getDimension(R.styleable.customLoader_cornerRadius, dp(8));
        cycle = a.getInt(R.styleable.customLoader_cycle, 1000);
        image = a.getDrawable(R.styleable.customLoader_image);
        imageHeight = a.getDimension(R.styleable.customLoader_imageHeight, dp(36));
        padLeft = a.getDimension(R.styleable.customLoader_paddingLeft, dp(20));
        padTop = a.getDimension(R.styleable.customLoader_paddingTop, dp(16));
        padRight = a.getDimension(R.styleable.customLoader_paddingRight, dp(20));
        padBottom = a.getDimension(R.styleable.customLoader_paddingBottom, dp(16));
        spacing = a.getDimension(R.styleable.customLoader_spacing, dp(10));
        text = a.getString(R.styleable.customLoader_text);
        textColor = a.getColor(R.styleable.customLoader_textColor, Color.WHITE);
        textSize = a.getDimension(R.styleable.customLoader_textSize, dp(14));
        a.recycle();
        if (text == null) {
            text = context.getString(R.string.loading);
        }
        if (cycle <= 0) {
            cycle = 1000;
        }

        bgPaint.setColor(backgroundColor);
        arcPaint.setColor(textColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(dp(3));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        setVisibility(GONE);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 显示并开始转动
     */
    public void showProgressBar() {
        startTime = SystemClock.uptimeMillis();
        setVisibility(VISIBLE);
        bringToFront();
        invalidate();
    }

    /**
     * 停止并隐藏
     */
    public void hideProgressBar() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 显示时挡住下面的界面
        return isShowing();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textWidth = textPaint.measureText(text == null ? "" : text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float contentWidth = Math.max(imageHeight, textWidth);
        float boxWidth = padLeft + contentWidth + padRight;
        float boxHeight = padTop + imageHeight + spacing + textHeight + padBottom;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        rect.set(cx - boxWidth / 2, cy - boxHeight / 2, cx + boxWidth / 2, cy + boxHeight / 2);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint);

        float imgTop = rect.top + padTop;
        float angle = ((SystemClock.uptimeMillis() - startTime) % cycle) * 360f / cycle;
        canvas.save();
        canvas.rotate(angle, cx, imgTop + imageHeight / 2);
        if (image != null) {
            int half = (int) (imageHeight / 2);
            image.setBounds((int) cx - half, (int) imgTop, (int) cx + half, (int) (imgTop + imageHeight));
            image.draw(canvas);
        } else {
            float inset = arcPaint.getStrokeWidth();
            RectF arc = new RectF(cx - imageHeight / 2 + inset, imgTop + inset,
                    cx + imageHeight / 2 - inset, imgTop + imageHeight - inset);
            canvas.drawArc(arc, 0, 270, false, arcPaint);
        }
        canvas.restore();

        if (text != null) {
            canvas.drawText(text, cx, imgTop + imageHeight + spacing - fm.ascent, textPaint);
        }
        if (isShowing()) {
            // 下一帧继续转
            postInvalidateDelayed(50);
        }
    }
}
