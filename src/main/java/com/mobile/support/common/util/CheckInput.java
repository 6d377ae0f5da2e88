package com.mobile.support.common.util;

import java.util.regex.Pattern;

/**
 * 输入内容校验
 */
public class CheckInput {

    /** 只含数字（空串也算通过，方便输入框删除） */
    private static final Pattern NUM = Pattern.compile("^[0-9]*$");
    /** 名称：汉字、字母、数字、下划线、空格和间隔号 */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9_ ·]*$");
    /** 地址等说明文字：名称的字符再加常用标点 */
    private static final Pattern ADDRESS = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9_ ·\\-#()（），,。.、/]*$");
    /** 手机号，或带区号的固定电话 */
    private static final Pattern PHONE = Pattern.compile("^(1[0-9]{10}|0[0-9]{2,3}-?[0-9]{7,8})$");

    /**
     * 是否只含数字
     */
    public static boolean CheckNum(String str) {
        return str != null && NUM.matcher(str).matches();
    }

    /**
     * 名称是否合法
     */
    public static boolean checkName(String str) {
        return str != null && NAME.matcher(str).matches();
    }

    /**
     * 地址等文字是否合法
     */
    public static boolean checkAddress(String str) {
        return str != null && ADDRESS.matcher(str).matches();
    }

    /**
     * 电话号码是否合法
     */
    public static boolean checkPhone(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    /**
     * 是否为汉字
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }
}
