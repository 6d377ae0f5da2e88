package com.mobile.common.po;

import java.io.Serializable;

/**
 * 一段定时录像规则（时间为当天的秒数）
 */
public class RecRule implements Serializable {

	private static final long serialVersionUID = 1L;
	private int enable;	// 1 开启
	private int mode;	// 录像方式
	private int start_time;	// 开始
	private int end_time;	// 结束

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}
}
