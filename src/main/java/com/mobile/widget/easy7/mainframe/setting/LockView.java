package com.mobile.widget.easy7.mainframe.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.widget.easy7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码: 手指连过的点按顺序组成密码 (点号 1 到 9), 抬起时交给 CallBack.onFinish.
 * setError 把当前连线显示为错误色, resetView 清除连线.
 */
public class LockView extends View {

	private static final int COUNT = 3;

	private Drawable nodeSrc;
	private Drawable nodeOnSrc;
	private Drawable nodeErrorSrc;
	private float nodeSize;
	private float nodeAreaExpand;
	private float padding;
	private float spacing;
	private int lineColor;
	private int lineErrorColor;
	private float lineWidth;
	private boolean autoLink;
	private boolean enableVibrate;
	private int vibrateTime;

	private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	//各点中心
	private final float[] centerX = new float[COUNT * COUNT];
	private final float[] centerY = new float[COUNT * COUNT];
	private float radius;
	//已连的点 (0 到 8)
	private final List<Integer> selected = new ArrayList<Integer>();
	private float touchX;
	private float touchY;
	private boolean drawing;
	private boolean error;
	private CallBack callBack;

	public LockView(Context context) {
		this(context, null);
	}

	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockView);
		nodeSrc = a.getDrawable(R.styleable.LockView_lock9_nodeSrc);
		nodeOnSrc = a.getDrawable(R.styleable.LockView_lock9_nodeOnSrc);
		nodeErrorSrc = a.getDrawable(R.styleable.LockView_lock9_nodeErrorSrc);
		nodeSize = a.getDimension(R.styleable.LockView_lock9_nodeSize, 0);
		nodeAreaExpand = a.getDimension(R.styleable.LockView_lock9_nodeAreaExpand, 0);
		padding = a.getDimension(R.styleable.LockView_lock9_padding, 16 * density);
		spacing = a.getDimension(R.styleable.LockView_lock9_spacing, 0);
		lineColor = a.getColor(R.styleable.LockView_lock9_lineColor, Color.rgb(0x33, 0x99, 0xff));
		lineErrorColor = a.getColor(R.styleable.LockView_lock9_lineErrorColor, Color.RED);
		lineWidth = a.getDimension(R.styleable.LockView_lock9_lineWidth, 4 * density);
		autoLink = a.getBoolean(R.styleable.LockView_lock9_autoLink, true);
		enableVibrate = a.getBoolean(R.styleable.LockView_lock9_enableVibrate, false);
		vibrateTime = a.getInt(R.styleable.LockView_lock9_vibrateTime, 20);
		a.recycle();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeWidth(lineWidth);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 把当前连线显示为错误
	 */
	public void setError() {
		error = true;
		invalidate();
	}

	/**
	 * 清除连线, 回到初始状态
	 */
	public void resetView() {
		selected.clear();
		error = false;
		drawing = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 正方形
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (size == 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float size = Math.min(w, h) - 2 * padding;
		float cell;
		if (nodeSize > 0 && spacing > 0) {
			cell = nodeSize + spacing;
			radius = nodeSize / 2;
		} else {
			cell = size / COUNT;
			radius = nodeSize > 0 ? nodeSize / 2 : cell / 4;
		}
		float startX = (w - cell * COUNT) / 2 + cell / 2;
		float startY = (h - cell * COUNT) / 2 + cell / 2;
		for (int i = 0; i < COUNT * COUNT; i++) {
			centerX[i] = startX + (i % COUNT) * cell;
			centerY[i] = startY + (i / COUNT) * cell;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int color = error ? lineErrorColor : lineColor;
		linePaint.setColor(color);
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(centerX[a], centerY[a], centerX[b], centerY[b], linePaint);
		}
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX[last], centerY[last], touchX, touchY, linePaint);
		}
		for (int i = 0; i < COUNT * COUNT; i++) {
			boolean on = selected.contains(i);
			Drawable d = on ? (error ? nodeErrorSrc : nodeOnSrc) : nodeSrc;
			if (d != null) {
				d.setBounds((int) (centerX[i] - radius), (int) (centerY[i] - radius),
						(int) (centerX[i] + radius), (int) (centerY[i] + radius));
				d.draw(canvas);
			} else {
				nodePaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
				nodePaint.setStrokeWidth(lineWidth / 2);
				nodePaint.setColor(on ? color : Color.GRAY);
				canvas.drawCircle(centerX[i], centerY[i], on ? radius / 2 : radius, nodePaint);
			}
		}
	}

	private int nodeAt(float x, float y) {
		float r = radius + nodeAreaExpand;
		for (int i = 0; i < COUNT * COUNT; i++) {
			float dx = x - centerX[i];
			float dy = y - centerY[i];
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	private void addNode(int node) {
		if (node < 0 || selected.contains(node)) {
			return;
		}
		if (autoLink && !selected.isEmpty()) {
			// 跨过中间点时自动连上中间点, 例如 1 到 3 会经过 2
			int last = selected.get(selected.size() - 1);
			int lr = last / COUNT, lc = last % COUNT, nr = node / COUNT, nc = node % COUNT;
			if ((lr + nr) % 2 == 0 && (lc + nc) % 2 == 0) {
				int middle = ((lr + nr) / 2) * COUNT + (lc + nc) / 2;
				if (!selected.contains(middle)) {
					selected.add(middle);
				}
			}
		}
		selected.add(node);
		if (enableVibrate) {
			try {
				Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					vibrator.vibrate(vibrateTime);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				resetView();
				drawing = true;
				addNode(nodeAt(touchX, touchY));
				break;
			case MotionEvent.ACTION_MOVE:
				addNode(nodeAt(touchX, touchY));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				drawing = false;
				if (!selected.isEmpty() && callBack != null) {
					StringBuilder password = new StringBuilder();
					for (int node : selected) {
						password.append(node + 1);
					}
					callBack.onFinish(password.toString());
				}
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}

	public interface CallBack {
		void onFinish(String password);
	}
}
