package com.mobile.widget.easy7.common.macro;

import com.mobile.wiget.util.EnumUtil;

/**
 * 界面用枚举：连接方式、子连接方式、设备类型
 */
public class Enum {

    /**
     * 主机连接方式，取值与业务层 EnumUtil.ConnType 一致
     */
    public enum ConnType {
        P2P(EnumUtil.ConnType.P2P.getValue(), "P2P"),
        DDNS(EnumUtil.ConnType.DDNS.getValue(), "DDNS"),
        PLATFORM(EnumUtil.ConnType.PLATFORM.getValue(), "PLATFORM");

        private final int value;
        private final String name;

        ConnType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * DDNS 主机的地址类型
     */
    public enum SubConnType {
        IPDOMAIN(0), DDNS(1);

        private final int value;

        SubConnType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 设备类型
     */
    public enum DevType {
        DVR(0), NVR(1), IpCamera(2);

        private final int value;

        DevType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
