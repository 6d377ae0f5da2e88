package com.mobile.widget.easy7.pt.controller;

/**
 * 平台资源登录管理，与 com.mobile.support.common.bussiness.PT_LogonController 为同一个类：
 * getInstance 返回其唯一实例，登录状态只保存一份。
 */
public class PT_LogonController {

    private PT_LogonController() {
    }

    public static com.mobile.support.common.bussiness.PT_LogonController getInstance() {
        return com.mobile.support.common.bussiness.PT_LogonController.getInstance();
    }
}
