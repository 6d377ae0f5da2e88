package com.mobile.support.common.po;

import java.io.Serializable;

/**
 * 平台设备树的一个节点（区域、设备或通道）。
 * typeId 见 PT_Values：100 区域，5 通道。
 */
public class PT_Device implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;	// 节点id
	private String parentId;	// 父节点id
	private String objId;	// 对象id
	private int typeId;	// 节点类型
	private String caption;	// 名称
	private boolean offline;	// 是否离线
	private boolean select;	// 是否被选中
	private int devSumCount;	// 区域下设备总数
	private int devOnLineCount;	// 区域下在线数
	private int devOffLineCount;	// 区域下离线数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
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
}
