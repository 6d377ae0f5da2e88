package com.mobile.common.po;

import java.io.Serializable;

/**
 * 一个设备用户的各通道远程权限（SDK 填写，每通道一项，1 有权限）。
 */
public class ChannelAuthority implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userName;	// 用户名
	private int[] rmtRealplayAuth = new int[0];	// 远程预览
	private int[] rmtHardplayAuth = new int[0];	// 远程回放
	private int[] rmtPtzcontrolAuth = new int[0];	// 远程云台

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int[] getRmtRealplayAuth() {
		return rmtRealplayAuth;
	}

	public int[] getRmtHardplayAuth() {
		return rmtHardplayAuth;
	}

	public int[] getRmtPtzcontrolAuth() {
		return rmtPtzcontrolAuth;
	}
}
