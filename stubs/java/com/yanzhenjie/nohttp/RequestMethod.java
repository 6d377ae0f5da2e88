// Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp, not served by Maven Central).
package com.yanzhenjie.nohttp;

public enum RequestMethod {

    GET("GET"),

    POST("POST");

    private final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    /** GET sends its parameters in the query string, POST in the body. */
    public boolean allowRequestBody() {
        return this == POST;
    }

    @Override
    public String toString() {
        return value;
    }
}
