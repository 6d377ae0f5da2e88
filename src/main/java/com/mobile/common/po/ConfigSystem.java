package com.mobile.common.po;

import java.io.Serializable;

/**
 * 配置模块的系统信息（SDK 填写）
 */
public class ConfigSystem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String versionInfo;	// 平台版本

	public String getVersionInfo() {
		return versionInfo;
	}
}
