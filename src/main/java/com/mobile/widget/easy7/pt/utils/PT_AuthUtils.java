/*
 * Answers whether a Channel or a Host grants a given permission code by scanning its authority
 * list for an equal value; a null owner or an empty list gives false, and the host check also logs
 * why it refused.
 */
package com.mobile.widget.easy7.pt.utils;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.wiget.util.L;

/**
 * 用户权限管理工具类
 *
 */

public class PT_AuthUtils {
    /**判断当前通道是否具有某一具体权限
     * @param authority 权限
     * @param channel 通道
     * @return
     */
    public static boolean isHaveAuthority(Channel channel, int authority) {
        if (channel==null || channel.getAuthority().size()==0) {
            return false;
        }
        for (Integer integer : channel.getAuthority()) {
            // Each Integer is unboxed for the comparison, so a list of [1, 3] with authority 3
            // returns true on the second element.
            if (integer==authority) {
                return true;
            }
        }
        return false;
    }

    /**判断当前设备是否具有某一具体权限
     * @param authority 权限
     * @param host 设备
     * @return
     */
    public static boolean isHostAuthority(Host host, int authority) {
        if (host==null) {
            L.e("host == null");
            return false;
        }
        if (host.getAuthority()==null || host.getAuthority().size()==0) {
            L.e("host.getAuthority() == null || host.getAuthority().size() == 0");
            return false;
        }
        for (Integer integer : host.getAuthority()) {
            if (integer==authority) {
                return true;
            }
        }
        return false;
    }

}
