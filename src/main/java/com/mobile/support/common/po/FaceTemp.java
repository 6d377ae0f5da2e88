package com.mobile.support.common.po;

import java.io.Serializable;

/**
 * 报警推送中的抓拍信息（无目标数据时）。字段名即推送 JSON 的键，由 Gson 解析。
 */
public class FaceTemp implements Serializable {

	private static final long serialVersionUID = 1L;
	private String roadCaption;	// 抓拍地点
	private String date;	// 抓拍时间
	private String level;	// 报警等级（数字文本）

	public String getRoadCaption() {
		return roadCaption;
	}

	public String getDate() {
		return date;
	}

	public String getLevel() {
		return level;
	}
}
