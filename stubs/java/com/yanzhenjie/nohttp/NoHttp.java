// Stand-in for NoHttp (com.yanzhenjie.nohttp, not served by Maven Central): real HTTP over
// HttpURLConnection, a queue of worker threads, answers delivered on the main looper.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class NoHttp {

    /** Worker threads of a queue made by newRequestQueue(). */
    private static final int DEFAULT_THREAD_SIZE = 3;

    private static Context sContext;

    private NoHttp() {
    }

    /** Keeps the application context; the queues use it to see whether a network is up. */
    public static void initialize(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Null until initialize() has run. */
    public static Context getContext() {
        return sContext;
    }

    /** A started queue with three worker threads. */
    public static RequestQueue newRequestQueue() {
        return newRequestQueue(DEFAULT_THREAD_SIZE);
    }

    /** A started queue sending up to threadPoolSize requests at a time. */
    public static RequestQueue newRequestQueue(int threadPoolSize) {
        RequestQueue queue = new RequestQueue(threadPoolSize);
        queue.start();
        return queue;
    }

    /** A GET request whose answer body is read as text. */
    public static Request<String> createStringRequest(String url) {
        return new StringRequest(url);
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }
}
