package com.mobile.support.common.widget;

import java.io.Serializable;

/**
 * APP 版本信息（检查更新的结果，Gson 存于 SharedPreferences）。
 */
public class AppVersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String currentVersion;	// 当前版本
	private String newVersion;	// 最新版本
	private String filePath;	// 安装包路径
	private String updateContent;	// 更新内容
	private String ignoreUpdateVersion;	// 用户选择忽略的版本

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public void setIgnoreUpdateVersion(String ignoreUpdateVersion) {
		this.ignoreUpdateVersion = ignoreUpdateVersion;
	}
}
