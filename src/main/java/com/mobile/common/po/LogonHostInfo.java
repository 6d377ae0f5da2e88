package com.mobile.common.po;

import java.io.Serializable;

/**
 * 登录设备的参数（SDK 结构）
 */
public class LogonHostInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int type;	// 连接方式
	public String username;	// 用户名
	public String password;	// 密码
	public String nvs_ip;	// 设备地址
	public int port;	// 端口
	public String proxy_ip;	// 代理地址
	public int dns_server_port;	// DNS 服务端口
	public String account_name;	// 服务器账号
	public String account_passwd;	// 服务器密码
	public String url;	// 地址
	public String host_id;	// 设备序列号
	public String token;	// 云存储 token
	public String refresh_base_url;	// token 刷新地址
	public String cloudname;	// 云存储名称
	public String ca_path;	// 证书路径
}
