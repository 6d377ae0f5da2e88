package com.mobile.common.po;

import java.io.Serializable;

/**
 * 设备自动校时配置（SDK 结构）
 */
public class ConfigDevTime implements Serializable {

	private static final long serialVersionUID = 1L;
	private int enable;	// 1 开启自动校时

	public void setEnable(int enable) {
		this.enable = enable;
	}
}
