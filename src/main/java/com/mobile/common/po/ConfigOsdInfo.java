package com.mobile.common.po;

import java.io.Serializable;

/**
 * 通道 OSD 名称配置（SDK 结构）
 */
public class ConfigOsdInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public byte[] caption_byte;	// 名称字节
}
