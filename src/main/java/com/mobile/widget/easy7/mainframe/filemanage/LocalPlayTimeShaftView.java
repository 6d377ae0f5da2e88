package com.mobile.widget.easy7.mainframe.filemanage;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.widget.easy7.device.remoteplay.TimeShaftView;

/**
 * 本地录像回放的时间轴,与远程回放的时间轴相同。
 */
public class LocalPlayTimeShaftView extends TimeShaftView {

	public LocalPlayTimeShaftView(Context context) {
		super(context);
	}

	public LocalPlayTimeShaftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface LocalPlayTimeShaftViewDelegate extends TimeShaftView.TimeShaftViewDelegate {
	}
}
