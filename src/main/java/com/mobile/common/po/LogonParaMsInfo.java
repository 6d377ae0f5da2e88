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

	/** 同样的参数是同一个登录点(PT_LogonController 以它为键) */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LogonParaMsInfo)) {
			return false;
		}
		LogonParaMsInfo i = (LogonParaMsInfo) o;
		return module_s == i.module_s && res_type == i.res_type && client_sup_port == i.client_sup_port
				&& java.util.Objects.equals(dev_id, i.dev_id) && java.util.Objects.equals(dev_sup_id, i.dev_sup_id)
				&& java.util.Objects.equals(client_sup_id, i.client_sup_id)
				&& java.util.Objects.equals(client_sup_ip, i.client_sup_ip);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(module_s, res_type, dev_id, dev_sup_id, client_sup_id, client_sup_ip, client_sup_port);
	}
}
