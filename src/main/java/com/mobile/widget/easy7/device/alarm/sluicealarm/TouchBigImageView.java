package com.mobile.widget.easy7.device.alarm.sluicealarm;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.widget.face.main.TouchImageView;

/**
 * 道闸告警的大图：可缩放、拖动，单击通知 TouchImageViewDelegate.onClickSingle()
 * 手势与 resetZoom 都来自人脸模块的 TouchImageView
 */
public class TouchBigImageView extends TouchImageView {

    public TouchBigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
