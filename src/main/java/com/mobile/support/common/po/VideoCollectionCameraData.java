package com.mobile.support.common.po;

import java.io.Serializable;

/**
 * 视频采集的一档分辨率（按档位保存在 SharedPreferences，Gson 序列化）。
 */
public class VideoCollectionCameraData implements Serializable {

	private static final long serialVersionUID = 1L;
	private int level;	// 档位，如 2001
	private int width;	// 宽
	private int height;	// 高

	public void setLevel(int level) {
		this.level = level;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
