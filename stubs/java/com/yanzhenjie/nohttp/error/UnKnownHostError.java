// Stand-in for NoHttp's UnKnownHostError (com.yanzhenjie.nohttp.error, not served by Maven
// Central): the host name of the URL could not be resolved.
package com.yanzhenjie.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message, Throwable cause) {
        super(message, cause);
    }
}
