package com.mobile.support.common.util;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * 全局共用的 NoHttp 请求队列
 * 页面用 request.setCancelSign(sign) 标记自己的请求，退出时 cancelBySign(sign) 取消
 */
public class NetWorkServer {

    private static NetWorkServer instance;
    private RequestQueue requestQueue;

    private NetWorkServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public static synchronized NetWorkServer getInstance() {
        if (instance == null) {
            instance = new NetWorkServer();
        }
        return instance;
    }

    /**
     * 加入一个请求，结果在主线程回调 listener
     *
     * @param what 请求标识，回调时原样带回
     */
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        requestQueue.add(what, request, listener);
    }

    /**
     * 取消带有该标记的请求
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }
}
