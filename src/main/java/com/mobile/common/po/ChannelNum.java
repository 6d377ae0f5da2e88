package com.mobile.common.po;

import java.io.Serializable;

/**
 * 设备通道数（SDK 填写）
 */
public class ChannelNum implements Serializable {

	private static final long serialVersionUID = 1L;
	public int num;	// 通道数
}
