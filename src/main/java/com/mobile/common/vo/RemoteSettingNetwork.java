package com.mobile.common.vo;

import java.io.Serializable;

/**
 * 一条网络访问规则（远程设置）
 */
public class RemoteSettingNetwork implements Serializable {

	private static final long serialVersionUID = 1L;
	private String ip;	// IP
	private int type;	// 1 允许，2 禁止
	private boolean select;	// 列表中是否被选中

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
