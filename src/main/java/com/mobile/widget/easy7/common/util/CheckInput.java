package com.mobile.widget.easy7.common.util;

import java.util.regex.Pattern;

/**
 * 输入内容校验（设备地址、用户名、密码、名称）
 */
public class CheckInput {

	/** IPv4 地址，每段 0-255 */
	private static final Pattern IP = Pattern.compile(
			"^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
	/** 用户名：1-32 位字母、数字、下划线、@ . - */
	private static final Pattern USER_NAME = Pattern.compile("^[a-zA-Z0-9_@.\\-]{1,32}$");
	/** 密码：0-32 位可见 ASCII 字符（设备允许空密码） */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{0,32}$");
	/** 名称中不允许的特殊 ASCII 字符 */
	private static final Pattern SPEC_ASC = Pattern.compile("[\\\\/:*?\"<>|'%&;]");

	/**
	 * 是否为合法的 IPv4 地址
	 */
	public static boolean CheckIP(String str) {
		return str != null && IP.matcher(str.trim()).matches();
	}

	/**
	 * 设备用户名是否合法
	 */
	public static boolean InputName(String str) {
		return str != null && USER_NAME.matcher(str).matches();
	}

	/**
	 * 设备密码是否合法
	 */
	public static boolean CheckPassword(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}

	/**
	 * 名称是否不含特殊字符（\ / : * ? " < > | ' % & ;），长度不超过 32
	 */
	public static boolean CheckSpecAsc(String str) {
		return str != null && str.length() <= 32 && !SPEC_ASC.matcher(str).find();
	}
}
