package com.mobile.common.po;

import java.io.Serializable;

/**
 * 本地文件播放参数（SDK 结构）
 */
public class PlayInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int Hwnd;	// 播放窗口 id（SurfaceView 的 id）
}
