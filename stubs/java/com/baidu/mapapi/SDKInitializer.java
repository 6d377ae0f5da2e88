// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi, not served by Maven Central).
// The real one loads the map engine and checks the app key; here there is no engine, so it only
// checks that it is given a context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
    }
}
