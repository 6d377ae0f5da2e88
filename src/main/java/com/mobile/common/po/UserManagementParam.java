package com.mobile.common.po;

import java.io.Serializable;

/**
 * 一个设备用户
 */
public class UserManagementParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private String username;	// 用户名
	private String password;	// 密码
	private int auth;	// 权限
	private boolean select;	// 列表中是否被选中

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
