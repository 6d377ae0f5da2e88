package com.mobile.common.po;

import java.io.Serializable;

/**
 * 云台控制命令（SDK 结构）
 */
public class Client_PTZ_Command implements Serializable {

	private static final long serialVersionUID = 1L;
	public int cmd;	// 命令
	public int speed;	// 速度
	public int param;	// 参数（预置点号等）
}
