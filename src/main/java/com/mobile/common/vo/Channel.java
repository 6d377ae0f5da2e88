package com.mobile.common.vo;

import com.mobile.common.po.AlarmEnable;
import com.mobile.common.po.Client_DVR_TIME;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通道信息。平台通道另带所在服务（clientSup/devSup）与智能转发信息。
 * 远程权限（rmt*Auth）默认 1，由设备能力或权限查询改写。
 */
public class Channel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String strId;	// 通道id
	private String strCaption;	// 通道名称
	private String strThumbnailPath;	// 缩略图路径
	private int iNum;	// 通道号（从 0 开始）
	private int index;	// 在设备通道列表中的位置
	private int status;	// 在线状态：1 在线
	private int level;	// 分级等级
	private Host host;	// 所属设备
	private String nvrId;	// 所属NVR id
	private String clientSupId;	// 客户端服务id
	private String clientSupIp;	// 客户端服务ip
	private int clientSupPort;	// 客户端服务端口
	private String devSupId;	// 设备服务id
	private String smartClientSupId;	// 智能转发服务id
	private String smartClientSupIp;	// 智能转发服务ip
	private int smartClientSupPort;	// 智能转发服务端口
	private int smartPlatformPort;	// 平台转发端口，非 0 表示走平台转发
	private List<Integer> authority = new ArrayList<Integer>();	// 平台权限集合（本地通道无）
	private int rmtVCAuth = 1;	// 远程语音对讲权限
	private int rmtTalkAuth = 1;	// 远程对讲权限
	private int rmtFrontTalkAuth = 1;	// 前端对讲权限
	private int rmtRealplayAuth = 1;	// 远程预览权限
	private int rmtHardplayAuth = 1;	// 远程回放权限
	private int rmtPtzcontrolAuth = 1;	// 远程云台权限
	private String imagePath;	// 录像缩略图
	private String recordFileName;	// 当前录像文件
	private Client_DVR_TIME recordStartTime;	// 当前录像开始时间
	private List<AlarmEnable> lists;	// 报警使能列表（远程设置）
	private boolean favourite;	// 是否已在收藏夹
	private boolean select;	// 列表中是否被选中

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

	public String getStrThumbnailPath() {
		return strThumbnailPath;
	}

	public void setStrThumbnailPath(String strThumbnailPath) {
		this.strThumbnailPath = strThumbnailPath;
	}

	public int getiNum() {
		return iNum;
	}

	public void setiNum(int iNum) {
		this.iNum = iNum;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	public String getNvrId() {
		return nvrId;
	}

	public void setNvrId(String nvrId) {
		this.nvrId = nvrId;
	}

	public String getClientSupId() {
		return clientSupId;
	}

	public void setClientSupId(String clientSupId) {
		this.clientSupId = clientSupId;
	}

	public String getClientSupIp() {
		return clientSupIp;
	}

	public void setClientSupIp(String clientSupIp) {
		this.clientSupIp = clientSupIp;
	}

	public int getClientSupPort() {
		return clientSupPort;
	}

	public void setClientSupPort(int clientSupPort) {
		this.clientSupPort = clientSupPort;
	}

	public String getDevSupId() {
		return devSupId;
	}

	public void setDevSupId(String devSupId) {
		this.devSupId = devSupId;
	}

	public String getSmartClientSupId() {
		return smartClientSupId;
	}

	public void setSmartClientSupId(String smartClientSupId) {
		this.smartClientSupId = smartClientSupId;
	}

	public String getSmartClientSupIp() {
		return smartClientSupIp;
	}

	public void setSmartClientSupIp(String smartClientSupIp) {
		this.smartClientSupIp = smartClientSupIp;
	}

	public int getSmartClientSupPort() {
		return smartClientSupPort;
	}

	public void setSmartClientSupPort(int smartClientSupPort) {
		this.smartClientSupPort = smartClientSupPort;
	}

	public int getSmartPlatformPort() {
		return smartPlatformPort;
	}

	public void setSmartPlatformPort(int smartPlatformPort) {
		this.smartPlatformPort = smartPlatformPort;
	}

	public List<Integer> getAuthority() {
		return authority;
	}

	public void setAuthority(List<Integer> authority) {
		this.authority = authority;
	}

	public int getRmtVCAuth() {
		return rmtVCAuth;
	}

	public void setRmtVCAuth(int rmtVCAuth) {
		this.rmtVCAuth = rmtVCAuth;
	}

	public int getRmtTalkAuth() {
		return rmtTalkAuth;
	}

	public void setRmtTalkAuth(int rmtTalkAuth) {
		this.rmtTalkAuth = rmtTalkAuth;
	}

	public int getRmtFrontTalkAuth() {
		return rmtFrontTalkAuth;
	}

	public void setRmtFrontTalkAuth(int rmtFrontTalkAuth) {
		this.rmtFrontTalkAuth = rmtFrontTalkAuth;
	}

	public int getRmtRealplayAuth() {
		return rmtRealplayAuth;
	}

	public void setRmtRealplayAuth(int rmtRealplayAuth) {
		this.rmtRealplayAuth = rmtRealplayAuth;
	}

	public int getRmtHardplayAuth() {
		return rmtHardplayAuth;
	}

	public void setRmtHardplayAuth(int rmtHardplayAuth) {
		this.rmtHardplayAuth = rmtHardplayAuth;
	}

	public int getRmtPtzcontrolAuth() {
		return rmtPtzcontrolAuth;
	}

	public void setRmtPtzcontrolAuth(int rmtPtzcontrolAuth) {
		this.rmtPtzcontrolAuth = rmtPtzcontrolAuth;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getRecordFileName() {
		return recordFileName;
	}

	public void setRecordFileName(String recordFileName) {
		this.recordFileName = recordFileName;
	}

	public Client_DVR_TIME getRecordStartTime() {
		return recordStartTime;
	}

	public void setRecordStartTime(Client_DVR_TIME recordStartTime) {
		this.recordStartTime = recordStartTime;
	}

	public List<AlarmEnable> getLists() {
		return lists;
	}

	public void setLists(List<AlarmEnable> lists) {
		this.lists = lists;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
