package com.mobile.common.po;

import java.io.Serializable;

/**
 * 按时间回放的参数（SDK 结构）
 */
public class HardPlayInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String filename;	// 文件名
	public int factory_index;	// 厂家索引
	public int m_iChannel;	// 通道号（从 1 开始）
	public int m_iDecodeType;	// 解码方式
	public Client_DVR_TIME m_iStarttime;	// 开始时间
	public Client_DVR_TIME m_iStoptime;	// 结束时间
	public int m_iType;	// 回放方式
	public int m_iAlarmType;	// 报警类型
	public int m_iVideoQuality;	// 画质
	public int m_iRetransmit;	// 是否转发
	public int m_iStreamType;	// 码流类型
	public String deviceId;	// 设备id
}
