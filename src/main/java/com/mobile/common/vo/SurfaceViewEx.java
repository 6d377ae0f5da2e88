package com.mobile.common.vo;

import android.view.SurfaceView;

/**
 * 登记给 SDK 的播放窗口：SurfaceView 及其绘制区域（按窗口 id 登记）。
 */
public class SurfaceViewEx {

	private SurfaceView surfaceView;	// 播放窗口
	private int x;	// 区域左上角 x
	private int y;	// 区域左上角 y
	private int width;	// 区域宽
	private int height;	// 区域高

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
