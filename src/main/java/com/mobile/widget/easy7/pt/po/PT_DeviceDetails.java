/*
 * Serializable holder for one device channel's details, flattened into a single object. It holds
 * the channel's own type, index, number, camera type, ids and permission list, plus the client
 * supervisor's id, IPs and ports. Prefixed host_ and sub_ fields hold the host and the sub node
 * entries. Every field has a get/set pair with no checks or conversion, so ports and type ids keep
 * whatever value the caller sets. Unset int fields read as 0 and unset object fields as null.
 */
package com.mobile.widget.easy7.pt.po;

import java.io.Serializable;
import java.util.List;

public class PT_DeviceDetails implements Serializable {
	
	/** 设备类型 */
	private int typeId;
	/** 通道索引 */
	private int ch;
	/** 通道号 */
	private int comPort;
	/** 摄像机类型 */
	private int cameraType;
	/** id */
	private String id;
	/** 父id*/
	private String parentId;
	/** 权限集合 */
	private List<Integer> authority;
	/** 客户端id */
	private String smartClientSupId;
	/** 客户端ip */
	private String smartClientSupIp;
	/** 客户端端口 */
	private int smartClientSupPort;
	/** 服务器端口 */
	private int smartPlatformPort; 
	/** 外网客户端ip */
	private String smartOutClientSupIp; 
	/** 通道名字 */
	private String caption;
	/** 服务id */
	private String host_Id;
	/** 服务父id */
	private String host_ParentId;
	/** 服务类型 */
	private int host_TypeId;
	/** 服务端口 */
	private int host_Port;
	/** 服务名字 */
	private String host_Caption;
	/** 服务用户名 */
	private String host_Username;
	/** 服务密码 */
	private String host_Password;
	/** 服务ip */
	private String host_Ip;
	/** 子节点id */
	private String sub_Id;
	/** 子节点父id */
	private String sub_ParentId;
	/** 子节点类型 */
	private int sub_TypeId;
	/** 子节点端口 */
	private int sub_Port;
	/** 子节点名字 */
	private String sub_Caption;
	/** 子节点ip*/
	private String sub_Ip;
	
	/**
	 * Returns the stored list itself, so changes made through it show in this object; null until
	 * setAuthority is called.
	 */
	public List<Integer> getAuthority() {
		return authority;
	}
	/**
	 * Keeps the caller's list reference instead of copying it, so the caller and this object share
	 * one list.
	 */
	public void setAuthority(List<Integer> authority) {
		this.authority = authority;
	}
	public int getCameraType() {
		return cameraType;
	}
	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	/**
	 * ch holds the channel index and comPort the channel number; the two are set separately and
	 * nothing keeps them in step.
	 */
	public int getCh() {
		return ch;
	}
	public void setCh(int ch) {
		this.ch = ch;
	}
	public int getComPort() {
		return comPort;
	}
	public void setComPort(int comPort) {
		this.comPort = comPort;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * parentId refers to another entry's id; nothing here checks that such an entry exists.
	 */
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
	/**
	 * The host_ accessors map one to one onto the host fields, and their names keep the underscore
	 * from the field names.
	 */
	public String getHost_Caption() {
		return host_Caption;
	}
	public void setHost_Caption(String host_Caption) {
		this.host_Caption = host_Caption;
	}
	public String getHost_Id() {
		return host_Id;
	}
	public void setHost_Id(String host_Id) {
		this.host_Id = host_Id;
	}
	public String getHost_Ip() {
		return host_Ip;
	}
	public void setHost_Ip(String host_Ip) {
		this.host_Ip = host_Ip;
	}
	public String getHost_ParentId() {
		return host_ParentId;
	}
	public void setHost_ParentId(String host_ParentId) {
		this.host_ParentId = host_ParentId;
	}
	public String getHost_Username() {
		return host_Username;
	}
	public void setHost_Username(String host_Username) {
		this.host_Username = host_Username;
	}
	/**
	 * Returns the password string exactly as it was set, with no encoding or decoding.
	 */
	public String getHost_Password() {
		return host_Password;
	}
	public void setHost_Password(String host_Password) {
		this.host_Password = host_Password;
	}
	
	/**
	 * Unset host ports and type ids read as 0, the int default.
	 */
	public int getHost_Port() {
		return host_Port;
	}
	public void setHost_Port(int host_Port) {
		this.host_Port = host_Port;
	}
	public int getHost_TypeId() {
		return host_TypeId;
	}
	public void setHost_TypeId(int host_TypeId) {
		this.host_TypeId = host_TypeId;
	}
	/**
	 * The sub_ accessors map one to one onto the sub node fields, just as the host_ accessors do
	 * for the host.
	 */
	public String getSub_Caption() {
		return sub_Caption;
	}
	public void setSub_Caption(String sub_Caption) {
		this.sub_Caption = sub_Caption;
	}
	public String getSub_Id() {
		return sub_Id;
	}
	public void setSub_Id(String sub_Id) {
		this.sub_Id = sub_Id;
	}
	public String getSub_Ip() {
		return sub_Ip;
	}
	public void setSub_Ip(String sub_Ip) {
		this.sub_Ip = sub_Ip;
	}
	public String getSub_ParentId() {
		return sub_ParentId;
	}
	public void setSub_ParentId(String sub_ParentId) {
		this.sub_ParentId = sub_ParentId;
	}
	public int getSub_Port() {
		return sub_Port;
	}
	public void setSub_Port(int sub_Port) {
		this.sub_Port = sub_Port;
	}
	public int getSub_TypeId() {
		return sub_TypeId;
	}
	public void setSub_TypeId(int sub_TypeId) {
		this.sub_TypeId = sub_TypeId;
	}
	/**
	 * smartClientSupIp and smartOutClientSupIp are separate values for the client and its
	 * external-network address; neither falls back to the other.
	 */
	public String getSmartClientSupIp() {
		return smartClientSupIp;
	}
	public void setSmartClientSupIp(String smartClientSupIp) {
		this.smartClientSupIp = smartClientSupIp;
	}
	public String getSmartClientSupId() {
		return smartClientSupId;
	}
	public void setSmartClientSupId(String smartClientSupId) {
		this.smartClientSupId = smartClientSupId;
	}
	public int getSmartClientSupPort() {
		return smartClientSupPort;
	}
	public void setSmartClientSupPort(int smartClientSupPort) {
		this.smartClientSupPort = smartClientSupPort;
	}
	/**
	 * smartPlatformPort is the server port and is independent of smartClientSupPort, the client
	 * port.
	 */
	public int getSmartPlatformPort() {
		return smartPlatformPort;
	}
	public void setSmartPlatformPort(int smartPlatformPort) {
		this.smartPlatformPort = smartPlatformPort;
	}
	public String getSmartOutClientSupIp() {
		return smartOutClientSupIp;
	}
	public void setSmartOutClientSupIp(String smartOutClientSupIp) {
		this.smartOutClientSupIp = smartOutClientSupIp;
	}
}
