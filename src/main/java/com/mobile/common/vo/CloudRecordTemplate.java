package com.mobile.common.vo;

import java.io.Serializable;

/**
 * 云录像模板
 */
public class CloudRecordTemplate implements Serializable {

	private static final long serialVersionUID = 1L;
}
