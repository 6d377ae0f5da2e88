// Stand-in for NoHttp's NetworkError (com.yanzhenjie.nohttp.error, not served by Maven Central):
// the request was not sent because the device has no connected network.
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
