package com.mobile.common.po;

import java.io.Serializable;

/**
 * 实时预览参数（SDK 结构）
 */
public class RealPlayInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int factory_index;	// 厂家索引
	public int m_iDecode_type;	// 解码方式
	public int m_iStream_type;	// 码流类型
	public int m_lHwnd;	// 播放窗口 id
	public int m_iChannel;	// 通道号（从 1 开始）
	public int m_count;	// 重连次数
}
