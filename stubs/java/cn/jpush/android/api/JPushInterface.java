// Stand-in for JPush's JPushInterface (cn.jpush.android.api, the JPush push SDK, not served by
// Maven Central). A plain push service: it keeps the push state, alias and tags it is given in
// memory, answers each set call on the main looper (0, or 6002, the SDK's time-out, while its
// server is unreachable: setServerReachable), and sends nothing anywhere.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPush";

    private static boolean debugMode;
    private static boolean stopped;
    private static String alias = "";
    private static Set<String> tags = new LinkedHashSet<>();
    private static boolean serverReachable = true;

    private JPushInterface() {
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Starts the push service; a service stopped by stopPush stays stopped. */
    public static synchronized void init(Context context) {
        log("init");
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
        log("stopPush");
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
        log("resumePush");
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    /** Clears the notifications shown by the push service; this one shows none. */
    public static void clearAllNotifications(Context context) {
        log("clearAllNotifications");
    }

    /** Whether the push server answers; while it does not, set calls time out (code 6002). */
    public static synchronized void setServerReachable(boolean reachable) {
        serverReachable = reachable;
    }

    /** Sets the alias ("" clears it). */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        setAliasAndTags(context, newAlias, null, callback);
    }

    /**
     * A null alias or null tags leaves that part unchanged; "" and an empty set clear it. The
     * callback gets the code (0, or 6002 while the server is unreachable) with the values given.
     */
    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        final int code;
        synchronized (JPushInterface.class) {
            code = serverReachable ? 0 : 6002;
            if (code != 0) {
                log("setAliasAndTags timed out");
            } else if (newAlias != null) {
                alias = newAlias;
            }
            if (newTags != null && code == 0) {
                tags = new LinkedHashSet<>(newTags);
            }
            log("setAliasAndTags alias=" + alias + " tags=" + tags);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, newAlias, newTags);
                }
            });
        }
    }

    /** The alias last set ("" when none). */
    public static synchronized String getAlias(Context context) {
        return alias;
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
