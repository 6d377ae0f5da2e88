package com.mobile.common.po;

import java.io.Serializable;

/**
 * DDNS 设备报警输入端口数（SDK 填写）
 */
public class DDNSPortNum implements Serializable {

	private static final long serialVersionUID = 1L;
	private int portNum;	// 端口数

	public int getPortNum() {
		return portNum;
	}
}
