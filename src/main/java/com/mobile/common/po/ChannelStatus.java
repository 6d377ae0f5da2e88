package com.mobile.common.po;

import java.io.Serializable;

/**
 * 各通道在线状态（SDK 填写，每通道一项，1 在线）
 */
public class ChannelStatus implements Serializable {

	private static final long serialVersionUID = 1L;
	private int[] chnState = new int[0];	// 通道状态

	public int[] getChnState() {
		return chnState;
	}
}
