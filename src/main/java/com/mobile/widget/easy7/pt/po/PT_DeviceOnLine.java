package com.mobile.widget.easy7.pt.po;

import java.io.Serializable;
import java.util.List;

/**
 * 平台返回的一个节点的在线统计。
 */
public class PT_DeviceOnLine implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;	// id
	private List<String> ids;	// 下级id
	private String objId;	// 对象id
	private String parentId;	// 父节点id
	private String domainId;	// 域id
	private String caption;	// 名称
	private String code;	// 编号
	private String ip;	// IP
	private int port;	// 端口
	private int status;	// 状态
	private int typeId;	// 节点类型
	private int devSumCount;	// 设备总数
	private int devOnLineCount;	// 在线数
	private int devOffLineCount;	// 离线数
	private int devOnLineRate;	// 在线率

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getDevSumCount() {
		return devSumCount;
	}

	public void setDevSumCount(int devSumCount) {
		this.devSumCount = devSumCount;
	}

	public int getDevOnLineCount() {
		return devOnLineCount;
	}

	public void setDevOnLineCount(int devOnLineCount) {
		this.devOnLineCount = devOnLineCount;
	}

	public int getDevOffLineCount() {
		return devOffLineCount;
	}

	public void setDevOffLineCount(int devOffLineCount) {
		this.devOffLineCount = devOffLineCount;
	}

	public void setDevOnLineRate(int devOnLineRate) {
		this.devOnLineRate = devOnLineRate;
	}
}
