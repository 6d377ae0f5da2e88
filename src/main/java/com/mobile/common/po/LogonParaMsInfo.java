package com.mobile.common.po;

import java.io.Serializable;

/**
 * 按模块登录平台设备的参数（传给 SDK，字段名即 SDK 的参数名）。
 */
public class LogonParaMsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int module_s;	// 模块
	public int res_type;	// 资源类型
	public String dev_id;	// 设备id
	public String dev_sup_id;	// 设备服务id
	public String client_sup_id;	// 客户端服务id
	public String client_sup_ip;	// 客户端服务ip
	public int client_sup_port;	// 客户端服务端口
}
