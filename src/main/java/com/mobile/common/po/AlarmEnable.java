package com.mobile.common.po;

import java.io.Serializable;

/**
 * 一种报警的使能（远程设置的报警配置列表项）
 */
public class AlarmEnable implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;	// 报警类型序号
	private String alarmType;	// 报警类型名称
	private int enable;	// 1 开启，0 关闭

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}
}
