package com.mobile.common.po;

import java.io.Serializable;

/**
 * 设备版本（内核、插件、web、UI 各自的类型与版本）。
 */
public class DeviceVersion implements Serializable {

	private static final long serialVersionUID = 1L;
	private int dev_type;	// 设备类型
	private String version;	// 内核版本
	private int ieType;	// 插件类型
	private String ieVersion;	// 插件版本
	private int wgType;	// web类型
	private String wgVersion;	// web版本
	private String wgDescription;	// 版本说明
	private int uiType;	// UI类型
	private String uiVersion;	// UI版本
	private boolean update;	// 是否有新版本

	public int getDev_type() {
		return dev_type;
	}

	public void setDev_type(int dev_type) {
		this.dev_type = dev_type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getIeType() {
		return ieType;
	}

	public void setIeType(int ieType) {
		this.ieType = ieType;
	}

	public String getIeVersion() {
		return ieVersion;
	}

	public void setIeVersion(String ieVersion) {
		this.ieVersion = ieVersion;
	}

	public int getWgType() {
		return wgType;
	}

	public void setWgType(int wgType) {
		this.wgType = wgType;
	}

	public String getWgVersion() {
		return wgVersion;
	}

	public void setWgVersion(String wgVersion) {
		this.wgVersion = wgVersion;
	}

	public String getWgDescription() {
		return wgDescription;
	}

	public void setWgDescription(String wgDescription) {
		this.wgDescription = wgDescription;
	}

	public int getUiType() {
		return uiType;
	}

	public void setUiType(int uiType) {
		this.uiType = uiType;
	}

	public String getUiVersion() {
		return uiVersion;
	}

	public void setUiVersion(String uiVersion) {
		this.uiVersion = uiVersion;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}
