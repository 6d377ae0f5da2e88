package com.mobile.common.vo;

import java.io.Serializable;

/**
 * 设备上的一个录像文件（回放查询结果）。日期 yyyy-MM-dd，时间 HH:mm:ss。
 */
public class HardPlayFile implements Serializable {

	private static final long serialVersionUID = 1L;
	private String m_strfilename;	// 文件名
	private int m_iType;	// 文件类型
	private int m_iChannel;	// 通道号
	private int m_iSize;	// 文件大小
	public String m_strStartDate;	// 开始日期
	public String m_strStartTime;	// 开始时间
	public String m_strStopDate;	// 结束日期
	public String m_strStopTime;	// 结束时间

	public void setM_strfilename(String m_strfilename) {
		this.m_strfilename = m_strfilename;
	}

	public void setM_iType(int m_iType) {
		this.m_iType = m_iType;
	}

	public void setM_iChannel(int m_iChannel) {
		this.m_iChannel = m_iChannel;
	}

	public int getM_iSize() {
		return m_iSize;
	}

	public void setM_iSize(int m_iSize) {
		this.m_iSize = m_iSize;
	}

	public String getM_strStartDate() {
		return m_strStartDate;
	}

	public void setM_strStartDate(String m_strStartDate) {
		this.m_strStartDate = m_strStartDate;
	}

	public String getM_strStartTime() {
		return m_strStartTime;
	}

	public void setM_strStartTime(String m_strStartTime) {
		this.m_strStartTime = m_strStartTime;
	}

	public String getM_strStopDate() {
		return m_strStopDate;
	}

	public void setM_strStopDate(String m_strStopDate) {
		this.m_strStopDate = m_strStopDate;
	}

	public String getM_strStopTime() {
		return m_strStopTime;
	}

	public void setM_strStopTime(String m_strStopTime) {
		this.m_strStopTime = m_strStopTime;
	}
}
