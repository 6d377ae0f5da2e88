package com.mobile.common.vo;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 一段录像查询时间
 */
public class SearchFileTime implements Serializable {

	private static final long serialVersionUID = 1L;
	private Calendar startTime;	// 开始
	private Calendar endTime;	// 结束

	public Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public void setEndTime(Calendar endTime) {
		this.endTime = endTime;
	}
}
