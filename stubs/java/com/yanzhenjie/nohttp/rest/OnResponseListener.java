// Stand-in for NoHttp's OnResponseListener (com.yanzhenjie.nohttp.rest, not served by Maven
// Central). Every callback runs on the main looper.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    /** A worker thread has taken the request and is about to send it. */
    void onStart(int what);

    /** The server answered (any HTTP status); see Response.responseCode(). */
    void onSucceed(int what, Response<T> response);

    /** No answer: Response.getException() says why. */
    void onFailed(int what, Response<T> response);

    /** Last call for a started request, after onSucceed/onFailed (or alone when it was cancelled). */
    void onFinish(int what);
}
