// Stand-in for NoHttp's Response (com.yanzhenjie.nohttp.rest, not served by Maven Central): the
// outcome of one request, either an HTTP answer or the exception that prevented it.
package com.yanzhenjie.nohttp.rest;

import java.util.List;
import java.util.Map;

public class Response<T> {

    private final Request<T> request;
    private final int responseCode;
    private final Map<String, List<String>> headers;
    private final T result;
    private final Exception exception;

    Response(Request<T> request, int responseCode, Map<String, List<String>> headers, T result,
             Exception exception) {
        this.request = request;
        this.responseCode = responseCode;
        this.headers = headers;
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

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "Response{code=" + responseCode + ", url=" + request.url()
                + (exception != null ? ", exception=" + exception : ", body=" + result) + "}";
    }
}
