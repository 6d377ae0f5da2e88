package com.mobile.common.po;

import java.io.Serializable;

/**
 * 设备用户管理配置（SDK 结构）。sign：0 添加，1 删除，2 编辑，3 查询。
 */
public class ConfigUserManagement implements Serializable {

	private static final long serialVersionUID = 1L;
	private int sign;	// 操作
	private UserManagementParam[] users;	// 用户

	public ConfigUserManagement(int sign, UserManagementParam[] users) {
		this.sign = sign;
		this.users = users;
	}
}
