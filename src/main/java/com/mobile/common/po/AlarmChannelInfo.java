package com.mobile.common.po;

import java.io.Serializable;

/**
 * 各通道报警使能（SDK 结构）
 */
public class AlarmChannelInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int[] alarmEnabled;	// 每个通道一项：1 开启
}
