/*
 * Groups integer constants into three sets: permission codes, a network mode flag, and node type
 * codes. Each is a compile-time constant that the compiler copies into classes using it, so
 * changing a value requires recompiling those classes too.
 */
package com.mobile.support.common.po;

/**
 * Permission codes run 1 to 7 and 10 to 18, skipping 8 and 9; MODIFY (2) and CHANGE (10) share a
 * label but differ in value, so checks must name the exact constant.
 */
public class PT_Values {
    //查看
    public final static int PT_AUTHORITY_LOOK = 1;
    //修改
    public final static int PT_AUTHORITY_MODIFY = 2;
    //删除
    public final static int PT_AUTHORITY_DELETE = 3;
    //观看
    public final static int PT_AUTHORITY_WATCH = 4;
    //PTZ控制
    public final static int PT_AUTHORITY_CONTROL = 5;
    //远程
    public final static int PT_AUTHORITY_REMOTE = 6;
    //下载
    public final static int PT_AUTHORITY_DOWNLOAD = 7;
    //语音对讲
    public static final int PT_AUTHORITY_TALK = 11;
    //修改
    public static final int PT_AUTHORITY_CHANGE = 10;
    //添加
    public static final int PT_AUTHORITY_ADD = 12;
    //录像锁定,解锁
    public static final int PT_AUTHORITY_RECORD_LOCK = 13;
    //预置点设置
    public static final int PT_AUTHORITY_SET_PRE_POSITION = 14;
    //本地录像
    public static final int PT_AUTHORITY_LOCAL_RECORD = 15;
    //本地抓图
    public static final int PT_AUTHORITY_LOCAL_CAPTIURE = 16;
    //布控权限
    public static final int PT_AUTHORITY_PUTTING_CONTROL = 17;
    //布防权限
    public static final int PT_AUTHORITY_PLAN_CALL = 18;

    //普通网络（0）  局域网络  （1）
    public final static int PT_NORMAL_NETWORK = 0;
    /**
     * Together with PT_NORMAL_NETWORK at 0, this is the only other network mode defined here.
     */
    public final static int PT_LOCAL_NETWORK = 1;

    //区域
    public final static int PT_NODE_TYPE_ORGANIZATION=100;
    //通道
    public final static int PT_NODE_TYPE_DEVICE=5;
    //平台
    public final static int PT_NODE_TYPE_ROOT=56;
    //服务器网关
    public final static int PT_NODE_TYPE_GATEWAY=57;
    //路口
    public final static int PT_NODE_TYPE_CROSS=101;

}
