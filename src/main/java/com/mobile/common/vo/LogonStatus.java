package com.mobile.common.vo;

import java.io.Serializable;

/**
 * 一台设备的登录状态（LogonController 按设备id保存）
 */
public class LogonStatus implements Serializable {

	private static final long serialVersionUID = 1L;
	private Host host;	// 设备
	private int logonFd = -1;	// 登录句柄
	private boolean logon;	// 是否已登录
	private boolean pwdError;	// 是否密码错误
	private int getHostInfoFd = -1;	// 获取设备信息的任务句柄
	private boolean getHostInfoSucess;	// 设备信息是否已获取
	private int latestVersionfd = -1;	// 检查新版本的任务句柄

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	public int getLogonFd() {
		return logonFd;
	}

	public void setLogonFd(int logonFd) {
		this.logonFd = logonFd;
	}

	public boolean isLogon() {
		return logon;
	}

	public void setLogon(boolean logon) {
		this.logon = logon;
	}

	public boolean isPwdError() {
		return pwdError;
	}

	public void setPwdError(boolean pwdError) {
		this.pwdError = pwdError;
	}

	public int getGetHostInfoFd() {
		return getHostInfoFd;
	}

	public void setGetHostInfoFd(int getHostInfoFd) {
		this.getHostInfoFd = getHostInfoFd;
	}

	public boolean isGetHostInfoSucess() {
		return getHostInfoSucess;
	}

	public void setGetHostInfoSucess(boolean getHostInfoSucess) {
		this.getHostInfoSucess = getHostInfoSucess;
	}

	public int getLatestVersionfd() {
		return latestVersionfd;
	}

	public void setLatestVersionfd(int latestVersionfd) {
		this.latestVersionfd = latestVersionfd;
	}
}
