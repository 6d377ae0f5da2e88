// Stand-in for Bugly's CrashReport (com.tencent.bugly.crashreport, the Bugly crash-reporting SDK,
// not served by Maven Central). Plain: it keeps the app id and strategy it is given and records
// uncaught exceptions in the log; nothing is uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    private static String appId;
    private static UserStrategy userStrategy;

    private CrashReport() {
    }

    /**
     * Starts crash reporting: an uncaught exception is logged, then handed to the handler that
     * was installed before. isDebug only switched the real SDK's own logging.
     */
    public static synchronized void initCrashReport(Context context, String id, boolean isDebug,
                                                    UserStrategy strategy) {
        appId = id;
        userStrategy = strategy;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof ReportHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new ReportHandler(previous));
    }

    private static final class ReportHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        ReportHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            UserStrategy s = userStrategy;
            if (s == null || s.isUploadProcess()) {
                Log.e(TAG, "crash in thread " + t.getName() + " (app " + appId + ")", e);
            }
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        }
    }

    /** Reporting options; only the upload-process switch is used. */
    public static class UserStrategy {

        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        /** Whether this process reports its crashes. */
        public UserStrategy setUploadProcess(boolean upload) {
            this.uploadProcess = upload;
            return this;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }
    }
}
