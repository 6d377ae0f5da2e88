package com.mobile.common.po;

import java.io.Serializable;

/**
 * 报警使能配置（SDK 结构）
 */
public class ConfigAlarmEnable implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;	// 报警类型
	private int enable;	// 1 开启，0 关闭

	public void setType(int type) {
		this.type = type;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}
}
