package com.mobile.common.vo;

import com.mobile.common.po.Client_DVR_TIME;
import java.io.Serializable;

/**
 * 云存储中的一个录像文件（查询参数，传给 SDK）。
 */
public class FileInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public Client_DVR_TIME startTime;	// 开始时间
	public Client_DVR_TIME endTime;	// 结束时间
	public int ch;	// 通道号（从 1 开始）
	public int dataType;	// 数据类型
	public int fileType;	// 文件类型
	public int size;	// 文件大小
	public String cardNum;	// 卡号
	public String devId;	// 设备id
	public String fileName;	// 文件名
}
