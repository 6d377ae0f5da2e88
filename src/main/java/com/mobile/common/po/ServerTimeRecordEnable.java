package com.mobile.common.po;

import java.io.Serializable;

/**
 * 定时录像配置（SDK 结构，一周七天）
 */
public class ServerTimeRecordEnable implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;	// 类型：1 设备录像，2 云存储
	private int storage_time;	// 保存天数
	private TaskSchedule[] time_record;	// 七天的计划

	public void setType(int type) {
		this.type = type;
	}

	public int getStorage_time() {
		return storage_time;
	}

	public void setStorage_time(int storage_time) {
		this.storage_time = storage_time;
	}

	public TaskSchedule[] getTime_record() {
		return time_record;
	}

	public void setTime_record(TaskSchedule[] time_record) {
		this.time_record = time_record;
	}
}
