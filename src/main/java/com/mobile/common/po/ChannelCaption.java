package com.mobile.common.po;

import java.io.Serializable;

/**
 * 通道名称（SDK 填写的原始字节，编码由设备决定）
 */
public class ChannelCaption implements Serializable {

	private static final long serialVersionUID = 1L;
	private byte[] captionByte;	// 名称字节

	public byte[] getCaptionByte() {
		return captionByte;
	}
}
