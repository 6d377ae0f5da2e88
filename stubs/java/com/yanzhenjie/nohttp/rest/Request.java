// Stand-in for NoHttp's Request (com.yanzhenjie.nohttp.rest, not served by Maven Central): the
// URL, method and parameters of one HTTP request, and the HttpURLConnection exchange that sends it.
// GET puts the parameters in the query string; POST sends them url-encoded, or as
// multipart/form-data when a File is among them or multipart is switched on.
package com.yanzhenjie.nohttp.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class Request<T> {

    /** Default connect and read timeouts of NoHttp, in milliseconds. */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    /** Cookies the servers set, sent back on later requests (NoHttp keeps a cookie store too). */
    private static final CookieManager COOKIES = new CookieManager();

    private final String url;
    private final RequestMethod method;
    /** Parameters in the order they were added; a key may repeat. */
    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private Object cancelSign;
    private volatile boolean canceled;
    private int readTimeout = DEFAULT_TIMEOUT;
    private boolean multipartFormEnable;

    public Request(String url, RequestMethod requestMethod) {
        this.url = url;
        this.method = requestMethod == null ? RequestMethod.GET : requestMethod;
    }

    public String url() {
        return url;
    }

    /** Turns the answer body into the result type; contentType is the Content-Type header. */
    protected abstract T parseResponse(String contentType, byte[] body);

    // ---------------------------------------------------------------- parameters

    public Request<T> add(String key, String value) {
        return addParam(key, value == null ? "" : value);
    }

    public Request<T> add(String key, int value) {
        return addParam(key, Integer.toString(value));
    }

    public Request<T> add(String key, long value) {
        return addParam(key, Long.toString(value));
    }

    public Request<T> add(String key, double value) {
        return addParam(key, Double.toString(value));
    }

    public Request<T> add(String key, float value) {
        return addParam(key, Float.toString(value));
    }

    public Request<T> add(String key, boolean value) {
        return addParam(key, Boolean.toString(value));
    }

    /** A file is uploaded as a multipart part named key. */
    public Request<T> add(String key, File file) {
        return addParam(key, file);
    }

    private Request<T> addParam(String key, Object value) {
        keys.add(key);
        values.add(value);
        return this;
    }

    // ---------------------------------------------------------------- settings

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** Sends a POST body as multipart/form-data even when no file is among the parameters. */
    public void setMultipartFormEnable(boolean enable) {
        this.multipartFormEnable = enable;
    }

    // ---------------------------------------------------------------- cancel

    /** RequestQueue.cancelBySign(sign) cancels every request carrying this same object. */
    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    public void cancelBySign(Object sign) {
        if (sign != null && sign == cancelSign) {
            cancel();
        }
    }

    /** A cancelled request is not sent if still waiting, and its answer is not delivered. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    // ---------------------------------------------------------------- exchange

    /** Sends the request on the calling (worker) thread; never throws. */
    Response<T> execute() {
        HttpURLConnection conn = null;
        try {
            checkNetwork();
            boolean hasBody = method.allowRequestBody();
            String fullUrl = hasBody ? url : withQuery(url, urlEncodedParams());
            URL u = new URL(fullUrl);
            URI uri = u.toURI();
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod(method.toString());
            conn.setConnectTimeout(DEFAULT_TIMEOUT);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            for (Map.Entry<String, List<String>> e : COOKIES.get(uri, conn.getRequestProperties()).entrySet()) {
                for (String v : e.getValue()) {
                    conn.addRequestProperty(e.getKey(), v);
                }
            }
            if (hasBody) {
                conn.setDoOutput(true);
                if (multipartFormEnable || hasFile()) {
                    String boundary = "--NoHttpFormBoundary" + UUID.randomUUID().toString().replace("-", "");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = conn.getOutputStream();
                    writeMultipart(out, boundary);
                    out.close();
                } else {
                    byte[] body = urlEncodedParams().getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            Map<String, List<String>> headers = conn.getHeaderFields();
            COOKIES.put(uri, headers);
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = readAll(in);
            T result = parseResponse(conn.getContentType(), body);
            return new Response<>(this, code, result, null);
        } catch (UnknownHostException e) {
            return new Response<>(this, -1, null, new UnKnownHostError("Unknown host: " + e.getMessage(), e));
        } catch (Exception e) {
            return new Response<>(this, -1, null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** NetworkError when the device reports no connected network. */
    private static void checkNetwork() throws NetworkError {
        Context context = NoHttp.getContext();
        if (context == null) {
            return;
        }
        NetworkInfo info;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            // the network state cannot be read here: let the connection itself decide
            return;
        }
        if (info == null || !info.isConnected()) {
            throw new NetworkError("The network is not available.");
        }
    }

    private boolean hasFile() {
        for (Object v : values) {
            if (v instanceof File) {
                return true;
            }
        }
        return false;
    }

    private String urlEncodedParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            Object v = values.get(i);
            String text = v instanceof File ? ((File) v).getName() : (String) v;
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
        }
        return sb.toString();
    }

    private static String withQuery(String url, String query) {
        if (query.isEmpty()) {
            return url;
        }
        if (url.contains("?")) {
            return url + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
        }
        return url + "?" + query;
    }

    private void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (int i = 0; i < keys.size(); i++) {
            Object v = values.get(i);
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            if (v instanceof File) {
                File file = (File) v;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("Content-Disposition: form-data; name=\"").append(keys.get(i))
                        .append("\"; filename=\"").append(file.getName()).append("\"\r\n");
                head.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                FileInputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                head.append("Content-Disposition: form-data; name=\"").append(keys.get(i)).append("\"\r\n");
                head.append("Content-Type: text/plain; charset=utf-8\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                out.write(((String) v).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
