package com.mobile.common.po;

import java.io.Serializable;

/**
 * 报警录像参数（SDK 结构）
 */
public class AlarmRule implements Serializable {

	private static final long serialVersionUID = 1L;
	private int[] channal;	// 通道号（从 1 开始）
	private int pre_enable;	// 预录使能
	private int pre_time;	// 预录时间（秒）
	private int delay_time;	// 延时录像时间（秒）

	public void setChannal(int[] channal) {
		this.channal = channal;
	}

	public void setPre_enable(int pre_enable) {
		this.pre_enable = pre_enable;
	}

	public int getPre_time() {
		return pre_time;
	}

	public void setPre_time(int pre_time) {
		this.pre_time = pre_time;
	}

	public int getDelay_time() {
		return delay_time;
	}

	public void setDelay_time(int delay_time) {
		this.delay_time = delay_time;
	}
}
