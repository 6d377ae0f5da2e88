package com.mobile.widget.easy7.pt.utils;

/**
 * 设备类型过滤工具类
 *
 */

public class PT_DeviceTypeFilterUtils {
    /**根据设备类型判断是否是通道节点
     *
     * @param type
     * @return true，是通道节点，false，不是通道节点
     */
    public static boolean isChannelNodes(int type) {
        // Only type 5 counts as a channel node; every other value returns false.
        return type == 5;
    }
    /**是否是组织设备
     *
     * @param type
     * @return true，是组织节点，false，不是组织节点
     */
    public static boolean isOrgnazationNodes(int type) {

        // Exact matches on three type values, not a range; values between them return false.
        return type==56 || type==57 ||
                type==100;
    }
    /**是否是视频回传设备
     *
     * @param type
     * @return true，是视频回传节点，false，不是视频回传节点
     */
    public static boolean isCrossNodes(int type) {
        // Only type 101 counts; every other value returns false.
        return type==101;
    }
}
