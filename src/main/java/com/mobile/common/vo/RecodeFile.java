package com.mobile.common.vo;

import java.io.Serializable;

/**
 * 本地文件（录像或抓图）记录，对应本地数据库中的一行。
 * iFileType：0 录像，1 图片。
 */
public class RecodeFile implements Serializable {

	private static final long serialVersionUID = 1L;
	private String strId;	// 记录id（数据库自增号）
	private String strFileName;	// 显示名称
	private String strSavePath;	// 文件路径
	private String strImage;	// 缩略图路径
	private String strStartDate;	// 开始日期 yyyy-MM-dd
	private String strStartTime;	// 开始时间 HH:mm:ss
	private String strEndDate;	// 结束日期 yyyy-MM-dd
	private String strEndTime;	// 结束时间 HH:mm:ss
	private String strChannelId;	// 设备id或通道id
	private int iFileType;	// 文件类型：0 录像，1 图片
	private int index;	// 在浏览列表中的位置
	private boolean select;	// 是否被选中

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getStrFileName() {
		return strFileName;
	}

	public void setStrFileName(String strFileName) {
		this.strFileName = strFileName;
	}

	public String getStrSavePath() {
		return strSavePath;
	}

	public void setStrSavePath(String strSavePath) {
		this.strSavePath = strSavePath;
	}

	public String getStrImage() {
		return strImage;
	}

	public void setStrImage(String strImage) {
		this.strImage = strImage;
	}

	public String getStrStartDate() {
		return strStartDate;
	}

	public void setStrStartDate(String strStartDate) {
		this.strStartDate = strStartDate;
	}

	public String getStrStartTime() {
		return strStartTime;
	}

	public void setStrStartTime(String strStartTime) {
		this.strStartTime = strStartTime;
	}

	public String getStrEndDate() {
		return strEndDate;
	}

	public void setStrEndDate(String strEndDate) {
		this.strEndDate = strEndDate;
	}

	public String getStrEndTime() {
		return strEndTime;
	}

	public void setStrEndTime(String strEndTime) {
		this.strEndTime = strEndTime;
	}

	public String getStrChannelId() {
		return strChannelId;
	}

	public void setStrChannelId(String strChannelId) {
		this.strChannelId = strChannelId;
	}

	public int getiFileType() {
		return iFileType;
	}

	public void setiFileType(int iFileType) {
		this.iFileType = iFileType;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
