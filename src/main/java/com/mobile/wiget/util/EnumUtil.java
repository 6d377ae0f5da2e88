package com.mobile.wiget.util;

/**
 * 业务层枚举
 */
public class EnumUtil {

    /**
     * 主机连接方式
     */
    public enum ConnType {
        P2P(0), DDNS(1), PLATFORM(2);

        private final int value;

        ConnType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ConnType valueOf(int value) {
            for (ConnType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
