package com.mobile.common.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备（主机）信息：本地数据库中的设备，或由平台设备树生成的设备。
 * 随 Intent 传递，故可序列化；通道列表与外接设备列表初始为空列表。
 */
public class Host implements Serializable {

	private static final long serialVersionUID = 1L;
	private String strId;	// 设备id
	private String strCaption;	// 设备名称
	private String strQrcode;	// 二维码
	private String strDevTypeCaption;	// 设备类型名称
	private String strProductId;	// 产品序列号
	private String strFuncList;	// 功能列表
	private String strOwnerId;	// 所有者id
	private String strKernelVersion;	// 内核版本
	private String strIeVersion;	// 插件版本
	private String strUIVersion;	// UI版本
	private String wgVersion;	// web版本
	private String strAblity;	// 设备能力集
	private int iDevTypeId;	// 设备类型
	private int iAlarmInCount;	// 报警输入数
	private int iChannelCount;	// 通道数
	private int iConnType;	// 连接方式（EnumUtil.ConnType）
	private int iSubConnType;	// 子连接方式
	private String address;	// 地址（IP/域名）
	private int iPort;	// 端口
	private String username;	// 设备用户名
	private String password;	// 设备密码
	private String serverUsername;	// 服务器用户名
	private String serverPassword;	// 服务器密码
	private int isOnline;	// 是否在线：1 在线，0 离线
	private boolean publicStatus;	// 是否公开
	private boolean needUpdate;	// 是否需要升级
	private boolean latestVersion = true;	// 是否已是最新版本
	private boolean vcEnable;	// 是否支持语音对讲（VC）
	private boolean talkEnable;	// 是否支持对讲
	private int lightEnable;	// 指示灯开关
	private int devPMValue;	// 设备PM值
	private int ieType;	// 插件类型
	private int wgType;	// web类型
	private int uiType;	// UI类型
	private List<Integer> authority;	// 平台权限集合
	private List<Channel> channels = new ArrayList<Channel>();	// 通道列表
	private List<ExternalDeviceInfo> extDevInfos = new ArrayList<ExternalDeviceInfo>();	// 外接设备
	private boolean choose;	// 列表中是否被选中
	private boolean favouriteChoose;	// 收藏夹编辑时是否被选中

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getStrCaption() {
		return strCaption;
	}

	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	public String getStrQrcode() {
		return strQrcode;
	}

	public void setStrQrcode(String strQrcode) {
		this.strQrcode = strQrcode;
	}

	public String getStrDevTypeCaption() {
		return strDevTypeCaption;
	}

	public void setStrDevTypeCaption(String strDevTypeCaption) {
		this.strDevTypeCaption = strDevTypeCaption;
	}

	public String getStrProductId() {
		return strProductId;
	}

	public void setStrProductId(String strProductId) {
		this.strProductId = strProductId;
	}

	public String getStrFuncList() {
		return strFuncList;
	}

	public void setStrFuncList(String strFuncList) {
		this.strFuncList = strFuncList;
	}

	public String getStrOwnerId() {
		return strOwnerId;
	}

	public void setStrOwnerId(String strOwnerId) {
		this.strOwnerId = strOwnerId;
	}

	public String getStrKernelVersion() {
		return strKernelVersion;
	}

	public void setStrKernelVersion(String strKernelVersion) {
		this.strKernelVersion = strKernelVersion;
	}

	public String getStrIeVersion() {
		return strIeVersion;
	}

	public void setStrIeVersion(String strIeVersion) {
		this.strIeVersion = strIeVersion;
	}

	public String getStrUIVersion() {
		return strUIVersion;
	}

	public void setStrUIVersion(String strUIVersion) {
		this.strUIVersion = strUIVersion;
	}

	public String getWgVersion() {
		return wgVersion;
	}

	public void setWgVersion(String wgVersion) {
		this.wgVersion = wgVersion;
	}

	public String getStrAblity() {
		return strAblity;
	}

	public void setStrAblity(String strAblity) {
		this.strAblity = strAblity;
	}

	public int getiDevTypeId() {
		return iDevTypeId;
	}

	public void setiDevTypeId(int iDevTypeId) {
		this.iDevTypeId = iDevTypeId;
	}

	public int getiAlarmInCount() {
		return iAlarmInCount;
	}

	public void setiAlarmInCount(int iAlarmInCount) {
		this.iAlarmInCount = iAlarmInCount;
	}

	public int getiChannelCount() {
		return iChannelCount;
	}

	public void setiChannelCount(int iChannelCount) {
		this.iChannelCount = iChannelCount;
	}

	public int getiConnType() {
		return iConnType;
	}

	public void setiConnType(int iConnType) {
		this.iConnType = iConnType;
	}

	public int getiSubConnType() {
		return iSubConnType;
	}

	public void setiSubConnType(int iSubConnType) {
		this.iSubConnType = iSubConnType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getiPort() {
		return iPort;
	}

	public void setiPort(int iPort) {
		this.iPort = iPort;
	}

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

	public String getServerUsername() {
		return serverUsername;
	}

	public void setServerUsername(String serverUsername) {
		this.serverUsername = serverUsername;
	}

	public String getServerPassword() {
		return serverPassword;
	}

	public void setServerPassword(String serverPassword) {
		this.serverPassword = serverPassword;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isPublic() {
		return publicStatus;
	}

	public void setPublicStatus(boolean publicStatus) {
		this.publicStatus = publicStatus;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public boolean isLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(boolean latestVersion) {
		this.latestVersion = latestVersion;
	}

	public boolean isVcEnable() {
		return vcEnable;
	}

	public void setVcEnable(boolean vcEnable) {
		this.vcEnable = vcEnable;
	}

	public boolean isTalkEnable() {
		return talkEnable;
	}

	public void setTalkEnable(boolean talkEnable) {
		this.talkEnable = talkEnable;
	}

	public int getLightEnable() {
		return lightEnable;
	}

	public void setLightEnable(int lightEnable) {
		this.lightEnable = lightEnable;
	}

	public int getDevPMValue() {
		return devPMValue;
	}

	public void setDevPMValue(int devPMValue) {
		this.devPMValue = devPMValue;
	}

	public int getIeType() {
		return ieType;
	}

	public void setIeType(int ieType) {
		this.ieType = ieType;
	}

	public int getWgType() {
		return wgType;
	}

	public void setWgType(int wgType) {
		this.wgType = wgType;
	}

	public int getUiType() {
		return uiType;
	}

	public void setUiType(int uiType) {
		this.uiType = uiType;
	}

	public List<Integer> getAuthority() {
		return authority;
	}

	public void setAuthority(List<Integer> authority) {
		this.authority = authority;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public List<ExternalDeviceInfo> getExtDevInfos() {
		return extDevInfos;
	}

	public void setExtDevInfos(List<ExternalDeviceInfo> extDevInfos) {
		this.extDevInfos = extDevInfos;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public boolean isFavouriteChoose() {
		return favouriteChoose;
	}

	public void setFavouriteChoose(boolean favouriteChoose) {
		this.favouriteChoose = favouriteChoose;
	}
}
