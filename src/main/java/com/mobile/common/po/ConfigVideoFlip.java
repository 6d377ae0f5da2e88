package com.mobile.common.po;

import java.io.Serializable;

/**
 * 视频翻转配置（SDK 结构）
 */
public class ConfigVideoFlip implements Serializable {

	private static final long serialVersionUID = 1L;
	private int flip;	// 翻转方式

	public void setFlip(int flip) {
		this.flip = flip;
	}
}
