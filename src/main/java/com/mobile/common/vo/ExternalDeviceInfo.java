package com.mobile.common.vo;

import java.io.Serializable;

/**
 * 外接设备信息
 */
public class ExternalDeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String strId;	// id
	private int iNum;	// 编号
	private String strCaption;	// 名称
	private int isDefault;	// 是否默认
	private int iModel;	// 型号
	private int iType;	// 类型

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public int getiNum() {
		return iNum;
	}

	public void setiNum(int iNum) {
		this.iNum = iNum;
	}

	public String getStrCaption() {
		return strCaption;
	}

	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public int getiModel() {
		return iModel;
	}

	public void setiModel(int iModel) {
		this.iModel = iModel;
	}

	public int getiType() {
		return iType;
	}

	public void setiType(int iType) {
		this.iType = iType;
	}
}
