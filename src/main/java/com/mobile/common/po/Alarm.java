package com.mobile.common.po;

import java.io.Serializable;

/**
 * 一条报警记录（平台报警日志、推送消息或本地报警）。随 Intent 传递。
 */
public class Alarm implements Serializable {

	private static final long serialVersionUID = 1L;
	private String strId;	// 报警记录id（sid）
	private String id;	// 平台日志id
	private String strHostId;	// 设备id
	private String hostCaption;	// 设备名称
	private String channelId;	// 通道（对象）id
	private String channelCaption;	// 通道（对象）名称
	private int iChannelNum;	// 通道号（从 0 开始）
	private int objTypeId;	// 对象类型：5 通道
	private int iAlarmTypeId;	// 报警类型id
	private String strAlarmType;	// 报警类型名称
	private String strDescription;	// 报警描述
	private String montageAlarmDescription;	// 拼接后的显示描述
	private String strParam;	// 报警参数
	private String dtTime;	// 报警时间 yyyy-MM-dd HH:mm:ss
	private int iAlarmStatus;	// 处理状态
	private int iHaveRead;	// 是否已读
	private int retryTime;	// 图片下载重试次数
	private String strImage;	// 报警图片路径
	private int captureType;	// 抓获标记（人脸告警）：1 已抓获
	private int position;	// 来源位置：1 显示出警
	private int isSelect;	// 是否被选中：1 选中

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStrHostId() {
		return strHostId;
	}

	public void setStrHostId(String strHostId) {
		this.strHostId = strHostId;
	}

	public void setHostCaption(String hostCaption) {
		this.hostCaption = hostCaption;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelCaption() {
		return channelCaption;
	}

	public void setChannelCaption(String channelCaption) {
		this.channelCaption = channelCaption;
	}

	public int getiChannelNum() {
		return iChannelNum;
	}

	public void setiChannelNum(int iChannelNum) {
		this.iChannelNum = iChannelNum;
	}

	public int getObjTypeId() {
		return objTypeId;
	}

	public void setObjTypeId(int objTypeId) {
		this.objTypeId = objTypeId;
	}

	public int getiAlarmTypeId() {
		return iAlarmTypeId;
	}

	public void setiAlarmTypeId(int iAlarmTypeId) {
		this.iAlarmTypeId = iAlarmTypeId;
	}

	public String getStrAlarmType() {
		return strAlarmType;
	}

	public void setStrAlarmType(String strAlarmType) {
		this.strAlarmType = strAlarmType;
	}

	public String getStrDescription() {
		return strDescription;
	}

	public void setStrDescription(String strDescription) {
		this.strDescription = strDescription;
	}

	public void setMontageAlarmDescription(String montageAlarmDescription) {
		this.montageAlarmDescription = montageAlarmDescription;
	}

	public void setStrParam(String strParam) {
		this.strParam = strParam;
	}

	public String getDtTime() {
		return dtTime;
	}

	public void setDtTime(String dtTime) {
		this.dtTime = dtTime;
	}

	public int getiAlarmStatus() {
		return iAlarmStatus;
	}

	public void setiAlarmStatus(int iAlarmStatus) {
		this.iAlarmStatus = iAlarmStatus;
	}

	public void setiHaveRead(int iHaveRead) {
		this.iHaveRead = iHaveRead;
	}

	public void setRetryTime(int retryTime) {
		this.retryTime = retryTime;
	}

	public String getStrImage() {
		return strImage;
	}

	public void setStrImage(String strImage) {
		this.strImage = strImage;
	}

	public int getCaptureType() {
		return captureType;
	}

	public void setCaptureType(int captureType) {
		this.captureType = captureType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
}
