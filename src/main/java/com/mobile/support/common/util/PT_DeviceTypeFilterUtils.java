/*
 * Classifies device-tree nodes by numeric typeId: 5 is a channel, 56, 57 and 100 are organization
 * nodes, and 101 is a trunk node. Each check returns false for every other value.
 */
package com.mobile.support.common.util;

/**
 * 
 * @ClassName: PT_DeviceTypeFilterUtils
 * @Description: 设备类型过滤工具
 */
public class PT_DeviceTypeFilterUtils {
	
	/**
	 * 
	 * @Title: isChannelNodes
	 * @Description: 是通道节点
	 */
	public static boolean isChannelNodes(int typeid) {
		boolean isChannel = false;
		if (typeid == 5) {
			isChannel = true;
		}
		return isChannel;
	}

	/**
	 * 
	 * @Title: isOrgnazationNodes
	 * @Description: 是组织节点
	 */
	public static boolean isOrgnazationNodes(int typeid) {
		boolean isOrgnazation = false;
		// The three cases fall through to the one assignment.
		switch (typeid) {
		case 56:
		case 57:
		case 100:
			isOrgnazation = true;
			break;
		default:
			break;
		}

		return isOrgnazation;
	}

	/**
	 * 
	 * @Title: isCrossNodes
	 * @Description: 是trunk节点
	 */
	public static boolean isCrossNodes(int typeid) {
		boolean isCross = false;
		if (typeid == 101) {
			isCross = true;
		}
		return isCross;
	}
	
}
