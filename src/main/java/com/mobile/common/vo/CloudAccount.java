package com.mobile.common.vo;

import java.io.Serializable;

/**
 * 设备的云存储账号
 */
public class CloudAccount implements Serializable {

	private static final long serialVersionUID = 1L;
	private int[] channelsEnable;	// 各通道是否开启云存储：1 开启

	public int[] getChannelsEnable() {
		return channelsEnable;
	}
}
