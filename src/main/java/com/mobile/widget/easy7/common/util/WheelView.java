package com.mobile.widget.easy7.common.util;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.support.common.view.SeniorSearchDateWheelView;

/**
 * 滚轮选择器（码流设置等处使用）
 * 选择、绘制、拖动与 ArrayWheelAdapter 都来自 SeniorSearchDateWheelView
 */
public class WheelView extends SeniorSearchDateWheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
