// Stand-in for NoHttp's Response (com.yanzhenjie.nohttp.rest, not served by Maven Central): the
// outcome of one request, either an HTTP answer or the exception that prevented it.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final Request<T> request;
    private final int responseCode;
    private final T result;
    private final Exception exception;

    Response(Request<T> request, int responseCode, T result, Exception exception) {
        this.request = request;
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
    }

    public Request<T> request() {
        return request;
    }

    /** The HTTP status code, or -1 when no answer came. */
    public int responseCode() {
        return responseCode;
    }

    /** True when the server answered, whatever the status code. */
    public boolean isSucceed() {
        return exception == null;
    }

    /** The parsed body (for a StringRequest the text), or null when there was no answer. */
    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "Response{code=" + responseCode + ", url=" + request.url()
                + (exception != null ? ", exception=" + exception : ", body=" + result) + "}";
    }
}
