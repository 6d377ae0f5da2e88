package com.mobile.common.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹（设备组）
 */
public class FavouriteGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;	// 收藏夹id
	private String groupName;	// 收藏夹名称
	private int channelCount;	// 通道数
	private List<Channel> channels = new ArrayList<Channel>();	// 通道列表
	private boolean select;	// 编辑时是否被选中

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
