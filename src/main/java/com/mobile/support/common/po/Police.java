package com.mobile.support.common.po;

import java.io.Serializable;

/**
 * 一个可出警的对象（平台返回的出警设备/终端）。
 */
public class Police implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;	// id
	private String parentId;	// 父节点id
	private String parentCaption;	// 父节点名称
	private String caption;	// 名称
	private String code;	// 编号
	private String productId;	// 序列号
	private String type;	// 类型
	private String typeId;	// 类型id
	private int appType;	// 终端类型
	private int cameraNum;	// 摄像机数
	private String ip;	// IP
	private String port;	// 端口
	private String username;	// 用户名
	private String password;	// 密码
	private boolean select;	// 是否被选中（出警对象）

	public void setId(String id) {
		this.id = id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setParentCaption(String parentCaption) {
		this.parentCaption = parentCaption;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public void setCameraNum(int cameraNum) {
		this.cameraNum = cameraNum;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
