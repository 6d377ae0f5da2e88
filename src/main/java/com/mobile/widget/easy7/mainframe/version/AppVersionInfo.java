package com.mobile.widget.easy7.mainframe.version;

/**
 * APP 版本信息：与 com.mobile.support.common.widget.AppVersionInfo 是同一份数据
 * （同一 SharedPreferences 键、同一 JSON），这里只是它在本包的名字。
 */
public class AppVersionInfo extends com.mobile.support.common.widget.AppVersionInfo {

	private static final long serialVersionUID = 1L;
}
