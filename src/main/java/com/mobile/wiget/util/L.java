package com.mobile.wiget.util;

import android.util.Log;

/**
 * 日志工具：统一TAG，并带上调用位置（类名.方法名:行号）
 */
public class L {

    private static final String TAG = "Easy7";

    /** 是否输出日志 */
    public static boolean isDebug = true;

    private L() {
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, where() + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, where() + msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, where() + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, where() + msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, where() + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, where() + msg);
        }
    }

    /** 调用者位置 */
    private static String where() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "";
        }
        StackTraceElement caller = stack[2];
        String cls = caller.getClassName();
        cls = cls.substring(cls.lastIndexOf('.') + 1);
        return cls + "." + caller.getMethodName() + ":" + caller.getLineNumber() + " ";
    }
}
