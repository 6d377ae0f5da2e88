package com.mobile.common.vo;

import java.io.Serializable;

/**
 * 本地系统配置（本地数据库中的一行）。
 * 字段名与 SDK 的列名一致。
 */
public class SystemConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	private int alarm_push;	// 报警推送：1 开启
	private int disk_reserved_space = 50;	// 磁盘保留空间（MB），默认 50
	private int download_picture;	// 报警图片自动下载：1 开启
	private int screenshots_number = 1;	// 连拍张数，默认 1
	public int split_snap;	// 抓拍时分屏：1 一次拍摄所有画面

	public int getAlarm_push() {
		return alarm_push;
	}

	public void setAlarm_push(int alarm_push) {
		this.alarm_push = alarm_push;
	}

	public int getDisk_reserved_space() {
		return disk_reserved_space;
	}

	public void setDisk_reserved_space(int disk_reserved_space) {
		this.disk_reserved_space = disk_reserved_space;
	}

	public int getDownload_picture() {
		return download_picture;
	}

	public void setDownload_picture(int download_picture) {
		this.download_picture = download_picture;
	}

	public int getScreenshots_number() {
		return screenshots_number;
	}

	public void setScreenshots_number(int screenshots_number) {
		this.screenshots_number = screenshots_number;
	}

	public int getSplit_snap() {
		return split_snap;
	}

	public void setSplit_snap(int split_snap) {
		this.split_snap = split_snap;
	}
}
