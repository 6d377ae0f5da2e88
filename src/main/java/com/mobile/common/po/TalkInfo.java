package com.mobile.common.po;

import java.io.Serializable;

/**
 * 对讲参数（SDK 结构）
 */
public class TalkInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int factory_index;	// 厂家索引
	public int m_blCapture;	// 是否采集
	public int m_blPlay;	// 是否播放
}
