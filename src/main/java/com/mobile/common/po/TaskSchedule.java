package com.mobile.common.po;

import java.io.Serializable;

/**
 * 一天的录像计划
 */
public class TaskSchedule implements Serializable {

	private static final long serialVersionUID = 1L;
	private RecRule[] rec_rule;	// 录像规则

	public RecRule[] getRec_rule() {
		return rec_rule;
	}

	public void setRec_rule(RecRule[] rec_rule) {
		this.rec_rule = rec_rule;
	}
}
