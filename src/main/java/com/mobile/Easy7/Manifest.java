/*
 * Constants holding custom permission name strings for push messaging, grouped under a nested
 * permission class.
 */
package com.mobile.Easy7;

/**
 * 自定义的权限信息
 */
public final class Manifest {
    static public final class permission {
        public static final String JPUSH_MESSAGE = "com.mobile.Easy7.permission.JPUSH_MESSAGE";

        public static final String MIPUSH_RECEIVE = "com.mobile.EasyLive.permission.MIPUSH_RECEIVE";
    }
}
