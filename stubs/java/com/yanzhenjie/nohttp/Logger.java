// Stand-in for NoHttp's Logger (com.yanzhenjie.nohttp, not served by Maven Central): the debug
// switch and log tag of the HTTP stand-in, written to android.util.Log.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {

    private static volatile boolean debug = false;
    private static volatile String tag = "NoHttp";

    private Logger() {
    }

    /** With debug on, every request and its answer are logged. */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setTag(String logTag) {
        if (logTag != null) {
            tag = logTag;
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg, Throwable e) {
        if (debug) {
            Log.e(tag, msg, e);
        }
    }
}
